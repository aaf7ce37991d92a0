/*
 * Subclasses build or rebind one listing row in createView, reusing convertView when it is given.
 * They share one LayoutInflater, which is created lazily from the first context passed in.
 */
package com.lorvavik.medialib.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.medialib.data.AbstractMedia;

/**
 * Builds or rebinds the view of one item of a listing.
 */
public abstract class AbstractMediaViewCreator<MEDIA extends AbstractMedia> {

	private LayoutInflater inflater;

	public abstract View createView(View convertView, ViewGroup parent, MEDIA item, int pos);

	protected LayoutInflater getLayoutInflater(Context context) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
}
