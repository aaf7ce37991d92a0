/*
 * Shows a pad of ten buttons and sends a text command over the current server connection when one
 * is tapped. updateTheme runs after the layout is inflated and again on every resume. Each time it
 * looks the buttons up again, applies a Roboto Light font and a state-list background, registers
 * this fragment as their click listener, and calls the overridable setInsets hook. onClick finds
 * the tapped button's position in bs, reads the string resource at the same position in cmd, and
 * passes it to execute. So bs, ids and cmd must stay index-aligned.
 */
package com.lorvavik.remote.winput.fragment.navigation;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.util.ButtonUtil;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentNavigation extends AbstractFramgent implements IFragmentView, View.OnClickListener {

	/**
	 * Held per instance; each onCreateView overwrites it.
	 */
	private View rootView;

	/**
	 * Re-running updateTheme on resume reapplies fonts, backgrounds and listeners to whatever
	 * views are current.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateTheme();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_winput_navigation, container, false);
		updateTheme();
		return rootView;
	}

	private Button[] bs;
	/**
	 * ids and cmd are parallel arrays of ten entries, matched by position. For example, nav_home
	 * at index 1 sends the string for numPad_command_extra_num_7. Adding or reordering a button
	 * means editing both arrays the same way.
	 */
	private final static int[] ids = { R.id.nav_ins, R.id.nav_home, R.id.nav_pgup, R.id.nav_del, R.id.nav_end, R.id.nav_pgdn, R.id.nav_up, R.id.nav_left, R.id.nav_down, R.id.nav_right };
	private final static int[] cmd = { R.string.numPad_command_extra_num_0, R.string.numPad_command_extra_num_7, R.string.numPad_command_extra_num_9, R.string.numPad_command_extra_comma, R.string.numPad_command_extra_num_1, R.string.numPad_command_extra_num_3, R.string.numPad_command_extra_num_8, R.string.numPad_command_extra_num_4, R.string.numPad_command_extra_num_2, R.string.numPad_command_extra_num_6 };

	public void updateTheme() {
		// Does nothing until onCreateView has inflated rootView.
		if (rootView != null) {
			// A new array is built on every call because onClick compares the tapped view against
			// these exact instances.
			bs = new Button[ids.length];
			for (int i = 0; i < ids.length; i++)
				bs[i] = (Button) rootView.findViewById(ids[i]);
			FontUtil.set(getActivity(), "Roboto-Light.ttf", bs);

			for (Button b : bs) {
				b.setOnClickListener(this);
				StateListDrawable stateListDrawable = ButtonUtil.getSateListDrawable(getActivity(), b);

				// setBackground only exists from API 16, so older devices fall back to
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16)
					b.setBackgroundDrawable(stateListDrawable);
				else
					b.setBackground(stateListDrawable);
			}

			// Runs last, after the buttons are styled; subclasses may replace it with a no-op.
			setInsets();
		}
	}

	protected void setInsets() {
		TranslucentUtil.setInsets(getActivity(), R.id.adContainer, rootView, false);
	}

	@Override
	public View[] getMainViews(boolean isPhone) {
		// On a phone this returns null; otherwise it returns the inflated root.
		return !isPhone ? new View[] { rootView } : null;

	}

	@Override
	public View[] getTopViews(boolean isPhone) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPhone) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// If v matches no button in bs, the empty string is still passed to execute.
		String command = "";
		for (int i = 0; i < bs.length; i++)
			if (bs[i] == v) {
				// Needs an attached activity to resolve the string resource.
				command = getActivity().getString(cmd[i]);
				break;
			}

		execute(v.getContext(), command);
	}

	private void execute(final Context context, final String command) {
		// Looks up the current server and its connection on every call; nothing is cached here.
		ServerUtil.getCurrent(context).getConnection(context).execute(command);
	}

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	};

	@Override
	public void onDispatchEvent(MotionEvent ev) {

	}

	@Override
	public void onPageSelected() {

	}

}
