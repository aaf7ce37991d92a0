/*
 * Sends each kind of tile intent to BroadcastActivity, and broadcasts to WINBroadcastReceiver,
 * then checks the effect on the PcServer run by PcServerRule, on the current server, on toasts or
 * on the activity the app starts. setUp makes the rule's server current before each test, so every
 * command and Wake-on-LAN packet goes to loopback. Activities are built through start, which runs
 * the full create-start-resume lifecycle. The receiver tests idle the main looper after each
 * broadcast so that delivery happens before the assertion.
 */
package com.lorvavik.remote.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.win.broadcast.WINBroadcastReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Broadcast tiles (BroadcastActivity) and the command receiver, against the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {

	/**
	 * The rule starts its PcServer before setUp and stops it after each test. pc.pc is that
	 * server; its awaitReceived gives null when no matching line arrives within the given
	 * milliseconds.
	 */
	@Rule
	public PcServerRule pc = new PcServerRule();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pc.select(app);
	}

	/**
	 * setup() drives the activity through create, start and resume, so onCreate has seen the
	 * intent before the test looks at the result.
	 */
	private BroadcastActivity start(Intent intent) {
		return Robolectric.buildActivity(BroadcastActivity.class, intent).setup().get();
	}

	/**
	 * Every tile intent carries BroadcastActivity.CATEGORY besides its action.
	 */
	private static Intent command(String action) {
		return new Intent(action).addCategory(BroadcastActivity.CATEGORY);
	}

	@Test
	public void sendCommandReachesThePcAndFinishes() throws Exception {
		BroadcastActivity a = start(command(BroadcastActivity.ACTION_SEND_COMMAND).putExtra("cmd", "tasks/add/explorer.exe"));
		assertNotNull(pc.pc.awaitReceived("GET /tasks/add/explorer.exe", 5000));
		assertTrue(a.isFinishing());
	}

	@Test
	public void confirmationSendsOnlyAfterOk() throws Exception {
		start(command(BroadcastActivity.ACTION_SEND_COMMAND).putExtra("cmd", "pc?mode=shutdown")
				.putExtra("toast", "true").putExtra("toast_title", "Shut down?").putExtra("toaster", "Bye"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Shut down?", shadowOf(dialog).getTitle().toString());
		// With no shutdown line after 300 ms, the test shows that the dialog holds the command
		// back until it is confirmed.
		assertNull(pc.pc.awaitReceived("GET /pc?mode=shutdown", 300));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click posts its work to the main looper, and idling runs that work before the server
		// log and the toast are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(pc.pc.awaitReceived("GET /pc?mode=shutdown", 5000));
		assertEquals("Bye", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wakeUpOneAndAll() throws Exception {
		start(command(BroadcastActivity.ACTION_WAKE_UP));
		assertNotNull(pc.pc.awaitReceived("WOL " + PcServerRule.MAC, 5000));

		// Adds a second server so the wake-all action has another MAC to reach; the packet for
		// that MAC is then awaited specifically.
		new ServerDBAdapter(app).add(pc.server("Second", "66:77:88:99:aa:bb"));
		start(command(BroadcastActivity.ACTION_WAKE_UP_ALL));
		assertNotNull(pc.pc.awaitReceived("WOL 66:77:88:99:aa:bb", 5000));
	}

	@Test
	public void changeServerFromTileExtras() {
		start(command(BroadcastActivity.ACTION_CHANGE_SERVER).putExtra("ip", "127.0.0.1").putExtra("name", "Office")
				.putExtra("port", "9000").putExtra("port_udp", "9001").putExtra("user", "u").putExtra("pass", "p")
				.putExtra("mac", "aa:bb:cc:dd:ee:ff").putExtra("is_bluetooth", "false"));
		assertEquals("Office", ServerUtil.getCurrent(app).getName());
		// The port extra is a string and is expected back unchanged under PORT_REST.
		assertEquals("9000", PreferenceManager.getDefaultSharedPreferences(app).getString(ServerUtil.PORT_REST, null));
		assertEquals("Office", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateShareAndUnpaidPremium() {
		start(command(BroadcastActivity.ACTION_RATE_APP));
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

		start(command(BroadcastActivity.ACTION_SHARE));
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));

		// Premium from the home screen after Servers was opened and closed over it
		Robolectric.buildActivity(Homescreen.class).setup();
		// With the home screen set up and a Servers screen opened and destroyed behind it, the
		// purchase action must show no toast and leave premium unset.
		Robolectric.buildActivity(com.lorvavik.remote.win.server.ServerManagementActivity.class).setup().destroy();
		start(command(BroadcastActivity.ACTION_PURCHASE_PREMIUM));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(!com.lorvavik.util.market.Market.getMarket(app).getInAppPurchase().isPremium());
	}

	@Test
	public void startExternalApp() {
		BroadcastActivity a = start(command(BroadcastActivity.ACTION_START_EXTERNAL).putExtra("package", "org.example.app")
				.putExtra("class", "org.example.app.Main"));
		// The external start is recorded on the activity's shadow, and its component class comes
		// from the class extra.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("org.example.app.Main", started.getComponent().getClassName());
	}

	@Test
	public void receiverSendsCommandAndWakesUp() throws Exception {
		// setPackage makes the broadcast explicit to this app, and it also carries the receiver's
		// CATEGORY.
		app.sendBroadcast(new Intent(WINBroadcastReceiver.ACTION_SEND_COMMAND).setPackage(app.getPackageName())
				.addCategory(WINBroadcastReceiver.CATEGORY).putExtra("cmd", "monitor?mode=off"));
		// Broadcast delivery is queued on the main looper; without idling, the receiver would not
		// run before the wait.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(pc.pc.awaitReceived("GET /monitor?mode=off", 5000));

		app.sendBroadcast(new Intent(WINBroadcastReceiver.ACTION_WAKE_UP).setPackage(app.getPackageName())
				.addCategory(WINBroadcastReceiver.CATEGORY));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(pc.pc.awaitReceived("WOL " + PcServerRule.MAC, 5000));
	}

	@Test
	public void receiverChangesServerWithoutPorts() {
		// Only ip and name are given, and the current server must still take both.
		app.sendBroadcast(new Intent(WINBroadcastReceiver.ACTION_CHANGE_SERVER).setPackage(app.getPackageName())
				.addCategory(WINBroadcastReceiver.CATEGORY).putExtra("ip", "127.0.0.1").putExtra("name", "Office"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Office", ServerUtil.getCurrent(app).getName());
		assertEquals("127.0.0.1", ServerUtil.getCurrent(app).getAddress());
	}
}
