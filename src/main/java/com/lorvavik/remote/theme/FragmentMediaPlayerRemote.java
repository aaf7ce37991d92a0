/*
 * Builds the remote page for the player that MPInterface returns for the activity. While resumed,
 * the fragment listens for media, progress and volume changes and writes them into the texts and
 * seek bars. Buttons and the menu pad send MPCommand commands, while stop, seeking and volume call
 * the player on a new thread each. The pad's touch and long-press handlers share touched and
 * longPressed, so one gesture either sends its direction command or opens the menu of long
 * commands.
 */
package com.lorvavik.remote.theme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.MPInterface;
import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.listener.MPMediaChangedListener;
import com.lorvavik.mediaplayer.listener.MPProgressChangedListener;
import com.lorvavik.mediaplayer.listener.MPVolumeChangedListener;
import com.lorvavik.remote.theme.classic.view.ClassicView;
import com.lorvavik.remote.theme.classic.view.DVDView;
import com.lorvavik.remote.view.circle.RemoteCircleView;
import com.lorvavik.util.activity.IFragmentView;

import java.util.List;

/**
 * Remote of the app's polled player (MPInterface): title, time and volume as the status polls
 * show them, seek and volume bars, play/pause, stop, previous and next, its extra buttons and the
 * menu pad (a long press on OK offers the player's menu commands).
 */
