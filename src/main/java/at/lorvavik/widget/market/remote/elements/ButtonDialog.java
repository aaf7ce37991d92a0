/*
 * Holds a dialog button's label and an ordered list of actions; executing it runs every added
 * action in insertion order with the same context and remote.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;

import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;

import java.util.ArrayList;
import java.util.List;

public class ButtonDialog implements Action{

	private List<Action> list = new ArrayList<Action>();
	private String content = "";
	
	public ButtonDialog(String content) {
		// A null label becomes empty so callers reading the content never get null.
		this.content = (content == null ? "" : content);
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
		for(Action action : list) {
			action.execute(context, remote);
		}
	}
	
}
