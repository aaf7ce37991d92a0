package at.lorvavik.server;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Looks for PC servers in the local /24 network: hosts that accept a connection on the server's TCP port. */
public abstract class WebScanner {

	private static final int TIMEOUT = 300;

	public abstract int getDefaultPortTCP();

	/** The addresses of the local network that answer on getDefaultPortTCP(), blocking. */
	public List<String> scan() {
		final List<String> found = Collections.synchronizedList(new ArrayList<String>());
		String own = getLocalAddress();
		if (own == null) return found;
		String prefix = own.substring(0, own.lastIndexOf('.') + 1);
		ExecutorService pool = Executors.newFixedThreadPool(32);
		for (int i = 1; i < 255; i++) {
			final String host = prefix + i;
			pool.execute(new Runnable() {
				@Override
				public void run() {
					Socket socket = new Socket();
					try {
						socket.connect(new InetSocketAddress(host, getDefaultPortTCP()), TIMEOUT);
						found.add(host);
					} catch (Exception e) {
					} finally {
						try {
							socket.close();
						} catch (Exception e) {
						}
					}
				}
			});
		}
		pool.shutdown();
		try {
			pool.awaitTermination(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		Collections.sort(found);
		return found;
	}

	/** The first IPv4 address of a network interface that is up and not the loopback. */
	static String getLocalAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address) return a.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
