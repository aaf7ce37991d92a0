/*
 * Shows a sixteen-key numpad plus a mode toggle and sends a text command over the current server
 * connection for each tap. updateTheme runs after inflation and on every resume. It re-finds the
 * keys and the toggle, styles them, registers this fragment as their listener, and then calls the
 * overridable setInsets hook. The toggle's state picks the lookup table. When it is checked, taps
 * send cmd strings and changeMode labels the keys from names. When it is unchecked, taps send
 * cmdExtra strings and the labels come from namesExtra. All of these tables are indexed by the
 * key's position in bs.
 */
package com.lorvavik.remote.winput.fragment.numpad;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.util.ButtonUtil;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentNumpad extends Fragment implements IFragmentView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Held per instance; each onCreateView overwrites it.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_winput_numpad, container, false);
		// Applies theming and listeners to the freshly inflated view before it is returned.
		updateTheme();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTheme();
	}

	private Button[] bs;
	private ToggleButton mode;
	/**
	 * ids, names, namesExtra, cmd and cmdExtra each hold sixteen entries aligned by position, so
	 * any change must be made to all five in step.
	 */
	private final static int[] ids = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_enter, R.id.num_div, R.id.num_mult, R.id.num_subtract, R.id.num_add, R.id.num_point };
	private final static int[] names = { R.string.numPad_num_0, R.string.numPad_num_1, R.string.numPad_num_2, R.string.numPad_num_3, R.string.numPad_num_4, R.string.numPad_num_5, R.string.numPad_num_6, R.string.numPad_num_7, R.string.numPad_num_8, R.string.numPad_num_9, R.string.numPad_enter, R.string.numPad_div, R.string.numPad_mult,
			R.string.numPad_minus, R.string.numPad_plus, R.string.numPad_point };
	private final static int[] namesExtra = { R.string.numPad_extra_num_0, R.string.numPad_extra_num_1, R.string.numPad_extra_num_2, R.string.numPad_extra_num_3, R.string.numPad_extra_num_4, R.string.numPad_extra_num_5, R.string.numPad_extra_num_6, R.string.numPad_extra_num_7,
			R.string.numPad_extra_num_8, R.string.numPad_extra_num_9, R.string.numPad_extra_enter, R.string.numPad_extra_div, R.string.numPad_extra_mult, R.string.numPad_extra_minus, R.string.numPad_extra_plus, R.string.numPad_extra_point };

	private final static int[] cmd = { R.string.numPad_command_num_0, R.string.numPad_command_num_1, R.string.numPad_command_num_2, R.string.numPad_command_num_3, R.string.numPad_command_num_4, R.string.numPad_command_num_5, R.string.numPad_command_num_6, R.string.numPad_command_num_7,
			R.string.numPad_command_num_8, R.string.numPad_command_num_9, R.string.numPad_command_enter, R.string.numPad_command_div, R.string.numPad_command_mult, R.string.numPad_command_subtract, R.string.numPad_command_add, R.string.numPad_command_comma };
	/**
	 * Enter, div, mult, subtract and add (indices 10 to 14) reuse the cmd strings, so those keys
	 * send the same command in either mode.
	 */
	private final static int[] cmdExtra = { R.string.numPad_command_extra_num_0, R.string.numPad_command_extra_num_1, R.string.numPad_command_extra_num_2, R.string.numPad_command_extra_num_3, R.string.numPad_command_extra_num_4, R.string.numPad_command_num_5,
			R.string.numPad_command_extra_num_6, R.string.numPad_command_extra_num_7, R.string.numPad_command_extra_num_8, R.string.numPad_command_extra_num_9, R.string.numPad_command_enter, R.string.numPad_command_div, R.string.numPad_command_mult, R.string.numPad_command_subtract,
			R.string.numPad_command_add, R.string.numPad_command_extra_comma };

	public void updateTheme() {
		if (rootView != null) {
			// Rebuilt on each call because onClick and changeMode rely on these exact button
			// instances.
			bs = new Button[ids.length];
			for (int i = 0; i < ids.length; i++)
				bs[i] = (Button) rootView.findViewById(ids[i]);
			FontUtil.set(getActivity(), "Roboto-Light.ttf", bs);

			for (Button b : bs) {
				b.setOnClickListener(this);
				StateListDrawable stateListDrawable = ButtonUtil.getSateListDrawable(getActivity(), b);
				// setBackground exists only from API 16 onward; the deprecated
				// setBackgroundDrawable covers older devices.
				if (Build.VERSION.SDK_INT < 16)
					b.setBackgroundDrawable(stateListDrawable);
				else
					b.setBackground(stateListDrawable);
			}

			// Key labels are not set here. changeMode runs only when the toggle's checked state
			// changes, so until then the labels come from the layout.
			mode = (ToggleButton) rootView.findViewById(R.id.num_mode);
			mode.setOnCheckedChangeListener(this);
			// The toggle gets its state-list background from the toggle-specific ButtonUtil
			// method, not the one used for plain keys.
			StateListDrawable stateListDrawable = ButtonUtil.getSateListToggleDrawable(getActivity(), mode);
			if (Build.VERSION.SDK_INT < 16)
				mode.setBackgroundDrawable(stateListDrawable);
			else
				mode.setBackground(stateListDrawable);

			// Runs after all keys and the toggle are styled.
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
		// Reads the toggle state at tap time, so mode must already have been set by updateTheme.
		onClick(v, mode.isChecked());
	}

	private void onClick(View v, boolean checked) {
		String command = "";
		// Checked uses cmd and unchecked uses cmdExtra. For example, num_7 (index 7) sends
		// numPad_command_num_7 when checked and numPad_command_extra_num_7 when not. The empty
		// else below binds to the inner if, so the following else pairs with if (checked); without
		// it, that else would attach to the inner if.
		if (checked)
			for (int i = 0; i < bs.length; i++)
				if (bs[i] == v) {
					command = getActivity().getString(cmd[i]);
					break;
				}
				else
					;
		else
			for (int i = 0; i < bs.length; i++)
				if (bs[i] == v) {
					command = getActivity().getString(cmdExtra[i]);
					break;
				}

		// A view not found in bs still leads to a call with the empty string.
		execute(v.getContext(), command);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Relabels the keys to match the table that onClick will now use.
		changeMode(isChecked);
	}

	private void changeMode(boolean isChecked) {
		// Checked shows names, matching the cmd commands; unchecked shows namesExtra, matching
		// cmdExtra.
		if (isChecked)
			for (int i = 0; i < bs.length; i++)
				bs[i].setText(names[i]);
		else
			for (int i = 0; i < bs.length; i++)
				bs[i].setText(namesExtra[i]);
	}

	/**
	 * Each click sends the command over the current server's connection.
	 */
	private void execute(final Context context, final String command) {
		// The server and its connection are resolved again on every call.
		ServerUtil.getCurrent(context).getConnection(context).execute(command);
	}

}
