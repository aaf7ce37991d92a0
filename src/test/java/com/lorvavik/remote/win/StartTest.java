/*
 * Each test starts the app through start, which runs SplashScreen, asserts that it hands over to
 * Homescreen, and builds Homescreen from that intent, so whatever SplashScreen seeds exists first.
 * The tests then read the tile database through HSDBAdapter and click grid or menu items through
 * the Homescreen shadow. They answer dialogs found by title with the dialog helper. PcServerRule
 * runs a PcServer for each test, but only the wake-up test selects it as the current server.
 */
package com.lorvavik.remote.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.server.firststeps.FirstStepsActivity;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.legal.DialogUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import lorvavik.remote.win.lite.R;

/**
 * The start from SplashScreen to the Homescreen, external-app tiles and the dialogs
 * the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public PcServerRule pc = new PcServerRule();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the splash screen to its hand-over and opens the screen it starts. */
	private Homescreen start() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Advancing 600 ms of simulated time runs what the splash screen posts within that span,
		// including its hand-over, before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Homescreen.class.getName(), next.getComponent().getClassName());
		Homescreen h = Robolectric.buildActivity(Homescreen.class, next).setup().get();
		// Idling after setup runs what Homescreen posts, such as its dialogs, before the tests
		// look for them.
		shadowOf(Looper.getMainLooper()).idle();
		return h;
	}

	private static GridView grid(Homescreen h) {
		return (GridView) h.findViewById(com.lorvavik.homescreen.R.id.grid_layout);
	}

	@Test
	public void splashSeedsOnceAndHomeShowsTheTiles() {
		Homescreen h = start();
		HSDBAdapter db = new HSDBAdapter(app);
		List<HomeItem> basic = db.getGlobal(HomeItem.TYPE.BASIC);
		assertEquals(52, basic.size());
		assertEquals(17, grid(h).getAdapter().getCount());
		assertEquals("First Steps", ((HomeItem) grid(h).getAdapter().getItem(0)).getName());
		long firstId = basic.get(0).getId();

		// A second start must keep the first seeded item's id and leave 17 local tiles. Reseeding
		// would replace the rows with new ids, so this shows seeding happens once.
		start();
		assertEquals(firstId, db.getGlobal(HomeItem.TYPE.BASIC).get(0).getId());
		assertEquals(17, db.getLocal().size());
	}

	@Test
	public void seedTilesNameDeclaredActivitiesOrBroadcasts() throws Exception {
		start();
		for (HomeItem hi : new HSDBAdapter(app).getGlobal(HomeItem.TYPE.BASIC)) {
			if (hi.isBroadcast()) {
				// Broadcast tiles must use an action under the app's action prefix, and
				// send-command tiles must also carry a cmd extra.
				assertTrue(hi.getName(), hi.getAction().startsWith("at.lorvavik.win.remote.action."));
				if (hi.getAction().equals(BroadcastActivity.ACTION_SEND_COMMAND))
					assertNotNull(hi.getName(), hi.getExtra().get("cmd"));
			} else {
				// getActivityInfo throws NameNotFoundException for a class the manifest does not
				// declare, which fails the test.
				assertNotNull(hi.getName(), app.getPackageManager().getActivityInfo(
						new android.content.ComponentName(app, hi.getClassName()), 0));
			}
		}
	}

	@Test
	public void wakeUpTileFromTheStartWakesThePc() throws Exception {
		pc.select(app);
		Homescreen h = start();
		GridView g = grid(h);
		// performItemClick runs the grid's item click listener as a tap on position 1 would.
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
		Intent tile = shadowOf(h).getNextStartedActivity();
		assertEquals(BroadcastActivity.class.getName(), tile.getComponent().getClassName());
		// Robolectric only records the started intent, so the tile's activity is built by hand to
		// make it act.
		Robolectric.buildActivity(BroadcastActivity.class, tile).setup();
		assertNotNull(pc.pc.awaitReceived("WOL " + PcServerRule.MAC, 5000));
	}

	@Test
	public void externalAppTileStartsTheApp() {
		// Registers a launcher entry labelled Notes with the package manager, so the add-external
		// dialog can offer it.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "org.example.notes";
		ri.activityInfo.name = "org.example.notes.Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "org.example.notes";
		ri.activityInfo.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
		Homescreen h = start();
		int before = grid(h).getAdapter().getCount();

		shadowOf(h).clickMenuItem(R.id.action_add_external);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		android.widget.Spinner apps = (android.widget.Spinner) dialog.findViewById(R.id.app_spinner);
		// The spinner is selected by title rather than by index; if several items match, the last
		// one wins.
		for (int i = 0; i < apps.getCount(); i++)
			if (((com.lorvavik.remote.win.external.ExternalApp) apps.getItemAtPosition(i)).title.equals("Notes"))
				apps.setSelection(i);
		// Idling runs the selection callback that the spinner posts, which must fill the title
		// field with Notes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Notes", ((EditText) dialog.findViewById(R.id.title_text)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, grid(h).getAdapter().getCount());

		GridView g = grid(h);
		// The new tile is appended, so its position equals the count before it was added.
		g.performItemClick(g.getAdapter().getView(before, null, g), before, before);
		Intent tile = shadowOf(h).getNextStartedActivity();
		assertEquals(BroadcastActivity.ACTION_START_EXTERNAL, tile.getAction());
		BroadcastActivity b = Robolectric.buildActivity(BroadcastActivity.class, tile).setup().get();
		assertEquals("org.example.notes.Main", shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withOneServerTheServerItemOpensServerManagement() {
		Homescreen h = start();
		// The menu click's result is read from the activities recorded on the home shadow.
		shadowOf(h).clickMenuItem(com.lorvavik.homescreen.R.id.action_server);
		assertEquals(com.lorvavik.remote.win.server.ServerManagementActivity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	/** The last dialog shown whose title starts with title. */
	private static AlertDialog dialog(String title) {
		// The loop keeps the last match in the order the dialogs were shown. If none matches, the
		// test fails with the title as its message.
		AlertDialog found = null;
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle().toString().startsWith(title))
				found = (AlertDialog) d;
		assertNotNull(title, found);
		return found;
	}

	@Test
	public void eulaThenRateDialogThenNotConnectedLeadsToFirstSteps() {
		Homescreen h = start();
		AlertDialog eula = dialog(app.getString(com.lorvavik.util.R.string.eula_title));
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DialogUtil.isEulaAccepted(app));

		// three days and more after accepting, the next start asks for a rating once
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("accept" + AppUtil.getVersionCode(app), System.currentTimeMillis() - 4 * 24 * 3600 * 1000L)
				.putInt("homescreen_tutorial", 1).commit();
		// The time stored under accept plus the version code is 4 * 24 * 3600 * 1000 = 345,600,000
		// ms in the past, and homescreen_tutorial is set to 1 before this second start.
		h = start();
		AlertDialog rate = dialog(app.getString(com.lorvavik.util.R.string.rate_title));
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The rate dialog's positive button must open the market page of this package.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(h).getNextStartedActivity().getDataString());

		// no server reachable: the not-connected dialog offers the first steps
		AlertDialog notConnected = dialog(app.getString(com.lorvavik.file.R.string.help_title));
		// No server was selected in this test; the help dialog's positive button must start
		// FirstStepsActivity.
		notConnected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FirstStepsActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}
}
