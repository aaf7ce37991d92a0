/*
 * Static helpers for playlist rows. A tap turns the item's name and path into a file entry and has
 * FilemanagerUtil open it. A long press shows a dialog titled with the item's name, whose entries
 * come from the pl_long strings and pl_long_icons icons, and applies open, remove, empty, move up
 * or move down to the player's playlist adapter.
 */
package at.lorvavik.widget.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;
import at.lorvavik.widget.video.mp.SimpleStaticPlaylistAdapter;

import lorvavik.remote.win.lite.R;

public class PlaylistUtil {

	public static void longClick(final PlaylistItem pi, final AbstractMediaPlayer mp, final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(pi.getName());

		Resources res = context.getResources();
		String[] texts = res.getStringArray(R.array.pl_long);

		// The icon ids are copied out because the TypedArray must be recycled once read; an entry
		// that is not a resource yields 0.
		TypedArray ta = res.obtainTypedArray(R.array.pl_long_icons);
		int[] icons = new int[ta.length()];
		for (int i=0; i<ta.length(); i++) {
			icons[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		IconMenuAdapter adapter = new IconMenuAdapter(context, texts, icons);

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped position in pl_long, so that array's order must match these
				// cases; positions beyond 4 do nothing.
				switch (which) {
				case 0:
					// open
					click(pi, context);
					break;

				case 1:
					// remove
					((SimpleStaticPlaylistAdapter)mp.getPlaylistAdapter(context)).remove(pi);
					break;

				case 2:
					// empty
					((SimpleStaticPlaylistAdapter)mp.getPlaylistAdapter(context)).empty();
					break;

				case 3:
					// up
					((SimpleStaticPlaylistAdapter)mp.getPlaylistAdapter(context)).moveUp(pi);
					break;

				case 4:
					// down
					((SimpleStaticPlaylistAdapter)mp.getPlaylistAdapter(context)).moveDown(pi);
					break;

				default:
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void click(PlaylistItem pi, final Context context) {

		// Builds a file entry from the playlist item's name and path and hands it to
		// FilemanagerUtil to open.
		File file = new File(pi.getName(), pi.getPath(), false);
		FilemanagerUtil.open(context, file, false, false);
	}
}
