/*
 * Sends mouse moves and scrolls to the current server as one short ASCII UDP datagram each; for
 * example, moveMouse(5, -3) sends "move;5;-3". Every send is queued on one background thread, so
 * datagrams leave in call order, each on a fresh socket that is closed afterwards.
 */
package at.lorvavik.connection;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Mouse moves and scrolls as single UDP datagrams to the server's mouse port. */
public class UDPConnection {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void moveMouse(int x, int y) {
		send("move;" + x + ";" + y);
	}

	public static void scroll(int direction) {
		send("scroll;v;" + direction);
	}

	public static void scrollHorizontal(int direction) {
		send("scroll;h;" + direction);
	}

	private static void send(final String message) {
		// Host and port are read on the calling thread, so a message goes to the server that was
		// current when it was queued.
		final String host = IConnection.getIP();
		final String port = IConnection.getPortUdp();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					byte[] data = message.getBytes("US-ASCII");
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), Integer.parseInt(port)));
				} catch (Exception e) {
					// An unknown host, a non-numeric port or a send error is logged, and the
					// message is dropped with no retry.
					Log.w("UDPConnection", "not sent: " + message, e);
				} finally {
					if (socket != null) socket.close();
				}
			}
		});
	}
}
