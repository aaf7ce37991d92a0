package com.lorvavik.homescreen;

<<<<<<< HEAD
import android.view.MotionEvent;

import at.lorvavik.homescreen.db.HomeItem;

/**
 * A home page with nothing on it (mode EMPTY): nothing to refresh, no items to click.
 */
public class HomeFragmentEmpty extends AbstractHomeFragment {

    @Override
=======
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvavik.homescreen.db.HomeItem;

/** A home page without tiles: it shows nothing and takes no touch. */
public class HomeFragmentEmpty extends AbstractHomeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
>>>>>>> old
    protected void refresh() {
    }

    @Override
    protected void click(HomeItem hi, int position) {
    }

    @Override
    protected void longClick(HomeItem hi) {
    }

    @Override
    public boolean intercept(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPageSelected() {
    }
<<<<<<< HEAD

=======
>>>>>>> old
}
