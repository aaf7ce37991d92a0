package com.lorvavik.remote.voice.util;

/**
 * One recognised phrase and the command stored for it (the older VoiceCmd does the work).
 */
public class VoiceCmd extends at.lorvavik.voice.VoiceCmd {

	public VoiceCmd(String input) {
		super(input);
	}
}
