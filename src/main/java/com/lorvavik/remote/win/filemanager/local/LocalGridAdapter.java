/*
 * Renders the same entries as LocalListAdapter in the grid layout, using each file's large icon
 * instead of the normal one. Binding, selection highlighting and favorite stars come from the
 * parent class.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;

public class LocalGridAdapter extends LocalListAdapter {

	public LocalGridAdapter(Context context, AbstractFilemanager fm) {
		super(context, fm);
	}

	@Override
	protected int getLayout() {
		return R.layout.file_item_grid;
	}
	
	@Override
	protected int getIcon(AbstractFile file) {
		return file.getIconBig();
	}
	
	@Override
	protected int getDefaultFolderRes() {
		return R.drawable.ic_folder_default;
	}

	@Override
	protected int getDefaultFileRes() {
		return R.drawable.ic_file_default;
	}
	
}
