/*
 * Runs the app's settings screen, built from the preferences XML resource. After the XML is
 * loaded, each section's init method looks up its preferences by key, shows the stored value (or a
 * default) as the summary, and attaches a listener that saves the new value and redraws that
 * summary. The activity-wide prefs field is the shared store that listeners and refresh methods
 * read and write. Some entries open other screens or dialogs: first steps, server management (its
 * summaries are re-read when it returns OK), a home screen color picker, contact and legal notice;
 * one sends a wake-on-LAN packet.
 */
package at.lorvavik.widget.system.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import at.lorvavik.connection.WOLConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.view.ElementView;
import at.lorvavik.widget.misc.firststeps.FirstSteps;
import at.lorvavik.widget.system.server.ServerManagement;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

@SuppressWarnings("deprecation")
public class PreferenceActivity extends SherlockPreferenceActivity {

	/**
	 * Default shared preferences of this context, set in onCreate before any init method runs;
	 * every summary and listener reads and writes through it.
	 */
	private SharedPreferences prefs;
	/**
	 * Request code passed when starting the server management screen.
	 */
	private static final int SERVER_MANAGMENT = 50;

	// server
	private Preference ip;
	private Preference portUdp;
	private Preference portRest;
	private Preference user;
	private Preference pass;
	private Preference connection;

	// wake on lan
	private Preference broadcastIp;
	private Preference mac;
	private Preference wakeup;

	// homescreen
	private Preference home_color;
	private Preference home_portrait_num;
	private Preference home_land_num;

	// layout
	private Preference orientation;

	// contact
	private Preference contact;

	// remote
	private Preference scale;
	private Preference update;
	private Preference buttons;

	/**
	 * One listener instance shared by the plain text preferences; it stores the new value and
	 * shows it verbatim as the summary.
	 */
	private MyOnPreferenceChangeListener prefChangeListener = new MyOnPreferenceChangeListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		getSupportActionBar().setIcon(R.drawable.home_settings_small);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must run before the init methods, because findPreference only finds keys from the
		// inflated XML and would otherwise return null.
		addPreferencesFromResource(R.xml.preferences);

		// Icons are set before the init methods, so the icons that setDefaultRemtoe and
		// setHomeScreenIcon assign later replace the static ones for those preferences.
		setIcons();
		initFirstSteps();
		initServer();
		initHomescreen();
		initLayout();
		initRemote();
		initVideo();

		getSupportActionBar().setTitle(R.string.system_title_settings);

