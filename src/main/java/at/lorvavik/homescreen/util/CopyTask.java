/*
 * Resizes the first file into each later file in the background, taking target sizes from the
 * array in turn and wrapping around when there are more targets than sizes; always returns 0.
 */
package at.lorvavik.homescreen.util;

import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.File;

public class CopyTask extends MyAsyncTask<File, Integer, Integer>{

	private int[] newSize;

	public CopyTask(int[] newSize) {
		this.newSize = newSize;
	}

	@Override
	protected Integer doInBackground(File... param) {
		if (param.length > 1){
			File from = param[0];

			for (int i = 1; i < param.length; i++) {
				File to = param[i];
				int newSizeIndex = (i - 1) % newSize.length;
				int newSize = this.newSize[newSizeIndex];
				Resizer.resize(from, to, newSize);
			}
		}
		return 0;
	}
}
