/*
 * Shows a list of media items in a grid inside a swipe-to-refresh overlay, and keeps the grid's
 * column count and a label toggle in the default shared preferences under keys built from the
 * subclass prefix. Subclasses supply the prefix, the list adapter and an optional multi-choice
 * handler, and onCreateView wires these together before the first refresh. A broadcast receiver,
 * registered in onAttach and removed in onDetach, turns the refresh spinner on for the
 * loading-start action and off for the end or error actions. Item clicks are not handled here but
 * re-broadcast as an intent whose action ends with the prefix.
 */
package com.lorvavik.medialib.fragment.listing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.fragment.AbstractMediaFragment;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.util.view.swiperefresh.SwipeRefreshLayoutOverlay;

public abstract class AbstractMediaGridFragment<MEDIA extends AbstractMedia>
        extends AbstractMediaFragment<MEDIA> {
    /**
     * Suffixes appended to getPrefix() to form preference keys, so each subclass keeps its own
     * portrait count, landscape count and label flag; column counts are stored as strings, not
     * ints.
     */
    public final static String NUM_PORTRAIT = "_grid_num_portrait";
    public final static String NUM_LANDSCAPE = "_grid_num_landscape";
    public final static String LABEL = "_grid_label";

    private static final String LANDSCAPE = "landscape";
    /**
     * Per instance, so each fragment holds its own grid.
     */
    protected GridView gridView;
    protected SwipeRefreshLayoutOverlay swipeView;



    /**
     * Only drives the spinner; the null check covers broadcasts that arrive after onAttach but
     * before onCreateView has assigned swipeView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (swipeView != null) {
                if (intent.getAction().equals("at.lorvavik.loading.START")) {
                    swipeView.setRefreshing(true);
                } else if (intent.getAction().equals("at.lorvavik.loading.END")) {
                    swipeView.setRefreshing(false);
                } else if (intent.getAction().equals("at.lorvavik.loading.ERROR")) {
                    swipeView.setRefreshing(false);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter;
        filter = new IntentFilter();
        filter.addAction("at.lorvavik.loading.START");
        filter.addAction("at.lorvavik.loading.END");
        filter.addAction("at.lorvavik.loading.ERROR");
        // Registered on the activity passed in, so onDetach must unregister it through the same
        // activity.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(receiver);
        super.onDetach();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.listing_grid, menu);
        MenuItem label;
        label = menu.findItem(R.id.action_label);
        // isLabel defaults to true, so the item shows as checked until the user turns labels off.
        label.setChecked(isLabel(getActivity(), getPrefix()));

        MenuItem mi = menu.findItem(R.id.action_numero);
        // Appends the current count to the title, e.g. " (3)"; the dialog's OK button invalidates
        // the options menu, so this runs again and shows the new number.
        mi.setTitle(mi.getTitle() + String.format(" (%d)", getNumColumns(getActivity())));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;

        if (item.getItemId() == R.id.action_refresh) {
            getAdapter(getActivity()).refresh(getActivity(), true);
        } else if (item.getItemId() == R.id.action_numero) {
            showNumDialog(getActivity());
        } else if (item.getItemId() == R.id.action_label) {
            // Stores the inverse of the current checked state, re-reads the stored flag for the
            // checkbox, and notifies the adapter so the cells redraw with or without labels.
            setLabel(getActivity(), getPrefix(), !item.isChecked());
            item.setChecked(isLabel(getActivity(), getPrefix()));
            getAdapter(getActivity()).notifyDataSetChanged();
        } else {
            r = super.onOptionsItemSelected(item);
        }

        return r;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup vg;

        vg = (ViewGroup) inflater.inflate(R.layout.medialib_grid, container, false);
        swipeView = (SwipeRefreshLayoutOverlay) vg.findViewById(R.id.swipe);
        swipeView.setTopMargin(getSwipeToRefreshMargin(getActivity()));
        // Starts disabled; the scroll listener below enables pull-to-refresh only while the grid
        // sits at its top.
        swipeView.setEnabled(false);
        // Four shades of the background color with alpha rising from 64 to 255.
        swipeView.setColorSchemeColors(
                BaseColor.getBackgroundColor(getActivity(), 64)
                , BaseColor.getBackgroundColor(getActivity(), 128)
                , BaseColor.getBackgroundColor(getActivity(), 192)
                , BaseColor.getBackgroundColor(getActivity(), 255)
        );
        swipeView.setOnRefreshListener(new SwipeRefreshLayoutOverlay.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh(getActivity(), true);
            }
        });

        // Assigns the inherited adapter field, which the swipe and empty-view listeners read when
        // they fire.
        adapter = getAdapter(vg.getContext());
        // The initial load passes false, while user-triggered refreshes (menu, swipe, empty-view
        // button) pass true.
        adapter.refresh(vg.getContext(), false);
        gridView = (GridView) vg.findViewById(R.id.gridView);
        gridView.setNumColumns(getNumColumns(vg.getContext()));
        gridView.setCacheColorHint(0);
        gridView.setFastScrollEnabled(true);
        gridView.setOnItemClickListener(this);
        // Multi-select mode is set only when the subclass returns a handler; a null result leaves
        // the grid's default choice mode.
        AbstractMultiChoice<MEDIA> multiChoice = getMultiChoice(getActivity());
        if (multiChoice != null) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            gridView.setMultiChoiceModeListener(getMultiChoice(getActivity()));
        }
        gridView.setAdapter(adapter);
        gridView.setSelector(BaseColor.getSelectorDrawable(getActivity()));
        gridView.setClipToPadding(false);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = 0;
                View c = gridView.getChildAt(0);
                if (c != null) {
                    // Scroll offset of the top: the first visible child's top, negated, plus its
                    // position times its height; with no child it stays 0.
                    topRowVerticalPosition =
                            -c.getTop() + gridView.getFirstVisiblePosition() * c.getHeight();
                }

                // Adding the margin means the grid counts as at the top only when the first
                // child's top is at or below the margin. Example: with a margin of 80 px, a top of
                // 80 gives 0 and enables the swipe, and a top of 50 gives 30 and disables it.
                topRowVerticalPosition+=getSwipeToRefreshMargin(getActivity());
                if (firstVisibleItem == 0 && topRowVerticalPosition <= 0) {
                    swipeView.setEnabled(true);
                } else {
                    swipeView.setEnabled(false);
                }
            }
        });

        // The empty view is optional in the layout; when present it holds the refresh and
        // reset-filter buttons.
        View emptyView = vg.findViewById(android.R.id.empty);
        if (emptyView != null) {
            Button refresh = (Button) emptyView.findViewById(R.id.button_refresh);
            Button reset = (Button) emptyView.findViewById(R.id.button_reset_filter);
            BaseColor.setStateListDrawable(getActivity(), refresh, reset);
            FontUtil.set(getActivity(), "Roboto-Light.ttf", refresh, reset);
            gridView.setEmptyView(emptyView);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.refresh(getActivity(), true);
                }
            });

            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the filter, reapplies filtering to the media data, then refreshes
                    // with false, as on the initial load.
                    getAdapter(getActivity()).getMediaData().getMediaFilter().clear();
                    getAdapter(getActivity()).getMediaData().filter();
                    adapter.refresh(getActivity(), false);
                }
            });
        }

        return vg;
    }

    /**
     * Below API 19 the margin is 0; from 19 it is the action bar height plus the status bar
     * height. It serves both as the overlay's top margin and as the offset in the scroll check.
     */
    public int getSwipeToRefreshMargin(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return 0;
        }
        int px = AppUtil.getActionBarHeight(context) + AppUtil.getStatusBarHeight(context);
        return px;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored count on resume, so a value changed while the fragment was paused,
        // or under another orientation, takes effect.
        gridView.setNumColumns(getNumColumns(getActivity()));
    }

    /**
     * Starts from the resource default, picks the landscape or portrait key by comparing the
     * orientation string resource to "landscape" ignoring case, and parses the stored string. If
     * parsing throws, e.g. for a stored "abc", the default is kept.
     */
    protected int getNumColumns(Context context) {
        SharedPreferences prefs;
        int val = getNumColumnsDefault(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLandscape = context.getResources().getString(R.string.orientation).toLowerCase().equals(LANDSCAPE);

        try {
            if (isLandscape) {
                val = Integer.parseInt(prefs.getString(getPrefix() + NUM_LANDSCAPE, String.valueOf(val)));
            } else {
                val = Integer.parseInt(prefs.getString(getPrefix() + NUM_PORTRAIT, String.valueOf(val)));
            }


        } catch (Exception e) {

        }

        return val;

    }

    protected abstract String getPrefix();

    protected int getNumColumnsDefault(Context context) {
        // Read from an integer resource, so the default can differ by device configuration.
        return context.getResources().getInteger(R.integer.grid_cols);
    }

    public static boolean isLabel(Context context, String prefix) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return (prefs.getBoolean(prefix + LABEL, true));
    }

    public static void setLabel(Context context, String prefix, boolean checked) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so a following isLabel call sees the new value.
        prefs.edit().putBoolean(prefix + LABEL, checked).commit();
    }

    /**
     * Stores the value under the key for the current orientation, chosen the same way as in
     * getNumColumns; the grid is then updated by reading the value back, not by using val
     * directly.
     */
    protected void setNumColumns(Context context, int val) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLandscape = context.getResources().getString(R.string.orientation).toLowerCase().equals(LANDSCAPE);

        try {
            if (isLandscape) {
                prefs.edit().putString(getPrefix() + NUM_LANDSCAPE, String.valueOf(val)).commit();
            } else {
                prefs.edit().putString(getPrefix() + NUM_PORTRAIT, String.valueOf(val)).commit();
            }


        } catch (Exception e) {

        }

        if (gridView != null) {
            gridView.setNumColumns(getNumColumns(context));
        }
    }


    @Override
    public View[] getMainViews(boolean forActionMode) {
        // Only the grid, and only outside action mode; null in every other case.
        return !forActionMode && gridView != null ? new View[]{gridView} : null;
    }

    @Override
    public View[] getTopViews(boolean forActionMode) {
        return null;
    }

    @Override
    public View[] getBottomViews(boolean forActionMode) {
        return null;
    }

    protected void showNumDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
// Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

// Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_num, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.num);
        int def = getNumColumnsDefault(getActivity());
        // Picker range: the lowest value is the default minus 3, raised to at least 1, and the
        // highest is that plus 5. Example: a default of 4 gives 1 to 6, and a default of 6 gives 3
        // to 8.
        int min = def - 3;
        if (min <= 0) min = 1;
        picker.setMinValue(min);
        picker.setMaxValue(min + 5);
        picker.setValue(getNumColumns(getActivity()));
        picker.setWrapSelectorWheel(false);

        builder.setTitle(R.string.elements_in_row);
        // Add action buttons
        builder.setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Saves and applies the chosen count, then invalidates the menu so the
                        // title shows it.
                        setNumColumns(context, picker.getValue());
                        getActivity().invalidateOptionsMenu();
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog object and show it
        Dialog dialog = builder.create();
        dialog.show();


    }

    protected abstract AbstractMediaListAdapter<MEDIA> getAdapter(Context context);

    protected abstract AbstractMultiChoice<MEDIA> getMultiChoice(Context context);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The action is "media.click." followed by the prefix, and the clicked grid position goes
        // in the "pos" extra.
        Intent intent = new Intent("media.click." + getPrefix());
        intent.putExtra("pos", pos);
        getActivity().sendBroadcast(intent);
    }


}
