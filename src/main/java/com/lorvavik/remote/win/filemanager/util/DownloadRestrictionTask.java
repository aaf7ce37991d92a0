/*
 * Decides in the background whether a PC file may be downloaded, then either queues it with the
 * system DownloadManager or shows the limit dialog. doInBackground answers true at once for
 * unlimited users. Otherwise it asks the server for the file's size with a HEAD request and
 * compares that size with the download_limit resource, taken in megabytes. onPostExecute builds
 * the request from FileUrlFormatter's URL and the current server's credentials.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.purchase.AbstractInAppPurchase;
import com.lorvavik.util.toast.Toaster;

import java.net.HttpURLConnection;

/**
 * Hands a PC file to the system's download manager. Without the pro version or the premium
 * purchase, a file larger than the download limit (or of unknown size) is refused with the limit
 * dialog.
 */
public class DownloadRestrictionTask extends MyAsyncTask<Void, Void, Boolean> {

	private static final String GET = "file/get?path=%s";

	private Context context;
	private AbstractFile file;

	public DownloadRestrictionTask(Context context, AbstractFile file) {
		this.context = context;
		this.file = file;
	}

	private static boolean isLimited(Context context) {
		AbstractInAppPurchase inapp = Market.getMarket(context).getInAppPurchase();
		// Limited only when there is neither the pro version nor a premium in-app purchase; a
		// market without in-app purchase counts as not premium.
		return !Advertisment.isProVersion(context) && (inapp == null || !inapp.isPremium());
	}

	private static String getAuthorization(Context context) {
		// The cast requires the current server to be a WifiServer, or a ClassCastException
		// follows.
		WifiServer server = (WifiServer) ServerUtil.getCurrent(context);
		return WifiConnection.getAuthorization(server.getUser(), server.getPassword());
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!isLimited(context))
			return true;
		// Stays 0 when the HEAD request fails, and the check below turns that into a refusal.
		long size = 0;
		HttpURLConnection con = null;
		try {
			con = ServerUtil.getWifiConnection(context).open(String.format(GET, FileUtil.encode(file.getPath())), WifiConnection.READ_TIMEOUT);
			con.setRequestMethod("HEAD");
			// getContentLength gives -1 for a missing header and also for a length beyond int
			// range, so a file over 2 GiB reads as unknown and is refused.
			size = con.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		// With a limit of 10, a file of 10,485,760 bytes is 10.0 MB and passes, and a file one
		// byte larger does not.
		int limitInMB = context.getResources().getInteger(R.integer.download_limit);
		// An unknown size (0 or -1) is refused like an oversized one; a file of exactly the limit
		// passes.
		return size > 0 && size / (1024.0 * 1024.0) <= limitInMB;
	}

	@Override
	protected void onPostExecute(Boolean allowed) {
		if (allowed) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(FileUrlFormatter.getFile(context, file)));
			String auth = getAuthorization(context);
			// The Authorization header is added only when getAuthorization returns a value.
			if (auth != null)
				request.addRequestHeader("Authorization", auth);
			request.setTitle(file.getName());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The file is saved under its own name in the public Downloads folder.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.getName());
			((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			Toaster.toast(context, R.string.fm_download_started);
		} else {
			int limitInMB = context.getResources().getInteger(R.integer.download_limit);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.limit_exceeded);
			builder.setIcon(R.drawable.home_tile_filemanager_small);
			// The message is formatted with 1 and the limit in MB as its two arguments.
			builder.setMessage(String.format(context.getString(R.string.limit_exceeded_msg), 1, limitInMB));
			builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AbstractMarket market = Market.getMarket(context);
					// The purchase call casts the context, so buying needs the task to have been
					// created with an Activity.
					if (market.hasInAppPurchase())
						market.getInAppPurchase().purchase((Activity) context);
					else
						Toaster.toast(context, R.string.error_occurred);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.create().show();
		}
	}
}
