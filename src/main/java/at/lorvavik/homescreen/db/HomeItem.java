/*
 * Holds one home-screen entry: its display name, icon resource ids, category and key, plus the
 * parts of an Android Intent that launch it (action, optional data URI, target class name and
 * string extras). The main constructor parses the stored string forms of the URI and extras, and
 * getUriAsString and getExtraAsString produce those forms again. startIntent builds the Intent
 * through getIntent and then either broadcasts it or starts an activity. Large and small drawables
 * are loaded lazily, with image files from FileUtil taking precedence over resource icons. They
 * stay cached until fireImageChangedEvent clears them and notifies the registered listeners.
 */
package at.lorvavik.homescreen.db;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeItem implements Comparable<HomeItem> {

    public enum TYPE {
        BASIC(0), EXTRA(1), ALL(2);

        private final int val;

        private TYPE(int val) {
            this.val = val;
        }

        public int toInt() {
            return val;
        }

        /**
         * Maps a stored int back to a TYPE: 0 gives BASIC, 1 gives EXTRA, and every other value,
         * including negatives, gives ALL. getType(t.toInt()) therefore returns t for each
         * constant.
         */
        public static TYPE getType(int val) {

            TYPE s;
            switch (val) {
                case 0:
                    s = BASIC;
                    break;
                case 1:
                    s = EXTRA;
                    break;
                default:
                    s = ALL;
                    break;
            }
            return s;
        }
    }

    /**
     * Stays -1 unless the full constructor or setId supplies a value; the two shorter constructors
     * always pass -1.
     */
    private long id = -1;
    private int key = -1;
    private String name = "";
    private int catId = -1;
    private TYPE type = TYPE.BASIC;
    private int icon = 0;
    private int icon_big = 0;
    private boolean isBroadcast = false;
    private String category = "";
    private String component = "";

    private String action = "";
    private String className = "";

    private Uri uri;

    private Map<String, String> extra = new HashMap<String, String>();
    private boolean edit = false;

    /**
     * Defaults to "*" and changes only through setAddress.
     */
    private String address = "*";

    public HomeItem(long id, String name, int icon, int icon_big, String action, String uri, String className, String extra, int catId, int key,
                    TYPE type, boolean isBroadcast, String category, String component) {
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

        // An empty string leaves uri null, so getIntent sets no data and getUriAsString returns an
        // empty string.
        if (!uri.equals("")) {
            this.uri = Uri.parse(uri);
        }
        this.className = className;

        // extra uses the getExtraAsString format, one key, tab, value pair per line. A line that
        // does not split into exactly two parts is skipped, so a line without a tab is ignored,
        // and so is a value that itself contains a tab. A repeated key keeps its last value.
        String[] split = extra.split("\n");
        for (String s : split) {
            String[] keyVal = s.split("\t");
            if (keyVal.length == 2) {
                this.extra.put(keyVal[0], keyVal[1]);
            }
        }
        this.catId = catId;

    }

    public HomeItem(String name, int icon, int icon_big, String action, String uri, String className, String extra, int catId, int key,
                    boolean isBroadcast, String category, String component) {
        this(-1, name, icon, icon_big, action, uri, className, extra, catId, key, TYPE.BASIC, isBroadcast, category, component);
    }

    public HomeItem(String name, int icon, int icon_big, String action, String uri, String className, String extra, int catId, int key, TYPE type,
                    boolean isBroadcast, String category, String component) {
        this(-1, name, icon, icon_big, action, uri, className, extra, catId, key, type, isBroadcast, category, component);
    }

    /**
     * Adds or replaces one extra, which is then sent with the Intent and written by
     * getExtraAsString.
     */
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

    /**
     * catId indexes the home_categories array. An index outside it, such as the default -1, gives
     * "not specified".
     */
    public String getCatIdString(Context context) {
        String[] categories = context.getResources().getStringArray(R.array.home_categories);

        return catId >= 0 && catId < categories.length ? categories[catId] : "not specified";
    }


    public int getIcon() {
        return icon;
    }

    /**
     * Builds a new Intent on each call from the current fields. It sets the action, sets data only
     * when uri is set, adds every extra as a String extra, and sets an explicit class only when
     * className is non-empty; otherwise Android resolves the target from the action and data.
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

        return intent;

    }

    /**
     * isBroadcast is fixed at construction and decides whether the same Intent goes to
     * sendBroadcast or to startActivity.
     */
    public void startIntent(Context context) {
        Intent intent = getIntent(context);
        if (isBroadcast()) {
            context.sendBroadcast(intent);
        } else {
            context.startActivity(intent);
        }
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
     * Writes each pair as key, tab, value, newline, which is the format the main constructor
     * parses; the order follows the HashMap's iteration order.
     */
    public String getExtraAsString() {
        StringBuffer sb = new StringBuffer();
        for (String key : extra.keySet()) {
            String val = extra.get(key);
            sb.append(key).append("\t").append(val).append("\n");
        }
        return sb.toString();
    }

    public String getUriAsString() {
        String result;
        if (uri == null) {
            result = "";
        } else {
            result = uri.toString();
            if (result == null) {
                result = "";
            }
        }
        return result;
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

    Drawable drawable;
    Drawable drawableSmall;

    /**
     * Returns the cached large drawable or loads it, trying the tile file from FileUtil first and
     * then the icon_big resource. A file that exists but cannot be decoded falls through to the
     * resource. When icon_big is 0 it is overwritten with home_default, so getIconBig reports the
     * default from then on.
     */
    public Drawable getDrawable(Context ctx) {
        Drawable result;
        if (drawable != null) {
            result = drawable;
        } else {
            File f = FileUtil.getHomeScreenTile(ctx, this);
            if (f.exists()) {
                drawable = Drawable.createFromPath(f.getAbsolutePath());
                if (drawable != null) {
                    return drawable;
                }
            }
            if (getIconBig() == 0) {
                icon_big = R.drawable.home_default;
            }
            drawable = ctx.getResources().getDrawable(getIconBig());
            result = drawable;
        }
        return result;
    }

    /**
     * Follows the same lookup as getDrawable for the small image, using
     * FileUtil.getHomeScreenSmall and icon; an icon of 0 is replaced with home_default_small.
     */
    public Drawable getDrawableSmall(Context ctx) {
        Drawable result;
        if (drawableSmall != null) {
            result = drawableSmall;
        } else {
            File f = FileUtil.getHomeScreenSmall(ctx, this);
            if (f.exists()) {
                drawableSmall = Drawable.createFromPath(f.getAbsolutePath());
                if (drawableSmall != null) {
                    return drawableSmall;
                }
            }
            if (getIcon() == 0) {
                icon = R.drawable.home_default_small;
            }
            drawableSmall = ctx.getResources().getDrawable(getIcon());
            result = drawableSmall;
        }
        return result;
    }

    private boolean imageChanged = false;

    public boolean getImageChanged() {
        return imageChanged;
    }

    public void setImageChanged(boolean b) {
        imageChanged = b;
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private List<OnImageChangedListener> listener = new ArrayList<OnImageChangedListener>();

    public void addImageChangedListener(OnImageChangedListener listener) {
        this.listener.add(listener);
    }

    /**
     * Both caches are cleared before the listeners run, so any listener that calls getDrawable or
     * getDrawableSmall loads the new image from disk instead of getting the old cached one.
     */
    public void fireImageChangedEvent() {
        drawable = null;
        drawableSmall = null;

        for (OnImageChangedListener l : listener) {
            l.onImageChanged(this);
        }
    }

    /**
     * Orders by id, then by name; 0 only when both id and name match.
     */
    public int compareTo(HomeItem another) {
        if (getId() != another.getId())
            return getId() < another.getId() ? -1 : 1;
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

    /**
     * Clears only the large cached drawable, which the next getDrawable call reloads;
     * drawableSmall stays cached.
     */
    public void recycle() {
        drawable = null;
    }

}
