/*
 * Builds dialog rows from the platform's select_dialog_item layout and puts icons[position] to the
 * left of each text, so texts and icons are paired by index.
 */
package at.lorvavik.dialog.context;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of an icon and a text, for AlertDialog.Builder.setAdapter. */
public class IconMenuAdapter extends ArrayAdapter<String> {

	private final int[] icons;

	public IconMenuAdapter(Context context, String[] texts, int[] icons) {
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, texts);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		// icons must be at least as long as texts, or this index throws
		// ArrayIndexOutOfBoundsException.
		tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		// This converts 12 dp to pixels; for example, a density of 2.0 gives 24 px.
		tv.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return view;
	}
}
