/*
 * Mouse page of the browser pager: it inflates a portrait or landscape touch-pad layout and hands
 * the inflated view to a Mouse object. Its views, mouse and layout choice live in static fields,
 * so each newly created view replaces those of any other instance, and BrowserActivity calls
 * setLayout before the pager creates the view. MouseViewPager consults intercept to keep touch-pad
 * gestures from turning pages, and calls onPageScrollStateChanged to release the three toggle
 * buttons.
 */
package at.lorvavik.widget.browser;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import at.lorvavik.input.mouse.Mouse;
import at.lorvavik.input.mouse.MousePostHoneycomb;
import at.lorvavik.winput.R;

import lorvavik.remote.win.lite.AbstractSherlockFragment;

public class FragmentMouse extends AbstractSherlockFragment {
    private static View touchPad;
    private static Mouse mouse;
    private static int layout = R.layout.input_mouse;
    private static ToggleButton mouse_l;
    private static ToggleButton mouse_m;
    private static ToggleButton mouse_r;

    private static View swipe;
    private static View swipe2;

    public static FragmentMouse newInstance() {
	FragmentMouse f = new FragmentMouse();
	return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	ViewGroup root = (ViewGroup) inflater.inflate(layout, container, false);
	// API levels below 11 get the base Mouse; level 11 and later get MousePostHoneycomb.
	if (Build.VERSION.SDK_INT < 11) {
	    mouse = new Mouse(getActivity(), root);
	} else {
	    mouse = new MousePostHoneycomb(getActivity(), root);
	}
	mouse.modifyTouchListener();
	mouse.addFlipperListener(null);

	// These view ids come from the lorvavik.remote.win.lite R class, while the layouts come from
	// the imported R.
	touchPad = root.findViewById(lorvavik.remote.win.lite.R.id.touchPadArea);
	swipe = root.findViewById(lorvavik.remote.win.lite.R.id.swipe_mouse);
	swipe2 = root.findViewById(lorvavik.remote.win.lite.R.id.swipe_mouse2);
	showSwipeNotification(swipe, getActivity());
	showSwipeNotification(swipe2, getActivity());

	mouse_l = (ToggleButton) root.findViewById(lorvavik.remote.win.lite.R.id.mouse_left);
	mouse_m = (ToggleButton) root.findViewById(lorvavik.remote.win.lite.R.id.mouse_middle);
	mouse_r = (ToggleButton) root.findViewById(lorvavik.remote.win.lite.R.id.mouse_right);

	return root;
    }

    @Override
    public boolean intercept(MotionEvent me) {
	// Before onCreateView has run, touchPad is null and nothing is claimed; afterwards the
	// inherited two-argument intercept decides, using the touch pad's parent view.
	return touchPad != null ? intercept(me, (View) touchPad.getParent()) : false;
    }

    public static void setLayout(boolean isLandscape) {
	if (isLandscape) {
	    layout = R.layout.input_mouse_land;
	} else {
	    layout = R.layout.input_mouse;
	}
    }

    @Override
    public void onPageSelected() {
	showSwipeNotification(swipe, getActivity());
	showSwipeNotification(swipe2, getActivity());
    }

    @Override
    public void onPageScrollStateChanged() {
	mouse_l.setChecked(false);
	mouse_m.setChecked(false);
	mouse_r.setChecked(false);
    }
}
