/*
 * Sends Windows Media Center commands as paths built from one of four prefixes plus a command
 * word. For example, dvdUp sends "wmc/navigate/up" and home sends "wmc/start/mce". Unlike the
 * other players, play and pause also record the new state in PlayerStatus and refresh the view.
 * Two dialogs map list positions to commands: dvdExtra covers navigation and DVD actions, and
 * layout opens the start screens. close sends a fixed path without formatting.
 */
package at.lorvavik.widget.mc.mp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;

public class WMCMediaPlayer extends SimpleMediaPlayer {

	/**
	 * Each prefix has one %s, which getCommand fills with a command word. Start opens screens,
	 * navigate moves the cursor, dvd controls discs and command controls playback.
	 */
	private static final String CMD_START	= "wmc/start/%s";
	private static final String CMD_NAV		= "wmc/navigate/%s";
	private static final String CMD_DVD		= "wmc/dvd/%s";
	private static final String CMD_COMMAND	= "wmc/command/%s";
	/**
	 * Has no placeholder, so close() passes it to Connection directly instead of going through
	 * execute.
	 */
	private static final String CMD_CLOSE	= "wmc/close";

	//START Commands
	private static final String MCE = "mce";
	private static final String AUDIO = "audio";
	private static final String RECORDED = "recorded";
	private static final String GUIDE = "guide";
	private static final String TV= "tv";
	private static final String RADIO = "radio";
	private static final String PICS = "pictures";
	private static final String VIDEO = "videos";
	
	//REMOTE COMMANDES
	private static final String CONTEXT = "context";
	private static final String MENU = "menu";
	private static final String FULLSCREEN = "fullscreen";
	private static final String PLAY = "play";
	private static final String PAUSE = "pause";
	private static final String STOP = "stop";
	private static final String FFW = "ffw";
	private static final String FBW = "fbw";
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
	private static final String BACK = "back";
	/**
	 * Holds the same text as AUDIO, so "wmc/dvd/audio" and "wmc/start/audio" differ only by
	 * prefix.
	 */
	private static final String AUDIO_DVD = "audio";
	private static final String SUBTITLES = "subtitles";
	private static final String RECORD = "record";
	private static final String PGEUP = "pgeup";
	private static final String PGEDOWN = "pgedown";
	
	//Playlist information
	private static AbstractPlaylistAdapter pa;
	
	public WMCMediaPlayer(Context ctx) {
		super(ctx);
	}

	public WMCMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	@Override
	public void stop() {
		execute(CMD_COMMAND, STOP);
	}

	@Override
	public void play() {
		execute(CMD_COMMAND, PLAY);
		// The local state is set right after the command is sent, without any reply from the
		// remote, then updateView redraws using it.
		PlayerStatus.setState(PlayerStatus.STATE.PLAY);
		updateView();
	}

	@Override
	public void pause() {
		execute(CMD_COMMAND, PAUSE);
		PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
		updateView();
	}

	@Override
	public void next() {
		execute(CMD_COMMAND, NEXT);
	}

	@Override
	public void prev() {
		execute(CMD_COMMAND, PREV);
	}

	@Override
	public void increaseVolume() {
		execute(CMD_COMMAND, VOLUP);
	}

	@Override
	public void decreaseVolume() {
		execute(CMD_COMMAND, VOLDOWN);
	}

