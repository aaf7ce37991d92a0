/*
 * Hosts the remote and, when the player has one, its playlist. If the layout contains a pager,
 * they become its pages. Otherwise each is committed into its own container through child fragment
 * transactions. While resumed, a broadcast receiver forwards "cmd" strings to the player. The
 * options menu is built from the current page and the player's features. Slider buttons map to
 * progress actions. A one-time startup prompt is tracked by a counter in default shared
 * preferences.
 */
package com.lorvavik.remote.win.mediaplayer.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;

import com.lorvavik.remote.settings.FragmentSettingsAlternative;
import com.lorvavik.remote.theme.FragmentMainAdapter;
import com.lorvavik.remote.theme.PlaylistPageTransformer;
import com.lorvavik.remote.view.circle.PlaybackMode;
import com.lorvavik.remote.voice.util.Voice;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.tutorial.PlayerRemoteCircleTutorialActivity;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.view.PageIndicator;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;

import java.util.ArrayList;
import java.util.List;

public class CircleFragmentRemotePlaylist extends Fragment implements IFragmentView, AbstractSliderAction {

	private View main;
	
	private AbstractWINMediaPlayer remote = null;

	private ViewPager vp;
	
	private FragmentMainAdapter listAdapter;
	
	private CircleFragmentPlaylist playlistFragment;

	private CircleFragmentRemote remoteFragment;

	private PageIndicator pageIndicator;

