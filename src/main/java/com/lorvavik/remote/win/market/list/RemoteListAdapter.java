/*
 * List adapter for Remote items that reads from the shared RemoteData singleton. On first request
 * it creates one RemoteListViewCreator, passing itself so the creator can query selection.
 */
package com.lorvavik.remote.win.market.list;

import android.content.Context;

import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.fragment.AbstractMediaViewCreator;
import com.lorvavik.medialib.fragment.listing.AbstractMediaListAdapter;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;

public class RemoteListAdapter extends AbstractMediaListAdapter<Remote> {

    private AbstractMediaViewCreator<Remote> creator = null;
    
    @Override
    public AbstractMediaData<Remote> getMediaData() {
        
        return RemoteData.getInstance();
    }

    @Override
    public AbstractMediaViewCreator<Remote> getViewCreator(Context context) {
        
        // Created once and reused. The context argument is not used to build it.
        if(creator == null)
            creator = new RemoteListViewCreator(this);
        
        return creator;
    }

 
    
}
