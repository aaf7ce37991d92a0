/*
 * One page of the tutorial pager. It is built from a mode's position passed in the arguments,
 * shows that mode's title and message in Roboto fonts on the shared background colour, and holds a
 * SuccessView that the parent fragment switches on and off with setSuccess.
 */
package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.view.SuccessView;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentPlayerRemoteTutorialDescription extends AbstractFramgent implements IFragmentView{


	private ViewGroup vg;
	private ModePlayerRemoteTutorial m;
	private SuccessView successView;
	private View tutorialBox;
	
	/**
	 * Stores the mode's position rather than the enum in the arguments, so onCreate can rebuild it
	 * with getMode.
	 */
	public static FragmentPlayerRemoteTutorialDescription getInstance(ModePlayerRemoteTutorial mode){
		FragmentPlayerRemoteTutorialDescription ftd = new FragmentPlayerRemoteTutorialDescription();
		Bundle b = new Bundle();
		b.putInt("pos", ModePlayerRemoteTutorial.getValue(mode));
		ftd.setArguments(b);
		return ftd;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the position stays -1, which getMode turns into NONE.
		int pos = -1;
		if(getArguments()!=null){
			pos = getArguments().getInt("pos");
		}
		m = ModePlayerRemoteTutorial.getMode(pos);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		vg = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_vp_element, container,
				false);
		tutorialBox = vg.findViewById(R.id.tutorial_box);
		TextView title = (TextView) vg.findViewById(R.id.title_tut);
		TextView message = (TextView) vg.findViewById(R.id.message_tut);
		successView= (SuccessView) vg.findViewById(R.id.success);
		// The colour is applied here and again in onResume, so a colour changed while the page was
		// paused shows up when it comes back.
		updateBackground();
		FontUtil.set(getActivity(), "Roboto-Regular.ttf", title);
		FontUtil.set(getActivity(), "Roboto-Light.ttf", message);
		title.setText(ModePlayerRemoteTutorial.getTitle(m));
		message.setText(ModePlayerRemoteTutorial.getMessage(m));
		return vg; 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateBackground();
	}
	
	/**
	 * tutorialBox is null until onCreateView runs, so an early onResume does nothing.
	 */
	private void updateBackground(){
		if(tutorialBox!=null)
			tutorialBox.setBackgroundColor(BaseColor.getBackgroundFakeColor(getActivity()));
	}
	
	@Override
	public boolean intercept(MotionEvent ev) {
		return false;
	}
	
	@Override
	public void onDispatchEvent(MotionEvent ev) {
		
	}
	
	@Override
	public void onPageSelected() {
		
	}
	
	/**
	 * A call made before onCreateView, while successView is still null, is ignored and not stored.
	 */
	public void setSuccess(boolean b){
		if(successView!=null)
			successView.setSuccess(b);
	}


	@Override
	public View[] getMainViews(boolean useMargins) {
		// Returns the root only after it is inflated and when margins are not requested; otherwise
		// null.
		if(vg!=null && !useMargins)
			return new View[]{vg};
		else 
			return null;
	}
	
	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}
}
