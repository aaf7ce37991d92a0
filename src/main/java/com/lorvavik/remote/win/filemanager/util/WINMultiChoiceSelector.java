/*
 * Drives the contextual action bar while list rows are multi-selected. Each check change is
 * mirrored into the ListAdapter's own selection, and the inflated menu's items are shown or hidden
 * to fit the current selection. A chosen action goes to the adapter's file manager along with the
 * selected files. Finishing the mode makes the adapter clear its selection. actionMenu is held
 * from onCreateActionMode so later check changes can reach its items.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;

public class WINMultiChoiceSelector implements AbsListView.MultiChoiceModeListener {

    private ListAdapter adapter;
    private Menu actionMenu;
    private Context context;

    public WINMultiChoiceSelector(Context context, ListAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed here; visibility is changed
        // directly in onItemCheckedStateChanged.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs after an action item is clicked and also when the user dismisses the bar, so the
        // adapter's selection never outlives the mode.
        getAdapter().removeSelection();
    }

    /**
     * @return the adapter
     */
    private ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.simple_filemanager, menu);
        // Kept so check-state callbacks, which get no Menu argument, can switch item visibility.
        actionMenu = menu;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The selection is read before mode.finish(), since finishing triggers
        // onDestroyActionMode, which clears it.
        getAdapter().getFilemanager().contextMenuClick(context, item.getItemId(), getAdapter().getSelectedFiles());
        mode.finish();
        return true;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The adapter's selection is toggled rather than set from checked, so it matches the list
        // only while each check change comes through this callback exactly once.
        getAdapter().toggleSelection(position);
        if (actionMenu != null) {
            // With exactly one item, getSelectedFiles() holds that single file at index 0, so its
            // type decides the layout.
            if (getAdapter().getCheckedItemCount() == 1) {
                AbstractFile file = getAdapter().getSelectedFiles()[0];
                // A single folder gets every action except download and add-to-playlist.
                if (file.isFolder()) {
                    actionMenu.findItem(R.id.action_open).setVisible(true);
                    actionMenu.findItem(R.id.action_favorites).setVisible(true);
                    actionMenu.findItem(R.id.action_pin_to_home).setVisible(true);
                    actionMenu.findItem(R.id.action_download).setVisible(false);
                    actionMenu.findItem(R.id.action_info).setVisible(true);
                    actionMenu.findItem(R.id.action_add_to_playlist).setVisible(false);
                    actionMenu.findItem(R.id.action_rename).setVisible(true);
                    actionMenu.findItem(R.id.action_new_folder).setVisible(true);
                    actionMenu.findItem(R.id.action_new_file).setVisible(true);
                    actionMenu.findItem(R.id.action_copy).setVisible(true);
                    actionMenu.findItem(R.id.action_cut).setVisible(true);
                    actionMenu.findItem(R.id.action_paste).setVisible(true);
                    actionMenu.findItem(R.id.action_delete).setVisible(true);
                } else {
                    // A single file gets every action shown.
                    actionMenu.findItem(R.id.action_open).setVisible(true);
                    actionMenu.findItem(R.id.action_favorites).setVisible(true);
                    actionMenu.findItem(R.id.action_pin_to_home).setVisible(true);
                    actionMenu.findItem(R.id.action_download).setVisible(true);
                    actionMenu.findItem(R.id.action_info).setVisible(true);
                    actionMenu.findItem(R.id.action_add_to_playlist).setVisible(true);
                    actionMenu.findItem(R.id.action_rename).setVisible(true);
                    actionMenu.findItem(R.id.action_new_folder).setVisible(true);
                    actionMenu.findItem(R.id.action_new_file).setVisible(true);
                    actionMenu.findItem(R.id.action_copy).setVisible(true);
                    actionMenu.findItem(R.id.action_cut).setVisible(true);
                    actionMenu.findItem(R.id.action_paste).setVisible(true);
                    actionMenu.findItem(R.id.action_delete).setVisible(true);
                }
            } else if (getAdapter().getCheckedItemCount() > 1) {
                actionMenu.findItem(R.id.action_open).setVisible(true);
                actionMenu.findItem(R.id.action_favorites).setVisible(true);
                actionMenu.findItem(R.id.action_pin_to_home).setVisible(false);
                actionMenu.findItem(R.id.action_download).setVisible(false);
                actionMenu.findItem(R.id.action_info).setVisible(false);
                actionMenu.findItem(R.id.action_add_to_playlist).setVisible(true);
                actionMenu.findItem(R.id.action_rename).setVisible(false);
                actionMenu.findItem(R.id.action_new_folder).setVisible(false);
                actionMenu.findItem(R.id.action_new_file).setVisible(false);
                actionMenu.findItem(R.id.action_copy).setVisible(false);
                actionMenu.findItem(R.id.action_cut).setVisible(false);
                actionMenu.findItem(R.id.action_paste).setVisible(false);
                actionMenu.findItem(R.id.action_delete).setVisible(false);
            }
        }
        // The title is refreshed on every change, including down to zero, by formatting the
        // checked count into num_selected.
        mode.setTitle(String.format(context.getString(R.string.num_selected),
                getAdapter().getCheckedItemCount()));
    }

}
