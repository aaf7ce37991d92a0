/*
 * Keyboard page with five action buttons and four modifier toggles (shift, win, alt, ctrl); it
 * sends command strings from resources through ServerUtil's connection. updateTheme looks the
 * widgets up again in the current root view, styles them and attaches listeners; it runs from both
 * onCreateView and onResume. Checking a toggle sends its press command and unchecking sends the
 * release. onPause unchecks and releases every modifier, so none stays held remotely after the
 * page pauses.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.util.ButtonUtil;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentKeyboard extends Fragment implements IFragmentView, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	/**
	 * Holds the most recently created view of this fragment. updateTheme does nothing until
	 * one exists.
	 */
	private View rootView;

	// id's of custom drawn buttons
	private static final int[] ids = { R.id.kbrd_tab, R.id.kbrd_extra, R.id.kbrd_speak,
			R.id.kbrd_keyboard, R.id.kbrd_send_text };

	// id's of toggle buttons (which can keep their state)
	private static final int[][] cmdToggle = {
			{ R.string.key_press_shift_left, R.string.key_press_windows_left,
					R.string.key_press_alt_left, R.string.key_press_ctrl_left },
			{ R.string.key_release_shift_left, R.string.key_release_windows_left,
					R.string.key_release_alt_left, R.string.key_release_ctrl_left } };

	// id's of toggle buttons (which can keep their state)
	private static final int[] idsToggle = { R.id.kbrd_shift, R.id.kbrd_win, R.id.kbrd_alt,
			R.id.kbrd_ctrl };

	/**
	 * Filled by updateTheme in the order of ids and idsToggle. onCheckedChanged and onPause index
	 * toggleButtons, so they rely on updateTheme having run with a root view.
	 */
	private Button[] buttons;
	private ToggleButton[] toggleButtons;

	@Override
	public void onResume() {

		super.onResume();
		// Reapplies styling, listeners and insets each time the page resumes.
		updateTheme();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_winput_keyboard, container, false);
		updateTheme();

		return rootView;
	}

	public void updateTheme() {
		if (rootView == null)
			return;
		// Rebuilt on every call, so the arrays point at the widgets of the current root view.
		buttons = new Button[ids.length];
		for (int i = 0; i < ids.length; i++) {
			buttons[i] = (Button) rootView.findViewById(ids[i]);
		}
		FontUtil.set(getActivity(), "Roboto-Light.ttf", buttons);

		for (Button b : buttons) {
			b.setOnClickListener(this);

			StateListDrawable stateListDrawable = ButtonUtil.getSateListDrawable(getActivity(), b);
			// View.setBackground exists only from API 16; older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				b.setBackgroundDrawable(stateListDrawable);
			} else {
				b.setBackground(stateListDrawable);
			}
		}

		toggleButtons = new ToggleButton[idsToggle.length];
		for (int i = 0; i < idsToggle.length; i++) {
			toggleButtons[i] = (ToggleButton) rootView.findViewById(idsToggle[i]);
		}
		FontUtil.set(getActivity(), "Roboto-Light.ttf", toggleButtons);

		for (ToggleButton tb : toggleButtons) {
			tb.setOnCheckedChangeListener(this);

			StateListDrawable stateListDrawable = ButtonUtil.getSateListToggleDrawable(getActivity(),
					tb);
			if (Build.VERSION.SDK_INT < 16) {
				tb.setBackgroundDrawable(stateListDrawable);
			} else {
				tb.setBackground(stateListDrawable);
			}
		}
		setInsets();
	}

	protected void setInsets() {
		TranslucentUtil.setInsets(getActivity(), R.id.adContainer, rootView, false);
	}

	/**
	 * Applies the same state-list background that updateTheme gives its buttons, but attaches no
	 * listener.
	 */
	public static void setStateListDrawable(final Activity activity, final Button... buttons) {
		for (Button b : buttons) {

			StateListDrawable stateListDrawable = ButtonUtil.getSateListDrawable(activity, b);
			if (Build.VERSION.SDK_INT < 16) {
				b.setBackgroundDrawable(stateListDrawable);
			} else {
				b.setBackground(stateListDrawable);
			}
		}
	}

	@Override
	public View[] getMainViews(boolean ad) {
		// Reports the root view only when ad is false; with ad true this page contributes nothing.
		return !ad ? new View[] { rootView } : null;
	}

	@Override
	public View[] getTopViews(boolean ad) {

		return null;
	}

	@Override
	public View[] getBottomViews(boolean ad) {

		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// If v is not one of the toggles, command stays empty and is passed to execute as it is.
		String command = "";
		for (int i = 0; i < toggleButtons.length; i++) {
			if (toggleButtons[i] == v) {
				// A checked toggle picks the press row (0) and an unchecked one picks the release
				// row (1).
				int state = v.isChecked() ? 0 : 1;
				command = getActivity().getString(cmdToggle[state][i]);
				break;
			}
		}

		execute(v.getContext(), command);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.kbrd_tab) {
			execute(v.getContext(), v.getContext().getString(R.string.key_tab));
		} else if (id == R.id.kbrd_keyboard) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard, forcing it open when it is hidden.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else if (id == R.id.kbrd_speak) {
			KeyboardUtil.startVoiceRecognitionActivity(v.getContext());
		} else if (id == R.id.kbrd_extra) {
			showExtras(v, v.getContext());
		} else if (id == R.id.kbrd_send_text) {
			KeyboardUtil.showSendTextDialog(v.getContext());
		}
	}

	private void showExtras(View v, final Context context) {
		String[] items = getResources().getStringArray(R.array.key_extra_name);
		// Names and commands are paired by position in the two arrays.
		final String[] cmds = getResources().getStringArray(R.array.key_extra_cmd);
		PopupMenu menu = new PopupMenu(v.getContext(), v);
		for (int i = 0; i < items.length; i++) {
			menu.getMenu().add(0, i, 0, items[i]);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The item id is the loop index from showExtras, so it selects the command at the
				// same position as the tapped name.
				ServerUtil.getCurrent(context).getConnection(context).execute(cmds[item.getItemId()]);

				return true;
			}
		});
		menu.show();

	}

	private void execute(Context context, String command) {
		ServerUtil.getCurrent(context).getConnection(context).execute(command);
	}

	@Override
	public void onPause() {
		Context context = getActivity();
		if (context != null) {
			// Sends every modifier's release, whatever the toggle's state. For a checked toggle,
			// setChecked(false) also fires onCheckedChanged, which sends the release through that
			// path as well.
			for (int i = 0; i < cmdToggle[1].length; i++) {
				toggleButtons[i].setChecked(false);
				ServerUtil.getConnection(context).execute(context.getString(cmdToggle[1][i]));
			}
		}
		super.onPause();
	}

}
