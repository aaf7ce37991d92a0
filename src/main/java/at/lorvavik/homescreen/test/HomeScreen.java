/*
 * Concrete home screen activity that supplies the click handling for the items of
 * AbstractHomeScreen2. A tap launches the item's Intent, or in edit mode reorders the list at the
 * tapped position. A long press opens an icon menu built from a pair of string and icon arrays,
 * and each entry's position selects an action such as pinning, changing or removing the image,
 * unpinning, editing, creating a shortcut or removing the item.
 */
package at.lorvavik.homescreen.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.homescreen.AbstractHomeScreen2;
import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;

public class HomeScreen extends AbstractHomeScreen2 {

    @Override
    public boolean longClickListAll(final HomeItem hi) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(hi.getName());

        builder.setIcon(hi.getDrawableSmall(this));

        Resources res = getResources();

        // Positions in home_long_all must match the switch cases below: entry 0 pins the item to
        // home and entry 1 creates a shortcut. Any further entries do nothing when chosen.
        String[] texts = res.getStringArray(R.array.home_long_all);
        TypedArray ta = res.obtainTypedArray(R.array.home_long_all_icons);

        // Each icon is read as a resource id, or 0 when the entry is not a resource. The
        // TypedArray is recycled once the ids are copied because it is not used again.
        int[] icons = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            icons[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        IconMenuAdapter adapter = new IconMenuAdapter(HomeScreen.this, texts, icons);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case 0:
                        HomeScreen.this.pinToHome(hi);
                        break;
                    case 1:
                        HomeScreen.this.createShortcut(hi);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return true;

    }

    public boolean longClick(final HomeItem hi) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(hi.getName());

        builder.setIcon(hi.getDrawableSmall(this));

        Resources res = getResources();

        // The order of home_long must match cases 0 to 6: select image, take photo, remove image,
        // unpin, edit, create shortcut, remove.
        String[] texts = res.getStringArray(R.array.home_long);
        TypedArray ta = res.obtainTypedArray(R.array.home_long_icons);

        int[] icons = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            icons[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        IconMenuAdapter adapter = new IconMenuAdapter(HomeScreen.this, texts, icons);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case 0:
                        HomeScreen.this.startSelectImage(hi);
                        break;
                    case 1:
                        HomeScreen.this.startTakePhoto(hi);
                        break;
                    case 2:
                        HomeScreen.this.removeImage(hi);
                        break;
                    case 3:
                        HomeScreen.this.unpinFromHome(hi);
                        break;
                    case 4:
                        HomeScreen.this.listAdapter.setEditElem(hi);
                        break;
                    case 5:
                        HomeScreen.this.createShortcut(hi);
                        break;
                    case 6:
                        HomeScreen.this.remove(hi);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return true;

    }

    public boolean click(final HomeItem hi, final int pos) {
        // pos is used only in edit mode, where the adapter reorders at that position; otherwise
        // the item launches its own Intent from this activity.
        if (HomeLocalAdapter.isEditMode()) {
            listAdapter.reorder(pos);
        } else {

            hi.startIntent(HomeScreen.this);
        }
        return true;
    }

    /**
     * Deletes the item from the local table through a new HomeDBAdapter, refreshes the list
     * whether or not the delete succeeded, and returns the adapter's result.
     */
    public boolean remove(HomeItem hi) {
        HomeDBAdapter dbAdapter = new HomeDBAdapter(this);
        boolean result = dbAdapter.removeLocal(hi);
        listAdapter.refresh();
        return result;
    }
}
