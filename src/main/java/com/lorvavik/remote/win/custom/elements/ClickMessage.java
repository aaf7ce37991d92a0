/*
 * Shows an alert dialog whose optional title, message, positive button and negative button come
 * from the configured fields, and runs the tapped button's ButtonDialog actions. execute reads the
 * fields each time it is called, so the setters called before it decide what appears. The
 * background, type and the positiveClick and negativeClick lists are only stored and returned
 * here, and execute never reads them.
 */
package com.lorvavik.remote.win.custom.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;

import java.util.ArrayList;
import java.util.List;

public class ClickMessage implements Action {

	private String background = "";
	private String content = "";
	private String header = "";
	private String type = "";
	private ButtonDialog positive = null;
	private ButtonDialog negative = null;
	private List<Click> positiveClick = new ArrayList<Click>();
	private List<Click> negativeClick = new ArrayList<Click>();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ButtonDialog getPositive() {
		return positive;
	}

	public ButtonDialog getNegative() {
		return negative;
	}

	public List<Click> getPositiveClick() {
		return positiveClick;
	}

	public List<Click> getNegativeClick() {
		return negativeClick;
	}

	public void setNegativeClick(List<Click> negativeClick) {
		this.negativeClick = negativeClick;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	@Override
	public void execute(final Context context, final CustomRemote remote) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message = getContent();
		// An empty or null content or header leaves the dialog without a message or title instead
		// of showing blank text.
		if (message != null && !message.equals("")) {
			builder.setMessage(message);
		}

		String title = getHeader();
		if (title != null && !title.equals("")) {
			builder.setTitle(title);
		}

		// Each button is added only when its ButtonDialog is set, so with neither set the dialog
		// has no buttons. Labels come from ButtonDialog.getContent, which its constructor keeps
		// non-null.
		final ButtonDialog positive = getPositive();
		if (positive != null) {
			builder.setPositiveButton(positive.getContent(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					positive.execute(context, remote);
				}
			});
		}

		final ButtonDialog negative = getNegative();
		if (negative != null) {

			builder.setNegativeButton(negative.getContent(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					negative.execute(context, remote);
				}
			});
		}
		// A new dialog is built and shown on every execute, so each click opens its own dialog.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setPositive(ButtonDialog positiveButton) {
		this.positive = positiveButton;
	}

	public void setNegative(ButtonDialog negativeButton) {
		this.negative = negativeButton;
	}
}
