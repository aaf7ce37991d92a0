/*
 * Checks the settings screen's fragments: each page is opened from the main page and its class
 * verified. Chosen preferences are then changed through their own listeners, and the effect is
 * read back where the app reads it: orientation, repeat delay, quick-app flags, voice control, the
 * server connection and wake-on-LAN. Pages are found by fragment tag after pending transactions
 * have run, and setDetail is used to show a page without going through the main page. The activity
 * is built fresh before each test and destroyed after it.
 */
package com.lorvavik.remote.win.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lorvavik.remote.settings.FragmentSettingsAdvanced;
import com.lorvavik.remote.settings.FragmentSettingsAlternative;
import com.lorvavik.remote.voice.VoiceManagement;
import com.lorvavik.remote.win.filemanager.selector.ActivitySelector;
import com.lorvavik.remote.win.server.ServerManagementActivity;
import com.lorvavik.remote.winput.settings.FragmentSettingsKeyboard;
import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.firststeps.FirstStepsActivity;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.view.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pcserver.PcServer;

/**
 * The settings pages open from the settings screen, and their values take effect where the
 * code reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity a;

	@Before
	public void setUp() {
		ServerUtil.notifyDataSetChanged();
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		a = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/**
	 * Fragment commits run later, so pending transactions are executed first; otherwise
	 * findFragmentByTag could return null or the previous page.
	 */
	private PreferenceFragment page(String tag) {
		a.getFragmentManager().executePendingTransactions();
		return (PreferenceFragment) a.getFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Calls the preference's click listener directly instead of clicking a view, then runs posted
	 * looper work so that dialogs and started activities are visible. A key without a click
	 * listener throws NullPointerException.
	 */
	private static void click(PreferenceFragment f, String key) {
		Preference p = f.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the change listener is called; its return value is ignored, and this helper stores
	 * nothing itself, so any effect comes from the listener.
	 */
	private static void change(PreferenceFragment f, String key, Object value) {
		Preference p = f.findPreference(key);
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	@Test
	public void eachPageOpensFromTheMainPage() {
		PreferenceFragment main = page(SettingsActivity.MAIN);
		assertEquals(AppUtil.getVersionName(a), main.findPreference(FragmentSettingsMain.VERSION).getSummary());
		String[] keys = { "prefs_server", "prefs_layout", "prefs_remote_mouse", "prefs_remote_keyboard",
				"prefs_remote_filemanager", "prefs_remote_mediaplayer", "prefs_advanced" };
		// pages is parallel to keys. The advanced page is written with its full name because
		// another FragmentSettingsAdvanced class is imported.
		Class<?>[] pages = { FragmentSettingsServer.class, FragmentSettingsLayout.class, FragmentSettingsMouse.class,
				FragmentSettingsKeyboard.class, FragmentSettingsFilemanager.class, FragmentSettingsMediaPlayer.class,
				com.lorvavik.remote.win.settings.FragmentSettingsAdvanced.class };
		for (int i = 0; i < keys.length; i++) {
			// The main page is looked up again after each back press instead of being held across
			// the loop.
			click(page(SettingsActivity.MAIN), keys[i]);
			Fragment f = page(keys[i]);
			assertEquals(pages[i], f.getClass());
			a.onBackPressed();
		}
		// The help entry starts FirstStepsActivity rather than opening a page.
		click(page(SettingsActivity.MAIN), "help");
		assertEquals(FirstStepsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverPageEditsTheCurrentServerAndWakesIt() throws Exception {
		PcServer pc = PcServer.start(root.getRoot(), null, null);
		try {
			a.setDetail("prefs_server");
			PreferenceFragment server = page("prefs_server");
			change(server, "ip", "127.0.0.1");
			change(server, "port_rest", String.valueOf(pc.httpPort()));
			// The ip and port_rest changes must reach the connection that ServerUtil builds, which
			// the GET /tasks seen by the server confirms.
			ServerUtil.getConnection(a).execute("tasks");
			assertNotNull(pc.awaitReceived("GET /tasks", 5000));

			// The static wake-on-LAN port and the broadcast and MAC preferences point the wake-up
			// packet at the local server.
			WOLConnection.PORT = pc.wolPort();
			PreferenceManager.getDefaultSharedPreferences(a).edit().putString("wol_broadcast", "127.0.0.1")
					.putString("wol_mac", "00:11:22:33:44:55").commit();
			click(server, "wol_wake_up");
			assertNotNull(pc.awaitReceived("WOL 00:11:22:33:44:55", 5000));

			click(server, "server_managment");
			assertEquals(ServerManagementActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		finally {
			pc.stop();
		}
	}

	@Test
	public void layoutMediaPlayerFileManagerAndAdvancedValuesTakeEffect() {
		a.setDetail("prefs_layout");
		change(page("prefs_layout"), "orientation", "landscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());

		a.setDetail("prefs_remote_mediaplayer");
		click(page("prefs_remote_mediaplayer"), "repeat_delay");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(com.lorvavik.win.base.R.id.volume)).setValue(150);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(750, FragmentSettingsAdvanced.getRepeatDelayTime(a));
		assertEquals("150%", page("prefs_remote_mediaplayer").findPreference("repeat_delay").getSummary());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// A quick flag is set for win_video first, so the test can see the filemanager_default_app
		// click clear it.
		ActivitySelector.setQuick(prefs, "win_video", true);
		a.setDetail("prefs_remote_filemanager");
		click(page("prefs_remote_filemanager"), "filemanager_default_app");
		assertFalse(ActivitySelector.getQuick(prefs, "win_video"));

		a.setDetail("prefs_advanced");
		((CheckBoxPreference) page("prefs_advanced").findPreference("vc_active")).setChecked(true);
		assertTrue(FragmentSettingsAlternative.isVoiceActive(a));
		// performClick with the preference screen runs the preference's own click handling, which
		// must start VoiceManagement.
		page("prefs_advanced").findPreference("vc_cmd_manager").performClick(page("prefs_advanced").getPreferenceScreen());
		assertEquals(VoiceManagement.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourSchemeRingTakesTheTappedColour() {
		a.setDetail("prefs_layout");
		click(page("prefs_layout"), "color_scheme");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) d.findViewById(android.R.id.custom);
		ColorPickerView ring = (ColorPickerView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));

		// A tap without a drag on the ring's right-hand point (a quarter of the width from the centre)
		float x = ring.getWidth() * 3 / 4f, y = ring.getHeight() / 2f;
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The tap point lies right of the centre at the same height, which the picker must store
		// as an angle of 90, checked within 0.5; the -1 default makes a missing value fail.
		assertEquals(90f, PreferenceManager.getDefaultSharedPreferences(a).getFloat(ColorPickerView.ANGLE_TMP, -1), 0.5f);
	}
}
