/*
 * Mouse/touchpad page of the remote's pager. The static setLayout picks the portrait or landscape
 * layout before a view is created. onCreateView inflates that layout and builds a Mouse on it, or
 * a MousePostHoneycomb from API 11 on. It keeps the touchpad, swipe hints and three button toggles
 * in static fields, so the most recently created view is the one every instance works with. When
 * the page is selected or changed, the swipe hints fade out, or are hidden outright when the
 * "show_swipe" preference is off. Any change in pager scroll state unchecks the three mouse
 * toggles.
 */
package at.lorvavik.widget.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ToggleButton;

import at.lorvavik.input.mouse.Mouse;
import at.lorvavik.input.mouse.MousePostHoneycomb;
import at.lorvavik.remote.AbstractRemoteFragment;

import lorvavik.remote.win.lite.R;

public class FragmentRemoteMouse extends AbstractRemoteFragment {

	private static Mouse mouse;

	private static ToggleButton mouse_l;
	private static ToggleButton mouse_m;
	private static ToggleButton mouse_r;
	private static View swipe;
	private static View swipe2;
	/**
	 * Starts as the landscape layout; a setLayout call affects only views inflated afterwards.
	 */
	private static int layout = R.layout.input_mouse_remote_land;
	private static View touchPad;

	public static FragmentRemoteMouse newInstance() {

		return new FragmentRemoteMouse();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(layout, container, false);

		// API level 11 picks between the two mouse implementations; both get the same activity and
		// inflated view group.
		if (Build.VERSION.SDK_INT < 11) {
			mouse = new Mouse(getActivity(), vg);
		} else {
			mouse = new MousePostHoneycomb(getActivity(), vg);
		}

		mouse.modifyTouchListener();
		mouse.addFlipperListener(null);

		touchPad = vg.findViewById(R.id.touchPadArea);

		swipe = vg.findViewById(R.id.swipe_mouse);
		swipe2 = vg.findViewById(R.id.swipe_mouse2);

		mouse_l = (ToggleButton) vg.findViewById(R.id.mouse_left);
		mouse_m = (ToggleButton) vg.findViewById(R.id.mouse_middle);
		mouse_r = (ToggleButton) vg.findViewById(R.id.mouse_right);

		return vg;
	}


	@Override
	public boolean intercept(MotionEvent event) {

		// touchPad is set only in onCreateView, so this must not run before a view has been
		// created.
		return intercept(event, (View) touchPad.getParent());
	}

	public static void setLayout(boolean landscape) {

	    if (landscape) {
	    	layout = R.layout.input_mouse_remote_land;
	    } else {
	    	layout = R.layout.input_mouse_remote;
	    }
	}

	@Override
	public void onPageSelected() {

		showSwipeNotification(swipe, this.getActivity());
		showSwipeNotification(swipe2, this.getActivity());
	}

	@Override
	public void onPageScrollStateChanged() {

		// Each toggle may still be null if the view was never created, hence the separate checks.
		if (mouse_l != null) mouse_l.setChecked(false);
		if (mouse_m != null) mouse_m.setChecked(false);
		if (mouse_r != null) mouse_r.setChecked(false);
	}

	@Override
	public void updateProgress() {
	}

	@Override
	public void updateImage(boolean isDVD) {
	}

	@Override
	public void onPageChanged() {

		onPageSelected();
	}

	protected void showSwipeNotification(View v, Context context) {

		if (v != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing "show_swipe" preference counts as true, so hints are shown by default.
			if (v!=null && prefs!=null && prefs.getBoolean("show_swipe", true)) {
				Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fadeout);
				// Fill-after keeps the faded end state once the animation finishes instead of
				// snapping back to visible.
				fadeout.setFillAfter(true);
				fadeout.setFillEnabled(true);
				// View.setAlpha exists only from API 11. Resetting it to 1 makes each fade start
				// fully opaque.
				if (Build.VERSION.SDK_INT >= 11) v.setAlpha(1);
				v.startAnimation(fadeout);
			} else {
				if (v!=null) v.setVisibility(View.GONE);
			}
		}
	}
}
