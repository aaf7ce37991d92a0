/*
 * Stores playlists and their tracks in a two-table SQLite database on the device. The nested
 * helper creates a playlists table and a playlistitem table whose playlist_id column holds the
 * owning playlist's _id. Most public methods call open(), which builds a new helper and writable
 * database into mDb, then run one query or change and call close(). deleteTracks does neither and
 * runs on whatever mDb the last open() left. Text columns pass through encode() on the way in and
 * decode() on the way out, so a lookup by name must encode the search term first.
 */
package at.lorvavik.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.lorvavik.mediaplayer.PlaylistItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlayListDBAdapter {
	/**
	 * Kept so each open() can build a fresh helper from it.
	 */
	private final Context context;
	
	/**
	 * Replaced on every open(); closing the helper also closes the database it handed out into
	 * mDb.
	 */
	private PlaylistSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;

	 /**
	  * Owns the schema: SQLiteOpenHelper runs onCreate when the database file named by DB_NAME
	  * does not exist yet, and onUpgrade when the stored version is lower than DB_VERSION.
	  */
	 public class PlaylistSQLiteHandler extends SQLiteOpenHelper{
	    private static final int DB_VERSION = 3;
	    private static final String DB_NAME = "databasePlaylists";
	    
		private PlaylistSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; that value is what
			// createNewPlaylist returns.
			String table1 = "CREATE TABLE " + PlaylistTable.TABLE_NAME + " (" 
							+ PlaylistTable._ID +" INTEGER PRIMARY KEY,"
							+ PlaylistTable.NAME + " TEXT);";
			db.execSQL(table1);
			
			// Each item row points at its playlist through PL_ID. RATING, TIME and RES_ID hold
			// integers, and the other text columns hold URL-encoded strings.
			String table2 = "CREATE TABLE " + PlaylistItemTable.TABLE_NAME+ " (" 
							+ PlaylistItemTable._ID +" INTEGER PRIMARY KEY,"
							+ PlaylistItemTable.NAME + " TEXT,"
							+ PlaylistItemTable.SUB + " TEXT,"
							+ PlaylistItemTable.SUBSUB + " TEXT,"
							+ PlaylistItemTable.RATING + " INTEGER,"
							+ PlaylistItemTable.TIME + " INTEGER,"
							+ PlaylistItemTable.EXEC_ID + " TEXT,"
							+ PlaylistItemTable.PATH + " TEXT,"
							+ PlaylistItemTable.RES_ID + " INTEGER,"
							+ PlaylistItemTable.PL_ID + " INTEGER);";
			db.execSQL(table2);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	public PlayListDBAdapter(Context ctx){
		this.context = ctx;
	}
	/**
	 * Returns this so a call can be chained. The first getWritableDatabase on a new device
	 * triggers onCreate and builds both tables.
	 */
	public PlayListDBAdapter open() throws SQLException{
		mDbHelper = new PlaylistSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		mDbHelper.close();		
	}
	/**
	 * Creates a new Playlist
	 * @param name
	 * @return
	 */
	public long createNewPlaylist(String name){
		this.open();
		// Names are stored encoded: "Rock & Roll" is saved as "Rock+%26+Roll".
		name = this.encode(name);		
		ContentValues initialValues = new ContentValues();
		initialValues.put(PlaylistTable.NAME, name);
		// insert returns the new row's _id, or -1 when the insert fails.
		long result = mDb.insert(PlaylistTable.TABLE_NAME,null,initialValues);
		this.close();
		return result;		
	}
	
	public boolean deletePlaylist(long rowId){
		this.open();
		// The playlist's item rows are removed first, so none is left pointing at a deleted
		// playlist. The result reports only whether the playlist row itself went.
		mDb.delete(PlaylistItemTable.TABLE_NAME, PlaylistItemTable.PL_ID + " = '"+rowId+"'", null);
		boolean result = mDb.delete(PlaylistTable.TABLE_NAME, PlaylistTable._ID + "=" + rowId, null)>0;
		this.close();
		return result;
	}
	
	public List<Playlist> fetchAllPlaylist(){
		List<Playlist> list = new ArrayList<Playlist>();
		this.open();
		// No selection and no order, so every playlist comes back in the order SQLite yields.
		Cursor c = mDb.query(PlaylistTable.TABLE_NAME, new String[] {PlaylistTable._ID,PlaylistTable.NAME},null,null,null,null,null);
		if(c!=null){
        	while(c.moveToNext()){
        		String name = c.getString(c.getColumnIndex(PlaylistTable.NAME));
        		// Restores the text the caller passed to createNewPlaylist or updatePlaylist.
        		name = decode(name);
        		int id = c.getInt(c.getColumnIndex(PlaylistTable._ID));
        		if(name==null)name="null";
     
        			list.add(new Playlist(name,id));
        	}
        	c.close();
		}         
		this.close();
		return list;
	}
	
	public Playlist fetchPlaylist(long rowId) throws SQLException{
		Playlist p = null;
		this.open();		
		// Returns null when no row has this _id, because moveToFirst is false on an empty cursor.
		Cursor c = mDb.query(true, PlaylistTable.TABLE_NAME, new String[] { PlaylistTable._ID, PlaylistTable.NAME}, PlaylistTable._ID+"="+rowId, null, null, null, null, null);
		if(c!=null){
			if(c.moveToFirst()){
			String name = c.getString(c.getColumnIndex(PlaylistTable.NAME));	
			name = decode(name);
			int id = c.getInt(c.getColumnIndex(PlaylistTable._ID));
			p = new Playlist(name,id);
			}
			c.close();
		}
		this.close();
		return p;
	}
	
	public Playlist fetchPlaylist(String name) throws SQLException{
		Playlist p = null;
		// Encoded before the query because the column holds encoded names, and the match is exact
		// on that encoded text.
		name = this.encode(name);
		this.open();		
		Cursor c = mDb.query(true, PlaylistTable.TABLE_NAME, new String[] { PlaylistTable._ID, PlaylistTable.NAME}, PlaylistTable.NAME+"='"+name+"'", null, null, null, null, null);
		if(c!=null){
			try{
				// If nothing matched, reading the empty cursor throws; the catch prints the trace
				// and p stays null.
				c.moveToFirst();
				name = c.getString(c.getColumnIndex(PlaylistTable.NAME));
				int id = c.getInt(c.getColumnIndex(PlaylistTable._ID));
				p = new Playlist(this.decode(name),id);
			}
			catch(Exception e){e.printStackTrace();}
			c.close();
		}
		this.close();
		return p;
	}
	
	public boolean updatePlaylist(long rowId, String name){
		this.open();
		ContentValues args = new ContentValues();
		// Only the name changes; the playlist's tracks keep pointing at the same _id.
		args.put(PlaylistTable.NAME, this.encode(name));
		boolean result = mDb.update(PlaylistTable.TABLE_NAME, args, PlaylistTable._ID + "=" + rowId, null)>0;
		this.close();
		return result;
	}
	/**
	 * Copies the fields of pi into one playlistitem row tied to playlistID and returns the new
	 * row's _id, or -1 on failure. Text fields are encoded the same way as playlist names.
	 */
	public long createNewTrack(PlaylistItem pi, long playlistID){
		this.open();
		ContentValues args = new ContentValues();
		args.put(PlaylistItemTable.NAME, this.encode(pi.getName()));
		args.put(PlaylistItemTable.SUB, this.encode(pi.getSubTitle()));
		args.put(PlaylistItemTable.SUBSUB, this.encode(pi.getSubsubTitle()));
		args.put(PlaylistItemTable.RATING, pi.getRating());
		args.put(PlaylistItemTable.TIME, pi.getTime());
		args.put(PlaylistItemTable.EXEC_ID, this.encode(pi.getId()));
		args.put(PlaylistItemTable.PATH, this.encode(pi.getPath()));
		args.put(PlaylistItemTable.RES_ID, pi.getImageResource());
		args.put(PlaylistItemTable.PL_ID, playlistID);
		long result = mDb.insert(PlaylistItemTable.TABLE_NAME, null, args);
		this.close();
		return result;
	}
	
	public boolean deleteTrack(long rowId){
		this.open();
		boolean result = mDb.delete(PlaylistItemTable.TABLE_NAME, PlaylistItemTable._ID + "=" + rowId, null)>0;
		this.close();
		return result;
	}
	
	/**
	 * Deletes the items of one playlist and returns true when at least one row was removed.
	 */
	public boolean deleteTracks(long plId){
		return mDb.delete(PlaylistItemTable.TABLE_NAME, PlaylistItemTable.PL_ID + "=" + plId, null)>0;
	}
	
	public List<PlaylistItem> fetchAllTracks(long playlistID){
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		this.open();
		// Only rows whose PL_ID matches are read, and the list keeps the order the cursor returns
		// them in.
		Cursor c = mDb.query(PlaylistItemTable.TABLE_NAME, new String[] {PlaylistItemTable._ID,PlaylistItemTable.NAME,PlaylistItemTable.SUB,PlaylistItemTable.SUBSUB,PlaylistItemTable.RATING,PlaylistItemTable.TIME,PlaylistItemTable.EXEC_ID,PlaylistItemTable.PATH,PlaylistItemTable.RES_ID},PlaylistItemTable.PL_ID+"="+playlistID,null,null,null,null);
		if(c!=null){
        	while(c.moveToNext()){
        		String name = c.getString(c.getColumnIndex(PlaylistItemTable.NAME));
        		String sub = c.getString(c.getColumnIndex(PlaylistItemTable.SUB));
        		String subsub = c.getString(c.getColumnIndex(PlaylistItemTable.SUBSUB));
        		int rating = c.getInt(c.getColumnIndex(PlaylistItemTable.RATING));
        		int time = c.getInt(c.getColumnIndex(PlaylistItemTable.TIME));
        		String exec_id = c.getString(c.getColumnIndex(PlaylistItemTable.EXEC_ID));
        		String path = c.getString(c.getColumnIndex(PlaylistItemTable.PATH));
        		int resId = c.getInt(c.getColumnIndex(PlaylistItemTable.RES_ID));
        		// Text columns are decoded before the item is built. The image resource is not a
        		// constructor argument, so it is set afterwards.
        		PlaylistItem pi = new PlaylistItem(decode(name),decode(sub),decode(subsub),false,rating,time,decode(exec_id),decode(path));
        		pi.setImageResource(resId);
        		list.add(pi);
        	}
        	c.close();
		}        
		this.close();
		return list;
	}
	
	/**
	 * Same row mapping as fetchAllTracks but for one _id; returns null when no row matches.
	 */
	public PlaylistItem fetchTrack(long rowId) throws SQLException{
		PlaylistItem pi = null;
		this.open();
		Cursor c = mDb.query(true, PlaylistItemTable.TABLE_NAME, new String[] {PlaylistItemTable._ID,PlaylistItemTable.NAME,PlaylistItemTable.SUB,PlaylistItemTable.SUBSUB,PlaylistItemTable.RATING,PlaylistItemTable.TIME,PlaylistItemTable.EXEC_ID,PlaylistItemTable.PATH,PlaylistItemTable.RES_ID}, PlaylistItemTable._ID+"="+rowId, null, null, null, null, null);
		if(c!=null){
			if(c.moveToFirst()){
    		String name = c.getString(c.getColumnIndex(PlaylistItemTable.NAME));
    		String sub = c.getString(c.getColumnIndex(PlaylistItemTable.SUB));
    		String subsub = c.getString(c.getColumnIndex(PlaylistItemTable.SUBSUB));
    		int rating = c.getInt(c.getColumnIndex(PlaylistItemTable.RATING));
    		int time = c.getInt(c.getColumnIndex(PlaylistItemTable.TIME));
    		String exec_id = c.getString(c.getColumnIndex(PlaylistItemTable.EXEC_ID));
    		String path = c.getString(c.getColumnIndex(PlaylistItemTable.PATH));
    		int resId = c.getInt(c.getColumnIndex(PlaylistItemTable.RES_ID));
    		pi = new PlaylistItem(decode(name),decode(sub),decode(subsub),false,rating,time,decode(exec_id),decode(path));
    		pi.setImageResource(resId);
    		}
    		c.close();
    	}
		this.close();
		return pi;	    
	}
	
	/**
	 * Rewrites the text, rating and time columns of one item. RES_ID and PL_ID stay as stored.
	 */
	public boolean updateTrack(long rowId, PlaylistItem pi){
		this.open();
		ContentValues args = new ContentValues();
		args.put(PlaylistItemTable.NAME, this.encode(pi.getName()));
		args.put(PlaylistItemTable.SUB, this.encode(pi.getSubTitle()));
		args.put(PlaylistItemTable.SUBSUB, this.encode(pi.getSubsubTitle()));
		args.put(PlaylistItemTable.RATING, pi.getRating());
		args.put(PlaylistItemTable.TIME, pi.getTime());			
		args.put(PlaylistItemTable.PATH, this.encode(pi.getPath()));
		args.put(PlaylistItemTable.EXEC_ID, this.encode(pi.getId()));
		boolean result =  mDb.update(PlaylistItemTable.TABLE_NAME, args, PlaylistItemTable._ID + "=" + rowId, null)>0;
		this.close();
		return result;
	}
	/**
	 * Percent-encodes s as UTF-8 form data, for example "a b/c" becomes "a+b%2Fc". Java always
	 * supports UTF-8, so the catch only logs and would return s unchanged.
	 */
	public String encode(String s){
		try{			
        	s = URLEncoder.encode(s, "UTF-8");        	
        } catch(UnsupportedEncodingException ex){
            ex.printStackTrace();        
        }
		return s;
	}
	/**
	 * Reverses encode, so "a+b%2Fc" gives "a b/c". A null input is first replaced by the text
	 * "null", so a null column comes back as "null", never as null.
	 */
	public String decode(String s){
		if(s==null)s="null";
		try{			
        	s = URLDecoder.decode(s, "UTF-8");        	
        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();        
        }
		return s;
	}
}
