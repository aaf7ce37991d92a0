/*
 * Supplies four FragmentImageExtraItem pages to a pager, each a quarter of the pager's width, so
 * all four command circles are visible together. Pages are created once per position and reused
 * from a map.
 */
package com.lorvavik.remote.win.image.circle;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;

public class FragmentImageExtraAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Cache of page fragments by position; getItem creates one only on the first request for a
	 * position and returns the same instance afterwards.
	 */
	HashMap<Integer, FragmentImageExtraItem> map = new HashMap<Integer, FragmentImageExtraItem>();

	protected Context context;
	
	private static final int count = 4;

	public FragmentImageExtraAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int pos) {
		
		if (map.get(pos) == null) {
			map.put(pos, FragmentImageExtraItem.getExtraItem(pos));
		}
		
		return map.get(pos);
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public float getPageWidth(int position) {
		// 1 / 4 = 0.25, so each page takes a quarter of the pager width.
		return 1.0f / (float) count;
	}
	
	// Controllo per eliminare le view dal viewpager che sono dovute a cancellazioni delle pagine
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as gone on each notifyDataSetChanged, so the pager
		// removes and re-adds them all.
		return POSITION_NONE;
	}
}
