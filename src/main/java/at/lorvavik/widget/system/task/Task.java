/*
 * Holds one remote task, identified by its hwnd string, with a display name, an icon and a
 * selection flag used by TaskAdapter. Each action puts the hwnd into a command path and sends it
 * with Connection.execute; for hwnd "42", switchTo sends "tasks/switch/42" and maximize sends
 * "tasks/set/42?mode=max".
 */
package at.lorvavik.widget.system.task;

import at.lorvavik.connection.Connection;

import java.net.URLEncoder;

public class Task {

	private String container = "";
	private String hwnd = "";
	private String name = "";
	private int icon = 0;
	/**
	 * Set by the list's checkboxes and by select-all; TaskActionMode acts only on tasks whose flag
	 * is set.
	 */
	private boolean selected = false;

	private static final String SWITCHTO = "tasks/switch/%s";
	private static final String CLOSE = "tasks/kill/%s";
	private static final String MAXIMIZE = "tasks/set/%s?mode=max";
	private static final String MINIMIZE = "tasks/set/%s?mode=min";
	private static final String FULLSCREEN = "tasks/set/%s?mode=full";
	private static final String ADD = "tasks/add/%s";

	public Task() {

	}

	public Task(String name, String hwnd, String container) {

		this.name = name;
		this.hwnd = hwnd;
		this.container = container;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public String getHwnd() {
		return hwnd;
	}

	public void setHwnd(String hwnd) {
		this.hwnd = hwnd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void switchTo() {
		Connection.execute(String.format(SWITCHTO, getHwnd()));
	}

	public void close() {
		Connection.execute(String.format(CLOSE, getHwnd()));
	}

	public void maximize() {
		Connection.execute(String.format(MAXIMIZE, getHwnd()));
	}

	public void minimize() {
		Connection.execute(String.format(MINIMIZE, getHwnd()));
	}

	public void fullscreen() {
		Connection.execute(String.format(FULLSCREEN, getHwnd()));
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Unlike the other actions, the id is URL-encoded as UTF-8 before it goes into the path; if
	 * encoding throws, the raw id is sent instead.
	 */
	public void start() {

		String id = getHwnd();

		try {
			id = URLEncoder.encode(id, "UTF-8");
		} catch (Exception e) {
			// ignore
		}

		Connection.execute(String.format(ADD, id));
	}

	public void setSelection(boolean selection) {
		this.selected = selection;
	}

	public boolean isSelected() {
		return selected;
	}
}
