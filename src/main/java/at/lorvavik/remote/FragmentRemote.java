package at.lorvavik.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.mediaplayer.PlayerStatus;

/**
 * Remote screen fragment with two alternating cover image views, a collapsible extra pager and a
 * gesture touch area. The view fields are static, so the most recently created view is the one
 * every instance updates.
 */
public class FragmentRemote extends AbstractRemoteFragment {

	protected static ImageView dropdown;
	protected static View extra;
	protected static View extraSwipe;
	protected static ViewPager extraContainer;
	protected static TextView time_progress, time_full, time_progress2;
	/**
	 * Two views take turns: the one not on screen gets the new bitmap and slides in while the
	 * other slides out.
	 */
	protected static ImageView[] image = new ImageView[2];
	public static boolean isExtraVisible = false;

	private static int album = 0;
	/**
	 * Height in pixels of the top band whose touches this fragment intercepts; it is 0 while the
	 * extra panel is hidden.
	 */
	public static int HEIGHT = 100;
	private static Animation leftIn, rightIn, leftOut, rightOut;

	/**
	 * Recycles a bitmap off the UI thread after a one second delay so the outgoing slide animation
	 * can still draw it. A bitmap that is already recycled is left alone.
	 */
	public static class ImageRecycler extends
			AsyncTask<Void, Void, Void> {

		private Bitmap bitmap;

		public ImageRecycler(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// give the old image time to leave the screen before recycling
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			if(!bitmap.isRecycled())
				bitmap.recycle();

			return null;
		}
	}

