/*
 * Adapts a list of comments for a ListView and leaves each row's view to CommentUtil.
 */
package com.lorvavik.remote.win.market.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvavik.remote.win.market.data.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a remote as a plain list (tablet detail).
 */
public class CommentListAdapter extends BaseAdapter {

	private List<Comment> list = new ArrayList<Comment>();
	private LayoutInflater inflater;

	public CommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The old comments are dropped before the new ones go in, so this replaces the list rather
	 * than appending to it; the view is then told to redraw.
	 */
	public void addAll(List<Comment> result) {
		list.clear();
		list.addAll(result);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return CommentUtil.getView(getItem(position), convertView, parent, inflater);
	}
}
