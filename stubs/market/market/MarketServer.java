/*
 * Stand-in for the online remote market (the server behind http://www.remote-market.example/market/).
 * That server can't be had; this small program serves the market's /market/*.php requests from a
 * folder of remotes it is given, so the app's market code runs end to end on this machine. The app
 * names the market host as a constant, so it reaches this server as its HTTP proxy: the JVM's
 * standard http.proxyHost / http.proxyPort settings (on a device: the Wi-Fi proxy) point at it.
 * It listens on 127.0.0.1 only and answers only for the market host.
 *
 * Run (one file, JDK only):
 *   java stubs/market/market/MarketServer.java --port 8656 --dir DIR
 *   then start the client JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8656
 * In tests (stubs/market is a test source root), on a free port, also setting the proxy properties:
 *   MarketServer m = MarketServer.start(dir);  m.useAsProxy();  ...  m.received();  m.stop();
 *
 * The folder DIR:
 *   categories.txt              one category a line: "<id> <name>"
 *   <id>/remote.properties      name, description, author_name, author_id, category, version, downloads
 *                               (downloads before the stand-in's own count of installs.txt)
 *   <id>/remote.xml (+ images)  the remote; download.php zips every file of the folder but the
 *                               stand-in's own (*.properties, *.txt) and the market images
 *   <id>/tile.png, small.png, sample.png   market images (optional; a plain one is drawn instead)
 *   <id>/ratings.txt            stored ratings, one a line: phoneId TAB date-ms TAB stars(0-10) TAB text
 *   <id>/spam.txt, installs.txt, uninstalls.txt   stored reports: one phoneId a line
 *
 * Requests (all GET; JSON when output=json, which is what the app sends):
 *   list_category.php?lang=           [{"id","name"}]
 *   list.php?cat=&search=&lang=       [{"id","name","description","author_name","author_id",
 *                                     "rating_count","rating"(0-10, mean of the ratings),"downloads",
 *                                     "category","version"}], filtered by category id and by search
 *                                     text in name or author, in id order
 *   detail.php?id=&phoneId=&lang=     the remote as in list.php plus "comments":[{"date","stars","comment"}]
 *                                     (newest first; ratings with text only)
 *   download.php?id=&phoneId=         the zip (Content-Length set); stores the install (a download)
 *   uninstall.php?id=&phoneId=        stores the uninstall
 *   spam.php?id=&phoneId=             stores the report (once per phone)
 *   rate.php?id=&phoneId=&rating=&text=   stores the rating (0-10) and text, replacing the phone's earlier one
 *   image.php?id=&type=small|tile|sample|category&lang=   PNG
 * An unknown id answers 404, a bad rating 400, another host 502. Every request is logged
 * ("GET /market/list.php?cat=&search=..." with the query URL-decoded).
 */
