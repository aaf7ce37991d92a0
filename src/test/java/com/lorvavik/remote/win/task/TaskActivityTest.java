/*
 * Runs the task manager screen against a local PcServer that requires user "user" and password
 * "pass" and whose root folder holds one empty file, tool.exe. setUp builds a WifiServer entry
 * with those credentials and the server's ports and selects it before the activity starts, so the
 * activity's requests go to that server. The tests find this JVM's own process in the task list
 * and send window actions for it, start the listed program, and read the performance broadcasts.
 * Each check searches the server's received list after a mark taken before the action.
 */
package com.lorvavik.remote.win.task;

import static com.lorvavik.remote.win.RemoteTestSupport.sentAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorvavik.remote.win.RemoteTestSupport;
import com.lorvavik.remote.win.task.fragment.list.Task;
import com.lorvavik.remote.win.task.fragment.list.TaskAdapter;
import com.lorvavik.remote.win.task.fragment.performance.PerformanceTask;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pcserver.PcServer;

/**
 * The task manager against the PC stand-in, which lists this machine's processes and the
 * programs under its root folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private PcServer pc;
	private TaskActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// This empty file is the single entry the program picker is expected to list.
		new File(root.getRoot(), "tool.exe").createNewFile();
		pc = PcServer.start(root.getRoot(), "user", "pass");
		Application app = RuntimeEnvironment.getApplication();
		WifiServer wifi = new WifiServer();
		wifi.setName("PC");
		wifi.setAddress("127.0.0.1");
		wifi.setTcp(pc.httpPort());
		wifi.setUdp(pc.udpPort());
		wifi.setUser("user");
		wifi.setPassword("pass");
		ServerUtil.select(app, wifi);
		activity = RemoteTestSupport.started(Robolectric.buildActivity(TaskActivity.class).setup()).get();
		list = (ListView) activity.findViewById(R.id.task_list);
	}

	@After
	public void tearDown() {
		RemoteTestSupport.closeStarted();
		pc.stop();
	}

	/** This JVM's own process, as the stand-in lists it. */
	private int ownRow() throws InterruptedException {
		// The row is matched by an hwnd equal to this JVM's process id. The list fills
		// asynchronously, so the loop idles and retries up to 100 times at 50 ms, about 5 seconds,
		// and then fails.
		String pid = String.valueOf(ProcessHandle.current().pid());
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			TaskAdapter adapter = (TaskAdapter) list.getAdapter();
			for (int j = 0; j < adapter.getCount(); j++) {
				if (adapter.getItem(j).getHwnd().equals(pid)) {
					return j;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no task " + pid);
	}

	@Test
	public void windowListSwitchAndActions() throws Exception {
		int row = ownRow();
		Task own = (Task) list.getAdapter().getItem(row);
		// The stand-alone JVM process is listed under the name java.
		assertEquals("java", own.getName());
		// Building the row view must lead to an icon request for that task; the search starts at
		// index 0 because no mark was taken yet.
		View rowView = list.getAdapter().getView(row, null, list);
		assertNotNull(sentAfter(pc, 0, "tasks/icon/" + own.getHwnd()));

		int mark = pc.received().size();
		list.performItemClick(rowView, row, row);
		assertNotNull(sentAfter(pc, mark, "tasks/switch/" + own.getHwnd()));

		// modes and items are parallel arrays: each menu item must send tasks/set with the mode at
		// the same index.
		String[] modes = { "min", "max", "full" };
		int[] items = { R.id.action_minimize, R.id.action_maximize, R.id.action_fullscreen };
		for (int i = 0; i < items.length; i++) {
			// The row is checked before each action so that the action mode has a selection to act
			// on.
			list.setItemChecked(row, true);
			mark = pc.received().size();
			choiceMode().getMenu().performIdentifierAction(items[i], 0);
			assertNotNull(sentAfter(pc, mark, "tasks/set/" + own.getHwnd() + "?mode=" + modes[i]));
		}
		list.setItemChecked(row, true);
		mark = pc.received().size();
		choiceMode().getMenu().performIdentifierAction(R.id.action_close, 0);
		assertNotNull(sentAfter(pc, mark, "tasks/kill/" + own.getHwnd()));
		// A kill must also be followed by a plain tasks request after the same mark.
		assertNotNull(sentAfter(pc, mark, "tasks"));
	}

	private ActionMode choiceMode() throws Exception {
		// The action mode is a private AbsListView field, so it is made accessible and read by
		// reflection.
		Field f = AbsListView.class.getDeclaredField("mChoiceActionMode");
		f.setAccessible(true);
		return (ActionMode) f.get(list);
	}

	@Test
	public void startAProgramFromTheStandInsList() throws Exception {
		ownRow();
		shadowOf(activity).clickMenuItem(R.id.action_add);
		// Waits while the newest dialog is still a ProgressDialog, up to 100 rounds of 50 ms, for
		// the program list dialog to replace it.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("tool.exe", ((Task) dialog.getListView().getAdapter().getItem(0)).getName());
		int mark = pc.received().size();
		shadowOf(dialog).clickOnItem(0);
		assertNotNull(sentAfter(pc, mark, "tasks/add/C:\\tool.exe"));
	}

	@Test
	public void chartsFollowTheStandInsFigures() throws Exception {
		final List<Intent> readings = new ArrayList<Intent>();
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast whose PERCENTAGE extra is true or missing is skipped, because the
				// default is true; only readings flagged false are kept.
				if (!intent.getBooleanExtra(PerformanceTask.PERCENTAGE, true)) {
					readings.add(intent);
				}
			}
		}, new IntentFilter(PerformanceTask.ACTION));
		for (int i = 0; i < 100 && readings.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Intent reading = readings.get(0);
		float mem = reading.getFloatExtra(PerformanceTask.MEM, -1);
		// Memory must be a fraction in (0, 1], while CPU only has to be non-negative; the -1
		// defaults make a missing extra fail.
		assertTrue("memory " + mem, mem > 0 && mem <= 1);
		assertTrue(reading.getFloatExtra(PerformanceTask.CPU, -1) >= 0);
		assertNotNull(activity.findViewById(R.id.statisticPercentage));
	}
}
