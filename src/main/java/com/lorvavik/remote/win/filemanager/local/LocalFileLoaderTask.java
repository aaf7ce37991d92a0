/*
 * Lists one directory off the main thread and hands the entries to every adapter given to the
 * constructor. doInBackground turns each child of the path into a LocalFile and keeps only folders
 * when justFolder is set. It sorts folders first and then by name ignoring case, and in full mode
 * puts a "[..]" entry for the parent at the top. onPostExecute adds the list to each adapter
 * unless onCancelled has run first.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.FMInterface;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFileLoaderTask extends MyAsyncTask<String, Void, List<AbstractFile>>{

	public static final String CMD 			= "file/browse?path=%s";
	

	public static final String CMD_NETWORK 	= "file/network?path=%s";
	

	private boolean				cancel 		= false;
	private boolean 			justFolder	= false;
	private boolean 			isNetwork   = false;
	private Context				context		= null;
	private ListAdapter[] 		adapters;
	private AbstractFilemanager	fm;

	
	
	public LocalFileLoaderTask(Context context, boolean isNetwork, boolean justFolder, ListAdapter ... adapters) {
		this.context		  = context;
		this.isNetwork 		  = isNetwork;
		this.justFolder		  = justFolder;
		this.fm 			  = FMInterface.getFilemanager(context);
		this.adapters 		  = adapters;
	}

	@Override
	protected void onCancelled() {
		cancel	= true;
		super.onCancelled();
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected List<AbstractFile> doInBackground(String... params) {
		List<AbstractFile> list = new ArrayList<AbstractFile>();
		
		File f= new File(params[0]);
		
		// listFiles returns null when the path is not a readable directory, so the list is then
		// empty apart from a possible parent entry.
		File[] listFiles = f.listFiles();
		
		if(listFiles!=null){
			
			for (File file : listFiles) {
				LocalFile myFile = new LocalFile(file);
				
				
				
				if (justFolder && file.isDirectory()) {
					list.add(myFile);
				}else if (!justFolder) {
					list.add(myFile);
				}
			}
		}
		// Sorting before the parent entry is inserted keeps "[..]" at index 0 whatever its name.
		Collections.sort(list, new LocalFileSortComparator());
		
		if(!justFolder){
			if(f!=null && f.getParentFile()!=null && f.getParentFile().exists()){
				list.add(0, new LocalFile(f.getParentFile(), "[..]"));
			}
		}

		return list;
	}
	@Override
	protected void onPostExecute(List<AbstractFile> result) {
		if(!cancel){
			for (ListAdapter adapter : adapters) {
				adapter.addAll(result);
			}
		}
	}
}
