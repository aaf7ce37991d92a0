/*
 * A ViewPager that lets its page fragments take part in touch and page events. When the adapter is
 * a FragmentStatePagerAdapter, the listener set in each constructor tells the selected fragment
 * that it was selected. It also tells the fragments within the offscreen limit of the current page
 * that the scroll state changed. Touch interception first asks the current page's fragment whether
 * it claims the event, and scroll offsets reach the base class negated.
 */
package at.lorvavik.homescreen.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntercepterViewPager extends ViewPager {

	public IntercepterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public IntercepterViewPager(Context context) {
		super(context);
		setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			PagerAdapter adapter = IntercepterViewPager.this.getAdapter();
			if(adapter instanceof FragmentStatePagerAdapter) {
				FragmentStatePagerAdapter statePager = (FragmentStatePagerAdapter)adapter;
				// Adapter items of the attached pages around the current item are notified, and
				// the scroll state value is not passed on.
				int current = IntercepterViewPager.this.getCurrentItem();
				int limit = IntercepterViewPager.this.getOffscreenPageLimit();
				// Positions are clamped to the adapter's range: current 0, limit 1 and count 5
				// give 0 to 1, and current 4 gives 3 to 4.
				int last = Math.min(statePager.getCount() - 1, current + limit);
				for(int i=Math.max(0, current - limit); i<=last; i++) {
					Object f = statePager.instantiateItem(IntercepterViewPager.this, i);
					if(f != null && f instanceof AbstractInterceptSherlockFragment) {
						AbstractInterceptSherlockFragment frag = (AbstractInterceptSherlockFragment)f;
						frag.onPageScrollStateChanged();
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			PagerAdapter adapter = IntercepterViewPager.this.getAdapter();
			if(adapter instanceof FragmentStatePagerAdapter) {
				FragmentStatePagerAdapter statePager = (FragmentStatePagerAdapter)adapter;
				Object f = statePager.instantiateItem(IntercepterViewPager.this, pos);
				if(f != null && f instanceof AbstractInterceptSherlockFragment) {
					AbstractInterceptSherlockFragment frag = (AbstractInterceptSherlockFragment)f;
					frag.onPageSelected();
				}				
			}
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		event.setLocation(event.getX(), event.getY());
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onPageScrolled(int position, float offset,
			int offsetPixels) {
		// The offset is negated before the base class uses it, so 0.25 arrives as -0.25.
		super.onPageScrolled(position, -offset, offsetPixels);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean ret = false;
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof FragmentStatePagerAdapter) {
			FragmentStatePagerAdapter statePagerAdapter = (FragmentStatePagerAdapter) adapter;
			Object fragment = statePagerAdapter.instantiateItem(this, getCurrentItem());
			if (fragment != null
					&& fragment instanceof AbstractInterceptSherlockFragment) {
				AbstractInterceptSherlockFragment frag = (AbstractInterceptSherlockFragment) fragment;
				// When the fragment claims the event, the pager returns false without calling the
				// base class, so it does not steal the gesture and the event goes on to the child
				// views.
				if(frag.intercept(event))
					return ret;
			}
		}
		// Any exception from the base interception is swallowed and counted as not intercepting.
		try {
			ret = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}
		
		return ret;
	}
}
