/*
 * Action mode for choosing local files, offering one menu entry that uploads the selection.
 * onActionItemClicked copies the adapter's selected files into an array, hands it to
 * FilemanagerUtil.upload and then finishes the mode. Since only one item is added, any action
 * click triggers the upload.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.content.Context;

import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;
import at.lorvavik.widget.system.filemanager.download.DownloadFilesDBAdapter;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class LocalEditActionMode extends AbstractEditActionMode
{
	public LocalEditActionMode(Context ctx, Adapter adapter)
	{
		super(ctx, adapter);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		menu.add(ctx.getText(R.string.fm_upload)).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
	
		return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{	
		// The array is sized from one getSelectedFiles call and filled from a second, so the
		// selection must not change in between.
		File[] array = new File[adapter.getSelectedFiles().size()];

		int i = 0;
		for (File f : adapter.getSelectedFiles())
		{
			array[i++] = f;
		}

		DownloadFilesDBAdapter dldb = new DownloadFilesDBAdapter(ctx);
		FilemanagerUtil.upload(ctx, array);
		
		// Finishing the mode ends the selection once the upload has been handed off.
		mode.finish();
		return true;
	}
}
