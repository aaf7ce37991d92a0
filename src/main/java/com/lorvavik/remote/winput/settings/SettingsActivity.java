/*
 * Hosts the settings fragments and switches between them by key. setDetail maps a category key to
 * its fragment, falls back to the main menu, and tags the fragment with the key so that
 * onBackPressed can find the main menu by MAIN. When the layout has a detail container, details
 * fill it beside the menu; otherwise they replace the menu in the single container.
 */
package com.lorvavik.remote.winput.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.AbstractFragmentActivity;
import com.lorvavik.server.util.ServerUtil;

public class SettingsActivity extends AbstractFragmentActivity
{
	protected static final String MAIN          = "main";

	public void setDetail(String key)
	{
		Fragment newFragment = new FragmentSettingsMain();

		if (key.equals(FragmentSettingsMain.SERVER_MAIN))
		{
			newFragment = new FragmentSettingsServer();
		}
		else if (key.equals(FragmentSettingsMain.LAYOUT_MAIN))
		{
			newFragment = new FragmentSettingsLayout();
		}
		else if (key.equals(FragmentSettingsMain.ADVANCED_MAIN))
		{
			newFragment = new FragmentSettingsAdvanced();
		}
		else if (key.equals(FragmentSettingsMain.MOUSE_MAIN))
		{
			newFragment = new FragmentSettingsMouse();
		}
		else if (key.equals(FragmentSettingsMain.KEYBOARD_MAIN))
		{
			newFragment = new FragmentSettingsKeyboard();
		}

		int layout = R.id.container;

		// two-pane layout: details go into the detail container
		View v = findViewById(R.id.container_detail);
		if (v!=null && !key.equals(MAIN))  
		{
			layout = R.id.container_detail;
		}
		
		getFragmentManager().beginTransaction().replace(layout, newFragment, key).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.settings);
		
		// Enable the progress bar in the title
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarVisibility(true);

		setContentView(R.layout.settings_activity);

		// After recreation the fragment manager restores the fragments, so the main menu is not
		// added again.
		if (savedInstanceState == null)
		{
			setDetail(MAIN);
		}
		
	}

	@Override
	public void onBackPressed()
	{
		ServerUtil.notifyDataSetChanged();

		// In a single pane the main menu was replaced, so back returns to it. Only when the menu
		// is showing does back leave the activity.
		Fragment f = getFragmentManager().findFragmentByTag(MAIN);
		if (f == null)
			setDetail(MAIN);
		else
			super.onBackPressed();
	}
}
