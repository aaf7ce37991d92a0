/*
 * Adds a file-manager action mode with three actions on the selected files: open them on the
 * server, queue them in the media player database, or download them. A tapped item is matched to
 * its action by comparing its title with the same localized strings used to build the menu.
 * Opening sends one browse request per file from a background FileOpener task, and every action
 * ends the action mode afterwards.
 */
package at.lorvavik.widget.system.filemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.remote.R;
import at.lorvavik.widget.system.filemanager.download.DownloadFilesDBAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;

public class EditActionMode extends AbstractEditActionMode{

	public EditActionMode(Context ctx, Adapter adapter) {
		super(ctx, adapter);
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The order and titles added here must match the strings compared in onActionItemClicked,
		// since items are matched by title rather than by id.
		menu.add(ctx.getText(R.string.fm_open)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(ctx.getText(R.string.fm_add_to_playlist)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(ctx.getText(lorvavik.remote.win.lite.R.string.fm_download)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Any item that is neither "open" nor "add to playlist" falls through to the download
		// branch.
		if(item.getTitle().equals(ctx.getString(R.string.fm_open))){
			final StringBuffer message =new StringBuffer();
			File[] sa = new File[adapter.getSelectedFiles().size()];
			int i=0;
			for(File content : adapter.getSelectedFiles()){
				sa[i++]=content;
				// Only files whose icon resource is the video or music drawable are also queued in
				// the media player; other files are only opened.
				if(content.getImageResource()==R.drawable.file_video||content.getImageResource()==lorvavik.remote.win.lite.R.drawable.file_music) AbstractMediaPlayerDB.add(content);	
			}
			Toast.makeText(ctx, String.format(ctx.getString(lorvavik.remote.win.lite.R.string.fm_open_files), String.valueOf(i)) , Toast.LENGTH_SHORT).show();
			FileOpener fileTask = new FileOpener();
			// From API 11 on, the thread pool executor lets this task run alongside other
			// AsyncTasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= 11) fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sa);
			else fileTask.execute(sa);
		}else if(item.getTitle().equals(ctx.getString(R.string.fm_add_to_playlist))) {
			File[] sa = new File[adapter.getSelectedFiles().size()];
			// Unlike the open branch, every selected file is queued here whatever its type.
			for(File content : adapter.getSelectedFiles()) AbstractMediaPlayerDB.add(content);
		} else {
			File[] sa = new File[adapter.getSelectedFiles().size()];
			int i=0;
			for(File content : adapter.getSelectedFiles()){
				sa[i++]=content;
			}
			DownloadFilesDBAdapter downloadFilesDB = new DownloadFilesDBAdapter(ctx);
			FilemanagerUtil.download(ctx, sa);
		}
		mode.finish();
		return true;
	}
	
	public class FileOpener extends AsyncTask<File, Void, Void>{
		@Override
		protected Void doInBackground(File... params) {
			// Null entries are skipped, and a failure for one file is swallowed so the remaining
			// files are still requested.
			for(File f : params){
				if(f!=null){
					InputStream connectionInputStream = null;
					try{
						// requesting the browse URL makes the server open the file
						connectionInputStream = Connection.getInputStream(String.format(Filemanager.BROWSE, Filemanager.encode(f.getPath())));
						if(connectionInputStream!=null){
							// Only the side effect of the request matters, so the stream is closed
							// without being read.
							try{connectionInputStream.close();}catch(Exception e){}
						}
					}catch (Exception e) {}
				}
			}
			return null;
		}
	}
}
