package com.lorvavik.medialib.data;

import java.util.Comparator;

/**
 * A sort order of a media listing, with the string and icon resources the sort spinner shows.
 */
public interface AbstractComparator<MEDIA extends AbstractMedia> extends Comparator<MEDIA> {
	int getName();

	int getImage();
}
