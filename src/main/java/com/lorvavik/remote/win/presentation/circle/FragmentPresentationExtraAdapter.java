/*
 * Supplies the pager with four pages, each a quarter of its width so all four fit at once. Each
 * FragmentPresentationExtraItem is created by position on first request and then reused from the
 * map.
 */
package com.lorvavik.remote.win.presentation.circle;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;

public class FragmentPresentationExtraAdapter extends FragmentStatePagerAdapter {
	private static final int count = 4;
	protected Context context;
	HashMap<Integer, FragmentPresentationExtraItem> map = new HashMap<Integer, FragmentPresentationExtraItem>();

	public FragmentPresentationExtraAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int pos) {
		if (map.get(pos) == null) {
			map.put(pos, FragmentPresentationExtraItem.getExtraItem(pos));
		}

		return map.get(pos);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public float getPageWidth(int position) {
		return 0.25f;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged rebuilds them all.
		return POSITION_NONE;
	}

}
