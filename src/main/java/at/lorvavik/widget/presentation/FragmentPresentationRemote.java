/*
 * Fragment for the presentation remote: buttons and sliders send next and prev through the hosting
 * activity's presentation, and a button shows an elapsed-time timer. The timer is a background
 * task that wakes every second and, on the UI side, bumps a static counter and redraws the button.
 * The counter is static, so it outlives both the task and this fragment's view. Menu actions in
 * the activity drive the timer through timerStart, timerStop and timerReset.
 */
package at.lorvavik.widget.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.widget.view.AbstractSliderAction;
import at.lorvavik.widget.view.SliderView;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public class FragmentPresentationRemote extends AbstractSherlockFragment implements View.OnClickListener, View.OnLongClickListener {

    private View[] button = null;

    private View next;

    private View prev;

    private SliderView sliderHorizontal;

    private SliderView sliderVertical;

    private View swipe;

    private Button timer;

    private TimerTask tt = null;

    /**
     * Shared by every instance, so a recreated view still shows the elapsed time; only timerReset
     * zeroes it.
     */
    private static int time = 0;

    /**
     * Kept when the host is not a PresentationActivity.
     */
    private AbstractPresentation presentation = new AbstractPresentation(AbstractPresentation.POWERPOINT);

    public FragmentPresentationRemote() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if ((activity != null) && (activity instanceof PresentationActivity)) {
            // The activity's presentation is used, so buttons and sliders send commands for the
            // same type as the menu.
            presentation = ((PresentationActivity) activity).getPresentation();
        }
    }

    public static FragmentPresentationRemote newInstance() {
        return new FragmentPresentationRemote();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_presentation, container, false);
        next = root.findViewById(R.id.presentation_next);
        prev = root.findViewById(R.id.presentation_prev);
        timer = (Button) root.findViewById(R.id.timer);
        sliderHorizontal = (SliderView) root.findViewById(R.id.sliderHorizontal);
        sliderVertical = (SliderView) root.findViewById(R.id.sliderVertical);
        swipe = root.findViewById(R.id.swipe);
        showSwipeNotification(swipe, getActivity());

        // One action serves both sliders, and either slider may be missing from the layout.
        AbstractSliderAction action = new PresentationSliderAction(presentation);
        if (sliderHorizontal != null) {
            sliderHorizontal.setSliderAction(action);
        }
        if (sliderVertical != null) {
            sliderVertical.setSliderAction(action);
        }

        // Init button array
        button = new View[] {
                next, prev, timer
        };
        // Next, prev and timer must all be in the layout, since each is dereferenced here and in
        // the loop below.
        timer.setText(getFormatted(time));
        for (View v : button) {
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.presentation_next) {
            presentation.next();
        } else if (id == R.id.presentation_prev) {
            presentation.prev();
        } else if (id == R.id.timer) {
            onClickTimer();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        // Next and prev show their label as a toast, while the timer opens its dialog and leaves
        // text empty, so no toast appears.
        String text = "";
        if (id == R.id.presentation_next) {
            text = getString(R.string.presentation_next);
        } else if (id == R.id.presentation_prev) {
            text = getString(R.string.presentation_prev);
        } else if (id == R.id.timer) {
            onLongClickTimer();
        }

        if (!text.equals("")) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }

        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }

    private void onClickTimer() {
        // Toggles the timer: a running task is cancelled, otherwise a new task is started.
        // Cancelling leaves time untouched, so this acts as pause and resume.
        if ((tt != null) && !tt.isCancelled()) {
            tt.cancel(true);
        } else {
            tt = new TimerTask(timer);
            tt.executeSafe();
        }
    }

    private void onLongClickTimer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.presentation_timer_title);
        builder.setIcon(R.drawable.home_power_wakeup_small);
        builder.setItems(R.array.presentation_timer_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 toggles the timer, index 1 resets it, and any other index does nothing.
                switch (which) {
                case 0:
                    onClickTimer();
                    break;
                case 1:
                    timerReset();
                    break;
                default:
                    break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The count is kept while paused, so a later start continues from it.
        timerStop();
    }

    public void timerStart() {
        // Unlike onClickTimer, this never stops a running timer, so repeated play does not pause
        // it.
        if ((tt == null) || tt.isCancelled()) {
            tt = new TimerTask(timer);
            tt.executeSafe();
        }
    }

    public void timerStop() {
        if (tt != null) {
            tt.cancel(true);
        }
    }

    public void timerReset() {
        // The timer stays stopped after a reset until it is started again.
        timerStop();
        time = 0;
        timer.setText(getFormatted(time));
    }

    private CharSequence getFormatted(Integer seconds) {
        String format = "%02d:%02d:%02d";
        String formatTrimmed = "%02d:%02d";

        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; 125
        // seconds has zero hours and shows as "02:05".
        int second = seconds % 60;
        int minutes = seconds / 60 % 60;
        int hours = seconds / 3600;

        return hours == 0 ? String.format(formatTrimmed, minutes, second) : String.format(format, hours, minutes, second);
    }

    @Override
    public boolean intercept(MotionEvent event) {
        // Uses the horizontal slider, which may be null in a layout without it.
        return intercept(event, sliderHorizontal);
    }

    @Override
    public void onPageSelected() {
        // The swipe hint is shown again each time this page is selected.
        showSwipeNotification(swipe, getActivity());
    }

    /**
     * The background loop sleeps a second and publishes a tick, and onProgressUpdate then adds
     * that second on the UI thread. The button is the timer view passed in at creation.
     */
    private class TimerTask extends MyAsyncTask<Void, Integer, Void> {

        private Button button;

        public TimerTask(Button textView) {
            super();
            button = textView;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            // A tick published just before cancel is dropped, so it cannot count on after a reset
            // or overwrite the reset display.
            if (!isCancelled()) {
                time++;
                button.setText(getFormatted(time));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (true) {
                try {
                    // An interruption, such as from cancel(true), is swallowed here, and the
                    // isCancelled check below then ends the loop.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Checked before publishing, so a cancelled task adds no further second.
                if (isCancelled()) {
                    break;
                }
                publishProgress();
            }
            return null;
        }
    }
}
