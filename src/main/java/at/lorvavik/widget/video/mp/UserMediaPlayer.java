/*
 * Remote-control player for a user-defined target that sends transport, stepped-volume, seek,
 * toggle and navigation calls as custom?command=<name> through Connection.execute. Beyond the
 * usual set, it adds back, home and refresh, plus plain play and pause commands that do not
 * toggle. The extra button and a long press on OK run CustomCommandTask. That task downloads a
 * list of additional commands in the background and parses it with AdditionalCommandsHandler. It
 * then lets the user pick one in a dialog and sends the choice as
 * custom/additional?button=<encoded name>.
 */
package at.lorvavik.widget.video.mp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.AbstractRemoteActivity;

import lorvavik.remote.win.lite.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserMediaPlayer extends SimpleMediaPlayer {
	private static final String BACK = "back";
	/**
	 * Request for a chosen extra command; the name is URL-encoded before it is filled in.
	 */
	private static final String CMD_CUSTOM = "custom/additional?button=%s";
	/**
	 * Endpoint that CustomCommandTask reads for the list of extra commands.
	 */
	private static final String CUSTOM_LIST = "custom/additional";
	private static final String CMD = "custom?command=%s";
	private static final String NEXT = "next";
	private static final String PAUSE = "pause";
	private static final String PLAY = "play";
	private static final String SELECT = "select";
	private static final String REFRESH = "refresh";

	private static final String HOME = "home";
	private static final String STOP = "stop";
	private static final String PREV = "prev";
	private static final String PLAYPAUSE = "playpause";
	private static final String VOLDOWN = "voldown";
	private static final String VOLUP = "volup";
	private static final String AUDIO = "audio";
	private static final String SUBTITLE = "subtitle";
	private static final String FULLSCREEN = "fullscreen";
	private static final String MUTE = "mute";
	private static final String RATIO = "ratio";
	private static final String SKIPFWD = "skipfwd";
	private static final String SKIPBACK = "skipback";

	private static final String UP = "up";
	private static final String LEFT = "left";
	private static final String RIGHT = "right";
	private static final String DOWN = "down";

	public UserMediaPlayer(Context ctx) {
		super(ctx);
	}

	public UserMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	public void stop() {
		execute(STOP);
	}

	/**
	 * Sends the toggle; playSimple and pauseSimple send the one-way play and pause commands.
	 */
	public void play() {
		execute(PLAYPAUSE);
	}

	public void pause() {
		execute(PLAYPAUSE);
	}

	public void next() {
		execute(NEXT);
	}

	public void prev() {
		execute(PREV);
	}

	public void increaseVolume() {
		execute(VOLUP);
	}

	public void decreaseVolume() {
		execute(VOLDOWN);
	}

	public void setVolume(int volume, int max) {
	}

	public void setVolume(int vol) {
	}

	public String getShortCut() {
		return "custom";
	}

	public void setProgress(int progress, int max) {

	}

	public void mute() {
		execute(MUTE);
	}

	public void unmute() {
		execute(MUTE);
	}

	/**
	 * Unlike the other players, navigation here uses this player's own command format rather than
	 * the keypad resource strings.
	 */
	@Override
	public void dvdUp() {
		execute(UP);
	}

	@Override
	public void dvdDown() {
		execute(DOWN);
	}

	@Override
	public void dvdLeft() {
		execute(LEFT);
	}

	@Override
	public void dvdRight() {
		execute(RIGHT);
	}

	@Override
	public void dvdOK() {
		execute(SELECT);
	}

	@Override
	public void dvdOKLong() {
		// A long press on OK opens the same extra-command list as the extra button.
		dvdExtra();
	}

	@Override
	public void dvdExtra() {
		// Each press builds a fresh task with this player's context.
		new CustomCommandTask(context).executeSafe();
	}

	protected String getCommand(String cmd) {
		return String.format(CMD, cmd);
	}

	private void execute(String cmd) {
		Connection.execute(getCommand(cmd));
	}

	@Override
	public void increaseProgress() {
		execute(SKIPFWD);
	}

	@Override
	public void decreaseProgress() {
		execute(SKIPBACK);
	}

	public void toggleFullscreen() {
		execute(FULLSCREEN);
	}

	public void toggleRatio() {
		execute(RATIO);
	}

	public void toggleAudio() {
		execute(AUDIO);
	}

	public void toggleSubtitle() {
		execute(SUBTITLE);
	}

	@Override
	public int getTitle() {
		return R.string.video_title_userdefined;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_video_userdefined_small;
	}

	@Override
	public void shuffle() {
	}

	public void back() {
		execute(BACK);
	}

	public void pauseSimple() {
		execute(PAUSE);
	}

	public void playSimple() {
		execute(PLAY);
	}

	public void home() {
		execute(HOME);
	}

	public void refresh() {
		execute(REFRESH);
	}

	/**
	 * onPreExecute opens a progress dialog and doInBackground returns the parsed names.
	 * onPostExecute then closes the dialog and shows either a toast or a choice list.
	 */
	public class CustomCommandTask extends MyAsyncTask<Void, Void, List<String>> {
		private ProgressDialog pd;
		private Context context;

		public CustomCommandTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// pd is created in onPreExecute, which has to run before this method.
			pd.dismiss();
			final List<String> list = result;
			// An empty result covers both a host with no extra commands and any failure while
			// fetching or parsing.
			if (list == null || list.size() == 0) {
				Toast.makeText(context, getString(R.string.rm_extra_empty), Toast.LENGTH_SHORT).show();
			} else {
				String[] cmdList = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					cmdList[i] = list.get(i);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(at.lorvavik.remote.R.string.dvd_nav));
				// No item is preselected (-1), and tapping an item sends it at once while the
				// dialog stays open.
				builder.setSingleChoiceItems(cmdList, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String cmd = list.get(which);
						try {
							// If encoding fails, the raw name is sent.
							cmd = URLEncoder.encode(cmd, "UTF-8");
						} catch (Exception e) {
						}
						Connection.execute(String.format(CMD_CUSTOM, cmd));
					}
				});
				// The only button, and it just closes the dialog.
				builder.setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(Void... p) {
			List<String> list = new ArrayList<String>();
			InputStream is = null;
			try {
				// The handler's list replaces the empty one only after the parse finishes, so any
				// exception leaves the empty list.
				AdditionalCommandsHandler handler = new AdditionalCommandsHandler();
				is = Connection.getInputStream(CUSTOM_LIST);
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				list = handler.list;
			} catch (Exception e) {
			} finally {
				// Close errors are ignored, including the case where no stream was obtained.
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			return list;
		}
	}

	/**
	 * SAX handler that collects, in document order, the trimmed text of each element whose local
	 * name matches string case-insensitively.
	 */
	public class AdditionalCommandsHandler extends DefaultHandler {
		private String content;
		public List<String> list = new ArrayList<String>();
		private final static String STRING = "string";

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
				throws SAXException {
			// Text is reset at each element start, so only the text after the last opening tag is
			// collected.
			content = "";
		}

		public void endElement(String uri, String localName, String qName) {
			// Strips leading and trailing whitespace, so that "  Menu \n" becomes "Menu".
			content = content.replaceAll("^\\s+", "");
			content = content.replaceAll("\\s+$", "");
			if (localName.equalsIgnoreCase(STRING)) {
				list.add(content);
			}
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may split one text node over several calls, so the pieces are appended.
			content += new String(ch, start, length);
		}
	}
}
