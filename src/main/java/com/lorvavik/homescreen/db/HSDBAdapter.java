/*
 * Persists home-screen items in an SQLite database with two tables: global holds one definition
 * row per item key, and local holds ordered rows that point at a global key through key_ref. Every
 * public operation takes the static dbLock, calls open() to build a fresh helper and writable
 * database, does its work (batch writes inside one transaction) and calls close(), so mDb is only
 * usable between those calls. addGlobal and getLocal first read all of global into a key map
 * through getHomeItemMap, which opens and closes the database itself before the caller reopens it.
 * Several text fields are URL-encoded on write, every text column is decoded on read, and the add
 * methods also render the item's icon into tile and small image files.
 */
package com.lorvavik.homescreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.homescreen.image.Resizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSDBAdapter
{
    /**
     * Static, so every HSDBAdapter instance in the process serializes on one monitor; Java
     * monitors are reentrant, which lets addGlobal and getLocal call getHomeItemMap while already
     * holding it.
     */
    private static final Object dbLock = new Object();

    /**
     * First value getNextExtraKey hands out when the preference has never been stored.
     */
    private static final int EXTRA_START = 1024;
    
    /**
     * SharedPreferences key under which getNextExtraKey keeps the next counter value.
     */
    private static final String EXTRA_STRING = "EXTRA_ID";
    
    private final Context context;

    /**
     * Replaced by every open() and usable only until the matching close(); the private
     * getHomeItem(int) relies on the caller having opened it.
     */
    private SQLiteDatabase mDb;

    private HomescreenSQLiteHandler mDbHelper;
    
    
    public class HomescreenSQLiteHandler extends SQLiteOpenHelper
    {
        private static final int     DB_VERSION = 3;
        private static final String DB_NAME = "databaseHomescreen";
        private HomescreenSQLiteHandler(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
		public void onCreate(SQLiteDatabase db)
		{
        	// Rows in global are found by the key column, not by _id; the schema does not make key
        	// unique, and addGlobal keeps one row per stored key by deleting before inserting.
        	db.execSQL("CREATE TABLE global (_id INTEGER PRIMARY KEY,key INTEGER,broadcast INTEGER,type INTEGER,"
        			+ "name TEXT,icon INTEGER,icon_big INTEGER,category TEXT,action TEXT,"
        			+ "data TEXT,uri TEXT,component TEXT,address TEXT,color TEXT,"
        			+ "classname TEXT,cat_id INTEGER," + "extra TEXT);");
        	// Each local row references a global row through key_ref = global.key; one key may
        	// appear in several rows, and the rowid _id gives the order getLocal returns.
        	db.execSQL("CREATE TABLE local (_id INTEGER PRIMARY KEY,key_ref INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
    
    public HSDBAdapter(Context ctx)
    {
        this.context = ctx;
    }

    public HSDBAdapter(Context ctx, boolean close)
    {
        this.context = ctx;
    }

    /**
     * Builds a new helper on each call; getWritableDatabase runs onCreate when the database file
     * is first made. Returns this so calls can be chained.
     */
    public HSDBAdapter open() throws SQLException
    {
        mDbHelper = new HomescreenSQLiteHandler(context);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes mDb. Any exception is swallowed, including the
     * NullPointerException raised when close() runs before any open().
     */
    public void close()
    {
        try
        {
            mDbHelper.close();
        }
        catch (Exception e)
        {

        }
    }

    public void addGlobal(final HomeItem hi)
    {
        addGlobal(new ArrayList<HomeItem>()
        {{add(hi);}});
    }

    /**
     * Upserts by key: for each item whose key is already in the snapshot, that row is deleted and
     * a fresh row inserted, and the new _id is written back into the item. For example, an item
     * with key 7 already stored as row 3 loses row 3 and gets a new row with a new _id.
     */
    public void addGlobal(List<HomeItem> hiList)
    {
        synchronized (dbLock)
        {
            // Must run before open(): getHomeItemMap opens and closes the database itself, which
            // would close a connection opened here.
            Map<Integer, HomeItem> map = getHomeItemMap();

            open();
            // All deletes and inserts for the list commit together at setTransactionSuccessful and
            // endTransaction.
            mDb.beginTransaction();
            for (HomeItem hi : hiList)
            {   
                
                HomeItem dbItem = map.get(hi.getKey());
                if(dbItem !=null)
                    mDb.delete("global", "key=" + dbItem.getKey(), null);
                ContentValues initialValues = new ContentValues();

                // name, action, uri, classname and extra are URL-encoded here; category, component
                // and address are stored as given, yet every one of them is passed through decode
                // when read.
                initialValues.put("name", encode(hi.getName()));
                initialValues.put("type", Integer.valueOf(hi.getType().toInt()));
                initialValues.put("key", Integer.valueOf(hi.getKey()));
                initialValues.put("broadcast", Integer.valueOf((hi.isBroadcast() ? 1 : 0)));
                initialValues.put("icon", Integer.valueOf(hi.getIcon()));
                initialValues.put("category", hi.getCategory());
                initialValues.put("component", hi.getComponent());
                initialValues.put("icon_big", Integer.valueOf(hi.getIconBig()));
                initialValues.put("action", encode(hi.getAction()));
                initialValues.put("uri", encode(hi.getUriAsString()));
                initialValues.put("address", hi.getAddress());
                initialValues.put("classname", encode(hi.getClassName()));
                initialValues.put("extra", encode(hi.getExtraAsString()));
                initialValues.put("cat_id", Integer.valueOf(hi.getCatId()));

                // insert returns the new row id, or -1 if the row could not be written, and that
                // value becomes the item's id.
                long ID = mDb.insert("global", null, initialValues);
                hi.setId(ID);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
    }

    /**
     * Removes the item and every local reference to its key. Returns false for null; otherwise the
     * result reflects only whether a global row was deleted, because the global delete's result
     * replaces the one from the local delete.
     */
    public boolean deleteGlobal(HomeItem hi)
    {
    	boolean isOK  = false;
    	if (hi == null)
			return isOK;
        
        synchronized (dbLock)
        {
            open();
        	
        	int num = mDb.delete("local", "key_ref="+hi.getKey(), null);
        	if ( num > 0 )
        		isOK = true;
            isOK = mDb.delete("global", "key=" + hi.getKey(), null) > 0;
            close();
        }
        return isOK;
    }

    /**
     * Type ALL becomes a null where clause, which deletes every global row. Local rows are left in
     * place, and getLocal later skips references whose key is gone. Returns true when at least one
     * row was deleted.
     */
    public boolean deleteGlobal(HomeItem.TYPE type)
    {
        synchronized (dbLock)
        {
            open();
            String where = "type="+type.toInt();
            if(type.toInt() ==  HomeItem.TYPE.ALL.toInt())
                where=null;
            boolean isOK  = mDb.delete("global", where , null) > 0;
            close();
            return isOK;
        }

    }
    
    /**
     * Stores the item globally and appends one local reference, then writes the tile and small
     * image files only when icon is a nonzero resource id. Because addLocalItem runs last, hi ends
     * up carrying the local row's _id rather than the global one.
     */
    public void add(Context ctx, HomeItem hi, int icon, int icon_small)
    {
        addGlobal(hi);
        addLocalItem(hi);
        if (icon != 0)
        {
            File fileTile = FileUtil.getHomeScreenTile(ctx, hi, true);
            File fileSmall = FileUtil.getHomeScreenSmall(ctx, hi, true);

            createFileIcon(ctx, fileTile, hi, icon, true);
            createFileIcon(ctx, fileSmall, hi, icon_small, false);
        }
    }

    /**
     * Same flow for Drawable icons; a null icon skips the image files.
     */
    public void add(Context ctx, HomeItem hi, Drawable icon, Drawable icon_small)
    {
        addGlobal(hi);
        addLocalItem(hi);
        if (icon != null)
        {
            File fileTile = FileUtil.getHomeScreenTile(ctx, hi, true);
            File fileSmall = FileUtil.getHomeScreenSmall(ctx, hi, true);

            createFileIcon(ctx, fileTile, hi, icon, true);
            createFileIcon(ctx, fileSmall, hi, icon_small, false);
        }
    }
    
    /**
     * Any other Drawable than a BitmapDrawable (such as an adaptive app icon) is drawn into a
     * bitmap first. A null icon_small throws to the caller.
     */
    private void createFileIcon(Context ctx, File f, HomeItem hi, Drawable icon, boolean isTile)
    {
        Bitmap bmp;
        if (icon instanceof BitmapDrawable)
            bmp = ((BitmapDrawable) icon).getBitmap();
        else
        {
            // Intrinsic sizes are -1 for drawables with no natural size, and createBitmap rejects
            // sizes below 1, hence the clamp; the drawable is then stretched to fill the bitmap.
            bmp = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        createFileIcon(ctx, f, hi, bmp, isTile);
    }

    private void createFileIcon(Context ctx, File f, HomeItem hi, int icon, boolean isTile)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the resource's pixel size instead of scaling it to the screen
        // density, and ARGB_8888 keeps the alpha channel for the PNG written next. Resources come
        // from the context field, not from ctx.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        // decodeResource returns null when the id cannot be decoded; the Bitmap overload then
        // throws inside its try, and the error is only printed.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), icon, options);
        createFileIcon(ctx, f, hi, bmp, isTile);
    }

    /**
     * Writes bmp as a PNG to f, then passes the file to Resizer, choosing the tile or small
     * variant by isTile. Every exception is printed and swallowed, so callers never learn that an
     * icon failed.
     */
    private void createFileIcon(Context ctx, File f, HomeItem hi, Bitmap bmp, boolean isTile)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closed before resizing so the whole PNG is on disk when Resizer reads the file; the
            // close in finally repeats it, which FileOutputStream permits.
            out.close();
                    
            if(isTile)
                Resizer.resizeTile(ctx, f);
            else
                Resizer.resizeSmall(ctx, f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
                try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * A null item is ignored.
     */
    public void addLocalItem(final HomeItem hi)
    {
        if(hi!=null)
        addLocalItems(new ArrayList<HomeItem>(){{ add(hi);}});
    }
    
    /**
     * Appends one local row per item in list order; a null or empty list does nothing. Each item's
     * id becomes its new local _id, which is the value removeLocal later deletes by.
     */
    public void addLocalItems(List<HomeItem> list)
    {
        if(list == null || list.size() == 0)
            return;
        synchronized (dbLock)
        {
            open();
            mDb.beginTransaction();
            for (HomeItem hi : list)
            {
                ContentValues initialValues = new ContentValues();

                initialValues.put("key_ref", Integer.valueOf(hi.getKey()));
                

                long ID = mDb.insert("local", null, initialValues);
                hi.setId(ID);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
    }
    
    public void addLocalKeys(final int key)
    {
        addLocalKeys(new ArrayList<Integer>(){{ add(key);}});
    }
    
    /**
     * Appends references by raw key without checking that global holds that key; getLocal drops
     * any reference with no match. Unlike addLocalItems, this has no null or empty check, and the
     * new row ids are discarded.
     */
    public void addLocalKeys(List<Integer> list)
    {
        synchronized (dbLock)
        {
            open();
            mDb.beginTransaction();
            for (int key : list)
            {
                ContentValues initialValues = new ContentValues();

                initialValues.put("key_ref", Integer.valueOf(key));
                mDb.insert("local", null, initialValues);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
    }

    /**
     * The wrapped list may hold a null item, which the list version skips.
     */
    public boolean removeLocal(final HomeItem hi)
    {
        return removeLocal(new ArrayList<HomeItem>(){{add(hi);}});
    }
    
    /**
     * Deletes local rows by each item's id, which is the local _id set by addLocalItems or
     * getLocal, not by key, so only that one placement is removed. Returns false for a null list
     * and true for an empty one; otherwise true only if every non-null item removed a row. The
     * transaction commits even when some deletes matched nothing.
     */
    public boolean removeLocal(List<HomeItem> list)
    {
    	
        boolean result = false;
        if(list!=null)
        {
            result = true;
            synchronized (dbLock)
            {
                open();
                mDb.beginTransaction();
                for(HomeItem hi : list)
                {
                	if (hi!=null)
                	{
                		if (mDb.delete("local", "_id=" + hi.getId(), null) > 0)
                            result = result && true;
                        else
                            result = false;
                	}
                }
                mDb.setTransactionSuccessful();
                mDb.endTransaction();
                close();
            }
        }
        return result; 
    }
    
    /**
     * Returns false when the table was already empty.
     */
    public boolean deleteAllLocal()
    {
        synchronized (dbLock)
        {
            open();
            boolean isOK = mDb.delete("local", null, null) > 0;
            close();
	        return isOK;
        }
    }


    /**
     * Reads global rows ordered by key. Type ALL drops the type filter, and a non-null ip keeps
     * only rows whose address equals ip, is empty or is "*". For a type whose toInt() is 2 and ip
     * "x", the clause is type=2 AND (address='x' OR address='' OR address='*').
     */
    public List<HomeItem> getGlobal(HomeItem.TYPE type, String ip)
    {
        List<HomeItem> list = new ArrayList<HomeItem>();
        synchronized (dbLock)
        {
            String where="type="+type.toInt();
            if(type.toInt() == HomeItem.TYPE.ALL.toInt())
                where=null;
            if(ip != null)
            {
                where =(where!=null ? where+" AND ":"");
                where +="(address="+ DatabaseUtils.sqlEscapeString(String.valueOf(ip)) +" OR " + "address" +"=''" + " OR "+"address" +"='*')";
            }
            open();
            
            String [] colums = {"_id","key","broadcast","type","name","category","component", "address", 
            		"icon","icon_big","action","uri","classname", "cat_id","extra"};
            Cursor cursor = mDb.query("global", colums, where, null, null, null, "key");
            
            if(cursor!=null)
            {
                while(cursor.moveToNext())
                {

                    // Column indexes are looked up by name on every row, so the order of the
                    // colums array does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int key = cursor.getInt(cursor.getColumnIndex("key"));
                    HomeItem.TYPE _type = HomeItem.TYPE.getType(cursor.getInt(cursor.getColumnIndex("type")));
                    boolean isBroadcast = cursor.getInt(cursor.getColumnIndex("broadcast"))>0;
                    // decode turns a NULL column into the text "null", so unset fields come back
                    // as that string, not as null.
                    String name = decode(cursor.getString(cursor.getColumnIndex("name")));
                    int icon = cursor.getInt(cursor.getColumnIndex("icon"));
                    int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
                    
                    
                    String action = decode(cursor.getString(cursor.getColumnIndex("action")));
                    String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
                    String className = decode(cursor.getString(cursor.getColumnIndex("classname")));
                    String extra = decode(cursor.getString(cursor.getColumnIndex("extra")));
                    String category = decode(cursor.getString(cursor.getColumnIndex("category")));
                    String component = decode(cursor.getString(cursor.getColumnIndex("component")));
                    String address = decode(cursor.getString(cursor.getColumnIndex("address")));
                    
                    int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
                    
                    HomeItem hi = new HomeItem(id, name, icon, icon_big, action, uri, className, extra, catId, key, _type, isBroadcast, category, component);
                    hi.setAddress(address);
                    list.add(hi);
                }
                cursor.close();
            }    
            close();
            return list;
        }
    }
    public List<HomeItem> getGlobal(HomeItem.TYPE type)
    {
        return getGlobal(type, null);
    }
    
    /**
     * Builds the ordered local list by joining each local row, in ascending _id order, in memory
     * with the global item of its key_ref. References whose key has no global row are skipped.
     * Each result is a copy of the global item carrying the local _id, so several placements of
     * one key stay distinct.
     */
    public List<HomeItem> getLocal()
    {
        List<HomeItem> list = new ArrayList<HomeItem>();
        synchronized (dbLock)
        {
            // Read before open() for the same reason as in addGlobal: the map loader closes the
            // connection itself.
            Map<Integer, HomeItem> map= getHomeItemMap();
            open();
            
            String [] colums = {"_id","key_ref"};
            Cursor cursorLocal = mDb.query("local", colums, null, null, null, null, "_id");
            
            if(cursorLocal!=null)
            {
                while(cursorLocal.moveToNext())
                {
                    int id = cursorLocal.getInt(cursorLocal.getColumnIndex("_id"));
                    int refKey = cursorLocal.getInt(cursorLocal.getColumnIndex("key_ref"));
                    if(map.get(refKey)!=null){
                        HomeItem hi = new HomeItem(map.get(refKey));
                        hi.setId(id);
                        list.add(hi);
                    }
                    
                }
                cursorLocal.close();
            }
            close();
            return list;
        }
    }

    /**
     * Returns null when key is not a decimal integer, because the parse error is swallowed, or
     * when no row has that key.
     */
    public HomeItem getHomeItem(String key)
    {
        HomeItem hi = null;
        synchronized (dbLock)
        {
            open();
            try
            {
                int k = Integer.parseInt(key);
                hi = getHomeItem(k);
            }
            catch (Exception e) {}
            finally
            {
                close();
            }
        }
        return hi;
    }
    
    /**
     * Loads every global row into a map by key. The query has no order, so if two rows shared a
     * key, the one read last would win. Callers must call it before their own open(), since it
     * opens and closes the database.
     */
    private Map<Integer, HomeItem> getHomeItemMap()
    {
        Map<Integer, HomeItem> map = new HashMap<Integer, HomeItem>();
        synchronized (dbLock)
        {
            open();
            String where = null;
            String [] colums = {"_id", "name","broadcast","type","icon",
            		"icon_big","action","uri","key","classname","category", 
            		"component", "address", "cat_id","extra"};
            Cursor cursor = mDb.query("global", colums, where, null, null, null, null);
            
            if(cursor!=null)
            {
                while(cursor.moveToNext())
                {

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    HomeItem.TYPE type = HomeItem.TYPE.getType(cursor.getInt(cursor.getColumnIndex("type")));
                    boolean isBroadcast = cursor.getInt(cursor.getColumnIndex("broadcast"))>0;
                    String name = decode(cursor.getString(cursor.getColumnIndex("name")));
                    int icon = cursor.getInt(cursor.getColumnIndex("icon"));
                    int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
                    int key = cursor.getInt(cursor.getColumnIndex("key"));
                    
                    String action = decode(cursor.getString(cursor.getColumnIndex("action")));
                    String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
                    String className = decode(cursor.getString(cursor.getColumnIndex("classname")));
                    String extra = decode(cursor.getString(cursor.getColumnIndex("extra")));
                    int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
                    String category = decode(cursor.getString(cursor.getColumnIndex("category")));
                    String component = decode(cursor.getString(cursor.getColumnIndex("component")));
                    String address = decode(cursor.getString(cursor.getColumnIndex("address")));
                    
                    HomeItem hi = new HomeItem(id, name, icon, icon_big, action, uri, className, extra, catId, key, type, isBroadcast, category, component);
                    hi.setAddress(address);
                    map.put(key, hi);
                }
                cursor.close();
            }
            close();
            return map;
        }
    }
    
    
    /**
     * Public entry that wraps the private lookup in the lock and in open/close.
     */
    public HomeItem getHomeItemPublic(int key)
    {
        synchronized (dbLock)
        {
            open();
            HomeItem hi = getHomeItem(key);
            close();
            return hi;
        }
    }
    /**
     * Needs mDb already open and leaves it open. Uses only the first row when several share the
     * key; the result's key is the argument, since the key column is not selected.
     */
    private HomeItem getHomeItem(int key)
    {
        HomeItem hi = null;
        String where = "key" +"=" + key;
        String [] colums = {"_id", "name","broadcast","type",
        		"icon","icon_big","action","uri","classname",
        		"category", "component", "address", "cat_id", "extra"};
        Cursor cursor = mDb.query("global", colums, where, null, null, null, null);
        
        if(cursor!=null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            HomeItem.TYPE type = HomeItem.TYPE.getType(cursor.getInt(cursor.getColumnIndex("type")));
            boolean isBroadcast = cursor.getInt(cursor.getColumnIndex("broadcast"))>0;
            String name = decode(cursor.getString(cursor.getColumnIndex("name")));
            int icon = cursor.getInt(cursor.getColumnIndex("icon"));
            int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
            
            
            String action = decode(cursor.getString(cursor.getColumnIndex("action")));
            String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
            String className = decode(cursor.getString(cursor.getColumnIndex("classname")));
            String extra = decode(cursor.getString(cursor.getColumnIndex("extra")));
            int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
            String category = decode(cursor.getString(cursor.getColumnIndex("category")));
            String component = decode(cursor.getString(cursor.getColumnIndex("component")));
            String address = decode(cursor.getString(cursor.getColumnIndex("address"))); 
            
            hi = new HomeItem(id, name, icon, icon_big, action, uri, className, extra, catId, key, type, isBroadcast, category, component);
            hi.setAddress(address);
            // The cursor is closed here when rows were found.
            cursor.close();
        }
        else if(cursor!=null)
            cursor.close();
        return hi;
    }
    
    /**
     * True when at least one local row references the item's key.
     */
    public boolean existLocal(HomeItem hi)
    {
        synchronized (dbLock)
        {
            boolean result = false;
            open();
            
            String where = "key_ref="+ hi.getKey();
            String [] colums = {"_id", "key_ref"};
            Cursor cursor = mDb.query("local", colums, where, null, null, null, null);
            result = (cursor!=null && cursor.getCount()>0 ? true : false);
            cursor.close();
            close();
            return result;
        }
    }

    
    /**
     * Hands out increasing ids kept in the default SharedPreferences rather than in the database:
     * the first call returns 1024 and stores 1025, and the next call returns 1025. commit writes
     * synchronously; dbLock is not taken.
     */
    public static int getNextExtraKey(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int nextId = prefs.getInt(EXTRA_STRING, EXTRA_START);
        prefs.edit().putInt(EXTRA_STRING, nextId+1).commit();
        
        return nextId;
    }
    
    
    /**
     * URL-encodes with UTF-8; for example, "My App" becomes "My+App", and decode turns it back. If
     * the charset were unsupported, the input would be returned unchanged.
     */
    public String encode(String s)
    {
        try
        {
            s = URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Maps null to the four-letter text "null" before decoding, so a NULL column reads back as
     * "null"; otherwise this reverses encode.
     */
    public String decode(String s)
    {
        if(s == null)
        {
            s="null";
        }
        try
        {
            s = URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return s;
    }
}
