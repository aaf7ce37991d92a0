/*
 * Tests the online market screens against MarketServer, which serves a temporary copy of the
 * sample remotes and is set as the HTTP proxy, so the app's market requests go to it. setUp clears
 * the statics the market keeps between tests, starts MarketActivity and waits until the three
 * sample remotes are loaded. The tests find views by id, drive fragments and popup menus directly,
 * and check both the screen and the server's request log or the files it writes. waitFor polls a
 * condition for up to 10 seconds and advances the main looper 50 ms each round, so background
 * loads can post their results.
 */
package com.lorvavik.remote.win.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.market.data.Comment;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;
import com.lorvavik.remote.win.market.search.RemoteFragmentSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import market.MarketServer;

/**
 * The online market against the market stand-in (stubs/market), reached as the HTTP proxy, with
 * the sample remotes of src/test/resources/market.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MarketServer server;
	private File dir;
	private MarketActivity activity;

	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("remotes");
		Path src = new File("src/test/resources/market").toPath();
		// Files.walk lists each directory before its contents, so folders are created before their
		// files are copied. The source root itself maps to the empty dir, which REPLACE_EXISTING
		// lets it overwrite.
		for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
			Files.copy(p, dir.toPath().resolve(src.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		server = MarketServer.start(dir).useAsProxy();
		// The market keeps its data in statics; each test starts from none.
		setStatic(RemoteData.class, "data", null);
		setStatic(RemoteFragmentSearch.class, "genreAdapter", null);
		setStatic(MarketSettings.class, "phoneId", "");
		activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
		// A filter count of 3 means all three sample remotes are loaded.
		waitFor(() -> RemoteData.getInstance().getFilterCount() == 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsRemotesInGridAndList() {
		// By default the grid is in title order.
		assertEquals(Arrays.asList("Alpha Slides", "Media Keys", "Power Panel"), shown(R.id.gridView));
		assertEquals("Carl", ((TextView) ((ViewGroup) activity.findViewById(R.id.gridView)).getChildAt(0)
				.findViewById(R.id.author)).getText().toString());
		listing().onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
		idle();
		assertEquals(Arrays.asList("Alpha Slides", "Media Keys", "Power Panel"), shown(R.id.listView));
		assertEquals("Media Keys", ((TextView) ((ViewGroup) activity.findViewById(R.id.listView)).getChildAt(1)
				.findViewById(R.id.title)).getText().toString());
		// The first load asks for every category, with an empty search and lang=en.
		assertTrue(server.received().contains("GET /market/list.php?cat=&search=&lang=en&output=json"));
	}

	@Test
	public void searchesByNameOrAuthor() {
		((EditText) activity.findViewById(R.id.editText)).setText("BOB");
		idle();
		assertEquals(Arrays.asList("Power Panel"), shown(R.id.gridView));
	}

	@Test
	public void filtersByGenre() {
		Spinner genre = (Spinner) activity.findViewById(R.id.spinner_genre);
		genre.performClick();
		// The genre list is filled after the spinner is clicked. Position 2 is a genre that only
		// one sample remote has.
		waitFor(() -> genre.getAdapter().getCount() == 3);
		genre.setSelection(2);
		idle();
		assertEquals(Arrays.asList("Power Panel"), shown(R.id.gridView));
	}

	@Test
	public void sortsByEachOrder() {
		Spinner sort = (Spinner) activity.findViewById(R.id.spinner_sort);
		String[][] orders = {
				{"Alpha Slides", "Media Keys", "Power Panel"}, // title
				{"Alpha Slides", "Power Panel", "Media Keys"}, // date added (newest id first)
				{"Media Keys", "Power Panel", "Alpha Slides"}, // developer: Anna, bob, Carl
				{"Power Panel", "Media Keys", "Alpha Slides"}, // rating 10, 7, 3
				{"Media Keys", "Alpha Slides", "Power Panel"}, // downloads 40, 12, 5
				{"Power Panel", "Alpha Slides", "Media Keys"}, // reverse of the order before
		};
		String[] labels = {"Title", "Date added", "Developer", "Rating", "Downloads", "Reverse"};
		for (int i = 0; i < orders.length; i++) {
			sort.setSelection(i, false); // setSelection(i) would select twice under Robolectric
			idle();
			assertEquals(labels[i], ((TextView) sort.getSelectedView()).getText().toString());
			assertEquals(Arrays.asList(orders[i]), shown(R.id.gridView));
		}
	}

	@Test
	public void showsOnlyFavorites() {
		listing().onOptionsItemSelected(new RoboMenuItem(R.id.action_favorites));
		idle();
		// No remote is a favourite yet, so the list is empty and the reset button is shown.
		// Pressing it brings all three back.
		assertEquals(0, ((AbsListView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_reset_filter).getVisibility());
		activity.findViewById(R.id.button_reset_filter).performClick();
		idle();
		assertEquals(3, ((AbsListView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void showsDetailWithComments() {
		// Grid position 0 is "Alpha Slides", whose market id is 3, as the detail request below
		// shows.
		openDetail(0);
		assertEquals("Alpha Slides", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ExpandableListView lv = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 1);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		assertEquals("Too small", ((Comment) a.getChild(0, 0)).getComment());
		assertTrue(server.received().stream().anyMatch(l -> l.startsWith("GET /market/detail.php?id=3&phoneId=")));
		activity.onBackPressed();
		idle();
		// After going back, the install button has left the view tree and the grid again holds all
		// three remotes.
		assertEquals(null, activity.findViewById(R.id.install));
		assertEquals(3, ((AbsListView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void installsRemoteAsHomeTileThatOpensIt() {
		openDetail(1);
		// Position 1 is "Media Keys", with market id 1, which the uninstall and ratings checks
		// rely on.
		Remote remote = RemoteData.getInstance().getItem(1);
		activity.findViewById(R.id.install).performClick();
		// The install runs in the background, so the wait covers both the stored tile and the
		// detail's switch to its open button.
		waitFor(() -> remote.isInstalled(activity) && activity.findViewById(R.id.open).getVisibility() == View.VISIBLE);
		HomeItem hi = remote.getHomeItem(activity);
		assertTrue(new File(FileUtil.getHomeScreenPath(activity, hi), "remote.xml").isFile());
		assertTrue(new HSDBAdapter(activity).existLocal(hi));
		activity.findViewById(R.id.open).performClick();
		assertEquals(CustomRemoteActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uninstallsRemote() {
		openDetail(1);
		Remote remote = RemoteData.getInstance().getItem(1);
		activity.findViewById(R.id.install).performClick();
		waitFor(() -> remote.isInstalled(activity));
		File folder = FileUtil.getHomeScreenPath(activity, remote.getHomeItem(activity));
		activity.findViewById(R.id.uninstall).performClick();
		// Uninstalling must delete the tile's folder, bring back the install button and tell the
		// server with uninstall.php.
		waitFor(() -> !remote.isInstalled(activity) && activity.findViewById(R.id.install).getVisibility() == View.VISIBLE);
		assertTrue(!folder.exists());
		assertTrue(server.received().stream().anyMatch(l -> l.startsWith("GET /market/uninstall.php?id=1&phoneId=")));
	}

	@Test
	public void ratesInstalledRemote() throws Exception {
		openDetail(1);
		Remote remote = RemoteData.getInstance().getItem(1);
		// The remote's home item is registered with addGlobal instead of going through a download.
		new HSDBAdapter(activity).addGlobal(remote.getHomeItem(activity));
		more(R.id.action_rate);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setProgress(7);
		((EditText) dialog.findViewById(R.id.comment)).setText("Good keys");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ExpandableListView lv = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		// The new comment arrives as a second child of group 0 and is listed first.
		waitFor(() -> lv.getExpandableListAdapter().getChildrenCount(0) == 2);
		assertEquals("Good keys", ((Comment) lv.getExpandableListAdapter().getChild(0, 0)).getComment());
		List<String> ratings = Files.readAllLines(new File(dir, "1/ratings.txt").toPath());
		// The server appends each rating as a tab-separated line ending in the rating and the
		// comment.
		assertTrue(ratings.get(ratings.size() - 1).endsWith("\t7\tGood keys"));
	}

	@Test
	public void reportsSpam() throws Exception {
		openDetail(0);
		more(R.id.action_spam);
		// The report lands in the folder of remote 3. Its only line is the phone id that the app
		// keeps in its "phoneid" preference.
		File spam = new File(dir, "3/spam.txt");
		waitFor(spam::isFile);
		assertEquals(Arrays.asList(PreferenceManager.getDefaultSharedPreferences(activity).getString("phoneid", "")),
				Files.readAllLines(spam.toPath()));
	}

	@Test
	public void unreachableMarketLeavesEmptyViewWhoseRefreshLoads() throws Exception {
		server.stop(); // the proxy setting still points at its port: requests fail on loopback
		// The cached data is cleared again so the new activity tries to load and fails.
		setStatic(RemoteData.class, "data", null);
		activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
		waitFor(() -> !RemoteData.getInstance().isLoading());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_refresh).getVisibility());
		// The server is restarted as proxy before refresh is pressed, so the reload can succeed.
		server = MarketServer.start(dir).useAsProxy();
		activity.findViewById(R.id.button_refresh).performClick();
		waitFor(() -> RemoteData.getInstance().getFilterCount() == 3);
	}

	@Test
	public void refusesTwoLetterComment() {
		openDetail(1);
		Remote remote = RemoteData.getInstance().getItem(1);
		new HSDBAdapter(activity).addGlobal(remote.getHomeItem(activity));
		more(R.id.action_rate);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.comment)).setText("ok");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
		assertTrue(server.received().stream().noneMatch(l -> l.contains("rate.php")));
	}

	// ---- helpers ----

	private RemoteFragmentListing listing() {
		// The listing is the child fragment tagged "fragment2_0" inside the container in
		// content_frame.
		return (RemoteFragmentListing) container().getChildFragmentManager().findFragmentByTag("fragment2_0");
	}

	private RemoteContainerFragment container() {
		return (RemoteContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the item at pos of the grid and waits for its detail with its comments request. */
	private void openDetail(int pos) {
		AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
		// The row's own view, with its position also passed as the id, is handed to the click, as
		// a real tap would do.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idle();
		waitFor(() -> activity.findViewById(R.id.install) != null);
	}

	private void more(int itemId) {
		// The more button opens a PopupMenu, and its item listener is then called with the wanted
		// item without showing the menu.
		activity.findViewById(R.id.more).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	private List<String> shown(int id) {
		// Names are read from the adapter, not from child views, so rows that are not laid out
		// count too.
		AbsListView lv = (AbsListView) activity.findViewById(id);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ret.add(((Remote) lv.getAdapter().getItem(i)).getName());
		}
		return ret;
	}

	private static void idle() {
		// idleFor moves Robolectric's clock by 50 ms, so delayed tasks due in that time also run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time. A condition that already holds returns at once without
		// idling the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// The field may be private, and the null target works because only static fields are set.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
