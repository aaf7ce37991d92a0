/*
 * Maps a stored player key to a new simple-remote instance, choosing it with a chain of string
 * comparisons. Any key that matches none of them, including "vlc", gives a VLC remote. The context
 * is set on the instance before it is returned, and each call makes a new object.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.content.Context;

import com.lorvavik.remote.win.mediaplayer.audio.simple.Foobar2000SimpleRemote;
import com.lorvavik.remote.win.mediaplayer.audio.simple.SpotifySimpleRemote;
import com.lorvavik.remote.win.mediaplayer.mc.simple.BoxeeSimpleRemote;
import com.lorvavik.remote.win.mediaplayer.mc.simple.MediaPortalSimpleRemote;
import com.lorvavik.remote.win.mediaplayer.mc.simple.WMCSimpleRemote;

public class SimpleRemoteUtil {
	public static final String MPC = "mpc";
	public static final String WMC = "wmc";
	public static final String VLC = "vlc";
	public static final String BOXEE = "boxee";
	public static final String MEDIA_PORTAL = "mediaportal";
	public static final String FOOBAR = "foobar";
	public static final String SPOTIFY = "spotify";
	public static final String YOUTUBE = "youtube";
	public static final String DEFAULT = "default";
	public static final String CUSTOM = "custom";

	/**
	 * A null key throws NullPointerException at the first equals call. Keys must match exactly;
	 * for example, "MPC" does not equal "mpc" and so falls through to VLC.
	 */
	public static AbstractWINMediaPlayer getSimpleRemote(Context context, String mediaPlayerString){
		AbstractSimpleWINMediaPlayer simpleRemote;
		
		if(mediaPlayerString.equals(MPC)){
			simpleRemote = new MPCSimpleRemote();
		}else if(mediaPlayerString.equals(YOUTUBE)){
			simpleRemote = new YoutubeSimpleRemote(); 
		}else if(mediaPlayerString.equals(DEFAULT)){
			simpleRemote = new DefaultSimpleRemote(); 
		}else if(mediaPlayerString.equals(FOOBAR)){
			simpleRemote = new Foobar2000SimpleRemote();
		}else if(mediaPlayerString.equals(SPOTIFY)){
			simpleRemote = new SpotifySimpleRemote();
		}else if(mediaPlayerString.equals(WMC)){
			simpleRemote = new WMCSimpleRemote();
		}else if(mediaPlayerString.equals(BOXEE)){
			simpleRemote = new BoxeeSimpleRemote();
		}else if(mediaPlayerString.equals(MEDIA_PORTAL)){
			simpleRemote = new MediaPortalSimpleRemote();
		}else if(mediaPlayerString.equals(CUSTOM)){
			simpleRemote = new CustomSimpleRemote();
		}
		else{
			// VLC needs no branch of its own because it is the fallback.
			simpleRemote = new VLCSimpleRemote();
		}
		// Set on every branch before returning, so callers get a remote that already has its
		// Context.
		simpleRemote.setContext(context);
		return simpleRemote;
	}
}
