/*
 * Shows the upload rows that the database lists as pending for the current server address, and
 * keeps a set of selected positions for a multi-choice list. refresh reloads the rows from
 * UploadFilesDBAdapter and redraws. The selection methods change a SparseBooleanArray and also
 * redraw, and getView paints selected rows with a tinted background. Selection is keyed by list
 * position, not by row id, so it only matches the right rows until the list is reloaded.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingAdapter extends BaseAdapter {

	protected Context context;
	protected List<FileUpload> list = new ArrayList<FileUpload>();
	protected UploadFilesDBAdapter dbAdapter;

	public PendingAdapter(Context context) {
		this.context = context;
		// The helper's constructor only stores the context, and each of its queries opens and
		// closes the database itself, so nothing is held open here.
		dbAdapter = new UploadFilesDBAdapter(context);
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loads the rows at once so the list is filled before it is first drawn.
		refresh();
	}


	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		FileUpload fu = getItem(pos);

		ViewHolder vh;

		// A recycled row already carries its ViewHolder in its tag, so only new rows are inflated,
		// looked up and given the font.
		if (v == null) {
			v = li.inflate(R.layout.upload_item, vg, false);
			vh = new ViewHolder();

			vh.name = (TextView) v.findViewById(R.id.name);
			vh.icon = (ImageView) v.findViewById(R.id.icon);
			vh.background = v.findViewById(R.id.background);

			v.setTag(vh);
			FontUtil.set(context, "Roboto-Light.ttf", vh.name);
		} else
			vh = (ViewHolder) v.getTag();

		if (fu != null) {
			vh.name.setText(fu.getName());
			// Unselected rows are reset to 0 (transparent) because recycled views keep the tint
			// from the position they showed before.
			if (isSelected(pos)) {
			    vh.background.setBackgroundColor(BaseColor.getBackgroundColor(v.getContext(), 64));         
			} else {
	            vh.background.setBackgroundColor(0);         
			}

			vh.icon.setImageResource(fu.getIcon());
		}

		return v;
	}

	public void refresh() {
		list.clear();
		list.addAll(dbAdapter.getPending(context));
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FileUpload getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
	
	static class ViewHolder {
		TextView name;
		ImageView icon;
		View background;
	}

	private LayoutInflater li;


	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public void removeSelection() {
		// A fresh array drops every flag at once.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void selectView(int position, boolean value) {
		// Only true entries are stored, and clearing deletes the key, so get() falls back to false
		// for any position not marked.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public int getCheckedItemCount() {
		int num = 0;
		// Only positions below getCount are counted, so flags left beyond the end of the list are
		// ignored; for example, flags at 1 and 5 with 3 rows give a count of 1.
		for (int i = 0; i < getCount(); i++)
			if (mSelectedItemsIds.get(i))
				num++;
		return num;
	}

	public FileUpload[] getSelectedFiles() {
		int num = 0;
		// The array is sized by the same count loop, so the fill loop below places exactly that
		// many entries, in list order.
		FileUpload[] selected = new FileUpload[getCheckedItemCount()];
		for (int i = 0; i < getCount(); i++) {
			if (mSelectedItemsIds.get(i)) {
				selected[num++] = list.get(i);
			}
		}
		return selected;
	}

	public boolean isSelected(int pos) {
		return mSelectedItemsIds.get(pos);
	}
}
