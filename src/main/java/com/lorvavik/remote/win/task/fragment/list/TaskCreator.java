/*
 * Fetches the server's tasks/commands XML in the background, retrying up to five times. Each
 * string element becomes a launchable Task whose hwnd holds the full text and whose name is the
 * part after the last backslash. A progress dialog covers the fetch. Afterwards a dialog lists the
 * results through MyTaskAdapter, which takes icons from the file icon endpoint instead of the task
 * icon one. Choosing an entry starts it on the server through Task.start and asks the owning
 * TaskListFragment to refresh.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;

import com.lorvavik.remote.win.task.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskCreator extends MyAsyncTask<Void, Void, Void> {

  public class TaskCommandsHandler extends DefaultHandler {

    private static final String STRING = "string";
    private String content = "";
    private Task task = new Task();
    private List<Task> list = new ArrayList<Task>();

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
      // Text for one element may arrive in several chunks, so it is appended until the element
      // ends.
      this.content += new String(ch, start, length);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
      this.content = this.content.trim();
      if (localName.equalsIgnoreCase(STRING)) {
        String name = this.content;
        try {
          // lastIndexOf gives -1 when there is no backslash, so the whole text is kept; for
          // a\b\c.exe the name becomes c.exe.
          name = this.content.substring(this.content.lastIndexOf('\\') + 1, this.content.length());
        } catch (Exception ex) {
        }
        this.task.setName(name);
        this.task.setIcon(R.drawable.ic_action_task_icon);
        this.task.setHwnd(this.content);
        this.list.add(this.task);
        this.task = new Task();
      }
      // Cleared after every element, matching or not, so text never carries over into the next
      // element.
      this.content = "";
    }

    public List<Task> getTasks() {
      return this.list;
    }
  }

  private List<Task> list = new ArrayList<Task>();
  private Context context;
  private ProgressDialog pd;
  private TaskListFragment fragment;

  public class MyTaskAdapter extends TaskAdapter {

    public MyTaskAdapter(final Context ctx) {
      super(ctx);
    }

    @Override
    protected String getIconUrl(final Task task) {
      final WifiServer wifi = (WifiServer) ServerUtil.getCurrent(TaskCreator.this.context);
      final String url = String.format("http://%s:%s@%s:%s/file/icon?path=%s", encode(wifi.getUser()), encode(wifi.getPassword()), wifi.getAddress(), wifi.getTcp(),
          encode(task.getHwnd()));
      return url;
    }

    /**
     * Falls back to the unencoded value if encoding throws.
     */
    private String encode(final String path) {
      String fpath = path;
      try {
        fpath = URLEncoder.encode(path, "UTF-8");
      } catch (Exception ex) {
      }
      return fpath;
    }

  }

  public TaskCreator(final Context ctx, final TaskListFragment fragment) {
    this.context = ctx;
    this.fragment = fragment;
    this.list = new ArrayList<Task>();
  }

  @Override
  protected void onPreExecute() {
    this.pd = new ProgressDialog(this.context);
    this.pd.show();
  }

  @Override
  protected Void doInBackground(final Void... params) {
    InputStream is = null;
    // Up to five attempts. The first successful parse adds its tasks and ends the loop. Every
    // failure is swallowed, so after five failures the list stays empty and the dialog shows no
    // entries.
    for (int i = 0; i < 5; i++) {
      try {
        final TaskCommandsHandler handler = new TaskCommandsHandler();
        is = ServerUtil.getConnection(this.context).getStream("tasks/commands");
        Xml.parse(is, Xml.Encoding.UTF_8, handler);
        this.list.addAll(handler.getTasks());
        break;
      } catch (final Exception ex) {
      } finally {
        try {
          // Close errors are ignored, including the case where getStream threw before a stream was
          // assigned.
          is.close();
        } catch (final Exception ex) {
        }
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(final Void result) {
    this.pd.dismiss();
    final MyTaskAdapter adapter = new MyTaskAdapter(this.context);
    adapter.addAll(this.list);
    final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setIcon(R.drawable.ic_action_task_icon);
    builder.setTitle(R.string.add);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int item) {
        // Item positions match list indices because the adapter was filled from this same list in
        // the same order.
        final Task task = TaskCreator.this.list.get(item);
        task.start(TaskCreator.this.context);
        TaskCreator.this.fragment.refresh(TaskCreator.this.context, 500);
      }
    });
    builder.show();
  }

}
