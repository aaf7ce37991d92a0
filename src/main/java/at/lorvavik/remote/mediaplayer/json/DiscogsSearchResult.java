/*
 * Gson target for one Discogs search result, keeping only `thumb`.
 */
package at.lorvavik.remote.mediaplayer.json;

import com.google.gson.annotations.SerializedName;

public class DiscogsSearchResult {
	
	@SerializedName("thumb")
	public String thumb;

}
