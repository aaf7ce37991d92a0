/*
 * Shows an AlertDialog built from the header, the content and up to two ButtonDialog buttons, each
 * of which runs its own action list when chosen. The setters configure the dialog, and execute()
 * builds and shows a fresh dialog on every call. The click listeners pass along the context and
 * remote that were given to that call.
 */
package at.lorvavik.widget.market.remote.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;

import java.util.ArrayList;
import java.util.List;

public class ClickMessage implements Action{

	private List<Click> positiveClick = new ArrayList<Click>();
	private List<Click> negativeClick = new ArrayList<Click>();
	
	private String background = "";
	private String content = "";
	private String header = "";
	private String type = "";
	/**
	 * Null means that button is left out of the dialog.
	 */
	private ButtonDialog positive = null;
	private ButtonDialog negative = null;
	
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
		// Null or empty text leaves the message or title unset rather than showing a blank area.
		if(message != null &&!message.equals("")) {
			builder.setMessage(message);
		}
		String title = getHeader();
		if(title != null &&!title.equals("")) {
			builder.setTitle(title);
		}
		
		final ButtonDialog positive = getPositive(); 
		if(positive != null) {	
			// The label comes from the ButtonDialog, and a click runs its actions in insertion
			// order, just as positive.execute would.
			builder.setPositiveButton(positive.getContent(), new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			        	   // The action list is read at click time, not when the dialog is built,
			        	   // so actions added in between still run.
			        	   for(Action action : positive.getClick()) {
			   				action.execute(context, remote);
			   			}
			   		}
			       });
		}
		final ButtonDialog negative = getNegative(); 
		if(negative != null) {	
			builder.setNegativeButton(negative.getContent(), new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			        	   for(Action action : negative.getClick()) {
			   				action.execute(context, remote);
			   			}
			   		}
			       });
		}
		// Each call shows a new dialog; nothing here keeps or dismisses earlier ones.
		builder.create().show();
	}

	public void setPositive(ButtonDialog positiveButton) {
		this.positive = positiveButton;
	}

	public void setNegative(ButtonDialog negativeButton) {
		this.negative = negativeButton;
	}
}
