/*
 * Shows one tutorial page. The mode's value is stored as "pos" in the arguments and turned back
 * into a ModeImageTutorial in onCreate. onCreateView then shows that mode's title and message
 * resources in Roboto fonts. The background colour is applied when the view is built and again on
 * each resume. setSuccess forwards to the page's SuccessView and is called by
 * FragmentImageTutorial while a step is being confirmed.
 */
package com.lorvavik.remote.win.image.circle.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.view.SuccessView;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentImageTutorialDescription extends AbstractFramgent
		implements IFragmentView {

	private ViewGroup vg;
	private ModeImageTutorial m;

	private View tutorialBox;
	private SuccessView successView;

	public static FragmentImageTutorialDescription getInstance(
			ModeImageTutorial mode) {
		FragmentImageTutorialDescription ftd = new FragmentImageTutorialDescription();

		Bundle args = new Bundle();
		// The mode is kept as its int value, so it survives recreation through the arguments
		// Bundle.
		args.putInt("pos", ModeImageTutorial.getValue(mode));
		ftd.setArguments(args);

		return ftd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, -1 is passed to getMode.
		int pos = -1;
		if (getArguments() != null) {
			pos = getArguments().getInt("pos");
		}

		m = ModeImageTutorial.getMode(pos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		vg = (ViewGroup) inflater.inflate(
				R.layout.fragment_tutorial_vp_element, container, false);

		tutorialBox = vg.findViewById(R.id.tutorial_box);

		TextView title = (TextView) vg.findViewById(R.id.title_tut);
		TextView message = (TextView) vg.findViewById(R.id.message_tut);

		successView = (SuccessView) vg.findViewById(R.id.success);

		// Also re-applied in onResume, so a colour change made while this page was paused shows on
		// return.
		updateBackground();

		FontUtil.set(getActivity(), "Roboto-Regular.ttf", title);
		FontUtil.set(getActivity(), "Roboto-Light.ttf", message);

		// getTitle and getMessage return string resource ids, which setText resolves.
		title.setText(ModeImageTutorial.getTitle(m));
		message.setText(ModeImageTutorial.getMessage(m));

		return vg;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateBackground();
	}

	private void updateBackground() {
		// tutorialBox is null until onCreateView runs, so earlier calls do nothing.
		if (tutorialBox != null) {
			tutorialBox.setBackgroundColor(BaseColor
					.getBackgroundFakeColor(getActivity()));
		}
	}

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onDispatchEvent(MotionEvent event) {
	}

	@Override
	public void onPageSelected() {	
	}

	public void setSuccess(boolean success) {
		// Before the view exists the call is ignored, so a success flag sent early is lost.
		if (successView != null) {
			successView.setSuccess(success);
		}
	}

	@Override
	public View[] getMainViews(boolean isInputOpen) {
		// Returns null both before the view is built and while input is open.
		if (vg != null && !isInputOpen) {
			return new View[]{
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
