/*
 * Sends remote-control commands for a user-defined player, mostly by passing short command words
 * to execute(). Play and pause come from one button, switched by a static flag kept on the phone.
 * The extra-button list is built once from on/off preferences and then cached. A long press on the
 * DVD pad starts CustomCommandTask, which downloads an XML list of extra command names and parses
 * it with CustomButtonHandler. The task then shows the names in a dialog and sends the chosen one
 * back as a URL-encoded parameter.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Xml;

import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.FragmentCircleExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.circle.icon.MediaPlayerBitmapIcon;
import com.lorvavik.remote.win.mediaplayer.classic.FragmentClassicExtraAdapter;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.toast.Toaster;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomSimpleRemote extends AbstractSimpleWINMediaPlayer{
	/**
	 * The flag is static, so it is shared by every CustomSimpleRemote and survives the new
	 * instances that SimpleRemoteUtil creates. It only records what the last playPause() sent;
	 * nothing reads it from the player.
	 */
	private static boolean isPlaying = false;
	@Override
	public String getPreCommand() {
		// A pattern with a single %s slot, filled by a command word.
		return "custom?command=%s";
	}

	
	@Override
	public void playPause() {
		// Starting from false, the first call sends "pause"? No: false sends "play" and sets the
		// flag true, the next call sends "pause" and sets it back to false.
		if(isPlaying){
			pause();
		}else{
			play();			
		}
		isPlaying = !isPlaying;
	}

	@Override
	public void back() {
		execute("back");
	}

	@Override
	public void home() {
		execute("home");
	}

	@Override
	public void refresh() {
		execute("refresh");
	}
	
	/**
	 * Empty overrides such as this one, search, shuffle, repeat, random and extra send nothing for
	 * this player.
	 */
	@Override
	public void forward() {
	}

	@Override
	public void search() {
	}

	@Override
	public void pause() {
		execute("pause");
	}

	@Override
	public void play() {
		execute("play");
	}

	@Override
	public void stop() {
		execute("stop");
	}

	@Override
	public void next() {
		execute("next");
	}

	@Override
	public void prev() {
		execute("prev");
	}

	@Override
	public void toggleFullscreen() {
		execute("fullscreen");
	}

	@Override
	public void toggleSubtitle() {
		execute("subtitle");
	}

	@Override
	public void shuffle() {
	}

	@Override
	public void repeat() {
	}

	@Override
	public void toggleRatio() {
		execute("ratio");
	}

	@Override
	public void toggleAudio() {
		execute("audio");
	}

	@Override
	public void mute(boolean mute) {
		// The argument is ignored, so the same "mute" word is sent whether muting or unmuting.
		execute("mute");
	}

	@Override
	public void random(Context context) {
	}

	@Override
	public void extra(int which) {
	}

	@Override
	public Intent getShareIntent() {
		// No share intent is offered for this player.
		return null;
	}

	@Override
	public void volumeUp() {
		execute("volup");
	}

	@Override
	public void volumeDown() {
		execute("voldown");
	}

	@Override
	public void progressPositive() {
		execute("skipfwd");
	}

	@Override
	public void progressNegative() {
		execute("skipback");
	}

	@Override
	public void startPlayer() {
		// Goes straight to the connection, not through execute(), so the "custom?command=%s"
		// pattern is not applied.
		getConnection().execute("start?player=custom");			
	}

	@Override
	public FragmentStatePagerAdapter getExtraAdapter(FragmentManager fm,
			Context context) {
		return new FragmentCircleExtraAdapter(fm, this, context);
	}

	@Override
	public FragmentStatePagerAdapter getClassicExtraAdapter(
			FragmentManager fm, Context context) {
		return new FragmentClassicExtraAdapter(fm, this, context);
	}

	@Override
	public String getShortcut() {
		return "custom";
	}

	/**
	 * Cache for getExtraButtons(); once it is set, the list is never rebuilt for this instance.
	 */
	List<AbstractIcon> extra;
	@Override
	public List<AbstractIcon> getExtraButtons(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Preferences are only read on the first call, so a preference changed later does not show
		// until a new instance is made. If every switch is off, the empty list is still cached.
		if(this.extra == null){
			extra = new ArrayList<AbstractIcon>();
			// Each switch defaults to true, so every button is shown unless the user turned it
			// off. The list order is fixed by the order of these checks.
			if(prefs.getBoolean("t_skiprwd", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_back), R.drawable.ic_action_remote_jump_back, "com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN"));
			if(prefs.getBoolean("t_skipfwd", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_fwd), R.drawable.ic_action_remote_jump_fwd, "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP"));
			if(prefs.getBoolean("t_audio", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.audio), R.drawable.ic_action_remote_audio, "com.lorvavik.remote.win.mediaplayer.action.AUDIO"));
			if(prefs.getBoolean("t_subtitle", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.subtitle), R.drawable.ic_action_remote_subitle, "com.lorvavik.remote.win.mediaplayer.action.SUBTITLE"));
			if(prefs.getBoolean("t_full", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.fullscreen), R.drawable.ic_action_remote_fullscreen_on, "com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN"));
			if(prefs.getBoolean("t_stop", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.stop), R.drawable.ic_action_remote_stop, "com.lorvavik.remote.win.mediaplayer.action.STOP"));
			if(prefs.getBoolean("t_pause", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.pause), R.drawable.ic_action_remote_pause, "com.lorvavik.remote.win.mediaplayer.action.PAUSE"));
			if(prefs.getBoolean("t_play", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.play), R.drawable.ic_action_remote_play, "com.lorvavik.remote.win.mediaplayer.action.PLAY"));
			if(prefs.getBoolean("t_ratio", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.ratio), R.drawable.ic_action_remote_ratio, "com.lorvavik.remote.win.mediaplayer.action.RATIO"));
			if(prefs.getBoolean("t_back", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.back), R.drawable.ic_action_remote_back, "com.lorvavik.remote.win.mediaplayer.action.BACK"));
			if(prefs.getBoolean("t_home", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.home), R.drawable.ic_action_remote_home, "com.lorvavik.remote.win.mediaplayer.action.HOME"));
			if(prefs.getBoolean("t_refresh", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.refresh), R.drawable.ic_action_remote_refresh, "com.lorvavik.remote.win.mediaplayer.action.REFRESH"));
			if(prefs.getBoolean("t_mute", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute), R.drawable.ic_action_remote_volume_mute, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			if(prefs.getBoolean("t_start_program", true))
				extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.start_program), R.drawable.ic_action_remote_power, "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER"));
		}
		return this.extra;
	}

	@Override
	public int getName() {
		return R.string.user_defined;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_video_user_small;
	}

	@Override
	public void dvd(MPCommand cmd, int which) {
		// Only these five pad commands are mapped; any other command, and the which argument, are
		// ignored.
		if(cmd == MPCommand.COMMAND_DVD_CLICK)
			execute("select");
		else if(cmd == MPCommand.COMMAND_DVD_RIGHT)
			execute("right");
		else if(cmd == MPCommand.COMMAND_DVD_LEFT)
			execute("left");
		else if(cmd == MPCommand.COMMAND_DVD_UP)
			execute("up");
		else if(cmd == MPCommand.COMMAND_DVD_DOWN)
			execute("down");
	}

	@Override
	public void dvdLong(Context context) {
		new CustomCommandTask(context).executeSafe();
	}
	
	/**
	 * Runs in three steps: a progress dialog appears, the XML button list is fetched in the
	 * background, and then a choice dialog or an error toast is shown on the UI side.
	 */
	public class CustomCommandTask extends MyAsyncTask<Void, Void, List<String>>{
		private ProgressDialog pd;
		private Context context;
		public CustomCommandTask(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			// Created here so it can be dismissed in onPostExecute, whatever the result.
			pd = new ProgressDialog(context);
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> ret = new ArrayList<String>();
			InputStream is = null;
			try{
				CustomButtonHandler cbh = new CustomButtonHandler();
				is = getConnection().getStream("custom/additional");
				Xml.parse(is, Xml.Encoding.UTF_8, cbh);
				// ret is replaced only after a full parse, so any failure while fetching or
				// parsing returns the empty list created above.
				ret = cbh.list;
			}catch (Exception e) {
			}finally{
				try{
					// If getStream failed, is is still null, and the NullPointerException from
					// this line is caught and dropped.
					is.close();			
				}catch (Exception e) {
				}
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(List<String> list) {
			pd.dismiss();
			// An empty list, whether from an error or from an XML file with no string elements,
			// leads to the error toast.
			if(list != null && list.size() != 0){
				final List<String> fList = list;
				String[] array = new String[list.size()];
				for(int i = 0;i<list.size();i++){
					array[i] = list.get(i);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// -1 means no item is checked at first. Tapping an item sends it at once and
				// leaves the dialog open, so several commands can be sent in turn.
				builder.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String cmd = fList.get(which);
						try{
							// For example, "Open Menu" becomes "Open+Menu". If encoding throws,
							// the raw text is sent.
							cmd = URLEncoder.encode(cmd, "UTF-8");
						}catch(Exception e){
						}
						getConnection().execute(String.format("custom/additional?button=%s",cmd));
					}
				});
				// The positive button has the system "cancel" label and only closes the dialog.
				builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
			
			}else{
				Toaster.toast(context, R.string.error_occurred);
			}
		}
		
	}
	/**
	 * SAX handler that collects the trimmed text of each element named "string", ignoring case, in
	 * document order.
	 */
	public class CustomButtonHandler extends DefaultHandler{
		public List<String> list = new ArrayList<String>();
		
		private String content;
		private static final String STRING = "string";    
        @Override
        public void startElement(String namespaceURI, String localName,
        		String qName, Attributes atts) throws SAXException {
        	// Any start tag clears the buffer, so text written before a nested child tag is lost
        	// from the parent's value.
        	content = "";
        }
        @Override
        public void endElement(String uri, String localName, String qName) {
    		// to trim empty spaces
    		content = content.replaceAll("^\\s+", "");
    		// For example, "  Eject \n" becomes "Eject". An element holding only whitespace adds
    		// an empty string.
    		content = content.replaceAll("\\s+$", "");

    		if (localName.equalsIgnoreCase(STRING)) {
    			list.add(content);
    		}
    	}
        @Override
        public void characters(char[] ch, int start, int length)
        		throws SAXException {
        	// SAX may deliver one text node in several pieces, so the pieces are joined here until
        	// the end tag.
        	content += new String(ch, start, length);
        }
        
	}
}
