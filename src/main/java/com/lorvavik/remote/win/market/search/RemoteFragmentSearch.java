/*
 * Builds the search bar for Remote entries: a text field, a sort spinner and a category spinner,
 * each wired to the RemoteData singleton. Typing sets the search string and re-filters, the sort
 * spinner passes the chosen comparator to sort, and the category spinner sets or clears the
 * category filter and re-filters. While attached, the fragment listens for filter-cleared events
 * and then resets all three controls to their first entry.
 */
package com.lorvavik.remote.win.market.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvavik.medialib.data.AbstractComparatorAdapter;
import com.lorvavik.medialib.fragment.search.AbstractMediaSearchFragment;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteCategory;
import com.lorvavik.remote.win.market.data.RemoteData;
import com.lorvavik.remote.win.market.data.RemoteDataFilter;
import com.lorvavik.util.view.CustomSpinner;

public class RemoteFragmentSearch extends AbstractMediaSearchFragment<Remote> {

    /**
     * These views belong to this instance, and onFilterCleared acts on them.
     */
    private View vg;
    private EditText et;
    private Spinner sortSpinner;
    private CustomSpinner genreSpinner;
    /**
     * Static, so one adapter, with its fetched categories and the context it was built with, is
     * shared by every instance of this fragment.
     */
    private static RemoteGenreAdapter genreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        vg = (ViewGroup) inflater.inflate(R.layout.remote_search, container, false);

        et = (EditText) vg.findViewById(R.id.editText);
        sortSpinner = (Spinner) vg.findViewById(R.id.spinner_sort);
        genreSpinner = (CustomSpinner) vg.findViewById(R.id.spinner_genre);

        // Clears the search text when the right-hand compound drawable is tapped
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with no such
                // drawable, or on any action other than the finger lifting, the touch passes
                // through.
                if (et.getCompoundDrawables()[2] == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test on the drawable's area: a width of 400, right padding of 16 and a 48px
                // icon clear the text for x above 336; returning true consumes the tap.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - et.getCompoundDrawables()[2].getIntrinsicWidth()) {
                    et.setText("");
                    return true;
                }
                return false;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and also when the text is cleared, so an empty search
                // re-filters at once.
                RemoteData.getInstance().getMediaFilter().setSearch(s.toString());
                RemoteData.getInstance().filter();
            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // The adapter is the RemoteComparatorAdapter set below, so item i is the
                // comparator at that position.
                AbstractComparatorAdapter<Remote> ca = (AbstractComparatorAdapter<Remote>) adapterView.getAdapter();
                RemoteData.getInstance().sort(ca.getItem(i));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        sortSpinner.setAdapter(new RemoteComparatorAdapter());

        // Reuses the static adapter, keeping categories an earlier fragment already fetched.
        final RemoteGenreAdapter mgAdapter=getRemoteGenreAdapter(getActivity());
        genreSpinner.setAdapter(mgAdapter);
        genreSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                // Categories are fetched only when the spinner opens. fetchCategories ignores opens
                // while a fetch is still running.
                mgAdapter.fetchCategories(getActivity());
            }
            @Override
            public void onSpinnerClosed() {
            }
        });
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                RemoteGenreAdapter mg = (RemoteGenreAdapter) adapterView.getAdapter();
                RemoteCategory genre =mg.getItem(i);
                // A negative id marks the All entry, which is built with idCategory -1; it becomes
                // null so that no category filter applies.
                if (genre.getCategoryId()<0) genre=null;
                ((RemoteDataFilter) RemoteData.getInstance().getMediaFilter()).setRemoteCategory(genre);
                RemoteData.getInstance().filter();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        return vg;
    }

    @Override
    public void onDispatchEvent(MotionEvent event) {
    }

    @Override
    public View[] getMainViews(boolean useMargins) {
        // The view counts as the main view only when margins are used; otherwise null is returned.
        return useMargins?new View[]{vg}:null;
    }
    @Override
    public View[] getTopViews(boolean useMargins) {
        return null;
    }
    @Override
    public View[] getBottomViews(boolean useMargins) {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onAttach, so a detached fragment gets no more
        // filter-cleared callbacks.
        RemoteData.getInstance().getMediaFilter().removeOnFilterClearedListener(this);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration can come before onCreateView has built the views, which is why
        // onFilterCleared checks each view for null.
        RemoteData.getInstance().getMediaFilter().addOnFilterClearedListener(this);
    }
    @Override
    public void onFilterCleared() {
        if (et!=null) et.setText("");
        // Position 0 is the title sort and the All category; setSelection can fire the item
        // listeners above, which re-sort and re-filter.
        if (sortSpinner!=null) sortSpinner.setSelection(0);
        if (genreSpinner!=null) genreSpinner.setSelection(0);
    }
    private RemoteGenreAdapter getRemoteGenreAdapter(Context context) {
        if (genreAdapter==null) genreAdapter=new RemoteGenreAdapter(context);
        return genreAdapter;
    }
}
