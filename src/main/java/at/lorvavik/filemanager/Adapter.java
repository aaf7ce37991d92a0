/*
 * List adapter holding File rows for the file manager's list, grid and parent pane. A favorites
 * list is used to star folders, and an edit mode shows check boxes bound to each file's selection
 * flag.
 */
package at.lorvavik.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.R;
import at.lorvavik.filemanager.db.FavDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends BaseAdapter {

	/**
	 * Static, so edit mode is shared by every adapter instance, the parent pane's included.
	 */
	private static boolean EDIT = false;

	private int rowID = -1;
	
	private Context ctx;
	
	protected List<File> list = new ArrayList<File>();

	/**
	 * Loaded from the favorites database; rows are matched against it only by path.
	 */
	protected List<File> favList;
	
	public class ViewHolder {
		public TextView name;
		public ImageView image, star;
		public View select;
		public CheckBox cb;
	}

	public Adapter(Context ctx) {
		super();
		this.ctx = ctx;
		updateFavList();
	}

	public void updateFavList() {
		// Reads the database again and redraws the rows so the stars match.
		favList = new FavDBAdapter(ctx).getAllFavs();
		notifyDataSetChanged();
	}
	
	public void updateFavList(String address) {
		favList = new FavDBAdapter(ctx).getAllFavs(address);
		notifyDataSetChanged();
	}

	protected Context getContext() {
		return ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public File getItem(int pos) {
		File file = null;
		try {
			file = list.get(pos);
		} catch (Exception e) {}
		return file;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public int getSelectedItem(){
		return 0;
	}
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		final File f = getItem(pos);
		ViewHolder v;
		if (view == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// -1 means no layout was set, so the list row layout is used.
			view = li.inflate(rowID == -1 ? R.layout.file_row : rowID, parent, false);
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
			// Recycled rows may still show a star, so it is hidden before the folder's path is
			// checked against the favorites.
			v.star.setVisibility(View.GONE);
			// Folders that are favorites get a star
			if (f.isFolder()) for (File fav : favList) if (f.getPath().equals(fav.getPath())) {
				v.star.setVisibility(View.VISIBLE);
				break;
			}
		}
		v.image.setImageResource(f.getImageResource());
		if (EDIT) {
			v.cb.setVisibility(View.VISIBLE);
			// The new listener is set before setChecked; otherwise setChecked on a recycled row
			// would fire the previous row's listener and change that file's selection.
			v.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					f.setSelection(isChecked);
				}
			});
			v.cb.setChecked(f.isSelected());
		} else v.cb.setVisibility(View.GONE);
		return view;
	}

	public boolean getEdit() {
		return EDIT;
	}

	public void addFile(File file) {
		list.add(file);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setRowID(int rowID) {
		this.rowID = rowID;
	}

	public void addAll(List<File> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void setEdit(boolean val) {
		EDIT = val;
		// Leaving edit mode unselects every file, so a later edit session starts with nothing
		// selected.
		if (!EDIT) for (File file : list) file.setSelection(false);
		notifyDataSetChanged();
	}

	/**
	 * Returns a new list, in display order, of the files marked selected.
	 */
	public List<File> getSelectedFiles() {
		List<File> selected = new ArrayList<File>();
		for (File f : list) if (f.isSelected()) selected.add(f);
		return selected;
	}

}