	/**
	 * Does no background work; it only sets the pager adapter on the UI thread. Any exception from
	 * that is ignored and leaves the pager as it was.
	 */
	protected class SetAdapterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				extraContainer.setAdapter(MainAdapter.getExtraAdapter());
			} catch (Exception e) {}
		}
	}

	@Override
	@TargetApi(11)
	public void onResume() {
		super.onResume();

		SetAdapterTask task = new SetAdapterTask();

		// From API 11 the default execute() is serial, so the thread pool keeps this from queuing
		// behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();

		if (isExtraVisible) {
			extra.setVisibility(View.VISIBLE);

			// The swipe hint shows only when "show_swipe" is on (default true). Alpha is reset to
			// opaque before the fade, and fill-after keeps it faded once the fade ends.
			if (extraSwipe != null && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_swipe", true)) {
				final Animation fadeout = AnimationUtils.loadAnimation(
						getActivity(), R.anim.fadeout);
				fadeout.setFillAfter(true);
				fadeout.setFillEnabled(true);
				if(Build.VERSION.SDK_INT >= 11)
					extraSwipe.setAlpha(1.0f);
				extraSwipe.startAnimation(fadeout);
			}else {
				extraSwipe.setVisibility(View.GONE);
			}

			dropdown.setImageResource(R.drawable.group_collapse);
			Resources r = getActivity().getResources();
		    // getDimension already returns pixels, and this scales by density once more: 100 at
		    // density 2.0 gives HEIGHT 200.
		    HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getDimension(R.dimen.extra_pager), r.getDisplayMetrics());
		} else {
			extra.setVisibility(View.GONE);
			dropdown.setImageResource(R.drawable.group_expand);
			HEIGHT = 0;
		}

		if (image != null && image[0] != null && image[1] != null) {
            // Parsed from a string preference with default "1" (CENTER_CROP). Values 0 to 6 pick a
            // scale type, any other number keeps the current one, and non-numeric text throws
            // NumberFormatException.
            int scale = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("scale", "1"));
            if(scale == 0)
            {
            	image[0].setScaleType(ImageView.ScaleType.CENTER);
            	image[1].setScaleType(ImageView.ScaleType.CENTER);
            } else if(scale == 1)
            {
            	image[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
            	image[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if(scale == 2)
            {
            	image[0].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            	image[1].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if(scale == 3)
            {
            	image[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
            	image[1].setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if(scale == 4)
            {
            	image[0].setScaleType(ImageView.ScaleType.FIT_END);
            	image[1].setScaleType(ImageView.ScaleType.FIT_END);
            } else if(scale == 5)
            {
            	image[0].setScaleType(ImageView.ScaleType.FIT_XY);
            	image[1].setScaleType(ImageView.ScaleType.FIT_XY);
            } else if(scale == 6)
            {
            	image[0].setScaleType(ImageView.ScaleType.MATRIX);
            	image[1].setScaleType(ImageView.ScaleType.MATRIX);
            }
		}
	}

	public static FragmentRemote newInstance() {
		FragmentRemote fragmentFirst = new FragmentRemote();
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide animations are loaded once here and shared by every image swap.
		initializeAnim();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final ViewGroup vg = (ViewGroup) inflater.inflate(
				R.layout.fragment_remote, container, false);

		time_progress = (TextView) vg.findViewById(R.id.time_progress);
		time_full = (TextView) vg.findViewById(R.id.time_full);

		// Shows the current status at once instead of waiting for the next update tick.
		time_progress.setText(PlayerStatus.getFormattedProgress());
		time_full.setText(PlayerStatus.getFormattedMax());
		View extraButtons = vg.findViewById(R.id.extra_buttons);
		extraButtons.setVisibility(View.VISIBLE);

		if(vg != null)
		{
			image[0] = (ImageView) vg.findViewById(R.id.image);
			image[1] = (ImageView) vg.findViewById(R.id.image2);
		}

		dropdown = (ImageView) vg.findViewById(R.id.dropdown);
		// Only highlights on press; the listener returns false, so the click below still fires.
		dropdown.setOnTouchListener(new MyOnTouchListener(getActivity()));
		extra = vg.findViewById(R.id.extra);
		extraSwipe = vg.findViewById(R.id.extraSwipe);
		extraContainer = (ViewPager) vg.findViewById(R.id.extra_container);

		dropdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setExtraVisibility(getActivity());
			}
		});

		RemoteActivity ra = (RemoteActivity) getActivity();

		final GestureDetector gestureDetector = new GestureDetector(
				new TouchGestureDetector(ra));

		View touchArea = vg.findViewById(R.id.touchArea);
		// A finger down holds back full refreshes of the update task, and lifting it releases them
		// and restarts the count. Returning true consumes every event so the gesture detector sees
		// the whole sequence.
		touchArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ra.task.interrupt(true);
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					ra.task.interrupt(false);

				gestureDetector.onTouchEvent(event);

				return true;
			}
		});

		return vg;
	}

	/**
	 * Each gesture starts in SWIPE mode. Once the vertical scroll adds up to 100 px and
	 * "touch_volume" is on, it switches to VOLUME for the rest of that gesture.
	 */
	public class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		private final static int SWIPE = 0;
		private final static int VOLUME = 1;

		private final static int mod = 3;
		private final static int MIN_VOL = 100;

		private int MODE = SWIPE;
		private int offsetY = 0;
		private boolean MODE_UP_DOWN = true;
		private boolean MODE_TAP = true;
		private boolean MODE_LEFT_RIGHT = true;
		private int distanceYMod = 0;

		private static final int SWIPE_MIN_DISTANCE = 180;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		private SharedPreferences prefs;

		private AbstractRemoteActivity ra;

		public TouchGestureDetector(AbstractRemoteActivity ra)
		{
			this.ra = ra;
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}

		@Override
		public boolean onDown(MotionEvent e) {
			MODE = SWIPE;
			offsetY = 0;
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			offsetY += distanceY;
			if(MODE == VOLUME && MODE_UP_DOWN)
			{
				if(ra.volume  != null && !ra.volume.isActionViewExpanded())
					ra.volume.expandActionView();

				// One volume step per 3 px of scroll: volume 50 with distanceY 9 becomes 53.
				// Scrolling up gives a positive distanceY and raises the volume.
				distanceYMod += Math.round(distanceY);
				ra.mp.setVolume(PlayerStatus.getVolume() + distanceYMod / mod);

				distanceYMod %= mod;

				ra.userInput();
			}
			ra.userInput();

			// Checked after the volume step, so the switch takes effect from the next scroll
			// event.
			if (Math.abs(offsetY) >= MIN_VOL && prefs.getBoolean("touch_volume", false))
				MODE = VOLUME;
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Tapping toggles play and pause only when "touch_tap" is on.
			if(prefs.getBoolean("touch_tap", false) && MODE_TAP)
				if(PlayerStatus.isPlaying())
					((RemoteActivity) getActivity()).mp.pause();

				else
					((RemoteActivity) getActivity()).mp.play();

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if(MODE_LEFT_RIGHT)
			{
				// A fling leftward by more than 180 px and faster than 200 px/s plays the next
				// track, and a rightward one plays the previous track. Neither happens in VOLUME
				// mode, so ending a volume drag with a fling never skips. The update task is
				// released even when "touch_swipe" is off.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if(MODE == SWIPE && prefs.getBoolean("touch_swipe", false))
						ra.mp.next();

					if(ra.task != null)
						ra.task.interrupt(false);

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if(MODE == SWIPE && prefs.getBoolean("touch_swipe", false))
						ra.mp.prev();

					if(ra.task != null)
						ra.task.interrupt(false);
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
	}

	/**
	 * Toggles the extra panel. The static flag lets onResume restore the same state.
	 */
	@SuppressLint("NewApi")
	protected void setExtraVisibility(FragmentActivity fa) {
		if (extra.getVisibility() == View.VISIBLE) {
			isExtraVisible = false;

			extra.setVisibility(View.GONE);
			dropdown.setImageResource(R.drawable.group_expand);
			HEIGHT = 0;
		}
		else {
			isExtraVisible = true;

			if (extraSwipe != null && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_swipe", true)) {
				final Animation fadeout = AnimationUtils.loadAnimation(
						getActivity(), R.anim.fadeout);
				fadeout.setFillAfter(true);
				fadeout.setFillEnabled(true);
				if(Build.VERSION.SDK_INT >= 11)
					extraSwipe.setAlpha(1.0f);
				extraSwipe.startAnimation(fadeout);
			}
			else {
				extraSwipe.setVisibility(View.GONE);
			}

			extra.setVisibility(View.VISIBLE);
			dropdown.setImageResource(R.drawable.group_collapse);
			Resources r = fa.getResources();
		    HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fa.getResources().getDimension(R.dimen.extra_pager), r.getDisplayMetrics());
		}
	}

	@Override
	public void updateImage(boolean prev) {
		// album alternates between 0 and 1 and picks which view receives the new bitmap. prev
		// slides the old image out to the right and brings the new one in from the left.
		album++;
		album %= 2;
		if(album == 0)
		{
			recycle(image[1]);
			// Cleared first so the view stops holding the bitmap queued for delayed recycling.
			image[1].setImageBitmap(null);
			image[1].setImageBitmap(PlayerStatus.getBitmap());

			if(prev){
				image[0].startAnimation(rightOut);
				image[1].startAnimation(leftIn);}
			else {
				image[0].startAnimation(leftOut);
				image[1].startAnimation(rightIn);}
		} else
		{
			recycle(image[0]);
			image[0].setImageBitmap(null);
			image[0].setImageBitmap(PlayerStatus.getBitmap());

			if(prev) {
				image[1].startAnimation(rightOut);
				image[0].startAnimation(leftIn); }
			else {
				image[1].startAnimation(leftOut);
				image[0].startAnimation(rightIn); }
		}
		System.gc();
	}

	@TargetApi(11)
	protected static void recycle(ImageView iv) {
		if (iv != null)
		{
			Drawable drawable = iv.getDrawable();
			if (drawable instanceof BitmapDrawable) {
			   BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			   Bitmap bitmap = bitmapDrawable.getBitmap();
			   if(bitmap != null)
			   {
				   ImageRecycler task = new ImageRecycler(bitmap);
				   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					   task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				   else
					   task.execute();
			   }
			}
		}
	}

	protected void initializeAnim()
	{
		leftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.leftout);
		leftOut.setFillAfter(true);
		leftOut.setFillEnabled(true);

		rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rightin);
		rightIn.setFillAfter(true);
		rightIn.setFillEnabled(true);

		leftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.leftin);
		leftIn.setFillAfter(true);
		leftIn.setFillEnabled(true);

		rightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.rightout);
		rightOut.setFillAfter(true);
		rightOut.setFillEnabled(true);
	}

	@Override
	public void updateProgress()
	{
		time_progress.setText(PlayerStatus.getFormattedProgress());
		time_full.setText(PlayerStatus.getFormattedMax());
	}

	@Override
	public void onPageChanged() {
	}
	
	@Override
	public boolean intercept(MotionEvent event)
	{
		// Touches above HEIGHT, which cover the open extra panel, are claimed here. All others go
		// to the default rule.
		return event.getY() < HEIGHT ? true : super.intercept(event);
	}
}
