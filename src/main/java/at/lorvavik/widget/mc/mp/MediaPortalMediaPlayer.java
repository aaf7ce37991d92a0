/*
 * Sends MediaPortal remote commands: each player action picks a command word, formats it into the
 * "mediaportal?command=%s" path and hands it to Connection.execute, so next sends
 * "mediaportal?command=next". The client keeps no playback state. Play and pause send one toggle,
 * and mute and unmute send one toggle. The volume and progress setters are empty. Long-pressing OK
 * and dvdExtra open the same dialog, which offers home, current and menu.
 */
package at.lorvavik.widget.mc.mp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;

public class MediaPortalMediaPlayer extends SimpleMediaPlayer {

	/**
	 * Format template; getCommand places one command word into the single %s.
	 */
	private static final String CMD = "mediaportal?command=%s";

	//REMOTE COMMANDES
	private static final String HOME = "home";
	private static final String MENU = "menu";
	private static final String CURRENT = "current";
	private static final String BACK = "back";
	private static final String FULLSCREEN = "fullscreen";
	private static final String STOP = "stop";
	private static final String PLAYPAUSE = "playpause";
	/**
	 * skipfwd and skipback drive the progress buttons, while next and prev send their own separate
	 * commands.
	 */
	private static final String SKIPFWD = "skipfwd";
	private static final String SKIPBACK = "skipback";
	private static final String NEXT = "next";
	private static final String PREV = "prev";
	private static final String VOLUP = "volup";
	private static final String VOLDOWN = "voldown";
	private static final String MUTE = "mute";
	private static final String UP = "up";
	private static final String DOWN = "down";
	private static final String LEFT = "left";
	private static final String RIGHT = "right";
	private static final String SELECT = "select";

	//Playlist information
	private static AbstractPlaylistAdapter pa;
	
	public MediaPortalMediaPlayer(Context ctx) {
		super(ctx);
	}

	public MediaPortalMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	@Override
	public void stop() {
		execute(STOP);
	}

	@Override
	public void play() {
		// play and pause both send playpause, so the result depends on the remote's current state
		// and not on which method was called.
		execute(PLAYPAUSE);
	}

	@Override
	public void pause() {
		execute(PLAYPAUSE);
	}

	@Override
	public void next() {
		execute(NEXT);
	}

	@Override
	public void prev() {
		execute(PREV);
	}

	@Override
	public void increaseVolume() {
		execute(VOLUP);
	}

	@Override
	public void decreaseVolume() {
		execute(VOLDOWN);
	}

	/**
	 * Left empty: only relative volume and seek steps are sent, so these absolute setters change
	 * nothing.
	 */
	@Override
	public void setVolume(int vol, int max) {
		//NOT Implemented
	}
	
	@Override
	public void setVolume(int vol) {
		//NOT Implemented
	}

	
	@Override
	public void setProgress(int progress, int max) {
		//NOT Implemented
	}

	@Override
	public void mute() {
		// mute and unmute send the same toggle command, so an unmute sent while unmuted mutes.
		execute(MUTE);
	}
	
	@Override
	public void unmute() {
		execute(MUTE);
	}

	@Override
	public String getShortCut() {
		// Short identifier for this player, distinct from the "boxee" one used by the Boxee
		// player.
		return "mp";
	}

	@Override
	public int getTitle() {
		return lorvavik.remote.win.lite.R.string.mc_title_mediaportal;
	}

	@Override
	public int getIcon() {
		return lorvavik.remote.win.lite.R.drawable.home_mc_mediaportal_small;
	}
	
	@Override
	public void dvdUp() {
		execute(UP);
	}

	@Override
	public void dvdDown() {
		execute(DOWN);
	}

	@Override
	public void dvdLeft() {
		execute(LEFT);
	}

	@Override
	public void dvdRight() {
		execute(RIGHT);
	}

	@Override
	public void dvdOK() {
		execute(SELECT);
	}

	@Override
	public void dvdOKLong() {
		// A long press on OK opens the choice dialog instead of sending select.
		dvdExtra();
	}

	@Override
	public void dvdExtra() {
		// Uses the context held by SimpleMediaPlayer to build the choice dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dvd_nav);
		builder.setIcon( lorvavik.remote.win.lite.R.drawable.ic_dvd );
		builder.setItems(lorvavik.remote.win.lite.R.array.mc_mediaportal_dvd,  
				 new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int pos) {
	                	 // Positions follow the order of the mc_mediaportal_dvd array: 0 home, 1
	                	 // current, 2 menu. The array and this switch must change together, and
	                	 // other positions do nothing.
	                	 switch(pos){
	                	 case 0: home();break;
	                	 case 1: current();break;
	                	 case 2: menu();break;
	                	 }
	                     }  
		});
		builder.create().show();
	}

	@Override
	public void increaseProgress() {
		execute(SKIPFWD);
	}

	@Override
	public void decreaseProgress() {
		execute(SKIPBACK);
	}

	/**
	 * Protected, so a subclass can change the path layout without touching execute.
	 */
	protected String getCommand(String cmd){
		return String.format(CMD,  cmd );
	}
	
	/**
	 * Every MediaPortal command goes through here, so getCommand defines the exact path sent.
	 */
	private void execute( String cmd ){
		Connection.execute( getCommand( cmd ) );
	}
	
	public void toggleFullscreen(){
		execute(FULLSCREEN);
	}
	public void home(){
		execute(HOME);
	}

	public void current(){
		execute(CURRENT);
	}

	public void menu(){
		execute(MENU);
	}

	public void back(){
		execute(BACK);
	}

}
