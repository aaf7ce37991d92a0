/*
 * Builds the app's settings screen from an XML preference resource and keeps each entry's summary
 * text in step with its stored value. onCreate looks the entries up by key, then setIcons,
 * initInput and loadInput attach icons, change and click listeners, and fill the initial
 * summaries. The same value-to-index rules run both in the listeners (for a new value) and in
 * loadInput (for the saved value). Voice commands are exported to XML and imported from a chosen
 * XML document on AsyncTasks, but only when ADder.isPro returns true. Subclasses supply the media
 * player, the first-steps activity and server selection; onActivityResult tells the picker and
 * server results apart by request code.
 */
package at.lorvavik.remote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import at.lorvavik.connection.WOLConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homemedia.util.HomeMedia;
import at.lorvavik.homemedia.util.HomeMediaUtil;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.voice.VoiceCmd;
import at.lorvavik.voice.VoiceCmdDBAdapter;
import at.lorvavik.voice.VoiceImportHandler;
import at.lorvavik.voice.VoiceManamgment;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract settings activity: concrete subclasses supply getMediaPlayer, getFirstSteps and
 * startSelectServer, which the click handlers below call.
 */
public abstract class Preferences extends SherlockPreferenceActivity {
	/**
	 * Request code expected back from server selection; it must differ from FILE_SELECT_CODE so
	 * that onActivityResult can route each result.
	 */
	protected static final int SERVER_SELECT_CODE = 20;
	/**
	 * Store URIs opened through ACTION_VIEW; only WC_DOWNLOAD is used by a handler in this class.
	 */
	private static final String WC_DOWNLOAD = "market://details?id=com.MarksThinkTank.WaveControl";
	private static final String HM_DOWNLOAD = "market://details?id=lorvavik.homemedia.lite";

	/**
	 * List entries whose summaries are looked up from string arrays by an index derived from the
	 * stored value.
	 */
	private ListPreference orientation, update, display, shake, scale, button,
			call_end, call_accept, call_ringing;

	/**
	 * Text entries whose summary is simply their current text.
	 */
	private EditTextPreference ip, port, user, pass, wol_ip, wol_mac;

	private CheckBoxPreference vc_active, vc_single_active, touch_swipe,
			touch_tap, touch_volume, wc_active, notification_active;

	/**
	 * Entries that act as buttons through click listeners rather than storing a value.
	 */
	private Preference start, vc_cmd_manager, vc_import, vc_export, contact,
			mp_server_managment, first_steps, wol_wakeup, wc_download,
			download_hm;
	
