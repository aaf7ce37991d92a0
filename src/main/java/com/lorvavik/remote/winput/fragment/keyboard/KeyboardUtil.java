/*
 * Routes the app's text-input choices to the remote server: a typed-text dialog, speech
 * recognition, or the soft keyboard, picked from the keyboard setting or from a popup menu. Speech
 * results come back through onActivityResult, which reads the static QUICK and RETURN flags set
 * just before recognition started. The key handlers share the static BACK flag: onKeyDown sets it
 * and starts tracking, a back long press opens the alternatives and clears it, and onKeyUp runs
 * the back or menu action only while it is still set. Text goes out URL-encoded after a command
 * prefix, directly or through ReturnTask when an enter should follow.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupMenu;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsKeyboard;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.toast.Toaster;

import java.net.URLEncoder;
import java.util.ArrayList;

public class KeyboardUtil
{

    /**
     * Request code for the speech recognition launch; onActivityResult handles only results
     * carrying this code.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 13579;

    /**
     * When set, the first recognition match is sent at once instead of being offered in a pick
     * list.
     */
    public static boolean QUICK = false;
    /**
     * When set, recognized text is sent through ReturnTask, which follows it with an enter
     * command.
     */
    public static boolean RETURN = false;

    /**
     * Set on every key down and cleared after the alternatives are shown, so the back release that
     * ends a long press does not also run its normal action.
     */
    public static boolean BACK = false;

    public static void selectKeyboardAlternatives(final Context context, View v, final InputMethodManager imm)
    {
        // Each call starts from cleared flags so an earlier choice cannot leak into this one; the
        // cases below set them again before recognition starts.
        QUICK = false;
        RETURN = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Settings values 2 to 6 pick one input path directly, 0 asks through a popup, and any
        // other value toggles the soft keyboard.
        switch (FragmentSettingsKeyboard.getKeyboardSelection(context))
        {
            case 2:
                showSendTextDialog(context);
                break;
            case 3:
                startVoiceRecognitionActivity(context);
                break;
            case 4:
                QUICK = true;
                startVoiceRecognitionActivity(context);
                break;
            case 5:
                RETURN = true;
                startVoiceRecognitionActivity(context);
                break;
            case 6:
                RETURN = true;
                QUICK = true;
                startVoiceRecognitionActivity(context);
                break;
            case 0:
                Resources res = context.getResources();
                String[] keyboard_alternatives = res.getStringArray(R.array.keyboard_alternatives);

                PopupMenu popup = new PopupMenu(context, v);

                // Menu item ids are array positions, so positions 1 to 5 mirror settings 2 to 6
                // and position 0 falls to the default soft keyboard toggle.
                for (int i = 0; i < keyboard_alternatives.length; i++)
                {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, keyboard_alternatives[i]);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        switch (item.getItemId())
                        {
                            case 1:
                                showSendTextDialog(context);
                                break;
                            case 2:
                                startVoiceRecognitionActivity(context);
                                break;
                            case 3:
                                QUICK = true;
                                startVoiceRecognitionActivity(context);
                                break;
                            case 4:
                                RETURN = true;
                                startVoiceRecognitionActivity(context);
                                break;
                            case 5:
                                QUICK = true;
                                RETURN = true;
                                startVoiceRecognitionActivity(context);
                                break;
                            default:
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            default:
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // The popup's choice runs later, after this method returns; clearing BACK here makes the
        // back release after a long press skip onBackPressed and finish in onKeyUp.
        BACK = false;
    }

    /**
     * OK sends the entered text with no following enter; Cancel only closes the dialog.
     */
    public static void showSendTextDialog(final Context context)
    {
        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setSingleLine(true);
        input.setHint(R.string.input_send_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.input_send_text));
        builder.setIcon(R.drawable.ic_action_social_send_now);
        builder.setView(input);
        builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                KeyboardUtil.sendText(context, input.getText().toString(), false);
            }
        });
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Appends the URL-encoded text to the send-text command prefix; with sendReturn the request
     * goes through a ReturnTask that also sends enter, otherwise straight to the current
     * connection.
     */
    protected static void sendText(Context context, String text, boolean sendReturn)
    {
        AbstractConnection connection = ServerUtil.getCurrent(context).getConnection(context);
        if (sendReturn)
        {
            new ReturnTask(context).executeSafe(context.getString(R.string.rest_send_text) + encode(text));
        } else
        {
            connection.execute(context.getString(R.string.rest_send_text) + encode(text));
        }
    }

    /**
     * Encodes as UTF-8 form data, so "hi there?" becomes "hi+there%3F"; if encoding throws, the
     * raw text is returned unchanged.
     */
    private static String encode(String text)
    {
        try
        {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e)
        {
        }
        return text;
    }

    /**
     * Launches the platform speech recognizer for free-form speech; matches arrive in
     * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
     */
    public static void startVoiceRecognitionActivity(Context context)
    {
        try
        {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            // startActivityForResult needs an Activity, so any other context only gets the error
            // toast.
            if (context instanceof Activity)
            {
                ((Activity)context).startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
            } else
            {
                Toaster.toast(context, R.string.voice_error);
            }
        } catch (Exception e)
        {
            Toaster.toast(context, R.string.voice_error);
        }
    }

    /**
     * Long-pressing back opens the input alternatives anchored on the home view, which requires
     * the context to be an Activity; long-pressing menu is consumed with no action.
     */
    public static boolean onKeyLongPress(Context context, InputMethodManager imm, int keyCode, KeyEvent event)
    {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            selectKeyboardAlternatives(context, ((Activity)context).findViewById(android.R.id.home), imm);
            result = true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            result = true;
        }
        return result;
    }

    public static boolean onKeyDown(Context context, EditText et, int keyCode, KeyEvent event)
    {
        if (et != null)
        {
            et.requestFocus();
        }
        BACK = true;
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Tracking the back and menu down events is what lets the system later deliver
            // onKeyLongPress for them.
            event.startTracking();
            result = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            event.startTracking();
            result = true;
        }
        else if (FragmentSettingsKeyboard.isVolume(context))
        {
            // With the volume setting on, hardware volume keys become volume commands for the
            // server and are consumed; otherwise they stay unhandled.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                ServerUtil.getCurrent(context).getConnection(context).execute(context.getString(R.string.key_vol_down));
                result = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            {
                ServerUtil.getCurrent(context).getConnection(context).execute(context.getString(R.string.key_vol_up));
                result = true;
            }
        }
        return result;
    }

    /**
     * Back and menu act only when BACK is still set from a key down; after a long press it is
     * false and the release is not consumed.
     */
    public static boolean onKeyUp(Activity activity, int keyCode, KeyEvent event)
    {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (BACK))
        {
            // onBackPressed runs first, then finish closes the activity regardless of what back
            // handling did.
            activity.onBackPressed();
            activity.finish();
            result = true;
        } else if ((keyCode == KeyEvent.KEYCODE_MENU) && (BACK))
        {
            activity.openOptionsMenu();
            result = true;
        } else
        {
            BACK = true;

            // Only delete, the soft keys, the four D-pad directions, enter and tab are forwarded;
            // other releases return false.
            if ((keyCode == KeyEvent.KEYCODE_DEL) || (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) || (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB))
            {
                sendKey(activity, keyCode);
                result = true;
            }
        }

        return result;
    }

    public static boolean sendKey(Context context, int keyCode)
    {
        return KeyboardConnector.sendKey(keyCode, context);
    }

    public static void onActivityResult(final Context context, int requestCode, int resultCode, Intent data)
    {
        if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE) && (resultCode == Activity.RESULT_OK))
        {
            ArrayList<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // Copies the matches into an array because the pick dialog takes CharSequence items.
            final CharSequence[] items = new CharSequence[matches.size()];
            for (int i = 0; i < items.length; i++)
            {
                items[i] = matches.get(i);
            }

            // The first match is sent as is; an empty match list sends nothing.
            if (QUICK)
            {
                QUICK = false;
                if (matches.size() > 0)
                {
                    sendText(context, matches.get(0).toString(), RETURN);
                    QUICK = false;
                    RETURN = false;
                }
            } else
            {
                // The user picks one match; it is sent with RETURN as it stands when tapped, then
                // both flags are cleared.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Send text");
                builder.setItems(items, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int item)
                    {
                        KeyboardUtil.sendText(context, items[item].toString(), RETURN);
                        QUICK = false;
                        RETURN = false;
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE)
        {
            // a cancelled recognition leaves no flag for the next one, however that is started
            QUICK = false;
            RETURN = false;
        }
    }
}
