/*
 * Runs an eleven-step tutorial for the circle media player remote, with a ViewPager of description
 * pages, one per mode from START to FINISH, beside a RemoteCircleMediaPlayerTutorialView. When the
 * view reports a new mode through onModeChanged, the header text changes, the page of the step
 * just finished shows success for one second, and the pager then moves to the new mode's page.
 * When the pager changes page, onPageSelected(int) turns the position back into a mode and passes
 * it to the view. ModePlayerRemoteTutorial.getValue and getMode keep pager position and view mode
 * in step.
 */
package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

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
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.view.RemoteCircleMediaPlayerTutorialView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentPlayerRemoteTutorial extends AbstractFramgent implements
 TutorialPlayerRemoteModeChangedListener, ViewPager.OnPageChangeListener, ITitle, IFragmentView{

	private ViewGroup vg;
	private TextView title, message;
	private ViewPager vp;
	private RemoteCircleMediaPlayerTutorialView rcv;
	private FragmentPlayerRemoteTutorialAdapter fta;
	
	


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		vg = (ViewGroup) inflater.inflate(R.layout.theme_circle_fragment_simple_tutorial, container,
				false);
		title = (TextView) vg.findViewById(R.id.title_tut);
		message = (TextView) vg.findViewById(R.id.message_tut);
		vp = (ViewPager) vg.findViewById(R.id.viewpager);
		// The order must match ModePlayerRemoteTutorial.getValue, since pager position is used as
		// the mode value: START is page 0 and FINISH is page 10.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.START));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.NEXT_CLICK));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.NEXT_SWIPE));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.BACK_SWIPE));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.MINIMIZE));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.FULLSCREEN));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.PROGRESS_TOUCH));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.PROGRESS_IN_OUT));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.VOLUME_TOUCH));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.VOLUME_OUT_IN));
		fragments.add(FragmentPlayerRemoteTutorialDescription.getInstance(ModePlayerRemoteTutorial.FINISH));
		// Child fragment manager because the description pages are nested inside this fragment.
		fta = new FragmentPlayerRemoteTutorialAdapter(getChildFragmentManager(), getActivity(), fragments);
		vp.setAdapter(fta);
		vp.setOnPageChangeListener(this);
		rcv = (RemoteCircleMediaPlayerTutorialView) vg.findViewById(R.id.remote_circle_mediaplayer_view);
		// Registers this fragment to hear mode changes from the circle view; rcv only exists from
		// this point on.
		rcv.setListener(this); 
		return vg; 
	}
	
	@Override
	public boolean intercept(MotionEvent ev) {
		return false;
	}
	
	@Override
	public void onDispatchEvent(MotionEvent ev) {

	}
	
	@Override
	public void onPageSelected() {

	}

	@Override
	public void onModeChanged(final ModePlayerRemoteTutorial m) {
		// Page index of the new mode, for example NEXT_SWIPE gives 2, or -1 for NONE.
		final int pos = ModePlayerRemoteTutorial.getValue(m);
		if (title != null)
			title.setText(getActivity().getString(
					ModePlayerRemoteTutorial.getTitle(m)));
		if (message != null)
			message.setText(getActivity().getString(
					ModePlayerRemoteTutorial.getMessage(m)));
		// Nothing happens when the pager already shows this mode's page, so a mode set from
		// onPageSelected(int) does not loop back into another page change.
		if (vp != null
				&& vp.getCurrentItem() != (ModePlayerRemoteTutorial
						.getValue(m))) {
			// Marks the previous page as passed. For NEXT_SWIPE (pos 2) the NEXT_CLICK page at
			// index 1 shows success; START (pos 0) has no earlier page, so the pos>=1 check skips
			// it.
			if(fta!=null && pos>=1){
				FragmentPlayerRemoteTutorialDescription ftd = (FragmentPlayerRemoteTutorialDescription) 
						fta.getItem(pos-1);
				ftd.setSuccess(true);
			}
			// The Handler is created on the thread that calls onModeChanged, and the change is
			// delayed 1000 ms so the success mark stays visible before the pager moves on.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if(fta!=null && pos>=1){
						FragmentPlayerRemoteTutorialDescription ftd = (FragmentPlayerRemoteTutorialDescription) 
								fta.getItem(pos-1);
						ftd.setSuccess(false);
					}
					// Changing the page makes the pager call onPageSelected(int), which sends the
					// same mode back to the view.
					vp.setCurrentItem(ModePlayerRemoteTutorial.getValue(m));
				}
			}, 1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume sets the shared PlaybackMode to FILE for this activity.
		PlaybackMode.setCurrentMode(getActivity(),PlaybackMode.FILE);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment can be attached again after onCreateView has run, so the listener is set
		// again when the view already exists; before the first onCreateView rcv is null and this
		// is skipped.
		if (rcv != null)
			rcv.setListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (rcv != null)
			rcv.setListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Covers page changes made by the user swiping, e.g. page 5 becomes FULLSCREEN in the
		// circle view.
		if(rcv!=null)
			rcv.setTutorialMode(ModePlayerRemoteTutorial.getMode(pos));
	}

	@Override
	public int getTitle() {
		return R.string.tutorial;
	}

	@Override
	public View[] getMainViews(boolean flag) {
		// The root view is offered as the main view only when the flag is false; when it is true,
		// null is returned.
		if(!flag)
			return new View[]{vg};
		else 
				return null;
	}

	@Override
	public View[] getTopViews(boolean flag) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean flag) {
		return null;
	}
	
}
