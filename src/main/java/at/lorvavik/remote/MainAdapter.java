/*
 * Supplies the pager with a fixed set of remote fragments that the activity hands out by index,
 * and forwards image and progress refreshes to each of them. The fragment list and the extra-item
 * adapter are static, so they are shared by every instance. The static item methods work only
 * after a constructor has run and set the extra adapter.
 */
package at.lorvavik.remote;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends FragmentPagerAdapter {

	private static ExtraAdapter extraAdapter;
	/**
	 * Filled only on the first construction; later instances reuse the same fragments.
	 */
	private static List<AbstractRemoteFragment> list = new ArrayList<AbstractRemoteFragment>();

	public MainAdapter(AbstractRemoteActivity ra, FragmentManager fm) {
		super(fm);
		// Rebuilt on every construction, so the static item methods address the adapter of the
		// newest instance.
		extraAdapter = new ExtraAdapter(ra.getSupportFragmentManager());

		if (list.isEmpty()) {
			list.clear();
			// Asks the activity for fragments at 0, 1, 2 and so on until it returns null; three
			// fragments give indices 0 to 2 and a count of 3.
			for (int i = 0; ra.getFragment(i) != null; i++) {
				AbstractRemoteFragment f = ra.getFragment(i);
				f.setRetainInstance(true);
				list.add(f);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AbstractRemoteFragment getItem(int position) {
		return list.get(position);
	}

	public void updateImage(boolean prev) {
		for (AbstractRemoteFragment f : list)
			if (f instanceof AbstractRemoteFragment)
				f.updateImage(prev);
	}

	public void updateProgress() {
		for (AbstractRemoteFragment f : list) {
			if (f instanceof AbstractRemoteFragment)
				f.updateProgress();
		}
	}

	public static int addItem(ExtraHolder holder) {
		return extraAdapter.addItem(holder);
	}

	public static void setItem(int i, ExtraHolder holder) {
		extraAdapter.setItem(i, holder);
	}

	public static void clearItems() {
		ExtraAdapter.clearItems();
	}

	public static ExtraAdapter getExtraAdapter() {
		return extraAdapter;
	}
}
