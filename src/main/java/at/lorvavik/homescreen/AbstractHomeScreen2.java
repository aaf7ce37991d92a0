/*
 * Base activity for a home screen: a grid shows pinned items from the local table and an
 * expandable list shows all items grouped by category, and both reload from the database on resume
 * and after changes. Subclasses decide what clicks and long clicks do through three abstract
 * hooks, and call the protected helpers to pin, unpin, change or remove an item's image and to
 * create launcher shortcuts. Changing an image is a round trip: the item goes into a static field,
 * a picker or camera starts, and onActivityResult copies the chosen file in a background task.
 * onResume applies display settings and acquires a wake lock that onPause releases.
 */
package at.lorvavik.homescreen;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.CopyTask;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.view.ElementView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;

/**
 * Class AbstractHomeScreen - Main file for the homescreen displays the local
 * grid and the global expandable list.
 * 
 */
public abstract class AbstractHomeScreen2 extends SherlockFragmentActivity
        implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

    /* images */
    protected static final int SELECT_IMAGE = 10;
    /**
     * Request code for a camera capture; SELECT_IMAGE is the gallery pick, and onActivityResult
     * matches a result against these two.
     */
    protected static final int TAKE_PHOTO = 11;
    /**
     * Item whose image is being replaced, set just before a picker or camera is launched and read
     * back in onActivityResult. It is static, so one value is shared by every instance of this
     * activity and a second launch overwrites the first.
     */
    private static HomeItem hi;
    /**
     * Path where the temporary taken image is saved.
     */
    private static Uri tmpImageUri;
    /**
     * Filepath of the last selected image.
     */
    private static String filepath = "";
    // local variables
    protected SharedPreferences prefs;
    // wakelock set when homescreen is displayed
    private PowerManager.WakeLock wl;
    /**
     * Adapter used here for pinning and unpinning; after each change the grid adapter reloads
     * itself from the database.
     */
    protected HomeDBAdapter dbAdapter;
    // all adapter for the global database
    protected HomeGlobalAdapter adapter;
    // all expandable list for the global database
    protected ExpandableListView expandableListView;
    // list adapter for the local database
    protected HomeLocalAdapter listAdapter;
    // grid view for the local database
    private GridView gv;
    // handle image of the sliding drawer
    private ImageView sliderImage;
    /**
     * Drawer whose open and close listeners swap the handle icon, and which onBackPressed closes
     * before the activity itself handles back.
     */
    protected SlidingDrawer slidingDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.home_screen);

        sliderImage = (ImageView) findViewById(R.id.sliderImage);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        // The icon is chosen by isLandscape at the moment the drawer opens or closes, so it
        // follows the current window shape.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            public void onDrawerOpened() {
                if (isLandscape()) {
                    sliderImage
                            .setImageResource(R.drawable.ic_menu_hide_horizontal);
                } else {
                    sliderImage
                            .setImageResource(R.drawable.ic_menu_hide_vertical);
                }
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            public void onDrawerClosed() {
                if (isLandscape()) {
                    sliderImage
                            .setImageResource(R.drawable.ic_menu_show_horizontal);
                } else {
                    sliderImage
                            .setImageResource(R.drawable.ic_menu_show_vertical);
                }

            }
        });

        // init global adapter and expandable listview includes listeners
        dbAdapter = new HomeDBAdapter(this, false);
        adapter = new HomeGlobalAdapter(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        // A cache color hint of 0 is transparent, so the list is drawn over whatever background
        // lies behind it while scrolling.
        expandableListView.setCacheColorHint(0);
        expandableListView.setOnChildClickListener(this);
        // This activity takes both callbacks; onItemLongClick tells this list apart from the grid
        // by the adapter view it receives.
        expandableListView.setOnItemLongClickListener(this);

        // init local/grid adapter and grid view includes listeners
        listAdapter = new HomeLocalAdapter(this);
        gv = (GridView) findViewById(R.id.gridView);
        // get number of local columns
        int num = 2;
        try {
            // If the setting cannot be read or parsed as an integer, the exception is swallowed
            // and the grid keeps 2 columns.
            num = Integer.valueOf(HomeSettings.getNum(this, isLandscape()));
        } catch (Exception e) {
        }
        gv.setNumColumns(num);
        gv.setCacheColorHint(0);
        // hide scroll bars
        gv.setVerticalScrollBarEnabled(false);
        gv.setHorizontalScrollBarEnabled(false);
        gv.setAdapter(listAdapter);
        gv.setOnItemLongClickListener(this);

        View v = findViewById(R.id.content);
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch event that reaches the content view's own
                // listener, so it is not handled any further.
                return true;
            }
        });

        // add banner
        ADder.adAdvertisment(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fullscreen is only switched on here; turning the preference off does not clear the flag
        // on a window that already has it.
        if (prefs.getBoolean("full", false)) {
            // set fullscreen flag
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // set ui state for honeycomb devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                findViewById(R.id.root).setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        // hide the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // check orientation and set it from settings
        if (prefs != null
                && prefs.getString("orientation", "default").equals("landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (prefs != null
                && prefs.getString("orientation", "default").equals("portrait"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // check if wakelock should be used for displaying the phone
        String power_consumption = prefs.getString("display", "0");
        // The display preference maps "1" to a dim, "2" to a bright and "3" to a full wake lock;
        // "0" or any other value leaves wl null and nothing is held. The lock acquired here is
        // released in onPause, so each resume and pause pair holds at most one.
        wl = null;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (power_consumption.equals("1"))
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
        else if (power_consumption.equals("2"))
            wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
        else if (power_consumption.equals("3"))
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
        if (wl != null)
            wl.acquire();
        // get num of columns and set it again
        int num = 2;
        // The column count is read again so a change of orientation or setting while paused is
        // applied; on failure the stack trace is printed and 2 columns are used.
        try {
            num = Integer.valueOf(HomeSettings.getNum(this, isLandscape()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        gv.setNumColumns(num);
        // Both adapters reload from the database on every resume, so changes made while the
        // activity was paused are shown.
        listAdapter.refresh();
        adapter.refresh();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // The position -1 is passed for items clicked in the global list.
        HomeItem hi = adapter.getChild(groupPosition, childPosition);
        return click(hi, -1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> ad, View view, int pos,
            long id) {
        // check if gridview was used
        if (ad.equals(gv)) {
            HomeItem hi = listAdapter.getItem(pos);
            if (hi != null)
                return longClick(hi);
        } else {
            // Only child rows are handled; a long click on a group header returns false and is
            // left unconsumed. A child whose item is null still returns true, consuming the event.
            if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPosition = ExpandableListView
                        .getPackedPositionGroup(id);
                int childPosition = ExpandableListView
                        .getPackedPositionChild(id);
                HomeItem hi = adapter.getChild(groupPosition, childPosition);
                if (hi != null)
                    return longClickListAll(hi);
                return true;
            }
        }
        return false;
    }

    /**
     * Called for a tap on a global list child; the return value goes back to the list as whether
     * the click was handled.
     */
    public abstract boolean click(HomeItem hi, int pos);

    /**
     * Called for a long click on a grid item; the return value tells the grid whether the event
     * was consumed.
     */
    public abstract boolean longClick(HomeItem hi);

    /**
     * Called for a long click on a child of the global list; the return value tells the list
     * whether the event was consumed.
     */
    public abstract boolean longClickListAll(HomeItem hi);

    /**
     * Adds the item to the local table, then reloads the grid's items and its images so the new
     * tile appears with its picture.
     */
    protected void pinToHome(HomeItem hi) {
        dbAdapter.addLocal(hi);
        listAdapter.refresh();
        listAdapter.refreshImage();
    }

    /**
     * Only the item list is reloaded here; the images are left as they are.
     */
    protected void unpinFromHome(HomeItem hi) {
        dbAdapter.removeLocal(hi);
        listAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        // Each press does one step: it first leaves edit mode, otherwise closes an open drawer,
        // and only when neither applies lets the activity handle back normally.
        if (HomeLocalAdapter.isEditMode()) {
            listAdapter.clearEditElem();
        } else {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.animateClose();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        // Edit mode is cleared so the grid does not come back in it, and the wake lock from
        // onResume is released before the superclass call.
        if (HomeLocalAdapter.isEditMode()) {
            listAdapter.clearEditMode();
        }
        if (wl != null)
            wl.release();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip the image update, but the refresh at the end runs for
        // every result, including a cancelled pick.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_IMAGE) {
                Uri selectedImageUri = data.getData();
                // getPath may return null; updateImage then hits an exception in new File, which
                // it catches, so nothing is copied.
                String selectedImagePath = getPath(selectedImageUri);
                updateImage(selectedImagePath, hi);
            } else if (requestCode == TAKE_PHOTO) {
                Uri photoUri = tmpImageUri;
                if (data != null)
                    photoUri = data.getData();
                if (photoUri == null)
                    photoUri = tmpImageUri;
                // tmpImageUri is the MediaStore row created in startTakePhoto. It was passed to
                // the camera as EXTRA_OUTPUT, and is used when the camera returns no Uri.
                String selectedImagePath = photoUri != null ? getPath(photoUri) : null;
                updateImage(selectedImagePath, hi);
            }
        }
        adapter.refresh();
        listAdapter.refresh();
        listAdapter.refreshImage();
    }

    /**
     * Acts only when the chosen file exists: it records the path in filepath, resolves the tile
     * and small target files for the item and starts a background copy that scales the picture to
     * the image_big and image_small dimensions. Any exception, a null path included, is printed
     * and otherwise ignored.
     */
    private void updateImage(String selectedImagePath, HomeItem hi) {
        try {
            File f = new File(selectedImagePath);
            if (f.exists()) {
                filepath = selectedImagePath;
                File from = new File(selectedImagePath);
                File toTile = FileUtil.getHomeScreenTile(this, hi, true);
                File toSmall = FileUtil.getHomeScreenSmall(this, hi, true);
                // getDimension returns pixels as a float, truncated here; the sizes are listed in
                // the same order, tile then small, as the target files passed to executeSafe.
                int sizeTile = (int) getResources().getDimension(
                        R.dimen.image_big);
                int sizeSmall = (int) getResources().getDimension(
                        R.dimen.image_small);
                new HomeScreenCopyTask(new int[] { sizeTile, sizeSmall }, hi)
                        .executeSafe(from, toTile, toSmall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only for URIs whose provider exposes MediaColumns.DATA. Returns null when the query
     * gives no cursor, no row or no such column.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaColumns.DATA };
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        String s = null;
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndex(MediaColumns.DATA);
            if (column_index >= 0 && cursor.moveToFirst())
                s = cursor.getString(column_index);
        }
        return s;
    }

    /**
     * Opens a chooser for any image content; the picked Uri comes back in onActivityResult under
     * SELECT_IMAGE, and a failure to start shows an error toast.
     */
    protected void startSelectImage(HomeItem hi) {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Stored before launching because the result arrives in a separate callback that
            // receives no item.
            AbstractHomeScreen2.hi = hi;
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.home_select_img)),
                    SELECT_IMAGE);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_occurred),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates an empty MediaStore image row titled tmp.jpg and hands its Uri to the camera as
     * EXTRA_OUTPUT, so the captured photo is written into that row; onActivityResult falls back to
     * this Uri when the camera returns none. Any failure, such as no app handling the intent,
     * shows an error toast.
     */
    protected void startTakePhoto(HomeItem hi) {
        try {
            String fileName = "tmp.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaColumns.TITLE, fileName);
            tmpImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // create intent to start image capture
            AbstractHomeScreen2.hi = hi;
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);

            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.home_photo)), TAKE_PHOTO);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_occurred),
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void removeImage(HomeItem hi) {
        // Deletion runs off the UI thread, and RemoveImageTask reports success or failure with a
        // toast.
        new RemoveImageTask().executeSafe(hi);
    }

    protected void createShortcut(final HomeItem hi) {
        // Broadcast items cannot become shortcuts and only get an error toast; other items open a
        // dialog whose text field starts with the item's name and becomes the shortcut label.
        if (hi.isBroadcast()) {
            Toast.makeText(this, R.string.toast_shortcut_error,
                    Toast.LENGTH_LONG).show();
        } else {
            final EditText editText = new EditText(this);
            editText.setText(hi.getName());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(editText);
            builder.setIcon(hi.getDrawableSmall(this));
            builder.setTitle(hi.getName());
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            createShortcut(editText.getText().toString());
                        }

                        private void createShortcut(String text) {
                            // The item's launch intent is marked with a shortcut extra, wrapped as
                            // EXTRA_SHORTCUT_INTENT and sent with the launcher install-shortcut
                            // action, so the receiving launcher creates the icon.
                            Intent shortcutIntent = hi.getIntent(AbstractHomeScreen2.this);
                            shortcutIntent.putExtra("shortcut", true);
                            Intent intent = new Intent();
                            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                                    shortcutIntent);
                            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                                    editText.getText().toString());
                            // The icon is drawn by an ElementView at 72 px with a radius of 10
                            // percent of that and a stroke of radius / 1.8, each truncated to int:
                            // 72 * 0.1 = 7.2 gives radius 7, and 7 / 1.8 = 3.9 gives stroke 3.
                            int length = 72;
                            int radius = (int) (length * 0.1f);
                            int stroke = (int) (radius / 1.8f);
                            ElementView ev = new ElementView(
                                    AbstractHomeScreen2.this, hi);
                            Bitmap newbit = ev.getBitmap(length, radius, stroke);
                            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newbit);

                            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                            sendBroadcast(intent);
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Deletes an item's custom images off the UI thread and returns how many delete calls were
     * made; a positive count refreshes the grid images and the list, while zero shows an error
     * toast.
     */
    private class RemoveImageTask extends
            MyAsyncTask<HomeItem, Void, Integer> {

        @Override
        protected void onPostExecute(Integer result) {
            if (result > 0) {
                Toast.makeText(AbstractHomeScreen2.this,
                        getString(R.string.toast_removed_image),
                        Toast.LENGTH_SHORT).show();
                listAdapter.refreshImage();
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(AbstractHomeScreen2.this,
                        getString(R.string.toast_removed_image_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Integer doInBackground(HomeItem... param) {
            // For one item whose folder holds small.png and tile.png and which has a cache file,
            // the count is 2 + 1 for the folder + 1 = 4. The count rises for each delete call
            // whatever that call returns, and files with other names are not deleted.
            int count = 0;
            for (HomeItem hi : param) {
                File dir = FileUtil.getHomeScreenPath(
                        AbstractHomeScreen2.this, hi);
                if (dir != null && dir.listFiles() != null) {
                    for (File f : dir.listFiles()) {
                        if (f.getName().equals("small.png")
                                || f.getName().equals("tile.png")) {
                            f.delete();
                            count++;
                        }
                    }
                    dir.delete();
                    count++;
                }
                File f = FileUtil.getHomeScreenCacheFile(
                        AbstractHomeScreen2.this, hi, false);
                if (f != null) {
                    f.delete();
                    count++;
                }
            }
            if (count > 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            return count;
        }
    }

    /**
     * Class HomeScreenCopyTask - Copies the selected image to the home
     * application path.
     * 
     */
    private class HomeScreenCopyTask extends CopyTask {

        /**
         * Item whose cache file is deleted once the copy finishes.
         */
        private HomeItem hi;

        public HomeScreenCopyTask(int[] newSize, HomeItem hi) {
            super(newSize);
            this.hi = hi;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Toast.makeText(AbstractHomeScreen2.this,
                    getString(R.string.toast_changed_image),
                    Toast.LENGTH_SHORT).show();
            File f = FileUtil.getHomeScreenCacheFile(AbstractHomeScreen2.this,
                    hi, true);
            f.delete();
            listAdapter.refreshImage();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Compares the default display's width with its height: 800 x 480 gives true, 480 x 800 gives
     * false, and a square display counts as portrait.
     */
    public boolean isLandscape() {

		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();

		int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		return w > h ? true : false;

	}

}
