/*
 * Shows a user-defined remote control whose layout is read from a remote.xml file in a home-screen
 * item's folder, chosen by a key from the launching intent. Each resume looks up the item, titles
 * the action bar and starts a background load that parses the file, publishes the result in the
 * static remote field and fills the pager with one fragment per page. Pausing cancels that load
 * and empties the pager, so a load only runs while the activity is in the foreground. Instant
 * remotes skip the pager: they either return their key to the caller or run once as a shortcut,
 * and then the activity closes.
 */
package com.lorvavik.remote.win.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.custom.elements.Element;
import com.lorvavik.remote.win.custom.elements.UpdateListener;
import com.lorvavik.remote.win.custom.view.CustomRemoteViewPager;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.view.swiperefresh.SwipeRefreshLayoutOverlay;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomRemoteActivity extends AbstractWINFragmentActivity implements UpdateListener {
	
	public static int CUSTOM_REMOTE = 200;
			 	
	protected static SwipeRefreshLayoutOverlay swipeView;
	
	/**
	 * Set by a successful load and cleared when a new load starts; createMenu reads it to decide
	 * whether the settings item is shown.
	 */
	public static CustomRemote remote = null;	
	private String key = "";
	/**
	 * Defaults used until onCreate reads the display size; update can later shrink the height or
	 * change the width.
	 */
	public static int height = 1280;
	public static int width = 720;
	private View root;
	private View container;
	
	private LoadRemoteTask task;
	
	CustomRemoteViewPager viewPager;
	InterceptPageAdapter adapter;
	
	private String author = "";
	private boolean shortcut = false;
	/**
	 * Keeps an instant shortcut remote from running again when onResume reloads it in the same
	 * activity.
	 */
	private boolean shortcutExecuted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		swipeView = (SwipeRefreshLayoutOverlay)findViewById(R.id.swipe);
		// The gesture is off, so the layout serves only as a progress indicator driven by
		// startProgress and stopProgress.
		swipeView.setEnabled(false);
		swipeView.setColorSchemeColors(
				BaseColor.getBackgroundColor(this, 64),
				BaseColor.getBackgroundColor(this, 128),
				BaseColor.getBackgroundColor(this, 192),
				BaseColor.getBackgroundColor(this, 255)
				);
		
		root = findViewById(R.id.root);
		container = findViewById(R.id.container);
		
		viewPager = (CustomRemoteViewPager)findViewById(R.id.main_pager);
		viewPager.setListener(this);
		
		//Receiving
		Intent intent = getIntent();
		// Without a VIEW action the key stays empty and shortcut stays false.
		if (intent != null && intent.getAction() != null && intent.getAction().contains(Intent.ACTION_VIEW)) {
			Bundle extra = intent.getExtras();
			// An int key of zero or more wins, and only then is the author read; a key stored as a
			// string takes the second branch and leaves the author empty.
			if (extra != null && extra.getInt("key", -1) >= 0) {
				key = String.valueOf(extra.getInt("key"));
				author = extra.getString("author");
			} else if (extra != null && extra.getString("key") != null) {
		        key = extra.getString("key");
			} else {
		        key = "";
			}
			
			System.out.println("KEY: '" + key + "'");
			
			if (extra != null) shortcut = extra.getBoolean("shortcut", false);
		}
		
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The remote is reloaded on every resume because onPause tears down the pager.
		refresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (task != null) task.recycle();
	}
	
    @SuppressWarnings("deprecation")
	public void refresh() {
    	HomeItem hi = getHomeItem(key);
    	// When no item matches the key, the title is not changed and no load starts.
    	if (hi != null) {
	        getActionBar().setTitle(hi.getName());
	        // A null or empty author clears the subtitle.
	        getActionBar().setSubtitle(author != null && !author.equals("") ? author : null);
	        getActionBar().setIcon(hi.getIconDrawableFromFile(this));
	        
	        // The previous load is cancelled first, so only one task writes to the pager.
	        if (task != null) task.recycle();
	        task = new LoadRemoteTask(this, hi);
	        task.executeSafe();
    	}
    }
	
    public HomeItem getHomeItem(String key) {
		HSDBAdapter adapter = new HSDBAdapter(this);
		HomeItem hi = adapter.getHomeItem(key);
		return hi;
	}
    
    public void startProgress() {
    	swipeView.setRefreshing(true);
    }
    
    public void stopProgress() {
    	swipeView.setRefreshing(false);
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
			// Clearing the remote before loading lets the menu rebuilt in onPostExecute reflect
			// the new load.
			remote = null;
			startProgress();
		}

		@Override
		protected InterceptPageAdapter doInBackground(Void... param) {
			//Loading XML thing
			CustomRemoteHandler handler = new CustomRemoteHandler(context, hi);
			File path = FileUtil.getHomeScreenPath(context, hi);
			
			File file = new File(path, "remote.xml");
			InputStream is = null;
			
			// The file is parsed up to five times; the first attempt that throws nothing ends the
			// loop. Failures are only printed; when every attempt failed before a page was read,
			// nothing is published.
			boolean parsed = false;
			for (int i=0; i<5; i++) {
				try {
					// A fresh handler each attempt, so a failed attempt leaves no pages behind.
					handler = new CustomRemoteHandler(context, hi);
					is = new FileInputStream(file);
					android.util.Xml.parse(is, Xml.Encoding.UTF_8, handler);
					parsed = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {is.close();}catch(Exception e){}
				}
			}
			
			// A cancelled load, or a failed one without pages, never publishes its remote and hands
			// back no adapter. A failed load shows the pages read before the fault.
			if (!isCancelled() && (parsed || handler.remote.getPages() > 0)) {
				
				//Assign to static remote
				remote = handler.remote;
				
				// An instant remote started without the shortcut flag returns its key to the
				// caller as RESULT_OK and closes without building pages.
				if (handler.remote.isInstant() && !shortcut) {
					//Return result and kill itself
					Intent returnIntent = new Intent();
					returnIntent.putExtra("key", remote.hi.getKey());
					setResult(RESULT_OK, returnIntent);     
					finish();
				} else if (handler.remote.isInstant() && shortcut) {
					if (!shortcutExecuted) {
						shortcutExecuted = true;
						handler.remote.execute(CustomRemoteActivity.this, handler.remote);
					}
					finish();
				} else {
	
					//Execute onload of remote
					handler.remote.execute(CustomRemoteActivity.this, remote);
					
					//Create adapter for view pager
					List<Fragment> fs = new ArrayList<Fragment>();
					// One fragment per page index, so a remote with 3 pages gets fragments 0, 1
					// and 2.
					for (int i=0; i<remote.getPages(); i++) {
						fs.add(CustomFragment.newInstance(remote, i));
					}
					
					// If the adapter cannot be built, the method falls through and returns null.
					try {
						return new InterceptPageAdapter(getSupportFragmentManager(), fs);
					} catch (Exception e) {
					}
					
				}
				
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(InterceptPageAdapter adapter) {
			// Rebuilds the menu so the settings item follows the newly loaded remote, or its
			// absence.
			invalidateOptionsMenu();
			// Any exception while attaching the adapter is dropped, so stopProgress still runs.
			if (!isCancelled()) {
				try {
					viewPager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {}
			}
			stopProgress();
		}
		
		public void recycle() {
			cancel(true);
			// Assigns the activity's adapter field to an empty one, so no pages remain in the
			// pager.
			adapter = new InterceptPageAdapter(getSupportFragmentManager(), new ArrayList<>());
			viewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Element.recycle();
		}
	}
	
	
	@Override
	public int getLayoutResource() {
		return R.layout.custom_remote;
	}

	@Override
	public Fragment getFragment() {
		return null;
	}
	
	
	/**
	 * Called through the listener given to the pager; the whole remote is reloaded when the size
	 * changes.
	 */
	@Override
	public void update(int newHeight, int newWidth) {
		boolean needRefresh = false;
		// Height is only ever lowered: with 1280 stored, 1200 is taken and triggers a refresh,
		// while 1300 is ignored; a zero value is always ignored.
		if (newHeight != 0 && height > newHeight) {
			height = newHeight;
			needRefresh = true;
		}
		// Width takes any non-zero change, larger or smaller.
		if (newWidth != 0 && width != newWidth) {
			width = newWidth;
			needRefresh = true;
		}
		if (needRefresh) refresh();
	}

	@Override
	public void onPromoLayoutChanged(int height) {
		
		View adContainer = findViewById(R.id.adContainer);
		if (adContainer != null) {
			int adHeight = adContainer.getHeight();
			// A hidden ad container counts as zero height and gets no padding.
			if (adContainer.getVisibility() == View.GONE)
				adHeight = 0;
			if (adHeight <= 0) adContainer.setPadding(0, 0, 0, 0);
			else {
				SystemBarTintManager mTintManager = new SystemBarTintManager(this);
				SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
				// A visible ad container is padded at the bottom by the system bar inset, so its
				// content sits above the navigation bar.
				adContainer.setPadding(0, 0, 0, config.getPixelInsetBottom());
			}
		}
		if (inputContainer != null) setBottomInsets(this, inputContainer, false);
		if (container != null) setInsets(this, container, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While input is open the base class builds the menu instead.
		if (!isInputOpen()) {
			createMenu(menu);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	private void createMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.custom_remote, menu);
		if (remote != null && remote.hasSetting()) {
			menu.findItem(R.id.action_settings).setVisible(true);
		} else {
			menu.findItem(R.id.action_settings).setVisible(false);
		}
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
