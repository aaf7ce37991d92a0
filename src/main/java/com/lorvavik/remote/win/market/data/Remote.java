/*
 * A Gson-mapped market remote with null-safe getters and search matching. It links to locally
 * installed remotes, which are stored as EXTRA home items whose "onlineid" extra holds this
 * remote's id. isInstalled and getHomeItem scan the same list; getHomeItem builds a new item when
 * none matches. markSpam reports the remote through a background request.
 */
package com.lorvavik.remote.win.market.data;

import android.content.Context;
import android.content.Intent;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.db.HomeItem.TYPE;
import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

public class Remote extends AbstractMedia {
	@SerializedName("name")
	public String name = "";
	@SerializedName("description")
	public String description = "";
	/**
	 * -1 remains when the JSON has no id.
	 */
	@SerializedName("id")
	public long _id = -1;
	@SerializedName("author_name")
	public String author = "";
	@SerializedName("author_id")
	public long authorId = 0;
	@SerializedName("rating_count")
	public int rating_count = 0;
	@SerializedName("rating")
	public float rating = 0;
	@SerializedName("downloads")
	public int downloads = 0;
	@SerializedName("category")
	public int category_id = 0;
	@SerializedName("version")
	public int version = 0;
	
	@Override
	public String getName() {
		// Gson can set fields to null from JSON nulls, so the getters replace null with "".
		if(name == null) {
			name = "";
		}
		return name;
	}
	public String getAuthor() {
		if(author == null) {
			author = "";
		}
		return author;
	}
	public String getDescription() {
		if(description == null) {
			description = "";
		}
		return description;
	}
	
	@Override
	protected boolean containsText(String text) {
		// Case-insensitive substring match on the name or author, for example "tv" matches "Living
		// Room TV"; text must not be null.
		String text2 = text.toLowerCase();
		return (name != null && name.toLowerCase().contains(text2)) 
				|| (author != null && author.toLowerCase().contains(text2.toLowerCase()));
	}
	
	public long getRemoteId() {
		return _id;
	}
	
	public int getDownloads() {
		return downloads;
	}
	
	public float getRelativeRating() {
		// Scales the rating by 10, for example 7.5 gives 0.75.
		return rating/((float)10);
	}
	
	public float getRating() {
		return rating;
	}
	
	public boolean isInstalled(Context c) {
		HSDBAdapter hs = new HSDBAdapter(c);
		List<HomeItem> extra = hs.getGlobal(TYPE.EXTRA);
		
		final Iterator<HomeItem> it = extra.iterator();
		while (it.hasNext()) {
			final HomeItem h = it.next();
			String id = h.getExtra().get("onlineid");
			// Ids are compared as decimal strings, so remote 42 matches an item whose onlineid is
			// "42".
			if(id != null && id.equalsIgnoreCase(String.valueOf(getRemoteId()))) {
				return true;
			}
		}
		return false;
	}
	
	public void markSpam(Context c) {
		new SpamTask(c).executeSafe(this);
	}
	public HomeItem getHomeItem(Context c) {
		HSDBAdapter hs = new HSDBAdapter(c);
		List<HomeItem> extra = hs.getGlobal(TYPE.EXTRA);
		
		final Iterator<HomeItem> it = extra.iterator();
		while (it.hasNext()) {
			final HomeItem h = it.next();
			String id = h.getExtra().get("onlineid");
			if(id != null && id.equalsIgnoreCase(String.valueOf(getRemoteId()))) {
				return h;
			}
		}
		
		// Nothing in this method saves the new item. It is titled with the remote name, targets
		// CustomRemoteActivity, and takes its key from getNextExtraKey.
		HomeItem hs2 = new HomeItem(
			getName(),
			R.drawable.transparent,
			R.drawable.transparent,
			Intent.ACTION_VIEW,
			"",
			CustomRemoteActivity.class.getName(),
			"",
			8,
			HSDBAdapter.getNextExtraKey(c),
			TYPE.EXTRA,
			false,
			"",
			"");
		// Storing onlineid is what lets isInstalled and getHomeItem find this item later.
		hs2.put("onlineid", String.valueOf(getRemoteId()));
		hs2.put("author", getAuthor());
		hs2.put("version", String.valueOf(version));
		return hs2;
	}
	public class SpamTask extends MyAsyncTask<Remote, Void, Void>{
		private Context c;
		public SpamTask(Context c) {
			this.c = c;
		}

		@Override
		protected Void doInBackground(Remote ... r) {
			for(Remote m:r) {
				InputStream is = null;
				try {
					URL url = new URL(MarketSettings.getSPAMUrl(c,m));
					URLConnection conn = url.openConnection();
					conn.setRequestProperty("Connection", "close");
					conn.setConnectTimeout(ServerUtil.getTimeout());
					is = conn.getInputStream();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// is stays null if the connection failed; the resulting exception is
						// ignored.
						is.close();
					} catch(Exception e) {}
				}
			}
			return null;
		}
	}
	
}
