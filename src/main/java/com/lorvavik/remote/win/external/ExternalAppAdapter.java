/*
 * Supplies spinner rows for a list of ExternalApp entries, showing each app's title with its icon
 * to the left. It follows the same pattern as the category adapter: getView for the closed
 * spinner, getDropDownView for the open list, rows recycled through a ViewHolder tag, and one
 * lazily cached LayoutInflater.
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

import java.util.ArrayList;
import java.util.List;

public class ExternalAppAdapter extends BaseAdapter {

	/**
	 * The empty list set here is replaced by the constructor's argument. The adapter keeps that
	 * caller's list by reference and does not copy it.
	 */
	private List<ExternalApp> list = new ArrayList<ExternalApp>();

	private LayoutInflater li;

	public ExternalAppAdapter(List<ExternalApp> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExternalApp c = getItem(position);
		ViewHolder vh;

		if (convertView == null) {
			// From API 14 the closed view also uses the dropdown layout. Older versions get the
			// plain item layout and no icon.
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

		// A null entry leaves the recycled row showing its previous title and icon.
		if (c != null) {
			vh.text.setText(c.title);
			if (Build.VERSION.SDK_INT >= 14) {
				// A null icon passed here clears any drawable left over from a recycled row.
				vh.text.setCompoundDrawablesWithIntrinsicBounds(c.icon, null,
						null, null);
				// 6 dp in pixels, truncated. At density 3.0 this is 18 px.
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
		ExternalApp c = getItem(position);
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
			vh.text.setText(c.title);
			vh.text.setCompoundDrawablesWithIntrinsicBounds(c.icon, null, null,
					null);
			// 12 dp in the open list, so at density 3.0 this is 36 px.
			vh.text.setCompoundDrawablePadding((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent
							.getContext().getResources().getDisplayMetrics()));
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ExternalApp getItem(int position) {
		// The position must be within the list, otherwise List.get throws
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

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
