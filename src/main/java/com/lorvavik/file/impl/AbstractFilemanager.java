package com.lorvavik.file.impl;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupMenu;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.server.connection.AbstractConnection;

import java.util.List;

/**
 * Controller of one file manager: what a listing shows, what a tap or a menu item does with the
 * chosen files, and the adapters of the listing, the grid and the parent pane.
 */
public abstract class AbstractFilemanager {

	private Context context;

	protected ListAdapter adapterList, adapterGrid, adapterParent;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Back to the start folder.
	 */
	public abstract void reset();

	public abstract void refresh(String path);

	public abstract void refresh();

	public abstract boolean contextMenuClick(Context context, int id, AbstractFile... files);

	public abstract void showContextMenu(View view, AbstractFile file);

	/**
	 * Pops up menuRes at the view; the chosen item goes to contextMenuClick for this file.
	 */
	public void showContextMenu(final View view, int menuRes, final AbstractFile file) {
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		popup.inflate(menuRes);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return contextMenuClick(view.getContext(), item.getItemId(), file);
			}
		});
		popup.show();
	}

	public abstract void click(Context context, AbstractFile... files);

	public abstract AbstractConnection getConnection();

	public abstract ListAdapter getListingAdapter();

	public abstract ListAdapter getGridAdapter();

	public abstract ListAdapter getParentAdapter();

	public abstract AbsListView.MultiChoiceModeListener getMultiChoiceSelector(Context context, ListAdapter adapter);

	protected void toggleToFavorites(Context context, AbstractFile... files) {
		FavDBAdapter db = new FavDBAdapter(context);
		for (AbstractFile file : files)
			db.toggle(file);
		for (ListAdapter adapter : new ListAdapter[] { adapterList, adapterGrid, adapterParent })
			if (adapter != null)
				adapter.notifyDataSetChanged();
	}

	protected List<AbstractFile> getFavorites(Context context) {
		return new FavDBAdapter(context).getFavorites();
	}

	/**
	 * Shows the favourites in the listing and the grid in place of the current folder.
	 */
	public void showFavorites(Context context) {
		List<AbstractFile> favorites = getFavorites(context);
		getListingAdapter().addAll(favorites);
		getGridAdapter().addAll(favorites);
	}
}
