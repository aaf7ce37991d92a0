/*
 * Stand-in for the Windows PC-side server. That server is a Windows program that commands its PC
 * (keys, mouse, players, power, files) and is not rebuilt; this plain stand-in lets the app's own
 * code run end to end on this machine. It listens on 127.0.0.1 only, logs each thing it receives
 * and answers the requests the app parses from real data: the files under a root folder (served as
 * drive C:), this machine's processes and /proc figures, PNGs it renders, and a media-player state
 * kept from the commands it got. Nothing is commanded: keys, mouse, power, task switch/kill/set and
 * programs to start are logged and acknowledged only.
 *
 * Run (one file, JDK only):
 *   java stubs/pcserver/pcserver/PcServer.java --http 8655 --udp 8755 --wol 9 --root DIR
 *        [--user U --pass P] [--buttons FILE]
 *   (a port below 1024, like the usual Wake-on-LAN port 9, needs root; any free port does.)
 *
 * In tests (stubs/pcserver is a test source root), on free ports:
 *   PcServer s = PcServer.start(rootDir, user, pass);  // user and pass null or "": no authentication
 *   s.httpPort(), s.udpPort(), s.wolPort()
 *   s.received()                  // copy of the log lines so far, in order (thread-safe)
 *   s.awaitReceived(prefix, ms)   // first line starting with prefix, waiting up to ms; null if none
 *   s.stop()
 * Log lines: "GET /path?query user=U" (path and query URL-decoded, U the Basic-auth user or ""),
 *   "401 GET /path?query user=U" (refused for wrong or missing credentials), "POST /file/set user=U",
 *   "UDP move;3;4" (each datagram), "WOL aa:bb:cc:dd:ee:ff" (each magic packet; "WOL invalid N bytes").
 *
 * Answers (XML in the forms the app's SAX handlers read; paths are Windows style, "" or "\" is the
 * machine, C:\ is --root, \\HOST\C\... is the same drive seen from the network):
 *   GET /                         200 (connection test)
 *   file/browse?path=             folder: <Folder><Name/><Path/><IsDirectory/></Folder> entries, "[..]"
 *                                 first; a file: "opened" (a media file becomes the player's track)
 *   file/network?path=            the same listing under \\HOST (HOST, then its share C, then folders)
 *   file/info?path=               Name, Extension, Parent, Length, DirectoryCount, FileCount, *Time
 *   file/icon?path=               PNG: a thumbnail of an image file, else a folder/file/drive icon
 *   file/get?path=                the bytes, Content-Length, Range and HEAD
 *   file/set (POST multipart)     stored in C:\Uploads; <FileUploadResult FileName FilePath ErrorMessage="OK"/>
 *   file/new?path=&target=&dir=, file/rename?path=&target=, file/delete?path=,
 *   file/copy?source=&target=, file/cut?source=&target=   done on the files under --root
 *   tasks                         this machine's processes: <Application><Name/><Hwnd>pid</Hwnd><Container/>
 *   tasks/commands                <string> per program file (.exe .lnk .bat .cmd .com .msc) under --root
 *   tasks/performance             <CPU ProcessorTimePercentage/> <PhysicalMemory MemoryUsagePercentage/> from /proc
 *   tasks/icon/<pid>              PNG with the process' initial
 *   tasks/switch|kill|set|add     acknowledged and logged
 *   pc/screenshot?width=&height=&maxwidth=&maxheight=   PNG rendered at that size (fitted into max*)
 *   wmp/status, wmp/status/pic?id=   player state XML and cover PNG, kept from wmp/command/* and
 *                                 the media file last opened by file/browse
 *   custom/additional             <string> per line of the buttons file (default
 *                                 stubs/pcserver/additional.txt, beside this file); ?button= acknowledged and logged
 *   anything else                 200, empty body, logged
 */
package pcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Answers the app's PC requests on loopback: an HTTP server and two UDP sockets share one daemon
 * thread pool, and each request or datagram passes through log, whose list received() copies and
 * awaitReceived() waits on. handle checks the Basic credentials, keeps the last command line for
 * the drawn screenshot, and hands the decoded path and query to route, which picks the answer.
 * Windows-style paths reach the files under the root only through toFile, which accepts drive C:
 * or \\HOST\C and refuses any ".." step. UDP moves shift a cursor held inside the 1920x1200
 * screen, and the inner Player keeps its state under its own lock.
 */
