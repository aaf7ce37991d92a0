/*
 * Grid fragment for Remote items with no multi-choice handler and an empty touch handler. It
 * supplies the fixed prefix "win.remote.market" and one lazily created RemoteGridAdapter built
 * with that prefix.
 */
package com.lorvavik.remote.win.market.grid;

import android.content.Context;
import android.view.MotionEvent;

import com.lorvavik.medialib.fragment.listing.AbstractMediaGridFragment;
import com.lorvavik.medialib.fragment.listing.AbstractMediaListAdapter;
import com.lorvavik.medialib.fragment.listing.AbstractMultiChoice;
import com.lorvavik.remote.win.market.data.Remote;

public class RemoteGridFragment extends AbstractMediaGridFragment<Remote> {

    private AbstractMediaListAdapter<Remote> adapter;

    @Override
    protected AbstractMultiChoice<Remote> getMultiChoice(Context context) {

        // Supplies no multi-choice handler for this grid.
        return null;
    }

    @Override
    protected String getPrefix() {

        return "win.remote.market";
    }

    @Override
    protected AbstractMediaListAdapter<Remote> getAdapter(Context context) {

        // The adapter is built once with the current prefix and the same instance is returned
        // afterwards, so its selection state persists across calls.
        if(adapter == null)
            adapter = new RemoteGridAdapter(getPrefix());

        return adapter;
    }

    @Override
    public void onDispatchEvent(MotionEvent event) {


    }

}
