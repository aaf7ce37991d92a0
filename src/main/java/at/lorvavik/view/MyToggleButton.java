package at.lorvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** A toggle button that carries the command it sends, from the layout's command attribute. */
public class MyToggleButton extends ToggleButton {

	private String command;

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		command = MyButton.readCommand(context, attrs);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
