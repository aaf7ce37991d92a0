/*
 * Feeds the category spinner. It starts with a single All entry; fetchCategories downloads the
 * category list as JSON from the URL that MarketSettings gives, puts All in front and replaces the
 * adapter's contents. The task field marks a fetch in progress and is cleared when the fetch ends,
 * so one fetch runs at a time and a later call fetches again.
 */
package com.lorvavik.remote.win.market.search;

import android.content.Context;

import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.RemoteCategory;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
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

public class RemoteGenreAdapter extends MyBaseAdapter<RemoteCategory> {

    /**
     * Non-null only while a fetch is running.
     */
    private FetchCategoriesTask task;

    public RemoteGenreAdapter(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // The All entry uses idCategory -1 so that the search fragment treats it as no category.
        RemoteCategory rc=new RemoteCategory();
        rc.name =context.getString(R.string.all);
        rc.idCategory =-1;
        list.add(0, rc);
    }

    protected void fetchCategories(Context context) {
        if (task==null) {
            task = new FetchCategoriesTask(context);
            task.executeSafe();
        }
    }

    @Override
    protected int getIcon(int position) {
        return R.drawable.ic_action_collections_labels;
    }

    private class FetchCategoriesTask extends MyAsyncTask<Void, Void, List<RemoteCategory>> {

        private Context context;

        public FetchCategoriesTask(Context context) {
            this.context=context;
        }

        @Override
        protected List<RemoteCategory> doInBackground(Void... params) {
            List<RemoteCategory> result=new ArrayList<>();
            Gson gson = new Gson();
            InputStream is=null;
            try {
                String urlString=MarketSettings.getCategoryURL(context);
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Connection", "close");
                conn.setConnectTimeout(ServerUtil.getTimeout());
                is=conn.getInputStream();
                JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                Type listType = new TypeToken<List<RemoteCategory>>() { }.getType();
                // Gson reads the JSON array from the stream into RemoteCategory objects; a null
                // result is replaced by an empty list.
                result=gson.fromJson(reader, listType);
                if (result==null) {
                    result=new ArrayList<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If opening the connection failed, is is still null here and the resulting
                    // exception is swallowed.
                    is.close();
                } catch (Exception e) {}
            }
            // All is added even after a failure, so the spinner then shows just that entry.
            RemoteCategory rc=new RemoteCategory();
            rc.name =context.getString(R.string.all);
            rc.idCategory =-1;
            result.add(0, rc);
            return result;
        }

        @Override
        protected void onPostExecute(List<RemoteCategory> list) {
            if (list!=null) {
                // The new list replaces the old one instead of being appended, so the All entry
                // from init is not duplicated.
                RemoteGenreAdapter.this.list.clear();
                RemoteGenreAdapter.this.list.addAll(list);
                notifyDataSetChanged();
            }
            // Clearing task lets the next spinner open start a fresh fetch.
            task=null;
        }
    }
}