package market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MarketServer {
	public static final String HOST = "www.remote-market.example";

	private final File dir;
	private final HttpServer http;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private MarketServer(File dir, int port) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static MarketServer start(File dir) throws IOException {
		return new MarketServer(dir, 0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's HTTP proxy at the stand-in. */
	public MarketServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public List<String> received() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** Stops serving; a proxy setting that points here stays, so later requests fail on loopback. */
	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = 8656;
		File dir = new File(".");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--dir")) dir = new File(args[i + 1]);
		}
		MarketServer m = new MarketServer(dir, port);
		System.out.println("market stand-in on 127.0.0.1:" + m.port() + " serving " + dir.getAbsolutePath());
	}

	// ---- requests ----

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		Map<String, String> q = query(uri.getRawQuery());
		String line = ex.getRequestMethod() + " " + uri.getPath() + (uri.getRawQuery() != null ? "?" + decode(uri.getRawQuery()) : "");
		log.add(line);
		System.out.println(line);
		try {
			if (!HOST.equals(host)) {
				send(ex, 502, "text/plain", ("not the market host: " + host).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String page = uri.getPath().replaceFirst("^/market/", "");
			if (page.equals("list_category.php")) {
				send(ex, 200, "application/json", json(categories()));
				return;
			}
			if (page.equals("list.php")) {
				List<Object> list = new ArrayList<Object>();
				for (String id : remoteIds()) {
					Map<String, Object> r = remote(id);
					String cat = q.getOrDefault("cat", "");
					String search = q.getOrDefault("search", "").toLowerCase();
					if ((cat.isEmpty() || cat.equals(String.valueOf(r.get("category"))))
							&& (search.isEmpty() || ((String) r.get("name")).toLowerCase().contains(search)
							|| ((String) r.get("author_name")).toLowerCase().contains(search))) {
						list.add(r);
					}
				}
				send(ex, 200, "application/json", json(list));
				return;
			}
			String id = q.getOrDefault("id", "");
			File folder = new File(dir, id);
			if (page.equals("image.php") && q.getOrDefault("type", "").equals("category")) {
				send(ex, 200, "image/png", png(null, id));
				return;
			}
			if (id.isEmpty() || !id.matches("\\d+") || !new File(folder, "remote.properties").isFile()) {
				send(ex, 404, "text/plain", ("no remote " + id).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String phone = q.getOrDefault("phoneId", "");
			switch (page) {
				case "detail.php": {
					Map<String, Object> r = remote(id);
					List<Object> comments = new ArrayList<Object>();
					List<String[]> ratings = ratings(folder);
					for (int i = ratings.size() - 1; i >= 0; i--) {
						String[] rt = ratings.get(i);
						if (!rt[3].isEmpty()) {
							Map<String, Object> c = new LinkedHashMap<String, Object>();
							c.put("date", Long.parseLong(rt[1]));
							c.put("stars", Integer.parseInt(rt[2]));
							c.put("comment", rt[3]);
							comments.add(c);
						}
					}
					r.put("comments", comments);
					send(ex, 200, "application/json", json(r));
					return;
				}
				case "download.php": {
					byte[] zip = zip(folder);
					append(folder, "installs.txt", phone);
					send(ex, 200, "application/zip", zip);
					return;
				}
				case "uninstall.php":
					append(folder, "uninstalls.txt", phone);
					send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
					return;
				case "spam.php":
					if (!lines(new File(folder, "spam.txt")).contains(phone)) {
						append(folder, "spam.txt", phone);
					}
					send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
					return;
				case "rate.php": {
					int stars;
					try {
						stars = Integer.parseInt(q.getOrDefault("rating", ""));
					} catch (NumberFormatException e) {
						stars = -1;
					}
					if (stars < 0 || stars > 10) {
						send(ex, 400, "text/plain", "bad rating".getBytes(StandardCharsets.UTF_8));
						return;
					}
					List<String> keep = new ArrayList<String>();
					for (String l : lines(new File(folder, "ratings.txt"))) {
						if (!l.split("\t", -1)[0].equals(phone)) keep.add(l);
					}
					keep.add(phone + "\t" + System.currentTimeMillis() + "\t" + stars + "\t"
							+ q.getOrDefault("text", "").replace('\t', ' ').replace('\n', ' '));
					Files.write(new File(folder, "ratings.txt").toPath(), keep, StandardCharsets.UTF_8);
					send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
					return;
				}
				case "image.php":
					send(ex, 200, "image/png", png(folder, id));
					return;
				default:
					send(ex, 404, "text/plain", ("no page " + page).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- data ----

	private List<Object> categories() throws IOException {
		List<Object> ret = new ArrayList<Object>();
		for (String l : lines(new File(dir, "categories.txt"))) {
			String[] p = l.trim().split("\\s+", 2);
			if (p.length == 2) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", Long.parseLong(p[0]));
				c.put("name", p[1]);
				ret.add(c);
			}
		}
		return ret;
	}

	private List<String> remoteIds() {
		TreeMap<Long, String> ids = new TreeMap<Long, String>();
		File[] fs = dir.listFiles();
		if (fs != null) {
			for (File f : fs) {
				if (f.getName().matches("\\d+") && new File(f, "remote.properties").isFile()) {
					ids.put(Long.parseLong(f.getName()), f.getName());
				}
			}
		}
		return new ArrayList<String>(ids.values());
	}

	private Map<String, Object> remote(String id) throws IOException {
		File folder = new File(dir, id);
		Properties p = props(folder);
		List<String[]> ratings = ratings(folder);
		float sum = 0;
		for (String[] r : ratings) sum += Integer.parseInt(r[2]);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", Long.parseLong(id));
		r.put("name", p.getProperty("name", ""));
		r.put("description", p.getProperty("description", ""));
		r.put("author_name", p.getProperty("author_name", ""));
		r.put("author_id", Long.parseLong(p.getProperty("author_id", "0")));
		r.put("rating_count", ratings.size());
		r.put("rating", ratings.isEmpty() ? 0f : sum / ratings.size());
		r.put("downloads", Integer.parseInt(p.getProperty("downloads", "0")) + lines(new File(folder, "installs.txt")).size());
		r.put("category", Integer.parseInt(p.getProperty("category", "0")));
		r.put("version", Integer.parseInt(p.getProperty("version", "1")));
		return r;
	}

	private static Properties props(File folder) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(new File(folder, "remote.properties").toPath(), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}

	private static List<String[]> ratings(File folder) throws IOException {
		List<String[]> ret = new ArrayList<String[]>();
		for (String l : lines(new File(folder, "ratings.txt"))) {
			String[] p = l.split("\t", -1);
			if (p.length == 4) ret.add(p);
		}
		return ret;
	}

	private static List<String> lines(File f) throws IOException {
		return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	private static void append(File folder, String name, String line) throws IOException {
		Files.write(new File(folder, name).toPath(), Arrays.asList(line), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			File[] fs = folder.listFiles();
			Arrays.sort(fs);
			for (File f : fs) {
				String n = f.getName();
				if (f.isFile() && !n.endsWith(".properties") && !n.endsWith(".txt")
						&& !n.matches("(tile|small|sample)\\.png")) {
					zos.putNextEntry(new ZipEntry(n));
					try (InputStream in = new FileInputStream(f)) {
						in.transferTo(zos);
					}
					zos.closeEntry();
				}
			}
		}
		return bos.toByteArray();
	}

	/** The folder's own image for the type, else a plain square in a colour taken from the id. */
	private byte[] png(File folder, String id) throws IOException {
		if (folder != null) {
			for (String t : new String[]{"small", "tile", "sample"}) {
				File f = new File(folder, t + ".png");
				if (f.isFile()) return Files.readAllBytes(f.toPath());
			}
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int h = id.hashCode();
		Color c = Color.getHSBColor((h & 0xff) / 255f, folder == null ? 0.3f : 0.6f, 0.8f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	// ---- helpers ----

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
				else if (!kv.isEmpty()) q.put(decode(kv), "");
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object e : (List<Object>) o) {
				if (!first) sb.append(',');
				first = false;
				write(sb, e);
			}
			sb.append(']');
		} else if (o instanceof String) {
			sb.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		} else {
			sb.append(o);
		}
	}
}
