/*
 * Fetches the full remote list from the market browse endpoint, with no category or search, and
 * parses the JSON array with Gson. The cache hooks are empty: loadCache returns an empty list and
 * saveCache stores nothing. doInBackground goes straight to loadData, so each run downloads the
 * list again.
 */
package com.lorvavik.remote.win.market.data;

import android.content.Context;

import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.data.AbstractMediaTask;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.server.util.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RemoteTask extends AbstractMediaTask<Remote>{
	public RemoteTask(Context context,
			AbstractMediaData<Remote> data, boolean fromInternet) {
		super(context,data, fromInternet);
	}
	
	@Override
	public List<Remote> doInBackground(Void... params) {
		return loadData();
	}
	
	@Override
	protected List<Remote> loadCache() {
		return new ArrayList<Remote>();
	}
	
	@Override
	protected void saveCache(List<Remote> lists) {
		
	}
	
	@Override
	protected List<Remote> loadData() {
		List<Remote> ret = new ArrayList<Remote>();
		Gson gson = new Gson();
		InputStream is = null;
		try {
			URL url = new URL(MarketSettings.getRemotesUrl(getContext()));
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Connection", "close");
			// Only the connect timeout is set here.
			conn.setConnectTimeout(ServerUtil.getTimeout());
			is = conn.getInputStream();
			JsonReader reader = new JsonReader(new InputStreamReader(is,"UTF-8"));
			// The anonymous TypeToken subclass captures the generic List<Remote> type, so Gson
			// builds Remote objects.
			Type listType = new TypeToken<List<Remote>>() {}.getType();
			ret = gson.fromJson(reader, listType);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including parse errors, returns null rather than an empty list.
			ret = null;
		} finally {
			try {
				// is is null if the connection failed, and the resulting exception is ignored.
				is.close();
			} catch(Exception e) {}
		}
		return ret;
	}
	

}
