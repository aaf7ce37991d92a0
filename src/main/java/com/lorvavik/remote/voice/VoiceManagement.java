/*
 * Shows FragmentVoiceTesting in the content_remote container and passes update requests on to it.
 */
package com.lorvavik.remote.voice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import at.lorvavik.remote.R;

/**
 * The recognised phrases: assign a command to a phrase, or remove it.
 */
public class VoiceManagement extends FragmentActivity {

	private FragmentVoiceTesting fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_management);
		setTitle(R.string.voice_title);
		fragment = new FragmentVoiceTesting();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_remote, fragment).commit();
	}

	/**
	 * Works only after onCreate has run; before that the fragment is null and the call throws a
	 * NullPointerException.
	 */
	public void update() {
		fragment.update();
	}
}
