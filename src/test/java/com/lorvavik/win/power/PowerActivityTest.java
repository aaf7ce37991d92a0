/*
 * Checks PowerActivity's buttons against a PcServer held by PcServerRule, which setUp selects as
 * the current server before the activity is built. Seven buttons send their command at once, and
 * four wait for a confirm dialog. A Bluetooth server must get the command over an RFCOMM socket.
 * The tests also cover the wake-up packet and a long press that pins a command as a home tile.
 */
package com.lorvavik.win.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.remote.win.PcServerRule;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.ServerUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * The power screen against the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

	@Rule
	public PcServerRule pc = new PcServerRule();
	private PowerActivity activity;

	@Before
	public void setUp() {
		pc.select(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(PowerActivity.class).setup().get();
	}

	/**
	 * Clicks the positive button of the latest dialog, then idles the main looper so that work
	 * posted by the click runs before the next check.
	 */
	private void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachCommandIsSentTheFourAskFirst() throws Exception {
		// direct and sent pair up by index: the i-th button must send the i-th command.
		int[] direct = { R.id.screen_on, R.id.screen_off, R.id.screensaver, R.id.logout, R.id.logout_force, R.id.lock, R.id.abort };
		String[] sent = { "monitor?mode=on", "monitor?mode=off", "monitor?mode=screensaver", "pc?mode=logout",
				"pc?mode=logout_force", "pc?mode=lock", "pc?mode=abort" };
		for (int i = 0; i < direct.length; i++) {
			activity.findViewById(direct[i]).performClick();
			assertNotNull(sent[i], pc.pc.awaitReceived("GET /" + sent[i], 5000));
		}
		int[] asking = { R.id.shutdown, R.id.restart, R.id.hibernate, R.id.standby };
		String[] modes = { "shutdown", "restart", "hibernate", "standby" };
		for (int i = 0; i < asking.length; i++) {
			activity.findViewById(asking[i]).performClick();
			// Nothing may be logged in 200 ms, which shows the command waits for the confirmation.
			assertNull(pc.pc.awaitReceived("GET /pc?mode=" + modes[i], 200));
			confirm();
			assertNotNull(modes[i], pc.pc.awaitReceived("GET /pc?mode=" + modes[i], 5000));
		}
	}

	@Test
	public void aSelectedBluetoothServerGetsTheCommandOnItsSocket() throws Exception {
		BluetoothServer server = new BluetoothServer();
		server.setName("PC");
		server.setAddress(PcServerRule.MAC);
		ServerUtil.select(activity, server);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Enables the shadow adapter before the button is clicked.
		shadowOf(adapter).setEnabled(true);
		// The host hands out one RFCOMM socket for every device; the PC end reads what the app writes.
		BluetoothSocket socket = adapter.getRemoteDevice(PcServerRule.MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The sink gives back the bytes the app writes to the socket's output stream.
		InputStream pcEnd = shadowOf(socket).getOutputStreamSink();

		String line = "monitor?mode=off\n";
		activity.findViewById(R.id.screen_off).performClick();
		// Polls up to 100 × 50 ms = 5 s, until the whole line, including its newline, is
		// available.
		for (int i = 0; i < 100 && pcEnd.available() < line.length(); i++)
			Thread.sleep(50);
		byte[] got = new byte[pcEnd.available()];
		pcEnd.read(got);
		// Over Bluetooth, the command is the bare path and query followed by a newline, read back
		// as UTF-8.
		assertEquals(line, new String(got, "UTF-8"));
	}

	@Test
	public void wakeUpSendsTheMagicPacket() throws Exception {
		activity.findViewById(R.id.wake_up).performClick();
		// The wake-up button must send the packet for PcServerRule.MAC to the PcServer's WOL
		// listener.
		assertNotNull(pc.pc.awaitReceived("WOL " + PcServerRule.MAC, 5000));
	}

	@Test
	public void longPressPinsTheCommandAsATile() {
		// A long press opens a confirm dialog. Once it is confirmed, the newest local home item
		// must be the pinned tile.
		activity.findViewById(R.id.restart).performLongClick();
		confirm();
		List<HomeItem> local = new HSDBAdapter(activity).getLocal();
		// Takes the last local item, which the test expects to be the one just added.
		HomeItem tile = local.get(local.size() - 1);
		// The tile keeps the send action, the command under cmd, and toast as the string true. Its
		// name is the button's label.
		assertEquals("at.lorvavik.win.remote.action.SEND_COMMAND", tile.getAction());
		assertEquals("pc?mode=restart", tile.getExtra().get("cmd"));
		assertEquals("true", tile.getExtra().get("toast"));
		assertEquals(activity.getString(R.string.power_restart), tile.getName());
	}
}
