/*
 * Runs the remote-input screen. A ViewFlipper holds the input pages: mouse, keyboard, cursor keys
 * and number pad. A page is chosen by a horizontal fling or from the action bar's drop-down list,
 * and the buttons turn touches into command strings passed to Connection.execute. onCreate binds
 * the button arrays, builds the shared gesture detector and both touch listeners, picks a Mouse
 * variant and fills the navigation list; onResume then reselects the page from the static MODE,
 * applies display preferences and takes a wake lock, which onPause gives back after sending
 * releases for held modifiers. Holding a key button starts a background sender that repeats its
 * command until the finger lifts, and a flipper with exactly two children is treated as the tablet
 * layout, where each list entry stands for two input kinds.
 */
package at.lorvavik.winput;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.Market;
import at.lorvavik.input.mouse.Mouse;
import at.lorvavik.input.mouse.MousePostHoneycomb;
import at.lorvavik.view.MyButton;
import at.lorvavik.view.MyToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMainActivity extends AbstractSherlockAcitivity implements OnNavigationListener
{
  /**
   * Public and static, so every instance and both touch listeners share one detector;
   * initializeFlipper replaces it each time it runs.
   */
  public static GestureDetector gestureDetector;
  /**
   * A fling only counts when its horizontal speed is above 200 px/s and its horizontal travel is
   * above SWIPE_MIN_DISTANCE (120 px).
   */
  private static final int SWIPE_THRESHOLD_VELOCITY = 200;
  private static final int SWIPE_MAX_OFF_PATH = 250;
  private static final int SWIPE_MIN_DISTANCE = 120;

  private View.OnTouchListener flipperListener;
  private View.OnTouchListener flipperListener2;
  private View.OnClickListener clickListener;

  private ViewFlipper flipper;

  private static int THEME = R.style.Theme_Sherlock;

  private static final String EXTRA_KBRD = "keyboard";
  private static final String EXTRA_MOUSE = "mouse";

  private Animation slideLeftIn;
  private Animation slideLeftOut;
  private Animation slideRightIn;
  private Animation slideRightOut;

  /**
   * Filled by id in onCreate; each later loop walks the full array length, so the sizes must match
   * the number of ids assigned there or a null slot will throw.
   */
  private MyButton[] numPad = new MyButton[16], cursor = new MyButton[10], keybrd = new MyButton[5];
  private MyToggleButton[] numPadToggle = new MyToggleButton[1], keybrdToggle = new MyToggleButton[4];

  /**
   * The current repeat sender; a new press stops it before replacing it, so this field never
   * drives more than one repeat loop at a time.
   */
  private RepitiveKeySender rks;
  /**
   * Static so the number-pad layout picked with the toggle survives a new activity instance and is
   * reapplied by changeNumPad in onResume.
   */
  private static boolean numPadExtra = false;

  private WakeLock wl;

  private static MODES lastPage = MODES.MOUSE;

  /**
   * Static current input mode: written by a launching intent in onCreate and by
   * onNavigationItemSelected, and read in onResume to reselect the matching list entry.
   */
  public static MODES MODE = MODES.KEYBOARD;

  /**
   * Hint views that fade out on any swipe or page change; an entry is null when the layout lacks
   * that id, which swipeNotificationFadeOut skips.
   */
  private List<View> swipeNotifier = new ArrayList<View>();

  private SharedPreferences prefs;

  public enum MODES
  {
    /**
     * The byte values equal the phone layout's list positions 0 to 3 and are compared directly
     * with itemPosition, so reordering these or the input_list array breaks the page-to-mode
     * mapping.
     */
    MOUSE((byte)0), KEYBOARD((byte)1), CURSOR((byte)2), NUMPAD((byte)3);

    private MODES(byte val)
    {
      this.val = val;
    }

    private byte val = -1;

    public byte getValue()
    {
      return val;
    }
  }

  private Mouse mouse;

  /**
   * The order of steps matters. The button arrays must be filled before initializeFlipper attaches
   * listeners to them, initializeFlipper must create flipperListener and flipperListener2 before
   * the Mouse receives them, and initializeActionBar runs last because it reads the flipper's
   * child count.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    Intent i = getIntent();

    // Only a VIEW-style launch with extras is inspected. An "input" extra of "keyboard" or "mouse"
    // sets MODE, which onResume turns into a list selection; any other value leaves MODE
    // unchanged, and a missing extra throws on equals, which is caught and printed.
    if (i != null && i.getExtras() != null && i.getAction() != null && i.getAction().contains(Intent.ACTION_VIEW))
    {
      // if is started from outside
      try
      {
        String input = i.getExtras().getString("input");
        if (input.equals(EXTRA_KBRD))
        {
          MODE = MODES.KEYBOARD;
        }
        else
          if (input.equals(EXTRA_MOUSE))
          {
            MODE = MODES.MOUSE;
          }

        i.setData(null);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    setContentView(R.layout.input);

    numPad[0] = (MyButton)findViewById(R.id.num_0);
    numPad[1] = (MyButton)findViewById(R.id.num_1);
    numPad[2] = (MyButton)findViewById(R.id.num_2);
    numPad[3] = (MyButton)findViewById(R.id.num_3);
    numPad[4] = (MyButton)findViewById(R.id.num_4);
    numPad[5] = (MyButton)findViewById(R.id.num_5);
    numPad[6] = (MyButton)findViewById(R.id.num_6);
    numPad[7] = (MyButton)findViewById(R.id.num_7);
    numPad[8] = (MyButton)findViewById(R.id.num_8);
    numPad[9] = (MyButton)findViewById(R.id.num_9);
    numPad[10] = (MyButton)findViewById(R.id.num_comma);
    numPad[11] = (MyButton)findViewById(R.id.num_enter);
    numPad[12] = (MyButton)findViewById(R.id.num_div);
    numPad[13] = (MyButton)findViewById(R.id.num_mult);
    numPad[14] = (MyButton)findViewById(R.id.num_subtract);
    numPad[15] = (MyButton)findViewById(R.id.num_add);
    numPadToggle[0] = (MyToggleButton)findViewById(R.id.num_num);

    cursor[0] = (MyButton)findViewById(R.id.cursor_right);
    cursor[1] = (MyButton)findViewById(R.id.cursor_down);
    cursor[2] = (MyButton)findViewById(R.id.cursor_left);
    cursor[3] = (MyButton)findViewById(R.id.cursor_up);
    cursor[4] = (MyButton)findViewById(R.id.cursor_pgdn);
    cursor[5] = (MyButton)findViewById(R.id.cursor_end);
    cursor[6] = (MyButton)findViewById(R.id.cursor_del);
    cursor[7] = (MyButton)findViewById(R.id.cursor_pgup);
    cursor[8] = (MyButton)findViewById(R.id.cursor_home);
    cursor[9] = (MyButton)findViewById(R.id.cursor_ins);

    keybrd[0] = (MyButton)findViewById(R.id.kbrd_tab);
    keybrd[1] = (MyButton)findViewById(R.id.kbrd_extra);
    keybrd[2] = (MyButton)findViewById(R.id.kbrd_speak);
    keybrd[3] = (MyButton)findViewById(R.id.kbrd_kbrd);
    keybrd[4] = (MyButton)findViewById(R.id.kbrd_send_text);
    keybrdToggle[0] = (MyToggleButton)findViewById(R.id.kbrd_shift);
    keybrdToggle[1] = (MyToggleButton)findViewById(R.id.kbrd_win);
    keybrdToggle[2] = (MyToggleButton)findViewById(R.id.kbrd_ctrl);
    keybrdToggle[3] = (MyToggleButton)findViewById(R.id.kbrd_alt);

    initializeFlipper();

    // SDK level 11 splits the two Mouse variants; both get flipperListener2 at construction and
    // flipperListener afterwards.
    if (android.os.Build.VERSION.SDK_INT < 11)
    {
      mouse = new Mouse(this, flipperListener2);
    }
    else
    {
      mouse = new MousePostHoneycomb(this, flipperListener2);
    }

    // initialize mouse
    mouse.modifyTouchListener();
    mouse.addFlipperListener(flipperListener);

    ADder.adAdvertisment(this);

    swipeNotifier.add(findViewById(R.id.swipe_mouse));
    swipeNotifier.add(findViewById(R.id.swipe_mouse2));
    swipeNotifier.add(findViewById(R.id.swipe_kbrd));
    swipeNotifier.add(findViewById(R.id.swipe_cursor));
    swipeNotifier.add(findViewById(R.id.swipe_num));

    // Plays the hint fade-out once when the screen is first built.
    swipeNotificationFadeOut();

    initializeActionBar();
  }

  @Override
  public void onResume()
  {
    super.onResume();

    IConnection.initialize(this);

    // Restores the number-pad labels and commands from the static flag, so a layout chosen before
    // the activity was recreated comes back.
    changeNumPad(numPadExtra);

    // On the two-page tablet layout, mouse and keyboard share entry 0 and cursor and numpad share
    // entry 1; on the phone layout each mode has its own entry, 0 to 3.
    if (flipper.getChildCount() == 2)
    {
      switch (MODE) {
        case MOUSE:
        case KEYBOARD:
          getSupportActionBar().setSelectedNavigationItem(0);
          break;
        case CURSOR:
        case NUMPAD:
          getSupportActionBar().setSelectedNavigationItem(1);
          break;
      }
    }
    else
    {
      switch (MODE) {
        case MOUSE:
          getSupportActionBar().setSelectedNavigationItem(0);
          break;
        case KEYBOARD:
          getSupportActionBar().setSelectedNavigationItem(1);
          break;
        case CURSOR:
          getSupportActionBar().setSelectedNavigationItem(2);
          break;
        case NUMPAD:
          getSupportActionBar().setSelectedNavigationItem(3);
          break;
      }
    }

    // full-screen
    if (prefs.getBoolean("full", false))
    {
      // The flag is set or cleared on every resume, so a change to the "full" preference takes
      // effect when the screen returns; from SDK 11 the root also gets low-profile system UI.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    else
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (prefs.getBoolean("full", false) && android.os.Build.VERSION.SDK_INT >= 11)
    {
      final View root = findViewById(R.id.root);
      if (root != null)
      {
        root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      }
    }

    // Only "landscape" and "portrait" force an orientation; any other value, including the
    // default, makes no call, so the orientation requested earlier stays in effect.
    if (prefs != null && prefs.getString("orientation", "default").equals("landscape"))
    {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    else
      if (prefs != null && prefs.getString("orientation", "default").equals("portrait"))
      {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

    // The "display" preference picks the lock: "1" dim screen, "2" bright screen, "3" full; "0" or
    // any other value takes none. wl is reset to null first, so onPause only releases a lock
    // acquired in this resume.
    String power_consumption = prefs.getString("display", "0");

    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    wl = null;

    if (power_consumption.equals("1"))
    {
      wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
    }
    else
      if (power_consumption.equals("2"))
      {
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
      }
      else
        if (power_consumption.equals("3"))
        {
          wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
        }

    if (wl != null)
    {
      wl.acquire();
    }
  }

  /**
   * Modifier releases are sent before the wake lock is released and the superclass pauses.
   */
  @Override
  public void onPause()
  {
    releaseKeys();

    if (wl != null)
    {
      wl.release();
    }

    super.onPause();
  }

  /**
   * At the moment: only keyboard
   */
  private void releaseKeys()
  {
    // Only a checked modifier gets its release command, so nothing is released twice; afterwards
    // all four are unchecked. Example: with Shift and Ctrl checked, two release commands go out
    // and the whole row ends unchecked.
    if (keybrdToggle[0].isChecked())
    {
      sendCMD(R.string.key_release_shift_left);
    }
    if (keybrdToggle[1].isChecked())
    {
      sendCMD(R.string.key_release_windows_left);
    }
    if (keybrdToggle[2].isChecked())
    {
      sendCMD(R.string.key_release_ctrl_left);
    }
    if (keybrdToggle[3].isChecked())
    {
      sendCMD(R.string.key_release_alt_left);
    }

    keybrdToggle[0].setChecked(false);
    keybrdToggle[1].setChecked(false);
    keybrdToggle[2].setChecked(false);
    keybrdToggle[3].setChecked(false);
  }

  /**
   * Must run after the button arrays are filled, because every slot gets flipperListener here and
   * a null slot would throw.
   */
  public void initializeFlipper()
  {
    gestureDetector = new GestureDetector(new MyGestureDetector());
    flipper = (ViewFlipper)findViewById(R.id.flipper);

    slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.flipper_left_in);
    slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.flipper_left_out);
    slideRightIn = AnimationUtils.loadAnimation(this, R.anim.flipper_right_in);
    slideRightOut = AnimationUtils.loadAnimation(this, R.anim.flipper_right_out);

    // Listener for the key buttons. On press it stops any running repeat and starts a new one with
    // the button's command, and an empty command starts nothing; on lift or cancel it stops the
    // repeat.
    flipperListener = new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (v instanceof MyToggleButton)
        {
          MyToggleButton kv = (MyToggleButton)v;
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              if (!kv.getCommand().equals(""))
              {
                if (rks != null)
                {
                  rks.onCancelled();
                }
                rks = new RepitiveKeySender();
                rks.execute(kv.getCommand());
              }
              break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              if (rks != null)
              {
                rks.onCancelled();
              }
            default:
              break;
          }
        }

        if (v instanceof MyButton)
        {
          MyButton kv = (MyButton)v;
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              if (!kv.getCommand().equals(""))
              {
                if (rks != null)
                {
                  rks.onCancelled();
                }
                rks = new RepitiveKeySender();
                rks.execute(kv.getCommand());
              }
              break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              if (rks != null)
              {
                rks.onCancelled();
              }
            default:
              break;
          }
        }

        // Every event also goes to the gesture detector. A recognized fling fades the hints,
        // clears the three mouse buttons and returns true; otherwise false lets the button handle
        // the touch itself.
        boolean result = gestureDetector.onTouchEvent(event);

        if (result)
          swipeNotificationFadeOut();

        if (result)
        {
          resetMouseButtons(findViewById(R.id.mouse_left));
          resetMouseButtons(findViewById(R.id.mouse_middle));
          resetMouseButtons(findViewById(R.id.mouse_right));
        }

        return result;
      }

      // Views that are null or not a KeyCheckView are ignored.
      private void resetMouseButtons(View v)
      {
        if (v != null && v instanceof KeyCheckView)
        {
          ((KeyCheckView)v).setSelection(false);
        }
      }
    };

    clickListener = new View.OnClickListener() {
      public void onClick(View v)
      {
      }
    };
    flipper = (ViewFlipper)findViewById(R.id.flipper);

    // Listener for page backgrounds. It returns the inverse of the detector result, so an ordinary
    // touch is reported as handled and the event is only left unhandled after a fling has been
    // recognized.
    flipperListener2 = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        boolean x = gestureDetector.onTouchEvent(event);

        if (x)
          swipeNotificationFadeOut();

        return !x;
      }
    };

    // Page containers get flipperListener2, while each button in the five arrays gets
    // flipperListener.
    findViewById(R.id.kbrd).setOnTouchListener(flipperListener2);
    findViewById(R.id.cursor).setOnTouchListener(flipperListener2);
    findViewById(R.id.numpad).setOnTouchListener(flipperListener2);

    for (int i = 0; i < numPad.length; i++)
    {
      numPad[i].setOnTouchListener(flipperListener);
    }

    for (int i = 0; i < numPadToggle.length; i++)
    {
      numPadToggle[i].setOnTouchListener(flipperListener);
    }

    for (int i = 0; i < cursor.length; i++)
    {
      cursor[i].setOnTouchListener(flipperListener);
    }

    for (int i = 0; i < keybrd.length; i++)
    {
      keybrd[i].setOnTouchListener(flipperListener);
    }

    for (int i = 0; i < keybrdToggle.length; i++)
    {
      keybrdToggle[i].setOnTouchListener(flipperListener);
    }
  }

  /**
   * Fills the list navigation from input_list; it must run after the flipper is bound, since the
   * child count picks the tablet or phone list.
   */
  public void initializeActionBar()
  {
    ActionBar ab = getSupportActionBar();

    if (ab != null)
    {
      ab.setTitle("");

      Context context = ab.getThemedContext();
      ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.sherlock_spinner_item);

      String[] items = context.getResources().getStringArray(R.array.input_list);

      // tablet
      if (flipper.getChildCount() == 2)
      {
        // Tablet entries pair neighbouring items: four items A, B, C, D become 4 / 2 = 2 entries,
        // "A | B" and "C | D". Integer division drops an odd trailing item.
        String[] tablet = new String[items.length / 2];

        for (int index = 0; index < tablet.length; index++)
        {
          try
          {
            String item1 = items[index * 2];
            String item2 = items[index * 2 + 1];
            tablet[index] = String.format("%s | %s", item1, item2);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }

        items = tablet;
      }

      for (String item : items)
        adapter.add(item);

      adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

      ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      // This activity becomes the navigation listener, so list selections arrive in
      // onNavigationItemSelected; the home-as-up item is handled by the fallback branch of
      // onOptionsItemSelected.
      ab.setListNavigationCallbacks(adapter, this);
      ab.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.activity_input, menu);
    return true;
  }

  /**
   * Each known menu id opens its screen or dialog; any other id, including the home item, calls
   * onBackPressed. The method always returns false.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.menu_server)
    {
      startActivityForResult(new Intent(this, WRSScanner.class), 0);
    }
    else
      if (item.getItemId() == R.id.menu_settings)
      {
        startActivity(new Intent(this, WInputPreferences.class));
      }
      else
        if (item.getItemId() == R.id.menu_rate)
        {
          Market.startMarket(this);
        }
        else
          if (item.getItemId() == R.id.menu_help)
          {
            DialogUtil.showContact(this);
          }
          else
            if (item.getItemId() == R.id.menu_legal_notice)
            {
              DialogUtil.showLegalNotice(this);
            }
            else
              if (item.getItemId() == R.id.menu_kbrd)
              {
                showKeyboardAlternatives();
              }
              else
              {
                onBackPressed();
              }

    return false;
  }

  /**
   * Only onFling acts; the tap and long-press callbacks return false or do nothing, so they never
   * claim an event.
   */
  protected class MyGestureDetector extends SimpleOnGestureListener
  {

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
      return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      try
      {
        // A flip needs more than one page. Example: e1.x = 400, e2.x = 250, velocityX = -900:
        // travel 150 > 120 and speed 900 > 200, so showNext runs and wraps from the last page to
        // the first. The list entry is then set to the shown child index so list and page agree,
        // and any exception counts as no fling.
        if (flipper.getChildCount() > 1)
        {
          // right to left swipe
          if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
          {
            flipper.setInAnimation(slideRightIn);
            flipper.setOutAnimation(slideLeftOut);
            flipper.showNext();

            getSupportActionBar().setSelectedNavigationItem(flipper.getDisplayedChild());

            return true;
          }
          else
            if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            { // left to right swipe
              flipper.setInAnimation(slideLeftIn);
              flipper.setOutAnimation(slideRightOut);
              flipper.showPrevious();

              getSupportActionBar().setSelectedNavigationItem(flipper.getDisplayedChild());

              return true;
            }
        }
      }
      catch(Exception e)
      {
        // nothing
      }

      return false;
    }

  }

  /**
   * One Animation instance is shared by all hint views.
   */
  private void swipeNotificationFadeOut()
  {
    Animation fadeOutAnimation = getSwipeAnimation();

    for (View v : swipeNotifier)
    {
      if (v != null)
      {
        v.startAnimation(fadeOutAnimation);
      }
    }
  }

  /**
   * A modifier toggle sends its press command when checked after the click and its release when
   * unchecked, and releaseKeys depends on that pairing. Tab sends its button's command once, extra
   * opens the extra-key list, and speak, keyboard and send-text hand off to their own handlers.
   */
  public void onKbrdClick(View v)
  {
    if (v.getId() == R.id.kbrd_shift || v.getId() == R.id.kbrd_win || v.getId() == R.id.kbrd_alt || v.getId() == R.id.kbrd_ctrl)
    {
      MyToggleButton toggle = (MyToggleButton)v;
      if (!toggle.isChecked())
      {
        if (v.getId() == R.id.kbrd_shift)
        {
          sendCMD(R.string.key_release_shift_left);
        }
        else
          if (v.getId() == R.id.kbrd_win)
          {
            sendCMD(R.string.key_release_windows_left);
          }
          else
            if (v.getId() == R.id.kbrd_alt)
            {
              sendCMD(R.string.key_release_alt_left);
            }
            else
              if (v.getId() == R.id.kbrd_ctrl)
              {
                sendCMD(R.string.key_release_ctrl_left);
              }
      }
      else
      {
        if (v.getId() == R.id.kbrd_shift)
        {
          sendCMD(R.string.key_press_shift_left);
        }
        else
          if (v.getId() == R.id.kbrd_win)
          {
            sendCMD(R.string.key_press_windows_left);
          }
          else
            if (v.getId() == R.id.kbrd_alt)
            {
              sendCMD(R.string.key_press_alt_left);
            }
            else
              if (v.getId() == R.id.kbrd_ctrl)
              {
                sendCMD(R.string.key_press_ctrl_left);
              }
      }

    }
    else
      if (v.getId() == R.id.kbrd_extra)
      {
        getExtra();
      }
      else
        if (v.getId() == R.id.kbrd_tab)
        {
          MyButton button = (MyButton)v;
          sendCMD(button.getCommand());
        }
        else
          if (v.getId() == R.id.kbrd_speak)
          {
            KeyboardSelector.startVoiceRecognitionActivity(this);
          }
          else
            if (v.getId() == R.id.kbrd_kbrd)
            {
              showKeyBoard();
            }
            else
              if (v.getId() == R.id.kbrd_send_text)
              {
                // open dialog input text
                KeyboardSelector.showSendTextDialog(this);
              }
  }

  /**
   * The name and command arrays are parallel: the tapped row index picks the command at the same
   * index, so both must have the same length and order.
   */
  private void getExtra()
  {
    String[] items = getResources().getStringArray(R.array.key_extra_name);
    final String[] cmds = getResources().getStringArray(R.array.key_extra_cmd);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item)
      {
        Connection.execute(cmds[item]);
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Each of the ten cursor ids sends that button's current command once; other ids are ignored.
   */
  public void onCursorClick(View v)
  {
    if (v.getId() == R.id.cursor_right || v.getId() == R.id.cursor_down || v.getId() == R.id.cursor_left || v.getId() == R.id.cursor_up || v.getId() == R.id.cursor_pgdn || v.getId() == R.id.cursor_end
        || v.getId() == R.id.cursor_del || v.getId() == R.id.cursor_pgup || v.getId() == R.id.cursor_home || v.getId() == R.id.cursor_ins)
    {
      MyButton b = (MyButton)v;
      sendCMD(b.getCommand());
    }
  }

  /**
   * Digit, operator, comma and enter keys send their current command, which changeNumPad may have
   * swapped. The num toggle switches to the extra layout when found unchecked and back to the
   * normal one when checked.
   */
  public void onNumClick(View v)
  {
    if (v.getId() == R.id.num_0 || v.getId() == R.id.num_1 || v.getId() == R.id.num_2 || v.getId() == R.id.num_3 || v.getId() == R.id.num_4 || v.getId() == R.id.num_5 || v.getId() == R.id.num_6
        || v.getId() == R.id.num_7 || v.getId() == R.id.num_8 || v.getId() == R.id.num_9 || v.getId() == R.id.num_div || v.getId() == R.id.num_mult || v.getId() == R.id.num_subtract
        || v.getId() == R.id.num_add || v.getId() == R.id.num_enter || v.getId() == R.id.num_comma)
    {
      MyButton button = (MyButton)v;
      sendCMD(button.getCommand());
    }
    else
      if (v.getId() == R.id.num_num)
      {
        MyToggleButton toggle = (MyToggleButton)v;
        if (!toggle.isChecked())
        {
          changeNumPad(true);
        }
        else
        {
          changeNumPad(false);
        }
      }
  }

  /**
   * Resolves the string resource to its command text and sends it through the String overload.
   */
  private void sendCMD(int resId)
  {
    String cmd = getString(resId);

    sendCMD(cmd);
  }

  private void sendCMD(String cmd)
  {
    Connection.execute(cmd);
  }

  /**
   * The flag is stored first so onResume can restore it. Only keys 0 to 10 are rewritten;
   * operators and enter (11 to 15) keep their layout values in both modes.
   */
  private void changeNumPad(boolean extra)
  {
    numPadExtra = extra;

    if (!extra)
    {
      numPad[0].setText(getString(R.string.numPad_num_0));
      numPad[1].setText(getString(R.string.numPad_num_1));
      numPad[2].setText(getString(R.string.numPad_num_2));
      numPad[3].setText(getString(R.string.numPad_num_3));
      numPad[4].setText(getString(R.string.numPad_num_4));
      numPad[5].setText(getString(R.string.numPad_num_5));
      numPad[6].setText(getString(R.string.numPad_num_6));
      numPad[7].setText(getString(R.string.numPad_num_7));
      numPad[8].setText(getString(R.string.numPad_num_8));
      numPad[9].setText(getString(R.string.numPad_num_9));
      numPad[10].setText(getString(R.string.numPad_point));

      numPad[0].setCommand(getString(R.string.numPad_command_num_0));
      numPad[1].setCommand(getString(R.string.numPad_command_num_1));
      numPad[2].setCommand(getString(R.string.numPad_command_num_2));
      numPad[3].setCommand(getString(R.string.numPad_command_num_3));
      numPad[4].setCommand(getString(R.string.numPad_command_num_4));
      // 5 is equal in both
      numPad[6].setCommand(getString(R.string.numPad_command_num_6));
      numPad[7].setCommand(getString(R.string.numPad_command_num_7));
      numPad[8].setCommand(getString(R.string.numPad_command_num_8));
      numPad[9].setCommand(getString(R.string.numPad_command_num_9));
      numPad[10].setCommand(getString(R.string.numPad_command_comma));
    }
    else
    {
      numPad[0].setText(getString(R.string.numPad_extra_num_0));
      numPad[1].setText(getString(R.string.numPad_extra_num_1));
      numPad[2].setText(getString(R.string.numPad_extra_num_2));
      numPad[3].setText(getString(R.string.numPad_extra_num_3));
      numPad[4].setText(getString(R.string.numPad_extra_num_4));
      numPad[5].setText(getString(R.string.numPad_extra_num_5));
      numPad[6].setText(getString(R.string.numPad_extra_num_6));
      numPad[7].setText(getString(R.string.numPad_extra_num_7));
      numPad[8].setText(getString(R.string.numPad_extra_num_8));
      numPad[9].setText(getString(R.string.numPad_extra_num_9));
      numPad[10].setText(getString(R.string.numPad_extra_point));

      numPad[0].setCommand(getString(R.string.numPad_command_extra_num_0));
      numPad[1].setCommand(getString(R.string.numPad_command_extra_num_1));
      numPad[2].setCommand(getString(R.string.numPad_command_extra_num_2));
      numPad[3].setCommand(getString(R.string.numPad_command_extra_num_3));
      numPad[4].setCommand(getString(R.string.numPad_command_extra_num_4));
      // 5 is equal in both
      numPad[6].setCommand(getString(R.string.numPad_command_extra_num_6));
      numPad[7].setCommand(getString(R.string.numPad_command_extra_num_7));
      numPad[8].setCommand(getString(R.string.numPad_command_extra_num_8));
      numPad[9].setCommand(getString(R.string.numPad_command_extra_num_9));
      numPad[10].setCommand(getString(R.string.numPad_command_extra_comma));
    }
  }

  /**
   * Waits 500 ms after the press, then sends every given command each 35 ms until the volatile
   * flag drops. Example: a key held for 1 s sends at 500, 535 and so on up to 990 ms, 15 sends in
   * all; a release before 500 ms sends nothing.
   */
  private class RepitiveKeySender extends AsyncTask<String, Void, Void>
  {
    private volatile boolean send = true;

    @Override
    protected Void doInBackground(String... params)
    {
      try
      {
        Thread.sleep(500);
      }
      catch(InterruptedException e1)
      {
        e1.printStackTrace();
      }

      while (send)
      {
        for (String param : params)
        {
          sendCMD(param);
        }

        try
        {
          Thread.sleep(35);
        }
        catch(InterruptedException e)
        {
          e.printStackTrace();
        }
      }

      return null;
    }

    /**
     * Called directly from the touch listener to clear the flag the background loop checks; a
     * round of sends already under way still finishes.
     */
    @Override
    protected void onCancelled()
    {
      this.send = false;
      super.onCancelled();
    }
  }

  /**
   * Records the applied theme id in the static THEME before passing it on.
   */
  @Override
  public void setTheme(int resid)
  {
    THEME = resid;
    super.setTheme(resid);
  }

  /**
   * Clears the pressed state of every key button and unchecks the three mouse toggles, so nothing
   * stays held across a page change. On the tablet layout, position 0 sets MOUSE and 1 sets
   * CURSOR; on the phone layout the mode whose getValue equals the position is chosen. The casts
   * expect the three mouse ids to be MyToggleButtons, and the method always returns false.
   */
  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId)
  {
    ActionBar ab = getSupportActionBar();

    swipeNotificationFadeOut();

    for (int i = 0; i < keybrd.length; i++)
      keybrd[i].setPressed(false);
    for (int i = 0; i < keybrdToggle.length; i++)
      keybrdToggle[i].setPressed(false);
    for (int i = 0; i < cursor.length; i++)
      cursor[i].setPressed(false);
    for (int i = 0; i < numPad.length; i++)
      numPad[i].setPressed(false);
    for (int i = 0; i < numPadToggle.length; i++)
      numPadToggle[i].setPressed(false);

    ((MyToggleButton)findViewById(R.id.mouse_right)).setChecked(false);
    ((MyToggleButton)findViewById(R.id.mouse_left)).setChecked(false);
    ((MyToggleButton)findViewById(R.id.mouse_middle)).setChecked(false);

    // tablet: set icon for tablet and MouseModus
    if (flipper.getChildCount() == 2)
    {
      if (itemPosition == MODES.MOUSE.getValue())
      {
        MODE = MODES.MOUSE;
      }
      else
        if (itemPosition == MODES.KEYBOARD.getValue())
        {
          MODE = MODES.CURSOR;
        }

      switch (itemPosition) {
        case 0:
          ab.setIcon(R.drawable.ic_menu_mouse_light);
          break;
        case 1:
          ab.setIcon(R.drawable.ic_menu_cursor_light);
          break;
      }
    }
    // phone
    else
    {
      if (itemPosition == MODES.MOUSE.getValue())
      {
        MODE = MODES.MOUSE;
      }
      else
        if (itemPosition == MODES.KEYBOARD.getValue())
        {
          MODE = MODES.KEYBOARD;
        }
        else
          if (itemPosition == MODES.CURSOR.getValue())
          {
            MODE = MODES.CURSOR;
          }
          else
            if (itemPosition == MODES.NUMPAD.getValue())
            {
              MODE = MODES.NUMPAD;
            }

      switch (itemPosition) {
        case 0:
          ab.setIcon(R.drawable.ic_menu_mouse_light);
          break;
        case 1:
          ab.setIcon(R.drawable.ic_menu_kbrd_light);
          break;
        case 2:
          ab.setIcon(R.drawable.ic_menu_cursor_light);
          break;
        case 3:
          ab.setIcon(R.drawable.ic_menu_num_light);
          break;
      }
    }

    // A three-page flipper clamps positions 3 and above to page 2. Example: choosing position 3
    // sets MODE to NUMPAD and shows page 2.
    if (flipper.getChildCount() == 3 && itemPosition >= 3)
    {
      flipper.setDisplayedChild(2);
    }
    else
    {

      flipper.setDisplayedChild(itemPosition);
    }

    return false;
  }

}
