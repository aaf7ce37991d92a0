/*
 * Expandable list adapter for the numbers tab. It reuses VoiceExpandableCmdAdapter but replaces
 * both inherited group lists with the strings "0" to "100". Each child is shown as plain text in a
 * recycled vc_cmd_row_child row.
 */
package at.lorvavik.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.remote.R;

public class VoiceExpandableNumberAdapter extends VoiceExpandableCmdAdapter {

	private Context ctx;
	private VoiceCmdDBAdapter dbAdapter;

	public VoiceExpandableNumberAdapter(Context context) {
		super(context);

		dbAdapter = new VoiceCmdDBAdapter(context);

		// Add the numbers 0-100 to the list
		mainList.clear();
		mainList_cmd.clear();
		// Gives 101 entries, 0 and 100 inclusive, the same range the assignment dialog offers.
		for (int i = 0; i <= 100; i++) {
			mainList.add(String.valueOf(i));
			mainList_cmd.add(String.valueOf(i));
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String groupCmd = getChild(groupPosition, childPosition);
		View vi = convertView;

		ViewHolder holder = null;
		// Inflates a row only when there is no recycled view to reuse.
		if (vi == null) {
			int layout = R.layout.vc_cmd_row_child;
			vi = inflater.inflate(layout, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.text);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.text.setText(groupCmd);

		return vi;
	}

	

}
