/*
 * Builds a media-player remote screen from a remote fragment and, when the player has a playlist,
 * a playlist fragment. They are shown as pages of a ViewPager or side by side in two containers,
 * depending on whether the inflated layout has a viewpager. The player is looked up once from the
 * "mediaplayer" argument and cached. It serves the progress slider's step commands, the broadcasts
 * received while resumed, and the options menu. onCreateView fills the static vp and bottom views
 * that the menu and view-list methods read, so those methods expect it to have run; the menu
 * follows the current page.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import com.lorvavik.remote.settings.FragmentSettingsAlternative;
import com.lorvavik.remote.theme.FragmentMainAdapter;
import com.lorvavik.remote.theme.PlaylistPageTransformer;
import com.lorvavik.remote.view.circle.PlaybackMode;
import com.lorvavik.remote.voice.util.Voice;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.fragment.IIntercepter;
import com.lorvavik.util.view.PageIndicator;
import com.lorvavik.win.base.util.ThemeUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

import java.util.ArrayList;
import java.util.List;

public class ClassicFragmentRemotePlaylist extends Fragment implements
		IFragmentView, AbstractSliderAction, IIntercepter {
	
	private View main;
	/**
	 * Static, so every instance shares it and it holds whatever the latest onCreateView found; it
	 * is null when the layout has no viewpager, which sends onCreateView and onCreateOptionsMenu
	 * down their side-by-side paths.
	 */
	private static ViewPager vp;
	
	private ClassicFragmentRemote remoteFragment;
	private ClassicFragmentPlaylist playlistFragment;
	
	private ImageView imageBack;
	/**
	 * Static like vp; set from the inflated layout at the end of onCreateView and handed out by
	 * getBottomViews (bottom) and getTopViews (bottomLand), each only when the layout contains
	 * that id.
	 */
	private static View bottom;
	private static View bottomLand;
	
	private FragmentMainAdapter listAdapter;
	private PageIndicator pageIndicator;
	
	/**
	 * Registered in onResume and removed in onPause, so commands arrive only while the fragment is
	 * resumed; the intent's "cmd" string extra is passed unchanged to the player's handle.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getExtras().getString("cmd");
			getMediaPlayer(context).handle(context, cmd);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Stores the player key under "mediaplayer"; getMediaPlayerString reads it back and falls back
	 * to an empty string when no arguments were set.
	 */
	public static Fragment getInstance(String mediaplayer) {
		ClassicFragmentRemotePlaylist fc = new ClassicFragmentRemotePlaylist();
		Bundle args = new Bundle();
		args.putString("mediaplayer", mediaplayer);
		fc.setArguments(args);
		return fc;
	}
	
	private String getMediaPlayerString() {
		return (getArguments() != null) ? getArguments().getString("mediaplayer") : "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The playlist layout is chosen when the player has a playlist or AppUtil.getDevice
		// returns zero or less; only a positive device value with no playlist gives the
		// no-playlist layout.
		if (getMediaPlayer(getActivity()).hasPlaylist() || AppUtil.getDevice(getActivity()) <= 0) {
			main = inflater.inflate(R.layout.theme_simple_classic_remote_playlist, container, false);
		} else {
			main = inflater.inflate(R.layout.theme_simple_classic_remote_no_playlist, container, false);
		}
		
		vp = (ViewPager) main.findViewById(R.id.viewpager);
		pageIndicator = (PageIndicator) main.findViewById(R.id.page_indicator);
		
		SliderView progress = (SliderView) main
				.findViewById(R.id.progressBar);
		
		progress.forceClassicTheme();
		
		progress.setSliderAction(this);
		
		// INVISIBLE rather than GONE keeps the slider's space in the layout when the player
		// reports no progress.
		if (!getMediaPlayer(getActivity()).hasProgress()) {
			progress.setVisibility(View.INVISIBLE);
		}
		
		// Paged path: the child fragments are kept in fields and reused when the view is rebuilt,
		// and the remote fragment is given the pager.
		if (vp != null) {
			if (remoteFragment == null) {
				remoteFragment =  (ClassicFragmentRemote) ClassicFragmentRemote.getInstance(getMediaPlayerString());
			}
			
			remoteFragment.setViewPager(vp);
			
			if (playlistFragment == null && getMediaPlayer(getActivity()).hasPlaylist()) {
				playlistFragment =  (ClassicFragmentPlaylist) ClassicFragmentPlaylist.getInstance(getMediaPlayerString());
			}
			
			// Remote must be added first: onCreateOptionsMenu treats page 0 as the remote page and
			// any other page as the playlist.
			List<Fragment> fragmentsList = new ArrayList<Fragment>();
			fragmentsList.add(remoteFragment);
			if (playlistFragment != null) {
				fragmentsList.add(playlistFragment);
			}
			
			
			listAdapter = new FragmentMainAdapter(
					getChildFragmentManager(), getActivity(), fragmentsList);

			vp.setAdapter(listAdapter);
			pageIndicator.setViewPager(vp);
			vp.setPageTransformer(true, new PlaylistPageTransformer(getActivity()));
			
		} else {
			if (remoteFragment == null) {
				remoteFragment =  (ClassicFragmentRemote) ClassicFragmentRemote.getInstance(getMediaPlayerString());
			}
			
			if (playlistFragment == null && getMediaPlayer(getActivity()).hasPlaylist()) {
				playlistFragment =  (ClassicFragmentPlaylist) ClassicFragmentPlaylist.getInstance(getMediaPlayerString());
			}
			
			FragmentManager fm = getChildFragmentManager();
			
			fm.beginTransaction().detach(remoteFragment)
				.replace(R.id.content_remote, remoteFragment).attach(remoteFragment)
				.addToBackStack(null).commit();
			
			if (playlistFragment != null) {
				fm.beginTransaction().detach(playlistFragment)
				.replace(R.id.content_playlist, playlistFragment).attach(playlistFragment)
				.addToBackStack(null).commit();
			}
		}
		
		
		
		// Asks for the menu to be rebuilt so onCreateOptionsMenu sees the vp just found; the
		// action bar then takes the player's name and icon.
		getActivity().invalidateOptionsMenu();
		getActivity().setTitle(getMediaPlayer(getActivity()).getName());
		getActivity().getActionBar().setIcon(getMediaPlayer(getActivity()).getIcon());
		
		bottom = main.findViewById(R.id.bottom_box);
		bottomLand = main.findViewById(R.id.bottom_box_land);
		
		return main;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.mediaplayer.SEND_ACTION");
		// From API 33 the receiver takes only this app's broadcasts.
		if (android.os.Build.VERSION.SDK_INT >= 33)
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {	
	}
	
	/**
	 * The remote fragment is asked first; because of the short-circuit, the playlist is asked only
	 * when the remote does not consume the event.
	 */
	@Override
	public boolean intercept(MotionEvent event) {
		return (remoteFragment != null && remoteFragment.intercept(event)) || (playlistFragment != null && playlistFragment.intercept(event));
	}

	/**
	 * Global requests get null; otherwise the playlist's main views are returned, and the array is
	 * empty when there is no playlist or it returns null.
	 */
	@Override
	public View[] getMainViews(boolean global) {
		if (global) {
			return null;
		}
		List<View> list = new ArrayList<View>();
		if (playlistFragment != null) {
			View[] res = playlistFragment.getMainViews(global);
			if (res != null) {
				for (View v : res) {
					list.add(v);
				}
			}
		}
		
		return list.toArray(new View[0]);
	}
	
	/**
	 * Only global requests get views: the remote's top views, then the page indicator and the
	 * landscape bottom box when present; non-global requests get null.
	 */
	@Override
	public View[] getTopViews(boolean global) {
		if (global) {
			List<View> list = new ArrayList<View>();
			if (remoteFragment != null) {
				View[] res = remoteFragment.getTopViews(global);
				if (res != null) {
					for (View v : res) {
						list.add(v);
					}
				}
			}
			if (pageIndicator != null) {
				list.add(pageIndicator);
			}
			if (bottomLand != null) {
				list.add(bottomLand);
			}
			
			return list.toArray(new View[0]);
		}
		return null;
	}
	
	/**
	 * Only global requests get views: the remote's bottom views plus the portrait bottom box;
	 * non-global requests get null.
	 */
	@Override
	public View[] getBottomViews(boolean global) {
		if (global) {
			List<View> list = new ArrayList<View>();
			if (remoteFragment != null) {
				View[] res = remoteFragment.getBottomViews(global);
				if (res != null) {
					for (View v : res) {
						list.add(v);
					}
				}
			}
			if (bottom != null) {
				list.add(bottom);
			}
			
			return list.toArray(new View[0]);
		}
		return null;
	}

	@Override
	public void onPageScrollStateChanged() {			
	}

	@Override
	public void onPageSelected() {
	}
	
	/**
	 * Filled on the first getMediaPlayer call; later calls return it whatever context they pass.
	 */
	private AbstractWINMediaPlayer remote = null;

	public AbstractWINMediaPlayer getMediaPlayer(final Context context) {
		if (remote == null) {
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		
		return remote;
	}

	/**
	 * The slider's positive step sends PROGRES_UP and negative sends PROGRESS_DOWN, each handled
	 * directly by the player.
	 */
	@Override
	public void positive(final Context context) {
		getMediaPlayer(context).handle(context, "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP");
	}

	@Override
	public void negative(final Context context) {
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
		// With a pager, only the current page's menu is inflated (page 0 remote, else playlist);
		// without one, both menus are shown together.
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
		
		// The voice item is hidden when voice is off; unless single voice is active, its icon
		// shows the mic when Voice.isSpeaking, else the muted mic.
		MenuItem mi = menu.findItem(R.id.action_voice);
		if (mi != null) {
			if (!FragmentSettingsAlternative.isVoiceActive(getActivity())) {
				mi.setVisible(false);
			}
			if (!FragmentSettingsAlternative.isSingleVoiceActive(getActivity())) {
				if (Voice.isSpeaking()) {
					mi.setIcon(R.drawable.ic_action_device_access_mic);
				} else {
					mi.setIcon(R.drawable.ic_action_device_access_mic_muted);
				}
			}
		}
		
		// Each text change broadcasts SEARCH_PLAYLIST with the current query; closing sends an
		// empty query. Returning false leaves default SearchView handling in place.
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
						MediaPlayerBroadcast.sendPlaylist(getActivity(),
								"com.lorvavik.remote.win.mediaplayer.action.SEARCH_PLAYLIST", newText);
						return false;
					}
					
				});
				sv.setOnCloseListener(new SearchView.OnCloseListener() {
					
					@Override
					public boolean onClose() {
						MediaPlayerBroadcast.sendPlaylist(getActivity(),
								"com.lorvavik.remote.win.mediaplayer.action.SEARCH_PLAYLIST", "");
						return false;
					}
				});
			}
		}
		
		// Mode is hidden under the classic player theme and when the player has no DVD; with DVD,
		// its icon and the checked file or dvd sub-item follow the player's state.
		MenuItem playback = menu.findItem(R.id.action_mode);
		if (playback != null) {
			if (ThemeUtil.isPlayerClassicTheme(getActivity())) {
				playback.setVisible(false);
			} 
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
		
		// Share and refresh are hidden whichever menu was inflated.
		MenuItem item = menu.findItem(R.id.action_share);
		if (item != null) {
			item.setVisible(false);
		}

		MenuItem refresh = menu.findItem(R.id.action_refresh);
		if (refresh != null) {
			refresh.setVisible(false);
		}
		
		// Runs last, so the player can change the items set above.
		getMediaPlayer(getActivity()).onCreateOptionsMenu(getActivity(), menu, inflater);
	}
}
