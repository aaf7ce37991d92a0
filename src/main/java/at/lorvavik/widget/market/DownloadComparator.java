/*
 * Orders remotes by download count, most first.
 */
package at.lorvavik.widget.market;

import java.util.Comparator;

public class DownloadComparator implements Comparator<Remote> {

	@Override
	public int compare(Remote lhs, Remote rhs) {
		// most downloads first
		if (lhs.getDownloads() == rhs.getDownloads()) {
			return 0;
		}
		// A value of 1 puts lhs after rhs: with 10 against 50, the result is 1.
		return lhs.getDownloads() < rhs.getDownloads() ? 1 : -1;
	}

}
