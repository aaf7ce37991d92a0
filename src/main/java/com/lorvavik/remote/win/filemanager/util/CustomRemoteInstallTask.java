package com.lorvavik.remote.win.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.market.util.InstallTask;
import com.lorvavik.util.toast.Toaster;

/**
 * Installs a "*.remote.zip" from the PC as a custom-remote tile: downloads it through file/get,
 * unpacks it into the tile's folder, adds the tile and offers to open it. The activity that
 * started the install is finished at the end.
 */
public class CustomRemoteInstallTask extends InstallTask {

	private static final String SUFFIX = ".remote.zip";
	private static final int CUSTOM_REMOTE_CATEGORY = 8;

	private AbstractFile file;
	private Activity activity;
	private HomeItem hi;
	private ProgressDialog pd;

	public CustomRemoteInstallTask(Context context, AbstractFile file, Activity activity) {
		super(context, null);
		this.file = file;
		this.activity = activity;
	}

	@Override
	protected String getUrl() {
		return FileUrlFormatter.getFile(getContext(), file);
	}

	/**
	 * Built once, so the tile keeps one key. "Media.remote.zip" gives the tile "Media".
	 */
	@Override
	protected HomeItem getHomeItem() {
		if (hi == null) {
			String name = file.getName();
			if (name.endsWith(SUFFIX))
				name = name.substring(0, name.length() - SUFFIX.length());
			hi = new HomeItem(name, R.drawable.transparent, R.drawable.transparent, Intent.ACTION_VIEW, "",
					CustomRemoteActivity.class.getName(), "", CUSTOM_REMOTE_CATEGORY, HSDBAdapter.getNextExtraKey(getContext()),
					HomeItem.TYPE.EXTRA, false, "", "");
		}
		return hi;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setTitle(R.string.fm_remote_downloading);
		pd.show();
		super.onPreExecute();
	}

	/**
	 * Values above 1 mean the download is done and unpacking runs: 1.3 shows "installing" at 30%.
	 */
	@Override
	protected void onProgressUpdate(Float... values) {
		float percent = values[0];
		if (percent > 1) {
			pd.setTitle(R.string.fm_remote_installing);
			percent -= 1;
		}
		pd.setProgress((int) (percent * 100));
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Float result) {
		super.onPostExecute(result);
		pd.dismiss();
		if (result == null) {
			Toaster.toast(activity, R.string.error_occurred);
			activity.finish();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(hi.getName());
		builder.setMessage(R.string.fm_remote_open);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = hi.getIntent(activity);
				intent.putExtra("shortcut", true);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
}
