package com.lorvavik.file.impl;

import android.content.Context;

/**
 * Hands the file manager of the listing on screen to the tasks that load into it. FragmentListing
 * registers its file manager when it shows it.
 */
public class FMInterface {

	private static AbstractFilemanager current;

	public static void setFilemanager(AbstractFilemanager filemanager) {
		current = filemanager;
	}

	public static AbstractFilemanager getFilemanager(Context context) {
		return current;
	}
}
