/*
 * Switches a container between a media listing and the detail of one item. A click broadcast from
 * the listing carries the position; the receiver stores it, sets mode 1 and calls the subclass's
 * switchFragment, which places the fragments in the child manager. Mode and position go into the
 * saved instance state and are read back in onCreateView, so that onActivityCreated rebuilds the
 * same screen. Back pops the child back stack while it holds more than one entry, and once one
 * entry is left the mode returns to 0.
 */
package com.lorvavik.medialib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;

/**
 * Holds the listing (mode 0) and, after an item click ("media.click." plus getPrefix(), extra
 * "pos"), the detail of that item (mode 1) in its child back stack.
 */
public abstract class AbstractMediaContainerFragment<MEDIA extends AbstractMedia> extends Fragment
		implements FragmentManager.OnBackStackChangedListener {

	protected Fragment[] fragments;
	protected int mode = 0;
	private int detailPos = 0;

	protected abstract Fragment getListFragment();

	protected abstract Fragment getDetailFragment(int pos);

	public abstract String getPrefix();

	protected abstract void switchFragment(int detailPos);

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives position 0, the first item.
			detailPos = intent.getIntExtra("pos", 0);
			mode = 1;
			switchFragment(detailPos);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The action includes the prefix, so each container hears only the clicks of its own media
		// type, for as long as it is attached.
		activity.registerReceiver(receiver, new IntentFilter("media.click." + getPrefix()));
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode");
			detailPos = savedInstanceState.getInt("pos");
		}
		return inflater.inflate(R.layout.medialib_container, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().addOnBackStackChangedListener(this);
		// This runs on every creation, after a restore too, so the saved detail position is shown
		// again.
		switchFragment(detailPos);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mode", mode);
		outState.putInt("pos", detailPos);
	}

	/**
	 * Back from the detail goes to the listing; returns false when there is nothing to go back to.
	 */
	public boolean onBackPressed() {
		FragmentManager fm = getChildFragmentManager();
		// The bottom entry is taken to be the listing, so only the entries above it are popped.
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public void onBackStackChanged() {
		if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
			mode = 0;
		}
	}
}
