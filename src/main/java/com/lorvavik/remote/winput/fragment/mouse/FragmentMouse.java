/*
 * Mouse page fragment with a touch pad, optional vertical and horizontal scroll bars, and left,
 * middle and right buttons whose touches are handed to MouseButtonUtil. updateTheme looks up the
 * views and applies the mouse settings: scroll bar visibility and thickness, and middle button
 * visibility. It also installs the listeners and button backgrounds. It runs after inflation and
 * on every resume, so settings changes show up when the page returns. Subclasses can override
 * setInsets and the view getters to drop the inset handling.
 */
package com.lorvavik.remote.winput.fragment.mouse;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.remote.winput.util.ButtonUtil;
import com.lorvavik.remote.winput.view.ScrollListener;
import com.lorvavik.remote.winput.view.ScrollView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentMouse extends AbstractFramgent implements IFragmentView, View.OnTouchListener
{
	/**
	 * These fields hold the views of this instance, as set up by its last onCreateView.
	 */
	private View rootView;
	private View touchPad;
	private View scrollVertical;
	private View scrollHorizontal;
	private Button[] buttons;

	public FragmentMouse()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateTheme();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_winput_mouse, container, false);
		updateTheme();
		return rootView;
	}

	public void updateTheme()
	{
		// If no view has been created yet, nothing is done.
		if (rootView != null)
		{
			touchPad = rootView.findViewById(R.id.touchpad);
			
			scrollVertical = rootView.findViewById(R.id.scroll_vertical);
			scrollVertical.setOnTouchListener(new ScrollListener((ScrollView) scrollVertical,ScrollListener.VERTICAL));
			scrollVertical.setVisibility(FragmentSettingsMouse.hasScrollVertical(getActivity())?View.VISIBLE:View.GONE);
			
			scrollHorizontal = rootView.findViewById(R.id.scroll_horizontal);
			scrollHorizontal.setOnTouchListener(new ScrollListener((ScrollView) scrollHorizontal,ScrollListener.HORIZONTAL));
			scrollHorizontal.setVisibility(FragmentSettingsMouse.hasScrollHorizontal(getActivity())?View.VISIBLE:View.GONE);
			
			// Bar thickness is the base dimension scaled by the user's factor and cut to an int.
			// For example, 40 px times 1.5 gives 60 px, used as the vertical bar's width and the
			// horizontal bar's height.
			int scroll_width = (int)(getResources().getDimensionPixelSize(R.dimen.mouse_touch_scroll_width)*FragmentSettingsMouse.getScrollbarWidth(getActivity()));
			RelativeLayout.LayoutParams lpVertical = new RelativeLayout.LayoutParams(scroll_width,RelativeLayout.LayoutParams.MATCH_PARENT);
			lpVertical.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			scrollVertical.setLayoutParams(lpVertical);
			
			RelativeLayout.LayoutParams lpHorizontal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,scroll_width);
			lpHorizontal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			scrollHorizontal.setLayoutParams(lpHorizontal);
			
			touchPad.postInvalidate();
			buttons = new Button[3];
			buttons[0] = (Button) rootView.findViewById(R.id.mouse_left);
			buttons[1] = (Button) rootView.findViewById(R.id.mouse_middle);
			buttons[2] = (Button) rootView.findViewById(R.id.mouse_right);
			// ClickRunnable matches these exact tags to choose which button the server presses.
			buttons[0].setTag("left");
			buttons[1].setTag("middle");
			buttons[2].setTag("right");
			buttons[0].setOnTouchListener(this);
			buttons[1].setOnTouchListener(this);
			buttons[2].setOnTouchListener(this);
			FontUtil.set(getActivity(), "Roboto-Light.ttf", buttons);
			if (FragmentSettingsMouse.hasMiddle(getActivity()))
			{
				buttons[1].setVisibility(View.VISIBLE);
			}
			else
			{
				buttons[1].setVisibility(View.GONE);
			}
			setStateListDrawable(getActivity(), buttons);
			setInsets();
		}
	}
	
	/**
	 * The tablet subclass overrides this as empty, so insets are not applied when the fragment
	 * sits inside the combined screen.
	 */
	protected void setInsets() {
		TranslucentUtil.setTopInsets(getActivity(), R.id.adContainer, this.scrollVertical, true);
		TranslucentUtil.setBottomInsets(getActivity(), R.id.adContainer, this.rootView, false);
	}
	
	public static void setStateListDrawable(Activity activity, Button... buttons)
	{
		for (Button b : buttons)
		{
			StateListDrawable stateListDrawable = ButtonUtil.getSateListDrawable(activity,b);
			// setBackground only exists from Jelly Bean on, so older devices use
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				b.setBackgroundDrawable(stateListDrawable);
			}
			else
			{
				b.setBackground(stateListDrawable);
			}
		}
	}

	@Override
	public View[] getMainViews(boolean isPageSelected) {
		return null;
	}

	@Override
	public View[] getTopViews(boolean isPageSelected) {
		return isPageSelected?new View[]{scrollVertical}:null;
	}

	@Override
	public View[] getBottomViews(boolean isPageSelected) {
		return isPageSelected?null:new View[]{rootView};
	}

	@Override
	public boolean intercept(MotionEvent motionEvent) {
		// Passes the touch pad to the inherited two-argument intercept.
		return intercept(motionEvent,touchPad);
	}

	@Override
	public void onDispatchEvent(MotionEvent motionEvent) {
		
	}

	@Override
	public void onPageSelected() {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Down starts a fresh click thread for this button. Up wakes it in CLICK mode so one click
		// is sent. Cancel wakes it with the cancel flag set. Returning false lets the button's own
		// touch handling run too.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			MouseButtonUtil.start(v);
			break;
		case MotionEvent.ACTION_UP:
			MouseButtonUtil.notify(MouseButtonUtil.CLICK);
			break;
		case MotionEvent.ACTION_CANCEL:
			MouseButtonUtil.cancel();
			break;
		}
		return false;
	}
}
