package com.lorvavik.remote.win.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.server.R;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.view.ConnectionView;
import com.lorvavik.server.wol.WOLConnection;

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
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;

import pcserver.PcServer;

/**
 * Server management against the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerManagementTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private PcServer pc;
	private ActivityController<ServerManagementActivity> controller;
	private ServerManagementActivity a;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		pc = PcServer.start(root.getRoot(), null, null);
		// WOLConnection.PORT is a static field, so this value stays in place for the rest of the
		// JVM's run unless something assigns it again.
		WOLConnection.PORT = pc.wolPort();
		ServerUtil.notifyDataSetChanged();
		controller = Robolectric.buildActivity(ServerManagementActivity.class).setup();
		a = controller.get();
		prefs = PreferenceManager.getDefaultSharedPreferences(a);
		prefs.edit().putString("wol_broadcast", "127.0.0.1").commit();
		idle();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		pc.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(AlertDialog d, int id, String text) {
		EditText et = (EditText) d.findViewById(id);
		et.setText(text);
	}

	private void add(String name, int tcp, String mac) {
		shadowOf(a).clickMenuItem(R.id.action_add);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		type(d, R.id.et_name, name);
		type(d, R.id.et_address, "127.0.0.1");
		type(d, R.id.et_tcp, String.valueOf(tcp));
		type(d, R.id.et_udp, String.valueOf(pc.udpPort()));
		type(d, R.id.et_mac, mac);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Checks the rows (a long press starts the selection mode) and taps the action. */
	private void action(int menuId, int... rows) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		for (int row : rows)
			lv.setItemChecked(row, true);
		// The contextual action mode is a private AbsListView field, read by reflection after the
		// rows are checked; its menu then performs the action as if it had been tapped.
		ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(menuId, 0);
		idle();
	}

	private int rows() {
		return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
	}

	/**
	 * Binding port 0 lets the system pick a free port, and closing it at once leaves a port where
	 * nothing listens, so connections to it are refused.
	 */
	private static int closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Waits for the connection test and returns the failure dialog, if one shows. */
	private AlertDialog test() throws Exception {
		a.findViewById(R.id.button_test).performClick();
		ConnectionView cv = (ConnectionView) a.findViewById(R.id.connection_view);
		// Polls up to 100 times at 50 ms, about 5 seconds, while the view's private mode field
		// still reads ESTABLISH_CONNECTION; sleeping gives the background work time, and idling
		// delivers its posted result.
		for (int i = 0; i < 100 && (Integer) ReflectionHelpers.getField(cv, "mode") == ConnectionView.ESTABLISH_CONNECTION; i++) {
			Thread.sleep(50);
			idle();
		}
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// An earlier dialog can still be the latest one, so only a dialog that is showing counts
		// as the failure dialog.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void addEditSelectDelete() throws Exception {
		add("Office", pc.httpPort(), "00:11:22:33:44:55");
		// The second server gets a closed port. After two adds, server_name shows that the most
		// recently added entry has become the current one.
		add("Home", closedPort(), "66:77:88:99:aa:bb");
		assertEquals(2, rows());
		assertEquals("Home", prefs.getString("server_name", null));

		// Selecting row 0 makes Office current, so its port is stored as port_rest and the
		// connection from ServerUtil reaches the live server.
		action(R.id.action_select, 0);
		assertEquals(String.valueOf(pc.httpPort()), prefs.getString("port_rest", null));
		ServerUtil.getConnection(a).execute("tasks/add/explorer.exe");
		assertNotNull(pc.awaitReceived("GET /tasks/add/explorer.exe", 5000));

		action(R.id.action_edit, 0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("00:11:22:33:44:55", ((EditText) d.findViewById(R.id.et_mac)).getText().toString());
		type(d, R.id.et_name, "Office PC");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Office PC", new ServerDBAdapter(a).getServers().get(0).getName());
		assertEquals("Office PC", prefs.getString("server_name", null));

		// Row 1 is Home here. Once it is deleted, Third is added so that two rows can be deleted
		// in a single action.
		action(R.id.action_delete, 1);
		assertEquals(1, rows());
		add("Third", pc.httpPort(), "");
		action(R.id.action_delete, 0, 1);
		assertEquals(0, rows());
		assertEquals(0, new ServerDBAdapter(a).getServers().size());
	}

	@Test
	public void testConnectionShowsTheServerAnswer() throws Exception {
		add("Office", pc.httpPort(), "");
		// A null result means no failure dialog appeared.
		assertNull(test());
		assertEquals(ConnectionView.CONNECTION, (int) (Integer) ReflectionHelpers.getField(a.findViewById(R.id.connection_view), "mode"));

		// A second server that requires a user and password. The entry added for it types no
		// credentials, so the dialog message is expected to carry HTTP 401.
		PcServer locked = PcServer.start(root.newFolder(), "user", "secret");
		try {
			add("Locked", locked.httpPort(), "");
			AlertDialog d = test();
			assertTrue(shadowOf(d).getMessage().toString().contains("401"));
			d.dismiss();
		}
		finally {
			locked.stop();
		}

		add("Off", closedPort(), "");
		// A refused connection shows the exception class name as the dialog title.
		assertEquals("java.net.ConnectException", shadowOf(test()).getTitle().toString());
	}

	@Test
	public void wakeAndPin() throws Exception {
		add("Office", pc.httpPort(), "00:11:22:33:44:55");
		action(R.id.action_wake_up, 0);
		assertNotNull(pc.awaitReceived("WOL 00:11:22:33:44:55", 5000));

		// Pinning writes a home-screen item. The last EXTRA item is taken as the one just added,
		// and its intent must carry this server's address and port.
		action(com.lorvavik.win.base.R.id.action_pin, 0);
		List<HomeItem> tiles = new HSDBAdapter(a).getGlobal(HomeItem.TYPE.EXTRA);
		HomeItem tile = tiles.get(tiles.size() - 1);
		Intent intent = tile.getIntent(a);
		assertEquals("at.lorvavik.win.remote.action.CHANGE_SERVER", intent.getAction());
		assertEquals(String.valueOf(pc.httpPort()), intent.getStringExtra("port"));
		assertEquals("127.0.0.1", intent.getStringExtra("ip"));
	}
}
