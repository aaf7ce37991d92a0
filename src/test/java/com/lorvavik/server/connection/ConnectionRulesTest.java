package com.lorvavik.server.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

import pcserver.PcServer;

/**
 * The rules the connection to the PC rests on: URL and Basic authentication, commands in order,
 * datagrams, error answers and the Wake-on-LAN packet.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private PcServer pc;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		pc = PcServer.start(root.getRoot(), "user", "secret");
		ServerUtil.notifyDataSetChanged();
	}

	@After
	public void tearDown() {
		pc.stop();
	}

	/**
	 * Name and address are fixed. Only the credentials and the TCP port vary, and UDP always
	 * points at the running PcServer.
	 */
	private WifiServer server(String user, String password, int tcp) {
		WifiServer s = new WifiServer();
		s.setName("PC");
		s.setAddress("127.0.0.1");
		s.setTcp(tcp);
		s.setUdp(pc.udpPort());
		s.setUser(user);
		s.setPassword(password);
		return s;
	}

	@Test
	public void urlAndBasicAuthorization() {
		// getUrl joins scheme, address, TCP port and path, and leaves the path as given: the
		// encoded %3A stays as it is.
		assertEquals("http://127.0.0.1:8655/file/browse?path=C%3A", server("", "", 8655).getUrl("file/browse?path=C%3A"));
		assertEquals("Basic dXNlcjpzZWNyZXQ=", WifiConnection.getAuthorization("user", "secret"));
		// An empty user and password give null, meaning no Authorization value at all.
		assertNull(WifiConnection.getAuthorization("", ""));
	}

	@Test
	public void selectedServerGetsTheCommandsInOrderWithItsCredentials() throws Exception {
		ServerUtil.select(context, server("user", "secret", pc.httpPort()));
		// select stores the server. After the reload, getConnection is built from the stored copy,
		// so this test checks what was stored.
		ServerUtil.notifyDataSetChanged(); // read back from the preferences
		// Both commands go in one execute call. The index check below proves that key=a was logged
		// before key=b.
		ServerUtil.getConnection(context).execute("keyboard?key=a", "keyboard?key=b");
		// With false as the first argument, the command must arrive as a datagram, which the
		// PcServer logs as UDP move;3;4.
		ServerUtil.getConnection(context).execute(false, "move;3;4");
		// Waiting for key=b is enough: if the order holds, key=a is already in the log once key=b
		// appears.
		assertNotNull(pc.awaitReceived("GET /keyboard?key=b user=user", 5000));
		assertNotNull(pc.awaitReceived("UDP move;3;4", 5000));
		int a = pc.received().indexOf("GET /keyboard?key=a user=user");
		assertTrue(a >= 0 && a < pc.received().indexOf("GET /keyboard?key=b user=user"));
	}

	@Test
	public void errorsShowAsStatusCodesNullStreamsAndExceptions() throws Exception {
		AbstractConnection wrong = server("user", "wrong", pc.httpPort()).getConnection(context);
		// A wrong password gives the HTTP status 401 from getTestStatusCode and null from
		// getStream, not an exception.
		assertEquals(401, wrong.getTestStatusCode(""));
		assertNull(wrong.getStream("tasks"));
		assertTrue(server("user", "secret", pc.httpPort()).getConnection(context).isConnected(context));

		int closed;
		// Binding port 0 makes the system pick a free port. Closing the socket then leaves a port
		// with nothing listening, so connecting to it is refused.
		ServerSocket s = new ServerSocket(0);
		closed = s.getLocalPort();
		s.close();
		AbstractConnection unreachable = server("user", "secret", closed).getConnection(context);
		// For an unreachable server, getTestStatusCode reports -1 and isConnected reports false.
		// getTestStream lets the ConnectException through instead.
		assertEquals(-1, unreachable.getTestStatusCode(""));
		assertFalse(unreachable.isConnected(context));
		try {
			unreachable.getTestStream("").close();
			fail();
		}
		catch (ConnectException e) {
		}
	}

	@Test
	public void currentServerIsKeptInThePreferencesTheSettingsEdit() {
		// Writes the preferences that ServerUtil reads for the current server. port_udp is left
		// out, so the UDP port falls back to WifiServer.DEFAULT_UDP.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip", "127.0.0.1")
				.putString("port_rest", "9000").putString("user", "me").putString("server_class", WifiServer.class.getName())
				.commit();
		ServerUtil.notifyDataSetChanged();
		WifiServer current = (WifiServer) ServerUtil.getCurrent(context);
		assertEquals(9000, current.getTcp());
		assertEquals(WifiServer.DEFAULT_UDP, current.getUdp());
		assertEquals("me", current.getUser());

		BluetoothServer bt = new BluetoothServer();
		bt.setAddress("00:11:22:33:44:55");
		// Selecting a BluetoothServer replaces the Wi-Fi entry. After the reload, the current
		// server compares equal to bt, and the connection type follows the server class.
		ServerUtil.select(context, bt);
		ServerUtil.notifyDataSetChanged();
		AbstractServer read = ServerUtil.getCurrent(context);
		assertTrue(read instanceof BluetoothServer);
		assertEquals(0, read.compareTo(bt));
		assertTrue(ServerUtil.getConnection(context) instanceof BluetoothConnection);
	}

	@Test
	public void magicPacketGoesToTheBroadcastAddressSetting() throws Exception {
		// A Wake-on-LAN packet is six 0xFF bytes followed by the MAC sixteen times: 6 + 16 × 6 =
		// 102 bytes. Dashes are accepted as separators.
		byte[] p = WOLConnection.getMagicPacket("01-23-45-67-89-AB");
		assertEquals(102, p.length);
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, 1, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab },
				java.util.Arrays.copyOf(p, 12));
		// Bytes 96 to 101 hold the sixteenth copy of the MAC, which must equal the first copy at
		// bytes 6 to 11.
		assertArrayEquals(java.util.Arrays.copyOfRange(p, 6, 12), java.util.Arrays.copyOfRange(p, 96, 102));
		try {
			// Only three octets are given, so the MAC is rejected with IllegalArgumentException.
			WOLConnection.getMagicPacket("01:23:45");
			fail();
		}
		catch (IllegalArgumentException e) {
		}

		// Points the static WOL port at the PcServer's listener.
		WOLConnection.PORT = pc.wolPort();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wol_broadcast", "127.0.0.1")
				.putString("wol_mac", "aa:bb:cc:dd:ee:ff").putBoolean("wol_auto", true).commit();
		WOLConnection.sendAutoWakeUp(context);
		assertNotNull(pc.awaitReceived("WOL aa:bb:cc:dd:ee:ff", 5000));
	}
}
