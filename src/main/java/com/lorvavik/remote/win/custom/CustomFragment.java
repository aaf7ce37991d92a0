/*
 * Shows one page of a CustomRemote and reports through intercept whether a touch falls inside one
 * of that page's slider or touchpad views. The remote sits in a static field set by newInstance,
 * so every instance shares the last remote passed. The page index travels in the arguments bundle.
 * onCreateView builds the page and records its qualifying children in a static per-page list.
 * onDestroyView empties that list, and intercept hit-tests touches against the recorded views'
 * bounds, so newInstance must run before any view is created.
 */
package com.lorvavik.remote.win.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.custom.elements.SliderPage;
import com.lorvavik.remote.win.custom.elements.TouchPadPage;
import com.lorvavik.util.fragment.IIntercepter;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends Fragment implements IIntercepter
{
    /**
     * Shared by every instance; each newInstance call replaces it, so all fragments build pages
     * from the most recently passed remote.
     */
    private static CustomRemote remote;
    /**
     * Outer list is indexed by page number and each inner list holds that page's slider and
     * touchpad views; being static, it outlives individual fragments.
     */
    private static List<List<View>> children = new ArrayList<List<View>>();

    public int page = 0;
    /**
     * The page index goes into the arguments bundle so it survives fragment recreation, unlike the
     * static remote.
     */
    public static CustomFragment newInstance(CustomRemote remote, int page) {
        CustomFragment.remote = remote;
        CustomFragment myFragment = new CustomFragment();

        Bundle args = new Bundle();
        args.putInt("page", page);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments() != null ? getArguments().getInt("page") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The page root is cast to ViewGroup, and createPage indexes the remote's page list with
        // page, so the index must be in range.
        ViewGroup vg = (ViewGroup) remote.createPage(page, getActivity());

        // Grows the outer list up to index page and replaces null entries. For example, page 2 on
        // an empty list adds three empty lists, so get(2) below works.
        for ( int i = 0; i <= page; ++i ) {
            if ( children.size() <= i ) {
                children.add(new ArrayList<View>());
            } else if ( children.get(i) == null ) {
                children.set(i, new ArrayList<View>());
            }
        }
        // Cleared before refilling so a recreated view does not keep views from its earlier
        // layout.
        children.get(page).clear();
        for ( int i =0 ; i < vg.getChildCount(); ++i ) {
            View v = vg.getChildAt(i);
            // Only direct slider and touchpad children are recorded. Their bounds decide
            // intercept() below.
            if ( v.getId() == SliderPage.ID || v.getId() == TouchPadPage.ID ) children.get(page).add(vg.getChildAt(i));
        }
        return vg;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the list can be shorter than page when view creation never ran for it.
        if ( page < children.size() && children.get(page) != null ) children.get(page).clear();
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public boolean intercept(MotionEvent event) {
        // Re-read from the arguments; children.get(page) relies on onCreateView having already
        // grown the list to this index.
        page = getArguments() != null ? getArguments().getInt("page") : 0;
        for ( View v : children.get(page) ) {
            if ( intercept(event, v) ) return true;
        }
        return false;
    }

    @Override
    public void onDispatchEvent(MotionEvent event) {

    }

    @Override
    public void onPageScrollStateChanged() {

    }

    /**
     * Strict bounds test: a touch exactly on an edge, such as y equal to top, is not counted.
     * Event coordinates are compared directly with the view's position in its parent.
     */
    protected boolean intercept(MotionEvent event, View v) {
        if ( v != null ) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            int top = v.getTop();
            int left = v.getLeft();
            int bottom = v.getBottom();
            int right = v.getRight();

            if ( y > top && y < bottom && x > left && x < right ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
