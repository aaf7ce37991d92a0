/*
 * Names the playlists table and its _id and name columns.
 */
package at.lorvavik.playlist;

public class PlaylistTable {
	public static final String TABLE_NAME = "playlists";
	public static final String _ID = "_id";
	public static final String NAME = "name";
}
