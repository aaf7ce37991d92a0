/*
 * Builds the classic remote screen for the player named by the "mediaplayer" argument, with a
 * volume slider, a DVD control pad, a pager of extra pages supplied by the player and two time
 * labels. Slider steps become VOLUME_UP and VOLUME_DOWN commands sent through the cached player.
 * Progress callbacks turn seconds into clock text, and updateView shows or hides the DVD pad and
 * the times depending on the playback mode. intercept reports whether the slider or a pager should
 * keep a gesture. The view getters give the host different pieces depending on whether tabs are
 * shown.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.mediaplayer.listener.MPProgressChangedListener;
import com.lorvavik.mediaplayer.listener.MPVolumeChangedListener;
import com.lorvavik.remote.theme.AbstractFragmentRemote;
import com.lorvavik.remote.theme.classic.view.DVDView;
import com.lorvavik.remote.view.VerticalViewPager;
import com.lorvavik.remote.view.circle.PlaybackMode;
import com.lorvavik.remote.view.circle.RemoteCircleView;
import com.lorvavik.remote.voice.util.Voice;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.fragment.IIntercepter;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

public class ClassicFragmentRemote extends AbstractFragmentRemote implements MPVolumeChangedListener, MPProgressChangedListener, IFragmentView, AbstractSliderAction,
		IIntercepter {

	/**
	 * The views of this instance, set by its onCreateView; updateView and the progress callbacks
	 * write to those.
	 */
	private View v, top, dvdBox, textBox;
	private DVDView dvd;
	static AbstractFramgent myFragment;
	private ViewPager vp, mainVP;
	private VerticalViewPager vvp;
	private SliderView volume;
	private TextView textProgress, textTotal;
	private RemoteCircleView rcv;
	private static Fragment fe;
	private FragmentStatePagerAdapter pAdapter;
	/**
	 * Filled on the first getMediaPlayer call; a null lookup result leaves it null, so the next
	 * call tries again.
	 */
	private AbstractWINMediaPlayer remote = null;

	public static Fragment getInstance(String mediaplayer) {
		Fragment fragment = new ClassicFragmentRemote();
		Bundle args = new Bundle();
		args.putString("mediaplayer", mediaplayer);
		fragment.setArguments(args);
		return fragment;
	}

	private String getMediaPlayerString() {
		return getArguments() != null ? getArguments().getString("mediaplayer") : "";
	}

	public AbstractWINMediaPlayer getMediaPlayer(Context context) {
		if (remote == null) {
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		return remote;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
		v = inflater.inflate(R.layout.theme_simple_classic_remote, container, false);

		volume = (SliderView) v.findViewById(R.id.volumeBar);
		volume.forceClassicTheme();
		volume.setSliderAction(this);

		top = v.findViewById(R.id.top_box);

		dvd = (DVDView) v.findViewById(R.id.dvd);
		dvdBox = v.findViewById(R.id.dvd_box);
		textBox = v.findViewById(R.id.text_box);
		// A single listener handles both touches and long clicks on the DVD pad, and it is bound
		// to this fragment's player.
		ClassicSimpleDVDViewListener l = new ClassicSimpleDVDViewListener(getActivity(), getMediaPlayer(getActivity()));
		dvd.setOnTouchListener(l);
		dvd.setOnLongClickListener(l);

		// The DVD box is visible only when the player reports hasDVD.
		if (getMediaPlayer(getActivity()).hasDVD()) {
			dvdBox.setVisibility(View.VISIBLE);
		} else {
			dvdBox.setVisibility(View.GONE);
		}

		// The layout may hold a horizontal pager or a vertical one; the first one found gets the
		// player's extra adapter, and with neither there are no extra pages.
		vp = (ViewPager) v.findViewById(R.id.pager);
		vvp = (VerticalViewPager) v.findViewById(R.id.pager_vertical);

		FragmentManager fm = getChildFragmentManager();

		if (vp != null) {
			pAdapter = getMediaPlayer(getActivity()).getClassicExtraAdapter(fm, getActivity());
			// Keeps up to five pages on each side of the current one alive.
			vp.setOffscreenPageLimit(5);
			// If setAdapter throws, the pager stays empty and view creation continues.
			try {
				vp.setAdapter(pAdapter);
			} catch (Exception e) {
			}
			vp.postInvalidate();
		} else if (vvp != null) {
			pAdapter = getMediaPlayer(getActivity()).getClassicExtraAdapter(fm, getActivity());
			vvp.setOffscreenPageLimit(5);

			try {
				vvp.setAdapter(pAdapter);
			} catch (Exception e) {
			}

			vvp.postInvalidate();
		}

		textProgress = (TextView) v.findViewById(R.id.textProgress);
		textTotal = (TextView) v.findViewById(R.id.textProgressTotal);

		FontUtil.set(getActivity(), "Roboto-Light.ttf", textProgress, textTotal);

		return v;
	}

	/**
	 * Tests the slider first using absolute coordinates, then the horizontal pager, then the
	 * vertical one; the first match returns true and the later ones are not checked.
	 */
	@Override
	public boolean intercept(MotionEvent ev) {
		boolean result = false;
		if (volume != null && interceptAbsolute(ev, volume)) {
			result = true;
			System.out.println("intercept volume");
		} else if (vp != null && intercept(ev, vp)) {
			result = true;
			System.out.println("intercept vp");
		} else if (vvp != null && intercept(ev, vvp)) {
			result = true;
			System.out.println("intercept vpp");
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Voice and the two playback-mode items are handled here and return true; a mode change
	 * invalidates the options menu so it is rebuilt; every other item goes to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.action_voice) {
			Voice.onVoiceItem(getActivity());
		} else if (item.getItemId() == R.id.action_mode_file) {
			PlaybackMode.setCurrentMode(getActivity(), PlaybackMode.FILE);
			getActivity().invalidateOptionsMenu();
		} else if (item.getItemId() == R.id.action_mode_dvd) {
			PlaybackMode.setCurrentMode(getActivity(), PlaybackMode.DVD);
			getActivity().invalidateOptionsMenu();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {

	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public View[] getMainViews(boolean hasTabs) {
		// Without tabs the whole root view is the main view.
		return hasTabs ? null : new View[] { v };
	}

	@Override
	public View[] getTopViews(boolean hasTabs) {
		// With tabs the top box goes to the host's top area, and the DVD and text boxes go to the
		// bottom only when both exist.
		return hasTabs && top != null ? new View[] { top } : null;
	}

	@Override
	public View[] getBottomViews(boolean hasTabs) {
		return hasTabs && dvdBox != null && textBox != null ? new View[] { dvdBox, textBox } : null;
	}

	@Override
	public void setViewPager(ViewPager vp) {
	}

	@Override
	public void onVolumeChanged(int volume, int maxVolume) {
	}

	/**
	 * FILE mode hides the DVD pad and both time labels, and any other mode shows them; the null
	 * checks allow a call before onCreateView.
	 */
	public void updateView(Context context) {
		if (PlaybackMode.getCurrentMode(context) == PlaybackMode.FILE.getMode()) {
			if (dvd != null) {
				dvd.setVisibility(View.GONE);
			}
			if (textProgress != null) {
				textProgress.setVisibility(View.GONE);
			}
			if (textTotal != null) {
				textTotal.setVisibility(View.GONE);
			}
		} else {
			if (dvd != null) {
				dvd.setVisibility(View.VISIBLE);
			}
			if (textProgress != null) {
				textProgress.setVisibility(View.VISIBLE);
			}
			if (textTotal != null) {
				textTotal.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onProgressChanged(int progress, int totalTime) {
		if (textProgress != null) {
			setProgressText(progress, textProgress);
		}
		if (textTotal != null) {
			setProgressText(totalTime, textTotal);
		}
	}

	/**
	 * Adds hours once minutes exceed 59; for example 3725 gives 62 minutes and 5 seconds, then 1
	 * hour and 2 minutes, shown as "01:02:05", while 125 is shown as "02:05".
	 */
	private void setProgressText(int i, TextView tv) {
		int min = i / 60;
		int sec = i % 60;
		if (min > 59) {
			int hor = min / 60;
			min = min % 60;
			tv.setText(String.format("%02d:%02d:%02d", hor, min, sec).toString());
		} else {
			tv.setText(String.format("%02d:%02d", min, sec).toString());
		}
	}

	@Override
	public void touchDown(Context context) {

	}

	@Override
	public void positive(Context context) {
		// Each positive step from the slider sends one VOLUME_UP command, and negative sends
		// VOLUME_DOWN the same way.
		getMediaPlayer(context).handle(context, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP");
	}

	@Override
	public void negative(Context context) {
		getMediaPlayer(context).handle(context, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_DOWN");
	}

	@Override
	public void touchUp(Context context) {

	}

}
