/*
 * List fragment for Remote items with no multi-choice handler and an empty touch handler. It
 * returns the fixed prefix "win.remote.market" and one lazily created RemoteListAdapter.
 */
package com.lorvavik.remote.win.market.list;

import android.content.Context;
import android.view.MotionEvent;

import com.lorvavik.medialib.fragment.listing.AbstractMediaListAdapter;
import com.lorvavik.medialib.fragment.listing.AbstractMediaListFragment;
import com.lorvavik.medialib.fragment.listing.AbstractMultiChoice;
import com.lorvavik.remote.win.market.data.Remote;

public class RemoteListFragment extends AbstractMediaListFragment<Remote> {

    private AbstractMediaListAdapter<Remote> adapter;
    
    @Override
    protected AbstractMultiChoice<Remote> getMultiChoice(Context context) {
        
        return null;
    }

    @Override
    protected String getPrefix() {

        // The same string the grid fragment returns.
        return "win.remote.market";
    }

    @Override
    protected AbstractMediaListAdapter<Remote> getAdapter(Context context) {
        
        // Built once and reused, so its selection state persists across calls.
        if(adapter == null)
            adapter = new RemoteListAdapter();
        
        return adapter;
    }

    @Override
    public void onDispatchEvent(MotionEvent event) {

    }

 
    
}
