/*
 * Runs the interactive tutorial: a ViewPager of eleven description pages, one per
 * ModeImageTutorial step, sits beside a RemoteCircleImageTutorialView. Sync goes both ways.
 * Swiping to a page sets the view's tutorial mode through onPageSelected(int). When the view
 * reports a mode change through onModeChanged, the title and message update and the previous page
 * is flagged as a success. After one second the flag is cleared and the pager moves to the new
 * mode's page. The view's listener is set in onCreateView and onAttach and cleared in onDetach.
 */
package com.lorvavik.remote.win.image.circle.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.theme.ITitle;
import com.lorvavik.remote.view.circle.PlaybackMode;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.remote.win.image.circle.view.RemoteCircleImageTutorialView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentImageTutorial extends AbstractFramgent implements
		TutorialImageModeChangedListener, ViewPager.OnPageChangeListener, ITitle,
		IFragmentView {

	/**
	 * These fields belong to this instance. The delayed runnable in
	 * onModeChanged reads vp when it runs, not when it is posted.
	 */
	private ViewGroup vg;
	private RemoteCircleImageTutorialView rcv;

	private ViewPager vp;
	private TextView title, message;
	private FragmentImageTutorialAdapter fta;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		vg = (ViewGroup) inflater.inflate(
				R.layout.theme_circle_fragment_image_tutorial, container, false);

		title = (TextView) vg.findViewById(R.id.title_tut);
		message = (TextView) vg.findViewById(R.id.message_tut);

		vp = (ViewPager) vg.findViewById(R.id.viewpager);

		// Page index is used as the mode value both ways (getMode(pos) on swipe, getValue(m) on
		// mode change), so this order must follow that numbering.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.START));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.NEXT_CLICK));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.NEXT_SWIPE));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.BACK_SWIPE));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.ROTATE_LEFT));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.ROTATE_RIGHT));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.PROGRESS_TOUCH));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.PROGRESS_IN_OUT));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.VOLUME_TOUCH));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.VOLUME_OUT_IN));
		fragments.add(FragmentImageTutorialDescription
				.getInstance(ModeImageTutorial.FINISH));

		fta = new FragmentImageTutorialAdapter(getChildFragmentManager(),
				getActivity(), fragments);

		vp.setAdapter(fta);
		vp.setOnPageChangeListener(this);

		rcv = (RemoteCircleImageTutorialView) vg
				.findViewById(R.id.remote_circle_image_view);
		// From here on, actions on the tutorial view come back through onModeChanged.
		rcv.setListener(this);

		return vg;
	}

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public void onDispatchEvent(MotionEvent event) {

	}

	@Override
	public void onModeChanged(final ModeImageTutorial m) {

		// pos is the pager index of the new mode's page.
		final int pos = ModeImageTutorial.getValue(m);

		if (title != null) {
			title.setText(getActivity().getString(ModeImageTutorial.getTitle(m)));
		}

		if (message != null) {
			message.setText(getActivity().getString(ModeImageTutorial.getMessage(m)));
		}

		// If the pager already shows that page, for example after the user swiped there, no
		// success flag is shown and the pager is not moved.
		if (vp != null && vp.getCurrentItem() != ModeImageTutorial.getValue(m)) {

			// The page before the new one is the step just completed. For example, a mode with
			// value 3 flags page 2. At value 0 there is no previous page.
			if (fta != null && pos >= 1) {
				((FragmentImageTutorialDescription) fta.getItem(pos - 1))
						.setSuccess(true);
			}

			// The 1000 ms delay keeps the success mark visible for a second before clearing it and
			// moving the pager. vp and fta are read when the runnable runs.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (fta != null && pos >= 1) {
						((FragmentImageTutorialDescription) fta.getItem(pos - 1))
								.setSuccess(false);
					}

					// The success flag is cleared before the move, so the completed page shows
					// plainly if the user swipes back to it.
					vp.setCurrentItem(ModeImageTutorial.getValue(m));

				}
			}, 1000);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared playback mode to FILE on every resume, so the tutorial runs in that mode
		// even if another screen changed it.
		PlaybackMode.setCurrentMode(getActivity(), PlaybackMode.FILE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// rcv exists only after onCreateView. Re-registering here and clearing in onDetach keeps
		// the view from calling into a detached fragment.
		if (rcv != null) {
			rcv.setListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (rcv != null) {
			rcv.setListener(null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		if (rcv != null) {
			// A swipe moves the tutorial view to the mode of the selected page.
			rcv.setTutorialMode(ModeImageTutorial.getMode(pos));
		}
	}
	
	@Override
	public int getTitle() {
		return R.string.tutorial;
	}

	@Override
	public View[] getMainViews(boolean isInputOpen) {
		// The whole tutorial layout is the main area while input is closed; otherwise null.
		if (!isInputOpen) {
			return new View[] {
				vg
			};
		} else {
			return null;
		}
	}

	@Override
	public View[] getTopViews(boolean isInputOpen) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isInputOpen) {
		return null;
	}
}
