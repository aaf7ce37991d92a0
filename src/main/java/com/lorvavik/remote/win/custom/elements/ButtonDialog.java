/*
 * Groups actions behind one dialog button. The label text is kept for display, with a null label
 * stored as an empty string, and execute runs each added Action in insertion order with the same
 * context and remote.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;

import java.util.ArrayList;
import java.util.List;

public class ButtonDialog implements Action {

	private List<Action> list = new ArrayList<Action>();
	private String content = "";

	public ButtonDialog(String content) {
		this.content = content == null ? "" : content;
	}

	public String getContent() {
		return content;
	}

	public void add(Action click) {
		list.add(click);
	}

	public List<Action> getClick() {
		return list;
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		for (Action action : list) {
			action.execute(context, remote);
		}
	}
}
