/*
 * Shows the player's playlist in a ListView whose adapter comes from the activity's media player.
 * Blank header and footer views, sized to the activity's top and bottom padding, shift list
 * positions by one. For that reason both click listeners map position pos to adapter item pos-1
 * before passing it to the activity. The inflated root is handed to the activity through
 * setFragmentPlaylist.
 */
package at.lorvavik.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentPlaylist extends AbstractRemoteFragment {
	
	public FragmentPlaylist(){
		super();
	}
	
	public static FragmentPlaylist newInstance(){
		FragmentPlaylist f = new FragmentPlaylist();		
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_playlist, container, false);		    	
    	ListView playlist = (ListView)vg.findViewById(R.id.playlist);
    	final AbstractRemoteActivity ra = (AbstractRemoteActivity) this.getActivity();
    	TextView tv = new TextView(this.getActivity());
    	tv.setHeight(ra.getTopPadding());
    	// The header takes list position 0, and the footer takes the position after the last item.
    	playlist.addHeaderView(tv);
    	TextView tv1 = new TextView(this.getActivity());
    	tv1.setHeight(ra.getBottomPadding());
    	playlist.addFooterView(tv1);
    	playlist.setAdapter(ra.mp.getPlaylistAdapter(ra));
    	playlist.setFastScrollEnabled(true);
    	playlist.setCacheColorHint(0);
    	playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {				
				// Positions 1 to count are items. With 3 items, taps at 0 (header) and 4 (footer)
				// are ignored, and a tap at 2 selects adapter item 1.
				if(pos>0&&pos<=ra.mp.getPlaylistAdapter(ra).getCount()){
					ra.playlistOnClick(ra.mp.getPlaylistAdapter(ra).getItem(pos-1));
				}
			}
    		});
    	playlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {				
				if(pos>0&&pos<=ra.mp.getPlaylistAdapter(ra).getCount()){
					ra.playlistOnLongClick(ra.mp.getPlaylistAdapter(ra).getItem(pos-1));
				}				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		TextView empty = (TextView)vg.findViewById(R.id.empty_list_view);
		empty.setText(this.getActivity().getString(R.string.pl_is_empty));
		// The list shows this view when the player's adapter has no items.
		playlist.setEmptyView(empty);
		ra.setFragmentPlaylist(vg);
		return vg;
	}

	/**
	 * This page has no image to update.
	 */
	@Override
	public void updateImage(boolean prev) {
		
	}
	@Override
	public void onPageChanged(){/*nothing*/}
	@Override
	public void updateProgress() {/*nothing*/}
}
