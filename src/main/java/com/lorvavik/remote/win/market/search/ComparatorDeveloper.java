/*
 * Sorts Remote entries alphabetically by author, ignoring case, under the developer label and an
 * icon resource.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorDeveloper implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        // Both authors are lower-cased first, so "abc" and "ABC" tie; a null author throws
        // NullPointerException.
        return r1.getAuthor().toLowerCase().compareTo(r2.getAuthor().toLowerCase());
    }

    @Override
    public int getName() {
        return R.string.market_developer;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_social_person;
    }
}
