/*
 * Renders rows of the parent pane like MyLocalAdapter, but never shows the checkbox and can mark
 * the folder open in the main pane. It shares the row layout and uses Adapter.ViewHolder, which
 * also holds the select view.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.filemanager.ParentAdapter;
import at.lorvavik.remote.R;

public class MyLocalParentAdapter extends ParentAdapter {

	public MyLocalParentAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		File f = getItem(position);
		Adapter.ViewHolder v;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_row, parent, false);
			v = new Adapter.ViewHolder();
			v.name = (TextView) convertView.findViewById(at.lorvavik.test.R.id.name);
			v.image = (ImageView) convertView.findViewById(lorvavik.remote.win.lite.R.id.image);
			v.star = (ImageView) convertView.findViewById(R.id.star);
			v.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
			v.select = convertView.findViewById(at.lorvavik.test.R.id.selected);
			convertView.setTag(v);
		} else
			v = (Adapter.ViewHolder) convertView.getTag();
		
		v.name.setText(f.getName());

		// Same star rule as the main list: folders only, and the first matching path wins.
		all: if (f != null) {
			v.name.setText(f.getName());

			v.star.setVisibility(View.GONE);

			if (f.isFolder())
				for (File fav : favList)
					if (f.getPath().equals(fav.getPath())) {
						v.star.setVisibility(View.VISIBLE);
						break all;
					}
		}

		if (R.drawable.file_folder == f.getImageResource())
			v.image.setImageResource(lorvavik.remote.win.lite.R.drawable.file_folder_local);
		else
			v.image.setImageResource(f.getImageResource());

		// Parent rows are never checkable, whatever the edit mode.
		v.cb.setVisibility(View.GONE);
		// The marker view is optional in the layout, and only folder rows can show it. INVISIBLE
		// keeps its space, so rows stay aligned.
		if (v.select != null) {
			// The whole path must match: with PATH /sdcard/Music, only the row whose path is
			// /sdcard/Music is marked.
			if (f.isFolder() && AbstractFilemanager.PATH != null && AbstractFilemanager.PATH.equals(f.getPath()))
				v.select.setVisibility(View.VISIBLE);
			else
				v.select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