	/**
	 * Order matters: the resource must be inflated before any findPreference call, and every field
	 * must be looked up before initInput and loadInput use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		first_steps = this.findPreference("first_steps");
		first_steps.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning false leaves the click unconsumed, so any default handling of the
				// entry still runs after the activity starts.
				startActivity(new Intent(Preferences.this, getFirstSteps()));
				return false;
			}
		});

		vc_active = (CheckBoxPreference) this.findPreference("vc_active");
		vc_cmd_manager = this.findPreference("vc_cmd_manager");
		vc_single_active = (CheckBoxPreference) this
				.findPreference("vc_single_active");
		vc_export = this.findPreference("vc_export");
		vc_import = this.findPreference("vc_import");
		
		wc_active = (CheckBoxPreference) this.findPreference("wc_active");
		wc_download = this.findPreference("wc_download");

		call_ringing = (ListPreference) this.findPreference("call_ringing");
		call_accept = (ListPreference) this.findPreference("call_accept");
		call_end = (ListPreference) this.findPreference("call_end");

		notification_active = (CheckBoxPreference) this
				.findPreference("notification_control");
		// Below API 11 the notification control entry stays visible but cannot be changed; the
		// null check allows layouts without that key.
		if (Build.VERSION.SDK_INT < 11) {
			if(notification_active != null) {
				notification_active.setEnabled(false);
			}
		}

		touch_volume = (CheckBoxPreference) this
				.findPreference("touch_volume");
		touch_tap = (CheckBoxPreference) this
				.findPreference("touch_tap");
		touch_swipe = (CheckBoxPreference) this
				.findPreference("touch_swipe");
		// On non-tablets swipe control is forced off: setChecked(false) also stores false, so the
		// saved setting cannot stay on while the entry is disabled.
		if(!isTablet()) {
			if(touch_swipe != null) {
				touch_swipe.setChecked(false);
				touch_swipe.setEnabled(false);
			}
		}
		
		mp_server_managment = this.findPreference("server_management");
		wol_wakeup = this.findPreference("wol_wakeup");
		contact = this.findPreference("contact");

		ip = (EditTextPreference) this.findPreference("ip");
		port = (EditTextPreference) this.findPreference("port_rest");
		user = (EditTextPreference) this.findPreference("user");
		pass = (EditTextPreference) this.findPreference("pass");
		wol_mac = (EditTextPreference) this.findPreference("wol_mac");
		wol_ip = (EditTextPreference) this.findPreference("wol_ip");

		orientation = (ListPreference) this.findPreference("orientation");
		update = (ListPreference) this.findPreference("update");
		display = (ListPreference) this.findPreference("display");
		shake = (ListPreference) this.findPreference("shake_cmd");
		scale = (ListPreference) this.findPreference("scale");
		button = (ListPreference) this.findPreference("buttons");

		start = this.findPreference("start");
		download_hm = this.findPreference("download_hm");

		// setIcons and initInput only touch entries; loadInput runs last so the summaries reflect
		// the values already stored.
		setIcons();

		initInput();

		loadInput();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Preference.setIcon is only available from API 11, so on older devices no icons are set at
	 * all.
	 */
	private void setIcons() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (call_ringing != null) {
				call_ringing.setIcon(R.drawable.settings_call);
			}
			if (call_accept != null) {
				call_accept.setIcon(R.drawable.settings_accept);
			}
			if (call_end != null) {
				call_end.setIcon(R.drawable.settings_end);
			}

			// These category keys are dereferenced without a null check, so each one must exist in
			// the preference resource.
			Preference p = this.findPreference("first_steps");
			p.setIcon(R.drawable.ic_menu_first_steps);

			p = this.findPreference("prefs_mp");
			p.setIcon(R.drawable.ic_menu_pc);

			p = this.findPreference("contact");
			p.setIcon(R.drawable.ic_menu_contact);

			p = this.findPreference("prefs_layout");
			p.setIcon(R.drawable.ic_menu_layout);

			p = this.findPreference("prefs_advanced");
			p.setIcon(R.drawable.ic_menu_plus);

