/*
 * Handles taps and long presses for the deletable home list. Taps follow the same path as the
 * grid, minus edit-mode reordering: external apps, custom remotes started for a result, confirmed
 * starts, direct starts, and a delayed reconnect after a server change. A long press opens a menu
 * whose three entries pin the item to the home screen, create a launcher shortcut, or delete it
 * everywhere. Items with a key of 1024 or more get a different set of labels and icons.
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
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.ElementView;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorvavik.homescreen.AbstractHomeContext;
import com.lorvavik.homescreen.AbstractHomeScreen;
import com.lorvavik.homescreen.impl.HomeListContext;

public class HomeListContextDeleteable extends HomeListContext {

    @Override
    public void click(final Context context, final HomeItem hi, int pos) {
        final Intent intent = hi.getIntent(context);
        Bundle extra = intent.getExtras();
        String action = intent.getAction();
        // This matches the action ignoring case and needs extras. A null or empty "lite" extra
        // makes the tap do nothing.
        if (extra != null && action != null && action.equalsIgnoreCase("at.lorvavik.win.remote.action.START_EXTERNAL")) {
            String lite = extra.getString("lite");
            String pro = extra.getString("pro");
            if (lite != null && !lite.equals("")) {
                DialogUtil.startExternalActivity(lite, context, pro, lite);
            }
        } else if (hi.getClassName().equalsIgnoreCase(CustomRemoteActivity.class.getName())) {
            intent.putExtra("key", String.valueOf(hi.getKey()));
            ((Activity) context).startActivityForResult(intent, CustomRemoteActivity.CUSTOM_REMOTE);
        } else {
            if (extra != null) {
                String toast = extra.getString("toast");
                // Only a "toast" extra equal to "true", in any case, asks for confirmation first.
                if (toast != null && Boolean.parseBoolean(toast)) {
                    confirmationStart(context, hi, pos, extra.getString("toast_title"));
                    return;
                }
            }
            hi.startIntent(context);
            // After 250 ms the connection is reinitialized. The subtitle then shows the new IP and
            // the home screen is told to refresh. Exceptions, such as a context that is not a
            // SherlockFragmentActivity, skip only those last two steps.
            if (action != null && action.equals("at.lorvavik.win.remote.action.CHANGE_SERVER")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebConnection.initialize(context);
                        try {
                            ((SherlockFragmentActivity) context).getSupportActionBar().setSubtitle(WebConnection.getIP());
                            context.sendBroadcast(new Intent("com.lorvavik.homescreen.REFRESH"));
                        } catch (Exception e) {
                        }
                    }
                }, 250);
            }
        }
    }

    /**
     * Confirming starts the item and cancelling does nothing. A missing "toast_title" leaves the
     * title null.
     */
    private void confirmationStart(final Context context, final HomeItem hi, int pos, String title) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setIcon(hi.getDrawableSmall(context));
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                hi.startIntent(context);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        alert.create().show();
    }

    @Override
    public void context(Context context, HomeItem hi, View v) {
        // The key 1024 is the boundary. Key 1024 uses the extra arrays, while 1023 uses the
        // regular ones. Both calls pass -1 in place of a menu resource.
        if (hi.getKey() >= 1024) {
            context(context, hi.getDrawableSmall(context), hi, v, -1, R.array.home_long_all_extra, R.array.home_long_all_extra_icons);
        } else {
            context(context, hi.getDrawableSmall(context), hi, v, -1, R.array.home_long_all, R.array.home_long_all_icons);
        }
    }

    @Override
    public boolean clickContext(Context context, HomeItem hi, int position) {
        // Positions other than 0, 1 and 2 are ignored, and the method always returns true.
        if (position == 0) {
            pinToHome(context, hi);
        } else if (position == 1) {
            createShortcut(context, hi);
        } else if (position == 2) {
            uninstall(context, hi);
        }
        return true;
    }

    /**
     * The steps run in order: the image-removal task starts, the item is deleted globally from the
     * database, then the home screen is refreshed so the list no longer shows it. The database
     * result is returned but not used by clickContext.
     */
    private boolean uninstall(Context context, HomeItem hi) {
        new AbstractHomeContext.RemoveImageTask(context).executeSafe(hi);
        HomeDBAdapter dbAdapter = new HomeDBAdapter(context);
        boolean result = dbAdapter.deleteGlobal(hi);
        AbstractHomeScreen.refresh(context);
        return result;
    }

    @Override
    public void createShortcut(final Context context, final HomeItem hi) {
        // Broadcast items only get an error toast, because they cannot become shortcuts.
        if (hi.isBroadcast()) {
            Toast.makeText(context, R.string.toast_shortcut_error, Toast.LENGTH_LONG).show();
        } else {

            final EditText editText = new EditText(context);
            editText.setText(hi.getName());

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(editText);
            alertDialog.setIcon(hi.getDrawableSmall(context));
            alertDialog.setTitle(hi.getName());
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    createShortcut(editText.getText().toString());
                }

                private void createShortcut(String string) {
                    Intent shortcutIntent = hi.getIntent(context);
                    // The shortcut intent carries a "shortcut" flag and the item key as a string.
                    // NEW_TASK and CLEAR_TOP let the launcher start it.
                    shortcutIntent.putExtra("shortcut", true);
                    shortcutIntent.putExtra("key", String.valueOf(hi.getKey()));
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent installShortcutIntent = new Intent();
                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, editText.getText().toString());

                    // 72 px icon: radius (int)(7.2) = 7, stroke (int)(7 / 1.8) = 3.
                    int length = 72;
                    int radius = (int) (length * 0.1f);
                    int stroke = (int) (radius / 1.8f);
                    ElementView ev = new ElementView(context, hi);

                    Bitmap newbit = ev.getBitmap(length, radius, stroke);

                    installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_ICON, newbit);
                    // The label is the dialog text at the moment OK is pressed.
                    installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.sendBroadcast(installShortcutIntent);
                }
            });

            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }

    }
}
