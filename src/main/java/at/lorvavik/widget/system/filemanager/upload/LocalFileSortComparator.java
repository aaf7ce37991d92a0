/*
 * Orders filemanager Files with folders before files, then by name ignoring case, so folder "b"
 * precedes file "A.txt".
 */
package at.lorvavik.widget.system.filemanager.upload;

import at.lorvavik.filemanager.File;

import java.util.Comparator;

public class LocalFileSortComparator implements Comparator<File> {

	@Override
	public int compare(File f, File f1) {
		return (f.isFolder() && !f1.isFolder()) ? -1 : (!f.isFolder() && f1.isFolder()) ? 1 : f
				.getName().compareToIgnoreCase(f1.getName());
	}
}
