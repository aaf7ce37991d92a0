/*
 * Sorts Remote entries by remote id, highest first, under the date-added label and an icon
 * resource.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorDate implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        // Ids 5 and 9 give 9-5=4, a positive result, so the entry with id 9 comes first.
        return (int)(r2.getRemoteId()-r1.getRemoteId());
    }

    @Override
    public int getName() {
        return R.string.date_added;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_collections_go_to_today;
    }
}
