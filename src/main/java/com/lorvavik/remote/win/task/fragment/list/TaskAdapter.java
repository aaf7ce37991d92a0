/*
 * Backs a task list view with an in-memory list of Task objects. Each row shows the task name, an
 * icon fetched over HTTP when the current server is a WifiServer, and a highlight when selected.
 * Two selection records coexist. The selected flag on each Task is used by setEdit, selectAll and
 * getSelectedTasks. A SparseBooleanArray keyed by row position is used by toggleSelection,
 * getCheckedTasks and the row highlight. Subclasses change the icon source by overriding
 * getIconUrl.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.remote.win.task.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
  static class ViewHolder {
    View background;
    TextView name;
    ImageView icon;
  }

  private List<Task> list = new ArrayList<>();

  private Context context;
  private LayoutInflater li;
  /**
   * Holds only true entries, keyed by row position rather than by task; removing or replacing
   * items does not renumber the keys.
   */
  private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
  private boolean EDIT;

  public TaskAdapter(final Context ctx) {
    this.context = ctx;
    this.li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return this.list.size();
  }

  @Override
  public Task getItem(final int pos) {
    return this.list.get(pos);
  }

  @Override
  public long getItemId(final int pos) {
    return pos;
  }

  @Override
  public View getView(final int pos, View v, final ViewGroup vg) {
    final Task task = getItem(pos);
    ViewHolder vh;
    if (v == null) {
      v = this.li.inflate(R.layout.task_item, vg, false);
      vh = new ViewHolder();
      vh.name = (TextView) v.findViewById(R.id.name);
      vh.icon = (ImageView) v.findViewById(R.id.icon);
      vh.background = v.findViewById(R.id.background);
      v.setTag(vh);
      FontUtil.set(this.context, "Roboto-Light.ttf", vh.name);
    } else {
      vh = (ViewHolder) v.getTag();
    }
    if (task != null) {
      vh.name.setText(task.getName());
      // getIconUrl casts the current server to WifiServer, so it is reached only after this type
      // check.
      if (ServerUtil.getCurrent(this.context) instanceof WifiServer) {
        final String url = getIconUrl(task);
        ImageFetcherUtil.loadImage(url, vh.icon, R.drawable.ic_action_task_icon);
      }

      // The highlight follows the position-based selection only; a Task's own selected flag does
      // not change it.
      if (isSelected(pos)) {
        vh.background.setBackgroundColor(BaseColor.getBackgroundColor(v.getContext(), 64));
      } else {
        vh.background.setBackgroundColor(Color.TRANSPARENT);
      }
    }
    return v;
  }

  protected String getIconUrl(final Task task) {
    final WifiServer wifi = (WifiServer) ServerUtil.getCurrent(this.context);
    final String url = String.format("http://%s:%s@%s:%s/tasks/icon/%s", Uri.encode(wifi.getUser()), Uri.encode(wifi.getPassword()), wifi.getAddress(), wifi.getTcp(),
        task.getHwnd());
    return url;
  }

  /**
   * Replaces rather than appends: the list is cleared before copying, so passing an empty list
   * empties the adapter.
   */
  public void addAll(final List<Task> tasks) {
    this.list.clear();
    this.list.addAll(tasks);
    notifyDataSetChanged();
  }

  public void clear() {
    this.list.clear();
    notifyDataSetChanged();
  }

  /**
   * Leaving edit mode clears every Task's selected flag but leaves the position-based selection as
   * it is.
   */
  public void setEdit(final boolean b) {
    this.EDIT = b;
    if (!b) {
      for (final Task task : this.list) {
        task.setSelection(false);
      }
    }

    notifyDataSetChanged();
  }

  public List<Task> getSelectedTasks() {
    final List<Task> selected = new ArrayList<Task>();
    for (final Task task : this.list) {
      if (task.isSelected()) {
        selected.add(task);
      }
    }
    return selected;
  }

  public void selectAll() {
    for (final Task task : this.list) {
      task.setSelection(true);
    }
    notifyDataSetChanged();
  }

  /**
   * Any exception, such as an index outside the list, is swallowed, and the list and views stay
   * unchanged.
   */
  public void remove(final int which) {
    try {
      this.list.remove(which);
      notifyDataSetChanged();
    } catch (Exception ex) {
    }
  }

  /**
   * Matches by hwnd rather than by identity and removes only the first match; if nothing matches,
   * nothing happens.
   */
  public void remove(final Task task) {
    for (int i = 0; i < this.list.size(); i++) {
      final Task t = this.list.get(i);
      if (t.getHwnd().equals(task.getHwnd())) {
        remove(i);
        break;
      }
    }

  }

  /***
   * Methods required for do selections, remove selections, etc.
   */

  // Clears all selections
  public void removeSelection() {
    this.mSelectedItemsIds = new SparseBooleanArray();
    notifyDataSetChanged();
  }

  // Toggles the selection of an item
  public void toggleSelection(final int position) {
    // SparseBooleanArray.get returns false for a missing key, so the first toggle of a position
    // selects it.
    selectView(position, !this.mSelectedItemsIds.get(position));
  }

  // Selects/deselects an item
  public void selectView(final int position, final boolean value) {
    if (value) {
      this.mSelectedItemsIds.put(position, value);
    } else {
      // Deleting instead of storing false keeps only true entries in the array.
      this.mSelectedItemsIds.delete(position);
    }
    notifyDataSetChanged();
  }

  // Get selected ids
  public SparseBooleanArray getSelectedIds() {
    return this.mSelectedItemsIds;
  }

  /**
   * Counts only positions below the current size, so keys left beyond the end of the list are
   * ignored.
   */
  public int getCheckedItemCount() {
    int count = 0;
    for (int i = 0; i < getCount(); i++) {
      if (this.mSelectedItemsIds.get(i)) {
        count++;
      }
    }
    return count;
  }

  /**
   * The array is sized by getCheckedItemCount and filled in position order; with four rows and
   * positions 1 and 3 selected, it holds rows 1 and 3 in two slots.
   */
  public Task[] getCheckedTasks() {
    final Task[] selected = new Task[getCheckedItemCount()];
    int count = 0;
    for (int i = 0; i < getCount(); i++) {
      if (this.mSelectedItemsIds.get(i)) {
        selected[count++] = this.list.get(i);
      }
    }
    return selected;
  }

  public boolean isSelected(final int pos) {
    return this.mSelectedItemsIds.get(pos);
  }
}
