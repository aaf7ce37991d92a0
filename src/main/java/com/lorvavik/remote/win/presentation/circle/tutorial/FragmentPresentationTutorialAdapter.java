package com.lorvavik.remote.win.presentation.circle.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvavik.remote.win.mediaplayer.circle.tutorial.FragmentPlayerRemoteTutorialAdapter;

import java.util.List;

/**
 * The step descriptions of the presentation tutorial, one page each: the player tutorial's adapter.
 */
public class FragmentPresentationTutorialAdapter extends FragmentPlayerRemoteTutorialAdapter {

	public FragmentPresentationTutorialAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm, context, fragments);
	}
}
