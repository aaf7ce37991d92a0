/*
 * Runs a presentation remote screen. The back and next buttons and the slider send NEXT or BACK
 * broadcasts through PresentationBroadcast, and the options menu sends further broadcasts. Holding
 * a button repeats the step on a Handler, with the shared press flags deciding whether releasing
 * it still sends one more step. The timer button plays or pauses the timer state kept by
 * PresentationTimer, and a long press opens a dialog offering play/pause or reset. While the timer
 * runs, a TimerTask refreshes the button text every 500 ms; onResume restarts that task and
 * onPause cancels it.
 */
package com.lorvavik.remote.win.presentation.classic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorvavik.remote.win.presentation.PresentationBroadcast;
import com.lorvavik.remote.win.presentation.PresentationTimer;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

public class ClassicPresentationFragment extends Fragment implements IFragmentView, AbstractSliderAction, OnTouchListener, OnClickListener, OnLongClickListener {
	private View main;
	private SliderView sv;
	private SharedPreferences prefs;
	private Button timer;
	/**
	 * The current refresh task. It is replaced on play and on resume, cancelled on pause and
	 * reset, and stays null until a task is first started.
	 */
	private TimerTask timerTask;

	//handler
	private boolean onTouch = false;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. It keeps a second repeat callback
	 * from being posted, and it stops the runnable from rescheduling itself.
	 */
	private boolean mConcurrentActive = false;
	/**
	 * Set once the repeat runnable has sent a step, so that ACTION_UP does not send an extra step
	 * on release.
	 */
	private boolean handlerHandled = false;
	/**
	 * The button being held. The repeat runnable reads its id to choose between back and next.
	 */
	private View activeView = null;
	/**
	 * Posted callbacks run on the looper of the thread that constructs the fragment.
	 */
	final Handler _concurrentHandler = new Handler();

	public static Fragment getInstance() {
		Fragment fragment = new ClassicPresentationFragment();
		return fragment;
	};

	@Override
	public void onResume() {
		super.onResume();
		// The text is refreshed first so the stored time shows even while paused; the task is
		// restarted only if the timer is running, because onPause cancelled the previous one.
		refreshTimer(getActivity());
		if (PresentationTimer.isRunning(getActivity())) {
			timerTask = new TimerTask(getActivity());
			timerTask.executeSafe();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timerTask != null) {
			// Cancelling ends the loop in doInBackground at its next isCancelled check, so no
			// updates arrive while paused.
			timerTask.cancel(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.theme_classic_fragment_presentation, container, false);
		//layout
		this.main = rootView.findViewById(R.id.container);
		//next / prev
		ImageButton back = (ImageButton) rootView.findViewById(R.id.back);
		ImageButton next = (ImageButton) rootView.findViewById(R.id.next);
		//timer
		timer = (Button) rootView.findViewById(R.id.timer);
		//style
		ButtonUtil.setStateListDrawable(getActivity(), back, next, timer);
		//events
		back.setOnTouchListener(this);
		next.setOnTouchListener(this);
		timer.setOnClickListener(this);
		timer.setOnLongClickListener(this);
		//font
		FontUtil.set(getActivity(), "Roboto-Light.ttf", timer);
		//slider
		this.sv = (SliderView) rootView.findViewById(R.id.slider);
		sv.setSliderAction(this);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		boolean create = false;

		//show menu if keyboard is not open
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()) {
				create = true;
			}
		} else {
			create = true;
		}

