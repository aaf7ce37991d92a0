/*
 * Supplies the reverse entry of the sort spinner with its label and icon; compare ignores both
 * arguments and returns -1 for every pair.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorReverse implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        return -1;
    }

    @Override
    public int getName() {
        return R.string.reverse;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_av_repeat;
    }
}
