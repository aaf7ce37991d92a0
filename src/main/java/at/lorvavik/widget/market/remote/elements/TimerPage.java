/*
 * Turns a button page into a stopwatch: a tap starts or stops counting seconds, and a long press
 * offers start/stop or reset in a dialog. The elapsed seconds live in one field. A background task
 * increments it once per second and reset zeroes it, both while holding a lock on this page. Each
 * start creates a new task, and the text view shows the count as minutes and seconds, with hours
 * added once there is at least one.
 */
package at.lorvavik.widget.market.remote.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.widget.market.remote.CustomRemote;

import lorvavik.remote.win.lite.R;

public class TimerPage extends ButtonPage {
	
	private TimerTask tt;
	/**
	 * Elapsed seconds; stopping keeps the value, so a later start continues from there.
	 */
	private int time = 0;
	public TimerPage(CustomRemote remote) {
		super(remote);
	}
	@Override
	public View create(final Context context, Page page) {
		View v = super.create(context, page);
		// Timer listeners are attached only when the button page created both a text view and an
		// image button.
		if (getTextView() != null) {
			final TextView tv = getTextView();
			tv.setText(getFormatted(time));
			if (getImageButton() != null) {
				MyImageButton ib = getImageButton();
				ib.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						onClickTimer(tv);
					}
				});
				ib.setOnLongClickListener(new View.OnLongClickListener() {
					
					public boolean onLongClick(View v) {
						onLongClickTimer(tv);
						return true;
					}
				});

			}
		}
		return v;
	}
	
	private CharSequence getFormatted(Integer time) {
		String format = "%02d:%02d:%02d";
		String formatTrimmed = "%02d:%02d";
		
		// 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; 125 seconds has
		// no hours and shows as "02:05".
		int minutes = (time % 3600) / 60;
		int seconds = time % 60;
		int hours = time / 3600;

		return (hours == 0) ? String.format(formatTrimmed, minutes, seconds): String.format(format, hours, minutes, seconds);
	}
	
	private void onClickTimer(TextView tv) {
		if (this.tt != null && !this.tt.isCancelled()) {
			this.tt.cancel(true);
		} else {
			this.tt = new TimerTask(tv);
			this.tt.executeSafe();
		}
	}
	
	private void onLongClickTimer(final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
		builder.setTitle(R.string.presentation_timer_title);
		builder.setIcon(R.drawable.home_power_wakeup_small);
		builder.setItems(R.array.presentation_timer_list,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					onClickTimer(tv);
					break;
				case 1:
					timerReset(tv);
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	public void timerStart(TextView tv) {
		if (this.tt == null || this.tt.isCancelled()) {
			this.tt = new TimerTask(tv);
			this.tt.executeSafe();
		}
	}
	public void timerStop() {
		if (this.tt != null) {
			this.tt.cancel(true);
		}
	}
	public void timerReset(TextView tv) {
		// Stopping and zeroing under the same lock as the tick means a pending tick sees the
		// cancel before it can add a second after the reset.
		synchronized (this) {
			timerStop();
			this.time = 0;
		}
		tv.setText(getFormatted(time));
	}
	private class TimerTask extends MyAsyncTask<Void, Integer, Void> {
	    private TextView tv; 
		public TimerTask(TextView tv) {
	        this.tv = tv;
	    }
	    protected void onProgressUpdate(Integer... params) {
	    	// Skips updates that arrive after cancel, so a late tick cannot overwrite the reset
	    	// display.
	    	if (!this.isCancelled())
	    		tv.setText(getFormatted(params[0]));
	    }
	    protected Void doInBackground(Void... params) {
	    	while (true) {
		    	try {
		    		Thread.sleep(1000);
		    	} catch (Exception ex) {
		    		
		    	}
		    	int current;
		    	synchronized (TimerPage.this) {
		    		if (this.isCancelled()) {
		    			return null;
		    		}
		    		current = ++time;
		    	}
		    	this.publishProgress(current);
	    	}
	    }
	}
}
