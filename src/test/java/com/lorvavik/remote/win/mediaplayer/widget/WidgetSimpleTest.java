/*
 * Drives the simple home-screen widget end to end under Robolectric: a local PcServer is
 * connected, a widget instance is created, its configuration activity is set to the "mpc" player,
 * and then each of the widget's three buttons is clicked while the matching mpc command is awaited
 * on the server. The server is stopped in a finally block, so a failed assertion does not leave it
 * running.
 */
package com.lorvavik.remote.win.mediaplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Spinner;

import com.lorvavik.remote.win.mediaplayer.PlayerTestSupport;
import com.lorvavik.remote.win.mediaplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetSimpleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theConfiguredPlayersButtonsReachThePc() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The server gets its own fresh folder from the TemporaryFolder rule, and it has to be
		// stopped, which the finally block does.
		PcServer server = PlayerTestSupport.connect(app, tmp.newFolder());
		try {
			ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
			int id = widgets.createWidget(WidgetSimple.class, R.layout.widget_simple_3x1);
			Activity config = Robolectric.buildActivity(WidgetSimpleConfiguration.class,
					new Intent(app, WidgetSimpleConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
			// The spinner position is looked up by the key's index in widget_keys rather than
			// hard-coded, so reordering the array does not break the test; indexOf gives -1 if
			// "mpc" is absent.
			int mpc = Arrays.asList(app.getResources().getStringArray(R.array.widget_keys)).indexOf("mpc");
			((Spinner) config.findViewById(R.id.spinner)).setSelection(mpc);
			config.findViewById(R.id.ok).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			// Runs the work that the OK click posted to the main looper, including the update
			// broadcast, before the widget's own update is repeated below.
			ShadowLooper.idleMainLooper();
			// Robolectric hands the configuration's explicit update to every provider that filters
			// APPWIDGET_UPDATE, so the now-playing provider redrew this widget too; a device does
			// not. The simple widget's own update is run once more, as the device leaves it.
			new WidgetSimple().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });

			// Each click is awaited on the server before the next one, so playpause, next and prev
			// are checked in that order.
			widgets.getViewFor(id).findViewById(R.id.imagePlayPause).performClick();
			assertNotNull(PlayerTestSupport.await(server, "mpc?command=playpause"));
			widgets.getViewFor(id).findViewById(R.id.imageNext).performClick();
			assertNotNull(PlayerTestSupport.await(server, "mpc?command=next"));
			widgets.getViewFor(id).findViewById(R.id.imagePrev).performClick();
			assertNotNull(PlayerTestSupport.await(server, "mpc?command=prev"));
			// A command sent without a player is dropped.
			WidgetCommands.sendCommand(app, WidgetCommands.COMMAND_NEXT);
			// Lets any work posted by the dropped command run; nothing is asserted here, so this
			// step only requires that nothing throws.
			ShadowLooper.idleMainLooper();
		} finally {
			server.stop();
		}
	}
}
