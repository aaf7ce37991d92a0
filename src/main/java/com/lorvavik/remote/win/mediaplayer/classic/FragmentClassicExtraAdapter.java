/*
 * Pages the player's extra buttons, each page a quarter of the pager's width, so four show at
 * once. getCount re-reads the player's extra-button list on each call. Fragments are kept in map
 * by position and reused by getItem, and POSITION_NONE makes notifyDataSetChanged rebuild every
 * page.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;

import java.util.HashMap;

public class FragmentClassicExtraAdapter extends
FragmentStatePagerAdapter {
	
	HashMap<Integer, FragmentClassicExtraItem> map = new HashMap<Integer, FragmentClassicExtraItem>();
	protected Context context;
	private AbstractWINMediaPlayer mediaplayer;
	
	public FragmentClassicExtraAdapter(FragmentManager fm, AbstractWINMediaPlayer mediaplayer, Context context) {
		super(fm);
		this.context = context;
		this.mediaplayer = mediaplayer;
	}

	@Override
	public Fragment getItem(int pos) {					
		
		// One fragment is created per position, taking the player's shortcut as its key.
		if (map.get(pos) == null) {
			map.put(pos, FragmentClassicExtraItem.getInstance(pos, this.mediaplayer.getShortcut()));
		}
		
		return map.get(pos);
	}

	@Override
	public int getCount() {
		return mediaplayer.getExtraButtons(context).size();
	}

	@Override
	public float getPageWidth(int position) {
		return(0.25f);
	}

	@Override
	public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
	
}
