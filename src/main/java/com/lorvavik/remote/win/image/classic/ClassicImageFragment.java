/*
 * Puts back and next buttons, a slider and an options menu on screen, and forwards every command
 * to one image-viewer remote chosen from the "img" fragment argument. The remote is created on
 * first use and cached, and onCreateView already needs it for the title and icon, so arguments
 * must be set before the view is built. A quick tap on a button sends one command on release. A
 * hold fires after a delay and then repeats until release. The root container, slider and tutorial
 * box are kept in static fields so getMainViews can reach them, and onDestroyView clears them.
 */
package com.lorvavik.remote.win.image.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvavik.remote.win.image.R;
import com.lorvavik.remote.win.image.remotes.AbstractImageRemote;
import com.lorvavik.remote.win.image.remotes.IrfanView;
import com.lorvavik.remote.win.image.remotes.Picasa;
import com.lorvavik.remote.win.image.remotes.PicasaPhotoViewer;
import com.lorvavik.remote.win.image.remotes.WindowsPhotoViewer;
import com.lorvavik.remote.win.image.remotes.XnView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

/**
 * The Class ClassicImageFragment.
 * 
 */
public class ClassicImageFragment extends Fragment implements IFragmentView, AbstractSliderAction, View.OnTouchListener {

	/** The main remote. */
	private AbstractImageRemote remote = null;

	/** The on touch. */
	private boolean onTouch = false;

	/** The m concurrent active. */
	private boolean mConcurrentActive = false;

	/** The handler handled. */
	private boolean handlerHandled = false;

	/** The active view. */
	private View activeView = null;

	/** The _concurrent handler. */
	final Handler _concurrentHandler = new Handler();

	/** The _concurrent pressed. */
	Runnable _concurrentPressed = new Runnable() {
		// Runs once the hold delay has passed. Setting handlerHandled stops the later ACTION_UP
		// from sending one more command, and the runnable posts itself again at the repeat
		// interval for as long as the button stays held.
		@Override
		public void run() {
			// Acts only while a button is still held; ACTION_UP and ACTION_CANCEL clear both of
			// these values.
			if (activeView != null && mConcurrentActive) {
				handlerHandled = true;
				if (activeView.getId() == R.id.back) {
					negative(getActivity());
				} else if (activeView.getId() == R.id.next) {
					positive(getActivity());
				}
				// mConcurrentActive is checked again after the command is sent, so the runnable
				// reschedules itself only while the hold is still active.
				if (mConcurrentActive) {
					_concurrentHandler.postDelayed(_concurrentPressed, ButtonUtil.getRepeatTime(getActivity()));
				}
			}
		}
	};

	/** The container. */
	private static View container;

	/** The slider view. */
	private static SliderView sv;

	/**
	 * Static like container and sv, so every instance shares the last inflated view until
	 * onDestroyView releases it.
	 */
	private static View tutorialbox;

	/**
	 * Creates a new instance of ClassicImageFragment.
	 * 
	 * @return new instance of ClassicImageFragment
	 */
	public static Fragment getInstance() {
		// No arguments are set here, so getImageRemoteString returns "" and getImageRemote falls
		// back to WindowsPhotoViewer unless the caller adds an "img" argument before the view is
		// created.
		ClassicImageFragment fragment = new ClassicImageFragment();
		return fragment;
	}

	/**
	 * Maps the argument to a remote once per instance and reuses it. For example "xnview" gives an
	 * XnView, while a missing, empty or unknown value gives a WindowsPhotoViewer.
	 */
	public AbstractImageRemote getImageRemote() {
		if (remote == null) {
			String img = getImageRemoteString();
			if (img.equals("irfan")) {
				remote = new IrfanView();
			} else if (img.equals("picasa")) {
				remote = new Picasa();
			} else if (img.equals("ppv")) {
				remote = new PicasaPhotoViewer();
			} else if (img.equals("xnview")) {
				remote = new XnView();
			} else {
				remote = new WindowsPhotoViewer();
			}
		}
		return remote;
	}
	
	/**
	 * Preference key holding how many times the tutorial was dismissed; 0 means it has not been
	 * dismissed yet.
	 */
	private static final String TUTORIAL = "tutorial_image_classic";
	
	/**
	 * Returns "" instead of null when there are no arguments or no "img" key, so the equals chain
	 * in getImageRemote never sees null.
	 */
	private String getImageRemoteString() {
		return getArguments() != null && getArguments().getString("img") != null ? getArguments().getString("img") : "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
		// invoked.
		setHasOptionsMenu(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.theme_classic_fragment_image, container, false);

		// The static field is assigned here so getMainViews can return the container.
		// onDestroyView compares against this same reference.
		ClassicImageFragment.container = rootView.findViewById(R.id.container);

		tutorialbox = rootView.findViewById(R.id.tutorial_box);
		
		ImageButton back = (ImageButton) rootView.findViewById(R.id.back);
		ImageButton next = (ImageButton) rootView.findViewById(R.id.next);

		ButtonUtil.setStateListDrawable(getActivity(), back, next);
		// Touch listeners are used instead of click listeners so that press, hold-repeat and
		// release can be told apart in onTouch.
		back.setOnTouchListener(this);
		next.setOnTouchListener(this);

		sv = (SliderView) rootView.findViewById(R.id.slider);
		sv.setSliderAction(this);

		// This is the latest point at which getImageRemote builds the remote, so the "img"
		// argument must already be present when the view is created.
		getActivity().setTitle(getTitle());
		getActivity().getActionBar().setIcon(getIcon());

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Drops the shared views only when they still belong to this instance's view.
		if (getView() != null && getView().findViewById(R.id.container) == ClassicImageFragment.container) {
			// All three shared views are dropped together, because they come from the same
			// inflated layout.
			ClassicImageFragment.container = null;
			sv = null;
			tutorialbox = null;
		}
		super.onDestroyView();
	}

