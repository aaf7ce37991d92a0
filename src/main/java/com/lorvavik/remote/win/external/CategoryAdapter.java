/*
 * Supplies spinner rows for the category names in the home_categories string array, which is read
 * once in the constructor. getView draws the closed spinner and getDropDownView draws the open
 * list. Both reuse recycled rows through a ViewHolder kept in the view's tag and put a label
 * drawable to the left of the text. The LayoutInflater is fetched lazily and cached for all later
 * rows.
 */
package com.lorvavik.remote.win.external;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.win.base.R;

public class CategoryAdapter extends BaseAdapter {

	private String[] categories;

	private LayoutInflater li;

	public CategoryAdapter(Context context) {
		categories = context.getResources().getStringArray(
				R.array.home_categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String c = getItem(position);
		ViewHolder vh;

		// A new row gets a ViewHolder tag here. Later calls that pass this row back as convertView
		// rely on that tag being present.
		if (convertView == null) {
			// From API 14 the closed view uses the dropdown item layout as well. On older versions
			// it uses the plain spinner item, and the icon further down is also skipped.
			if (Build.VERSION.SDK_INT >= 14) {
				convertView = this
						.getLayoutInflater(parent.getContext())
						.inflate(
								android.R.layout.simple_spinner_dropdown_item,
								parent, false);
			} else {
				convertView = this
						.getLayoutInflater(parent.getContext())
						.inflate(android.R.layout.simple_spinner_item, parent,
								false);
			}
			vh = new ViewHolder();
			vh.text = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A null entry sets nothing, so a recycled row would keep the text from its previous
		// position.
		if (c != null) {
			vh.text.setText(c);
			if (Build.VERSION.SDK_INT >= 14) {
				vh.text.setCompoundDrawablesWithIntrinsicBounds(
						at.lorvavik.remote.R.drawable.ic_action_collections_labels, 0, 0, 0);
				// 6 dp is converted to pixels using the display density and then truncated. At
				// density 2.0 this gives 12 px, at 1.5 it gives 9 px.
				vh.text.setCompoundDrawablePadding((int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
								parent.getContext().getResources()
										.getDisplayMetrics()));
			}
		}

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		String c = getItem(position);
		ViewHolder vh;

		if (convertView == null) {
			convertView = this.getLayoutInflater(parent.getContext()).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
			vh = new ViewHolder();
			vh.text = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (c != null) {
			vh.text.setText(c);
			vh.text.setCompoundDrawablesWithIntrinsicBounds(
					at.lorvavik.remote.R.drawable.ic_action_collections_labels, 0, 0, 0);
			// The open list uses 12 dp, twice the gap of the closed view. At density 1.5 that is
			// 18 px.
			vh.text.setCompoundDrawablePadding((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent
							.getContext().getResources().getDisplayMetrics()));
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index itself, which is enough here since the array never changes after
		// construction.
		return position;
	}

	@Override
	public String getItem(int position) {
		// A position outside the array throws ArrayIndexOutOfBoundsException.
		return categories[position];
	}

	@Override
	public int getCount() {
		return categories.length;
	}

	/**
	 * The inflater comes from the first parent's context and is reused for all later calls, even
	 * if a later parent has a different context.
	 */
	protected LayoutInflater getLayoutInflater(Context context) {
		if (li == null) {
			li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return li;
	}

	public class ViewHolder {
		TextView text;
	}
}
