/*
 * Builds the task manager screen from three child fragments: a task list and CPU and memory
 * performance views. They are kept in a static array, so later instances reuse the same objects.
 * When the layout has a ViewPager, the fragments become its pages and a PageIndicator is attached;
 * otherwise each fragment goes into its own container. The IFragmentView getters gather views from
 * every child that implements the interface. A PerformanceTask is restarted in onCreateView and
 * onResume and cancelled in onPause, and the field holds only the newest one.
 */
package com.lorvavik.remote.win.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.task.fragment.list.TaskListFragment;
import com.lorvavik.remote.win.task.fragment.performance.PerformanceTask;
import com.lorvavik.remote.win.task.fragment.performance.TaskPerformanceFragment;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TaskMainFragment extends Fragment implements IFragmentView {

  private PerformanceTask taskPerformance;
  private ViewPager vp;
  private PageIndicator pi;
  /**
   * Static, so the array and its fragments outlive this fragment and are shared by every
   * TaskMainFragment instance; onCreateView fills the slots lazily.
   */
  private static Fragment[] fragments = new Fragment[3];
  public class FragmentTaskAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;
    private Context context;

    public FragmentTaskAdapter(final FragmentManager fm, final Context context, final Fragment[] fragments) {
      super(fm);
      this.fragments = fragments;
      this.context = context;
    }

    public Fragment getItem(final int pos) {
      return fragments[pos];
    }

    public int getCount() {
      return fragments.length;
    }

    /**
     * Returning POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager
     * recreates all pages instead of keeping them.
     */
    public int getItemPosition(final Object object) {
      return POSITION_NONE;
    }

  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View main = inflater.inflate(R.layout.fragment_task_main, container, false);
    this.vp = (ViewPager) main.findViewById(R.id.viewpager);
    // A slot is filled only when it is empty, so after the first creation the same fragment
    // objects are handed to the pager or containers again.
    if (this.fragments[0] == null) {
      this.fragments[0] = new TaskListFragment();
    }
    if (this.fragments[1] == null) {
      this.fragments[1] = TaskPerformanceFragment.getInstance("cpu");
    }
    if (this.fragments[2] == null) {
      this.fragments[2] = TaskPerformanceFragment.getInstance("mem");
    }
    // The inflated layout picks the mode: a ViewPager means paged display, and without one the
    // three fragments are shown at once in separate containers.
    if (this.vp != null) {
      pi = (PageIndicator) main.findViewById(R.id.page_indicator);
      pi.setViewPager(vp);
      TranslucentUtil.setBottomInsets(getActivity(), View.NO_ID, pi, true);

      final FragmentTaskAdapter adapter = new FragmentTaskAdapter(getChildFragmentManager(), getActivity(), this.fragments);
      vp.setAdapter(adapter);
    } else {
      final FragmentManager fm = getChildFragmentManager();
      // Each child is detached, replaced into its container and reattached in its own back-stack
      // transaction; commit is asynchronous, so the attach happens after this method returns.
      fm.beginTransaction().detach(fragments[0]).replace(R.id.content_list, fragments[0]).attach(fragments[0]).addToBackStack(null).commit();
      fm.beginTransaction().detach(fragments[1]).replace(R.id.content_cpu, fragments[1]).attach(fragments[1]).addToBackStack(null).commit();
      fm.beginTransaction().detach(fragments[2]).replace(R.id.content_mem, fragments[2]).attach(fragments[2]).addToBackStack(null).commit();
    }
    getActivity().setTitle(R.string.taskmanager);
    getActivity().getActionBar().setIcon(R.drawable.home_tile_system_taskmanager_small);

    // onResume also calls this and runs after onCreateView, so the task started here is cancelled
    // and replaced there.
    startPerformanceTask();

    return main;
  }

  /**
   * Concatenates the main views of each non-null child implementing IFragmentView in array order
   * and skips children that return null; with no such children the result is an empty array.
   */
  public View[] getMainViews(final boolean useMargins) {
    final List<View> list = new ArrayList<View>();
    for (final Fragment f : this.fragments) {
      if (f != null && f instanceof IFragmentView) {
        final IFragmentView fp = (IFragmentView) f;
        final View[] views = fp.getMainViews(useMargins);
        if (views != null) {
          for (final View v : views) {
            list.add(v);
          }
        }
      }
    }
    return list.toArray(new View[0]);
  }

  public View[] getTopViews(final boolean useMargins) {
    final List<View> list = new ArrayList<View>();
    for (final Fragment f : this.fragments) {
      if (f instanceof IFragmentView) {
        final IFragmentView fp = (IFragmentView) f;
        if (fp != null) {
          final View[] views = fp.getTopViews(useMargins);
          if (views != null) {
            for (final View v : views) {
              list.add(v);
            }
          }
        }
      }
    }

    return list.toArray(new View[0]);
  }

  public View[] getBottomViews(final boolean useMargins) {
    final List<View> list = new ArrayList<View>();
    for (final Fragment f : this.fragments) {
      if (f instanceof IFragmentView) {
        final IFragmentView fp = (IFragmentView) f;
        if (fp != null) {
          final View[] views = fp.getBottomViews(useMargins);
          if (views != null) {
            for (final View v : views) {
              list.add(v);
            }
          }
        }
      }
    }

    // The page indicator is added only when it exists, which happens only in the paged layout, and
    // only when the caller asks for margins.
    if (pi != null && useMargins) {
      System.out.println("PI");
      list.add(pi);
    } else {
      System.out.println("no PI");
    }
    return list.toArray(new View[0]);
  }

  public void onResume() {
    super.onResume();
    startPerformanceTask();
  }

  /**
   * Cancels any earlier task before creating a new one, so the field always refers to the newest
   * task and the previous one has been asked to stop.
   */
  private void startPerformanceTask() {
    if (this.taskPerformance != null) {
      this.taskPerformance.cancel(true);
    }
    this.taskPerformance = new PerformanceTask(getActivity());
    this.taskPerformance.executeSafe();
  }

  /**
   * Only cancels; the field keeps pointing to the cancelled task until startPerformanceTask
   * replaces it.
   */
  public void onPause() {
    super.onPause();
    if (this.taskPerformance != null) {
      this.taskPerformance.cancel(true);
    }
  }

}
