/*
 * Hosts the task list and the CPU and memory performance views. Fragments already in the layout
 * are looked up by id. If the layout has a pager, any fragment still missing is created, retained
 * across configuration changes, and placed in the pager. onResume starts a fresh PerformanceTask
 * that feeds both performance fragments, and onPause cancels it. The options menu refreshes the
 * list, opens an edit action mode, opens TaskAdder, or sends window commands.
 */
package at.lorvavik.widget.system.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import at.lorvavik.widget.browser.InterceptPageAdapter;
import at.lorvavik.widget.system.performance.PerformanceTask;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerActivity extends AbstractSherlockFragmentActivity {

	/**
	 * These references are static, so they outlive one activity instance and are shared by all of
	 * them; a recreated activity reuses them in init instead of creating new fragments.
	 */
	private static AbstractFragmentPerformance fragmentPerformanceCPU;
	private static AbstractFragmentPerformance fragmentPerformanceMem;
	private static FragmentTaskList fragmentTaskList;
	private ViewPager viewPager;
	InterceptPageAdapter pageadapter;
	private TaskLoader task;
	private PerformanceTask taskPerformance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, which is why
		// this call comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager);
		
		// When the layout lacks a fragment, findFragmentById returns null and the static field
		// keeps its earlier value.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentTaskList);
		if(fragment!=null){
			fragmentTaskList = (FragmentTaskList)fragment;
		}
		
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPerformanceCPU);
		if(fragment!=null){
			fragmentPerformanceCPU = (FragmentPerformanceCPU)fragment;
		}
		
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPerformanceMem);
		
		if(fragment!=null){
			fragmentPerformanceMem = (FragmentPerformanceMem)fragment;
		}
		
		// Without a pager in the layout, init is skipped and the fragments come only from the
		// lookups above.
		viewPager = (ViewPager)findViewById(R.id.main_pager);
		
		if(viewPager!=null){
			init(viewPager);
		}
	}

	private void init(ViewPager viewPager){
		List<Fragment> list = new ArrayList<>();
		
		if(fragmentTaskList == null){
			fragmentTaskList = FragmentTaskList.newInstance();
			fragmentTaskList.setRetainInstance(true);
		}
		
		if(fragmentPerformanceCPU == null){
			fragmentPerformanceCPU = FragmentPerformanceCPU.newInstance();
			fragmentPerformanceCPU.setRetainInstance(true);
		}
		
		if(fragmentPerformanceMem == null){
			fragmentPerformanceMem = FragmentPerformanceMem.newInstance();	
			fragmentPerformanceMem.setRetainInstance(true);
		}
		
		// The insertion order sets the page order: task list, then CPU, then memory.
		list.add(fragmentTaskList);
		list.add(fragmentPerformanceCPU);
		list.add(fragmentPerformanceMem);
		
        pageadapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
        
        viewPager.setAdapter(pageadapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Cancelling any earlier task before replacing it keeps only one performance task running
		// after repeated resumes.
		if(taskPerformance!=null){
			taskPerformance.cancel(true);
		}
		
		taskPerformance = new PerformanceTask(this, fragmentPerformanceCPU, fragmentPerformanceMem);
		
		taskPerformance.executeSafe();
	}

	@Override
	public void onPause() {
		super.onPause();

		if(taskPerformance!=null){
			taskPerformance.cancel(true);
		}
	}
	
	@Override
	protected int getActionBarIcon() {
		return R.drawable.ic_menu_task;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.task_title;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.taskmanager, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		
    	switch(item.getItemId()){
        	case R.id.menu_refresh:{
        		fragmentTaskList.refresh(0);
        		break;
        	}case at.lorvavik.remote.R.id.menu_edit:{
        		startActionMode(new TaskActionMode(this, fragmentTaskList));
        		break;
        	}case R.id.menu_add:{
        		new TaskAdder(this, fragmentTaskList).executeSafe();
        		break;
        	}case R.id.menu_min:{
        		// The window commands each build a throwaway Task with id "0" and empty name and
        		// container, rather than using a task from the list.
        		new Task("","0","").minimize();
        		break;
        	}case R.id.menu_max:{
	        	new Task("","0","").maximize();
	        	break;
	        }case R.id.menu_close:{
	        	new Task("","0","").close();
	        	// Of the window commands, only close refreshes the list, with the same 500 used
	        	// after starting a task in TaskAdder.
	        	fragmentTaskList.refresh(500);
	        	break;
	        }case R.id.menu_full:{
	        	new Task("","0","").fullscreen();
	        	break;
	        }default:{
	        	// Items not handled here go to the superclass, and its return value becomes the
	        	// result.
	        	consumed = super.onOptionsItemSelected(item);
	        }
    		
    	}

    	return consumed;
	}
}
