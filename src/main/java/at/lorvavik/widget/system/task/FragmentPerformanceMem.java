/*
 * Performance page for memory readings; it only supplies its layout, and
 * AbstractFragmentPerformance does the rest.
 */
package at.lorvavik.widget.system.task;

import lorvavik.remote.win.lite.R;

public class FragmentPerformanceMem extends AbstractFragmentPerformance{

	public static FragmentPerformanceMem newInstance() {
		return new FragmentPerformanceMem();
	}
	
	protected int getLayoutId() {
		return R.layout.fragment_performance_mem;
	}
}
