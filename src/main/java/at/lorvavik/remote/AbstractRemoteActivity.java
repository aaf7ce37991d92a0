/*
 * Base screen for a remote control. Subclasses supply the layout, fragments, volume action
 * listener, playlist click handling and file opening; this class wires transport buttons, progress
 * and volume widgets, menu items, shake and touch gestures to the calls on `mp`, and mirrors the
 * static `PlayerStatus` back into the views through `updateView`. `onCreate` finds views and
 * attaches listeners in a fixed order. `onResume` applies orientation and wake-lock preferences,
 * initializes the connection, starts a fresh update task and registers the shake listener.
 * `onPause` undoes the per-resume work.
 */
package at.lorvavik.remote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homemedia.util.HomeMedia;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;
import at.lorvavik.server.WRSScanner;
import at.lorvavik.test.FirstSteps;
import at.lorvavik.view.AbstractSliderAction;
import at.lorvavik.view.SliderView;
import at.lorvavik.voice.Voice;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced for newer APIs (`setSystemUiVisibility`, `setAlpha`, `executeOnExecutor`); each
 * such call is guarded by an `SDK_INT >= 11` check.
 */
@SuppressLint("NewApi")
public abstract class AbstractRemoteActivity extends SherlockFragmentActivity implements OnClickListener{
	
	/**
	 * Pager adapter created in `onCreate`; `initTabs` attaches it, and `updateView` and
	 * `updateImage` forward to it.
	 */
	private MainAdapter mainAdapter;
	
	/**
	 * Not assigned in this class, yet `onResume` dereferences it, so it must be set before the
	 * first `onResume`.
	 */
	public AbstractMediaPlayer mp;

	/**
	 * Replaced on every `onResume` by `getUpdateTask(mp)`; the progress drag and gesture code call
	 * `interrupt(true)` when a drag starts and `interrupt(false)` when it ends.
	 */
	public MyUpdateTask task;
	/**
	 * At most one playlist refresh is kept: `updatePlaylist` cancels the previous one before
	 * starting another.
	 */
	private PlaylistUpdateTask plUpdTask;
	/**
	 * Acquired in `onResume` according to the "display" preference, then released and set to null
	 * in `onPause`, so each resume starts with no lock held.
	 */
	private PowerManager.WakeLock wl;

	private ImageView image, image2;
	private ImageView playPause;
	private ImageView next;
	private ImageView prev;
	/**
	 * Loaded once in `initializeAnim` with fill-after enabled, so an animated view keeps its end
	 * state.
	 */
	private Animation leftOut;
	private Animation rightIn;
	private Animation leftIn;
	private Animation rightOut;
	private SharedPreferences prefs;
	private InputMethodManager imm;

	protected SliderView progressSlider;
	protected SeekBar progressBar;
	protected SliderView volumeSlider;
	protected SeekBar volumeBar;
	protected TextView volumeText;

	protected ImageView mute;
	protected ListView playlist;
	/**
	 * Stays null until `onCreateOptionsMenu` runs; `collapse`, the key handler and the gesture
	 * code all null-check it.
	 */
	protected MenuItem volume = null;
	protected MenuItem voice;
	protected MenuItem refresh;
	/**
	 * Stays null until the menu is built, and stays null if the inflated menu has no search item.
	 */
	protected MenuItem search = null;
	protected MenuItem server;
	protected MenuItem settings;
	protected MenuItem legal_notice;
	protected MenuItem filemanger;
	protected MenuItem homemedia;
	private ActionBar ab;

	MediaRecorder mRecorder;

	/**
	 * Only used by `userInput`, which does nothing while this is null.
	 */
	protected CollpaseActionViewTask actionViewTask;

	ActionBar.Tab[] tabs = new ActionBar.Tab[2];
	String TAG = "asdf";

	/**
	 * Set by the long-click listener on the transport buttons. While it is true, later touch moves
	 * scrub the progress bar and the closing ACTION_UP does not count as a click.
	 */
	private boolean inProgress = false;
	/**
	 * Kept from `onCreateOptionsMenu` for `setMenu` and `hideMenuItems`, which need it to be
	 * non-null.
	 */
	private Menu optionsMenu = null;
	private EditText et;
	private TextWatcher watcher;
	/**
	 * Current action view of the search item; its children are removed before a new search view is
	 * bound.
	 */
	private View searchView;

	protected ViewPager mainPager;
	protected View remoteContainer;
	protected View playlistContainer;

	/**
	 * Time in milliseconds of the last shake command; it enforces a one-second gap between
	 * commands.
	 */
	private long lastShake = 0L;

