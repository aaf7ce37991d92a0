/*
 * Builds the Windows Media Player remote screen: a DVD/preview pad, a playlist page, extra
 * buttons, a keyboard text field and menu actions. onCreate sets up the player, preferences and
 * input manager before the base setup, then adds the extras. The label of the last extra depends
 * on the stored "dvdcontrol" flag. onClick toggles that flag and swaps both the pad shown and the
 * button's label and icon. onResume attaches a text watcher to the keyboard field and onPause
 * detaches it, so each resume gets a new watcher. Keys, menu items and activity results go to
 * KeyboardSelector first.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.input.keyboard.EditTextWatcher;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.playlist.PlayListDBAdapter;
import at.lorvavik.remote.AbstractRemoteFragment;
import at.lorvavik.remote.FragmentDVD;
import at.lorvavik.remote.FragmentPlaylist;
import at.lorvavik.remote.MyOnTouchListener;
import at.lorvavik.remote.R;
import at.lorvavik.remote.RemoteActivity;
import at.lorvavik.widget.video.mp.SimpleMediaPlayer;
import at.lorvavik.widget.video.mp.WMPMediaPlayer;
import at.lorvavik.winput.KeyboardSelector;

import com.actionbarsherlock.view.MenuItem;

public class WMPRemoteActivity extends RemoteActivity
{
	protected static final int VOICE_RECOGNITION_REQUEST_CODE = 13579;
	private SharedPreferences prefs;
	private InputMethodManager imm;
	private EditText editText;
	private EditTextWatcher watcher;
	/**
	 * Static, so the one DVD fragment built by getFragment is shared by every instance of this
	 * activity.
	 */
	private static FragmentDVD fragmentDVD;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// mp, prefs and imm are set before super.onCreate so they already exist while the
		// superclass creates the screen.
		mp = new WMPMediaPlayer(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		super.onCreate(savedInstanceState);
		
		addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		addExtra(getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen);
		addExtra(getString(R.string.extra_audio), R.drawable.rm_audio);
		addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
		
		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
		addExtra(getString(lorvavik.remote.win.lite.R.string.extra_order), R.drawable.rm_shuffle);
		
		/* DVD Controls */
		prefs.edit().putBoolean("dvdcontrol", prefs.getBoolean("dvdcontrol_wmp", false)).commit();
		
		// The line above copies "dvdcontrol_wmp" (false if absent) into "dvdcontrol". When DVD
		// control is on, the extra offers the image preview; otherwise it offers the DVD pad.
		if (prefs.getBoolean("dvdcontrol", false))
		{
			addExtra(getString(R.string.extra_image), lorvavik.remote.win.lite.R.drawable.rm_preview);
		}
		else
		{
			addExtra(getString(R.string.extra_dvd), lorvavik.remote.win.lite.R.drawable.rm_dvd);
		}
		
		getSupportActionBar().setTitle(lorvavik.remote.win.lite.R.string.video_title_wmp);
		getSupportActionBar().setIcon(lorvavik.remote.win.lite.R.drawable.home_video_wmp_small);
	}
	
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Keeps the soft keyboard hidden when the screen comes back, even though the text field
		// asks for focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		editText = (EditText) findViewById(lorvavik.remote.win.lite.R.id.kbrd_edittext);
		
		// The layout may lack the keyboard field, in which case no watcher is made and watcher
		// keeps its earlier value.
		if (editText != null)
		{
			editText.requestFocus();
			watcher = new EditTextWatcher(editText, prefs);
			editText.addTextChangedListener(watcher);
		}
		
		// Refreshes the playlist on every resume, not only on the first creation.
		updatePlaylist();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (editText != null)
		{
			// Removes the listener that onResume added. The next onResume adds a new watcher, so
			// the listeners do not pile up.
			editText.removeTextChangedListener(watcher);
		}
		
		if (watcher != null)
		{
			watcher.disable();
		}
	}
	
	@Override
	protected void playlistOnClick(final PlaylistItem item)
	{
		PlaylistUtil.click(item, this);
	}
	
	@Override
	protected void playlistOnLongClick(final PlaylistItem item)
	{
		PlaylistUtil.longClick(item, mp, this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// The ids match the drawable ids given to addExtra. Player-specific actions cast mp to
		// WMPMediaPlayer, while the generic ones call mp directly.
		switch(v.getId())
		{
			case R.drawable.rm_fullscreen:
			{
				((WMPMediaPlayer) mp).toggleFullscreen();
				break;
			}
			
			case R.drawable.rm_jump_rw:
			{
				mp.decreaseProgress();
				break;
			}
			
			case R.drawable.rm_jump:
			{
				mp.increaseProgress();
				break;
			}
			
			case R.drawable.rm_shuffle:
			{
				((WMPMediaPlayer) mp).order();
				break;
			}
			
			case R.drawable.rm_stop:
			{
				mp.stop();
				break;
			}
			
			case R.drawable.rm_audio:
			{
				((WMPMediaPlayer) mp).toggleAudio();
				break;
			}
			
			case lorvavik.remote.win.lite.R.drawable.rm_preview:
			// Both icons share one case because the same button shows one or the other. Example:
			// if "dvdcontrol" is true, the preview is shown, both keys are stored as false, and
			// the button is relabelled to DVD. The next tap reverses all three steps.
			case lorvavik.remote.win.lite.R.drawable.rm_dvd:
			{
				// The default of true only applies if the key is missing, since onCreate always
				// writes it.
				boolean dvdControl = prefs.getBoolean("dvdcontrol", true);
				
				if (dvdControl)
				{
					((FragmentDVD) getFragment(0)).showPreview();
					prefs.edit().putBoolean("dvdcontrol", false).commit();
					// "dvdcontrol_wmp" is written too, because onCreate reloads the flag from that
					// key on the next launch.
					prefs.edit().putBoolean("dvdcontrol_wmp", false).commit();
					((TextView) v.findViewById(at.lorvavik.test.R.id.name)).setText(getString(R.string.extra_dvd));
					((ImageView) v.findViewById(at.lorvavik.test.R.id.icon)).setImageResource(lorvavik.remote.win.lite.R.drawable.rm_dvd);
				}
				else
				{
					((FragmentDVD) getFragment(0)).showDVD();
					prefs.edit().putBoolean("dvdcontrol", true).commit();
					prefs.edit().putBoolean("dvdcontrol_wmp", true).commit();
					((TextView) v.findViewById(at.lorvavik.test.R.id.name)).setText(getString(R.string.extra_image));
					((ImageView) v.findViewById(at.lorvavik.test.R.id.icon)).setImageResource(lorvavik.remote.win.lite.R.drawable.rm_preview);
				}
				
				break;
			}
		}
	}

	/**
	 * A long press shows a toast naming the box's action: save, load, or, for any other id such as
	 * the delete box, delete. It returns true so the long press counts as handled.
	 */
	public class PlaylistOnLongClickListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v) 
		{
			String text = getString(R.string.pl_delete);
			
			if (v.getId() == lorvavik.remote.win.lite.R.id.saveBox)
			{
				text = getString(R.string.pl_save);
			}
			else if (v.getId() == lorvavik.remote.win.lite.R.id.loadBox)
			{
				text = getString(R.string.pl_load);
			}
			
			Toast.makeText(WMPRemoteActivity.this, text, Toast.LENGTH_SHORT).show();
			
			return true;
		}
	}

	@Override
	public void setFragmentPlaylist(ViewGroup parent)
	{
		// The parent must contain all three boxes; a missing one leaves a null view that fails at
		// setOnTouchListener.
		View save = parent.findViewById(lorvavik.remote.win.lite.R.id.saveBox);
		View load = parent.findViewById(lorvavik.remote.win.lite.R.id.loadBox);
		View delete = parent.findViewById(lorvavik.remote.win.lite.R.id.deleteBox);
		
		save.setOnTouchListener(new MyOnTouchListener(this));
		load.setOnTouchListener(new MyOnTouchListener(this));
		delete.setOnTouchListener(new MyOnTouchListener(this));
		
		View.OnLongClickListener listener = new PlaylistOnLongClickListener();
		save.setOnLongClickListener(listener);
		load.setOnLongClickListener(listener);
		delete.setOnLongClickListener(listener);
	}

	@Override
	public AbstractRemoteFragment getFragment(int pos)
	{
		// Position 0 is built once and kept, so onClick switches the pad that is shown; positions
		// past 1 give null.
		if (pos == 0 && fragmentDVD == null)
			fragmentDVD = FragmentDVD.newTypedInstance();
		return pos == 0 ? fragmentDVD : 
			(pos == 1 ? FragmentPlaylist.newInstance() : null);
	}
	
	/**
	 * Each box id calls the matching playlist operation, with mp cast to AbstractMediaPlayerDB.
	 * Any other id does nothing.
	 */
	public void topClick(View v)
	{
		new PlayListDBAdapter(this);
		
		switch(v.getId())
		{
			case lorvavik.remote.win.lite.R.id.saveBox:
			{
				((AbstractMediaPlayerDB) mp).savePlaylist();
				
				break;
			}
			
			case lorvavik.remote.win.lite.R.id.loadBox:
			{
				((AbstractMediaPlayerDB) mp).loadPlaylist();
				
				break;
			}
			
			case lorvavik.remote.win.lite.R.id.deleteBox:
			{
				((AbstractMediaPlayerDB) mp).deletePlaylist();
				
				break;
			}
		}
	}
	
	@Override
	public void updateView()
	{
		super.updateView();
		
		// An empty title falls back to the default WMP title string; otherwise the reported title
		// is shown.
		String title = PlayerStatus.getTitle();
		
		if (title.equals(""))
		{
			getSupportActionBar().setTitle(lorvavik.remote.win.lite.R.string.video_title_wmp);
		}
		else
		{
			getSupportActionBar().setTitle(title);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		switch(item.getItemId())
		{
			case lorvavik.remote.win.lite.R.id.menu_kbrd:
			{
				showKeyboardAlternatives();
				
				break;
			}
			
			case lorvavik.remote.win.lite.R.id.menu_start_player:
			{
				// Starting the player is only possible when mp is a SimpleMediaPlayer; otherwise
				// the item is consumed and nothing happens.
				if (mp instanceof SimpleMediaPlayer)
				{
					SimpleMediaPlayer wmp = (SimpleMediaPlayer) mp;
					wmp.startPlayer();
				}
				
				break;
			}
			
			default:
			{
				// Only unknown items reach the superclass; the two handled ones always return
				// true.
				result = super.onOptionsItemSelected(item);
			}
		}
		
		return result;
	}
	
	public void showKeyboardAlternatives()
	{
		KeyboardSelector.selectKeyboardAlternatives(this, imm);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent d) 
	{
		// KeyboardSelector sees every result first, then the superclass always gets it as well.
		KeyboardSelector.onActivityResult(this, requestCode, resultCode, d);
	    super.onActivityResult(requestCode, resultCode, d);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// If KeyboardSelector reports the key as handled, the superclass never sees the key-up.
		boolean result = KeyboardSelector.onKeyUp(this, keyCode, event) ? true : super.onKeyUp(keyCode, event);
		
		return result;
	}
}