public class FragmentMediaPlayerRemote extends AbstractFragmentRemote implements MPMediaChangedListener,
		MPProgressChangedListener, MPVolumeChangedListener, IFragmentView, View.OnClickListener {

	private View root;
	private TextView title, subtitle, textProgress, textTotal;
	private SeekBar progress, volume;
	private DVDView dvd;
	/**
	 * The pad zone under the last down event, read by the up and long-press handlers of the same
	 * gesture.
	 */
	private byte touched = DVDView.NOTHING;
	/**
	 * Set by a long press on OK or EXTRA, so the following up event sends nothing more.
	 */
	private boolean longPressed = false;

	private AbstractMediaPlayer getMediaPlayer() {
		return MPInterface.getMediaPlayer(getActivity());
	}

	/**
	 * Runs a player call off the UI thread, as it goes over the network.
	 */
	private void run(final Runnable r) {
		// Each call starts its own thread, and nothing orders or joins these threads.
		new Thread(r).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.theme_remote_mediaplayer, container, false);
		title = (TextView) root.findViewById(R.id.title);
		subtitle = (TextView) root.findViewById(R.id.subtitle);
		textProgress = (TextView) root.findViewById(R.id.textProgress);
		textTotal = (TextView) root.findViewById(R.id.textProgressTotal);
		progress = (SeekBar) root.findViewById(R.id.progressBar);
		volume = (SeekBar) root.findViewById(R.id.volumeBar);
		// false makes the bar seek within the media; true makes it set the volume.
		progress.setOnSeekBarChangeListener(new Seek(false));
		volume.setOnSeekBarChangeListener(new Seek(true));
		for (int id : new int[] { R.id.imagePrev, R.id.imagePlayPause, R.id.imageStop, R.id.imageNext })
			root.findViewById(id).setOnClickListener(this);

		LinearLayout extras = (LinearLayout) root.findViewById(R.id.extra_container);
		// One inflated item per icon, in list order; a tap anywhere on the item calls that icon's
		// sendCommand.
		List<AbstractIcon> icons = getMediaPlayer().getExtraButtons(getActivity());
		for (final AbstractIcon icon : icons) {
			View item = inflater.inflate(R.layout.theme_classic_extra, extras, false);
			((ClassicView) item.findViewById(R.id.circle_view)).setIcon(icon);
			((TextView) item.findViewById(R.id.text)).setText(icon.getText());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					icon.sendCommand(getActivity());
				}
			});
			extras.addView(item);
		}

		dvd = (DVDView) root.findViewById(R.id.dvd);
		dvd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A down event picks the zone from the touch coordinates, highlights it and clears
				// longPressed for the new gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touched = dvd.getAction(event.getX(), event.getY());
					dvd.setSelection(touched);
					longPressed = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!longPressed)
						sendDvd(touched);
					dvd.resetSelection();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					dvd.resetSelection();
				}
				// Returning false lets the view handle the event too, which is what fires the
				// long-press listener below.
				return false;
			}
		});
		dvd.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press acts only on OK and EXTRA; on a direction it returns false, and the
				// up event still sends that direction.
				if (touched != DVDView.OK && touched != DVDView.EXTRA)
					return false;
				longPressed = true;
				showDvdMenu();
				return true;
			}
		});
		return root;
	}

	private void sendDvd(byte action) {
		// TOP, BOTTOM, LEFT, RIGHT and OK map to commands, EXTRA opens the menu, and any other
		// zone, such as NOTHING, does nothing.
		MPCommand cmd = action == DVDView.TOP ? MPCommand.COMMAND_DVD_UP : action == DVDView.BOTTOM ? MPCommand.COMMAND_DVD_DOWN
				: action == DVDView.LEFT ? MPCommand.COMMAND_DVD_LEFT : action == DVDView.RIGHT ? MPCommand.COMMAND_DVD_RIGHT
						: action == DVDView.OK ? MPCommand.COMMAND_DVD_CLICK : null;
		if (cmd != null)
			MPCommand.sendCommand(getActivity(), cmd);
		else if (action == DVDView.EXTRA)
			showDvdMenu();
	}

	private void showDvdMenu() {
		new AlertDialog.Builder(getActivity()).setItems(R.array.dvd_long_wmp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen row's index goes as the argument of COMMAND_LONG, so the first entry
				// of the array sends 0.
				MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_LONG, which);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		// Fetched before the branch, so the stop runnable uses the player that was current at tap
		// time.
		final AbstractMediaPlayer mp = getMediaPlayer();
		int id = v.getId();
		if (id == R.id.imagePlayPause)
			MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_PLAY_PAUSE);
		else if (id == R.id.imageNext)
			MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_NEXT);
		else if (id == R.id.imagePrev)
			MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_PREV);
		else if (id == R.id.imageStop)
			run(new Runnable() {
				@Override
				public void run() {
					mp.stop();
				}
			});
	}

	private class Seek implements SeekBar.OnSeekBarChangeListener {
		private final boolean isVolume;

		Seek(boolean isVolume) {
			this.isVolume = isVolume;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The bar position as a fraction: 30 out of a max of 120 gives 0.25.
			final double val = (double) seekBar.getProgress() / seekBar.getMax();
			final AbstractMediaPlayer mp = getMediaPlayer();
			run(new Runnable() {
				@Override
				public void run() {
					if (isVolume)
						mp.setVolumeExecute(val);
					else
						mp.setProgressExecute(val);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so updates reach the views only while the
		// fragment is resumed; updateMediaChanged runs after registration.
		getMediaPlayer().addMediaChangedListener(this);
		getMediaPlayer().getStatus().addProgressChangedListener(this);
		getMediaPlayer().getStatus().addVolumeChangedListener(this);
		getMediaPlayer().getStatus().updateMediaChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		getMediaPlayer().removeMediaChangedListener(this);
		getMediaPlayer().getStatus().removeProgressChangedListener(this);
		getMediaPlayer().getStatus().removeVolumeChangedListener(this);
	}

	@Override
	public void onMediaChanged(String t, String sub) {
		title.setText(t);
		subtitle.setText(sub);
	}

	@Override
	public void onProgressChanged(int position, int max) {
		// The max stays at least 1, so a player that reports 0 still gives a bar of max 1.
		progress.setMax(Math.max(1, max));
		// Skipped while the user holds the thumb, so a poll does not move it under the finger; the
		// time texts still update.
		if (!progress.isPressed())
			progress.setProgress(position);
		textProgress.setText(RemoteCircleView.timeToText(position));
		textTotal.setText(RemoteCircleView.timeToText(max));
	}

	@Override
	public void onVolumeChanged(int vol, int maxVolume) {
		// Same rule as the progress bar: the max is at least 1 and the position is left alone
		// while pressed.
		volume.setMax(Math.max(1, maxVolume));
		if (!volume.isPressed())
			volume.setProgress(vol);
	}

	/**
	 * Empty, because this remote keeps no reference to its pager.
	 */
	@Override
	public void setViewPager(ViewPager vp) {
	}

	@Override
	public boolean intercept(MotionEvent ev) {
		// Touches on either seek bar stay with the bars, so dragging them does not swipe the
		// pager.
		return intercept(ev, progress) || intercept(ev, volume);
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		// Returns the whole root only when no margins are used, and null otherwise.
		return useMargins ? null : new View[] { root };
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