public final class PcServer {

    private static final String XML = "text/xml; charset=utf-8";
    private static final List<String> MEDIA = Arrays.asList("mp3", "wma", "wav", "ogg", "flac", "m4a", "aac",
            "mp4", "avi", "wmv", "mkv", "mpg", "mpeg", "mov");
    private static final List<String> PROGRAMS = Arrays.asList("exe", "lnk", "bat", "cmd", "com", "msc");
    private static final int SCREEN_W = 1920, SCREEN_H = 1200;

    private final File root;
    private final String user, pass;
    private final File buttons;
    private final boolean echo;
    private final List<String> lines = new ArrayList<>();
    private final HttpServer http;
    private final DatagramSocket udp, wol;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "pcserver");
        t.setDaemon(true);
        return t;
    });

    private volatile int cursorX = SCREEN_W / 2, cursorY = SCREEN_H / 2;
    private volatile String lastCommand = "";
    private long[] cpuSample;
    private long cpuSampleAt;
    private final Player player = new Player();

    /** Starts on free loopback ports; user/pass null or "" means no authentication. */
    public static PcServer start(File root, String user, String pass) throws IOException {
        File buttons = new File("stubs/pcserver/additional.txt");
        if (!buttons.isFile()) {
            try { // from target/test-classes back to the project
                File classes = new File(PcServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                buttons = new File(classes.getParentFile().getParentFile(), "stubs/pcserver/additional.txt");
            } catch (Exception e) {
                // no buttons then
            }
        }
        return new PcServer(root, user, pass, 0, 0, 0, buttons, false);
    }

    private PcServer(File root, String user, String pass, int httpPort, int udpPort, int wolPort, File buttons,
            boolean echo) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        this.root = root.getCanonicalFile();
        this.user = user == null ? "" : user;
        this.pass = pass == null ? "" : pass;
        this.buttons = buttons;
        this.echo = echo;
        InetAddress lo = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        wol = new DatagramSocket(new InetSocketAddress(lo, wolPort));
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(() -> receive(udp, false));
        pool.execute(() -> receive(wol, true));
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public int wolPort() {
        return wol.getLocalPort();
    }

    public List<String> received() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public String awaitReceived(String prefix, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (lines) {
            while (true) {
                for (String l : lines) {
                    if (l.startsWith(prefix)) {
                        return l;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                lines.wait(left);
            }
        }
    }

    public void stop() {
        http.stop(0);
        udp.close();
        wol.close();
        pool.shutdownNow();
    }

    /** Printed when run from the command line, kept for received() when run in-process. */
    private void log(String line) {
        if (echo) {
            System.out.println(line);
            return;
        }
        synchronized (lines) {
            lines.add(line);
            lines.notifyAll();
        }
    }

    // ---- UDP: mouse datagrams and Wake-on-LAN magic packets ----

    private void receive(DatagramSocket socket, boolean isWol) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            if (isWol) {
                log("WOL " + magicPacketMac(Arrays.copyOf(p.getData(), p.getLength())));
            } else {
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                log("UDP " + msg);
                moveCursor(msg);
            }
        }
    }

    /** A magic packet is 6 bytes 0xFF, then the 6-byte MAC 16 times (a SecureOn password may follow). */
    static String magicPacketMac(byte[] d) {
        boolean ok = d.length >= 102;
        for (int i = 0; ok && i < 6; i++) {
            ok = (d[i] & 0xFF) == 0xFF;
        }
        for (int i = 6; ok && i < 102; i++) {
            ok = d[i] == d[6 + (i - 6) % 6];
        }
        if (!ok) {
            return "invalid " + d.length + " bytes";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 6; i < 12; i++) {
            sb.append(i > 6 ? ":" : "").append(String.format("%02x", d[i] & 0xFF));
        }
        return sb.toString();
    }

    private void moveCursor(String msg) {
        String[] p = msg.split(";");
        if (p.length == 3 && p[0].equals("move")) {
            try {
                cursorX = Math.max(0, Math.min(SCREEN_W - 1, cursorX + Integer.parseInt(p[1].trim())));
                cursorY = Math.max(0, Math.min(SCREEN_H - 1, cursorY + Integer.parseInt(p[2].trim())));
            } catch (NumberFormatException e) {
                // not a move; logged only
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String rawQuery = ex.getRequestURI().getRawQuery();
            String cmd = decode(ex.getRequestURI().getRawPath()).replaceAll("^/+", "").replaceAll("/+$", "");
            String who = basicUser(ex.getRequestHeaders().getFirst("Authorization"));
            String line = ex.getRequestMethod() + " /" + cmd + (rawQuery == null ? "" : "?" + decode(rawQuery))
                    + " user=" + (who == null ? "" : who.substring(0, who.indexOf(':')));
            boolean open = user.isEmpty() && pass.isEmpty();
            if (!open && !(user + ":" + pass).equals(who)) {
                log("401 " + line);
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"PC\"");
                send(ex, 401, null, new byte[0]);
                return;
            }
            log(line);
            if (!cmd.startsWith("pc/screenshot") && !cmd.startsWith("wmp/status") && !cmd.startsWith("tasks/performance")) {
                lastCommand = line.substring(0, line.lastIndexOf(" user="));
            }
            route(ex, cmd, query(rawQuery));
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // connection gone
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String cmd, Map<String, String> q) throws Exception {
        switch (cmd) {
            case "file/browse": browse(ex, q.get("path"), false); return;
            case "file/network": browse(ex, q.get("path"), true); return;
            case "file/info": info(ex, q.get("path")); return;
            case "file/icon": fileIcon(ex, q.get("path")); return;
            case "file/get": get(ex, q.get("path")); return;
            case "file/set": upload(ex); return;
            case "file/new": case "file/rename": case "file/delete": case "file/copy": case "file/cut":
                send(ex, fileOperation(cmd.substring(5), q) ? 200 : 404, null, new byte[0]);
                return;
            case "tasks": tasks(ex); return;
            case "tasks/commands": programs(ex); return;
            case "tasks/performance": performance(ex); return;
            case "pc/screenshot": screenshot(ex, q); return;
            case "wmp/status": send(ex, 200, XML, player.statusXml().getBytes(StandardCharsets.UTF_8)); return;
            case "wmp/status/pic": png(ex, player.cover(q.get("id"))); return;
            case "custom/additional":
                if (q.containsKey("button")) {
                    break;
                }
                additional(ex);
                return;
            default:
                if (cmd.startsWith("tasks/icon/")) {
                    taskIcon(ex, cmd.substring("tasks/icon/".length()));
                    return;
                }
                if (cmd.startsWith("wmp/command/")) {
                    player.command(cmd.substring("wmp/command/".length()), q);
                }
        }
        send(ex, 200, null, new byte[0]);
    }

    private static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    /** "user:pass" from a Basic Authorization header, or null. */
    private static String basicUser(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String s = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return s.contains(":") ? s : s + ":";
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static void png(HttpExchange ex, BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String xmlList(String rootTag, List<String> items) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + rootTag + ">");
        for (String s : items) {
            sb.append("<string>").append(esc(s)).append("</string>");
        }
        return sb.append("</").append(rootTag).append(">").toString();
    }

    // ---- files: C:\ is the root folder ----

    private static boolean isMachine(String p) {
        return p == null || p.trim().replace('/', '\\').matches("\\\\{0,2}");
    }

    /** The file a drive-style (C:\a\b) or network-style (\\HOST\C\a\b) path names, or null. */
    private File toFile(String p) {
        if (p == null) {
            return null;
        }
        p = p.trim().replace('/', '\\');
        if (p.startsWith("\\\\")) {
            String[] parts = p.substring(2).split("\\\\", 3);
            if (parts.length < 2) {
                return null;
            }
            p = parts[1] + ":\\" + (parts.length > 2 ? parts[2] : "");
        }
        if (!p.regionMatches(true, 0, "C:", 0, 2)) {
            return null;
        }
        File f = root;
        for (String s : p.substring(2).split("\\\\")) {
            if (s.equals("..")) {
                return null;
            }
            if (!s.isEmpty() && !s.equals(".")) {
                f = new File(f, s);
            }
        }
        return f;
    }

    private String toWin(File f) {
        return "C:\\" + root.toPath().relativize(f.toPath()).toString().replace('/', '\\');
    }

    private static String hostName() {
        try {
            return new String(Files.readAllBytes(Path.of("/proc/sys/kernel/hostname")), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "localhost";
        }
    }

    private void browse(HttpExchange ex, String p, boolean network) throws IOException {
        String host = "\\\\" + hostName();
        List<String[]> entries = new ArrayList<>();
        File dir = null;
        if (isMachine(p)) {
            entries.add(network ? new String[] {hostName(), host, "true"} : new String[] {"C:\\", "C:\\", "true"});
        } else if (network && p.trim().replaceAll("\\\\+$", "").matches("\\\\\\\\[^\\\\]+")) {
            entries.add(new String[] {"[..]", "\\", "true"});
            entries.add(new String[] {"C", host + "\\C", "true"});
        } else {
            dir = toFile(p);
            if (dir == null || !dir.exists()) {
                send(ex, 404, null, new byte[0]);
                return;
            }
            if (!dir.isDirectory()) {
                // The PC opens the file; a media file becomes the player's current track.
                player.open(dir);
                send(ex, 200, null, new byte[0]);
                return;
            }
            String parent = dir.equals(root) ? (network ? host : "\\") : winPath(dir.getParentFile(), network, host);
            entries.add(new String[] {"[..]", parent, "true"});
            for (File f : sorted(dir)) {
                entries.add(new String[] {f.getName(), winPath(f, network, host), String.valueOf(f.isDirectory())});
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfFolder>");
        for (String[] e : entries) {
            sb.append("<Folder><Name>").append(esc(e[0])).append("</Name><Path>").append(esc(e[1]))
                    .append("</Path><IsDirectory>").append(e[2]).append("</IsDirectory></Folder>");
        }
        send(ex, 200, XML, sb.append("</ArrayOfFolder>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private String winPath(File f, boolean network, String host) {
        String w = toWin(f);
        return network ? host + "\\C" + w.substring(2).replaceAll("\\\\$", "") : w;
    }

    /** Folders first, then files, each by name ignoring case. */
    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase(Locale.ROOT)));
        return list;
    }

    private void info(HttpExchange ex, String p) throws IOException {
        File f = toFile(p);
        if (f == null || !f.exists()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String name = f.equals(root) ? "C:\\" : f.getName();
        int dot = name.lastIndexOf('.');
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FileInfo>");
        sb.append("<Name>").append(esc(name)).append("</Name>");
        sb.append("<Extension>").append(f.isFile() && dot > 0 ? esc(name.substring(dot)) : "").append("</Extension>");
        sb.append("<Parent>").append(f.equals(root) ? "" : esc(toWin(f.getParentFile()))).append("</Parent>");
        if (f.isFile()) {
            sb.append("<Length>").append(f.length()).append("</Length>");
        } else {
            File[] kids = f.listFiles();
            int dirs = 0, files = 0;
            for (File k : kids == null ? new File[0] : kids) {
                if (k.isDirectory()) {
                    dirs++;
                } else {
                    files++;
                }
            }
            sb.append("<DirectoryCount>").append(dirs).append("</DirectoryCount>");
            sb.append("<FileCount>").append(files).append("</FileCount>");
        }
        sb.append("<CreationTime>").append(df.format(new Date(a.creationTime().toMillis()))).append("</CreationTime>");
        sb.append("<LastAccessTime>").append(df.format(new Date(a.lastAccessTime().toMillis()))).append("</LastAccessTime>");
        sb.append("<LastWriteTime>").append(df.format(new Date(a.lastModifiedTime().toMillis()))).append("</LastWriteTime>");
        send(ex, 200, XML, sb.append("</FileInfo>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void fileIcon(HttpExchange ex, String p) throws IOException {
        File f = isMachine(p) ? null : toFile(p);
        if (f != null && f.isFile()) {
            try {
                BufferedImage src = ImageIO.read(f);
                if (src != null) {
                    png(ex, scaled(src, 48, 48));
                    return;
                }
            } catch (IOException e) {
                // not an image: the file icon below
            }
        }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        String name = p == null ? "" : p.replaceAll("[\\\\/]+$", "");
        name = name.substring(name.lastIndexOf('\\') + 1);
        if (f != null && f.equals(root) || isMachine(p)) {
            g.setColor(new Color(0x607D8B));
            g.fillRoundRect(4, 14, 40, 22, 6, 6);
            g.setColor(Color.GREEN);
            g.fillOval(34, 27, 5, 5);
        } else if (f != null && f.isDirectory()) {
            g.setColor(new Color(0xF9A825));
            g.fillRect(4, 8, 18, 8);
            g.fillRoundRect(4, 12, 40, 28, 4, 4);
        } else {
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
            g.setColor(Color.WHITE);
            g.fillRect(9, 3, 30, 42);
            g.setColor(hashColor(ext));
            g.fillRect(9, 26, 30, 14);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(9, 3, 30, 42);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 10));
            g.drawString(ext.length() > 4 ? ext.substring(0, 4) : ext, 11, 37);
        }
        g.dispose();
        png(ex, img);
    }

    private void get(HttpExchange ex, String p) throws IOException {
        File f = toFile(p);
        if (f == null || !f.isFile()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*") && len > 0) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, len - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) {
                    to = Math.min(to, Long.parseLong(r[1]));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, null, new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[32 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    /** multipart/form-data with one part: headers naming filename="...", a blank line, the bytes. */
    private void upload(HttpExchange ex) throws IOException {
        String name = "", path = "", error = "OK";
        try {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            if (b < 0) {
                throw new IOException("no multipart boundary");
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            int end = lastIndexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            if (headEnd < 0 || end < headEnd + 4) {
                throw new IOException("malformed multipart body");
            }
            String head = new String(body, 0, headEnd, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn < 0) {
                throw new IOException("no filename");
            }
            name = head.substring(fn + 10, head.indexOf('"', fn + 10)).replaceAll(".*[\\\\/]", "");
            if (name.isEmpty() || name.equals("..") || name.equals(".")) {
                throw new IOException("bad filename");
            }
            File dir = new File(root, "Uploads");
            dir.mkdirs();
            File target = new File(dir, name);
            Files.write(target.toPath(), Arrays.copyOfRange(body, headEnd + 4, end));
            path = toWin(target);
        } catch (IOException e) {
            error = e.getMessage();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FileUploadResult FileName=\"" + esc(name)
                + "\" FilePath=\"" + esc(path) + "\" ErrorMessage=\"" + esc(error) + "\" />";
        send(ex, 200, XML, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] d, byte[] pat, int from) {
        outer:
        for (int i = from; i <= d.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (d[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int lastIndexOf(byte[] d, byte[] pat) {
        outer:
        for (int i = d.length - pat.length; i >= 0; i--) {
            for (int j = 0; j < pat.length; j++) {
                if (d[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** new / rename / delete / copy / cut on the files under the root; false when a path is not there. */
    private boolean fileOperation(String op, Map<String, String> q) throws IOException {
        String target = q.getOrDefault("target", "");
        if (op.equals("new")) {
            File dir = toFile(q.get("path"));
            if (dir == null || !dir.isDirectory() || !plainName(target)) {
                return false;
            }
            File f = new File(dir, target);
            return Boolean.parseBoolean(q.get("dir")) ? f.mkdirs() || f.isDirectory() : f.exists() || f.createNewFile();
        }
        File src = toFile(op.equals("copy") || op.equals("cut") ? q.get("source") : q.get("path"));
        if (src == null || !src.exists() || src.equals(root)) {
            return false;
        }
        switch (op) {
            case "delete":
                deleteTree(src.toPath());
                return true;
            case "rename":
                if (!plainName(target)) {
                    return false;
                }
                Files.move(src.toPath(), src.toPath().resolveSibling(target));
                return true;
            default:
                File dir = toFile(target);
                if (dir == null || !dir.isDirectory() || dir.toPath().startsWith(src.toPath())) {
                    return false;
                }
                Path dest = dir.toPath().resolve(src.getName());
                if (op.equals("cut")) {
                    if (!dest.equals(src.toPath())) {
                        Files.move(src.toPath(), dest);
                    }
                    return true;
                }
                while (Files.exists(dest)) {
                    String n = dest.getFileName().toString();
                    int dot = src.isFile() ? n.lastIndexOf('.') : -1;
                    dest = dest.resolveSibling(dot > 0 ? n.substring(0, dot) + " - Copy" + n.substring(dot) : n + " - Copy");
                }
                copyTree(src.toPath(), dest);
                return true;
        }
    }

    private static boolean plainName(String n) {
        return !n.isEmpty() && !n.equals(".") && !n.equals("..") && !n.contains("/") && !n.contains("\\");
    }

    private static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(x);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path x : (Iterable<Path>) s::iterator) {
                Files.copy(x, to.resolve(from.relativize(x).toString()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    // ---- tasks: this machine's processes, programs under the root, /proc figures ----

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private void tasks(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfApplication>");
        File[] procs = new File("/proc").listFiles((d, n) -> n.matches("\\d+"));
        Arrays.sort(procs == null ? new File[0] : procs, Comparator.comparingInt((File f) -> Integer.parseInt(f.getName())));
        for (File p : procs == null ? new File[0] : procs) {
            String cmdline = read(p + "/cmdline"), comm = read(p + "/comm");
            if (cmdline == null || cmdline.isEmpty() || comm == null) {
                continue; // kernel threads have no command line, and no window
            }
            sb.append("<Application><Name>").append(esc(comm.trim())).append("</Name><Hwnd>").append(p.getName())
                    .append("</Hwnd><Container>").append(esc(cmdline.split("\0")[0])).append("</Container></Application>");
        }
        send(ex, 200, XML, sb.append("</ArrayOfApplication>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void programs(HttpExchange ex) throws IOException {
        List<String> list = new ArrayList<>();
        try (Stream<Path> s = Files.walk(root.toPath(), 4)) {
            s.filter(Files::isRegularFile).filter(x -> {
                String n = x.getFileName().toString().toLowerCase(Locale.ROOT);
                return PROGRAMS.contains(n.substring(n.lastIndexOf('.') + 1));
            }).sorted().forEach(x -> list.add(toWin(x.toFile())));
        }
        send(ex, 200, XML, xmlList("ArrayOfString", list).getBytes(StandardCharsets.UTF_8));
    }

    private static long[] cpuNow() {
        String stat = read("/proc/stat");
        long total = 0, idle = 0;
        if (stat != null) {
            String[] f = stat.split("\n")[0].trim().split("\\s+");
            for (int i = 1; i < f.length && i <= 8; i++) {
                total += Long.parseLong(f[i]);
                if (i == 4 || i == 5) {
                    idle += Long.parseLong(f[i]);
                }
            }
        }
        return new long[] {total, idle};
    }

    private void performance(HttpExchange ex) throws IOException, InterruptedException {
        long[] before, now;
        synchronized (this) {
            before = cpuSample;
            if (before == null || System.currentTimeMillis() - cpuSampleAt > 5000) {
                before = cpuNow();
                Thread.sleep(250);
            }
            now = cpuNow();
            cpuSample = now;
            cpuSampleAt = System.currentTimeMillis();
        }
        long dt = now[0] - before[0];
        float cpu = dt <= 0 ? 0f : 100f * (dt - (now[1] - before[1])) / dt;
        float mem = 0f;
        String meminfo = read("/proc/meminfo");
        if (meminfo != null) {
            long total = 0, avail = 0;
            for (String l : meminfo.split("\n")) {
                String[] f = l.split("\\s+");
                if (f[0].equals("MemTotal:")) {
                    total = Long.parseLong(f[1]);
                } else if (f[0].equals("MemAvailable:")) {
                    avail = Long.parseLong(f[1]);
                }
            }
            mem = total == 0 ? 0f : 100f * (total - avail) / total;
        }
        String xml = String.format(Locale.ROOT, "<?xml version=\"1.0\" encoding=\"utf-8\"?><PerformanceInfo>"
                + "<CPU ProcessorTimePercentage=\"%.1f\" /><PhysicalMemory MemoryUsagePercentage=\"%.1f\" /></PerformanceInfo>",
                cpu, mem);
        send(ex, 200, XML, xml.getBytes(StandardCharsets.UTF_8));
    }

    private void taskIcon(HttpExchange ex, String pid) throws IOException {
        String comm = pid.matches("\\d+") ? read("/proc/" + pid + "/comm") : null;
        if (comm == null || comm.trim().isEmpty()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(hashColor(comm.trim()));
        g.fillRoundRect(2, 2, 44, 44, 10, 10);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(comm.trim().substring(0, 1).toUpperCase(Locale.ROOT), 14, 34);
        g.dispose();
        png(ex, img);
    }

    private void additional(HttpExchange ex) throws IOException {
        List<String> list = new ArrayList<>();
        if (buttons != null && buttons.isFile()) {
            for (String l : Files.readAllLines(buttons.toPath(), StandardCharsets.UTF_8)) {
                if (!l.trim().isEmpty() && !l.trim().startsWith("#")) {
                    list.add(l.trim());
                }
            }
        }
        send(ex, 200, XML, xmlList("ArrayOfString", list).getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----

    private static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    private static Color hashColor(String s) {
        return Color.getHSBColor((s.hashCode() & 0xFFFF) / 65535f, 0.6f, 0.75f);
    }

    private static BufferedImage scaled(BufferedImage src, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return img;
    }

    private static int intParam(Map<String, String> q, String k, int def) {
        try {
            return Integer.parseInt(q.get(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The desktop as the stand-in sees it: the mouse from the UDP moves, the last command, the time. */
    private void screenshot(HttpExchange ex, Map<String, String> q) throws IOException {
        int w = Math.max(1, Math.min(4000, intParam(q, "width", SCREEN_W)));
        int h = Math.max(1, Math.min(4000, intParam(q, "height", SCREEN_H)));
        int mw = intParam(q, "maxwidth", 0), mh = intParam(q, "maxheight", 0);
        double fit = Math.min(mw > 0 ? (double) mw / w : 1, mh > 0 ? (double) mh / h : 1);
        if (fit < 1) {
            w = Math.max(1, (int) (w * fit));
            h = Math.max(1, (int) (h * fit));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.scale((double) w / SCREEN_W, (double) h / SCREEN_H);
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(new Color(0x263238));
        g.fillRect(0, SCREEN_H - 60, SCREEN_W, 60);
        g.setColor(Color.WHITE);
        g.fillRect(300, 250, 1320, 560);
        g.setColor(new Color(0x455A64));
        g.fillRect(300, 250, 1320, 50);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.setColor(Color.WHITE);
        g.drawString("PC server stand-in", 320, 285);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 36));
        g.setColor(Color.BLACK);
        String c = lastCommand;
        g.drawString(c.length() > 60 ? c.substring(0, 60) : c, 330, 400);
        String playing = player.title();
        if (!playing.isEmpty()) {
            g.drawString("Playing: " + playing, 330, 480);
        }
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
        g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), SCREEN_W - 160, SCREEN_H - 18);
        int x = cursorX, y = cursorY;
        Polygon arrow = new Polygon(new int[] {x, x, x + 12, x + 19, x + 24, x + 17, x + 29},
                new int[] {y, y + 40, y + 29, y + 45, y + 43, y + 27, y + 27}, 7);
        g.setColor(Color.WHITE);
        g.fill(arrow);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2));
        g.draw(arrow);
        g.dispose();
        png(ex, img);
    }

    // ---- the media player, as the commands it received left it ----

    private final class Player {
        private File track;
        private boolean playing, muted, shuffle, repeat;
        private int volume = 50;
        private long position; // ms, at time 'since'
        private long since = System.currentTimeMillis();

        private boolean isMedia(File f) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            return f.isFile() && MEDIA.contains(n.substring(n.lastIndexOf('.') + 1));
        }

        /** Seconds, estimated from the size at 128 kbit/s, as no decoder is at hand. */
        private int total() {
            return track == null ? 0 : (int) Math.max(1, track.length() / 16000);
        }

        private long now() {
            long p = position + (playing ? System.currentTimeMillis() - since : 0);
            return Math.min(p, total() * 1000L);
        }

        private void setPosition(long ms, boolean play) {
            position = ms;
            since = System.currentTimeMillis();
            playing = play;
        }

        synchronized void open(File f) {
            if (isMedia(f)) {
                track = f;
                setPosition(0, true);
            }
        }

        synchronized String title() {
            if (track == null) {
                return "";
            }
            String n = track.getName();
            return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
        }

        synchronized void command(String c, Map<String, String> q) {
            switch (c) {
                case "playpause": setPosition(now(), !playing && track != null); break;
                case "stop": setPosition(0, false); break;
                case "mute": muted = !muted; break;
                case "shuffle": shuffle = !shuffle; break;
                case "repeat": repeat = !repeat; break;
                case "volume": volume = Math.max(0, Math.min(100, intParam(q, "vol", volume))); break;
                case "seek": setPosition(1000L * Math.max(0, Math.min(total(), intParam(q, "pos", 0))), playing); break;
                case "next": case "prev": step(c.equals("next") ? 1 : -1); break;
                default: // fullscreen, audio: nothing to keep
            }
        }

        /** The next or previous media file in the track's folder (a random one with shuffle). */
        private void step(int dir) {
            if (track == null) {
                return;
            }
            List<File> list = new ArrayList<>();
            for (File f : sorted(track.getParentFile())) {
                if (isMedia(f)) {
                    list.add(f);
                }
            }
            int i = list.indexOf(track);
            if (list.isEmpty() || i < 0) {
                return;
            }
            int n = list.size();
            track = list.get(shuffle ? (int) (Math.random() * n) : ((i + dir) % n + n) % n);
            setPosition(0, true);
        }

        synchronized String statusXml() {
            String album = track == null ? "" : track.getParentFile().getName();
            int index = -1;
            if (track != null) {
                List<File> list = new ArrayList<>();
                for (File f : sorted(track.getParentFile())) {
                    if (isMedia(f)) {
                        list.add(f);
                    }
                }
                index = list.indexOf(track);
            }
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Status>"
                    + "<CurrentTime>" + now() / 1000 + "</CurrentTime><TotalTime>" + total() + "</TotalTime>"
                    + "<Volume>" + volume + "</Volume><IsPlaying>" + playing + "</IsPlaying><IsMute>" + muted + "</IsMute>"
                    + "<IsLoop>" + repeat + "</IsLoop><IsShuffle>" + shuffle + "</IsShuffle>"
                    + "<Title>" + esc(title()) + "</Title><AlbumArtist>" + esc(album) + "</AlbumArtist><Album>" + esc(album)
                    + "</Album><URL>" + (track == null ? "" : esc(toWin(track))) + "</URL><Index>" + index + "</Index></Status>";
        }

        /** The folder's picture (folder.jpg, cover.png, ...) when the id is the current title, else one drawn for the id. */
        synchronized BufferedImage cover(String id) {
            id = id == null ? "" : id;
            if (track != null && id.equals(title())) {
                for (File f : sorted(track.getParentFile())) {
                    try {
                        BufferedImage src = f.isFile() && f.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp)") ? ImageIO.read(f) : null;
                        if (src != null) {
                            return scaled(src, 300, 300);
                        }
                    } catch (IOException e) {
                        // next picture
                    }
                }
            }
            BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = graphics(img);
            g.setColor(hashColor(id));
            g.fillRect(0, 0, 300, 300);
            g.setColor(Color.WHITE);
            g.fillOval(100, 100, 100, 100);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
            g.drawString(id.length() > 22 ? id.substring(0, 22) : id, 12, 280);
            g.dispose();
            return img;
        }
    }

    // ---- command line ----

    public static void main(String[] args) throws IOException, InterruptedException {
        int http = 8655, udp = 8755, wol = 9;
        String root = null, user = null, pass = null, buttons = "stubs/pcserver/additional.txt";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--http": http = Integer.parseInt(args[i + 1]); break;
                case "--udp": udp = Integer.parseInt(args[i + 1]); break;
                case "--wol": wol = Integer.parseInt(args[i + 1]); break;
                case "--root": root = args[i + 1]; break;
                case "--user": user = args[i + 1]; break;
                case "--pass": pass = args[i + 1]; break;
                case "--buttons": buttons = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (root == null || !new File(root).isDirectory()) {
            System.err.println("usage: java PcServer.java --root DIR [--http 8655] [--udp 8755] [--wol 9]"
                    + " [--user U --pass P] [--buttons FILE]");
            System.exit(2);
        }
        PcServer s = new PcServer(new File(root), user, pass, http, udp, wol, new File(buttons), true);
        System.out.println("PC server stand-in on 127.0.0.1: http " + s.httpPort() + ", udp " + s.udpPort()
                + ", wol " + s.wolPort() + ", C:\\ = " + s.root + (s.user.isEmpty() && s.pass.isEmpty() ? "" : ", Basic auth"));
        Thread.currentThread().join();
    }
}
