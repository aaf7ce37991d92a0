/*
 * Shows home items as an expandable list grouped by HomeGlobalAdapter and passes child taps and
 * child long presses to the subclass hooks, leaving groups to the list's own expand and collapse
 * handling. Both the list view and the adapter are static, so the last created view replaces them
 * for every instance.
 */
package com.lorvavik.homescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import at.lorvavik.homescreen.HomeGlobalAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

public abstract class AbstractHomeFragmentList extends AbstractHomeFragment implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

    public static ExpandableListView listView;
    protected static HomeGlobalAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.home_list, container, false);

        adapter = new HomeGlobalAdapter(getActivity());
        listView = (ExpandableListView) vg.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // A null group indicator hides the expand arrows.
        listView.setGroupIndicator(null);
        listView.setCacheColorHint(0);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        refresh();
        return vg;
    }

    @Override
    public void refresh() {
        adapter.refresh();
    }

    @Override
    public void onPageSelected() {
        // empty
    }

    @Override
    public boolean intercept(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        HomeItem hi = adapter.getChild(groupPosition, childPosition);
        // Only the child position is passed, so the same number can recur across different groups.
        click(hi, childPosition);
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // The id is read as a packed position; only child rows are handled, and returning false
        // for groups leaves the press to the list's default handling.
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPosition = ExpandableListView.getPackedPositionGroup(id);
            int childPosition = ExpandableListView.getPackedPositionChild(id);
            HomeItem hi = adapter.getChild(groupPosition, childPosition);
            // A missing child is ignored, but the press is still consumed.
            if (hi != null) {
                longClick(hi);
            }
            return true;
        } else {
            return false;
        }
    }

}
