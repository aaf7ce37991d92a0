package com.lorvavik.remote.theme;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.AbsListView;

/**
 * Multi-choice mode of a playlist list. Subclasses give the menu and its actions.
 */
public abstract class PlaylistMultiChoiceSelector implements AbsListView.MultiChoiceModeListener {

	protected Context context;
	protected PlaylistAdapter adapter;
	/** Header rows before the first item. */
	protected int headerCount;
	/** The action mode's menu. */
	protected Menu m;

	public PlaylistMultiChoiceSelector(Context context, PlaylistAdapter adapter, int headerCount) {
		this.context = context;
		this.adapter = adapter;
		this.headerCount = headerCount;
	}

	public Context getContext() {
		return context;
	}

	public PlaylistAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		adapter.removeSelection();
		m = null;
	}
}
