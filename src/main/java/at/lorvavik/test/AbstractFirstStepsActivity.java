/*
 * Runs a paged wizard. A CountView holds the 1-based current step, and every navigation path
 * (continue, back, page picker) moves that counter and then calls initStep. initStep asks the
 * subclass for the zero-based page's title and view and swaps them into the content area. The step
 * lives in a static field that is saved on pause and restored on create, so a recreated activity
 * resumes where the user left off. Subclasses provide the step count, titles, pages and a hook
 * that runs after each page is attached.
 */
package at.lorvavik.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Defines an abstract First Steps Activity.
 * 
 * 
 */
public abstract class AbstractFirstStepsActivity extends SherlockActivity
{

  /**
   * Shared by all instances of the activity and 1-based like CountView. It is restored only if it
   * still fits the new maximum, since setCurrent ignores values outside 1..max.
   */
  static private int step = 1;

  private TextView title;
  private ScrollView sv;

  private LinearLayout content;
  private CountView cv;
  protected WifiManager wifiManager;

  protected LayoutInflater mInflator;

  protected SharedPreferences prefs;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.first_steps);
    mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);

    cv = (CountView) findViewById(R.id.countView);
    // The maximum must be set before restoring the step, otherwise setCurrent would check the
    // saved step against the view's old maximum.
    cv.setMax(getSteps());

    title = (TextView) findViewById(R.id.title);
    content = (LinearLayout) findViewById(R.id.content);
    sv = (ScrollView) findViewById(R.id.scroller);

    cv.setCurrent(step);
    initStep();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onPause()
   */
  @Override
  public void onPause()
  {
    step = cv.getCurrent();
    super.onPause();
  }

  public void onContinue(View view)
  {
    if (cv.isMax())
    {
      // finish() does not pause at once, so resetting the counter here means onPause later saves
      // step 1 and the next launch starts at the beginning.
      finish();
      cv.setCurrent(1);
    }
    else
    {
      cv.next();
      initStep();
    }
  }

  @Override
  public void onBackPressed()
  {
    if (cv.isFirst())
    {
      finish();
      cv.setCurrent(1);
    }
    else
    {
      cv.previous();
      initStep();
    }
  }

  public void onBack(View view)
  {
    onBackPressed(); // forwarding to onBackPressed
  }

  public void onCancel(View view)
  {
    finish();
    cv.setCurrent(1);
  }


  public void onSelectPage(View view)
  {
    String[] steps = new String[cv.getMax()];
    for (int i = 0; i < cv.getMax(); i++)
    {
      // Entries read "1. Title", "2. Title" and so on. Dialog index i maps to step i + 1, so
      // picking index 2 shows step 3.
      steps[i] = new StringBuilder(String.valueOf(i + 1)).append(". ").append(initiateTitle(i)).toString();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.contents));
    builder.setSingleChoiceItems(steps, cv.getCurrent() - 1, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        int current = which + 1;
        cv.setCurrent(current);
        initStep();
        dialog.cancel();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  protected void initStep()
  {
    String titleText = initiateTitle(cv.getCurrent() - 1);
    title.setText(titleText);
    getSupportActionBar().setTitle(titleText);
    View view = initiatePage(cv.getCurrent() - 1);
    content.removeAllViews();
    // afterInitPage runs only after the page is attached, so the hook can find the page's views
    // through findViewById.
    content.addView(view);
    afterInitPage(cv.getCurrent() - 1);
    if (sv != null)
    {
      // Each new page starts scrolled to the top instead of keeping the previous page's scroll
      // offset.
      sv.fullScroll(ScrollView.FOCUS_UP);
      sv.smoothScrollTo(0, 0);
    }
  }

  public abstract String initiateTitle(int page);

  public abstract View initiatePage(int page);

  public abstract void afterInitPage(int page);

  /**
   * Retrieves, how many steps the First Steps class defines.
   * 
   * @return The number of steps.
   */
  public abstract int getSteps();

  public void showWiFiDialog(Context ctx)
  {
    // Shows the prompt only while WiFi is off; with WiFi already on, the method does nothing.
    if (!wifiManager.isWifiEnabled())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      builder.setMessage(getString(R.string.wifi_content));
      builder.setTitle(getString(R.string.wifi_title));
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // User confirmed OK, enable WiFi
          wifiManager.setWifiEnabled(true);
        }
      });
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // User confirmed Cancel, close the dialog too
        }
      });
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
    }
  }

}
