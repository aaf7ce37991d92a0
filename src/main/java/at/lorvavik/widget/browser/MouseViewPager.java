/*
 * ViewPager that lets the current page's fragment decide whether a touch event may start a swipe,
 * and forwards page selection and scroll-state changes to the page fragments. Both constructors
 * register the listener. The routing applies only when the adapter is an InterceptPageAdapter
 * whose items are AbstractSherlockFragment instances; with any other adapter the pager behaves
 * like a plain ViewPager.
 */
package at.lorvavik.widget.browser;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lorvavik.remote.win.lite.AbstractSherlockFragment;

// Lets the current page consume touch events instead of the pager swiping
public class MouseViewPager extends ViewPager {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	PagerAdapter pageAdapter = getAdapter();
	if (pageAdapter instanceof InterceptPageAdapter) {
	    InterceptPageAdapter ipa = (InterceptPageAdapter) pageAdapter;
	    Fragment fragment = ipa.getItem(getCurrentItem());
	    if (fragment != null && fragment instanceof AbstractSherlockFragment) {
		AbstractSherlockFragment frag = (AbstractSherlockFragment) fragment;
		// Returning false keeps the event from the pager so it reaches the page, e.g. a drag on
		// the mouse touch pad does not scroll to the remote page.
		if (frag.intercept(event)) {
		    return false;
		}
	    }
	}
	// Any exception thrown by ViewPager's own interception is swallowed and treated as not
	// intercepting.
	try {
	    return super.onInterceptTouchEvent(event);
	} catch (Exception e) {
	    return false;
	}
    }

    public MouseViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
	setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public MouseViewPager(Context context) {
	super(context);
	setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements OnPageChangeListener {

	@Override
	public void onPageSelected(int pos) {
	    PagerAdapter pageAdapter = getAdapter();
	    if (pageAdapter instanceof InterceptPageAdapter) {
		InterceptPageAdapter ipa = (InterceptPageAdapter) pageAdapter;
		Fragment fragment = ipa.getItem(pos);
		if (fragment != null && fragment instanceof AbstractSherlockFragment) {
		    AbstractSherlockFragment frag = (AbstractSherlockFragment) fragment;
		    frag.onPageSelected();
		}
	    }
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	    PagerAdapter pageAdapter = getAdapter();
	    if (pageAdapter instanceof InterceptPageAdapter) {
		InterceptPageAdapter ipa = (InterceptPageAdapter) pageAdapter;
		// The state is not used. The attached pages around the current item are all notified on
		// every state change.
		int last = Math.min(ipa.getCount() - 1, getCurrentItem() + getOffscreenPageLimit());
		// Example: with two pages, current item 0 and offscreen limit 1, i runs from max(0, -1) =
		// 0 to min(1, 1) = 1, so both pages are notified.
		for (int i = Math.max(0, getCurrentItem() - getOffscreenPageLimit()); i <= last; i++) {
		    Fragment fragment = ipa.getItem(i);
		    if (fragment != null && fragment instanceof AbstractSherlockFragment) {
			AbstractSherlockFragment frag = (AbstractSherlockFragment) fragment;
			frag.onPageScrollStateChanged();
		    }
		}
	    }
	}
    }

}
