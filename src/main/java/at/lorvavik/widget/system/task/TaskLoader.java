/*
 * Loads the current task list in the background and adds it to a given adapter. It first waits the
 * requested number of milliseconds, then makes up to five attempts to fetch and parse the list
 * with a TaskHandler. On the UI thread it adds the parsed tasks and turns off the action bar
 * spinner that onPreExecute turned on. The context is cast to SherlockFragmentActivity, so it must
 * be one.
 */
package at.lorvavik.widget.system.task;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.InputStream;

public class TaskLoader extends MyAsyncTask<Void, Void, Void>{

	private TaskAdapter adapter;
	private Context ctx;
	private boolean cancel = false;
	private TaskHandler handler;
	private int time = 0;
	
	public TaskLoader(Context ctx, TaskAdapter adapter, int time){
		this.ctx = ctx;
		this.adapter = adapter;
		this.time = time;
	}
	
	@Override
	protected void onPreExecute() {
		((SherlockFragmentActivity)ctx).setSupportProgressBarIndeterminateVisibility(true);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// optional delay before requesting the task list
		try{
			// With time 0 the sleep returns at once; an interrupted sleep is ignored and loading
			// goes on.
			Thread.sleep(time);
		}catch(Exception ex){}
		
		handler = new TaskHandler();
		for(int j = 0; j < 5; j++){
			// Each attempt gets a fresh handler, so a failed attempt's tasks are discarded; if all
			// five fail, onPostExecute reads whatever the last attempt collected.
			handler = new TaskHandler();
			InputStream is = null; 
			try {
				is = Connection.getInputStream(ctx.getString(R.string.task_get));
				
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				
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
		// Once onCancelled has set the flag, no tasks are added and the spinner is left as it is.
		if(!cancel){
			adapter.addAll(handler.getTasks());
			
			((SherlockFragmentActivity)ctx).setSupportProgressBarIndeterminateVisibility(false);
		}
	}
	
	@Override
	protected void onCancelled() {
		cancel = true;
	}

}
