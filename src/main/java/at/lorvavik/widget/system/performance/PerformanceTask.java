package at.lorvavik.widget.system.performance;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.widget.system.task.AbstractFragmentPerformance;
import at.lorvavik.widget.system.task.PerformanceHandler;

import lorvavik.remote.win.lite.R;

import java.io.InputStream;

/**
 * Background task that updates performance data (CPU & mem usage) periodically.
 * The data is received from the server.
 */
public class PerformanceTask extends MyAsyncTask<Void, PerformanceTask.Update, Void> {

	private Context ctx;
	private PerformanceHandler handler;
	private static final int STEPS = 25; // number of steps between update
	private AbstractFragmentPerformance fragmentPerformanceCPU; // the CPU fragment
	private AbstractFragmentPerformance fragmentPerformanceMem; // the memory fragment

	/**
	 * Creates a new task which will poll periodically for performance data.
	 * 
	 * @param ctx the context
	 * @param fragmentPerformanceCPU the CPU fragment
	 * @param fragmentPerformanceMem the memory fragment
	 */
	public PerformanceTask(Context ctx, final AbstractFragmentPerformance fragmentPerformanceCPU,
			final AbstractFragmentPerformance fragmentPerformanceMem) {
		this.ctx = ctx;
		
		this.handler = new PerformanceHandler();
		this.fragmentPerformanceCPU = fragmentPerformanceCPU;
		this.fragmentPerformanceMem = fragmentPerformanceMem;
	}

	@Override
	protected Void doInBackground(Void... params) {
		InputStream in = null;
		
		// The loop ends only when the task is cancelled, and this is checked once per cycle, so
		// stopping can lag by up to one full animation (about 1 s).
		while(true) {
			if(isCancelled()) {
				return null;
			}
			// Read the previous values before parsing so they can be compared with the new ones
			// once the server reply has updated the handler.
			float oldCpuVal = handler.getCpuVal();
			float oldMemVal = handler.getMemVal();

			try {
				String cmd = ctx.getString(R.string.task_performance);
				in = Connection.getInputStream(cmd);

				Xml.parse(in, Xml.Encoding.UTF_8, handler);
				
				// Non-percentage updates go to updateView; the animation below only drives
				// updatePercentage.
				publishProgress(new Update(fragmentPerformanceCPU, handler.getCpuVal(), false));
				publishProgress(new Update(fragmentPerformanceMem, handler.getMemVal(), false));
			} catch (Exception e) {
			} finally {
				try {
					// If the stream was never opened, the failure to close it is swallowed here.
					in.close();
				} catch (Exception e) {}
			}
			// Each step shows new + difference * 0.8^k. For example, going from 50 to 30 shows 46,
			// 42.8 and so on, and the last step shows exactly 30. There are 25 steps of 40 ms
			// each, so about 1 s per poll.
			float differenceCpu = oldCpuVal - handler.getCpuVal();
			float differenceMem = oldMemVal - handler.getMemVal();
			float percentage = 0.8f;
			float tmp = 1.0f;
			
			// create a nice animation effect, from the previous data to the new, updated data
			for(int i=0; i<STEPS; i++) {
				if((i+1) == STEPS) {
					publishProgress(new Update(fragmentPerformanceCPU, handler.getCpuVal(), true));
					publishProgress(new Update(fragmentPerformanceMem, handler.getMemVal(), true));
				} else {
					tmp *= percentage;
					publishProgress(new Update(fragmentPerformanceCPU, differenceCpu*tmp + handler.getCpuVal(), true));
					publishProgress(new Update(fragmentPerformanceMem, differenceMem*tmp + handler.getMemVal(), true));
				}
				
				try {
					Thread.sleep(40);
				} catch (Exception e) {}
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Update... values) {
		// Each publishProgress call passes exactly one Update.
		Update update = values[0];
		
		if(update.percentage) {
			// Values are on a 0–100 scale and are handed on as fractions, so 42 becomes 0.42.
			update.fragment.updatePercentage(update.val/100);
		}else {
			update.fragment.updateView(update.val/100);
		}
	}
	
	/**
	 * Small data struct, used during animated update of the percentage value.
	 */
	public class Update {
		public float val;
		public AbstractFragmentPerformance fragment;
		public boolean percentage;
		
		public Update(AbstractFragmentPerformance fragment, float val, boolean percentage) {
			this.fragment = fragment;
			this.val = val;
			this.percentage = percentage;
		}
	}
}
