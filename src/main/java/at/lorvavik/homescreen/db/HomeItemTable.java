/*
 * Names of the database tables and columns for home items: one local table, one global table, and
 * columns whose names match HomeItem fields such as key, name, category id, icons, the Intent
 * parts, type, address, broadcast flag, category and component, plus key_ref, color and data.
 */
package at.lorvavik.homescreen.db;

public class HomeItemTable {
    static public final String TABLE_LOCAL = "local";
    static public final String TABLE_GLOBAL = "global";

    public static final String _ID = "_id";
    public static final String KEY_REF = "key_ref";
    public static final String KEY = "key";
    public static final String NAME = "name";
    public static final String CAT_ID = "cat_id";
    public static final String ICON = "icon";
    public static final String ICON_BIG = "icon_big";
    public static final String COLOR = "color";

    public static final String ACTION = "action";
    public static final String CLASSNAME = "classname";
    public static final String DATA = "data";
    public static final String URI = "uri";
    public static final String EXTRA = "extra";

    public static final String TYPE = "type";
    public static final String ADDRESS = "address";

    public static final String BROADCAST = "broadcast";
    public static final String CATEGORY = "category";
    public static final String COMPONENT = "component";

}
