/*
 * Holds the shared actions behind a home item's menus: pinning, unpinning and removing an item
 * through HomeDBAdapter, building a launcher shortcut, and starting an image pick or camera
 * capture for a custom icon. Every database change ends in a static AbstractHomeScreen.refresh
 * call so the visible screens reload. Image and photo requests park the target item, and for
 * photos the output Uri, in static AbstractHomeScreen fields, which the grid fragment's
 * onActivityResult later reads. Subclasses supply the click, long-click and context handling, and
 * the protected context helper shows either a dialog list or a popup menu and routes each choice
 * to clickContext by position. RemoveImageTask deletes an item's custom image files off the main
 * thread and reports the outcome.
 */
package com.lorvavik.homescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.view.ElementView;

import java.io.File;

public abstract class AbstractHomeContext {

    public void contextMenu(final Context context, final View view, final HomeItem hi,final HomeLocalAdapter adapter) {
    }

    /**
     * Adds the item to the local table through a new adapter made for this call, then reloads the
     * screens via refreshGrid.
     */
    public void pinToHome(Context context, HomeItem hi) {
        HomeDBAdapter dbAdapter = new HomeDBAdapter(context);
        dbAdapter.addLocal(hi);
        refreshGrid(context);
    }

    public void createShortcut(final Context context, final HomeItem hi) {

        // Items flagged as broadcast get only an error toast and no shortcut dialog.
        if (hi.isBroadcast()) {
            Toast.makeText(context, R.string.toast_shortcut_error, Toast.LENGTH_LONG).show();
        } else {
            // The edit box is prefilled with the item's name so the user can rename the shortcut
            // before confirming.
            final EditText editText = new EditText(context);
            editText.setText(hi.getName());

            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setView(editText);
            alert.setIcon(hi.getDrawableSmall(context));
            alert.setTitle(hi.getName());
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    createShortcut(editText.getText().toString());
                }

                private void createShortcut(String text) {
                    // The item's own launch intent becomes the shortcut target, marked with a true
                    // "shortcut" extra.
                    Intent shortcutIntent = hi.getIntent(context);
                    shortcutIntent.putExtra("shortcut", true);
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    // The name is read from the edit box again rather than from the text
                    // parameter; both hold the same string at this point.
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, editText.getText().toString());
                    // Then, set the icon and/or text that you'd like
                    // for the shortcut
                    int length = 72;
                    // For the 72 pixel icon the radius is (int) 7.2 = 7 and the stroke is (int) (7
                    // / 1.8) = 3; changing length rescales both.
                    int radius = (int) (length * 0.1f);
                    int stroke = (int) (radius / 1.8f);
                    ElementView ev = new ElementView(context, hi);
                    Bitmap newbit = ev.getBitmap(length, radius, stroke);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newbit);
                    // The INSTALL_SHORTCUT broadcast asks a launcher listening for it to add the
                    // icon; sendBroadcast gives no result back.
                    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.sendBroadcast(intent);
                }
            });
            // Cancel only closes the dialog.
            alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // empty
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * Removes the item from the local table and reloads the screens; remove below performs the
     * same steps.
     */
    public void unPin(Context context, HomeItem hi) {
        HomeDBAdapter dbAdapter = new HomeDBAdapter(context);
        dbAdapter.removeLocal(hi);
        refreshGrid(context);
    }

    /**
     * Opens a chooser for any image type; any failure, including a context that is not an
     * Activity, ends in a short error toast.
     */
    public void startSelectImage(Context context, HomeItem hi) {
        try {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            // The picked image comes back to onActivityResult with only a request code, so the
            // target item is parked here; the code must match the grid fragment's handler.
            AbstractHomeScreen.TMP_ITEM = hi;
            ((Activity)context).startActivityForResult(Intent.createChooser(i, context.getString(R.string.home_select_img)), AbstractHomeScreen.SELECT_IMAGE);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    public void startTakePhoto(Context context, HomeItem hi) {
        try {
            // The inserted MediaStore row only gets this title; the image data comes from the
            // camera writing to the new Uri.
            String fileName = "tmp.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // An empty MediaStore row is created first so the camera writes into that Uri; the
            // request code must match the grid fragment's handler.
            AbstractHomeScreen.TMP_IMAGE = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AbstractHomeScreen.TMP_ITEM = hi;
            Intent intent = new Intent();
            intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT points the camera at the new Uri, which is why the grid's result
            // handler can fall back to TMP_IMAGE when no Uri comes back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AbstractHomeScreen.TMP_IMAGE);
            ((Activity)context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.home_photo)), AbstractHomeScreen.TAKE_PHOTO);

        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    public void remove(Context context, HomeItem hi) {
        HomeDBAdapter dbAdapter = new HomeDBAdapter(context);
        dbAdapter.removeLocal(hi);
        refreshGrid(context);
    }

    public abstract void click(Context context, HomeItem hi, int position);

    public abstract void longClick(Context context, HomeItem hi);

    public abstract void context(Context context, HomeItem hi, View view);

    /**
     * Both menu forms in the context helper pass the zero-based position of the chosen entry; the
     * popup listener returns this boolean as its handled flag.
     */
    public abstract boolean clickContext(Context context, HomeItem hi, int position);

    protected void edit(Context context, HomeItem hi) {

    }

    /**
     * Single point through which this class triggers the static screen refresh.
     */
    private void refreshGrid(Context context) {
        AbstractHomeScreen.refresh(context);
    }

    /**
     * names and icons are array resource ids read in parallel, so entry i of each belongs
     * together; popUpRessource is a menu resource id.
     */
    protected void context(final Context context, Drawable dialogIcon, final HomeItem hi, final View view, int popUpRessource, int names, int icons) {

        // The dialog list is used when there is no anchor view, no menu resource (zero or less),
        // or API level 11 or lower; otherwise a PopupMenu anchored to the view is shown.
        if(view == null || popUpRessource <= 0 || Build.VERSION.SDK_INT <= 11) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(hi.getName());
            if (dialogIcon != null) {
                builder.setIcon(dialogIcon);
            }
            builder.setCancelable(true);
            Resources res = context.getResources();
            String[] texts = res.getStringArray(names);
            TypedArray ta = res.obtainTypedArray(icons);
            int[] icns = new int[ta.length()];

            for(int i = 0 ; i < ta.length(); i++) {
                // An entry without a resource yields 0, which IconMenuAdapter then receives as
                // that row's icon id.
                icns[i] = ta.getResourceId(i, 0);
            }
            // The TypedArray is recycled once its ids have been copied into icns.
            ta.recycle();
            IconMenuAdapter adapter = new IconMenuAdapter(context, texts, icns);

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int pos) {
                    clickContext(context, hi, pos);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
                final PopupMenu menu = new PopupMenu(context, view);
                menu.inflate(popUpRessource);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The clicked item's index is found by scanning the menu for its id, so
                        // clickContext gets a position as in the dialog branch; with no match the
                        // click is reported unhandled.
                        Menu pm = menu.getMenu();
                        for(int i = 0; i < pm.size(); i++) {
                            if(pm.getItem(i).getItemId() == item.getItemId()) {
                                return clickContext(context, hi, i);
                            }
                        }
                        return false;
                    }
                });


                menu.show();
        }
    }

    /**
     * doInBackground deletes the files for every given item and returns a count that onPostExecute
     * turns into a toast.
     */
    public class RemoveImageTask extends MyAsyncTask<HomeItem, Void, Integer> {

        protected void onPostExecute(Integer result) {
            // Any positive count is treated as success, with a toast and a full screen refresh;
            // zero shows the error toast.
            if (result.intValue() > 0) {
                Toast.makeText(context, context.getString(R.string.toast_removed_image), Toast.LENGTH_SHORT).show();
                AbstractHomeScreen.refresh(context);
            } else {
                Toast.makeText(context, context.getString(R.string.toast_removed_image_error), Toast.LENGTH_SHORT).show();
            }
        }

        private Context context;

        public RemoveImageTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected Integer doInBackground(HomeItem... param) {

            // count rises once per delete call made, whether or not the file was actually removed.
            int count = 0;
            for (HomeItem hi : param) {

                File dir = FileUtil.getHomeScreenPath(context, hi);

                // listFiles returns null when the path is not a readable directory, so both checks
                // guard the loop.
                if (dir != null && dir.listFiles() != null) {
                    for (File f : dir.listFiles()) {
                        // Only small.png and tile.png are deleted inside the item's directory,
                        // then the directory itself.
                        if (f.getName().equals("small.png") || f.getName().equals("tile.png")) {
                            f.delete();
                            count++;
                        }
                    }
                    dir.delete();
                    count++;
                }


                // The cache file is looked up with false as the third argument, unlike the true
                // used after a new image is copied.
                File f = FileUtil.getHomeScreenCacheFile(context, hi, false);
                if (f != null) {
                    f.delete();
                    count++;
                }
            }

            // The 100 ms pause happens only when something was deleted, just before onPostExecute
            // refreshes; an interrupt simply ends it early.
            if (count > 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    // empty
                }
            }
            return count;
        }
    }
}
