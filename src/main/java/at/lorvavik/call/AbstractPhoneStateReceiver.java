/*
 * Pauses, mutes or stops a media player while a call rings or is active, and undoes that when the
 * line goes idle. onReceive reads the current call state from TelephonyManager instead of the
 * intent. It then hands one of three tasks the player from getMediaPlayer and the default
 * preferences. The ringing and accept tasks set static flags that record what they did; the end
 * task reads those flags to choose how to restore playback, then clears them. On Honeycomb and
 * later the tasks run one at a time on a private thread, so flag writes happen before the end task
 * reads them.
 */
package at.lorvavik.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import at.lorvavik.connection.IConnection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;

public abstract class AbstractPhoneStateReceiver extends BroadcastReceiver {
	
	/**
	 * Shared by every task and receiver instance; each flag stays true from the ringing or accept
	 * step that set it until the next idle state clears it.
	 */
	private static boolean PAUSED = false, STOPPED = false, MUTED = false;
	
	/** Runs the call tasks one after another, in the order the broadcasts arrived. */
	private static final Executor CALL_EXECUTOR = Executors.newSingleThreadExecutor();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		IConnection.initialize(context);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// The state is queried from the system on each broadcast, so the intent's extras are not
		// read.
		int state = telephony.getCallState(); 
		String stateToString = "UNKNOWN";
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		// Built by the subclass; the same player goes to whichever task the state selects.
		AbstractMediaPlayer mp = getMediaPlayer(context);
		switch (state){
			case TelephonyManager.CALL_STATE_IDLE: 
				if(p!=null){
					EndTask endTask = new EndTask(mp,p);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					endTask.executeOnExecutor(CALL_EXECUTOR);
					else endTask.execute();
				}
				stateToString="CALL_STATE_IDLE"; 
				break;
			case TelephonyManager.CALL_STATE_RINGING: 
				if(p!=null){
					RingingTask ringTask = new RingingTask(mp,p);
					// From Honeycomb on, plain execute() queues tasks behind every other task of
					// the app. A private single thread keeps call tasks in order without that wait.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)                                                                                                                                      
					ringTask.executeOnExecutor(CALL_EXECUTOR); 
					else ringTask.execute();
				}
				stateToString="CALL_STATE_RINGING"; 
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				if(p!=null){
					AcceptTask accTask = new AcceptTask(mp,p);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)                                                                                                                                      
					accTask.executeOnExecutor(CALL_EXECUTOR); 
					else accTask.execute();
				}
				stateToString="CALL_STATE_OFFHOOK"; 
				break;
		}
		Log.i("PhoneStateReceiver ", stateToString);
	}
	
	public class RingingTask extends AsyncTask<Void, Void, Void>{
		
		private AbstractMediaPlayer mp; 
		private SharedPreferences p; 
		
		public RingingTask(AbstractMediaPlayer mp, SharedPreferences p){
			this.mp = mp; 
			this.p = p;
		}
		
		/**
		 * Acts only if update(true) returns true and something is playing. The call_ringing
		 * setting picks the action and defaults to "1": "1" pauses, "2" mutes unless already
		 * muted, and "3" stops. Any other value does nothing and leaves the flags untouched.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if(mp.update(true)){
				String val = p.getString("call_ringing", "1");
				if(val.equals("1") && PlayerStatus.isPlaying()){ 
					mp.pause();
					PAUSED = true;
				}else if(val.equals("2") && !PlayerStatus.isMuted() && PlayerStatus.isPlaying()){ 
					mp.mute();
					MUTED = true;
				}else if(val.equals("3") && PlayerStatus.isPlaying()){ 
					mp.stop();
					STOPPED = true;
				}
			}
			return null;
		}
	}
	
	public class AcceptTask extends AsyncTask<Void, Void, Void>{
		
		private AbstractMediaPlayer mp; 
		private SharedPreferences p; 
		
		public AcceptTask(AbstractMediaPlayer mp, SharedPreferences p){
			this.mp = mp;
			this.p = p;
		}
		
		/**
		 * Makes the same choice as the ringing task, but reads call_accept, which also defaults to
		 * "1"; the flags it sets add to any the ringing task left.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if(mp.update(true)){
				String val = p.getString("call_accept", "1");
				if(val.equals("1") && PlayerStatus.isPlaying()){
					mp.pause();
					PAUSED = true;
				}else if(val.equals("2") && !PlayerStatus.isMuted() && PlayerStatus.isPlaying()){
					mp.mute();
					MUTED = true;
				}else if(val.equals("3") && PlayerStatus.isPlaying()){
					mp.stop();
					STOPPED = true;
				}
			}
			return null;
		}
		
	}
	
	public class EndTask extends AsyncTask<Void, Void, Void>{
		
		private AbstractMediaPlayer mp; 
		private SharedPreferences p; 
		
		public EndTask(AbstractMediaPlayer mp,SharedPreferences p){
			this.mp = mp;
			this.p = p;
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			// Undo whatever was done to the player while the call was active
			String val = p.getString("call_end", "1");
			// Playback restarts when the call paused it and call_end is "1", or when the call
			// stopped it, whatever call_end says. Unmuting happens only for "2" after a mute; with
			// "3", a paused or muted player is left as it is.
			if((val.equals("1") && PAUSED) || STOPPED)
				mp.play();
			else if(val.equals("2") && MUTED)
				mp.unmute();
			// The flags are cleared even when nothing was restored, so each call starts with all
			// three false.
			PAUSED= false;
			MUTED = false;
			STOPPED=false;
			return null;
		}
		
	}

	/**
	 * Supplies the player for each broadcast; it is called on the main thread before any task
	 * runs.
	 */
	public abstract AbstractMediaPlayer getMediaPlayer(Context context);
}
