/*
 * Fragment showing either the CPU or the memory performance screen, chosen by the "type" argument
 * set in getInstance. While attached, it listens for PerformanceTask broadcasts and reads the CPU
 * or memory extra to match its type. Animation frames go to the percentage bar and raw samples go
 * to the history graph. The get*Views methods report which root view takes insets, using the same
 * device and orientation tests as onCreateView.
 */
package com.lorvavik.remote.win.task.fragment.performance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.task.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.app.AppUtil;

public class TaskPerformanceFragment extends Fragment implements IFragmentView {

    public static final String CPU = "cpu";
    public static final String MEMORY = "mem";

    protected StatisticView statisticView;
    protected StatisticPercentage statisticPercentage;

    protected ViewGroup main;

    /**
     * Runs on the main thread; the views are null-checked because broadcasts can arrive after
     * onAttach but before onCreateView has run.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(PerformanceTask.ACTION)) {

                // Defaults to the CPU extra; only the memory type switches to MEM.
                float val = intent.getExtras().getFloat(PerformanceTask.CPU);

                if (getTypeString().equals(MEMORY)) {
                    val = intent.getExtras().getFloat(PerformanceTask.MEM);
                }

                boolean percentage = intent.getExtras().getBoolean(PerformanceTask.PERCENTAGE);
                // Animation frames drive the bar, while the one raw sample per poll is appended to
                // the graph's history.
                if (percentage) {
                    if (statisticPercentage != null) {
                        statisticPercentage.setVal(val);
                    }
                } else {
                    if (statisticView != null) {
                        statisticView.setVal(val);
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(PerformanceTask.ACTION);
        // Registered here and unregistered in onDetach, so updates arrive only while attached to
        // an activity.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(receiver);
        super.onDetach();
    }

    public static Fragment getInstance(String type) {
        Fragment f = new TaskPerformanceFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    private String getTypeString() {
        // Without arguments, the fragment behaves as the CPU type.
        return (getArguments() != null) ? getArguments().getString("type") : CPU;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        main = null;

        // Any type other than cpu inflates the memory layout.
        if (getTypeString().equals(CPU)) {
            main = (ViewGroup)inflater.inflate(R.layout.fragment_task_cpu, container, false);
        } else {
            main = (ViewGroup)inflater.inflate(R.layout.fragment_task_memory, container, false);
        }

        statisticView = (StatisticView) main.findViewById(R.id.statisticView);
        statisticPercentage = (StatisticPercentage) main.findViewById(R.id.statisticPercentage);

        // When getDevice reports 600 or more, portrait applies top insets, and landscape applies
        // top insets to CPU and bottom insets to memory; all other cases use setInsets.
        if ((AppUtil.getDevice(getActivity()) >= 600) && AppUtil.isPortrait(getActivity())) {
            TranslucentUtil.setTopInsets(getActivity(), R.id.adContainer, main, false);
        } else if ((AppUtil.getDevice(getActivity()) >= 600) && AppUtil.isLandscape(getActivity())) {
            if (getTypeString().equals(CPU)) {
                TranslucentUtil.setTopInsets(getActivity(), R.id.adContainer, main, false);
            } else {
                TranslucentUtil.setBottomInsets(getActivity(), R.id.adContainer, main, false);
            }
        } else {
            TranslucentUtil.setInsets(getActivity(), R.id.adContainer, main, false);
        }

        return main;
    }

    @Override
    public void onResume() {
        // History is cleared on every resume, so the graph restarts rather than joining old
        // samples to new ones.
        if (statisticView != null) {
            statisticView.reset();
        }
        if (statisticPercentage != null) {
            statisticPercentage.reset();
        }
        super.onResume();
    }

    @Override
    public View[] getMainViews(boolean useMargins) {
        // main is returned only when getDevice is negative and margins are not requested;
        // otherwise null.
        if ((getActivity() != null) && (AppUtil.getDevice(getActivity()) < 0) && !useMargins && (main != null)) {
            return new View[] {main};
        }
        return null;
    }

    @Override
    public View[] getTopViews(boolean useMargins) {
        if ((getActivity() != null) && (AppUtil.getDevice(getActivity()) >= 600) && AppUtil.isPortrait(getActivity()) && !useMargins && (main != null)) {
            return new View[] {main};
        } else if ((getActivity() != null) && (AppUtil.getDevice(getActivity()) >= 600) && AppUtil.isLandscape(getActivity()) && getTypeString().equals(CPU)) {
            return new View[] {main};
        }
        return null;
    }

    @Override
    public View[] getBottomViews(boolean useMargins) {
        // Only the memory screen in landscape on such devices reports a bottom view, matching
        // setBottomInsets in onCreateView.
        if ((getActivity() != null) && (AppUtil.getDevice(getActivity()) >= 600) && AppUtil.isLandscape(getActivity()) && getTypeString().equals(MEMORY)) {
            return new View[] {main};
        }
        return null;
    }
}
