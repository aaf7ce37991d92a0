/*
 * Detail-screen fragment for Remote items that gives its pager a lazily built adapter and defines
 * an inner task that loads a blurred background image off the main thread and fades it in.
 * newInstance stores each new fragment in a static field and sets its position, and the three page
 * callbacks do nothing. The task fetches the image URL with "?blur" appended and falls back to a
 * bundled transparent drawable after a pause if the fetch throws. onPostExecute then delays so
 * that at least 250 ms pass since the given start time before it blurs and fades in the image.
 */
package com.lorvavik.remote.win.market.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.medialib.blurry.BlurUtil;
import com.lorvavik.medialib.fragment.detail.AbstractDetailListingFragment;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.util.asynctask.MyAsyncTask;

public class RemoteDetailListingFragment extends AbstractDetailListingFragment<Remote> {

    /**
     * 250 ms is used three ways: the pause after a failed fetch, the minimum time from start
     * before the fade begins, and the fade's duration.
     */
    private static final int time = 250;
    private static BlurImageBuilderTask task;
    private RemoteDetailListingAdapter adapter;
    /**
     * Overwritten by every newInstance call, so it holds the most recently created fragment.
     */
    private static RemoteDetailListingFragment fragment;

    static public RemoteDetailListingFragment newInstance(int pos) {

        fragment = new RemoteDetailListingFragment();
        fragment.setPosition(pos);

        return fragment;
    }

    @Override
    public RemoteDetailListingAdapter getAdapter() {
        // Built on the first call with the child fragment manager and activity, then the same
        // adapter is returned every time.
        if(adapter == null)
            adapter = new RemoteDetailListingAdapter(getChildFragmentManager(), getActivity());

        return adapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public class BlurImageBuilderTask extends MyAsyncTask<Void, Void, Bitmap> {
        protected static final int IO_BUFFER_SIZE = 8 * 1024;

        protected Context context;
        protected String urlString;
        protected ImageView blurBackground;
        /**
         * Timestamp in milliseconds, compared with System.currentTimeMillis in onPostExecute.
         */
        protected long start;

        public BlurImageBuilderTask(Context context, String urlString, ImageView blurBackground, long start) {
            super();
            this.blurBackground = blurBackground;
            this.context = context;
            this.urlString = urlString;
            // The stored URL is always the given one plus "?blur", e.g. "a.png" becomes
            // "a.png?blur".
            this.urlString = this.urlString + "?blur";
            this.start = start;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap;
            try {
                // The blur_size dimension is truncated to whole pixels before it is passed as the
                // size.
                bitmap = ImageFetcherUtil.getBitmap(urlString, getActivity(), (int)context.getResources().getDimension(R.dimen.blur_size));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // An interruption during the pause is ignored and the fallback still loads.
                    Thread.sleep(time);
                } catch (Exception e1) {}
                // Falling back to a drawable means onPostExecute receives a bitmap even when the
                // fetch throws.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {

            // destime = 250 - elapsed. Elapsed 100 gives destime 150, so the fade waits 150 ms.
            // Only an elapsed time over 250 ms gives no delay.
            long fade = 0;
            long elaps = (System.currentTimeMillis()-start);
            long destime = time-elaps;
            if(destime<0)
                fade = 0;
            else 
                fade = destime;

            // new Handler() binds to the looper of the thread running this method, so the Runnable
            // runs on that same thread after the delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside the Runnable because cancellation can happen during the
                    // delay of up to 250 ms.
                    if (!isCancelled()) {
                        try {

                            // Any exception while blurring or setting the image is swallowed,
                            // leaving the view as it was.
                            blurBackground.setImageDrawable(new BitmapDrawable(getResources(), BlurUtil.blur(result, 4, getActivity())));
                            // The int overload takes 0 to 255, so this makes the view fully
                            // opaque. The animation then fades it from 0 to 1, and setFillAfter
                            // keeps the final state.
                            blurBackground.setAlpha(255);
                            AlphaAnimation anim = new AlphaAnimation(0, 1);
                            anim.setDuration(time);
                            anim.setFillAfter(true);
                            blurBackground.startAnimation(anim);
                        } catch (Exception e) {
                        }
                    }
                }
            }, fade);

        }

        /**
         * Converts dp to pixels with the display metrics and truncates, e.g. 10 dp at density 2.0
         * gives 20.
         */
        public int dipToPixels(Context context, float dipValue)
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        }
    }

}
