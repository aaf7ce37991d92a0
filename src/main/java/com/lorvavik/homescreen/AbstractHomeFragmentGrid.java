/*
 * Shows home items in a GridView whose column count comes from HomeSettings, defaulting to 2, and
 * forwards taps and long presses to the subclass click hooks. It also finishes the custom-image
 * flow started by AbstractHomeContext: onActivityResult resolves the picked or captured Uri to a
 * file path through MediaStore, and updateImage copies that file into the item's tile and small
 * images on a background CopyTask. When the copy completes, the item's cache file is deleted and
 * the grid refreshed. The adapter is a static field, so the most recently created view's adapter
 * is the one every instance refreshes.
 */
package com.lorvavik.homescreen;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.CopyTask;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;

public abstract class AbstractHomeFragmentGrid extends AbstractHomeFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private GridView gridView;
    protected static HomeLocalAdapter gridAdapter;
    /**
     * Holds the last image path accepted by updateImage.
     */
    private static String FILE_PATH = "";

    /**
     * The subclass supplies the context object the adapter uses for item actions.
     */
    protected abstract AbstractHomeContextGrid getHomeGridContext();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.home_grid, container, false);

        gridAdapter = new HomeLocalAdapter(getActivity(), getHomeGridContext());
        gridView = (GridView) vg.findViewById(R.id.gridView);

        // Two columns unless the setting parses as an integer; a value such as "abc" throws inside
        // the try and leaves 2 in place.
        int num = 2;
        boolean isLandscape;
        try {
            // The landscape flag comes from the hosting screen; any other host, or a failure
            // there, falls back to portrait.
            isLandscape = ((AbstractHomeScreen)getActivity()).isLandscape();
        } catch (Exception e) {
            isLandscape = false;
        }

        try {
            num = Integer.valueOf(HomeSettings.getNum(getActivity(), isLandscape));
        } catch (Exception e) {
        }

        gridView.setNumColumns(num);
        // A zero cache colour hint keeps the grid background transparent while scrolling.
        gridView.setCacheColorHint(0);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // Loads the items once the adapter is attached.
        refresh();
        return vg;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fa = getActivity();
        if (fa != null) {
            int num = 2;
            try {
                // Columns are recomputed on every resume, judging orientation from the display
                // size via isLandscape, so a changed orientation or setting takes effect.
                num = Integer.valueOf(HomeSettings.getNum(fa, isLandscape(fa)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            gridView.setNumColumns(num);
        }
    }

    @Override
    public void refresh() {
        gridAdapter.refresh();
    }

    @Override
    public boolean intercept(MotionEvent ev) {
        return false;
    }

    @Override
    public void onPageSelected() {
        // empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip the image update but still reach the refresh below.
        if (resultCode == FragmentActivity.RESULT_OK) {
            if (requestCode == AbstractHomeScreen.SELECT_IMAGE) {
                // The picked content Uri is used directly; it and TMP_ITEM were set by
                // startSelectImage.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);
                updateImage(selectedImagePath, AbstractHomeScreen.TMP_ITEM);

            } else if (requestCode == AbstractHomeScreen.TAKE_PHOTO) {
                Uri selectedImageUri = AbstractHomeScreen.TMP_IMAGE;
                // A Uri in the returned intent wins; with no intent, or an intent without data,
                // the Uri inserted by startTakePhoto is used.
                if (data != null) {
                    selectedImageUri = data.getData();
                }

                if (selectedImageUri == null) {
                    selectedImageUri = AbstractHomeScreen.TMP_IMAGE;
                }

                String selectedImagePath = getPath(selectedImageUri);
                updateImage(selectedImagePath, AbstractHomeScreen.TMP_ITEM);
            }
        }
        refresh();
    }

    private class HomeScreenCopyTask extends CopyTask {

        private Context context;

        private HomeItem hi;

        public HomeScreenCopyTask(Context context, int[] newSize, HomeItem hi) {
            super(newSize);
            this.context = context;
            this.hi = hi;
        }

        /**
         * Runs on the main thread after the copy and shows the success toast whatever result the
         * copy returned, then deletes the cache file fetched with true and reloads the grid.
         */
        protected void onPostExecute(Integer result) {
            Toast.makeText(context, getString(R.string.toast_changed_image), Toast.LENGTH_SHORT).show();
            File f = FileUtil.getHomeScreenCacheFile(context, hi, true);

            f.delete();
            refresh();
        }
    }

    private void updateImage(String selectedImagePath, HomeItem hi) {
        try {
            // A null path makes new File throw, which, like a path to a missing file, leaves the
            // item's images unchanged.
            File f = new File(selectedImagePath);
            if (f.exists()) {
                FILE_PATH = selectedImagePath;
                File from = new File(selectedImagePath);
                File toTile = FileUtil.getHomeScreenTile(getActivity(), hi, true);
                File toSmall = FileUtil.getHomeScreenSmall(getActivity(), hi, true);

                // Dimensions are truncated to whole pixels, and the sizes are listed in the same
                // order as the tile and small destination files passed to executeSafe.
                int sizeTile = (int) getResources().getDimension(R.dimen.image_big);
                int sizeSmall = (int) getResources().getDimension(R.dimen.image_small);

                new HomeScreenCopyTask(getActivity(), new int[]{sizeTile, sizeSmall}, hi).executeSafe(from, toTile, toSmall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the MediaStore DATA column for the Uri and returns the first row's value; it returns
     * null when the query throws or returns no cursor, the column is absent, or there are no rows.
     */
    public String getPath(Uri uri) {
        String[] projection = {android.provider.MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getActivity().managedQuery(uri, projection, null, null, null);
        } catch (Exception e) {
        }
        String returnable;
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                returnable = cursor.getString(column_index);
            } else {
                returnable = null;
            }
        } else {
            returnable = null;
        }
        return returnable;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

        // pos indexes the adapter directly because no header views are added to this grid.
        HomeItem hi = gridAdapter.getItem(pos);

        longClick(hi);

        // Returning true consumes the press so no click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        HomeItem hi = gridAdapter.getItem(pos);
        click(hi, pos);
    }


    /**
     * Compares display width and height: 1280 by 800 counts as landscape, and a square display
     * counts as portrait.
     */
    public boolean isLandscape(FragmentActivity act) {
        int h = act.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int w = act.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return w > h;
    }

}
