/*
 * Holds the remote player's current state in static fields shared by the whole process: play and
 * mute state, track position and length in seconds, volume, title texts and the cover image.
 * Setters store values and clamp the volume. Getters expose the values raw or formatted as text,
 * and the cover is scaled down to a fixed height when it is stored.
 */
package at.lorvavik.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;

public class PlayerStatus {
	public static enum STATE {
		PLAY, PAUSE, STOP
	}

	public static enum STATE_AUDIO {
		MUTE, UNMUTE
	}

	private static int max = 0;
	private static int progress = 0;

	private static int volume = 50;
	private static int maxVol = 100;

	private static String title = "";
	private static String subtitle = "";

	private static Bitmap image = null;
	/**
	 * Target height in pixels for stored cover images; images that are not taller are kept as they
	 * are.
	 */
	private static int HEIGHT = 512;
	private static STATE state = STATE.STOP;
	private static STATE_AUDIO state_audio = STATE_AUDIO.UNMUTE;

	public static void setState(STATE state) {
		PlayerStatus.state = state;
	}

	public static boolean isPlaying() {
		return PlayerStatus.state == STATE.PLAY;
	}

	public static void setState(STATE_AUDIO state) {
		PlayerStatus.state_audio = state;
	}

	public static boolean isMuted() {
		return PlayerStatus.state_audio == STATE_AUDIO.MUTE;
	}

	public static void setProgress(int p) {
		progress = p;
	}

	public static void increaseProgress() {
		// Advances one second per call, only while playing and only up to max.
		if (isPlaying()) {
			if (progress < max)
				setProgress(progress + 1);
		}
	}

	public static void setProgressMax(int m) {
		max = m;
	}

	public static int getMax() {
		return max;
	}

	public static String getFormattedMax() {
		return getFormattedTime(max);
	}

	public static int getProgress() {
		return progress;
	}

	public static String getFormattedProgress() {
		return getFormattedTime(progress);
	}

	public static String getFormattedTime(int seconds) {
		String format = "%02d:%02d:%02d";
		String formatTrimmed = "%02d:%02d";
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05";
		// 125 seconds has no hours and gives "02:05".
		int secs = seconds;
		int second = secs % 60;
		int minutes = secs / 60 % 60;
		int hours = secs / 60 / 60;

		if (hours == 0)
			return String.format(formatTrimmed, minutes, second);
		else
			return String.format(format, hours, minutes, second);
	}

	public static int getVolume() {
		return volume;
	}

	public static int setVolume(int vol) {
		// Clamps to the range 0 to maxVol; with maxVol 100, 130 becomes 100 and -5 becomes 0. The
		// stored value is returned.
		if (vol < 0)
			volume = 0;
		else if (vol > maxVol)
			volume = maxVol;
		else
			volume = vol;

		return volume;
	}

	public static int getMaxVolume() {
		return maxVol;
	}

	public static void setMaxVolume(int maxVolume) {
		maxVol = maxVolume;
	}

	public static CharSequence getFormattedVolume() {
		String format = "%3d";
		// Shown as a percentage of maxVol, padded to three characters; volume 15 with maxVol 30
		// gives " 50%".
		int v = (int) (100.0f * volume / maxVol);
		return String.format(format, v) + "%";
	}

	public static void setTitle(String newTitle) {
		title = newTitle;
	}

	public static void setSubtitle(String newSubtitle) {
		subtitle = newSubtitle;
	}

	public static String getTitle() {
		return title;
	}

	public static String getSubtitle() {
		return subtitle;
	}

	public static int addVolume(int val) {
		int newVol = volume + val;
		return setVolume(newVol);
	}

	public static void setImage(Bitmap bitmap, Context context) {
		image = scaleDownBitmap(bitmap, PlayerStatus.HEIGHT, context);
	}

	public static Bitmap getBitmap() {
		return image;
	}

	private static Bitmap scaleDownBitmap(Bitmap bitmap, int newHeight,
			Context context) {
		if (bitmap == null)
			return null;

		// Only images taller than the target are scaled, keeping the aspect ratio; a 1000x800
		// image becomes 640x512.
		if (newHeight > bitmap.getHeight()) {
			return bitmap;
		} else {
			final float densityMultiplier = 1.0f;

			int h = (int) (newHeight * densityMultiplier);

			int w = (int) ((double) (bitmap.getWidth() * h)
					/ bitmap.getHeight());

			Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, w, h, true);

			// createScaledBitmap can return the source object itself, so the source is recycled
			// only when a distinct bitmap was made.
			if (scaledBmp != bitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
			return scaledBmp;
		}
	}
}
