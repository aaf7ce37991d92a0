/*
 * Handles taps and long presses on home-grid items. In edit mode a tap reorders through the
 * adapter. Otherwise the item's intent decides the action: external apps, custom remotes started
 * for a result, confirmed starts, or direct starts. A server change also reconnects shortly
 * afterwards. A long press stores the adapter in a static field and opens the item menu, and
 * clickContext maps the chosen entry (0 to 6) to an action, using that stored adapter for the edit
 * entry. A long press must therefore come before clickContext.
 */
package lorvavik.remote.win.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.ElementView;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorvavik.homescreen.AbstractHomeContext;
import com.lorvavik.homescreen.AbstractHomeContextGrid;

public class HomeGridContext extends AbstractHomeContextGrid
{
    /**
     * Static, so it holds the adapter from the latest long press on any instance. The shorter
     * longClick overloads set it to null, which turns menu entry 4 into a no-op.
     */
    private static HomeLocalAdapter LOCAL_ADAPTER;

    @Override
    public void click(final Context context, final HomeItem hi, int pos)
    {
        final Intent intent = hi.getIntent(context);
        Bundle extra = intent.getExtras();
        String action = intent.getAction();
        // The action match ignores case and also needs extras. START_EXTERNAL with no extras falls
        // through to the branches below. A null or empty "lite" extra does nothing.
        if (extra != null && action != null && action.equalsIgnoreCase("at.lorvavik.win.remote.action.START_EXTERNAL"))
        {
            String lite = extra.getString("lite");
            String pro = extra.getString("pro");
            if (lite != null && !lite.equals(""))
            {
                DialogUtil.startExternalActivity(lite, context, pro, lite);
            }
        } else if (hi.getClassName().equalsIgnoreCase(CustomRemoteActivity.class.getName()))
        {
            // The item key travels as a string. The result comes back with request code
            // CUSTOM_REMOTE, so context must be an Activity here.
            intent.putExtra("key", String.valueOf(hi.getKey()));
            ((Activity) context).startActivityForResult(intent, CustomRemoteActivity.CUSTOM_REMOTE);
        } else
        {
            if (extra != null)
            {
                String toast = extra.getString("toast");
                // "toast" is a string extra, and Boolean.parseBoolean accepts only "true" in any
                // case. Values such as "yes" or "1" start the item without asking.
                if (toast != null && Boolean.parseBoolean(toast))
                {
                    confirmationStart(context, hi, pos, extra.getString("toast_title"));
                    return;
                }
            }
            hi.startIntent(context);
            // Unlike START_EXTERNAL, this action must match exactly. Reinitializing runs 250 ms
            // later on the Handler's looper. Any exception skips the subtitle and the refresh
            // broadcast, but the reinitialization has already happened by then.
            if (action != null && action.equals("at.lorvavik.win.remote.action.CHANGE_SERVER"))
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WebConnection.initialize(context);
                        try
                        {
                            ((SherlockFragmentActivity) context).getSupportActionBar().setSubtitle(WebConnection.getIP());
                            context.sendBroadcast(new Intent("com.lorvavik.homescreen.REFRESH"));
                        } catch (Exception e)
                        {
                        }
                    }
                }, 250);
            }

        }
    }

    /**
     * OK starts the item and Cancel does nothing. The title comes from "toast_title", which may be
     * null if that extra is missing.
     */
    private void confirmationStart(final Context context, final HomeItem hi, int pos, String title)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setIcon(hi.getDrawableSmall(context));
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                hi.startIntent(context);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        alert.create().show();
    }

    /**
     * Edit mode is a static flag on HomeLocalAdapter. While it is on, a tap moves the item by its
     * position instead of launching it.
     */
    protected void click(final Context context, HomeItem hi, int pos, HomeLocalAdapter adapter)
    {
        if (HomeLocalAdapter.isEditMode())
        {
            adapter.reorder(pos);
        } else
        {
            click(context, hi, pos);
        }
    }

    @Override
    public void longClick(final Context context, final HomeItem hi)
    {
        longClick(context, hi, null);
    }

    /**
     * These overloads chain down to the four-argument form, filling each missing argument with
     * null.
     */
    @Override
    public void longClick(final Context context, final HomeItem hi, final HomeLocalAdapter localAdapter)
    {
        longClick(context, hi, localAdapter, null);
    }

    @Override
    public void longClick(final Context context, final HomeItem hi, final HomeLocalAdapter localAdapter, View v)
    {
        LOCAL_ADAPTER = localAdapter;
        context(context, hi, v);
    }

    protected void removeImage(Context context, HomeItem hi)
    {
        new AbstractHomeContext.RemoveImageTask(context).executeSafe(hi);
    }

    @Override
    public boolean clickContext(Context context, HomeItem hi, int position)
    {
        // The position is the index chosen in the menu built by context(). Entry 4 marks the item
        // for editing only if the long press supplied an adapter. Positions outside 0 to 6 are
        // ignored, and the method always returns true.
        switch (position)
        {
            case 0:
                startSelectImage(context, hi);
                break;
            case 1:
                startTakePhoto(context, hi);
                break;
            case 2:
                removeImage(context, hi);
                break;
            case 3:
                unPin(context, hi);
                break;
            case 4:
                if (LOCAL_ADAPTER != null)
                {
                    LOCAL_ADAPTER.setEditElem(hi);
                }
                break;
            case 5:
                createShortcut(context, hi);
                break;
            case 6:
                remove(context, hi);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void context(Context context, HomeItem hi, View v)
    {
        // The grid menu resource and the label and icon arrays are passed together.
        context(context, hi.getDrawableSmall(context), hi, v, R.menu.home_context, R.array.home_long, R.array.home_long_icons);
    }

    @Override
    public void createShortcut(final Context context, final HomeItem hi)
    {
        // Broadcast items cannot become launcher shortcuts, so only a toast is shown.
        if (hi.isBroadcast())
        {
            Toast.makeText(context, R.string.toast_shortcut_error, Toast.LENGTH_LONG).show();
        } else
        {

            // The field starts with the item name, and whatever text is in it on OK becomes the
            // shortcut label.
            final EditText editText = new EditText(context);
            editText.setText(hi.getName());

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(editText);
            alertDialog.setIcon(hi.getDrawableSmall(context));
            alertDialog.setTitle(hi.getName());
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    createShortcut(editText.getText().toString());
                }

                private void createShortcut(String string)
                {
                    Intent shortcutIntent = hi.getIntent(context);
                    // The launch intent is marked as a shortcut and carries the item key as a
                    // string. NEW_TASK and CLEAR_TOP let it start from the launcher into a fresh
                    // top of the app's task.
                    shortcutIntent.putExtra("shortcut", true);
                    shortcutIntent.putExtra("key", String.valueOf(hi.getKey()));
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent installShortcutIntent = new Intent();
                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, editText.getText().toString());

                    // The icon is 72 px. The radius is (int)(72 * 0.1) = 7 and the stroke is
                    // (int)(7 / 1.8) = 3.
                    int length = 72;
                    int radius = (int) (length * 0.1f);
                    int stroke = (int) (radius / 1.8f);
                    ElementView ev = new ElementView(context, hi);

                    Bitmap newbit = ev.getBitmap(length, radius, stroke);

                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_ICON, newbit);
                    // The icon, name and launch intent are wrapped in the launcher's
                    // INSTALL_SHORTCUT broadcast.
                    installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.sendBroadcast(installShortcutIntent);
                }
            });

            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Canceled.
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }

    }
}
