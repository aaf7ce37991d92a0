/*
 * Builds the DVD remote page: playback times from PlayerStatus, a DVDView, two preview images, an
 * extras dropdown with its pager, and a touch area for gestures. onCreateView wires these views
 * and then reads the dvdcontrol preference (default true) to choose DVD mode through showDVD or
 * preview mode through showPreview. The latest instance and its DVDView sit in static fields, so
 * onPageChanged acts on the view of the most recent inflation.
 */
package at.lorvavik.remote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.mediaplayer.AbstractMediaPlayerDVD;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.view.DVDView;
import at.lorvavik.view.DVDViewListener;

public class FragmentDVD extends FragmentRemote {
	private SharedPreferences prefs;
	/**
	 * Preference key: true or absent selects DVD mode, and false selects preview mode.
	 */
	public static final String DVDCONTROL = "dvdcontrol";
	public static FragmentRemote newInstance(){
		return newTypedInstance();
	}
	/**
	 * Set by newTypedInstance to the last fragment created.
	 */
	static FragmentDVD f;
	private static DVDView dvdView;
	public static FragmentDVD newTypedInstance(){
		f = new FragmentDVD();
		return f;
	}
	public FragmentDVD(){
		super();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_dvd, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		time_progress = (TextView)vg.findViewById(R.id.time_progress);
		time_progress2 = (TextView)vg.findViewById(R.id.time_progress2);
		time_full = (TextView)vg.findViewById(R.id.time_full);
		time_progress.setText(PlayerStatus.getFormattedProgress());
		time_progress2.setText(PlayerStatus.getFormattedProgress());
		time_full.setText(PlayerStatus.getFormattedMax());
		dvdView = (DVDView)vg.findViewById(R.id.dvdView);
		// The host must be an AbstractRemoteActivity; otherwise the cast throws.
		final AbstractRemoteActivity ra = (AbstractRemoteActivity) getActivity();
		// Touch and long-click handling go on the DVD view only when the current player is an
		// AbstractMediaPlayerDVD; otherwise the view gets no listener here.
		if(ra.mp instanceof AbstractMediaPlayerDVD){
			DVDViewListener listener = new DVDViewListener((AbstractMediaPlayerDVD) ra.mp);
			dvdView.setOnTouchListener(listener);
			dvdView.setOnLongClickListener(listener);			
		}
		
		View extraButtons = vg.findViewById(R.id.extra_buttons); 
		extraButtons.setVisibility(View.VISIBLE);
		
		if(vg!=null){
			image[0] = (ImageView)vg.findViewById(R.id.image);	
			image[1] = (ImageView)vg.findViewById(R.id.image2);	
		}		
		
		dropdown = (ImageView)vg.findViewById(R.id.dropdown);		
		// The dropdown gets both a touch listener and a click listener, and the click toggles the
		// extras area.
		dropdown.setOnTouchListener(new MyOnTouchListener(getActivity()));
		extra = vg.findViewById(R.id.extra);
		extraSwipe = vg.findViewById(R.id.extraSwipe);
		extraContainer = (ViewPager) vg.findViewById(R.id.extra_container);
		dropdown.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				FragmentDVD.this.setExtraVisibility(getActivity());			
			}
		});
		final GestureDetector gestureDetector = new GestureDetector(new TouchGestureDetector(ra));
		View touchArea = vg.findViewById(R.id.touchArea);
		touchArea.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ra.task.interrupt is called with true on finger down and with false on up or
				// cancel, so it brackets each gesture.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					ra.task.interrupt(true);					
				}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
					ra.task.interrupt(false);
				}
				gestureDetector.onTouchEvent(event);
				// Returning true consumes every event, which keeps the later events of a gesture
				// coming to this listener after the down.
				return true;
			}
			
		});
		if(prefs.getBoolean(FragmentDVD.DVDCONTROL, true)){
			this.showDVD();
		}else{
			this.showPreview();
		}
		return vg;
	}
	/**
	 * The views exist only after onCreateView, hence the null checks. Both progress labels are
	 * updated although only one shows at a time.
	 */
	@Override
	public void updateProgress() {
		if(time_progress!=null){
			time_progress.setText(PlayerStatus.getFormattedProgress());
		}
		if(time_progress2!=null){
			time_progress2.setText(PlayerStatus.getFormattedProgress());
		}
		if(time_full!=null){
			time_full.setText(PlayerStatus.getFormattedMax());
		}
		
	}
	/**
	 * Clears any selection on the DVD view when the pager moves to another page.
	 */
	@Override
	public void onPageChanged(){		
		if(dvdView!=null){
			dvdView.resetSelection();
		}
	}
	
	/**
	 * Preview mode shows both images and the second progress label. The DVD view is made
	 * INVISIBLE, so it keeps its space in the layout.
	 */
	public void showPreview(){    		
		image[0].setVisibility(View.VISIBLE);
		image[1].setVisibility(View.VISIBLE);
		time_progress.setVisibility(View.GONE);
		time_progress2.setVisibility(View.VISIBLE);
		dvdView.setVisibility(View.INVISIBLE);
	}
	/**
	 * DVD mode stops any running animation on the images before taking them out of the layout,
	 * then shows the first progress label and the DVD view.
	 */
	public void showDVD(){
		image[0].clearAnimation();
    	image[0].setVisibility(View.GONE);
    	image[1].clearAnimation();
    	image[1].setVisibility(View.GONE);
    	time_progress.setVisibility(View.VISIBLE);
		time_progress2.setVisibility(View.GONE);
		dvdView.setVisibility(View.VISIBLE);
	}

}
