/*
 * Opens a file on the device's own storage with whichever app handles its MIME type, looked up
 * from the lower-cased extension of its name; a toast naming the file appears when no activity
 * starts.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class LocalFileUtil {
	public static void open( Context ctx, File f ) {
		File file = new File(f.getPath());
		String extension = "";
		String name = file.getName();
		try {
			// A name without a dot yields the whole name as extension.
			extension = name.substring( name.lastIndexOf( '.') +1, name.length() );
		} catch( Exception e ) {
			// ignore
		}
		extension = extension.toLowerCase();
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		try {
			ctx.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(ctx, "Cannot open " + name, Toast.LENGTH_SHORT).show();
		}
	}
}
