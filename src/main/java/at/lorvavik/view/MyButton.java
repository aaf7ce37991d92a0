/*
 * A Button that holds a command string, read once from its styled layout attribute at inflation
 * and replaceable later. MyToggleButton reuses readCommand for the same purpose.
 */
package at.lorvavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import at.lorvavik.R;

/** A button that carries the command it sends, from the layout's command attribute. */
public class MyButton extends Button {

	private String command;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		command = readCommand(context, attrs);
	}

	static String readCommand(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
		String command = a.getString(R.styleable.MyButton_command);
		// The TypedArray is recycled before returning. A missing attribute comes back as an empty
		// string, so an inflated button starts with an empty command rather than null.
		a.recycle();
		return command == null ? "" : command;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
