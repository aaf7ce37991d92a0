/*
 * Hosts the upload fragment in an activity whose window progress bar follows upload broadcasts.
 * While resumed it listens for START, PROGRESS and END intents. PROGRESS swaps the action bar
 * title and subtitle for the ones sent and moves the bar, and END fills the bar and puts the
 * default title back. Gallery and camera results requested by the pending-upload screen come back
 * here as a file path, which goes to UploadUtil to start an upload.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.UploadUtil;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.BluetoothUtil;

import java.io.File;

public class UploadManagerActivity extends AbstractWINFragmentActivity {
	
	/* Receives upload progress broadcasts */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.START")) {
				setProgress(Window.PROGRESS_START);
			} else if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.PROGRESS")) {
				// updateProgress
				double progress = intent.getExtras().getFloat("progress"); 
				String title = intent.getExtras().getString("title");
				String subtitle = intent.getExtras().getString("subtitle");
				
				getActionBar().setTitle(title);
				getActionBar().setSubtitle(subtitle);
				setProgress((int)(Window.PROGRESS_END *progress));
				
			} else if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.END")) {
				// END fills the bar and puts back the default title in place of the per-file one.
				setProgress(Window.PROGRESS_END);
				setDefaultTitle();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Registered here and removed in onPause, so broadcasts sent while the screen is hidden
		// are not applied and the title stays as last set.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.START");
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.PROGRESS");
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.END");
		registerReceiver(receiver, filter);
	}
    
	@Override  
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On a restricted device a notice is shown and the activity is asked to finish.
		if (BluetoothUtil.isRestricted(this)) {
			BluetoothUtil.showRestricted(this);
			finish();
		}

		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarVisibility(true); 
		
		super.onCreate(savedInstanceState);
		
		setDefaultTitle();
	}
	
	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public Fragment getFragment() {
		return new FragmentUpload();
	}
	
	private void setDefaultTitle() {
		getActionBar().setTitle(R.string.upload_manager);
		getActionBar().setIcon(R.drawable.home_tile_filemanager_upload_small);
		getActionBar().setSubtitle(null);
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FragmentUploadPending.SELECT_IMAGE) {

				Uri selectedImage = data.getData();
				// The gallery returns a content URI, and the MediaStore DATA column maps it to a
				// file path; a missing cursor, an empty result or an absent column leaves the path
				// null and shows an error toast instead.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0)
							picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}

				if (picturePath != null)
					handlePath(picturePath);
				else 
					Toaster.toast(this, R.string.error_occurred);

			} else if (requestCode == FragmentUploadPending.TAKE_PHOTO) {
				// The camera writes to a fixed temporary file, so its path is read here rather
				// than taken from the returned data.
				String picturePath = FileUtil.getTakePhotoTmp(this).getAbsolutePath();
				if (picturePath != null)
					handlePath(picturePath);
				else 
					Toaster.toast(this, R.string.error_occurred);
			}
		}
	}
	
	private void handlePath(String picturePath) {
		// A single file is wrapped in an array because UploadUtil.upload takes an array of files.
		UploadUtil.upload(this, new File[]{new File(picturePath)});
	}
}
