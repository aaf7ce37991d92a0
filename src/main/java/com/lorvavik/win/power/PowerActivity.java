/*
 * Builds a screen of power-command buttons that send commands to the server connection returned by
 * ServerUtil, or send wake-up commands through WOLConnection. onCreate registers each button
 * through setButton into a map keyed by view id, then attaches styling and both click listeners. A
 * tap runs the command, asking for confirmation first for shutdown, restart, hibernate and
 * standby. A long press offers to pin the command to the home screen as a HomeItem. A tutorial box
 * is shown until its dismiss count in the default shared preferences is above zero, and
 * onPromoLayoutChanged keeps bottom insets in step with the ad container.
 */
package com.lorvavik.win.power;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

public class PowerActivity extends AbstractWINFragmentActivity implements
		View.OnLongClickListener, View.OnClickListener {

	/**
	 * Preference key for the number of times the tutorial was dismissed; showTutorial shows the
	 * tutorial only while this value is 0.
	 */
	private static final String TUTORIAL = "tutorial_power";

	private ScrollView sv;

	/**
	 * Filled by setButton during onCreate, before any listener is attached; both click handlers
	 * resolve the pressed view through this map by its id.
	 */
	private Map<Integer, ButtonContainer> map = new HashMap<Integer, PowerActivity.ButtonContainer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setTitle(R.string.power_options);
		getActionBar().setIcon(R.drawable.home_tile_power_standby_small);

		sv = (ScrollView) findViewById(R.id.scrollView);
		if (sv != null) {
			sv.setClipToPadding(false);
		}

		// Wake-up passes 0 as its command resource, so its cmd stays the empty default; onClick
		// sends it through WOLConnection instead.
		setButton(R.id.wake_up, 0, R.drawable.home_tile_power_wake_up_small,
				R.drawable.home_tile_power_wake_up);
		setButton(R.id.screen_on, R.string.power_cmd_screen_on,
				R.drawable.home_tile_power_screen_on_small,
				R.drawable.home_tile_power_screen_on);
		setButton(R.id.screen_off, R.string.power_cmd_screen_off,
				R.drawable.home_tile_power_screen_off_small,
				R.drawable.home_tile_power_screen_off);
		setButton(R.id.screensaver, R.string.power_cmd_screensaver,
				R.drawable.home_tile_power_screensaver_small,
				R.drawable.home_tile_power_screensaver);
		setButton(R.id.logout, R.string.power_cmd_logout,
				R.drawable.home_tile_power_logout_small,
				R.drawable.home_tile_power_logout);
		setButton(R.id.logout_force, R.string.power_cmd_logout_force,
				R.drawable.home_tile_power_logout_force_small,
				R.drawable.home_tile_power_logout_force);
		setButton(R.id.lock, R.string.power_cmd_lock,
				R.drawable.home_tile_power_lock_small,
				R.drawable.home_tile_power_lock);
		setButton(R.id.shutdown, R.string.power_cmd_shutdown,
				R.drawable.home_tile_power_shutdown_small,
				R.drawable.home_tile_power_shutdown);
		setButton(R.id.restart, R.string.power_cmd_restart,
				R.drawable.home_tile_power_restart_small,
				R.drawable.home_tile_power_restart);
		setButton(R.id.hibernate, R.string.power_cmd_hibernate,
				R.drawable.home_tile_power_hibernate_small,
				R.drawable.home_tile_power_hibernate);
		setButton(R.id.standby, R.string.power_cmd_standby,
				R.drawable.home_tile_power_standby_small,
				R.drawable.home_tile_power_standby);
		setButton(R.id.abort, R.string.power_cmd_abort,
				R.drawable.home_tile_power_abort_small,
				R.drawable.home_tile_power_abort);

		// Runs after every setButton call, so each registered button gets the state-list
		// background, the font and both listeners; iteration order does not matter here.
		for (Integer key : map.keySet()) {
			ButtonUtil.setStateListDrawable(this, map.get(key).button);
			FontUtil.set(this, "Roboto-Light.ttf", map.get(key).button);
			map.get(key).button.setOnLongClickListener(this);
			map.get(key).button.setOnClickListener(this);
		}

		showTutorial();
	}

	/**
	 * The display name comes from the button's current text. The command string is looked up only
	 * for a resource id above 0, otherwise it stays "". Registering the same id twice replaces the
	 * earlier entry.
	 */
	public void setButton(int id, int cmd, int drawable, int drawableBig) {
		ButtonContainer bc = new ButtonContainer();
		bc.button = (Button) findViewById(id);
		bc.name = bc.button.getText().toString();

		if (cmd > 0) {
			bc.cmd = getString(cmd);
		}
		bc.drawable = drawable;
		bc.drawableBig = drawableBig;

		map.put(id, bc);
	}

	@Override
	public void onClick(View v) {
		final ButtonContainer bc = map.get(v.getId());
		// Null for a view that uses this listener but was never registered through setButton; the
		// user then sees an error toast instead.
		if (bc == null) {
			Toaster.toast(this, R.string.error_occurred);
		} else {
			// These four commands run only after OK in the confirmation dialog; the toast with the
			// button name is shown after the command is sent.
			if (v.getId() == R.id.shutdown || v.getId() == R.id.restart
					|| v.getId() == R.id.hibernate || v.getId() == R.id.standby) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(bc.name);
				builder.setIcon(R.drawable.ic_action_alerts_and_states_warning);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ServerUtil.getConnection(PowerActivity.this)
										.execute(bc.cmd);
								Toaster.toast(PowerActivity.this, bc.name);
								dialog.cancel();
							}
						})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else {
				// Wake-up goes through WOLConnection and shows no name toast; every other command
				// is sent at once.
				if (v.getId() == R.id.wake_up) {
					WOLConnection.sendWakeUpCommands(this);
				} else {
					ServerUtil.getConnection(PowerActivity.this).execute(bc.cmd);
					Toaster.toast(PowerActivity.this, bc.name);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.pin_to_home) + "?");
		builder.setIcon(R.drawable.ic_action_av_make_available_offline);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ButtonContainer bc = map.get(view.getId());
						HSDBAdapter dbAdapter = new HSDBAdapter(
								PowerActivity.this);

						// Wake-up gets its own action string, so the pinned item stores an action
						// different from the shared send-command one.
						String action = "at.lorvavik.win.remote.action.SEND_COMMAND";
						if (view.getId() == R.id.wake_up) {
							action = "at.lorvavik.win.remote.action.WAKE_UP";
						}

						String name = "";
						if (view instanceof Button) {
							name = ((Button) view).getText().toString();
						}

						// The item is created with transparent drawables and the next free extra
						// key; the real large and small icons are passed separately to
						// dbAdapter.add below.
						HomeItem hi = new HomeItem(name,
								R.drawable.transparent,
								R.drawable.transparent,
								action, "", "", "", 9,
								HSDBAdapter.getNextExtraKey(PowerActivity.this),
								HomeItem.TYPE.EXTRA, true,
								"at.lorvavik.win.remote.category.COMMAND", "");
						hi.put("cmd", bc.cmd);

						// Same four commands that need confirmation in onClick; the item gets a
						// toast flag and a title ending in "?" built from the button name.
						if (view.getId() == R.id.shutdown
								|| view.getId() == R.id.restart
								|| view.getId() == R.id.hibernate
								|| view.getId() == R.id.standby) {
							hi.put("toast", String.valueOf(true));
							hi.put("toast_title", bc.name + "?");
						}
						hi.put("toaster", bc.name);

						dbAdapter.add(PowerActivity.this, hi, bc.drawableBig,
								bc.drawable);
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return true;
	}

	@Override
	public void onPromoLayoutChanged(int h) {
		// The superclass handler runs first, and the insets for the scroll view and tutorial box
		// are applied afterwards.
		super.onPromoLayoutChanged(h);

		View adView = findViewById(R.id.adContainer);
		if (adView != null) {
			int height = adView.getHeight();

			// A hidden ad container is treated as height 0, so its padding is cleared. Only a
			// visible container with positive height is padded by the bottom system-bar inset.
			if (adView.getVisibility() == View.GONE) {
				height = 0;
			}

			if (height <= 0) {
				adView.setPadding(0, 0, 0, 0);
			} else {
				// show padding for systembars if ad is available
				SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				SystemBarTintManager.SystemBarConfig config = tintManager
						.getConfig();
				adView.setPadding(0, 0, 0, config.getPixelInsetBottom());

			}

		}
		if (sv != null) {
			setInsets(this, sv, false);
		}

		if (findViewById(R.id.tutorial_padding_box) != null) {
			setBottomInsets(this, findViewById(R.id.tutorial_padding_box),
					false);
		}
	}

	/**
	 * Example: the stored count is 0, so the tutorial is shown. Pressing OK commits 1, clears the
	 * box and calls this method again, which now takes the else branch and hides the box. commit
	 * writes the value before the recursive call reads it.
	 */
	public void showTutorial() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		final int startup = prefs.getInt(TUTORIAL, 0);

		final ViewGroup vg = (ViewGroup) findViewById(R.id.tutorial_box);
		if (vg != null && startup == 0) {
			vg.removeAllViews();

			// Inflating with vg as root attaches the template to vg and returns vg, so the lookups
			// below search inside the tutorial box.
			final View v = getLayoutInflater().inflate(R.layout.tutorial_template,
					vg);

			TextView tv = (TextView) v.findViewById(R.id.title);
			FontUtil.set(this, "Roboto-Regular.ttf", tv);

			ViewGroup content = (ViewGroup) v.findViewById(R.id.content);
			View contentText = getLayoutInflater().inflate(
					R.layout.tutorial_template_content_simple_text, content);
			TextView text = (TextView) contentText.findViewById(R.id.text);
			text.setText(Html.fromHtml(getString(R.string.tip_long_click_element)));

			FontUtil.set(this, "Roboto-Light.ttf", text);

			Button ok = (Button) v.findViewById(R.id.ok);
			BaseColor.setStateListDrawable(this, ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					showTutorial();
				}
			});
		} else if (vg != null) {
			vg.removeAllViews();
			vg.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_power;
	}

	@Override
	public Fragment getFragment() {
		// Returns null; the screen's content comes from the layout given by getLayoutResource.
		return null;
	}

	/**
	 * Per-button data. name and cmd default to "", so an unset command is sent as an empty string.
	 * drawable and drawableBig are the small and large icons handed to the home-screen adapter
	 * when the button is pinned.
	 */
	private class ButtonContainer {
		public Button button;
		public String name = "";
		public String cmd = "";
		public int drawable;
		public int drawableBig;
	}

}
