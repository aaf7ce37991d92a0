package at.lorvavik.widget.audio.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;

import lorvavik.remote.win.lite.R;

/**
 * Implementation of a media player for spotify.
 */
public class SpotifyMediaPlayer extends SimpleMediaPlayer {
    /**
     * Command to pass to connection.
     */
    private static final String CMD = "spotify?command=%s";

    /**
     * toggle play/pause command.
     */
    private static final String PLAYPAUSE = "playpause";

    /**
     * skip next command.
     */
    private static final String NEXT = "next";

    /**
     * skip prev command.
     */
    private static final String PREV = "prev";

    /**
     * volume up command.
     */
    private static final String VOLUP = "volup";

    /**
     * volume down command.
     */
    private static final String VOLDOWN = "voldown";

    /**
     * toggle mute command.
     */
    private static final String MUTE = "mute";

    /**
     * up command.
     */
    private static final String UP = "up";

    /**
     * down command.
     */
    private static final String DOWN = "down";

    /**
     * left command.
     */
    private static final String LEFT = "left";

    /**
     * right command.
     */
    private static final String RIGHT = "right";

    /**
     * select command.
     */
    private static final String SELECT = "select";


    /**
     * search command.
     */
    private static final String SEARCH = "search";

    /**
     * browse back command.
     */
    private static final String BROWSEBACK = "browseback";

    /**
     * browse forward command.
     */
    private static final String BROWSEFWD = "browsefwd";

    /**
     * playlist adapter.
     */
    private static AbstractPlaylistAdapter pa;


    /**
     * Constructs a new media player from activity.
     *
     * @param ra the activity
     */
    public SpotifyMediaPlayer(AbstractRemoteActivity ra) {
        super(ra);
    }

    /**
     * Constructs a new media player from context.
     *
     * @param ctx the context
     */
    public SpotifyMediaPlayer(Context ctx) {
        super(ctx);
    }

    /**
     * Stop the playback.
     */
    @Override
    public void stop() {
        //NOP
    }

    /**
     * Start the playback.
     */
    @Override
    public void play() {
        // play and pause both send the playpause toggle. The resulting state depends on the
        // player's current state, not on which method was called.
        execute(PLAYPAUSE);
    }

    /**
     * Pause the playback.
     */
    @Override
    public void pause() {
        execute(PLAYPAUSE);
    }

    /**
     * Skip to next track.
     */
    @Override
    public void next() {
        execute(NEXT);
    }

    /**
     * Skip to previous track.
     */
    @Override
    public void prev() {
        execute(PREV);
    }

    /**
     * Turn volume up.
     */
    @Override
    public void increaseVolume() {
        execute(VOLUP);
    }

    /**
     * Turn volume down.
     */
    @Override
    public void decreaseVolume() {
        execute(VOLDOWN);
    }

    /**
     * Set volume.
     *
     * @param vol volume
     * @param max max volume
     */
    @Override
    public void setVolume(int vol, int max) {
        // NOP -> not implemented
    }

    /**
     * Set volume.
     *
     * @param vol volume
     */
    @Override
    public void setVolume(int vol) {
        // NOP -> not implemented
    }

    /**
     * Set progress.
     *
     * @param progress current progress
     * @param max      max progress
     */
    @Override
    public void setProgress(int progress, int max) {
        // NOP -> not implemented
    }

    /**
     * mute.
     */
    @Override
    public void mute() {
        // mute and unmute both send the same toggle, so calling either one flips the mute state.
        execute(MUTE);
    }

    /**
     * unmute.
     */
    @Override
    public void unmute() {
        execute(MUTE);
    }

    /**
     * getShortCut returns the short name of this player.
     *
     * @return String
     */
    @Override
    public String getShortCut() {
        return "spotify";
    }

    /**
     * Arrow up is pressed.
     */
    @Override
    public void dvdUp() {
        // Arrow and OK keys are sent as regular commands through getCommand, e.g. dvdUp sends
        // "spotify?command=up". The other players send numpad string resources instead.
        execute(UP);
    }

    /**
     * Arrow down is pressed.
     */
    @Override
    public void dvdDown() {
        execute(DOWN);
    }

    /**
     * Arrow left is pressed.
     */
    @Override
    public void dvdLeft() {
        execute(LEFT);
    }

    /**
     * Arrow right is pressed.
     */
    @Override
    public void dvdRight() {
        execute(RIGHT);
    }

    /**
     * Arrow OK is pressed.
     */
    @Override
    public void dvdOK() {
        execute(SELECT);
    }

    /**
     * Arrow OK is long pressed.
     */
    @Override
    public void dvdOKLong() {
        // NOP
    }

    /**
     * Has no effect for this player.
     */
    @Override
    public void dvdExtra() {
        // NOP
    }

    /**
     * Increase track progress.
     */
    @Override
    public void increaseProgress() {
        // NOP
    }

    /**
     * Decrease track progress.
     */
    @Override
    public void decreaseProgress() {
        // NOP
    }

    /**
     * Builds command to execute via connection.
     *
     * @param cmd command to execute
     * @return spotify command
     */
    protected String getCommand(String cmd) {
        // CMD has a single %s slot, e.g. getCommand("search") gives "spotify?command=search". It
        // is protected, so a subclass can change how every command is built.
        return String.format(CMD, cmd);
    }

    /**
     * executes the command.
     *
     * @param cmd the command
     */
    private void execute(String cmd) {
        // All commands of this class, arrow keys included, go through here.
        Connection.execute(getCommand(cmd));
    }

    /**
     * search, browseBack and browseFwd are not overrides. SpotifyRemoteActivity calls them after
     * casting mp to this class.
     */
    public void search() {
        execute(SEARCH);
    }

    public void browseBack() {
        execute(BROWSEBACK);
    }

    public void browseFwd() {
        execute(BROWSEFWD);
    }

    @Override
    public int getTitle() {
        return R.string.audio_title_spotify;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_audio_spotify_small;
    }
}
