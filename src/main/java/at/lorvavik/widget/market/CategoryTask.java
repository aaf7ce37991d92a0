/*
 * Loads the category list in the background. onPreExecute clears the adapter and shows the action
 * bar spinner. doInBackground fetches the category XML and parses it, trying up to five times.
 * onPostExecute hands the list to the adapter and hides the spinner.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.InputStream;
import java.util.List;

public class CategoryTask extends MyAsyncTask<Void, Void, List<Category>> {

	private Context context;
	private CategoryAdapter adapter;

	public CategoryTask(Context context, CategoryAdapter adapter) {
		super();
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		adapter.clear();
		if (this.context instanceof SherlockFragmentActivity) {
			((SherlockFragmentActivity) context)
					.setSupportProgressBarIndeterminateVisibility(true);
		}
		super.onPreExecute();
	}

	@Override
	protected List<Category> doInBackground(Void... params) {
		InputStream is = null;
		// The fallback handler holds only the "all" entry, and that is what is returned if every
		// attempt fails.
		CategoryHandler handler = new CategoryHandler(context);
		for (int i = 0; i < 5; i++) {
			try {
				is = WebConnection.getDirectInputStream(MarketURLs
						.getCategoryURL(context));
				// Each attempt parses into a fresh handler that is adopted only on success, so a
				// parse that fails partway leaves no partial entries.
				CategoryHandler attempt = new CategoryHandler(context);
				Xml.parse(is, Xml.Encoding.UTF_8, attempt);
				handler = attempt;
				break;
			} catch (Exception e) {
			} finally {
				try {
					// is is null when the connection itself failed, and the resulting exception is
					// swallowed here.
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return handler.getCategories();
	}

	@Override
	protected void onPostExecute(List<Category> result) {
		// Even when every attempt fails, the result still holds the "all" entry, so the list shows
		// that one row.
		if (result != null && result.size() > 0) {
			adapter.setCategories(result);
		}
		if (this.context instanceof SherlockFragmentActivity) {
			((SherlockFragmentActivity) context)
					.setSupportProgressBarIndeterminateVisibility(false);
		}
		super.onPostExecute(result);
	}

}
