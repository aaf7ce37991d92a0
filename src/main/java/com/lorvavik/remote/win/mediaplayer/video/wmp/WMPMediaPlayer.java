/*
 * Controls Windows Media Player on the connected server through URL-style requests on the current
 * connection and mirrors its state in the shared status object. update polls "wmp/status" as XML
 * and records the current media URL; updateFront must run afterwards, because it reloads the cover
 * image only when that URL has changed since the last call. Volume and seek requests are sent only
 * when the new fraction differs noticeably from the status or hits an end. Most commands then call
 * MPUpdateTask.notifyDataSetChanged so views refresh. The playlist and the extra buttons are
 * created lazily and cached.
 */
package com.lorvavik.remote.win.mediaplayer.video.wmp;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.MPUpdateTask;
import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.mediaplayer.icon.FullScreenBitmapIcon;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Repräsentation eines WindowsMediaPlayer Players.
 */
public class WMPMediaPlayer extends AbstractMediaPlayer {

	/**
	 * Created on first use by getPlaylist and reused afterwards.
	 */
	private DatabasePlaylist playlist;

	@Override
	public void init() {
	}

	@Override
	public void playPause() {
		getConnection().execute("wmp/command/playpause");
		// Flipping the local state right away makes the shown play state change without waiting
		// for update to re-read the status.
		getStatus().toggleState();
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void stop() {
		getConnection().execute("wmp/command/stop");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void next() {

		getConnection().execute("wmp/command/next");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void prev() {
		getConnection().execute("wmp/command/prev");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void setVolumeExecute(double val) {
		// val is a fraction of the maximum; with a maximum of 100 and val 0.456 the requested
		// volume is round(45.6) = 46.
		int vol = (int) Math.round(getMaxVolume() * val);
		double current = ((double) getStatus().getVolume())
				/ ((double) getStatus().getMaxVolume());

		// only send when the change is noticeable or an end is reached
		if (Math.abs(current - val) >= 0.009 || val == 1.0 || val == 0.0) {
			// A value that rounds to the current volume sends nothing, though views are still
			// notified below.
			if (vol != getVolume()) {
				setVolume(vol);
				getConnection().execute(
						String.format("wmp/command/volume?vol=%s", vol));
			}
		}
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void setProgressExecute(double val) {
		double current = ((double) getStatus().getProgress())
				/ ((double) getStatus().getMax());

		// only seek when the change is noticeable or an end is reached
		if (Math.abs(current - val) >= 0.00014 || val == 1.0 || val == 0.0) {
			// The stored progress truncates while the sent position rounds, so with a maximum of
			// 1000 and val 0.4567 the status holds 456 and the request asks for 457.
			getStatus().setProgress((int) (getMax() * val));
			getStatus().notifyProgressedChaned();
			getConnection().execute(
					String.format("wmp/command/seek?pos=%s",
							Math.round(getMax() * val)));
		}
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public AbstractConnection getConnection() {
		// The current server is looked up on every call, so a server change takes effect on the
		// next request.
		return ServerUtil.getCurrent(this.getContext()).getConnection(
				getContext());
	}

	/**
	 * CURRENT_URL is set from each status parse; OLD_URL keeps the URL whose image was last
	 * loaded, so the two differ only after the media changes.
	 */
	private String CURRENT_URL = "";
	private String OLD_URL = "";
	private String CURRENT_INDEX = "";
	private String OLD_INDEX = "";

	@Override
	public boolean update(boolean online) {
		if (online) {
			InputStream is = null;
			WMPStatusHandler statusHandler = new WMPStatusHandler(getStatus());
			try {
				is = getConnection().getStream("wmp/status");
				Xml.parse(is, Xml.Encoding.UTF_8, statusHandler);
				CURRENT_URL = statusHandler.CURRENT_URL;
				CURRENT_INDEX = statusHandler.CURRENT_INDEX;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while fetching or parsing makes the update report false; the stream
				// is still closed in finally.
				return false;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Offline, no request is made and the progress is advanced locally, so the position
			// keeps moving between polls.
			increaseProgress();
		}
		return true;
	}

	@Override
	public void updateFront(Context context) {
		getStatus().updateMediaChanged();
		// The image is reloaded only when the media URL has changed since the last load.
		if (!OLD_URL.equals(CURRENT_URL)) {
			OLD_URL = CURRENT_URL;
			updateImage(getImageUrl(context), context);
		}
	}

	@Override
	public String getImageUrl(Context context) {
		String url = "";
		// Only a Wi-Fi server gets an image URL; for any other server the empty string is
		// returned.
		if (ServerUtil.getCurrent(context) instanceof WifiServer) {
			WifiServer wifi = (WifiServer) ServerUtil.getCurrent(context);
			try {
				// Credentials go form-encoded in the URL's user-info part and the title is
				// form-encoded as the id, so "My Song" becomes "My+Song".
				url = String.format(
						"http://%s:%s@%s:%d/wmp/status/pic?id=%s",
						URLEncoder.encode(wifi.getUser(), "UTF-8"),
						URLEncoder.encode(wifi.getPassword(), "UTF-8"), wifi.getAddress(),
						wifi.getTcp(),
						URLEncoder.encode(getStatus().getTitle(), "UTF-8")
								.toString());
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is reported as unsupported, the URL is built without encoding and its
				// id is a random number from 0 to 999 instead of the title.
				url = "http://" + wifi.getUser() + ":" + wifi.getPassword()
						+ "@" + wifi.getAddress() + ":" + wifi.getTcp()
						+ "/wmp/status/pic?id="
						+ (int) (1000 * Math.random());
			}

		}

		return url;
	}

	@Override
	public DatabasePlaylist getPlaylist() {
		if (playlist == null) {
			playlist = new DatabasePlaylist(this);
		}
		return playlist;
	}

	/**
	 * Cached extra-button list, null until the first getExtraButtons call.
	 */
	List<AbstractIcon> extra;

	@Override
	public List<AbstractIcon> getExtraButtons(Context context) {
		if (extra == null) {
			extra = new ArrayList<AbstractIcon>();
			extra.add(new FullScreenBitmapIcon(context
					.getString(R.string.fullscreen), MPCommand.COMMAND_FULLSCREEN));
			extra.add(new BitmapIcon(context
					.getString(R.string.jump_back),
					R.drawable.ic_action_remote_jump_back,
					MPCommand.COMMAND_JUMP_BACK));
			extra.add(new BitmapIcon(context
					.getString(R.string.jump_fwd),
					R.drawable.ic_action_remote_jump_fwd,
					MPCommand.COMMAND_JUMP_FWD));
			
			extra.add(new BitmapIcon(context.getString(R.string.audio),
					R.drawable.ic_action_remote_audio, MPCommand.COMMAND_AUDIO));
			extra.add(new BitmapIcon(context
					.getString(R.string.repeat),
					R.drawable.ic_action_remote_repeat,
					MPCommand.COMMAND_REPEAT));
			extra.add(new BitmapIcon(context
					.getString(R.string.shuffle),
					R.drawable.ic_action_remote_shuffle,
					MPCommand.COMMAND_SHUFFLE));
			
			// The mute and start icons carry EXTRA_15 and EXTRA_14, which execute turns into the
			// mute request and the player start request.
			extra.add(new BitmapIcon(context
					.getString(R.string.mute),
					R.drawable.ic_action_remote_volume_mute,
					MPCommand.EXTRA_15));
			extra.add(new BitmapIcon(context
					.getString(R.string.start_program),
					R.drawable.ic_action_remote_power,
					MPCommand.EXTRA_14));

		}
		return extra;
	}

	@Override
	public void execute(Context context, MPCommand cmd) {
		// Only these two extra commands are handled here; any other command is ignored.
		if(cmd == MPCommand.EXTRA_15) {
			getConnection().execute("wmp/command/mute");
		} else if(cmd == MPCommand.EXTRA_14) {
			getConnection().execute("start?player=wmp");
		}
	}

	@Override
	public void toggleFullscreen() {
		getConnection().execute("wmp/command/fullscreen");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void toggleSubtitle() {
	}

	@Override
	public void shuffle() {
		getConnection().execute("wmp/command/shuffle");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void repeat() {
		getConnection().execute("wmp/command/repeat");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void toggleRatio() {
	}

	@Override
	public void toggleAudio() {
		getConnection().execute("wmp/command/audio");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public boolean isConnected(Context context) {
		return getConnection().isConnected(context);
	}

	@Override
	public void pause() {
		// pause and play both call playPause, so each one toggles the state rather than forcing
		// it.
		playPause();
	}

	@Override
	public void play() {
		playPause();
	}

	@Override
	public void mute(boolean mute) {
		getConnection().execute("wmp/command/mute");
		MPUpdateTask.notifyDataSetChanged();
	}

	@Override
	public void random(Context context) {
		if (getPlaylist().getCount() != 0) {
			int size = getPlaylist().getCount();
			// With 5 entries and Math.random() returning 0.93, the index is (int) 4.65 = 4; the
			// two clamps keep it within 0 to size - 1.
			int random = (int) (Math.random() * size);
			random = random >= size ? size - 1 : random;
			random = random < 0 ? 0 : random;

			getPlaylist().onItemClick(context, null, null,
					getPlaylist().getItem(random));
			MPUpdateTask.notifyDataSetChanged();
		}
	}

	@Override
	public void dvd(MPCommand cmd, int which) {
		if (cmd == MPCommand.COMMAND_DVD_UP) {
			getConnection().execute("wmp/dvd/up");
		} else if (cmd == MPCommand.COMMAND_DVD_DOWN) {
			getConnection().execute("wmp/dvd/down");
		} else if (cmd == MPCommand.COMMAND_DVD_LEFT) {
			getConnection().execute("wmp/dvd/left");
		} else if (cmd == MPCommand.COMMAND_DVD_RIGHT) {
			getConnection().execute("wmp/dvd/right");
		} else if (cmd == MPCommand.COMMAND_DVD_CLICK) {
			getConnection().execute("wmp/dvd/ok");
		} else if (cmd == MPCommand.COMMAND_LONG) {
			// For a long press, which picks the DVD menu action: 0 open, 1 top, 2 title, 3 back, 4
			// resume; any other value sends nothing.
			switch (which) {
			case 0:
				getConnection().execute("wmp/dvd/open");
				break;
			case 1:
				getConnection().execute("wmp/dvd/top");
				break;
			case 2:
				getConnection().execute("wmp/dvd/title");
				break;
			case 3:
				getConnection().execute("wmp/dvd/back");
				break;
			case 4:
				getConnection().execute("wmp/dvd/resume");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void extra(int which) {
	}

	@Override
	public Intent getShareIntent() {
		return null;
	}

}
