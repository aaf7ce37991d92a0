/*
 * Builds Android dialogs for file actions on a remote machine and sends each confirmed action to
 * the current server connection as a command string with URL-encoded query values. Copy and cut
 * only record a pending action and source path in static fields. Paste reads that state, shows
 * source and target, sends the matching command and clears the state after a cut. Opening derives
 * a MIME type from the file extension, maps it to a handler key and passes an ACTION_VIEW intent
 * to the activity selector, while device-side opening points the intent at the server's HTTP file
 * endpoint. Remote paths are treated as backslash-separated.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;
import com.lorvavik.remote.win.filemanager.playlist.WINPlaylistItem;
import com.lorvavik.remote.win.filemanager.selector.ActivitySelector;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.util.BluetoothUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class FileUtil {

	/**
	 * Source path recorded by copy or cut; null until one of them runs, and null again after a cut
	 * is pasted.
	 */
	private static String actionPath = null;
	/**
	 * Pending clipboard action; paste shows an error toast instead of a dialog while this is NONE
	 * or no path is stored.
	 */
	private static ACTION action = ACTION.NONE;

	private static final int FILEMANAGER_CATEGORY = 1;
	private static final String CLAZZ = "com.lorvavik.remote.win.filemanager.SimpleFilemanagerActivity";
	/**
	 * Templates are filled with String.format, and every path or name passes through encode first
	 * so separators and spaces stay inside one query value; the dir flag is just "true" or
	 * "false".
	 */
	private static final String NEW_CMD = "file/new?path=%s&target=%s&dir=%s";
	private static final String DELETE_CMD = "file/delete?path=%s";
	private static final String RENAME_CMD = "file/rename?path=%s&target=%s";
	private static final String CUT_CMD = "file/cut?source=%s&target=%s";
	private static final String COPY_CMD = "file/copy?source=%s&target=%s";

	/**
	 * File actions
	 */
	public static void rename(final Context ctx, final AbstractFile file, final ListAdapter... adapters) {
		// Shows a field prefilled with the current name; on OK the rename is sent and the local
		// file object is updated at once, without waiting for a reply, so the list shows the new
		// name immediately.
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setTitle(R.string.rename);
		adb.setIcon(R.drawable.ic_action_action_about);
		final EditText editText = new EditText(ctx);
		editText.setText(file.getName());
		editText.setHint(R.string.file_name);
		adb.setView(editText);
		adb.setPositiveButton(android.R.string.ok, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				String folderName = editText.getText().toString();
				// An empty name sends nothing and shows an error toast.
				if (folderName != null && !folderName.equals("")) {
					String cmd = String.format(RENAME_CMD, encode(file.getPath()), encode(folderName));
					ServerUtil.getConnection(ctx).execute(cmd);
					file.setName(folderName);
					// Keeps everything up to and including the last backslash and appends the new
					// name, e.g. C:\docs\a.txt renamed to b.txt becomes C:\docs\b.txt; with no
					// backslash lastIndexOf gives -1, the prefix is empty and the path becomes
					// just the new name.
					file.setPath(file.getPath().substring(0, file.getPath().lastIndexOf('\\') + 1) + folderName);
					// The varargs may be empty; each non-null adapter redraws with the changed
					// name.
					for (ListAdapter adapter : adapters) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toaster.toast(ctx, R.string.error_occurred);
				}
			}
		}).setNegativeButton(android.R.string.cancel, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		adb.create().show();
	}

	/**
	 * Asks for a name and sends a create command; isFolder selects whether a folder or a file is
	 * created, and the target directory is the given entry itself when it is a folder, otherwise
	 * its containing folder.
	 */
	public static void newFile(final Context ctx, final AbstractFile file, final boolean isFolder) {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setTitle(isFolder ? R.string.new_folder : R.string.new_file);
		adb.setIcon(isFolder ? R.drawable.ic_folder_default : R.drawable.ic_file_default);
		final EditText editText = new EditText(ctx);
		editText.setHint(R.string.file_name);
		adb.setView(editText);
		adb.setPositiveButton(android.R.string.ok, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				String folderName = editText.getText().toString();
				if (folderName != null && !folderName.equals("")) {
					String pathPrefix = file.getPath();
					if (!file.isFolder()) {
						// Unlike rename and paste, the trailing backslash is dropped here, e.g.
						// C:\docs\a.txt gives C:\docs.
						pathPrefix = file.getPath().substring(0, file.getPath().lastIndexOf('\\'));
					}
					String cmd = String.format(NEW_CMD, encode(pathPrefix), encode(folderName), String.valueOf(isFolder));
					ServerUtil.getConnection(ctx).execute(cmd);
				} else {
					Toaster.toast(ctx, R.string.error_occurred);
				}
			}
		});
		adb.setNegativeButton(android.R.string.cancel, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		adb.create().show();
	}

	/**
	 * Only remembers the source; nothing reaches the server until paste is confirmed.
	 */
	public static void copy(final AbstractFile file) {
		action = ACTION.COPY;
		actionPath = file.getPath();
	}

	public static void cut(final AbstractFile file) {
		action = ACTION.CUT;
		actionPath = file.getPath();
	}

	public static void paste(final Context ctx, final AbstractFile file) {
		if (action != ACTION.NONE && actionPath != null) {
			final String p;
			if (file.isFolder()) {
				p = file.getPath();
			} else {
				// Keeps the trailing backslash, e.g. a target of C:\docs\a.txt pastes into
				// C:\docs\.
				p = file.getPath().substring(0, file.getPath().lastIndexOf('\\') + 1);
			}
			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
			adb.setTitle(action == ACTION.COPY ? R.string.copy : R.string.cut);
			adb.setIcon(action == ACTION.COPY ? R.drawable.ic_action_content_copy : R.drawable.ic_action_content_cut);
			TextView tv = new TextView(ctx);
			tv.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
			int padding = ctx.getResources().getDimensionPixelSize(R.dimen.fm_dialog_padding);
			tv.setPadding(padding, padding, padding, padding);
			FontUtil.set(ctx, "Roboto-Regular.ttf", tv);
			tv.setText(String.format("'%s'\n\n" + ctx.getString(R.string.to) + "\n\n'%s'", actionPath, p));
			adb.setView(tv);
			adb.setPositiveButton(android.R.string.ok, new OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					// action and actionPath are read again when OK is pressed, so a copy or cut
					// made while the dialog is open changes what is sent.
					String cmd = String.format(action == ACTION.CUT ? CUT_CMD : COPY_CMD, encode(actionPath), encode(p));
					ServerUtil.getConnection(ctx).execute(cmd);
					// After a cut the source has moved, so the pending state is cleared; after a
					// copy it stays, letting the same source be pasted into several folders.
					if (action == ACTION.CUT) {
						action = ACTION.NONE;
						actionPath = null;
					}
				}
			});
			adb.setNegativeButton(android.R.string.cancel, new OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			adb.create().show();
		} else {
			Toaster.toast(ctx, R.string.error_occurred);
		}
	}

	/**
	 * Shows the full path as the confirmation text and sends the delete command only on OK; no
	 * list is refreshed here.
	 */
	public static void delete(final Context ctx, final AbstractFile file) {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setTitle(R.string.delete);
		adb.setIcon(R.drawable.ic_action_content_discard);
		TextView tv = new TextView(ctx);
		tv.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		int padding = ctx.getResources().getDimensionPixelSize(R.dimen.fm_dialog_padding);
		tv.setPadding(padding, padding, padding, padding);
		FontUtil.set(ctx, "Roboto-Regular.ttf", tv);
		tv.setText(file.getPath());
		adb.setView(tv);
		adb.setPositiveButton(android.R.string.ok, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				String cmd = String.format(DELETE_CMD, encode(file.getPath()));
				ServerUtil.getConnection(ctx).execute(cmd);
			}
		});
		adb.setNegativeButton(android.R.string.cancel, new OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		adb.create().show();
	}

	/**
	 * Loading happens in FileInfoTask; showInfo renders a FileInfo and treats null as an error.
	 */
	public static void info(final Context ctx, final AbstractFile file) {
		new FileInfoTask(ctx, file).executeSafe();
	}

	/**
	 * ctx must be an Activity because its layout inflater is taken through a cast.
	 */
	public static void showInfo(final Context ctx, final AbstractFile file, final FileInfoTask.FileInfo info) {
		if (info == null) {
			Toaster.toast(ctx, R.string.error_occurred);
		} else {
			FavDBAdapter fda = new FavDBAdapter(ctx);
			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
			adb.setTitle(info.getName());
			adb.setIcon(R.drawable.ic_action_action_about);
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View content = inflater.inflate(R.layout.dialog_file_info, null);
			TextView name = (TextView) content.findViewById(R.id.name);
			name.setText(info.getName());
			View star = content.findViewById(R.id.star);
			// The star appears only when the favourites database reports this file.
			star.setVisibility(fda.isAvailable(file) ? View.VISIBLE : View.GONE);
			final ImageView iv = (ImageView) content.findViewById(R.id.icon);
			// The icon URL stays empty unless the current server is a WifiServer; then it carries
			// the encoded user and password in the authority part and the encoded path as a query
			// value, and the folder or file default drawable is passed along to the loader either
			// way.
			String url = "";
			if (ServerUtil.getCurrent(ctx) instanceof WifiServer) {
				WifiServer ser = (WifiServer) ServerUtil.getCurrent(ctx);
				url = String.format("http://%s:%s@%s:%d/file/icon?path=%s", encode(ser.getUser()), encode(ser.getPassword()), ser.getAddress(), ser.getTcp(), encode(file.getPath()));
			}
			if (file.isFolder()) {
				ImageFetcherUtil.loadImage(url, iv, "folder", R.drawable.ic_folder_default);
			} else {
				ImageFetcherUtil.loadImage(url, iv, "file", R.drawable.ic_file_default);
			}
			TextView tv = (TextView) content.findViewById(R.id.content);
			FontUtil.set(ctx, "Roboto-Light.ttf", name, tv);
			tv.setText(info.toString(ctx));
			adb.setView(content);
			adb.setPositiveButton(android.R.string.ok, new OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			adb.create().show();
		}
	}

	/**
	 * Folders become a view-intent tile whose data is the encoded path, aimed at the file manager
	 * activity; files become a send-command tile whose "cmd" extra asks the server to browse the
	 * path. Both tiles take the next extra key and the current server address.
	 */
	public static void pinToHome(final Context ctx, final AbstractFile file) {
		HSDBAdapter adapter = new HSDBAdapter(ctx);
		HomeItem hi = null;
		int icon = R.drawable.home_tile_filemanager;
		int icon_small = R.drawable.home_tile_filemanager_small;

		if (file.isFolder()) {
			hi = new HomeItem(file.getName(), R.drawable.transparent, R.drawable.transparent, Intent.ACTION_VIEW, encode(file.getPath()), CLAZZ, "", FILEMANAGER_CATEGORY, HSDBAdapter.getNextExtraKey(ctx),
					HomeItem.TYPE.EXTRA, false, "at.lorvavik.win.remote.category.COMMAND", "");
		} else {
			icon = R.drawable.home_tile_filemanager_file;
			icon_small = R.drawable.home_tile_filemanager_file_small;
			hi = new HomeItem(file.getName(), R.drawable.transparent, R.drawable.transparent, "at.lorvavik.win.remote.action.SEND_COMMAND", "", "", "", FILEMANAGER_CATEGORY, HSDBAdapter.getNextExtraKey(ctx),
					HomeItem.TYPE.EXTRA, true, "at.lorvavik.win.remote.category.COMMAND", "");
			hi.put("cmd", String.format("file/browse?path=%s", encode(file.getPath())));
		}
		hi.setAddress(ServerUtil.getAddress(ctx));
		adapter.add(ctx, hi, icon, icon_small);
	}

	/**
	 * The restriction check runs first, then the check for the system download UI; only when both
	 * allow it does DownloadRestrictionTask start.
	 */
	public static void download(Context ctx, AbstractFile file) {
		if (BluetoothUtil.isRestricted(ctx)) {
			BluetoothUtil.showRestricted(ctx);
		} else {
			if (isDownloadManagerAvailable(ctx)) {
				new DownloadRestrictionTask(ctx, file).executeSafe();
			} else {
				Toaster.toast(ctx, R.string.error_occurred);
			}
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean isDownloadManagerAvailable(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				return list.size() > 0;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * URL-encodes with UTF-8, so spaces become '+' and backslashes %5C; if encoding throws, the
	 * input is returned unchanged.
	 */
	public static String encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
			// ignore
		}
		return path;
	}

	/**
	 * The intent data and handler key come from the first file only, so at least one file is
	 * required; every path, the first included, travels in the "additional_files" extra.
	 */
	public static void open(Context ctx, AbstractFile... file) {
		ActivitySelector.start(ctx, getIntent(ctx, file), getKey(ctx, file[0]), false);
	}

	/**
	 * Opens first, then adds each file whose key is audio, image or video to the playlist; other
	 * files are skipped.
	 */
	public static void openAndAddToPlaylist(Context ctx, AbstractFile... file) {
		open(ctx, file);
		for (AbstractFile f : file) {
			if (isForPlaylist(ctx, f)) {
				DatabasePlaylist.staticAdd(new WINPlaylistItem(f.getName(), f.getPath()));
			}
		}
	}

	private static boolean isForPlaylist(Context ctx, AbstractFile f) {
		String key = getKey(ctx, f);
		return key.equals("win_audio") || key.equals("win_image") || key.equals("win_video");
	}

	/**
	 * Skips the activity selector and hands all files to FileOpener on the server connection in
	 * ADD_PLAY mode.
	 */
	public static void openForceServer(Context ctx, AbstractFile... file) {
		new FileOpener(ctx, ServerUtil.getConnection(ctx), FileOpener.ADD_PLAY, file).executeSafe();
	}

	/**
	 * Same as open except for the true passed to ActivitySelector.start.
	 */
	public static void openWith(Context ctx, AbstractFile... file) {
		ActivitySelector.start(ctx, getIntent(ctx, file), getKey(ctx, file[0]), true);
	}

	private static Intent getIntent(Context ctx, AbstractFile... file) {
		String path = FileUrlFormatter.getFile(ctx, file[0]);
		String extension = path.substring(path.lastIndexOf('.') + 1, path.length());
		String mime = getMime(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(path), mime);
		int pos = 0;
		// Paths keep the argument order, matching the order the selector receives them.
		String[] arrayFiles = new String[file.length];
		for (AbstractFile f : file) {
			arrayFiles[pos] = f.getPath();
			pos++;
		}
		intent.putExtra("additional_files", arrayFiles);
		return intent;
	}

	private static String getKey(Context ctx, AbstractFile file) {
		String path = FileUrlFormatter.getFile(ctx, file);
		String extension = path.substring(path.lastIndexOf('.') + 1, path.length());
		String mime = getMime(extension);
		// Default key; the MIME type is tested for audio, video, then image, e.g. "video/mp4"
		// gives win_video, and a raw path ending in ".remote.zip" overrides all of these.
		String KEY = "win_file";
		if (mime != null) {
			if (mime.toLowerCase().contains("audio")) {
				KEY = "win_audio";
			} else if (mime.toLowerCase().contains("video")) {
				KEY = "win_video";
			} else if (mime.toLowerCase().contains("image")) {
				KEY = "win_image";
			}
		}
		if (file.getPath().toLowerCase().endsWith(".remote.zip")) {
			KEY = "win_remote";
		}
		return KEY;
	}

	public static String getMime(String extension) {
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		if (mime == null) {
			mime = "*/*";
		}
		return mime;
	}

	/**
	 * Any failure to start, such as no activity for the type, ends in an error toast.
	 */
	public static void openLocal(Context ctx, File f) {
		Intent i = FileUtil.openOnDeviceIntent(ctx, f);
		try {
			ctx.startActivity(i);
		} catch (Exception e) {
			Toaster.toast(ctx, R.string.error_occurred);
		}
	}

	public static Intent openOnDeviceIntent(Context ctx, File f) {
		return openOnDeviceIntent(ctx, f.getPath());
	}
	
	/**
	 * Builds a URL to the server's file/get endpoint and takes the type from the text after its
	 * last dot; URLEncoder leaves dots unchanged, so C:\a\song.mp3 becomes
	 * path=C%3A%5Ca%5Csong.mp3 with extension mp3. Unlike getMime, an unknown extension yields a
	 * null type here.
	 */
	public static Intent openOnDeviceIntent(Context ctx, String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
			// ignore 
		}
		String url = String.format("http://%s:%s/file/get?path=%s", ServerUtil.getAddress(ctx), ServerUtil.getPort(ctx), path);
		String extension = "";
		try {
			extension = url.substring( url.lastIndexOf( '.') +1, url.length() );
			extension = extension.toLowerCase();
		} catch( Exception e ) {
			// ignore
		}
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse(url), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		return i;
	}

	/**
	 * Clipboard state: NONE blocks paste, COPY keeps the source after pasting, CUT clears it.
	 */
	private static enum ACTION {

		NONE, COPY, CUT;
	}
}