	private ImageView imageBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Stores the player key under "mediaplayer" so the child fragments can be created with the
	 * same key.
	 */
	public static Fragment getInstance(String mediaplayer) {
		CircleFragmentRemotePlaylist fragment = new CircleFragmentRemotePlaylist();
		Bundle args = new Bundle();
		args.putString("mediaplayer", mediaplayer);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Without arguments an empty string is returned and used as the player key.
	 */
	private String getMediaPlayerString() {
		return getArguments()!=null?getArguments().getString("mediaplayer"):"";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The no-playlist layout is chosen only when the player has no playlist and
		// AppUtil.getDevice reports a value above zero. In every other case the playlist layout is
		// inflated, even for players without a playlist.
		if (!getMediaPlayer(getActivity()).hasPlaylist()&&AppUtil.getDevice(getActivity())>0) {
			main = inflater.inflate(
					R.layout.theme_simple_circle_remote_no_playlist, container,
					false);
		} else {
			main = inflater.inflate(
					R.layout.theme_simple_circle_remote_playlist, container,
					false);	
		}		
		// Whether the inflated layout contains this pager decides between paged mode and separate
		// panels below.
		vp = (ViewPager) main.findViewById(R.id.viewpager);
		pageIndicator = (PageIndicator) main.findViewById(R.id.page_indicator);
				
		if (vp != null) {
			
			// Child fragments are kept in fields and reused when the view is recreated, so only
			// the first call builds them.
			if (remoteFragment == null) {
				remoteFragment = (CircleFragmentRemote) CircleFragmentRemote
						.getInstance(getMediaPlayerString());
			}
			
			// Gives the remote the pager it sits in, which the remote forwards to its circle view.
			remoteFragment.setViewPager(vp);

			if (playlistFragment == null&&getMediaPlayer(getActivity()).hasPlaylist()) {
				playlistFragment = (CircleFragmentPlaylist) CircleFragmentPlaylist
						.getInstance(getMediaPlayerString());
			}
			// The remote is always page 0, and the playlist is page 1 when present.
			// onCreateOptionsMenu relies on index 0 meaning the remote.
			List<Fragment> fragmentsList = new ArrayList<Fragment>();
			fragmentsList.add(remoteFragment);
			if (playlistFragment != null) {
				fragmentsList.add(playlistFragment);
			}

			listAdapter = new FragmentMainAdapter(getChildFragmentManager(),
					getActivity(), fragmentsList);
			vp.setAdapter(listAdapter);
			pageIndicator.setViewPager(vp);
			vp.setPageTransformer(true, new PlaylistPageTransformer(getActivity()));
		} else { // Add remote and playlist to own panels
			if (remoteFragment == null) {
				remoteFragment = (CircleFragmentRemote) CircleFragmentRemote
						.getInstance(getMediaPlayerString());
			}
			if (playlistFragment == null&&getMediaPlayer(getActivity()).hasPlaylist())  {
				playlistFragment = (CircleFragmentPlaylist) CircleFragmentPlaylist
						.getInstance(getMediaPlayerString());
			}

			// Each fragment is detached, placed into its container, reattached, and the change is
			// added to the back stack. The playlist transaction runs only when a playlist fragment
			// exists.
			FragmentManager fm = getChildFragmentManager();
			fm.beginTransaction().detach(remoteFragment).replace(R.id.content_remote, remoteFragment).attach(remoteFragment).addToBackStack(null).commit();

			if (playlistFragment != null) {
				fm.beginTransaction()
						.detach(playlistFragment)
						.replace(R.id.content_playlist, playlistFragment)
						.attach(playlistFragment).addToBackStack(null).commit();
			}
		}
		
		// Rebuilds the menu for the new view, then takes the activity title and action bar icon
		// from the player.
		getActivity().invalidateOptionsMenu();
		getActivity().setTitle(getMediaPlayer(getActivity()).getName());
		getActivity().getActionBar().setIcon(getMediaPlayer(getActivity()).getIcon());

		// The startup container may be absent from the layout; startup does nothing when it is
		// null.
		startup(inflater, (ViewGroup) main.findViewById(R.id.startup_container));		
		
		return main;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The receiver is registered here and unregistered in onPause, so commands reach the
		// player only while this fragment is resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.mediaplayer.SEND_ACTION");

		// From API 33 the receiver takes only this app's broadcasts.
		if (android.os.Build.VERSION.SDK_INT >= 33)
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(receiver, filter);
	}
	
	/**
	 * Passes each broadcast's "cmd" extra to the player. The intent must carry extras, because the
	 * extras bundle is used directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {						
			Bundle extra = intent.getExtras();
			final String cmd = extra.getString("cmd");								
			
			
			getMediaPlayer(context).handle(context, cmd);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}
		
	/**
	 * With margins nothing is reported. Without margins only the playlist's main views are
	 * collected, so the result is an empty array when there is no playlist or it reports none.
	 */
	@Override
	public View[] getMainViews(boolean useMargins) {
		
		if (useMargins) {
			return null;
		}
		List<View> list = new ArrayList<View>();
		if (playlistFragment != null) {			 
			View[] views = playlistFragment.getMainViews(useMargins);
			if (views != null) {
				for (View v: views) {
					list.add(v);
				}
			}
		}
		return list.toArray(new View[0]);
	}
	
	/**
	 * With margins and a page indicator, the indicator is the only top view. Otherwise the
	 * remote's main views are used. For example, with margins and no indicator, the remote returns
	 * null for useMargins true, so this returns null.
	 */
	@Override
	public View[] getTopViews(boolean useMargins) {
		
		if (useMargins && pageIndicator != null) {						
			return new View[] {pageIndicator};
		}
			
		return remoteFragment != null ? remoteFragment.getMainViews(useMargins):null; 						
	}
	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}
	public AbstractWINMediaPlayer getMediaPlayer(Context context) {
		if (remote == null) {						
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		return remote;
	}

	// Handle progress buttons
	@Override
	public void positive(Context context) {
		// The slider's positive side sends the progress-up action to the player, and negative
		// sends progress-down.
		getMediaPlayer(context).handle(context, "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP");
	}

	@Override
	public void negative(Context context) {
		getMediaPlayer(context).handle(context, "com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN");
	}

	@Override
	public void touchDown(Context context) {
		
	}

	@Override
	public void touchUp(Context context) {
		
	}

	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {			
		// While the activity reports open input, nothing is added to the menu.
		if (getActivity() instanceof MediaPlayerActivity) {
			MediaPlayerActivity activity = (MediaPlayerActivity) getActivity();
			if (activity.isInputOpen()) {
				return;
			}
		}
		
		// In paged mode only the current page's menu is inflated: the remote's for page 0 and the
		// playlist's otherwise. Without a pager both menus are merged.
		if (vp != null) {
			if (vp.getCurrentItem() == 0) {
				inflater.inflate(R.menu.remote, menu);						
			} else {
				inflater.inflate(R.menu.playlist, menu);
			}				
		} else {
			inflater.inflate(R.menu.remote, menu);						
			inflater.inflate(R.menu.playlist, menu);
		}

		// The voice item is hidden when voice is inactive. Outside single-voice mode its icon
		// shows whether Voice is currently speaking.
		MenuItem mi = menu.findItem(R.id.action_voice);
		if (mi != null) {
			if (!FragmentSettingsAlternative.isVoiceActive(getActivity())) {
				mi.setVisible(false);
			}
			// Set correct Icon
			if (!FragmentSettingsAlternative.isSingleVoiceActive(getActivity())) {
				if (Voice.isSpeaking()) {
					mi.setIcon(R.drawable.ic_action_device_access_mic);
				} else {	
					mi.setIcon(R.drawable.ic_action_device_access_mic_muted);
				}
			}
		}
		
		
		// Every change to the search text is broadcast as a playlist search query, and closing the
		// search sends an empty query. Returning false leaves the SearchView's default handling in
		// place.
		MenuItem search = menu.findItem(R.id.action_search);
		if (search != null) {
			SearchView sv = (SearchView) search.getActionView();
		
			if (sv != null) {
				 sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						MediaPlayerBroadcast.sendPlaylist(getActivity(), "com.lorvavik.remote.win.mediaplayer.action.SEARCH_PLAYLIST", newText);
						return false;
					}
					
				});
				 sv.setOnCloseListener(new SearchView.OnCloseListener() {
					
					@Override
					public boolean onClose() {
						MediaPlayerBroadcast.sendPlaylist(getActivity(), "com.lorvavik.remote.win.mediaplayer.action.SEARCH_PLAYLIST", "");
						return false;
					}
				});
			}
		}
		
		// The playback mode item is shown only for DVD-capable players. Its icon comes from
		// PlaybackMode and the item for the current mode is checked. Selections are handled in
		// CircleFragmentRemote.onOptionsItemSelected.
		MenuItem playback = menu.findItem(R.id.action_mode);
		if (playback != null) {
			if (getMediaPlayer(getActivity()).hasDVD()) {
				playback.setIcon(PlaybackMode.getCurrentIcon(getActivity()));
				if (getMediaPlayer(getActivity()).isPlaybackFile(getActivity())) {
					menu.findItem(R.id.action_mode_file).setChecked(true);
				} else {
					menu.findItem(R.id.action_mode_dvd).setChecked(true);
				}
			} else {
				playback.setVisible(false);
			}
		}

		// Share and refresh are always hidden here, whichever menus were inflated.
		MenuItem item = menu.findItem(R.id.action_share);
		if (item != null) {
			item.setVisible(false);
		}
		
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		if (refresh != null) {
			refresh.setVisible(false);
		}
		
		// The player sees the menu last, after all the adjustments above, and can change it
		// further.
		getMediaPlayer(getActivity()).onCreateOptionsMenu(getActivity(), menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the voice item is handled here. Everything else returns the default result so other
		// fragments, such as the remote with its mode items, can still receive it.
		if (item.getItemId() == R.id.action_voice) {
			Voice.onVoiceItem(getActivity());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static boolean isTutorialActive = true;
	private static final String TUTORIAL_SIMPLE_PLAYER = "tutorial_player_remote";
	/**
	 * Shows the startup prompt only while the stored counter is 0. For example, on first run the
	 * counter is 0 and the prompt appears. Either button writes 1, clears the container and calls
	 * startup again, which now takes the else branch and hides the container. OK also opens the
	 * tutorial activity.
	 */
	private void startup(LayoutInflater inflater, final ViewGroup container) {
		
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		final int startup = prefs.getInt(TUTORIAL_SIMPLE_PLAYER, 0);

		if (container != null && startup == 0) {
			View tutorial = inflater.inflate(
					R.layout.theme_circle_remote_simple_startup_0, container);
			// setup listeners
			Button ok = (Button) tutorial.findViewById(R.id.ok);
			Button cancel = (Button) tutorial.findViewById(R.id.cancel);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit writes synchronously, so the startup call below already reads the new
					// counter and hides the container instead of showing the prompt again.
					prefs.edit().putInt(TUTORIAL_SIMPLE_PLAYER, startup + 1)
							.commit();
					container.removeAllViews();

					startup(inflater, container);
					// open the tutorial
					getActivity()
							.startActivity(
									new Intent(getActivity(),
											PlayerRemoteCircleTutorialActivity.class));
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					prefs.edit().putInt(TUTORIAL_SIMPLE_PLAYER, startup + 1)
							.commit();
					container.removeAllViews();
					startup(inflater, container);
				}
			});
			ButtonUtil.setStateListDrawable(getActivity(), ok, cancel);
		} else if (container != null) {
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}
}
