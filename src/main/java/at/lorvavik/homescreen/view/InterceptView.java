/*
 * A ListView that hands both touch interception and touch handling to the static listView held by
 * AbstractHomeFragmentList and returns that view's answers. It never runs its own ListView touch
 * logic, so gestures on it drive the other list.
 */
package at.lorvavik.homescreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lorvavik.homescreen.AbstractHomeFragmentList;

public class InterceptView extends ListView {

	public InterceptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return AbstractHomeFragmentList.listView.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return AbstractHomeFragmentList.listView.onTouchEvent(ev);
	}

	
	
}
