/*
 * Sorts Remote entries by download count, most downloaded first, under the downloads label and
 * icon.
 */
package com.lorvavik.remote.win.market.search;

import com.lorvavik.medialib.data.AbstractComparator;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;

public class ComparatorDownload implements AbstractComparator<Remote> {
    @Override
    public int compare(Remote r1, Remote r2) {
        // Counts 120 and 40 give 40-120=-80, so the 120-download entry comes before the
        // 40-download one.
        return r2.getDownloads()-r1.getDownloads();
    }

    @Override
    public int getName() {
        return R.string.downloads;
    }

    @Override
    public int getImage() {
        return R.drawable.ic_action_av_download;
    }
}
