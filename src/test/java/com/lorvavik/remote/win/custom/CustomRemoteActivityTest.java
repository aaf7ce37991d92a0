/*
 * Installs a custom remote into a home tile's folder, opens CustomRemoteActivity on it, and checks
 * what the PcServer logs for each kind of element: HTTP GET lines, UDP lines and WOL packets.
 * setUp starts a fresh PcServer, writes its address and ports into the default preferences, points
 * WOLConnection at it and stores a HomeItem under KEY. install or installSample must run before
 * open so that remote.xml is there when the activity reads it. The remote loads on a background
 * task, so open, page and received all spin the main looper through idleUntil rather than assuming
 * the work is done.
 */
package com.lorvavik.remote.win.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.Homescreen;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.custom.elements.MyImageButton;
import com.lorvavik.remote.win.custom.view.CustomRemoteViewPager;
import com.lorvavik.remote.winput.view.ScrollView;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.win.base.view.SliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import pcserver.PcServer;

/** Custom remotes from remote.xml against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteActivityTest {

    /**
     * Key of the test tile. setUp reads the stored item back by it, and the shortcut test passes
     * it as the key extra.
     */
    private static final int KEY = 5001;
    private Context ctx;
    private PcServer pc;
    /**
     * Replaced in setUp by the copy read from the database, which carries the id that the settings
     * keys use.
     */
    private HomeItem hi;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Each test gets its own server with a new temporary root, so received lines never carry
        // over between tests.
        pc = PcServer.start(Files.createTempDirectory("pc").toFile(), null, null);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ServerUtil.IP, "127.0.0.1")
                .putString(ServerUtil.PORT_REST, String.valueOf(pc.httpPort()))
                .putString(ServerUtil.PORT_UDP, String.valueOf(pc.udpPort()))
                .putString(ServerUtil.WOL_MAC, "0a:0b:0c:0d:0e:0f")
                .putString(WOLConnection.WOL_BROADCAST, "127.0.0.1").commit();
        ServerUtil.notifyDataSetChanged();
        WOLConnection.PORT = pc.wolPort();
        // A TYPE.EXTRA item whose class is CustomRemoteActivity, so its getIntent opens the custom
        // remote.
        hi = new HomeItem("Sample", 0, 0, Intent.ACTION_VIEW, "", CustomRemoteActivity.class.getName(), "", 8, KEY,
                HomeItem.TYPE.EXTRA, false, "", "");
        new HSDBAdapter(ctx).addGlobal(hi);
        hi = new HSDBAdapter(ctx).getHomeItem(String.valueOf(KEY));
    }

    @After
    public void tearDown() {
        pc.stop();
    }

    /** The tile's folder, as the market or the PC zip install fills it: remote.xml and its images. */
    private File folder() throws Exception {
        // The folder depends on the tile, so it can only be derived after setUp has stored and
        // reloaded hi.
        File dir = FileUtil.getHomeScreenPath(ctx, hi);
        dir.mkdirs();
        // Every install puts image.png next to remote.xml, so remotes that name the image can load
        // it.
        copy("/custom/image.png", new File(dir, "image.png"));
        return dir;
    }

    private void install(String xml) throws Exception {
        Files.write(new File(folder(), "remote.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    private void installSample() throws Exception {
        copy("/custom/remote.xml", new File(folder(), "remote.xml"));
    }

    private static void copy(String resource, File to) throws Exception {
        try (InputStream in = CustomRemoteActivityTest.class.getResourceAsStream(resource);
             OutputStream out = new FileOutputStream(to)) {
            // getResourceAsStream returns null for a missing resource, and transferTo then throws
            // NullPointerException, failing the test.
            in.transferTo(out);
        }
    }

    /** Runs the main looper until the condition holds (the remote loads on a background task). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 16 ms simulated time plus a 10 ms real sleep, so about 3 s of wall
        // time; after that the caller's assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep gives the background loading thread time to run, since idling the
            // looper only advances the simulated clock.
            Thread.sleep(10);
        }
        // A final idle runs anything the last round posted, also when the loop ended early.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CustomRemoteActivity open(Intent intent) throws InterruptedException {
        ActivityController<CustomRemoteActivity> c = Robolectric.buildActivity(CustomRemoteActivity.class, intent).setup();
        final CustomRemoteActivity a = c.get();
        // Waits until the activity is finishing, as instant remotes do, or until the pager has an
        // adapter with pages and at least one attached child.
        idleUntil(() -> a.isFinishing() || (a.viewPager.getAdapter() != null && a.viewPager.getAdapter().getCount() > 0
                && a.viewPager.getChildCount() > 0));
        return a;
    }

    private View page(CustomRemoteActivity a, int n) throws InterruptedException {
        a.viewPager.setCurrentItem(n, false);
        // The adapter's items are CustomFragment instances whose view exists only once the pager
        // has attached them, hence the wait.
        final CustomFragment f = (CustomFragment) ((InterceptPageAdapter) a.viewPager.getAdapter()).getItem(n);
        idleUntil(() -> f.getView() != null);
        // The support library wraps a fragment's view in a NoSaveStateFrameLayout.
        return ((ViewGroup) f.getView()).getChildAt(0);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The image button of the page button labelled text. */
    private static MyImageButton button(View page, String text) {
        ViewGroup g = (ViewGroup) page;
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView tv = find(g.getChildAt(i), TextView.class);
            // The MyImageButton is searched for in the same child that holds the matching label.
            if (tv != null && text.contentEquals(tv.getText())) return find(g.getChildAt(i), MyImageButton.class);
        }
        throw new AssertionError("no button " + text);
    }

    private void received(final String line) throws InterruptedException {
        idleUntil(() -> pc.received().stream().anyMatch(l -> l.startsWith(line)));
        // After the wait, a 100 ms awaitReceived does the check, and its message prints the whole
        // log if the line never came.
        assertNotNull("stand-in got " + line + " in " + pc.received(), pc.awaitReceived(line, 100));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends one event, so tests can build a gesture step by step, including a CANCEL.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void buttonsSendTheirCommands() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        // The sample remote has seven pages, which the tests below address as 0 to 6.
        assertEquals(7, a.viewPager.getAdapter().getCount());
        View p = page(a, 0);
        button(p, "Enter").performClick();
        // The trailing space matches the end of the request path, so a longer command with the
        // same start cannot satisfy the check.
        received("GET /action?type=Keyboard&command=Enter ");
        button(p, "Notepad").performClick();
        received("GET /action?type=Task&command=notepad.exe ");
        button(p, "Play").performClick();
        received("GET /action?type=Media&command=play pause ");
        button(p, "Screen off").performClick();
        received("GET /monitor?mode=off ");
        button(p, "Raw").performClick();
        received("GET /keyboard?key=F5 ");
        button(p, "Web").performClick();
        received("GET /action?type=Web&command=click&port=8080 ");
        button(p, "Hello").performClick();
        // This button sends no request; it shows its text as a toast.
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeOnLanElementSendsMagicPacket() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        button(page(a, 0), "Wake").performClick();
        // The MAC is the one setUp wrote under WOL_MAC.
        received("WOL 0a:0b:0c:0d:0e:0f");
    }

    @Test
    public void dialogButtonRunsItsClicks() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        button(page(a, 1), "Shut down").performClick();
        // The button opens a confirmation, and the command goes out only after its positive button
        // is clicked.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        received("GET /pc?mode=shutdown ");
    }

    @Test
    public void sliderPressesMovesAndReleases() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        SliderView s = find(page(a, 2), SliderView.class);
        // Down at y 200, then a move to y 100 is an upward drag of 100 pixels. The slider must
        // press LeftCtrl, send Up, and release LeftCtrl on lift.
        touch(s, MotionEvent.ACTION_DOWN, 10, 200);
        touch(s, MotionEvent.ACTION_MOVE, 10, 100);
        touch(s, MotionEvent.ACTION_UP, 10, 100);
        received("GET /action?type=Keyboard&pressed=true&command=LeftCtrl ");
        received("GET /action?type=Keyboard&command=Up ");
        received("GET /action?type=Keyboard&pressed=false&command=LeftCtrl ");
    }

    @Test
    public void scrollerSendsItsValueWithPort() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        SeekBar sb = find(page(a, 3), SeekBar.class);
        // The scroller starts at 50. Setting 70 must send set:70 together with the port 8080 from
        // the remote's settings.
        assertEquals(50, sb.getProgress());
        sb.setProgress(70);
        received("GET /action?type=Volume&command=set:70&port=8080 ");
    }

    @Test
    public void touchPadMovesAndScrolls() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        View p = page(a, 4);
        View pad = p.findViewById(R.id.touchPadAreaCutom);
        // A drag of 40 by 30 pixels on the pad must yield a UDP move line. The strip is then
        // dragged down 290 pixels for a scroll line.
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 90, 80);
        touch(pad, MotionEvent.ACTION_UP, 90, 80);
        received("UDP move;");
        ScrollView strip = (ScrollView) p.findViewById(R.id.scroll_vertical);
        touch(strip, MotionEvent.ACTION_DOWN, 2, 10);
        touch(strip, MotionEvent.ACTION_MOVE, 2, 300);
        received("UDP scroll;");
    }

    @Test
    public void timerCountsAndImageShows() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        View p = page(a, 5);
        // The first TextView on the timer page shows the time, starting at 00:00.
        final TextView time = find(p, TextView.class);
        assertEquals("00:00", time.getText().toString());
        find(p, MyImageButton.class).performClick();
        // Waits while simulated time advances until the timer shows 00:01.
        idleUntil(() -> "00:01".equals(time.getText().toString()));
        assertEquals("00:01", time.getText().toString());
        // The image is the second child of the last page, and its bitmap must be 48 pixels wide.
        ImageView image = (ImageView) ((ViewGroup) page(a, 6)).getChildAt(1);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void settingsAreStoredAndUsed() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        // The menu handler is called directly with a RoboMenuItem carrying the settings id.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomPreferenceActivity.class.getName(), next.getComponent().getClassName());
        CustomPreferenceActivity prefs = Robolectric.buildActivity(CustomPreferenceActivity.class, next).setup().get();
        // The key joins the tile id and the element id, so each tile keeps its own values.
        EditTextPreference port = (EditTextPreference) prefs.findPreference("homeid:" + hi.getId() + ";id:port");
        assertEquals("8080", port.getSummary());
        // Calling the change listener directly stores 9090. The summary then shows it, and the Web
        // button must send it as the port.
        port.getOnPreferenceChangeListener().onPreferenceChange(port, "9090");
        assertEquals("9090", port.getSummary());
        button(page(a, 0), "Web").performClick();
        received("GET /action?type=Web&command=click&port=9090 ");
    }

    @Test
    public void instantRemoteRunsOnReturnToHome() throws Exception {
        // A remote with only a top-level Click and no Page, run from the home screen.
        install("<Remote><Click Type=\"Keyboard\" Command=\"F11\" /></Remote>");
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        // handleClick is reached by reflection with setAccessible to click the tile as the home
        // grid would.
        java.lang.reflect.Method click = Homescreen.class.getDeclaredMethod("handleClick", HomeItem.class);
        click.setAccessible(true);
        click.invoke(home, hi);
        // The remote is started for a result, and its intent is taken from that record.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        CustomRemoteActivity a = open(started);
        // The activity must finish at once with RESULT_OK and send nothing itself. F11 must go out
        // only once the home screen receives the result.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(pc.received().stream().noneMatch(l -> l.contains("F11")));
        shadowOf(home).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        received("GET /action?type=Keyboard&command=F11 ");
    }

    @Test
    public void shortcutRunsInstantRemoteItself() throws Exception {
        install("<Remote><Click Type=\"Task\" Command=\"calc.exe\" /></Remote>");
        // Launched as a shortcut with the tile's key, the remote must run its click itself and
        // finish.
        Intent shortcut = hi.getIntent(ctx).putExtra("shortcut", true).putExtra("key", String.valueOf(KEY));
        CustomRemoteActivity a = open(shortcut);
        assertTrue(a.isFinishing());
        received("GET /action?type=Task&command=calc.exe ");
    }

    @Test
    public void malformedRemoteIsReportedNotACrash() throws Exception {
        install("<Remote><Page><Layout ColumnCount=\"1\" RowCount=\"1\" /><Button Content=");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is redirected so that the parse error printed to it can be checked; finally
        // restores it even if open throws.
        System.setErr(new PrintStream(err, true));
        CustomRemoteActivity a;
        try {
            a = open(hi.getIntent(ctx));
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString(), err.toString().contains("SAXParseException"));
        // Each of the five attempts starts afresh: the page read before the fault shows once.
        assertEquals(1, a.viewPager.getAdapter().getCount());
    }

    @Test
    public void sliderReleasesWhenItsTouchIsCancelled() throws Exception {
        installSample();
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        SliderView s = find(page(a, 2), SliderView.class);
        touch(s, MotionEvent.ACTION_DOWN, 10, 200);
        // A cancelled touch must still release the held key, as a lift would.
        touch(s, MotionEvent.ACTION_CANCEL, 10, 200);
        received("GET /action?type=Keyboard&pressed=true&command=LeftCtrl ");
        received("GET /action?type=Keyboard&pressed=false&command=LeftCtrl ");
    }

    @Test
    public void remoteCutShortBeforeItsPagesIsNotRunAsInstant() throws Exception {
        install("<Remote><Click Type=\"Keyboard\" Command=\"F11\" /><Pa");
        CustomRemoteActivity a = Robolectric.buildActivity(CustomRemoteActivity.class, hi.getIntent(ctx)).setup().get();
        // swipeView is static on the activity class, and the wait ends when it stops refreshing or
        // the activity finishes.
        idleUntil(() -> a.isFinishing() || !CustomRemoteActivity.swipeView.isRefreshing());
        // The remote is cut off after its Click, so it fails to load and must stay open instead of
        // running as an instant remote.
        assertFalse("a remote that failed to load was closed as an instant one", a.isFinishing());
    }

    @Test
    public void buttonWithoutForegroundOrStrokeColourIsBuilt() throws Exception {
        // Only a background, a pressed background and a stroke width are given, with no foreground
        // or stroke colour.
        install("<Remote><Page><Layout ColumnCount=\"1\" RowCount=\"1\" /><Button Content=\"Go\" Row=\"0\" Column=\"0\""
                + " Background=\"#336699\" BackgroundPressed=\"#6699CC\" Stroke=\"2\"><Click Type=\"Keyboard\" Command=\"Enter\" />"
                + "</Button></Page></Remote>");
        CustomRemoteActivity a = open(hi.getIntent(ctx));
        button(page(a, 0), "Go").performClick();
        received("GET /action?type=Keyboard&command=Enter ");
    }
}
