/*
 * Controls Windows Media Player on the computer by sending command strings from resources over
 * Connection, while mirroring the expected player state in the shared static PlayerStatus and
 * refreshing the view. update(true) fetches the status XML and parses it with WMPStatusHandler,
 * which writes PlayerStatus and the static CURRENT_URL, REPEAT and RANDOM fields. When CURRENT_URL
 * differs from the previous update, a LoadImageTask downloads the cover image in the background.
 * update(false) only advances the local progress while playing. Voice input goes through
 * parseCommand, which drops the whole phrase if any token is unknown, to parseCommands, which maps
 * commands and their trailing numbers onto the same control methods.
 */
package at.lorvavik.widget.video.mp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.voice.VoiceCmd;

import lorvavik.remote.win.lite.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Communicates with Windows Media Player
 */
public class WMPMediaPlayer extends SimpleMediaPlayer {

	/**
	 * Remember the path to the playing movie
	 */
	public static String CURRENT_URL = "";
	/**
	 * Path of the movie at the previous status update
	 */
	private static String OLD_URL = "";
	/**
	 * Remember if repeat is activated
	 */
	public static boolean REPEAT = false;
	/**
	 * Remember if random is activated
	 */
	public static boolean RANDOM = false;
	
	private static int strong = 0;
	
	/**
	 * Set by prev() and passed to the LoadImageTask started by the next manual update that sees a
	 * new URL; every successful manual update clears it again.
	 */
	private boolean prev = false;
	
	public WMPMediaPlayer(AbstractRemoteActivity ra){
		super(ra);
	}
	public WMPMediaPlayer(Context ctx){
		super(ctx);
	}

	public void stop() {
		// The local state is set before sending, so the view reflects the change at once; the next
		// status parse overwrites it with what the player reports.
		PlayerStatus.setState(PlayerStatus.STATE.STOP);
		Connection.execute(getString(R.string.wmp_stop));
	}

	public void play() {
		PlayerStatus.setState(PlayerStatus.STATE.PLAY);
		Connection.execute(getString(R.string.wmp_play));
	}
	
	public void pause(){
		PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
		Connection.execute(getString(R.string.wmp_pause));
	}
	
	public void next() {
		// Progress and its maximum are reset to 0 so the view shows no stale position of the old
		// item until the next status update brings the real values.
		PlayerStatus.setProgress(0);
		PlayerStatus.setProgressMax(0);
		updateView();
		// the desired image is loaded in the onPostExecute method of the inner class LoadImageTask
		Connection.execute(getString(R.string.wmp_next));
	}

	public void prev() {
		prev = true;
		PlayerStatus.setProgress(0);
		PlayerStatus.setProgressMax(0);
		updateView();
		// the desired image is loaded in the onPostExecute method of the inner class LoadImageTask
		Connection.execute(getString(R.string.wmp_prev));
	}
	
