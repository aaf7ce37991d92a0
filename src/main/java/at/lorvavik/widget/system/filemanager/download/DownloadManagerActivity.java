/*
 * Hosts the download manager screen. When the layout has a pager, it shows the pending and
 * finished lists as pages; otherwise it takes the two fragments placed directly in the layout. The
 * fragments, the task and optional progress widgets sit in static fields, so DownloadTask and the
 * fragments can reach them without a reference to the activity. DownloadTask passes a percentage
 * to progress, which writes to the detail widgets when they are set and otherwise uses the action
 * bar title, subtitle and window progress. onResume points the task's static context at this
 * activity and reloads both lists.
 */
package at.lorvavik.widget.system.filemanager.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.filemanager.File;
import at.lorvavik.util.Util;
import at.lorvavik.widget.browser.FragmentMouse;
import at.lorvavik.widget.browser.InterceptPageAdapter;
import at.lorvavik.widget.system.filemanager.MyAdapter;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends AbstractSherlockFragmentActivity {
	
	/**
	 * Optional detail widgets that nothing in this class assigns; progress checks each one for
	 * null and falls back to the action bar when it is absent.
	 */
	public static TextView name;
	public static TextView percent;
	public static TextView bits;
	public static TextView time;
	public static ProgressBar progressBar;
	public static ListView listFiles;
	public static ListView listDownloaded;
	
	public static DownloadTask task;
	public static MyAdapter adapter;
	public static MyAdapter adapterDownloaded;
	
	private static DownloadFilesDBAdapter dldb;
	
	private PagerAdapter pageAdapter;
	private ViewPager viewPager;
	
	/**
	 * Static, so they outlive an activity instance; onCreate and init only fill them while they
	 * are null.
	 */
	private static FragmentDownloadQueue fragmentDownloadQueue;
	private static FragmentFinishedQueue fragmentFinishedQueue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, which is why it also precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.downloadmanager);
		
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		
		// Only a layout with the pager goes through init; otherwise the fragments are looked up in
		// the layout below.
		if (viewPager != null) {
			init(viewPager);
		}
		
		// Skipped when init already created the fragment; otherwise the fragment is taken from the
		// layout by id.
		if (fragmentDownloadQueue == null) {
			fragmentDownloadQueue = (FragmentDownloadQueue) getSupportFragmentManager().findFragmentById(R.id.fragmentDownloadQueue);
			fragmentDownloadQueue.setRetainInstance(true);
		}
		if (fragmentFinishedQueue == null) {
			fragmentFinishedQueue = (FragmentFinishedQueue) getSupportFragmentManager().findFragmentById(R.id.fragmentFinishedQueue);
			fragmentFinishedQueue.setRetainInstance(true);
		}
		
		Util.isBluetooth(this, true);
	}
	
	private void init(ViewPager viewPager) {
		List<Fragment> list = new ArrayList<Fragment>();
		
		if (fragmentDownloadQueue == null) {
			fragmentDownloadQueue = FragmentDownloadQueue.newInstance();
			fragmentDownloadQueue.setRetainInstance(true);
		}
		
		if (fragmentFinishedQueue == null) {
			fragmentFinishedQueue = FragmentFinishedQueue.newInstance();
			fragmentFinishedQueue.setRetainInstance(true);
		}
		
		FragmentMouse.setLayout(isLandscape());
		
		list.add(fragmentDownloadQueue);
		list.add(fragmentFinishedQueue);
		
		// The list order sets the pages: queue first, finished second.
		pageAdapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(pageAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Retargets the task's static context, so a running download reports its progress to this
		// instance.
		DownloadTask.setContext(this);
		
		updateList();
	}
	
	/**
	 * val is a percentage from 0 to 100. Exactly 100 means finished and restores the plain title.
	 */
	public void progress(float val) {
		// Only an exact 100 counts as done; DownloadTask sends that from onPostExecute or when the
		// bytes read equal the known size.
		if (val == 100) {
			getSupportActionBar().setTitle(getTitleResId());
			getSupportActionBar().setSubtitle(null);
			
			getSherlock().setProgress(Window.PROGRESS_END);
		}else{
			// Static file of the running task, null between downloads.
			File f = DownloadTask.file;
			
			if (f != null) {
				if (name != null) {
					name.setText(f.getName());
				} else {
					getSupportActionBar().setTitle(f.getName());
				}
			}
			
			if (percent != null) {
				// Two decimals, so 42.5 shows as "42.50%".
				percent.setText(String.format("%.2f", val)+"%");
			} else {
				int progress = 0;
				if (val > 0) {
					// Scales the percentage onto the window progress range of 0 to PROGRESS_END
					// (10000), so 25 gives 2500.
					progress = (int) (Window.PROGRESS_END * (val/100f));
				}
				getSherlock().setProgress(progress);
			}
			if (bits != null) {
				bits.setText(getByteRepresentation((float)DownloadTask.BYTES_DONE)+"/"+getByteRepresentation(DownloadTask.BYTES_TOTAL));
			} else {
				getSupportActionBar().setSubtitle(getByteRepresentation((float)DownloadTask.BYTES_DONE)+"/"+getByteRepresentation(DownloadTask.BYTES_TOTAL));
			}
			
			if (progressBar != null) {
				// val*10 maps 0 to 100 onto 0 to 1000, so 42.5 becomes 425.
				progressBar.setProgress((int)(val*10));
			}
			
			long currentTime = System.currentTimeMillis();
			
			// Scales the elapsed time to the share still missing. After 30000 ms at 25 percent,
			// 30000 / 25 * 75 = 90000 ms, and dividing by 1000 gives 90 seconds.
			int timeLeft = (int) ((long)((currentTime - DownloadTask.START_TIME) / val * (100 - val)) / 1000);
			
			// Clamped so a negative estimate shows as zero.
			if (timeLeft < 0) {
				timeLeft = 0;
			}
			
			if (time != null) {
				time.setText(getFormattedTime(timeLeft));
			}
		}
	}
	
	/**
	 * Static, so DownloadTask can refresh both lists without an activity instance; the null checks
	 * cover the time before the fragments exist.
	 */
	public static void updateList() {
		if (fragmentDownloadQueue != null) {
			fragmentDownloadQueue.updateList();
		}
		if (fragmentFinishedQueue != null) {
			fragmentFinishedQueue.updateList();
		}
	}
	
	/**
	 * Leaves out the hour field when under one hour: 75 gives "01:15" and 3725 gives "01:02:05".
	 */
	public static String getFormattedTime(int seconds) {
		String timeString = "%02d:%02d:%02d";
		String timeStringShort = "%02d:%02d";
		int secondsLeft = seconds % 60;
		int minutesLeft = (seconds / 60) % 60;
		int hoursLeft = (seconds / 60) / 60;
		
		if (hoursLeft == 0) {
			return String.format (timeStringShort, minutesLeft, secondsLeft);
		}
		
		return String.format (timeString, hoursLeft, minutesLeft, secondsLeft);
	}
	
	/**
	 * Divides by 1024 until the value drops below 1024 and prints it with two decimals: 1536 gives
	 * "1.50 kB" and 500 gives "500.00 Bytes".
	 */
	private static String getByteRepresentation(float size) {
		if (size < 1024) {
			return String.format("%.2f Bytes", size);
		} else if ((size / 1024f) < 1024) {
			return String.format("%.2f kB", (size / 1024f));
		} else if ((size / 1024f / 1024) < 1024) {
			return String.format("%.2f MB", (size / 1024f / 1024));
		} else if ((size / 1024f / 1024 / 1024) < 1024) {
			return String.format("%.2f GB", ((size / 1024f / 1024) / 1024f));
		} else {
			return String.format("%.2f TB", (((size / 1024f / 1024) / 1024f) / 1024f));
		}
	}
	
	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_filemanager_download_small;
	}

	@Override
	protected int getTitleResId() {
		return R.string.down_title;
	}

	@Override
	protected int getSubtitleResId() {
		return 0;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except the legal notice falls through to onBackPressed before the default
        // handling.
        switch (item.getItemId()) {
            case at.lorvavik.dialog.util.R.id.menu_legal_notice:
                DialogUtil.showLegalNotice(this);
                return true;
        }
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
