/*
 * Reads the key and a shortcut flag from a VIEW intent in onCreate; every onResume then looks the
 * key up in the home database and starts a LoadRemoteTask that parses remote.xml off the main
 * thread. The task publishes the parsed remote in the static field, and onPostExecute attaches the
 * page adapter it built to the pager. onPause and each new refresh call recycle on the running
 * task, which cancels it, empties the pager and recycles the elements. The pager reports its
 * measured size through update, which may start another refresh.
 */
package at.lorvavik.widget.market.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.Display;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.widget.browser.InterceptPageAdapter;
import at.lorvavik.widget.market.remote.elements.CustomRemoteViewPager;
import at.lorvavik.widget.market.remote.elements.Element;
import at.lorvavik.widget.market.remote.elements.UpdateListener;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The older twin of com.lorvavik.remote.win.custom.CustomRemoteActivity: shows a custom remote
 * tile (extra "key") from its remote.xml, one CustomFragment per page.
 */
public class CustomRemoteActivity extends AbstractSherlockFragmentActivity implements UpdateListener {
	
	public static int CUSTOM_REMOTE = 200;
	
	/**
	 * Static, so it outlives this activity instance; onPreExecute clears it to null before each
	 * load, and the settings menu item stays hidden while it is null.
	 */
	public static CustomRemote remote = null;	
	private String key = "";
	/**
	 * Screen size in pixels; onCreate overwrites these defaults with the display's size, and
	 * update may then narrow them.
	 */
	public static int height = 1280;
	public static int width = 720;
	
	private LoadRemoteTask task;
	
	CustomRemoteViewPager viewPager;
	InterceptPageAdapter adapter;
	
	/**
	 * shortcutExecuted lets an instant remote opened as a shortcut run at most once per activity
	 * instance, even if refresh loads it again.
	 */
	private boolean shortcut = false;
	private boolean shortcutExecuted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_remote_lite);
		
		viewPager = (CustomRemoteViewPager)findViewById(R.id.main_pager);
		viewPager.setListener(this);
		
		//Receiving
		Intent intent = getIntent();
		// With any other action, or without the extra, key stays the empty string.
		if (intent != null && intent.getAction() != null && intent.getAction().contains(Intent.ACTION_VIEW)) {
			Bundle extra = intent.getExtras();
			if (extra != null && extra.getString("key") != null) {
		        key = extra.getString("key");
			}
			if (extra != null) shortcut = extra.getBoolean("shortcut", false);
		}
		
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads again on every resume, because onPause recycled the previous task and emptied the
		// pager.
		refresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (task != null) task.recycle();
	}
	
	public void refresh() {
    	// When no item is found, the title, the pager and any earlier task are left as they are.
    	HomeItem hi = new HomeDBAdapter(this).getHomeItem(key);
    	if (hi != null) {
	        getSupportActionBar().setTitle(hi.getName());
	        String author = hi.getExtra().get("author");
	        getSupportActionBar().setSubtitle(author != null && !author.equals("") ? author : null);
	        getSupportActionBar().setIcon(hi.getDrawableSmall(this));
	        
	        // The old task is cancelled before the new one starts, and a cancelled task never sets
	        // the pager in onPostExecute.
	        if (task != null) task.recycle();
	        task = new LoadRemoteTask(this, hi);
	        task.executeSafe();
    	}
    }
    
    public void startProgress() {
    	setSupportProgressBarIndeterminateVisibility(true);
    }
    
    public void stopProgress() {
    	setSupportProgressBarIndeterminateVisibility(false);
    }
	
	public class LoadRemoteTask extends MyAsyncTask<Void, Void, InterceptPageAdapter> {

		private Context context;
		private HomeItem hi;
		
		public LoadRemoteTask(Context context, HomeItem hi) {
			this.hi = hi;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			remote = null;
			startProgress();
		}

		@Override
		protected InterceptPageAdapter doInBackground(Void... param) {
			// Also created before the loop, so handler is never null at the check after it, even
			// when all five attempts fail.
			CustomRemoteHandler handler = new CustomRemoteHandler(context, hi);
			File file = new File(FileUtil.getHomeScreenPath(context, hi), "remote.xml");
			InputStream is = null;
			
			// Up to five attempts; a fresh handler each, so a failed attempt leaves no pages behind.
			boolean parsed = false;
			for (int i=0; i<5; i++) {
				try {
					handler = new CustomRemoteHandler(context, hi);
					is = new FileInputStream(file);
					Xml.parse(is, Xml.Encoding.UTF_8, handler);
					parsed = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {is.close();}catch(Exception e){}
				}
			}
			
			// A cancelled load, or a failed one without pages, never publishes its remote and hands
			// back no adapter.
			if (!isCancelled() && (parsed || handler.remote.getPages() > 0)) {
				remote = handler.remote;
				
				// An instant remote shows no pages. Opened normally, it returns RESULT_OK and the
				// caller runs it; opened as a shortcut, it runs itself once and closes.
				if (remote.isInstant() && !shortcut) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("key", String.valueOf(remote.hi.getKey()));
					setResult(RESULT_OK, returnIntent);     
					finish();
				} else if (remote.isInstant() && shortcut) {
					if (!shortcutExecuted) {
						shortcutExecuted = true;
						remote.execute(CustomRemoteActivity.this, remote);
					}
					finish();
				} else {
					//Execute onload of remote
					remote.execute(CustomRemoteActivity.this, remote);
					
					List<Fragment> fs = new ArrayList<Fragment>();
					// One fragment per page index, from 0 to getPages() - 1.
					for (int i=0; i<remote.getPages(); i++) {
						fs.add(CustomFragment.newInstance(remote, i));
					}
					// The adapter is built on the background thread but only attached in
					// onPostExecute, on the main thread.
					return new InterceptPageAdapter(getSupportFragmentManager(), fs);
				}
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(InterceptPageAdapter adapter) {
			// Rebuilds the menu so that the settings item follows the remote now published, or its
			// absence.
			invalidateOptionsMenu();
			if (!isCancelled() && adapter != null) {
				viewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			stopProgress();
		}
		
		public void recycle() {
			cancel(true);
			// The empty adapter goes into the activity's adapter field and replaces the pager's
			// pages before the elements are recycled.
			adapter = new InterceptPageAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
			viewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Element.recycle();
		}
	}
	
	@Override
	public void update(int newHeight, int newWidth) {
		// For example, with height 1280 and width 720: update(1100, 720) lowers height to 1100 and
		// refreshes; a later update(1200, 720) changes nothing; update(0, 700) keeps the height
		// and refreshes for the new width.
		boolean needRefresh = false;
		// Height is only ever lowered, while width follows any non-zero change.
		if (newHeight != 0 && height > newHeight) {
			height = newHeight;
			needRefresh = true;
		}
		if (newWidth != 0 && width != newWidth) {
			width = newWidth;
			needRefresh = true;
		}
		if (needRefresh) refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.custom_remote, menu);
		menu.findItem(R.id.action_settings).setVisible(remote != null && remote.hasSetting());
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, CustomPreferenceActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
