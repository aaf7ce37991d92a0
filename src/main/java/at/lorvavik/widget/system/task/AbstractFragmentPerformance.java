/*
 * Base for chart pages that show a live value and a percentage. The subclass supplies the layout,
 * onCreateView finds the statistic views by id, and outside code pushes readings through
 * updateView and updatePercentage. A view missing from a layout stays null and its updates are
 * skipped. Both views are reset on each resume, and the swipe hint is shown on creation and
 * whenever the page is selected.
 */
package at.lorvavik.widget.system.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.widget.view.StatisticPercentage;
import at.lorvavik.widget.view.StatisticView;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public abstract class AbstractFragmentPerformance extends AbstractSherlockFragment {
	private static AbstractFragmentPerformance instance;
	protected StatisticView statisticView;
	protected StatisticPercentage statisticPercentage;
	private View swipe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		statisticView = (StatisticView) vg.findViewById(R.id.statisticView);
		statisticPercentage = (StatisticPercentage) vg.findViewById(R.id.statisticPercentage);
		swipe = vg.findViewById(R.id.swipe);
		showSwipeNotification(swipe, getActivity());
		return vg;
	}

	protected abstract int getLayoutId();

	@Override
	public void onResume() {
		if (statisticView != null) {
			statisticView.reset();
		}
		if (statisticPercentage != null) {
			statisticPercentage.reset();
		}
		super.onResume();
	}

	public void updateView(float val) {
		if (statisticView != null) {
			statisticView.setVal(val);
		}
	}

	public void updatePercentage(float val) {
		if (statisticPercentage != null) {
			statisticPercentage.setVal(val);
		}
	}

	@Override
	public void onPageSelected() {
		showSwipeNotification(swipe, getActivity());
	}

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}
}
