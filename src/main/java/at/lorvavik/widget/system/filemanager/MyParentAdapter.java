package at.lorvavik.widget.system.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.filemanager.ParentAdapter;
import at.lorvavik.lazyloader.LazyLoader;
import at.lorvavik.remote.R;

import java.net.URLEncoder;

/**
 * Renders rows for the parent (folder) pane using the same file_row layout and holder type as
 * Adapter. It sets the name, a star for favourite folders and a lazily loaded server icon, and it
 * always hides the checkbox. An optional "selected" view marks the folder whose path equals the
 * shared AbstractFilemanager.PATH, so the current folder is highlighted.
 */
public class MyParentAdapter extends ParentAdapter {

	private LazyLoader lazy;

	public MyParentAdapter(Context ctx) {
		super(ctx);
		lazy = new LazyLoader(ctx);
	}

	public View getView(int pos, View view, ViewGroup parent) {
		final File f = getItem(pos);

		Adapter.ViewHolder v;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.file_row, parent, false);

			v = new Adapter.ViewHolder();
			v.name = (TextView) view.findViewById(R.id.name);
			v.image = (ImageView) view.findViewById(R.id.image);
			v.star = (ImageView) view.findViewById(R.id.star);
			v.cb = (CheckBox) view.findViewById(R.id.checkBox);
			v.select = view.findViewById(R.id.selected);

			view.setTag(v);
		}

		// The holder is read from the tag for both freshly inflated and recycled rows.
		v = (Adapter.ViewHolder) view.getTag();
		v.name.setText(f.getName());

		if (f != null) {
			v.name.setText(f.getName());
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
		String url = String.format("http://%s:%s/%s", IConnection.getIP(),
				IConnection.getPort(), String.format("file/icon?path=%s", encode(f.getPath())));
		v.image.setTag(url);
		lazy.DisplayImage(url, v.image, f.getImageResource());
		// This pane never offers selection, so the checkbox stays hidden even if the layout shows
		// it.
		v.cb.setVisibility(View.GONE);
		// The "selected" view may be absent from the layout, so it is only touched when present.
		if (v.select != null) {
			if (f.isFolder() && AbstractFilemanager.PATH != null
					&& AbstractFilemanager.PATH.equals(f.getPath())) {
				v.select.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row's layout the same whether or not the
				// folder is current.
				v.select.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	/**
	 * Same UTF-8 URL encoding as MyAdapter; on failure the path stays raw.
	 */
	private Object encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
		}
		return path;
	}
}