		//inflate menu
		if (create) {
			inflater.inflate(R.menu.presentation_classic, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_reset_timer) {
			resetTimer(getActivity());
		} else if (item.getItemId() == R.id.action_start_program) {
			PresentationBroadcast.send(getActivity(), "com.lorvavik.remote.win.presentation.action.START_PROGRAM");
		} else if (item.getItemId() == R.id.action_fullscreen) {
			PresentationBroadcast.send(getActivity(), "com.lorvavik.remote.win.presentation.action.ROTATE_LEFT");
		} else if (item.getItemId() == R.id.action_minimize) {
			PresentationBroadcast.send(getActivity(), "com.lorvavik.remote.win.presentation.action.ROTATE_RIGHT");
		}

		// Returns false for every item, including the ones handled above.
		return false;
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		// Returns the container only when margins are not requested and the view exists; otherwise
		// it returns null.
		if (main != null && !useMargins) {
			return new View[] { main };
		}
		return null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
			// For example, a tap released before the concurrent action time ends in ACTION_UP with
			// handlerHandled false, which sends one step. A hold past that time lets the runnable
			// send a step, set handlerHandled and repost itself at the repeat time, so the later
			// release sends nothing.
			case MotionEvent.ACTION_DOWN:
				//touching
				activeView = v;
				onTouch = true;
				activeView.setPressed(true);

				//concurrent
				if (!mConcurrentActive) {
					mConcurrentActive = true;
					_concurrentHandler.postDelayed(_concurrentPressed, ButtonUtil.getConcurrentActionTime(getActivity()));
				}
				break;
			case MotionEvent.ACTION_UP:
				//concurrent
				mConcurrentActive = false;
				// The pending repeat is removed before the step decision, so it cannot fire after
				// release.
				_concurrentHandler.removeCallbacks(_concurrentPressed);

				//up
				if (!handlerHandled) {
					if (activeView.getId() == R.id.back) {
						negative(getActivity());
					} else if (activeView.getId() == R.id.next) {
						positive(getActivity());
					}
				}

				//touching
				handlerHandled = false;
				onTouch = false;
				activeView.setPressed(false);
				activeView = null;
				break;
			// Cancel clears the same state as ACTION_UP but sends no step.
			case MotionEvent.ACTION_CANCEL:
				//concurrent
				mConcurrentActive = false;
				_concurrentHandler.removeCallbacks(_concurrentPressed);

				//touching
				handlerHandled = false;
				onTouch = false;
				activeView.setPressed(false);
				activeView = null;
				break;
		}
		// Consuming every event, ACTION_DOWN included, is what lets this listener receive the
		// later ACTION_UP and ACTION_CANCEL.
		return true;
	}

	/**
	 * Fires first after the concurrent action time and then after each repeat time, sending one
	 * step per run while the button stays held.
	 */
	Runnable _concurrentPressed = new Runnable() {
		public void run() {
			if (activeView != null) {
				//change status
				if (mConcurrentActive) {
					handlerHandled = true;

					//presentation
					if (activeView.getId() == R.id.back) {
						negative(getActivity());
					} else if (activeView.getId() == R.id.next) {
						positive(getActivity());
					}

					//repeat while still pressed
					if (mConcurrentActive) {
						_concurrentHandler.postDelayed(_concurrentPressed, ButtonUtil.getRepeatTime(getActivity()));
					}
				}
			}
		}
	};

	/**
	 * Caches the default preferences on the first call; contexts passed on later calls are
	 * ignored.
	 */
	public SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.timer) {
			Context context = view.getContext();

			// The toggle follows the running state held by PresentationTimer, not this fragment's
			// task.
			if (PresentationTimer.isRunning(context)) {
				pauseTimer(context);
			} else {
				playTimer(context);
			}
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		boolean ret = false;
		if (v.getId() == R.id.timer) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			//Title
			builder.setTitle(R.string.timer);
			//Icon
			builder.setIcon(R.drawable.ic_action_device_access_alarms);
			//Items
			builder.setItems(R.array.circle_presentation_long_array, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					if (which == 0) {
						//play/pause
						ClassicPresentationFragment.this.onClick(v);
					} else if (which == 1) {
						//reset
						resetTimer(v.getContext());
					}
				}
			});
			//Create dialog
			builder.create().show();
			// Returning true consumes the long press, so the plain click toggle does not also run.
			ret = true;
		}
		return ret;
	}

	public void playTimer(Context context) {
		PresentationTimer.play(context);
		// Each play starts a fresh refresh task for the new running state.
		timerTask = new TimerTask(context);
		timerTask.executeSafe();
	}

	public void pauseTimer(Context context) {
		PresentationTimer.pause(context);
		if (timerTask != null) {
			timerTask.cancel(true);
		}
	}

	public void resetTimer(Context context) {
		PresentationTimer.reset(context);
		if (timerTask != null) {
			timerTask.cancel(true);
		}
		// The task was cancelled above, so the reset time is drawn here directly.
		refreshTimer(context);
	}

	public void refreshTimer(Context context) {
		if (timer != null) {
			// The text is skipped until onCreateView has set the button.
			timer.setText(PresentationTimer.getFormattedTime(context));
		}
	}

	/**
	 * Both the next button and the slider's positive action send NEXT through this method.
	 */
	@Override
	public void positive(Context context) {
		PresentationBroadcast.send(context, "com.lorvavik.remote.win.presentation.action.NEXT");
	}

	@Override
	public void negative(Context context) {
		PresentationBroadcast.send(context, "com.lorvavik.remote.win.presentation.action.BACK");
	}

	@Override
	public void touchDown(Context context) {
		//none
	}

	@Override
	public void touchUp(Context context) {
		//none
	}

	/**
	 * Polls every 500 ms and calls publishProgress, whose onProgressUpdate redraws the timer text.
	 */
	public class TimerTask extends MyAsyncTask<Void, Void, Void> {
		private Context context;

		public TimerTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only cancellation ends the loop; an interrupted sleep just publishes once more
			// before the check.
			while (!isCancelled()) {
				//sleep
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				//refresh
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			refreshTimer(context);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Draws the final time once the loop has returned.
			refreshTimer(context);
		}
	}
}
