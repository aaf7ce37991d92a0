package at.lorvavik.widget.audio.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;

import lorvavik.remote.win.lite.R;

/**
 * Implementation of a media player for foobar2000.
 */
public class FOOMediaPlayer extends SimpleMediaPlayer {
    /**
     * Command to pass to connection.
     */
    private static final String CMD = "foobar?command=%s";

    /**
     * stop command.
     */
    private static final String STOP = "stop";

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
     * seek fwd command.
     */
    private static final String SKIPFWD = "skipfwd";

    /**
     * seek back command.
     */
    private static final String SKIPBACK = "skipback";

    /**
     * Constructs a new media player from activity.
     *
     * @param ra the activity
     */
    public FOOMediaPlayer(AbstractRemoteActivity ra) {
        super(ra);
    }

    /**
     * Constructs a new media player from context.
     *
     * @param ctx the context
     */
    public FOOMediaPlayer(Context ctx) {
        super(ctx);
    }

    /**
     * Stop the playback.
     */
    @Override
    public void stop() {
        execute(STOP);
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
        return "foo";
    }

    /**
     * Arrow up is pressed.
     */
    @Override
    public void dvdUp() {
        // Arrow and OK keys skip getCommand and send the string resource directly through
        // Connection. They are not prefixed with "foobar?command=".
        Connection.execute(context.getString(R.string.numPad_command_extra_num_8));
    }

    /**
     * Arrow down is pressed.
     */
    @Override
    public void dvdDown() {
        Connection.execute(context.getString(R.string.numPad_command_extra_num_2));
    }

    /**
     * Arrow left is pressed.
     */
    @Override
    public void dvdLeft() {
        Connection.execute(context.getString(R.string.numPad_command_extra_num_4));
    }

    /**
     * Arrow right is pressed.
     */
    @Override
    public void dvdRight() {
        Connection.execute(context.getString(R.string.numPad_command_extra_num_6));
    }

    /**
     * Arrow OK is pressed.
     */
    @Override
    public void dvdOK() {
        Connection.execute(context.getString(R.string.key_ENTER));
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
        // Relative skips are the only seeking available here, since setProgress ignores its
        // arguments.
        execute(SKIPFWD);
    }

    /**
     * Decrease track progress.
     */
    @Override
    public void decreaseProgress() {
        execute(SKIPBACK);
    }

    /**
     * Builds command to execute via connection.
     *
     * @param cmd command to execute
     * @return foobar command
     */
    protected String getCommand(String cmd) {
        // CMD has a single %s slot, e.g. getCommand("next") gives "foobar?command=next". It is
        // protected, so a subclass can change how every command sent through execute is built.
        return String.format(CMD, cmd);
    }

    /**
     * executes the command.
     *
     * @param cmd the command
     */
    private void execute(String cmd) {
        // Every command of this class except the arrow and OK keys is sent through here.
        Connection.execute(getCommand(cmd));
    }

    @Override
    public int getTitle() {
        return R.string.audio_title_foo;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_audio_foobar_small;
    }
}
