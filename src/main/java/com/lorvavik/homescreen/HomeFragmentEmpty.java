package com.lorvavik.homescreen;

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
}