		contact = findPreference("contact");
		contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogUtil.showContact(PreferenceActivity.this);
				return true;
			}
		});
	}

	private void initRemote() {
		update = findPreference("update");
		update.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object val) {
				// The value is committed here, before the framework saves it, so
				// refreshRemoteUpdate already reads the new value.
				prefs.edit().putString(update.getKey(), val.toString())
						.commit();
				refreshRemoteUpdate();
				return true;
			}
		});
		refreshRemoteUpdate();

		scale = findPreference("scale");
		scale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object val) {
				prefs.edit().putString(scale.getKey(), val.toString()).commit();
				refreshRemoteScale();
				return true;
			}
		});
		refreshRemoteScale();

		buttons = findPreference("buttons");
		buttons.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object val) {
				prefs.edit().putString(buttons.getKey(), val.toString())
						.commit();
				refreshRemoteButtons();
				return true;
			}
		});
		refreshRemoteButtons();
	}

	/**
	 * Stored values are offset by two from array positions: a stored "3" gives index 1 and "4"
	 * gives index 2. If parsing throws, index 1 is used.
	 */
	private void refreshRemoteButtons() {
		int c = 1;
		try {
			c = Integer.parseInt(prefs.getString(buttons.getKey(), "1")) - 2;
		} catch (Exception e) {
		}

		buttons.setSummary(getResources().getStringArray(
				at.lorvavik.winput.R.array.buttons)[c]);
	}

	/**
	 * The stored string is used directly as the array index, so "0" picks the first scale label;
	 * if parsing throws, index 1 is used.
	 */
	private void refreshRemoteScale() {
		int c = 1;
		try {
			c = Integer.parseInt(prefs.getString(scale.getKey(), "1"));
		} catch (Exception e) {
		}

		scale.setSummary(getResources().getStringArray(
				at.lorvavik.winput.R.array.scale)[c]);
	}

	/**
	 * Maps seconds to a label position: 1 to 0, 5 to 1, 10 to 2, 30 to 3, 60 to 4, and any other
	 * number to 5. A missing value reads as "5" and gives 1; if parsing throws, c stays 1.
	 */
	private void refreshRemoteUpdate() {
		int c = 1;
		try {
			int secs = Integer.parseInt(prefs.getString(update.getKey(), "5"));
			if (secs == 1)
				c = 0;
			else if (secs == 5)
				c = 1;
			else if (secs == 10)
				c = 2;
			else if (secs == 30)
				c = 3;
			else if (secs == 60)
				c = 4;
			else
				c = 5;
		} catch (Exception e) {
		}

		update.setSummary(getResources().getStringArray(
				at.lorvavik.winput.R.array.update)[c]);
	}

	private void initVideo() {

		// One listener serves all three auto-launch preferences; it keys the write by the
		// preference passed in, then redraws that preference's icon and summary from the newly
		// chosen value.
		Preference.OnPreferenceChangeListener onclick = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference p, Object val) {
				prefs.edit().putString(p.getKey(), val.toString()).commit();
				setDefaultRemtoe(p, val.toString());
				return true;
			}
		};

		Preference autoVideo = findPreference("auto_launch_video_default");
		// The default is the key of the home item shown when nothing is stored yet.
		setDefaultRemtoe(autoVideo, "60");
		autoVideo.setOnPreferenceChangeListener(onclick);

		Preference autoAudio = findPreference("auto_launch_audio_default");
		setDefaultRemtoe(autoAudio, "60");
		autoAudio.setOnPreferenceChangeListener(onclick);

		Preference autoImg = findPreference("auto_launch_img_default");
		setDefaultRemtoe(autoImg, "180");
		autoImg.setOnPreferenceChangeListener(onclick);
	}

	/**
	 * The stored value is a home item key, looked up in the home database. On API 11 and later, a
	 * found item is drawn through ElementView into a 64-pixel bitmap that becomes the icon, and
	 * its name becomes the summary. If no item matches, or the API is older, the preference keeps
	 * whatever icon and summary it had.
	 */
	private void setDefaultRemtoe(Preference p, String defValue) {
		// Preference.setIcon only exists from API 11, so older devices skip the lookup entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HomeDBAdapter adapter = new HomeDBAdapter(this);
			String key = prefs.getString(p.getKey(), defValue);
			HomeItem hi = adapter.getHomeItem(key);
			if (hi != null) {
				ElementView eve = new ElementView(this, hi);
				Bitmap bmp = eve.getBitmap(64, 2, 2);
				Drawable drawable = new BitmapDrawable(getResources(), bmp);
				p.setIcon(drawable);
				p.setSummary(hi.getName());
			}
		}
	}

	private void initLayout() {
		orientation = findPreference("orientation");
		refreshSummaryOrienation();
		orientation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				prefs.edit().putString(orientation.getKey(),
						newValue.toString()).commit();
				refreshSummaryOrienation();
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setIcons() {
		// Same API 11 guard as elsewhere: Preference.setIcon is unavailable before Honeycomb. The
		// icons come from resource classes of several packages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findPreference("first_steps").setIcon(
					at.lorvavik.test.R.drawable.ic_menu_first_steps);
			findPreference("prefs_server").setIcon(
					at.lorvavik.remote.R.drawable.ic_menu_server);
			findPreference("prefs_homescreen").setIcon(
					R.drawable.ic_menu_homescreen);
			findPreference("prefs_layout").setIcon(R.drawable.ic_menu_layout);
			findPreference("prefs_input").setIcon(R.drawable.ic_menu_input);
			findPreference("prefs_filemanager").setIcon(
					at.lorvavik.remote.R.drawable.ic_menu_filemanager);
			findPreference("prefs_remote").setIcon(
					at.lorvavik.remote.R.drawable.ic_menu_remote);
			findPreference("prefs_video").setIcon(R.drawable.ic_menu_video);
			findPreference("prefs_audio").setIcon(R.drawable.ic_menu_audio);
			findPreference("prefs_img").setIcon(R.drawable.ic_menu_img);
			findPreference("prefs_system").setIcon(R.drawable.ic_menu_system);
			findPreference("contact").setIcon(R.drawable.ic_menu_contact);
		}
	}

	private void initFirstSteps() {
		Preference firstSteps = findPreference("first_steps");
		firstSteps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(PreferenceActivity.this,
						FirstSteps.class));
				return true;
			}
		});
	}

	private void initServer() {
		Preference sm = findPreference("server_management");
		sm.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Started for a result so onActivityResult can refresh the server summaries when
				// this screen returns.
				startActivityForResult(new Intent(PreferenceActivity.this,
						ServerManagement.class), SERVER_MANAGMENT);
				return true;
			}
		});

		ip = findPreference("ip");
		refreshSummary(ip, "192.168.0.1");
		ip.setOnPreferenceChangeListener(prefChangeListener);

		portRest = findPreference("port_rest");
		refreshSummary(portRest, "8655");
		portRest.setOnPreferenceChangeListener(prefChangeListener);

		portUdp = findPreference("port_mouse");
		refreshSummary(portUdp, "8755");
		portUdp.setOnPreferenceChangeListener(prefChangeListener);

		user = findPreference("user");
		refreshSummary(user, "");
		user.setOnPreferenceChangeListener(prefChangeListener);

		// The password preference is looked up but gets no summary or listener, so its value is
		// never shown.
		pass = findPreference("pass");

		connection = findPreference("connection");
		connection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object val) {
				prefs.edit().putString(connection.getKey(), val.toString())
						.commit();
				refreshSummaryConnection();
				return true;
			}
		});

		refreshSummaryConnection();

		broadcastIp = findPreference("wol_ip");
		refreshSummary(broadcastIp, "255.255.255.255");
		broadcastIp.setOnPreferenceChangeListener(prefChangeListener);

		mac = findPreference("wol_mac");
		refreshSummary(mac, "00:00:00:00:00:00");
		mac.setOnPreferenceChangeListener(prefChangeListener);

		wakeup = findPreference("wol_wakeup");
		wakeup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Uses the stored broadcast address and MAC, falling back to the same defaults as
				// the summaries above. The toast is shown as soon as wakeUp returns.
				WOLConnection.wakeUp(
						prefs.getString("wol_ip", "255.255.255.255"),
						prefs.getString("wol_mac", "00:00:00:00:00:00"));
				Toast.makeText(
						PreferenceActivity.this,
						getString(at.lorvavik.test.R.string.wake_up),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	private void initHomescreen() {
		home_color = findPreference("home_color");
		// Draws the current color preview before any click, so the icon is correct when the screen
		// first opens.
		setHomeScreenIcon();
		home_color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PreferenceActivity.this);
				final ColorListAdapter adapter = new ColorListAdapter(
						PreferenceActivity.this);

				builder.setTitle(getString(R.string.prefs_home_screen_color));

				HomeItem hi = new HomeItem("",
						R.drawable.home_default_small,
						R.drawable.home_default, "", "", "", "", -1, -1, true,
						"", "");
				new ElementView(PreferenceActivity.this, hi);

				// The preselected row is the first array entry whose parsed color equals the saved
				// color, or row 0 if none matches.
				builder.setSingleChoiceItems(adapter, adapter.getCheckedItem(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								System.out.println("SELECT: " + which);
								// Saves the chosen color, redraws the preference icon, and points
								// the adapter at the color now stored. It then clears the home
								// screen cache directory on a background task.
								HomeSettings.setColor(PreferenceActivity.this,
										adapter.getItem(which));
								setHomeScreenIcon();
								adapter.setSelected(HomeSettings
										.getColor(PreferenceActivity.this));

								new DeleteFolderTask()
										.execute(FileUtil
												.getHomeScreenCachePath(PreferenceActivity.this));

							}
						});

				builder.create().show();
				return true;
			}
		});

		home_portrait_num = findPreference("home_portrait_num");
		refreshSummary(home_portrait_num, "2");
		home_portrait_num.setOnPreferenceChangeListener(prefChangeListener);

		home_land_num = findPreference("home_land_num");
		refreshSummary(home_land_num, "4");
		home_land_num.setOnPreferenceChangeListener(prefChangeListener);
	}

	/**
	 * Reads the stored string or the default and passes it to setSummary, which both shows it and
	 * commits it back to preferences.
	 */
	private void refreshSummary(Preference p, String defaultVal) {
		setSummary(p, prefs.getString(p.getKey(), defaultVal));
	}

	/**
	 * The stored value is an index string into the server_connection labels, e.g. "1" shows the
	 * second label; if parsing throws, the first label is used.
	 */
	private void refreshSummaryConnection() {
		int c = 0;
		try {
			c = Integer.parseInt(prefs.getString(connection.getKey(), "0"));
		} catch (Exception e) {
		}

		connection.setSummary(getResources().getStringArray(
				R.array.server_connection)[c]);
	}

	/**
	 * "portrait" maps to label 1, "landscape" to 2, and anything else, including the "default"
	 * fallback, to 0.
	 */
	private void refreshSummaryOrienation() {
		int i = 0;
		try {
			String o = prefs.getString(orientation.getKey(), "default");
			if (o.equals("portrait"))
				i = 1;
			else if (o.equals("landscape"))
				i = 2;
		} catch (Exception e) {
		}
		orientation.setSummary(getResources().getStringArray(
				R.array.orientation)[i]);
	}

	/**
	 * Dispatches on the runtime type of the new value: Integer is stored with putInt, String with
	 * putString. Any other type, such as Boolean, is neither stored here nor shown, though the
	 * listener still returns true.
	 */
	private void setSummary(Preference p, Object val) {
		if (val instanceof Integer)
			setSummary(p, ((Integer) val).intValue());
		else if (val instanceof String)
			setSummary(p, (String) val);
	}

	private void setSummary(Preference p, String val) {
		prefs.edit().putString(p.getKey(), val).commit();
		p.setSummary(String.valueOf(val));
	}

	private void setSummary(Preference p, int val) {
		prefs.edit().putInt(p.getKey(), val).commit();
		p.setSummary(String.valueOf(val));
	}

	/**
	 * Builds a placeholder home item from the default drawables and renders it through ElementView
	 * at 64 pixels. It runs again after each color pick so the icon is redrawn; like setIcons, it
	 * requires API 11.
	 */
	@SuppressWarnings("deprecation")
	private void setHomeScreenIcon() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HomeItem hi = new HomeItem("",
					R.drawable.home_default_small, R.drawable.home_default, "",
					"", "", "", -1, -1, true, "", "");
			ElementView eve = new ElementView(this, hi);
			Bitmap bmp = eve.getBitmap(64, 2, 2);
			Drawable drawable = new BitmapDrawable(getResources(), bmp);
			home_color.setIcon(drawable);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);

			return true;

		// Every item other than the legal notice, including the action bar's home/up button,
		// closes the screen via onBackPressed before the default handling runs.
		default:
			onBackPressed();
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK return refreshes, and requestCode is not checked. The server and
		// wake-on-LAN summaries are re-read from preferences with the same defaults used in
		// initServer, and refreshSummary commits those values again.
		if (resultCode == RESULT_OK) {
			refreshSummary(ip, "192.168.0.1");
			refreshSummary(portRest, "8655");
			refreshSummary(portUdp, "8755");
			refreshSummary(user, "");
			refreshSummaryConnection();
			refreshSummary(mac, "00:00:00:00:00:00");
			refreshSummary(broadcastIp, "255.255.255.255");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returning true accepts the change, so the framework persists the value after setSummary has
	 * already written it.
	 */
	public class MyOnPreferenceChangeListener implements
			Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			setSummary(preference, newValue);
			return true;
		}
	}

	/**
	 * Backs the color picker dialog with the home_color string array. Each entry is a color string
	 * parsed with Color.parseColor on every access, and the row position doubles as the item id.
	 */
	public class ColorListAdapter implements ListAdapter {

		private Context context;
		private int selected = Color.parseColor("#687F24");
		private SharedPreferences prefs;
		private String[] array;
		private LayoutInflater li;

		public ColorListAdapter(Context context) {
			this.context = context;
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			array = context.getResources().getStringArray(R.array.home_color);
			li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Overwrites the hard-coded initial color with the one currently saved.
			this.selected = HomeSettings.getColor(context);
		}

		public int getCheckedItem() {

			// Re-reads the saved color on each call, so the result reflects a change made since
			// construction.
			this.selected = HomeSettings.getColor(context);

			for (int i = 0; i < array.length; i++) {
				if (Color.parseColor(array[i]) == selected) {
					return i;
				}
			}

			return 0;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Integer getItem(int pos) {
			// Returns the parsed color int for the row, which the click handler saves as the new
			// home screen color.
			return Color.parseColor(array[pos]);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Each call inflates a fresh platform single-choice row, without reusing convertView, and
		 * fills its background with that row's color.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			int color = getItem(pos);

			View v = li.inflate(android.R.layout.select_dialog_singlechoice,
					parent, false);

			v.setBackgroundColor(color);

			return v;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		/**
		 * The color array is fixed once the constructor runs, so there are no data changes to
		 * report and observers are not kept.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		public void setSelected(int color) {
			this.selected = color;
		}

	}

	/**
	 * Takes only the first File argument. If it is an existing directory, it deletes each direct
	 * child; a non-empty subdirectory is not removed, since File.delete returns false rather than
	 * throwing. A missing path or a plain file is left untouched.
	 */
	public class DeleteFolderTask extends MyAsyncTask<File, Void, Void> {
		@Override
		protected Void doInBackground(File... files) {
			File f = files[0];
			if (f.exists() && !f.isFile()) {
				for (File file : f.listFiles())
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			return null;
		}
	}
}