	/**
	 * Static, so every instance shares it; `onCreate` overwrites it from the "buttons" preference,
	 * which defaults to 4.
	 */
	protected static int MAX = 4;
	private float mAccel = 0.0f; // acceleration apart from gravity
	private float mAccelCurrent = SensorManager.GRAVITY_EARTH; // current acceleration including gravity
	private float mAccelLast = SensorManager.GRAVITY_EARTH; // last acceleration including gravity
	/**
	 * Obtained in `onCreate`; the listener is only registered in `onResume` when "shake_active" is
	 * on, and is unregistered in `onPause`.
	 */
	private SensorManager mSensorManager;
	/**
	 * Detects a shake from accelerometer samples and runs the command chosen in the "shake_cmd"
	 * preference.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector; a phone at rest reading (0, 0, 9.81) gives
			// 9.81, so the delta from gravity is about 0.
			mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
			float delta = mAccelCurrent - mAccelLast;
			// Each sample decays the previous value by 0.9 and adds the change. Example: starting
			// from 0, a jump from 9.81 to 19.81 gives |0 + 10| = 10, which passes the threshold of
			// 8.
			mAccel = Math.abs(mAccel * 0.9f + delta); // perform low-cut filter

			// A threshold of 8 plus the one-second guard stop a single shake from firing several
			// commands.
			if (mAccel > 8 && System.currentTimeMillis() - lastShake > 1000) {
				// Values: "0" shuffle, "1" toggle play/pause based on `PlayerStatus`, "2" next;
				// any other number runs nothing.
				int cmd = Integer.valueOf(prefs.getString("shake_cmd",  "0"));
				if (cmd == 0) {
					mp.shuffle();
				} else if (cmd == 1) {
					if (PlayerStatus.isPlaying()) {
						mp.pause();
					} else {
						mp.play();
					}
				} else if (cmd == 2) {
					mp.next();
				}
				// Refreshed after every trigger, including unknown command values, so the
				// cool-down always applies.
				lastShake = System.currentTimeMillis();
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// empty
		}
	};

	/**
	 * Builds the screen. Window flags and `requestWindowFeature` must come before
	 * `setContentView`, because Android rejects window features requested after content is set.
	 * `findViews` must run before `initiateLogic`, which dereferences the buttons, and the intent
	 * is parsed last so that views and listeners exist when `open` runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("full", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Enables the window progress indicator that `updateView` fills with the volume through
		// `setSupportProgress`.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(getContentView());
		
		// Low-profile mode dims the system bars when fullscreen is on; it exists only on API 11
		// and later.
		if (prefs.getBoolean("full", false) && android.os.Build.VERSION.SDK_INT >= 11) {
			View root = findViewById(R.id.root);
			if (root != null) {
				root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
		
		ADder.adAdvertisment(this);


		mainAdapter = new MainAdapter(this, getSupportFragmentManager());
		// The adapter's item list is static and survives across activity instances, so it is
		// emptied here; `addExtra` and `setExtra` fill it afterwards.
		MainAdapter.clearItems();
		
		Class<?> firstSteps = getFirstStepsClass();
		if (firstSteps != null) {
			FirstSteps.show(this, firstSteps);
		}
		DialogUtil.showStartup(this, true);
		DialogUtil.showEULA(this);
		DialogUtil.showRateDialog(this);
		
		// Leaves exactly one of `progressBar` and `progressSlider` set (or neither), which is why
		// both are null-checked below.
		findViews();
		initiateLogic();
		initializeAnim();
		// Only adds fragments on a fresh start; after recreation the fragment manager restores
		// them itself.
		addTabletFragment(savedInstanceState);
		// Must be set before any `updateView` call, which sets the title and subtitle on it.
		ab = getSupportActionBar();
		
		View v = findViewById(R.id.bottom);
		if (v != null) {
			// An empty listener still makes the view clickable, so taps on this area are consumed
			// rather than passed to views behind it.
			v.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					return;
				}
			});
		}
		
		if (progressSlider != null) {
			// On a slider layout, horizontal steps nudge the progress; up and down do nothing.
			progressSlider.setSliderAction(new AbstractSliderAction() {
				@Override
				public void up(Context context) {
					return;
				}
				@Override
				public void next(Context context) {
					if (mp != null)
						mp.increaseProgress();
				}
				@Override
				public void prev(Context context) {
					if (mp != null)
						mp.decreaseProgress();
				}
				@Override
				public void down(Context context) {
					return;
				}
			});
		}
		if (progressBar != null) {
			progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Dragging insets the bar by `progress_gap` on both sides; releasing restores
					// zero margins, keeping the height from `sb_progress_height` in both cases.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.sb_progress_height));
					params.setMargins(0, 0, 0, 0);
					progressBar.setLayoutParams(params);

					// Pairs with `interrupt(true)` at drag start, so the update task is
					// interrupted only while the thumb is held.
					if (task != null)
						task.interrupt(false);
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.sb_progress_height));
					int gap = getResources().getDimensionPixelOffset(R.dimen.progress_gap);
					params.setMargins(gap, 0, gap, 0);
					progressBar.setLayoutParams(params);

					if (task != null)
						task.interrupt(true);
				}
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user changes are sent, so `updateView`'s own `setProgress` calls
					// (fromUser false) do not loop back into `mp`.
					if (fromUser) {
						// Sends both the position and the bar's maximum, then updates
						// `PlayerStatus` locally so the view shows the new position before the
						// next poll.
						mp.setProgress(progress, progressBar.getMax());

						PlayerStatus.setProgress(progress);
						updateView();
					}
				}
			});
		}
		// The preference is stored as a string and parsed here; the default is "4".
		MAX = Integer.valueOf(prefs.getString("buttons", "4"));

		initTabs();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Resets the shake filter so the first sensor sample is compared against plain gravity.
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		parseIntent(getIntent());
	}

	/**
	 * Only ACTION_VIEW intents are opened. Afterwards the stored intent is replaced by an empty
	 * one, so a later `getIntent` does not open the same files again.
	 */
	protected void parseIntent(Intent i) {
		if (i != null) {
			if (i.getAction() == Intent.ACTION_VIEW) {
				open(i);
			}
		}
		setIntent(new Intent());
	}
	
