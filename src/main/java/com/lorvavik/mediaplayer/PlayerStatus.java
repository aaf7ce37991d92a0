/*
 * Holds the last known position, length, volume, titles, play state and mute state of a player.
 * The setters only store values; listeners learn of them only when a notify method or
 * updateMediaChanged runs. Each listener list skips duplicates and is copied before notifying, so
 * a listener may add or remove itself inside its callback.
 */
package com.lorvavik.mediaplayer;

import com.lorvavik.mediaplayer.listener.MPMediaChangedListener;
import com.lorvavik.mediaplayer.listener.MPProgressChangedListener;
import com.lorvavik.mediaplayer.listener.MPVolumeChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one player as the last status poll left it, with the listeners that show it.
 */
public class PlayerStatus {
	public static enum STATE {
		PLAY, PAUSE
	}

	public static enum STATE_AUDIO {
		MUTE, UNMUTE
	}

	/**
	 * A length of 0 means unknown; increaseProgress then never moves the progress.
	 */
	private int max = 0;
	private int progress = 0;
	/**
	 * Volume starts at 50 of 100 until a poll sets real values.
	 */
	private int volume = 50;
	private int maxVolume = 100;
	private String title = "";
	private String subtitle = "";
	private STATE state = STATE.PAUSE;
	private STATE_AUDIO stateAudio = STATE_AUDIO.UNMUTE;

	private List<MPMediaChangedListener> mediaListeners = new ArrayList<MPMediaChangedListener>();
	private List<MPProgressChangedListener> progressListeners = new ArrayList<MPProgressChangedListener>();
	private List<MPVolumeChangedListener> volumeListeners = new ArrayList<MPVolumeChangedListener>();

	public void setState(STATE state) {
		this.state = state;
	}

	public void setState(STATE_AUDIO state) {
		this.stateAudio = state;
	}

	public void toggleState() {
		// PLAY switches to PAUSE; any other value, including PAUSE, becomes PLAY.
		state = state == STATE.PLAY ? STATE.PAUSE : STATE.PLAY;
	}

	public boolean isPlaying() {
		return state == STATE.PLAY;
	}

	public boolean isMuted() {
		return stateAudio == STATE_AUDIO.MUTE;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * One step per call while playing, never past max.
	 */
	public void increaseProgress() {
		// Example: while playing with progress 119 and max 120, one call gives 120 and further
		// calls leave it at 120.
		if (isPlaying() && progress < max)
			progress++;
	}

	public int getMax() {
		return max;
	}

	public void setProgressMax(int max) {
		this.max = max;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int vol) {
		// Clamped to 0..maxVolume: with maxVolume 100, setVolume(130) stores 100 and setVolume(-5)
		// stores 0.
		volume = vol < 0 ? 0 : vol > maxVolume ? maxVolume : vol;
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		// The stored volume is not re-clamped here; the new bound applies from the next setVolume.
		this.maxVolume = maxVolume;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void addMediaChangedListener(MPMediaChangedListener l) {
		// contains uses equals, so equal listeners are added only once.
		if (!mediaListeners.contains(l))
			mediaListeners.add(l);
	}

	public void removeMediaChangedListener(MPMediaChangedListener l) {
		mediaListeners.remove(l);
	}

	public void addProgressChangedListener(MPProgressChangedListener l) {
		if (!progressListeners.contains(l))
			progressListeners.add(l);
	}

	public void removeProgressChangedListener(MPProgressChangedListener l) {
		progressListeners.remove(l);
	}

	public void addVolumeChangedListener(MPVolumeChangedListener l) {
		if (!volumeListeners.contains(l))
			volumeListeners.add(l);
	}

	public void removeVolumeChangedListener(MPVolumeChangedListener l) {
		volumeListeners.remove(l);
	}

	/**
	 * Tells the progress listeners the current position and length.
	 */
	public void notifyProgressedChaned() {
		for (MPProgressChangedListener l : new ArrayList<MPProgressChangedListener>(progressListeners))
			l.onProgressChanged(progress, max);
	}

	public void notifyVolumeChanged() {
		for (MPVolumeChangedListener l : new ArrayList<MPVolumeChangedListener>(volumeListeners))
			l.onVolumeChanged(volume, maxVolume);
	}

	/**
	 * Tells the media listeners the current title and subtitle, and the others their values.
	 */
	public void updateMediaChanged() {
		// Media listeners run first, then the progress and volume listeners, each with the current
		// values.
		for (MPMediaChangedListener l : new ArrayList<MPMediaChangedListener>(mediaListeners))
			l.onMediaChanged(title, subtitle);
		notifyProgressedChaned();
		notifyVolumeChanged();
	}
}
