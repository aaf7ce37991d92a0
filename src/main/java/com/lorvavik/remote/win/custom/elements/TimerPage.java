/*
 * Turns a button cell into a stopwatch that counts seconds on a background task and shows them in
 * the button's text. create reuses the parent's views: a click starts or cancels the task, and a
 * long click offers start or reset in a dialog. The count lives in the shared time field. The task
 * increments it once per second and reset sets it to zero, both under a lock on this object.
 * Stopping keeps the count, so a later start resumes from it.
 */
package com.lorvavik.remote.win.custom.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.util.asynctask.MyAsyncTask;

public class TimerPage extends ButtonPage {

	private TimerTask tt;
	private int time = 0;

	public TimerPage(CustomRemote remote) {
		super(remote);

	}

	@Override
	public View create(Context context, Page page) {
		View v = super.create(context, page);
		// The listeners are installed only when the parent created both a text view and an image
		// button; otherwise the plain button view is returned.
		if (getTextView() != null) {
			final TextView tv = getTextView();
			tv.setText(getFormatted(time));
			if (getImageButton() != null) {

				final MyImageButton ib = getImageButton();
				ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onClickTimer(tv);
					}
				});
				ib.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						onLongClickTimer(tv);
						return true;
					}
				});
			}

		}
		return v;
	}

	private CharSequence getFormatted(Integer seconds) {
		String format = "%02d:%02d:%02d";
		String formatTrimmed = "%02d:%02d";
		// For example, 3725 seconds gives 01:02:05, while 125 seconds gives 02:05 because the hour
		// field is dropped when it is zero.
		int second = seconds % 60;
		int minutes = (seconds / 60) % 60;
		int hours = seconds / 3600;

		if (hours == 0)
			return String.format(formatTrimmed, minutes, second);
		return String.format(format, hours, minutes, second);

	}

	private void onClickTimer(TextView tv) {
		// A new task is created after each cancel, because an AsyncTask can run only once.
		if (tt == null || tt.isCancelled()) {
			tt = new TimerTask(tv);
			tt.executeSafe();
		} else
			tt.cancel(true);
	}

	private void onLongClickTimer(final TextView tv) {

		AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
		builder.setTitle(R.string.timer);
		builder.setIcon(R.drawable.ic_action_device_access_alarms);
		builder.setItems(R.array.timer_long_array,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) { // start
							timerStart(tv);
						} else if (which == 1) { // reset
							timerReset(tv);
						}
					}
				});
		builder.create().show();

	}

	public void timerStart(final TextView tv) {
		if (tt == null || tt.isCancelled()) {
			tt = new TimerTask(tv);
			tt.executeSafe();
		}
	}

	public void timerStop() {

		if (tt != null)
			tt.cancel(true);

	}

	public void timerReset(final TextView tv) {
		synchronized (this) {
			timerStop();
			time = 0;
		}
		tv.setText(getFormatted(time));
	}

	private class TimerTask extends MyAsyncTask<Void, Integer, Void> {

		private TextView tv;

		public TimerTask(final TextView tv) {
			this.tv = tv;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Skips updates queued before a cancel, so they cannot overwrite a stopped or reset
			// display.
			if (!isCancelled())
				tv.setText(getFormatted(progress[0]));

		}

		@Override
		protected Void doInBackground(Void... params) {

			while (true) {
				try {
					// The interruption from cancel(true) is swallowed here; the cancellation check
					// below is what ends the loop.
					Thread.sleep(1000);
				} catch (Exception e) {
					// NOOP

				}

				// The check runs inside the same lock as reset, so a tick cannot raise time again
				// after reset has cancelled the task and set it to zero.
				synchronized (TimerPage.this) {
					if (isCancelled())
						return null;
					time++;
					publishProgress(time);
				}

			}

		}
	}
}
