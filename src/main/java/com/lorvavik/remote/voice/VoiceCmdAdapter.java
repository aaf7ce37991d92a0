package com.lorvavik.remote.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.lorvavik.remote.R;

import com.lorvavik.remote.voice.util.VoiceCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * The phrases recognised lately, newest first, with the command each stands for.
 */
public class VoiceCmdAdapter extends BaseAdapter {

	private static final int MAX = 100;
	/** Shared by all adapters, so the history outlives the screens. */
	private static final List<VoiceCmd> list = new ArrayList<VoiceCmd>();

	private final Context context;

	public VoiceCmdAdapter(Context context) {
		this.context = context;
	}

	public static void add(String input) {
		list.add(0, new VoiceCmd(input));
		if (list.size() > MAX)
			list.remove(MAX);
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
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.voice_item, parent, false);
		VoiceCmd cmd = getItem(position);
		((TextView) v.findViewById(R.id.title)).setText(cmd.getInput());
		((TextView) v.findViewById(R.id.subtitle)).setText(cmd.getCMDFull(context) + "  " + cmd.getTime());
		return v;
	}

	/**
	 * Forgets the looked-up commands, so each row looks its command up again.
	 */
	public void clear() {
		for (VoiceCmd c : list)
			c.clear();
	}
}
