package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.remote.win.filemanager.util.UploadUtil;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Uploads the pending files of the current server one after another (POST file/set, one
 * multipart part per file). Progress goes out through UploadUtil's broadcasts; a finished file is
 * marked uploaded under the name and path the PC reports. A failed upload ends the run and leaves
 * its file pending for the next run.
 */
public class UploadTask extends MyAsyncTask<Void, Object, Void> {

	private static final String CMD = "file/set";
	private static final String BOUNDARY = "*****";
	private static final int CHUNK = 32 * 1024;

	private Context context;
	private UploadFilesDBAdapter ulDb;
	private boolean cancel = false;

	public UploadTask(Activity activity) {
		this.context = activity;
		this.ulDb = new UploadFilesDBAdapter(activity);
	}

	public boolean isRunning() {
		return !cancel;
	}

	@Override
	protected void onCancelled() {
		cancel = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<FileUpload> pending = ulDb.getPending(context);
		while (!cancel && pending.size() > 0) {
			if (!put(pending.get(0)))
				break;
			pending = ulDb.getPending(context);
		}
		return null;
	}

	/**
	 * Returns true when the PC answered with a FileUploadResult without error.
	 */
	private boolean put(FileUpload fu) {
		File file = fu.getFile();
		HttpURLConnection conn = null;
		try {
			WifiServer server = (WifiServer) ServerUtil.getCurrent(context);
			byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: post-data; name=\"file\";filename=\"" + file.getName()
					+ "\"\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			long length = file.length();

			conn = new WifiConnection(context, server).open(CMD, WifiConnection.READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(head.length + length + tail.length);

			OutputStream os = conn.getOutputStream();
			os.write(head);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[CHUNK];
				long sent = 0;
				int n, chunks = 0;
				while (!cancel && (n = in.read(buffer)) > 0) {
					os.write(buffer, 0, n);
					sent += n;
					// Every 10 chunks (320 KiB); completion is reported once the PC has answered.
					if (++chunks % 10 == 0)
						publishProgress(fu, (float) sent / length);
				}
			} finally {
				in.close();
			}
			if (cancel)
				return false;
			os.write(tail);
			os.close();

			UploadFileHandler handler = new UploadFileHandler();
			InputStream is = conn.getInputStream();
			try {
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
			} finally {
				is.close();
			}
			if (handler.isError())
				return false;
			ulDb.uploadedFile(fu);
			if (!handler.name.equals("") && !handler.path.equals(""))
				ulDb.update(fu, new SimpleFile(handler.name, handler.path, false));
			publishProgress(fu, 1.0f);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		FileUpload fu = (FileUpload) values[0];
		float progress = (Float) values[1];
		UploadUtil.progress(context, fu.getName(), String.format("%.0f%%", progress * 100), progress);
	}

	@Override
	protected void onPostExecute(Void result) {
		cancel = true;
		UploadUtil.endProgress(context);
	}
}
