/*
 * Base activity for the app's screens, with setup split across lifecycle callbacks. onCreate sets
 * up the action bar from overridable icon, title and subtitle hooks, initializes the web
 * connection and can send wake-on-LAN. onResume applies the preferences for fullscreen,
 * orientation and wake lock, and attaches a text watcher to the layout's keyboard EditText if
 * there is one. onPause releases the wake lock and detaches the watcher. Key events, long presses
 * and activity results go to KeyboardSelector first, and the framework handles them only when it
 * returns false.
 */
package lorvavik.remote.win.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.input.keyboard.EditTextWatcher;
import at.lorvavik.winput.KeyboardSelector;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class AbstractSherlockFragmentActivity extends SherlockFragmentActivity
{

    /**
     * Static flag shared by every instance of this activity; each onResume resets it to false.
     */
    public static boolean editTextkbrd = true;
    protected static boolean goHomeSc = false;

    protected SharedPreferences prefs;
    private boolean goBack = true;
    protected String title = "WIN - Remote";

    private ActionBar ab;
    private ArrayList<Integer> menuList = new ArrayList<Integer>();
    public boolean goHome = true;
    private boolean firstStart = true;
    private boolean quickSearch = false;
    private boolean quickVoice = false;
    private InputMethodManager imm;
    private EditText editText;
    private EditTextWatcher watcher;

    /**
     * A fresh lock is created on each resume from the "display" preference and released in the
     * next onPause. This keeps acquire and release paired one to one.
     */
    private PowerManager.WakeLock wl;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // requestWindowFeature must run before any content view is set, so subclasses may only set
        // their layout after this onCreate has run.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        WebConnection.initialize(this);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setIcon(getActionBarIcon());
        ab.setTitle(getString(getTitleResId()));
        // A subtitle id of 0 means no subtitle; the default getSubtitleResId returns 0.
        if (getSubtitleResId() != 0)
        {
            ab.setSubtitle(getString(getSubtitleResId()));
        }

        // Wake-on-LAN commands go out only when "wol_auto" is set, since it defaults to false.
        if (prefs.getBoolean("wol_auto", false))
        {
            WOLConnection.sendWakeUpCommands(prefs);
        }
        goHome = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ADder.adAdvertisment(this);
        if (prefs.getBoolean("full", false))
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Low-profile mode dims the system bars. It needs API 11 and a view with id root; if
        // either is missing, the step is skipped.
        if (prefs.getBoolean("full", false) && Build.VERSION.SDK_INT >= 11)
        {
            View root = findViewById(R.id.root);
            if (root != null)
            {
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
        // Only "landscape" and "portrait" force an orientation. The default "default", or any
        // other value, leaves the requested orientation unchanged.
        if (prefs != null && prefs.getString("orientation", "default").equals("landscape"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            if (prefs != null && prefs.getString("orientation", "default").equals("portrait"))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // display_consumption
        String power_consumption = prefs.getString("display", "0");
        wl = null;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // "1" gives a dim lock, "2" a bright lock and "3" a full wake lock. The default "0", or
        // any other value, leaves wl null, so nothing is acquired or released.
        if (power_consumption.equals("1"))
        {
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
        } else if (power_consumption.equals("2"))
        {
            wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
        } else if (power_consumption.equals("3"))
        {
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
        }
        if (wl != null)
        {
            wl.acquire();
        }

        editTextkbrd = false;
        firstStart = false;
        // The soft keyboard starts hidden. The EditText only takes focus, so key events reach it
        // and its watcher until showKeyBoard or KeyboardSelector opens a keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editText = (EditText) findViewById(R.id.kbrd_edittext);
        if (editText != null)
        {
            editText.requestFocus();
            // A new watcher is built on every resume, and onPause removes it, so at most one
            // watcher is attached at any time.
            watcher = new EditTextWatcher(editText, prefs);
            editText.addTextChangedListener(watcher);
        }

        IConnection.initialize(this);
    }

    @Override
    public void onPause()
    {
        // This releases the lock taken in onResume. If display was "0", wl is null and there is
        // nothing to release.
        if (wl != null)
        {
            wl.release();
        }
        if (editText != null)
        {
            editText.removeTextChangedListener(watcher);
        }
        if (watcher != null)
        {
            watcher.disable();
        }
        super.onPause();

    }

    public void showKeyBoard()
    {
        // The call toggles the keyboard: it forces it open when hidden and closes it when shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any item other than the keyboard and legal-notice entries is treated as back, including
        // the home/up button enabled in onCreate. Exceptions from onBackPressed are logged, and
        // the method always returns true, so the framework never handles the item itself.
        switch (item.getItemId())
        {
            case R.id.menu_kbrd:
                showKeyboardAlternatives();
                break;
            case R.id.menu_legal_notice:
                DialogUtil.showLegalNotice(this);
                break;
            default:
                try
                {
                    onBackPressed();
                } catch (Exception e)
                {
                    Log.e(AbstractSherlockFragmentActivity.class.getName(), e == null ? "" : e.getMessage());
                }
                break;
        }
        return true;
    }

    /**
     * Hook for subclasses; the launcher icon is the default.
     */
    protected int getActionBarIcon()
    {
        return R.drawable.ic_launcher;
    }

    protected int getTitleResId()
    {
        return R.string.app_name;
    }

    protected int getSubtitleResId()
    {
        return 0;
    }

    /**
     * A display exactly as wide as it is tall counts as portrait, because width must be strictly
     * greater.
     */
    public boolean isLandscape()
    {
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return width > height;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        // If KeyboardSelector returns true, the event is consumed; otherwise normal long-press
        // handling runs.
        return KeyboardSelector.onKeyLongPress(this, imm, keyCode, event) ? true : super.onKeyLongPress(keyCode, event);
    }

    public void showKeyboardAlternatives()
    {
        KeyboardSelector.selectKeyboardAlternatives(this, imm);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return KeyboardSelector.onKeyUp(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The keyboard EditText found in onResume is passed along, and it may be null when the
        // layout has none.
        return KeyboardSelector.onKeyDown(this, editText, keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Ids are appended in call order, and duplicates are kept.
     */
    public void addMenuItem(int res)
    {
        menuList.add(res);
    }

    public void addMenuItems(ArrayList<Integer> list)
    {
        for (Integer res : list)
        {
            menuList.add(res);
        }
    }

    /**
     * This only turns items on. A null menu or an id not present in the menu is ignored.
     */
    protected void setMenuItemVisible(Menu menu, int resource)
    {
        if (menu != null)
        {
            MenuItem m = menu.findItem(resource);
            if (m != null)
            {
                m.setVisible(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // KeyboardSelector sees every result before the superclass, whatever its request code.
        KeyboardSelector.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Animation getSwipeAnimation()
    {
        // A new Animation instance is loaded on every call, so callers do not share animation
        // state.
        return AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swipe_notification_fade_out);
    }
}
