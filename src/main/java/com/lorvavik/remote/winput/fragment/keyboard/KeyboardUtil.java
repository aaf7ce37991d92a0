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

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 13579;

    public static boolean QUICK = false;
    public static boolean RETURN = false;

    public static boolean BACK = false;

    public static void selectKeyboardAlternatives(final Context context, View v, final InputMethodManager imm)
    {
        QUICK = false;
        RETURN = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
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
                                imm.toggleSoftInput(2, 1);
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            default:
                imm.toggleSoftInput(2, 1);
        }

        BACK = false;
    }

    public static void showSendTextDialog(final Context context)
    {
        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        input.setSingleLine(true);
        input.setHint(R.string.input_send_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.input_send_text));
        builder.setIcon(R.drawable.ic_action_social_send_now);
        builder.setView(input);
        builder.setPositiveButton(context.getString(17039370), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                KeyboardUtil.sendText(context, input.getText().toString(), false);
            }
        });
        builder.setNegativeButton(context.getString(17039360), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected static void sendText(Context context, String text, boolean sendReturn)
    {
        AbstractConnection connection = ServerUtil.getCurrent(context).getConnection(context);
        if (sendReturn)
        {
            new ReturnTask(context).executeSafe(new String[] { context.getString(R.string.rest_send_text) + encode(text) });
        } else
        {
            connection.execute(new String[] { context.getString(R.string.rest_send_text) + encode(text) });
        }
    }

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

    public static void startVoiceRecognitionActivity(Context context)
    {
        try
        {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            if ((context instanceof Activity))
            {
                ((Activity)context).startActivityForResult(intent, 13579);
            } else
            {
                Toaster.toast(context, R.string.voice_error);
            }
        } catch (Exception e)
        {
            Toaster.toast(context, R.string.voice_error);
        }
    }

    public static boolean onKeyLongPress(Context context, InputMethodManager imm, int keyCode, KeyEvent event)
    {
        boolean result = false;
        if (keyCode == 4)
        {
            selectKeyboardAlternatives(context, ((Activity)context).findViewById(16908332), imm);
            result = true;
        }
        if (keyCode == 82)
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
        if (keyCode == 4)
        {
            event.startTracking();
            result = true;
        }
        else if (keyCode == 82)
        {
            event.startTracking();
            result = true;
        }
        else if (FragmentSettingsKeyboard.isVolume(context))
        {
            if (keyCode == 25)
            {
                ServerUtil.getCurrent(context).getConnection(context).execute(new String[] { context.getString(R.string.key_vol_down) });
                result = true;
            } else if (keyCode == 24)
            {
                ServerUtil.getCurrent(context).getConnection(context).execute(new String[] { context.getString(R.string.key_vol_up) });
                result = true;
            }
        }
        return result;
    }

    public static boolean onKeyUp(Activity activity, int keyCode, KeyEvent event)
    {
        boolean result = false;
        if ((keyCode == 4) && (BACK))
        {
            activity.onBackPressed();
            activity.finish();
            result = true;
        } else if ((keyCode == 82) && (BACK))
        {
            activity.openOptionsMenu();
            result = true;
        } else
        {
            BACK = true;

            if ((keyCode == 67) || (keyCode == 1) || (keyCode == 2) || (keyCode == 20) || (keyCode == 21) || (keyCode == 22) || (keyCode == 19) || (keyCode == 66)
                    || (keyCode == 61))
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
        if ((requestCode == 13579) && (resultCode == -1))
        {
            ArrayList<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            final CharSequence[] items = new CharSequence[matches.size()];
            for (int i = 0; i < items.length; i++)
            {
                items[i] = matches.get(i);
            }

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
        else if (requestCode == 13579)
        {
            // a cancelled recognition leaves no flag for the next one, however that is started
            QUICK = false;
            RETURN = false;
        }
    }
}
