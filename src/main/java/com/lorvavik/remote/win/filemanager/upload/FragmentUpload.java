/*
 * Hosts the pending and finished upload lists. If the layout has a ViewPager, they appear as two
 * swipeable pages with a page indicator. Otherwise each is placed into its own container through
 * the child fragment manager. The view getters collect the lists from both child fragments so the
 * host can treat them as this fragment's main views.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentUpload extends Fragment implements IFragmentView {
	/**
	 * Kept across onCreateView calls so a recreated view reuses the same two child fragments
	 * instead of building new ones.
	 */
	private Fragment[] fragments = new Fragment[2];
	private PageIndicator pi = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_upload_main, container, false);

		ViewPager vp = (ViewPager) main.findViewById(R.id.viewpager);

		if (fragments[0] == null) {
			fragments[0] = new FragmentUploadPending();
		}
		if (fragments[1] == null) {
			fragments[1] = new FragmentUploadFinished();
		}

		if (vp != null) {
			// The indicator is expected in every layout that has the pager; a missing indicator
			// would throw here.
			pi = (PageIndicator) main.findViewById(R.id.page_indicator);
			pi.setViewPager(vp);

			FragmentUploadAdapter adapter = new FragmentUploadAdapter(getChildFragmentManager(),
					getActivity(), fragments);
			vp.setAdapter(adapter);
		} else {
			FragmentManager fm = getChildFragmentManager();
			// Each fragment is detached, put into its container and attached again, in a separate
			// transaction added to the back stack.
			fm.beginTransaction().detach(fragments[0])
					.replace(R.id.content_pending, fragments[0]).attach(fragments[0])
					.addToBackStack(null).commit();
			fm.beginTransaction().detach(fragments[1])
					.replace(R.id.content_finished, fragments[1]).attach(fragments[1])
					.addToBackStack(null).commit();
		}

		return main;
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		List<View> list = new ArrayList<View>();
		// Null slots and children that do not implement IFragmentView are skipped. An empty result
		// is returned as a zero-length array, never null.
		for (Fragment f : fragments) {
			if (f != null) {
				if (f instanceof IFragmentView) {
					IFragmentView fp = (IFragmentView) f;
					View[] views = fp.getMainViews(useMargins);
					if (views != null) {
						for (View v : views) {
							list.add(v);
						}
					}
				}
			}
		}
		return list.toArray(new View[0]);
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		// The indicator is reported only when margins are requested and the paged layout was used.
		return (pi != null && useMargins) ? new View[] { pi } : null;
	}

	public class FragmentUploadAdapter extends FragmentStatePagerAdapter {
		private Fragment[] fragments = null;
		private Context context = null;

		public FragmentUploadAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
			super(fm);
			this.fragments = fragments;
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments[pos];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged runs, so it rebuilds its pages.
			return POSITION_NONE;
		}
	}
}
