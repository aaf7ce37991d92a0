/*
 * Sorts Remote entries alphabetically by name, ignoring case, under the title label and icon.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorTitle implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        // Lower-casing both names first makes "Zoom" and "zoom" compare equal; a null name throws
        // NullPointerException.
        return r1.getName().toLowerCase().compareTo(r2.getName().toLowerCase());
    }

    @Override
    public int getName() {
        return R.string.title;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_text;
    }
}
