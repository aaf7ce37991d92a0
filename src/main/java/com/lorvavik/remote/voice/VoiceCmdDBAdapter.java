package com.lorvavik.remote.voice;

/**
 * The stored phrase-to-command table (the older VoiceCmdDBAdapter does the work).
 */
public class VoiceCmdDBAdapter extends at.lorvavik.voice.VoiceCmdDBAdapter {

	public VoiceCmdDBAdapter(android.content.Context ctx) {
		super(ctx);
	}
}
