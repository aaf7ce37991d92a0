/*
 * Remote-controls a YouTube player on the connected machine by turning each media action into a
 * "youtube?command=..." request sent through Connection.execute. Play and pause send the same
 * toggle command, and so do mute and unmute, so the remote side decides the resulting state. The
 * d-pad hooks map up and down to volume, left and right to skipping, and OK to play/pause. A long
 * OK or the extra key opens a dialog that offers fullscreen toggling or a background task that
 * requests two commands taken from string resources. The fullscreen flag is the only player state
 * kept locally.
 */
package at.lorvavik.widget.video.mp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.remote.R;
import at.lorvavik.remote.RemoteActivity;

import java.io.InputStream;

public class YouTubeMediaPlayer extends SimpleMediaPlayer
{
    /**
     * Format template filled by getCommand; the placeholder takes one of the command names below.
     */
    private static final String CMD = "youtube?command=%s";

    private static final String EXIT_FULLSCREEN  = "exitfullscreen";
    private static final String FULLSCREEN       = "fullscreen";
    private static final String STOP             = "stop";
    private static final String PLAYPAUSE        = "playpause";
    private static final String NEXT             = "next";
    private static final String PREV             = "prev";
    private static final String VOLUP            = "volup";
    private static final String VOLDOWN          = "voldown";
    private static final String SKIPBACK         = "skipback";
    private static final String SKIPFWD          = "skipfwd";
    private static final String MUTE             = "mute";

    // ----------------------------------------------------------------------

    private boolean              fullscreen       = false;

    private static AbstractPlaylistAdapter pa;

    // ----------------------------------------------------------------------

    public YouTubeMediaPlayer(RemoteActivity ra)
    {
        super(ra);
    }

    public YouTubeMediaPlayer(Context ctx)
    {
        super(ctx);
    }

    // ----------------------------------------------------------------------

    @Override
    public void stop()
    {
        execute(STOP);
    }

    @Override
    public void play()
    {
        // Sends the same toggle as pause, so calling play while already playing pauses.
        execute(PLAYPAUSE);
    }

    @Override
    public void pause()
    {
        execute(PLAYPAUSE);
    }

    @Override
    public void next()
    {
        execute(NEXT);
    }

    @Override
    public void prev()
    {
        execute(PREV);
    }

    @Override
    public void increaseVolume()
    {
        execute(VOLUP);
    }

    @Override
    public void decreaseVolume()
    {
        execute(VOLDOWN);
    }

    @Override
    public void setVolume(int vol, int max)
    {
        // TODO: how to implement this via commands only ...??
    }

    @Override
    public void setVolume(int vol)
    {
        // TODO: how to implement this via commands only ...??
    }

    @Override
    public void setProgress(int progress, int max)
    {}

    @Override
    public void mute()
    {
        // Same toggle as unmute; the remote side flips the state.
        execute(MUTE);
    }

    @Override
    public void unmute()
    {
        // Sends the mute toggle, so calling this when not muted mutes.
        execute(MUTE);
    }

    @Override
    public void shuffle()
    {
        // TODO: how to implement this via commands only ...??
    }

    // ----------------------------------------------------------------------

    @Override
    public String getShortCut()
    {
        return "YOUTUBE";
    }

    @Override
    public void dvdUp()
    {
        increaseVolume();
    }

    @Override
    public void dvdDown()
    {
        decreaseVolume();
    }

    @Override
    public void dvdLeft()
    {
        decreaseProgress();
    }

    @Override
    public void dvdRight()
    {
        increaseProgress();
    }

    @Override
    public void dvdOK()
    {
        play();
    }

    @Override
    public void dvdOKLong()
    {
        // A long press of OK opens the same menu as the extra key.
        dvdExtra();
    }

    @Override
    public void dvdExtra()
    {
        // Builds a two-item menu from the youtube_dvd array; the tapped index decides the action.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dvd_nav);
        builder.setIcon(lorvavik.remote.win.lite.R.drawable.ic_dvd);
        builder.setItems(lorvavik.remote.win.lite.R.array.youtube_dvd, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
                // Index 0 toggles fullscreen and index 1 runs SnakeTask off the UI thread; any
                // other index does nothing.
                case 0:
                    toggleFullscreen();
                    break;
                case 1:
                    new SnakeTask().executeSafe();
                    break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void increaseProgress()
    {
        execute(SKIPFWD);
    }

    @Override
    public void decreaseProgress()
    {
        execute(SKIPBACK);
    }

    // ----------------------------------------------------------------------

    protected String getCommand(String cmd)
    {
        // Example: getCommand("stop") gives "youtube?command=stop". It is protected, so a subclass
        // can change the request format, and execute sends whatever it returns.
        return String.format(CMD, cmd);
    }

    private void execute(String cmd)
    {
        // Every command goes out through this one call, and nothing is read back.
        Connection.execute(getCommand(cmd));
    }

    // ----------------------------------------------------------------------

    public void toggleFullscreen()
    {
        // The flag is only the local guess of the player's state and starts false, so the first
        // call sends fullscreen and the next sends exitfullscreen; changes made on the remote side
        // are not seen here.
        if(fullscreen)
        {
            execute(EXIT_FULLSCREEN);
        }
        else
        {
            execute(FULLSCREEN);
        }

        // Flipped after sending, whether or not the command reached the player.
        fullscreen = !fullscreen;
    }

    // ----------------------------------------------------------------------

    @Override
    public int getTitle()
    {
        return lorvavik.remote.win.lite.R.string.video_title_youtube;
    }

    @Override
    public int getIcon()
    {
        return lorvavik.remote.win.lite.R.drawable.home_video_youtube_small;
    }

    // ----------------------------------------------------------------------

    public class SnakeTask extends MyAsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // Declared outside the try so the catch block can reach the stream.
            InputStream is = null;

            // Opens a stream for each of two commands read from string resources, in that order,
            // and closes each right away, so only the requests matter, not their responses.
            try
            {
                is = Connection.getInputStream(context.getString(lorvavik.remote.win.lite.R.string.numPad_command_extra_num_4));
                is.close();
                is = Connection.getInputStream(context.getString(lorvavik.remote.win.lite.R.string.numPad_command_extra_num_8));
                is.close();
            }
            catch(Exception e)
            {
                try
                {
                    is.close();
                }
                catch(Exception e1)
                {}
            }

            // Nothing is handed to onPostExecute.
            return null;
        }
    }
}