	/**
	 * Takes everything after the first "path=" in the data URI and URL-decodes it as UTF-8; for
	 * example "...?path=%2Fmusic%2Fa.mp3" yields "/music/a.mp3". Without "path=", `indexOf`
	 * returns -1 and the substring starts at index 4. Any exception, including a null data URI, is
	 * caught and printed.
	 */
	protected void open(Intent i) {
		Uri u = i.getData();
		try {
			String url = u.toString();
			int pathStart = url.indexOf("path=");
			url = url.substring(pathStart + "path=".length());
			final String path = URLDecoder.decode(url, "UTF-8");
			String[] files_to_add = i.getStringArrayExtra("files_to_add");
			if (files_to_add == null) {
				files_to_add = new String[0];
			}
			
			// The decoded path is always `files[0]`, followed by the "files_to_add" extras in
			// order; a missing extra leaves just the path.
			final String[] files = new String[files_to_add.length + 1];
			files[0] = path;
			for (int j = 0; j < files_to_add.length; j++) {
				files_to_add[j] = files_to_add[j];
				files[j + 1] = files_to_add[j];
			}

			List<Server> server = new ServerDBAdapter(this).fetchAllServerList();
			// With zero or one saved server the files open at once. Otherwise a dialog lists the
			// server names, and the chosen server's `set` and `WebConnection.initialize` run
			// before opening.
			if (server.size() <= 1) {
				open(files);
			} else {
				String[] items = new String[server.size()];
				for (int j = 0; j < server.size(); j++)
					items[j] = server.get(j).getName();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						server.get(which).set(AbstractRemoteActivity.this);
						WebConnection.initialize(AbstractRemoteActivity.this);
						open(files);
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Hook with no behavior here; subclasses override it to act on the file list built by
	 * `open(Intent)`.
	 */
	protected void open(String[] files) {
		return;
	}
	
	/**
	 * Fills the two-pane containers, when the layout has them, with `getFragment(0)` and
	 * `getFragment(1)`, each carrying the intent extras, in one committed transaction. A null
	 * fragment leaves its container empty.
	 */
	private void addTabletFragment(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			AbstractRemoteFragment f;

			View fl1 = findViewById(R.id.fragmentFirst);
			if (fl1 != null) {
				f = getFragment(0);
				if (f != null) {
					// If `setArguments` or `add` throws, the fragment is removed and added again
					// within the same transaction; both failures are only printed.
					try {
						f.setArguments(getIntent().getExtras());
						fragmentTransaction.add(R.id.fragmentFirst, f);
					} catch (Exception e) {
						try {
							fragmentTransaction.remove(f);
							fragmentTransaction.add(R.id.fragmentFirst, f);
						} catch (Exception e2) {e2.printStackTrace();}
						e.printStackTrace();
					}
				}
			}
			
			View fl2 = findViewById(R.id.fragmentPlaylist);
			if (fl2 != null) {
				f = getFragment(1);
				if (f != null) {
					try {
						f.setArguments(getIntent().getExtras());
						fragmentTransaction.add(R.id.fragmentPlaylist, f);
					} catch (Exception e) {
						try {
							fragmentTransaction.remove(f);
							fragmentTransaction.add(R.id.fragmentPlaylist, f);
						} catch (Exception e2) {e2.printStackTrace();}
						e.printStackTrace();
					}
				}
			}
			fragmentTransaction.commit();
		}
	}
	
	protected Class<?> getFirstStepsClass() {
		return null;
	}
	
	private void initTabs() {
		remoteContainer = findViewById(R.id.remote_container);
		playlistContainer = findViewById(R.id.playlist_container);
		
		mainPager = (ViewPager) findViewById(R.id.main_pager);
		if (mainPager != null) {
			mainPager.setAdapter(mainAdapter);
		}
	}
	
	/**
	 * Compares the display's width and height; a square display counts as portrait.
	 */
	public boolean isLandscape() {
		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		return  w > h;
	}
    
	/**
	 * All four animations get fill-after with fill enabled, so a view keeps its final position
	 * once the animation ends.
	 */
	private void initializeAnim() {
		leftOut = AnimationUtils.loadAnimation(this, R.anim.leftout);
		leftOut.setFillAfter(true);
		leftOut.setFillEnabled(true);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.rightin);
		rightIn.setFillAfter(true);
		rightIn.setFillEnabled(true);
		leftIn = AnimationUtils.loadAnimation(this, R.anim.leftin);
		leftIn.setFillAfter(true);
		leftIn.setFillEnabled(true);
		rightOut = AnimationUtils.loadAnimation(this, R.anim.rightout);
		rightOut.setFillAfter(true);
		rightOut.setFillEnabled(true);
	}

	/**
	 * The `progressBar` id can resolve to a `SeekBar` or a `SliderView` depending on the layout,
	 * and only the matching field is set. The transport buttons share one touch listener and one
	 * long-click listener, which together turn a long press into scrubbing.
	 */
	public void findViews() {
		View v = findViewById(R.id.progressBar);
		if (v instanceof SeekBar) {
			progressBar = (SeekBar) v;
		} else if (v instanceof SliderView) {
			progressSlider = (SliderView) v;
		}

		image = (ImageView) findViewById(R.id.image);
		image2 = (ImageView) findViewById(R.id.image2);
		playPause = (ImageView) findViewById(R.id.playPause);
		next = (ImageView) findViewById(R.id.next);
		prev = (ImageView) findViewById(R.id.prev);

		// Highlights a button on press and clicks it on release, unless a long press came first.
		// After a long press, move events are remapped onto the progress bar.
		OnTouchListener otl = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(getResources().getColor(R.color.LIGHT_BLUE));
					inProgress = false;
					break;
				case MotionEvent.ACTION_UP:
					if (!inProgress) {
						// Returning true consumes ACTION_UP, so the view's own click handling
						// never sees the release; the click is therefore performed by hand.
						v.performClick();
						v.setBackgroundColor(Color.TRANSPARENT);
						return true;
					} else {
						inProgress = false;
						v.setBackgroundColor(Color.TRANSPARENT);
						return true;
					}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.setBackgroundColor(Color.TRANSPARENT);
					return true;
				}

				// Only events that did not return above reach here, in practice moves after a long
				// press and ACTION_DOWN with `inProgress` false.
				if (inProgress && progressBar != null) {
					v.setBackgroundColor(Color.TRANSPARENT);
					// A copy is edited so the original event passed to the button is left
					// unchanged.
					MotionEvent e = MotionEvent.obtain(event);

					View parent = (View) v.getParent();
					int progressWidth = progressBar.getWidth();

					// On a landscape phone the finger's vertical position maps to the bar, with 50
					// px dead zones at each end, and the top is the end of the track. Example:
					// parent height 600 leaves 500; a touch 300 px down gives (300-50)/500 = 0.5,
					// inverted to 0.5. A touch 100 px down gives 0.1, inverted to 0.9.
					if (isLandscape() && !Boolean.valueOf(getString(R.string.isTablet))) {
						float height = parent.getHeight() - 100;
						float y = event.getY() + v.getTop() - 50;
						float relativeY = 0;
						relativeY = y / height;
						if (relativeY < 0) {
							relativeY = 0.0f;
						}
						if (relativeY > 1) {
							relativeY = 1;
						}
						relativeY = 1 - relativeY;
						e.setLocation(progressWidth * relativeY, 0);
					} else {
						// Otherwise the horizontal position is used: for a parent 500 px wide, a
						// touch 250 px in gives (250-50)/400 = 0.5 of the bar's width. Values are
						// clamped to 0..1.
						float width = parent.getWidth() - 100;
						float x = event.getX() + v.getLeft() - 50;
						float relativeX = 0;
						relativeX = x / width;
						if (relativeX < 0) {
							relativeX = 0.0f;
						}
						if (relativeX > 1) {
							relativeX = 1;
						}
						e.setLocation(progressWidth * relativeX, 0);
					}
					// The remapped event goes to the bar's own touch handling, as if the user were
					// dragging the bar itself.
					progressBar.onTouchEvent(e);
				}
				// Returning false lets the button keep processing the event, so long-click
				// detection still works.
				return false;
			}
		};
		// Entering scrub mode; `inProgress` makes later moves drive the bar and stops the matching
		// ACTION_UP from clicking.
		View.OnLongClickListener olcl = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				inProgress = true;
				v.setBackgroundColor(Color.TRANSPARENT);
				return false;
			}
		};

		findViewById(R.id.prev).setOnTouchListener(otl);
		findViewById(R.id.playPause).setOnTouchListener(otl);
		findViewById(R.id.next).setOnTouchListener(otl);

		findViewById(R.id.prev).setOnLongClickListener(olcl);
		findViewById(R.id.playPause).setOnLongClickListener(olcl);
		findViewById(R.id.next).setOnLongClickListener(olcl);

		// Raw events are forwarded without remapping, so positions are taken relative to this box.
		if (findViewById(R.id.progressInputBox) != null) {
			findViewById(R.id.progressInputBox).setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return progressBar.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * The play/pause choice reads `PlayerStatus` before the call and swaps the icon at once, ahead
	 * of the next `updateView`; each button also collapses the volume view.
	 */
	public void initiateLogic() {
		playPause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playPause.setImageBitmap(null);
				if (PlayerStatus.isPlaying()) {
					playPause.setImageResource(R.drawable.rm_play);
					mp.pause();
				} else {
					playPause.setImageResource(R.drawable.rm_pause);
					mp.play();
				}
				collapse();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mp.next();
				collapse();
			}
		});
		prev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mp.prev();
				collapse();
			}
		});
	}
	
	/**
	 * Orientation "default" leaves the requested orientation unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (prefs != null && prefs.getString("orientation", "default").equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (prefs != null && prefs.getString("orientation", "default").equals("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// "display" values: "1" dim, "2" bright, "3" full wake lock. "0" or any other value
		// acquires nothing, because `onPause` left the lock null.
		String power_consumption = prefs.getString("display", "0");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		if (power_consumption.equals("1")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
        } else if (power_consumption.equals("2")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
        } else if(power_consumption.equals("3")) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
		}
		if (wl != null) {
			wl.acquire();
		}

		// The connection is initialized before wake-on-LAN commands are sent and before the update
		// task starts.
		IConnection.initialize(this);
		WOLConnection.sendWakeUpCommands(prefs);

		// The previous task is stopped before a new one is built for the current `mp`.
		if (task != null)
			task.onCancelled();
		task = getUpdateTask(mp);
		// On API 11 and later, plain `execute` uses a serial executor; the thread pool lets this
		// long-running task run alongside other AsyncTasks.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
		invalidateOptionsMenu();
		IConnection.authenticate(this);
		if (prefs.getBoolean("shake_active", false)) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (prefs.getBoolean("start_auto", false)) {
			// With "start_auto" on, the player is launched on every resume, not just the first.
			HomeMedia.startPlayer(this, mp.getShortCut());
		}
		// The playlist is fetched only when the adapter is empty; otherwise the refresh menu item
		// triggers it.
		if (mp.getPlaylistAdapter(this).getCount() == 0) {
			updatePlaylist();
		}
		View swipeArea = findViewById(R.id.swipe);
		// The swipe hint fades out on each resume; `setAlpha(1)` first resets any earlier alpha.
		// With "show_swipe" off, the hint is removed from layout.
		if (swipeArea != null && prefs.getBoolean("show_swipe", true)) {
			Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			fadeout.setFillAfter(true);
			fadeout.setFillEnabled(true);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				swipeArea.setAlpha(1.0f);
			}
			swipeArea.startAnimation(fadeout);
		} else if (swipeArea != null) {
			swipeArea.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Releases what `onResume` took: the update task, continuous voice recognition, the wake lock
	 * and the shake listener. It also collapses the volume view.
	 */
	@Override
	public void onPause() {
		super.onPause();

		collapse();
		if (task != null) {
			task.onCancelled();
		}
		Voice.stopVoiceRecognitionActivity();
		if (wl != null) {
			wl.release();
			wl = null;
		}
		try {
			mSensorManager.unregisterListener(mSensorListener);
		} catch (Exception e) {}
	}

	/**
	 * Copies `PlayerStatus` into every widget that is present: progress, volume, action bar title
	 * and subtitle, mute icon and play/pause icon.
	 */
	public void updateView() {
		mainAdapter.updateProgress();

		if (progressBar != null) {
			progressBar.setMax(PlayerStatus.getMax());
			progressBar.setProgress(PlayerStatus.getProgress());
		}

		int p = 0;
		if (PlayerStatus.getMaxVolume() != 0) {
			// Window progress runs from 0 to 10000, so the volume is scaled to that range; for
			// example, volume 30 of 100 gives 3000. A maximum of 0 leaves 0.
			p = (int) ((((float) PlayerStatus.getVolume()) / PlayerStatus.getMaxVolume()) * 10000);
		}
		setSupportProgress(p);
		if (volumeBar != null) {
			volumeBar.setMax(PlayerStatus.getMaxVolume());
			volumeBar.setProgress(PlayerStatus.getVolume());
		}
		if (volumeText != null) {
			volumeText.setText(PlayerStatus.getFormattedVolume());
		}

		String title = PlayerStatus.getTitle();
		// An empty title falls back to the app name; an empty subtitle removes the subtitle line.
		if (title.equals("")) {
			ab.setTitle(R.string.app_name);
		} else {
			ab.setTitle(title);
		}

		String subtitle = PlayerStatus.getSubtitle();
		if (subtitle.equals("")) {
			ab.setSubtitle(null);
		} else {
			ab.setSubtitle(subtitle);
		}

		if (mute != null) {
			if (PlayerStatus.isMuted()) {
				mute.setImageResource(R.drawable.ic_menu_mute);
			} else {
				mute.setImageResource(R.drawable.ic_menu_volume);
			}
		}

		if (PlayerStatus.isPlaying()) {
			playPause.setImageResource(R.drawable.rm_pause);
		} else {
			playPause.setImageResource(R.drawable.rm_play);
		}
	}
	
	/**
	 * Caches the menu items, shows search and refresh only away from pager page 0, and attaches
	 * the volume and search action views. A search expand hides every other item, and a collapse
	 * restores them unless the volume view is still open.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.remote, menu);

		optionsMenu = menu;

		voice = menu.findItem(R.id.menu_speak);
		volume = menu.findItem(R.id.menu_volume);
		settings = menu.findItem(R.id.menu_settings);
		legal_notice = menu.findItem(R.id.menu_legal_notice);
		// When an id field is missing from the generated resources at run time, `NoSuchFieldError`
		// is caught and the item keeps its previous value, which is null at first.
		try {
			search = menu.findItem(R.id.menu_search);
		} catch (NoSuchFieldError e) {/*Do nothing to call!*/}
		try {
			filemanger = menu.findItem(R.id.menu_filemanager);
		} catch (NoSuchFieldError e) {/*Do nothing to call!*/}
		try {
			homemedia = menu.findItem(R.id.menu_homemedia);
		} catch (NoSuchFieldError e) {/*Do nothing to call!*/}
		try {
			server = menu.findItem(R.id.menu_server);
		} catch (NoSuchFieldError e) {/*Do nothing to call!*/}
		try {
			refresh = menu.findItem(R.id.menu_refresh);
		} catch (NoSuchFieldError e) {/*Do nothing to call!*/}
		
		// Page 0 hides search and refresh; other pages, or a layout without a pager, show them.
		if (mainPager != null && mainPager.getCurrentItem() == 0) {
			if (search != null) {
				search.setVisible(false);
			}
			if (refresh != null) {
				refresh.setVisible(false);
			}
		} else {
			if (search != null) {
				search.setVisible(true);
			}
			if (refresh != null) {
				refresh.setVisible(true);
			}
		}
			
		// In single-shot voice mode the icon is always the plain mic. In continuous mode it shows
		// muted unless `Voice.SPEAK` is set.
		voice.setIcon(prefs.getBoolean("vc_single_active", true) ? R.drawable.ic_menu_mic : (Voice.SPEAK ? R.drawable.ic_menu_mic : R.drawable.ic_menu_mic_muted));
		voice.setVisible(prefs.getBoolean("vc_active", false));

		volume.setActionView(R.layout.menu_custom_volume);
		volume.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (search != null) {
			search.setActionView(R.layout.menu_custom_search);
			search.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		volume.setOnActionExpandListener(getVolumeBarActionExpandListener());
		if (search != null) {
			search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

				// The action view is recreated on every expand. The other items are hidden, the
				// keyboard is forced open, and the field gets focus.
				public boolean onMenuItemActionExpand(MenuItem item) {
					search.setActionView(R.layout.menu_custom_search);
					setEditText();
					setMenu(false);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					if (et != null) et.requestFocus();
					return true;
				}

				// Removes the old watcher and search view before binding the new ones, so only one
				// watcher filters the playlist; each keystroke reapplies the adapter's filter.
				public void setEditText() {
					if (et != null) {
						if (searchView != null) {
							((ViewGroup)searchView).removeAllViews();
						}
						et.setText("");
						et.removeTextChangedListener(watcher);
					}
					searchView = search.getActionView();
					et =(EditText)searchView.findViewById(R.id.editText);
					et.addTextChangedListener(watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							mp.getPlaylistAdapter(AbstractRemoteActivity.this).getFilter().filter(s.toString());
						}
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						public void afterTextChanged(Editable s) {}
					});
					et.bringToFront();
				}

				// Clearing the text while the watcher is still attached resets the filter to the
				// full list. The menu is rebuilt only when the volume view is not expanded as
				// well.
				public boolean onMenuItemActionCollapse(MenuItem item) {
					if (et != null)
						et.setText("");
					if (AbstractRemoteActivity.this.getCurrentFocus() != null)
						imm.hideSoftInputFromWindow(AbstractRemoteActivity.this.getCurrentFocus().getWindowToken(), 0);

					search.setActionView(null);
					if (!volume.isActionViewExpanded()) {
						setMenu(true);
						
						invalidateOptionsMenu();
					}
					return true;
				}
			});
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shows or hides every item; the menu must already be built.
	 */
	public void setMenu(boolean b) {
		for (int i = 0; i < optionsMenu.size(); i++) {
			optionsMenu.getItem(i).setVisible(b);
		}
	}

	protected abstract MenuItem.OnActionExpandListener getVolumeBarActionExpandListener();

	/**
	 * Restarts the auto-collapse countdown of `actionViewTask`, if there is one.
	 */
	public void userInput() {
		if (actionViewTask != null) {
			actionViewTask.userInput();
		}
	}
	
	public void collapse() {
		if (volume != null) {
			volume.collapseActionView();
		}
	}

	/**
	 * The scanner starts with request code 1. Speak toggles continuous recognition. The volume
	 * item does nothing. Any id not listed, including the home/up button, is handled as Back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_server) {
			startActivityForResult(new Intent(this, WRSScanner.class), 1);
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, Preferences.class));
		} else if (item.getItemId() == R.id.menu_speak) {
			if (Voice.SPEAK) {
				Voice.stopVoiceRecognitionActivity();
				invalidateOptionsMenu();
			} else {
				startVoiceRecognitionActivity();
			}
		} else if (item.getItemId() == R.id.menu_refresh) {
			updatePlaylist();
		} else if (item.getItemId() == R.id.menu_legal_notice) {
			DialogUtil.showLegalNotice(this);
		
		} else if (item.getItemId() == R.id.menu_volume) {
		} else if (item.getItemId() == R.id.menu_help) {
			DialogUtil.showContact(this);
		} else if (item.getItemId() == R.id.menu_search) {
			if (search != null) {
				search.expandActionView();
			}
		} else {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void updatePlaylist() {
		if (plUpdTask != null)
			plUpdTask.cancel(true);
		plUpdTask = new PlaylistUpdateTask(this, mp);
		plUpdTask.executeSafe();
	}
	
	/**
	 * On the pager, Back steps to the previous page first; it leaves the activity only from page
	 * 0.
	 */
	@Override
	public void onBackPressed() {
		if (mainPager != null && mainPager.getCurrentItem() > 0) {
			mainPager.setCurrentItem((mainPager.getCurrentItem() - 1), true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Swaps between the remote and playlist containers only when both exist; search is collapsed
	 * and the menu rebuilt in every case.
	 */
	protected void toggleView() {
		if (remoteContainer != null && playlistContainer != null) {
			if (playlistContainer.getVisibility() == View.VISIBLE) {
				remoteContainer.setVisibility(View.VISIBLE);
				playlistContainer.setVisibility(View.GONE);
			} else {
				remoteContainer.setVisibility(View.GONE);
				playlistContainer.setVisibility(View.VISIBLE);
			}
		}
		if (search != null) {
			search.collapseActionView();
		}
		invalidateOptionsMenu();
	}

	/**
	 * Volume keys return true, so the system volume is left alone. They change `mp`'s volume, open
	 * the volume view and restart its auto-collapse countdown. The menu key collapses search
	 * before normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mp.increaseVolume();
			updateView();
			if (volume != null && !volume.isActionViewExpanded()) {
				volume.expandActionView();
			}
			userInput();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mp.decreaseVolume();
			updateView();
			if (volume != null && !volume.isActionViewExpanded()) {
				volume.expandActionView();
			}
			userInput();
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU && search != null) {
				search.collapseActionView();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void updateImage(boolean update) {
		mainAdapter.updateImage(update);
	}

	/**
	 * Single-shot mode needs no menu refresh; continuous mode rebuilds the menu so the mic icon
	 * follows `Voice.SPEAK`.
	 */
	private void startVoiceRecognitionActivity() {
		if (prefs.getBoolean("vc_single_active", true)) {
			Voice.singleVoiceRecognition(this);
		} else {
			Voice.startVoiceRecognitionActivity(this, mp);
			invalidateOptionsMenu();
		}
	}

    protected void hideMenuItems() {
		for (int i = 0; i < optionsMenu.size(); i++)
			optionsMenu.getItem(i).setVisible(false);
	}

	/**
	 * Any activity launched for a result, such as the server scanner, has the connection
	 * initialized first.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		IConnection.initialize(this);
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Voice results are forwarded only on RESULT_OK with the voice request code; authentication
	 * runs after every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Voice.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			Voice.onActivityResult(requestCode, resultCode, data, mp);
		}
		IConnection.authenticate(this);
	}

	/* Task for the Volume Button */
	public class CollpaseActionViewTask extends AsyncTask<Void, Void, Void> {
		private boolean cancel = false;
		private boolean userInput = true;

		@Override
		protected void onCancelled() {
			cancel = true;
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(Void result) {
			volume.collapseActionView();
			mute.setBackgroundColor(Color.TRANSPARENT);
			invalidateOptionsMenu();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// `userInput` starts true, so the first tick resets i to 0. Every later reset leaves
			// 29 more ticks, for example a touch at i = 20 restarts the full 3 s. Setting cancel
			// pushes i to 100, ending the loop after the current sleep.
			for (int i = 0; i < 30; i++) {
				try { Thread.sleep(100); } catch (InterruptedException e) {e.printStackTrace();}
				if (userInput) { i = 0; userInput = false; }
				if (cancel) i = 100;
			}
			return null;
		}

		public void userInput() {
			userInput = true;
		}
	};

	/**
	 * Each touch starts in SWIPE mode. Vertical scrolling past 100 px switches to VOLUME when
	 * "touch_volume" is on, and horizontal flings skip tracks or toggle views. The constructor
	 * flags can disable each kind of gesture.
	 */
	class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int VOLUME = 1;
		private static final int SWIPE = 0;
		private static final int mod = 3;
		private static final int MIN_VOL = 100;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 180;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		private int MODE = SWIPE;
		private int offsetY = 0;
		private boolean MODE_UP_DOWN = true;
		private boolean MODE_TAP = true;
		private boolean MODE_LEFT_RIGHT = true;
		private int distanceYMod = 0;


		public TouchGestureDetector(boolean up_down, boolean left_right, boolean tap) {
			super();
			MODE_UP_DOWN = up_down;
			MODE_TAP = tap;
			MODE_LEFT_RIGHT = left_right;
		}
		public TouchGestureDetector() {
			this(true, true, true);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			MODE = SWIPE;
			offsetY = 0;
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// `offsetY` is an int, so each compound addition truncates the sum toward zero.
			offsetY += distanceY;

			if (MODE == VOLUME && MODE_UP_DOWN) {
				if (volume != null && !volume.isActionViewExpanded()) {
					volume.expandActionView();
				}
				// Scroll distance accumulates, and every 3 px changes the volume by one step
				// relative to `PlayerStatus`. Example: carry 2 plus 7 gives 9, so +3 with carry 0.
				// A distance of -5 gives -1 with carry -2, because Java's % keeps the sign.
				distanceYMod += Math.round(distanceY);
				mp.setVolume(PlayerStatus.getVolume() + distanceYMod / mod);
				distanceYMod %= mod;
				userInput();
			}
			if (task != null) task.interrupt(true);
			userInput();

			// The switch to VOLUME comes after the volume block, so the event that crosses 100 px
			// does not change volume itself; the mode lasts until the next `onDown`.
			if (Math.abs(offsetY) >= MIN_VOL && prefs.getBoolean("touch_volume", false)) {
				MODE = VOLUME;
			}

			return false;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Toggles play/pause only when both the "touch_tap" preference and the constructor
			// flag allow it.
			if (prefs.getBoolean("touch_tap", false) && MODE_TAP) {
				if (PlayerStatus.isPlaying()) {
					mp.pause();
				} else {
					mp.play();
				}
			}
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			return;
		}

		/**
		 * A fling needs more than 180 px of horizontal travel and more than 200 px/s. Leftward
		 * means next and rightward means prev when "touch_swipe" is on and the playlist is hidden
		 * or absent; otherwise the views toggle. In VOLUME mode a fling only resumes the update
		 * task.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (MODE_LEFT_RIGHT) {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (MODE == SWIPE && prefs.getBoolean("touch_swipe", false) && 
							(playlistContainer == null || (playlistContainer != null && playlistContainer.getVisibility() == View.GONE))) {
						mp.next();
					} else if (MODE == SWIPE) {
						toggleView();
					}
					if (task != null) task.interrupt(false);
	
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (MODE == SWIPE && prefs.getBoolean("touch_swipe", false) &&
							(playlistContainer == null || (playlistContainer != null && playlistContainer.getVisibility() == View.GONE))) {
						mp.prev();
					} else if (MODE == SWIPE) {
						toggleView();
					}
					if (task != null) task.interrupt(false);
	
					return true;
				}
			}

			if (task != null) task.interrupt(false);

			return false;
		}
	}

	/**
	 * Returns the position `MainAdapter.addItem` gives; `setExtra` replaces the item at such a
	 * position.
	 */
	protected int addExtra(String name, int drawableId) {
		return MainAdapter.addItem(new ExtraHolder(name, drawableId));
	}
	protected void setExtra(int position, String name, int drawableId) {
		MainAdapter.setItem(position, new ExtraHolder(name, drawableId));
	}

	/**
	 * Shows a row of extras. `newInstance` flattens holders into keys drawable0/name0,
	 * drawable1/name1 and so on, and `onCreate` reads them back.
	 */
	public static class MyFragment extends SherlockFragment {
		private Holder[] holder;

		public static MyFragment newInstance(ExtraHolder ... holders) {
			MyFragment f = new MyFragment();

			Bundle args = new Bundle();
			for (int i = 0; i < holders.length; i++) {
				args.putInt("drawable" + i, holders[i].drawableId);
				args.putString("name" + i, holders[i].name);
			}
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			List<Holder> list = new ArrayList<Holder>();

			// Reading stops at the first index whose drawable is 0, which is also what a missing
			// key returns, so a holder with drawable 0 ends the list and drops any holders after
			// it.
			for (int i = 0; true;i++) {
				if (getArguments() != null) {
					int drawableId = getArguments().getInt("drawable" + i);
					if (drawableId != 0) {
						String name = getArguments().getString("name" + i);
						list.add(new Holder(name, drawableId));
					} else {
						break;
					}
				} else {
					break;
				}

			}
			
			holder = new Holder[list.size()];
			for (int i = 0; i < list.size(); i++) {
				holder[i] = list.get(i);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.extra_container, container, false);
			if (holder != null && holder.length > 0) {
				for (Holder h : holder) {
					// Inflated without a parent, so the layout parameters are set here, with
					// weight 1 to share the row equally.
					View v = inflater.inflate(R.layout.extra, null, false);
					v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
					ImageView iv = (ImageView) v.findViewById(R.id.icon);
					TextView tv = (TextView) v.findViewById(R.id.name);
					
					v.setOnTouchListener(new MyOnTouchListener(getSherlockActivity()));
					// The host activity must implement `View.OnClickListener`; the view id is set
					// to the drawable id so `onClick` can tell the extras apart.
					v.setOnClickListener((android.view.View.OnClickListener) getSherlockActivity());
					
					v.setId(h.drawableId);
					iv.setImageResource(h.drawableId);
					tv.setText(h.name);
					
					vg.addView(v);
				}
			}
			return vg;
		}

		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);

			setUserVisibleHint(true);
		}

		public class Holder {
			public String name = "";
			public int drawableId = 0;

			public Holder(String name, int drawableId) {
				this.name = name;
				this.drawableId = drawableId;
			}
		}
	}

	protected abstract void playlistOnClick(PlaylistItem plItem);
	protected abstract void playlistOnLongClick(PlaylistItem plItem);

	public int getTopPadding() {
		return (int) getResources().getDimension(R.dimen.pl_top_gap);
	}
	public int getBottomPadding() {
		return (int) getResources().getDimension(R.dimen.pl_bottom_gap);
	}
	/**
	 * Layout resource passed to `setContentView` in `onCreate`.
	 */
	protected abstract int getContentView();
	public abstract void setFragmentPlaylist(ViewGroup vg);
	/**
	 * Position 0 fills the first pane and 1 the playlist pane; returning null leaves that pane
	 * empty.
	 */
	public abstract AbstractRemoteFragment getFragment(int pos);
	public MyUpdateTask getUpdateTask() {
		return task;
	}
	/**
	 * Factory called on every `onResume`; subclasses may override it to return another task for
	 * the given player.
	 */
	public MyUpdateTask getUpdateTask(AbstractMediaPlayer amp) {
		return new MyUpdateTask(this, amp);
	}
}
