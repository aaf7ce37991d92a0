/*
 * DVD-style control page shared by the simple remotes. onCreateView inflates fragment_dvd and
 * fills the time labels from PlayerStatus while hiding them. It attaches a DVDViewListener only
 * when the activity's player is an AbstractMediaPlayerDVD, shows the extra-buttons panel with its
 * dropdown, and sends touches on the touch area to a gesture detector. The activity's task is
 * marked interrupted for as long as a finger is down. dvdView is static, so onPageChanged clears
 * the selection on the most recently created view.
 */
package at.lorvavik.widget.video;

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
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.FragmentRemote;
import at.lorvavik.remote.MyOnTouchListener;
import at.lorvavik.view.DVDView;
import at.lorvavik.view.DVDViewListener;

import lorvavik.remote.win.lite.R;

public class FragmentSimpleDVD extends FragmentRemote {

	public static final String DVDCONTROL = "dvdcontrol";
	/**
	 * Static, so it is shared by every instance and reflects whichever view was created last.
	 */
	private static DVDView dvdView;

	/**
	 * Routes through newTypedInstance so lastInstance is updated either way; only the declared
	 * return type differs.
	 */
	public static FragmentRemote newInstance() {

		return newTypedInstance();
	}

	/**
	 * Records the instance most recently built by newInstance or newTypedInstance.
	 */
	static FragmentSimpleDVD lastInstance;

	public static FragmentSimpleDVD newTypedInstance() {

		lastInstance = new FragmentSimpleDVD();
		return lastInstance;
	}

	private SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_dvd, container, false);

		prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

		time_progress = (TextView) vg.findViewById(R.id.time_progress);
		time_progress2 = (TextView) vg.findViewById(R.id.time_progress2);
		time_full = (TextView) vg.findViewById(R.id.time_full);

		// The labels are hidden here but still receive the current formatted progress and maximum.
		if (time_progress != null) time_progress.setVisibility(View.GONE);
		if (time_progress2 != null) time_progress2.setVisibility(View.GONE);

		time_progress.setText(PlayerStatus.getFormattedProgress());
		time_progress2.setText(PlayerStatus.getFormattedProgress());
		time_full.setText(PlayerStatus.getFormattedMax());
		if (time_full != null) time_full.setVisibility(View.GONE);

		dvdView = (DVDView) vg.findViewById(R.id.dvdView);
		AbstractRemoteActivity ra = (AbstractRemoteActivity)this.getActivity();
		// Players without DVD support leave dvdView with no touch or long-click listener.
		if (ra.mp instanceof AbstractMediaPlayerDVD) {
			DVDViewListener listener = new DVDViewListener((AbstractMediaPlayerDVD)ra.mp);
			dvdView.setOnTouchListener(listener);
			dvdView.setOnLongClickListener(listener);
		}

		View extraButtons = vg.findViewById(R.id.extra_buttons);
		extraButtons.setVisibility(View.VISIBLE);

		if (vg != null) {
			// The two slots of image are filled from the two image views of this layout.
			image[0] = (ImageView) vg.findViewById(R.id.image);
			image[1] = (ImageView) vg.findViewById(R.id.image2);
		}

		dropdown = (ImageView) vg.findViewById(R.id.dropdown);
		dropdown.setOnTouchListener(new MyOnTouchListener(this.getActivity()));

		extra = vg.findViewById(R.id.extra);
		extraSwipe = vg.findViewById(R.id.extraSwipe);
		extraContainer = (ViewPager) vg.findViewById(R.id.extra_container);

		dropdown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dropdown hands the activity to setExtraVisibility, which decides the panel's
				// visibility.
				setExtraVisibility(FragmentSimpleDVD.this.getActivity());
			}
		});

		// The gesture detector receives the activity, so recognised gestures act on the same
		// player.
		final GestureDetector gestureDetector = new GestureDetector(new TouchGestureDetector(ra));
		View touchArea = vg.findViewById(R.id.touchArea);
		touchArea.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ra.task.interrupt is set true on finger down and false on finger up or cancel. Other
				// actions leave it unchanged.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ra.task.interrupt(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ra.task.interrupt(false);
				}

				gestureDetector.onTouchEvent(event);
				// Returning true claims the whole gesture; Android would stop delivering the later
				// events of a touch if ACTION_DOWN were not consumed.
				return true;
			}
		});

		return vg;
	}

	@Override
	public void updateProgress() {
	}

	@Override
	public void onPageChanged() {

		// Null until the first onCreateView, so a page change before that does nothing.
		if (dvdView != null) {
			dvdView.resetSelection();
		}
	}

}