	/**
	 * Left empty: only step commands exist for this player, so absolute volume and progress
	 * changes are ignored.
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
		// mute and unmute send the same command, so the remote decides the resulting state.
		execute(CMD_COMMAND, MUTE);
	}
	
	@Override
	public void unmute() {
		execute(CMD_COMMAND, MUTE);
	}

	@Override
	public String getShortCut() {
		return "BOXEE";
	}

	@Override
	public int getTitle() {
		return lorvavik.remote.win.lite.R.string.mc_title_wmc;
	}

	@Override
	public int getIcon() {
		return lorvavik.remote.win.lite.R.drawable.home_mc_wmc_small;
	}
	
	@Override
	public void dvdUp() {
		// The cursor moves use the navigate prefix, so dvdUp sends "wmc/navigate/up".
		execute(CMD_NAV, UP);
	}

	@Override
	public void dvdDown() {
		execute(CMD_NAV, DOWN);
	}

	@Override
	public void dvdLeft() {
		execute(CMD_NAV, LEFT);
	}

	@Override
	public void dvdRight() {
		execute(CMD_NAV, RIGHT);
	}

	@Override
	public void dvdOK() {
		execute(CMD_NAV, SELECT);
	}

	@Override
	public void dvdOKLong() {
		// A long press on OK opens the dvdExtra choice list instead of sending select.
		dvdExtra();
	}

	@Override
	public void dvdExtra() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dvd_nav);
		builder.setIcon( lorvavik.remote.win.lite.R.drawable.ic_dvd );
		builder.setItems(lorvavik.remote.win.lite.R.array.mc_wmc_dvd,  
				 new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int pos) {
	                	 // Positions follow the order of the mc_wmc_dvd array: 0 home, 1 back, 2
	                	 // context, 3 menu, 4 audio, 5 subtitles, 6 close. The array and this
	                	 // switch must stay in step.
	                	 switch(pos){
	                	 case 0: home();break;
	                	 case 1: back();break;
	                	 case 2: context();break;
	                	 case 3: menu();break;
	                	 case 4: audio();break;
	                	 case 5: subtitles();break;
	                	 case 6: close();break;
	                	 }
	                     }  
		});
		builder.create().show();
	}

	public void close(){
		Connection.execute( CMD_CLOSE );
	}
	
	public void home(){
		// Home is the "mce" start screen, giving "wmc/start/mce"; the dvdExtra and layout dialogs
		// both use it for position 0.
		execute(CMD_START, MCE);
	}

	@Override
	public void increaseProgress() {
		// Progress buttons send ffw and fbw under the command prefix, for example
		// "wmc/command/ffw".
		execute(CMD_COMMAND, FFW);
	}

	@Override
	public void decreaseProgress() {
		execute(CMD_COMMAND, FBW);
	}

	/**
	 * pre must hold exactly one %s, and cmd fills it. With CMD_DVD and MENU, the result is
	 * "wmc/dvd/menu".
	 */
	protected String getCommand(String pre, String cmd){
		return String.format(pre,  cmd );
	}
	
	/**
	 * Every prefixed WMC command goes through here, so changing getCommand changes every path
	 * except close.
	 */
	private void execute( String pre, String cmd ){
		Connection.execute( getCommand( pre, cmd ) );
	}
	
	public void toggleFullscreen(){
		execute(CMD_COMMAND, FULLSCREEN);
	}
	public void menu(){
		// Menu uses the dvd prefix, not navigate, so the result is "wmc/dvd/menu".
		execute(CMD_DVD, MENU);
	}

	public void back(){
		execute(CMD_NAV, BACK);
	}

	public void context(){
		execute(CMD_NAV, CONTEXT);
	}

	public void audio(){
		execute(CMD_DVD, AUDIO);
	}

	public void subtitles() {
		execute(CMD_DVD, SUBTITLES);
	}

	public void plus() {
		// plus and minus page through lists, sending "wmc/navigate/pgeup" and
		// "wmc/navigate/pgedown".
		execute(CMD_NAV, PGEUP);
	}

	public void minus() {
		execute(CMD_NAV, PGEDOWN);
	}

	public void record() {
		execute(CMD_COMMAND, RECORD);
	}

	public void layout() {
		// Opens the start-screen chooser. Position 0 reuses home(), and positions 1 to 7 open the
		// audio, recorded, guide, tv, radio, pictures and videos screens.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dvd_nav);
		builder.setIcon( lorvavik.remote.win.lite.R.drawable.rm_layout );
		builder.setItems(lorvavik.remote.win.lite.R.array.mc_wmc_start,  
				 new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int pos) {
	                	 // Positions follow the order of the mc_wmc_start array; reordering it
	                	 // without changing this switch opens the wrong screen.
	                	 switch(pos){
	                	 case 0: home();break;
	                	 case 1: execute(CMD_START, AUDIO);break;
	                	 case 2: execute(CMD_START, RECORDED);break;
	                	 case 3: execute(CMD_START, GUIDE);break;
	                	 case 4: execute(CMD_START, TV);break;
	                	 case 5: execute(CMD_START, RADIO);break;
	                	 case 6: execute(CMD_START, PICS);break;
	                	 case 7: execute(CMD_START, VIDEO);break;
	                	 }
	                     }  
		});
		builder.create().show();
	}

}
