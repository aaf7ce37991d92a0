package at.lorvavik.widget.market.remote;

/** A custom remote's setting: the one of com.lorvavik.remote.win.custom. */
public class Setting extends com.lorvavik.remote.win.custom.Setting {

	public Setting(String type, String defaultVal, String name, String id) {
		super(type, defaultVal, name, id);
	}
}