	/**
	 * Returns false only when fetching or parsing the status fails; in that case OLD_URL and prev
	 * are left as they were, so an item change is still detected on the next successful poll.
	 */
	public boolean update(boolean manual){
		if (manual) {
			InputStream is = null;
			try {
				is = Connection.getInputStream(getString(R.string.wmp_status));
				Xml.parse(is, Xml.Encoding.UTF_8, new WMPStatusHandler());
			} catch (Exception e) {
				return false;
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}}	
				}
				// Comparing with the URL of the previous update loads the image once per item
				// change, not on every poll; both start empty, so the first status with a
				// non-empty URL triggers a load.
				if (!OLD_URL.equals(CURRENT_URL)) {
					// the playing item changed, load its image
					LoadImageTask loadImgTask = new LoadImageTask(prev);
					// From API 11 AsyncTasks run one after another by default; the thread pool
					// executor lets the image download run alongside other tasks.
					if(Build.VERSION.SDK_INT >= 11)
						loadImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getString(R.string.wmp_image));
					else 
						loadImgTask.execute(getString(R.string.wmp_image));
				}
				prev = false;
				OLD_URL = CURRENT_URL;
		} else {
			// Between polls the progress is advanced locally, and only while the state is playing.
			if(PlayerStatus.isPlaying())
				PlayerStatus.increaseProgress();
		}			
		return true;
	}
	
	public void increaseVolume() {
		// The value returned by PlayerStatus.addVolume(5) is sent as the new absolute volume, and
		// any volume change also clears the local mute state.
		setVolume(PlayerStatus.addVolume(5), PlayerStatus.getMaxVolume());
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		updateView();
	}

	public void decreaseVolume() {
		setVolume(PlayerStatus.addVolume(-5), PlayerStatus.getMaxVolume());
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		updateView();
	}

	public void setVolume(final int volume, final int max) {			
			PlayerStatus.setVolume(volume);
			PlayerStatus.setMaxVolume(max);		
			// The volume is inserted into the wmp_volume command as a decimal string.
			Connection.execute(String.format(getString(R.string.wmp_volume), String.valueOf(volume)));
			PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
			updateView();
	}
	
	public void setVolume(final int volume) {			
			PlayerStatus.setVolume(volume);			
			Connection.execute(String.format(getString(R.string.wmp_volume), String.valueOf(volume)));
			PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
			updateView();
	}
	
	public void setProgress(int progress, int max){
			PlayerStatus.setProgress(progress);
			PlayerStatus.setProgressMax(max);		
			// The position is absolute and in seconds, as parseCommands computes it for the
			// position command.
			Connection.execute(String.format(getString(R.string.wmp_progress), String.valueOf(progress)));
			updateView();
	}

	public void mute() {
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.MUTE);
		Connection.execute(getString(R.string.wmp_mute));
		updateView();
	}

	public void unmute() {
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		// Sends the same wmp_mute command as mute(); only the local audio state differs.
		Connection.execute(getString(R.string.wmp_mute));
		updateView();
	}

	/**
	 * Does nothing
	 */
	public void shuffle() {
	}
	
	@Override
	public String getShortCut() {
		return "wmp";
	}

	@Override
	public void dvdUp() {
		Connection.execute(getString(R.string.wmp_dvd_up)); 
	}
	@Override
	public void dvdDown() {
		Connection.execute(getString(R.string.wmp_dvd_down));
	}
	@Override
	public void dvdLeft() {
		Connection.execute(getString(R.string.wmp_dvd_left));
	}
	@Override
	public void dvdRight() {
		Connection.execute(getString(R.string.wmp_dvd_right));
	}
	@Override
	public void dvdOK() {
		Connection.execute(getString(R.string.wmp_dvd_ok));
	}
	
	public void dvdOKLong(){
		// A long press on OK opens the same DVD menu as dvdExtra.
		dvdExtra();
	}
	
	/** 
	 * Shows a dialog with the DVD navigation commands
	 */
	public void dvdExtra(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(at.lorvavik.remote.R.string.dvd_nav);
		builder.setIcon(R.drawable.ic_dvd);
		builder.setItems(R.array.wmp_dvd, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {				
				// Indexes 0 to 4 must match the order of the entries in R.array.wmp_dvd; any other
				// index sends nothing.
				switch(index){
					case 0: Connection.execute(getString(R.string.wmp_dvd_open)); break;
					case 1: Connection.execute(getString(R.string.wmp_dvd_top)); break;
					case 2: Connection.execute(getString(R.string.wmp_dvd_title)); break;
					case 3: Connection.execute(getString(R.string.wmp_dvd_back)); break;
					case 4: Connection.execute(getString(R.string.wmp_dvd_resume)); break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void increaseProgress() {
		int newProrgress = PlayerStatus.getProgress();
		newProrgress += 5;
		// Steps 5 seconds forward, clamped to the maximum: progress 118 with max 120 gives 123,
		// clamped to 120.
		if(newProrgress > PlayerStatus.getMax()) newProrgress = PlayerStatus.getMax();
		setProgress(newProrgress,PlayerStatus.getMax());
	}
	public void decreaseProgress() {
		int newProrgress = PlayerStatus.getProgress();
		newProrgress -= 5;
		// Steps 5 seconds back, never below zero: progress 3 gives -2, clamped to 0.
		if(newProrgress<0) newProrgress = 0;
		setProgress(newProrgress,PlayerStatus.getMax());
	}
	
	
	@Override
	public void parseCommand(String[] split) {
		// proceed only if every voice command is known
		boolean ok = true;
		// build the voice commands
		List<VoiceCmd> vcmdList = new ArrayList<VoiceCmd>();
		// Every token is wrapped, and the loop stops at the first unknown one, which drops the
		// whole phrase so no part of it runs.
		for (String vcmd : split) {
			VoiceCmd v = new VoiceCmd(vcmd);
			vcmdList.add(v);
			// test if the voice command is unkown
			if (v.isUnknown(context)) {
				ok = false;
				break;
			}
		}
		if (ok) {
			// process the voicecommands
			parseCommands(vcmdList);
		}
	}

	@Override
	public void parseCommands(List<VoiceCmd> vcmdList) {

		// Numbers that follow a command become its arguments, and i is advanced past them so they
		// are not read as commands: tokens volume, 40, next give volume with [40], then next.
		for (int i = 0; i < vcmdList.size(); i++) {
			VoiceCmd v = vcmdList.get(i);
			List<Integer> ints = new ArrayList<Integer>();
			// test if the token are numbers, when found numbers, add them to a
			// list
			for (int j = i + 1; j < vcmdList.size(); j++) {
				VoiceCmd helper = vcmdList.get(j);
				if (helper.isNumber(context)) {
					ints.add(helper.getNumber(context));
					i++;
				} else
					break;
			}
			String cmd = v.getCMD(context);
			if (cmd.equalsIgnoreCase("play")) {
				// Play and pause are only sent when the local state differs, so repeating the word
				// does nothing.
				if(!PlayerStatus.isPlaying()){
					play();				
				}
			} else if (cmd.equalsIgnoreCase("pause")) {
				if(PlayerStatus.isPlaying()){
					pause();
				}
			} else if (cmd.equalsIgnoreCase("next")) {
				next();	
			} else if (cmd.equalsIgnoreCase("previous")) {
				prev();	
			} else if (cmd.equalsIgnoreCase("increase vol")) {
				increaseVolume();
			} else if (cmd.equalsIgnoreCase("decrease vol")) {
				decreaseVolume();
			} else if (cmd.equalsIgnoreCase("mute")) {	
				mute();	
			} else if (cmd.equalsIgnoreCase("volume")) {
				if(ints.size()>0){
					int vol = ints.get(0);
					setVolume(vol, PlayerStatus.getMaxVolume());	
				}
			} else if (cmd.equalsIgnoreCase("position")) {
				// Numbers are read as seconds, minutes, then hours: position 30 2 1 gives 30 + 120
				// + 3600 = 3750 seconds; without any number nothing is sent.
				int seconds = 0;
				if(ints.size()>0){
					seconds += ints.get(0);	
				}
				if(ints.size()>1){
					seconds += ints.get(1)*60;
				}
				if(ints.size()>2){
					seconds += ints.get(2)*3600;
				}
				if(ints.size()>0){
					setProgress(seconds,PlayerStatus.getMax());
					updateView();
				}
			} else if (cmd.equalsIgnoreCase("jump")) {
				int seconds = 0;
				if(ints.size()>0){
					seconds += ints.get(0);	
				}
				if(ints.size()>1){
					seconds += ints.get(1)*60;
				}
				if(ints.size()>2){
					seconds += ints.get(2)*3600;
				}
				if(ints.size()>0){
					// Jump adds the same sum to the current progress, so progress 100 with jump 20
					// seeks to 120.
					setProgress(PlayerStatus.getProgress()+seconds,PlayerStatus.getMax());
					updateView();
				}
			}
		}
	}
	
	/**
	 * Static; created again whenever a call passes a different context than the last one.
	 */
	private static AbstractPlaylistAdapter playlistAdapter = null;
	/**
	 * Context the cached adapter was built with; it is compared by reference, not with equals.
	 */
	private static Context playlistContext;
	
	@Override
	public AbstractPlaylistAdapter getPlaylistAdapter(Context context) {
		// The adapter lives in a static field shared by every instance, and is rebuilt on the
		// first call or when the caller passes another context object.
		if(playlistAdapter==null || playlistContext != context) {
			playlistAdapter = new SimpleStaticPlaylistAdapter(context);
			playlistContext = context;
		}
		return playlistAdapter;
	}
	
	@Override
	public int getTitle(){
		return R.string.video_title_wmp;
	}

	@Override
	public int getIcon(){
		return R.drawable.home_video_wmp_small;
	}
	
	/**
	 * Holder of a title, an album and an int image value; as a non-static inner class each
	 * instance needs an enclosing WMPMediaPlayer.
	 */
	public class Item {
	    public String title = "";
	    public String album = "";
	    public int image = 0;
	    
	    public Item(String t, String a, int i) {
	        this.title = t;
	        this.album = a;
	        this.image = i;
	    }
	}

	/**
	 * AsyncTask that loads an image and afterwards sets it
	 */
	public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Copied at construction because the player's own prev flag is cleared right after the
		 * task is started.
		 */
		private boolean prev = false;
		
		public LoadImageTask(boolean prev){
			this.prev = prev;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; result is null when the download or decoding failed and is
			// passed on as it is.
			PlayerStatus.setImage(result, context);
			setImage(prev);
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the image URL from wmp_image; any error is printed and leaves the
			// result null.
			String urldisplay = params[0];
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				in = Connection.getInputStream(urldisplay);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}
	}
	/**
	 * Toggles fullscreen
	 */
	public void toggleFullscreen() {
		Connection.execute(getString(R.string.wmp_full));
	}

	public void toggleAudio() {
		Connection.execute(getString(R.string.wmp_audio));
	}
	/**
	 * Sets random and repeat mode!
	 */
	public void order(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);			
		// The checkboxes start from RANDOM and REPEAT as last reported by the status parse; clicks
		// send toggle commands but do not change these flags, which refresh on the next status
		// parse.
		boolean[] selected = {RANDOM,REPEAT}; 
		builder.setTitle(getString(R.string.extra_order));
		builder.setMultiChoiceItems(R.array.order_list, selected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index, boolean selected) {					
				switch(index){
					case 0:
						Connection.execute(String.format(getString(R.string.wmp_shuffle)));						
					break;
					case 1:						
						Connection.execute(String.format(getString(R.string.wmp_repeat)));							
					break;
				};
			}
		});
		// The button only closes the dialog, since every choice is sent at the moment it is
		// clicked.
		builder.setPositiveButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	   	AlertDialog alert = builder.create();
		alert.show();
	}
}
