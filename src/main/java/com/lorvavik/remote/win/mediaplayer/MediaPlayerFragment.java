/*
 * Wraps a player remote. It inflates a container layout and, depending on the theme, puts a
 * classic or circle style remote child into content_remote, passing on the player name from its
 * arguments. IFragmentView view queries are forwarded to that child.
 */
package com.lorvavik.remote.win.mediaplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.mediaplayer.circle.CircleFragmentRemotePlaylist;
import com.lorvavik.remote.win.mediaplayer.classic.ClassicFragmentRemotePlaylist;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.win.base.util.ThemeUtil;

public class MediaPlayerFragment extends Fragment implements IFragmentView{
	private View main;
	/**
	 * Per instance, so each fragment holds the child built by its own most recent onCreateView.
	 */
	private Fragment mainFragment;
	private static boolean isTutorialActive = true;
	
	/**
	 * The name travels in the arguments Bundle, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static Fragment getInstance(String mediaplayer){
		
		MediaPlayerFragment fragment = new MediaPlayerFragment();

		Bundle args = new Bundle();
		args.putString("mediaplayer", mediaplayer);
		fragment.setArguments(args);
        return fragment;
        
	}
	
	private String getPlayerRemoteString(){
		// Gives an empty string when the fragment was built without arguments.
		return getArguments()!=null?getArguments().getString("mediaplayer"):"";
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.remote_mediaplayer_main, container, false);

		// The style is read each time the view is built, so a theme change applies on the next
		// onCreateView.
		if (ThemeUtil.isPlayerClassicTheme(getActivity())) {
			mainFragment =  ClassicFragmentRemotePlaylist.getInstance(getPlayerRemoteString());
		} else {
			mainFragment =  CircleFragmentRemotePlaylist.getInstance(getPlayerRemoteString());
		}
		loadFragment(getActivity());
		
		return main;
	}
	
	/**
	 * Needs mainFragment set first, as onCreateView does; the child fragment manager ties the
	 * child to this fragment's lifecycle.
	 */
	public void loadFragment(Context context){
		FragmentManager fm = getChildFragmentManager();
		// Runs as one transaction kept off the back stack, so Back leaves the remote in place.
		fm.beginTransaction().detach(mainFragment).replace(R.id.content_remote, mainFragment).attach(mainFragment).commit();
	}
	
	@Override
	public View[] getMainViews(boolean useMargins) {
		// Null when there is no child or the child does not implement IFragmentView, so callers
		// must handle null.
		return (mainFragment!=null && mainFragment instanceof IFragmentView)?((IFragmentView)mainFragment).getMainViews(useMargins):null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return (mainFragment!=null && mainFragment instanceof IFragmentView)?((IFragmentView)mainFragment).getTopViews(useMargins):null;

	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return (mainFragment!=null && mainFragment instanceof IFragmentView)?((IFragmentView)mainFragment).getBottomViews(useMargins):null;
	
	}	
}
