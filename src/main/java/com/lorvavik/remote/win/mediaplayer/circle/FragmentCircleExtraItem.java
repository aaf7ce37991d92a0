/*
 * One extra-button page. It keeps its position and player key in the arguments and resolves the
 * player lazily. In onCreate it loads the icon for its position, and in onCreateView it draws that
 * icon in a CircleView. When the view is recreated on the same instance, the previous CircleView's
 * offset is carried over.
 */
package com.lorvavik.remote.win.mediaplayer.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.fragments.extra.AbstractFragmentItem;
import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;

public class FragmentCircleExtraItem extends AbstractFragmentItem {
	
	private AbstractWINMediaPlayer remote = null;
	private CircleView cv;
	
	private AbstractIcon icon;
	
	/**
	 * Arguments hold the page index and player key so the fragment can rebuild its icon after
	 * recreation.
	 */
	public static FragmentCircleExtraItem getInstance(int pos, String mediaplayer) {	
		FragmentCircleExtraItem fc = new FragmentCircleExtraItem();
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		args.putString("mediaplayer", mediaplayer);
		fc.setArguments(args);
		return fc;
	}
	
	private String getMediaPlayerString() {
		return getArguments()!=null?getArguments().getString("mediaplayer"):"";
	}
	  
	
	/**
	 * Resolves the player once from the stored key and caches it for the fragment's lifetime.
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
	    // Missing arguments give index -1, which is passed to getExtraButton unchanged; the icon
	    // may then be null.
	    int i = getArguments()!=null?getArguments().getInt("pos"):-1;
	    icon = getMediaPlayer(getActivity()).getExtraButton(getActivity(), i);
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(
				R.layout.theme_simple_circle_extra_mediaplayer, container,
				false);	
		
		// On first creation cv is null and the offset starts at 0. On a later creation the old
		// view's offset is copied, so the circle keeps its state across view rebuilds.
		float oldOffset = 0f;
		if (cv != null) {
			oldOffset = cv.getOffset();
		}
		
		
		cv = (CircleView) v.findViewById(R.id.circle_view);
		cv.setOffset(oldOffset);
		// Without an icon the CircleView is shown as it comes from the layout.
		if (icon != null) {
			cv.setIcon(icon);
		}
		
		return v;
	}
	
	public AbstractIcon getIcon() {
		return icon;
	}

	@Override
	public void postInvalidate() {		
		// Redraws only once a view exists; before onCreateView this does nothing.
		if (cv != null) {
			cv.postInvalidate();
		}
	}
	

}
