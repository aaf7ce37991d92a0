/*
 * Gson target for a Discogs search response, holding its `results` list.
 */
package at.lorvavik.remote.mediaplayer.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscogsSearch {
	
	@SerializedName("results")
	public List<DiscogsSearchResult> results;

}
