/*
 * Backs an expandable list in which each group shows a display name from one string array. Its
 * children are the texts the voice-command database returns for the key at the same index in a
 * second array. Children load lazily: the first call that needs them fills the cache for every
 * group in one pass. update empties the cache and notifies the list, so the next call reads the
 * database again. Group and child rows both use a single-TextView holder over two row layouts.
 */
package at.lorvavik.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice commands as groups (names from voice_cmds_full, keys from voice_cmds), each with the spoken
 * texts assigned to it as children.
 */
public class VoiceExpandableCmdAdapter extends BaseExpandableListAdapter {

	protected List<String> mainList = new ArrayList<String>();
	/**
	 * Index i of this list is the key looked up for group i, so it must follow the order of
	 * mainList. If it is shorter, children.get fails for the later groups.
	 */
	protected List<String> mainList_cmd = new ArrayList<String>();
	protected LayoutInflater inflater;
	private final VoiceCmdDBAdapter dbAdapter;
	private final List<List<String>> children = new ArrayList<List<String>>();

	static class ViewHolder {
		TextView text;
	}

	public VoiceExpandableCmdAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		dbAdapter = new VoiceCmdDBAdapter(context);
		for (String s : context.getResources().getStringArray(R.array.voice_cmds_full)) mainList.add(s);
		for (String s : context.getResources().getStringArray(R.array.voice_cmds)) mainList_cmd.add(s);
	}

	/** Reads the assigned texts again. */
	public void update() {
		children.clear();
		notifyDataSetChanged();
	}

	private List<String> texts(int groupPosition) {
		if (children.isEmpty()) {
			for (String cmd : mainList_cmd) children.add(dbAdapter.getAllTexts(cmd));
		}
		return children.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mainList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return texts(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mainList.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return texts(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The IDs are plain positions, which shift when the texts change, so they are declared
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			// The row is inflated without a parent, and the holder is kept as its tag, so a
			// recycled row skips findViewById.
			vi = inflater.inflate(R.layout.vc_cmd_row, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.text);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.text.setText(getGroup(groupPosition));
		return vi;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(R.layout.vc_cmd_row_child, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.text);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.text.setText(getChild(groupPosition, childPosition));
		return vi;
	}
}
