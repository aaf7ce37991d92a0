/*
 * An edit action mode in which any action item shows the selected files' names in a toast, one per
 * line, then closes the mode. For each selected file it sends a browse request on a background
 * task. Each request's stream is opened and closed without being read, and failures are ignored.
 */
package at.lorvavik.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;

public class EditActionMode extends AbstractEditActionMode {

	public EditActionMode(Context ctx, Adapter adapter) {
		super(ctx, adapter);
	}

	public class FileOpener extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			for(File f : params) {
				if(f != null) {
					InputStream is = null;
					try {
						is = Connection.getInputStream(String.format(Filemanager.BROWSE,  Filemanager.encode(f.getPath())));
					} catch(Exception e) {
					} finally {
						if(is != null)
							try {
								is.close();
							} catch (Exception e) {}
					}
				}
			}
			return null;
		}
		
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {
		StringBuffer sb = new StringBuffer();
		File[] array = new File[adapter.getSelectedFiles().size()];
		int i=0;
		for(File f : adapter.getSelectedFiles()) {
			sb.append(f.getName() + "\n");
			array[i++] = f;
		}
		Toast.makeText(ctx, sb.toString(), Toast.LENGTH_SHORT).show();
		FileOpener fileTask = new FileOpener();
		// From API 11 the task runs on the thread pool, so it does not wait behind other tasks on
		// the default serial executor.
		if(Build.VERSION.SDK_INT >= 11)
			fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array);
		else
			fileTask.execute(array);
		mode.finish();
		return true;
	}

}
