package at.lorvavik.filemanager.db;

/**
 * Table and column names shared by the schema in FavDBAdapter and all its queries.
 */
public class FavTable {

    public static final String TABLE_NAME = "fm_favs";
    public static final String KEY = "_id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String ADDRESS = "address";
    public static final String IS_FOLDER = "isFolder";

}
