/*
 * Downloads a zip archive from a URL supplied by a subclass into the folder that FileUtil resolves
 * for a HomeItem, then unpacks it beside the archive, all inside doInBackground. Subclasses
 * implement getUrl and getHomeItem, and each is read once at the start of a run. Progress uses one
 * scale: 0 to 1 while downloading and 1 to 2 while extracting. The result is 2 on success and null
 * on any failure.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.util.Log;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class InstallTask extends MyAsyncTask<Void, Float, Float>{

	private Context context;
	private String url;
	private HomeItem hi;
	
	public InstallTask(Context context) {
		super();
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	protected Float doInBackground(Void... params) {
		// Both values are fetched on the background thread and kept in fields for the rest of the
		// run.
		this.url = getUrl();
		this.hi = getHomeItem();
		try {
			String fileURL = url;
			URL urlObj = new URL(fileURL);
			URLConnection urlconn = urlObj.openConnection(); 
			// getContentLength returns -1 when the length is unknown, and the size > 0 check below
			// then suppresses download progress.
			int size = urlconn.getContentLength();
			int count=0;
			
			publishProgress(0f);
			InputStream is = urlconn.getInputStream();

			// write the inputStream to a FileOutputStream
			File home = FileUtil.getHomeScreenPath(context, hi);
			File f = new File(home, "tmp.zip");
			if(!home.exists())
				home.mkdirs();
			OutputStream os;
			try {
				os = new FileOutputStream(f);
			} catch (IOException e) {
				// The network stream is closed here before rethrowing, because the finally block
				// below does not cover this point yet.
				is.close();
				throw e;
			}
			
			byte[] buffer = new byte[1024];
			int bytesRead;
			
	        BufferedInputStream in = new BufferedInputStream(is, 1024);
	        BufferedOutputStream out = new BufferedOutputStream(os, 1024);
	        try {
				while ((bytesRead = in.read(buffer, 0, 1024)) != -1) {
					out.write(buffer, 0, bytesRead);
					count+=bytesRead;
					// Example: 512 of 2048 bytes gives 0.25. A value of exactly 1 is not
					// published, and the extraction phase reports only values above 1.
					float progress = (float)count/(float)size;
					if(size > 0 && progress!=1)
					publishProgress(progress);
				}
				out.flush();
			} catch (Exception ex) {
				throw ex;
			}finally{
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// A failed extraction turns into the same null result as a failed download.
			if(!unzip(f))
				return null;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// 2 on success, null on failure
		return 2f;
	}

	/**
	 * Makes two passes. The first only counts entries, so the second can publish 1 +
	 * current/count; for example, the 3rd of 4 entries publishes 1.75. Directory entries get no
	 * folder of their own, because file entries create their parents with mkdirs. An empty archive
	 * publishes nothing and returns true, and any exception returns false.
	 */
	public boolean unzip(File file) {
		try {
			FileInputStream fin = new FileInputStream(file);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;

			int count = 0;
			try {
				while ((ze = zin.getNextEntry()) != null) {
					count++;
				}
			} catch (Exception e) {
				zin.close();
				throw e;
			}
			try {
				zin.close();
			} catch (Exception e) {
				return false;
			}
			
			fin = new FileInputStream(file);
			zin = new ZipInputStream(fin);
			try {
			int current =0;
			while ((ze = zin.getNextEntry()) != null) {
				current++;
				Log.v("Decompress", "Unzipping " + ze.getName());
				if(!ze.isDirectory()) {
					// Entry names may contain subfolders, and they resolve relative to the
					// archive's own folder.
					File outFile = new File(file.getParent(), ze.getName());
					// skip entries whose path leads outside the target folder
					if(outFile.getCanonicalPath().startsWith(new File(file.getParent()).getCanonicalPath() + File.separator)) {
						outFile.getParentFile().mkdirs();
						FileOutputStream fout = new FileOutputStream(outFile);
						
						// Reading stops at the end of the current entry, because ZipInputStream
						// returns -1 there.
						BufferedInputStream in = new BufferedInputStream(zin, 1024);
						byte[] buffer = new byte[1024];
						int bytesRead;
						try {
							while ((bytesRead = in.read(buffer, 0, 1024)) != -1) {
								fout.write(buffer, 0, bytesRead);
							}
						}
						catch(Exception e) {
							// A partly written file is deleted before the error reaches the outer
							// catch, which returns false.
							fout.close();
							outFile.delete();
							throw e;
						}
						fout.close();
						zin.closeEntry();
					}
				}
				publishProgress(1+(float)(current)/count);

			}
			} finally {
				zin.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	
	protected abstract HomeItem getHomeItem();
	protected abstract String getUrl();

	
}
