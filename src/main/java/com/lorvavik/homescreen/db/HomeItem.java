/*
 * Models one launchable home-screen entry. The constructors turn stored text fields into a Uri and
 * an extras map, getIntent and getShortcutIntent rebuild an Android Intent from them, and
 * startIntent launches it. Image lookup goes through FileUtil by the item's key: it tries a saved
 * PNG first, falls back to a resource icon, and caches the Drawable in the instance. Extras travel
 * as text in the form written by getExtraAsString and read back by the main constructor, which is
 * also how the copy constructor duplicates an item. Items sort by id, then by name.
 */
package com.lorvavik.homescreen.db;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.image.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeItem implements Comparable<HomeItem> {
	public static enum TYPE {
		BASIC(0), EXTRA(1), ALL(2);
		private final int val;

		private TYPE(int val) {
			this.val = val;
		}

		public int toInt() {
			return val;
		}
		
		/**
		 * Maps a stored int back to a constant: 0 gives BASIC, 1 gives EXTRA, and every other
		 * value, including 2 and unknown numbers, falls through to ALL.
		 */
		public static TYPE getType(int val) {
			TYPE type = ALL;
			switch (val) {
			case 0:
				type = TYPE.BASIC;
				break;

			case 1:
				type = TYPE.EXTRA;
				break;
			}
			return type;
		}
		
	};

	private Drawable drawableSmall;
	private long id = -1;
	private int key = -1;
	private String name = "";
	private int catId = -1;
	private TYPE type = TYPE.BASIC;
	private int icon = 0;
	private int icon_big = 0;
	private Uri uri;
	private boolean isBroadcast = false;
	private String category = "";
	private String component = "";
	private String action = "";
	private String className = "";
	private Map<String, String> extra = new HashMap<String, String>();

	private boolean edit = false;
	private boolean imageChanged = false;
	private List<OnImageChangedListener> listener = new ArrayList<OnImageChangedListener>();
	private Drawable drawable;
	private String address = "*";

	public HomeItem(long id, String name, int icon, int icon_big, String action, String uri, String className, String extra,
			int catId, int key, TYPE type, boolean isBroadcast, String category, String component) {
		this.id = id;
		this.category = category;
		this.component = component;
		this.key = key;
		this.type = type;
		this.name = name;
		this.icon = icon;
		this.icon_big = icon_big;
		this.action = action;
		this.isBroadcast = isBroadcast;
		// An empty string leaves uri null, so getIntent sets no data and getUriAsString returns
		// "".
		if (!uri.equals("")) {
			this.uri = Uri.parse(uri);
		}
		this.className = className;
		// Extras arrive as lines of key, tab, value, and a line that doesn't split into exactly
		// two parts, such as a blank line or a value holding a tab, is dropped. For "a\t1\nb\t2\n"
		// the map gets a=1 and b=2, and the trailing newline adds nothing because split drops
		// trailing empty strings.
		String[] split = extra.split("\n");
		for (String s : split) {
			String[] keyVal = s.split("\t");
			if (keyVal.length == 2)
				this.extra.put(keyVal[0], keyVal[1]);
		}
		this.catId = catId;
	}

	/**
	 * Copies only the persisted fields by passing them through the main constructor, so the extras
	 * map is rebuilt from its text form as a separate map. Cached drawables, the edit and
	 * imageChanged flags, listeners and address start at their defaults.
	 */
	public HomeItem(HomeItem hi) {
		this(hi.getId(), hi.getName(), hi.getIcon(), hi.getIconBig(), hi.getAction(), hi.getUriAsString(), hi.getClassName(), hi
				.getExtraAsString(), hi.getCatId(), hi.getKey(), hi.getType(), hi.isBroadcast(), hi.getCategory(), hi.getComponent());
	}

	public HomeItem(String name, int icon, int icon_big, String action, String uri, String className, String extra, int catId, int key,
			boolean isBroadcast, String category, String component) {
		this(-1, name, icon, icon_big, action, uri, className, extra, catId, key, TYPE.BASIC, isBroadcast, category, component);
	}

	public HomeItem(String name, int icon, int icon_big, String action, String uri, String className, String extra, int catId, int key,
			TYPE type, boolean isBroadcast, String category, String component) {
		this(-1, name, icon, icon_big, action, uri, className, extra, catId, key, type, isBroadcast, category, component);
	}

	public void put(String key, String val) {
		extra.put(key, val);
	}

	public String getCategory() {
		return category;
	}

	public TYPE getType() {
		return type;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getCatId() {
		return catId;
	}

	public String getCatIdString(Context context) {
		String[] categories = context.getResources().getStringArray(R.array.home_categories);
		// A catId outside the resource array, such as the default -1, yields "not specified".
		return (catId >= 0 && catId < categories.length) ? categories[catId] : "not specified";
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Builds the intent from the action, the optional data Uri and the extras as String extras,
	 * and sets an explicit class only for a non-empty className.
	 */
	public Intent getIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (uri != null) {
			intent.setData(uri);
		}
		for (String key : extra.keySet()) {
			String val = extra.get(key);
			intent.putExtra(key, val);
		}
		if (!className.equals("")) {
			intent.setClassName(context, className);
		}
		// Written after the extras, so it replaces any stored extra also named "key" and carries
		// the item's key as an int.
		intent.putExtra("key", getKey());
		return intent;
	}

	public Intent getShortcutIntent(Context context) {
		Intent intent = getIntent(context);
		// Broadcast items are retargeted at the class named by a string resource, which replaces
		// any className set by getIntent.
		if (isBroadcast()) {
			intent.setClassName(context, context.getString(R.string.shortcut_broadcast_class));
		}
		return intent;
	}

	public void startIntent(Context context) {
		Intent intent = getShortcutIntent(context);
		context.startActivity(intent);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Inverse of the parsing in the main constructor: every entry ends with a newline, and the
	 * order follows the HashMap's iteration.
	 */
	public String getExtraAsString() {
		StringBuffer sb = new StringBuffer();
		for (String key : extra.keySet()) {
			String val = extra.get(key);
			sb.append(key);
			sb.append("\t");
			sb.append(val);
			sb.append("\n");
		}
		return sb.toString();
	}

	public String getUriAsString() {
		String result = "";
		if (uri == null)
			return result;
		result = uri.toString();
		return (result == null) ? "" : result;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Id: " + getId() + "\n");
		sb.append("Name: " + getName() + "\n");
		sb.append("Icon: " + getIcon() + "\n");
		sb.append("Action: " + getAction() + "\n");
		sb.append("Classname: " + getClassName() + "\n");
		sb.append("Extra: " + getExtraAsString() + "\n");
		sb.append("Uri: " + getUriAsString() + "\n");
		return sb.toString();
	}

	public int getIconBig() {
		return icon_big;
	}

	public boolean getEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	/**
	 * Returns the cached tile once loaded, so a new tile file is seen only by an item that hasn't
	 * cached one yet. Otherwise it decodes the key's tile.png and, if that file is absent or
	 * undecodable, loads the icon_big resource.
	 */
	public Drawable getDrawable(Context ctx) {
		if (drawable != null)
			return drawable;
		File f = FileUtil.getHomeScreenTile(ctx, this);

		if (f.exists()) {
			drawable = Drawable.createFromPath(f.getAbsolutePath());
			if (drawable != null)
				return drawable;
		}
		// A zero resource id is replaced by the launcher icon and kept in icon_big, so later
		// getIconBig calls also return it.
		if (getIconBig() == 0)
			icon_big = R.drawable.ic_launcher;
		drawable = ctx.getResources().getDrawable(getIconBig());
		return drawable;
	}

	/**
	 * Same lookup as getDrawable but for small.png, falling back to the icon resource with the
	 * same zero-to-launcher replacement.
	 */
	public Drawable getIconDrawableFromFile(Context ctx) {
		if (drawableSmall != null)
			return drawableSmall;
		File f = FileUtil.getHomeScreenSmall(ctx, this);
		if (f.exists()) {
			drawableSmall = Drawable.createFromPath(f.getAbsolutePath());
			if (drawableSmall != null)
				return drawableSmall;
		}
		if (getIcon() == 0)
			icon = R.drawable.ic_launcher;
		drawableSmall = ctx.getResources().getDrawable(getIcon());
		return drawableSmall;
	}

	public boolean getImageChanged() {
		return imageChanged;
	}

	public void setImageChanged(boolean imageChanged) {
		this.imageChanged = imageChanged;
	}

	public void addImageChangedListener(OnImageChangedListener listener) {
		this.listener.add(listener);
	}

	@Override
	public int compareTo(HomeItem another) {
		// Compares ids with < rather than subtracting, since subtracting long ids could overflow
		// when cast to int. Equal ids fall back to name order.
		if (getId() != another.getId())
			return (getId() < another.getId()) ? -1 : 1;
		return getName().compareTo(another.getName());
	}

	public boolean isBroadcast() {
		return isBroadcast;
	}

	public String getComponent() {
		return component;
	}

	public void setAddress(String s) {
		address = s;
	}

	public String getAddress() {
		return address;
	}
}