	/**
	 * Shows the long-click tip while the stored counter is 0; otherwise it empties and hides the
	 * box. Pressing OK stores the counter plus one and calls this method again. That call reads 1
	 * and takes the hiding branch. If main has no tutorial_box, nothing happens.
	 */
	public void showTutorial(final Context context, final LayoutInflater inflater, final View main) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final int startup = prefs.getInt(TUTORIAL, 0);
		final ViewGroup vg = (ViewGroup) main.findViewById(R.id.tutorial_box);
		if (vg != null && startup == 0) {
			vg.removeAllViews();
			View inf = inflater.inflate(R.layout.tutorial_template, vg);
			TextView title = (TextView) inf.findViewById(R.id.title);
			FontUtil.set(context, "Roboto-Regular.ttf", title);
			ViewGroup tvg = (ViewGroup) inf.findViewById(R.id.content);
			View contentInf = inflater.inflate(R.layout.tutorial_template_content_simple_text, tvg);
			TextView text = (TextView) contentInf.findViewById(R.id.text);
			text.setText(Html.fromHtml(getString(R.string.tip_long_click_element)));
			FontUtil.set(context, "Roboto-Light.ttf", text);
			Button ok = (Button) inf.findViewById(R.id.ok);
			BaseColor.setStateListDrawable(context, ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes synchronously, so the recursive call just below already reads
					// the new counter.
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					showTutorial(context, inflater, main);
				}
			});
		} else if(vg!=null){
			vg.removeAllViews();
			vg.setVisibility(View.GONE);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is left out while the activity reports that input is open; any other activity
		// always gets it.
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()) {
				// Inflate the menu; this adds items to the action bar if it is present.
				inflater.inflate(R.menu.image_classic, menu);
			}
		} else {
			inflater.inflate(R.menu.image_classic, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (item.getItemId() == R.id.action_rotate_left) {
			rotateLeft(getActivity());
		} else if (item.getItemId() == R.id.action_rotate_right) {
			rotateRight(getActivity());
		} else if (item.getItemId() == R.id.action_fullscreen) {
			fullscreen(getActivity());
		} else if (item.getItemId() == R.id.action_minimize) {
			minimize(getActivity());
		}
		// Returns false for every item, including the handled ones, so the selection continues
		// through the usual handling.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.util.activity.IFragmentView#getMainViews(boolean)
	 */
	@Override
	public View[] getMainViews(boolean useMargins) {
		// Offers the container only when margins are not requested and a view exists; otherwise it
		// returns null, like the top and bottom view getters.
		return ClassicImageFragment.container != null && !useMargins ? new View[] { ClassicImageFragment.container }	: null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.util.activity.IFragmentView#getTopViews(boolean)
	 */
	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.util.activity.IFragmentView#getBottomViews(boolean)
	 */
	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The three actions share state: activeView, the pressed look and the hold timer are set
		// on DOWN and always reset on UP or CANCEL.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activeView = v;
			onTouch = true;
			activeView.setPressed(true);
			// do when hold button
			if (!mConcurrentActive) {
				// The guard keeps a second DOWN from scheduling a second repeating runnable while
				// one is already pending.
				mConcurrentActive = true;
				_concurrentHandler.postDelayed(_concurrentPressed,
						ButtonUtil.getConcurrentActionTime(getActivity()));
			}
			break;
		case MotionEvent.ACTION_UP:
			// The timer is stopped before anything else, so the runnable cannot fire after the
			// finger is lifted.
			mConcurrentActive = false;
			_concurrentHandler.removeCallbacks(_concurrentPressed);
			// do when release button
			if (!handlerHandled) {
				// A short tap reaches here because the runnable never ran, so exactly one command
				// is sent on release.
				if (activeView.getId() == R.id.back) {
					negative(getActivity());
				} else if (activeView.getId() == R.id.next) {
					positive(getActivity());
				}
			}
			// Cleared so the next press starts again as a short tap.
			handlerHandled = false;
			onTouch = false;
			activeView.setPressed(false);
			activeView = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture resets state like ACTION_UP but sends no command, even for a
			// short tap.
			mConcurrentActive = false;
			_concurrentHandler.removeCallbacks(_concurrentPressed);
			handlerHandled = false;
			onTouch = false;
			activeView.setPressed(false);
			activeView = null;
			break;
		}
		// Consuming every event makes sure this view also receives the matching ACTION_UP or
		// ACTION_CANCEL.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.win.base.view.AbstractSliderAction#touchDown(android.content.Context)
	 */
	@Override
	public void touchDown(Context context) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.win.base.view.AbstractSliderAction#touchUp(android.content.Context)
	 */
	@Override
	public void touchUp(Context context) {

	}

	/**
	 * positive and negative are called from the button logic above and go to the cached remote.
	 */
	@Override
	public void positive(final Context context) {
		getImageRemote().positive(context);
	}

	@Override
	public void negative(final Context context) {
		getImageRemote().negative(context);
	}

	/**
	 * The menu actions below pass straight through to the remote selected for this instance.
	 */
	protected void rotateLeft(final Context context) {
		getImageRemote().rotateLeft(context);
	}

	protected void rotateRight(final Context context) {
		getImageRemote().rotateRight(context);
	}

	protected void fullscreen(final Context context) {
		getImageRemote().fullscreen(context);
	}

	protected void minimize(final Context context) {
		getImageRemote().minimize(context);
	}

	/**
	 * Returns a string resource id, and getIcon returns a drawable id, both supplied by the
	 * selected remote.
	 */
	public int getTitle() {
		return getImageRemote().getTitle();
	}

	public int getIcon() {
		return getImageRemote().getIcon();
	}
}
