/*
 * Static helpers for acting on files that live on the remote server or on the device. Opening a
 * remote file either sends a URL-encoded "file/browse" command through Connection, optionally
 * followed by a preference-chosen home item, or builds an ACTION_VIEW intent that points a viewer
 * at the server's HTTP "file/get" URL. Downloads and uploads go through two restriction tasks that
 * share one pattern. The background pass publishes each accepted file, or a null array for each
 * rejected one. The progress callback turns those into a database record or a rise in count, and
 * the post-execute step reads that count to pick between a limit dialog and the manager screen.
 */
package at.lorvavik.widget.system.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.Market;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.File;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.widget.system.filemanager.download.DownloadFilesDBAdapter;
import at.lorvavik.widget.system.filemanager.download.DownloadManagerActivity;
import at.lorvavik.widget.system.filemanager.upload.LocalFilemanager;
import at.lorvavik.widget.system.filemanager.upload.UploadFilesDBAdapter;
import at.lorvavik.widget.system.filemanager.upload.UploadManagerActivity;

import lorvavik.remote.win.lite.R;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FilemanagerUtil {
	
	/**
	 * Filled by getOpenCommand with the URL-encoded path, e.g. "C:\a b" becomes
	 * "file/browse?path=C%3A%5Ca+b".
	 */
	protected static String BROWSE = "file/browse?path=%s";
	
	protected static final String GET = "file/get?path=%s";

	/**
	 * A failed start, for example when no installed app handles the MIME type, shows a short toast
	 * instead of propagating the exception.
	 */
	public static void openOnDevice(Context context, File f) {
		Intent i = openOnDeviceIntent(context, f);
		try {
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.dm_open_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The intent's data is an HTTP URL on the server at IConnection's IP and port, so the viewing
	 * app reads the file straight from the server.
	 */
	public static Intent openOnDeviceIntent(Context context, File f) {		
		// view the file directly from the server
		String path = f.getPath();
		try {
			// If encoding fails, the raw path is used unchanged.
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
		}
		String url = String.format("http://%s:%s/file/get?path=%s", IConnection
				.getIP(), IConnection.getPort(), path);

		String extension = "";
		try {
			// The extension is cut after the last '.' of the whole URL; URLEncoder leaves dots as
			// they are, so "Movie.MP4" yields "mp4". With no dot at all, lastIndexOf gives -1 and
			// the whole URL becomes the "extension".
			extension = url.substring(url.lastIndexOf(".") + 1, url
					.length());
	
			extension = extension.toLowerCase();
		} catch (Exception e) {
			
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// getMimeTypeFromExtension may return null for an unknown extension, leaving the intent
		// without a type.
		i.setDataAndType(Uri.parse(url), MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(extension));
		return i;
	}
	
	public static void download(Context context, File... f) {
		new DownloadRestrictionTask(context, f).executeSafe();
	}
	
	public static void upload(Context context, File... f) {
		new UploadRestrictionTask(context, f).executeSafe();
	}
	
	public static void showInfo(Context context, File f) {
		new FileInfoTask(context, f).execute();
	}
	
	/**
	 * The browse command is sent first in every case. The playlist and auto-launch steps only
	 * decide what else happens on the device, and both key off the file's icon resource.
	 */
	public static void open(Context context, File f, boolean playlist, boolean autostart) {
		Connection.execute(getOpenCommand(f));
		
		if (playlist && (f.getImageResource() == R.drawable.file_video || f.getImageResource() == R.drawable.file_music)) {
			AbstractMediaPlayerDB.add(f);
		}
		
		if (autostart) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// This is an else-if chain over video, audio and image preferences, and a file has a
			// single icon resource, so at most one home item is launched. A key with no stored
			// HomeItem launches nothing.
			if (prefs.getBoolean("auto_launch_video", false) == true
					&& f.getImageResource() == R.drawable.file_video) {
				HomeDBAdapter adapter = new HomeDBAdapter(context);
				String key = prefs.getString("auto_launch_video_default", "60");
				HomeItem hi = adapter.getHomeItem(key);
				if (hi != null) {
					startIntent(context, hi.getIntent(context));
				}
			} else if (prefs.getBoolean("auto_launch_audio", false) == true
					&& f.getImageResource() == R.drawable.file_music) {
				HomeDBAdapter adapter = new HomeDBAdapter(context);
				String key = prefs.getString("auto_launch_audio_default", "60");
				HomeItem hi = adapter.getHomeItem(key);
				if (hi != null) {
					startIntent(context, hi.getIntent(context));
				}
			} else if (prefs.getBoolean("auto_launch_img", false) == true
					&& f.getImageResource() == R.drawable.file_image) {
				HomeDBAdapter adapter = new HomeDBAdapter(context);
				String key = prefs.getString("auto_launch_img_default", "180");
				HomeItem hi = adapter.getHomeItem(key);
				if (hi != null) {
					startIntent(context, hi.getIntent(context));
				}
			}	
		}
	}
	
	/**
	 * Intents carrying the START_EXTERNAL action plus extras are handed to
	 * DialogUtil.startExternalActivity with their "lite" and "pro" extras. A missing or empty
	 * "lite" starts nothing, and every other intent is started directly.
	 */
	private static void startIntent(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		String action = intent.getAction();
		if (extra != null && action != null && action.equalsIgnoreCase("at.lorvavik.win.remote.action.START_EXTERNAL")) {
			String lite = extra.getString("lite");
			String pro = extra.getString("pro");
			if (lite != null && !lite.equals("")) {
				DialogUtil.startExternalActivity(lite, context, pro, lite);
			}
		} else {
			context.startActivity(intent);
		}	
	}
	
	public static String getOpenCommand(File f) {
		return String.format(BROWSE, encode(f.getPath()));
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the catch returning the unencoded
	 * path does not fire in practice.
	 */
	protected static String encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Sorts the chosen files into accepted downloads, recorded in DownloadFilesDBAdapter, and
	 * rejected ones counted in count.
	 */
	static class DownloadRestrictionTask extends MyAsyncTask<Void, File, Void> {
		Context context;
		File[] fls;
		private DownloadFilesDBAdapter dlDb;
		/**
		 * The number of files rejected by the size limit; onPostExecute compares it with
		 * fls.length.
		 */
		int count = 0;
		
		public DownloadRestrictionTask(Context context, File[]f) {
			this.context = context;
			this.fls = f;
			dlDb = new DownloadFilesDBAdapter(context);
			this.count = 0;
		}
		
		/**
		 * A real file means the file is accepted and gets a download row tagged with the current
		 * server IP. A null array, published for a rejection, only bumps count.
		 */
		@Override
		protected void onProgressUpdate(File... files) {
			if (files != null && files.length > 0) {
				File f = files[0];
				dlDb.createNewDownload(f, IConnection.getIP());
			} else {
				this.count++;
			}
		}
	
		
		
		/**
		 * Without ADder.isPro, each file's size is asked of the server as the Content-Length of
		 * its download URL. Sizes are compared in MB, e.g. with a limit of 5, 6291456 bytes is 6.0
		 * MB and is rejected. Any exception leaves size at 0, which also rejects the file.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if (fls != null) {
				for (File f:fls) {
					if (!ADder.isPro(context)) {
						int limitInMB = context.getResources().getInteger(R.integer.download_limit);
						long size = 0;
						try {
							// This URL uses WebConnection's IP and port plus the download_get
							// string, with the encoded path appended.
							String fileURL = "http://"+WebConnection.getIP() + ":"+WebConnection.getPort()+"/"+context.getString(R.string.download_get);
							String encodedPath = encode(f.getPath());
							fileURL += encodedPath;
							
							URL downloadURL = new URL(fileURL);
							
							URLConnection urlconn = downloadURL.openConnection();
							size = urlconn.getContentLength();
						} catch (Exception e) {
							e.printStackTrace();
						}
						double sizeInMB = size/(1024.0d*1024.0d);
						
						if (size == 0 || sizeInMB > limitInMB) {
							publishProgress((File[])null);
						} else {
							publishProgress(f);
						}
					} else {
						publishProgress(f);
						
					}
				}
				return null;
			} else {
				return null;
			}	
		}
		
		/**
		 * If some files were rejected while not pro, a dialog reports count and the limit.
		 * "Continue" opens the download manager only when at least one file was accepted (count <
		 * fls.length). With nothing rejected, the manager opens at once.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!ADder.isPro(context) && count > 0) {
				int limitInMB = context.getResources().getInteger(R.integer.download_limit);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.download_limit_title);
				builder.setIcon(R.drawable.home_filemanager_download_small);
				builder.setMessage(String.format(context.getString(R.string.download_limit_content),String.valueOf(count),String.valueOf(limitInMB)));
				builder.setPositiveButton(R.string.download_limit_buy_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Market.startMarket(context, "lorvavik.remote.win.pro");
					}
				});
				builder.setNegativeButton(R.string.download_limit_continue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (count < fls.length) {
							context.startActivity(new Intent(context,DownloadManagerActivity.class));
						}
					}
				});
				builder.create().show();
			} else{
				context.startActivity(new Intent(context, DownloadManagerActivity.class));
			}
		}
	}
	
	public static void openLocalFile(Context ctx, File f) {
		java.io.File file = new java.io.File(f.getPath());
		
		String extension = "";
		
		String name = file.getName();
		try {
			extension = name.substring(name.lastIndexOf(".") + 1, name.length());
			
		} catch (Exception e) {
			
		}
		extension = extension.toLowerCase();
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(extension));
		try {
			ctx.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(ctx, ctx.getString(R.string.dm_open_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Mirrors DownloadRestrictionTask for uploads, but measures the local file instead of asking
	 * the server.
	 */
	static class UploadRestrictionTask extends MyAsyncTask<Void, File, Void> {
		Context context;
		File[] fls;
		private UploadFilesDBAdapter ulDb;
		int count = 0;
		
		public UploadRestrictionTask(Context context, File[]f) {
			this.context = context;
			this.fls = f;
			ulDb = new UploadFilesDBAdapter(context);
			this.count = 0;
		}
		
		@Override
		protected void onProgressUpdate(File... files) {
			if (files != null && files.length > 0) {
				File f = files[0];
				ulDb.createNewUpload(f, IConnection.getIP());
			} else {
				this.count++;
			}
		}
	
		
		
		@Override
		protected Void doInBackground(Void... params) {
			if (fls != null) {
				for (File f:fls) {
					if (!ADder.isPro(context)) {
						int limitInMB = context.getResources().getInteger(R.integer.upload_limit);
						java.io.File file = new java.io.File(f.getPath());
						// java.io.File.length() returns 0 for a file that does not exist, so such
						// a file counts as rejected.
						long size = file.length();
						double sizeInMB = size/(1024.0d*1024.0d);
						
						if (size == 0 || sizeInMB > limitInMB) {
							publishProgress((File[])null);
						} else {
							publishProgress(f);
						}
					} else {
						publishProgress(f);
						
					}
				}
				return null;
			} else {
				return null;
			}	
		}
		
		/**
		 * When launched from LocalFilemanager, that activity is finished with RESULT_OK instead of
		 * opening UploadManagerActivity. This applies both after "Continue", provided at least one
		 * file was accepted, and when nothing was rejected.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!ADder.isPro(context) && count > 0) {
				int limitInMB = context.getResources().getInteger(R.integer.upload_limit);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.up_limit_title);
				builder.setIcon(R.drawable.home_filemanager_upload_small);
				builder.setMessage(String.format(context.getString(R.string.up_limit_content),String.valueOf(count),String.valueOf(limitInMB)));
				builder.setPositiveButton(R.string.download_limit_buy_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Market.startMarket(context, "lorvavik.remote.win.pro");
					}
				});
				builder.setNegativeButton(R.string.download_limit_continue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (count < fls.length) {
							if (context instanceof LocalFilemanager) {
								Intent returnIntent = new Intent();
			                	((LocalFilemanager)context).setResult(Activity.RESULT_OK,returnIntent);
			                	((LocalFilemanager)context).finish();
							} else {
								context.startActivity(new Intent(context,UploadManagerActivity.class));
							}
						}
					}
				});
				builder.create().show();
			} else{
				if (context instanceof LocalFilemanager) {
					Intent returnIntent = new Intent();
                	((LocalFilemanager)context).setResult(Activity.RESULT_OK,returnIntent);
                	((LocalFilemanager)context).finish();
				} else {
					context.startActivity(new Intent(context, UploadManagerActivity.class));
				}
			}
		}
	}
}
