/*
 * Lists recently recognized inputs, newest first, for a ListView; each row shows the resolved full
 * command, the raw input and the time. The backing list is static, so every adapter instance and
 * the static add() share it, and it outlives any one activity within the process.
 */
package at.lorvavik.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of recent used voice commands
 *
 */
public class VoiceCmdAdapter extends BaseAdapter {

	private Context context;
	protected LayoutInflater inflater;
	private static List<VoiceCmd> list = new ArrayList<VoiceCmd>();

	
	public VoiceCmdAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VoiceCmd getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceCmd vcmd = getItem(position);
		View vi = convertView;

		ViewHolder holder = null;
		// Rows are recycled: a row is inflated and its three TextViews cached in a ViewHolder tag
		// only when convertView is null.
		if (vi == null) {
			int layout = R.layout.vc_cmd_row;
			vi = inflater.inflate(layout, null);

			holder = new ViewHolder();
			holder.cmd = (TextView) vi.findViewById(R.id.cmd);
			holder.input = (TextView) vi.findViewById(R.id.input);
			holder.time = (TextView) vi.findViewById(R.id.time);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (vcmd != null) {
			holder.cmd.setText(vcmd.getCMDFull(context));
			holder.input.setText(vcmd.getInput());
			holder.time.setText(vcmd.getTime());
		}
		return vi;
	}
	
	/**
	 * Inserts at index 0 and caps the list at 100 entries; on the 101st add, the oldest entry, now
	 * at index 100, is dropped.
	 */
	static public void add(String input){
		list.add(0, new VoiceCmd(input));
		if(list.size()>100){
			list.remove(100);
		}
	}

	/**
	 * Keeps every entry but empties each cached command, so the next getView re-reads the
	 * database.
	 */
	public void clear() {
		for(VoiceCmd vcmd:list){
			vcmd.clear();
		}
	}
	
	class ViewHolder {
		public TextView cmd;
		public TextView input;
		public TextView time;

	}

}
