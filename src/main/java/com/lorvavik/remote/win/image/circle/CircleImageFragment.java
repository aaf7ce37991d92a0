/*
 * Shows the circle-theme image remote: it inflates one layout, shows a first-launch prompt that
 * can open the tutorial, and fills whichever pager the layout holds with four command pages from
 * FragmentImageExtraAdapter. The horizontal ViewPager is used if present, otherwise the
 * VerticalViewPager, each with its matching circle page transformer. The root view and both pagers
 * sit in static fields, so all instances share them and each onCreateView overwrites them before
 * initViewpager reads them. Menu items send the same four action strings through ImageBroadcast
 * that the circle pages use, and getTopViews hands the root view to the host while input is
 * closed.
 */
package com.lorvavik.remote.win.image.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvavik.remote.theme.circle.CirclePageTransformer;
import com.lorvavik.remote.theme.circle.CirclePageTransformerVertical;
import com.lorvavik.remote.view.VerticalViewPager;
import com.lorvavik.remote.win.image.ImageBroadcast;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.remote.win.image.circle.tutorial.ImageCircleTutorialActivity;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.view.SliderView;

public class CircleImageFragment extends Fragment implements IFragmentView {

	/**
	 * Preference key counting how often the startup prompt was dismissed; the prompt shows only
	 * while the stored value is 0.
	 */
	private static final String TUTORIAL_IMAGE = "tutorial_image";

	private static View main;

	private static VerticalViewPager vvp;
	private static ViewPager vp;

	private CirclePageTransformer pageTransformer;

	private FragmentStatePagerAdapter pAdapter;

	private static SliderView sliderView;

	public static Fragment getInstance() {
		CircleImageFragment fragment = new CircleImageFragment();
		return fragment;
	}

	public CircleImageFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called for this fragment at all.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		main = inflater.inflate(R.layout.theme_circle_fragment_image, container,
				false);

		// The startup container may be absent from the layout; startup checks for null and then
		// does nothing.
		startup(inflater, (ViewGroup) main.findViewById(R.id.startup_container));

		// Only one of these lookups is expected to find a view; initViewpager tries vp first, so
		// if both exist the vertical pager is left without an adapter.
		vp = (ViewPager) main.findViewById(R.id.pager);
		vvp = (VerticalViewPager) main.findViewById(R.id.pager_vertical);

		initViewpager(getActivity());

		return main;
	}
	
	/**
	 * Gestisce la visualizzazione delle informazioni di lancio del tema
	 * 
	 * @param inflater
	 * @param container
	 */
	private void startup(final LayoutInflater inflater, final ViewGroup container) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// A missing key reads as 0, so a fresh install shows the prompt.
		final int startup = prefs.getInt(TUTORIAL_IMAGE, 0);

		if (container != null && startup == 0) {
			View tutorial = inflater.inflate(
					R.layout.theme_circle_remote_image_startup_0, container);

			Button ok = (Button) tutorial.findViewById(R.id.ok);
			Button cancel = (Button) tutorial.findViewById(R.id.cancel);

			// OK, vai alla pagina del tutorial
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabilita il messaggio
					prefs.edit().putInt(TUTORIAL_IMAGE, (startup + 1)).commit();
					// After the commit, the recursive startup call reads 1, takes the else branch
					// and hides the container. commit writes synchronously, so the re-read sees
					// the new value.
					container.removeAllViews();
					startup(inflater, container);

					// Unlike cancel, OK also opens the tutorial activity after hiding the prompt.
					getActivity().startActivity(
							new Intent(getActivity() , ImageCircleTutorialActivity.class));
				}
			});

			// Disabilita il messaggio
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabilita il messaggio
					prefs.edit().putInt(TUTORIAL_IMAGE, (startup + 1)).commit();
					container.removeAllViews();
					startup(inflater, container);
				}
			});

			ButtonUtil.setStateListDrawable(getActivity(), ok, cancel);
		} else {
			// Prompt already dismissed: the container is emptied and set to GONE so it takes no
			// layout space.
			if (container != null) {
				container.removeAllViews();
				container.setVisibility(View.GONE);
			}
		}
	}
	
	private void initViewpager(Context context) {

			// The child manager is used because the pages are fragments nested inside this one.
			FragmentManager fm = getChildFragmentManager();

			if (vp != null) {
				pAdapter = new FragmentImageExtraAdapter(fm, context);
				pageTransformer = new CirclePageTransformer(context);

				// With a limit of 5 and only 4 pages, every page stays alive and none is destroyed
				// while swiping.
				vp.setOffscreenPageLimit(5);
				// A failure in setAdapter is only logged; the transformer is still set and the
				// pager is left without pages.
				try {
					vp.setAdapter(pAdapter);
				} catch (Exception e) {
					Log.e("CircleImageFragment", "Unable to set pager adapter", e);
				}
				vp.setPageTransformer(true, pageTransformer);
				vp.postInvalidate();

			} else if (vvp != null) {
				pAdapter = new FragmentImageExtraAdapter(fm, context);
				// The pageTransformer field is set only on the horizontal path.
				CirclePageTransformerVertical verticalTransformer = new CirclePageTransformerVertical(
						context);

				vvp.setOffscreenPageLimit(5);
				vvp.setAdapter(pAdapter);
				vvp.setPageTransformer(true, verticalTransformer);
				vvp.postInvalidate();
			}

		// The adapter returns POSITION_NONE for every page, so this call makes the pager rebuild
		// all pages.
		if (pAdapter != null) {
			pAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// In a WIN activity the menu is hidden while text input is open; any other host always
		// gets it.
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity)getActivity()).isInputOpen()) {
				inflater.inflate(R.menu.image_circle, menu);
			}
		} else {
			inflater.inflate(R.menu.image_circle, menu);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item broadcasts the same action as the matching circle page. Returning false lets
		// other handlers still see the selection.
		if (item.getItemId() == R.id.action_rotate_left) {
			ImageBroadcast.send(getActivity(), "com.lorvavik.remote.win.image.action.ROTATE_LEFT");
		} else if (item.getItemId() == R.id.action_rotate_right) {
			ImageBroadcast.send(getActivity(), "com.lorvavik.remote.win.image.action.ROTATE_RIGHT");
		} else if (item.getItemId() == R.id.action_fullscreen) {
			ImageBroadcast.send(getActivity(), "com.lorvavik.remote.win.image.action.FULLSCREEN");
		} else if (item.getItemId() == R.id.action_minimize) {
			ImageBroadcast.send(getActivity(), "com.lorvavik.remote.win.image.action.MINIMIZE");
		}
		return false;
	}
	
	@Override
	public View[] getMainViews(boolean isInputOpen) {
		return null;
	}

	@Override
	public View[] getTopViews(boolean isInputOpen) {
		// The whole root view counts as the top area, and only while input is closed; otherwise
		// null.
		if (!isInputOpen) {
			return new View[] {
				main	
			};	
		} else {
			return null;
		}	
	}

	@Override
	public View[] getBottomViews(boolean isInputOpen) {
		return null;
	}
}
