/*
 * Backs the task list: it holds the Task objects, renders each row, and tracks edit mode and
 * per-task selection. Rows are recycled through a ViewHolder. Checkboxes appear only in edit mode
 * and write straight into the task's selection flag, and tasks without a local icon get their
 * image from the server through LazyLoader. Leaving edit mode clears every selection.
 */
package at.lorvavik.widget.system.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.lazyloader.LazyLoader;
import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

	private List<Task> list = new ArrayList<Task>();
	private Context ctx;
	private LazyLoader lazy;	
	private boolean EDIT;
	private LayoutInflater li;

	public TaskAdapter(Context ctx) {
		this.ctx = ctx;
		this.li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lazy = new LazyLoader(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Task getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position itself serves as the id, so ids shift when rows are removed.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		final Task task = getItem(pos);

		ViewHolder vh;

		if (v == null) {
			v = li.inflate(R.layout.file_row, vg, false);

			vh = new ViewHolder();

			vh.name = (TextView) v.findViewById(at.lorvavik.test.R.id.name);
			vh.image = (ImageView) v.findViewById(lorvavik.remote.win.lite.R.id.image);
			vh.star = (ImageView) v.findViewById(R.id.star);
			vh.cb = (CheckBox) v.findViewById(R.id.checkBox);

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		if (task != null) {
			vh.name.setText(task.getName());
			vh.image.setImageResource(R.drawable.file_unknown);
			vh.star.setVisibility(View.GONE);
			vh.cb.setVisibility(EDIT ? View.VISIBLE : View.GONE);
			// The listener is replaced before setChecked, so checking a recycled box writes to
			// this row's task and not to the task the view showed before.
			vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					task.setSelection(isChecked);
				}
			});
			vh.cb.setChecked(task.isSelected());

			int icon = task.getIcon();

			// Icon 0 means no local resource. The URL is built from the connection's IP and port
			// plus the task_image path formatted with the hwnd, and it is set as the view's tag
			// before loading starts.
			if (icon == 0) {
				String url = String.format("http://%s:%s/%s", IConnection.getIP(), IConnection.getPort(),
						String.format(ctx.getString(lorvavik.remote.win.lite.R.string.task_image), task.getHwnd()));
				vh.image.setTag(url);
				lazy.DisplayImage(url, vh.image, R.drawable.file_unknown);
			} else {
				vh.image.setImageResource(icon);
			}
		}

		return v;
	}

	/**
	 * Replaces the whole content rather than appending to it.
	 */
	public void addAll(List<Task> tasks) {
		list.clear();
		list.addAll(tasks);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setEdit(boolean b) {
		EDIT = b;

		if (!b) {
			for (Task task : list) {
				task.setSelection(false);
			}
		}
		notifyDataSetChanged();
	}

	public List<Task> getSelectedTasks() {

		List<Task> selected = new ArrayList<Task>();

		for (Task task : list) {
			if (task.isSelected()) {
				selected.add(task);
			}
		}

		return selected;
	}

	public void selectAll() {
		for (Task task : list) {
			task.setSelection(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range index is ignored and the list is left unchanged.
	 */
	public void remove(int which) {
		try {
			list.remove(which);
			notifyDataSetChanged();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Tasks match by hwnd, not by identity, and only the first match is removed, so any duplicates
	 * stay.
	 */
	public void remove(Task task) {
		for (int i = 0; i < list.size(); i++) {
			Task t = list.get(i);

			if (t.getHwnd().equals(task.getHwnd())) {
				remove(i);
				break;
			}
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		ImageView star;
		CheckBox cb;

	}
}
