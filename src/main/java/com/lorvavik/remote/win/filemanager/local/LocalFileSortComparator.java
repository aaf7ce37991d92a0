/*
 * Orders folders ahead of plain files and, within each group, by name ignoring case. For example,
 * folder "b" precedes file "a", and "Apple" precedes "banana".
 */
package com.lorvavik.remote.win.filemanager.local;

import com.lorvavik.file.util.AbstractFile;

import java.util.Comparator;

public class LocalFileSortComparator implements Comparator<AbstractFile> {

	public LocalFileSortComparator() {
	}

	@Override
	public int compare(AbstractFile lhs, AbstractFile rhs) {

		if (lhs.isFolder() && !rhs.isFolder()) {
			return -1;
		}

		if (!lhs.isFolder() && rhs.isFolder()) {
			return 1;
		}

		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}
}
