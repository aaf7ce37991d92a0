package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.remote.AbstractRemoteActivity;

import lorvavik.remote.win.lite.R;

/**
 * Media player that controls VLC by sending simple commands to the computer.
 * 
 * @see SimpleMediaPlayer
 */
public class VLCMediaPlayer extends SimpleMediaPlayer {
	// -----------------------static stuff-----------------------//
	private static final String CMD = "vlc?command=%s" ;

	private static final String STOP = "stop";
	private static final String PLAYPAUSE = "playpause";
	
	private static final String NEXT = "next";
	private static final String PREV = "prev";

	private static final String VOLUP = "volup";
	private static final String VOLDOWN = "voldown";
	private static final String MUTE = "mute";
	
	private static final String FULLSCREEN = "fullscreen";
	private static final String RATIO = "ratio";
	private static final String AUDIO = "audio";
	private static final String SUBTITLE = "subtitle";
	
	private static final String SKIPBACK = "skipback";
	private static final String SKIPFWD = "skipfwd";

	// -----------------------non static stuff-----------------------//
	/**
	 * @see SimpleMediaPlayer#SimpleMediaPlayer(AbstractRemoteActivity)
	 */
	public VLCMediaPlayer(final AbstractRemoteActivity ra) {
		super(ra);
	}
	/**
	 * @see SimpleMediaPlayer#SimpleMediaPlayer(Context)
	 */
	public VLCMediaPlayer(final Context ctx) {
		super(ctx);
	}

	/**
	 * Sends the stop command.
	 */
	public void stop() {
		execute(STOP);
	}

	/**
	 * Sends the play/pause toggle command to the computer.
	 */
	public void play() {
		// PLAYPAUSE is a toggle, so calling play while VLC is already playing pauses it.
		execute(PLAYPAUSE);
	}

	/** 
	 * Sends the play/pause toggle command to the computer.
	 */
	public void pause(){
		// Sends the same toggle as play(), so pause() on a paused player resumes it.
		execute(PLAYPAUSE);
	}
	
	/**
	 * Sends the next command.
	 */
	public void next() {
		execute(NEXT);
	}

	/**
	 * Sends the previous command.
	 */
	public void prev() {
		execute(PREV);
	}

	/**
	 * Increases the volume
	 */
	public void increaseVolume() {
		execute(VOLUP);
	}

	/**
	 * Decreases the volume
	 */
	public void decreaseVolume() {
		execute(VOLDOWN);
	}

	/**
	 * Does nothing
	 */
	public void setVolume(final int volume, final int max) {	
	}

	/**
	 * Does nothing
	 */
	public void setVolume(final int volume) {
	}
	
	/** 
	 * Does nothing
	 */
	public void setProgress(int progress, int max){
		
	}

	/**
	 * Toggles mute
	 */
	public void mute() {
		execute(MUTE);
	}

	/**
	 * Toggles mute
	 */
	public void unmute() {
		// Sends the same toggle as mute(), so calling unmute() when not muted mutes.
		execute(MUTE);
	}

	/**
	 * Does nothing
	 */
	public void shuffle() {

	}
	
	@Override
	public String getShortCut() {
		return "vlc";
	}
	
	@Override
	public void dvdUp() {
		// DVD navigation does not use the vlc command format; it sends the numpad key strings from
		// resources directly.
		Connection.execute(context.getString(R.string.numPad_command_extra_num_8)); 
	}
	@Override
	public void dvdDown() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_2));
	}
	@Override
	public void dvdLeft() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_4));
	}
	@Override
	public void dvdRight() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_6));
	}
	@Override
	public void dvdOK() {
		Connection.execute(context.getString(R.string.key_ENTER));
	}
	
	/** 
	 * Does nothing
	 */
	public void dvdOKLong(){
		
	}
	/** 
	 * Does nothing
	 */
	public void dvdExtra(){
		
	}
	
	
	public void increaseProgress() {
		// Only relative skips exist here; setProgress does nothing, so there is no absolute seek.
		execute(SKIPFWD);
	}
	public void decreaseProgress() {
		execute(SKIPBACK);
	}
	
	protected String getCommand(String s){
		// Wraps a command name in the VLC query format, so "next" becomes "vlc?command=next".
		// Every VLC command except the DVD keys goes through here.
		return String.format(CMD,s);
	}	
	
	private void execute(String s){
		Connection.execute(getCommand(s));
	}

	@Override
	public int getTitle(){
		return R.string.video_title_vlc;
	}

	@Override
	public int getIcon(){
		return R.drawable.home_video_vlc_small;
	}
	/**
	 * Toggle fullscreen
	 */
	public void toggleFullscreen() {
		execute(FULLSCREEN);
	}
	/** 
	 * Toogle the ratio
	 */
	public void toggleRatio(){
		execute(RATIO);
	}

	public void toggleAudio() {
		execute(AUDIO);
	}
	public void toggleSubtitle() {
		execute(SUBTITLE);
	}
}
