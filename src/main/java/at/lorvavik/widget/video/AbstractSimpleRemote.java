/*
 * Base activity for the simple media-player remotes. A subclass sets mp before calling onCreate,
 * which then copies the player's title and icon into the action bar and resets the shared
 * PlayerStatus to an empty title and the paused state. onResume attaches a text watcher to the
 * keyboard edit box when the current layout has one, and onPause removes and disables it again.
 * The pager shows a DVD-style control page at index 0 and the playlist at index 1. Playlist taps
 * and the load/save/delete boxes go to PlaylistUtil and to the player's playlist methods, while
 * keyboard choice, activity results and key-up events go to KeyboardSelector first.
 */
package at.lorvavik.widget.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import at.lorvavik.input.keyboard.EditTextWatcher;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.remote.AbstractRemoteFragment;
import at.lorvavik.remote.FragmentPlaylist;
import at.lorvavik.remote.MyOnTouchListener;
import at.lorvavik.remote.RemoteSimpleActivity;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;
import at.lorvavik.winput.KeyboardSelector;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.MenuItem;

public abstract class AbstractSimpleRemote extends RemoteSimpleActivity {

	protected static final int VOICE_RECOGNITION_REQUEST_CODE = 13579;

	private EditText editText;
	protected SharedPreferences prefs;
	private EditTextWatcher watcher;
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both are set before the superclass runs. Subclasses read prefs as soon as super.onCreate
		// returns, and onResume passes it to each new text watcher.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		super.onCreate(savedInstanceState);

		PlayerStatus.setTitle("");

		// Only a SimpleMediaPlayer supplies a title and icon; for any other player the action bar
		// keeps its defaults.
		if (mp instanceof SimpleMediaPlayer) {
			this.getSupportActionBar().setTitle(
					((SimpleMediaPlayer) mp).getTitle());
			this.getSupportActionBar().setIcon(
					((SimpleMediaPlayer) mp).getIcon());
		}
		PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
	}

	public void onResume() {

		super.onResume();

		// Keeps the soft keyboard closed on resume, even though the edit box below requests focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The edit box is looked up again and a fresh watcher is built on every resume, so each
		// resume/pause pair adds and removes exactly one listener.
		editText = (EditText) findViewById(R.id.kbrd_edittext);
		if (editText != null) { // maybe on other layout
			editText.requestFocus();
			watcher = new EditTextWatcher(editText, prefs);
			editText.addTextChangedListener(watcher);
		}
		updatePlaylist();
	}

	public void onPause() {

		super.onPause();
		if (editText != null) { // maybe on other layout
			editText.removeTextChangedListener(watcher);
		}
		// Tested separately because watcher stays null when the layout never had the edit box.
		// After a later resume on a different layout, it can still hold the old watcher.
		if (watcher != null) {
			watcher.disable();
		}
	}

	@Override
	public AbstractRemoteFragment getFragment(int index) {

		// Only indexes 0 and 1 yield a page; any other index returns null.
		if (index == 0) {
			return FragmentSimpleDVD.newTypedInstance();
		} else if (index == 1) {
			return FragmentPlaylist.newInstance();
		} else {
			return null;
		}
	}

	@Override
	protected void playlistOnClick(PlaylistItem pi) {

		PlaylistUtil.click(pi, AbstractSimpleRemote.this);
	}

	@Override
	protected void playlistOnLongClick(PlaylistItem pi) {

		PlaylistUtil.longClick(pi, mp, AbstractSimpleRemote.this);
	}

	public void topClick(View v) {

		// The cast requires mp to be an AbstractMediaPlayerDB. Each box id triggers one playlist
		// operation, and any other id does nothing.
		switch (v.getId()) {
		case R.id.loadBox:
			((AbstractMediaPlayerDB) mp).loadPlaylist();
			break;
		case R.id.saveBox:
			((AbstractMediaPlayerDB) mp).savePlaylist();
			break;
		case R.id.deleteBox:
			((AbstractMediaPlayerDB) mp).deletePlaylist();
			break;
		default:
			break;
		}
	}

	@Override
	public void setFragmentPlaylist(ViewGroup vg) {

		// Each box gets its own touch-feedback listener but shares one long-click listener, which
		// explains the box's action in a toast.
		View save = vg.findViewById(R.id.saveBox);
		View load = vg.findViewById(R.id.loadBox);
		View delete = vg.findViewById(R.id.deleteBox);

		save.setOnTouchListener(new MyOnTouchListener(this));
		load.setOnTouchListener(new MyOnTouchListener(this));
		delete.setOnTouchListener(new MyOnTouchListener(this));

		View.OnLongClickListener listener = new PlaylistOnLongClickListener();
		save.setOnLongClickListener(listener);
		load.setOnLongClickListener(listener);
		delete.setOnLongClickListener(listener);
	}

	public class PlaylistOnLongClickListener implements View.OnLongClickListener {

		public boolean onLongClick(View v) {

			// Delete is the fallback text, so any view other than save or load gets the delete
			// hint.
			String text = AbstractSimpleRemote.this.getString(at.lorvavik.remote.R.string.pl_delete);
			if (v.getId() == R.id.saveBox) {
				text = AbstractSimpleRemote.this.getString(at.lorvavik.remote.R.string.pl_save);
			} else if (v.getId() == R.id.loadBox) {
				text = AbstractSimpleRemote.this.getString(at.lorvavik.remote.R.string.pl_load);
			}
			Toast.makeText(AbstractSimpleRemote.this, text, Toast.LENGTH_SHORT).show();

			// Returning true consumes the long press, so Android does not also deliver a click for
			// it.
			return true;
		}
	}

	@Override
	public void updateView() {

		// The title is applied again after the base refresh because the player's title can change
		// while the activity runs; the action-bar progress is then set back to 0.
		super.updateView();
		if (mp instanceof SimpleMediaPlayer) {
			this.getSupportActionBar().setTitle(((SimpleMediaPlayer)mp).getTitle());
		}
		this.setSupportProgress(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Items handled here return true, and every other item falls through to the superclass,
		// which supplies the result.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_kbrd:
			showKeyboardAlternatives();
			break;

		case R.id.menu_start_player:
			if (mp instanceof SimpleMediaPlayer) {
				SimpleMediaPlayer remote = (SimpleMediaPlayer)mp;
				remote.startPlayer();
			}
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	public void showKeyboardAlternatives() {

		KeyboardSelector.selectKeyboardAlternatives(this, imm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// KeyboardSelector sees the result before the superclass does; both always receive it.
		KeyboardSelector.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean ret;
		// KeyboardSelector gets the first chance at each key-up; if it reports the key as handled,
		// the superclass never sees it.
		if (KeyboardSelector.onKeyUp(this, keyCode, event)) {
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
