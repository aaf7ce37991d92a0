package com.lorvavik.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.IFragmentView;

/**
 * The saved servers. A tap selects a server; a long press starts the selection mode whose actions
 * come from {@link #getMultiChoiceSelector(FragmentActivity)}. The list reloads when the servers
 * change.
 */
public class FragmentServerList extends Fragment implements IFragmentView {

	protected ServerListAdapter adapter;
	protected ListView lv;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sm_list, container, false);
		lv = (ListView) rootView.findViewById(R.id.listView);
		adapter = new ServerListAdapter(getActivity(), new ServerDBAdapter(getActivity()).getServers());
		lv.setAdapter(adapter);
		lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		lv.setMultiChoiceModeListener(getMultiChoiceSelector(getActivity()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServerUtil.select(getActivity(), adapter.getItem(position - lv.getHeaderViewsCount()));
			}
		});
		return rootView;
	}

	protected AbsListView.MultiChoiceModeListener getMultiChoiceSelector(FragmentActivity activity) {
		return new ServerMultiChoiceSelector(activity, adapter, lv.getHeaderViewsCount());
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
				new IntentFilter(ServerDBAdapter.ACTION_REFRESH));
		refresh();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * Reloads the servers from the database.
	 */
	public void refresh() {
		if (adapter != null && getActivity() != null)
			adapter.setServers(new ServerDBAdapter(getActivity()).getServers());
	}

	@Override
	public View[] getMainViews(boolean second_configuration) {
		return lv == null ? null : new View[] { lv };
	}

	@Override
	public View[] getTopViews(boolean second_configuration) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean second_configuration) {
		return null;
	}
}
