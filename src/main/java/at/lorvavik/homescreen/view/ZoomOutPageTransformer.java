package at.lorvavik.homescreen.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private float percent = 33.0f;
	/**
	 * Derived from the default 33: percentFloat 0.67 and multiplyFloat about 3.03. The constructor
	 * recomputes both, and a zero percent makes multiplyFloat infinite.
	 */
	private float percentFloat = 1.0f - percent/100.0f;
	private float multiplyFloat = (100.0f)/percent;
	
	public ZoomOutPageTransformer(float perc) {
		percent = perc;
		percentFloat = 1.0f - percent/100.0f;
		multiplyFloat = (100.0f)/percent;
	}
	
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        view.setAlpha(1);
        
        
        if (position < -1) { // [-Infinity,-1)  
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]  (auf dem linken Bildschirm)
        	// A left page is shifted right by twice its width times its offset, e.g. position -0.5
        	// gives a shift of one full page width.
        	view.setTranslationX( Math.round(pageWidth * (-position * 2))  );
        	
        	
        } else if (position <= 1) { // (0,1]  (auf dem mittleren Bildschirm)
        	
        	float pos = (Math.abs(position-percentFloat)*multiplyFloat);
        	pos = 1.0f-pos;
        	
        	// Counteract the default slide transition
        	try {
        		View parent = (View)view.getParent();
        		int width = parent.getWidth();
        		// This cancels the pager's own slide using the parent's width. Without a parent,
        		// the translation stays unchanged.
        		view.setTranslationX(-width * position);
        	}catch(Exception e) {}
            
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        	view.setAlpha(0);
        }
    }
}
