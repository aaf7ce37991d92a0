/*
 * Looks up cover art on the Discogs search API in the background, then starts an ImageLoadTask to
 * fetch it. Each constructor cleans and URL-encodes its input, which is either one free-text query
 * or an artist and album pair. doInBackground builds candidate query strings, from most to least
 * specific. It asks the API for each in turn until one yields an image URL, then passes that URL,
 * which is empty if none did, to ImageLoadTask together with the prev flag and the player.
 */
package at.lorvavik.mediaplayer;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.mediaplayer.json.DiscogsSearch;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DiscogsImageLoader extends MyAsyncTask<Void, Void, Void> {
	/**
	 * per_page=1 limits each search to a single result; %s receives one of the strings built by
	 * makeQueries.
	 */
	private static final String HOST = "http://api.discogs.com/database/search?type=release&per_page=1&%s";
	private boolean prev = false;
	private AbstractMediaPlayer mp;
	private String artist;
	private String album;
	private String query;

	public DiscogsImageLoader(boolean prev, AbstractMediaPlayer m, String q) {
		mp = m;
		try {
			// If encoding throws, the raw query is kept unchanged.
			q = URLEncoder.encode(sanitize(q), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		query = q;
		this.prev = prev;
	}

	public DiscogsImageLoader(boolean prev, AbstractMediaPlayer m, String artistName,
			String albumName) {
		mp = m;
		try {
			artistName = URLEncoder.encode(sanitize(artistName), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		try {
			albumName = URLEncoder.encode(sanitize(albumName), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		album = albumName;
		artist = artistName;
		this.prev = prev;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String url = "";

		List<String> list = makeQueries(artist, album, query);
		for (int i = 0; i < list.size(); i++) {
			String query = list.get(i);
			String result = getImageURL(String.format(HOST, query));
			if (!result.equals("")) {
				url = result;
				break;
			}
		}

		ImageLoadTask task = new ImageLoadTask(prev, mp);
		task.executeSafe(url);

		return null;
	}

	private String getImageURL(String url) {
		InputStream in = null;
		String ret = "";
		try {
			WebConnection connection = new WebConnection();
			in = connection.getDirectInputStream(url);

			Gson gson = new Gson();
			InputStreamReader isr = new InputStreamReader(in);
			DiscogsSearch result = gson.fromJson(isr, DiscogsSearch.class);
			// The result stays an empty string when there are no results or any step throws, which
			// makes doInBackground try the next query.
			if (result.results.size() > 0) {
				// use the full-size image instead of the thumbnail
				ret = result.results.get(0).thumb.replace("image/R-90",
						"image/R");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	private String sanitize(String name) {
		// Drops an extension only when the last dot falls within the final five characters, so
		// "my_song.mp3" becomes "my song"; bracketed parts are then removed, and if nothing is
		// left, the name from before bracket removal is returned.
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot >= name.length() - 5)
			name = name.substring(0, dot);
		name = name.replace('_', ' ');
		String sanitized = name;
		sanitized = sanitized.replaceAll("\\(.*?\\)", "");
		sanitized = sanitized.replaceAll("\\[.*?\\]", "");
		sanitized = sanitized.replaceAll("\\{.*?\\}", "");
		sanitized = sanitized.trim();
		return sanitized.equals("") ? name : sanitized;
	}

	private List<String> makeQueries(String artist, String album, String query) {
		List<String> list = new ArrayList<String>();
		if (query != null && !query.equals("")) {
			String q = "q=" + query;
			list.add(q);
			// The query is already encoded, so "Artist - Title" arrives as "Artist+-+Title"; minus
			// is 7, and substring(0, 6) yields "Artist", also dropping the encoded space before
			// the dash.
			int minus = query.indexOf('-');
			if (minus > 0) {
				q = String.format("q=%s", query.substring(0, minus - 1));
				list.add(q);
			}
		}
		// Combined artist and album searches are added before the single-field ones, so the more
		// specific matches are tried first.
		if (album != null && !album.equals("") && artist != null
				&& !artist.equals("")) {
			String q = String.format("artist=%s&release_title=%s", artist,
					album);
			list.add(q);
			q = String.format("q=%s+%s", artist, album);
			list.add(q);
		}
		if (album != null && !album.equals("")) {
			String q = "q=" + album;
			list.add(q);
		}
		if (artist != null && !artist.equals("")) {
			String q = "q=" + artist;
			list.add(q);
		}
		return list;
	}
}
