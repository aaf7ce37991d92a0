/*
 * Grid adapter for Remote items that reads data from the shared RemoteData singleton and builds
 * cells through one lazily created RemoteGridViewCreator. The prefix given to the constructor is
 * passed on to that creator, which uses it to decide whether cell labels show.
 */
package com.lorvavik.remote.win.market.grid;

import android.content.Context;

import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.fragment.AbstractMediaViewCreator;
import com.lorvavik.medialib.fragment.listing.AbstractMediaListAdapter;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;

public class RemoteGridAdapter extends AbstractMediaListAdapter<Remote> {

    private String prefix = "";
    private AbstractMediaViewCreator<Remote> creator = null;

    public RemoteGridAdapter(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public AbstractMediaData<Remote> getMediaData() {

        return RemoteData.getInstance();
    }

    @Override
    public AbstractMediaViewCreator<Remote> getViewCreator(Context context) {

        // Created once with the context of the first call, so contexts passed in later calls are
        // ignored.
        if(creator == null)
            creator = new RemoteGridViewCreator(context, this, prefix);

        return creator;
    }


}
