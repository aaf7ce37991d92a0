/*
 * Sorts Remote entries by rating, highest first, under the rating label and icon.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorRating implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        // The float gap is reduced to its sign: ratings 4.5 and 3.0 give -1.5, hence -1, so the
        // 4.5 entry comes first; a NaN gap returns 0.
        float tmp = r2.getRating()-r1.getRating();
        return tmp>0f?1:tmp<0f?-1:0;
    }

    @Override
    public int getName() {
        return R.string.rating;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_rating_important;
    }
}
