/*
 * Shows uploads that have finished and lets a tap open the file's location through the server
 * connection. A receiver reloads the list whenever a progress broadcast reports completion.
 * Long-press selection is handed to FinishedMultiChoice, which shares this fragment's adapter. The
 * receiver is registered on attach and unregistered on detach, so it runs only while the fragment
 * belongs to an activity.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.color.BaseColor;

import java.net.URLEncoder;

public class FragmentUploadFinished extends Fragment implements IFragmentView,
		AdapterView.OnItemClickListener {
	private ListView listView = null;
	private FinishedAdapter adapter = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.PROGRESS")) {
				// A progress of 1.0 or more marks a completed upload, which now belongs in this
				// list. Lower values are ignored here.
				if (intent.getExtras().getFloat("progress") >= 1.0) {
					// Broadcasts can arrive before onCreateView has created the adapter.
					if (adapter != null) {
						adapter.refresh();
					}
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.PROGRESS");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_upload_finished, container, false);

		listView = (ListView) main.findViewById(R.id.list_view);
		adapter = new FinishedAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Long-press starts the action mode. It acts on the same adapter instance, so removals
		// there refresh this list.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		listView.setMultiChoiceModeListener(new FinishedMultiChoice(getActivity(), adapter));

		listView.setDivider(BaseColor.getDividerDrawable(getActivity()));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
		listView.setSelector(BaseColor.getSelectorDrawable(getActivity()));
		listView.setFastScrollEnabled(true);

		// Lets rows scroll into the list's padding instead of being clipped at its edge.
		listView.setClipToPadding(false);

		TranslucentUtil.setInsets(getActivity(), R.id.adContainer, listView, false);

		return main;
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		// The list is reported only when margins are not requested and the view exists.
		return (!useMargins && listView != null) ? new View[] { listView } : null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileUpload fu = adapter.getItem(position);
		// Asks the server to browse the uploaded file's path, URL-encoded as a query value.
		ServerUtil
				.getConnection(view.getContext())
				.execute(
						String.format("file/browse?path=%s", encode(fu.getPath())));

	}

	/**
	 * Returns the path unencoded if encoding throws.
	 */
	private String encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e2) {

		}
		return path;
	}
}
