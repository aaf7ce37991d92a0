/*
 * Fills the sort spinner with the six Remote comparators.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.medialib.data.AbstractComparatorAdapter;
import com.lorvavik.remote.win.market.data.Remote;

import java.util.List;

public class RemoteComparatorAdapter extends AbstractComparatorAdapter<Remote> {
    @Override
    protected void init(List<AbstractComparator<Remote>> list) {
        // Insertion order fixes the spinner positions: title is position 0, which onFilterCleared
        // in RemoteFragmentSearch resets to.
        list.add(new ComparatorTitle());
        list.add(new ComparatorDate());
        list.add(new ComparatorDeveloper());
        list.add(new ComparatorRating());
        list.add(new ComparatorDownload());
        list.add(new ComparatorReverse());
    }
}
