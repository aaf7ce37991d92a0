/*
 * Runs the contextual action bar for choosing several servers in a list. Each checked or unchecked
 * row toggles selection in the adapter, updates the title count, and shows edit and select only
 * when exactly one server is chosen. An action click reads the chosen servers from the adapter,
 * selects, edits, deletes or wakes them, then finishes the mode, whose teardown clears the
 * adapter's selection.
 */
package com.lorvavik.server;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.toast.Toaster;

/**
 * Action Mode
 *
 */
public class ServerMultiChoiceSelector implements AbsListView.MultiChoiceModeListener {
	private ServerListAdapter adapter;
	private Context context;
	/**
	 * List positions count header rows, so this is subtracted to get an adapter index; position 3
	 * with one header toggles index 2.
	 */
	private int headerCount = 0;
	private Menu actionMenu;
	
	public ServerMultiChoiceSelector(Context context, 
			ServerListAdapter adapter,
			int headerCount) {
		this.adapter = adapter;
		this.context = context;
		this.headerCount = headerCount;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was left unchanged here.
		return false;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		adapter.removeSelection();	
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {				
		mode.getMenuInflater().inflate(R.menu.server_wifi, menu);					
		actionMenu = menu;
	    return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		AbstractServer[] list = adapter.getSelectedItems(true);			
		
		if(item.getItemId() == R.id.action_select) {
			if(list.length > 0) {
				// Select and edit act only on the first chosen server.
				ServerUtil.select(context, list[0]);
			}
		} else if(item.getItemId() == R.id.action_edit) {
			if(list.length > 0) {
				ServerUtil.createDialog(context, list[0]).show();
			}					
		} else if(item.getItemId() == R.id.action_delete) {
			ServerDBAdapter dbAdapter = new ServerDBAdapter(context);
			for(AbstractServer server : list) {
				dbAdapter.delete(server);
			}			
		} else if(item.getItemId() == R.id.action_wake_up) {
			for(AbstractServer server : list) {
				// Only WifiServer entries carry a MAC address; other types are skipped, yet the
				// toast still shows.
				if(server instanceof WifiServer){
					WOLConnection.wakeUp(context, ((WifiServer)server).getMacAddress());
				}
			}
			Toaster.toast(context, R.string.wake_up);
		}
		
		// Ending the mode after every action runs onDestroyActionMode, which clears the selection.
		mode.finish();
	    return true;
	}
	
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {		
		adapter.toggleSelection(position - headerCount);		
		int size = adapter.getCheckedItemCount();
		mode.setTitle(String.format(context.getString(R.string.num_selected), size));
		
		if(actionMenu != null) {
			MenuItem editItem = actionMenu.findItem(R.id.action_edit);				
			MenuItem selectItem = actionMenu.findItem(R.id.action_select);
			
			if(editItem != null) {
				// With two servers chosen, edit and select are hidden, since each acts on one
				// server.
				if(size == 1) {
					editItem.setVisible(true);
					selectItem.setVisible(true);
				} else {
					editItem.setVisible(false);
					selectItem.setVisible(false);
				}
			}
		}

	}
	
}
