/*
 * Performance page for CPU readings; it only supplies its layout, and AbstractFragmentPerformance
 * does the rest.
 */
package at.lorvavik.widget.system.task;

import lorvavik.remote.win.lite.R;

public class FragmentPerformanceCPU extends AbstractFragmentPerformance{

	public static FragmentPerformanceCPU newInstance() {
		return new FragmentPerformanceCPU();
	}

	protected int getLayoutId() {
		return R.layout.fragment_performance_cpu;
	}
}
