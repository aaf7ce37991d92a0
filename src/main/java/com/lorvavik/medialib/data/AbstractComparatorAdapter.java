/*
 * Gives a spinner the sort orders that a subclass puts into the list in init, which the
 * constructor calls once. Each row shows the order's name resource as text, with its image
 * resource drawn on the left.
 */
package com.lorvavik.medialib.data;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over the sort orders a subclass lists in init.
 */
public abstract class AbstractComparatorAdapter<MEDIA extends AbstractMedia> extends BaseAdapter {

	private List<AbstractComparator<MEDIA>> list = new ArrayList<AbstractComparator<MEDIA>>();

	public AbstractComparatorAdapter() {
		// init runs inside the superclass constructor, before the subclass's field initializers,
		// so an init override cannot rely on fields of the subclass.
		init(list);
	}

	protected abstract void init(List<AbstractComparator<MEDIA>> list);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AbstractComparator<MEDIA> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; a reused row is simply
			// rebound below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		AbstractComparator<MEDIA> item = getItem(position);
		text.setText(item.getName());
		text.setCompoundDrawablesWithIntrinsicBounds(item.getImage(), 0, 0, 0);
		// 6 dp are converted to pixels for the screen density, for example 12 px at a density of
		// 2.0.
		text.setCompoundDrawablePadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, parent.getContext().getResources().getDisplayMetrics()));
		return convertView;
	}
}
