package at.lorvavik.voice;

/**
 * Database table to store voice recognition input and associated command in a
 * table
 *
 */
public class VoiceCmdTable {
	/**
	 * These names are used for both the schema and the queries in VoiceCmdDBAdapter.
	 */
	public static final String TABLE_NAME = "rm_voice";
	public static final String KEY = "_id";
	public static final String CMD = "cmd";
	public static final String TEXT = "text";

}
