/*
 * Pager that records its latest size in static fields shared by every instance and reports each
 * measured height and width to one optional listener.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.util.AttributeSet;

import at.lorvavik.widget.browser.MouseViewPager;

public class CustomRemoteViewPager extends MouseViewPager{
	
	/**
	 * These defaults hold until the first size change replaces them with the real pixel size.
	 */
	public static int height = 854; //px
	public static int widht = 480;//px
	
	private UpdateListener ul = null;
	
	public CustomRemoteViewPager(Context context) {
		super(context);
	}

	public CustomRemoteViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		height = getHeight();
		widht = getWidth();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	    // Spec sizes are forwarded on every measure pass, so the listener may see values before
	    // the final laid-out size.
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	    
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		update(heightSize, widthSize);
	}
	
	public void update(int height, int widht) {
		if(ul != null)
			ul.update(height, widht);
	}
	
	public void setListener(UpdateListener ul) {
		this.ul = ul;
	}
}
