/*
 * Builds a pick list of programs that can be started and shows it in a dialog. The constructor
 * fills the list with built-in entries taken from two resource string arrays, paired by index, and
 * gives each an icon chosen by its position. In the background it fetches further commands over
 * the connection as XML, making up to five attempts. Back on the UI thread it appends those
 * commands and shows every entry in an AlertDialog; tapping one starts that task.
 */
package at.lorvavik.widget.system.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;

import lorvavik.remote.win.lite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TaskAdder extends MyAsyncTask<Void, Void, Void>{

	private Context ctx;
	private List<Task> list;
	private ProgressDialog progressDialog;
	private TaskCommandsHandler handler;
	private FragmentTaskList fragmentTaskList;
	
	public TaskAdder(Context ctx, FragmentTaskList fragmentTaskList){
		this.ctx= ctx;
		this.fragmentTaskList=fragmentTaskList;
		list = new ArrayList<Task>();
		
		String[] names = ctx.getResources().getStringArray(R.array.task_add);
		String[] ids = ctx.getResources().getStringArray(R.array.task_add_id);
		
		// The loop is bounded by names only, so ids needs at least as many entries or the lookup
		// throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < names.length; i++){
			Task task = new Task(names[i], ids[i], "");
			task.setIcon(getIcon(i));
			list.add(task);
		}
	}
	
	/**
	 * Positions 0 to 7 map to fixed drawables; any other position returns 0, so entries past the
	 * eighth get no icon.
	 */
	private int getIcon(int i){
		int id = 0;
		
		switch(i){
			case 0: id = R.drawable.tsk_explore; break;
			case 1: id = R.drawable.tsk_iexplore; break;
			case 2: id = R.drawable.tsk_notepad; break;
			case 3: id = R.drawable.tsk_wordpad; break;
			case 4: id = R.drawable.tsk_calc; break;
			case 5: id = R.drawable.tsk_tskmgr; break;
			case 6: id = R.drawable.tsk_wmp; break;
			case 7: id = R.drawable.tsk_mspaint; break;
		}
		
		return id;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(ctx);
		
		progressDialog.show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// An empty handler is set first so that onPostExecute still has a task list, possibly
		// empty, when all five attempts fail.
		handler = new TaskCommandsHandler();
		for(int j = 0; j < 5; j++){
			InputStream is = null; 
			try {
				is = Connection.getInputStream(ctx.getString(R.string.task_get_commands));
				
				// Each attempt parses into a fresh handler, which is swapped in only after
				// Xml.parse returns, so a parse that fails partway adds none of its tasks.
				TaskCommandsHandler attempt = new TaskCommandsHandler();
				Xml.parse(is, Xml.Encoding.UTF_8, attempt);
				handler = attempt;
				
				return null;
			}catch(Exception ex){
			}finally{
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		progressDialog.dismiss();
		
		// Built-in entries come first and fetched ones after; the adapter receives this same list
		// in the same order, so the clicked item index matches list.get(item).
		list.addAll(handler.getTasks());
		
		TaskAdapter adapter = new TaskAdapter(ctx);
		
		adapter.addAll(list);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int item) {
				   Task task = list.get(item);
				   
				   task.start();
				   
				   // The task list is refreshed only when the dialog was opened from
				   // TaskManagerActivity; refresh is called with 500.
				   if(ctx instanceof TaskManagerActivity){
					   fragmentTaskList.refresh(500);
				   }
			   }
		});
		
		builder.show();
	}
}
