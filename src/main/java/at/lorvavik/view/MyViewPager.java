/*
 * ViewPager that forwards paging events and touch interception to the remote fragments supplied by
 * a MainAdapter. Both constructors install a listener with two jobs: on each scroll state change
 * it notifies every fragment near the current page, and on a page change it notifies the newly
 * selected fragment. Before intercepting a touch, the pager asks the current fragment whether it
 * wants the gesture itself. With any other adapter type these hooks do nothing and the plain
 * ViewPager behaviour applies.
 */
package at.lorvavik.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import at.lorvavik.remote.AbstractRemoteFragment;
import at.lorvavik.remote.MainAdapter;
import at.lorvavik.remote.RemoteActivity;

public class MyViewPager extends ViewPager {
	private RemoteActivity ra;
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public MyViewPager(Context context) {
		super(context);
		
		setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public void setRemoteActivity(RemoteActivity ra){
		this.ra = ra;
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			PagerAdapter pagerAdapter = getAdapter();
			if(pagerAdapter instanceof MainAdapter){
				MainAdapter mainAdapter = (MainAdapter)pagerAdapter;
				// Notifies the pages within the offscreen page limit around the current item.
				int first = Math.max(0, getCurrentItem()-getOffscreenPageLimit());
				// Example: with current item 0, an offscreen limit of 1 and 5 pages, pages 0 and 1
				// are notified.
				int last = Math.min(mainAdapter.getCount()-1, getCurrentItem()+getOffscreenPageLimit());
				for(int i=first;i<=last;i++){
					Fragment fragment = mainAdapter.getItem(i);
					if(fragment!=null){
						if(fragment instanceof AbstractRemoteFragment){
							AbstractRemoteFragment remoteFragment = (AbstractRemoteFragment)fragment;
							remoteFragment.onPageScrollStateChanged();
						}
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			PagerAdapter pagerAdapter = getAdapter();
			if(pagerAdapter instanceof MainAdapter){
				MainAdapter mainAdapter = (MainAdapter)pagerAdapter;
				Fragment fragment = mainAdapter.getItem(pos);
				if(fragment!=null){
					if(fragment instanceof AbstractRemoteFragment){
						AbstractRemoteFragment remoteFragment = (AbstractRemoteFragment)fragment;
						remoteFragment.onPageChanged();
					}
				}
			}
		}
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if(getAdapter() instanceof MainAdapter){
			MainAdapter mainAdapter = (MainAdapter)getAdapter();
			Fragment fragment = mainAdapter.getItem(getCurrentItem());
			if(fragment instanceof AbstractRemoteFragment){
				AbstractRemoteFragment remoteFragment = (AbstractRemoteFragment)fragment;
				// When the fragment claims the event, the pager returns false, so the gesture
				// reaches the child instead of becoming a page swipe.
				if(remoteFragment.intercept(ev))
					return intercepted;
			}
		}
		// An exception from the base class is dropped, and the event is then treated as not
		// intercepted.
		try{
			intercepted =  super.onInterceptTouchEvent(ev);
		}
		catch(Exception e){
		}
		return intercepted;
	}
}
