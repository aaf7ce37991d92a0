/*
 * Renders rows of the main file list with name, a star for favourite folders, the local folder
 * icon in place of the generic one, and a selection checkbox in edit mode. Row views are reused
 * through the ViewHolder kept as each row's tag.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.remote.R;

import java.util.List;

public class MyLocalAdapter extends Adapter {

	public MyLocalAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final File f = getItem(position);
		ViewHolder v;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_row, parent, false);
			v = new ViewHolder();
			v.name = (TextView) convertView.findViewById(at.lorvavik.test.R.id.name);
			v.image = (ImageView) convertView.findViewById(lorvavik.remote.win.lite.R.id.image);
			v.star = (ImageView) convertView.findViewById(R.id.star);
			v.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(v);
		} else
			v = (ViewHolder) convertView.getTag();

		// Only folders can get a star; the labelled break stops the favourite search at the first
		// matching path.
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

		if (getEdit()) {
			v.cb.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked, so restoring the checked state of a
			// reused row writes into this row's file, not into the file it showed before.
			v.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					f.setSelection(isChecked);
				}
			});
			v.cb.setChecked(f.isSelected());
		} else
			v.cb.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Replaces every row with the given upload entries and redraws the list.
	 */
	public void clearAddAll(final List<FileId> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
}
