/*
 * Shows a themed child fragment, classic or circle, and routes presentation commands to a remote
 * chosen by the "img" argument. Commands arrive as local broadcasts while the fragment is resumed,
 * from the activity's volume keys, or through the slider interface. Each command goes to a lazily
 * created AbstractPresentationRemote, except the volume commands, which go to ServerVolumeUtil.
 * The child fragment sits in a static field shared by all instances, and the view-list getters
 * delegate to it when it implements IFragmentView.
 */
package com.lorvavik.remote.win.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.remote.win.presentation.circle.CirclePresentationFragment;
import com.lorvavik.remote.win.presentation.classic.ClassicPresentationFragment;
import com.lorvavik.remote.win.presentation.remotes.AbstractPresentationRemote;
import com.lorvavik.remote.win.presentation.remotes.OOImpress;
import com.lorvavik.remote.win.presentation.remotes.PDF;
import com.lorvavik.remote.win.presentation.remotes.PowerPoint;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.win.base.util.ServerVolumeUtil;
import com.lorvavik.win.base.util.ThemeUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;

public class PresentationFragment extends Fragment implements IFragmentView, AbstractSliderAction {
	/**
	 * Static, so each onCreateView overwrites it, and the most recently created child decides what
	 * every instance's view getters return.
	 */
	private static Fragment presentationFragment;
	private static boolean isTutorialActive = true;
	private View main;
	/**
	 * Null until getPresentationRemote first runs; after that it stays fixed for this instance.
	 */
	private AbstractPresentationRemote remote = null;

	/**
	 * Stores the presentation key under "img", which getPresentationRemoteString reads back.
	 */
	public static Fragment getInstance(String presentation) {
		Fragment ff = new PresentationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("img", presentation);
		ff.setArguments(bundle);
		return ff;
	}

	private String getPresentationRemoteString() {
		// With no arguments this returns "", which matches no key, so the remote becomes
		// PowerPoint.
		return getArguments() != null ? getArguments().getString("img") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.remote_presentation_main, container, false);

		// The theme is checked on every view creation, so a theme change takes effect the next
		// time the view is built.
		if (ThemeUtil.isPresentationClassicTheme(getActivity()))
			presentationFragment = ClassicPresentationFragment.getInstance();
		else
			presentationFragment = CirclePresentationFragment.getInstance();

		// presentationFragment must be set before loadFragment commits it. Title and icon come from the
		// remote, which is created on first use here.
		loadFragment(getActivity());
		getActivity().setTitle(getTitle());
		getActivity().getActionBar().setIcon(getIcon());

		return main;
	}

	public void loadFragment(Context context) {
		FragmentManager fm = getChildFragmentManager();
		// The detach and attach around replace make an already added child rebuild its view
		// hierarchy. The transaction also goes onto the child back stack.
		fm.beginTransaction().detach(presentationFragment).replace(R.id.content_remote, presentationFragment).attach(presentationFragment).addToBackStack(null)
				.commit();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Commands not matched below, such as TIMER, are ignored here; the circle fragment's
			// receiver handles TIMER.
			String cmd = intent.getExtras().getString("cmd");
			if (cmd.equals(PresentationBroadcast.BACK)) {
				negative(context);
			} else if (cmd.equals(PresentationBroadcast.NEXT)) {
				positive(context);
			} else if (cmd.equals(PresentationBroadcast.START)) {
				start(context);
			} else if (cmd.equals(PresentationBroadcast.END)) {
				end(context);
			} else if (cmd.equals(PresentationBroadcast.START_PROGRAM)) {
				startProgram(context);
			} else if (cmd.equals(PresentationBroadcast.VOLUME_DOWN)) {
				ServerVolumeUtil.down(context);
			} else if (cmd.equals(PresentationBroadcast.VOLUME_UP)) {
				ServerVolumeUtil.up(context);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PresentationBroadcast.ACTION);
		// Registered in onResume and unregistered in onPause, so commands act only while the
		// fragment is resumed; the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		// Returns null when no child has been created yet or when the child does not implement
		// IFragmentView.
		return presentationFragment != null && presentationFragment instanceof IFragmentView ? ((IFragmentView) presentationFragment).getMainViews(useMargins) : null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return presentationFragment != null && presentationFragment instanceof IFragmentView ? ((IFragmentView) presentationFragment).getTopViews(useMargins) : null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return presentationFragment != null && presentationFragment instanceof IFragmentView ? ((IFragmentView) presentationFragment).getBottomViews(useMargins) : null;
	}

	public AbstractPresentationRemote getPresentationRemote() {
		// Created on first use from the argument. For example, "pdf" gives PDF, "impress" gives
		// OOImpress, and anything else, including "ppt" and "", gives PowerPoint.
		if (remote == null) {
			String presentation = getPresentationRemoteString();
			if (presentation.equals(PresentationSettings.OOIMPRESS))
				remote = new OOImpress();
			else if (presentation.equals(PresentationSettings.PDF))
				remote = new PDF();
			else
				remote = new PowerPoint();
		}
		
		return remote;
	}

	@Override
	public void positive(Context context) {
		getPresentationRemote().positive(context);
	}

	@Override
	public void negative(Context context) {
		getPresentationRemote().negative(context);
	}

	protected void end(Context context) {
		getPresentationRemote().end(context);
	}

	protected void start(Context context) {
		getPresentationRemote().start(context);
	}

	protected void startProgram(Context context) {
		getPresentationRemote().startProgram(context);
	}

	public int getTitle() {
		return getPresentationRemote().getTitle();
	}

	public int getIcon() {
		return getPresentationRemote().getIcon();
	}

	/**
	 * Slider touch events need no action here; only positive and negative send commands.
	 */
	@Override
	public void touchDown(Context context) {
		
	}

	@Override
	public void touchUp(Context context) {
		
	}

}
