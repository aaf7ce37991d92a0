/*
 * Binds AbstractFile entries to list rows for the local browser. Each row shows the name and a
 * star when FavDBAdapter marks the file as a favorite. It gets a highlighted background when it is
 * the selected path or a checked item. It shows either a folder view, open when it matches the
 * selected path, or a type icon. The more button opens the file manager's context menu for that
 * row's file. Subclasses change the layout and icon source through getLayout and getIcon.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import at.lorvavik.homescreen.view.FolderView;
import com.lorvavik.util.view.StarView;

import java.net.URLEncoder;

public class LocalListAdapter extends ListAdapter {

	/**
	 * Opened on the same database name as LocalFilemanager, so toggles made there show up the next
	 * time rows are bound.
	 */
	private FavDBAdapter			dbAdapter;


	protected final static int[]	icons	= { R.drawable.ic_action_fm_image,
												R.drawable.ic_action_fm_audio,
												R.drawable.ic_action_fm_video };

	public LocalListAdapter(Context context,AbstractFilemanager fm){
		 super(context, fm);
		 this.dbAdapter = new FavDBAdapter(context, LocalFilemanager.dbName);
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final AbstractFile file = getItem(position);
		ViewHolder holder;
		// Views are recycled: a fresh row is inflated, and its children are looked up once and
		// cached in a ViewHolder tag. Reused rows read the holder back.
		if (v == null) {
			v = inflater.inflate(getLayout(), parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.star = (StarView) v.findViewById(R.id.star);
			holder.folder = (FolderView) v.findViewById(R.id.folder);
			holder.background = v.findViewById(R.id.background);
			holder.more = v.findViewById(R.id.more);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// A null item leaves a recycled row showing whatever it last displayed.
		if (file!=null) {
			v.setSelected(file.isSelected());
			
			if((SELECTED_PATH!=null && SELECTED_PATH.equals(file.getPath())) || mSelectedItemsIds.get(position)){
				holder.background.setBackgroundColor(BaseColor.getBackgroundColor(v.getContext(),64));
				holder.name.setSelected(true);
			}else{
				// Resetting to transparent is needed because a recycled row may still carry an
				// earlier highlight.
				holder.background.setBackgroundColor(0);
				holder.name.setSelected(false);
			}
			
			if(dbAdapter.isAvailable(file)){
				holder.star.setVisibility(View.VISIBLE);
				holder.star.setFilled(true);
			}else{
				// GONE rather than INVISIBLE, so non-favorite rows reserve no space for the star.
				holder.star.setVisibility(View.GONE);
			}
			
			holder.name.setText(file.getName());
			
			 FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.name);
			 
			 WifiServer server = ((WifiServer)ServerUtil.getCurrent(context));
			 
			 String iconUrl = String.format("http://%s:%s@%s:%d/file/icon?path=%s", server.getUser(), server.getPassword(), server.getAddress(),server.getTcp(),encode(file.getPath()));
			 
			 
			if (file.isFolder()) {
				holder.icon.setVisibility(View.GONE);
				holder.folder.setVisibility(View.VISIBLE);
				if(file.getPath().equals(getSELECTED_PATH())){
					holder.folder.setOpen(true);
				}else{
					holder.folder.setOpen(false);
				}
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.folder.setVisibility(View.GONE);
				holder.icon.setImageResource(getIcon(file));
			}
			// A new listener is set on every bind, so a recycled row's button opens the menu for
			// its current file and not the one it showed before.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFilemanager().showContextMenu(v, file);
				}
			});
			
			
		}
		return v;
	}
	protected int getDefaultFolderRes() {
		return R.drawable.ic_folder_default;
	}

	protected int getDefaultFileRes() {
		return R.drawable.ic_file_default;
	}
	
	/**
	 * Returns the path unchanged if encoding fails.
	 */
	private Object encode(String path) {
		try {
			path = URLEncoder.encode(path,"UTF-8");
		} catch (Exception e) {
		}
		return path;
	}

	@Override
	protected int getIcon(AbstractFile file) {
		return file.getIcon();
	}

	
	@Override
	protected int getLayout() {
		return R.layout.file_item;
	}

	@Override
	public String getSELECTED_PATH() {
		return SELECTED_PATH;
	}

	@Override
	public void setSelectedPath(String path) {
		SELECTED_PATH= path;
	}

	private class ViewHolder {
		public View 		background;
		public TextView 	name;
		public StarView 	star;
		public ImageView 	icon;
		public FolderView 	folder;
		public View 		more;
	}
}
