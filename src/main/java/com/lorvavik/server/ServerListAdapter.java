package com.lorvavik.server;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved servers, with the rows checked in the list's selection mode. The current server shows
 * a mark.
 */
public class ServerListAdapter extends BaseAdapter {

	private final Context context;
	private List<AbstractServer> servers;
	private final SparseBooleanArray selection = new SparseBooleanArray();

	public ServerListAdapter(Context context, List<AbstractServer> servers) {
		this.context = context;
		this.servers = servers;
	}

	public void setServers(List<AbstractServer> servers) {
		this.servers = servers;
		selection.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return servers.size();
	}

	@Override
	public AbstractServer getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return servers.get(position).getId();
	}

	public void toggleSelection(int position) {
		if (selection.get(position))
			selection.delete(position);
		else
			selection.put(position, true);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		selection.clear();
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		return selection.size();
	}

	/**
	 * The checked servers, in list order when ascending, else from the last row up.
	 */
	public AbstractServer[] getSelectedItems(boolean ascending) {
		List<AbstractServer> list = new ArrayList<AbstractServer>();
		for (int i = 0; i < selection.size(); i++) {
			int position = selection.keyAt(i);
			if (position >= 0 && position < servers.size()) {
				if (ascending)
					list.add(servers.get(position));
				else
					list.add(0, servers.get(position));
			}
		}
		return list.toArray(new AbstractServer[list.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(context).inflate(R.layout.server_item, parent, false);
		AbstractServer server = getItem(position);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(server.getIcon());
		((TextView) v.findViewById(R.id.name)).setText(server.getName());
		String address = server.getAddress();
		if (server instanceof WifiServer)
			address += ":" + ((WifiServer) server).getTcp();
		((TextView) v.findViewById(R.id.address)).setText(address);
		v.findViewById(R.id.extra).setVisibility(
				ServerUtil.getCurrent(context).compareTo(server) == 0 ? View.VISIBLE : View.INVISIBLE);
		v.setBackgroundColor(selection.get(position) ? context.getResources().getColor(R.color.highlight) : 0);
		return v;
	}
}
