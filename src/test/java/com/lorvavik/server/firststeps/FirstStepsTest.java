/*
 * Walks FirstStepsActivity through its pages. On page 1 it adds a server through the dialog, then
 * runs the connection test until ConnectionView reports CONNECTION, and repeats that across a
 * pause and resume. It then leaves from page 2 and checks that the stored server still takes a
 * command. The activity and the PcServer are torn down in finally, so this also happens when an
 * assertion fails.
 */
package com.lorvavik.server.firststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvavik.server.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.view.ConnectionView;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pcserver.PcServer;

/**
 * The first steps wizard leads to a working, selected server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStepsTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void wizardEndsWithAWorkingSelectedServer() throws Exception {
		PcServer pc = PcServer.start(root.getRoot(), "user", "secret");
		ServerUtil.notifyDataSetChanged();
		ActivityController<FirstStepsActivity> c = Robolectric.buildActivity(FirstStepsActivity.class).setup();
		try {
			FirstStepsActivity a = c.get();
			ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
			vp.setCurrentItem(1);
			// Runs the main looper's pending tasks, so the page switch has taken effect before the
			// button is looked up.
			shadowOf(Looper.getMainLooper()).idle();

			a.findViewById(R.id.button_server).performClick();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.et_name)).setText("Desk");
			((EditText) d.findViewById(R.id.et_address)).setText("127.0.0.1");
			((EditText) d.findViewById(R.id.et_tcp)).setText(String.valueOf(pc.httpPort()));
			((EditText) d.findViewById(R.id.et_user)).setText("user");
			((EditText) d.findViewById(R.id.et_password)).setText("secret");
			// Confirming the dialog must make the new server the shown one. Its label joins name
			// and address with a space.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Desk 127.0.0.1", ((TextView) a.findViewById(R.id.server_ip)).getText().toString());

			a.findViewById(R.id.button_test).performClick();
			// A request for the root path logged with user=user shows that the test button used
			// the credentials typed in.
			assertNotNull(pc.awaitReceived("GET / user=user", 5000));
			ConnectionView cv = (ConnectionView) a.findViewById(R.id.connection_view);
			assertConnected(cv);

			// Off to the Wi-Fi settings while a check runs, and back: the check runs again.
			a.findViewById(R.id.button_test).performClick();
			// Pauses and resumes the activity while the second check may still be running.
			// assertConnected then requires the mode to reach CONNECTION again.
			c.pause().resume();
			assertConnected(cv);

			vp.setCurrentItem(2);
			shadowOf(Looper.getMainLooper()).idle();
			a.findViewById(R.id.footer).performClick();
			// A click on the footer of the last page must finish the activity.
			assertTrue(a.isFinishing());

			// Even with the finishing activity as context, getConnection must reach the server set
			// up in the wizard.
			ServerUtil.getConnection(a).execute("keyboard?key=ENTER");
			assertNotNull(pc.awaitReceived("GET /keyboard?key=ENTER user=user", 5000));
		}
		finally {
			// The lifecycle is run to destroy whichever way the test ends.
			c.pause().stop().destroy();
			pc.stop();
		}
	}

	/**
	 * Polls the private field mode up to 100 times, 50 ms apart, which is about 5 s. The main
	 * looper is idled each round, so updates posted to it can run.
	 */
	private static void assertConnected(ConnectionView cv) throws InterruptedException {
		for (int i = 0; i < 100 && (Integer) ReflectionHelpers.getField(cv, "mode") != ConnectionView.CONNECTION; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ConnectionView.CONNECTION, (int) (Integer) ReflectionHelpers.getField(cv, "mode"));
	}
}
