/*
 * Opens the input screen. The "input" extra of the starting intent decides whether mouse mode is
 * on, the FragmentMain built by getFragment receives that choice, and the action bar is tinted and
 * given the input title and icon.
 */
package com.lorvavik.remote.win.input;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.winput.fragment.FragmentMain;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class InputActivity extends AbstractWINFragmentActivity
{
	private boolean mouse = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// Read the requested input mode before super.onCreate adds the fragment
		if (savedInstanceState == null)
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					// A missing extra defaults to "mouse", and any other value turns mouse mode
					// off. When the activity is restored, the field keeps its default of true.
					this.mouse = extras.getString("input","mouse").equals("mouse");
				}
			}
		}
		
		super.onCreate(savedInstanceState);
		onPromoLayoutChanged(0);
		
		BaseColor.tintActionBar(this, getActionBar());
		
		getActionBar().setTitle(R.string.input);
		getActionBar().setIcon(R.drawable.home_tile_mouse_small);
	}
	
	@Override
	public int getMenuResource()
	{	
		return R.menu.input_main;
	}

	@Override
	public int getLayoutResource()
	{
		return 0;
	}

	@Override
	public Fragment getFragment()
	{
		return new FragmentMain(this.mouse);
	}
	
	@Override
	protected boolean hasInputDrawer()
	{
		return false;
	}

}
