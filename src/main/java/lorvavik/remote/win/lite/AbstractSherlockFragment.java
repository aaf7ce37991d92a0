/*
 * Base fragment for swipeable pages. It offers a bounds hit test that subclasses can use to decide
 * whether a touch falls on one of their views. It also has a helper that fades out or hides a
 * swipe hint, depending on the "show_swipe" preference. Subclasses must implement
 * intercept(MotionEvent) and onPageSelected, while onPageScrollStateChanged is an empty hook.
 */
package lorvavik.remote.win.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class AbstractSherlockFragment extends SherlockFragment
{
    /**
     * The comparisons are strict, so a touch exactly on an edge counts as outside. With top 100
     * and bottom 200, y 150 hits but y 100 misses. A null view always gives false.
     */
    protected boolean intercept(MotionEvent motionEvent, View view)
    {
        if (view != null)
        {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            int top = view.getTop();
            int left = view.getLeft();
            int bottom = view.getBottom();
            int right = view.getRight();

            if (y > top && y < bottom)
            {
                if (x > left && x < right)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract boolean intercept(MotionEvent motionEvent);
    public void onPageScrollStateChanged()
    {
    }

    public abstract void onPageSelected();

    /**
     * When "show_swipe" is true or unset, the hint fades out and stays at the animation's end
     * state. On API 11 and above its alpha is set back to 1 first, so a hint that faded earlier
     * shows again. Otherwise the view is set to GONE.
     */
    protected void showSwipeNotification(View view, Context context)
    {
        if (view != null && context != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (view != null && prefs != null && prefs.getBoolean("show_swipe", true))
            {
                Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fadeout);
                fadeout.setFillAfter(true);
                fadeout.setFillEnabled(true);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    view.setAlpha(1);
                }
                view.startAnimation(fadeout);
            } else if (view != null)
            {
                view.setVisibility(View.GONE);
            }
        }

    }
}