			// prefs_alternative is optional in the resource and only gets an icon when present.
			if (this.findPreference("prefs_alternative") != null) {
				p = this.findPreference("prefs_alternative");
				p.setIcon(R.drawable.ic_menu_finger);
			}
		}
	}

	/**
	 * Each listener returns true so the new value is saved after the summary is updated; entries
	 * guarded by null checks may be absent from the resource, while the others must exist.
	 */
	private void initInput() {
		orientation
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Any value other than portrait or landscape falls back to index 0 of the
						// orientation array.
						int pos = 0;
						if (((String) newValue).equalsIgnoreCase("portrait"))
							pos = 1;
						if (((String) newValue).equalsIgnoreCase("landscape"))
							pos = 2;
						orientation.setSummary(getResources().getStringArray(
								R.array.orientation)[pos]);
						return true;
					}
				});

		if (update != null) {
			update.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// Stored values are seconds-like codes mapped onto array positions, e.g. "30"
					// becomes index 3 and "999999" index 5; a value outside the six listed codes
					// is used as the index unchanged.
					int pos = Integer.valueOf((String) newValue);
					if (pos == 1)
						pos = 0;
					else if (pos == 5)
						pos = 1;
					else if (pos == 10)
						pos = 2;
					else if (pos == 30)
						pos = 3;
					else if (pos == 60)
						pos = 4;
					else if (pos == 999999)
						pos = 5;
					update.setSummary(getResources().getStringArray(
							R.array.update)[pos]);
					return true;
				}
			});
		}

		display.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// For display, shake and scale the stored value is the array index itself, e.g.
				// "2" shows the third entry.
				int pos = Integer.valueOf((String) newValue);
				display.setSummary(getResources().getStringArray(
						R.array.display)[pos]);
				return true;
			}
		});

		if (shake != null) {
			shake.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					int pos = Integer.valueOf((String) newValue);
					shake.setSummary(getResources()
							.getStringArray(R.array.shake)[pos]);
					return true;
				}
			});
		}

		if (scale != null) {
			scale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					int pos = Integer.valueOf((String) newValue);
					scale.setSummary(getResources().getStringArray(
							R.array.scale)[pos]);
					return true;
				}
			});
		}

		if (button != null) {
			button.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// Button values start at 2, so the index is the value minus 2; "4" shows the
					// third entry of the buttons array.
					int pos = Integer.valueOf((String) newValue) - 2;
					button.setSummary(getResources().getStringArray(
							R.array.buttons)[pos]);
					return true;
				}
			});
		}

		if (start != null) {
			start.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Starts the player through HomeMedia using the shortcut of the subclass's
					// media player.
					HomeMedia.startPlayer(Preferences.this, getMediaPlayer().getShortCut());
					return true;
				}
			});
		}

		mp_server_managment
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						startSelectServer();
						return true;
					}

				});

		wol_wakeup.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				SharedPreferences customSharedPreference = PreferenceManager
						.getDefaultSharedPreferences(Preferences.this);
				// Reads the saved settings rather than the text fields, so the wake-up uses the
				// values last stored; the defaults apply only when a key was never saved, and the
				// toast is shown right after wakeUp returns.
				WOLConnection.wakeUp(
						customSharedPreference.getString("wol_ip",
								"255.255.255.255"),
						customSharedPreference.getString("wol_mac",
								"00:00:00:00:00:00"));
				Toast.makeText(Preferences.this,
						getString(R.string.wake_up), Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		if (vc_active != null) {
			vc_active
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// The change listener runs before the new value is stored, so the
							// checkbox is set first so that loadInput reads the new state when it
							// enables or disables the dependent voice entries.
							vc_active.setChecked((Boolean) newValue);
							loadInput();
							return true;
						}
					});
		}

		if (vc_cmd_manager != null) {
			vc_cmd_manager
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							startActivity(new Intent(Preferences.this,
									VoiceManamgment.class));
							return true;
						}
					});
		}

		if (vc_export != null) {
			vc_export
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							// Without pro status a dialog is shown instead and no export starts.
							if(ADder.isPro(Preferences.this)){
								ExportTask expTask = new ExportTask();			
								// From API 11 plain execute runs tasks one after another on a
								// single thread, so the thread pool lets the export run alongside
								// other tasks.
								if(Build.VERSION.SDK_INT >= 11) {
									expTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
								else {
									expTask.execute();
								}
							}
							else {
								DialogUtil.showPRODialog(Preferences.this, getString(R.string.contact_5), null);
							}
							return true;
						}
					});
		}

		if (vc_import != null) {
			vc_import
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							if(ADder.isPro(Preferences.this)){
								importCmds();
							}
							else {
								DialogUtil.showPRODialog(Preferences.this, getString(R.string.contact_5), null);
							}
							return true;
						}

					});
		}
		
		if(wc_download != null) {
			wc_download.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Opens the store listing through whichever app handles the market URI scheme.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(WC_DOWNLOAD));
					startActivity(i);
					return true;
				}

			});
		}
		
		if(download_hm != null) {
			download_hm.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					HomeMediaUtil.downloadHomeMedia(Preferences.this);
					return true;
				}

			});
		}

		contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				DialogUtil.showContact(Preferences.this);
				return true;
			}
		});

		if (call_ringing != null) {
			call_ringing
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {

							// A stored value of 0 clears the summary; any other value indexes the
							// matching array, e.g. "2" shows the third entry of call_ringing. The
							// same rule is used for call_accept and call_end.
							int pos = Integer.valueOf((String) newValue);
							if (pos == 0) {
								call_ringing.setSummary("");
							} else {
								call_ringing.setSummary(getResources()
										.getStringArray(R.array.call_ringing)[pos]);
							}
							return true;
						}
					});
		}

		if (call_accept != null) {
			call_accept
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {

							int pos = Integer.valueOf((String) newValue);
							if (pos == 0) {
								call_accept.setSummary("");
							} else {
								call_accept
										.setSummary(getResources()
												.getStringArray(
														R.array.call_accept)[pos]);
							}
							return true;
						}
					});
		}

		if (call_end != null) {
			call_end.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {

					int pos = Integer.valueOf((String) newValue);
					if (pos == 0) {
						call_end.setSummary("");
					} else {
						call_end.setSummary(getResources().getStringArray(
								R.array.call_end)[pos]);
					}
					return true;
				}
			});
		}

		// Text entries mirror the typed string as their summary; pass has no listener, so its text
		// is never shown.
		ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				ip.setSummary((String) newValue);
				return true;
			}
		});

		ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				ip.setSummary((String) newValue);
				return true;
			}
		});

		port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				port.setSummary((String) newValue);
				return true;
			}
		});

		user.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				user.setSummary((String) newValue);
				return true;
			}
		});

		wol_mac.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				wol_mac.setSummary((String) newValue);
				return true;
			}
		});

		wol_ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				wol_ip.setSummary((String) newValue);
				return true;
			}
		});

	}

	/**
	 * Brings every summary and enabled state in line with the currently stored values, using the
	 * same index rules as the change listeners; it is called from onCreate and again whenever
	 * vc_active changes.
	 */
	private void loadInput() {
		boolean val;
		// When vc_active exists, the other voice entries are assumed to exist too, because they
		// are dereferenced without their own null checks.
		if (vc_active != null) {
			val = vc_active.isChecked();
			vc_cmd_manager.setEnabled(val);
			vc_cmd_manager.setEnabled(val);
			vc_single_active.setEnabled(val);
			vc_export.setEnabled(val);
			vc_import.setEnabled(val);
		}

		// pos is reused for each list entry below, so each block must assign it before indexing.
		int pos = 0;
		if (orientation.getValue().equalsIgnoreCase("portrait"))
			pos = 1;
		if (orientation.getValue().equalsIgnoreCase("landscape"))
			pos = 2;
		orientation.setSummary(getResources().getStringArray(
				R.array.orientation)[pos]);

		if (update != null) {
			// Integer.valueOf throws on a stored value that is not numeric, which would stop
			// onCreate.
			pos = Integer.valueOf(update.getValue());
			if (pos == 1)
				pos = 0;
			else if (pos == 5)
				pos = 1;
			else if (pos == 10)
				pos = 2;
			else if (pos == 30)
				pos = 3;
			else if (pos == 60)
				pos = 4;
			else if (pos == 999999)
				pos = 5;
			update.setSummary(getResources().getStringArray(R.array.update)[pos]);
		}

		pos = Integer.valueOf(display.getValue());
		display.setSummary(getResources().getStringArray(R.array.display)[pos]);

		if (shake != null) {
			pos = Integer.valueOf(shake.getValue());
			shake.setSummary(getResources().getStringArray(R.array.shake)[pos]);
		}

		if (scale != null) {
			pos = Integer.valueOf(scale.getValue());
			scale.setSummary(getResources().getStringArray(R.array.scale)[pos]);
		}

		if (button != null) {
			// Same offset as the listener: stored button values begin at 2.
			pos = Integer.valueOf(button.getValue()) - 2;
			button.setSummary(getResources().getStringArray(R.array.buttons)[pos]);
		}

		if (call_ringing != null) {
			pos = Integer.valueOf(call_ringing.getValue());
			if (pos == 0) {
				call_ringing.setSummary("");
			} else {
				call_ringing.setSummary(getResources().getStringArray(
						R.array.call_ringing)[pos]);
			}
		}
		if (call_accept != null) {
			pos = Integer.valueOf(call_accept.getValue());
			if (pos == 0) {
				call_accept.setSummary("");
			} else {
				call_accept.setSummary(getResources().getStringArray(
						R.array.call_accept)[pos]);
			}
		}
		if (call_end != null) {
			pos = Integer.valueOf(call_end.getValue());
			if (pos == 0) {
				call_end.setSummary("");
			} else {
				call_end.setSummary(getResources().getStringArray(
						R.array.call_end)[pos]);
			}
		}

		// The pass entry is left out here too, so its summary never shows the stored text.
		ip.setSummary(ip.getText());
		port.setSummary(port.getText());
		user.setSummary(user.getText());
		wol_mac.setSummary(wol_mac.getText());
		wol_ip.setSummary(wol_ip.getText());

	}

	/**
	 * Asks any app that can open XML content to pick a document and returns the choice under
	 * FILE_SELECT_CODE.
	 */
	private void importCmds() {

		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("text/xml");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try {
			// The chooser lists every app that handles the intent; if none can be started, only
			// the toast is shown.
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.prefs_import_sum)),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.prefs_import_sum),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick starts an import; a cancelled pick leaves the stored commands
		// unchanged.
		if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {

			Uri currFileURI = data.getData();
			// The chosen content is read through the content resolver. If it cannot be read, the
			// task returns false and the import error toast is shown.
			File file = new File(currFileURI.getPath());
			// The task reads through uri whenever it is set, so the File built from the URI path
			// is only used when uri is null.
			ImportTask importTask = new ImportTask();
			importTask.uri = currFileURI;
			if(Build.VERSION.SDK_INT >= 11) {
				importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
			}
			else {
				importTask.execute(file);
			}
		}else if (requestCode == SERVER_SELECT_CODE && resultCode == RESULT_OK) {
			SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(Preferences.this);

			ip.setSummary(customSharedPreference.getString("ip",
					"192.168.0.1"));
			port.setSummary(customSharedPreference.getString(
					"port_rest", "8888"));
			user.setSummary(customSharedPreference.getString("user",
					"user"));
			wol_mac.setSummary(customSharedPreference.getString("wol_mac",
					"00:00:00:00:00:00"));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Any item other than the legal notice, including the action bar's up button enabled in
	 * onCreate, closes the screen through onBackPressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_legal_notice) {
			DialogUtil.showLegalNotice(this);
		} 
		else {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the chosen XML on a background thread, parses it with VoiceImportHandler, and reports
	 * success or failure with a toast on the UI thread.
	 */
	public class ImportTask extends AsyncTask<File, Void, Boolean> {

		/**
		 * Set by onActivityResult before execute; when null the task falls back to reading the
		 * File argument.
		 */
		private Uri uri;
		
		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				Toast.makeText(Preferences.this,
						getString(R.string.import_ok),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Preferences.this,
						getString(R.string.import_error),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(File... files) {

			StringBuilder text = new StringBuilder();
			InputStream is = null;
			BufferedReader br = null;
			File file;
			try {
				file = files[0];
				// Content URIs are opened through the content resolver, so documents from other
				// apps can be read without a real file path.
				br = new BufferedReader(uri != null ? new InputStreamReader(getContentResolver().openInputStream(uri)) : new FileReader(file));
				String line;

				// Lines are joined with '\n', so the XML is rebuilt line by line before parsing.
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				is = new ByteArrayInputStream(text.toString().getBytes());
				Xml.parse(is, Xml.Encoding.UTF_8, new VoiceImportHandler(Preferences.this));

				return true;
			} catch (Exception e) {

				return false;
			} finally {
				// Each close has its own try, so a failure in one, or a stream that was never
				// opened, does not skip the other.
				try {
					is.close();
				} catch (Exception e) {
				}
				try {
					br.close();
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Reads every stored voice command, serializes them to XML and writes them to external storage
	 * off the UI thread; the toast reports the outcome.
	 */
	public class ExportTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				Toast.makeText(Preferences.this,
						getString(R.string.export_ok),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Preferences.this,
						getString(R.string.export_error),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Any failure, including the RuntimeException that writeXml throws, turns into false and
		 * the export error toast.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				VoiceCmdDBAdapter dbAdapter = new VoiceCmdDBAdapter(
						Preferences.this);
				List<VoiceCmd> vcmds = dbAdapter.getVCmds();
				String s = writeXml(vcmds);
				writeToFile(s);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/**
		 * Throws on I/O failure so that doInBackground can report the export as failed.
		 */
		private void writeToFile(String s) throws Exception {
			// Exports always go to lorvavik/export/voice.xml on external storage, so each export
			// replaces the previous file.
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "lorvavik" + File.separator + "export"
					+ File.separator);
			// The directories are created first because createNewFile fails when the parent
			// directory is missing.
			file.mkdirs();

			File file1 = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "lorvavik" + File.separator + "export"
					+ File.separator + "voice.xml");
			// createNewFile does nothing if the file already exists; FileOutputStream then
			// truncates it before the new content is written.
			file1.createNewFile();
			if (file1.exists()) {
				OutputStream fo = new FileOutputStream(file1);
				try {
					fo.write(s.getBytes());
				} finally {
					fo.close();
				}
			}
		}

		/**
		 * Produces a document such as VCmds number="2" holding two VCmd elements, each with a cmd
		 * attribute and the command's input as its text.
		 */
		private String writeXml(List<VoiceCmd> vcmds) {

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			try {
				serializer.setOutput(writer);

				// The declaration names UTF-8 and standalone="yes"; the number attribute records
				// how many commands follow.
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "VCmds");
				serializer.attribute("", "number",
						String.valueOf(vcmds.size()));

				// The cmd attribute comes from getCMD with this activity as context, while the
				// element text is the raw input.
				for (VoiceCmd msg : vcmds) {
					serializer.startTag("", "VCmd");
					serializer.attribute("", "cmd",
							msg.getCMD(Preferences.this));

					serializer.text(msg.getInput());
					serializer.endTag("", "VCmd");
				}

				serializer.endTag("", "VCmds");
				serializer.endDocument();
				return writer.toString();

			} catch (Exception e) {
				// Serializer exceptions are wrapped so the method needs no throws clause; the
				// caller's catch still reports the failure.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Supplies the player whose shortcut the start entry launches.
	 */
	public abstract AbstractMediaPlayer getMediaPlayer();
	
	/**
	 * Activity class opened by the first_steps entry.
	 */
	protected abstract Class<?> getFirstSteps();
	
	/**
	 * Called when the server management entry is clicked; a result under SERVER_SELECT_CODE makes
	 * onActivityResult refresh the connection summaries.
	 */
	protected abstract void startSelectServer();
	
	/**
	 * Reads the isTablet string resource and compares it to "true" ignoring case, so the answer
	 * follows whichever resource set the device configuration selects.
	 */
	protected boolean isTablet() {
		return getString(R.string.isTablet).equalsIgnoreCase("true");
	}
	
	/**
	 * Request code for the XML picker started by importCmds; it must stay distinct from
	 * SERVER_SELECT_CODE.
	 */
	protected final static int FILE_SELECT_CODE = 10;

}
