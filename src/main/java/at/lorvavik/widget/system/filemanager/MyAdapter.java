/*
 * Renders the rows of the remote file list. Each row shows the file name, a star on folders whose
 * path is in favList, and an icon that starts as the file's default resource while LazyLoader
 * fetches the server's "file/icon" image for its encoded path. In edit mode a checkbox mirrors and
 * writes the File's selection flag. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package at.lorvavik.widget.system.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.lazyloader.LazyLoader;
import at.lorvavik.remote.R;

import java.net.URLEncoder;
import java.util.List;

public class MyAdapter extends Adapter {

	private LazyLoader lazy;
	
	public MyAdapter(Context ctx) {
		super(ctx);
		lazy = new LazyLoader(ctx);
	}
	
	public View getView(int pos, View view, ViewGroup parent) {

		final File f = getItem(pos);
		ViewHolder v;
		// The row is inflated and its child views are looked up only once; recycled rows reuse the
		// holder.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.file_row, parent, false);

			v = new ViewHolder();
			v.name = (TextView) view.findViewById(R.id.name);
			v.image = (ImageView) view.findViewById(R.id.image);
			v.star = (ImageView) view.findViewById(R.id.star);
			v.cb = (CheckBox) view.findViewById(R.id.checkBox);
			
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		if (f != null) {
			v.name.setText(f.getName());
			// The star is hidden first because a recycled row may still show it from a favourite
			// folder.
			v.star.setVisibility(View.GONE);
			if (f.isFolder()) {
				for (File fav : favList) {
					if (f.getPath().equals(fav.getPath())) {
						v.star.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			
		}		
		
		v.image.setImageResource(f.getImageResource());
		// The icon URL is built from IConnection's IP and port and the URL-encoded path, e.g. "a
		// b.txt" gives "file/icon?path=a+b.txt".
		String url = String.format("http://%s:%s/%s", IConnection.getIP(),
				IConnection.getPort(), String.format("file/icon?path=%s", encode(f.getPath())));

		v.image.setTag(url);
		lazy.DisplayImage(url, v.image, f.getImageResource());
		
		if (getEdit()) {
			v.cb.setVisibility(View.VISIBLE);
			// The new listener is set before setChecked. The old listener on a recycled row would
			// otherwise write this row's state into the previous File, and the call that follows
			// only writes f's own state back to it.
			v.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					f.setSelection(isChecked);
				}
			});
			v.cb.setChecked(f.isSelected());
		} else {
			v.cb.setVisibility(View.GONE);
		}
			
		
		
		
		return view;
	}
	
	/**
	 * URL-encodes the path as UTF-8; on any exception the raw path is returned.
	 */
	private Object encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Replaces the adapter's contents and notifies the list so it redraws.
	 */
	public void clearAddAll(List<File> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
}
