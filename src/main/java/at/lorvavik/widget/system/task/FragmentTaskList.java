/*
 * Lists remote tasks and lets the user act on them. onCreateView builds a TaskAdapter, calls
 * refresh to start a TaskLoader that fills it, and wires the list's tap and long-press handlers
 * plus optional horizontal and vertical sliders sharing one TaskSliderAction. A tap switches to
 * the task; a long press opens an icon menu whose entry index picks switch, close, maximize,
 * minimize or fullscreen. refresh cancels the previous loader before starting a new one.
 */
package at.lorvavik.widget.system.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.widget.view.AbstractSliderAction;
import at.lorvavik.widget.view.SliderView;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public class FragmentTaskList extends AbstractSherlockFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static FragmentTaskList instance;
	private TaskLoader task;
	private ListView listTaskView;
	private TaskAdapter adapter;
	private SliderView vertical;
	private SliderView horizontal;
	private View swipe;
	/**
	 * Shared counter starting at -1 and pre-incremented, so the first instance gets myhash 0, the
	 * next 1, and so on.
	 */
	private static int hash = -1;
	private int myhash = ++hash;

	public static FragmentTaskList newInstance() {
		return new FragmentTaskList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_tasklist, container, false);

		adapter = new TaskAdapter(getActivity());
		// The adapter must exist before this call, because refresh starts no loader while adapter
		// is null.
		refresh(0);

		listTaskView = (ListView) vg.findViewById(R.id.listTask);
		listTaskView.setAdapter(adapter);
		listTaskView.setCacheColorHint(Color.TRANSPARENT);
		listTaskView.setOnItemClickListener(this);
		listTaskView.setOnItemLongClickListener(this);

		swipe = vg.findViewById(R.id.swipe);
		showSwipeNotification(swipe, getActivity());
		horizontal = (SliderView) vg.findViewById(R.id.sliderHorizontal);
		vertical = (SliderView) vg.findViewById(R.id.sliderVertical);

		// One action object serves both sliders; either slider may be absent from the layout,
		// hence the null checks.
		AbstractSliderAction action = new TaskSliderAction(); 
		if (horizontal != null) {
			horizontal.setSliderAction(action);
		}
		if (vertical != null) {
			vertical.setSliderAction(action);
		}

		return vg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Task t = adapter.getItem(pos);
		t.switchTo();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
		final Task t = adapter.getItem(pos);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(t.getName());

		Resources res = getActivity().getResources();

		// task_long and task_long_icons are parallel arrays whose order must match the cases in
		// the switch below.
		String[] texts = res.getStringArray(R.array.task_long);
		TypedArray ta = res.obtainTypedArray(R.array.task_long_icons);

		int[] icons = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			icons[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		// adapter
		IconMenuAdapter iconAdapter = new IconMenuAdapter(getActivity(), texts, icons);

		// List
		builder.setAdapter(iconAdapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					t.switchTo();
					break;
				case 1:
					// Closing also drops the row locally by position rather than waiting for the
					// next reload.
					t.close();
					adapter.remove(pos);
					break;
				case 2:
					t.maximize();
					break;
				case 3:
					t.minimize();
					break;
				case 4:
					t.fullscreen();
					break;
				default:
					break;
				}
			}
		});

		builder.create().show();
		return true;
	}

	/**
	 * time is passed unchanged to the new TaskLoader. Clearing first empties the list while
	 * loading, and cancel(true) asks any earlier load to stop before the new one starts.
	 */
	public void refresh(int time) {
		if (adapter != null) {
			adapter.clear();
		}

		if (task != null) {
			task.cancel(true);
		}

		if (adapter != null) {
			task = new TaskLoader(getActivity(), adapter, time);
			task.executeSafe();
		}
	}

	public TaskAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean intercept(MotionEvent event) {
		// Interception is decided by the shared helper using the horizontal slider, which is null
		// if the layout lacks it.
		return intercept(event, horizontal);
	}

	@Override
	public void onPageSelected() {
		showSwipeNotification(swipe, getActivity());
	}
}
