/*
 * Receives a VIEW link opened into the app, pulls a YouTube video id out of it, and asks the
 * server connection to queue that video under tasks/add. Whatever the link yields, onCreate then
 * opens MediaPlayerActivity with the extra "mediaplayer"="youtube" and finishes, so this screen
 * never stays open.
 */
package com.lorvavik.remote.win.mediaplayer.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity;
import com.lorvavik.server.util.ServerUtil;

import java.net.URLEncoder;

public class YoutubeIntentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {

			String data = intent.getDataString();

			// Data that mentions "youtube" but matches neither form below leaves the id empty, and
			// nothing is queued.
			if (data != null && data.contains("youtube")) {
				handleYouTube(data);
			}
		}

		Intent mediaPlayerIntent = new Intent(this, MediaPlayerActivity.class);
		mediaPlayerIntent.putExtra("mediaplayer", "youtube");
		startActivity(mediaPlayerIntent);
		finish();
	}

	private void handleYouTube(String data) {
		String ytId = "";
		if (data.contains("vnd.youtube:")) {
			try {
				// For "vnd.youtube:abc123", everything after the last ':' gives "abc123".
				ytId = data.substring(data.lastIndexOf(':') + 1);
			} catch (Exception e) {
			}
		} else if (data.contains("youtube.com")) {
			try {
				// For ".../watch?v=abc123&t=10", the last "v=" leaves "abc123&t=10", and the '&'
				// cut below trims it to "abc123".
				int vIndex = data.lastIndexOf("v=");
				if (vIndex >= 0) {
					ytId = data.substring(vIndex + 2);
				}
			} catch (Exception e) {
			}
		}
		if (ytId != null && !ytId.equals("")) {
			try {
				// With no '&', indexOf returns -1, so substring throws and the catch leaves the id
				// whole.
				ytId = ytId.substring(0, ytId.indexOf('&'));
			} catch (Exception e) {
			}
			// The watch URL is URL-encoded so that its slashes, '?' and '=' become escapes and the
			// whole URL stays one path segment after tasks/add/.
			ServerUtil.getConnection(this).execute(String.format("tasks/add/%s", encode(String.format(
				"https://www.youtube.com/watch?v=%s", ytId))));
		}
	}

	private String encode(String data) {
		try {
			data = URLEncoder.encode(data);
		} catch (Exception e) {
		}
		return data;
	}
}
