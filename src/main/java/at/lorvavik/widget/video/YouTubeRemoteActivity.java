/*
 * Opens a remote for a shared YouTube link. Before the base setup, onCreate pulls the video id out
 * of the link, sends a full watch link as a "tasks/add/" command over Connection, and initializes
 * IConnection. It shows a toast if the link does not match. getFragment supplies a reused simple
 * DVD pad and a mouse pad. onClick maps the four extra buttons to YouTubeMediaPlayer commands.
 */
package at.lorvavik.widget.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.remote.AbstractRemoteFragment;
import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.YouTubeMediaPlayer;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeRemoteActivity extends AbstractSimpleRemote
{
	private static FragmentSimpleDVD frag0;
	private static FragmentRemoteMouse frag1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mp = new YouTubeMediaPlayer(this);
		
		// Any exception while reading or sending the link, including a null intent data, is caught
		// and shown as a generic toast, and the screen is still created.
		Intent intent = getIntent();
		
		if (intent != null)
		{
			try
			{
				String url = intent.getData().toString();
				// The lookbehind needs "watch?v=", "/videos/" or "embed/" directly before the id,
				// which then runs up to the first '#', '&' or '?'. Example:
				// ".../watch?v=abc123&t=5" gives "abc123".
				String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
				Pattern compiledPattern = Pattern.compile(pattern);
				Matcher matcher = compiledPattern.matcher(url);
	
				if(matcher.find())
				{
					String id = matcher.group();
					
					String finalLink = "http://www.youtube.com/watch?v=" + id;
					// The rebuilt link is URL-encoded so its own '/', ':' and '?' stay inside one
					// path segment of the command.
					Connection.execute("tasks/add/" + URLEncoder.encode(finalLink));
					IConnection.initialize(this);
				}
				else
				{
					Toast.makeText(this, "PARSE ERROR: " + url, Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "Null", Toast.LENGTH_SHORT).show();
		}
		
		super.onCreate(savedInstanceState);
		
		addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		addExtra(getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen);
		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
		addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
	}
	
	@Override
	public AbstractRemoteFragment getFragment(int pos)
	{
		// Both fragments are static, built once and retained, so every call and every instance
		// returns the same objects.
		if (frag0 == null)
		{
			frag0 = FragmentSimpleDVD.newTypedInstance();
			frag0.setRetainInstance(true);
		}
		
		if (frag1 == null)
		{
			frag1 = FragmentRemoteMouse.newInstance();
			frag1.setRetainInstance(true);
		}
		
		// Runs on every call, so the mouse pad layout follows the current orientation even though
		// the fragment is reused.
		FragmentRemoteMouse.setLayout(isLandscape());
		
		return pos == 0 ? frag0 : (pos == 1 ? frag1 : null);
	}

	@Override
	public void onClick(View v) 
	{
		if (mp instanceof YouTubeMediaPlayer)
		{
			YouTubeMediaPlayer youtube = (YouTubeMediaPlayer) mp;
			if (v.getId() == R.drawable.rm_jump_rw)
			{
				youtube.decreaseProgress();
			}
			else if (v.getId() == R.drawable.rm_fullscreen)
			{
				youtube.toggleFullscreen();
			}
			else if (v.getId() == R.drawable.rm_stop)
			{
				youtube.stop();
			}
			else if (v.getId() == R.drawable.rm_jump)
			{
				youtube.increaseProgress();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		final boolean result = super.onCreateOptionsMenu(menu);
		
		MenuItem item = menu.findItem(lorvavik.remote.win.lite.R.id.menu_start_player);
		// Hides the start-player item that the superclass menu adds.
		item.setVisible(false);
		
		return result;
	}
}
