package com.lorvavik.remote.win.image.circle.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvavik.remote.win.mediaplayer.circle.tutorial.FragmentPlayerRemoteTutorialAdapter;

import java.util.List;

/**
 * The step descriptions of the image tutorial, one page each: the player tutorial's adapter.
 */
public class FragmentImageTutorialAdapter extends FragmentPlayerRemoteTutorialAdapter {

	public FragmentImageTutorialAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm, context, fragments);
	}
}
