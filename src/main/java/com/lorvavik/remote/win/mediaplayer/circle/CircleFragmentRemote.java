/*
 * Shows the circular media-player remote. The player is resolved lazily from the "mediaplayer"
 * argument and handed to a RemoteCircleMediaPlayerView. The player's extra buttons fill whichever
 * pager the layout holds, horizontal or vertical. The parent's ViewPager can arrive through
 * setViewPager either before or after the view exists, and it reaches the circle view in both
 * cases. The file/DVD menu items store the playback mode through the player, then refresh the menu
 * and the circle.
 */
package com.lorvavik.remote.win.mediaplayer.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.theme.circle.CirclePageTransformer;
import com.lorvavik.remote.theme.circle.CirclePageTransformerVertical;
import com.lorvavik.remote.view.VerticalViewPager;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.view.RemoteCircleMediaPlayerView;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.IIntercepter;
import com.lorvavik.win.base.view.SliderView;

public class CircleFragmentRemote extends Fragment implements IFragmentView, IIntercepter {
        
	private FragmentStatePagerAdapter pAdapter;
	private CirclePageTransformer pageTransformer;
	private AbstractWINMediaPlayer remote = null;

	private View main;
	private ViewPager vp;
	private VerticalViewPager vvp;
	private ViewPager mainVP;
	private RemoteCircleMediaPlayerView rcv;

	private SliderView sv;
	
	/**
	 * Stores the player key under "mediaplayer" in the arguments, which the framework keeps when
	 * it recreates the fragment; getMediaPlayerString reads it back.
	 */
	public static Fragment getInstance(String mediaplayer) {		
		CircleFragmentRemote fragment = new CircleFragmentRemote();
        Bundle args = new Bundle();
        args.putString("mediaplayer", mediaplayer);
        fragment.setArguments(args);
        return fragment;
	}
	/**
	 * Without arguments an empty string is returned and used as the player key.
	 */
	private String getMediaPlayerString() {	
		return getArguments()!=null?getArguments().getString("mediaplayer"):"";
	}
	/**
	 * Resolves the player once and caches it in remote, so view setup, pager setup and menu
	 * handling all work on the same instance.
	 */
	public AbstractWINMediaPlayer getMediaPlayer(Context context) {
		if (remote == null) {
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		return remote;
	}
		
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    // we have menu
	    setHasOptionsMenu(true);	    	    
	  }
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout holds at most one of the two pager ids. findViewById returns null for the
		// missing one, and initViewpager branches on that.
		main = inflater.inflate(R.layout.theme_simple_circle_fragment_mediaplayer, container, false);
		vp = (ViewPager) main.findViewById(R.id.pager);		
		vvp = (VerticalViewPager) main.findViewById(R.id.pager_vertical);
		rcv = (RemoteCircleMediaPlayerView) main.findViewById(R.id.remote_circle_mediaplayer_view);
				
		rcv.setMediaPlayer(getMediaPlayer(getActivity()));
		// mainVP is whatever setViewPager stored before the view was created, and it may still be
		// null here. setViewPager forwards it again when it arrives later.
		rcv.setViewpager(mainVP, 0, 2);
		
		// Players without progress support get the circle's progress control disabled.
		if (!getMediaPlayer(getActivity()).hasProgress()) {
			rcv.disableProgress();
		}
		initViewpager(getActivity());
		
		return main;
	}
	
	/**
	 * Checks the horizontal pager first. Pages are managed by the child fragment manager, so they
	 * belong to this fragment rather than to the activity. If neither pager exists, pAdapter keeps
	 * any earlier value.
	 */
	private void initViewpager(Context context) {

		FragmentManager fm = getChildFragmentManager();
		if (vp != null) {			
			
			pAdapter = getMediaPlayer(context).getExtraAdapter(fm, context);			
			pageTransformer = new CirclePageTransformer(context);			
			
			// Keeps up to five pages on each side of the current one alive, so nearby extra
			// buttons are not recreated while swiping.
			vp.setOffscreenPageLimit(5);
			try {
				vp.setAdapter(pAdapter);
			} catch (Exception ex) {
				
			}
			vp.setPageTransformer(true, pageTransformer);
			vp.postInvalidate();
		} else if (vvp != null) {
			
			pAdapter = getMediaPlayer(context).getExtraAdapter(fm, context);
			CirclePageTransformerVertical verticalTransformer = new CirclePageTransformerVertical(context);
			vvp.setOffscreenPageLimit(5);
			vvp.setAdapter(pAdapter);
			vvp.setPageTransformer(true, verticalTransformer);
			vvp.postInvalidate();
		}
		// Refreshes the pages once the adapter is attached. This is skipped only when no adapter
		// was ever obtained.
		if (pAdapter != null) {
			pAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDispatchEvent(MotionEvent event) {
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Mode items return true. Any other item returns the default result so that other handlers
		// can still see it.
		boolean ret = true;

		if (item.getItemId() == R.id.action_mode_file) {			
			// Stores the playback mode, rebuilds the options menu so the checked item and icon
			// follow, and redraws the circle if it exists. The DVD branch below does the same with
			// false.
			getMediaPlayer(getActivity()).setPlaybackFile(getActivity(), true);
			getActivity().invalidateOptionsMenu();
			if (rcv != null) {
				rcv.postInvalidate();
			}
		} else if (item.getItemId() == R.id.action_mode_dvd) {			
			getMediaPlayer(getActivity()).setPlaybackFile(getActivity(), false);
			getActivity().invalidateOptionsMenu();
			if (rcv != null) {
				rcv.postInvalidate();
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}


	/**
	 * Called by the parent with its pager. It works in either order relative to onCreateView,
	 * because the pager is kept for view creation and forwarded at once if the circle view already
	 * exists.
	 */
	public void setViewPager(ViewPager vp) {
		mainVP = vp;
		if (rcv != null) {
			rcv.setViewpager(mainVP, 0, 2);
		}
	}
	
	
	@Override
	public boolean intercept(MotionEvent event) {
		return true;
	}
	@Override
	public View[] getMainViews(boolean useMargins) {
		if (useMargins) {
			return null;
		}
		return new View[] {main};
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
	public void onPageScrollStateChanged() {
		
	}
	@Override
	public void onPageSelected() {
		
	}
	
}
