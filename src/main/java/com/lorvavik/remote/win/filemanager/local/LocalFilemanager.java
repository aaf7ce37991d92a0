/*
 * Drives the local file browser: it holds the current directory, runs a LocalFileLoaderTask that
 * fills both the list and grid adapters, and routes clicks and menu actions. Opening a single
 * folder reloads the listing there, while other selections are handed to UploadUtil for upload.
 * Favorites live in a FavDBAdapter database under dbName, which LocalListAdapter also reads, and
 * toggling them redraws the adapters so the stars update. Adapters are built lazily, and the first
 * request for one starts a load of the current path.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.LocalFileUtil;
import com.lorvavik.remote.win.filemanager.util.UploadUtil;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;

import java.io.File;
import java.util.List;

public class LocalFilemanager extends AbstractFilemanager {
	
	public final static String 		dbName	= "local_filemanager_favs";

	private String					currentPath = "";

	private LocalFileLoaderTask		loaderTask;

	public LocalFilemanager(Context context) {
		setContext(context);
	}
	
	public LocalFilemanager(Context context, String path) {
		setContext(context);
		this.currentPath = path;
	}

	@Override
	public void reset() {
		refresh(null);
	}
	

	@Override
	public void refresh(String path) {
		// On the first call, getListingAdapter builds both adapters and runs a nested refresh of
		// currentPath. This outer call then cancels that load and starts its own.
		ListAdapter adapter = getListingAdapter();
		adapter.clear();
		getGridAdapter().clear();
		
		// A null or empty path falls back to the external storage root, which is how reset works.
		if(path==null || path.isEmpty()){
			path = new File(Environment.getExternalStorageDirectory(),"").getAbsolutePath();
		}
		currentPath = path;
		// The old load is cancelled so that, through its onCancelled flag, its late result is not
		// added to the freshly cleared adapters.
		if(loaderTask!=null){
			loaderTask.cancel(false);
		}
		loaderTask = new LocalFileLoaderTask(getContext(), false, false,getListingAdapter(),getGridAdapter());
		loaderTask.execute(path);
	}
	@Override
	public void refresh() {
		refresh(currentPath);
	}
	
	@Override
	public boolean contextMenuClick(Context context, int id, AbstractFile ... file) {
		
		// Only file[0] picks the branch, so its type decides which actions apply. Upload then
		// converts every selected item.
		if(file[0].isFolder()){
			if (id == R.id.action_open) {
				click(context,file[0]);
				return true;
			}
		}else{
			if (id == R.id.action_open) {
				LocalFileUtil.open(context, new File(file[0].getPath()));
				return true;
			}
			if (id == R.id.action_upload) {
				File[] files = new File[file.length];
				int i=0;
				for (AbstractFile file2 : file) {
					files[i++] = ((LocalFile)file2).getFile();
				}
				UploadUtil.upload(context, true, files);
				return true;
			}
		}
		// Favorites apply to folders and files alike. Unknown ids also return true.
		if (id == R.id.action_favorites) {
			toggleToFavorites(context,file);
		}
		return true;
	}

	@Override
	public void showContextMenu(View v, AbstractFile file) {
		showContextMenu(v, R.menu.file_parent, file);
	}
	


	@Override
	public void click(Context context, AbstractFile... file) {
		
		// Any other selection, including several folders, is uploaded. Items that are not
		// LocalFile are rebuilt from their path.
		if(file.length ==1 && file[0].isFolder()){
			refresh(file[0].getPath());
			getListingAdapter().filter("");
			getGridAdapter().filter("");
		}else{
			File[] files = new File[file.length];
			int i=0;
			for (AbstractFile file2 : file) {
				
				if(file2 instanceof LocalFile){
					files[i++] = ((LocalFile)file2).getFile();	
				}else{
					files[i++] = new File(file2.getPath());
				}
			}
			UploadUtil.upload(context, true, files);
		}
	}
	

	@Override
	public AbstractConnection getConnection() {
		return ServerUtil.getConnection(getContext());
	}
	
	@Override
	public ListAdapter getListingAdapter() {
		if(adapterList==null){
			adapterList = new LocalListAdapter(getContext(),this);
			if(adapterGrid==null){
				adapterGrid = new LocalGridAdapter(getContext(),this);
			}
			refresh();
		}
		return adapterList;
	}

	@Override
	public ListAdapter getGridAdapter() {
		if(adapterGrid==null){
			adapterGrid = new LocalGridAdapter(getContext(),this);
			if(adapterList==null){
				adapterList = new LocalListAdapter(getContext(),this);
			}
			refresh();
		}
		return adapterGrid;
	}
	
	@Override
	public ListAdapter getParentAdapter() {
		if(adapterParent==null){
			adapterParent = new LocalListAdapter(getContext(),this);
			refresh();
		}
		return adapterParent;
	}
	

	@Override
	public AbsListView.MultiChoiceModeListener getMultiChoiceSelector(Context context,
			ListAdapter adapter) {
		return new LocalMultiSelector(context, adapter);
	}

	@Override
	protected void toggleToFavorites(Context context, AbstractFile... files) {
		FavDBAdapter dbAdapter= new FavDBAdapter(context, dbName);
		for (AbstractFile file : files) {
			dbAdapter.toggle(file);
		}
		getListingAdapter().notifyDataSetChanged();
		getGridAdapter().notifyDataSetChanged();
		// The parent adapter is notified only if it exists, since getParentAdapter would otherwise
		// create it and start a reload.
		if(adapterParent!=null){
			getParentAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected List<AbstractFile> getFavorites(Context context) {
		FavDBAdapter dbAdapter= new FavDBAdapter(context, dbName);
		return dbAdapter.getFavorites();
	}
}
