/*
 * Hosts the market's list and detail fragments in this fragment's child fragment manager and
 * switches between them through the back stack. It uses the inherited mode flag and fragments
 * array. The list is always the bottom back stack entry, and the detail is pushed over it.
 */
package com.lorvavik.remote.win.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvavik.medialib.fragment.AbstractMediaContainerFragment;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.detail.RemoteDetailListingFragment;

public class RemoteContainerFragment extends AbstractMediaContainerFragment<Remote> {
	
	@Override
	protected Fragment getListFragment() {
		return new RemoteFragmentListing();
	}
	
	@Override
	protected Fragment getDetailFragment(int pos) {
		return RemoteDetailListingFragment.newInstance(pos);
	}
	
	@Override
	public String getPrefix() {
		return "win.remote.market";
	}
	
	@Override
	protected void switchFragment(int detailPos) {
		if(getActivity() != null) {
			FragmentManager fm = getChildFragmentManager();
			if(getActivity() instanceof FragmentManager.OnBackStackChangedListener) {
				// Removing before adding keeps the activity registered once, even when this runs
				// repeatedly.
				fm.removeOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) getActivity());
				fm.addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) getActivity());
			}
			
			Fragment fl = fm.findFragmentByTag("fragment2_0");
			if(fl == null) {
				fl = getListFragment();
			}
			Fragment fd = fm.findFragmentByTag("fragment2_1");
			if(fd == null) {
				fd = getDetailFragment(detailPos);
			}
			if(fragments == null) {
				fragments = new Fragment[2];
			}
			fragments[0] = fl;
			fragments[1] = fd;
			
			if(fm.getBackStackEntryCount() == 0) {
				fm.beginTransaction().replace(R.id.main, fl, "fragment2_0").addToBackStack("fragment2_0").commit();
				// Running the transaction now makes the back stack count checked below already
				// include the list entry.
				fm.executePendingTransactions();
			}
			// The detail is pushed only in mode 1 and only while the list is the sole entry, so
			// repeated calls never stack a second detail.
			if(mode == 1 && fm.getBackStackEntryCount() == 1) {
				fm.beginTransaction().replace(R.id.main, fd, "fragment2_1").addToBackStack("fragment2_1").commit();
			}
			fm.executePendingTransactions();
		}
	}
}
