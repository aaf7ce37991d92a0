/*
 * Lists market remotes in a ListView, which RemoteTask fills using the category and search text
 * taken from a hosting RemoteActivity. Tapping a row marks it active in the adapter and asks the
 * activity to show its details.
 */
package at.lorvavik.widget.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentRemoteList extends SherlockFragment implements AdapterView.OnItemClickListener{

	private ListView listView;
	public RemoteListAdapter adapter;
	/**
	 * These defaults stay when the host is not a RemoteActivity.
	 */
	private Category cat = new Category();
	private String search = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		if(activity != null)
			if(activity instanceof RemoteActivity)
			{
				// Read in onCreate so that refresh(), called from onCreateView, already uses them.
				cat = ((RemoteActivity)activity).getCategory();
				search = ((RemoteActivity)activity).getSearch();
			}
	}
	
	public static FragmentRemoteList newInstance(){
		FragmentRemoteList fragment = new FragmentRemoteList();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listView = new ListView(getActivity());
		ViewGroup vg = listView;
		adapter = new RemoteListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A zero cache color hint keeps the list background transparent while it scrolls.
		listView.setCacheColorHint(0);
		listView.setFastScrollEnabled(true);
		refresh();
		return vg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Remote remote = adapter.getItem(pos);
		if(remote != null) {
			adapter.setActiveRemote(remote);
			Activity a = getActivity();
			if(a instanceof RemoteActivity){
				RemoteActivity ra = (RemoteActivity)a;
				ra.updateDetails(remote);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
	

	/**
	 * Needs the adapter from onCreateView; each call starts a new load with the current category
	 * and search.
	 */
	public void refresh(){
		new RemoteTask(getActivity(), adapter, cat, search).executeSafe();
	}
}
