/*
 * Fills the generic wizard with the remote's setup guide. Indexes 0 to 3 get inflated layouts
 * built in code, and any further index shows HTML text from the title array. After each page is
 * shown, a background request to the URL built from the preferences sets the test and WiFi images
 * to their ok or not_ok states. The server image reflects whether an IP is stored. Returning from
 * the server picker rebuilds the page so the new settings appear.
 */
package at.lorvavik.test;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.Market;
import at.lorvavik.linkmovement.LazyMailLinkMovementMethod;
import at.lorvavik.linkmovement.SupportMailLinkMovementMethod;
import at.lorvavik.server.WRSScanner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;

/**
 * The activity class of first steps for the remote mediaplayer.
 * <p>
 * To use a first steps class of yours, please enhance your class by this one.
 * 
 * 
 */
public class RemoteFirstStepsActivity extends AbstractFirstStepsPredefinedTitleActivity
{

  /**
   * Same array as the titles. Its entries are only shown as page text for indexes past 3.
   */
  private String[] content;

  /*
   * (non-Javadoc)
   * 
   * @see at.lorvavik.test.AbstractFirstStepsActivity#onCreate()
   */
  public void onCreate(Bundle savedInstanceState)
  {
    // Must be loaded before super.onCreate, which builds the first page through initiatePage.
    content = getResources().getStringArray(R.array.list_title);
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see at.lorvavik.test.AbstractFirstStepsActivity#initiatePage(int)
   */
  @Override
  public View initiatePage(int num)
  {
    TextView tv = new TextView(this);
    tv.setText(Html.fromHtml(content[num]));
    View welcome;
    if (num == 0)
    {
      welcome = getWelcome();
    }
    else if (num == 1)
    {
      welcome = getServerInstall();
    }
    else if (num == 2)
    {
      welcome = getSelectServer();
    }
    else if (num == 3)
    {
      welcome = mInflator.inflate(R.layout.remote_congrats, null);
      TextView congrats = (TextView) welcome.findViewById(R.id.text);
      // The application name and a more-apps link are substituted into the congratulations text,
      // and LinkMovementMethod makes its links clickable.
      congrats.setText(Html.fromHtml(String.format(
        getString(R.string.congratulations, DialogUtil.getApplicationName(this), Market.getMoreAppsLink(this)))));
      congrats.setMovementMethod(LinkMovementMethod.getInstance());
    }
    else
    {
      // Fallback page for any index above 3: white text, sized in pixels from the textSize
      // dimension.
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
      tv.setTextColor(Color.WHITE);
      welcome = tv;
    }
    return welcome;
  }

  public View getWelcome()
  {
    View v = mInflator.inflate(R.layout.remote_welcome, null);
    TextView before = (TextView) v.findViewById(R.id.before);
    TextView after = (TextView) v.findViewById(R.id.after);
    before.setText(Html.fromHtml(String.format(getString(R.string.remote_welcome_before),
      DialogUtil.getApplicationName(this), getString(R.string.mp_name))));
    after.setText(Html.fromHtml(getString(R.string.remote_welcome_after)));
    return v;
  }

  public View getServerInstall()
  {
    View v = mInflator.inflate(R.layout.remote_install_server, null);
    initiateTroubles(v);
    TextView main = (TextView) v.findViewById(R.id.main);
    main.setText(Html.fromHtml(String.format(getString(R.string.server_main), getString(R.string.link_manual))));
    main.setMovementMethod(LazyMailLinkMovementMethod.getTypedInstance());
    return v;

  }

  /**
   * Shared by both install pages: renders the troubles HTML and lets SupportMailLinkMovementMethod
   * handle its links.
   */
  private void initiateTroubles(View v)
  {
    TextView troubles = (TextView) v.findViewById(R.id.troublesText);
    troubles.setText(Html.fromHtml(getString(R.string.troubles)));
    troubles.setMovementMethod(SupportMailLinkMovementMethod.getTypedInstance());
  }

  public View getSelectServer()
  {
    View v = mInflator.inflate(R.layout.remote_install_mobile, null);
    TextView wifi = (TextView) v.findViewById(R.id.wifi);
    wifi.setText(Html.fromHtml(getString(R.string.mobile_wifi)));
    TextView server = (TextView) v.findViewById(R.id.server);
    server.setText(Html.fromHtml(getString(R.string.mobile_server)));
    TextView test = (TextView) v.findViewById(R.id.test);
    test.setText(Html.fromHtml(getString(R.string.mobile_test)));

    final ImageView wifiImage = (ImageView) v.findViewById(R.id.wifi_image);

    ToggleButton wifiButton = (ToggleButton) v.findViewById(R.id.wifi_button);
    // The listener is attached before setChecked. So when the button's state differs from the
    // current WiFi state, it fires at once, setting the image, calling setWifiEnabled and testing
    // the connection.
    wifiButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        wifiImage.setImageResource(isChecked ? R.drawable.ok : R.drawable.not_ok);
        wifiManager.setWifiEnabled(isChecked);
        testConnection();
      }
    });
    wifiButton.setChecked(wifiManager.isWifiEnabled());

    Button serverSelect = (Button) v.findViewById(R.id.selectServer);
    serverSelect.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The result is not read; onActivityResult rebuilds the page from the preferences instead.
        startActivityForResult(new Intent(RemoteFirstStepsActivity.this, getServerManagmentClass()), 100);
      }
    });
    Button button = (Button) v.findViewById(R.id.testButton);
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        testConnection();
      }
    });

    button = (Button) v.findViewById(R.id.testBrowser);
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        WebConnection.initialize(RemoteFirstStepsActivity.this);
        WebConnection.authenticate(RemoteFirstStepsActivity.this);
        Uri uri = Uri.parse("http://" + prefs.getString("ip", "NO_IP") + ":" + prefs.getString("port_rest", "NO_PORT")
          + "/" + getURLPost());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
      }
    });
    initiateTroubles(v);
    return v;
  }

  private void testConnection()
  {
    final ImageView testImage = (ImageView) findViewById(R.id.testImage);
    final ImageView wifiImage = (ImageView) findViewById(R.id.wifiImage);

    // Looks the images up in the whole activity; on a page whose layout lacks either one, no test
    // runs.
    if (testImage == null || wifiImage == null)
    {
      return;
    }
    WebConnection.initialize(this);
    WebConnection.authenticate(this);
    // The ip, port and MAC fields are filled from the preferences only if the current page has
    // them.
    TextView tv = (TextView) findViewById(R.id.ip);
    if (tv != null)
    {
      tv.setText(prefs.getString("ip", ""));
    }
    tv = (TextView) findViewById(R.id.port);
    if (tv != null)
    {
      tv.setText(prefs.getString("port_rest", ""));
    }

    tv = (TextView) findViewById(R.id.mac);
    if (tv != null)
    {
      tv.setText(prefs.getString("wol_mac", ""));
    }

    // check if there is a connection
    AsyncTask<Void, Void, Boolean> testConnectionTask = new AsyncTask<Void, Void, Boolean>()
    {
      @Override
      protected void onPostExecute(Boolean result)
      {
        // Runs on the UI thread. A false result sets both images to not_ok, while true shows ok
        // and the connected-WiFi icon.
        testImage.setImageResource(result ? R.drawable.ok : R.drawable.not_ok);
        wifiImage.setImageResource(result ? R.drawable.connection_wirless_connected : R.drawable.not_ok);
        super.onPostExecute(result);
      }

      @Override
      protected Boolean doInBackground(Void... params)
      {
        InputStream is = null;
        // Success means only that Connection.getInputStream returned without throwing and the
        // stream could be closed; no data is read.
        try
        {
          is = Connection.getInputStream(getURLPost());
          is.close();
          return Boolean.TRUE;
        }
        catch (Exception e)
        {
          try
          {
            is.close();
          }
          catch (Exception e1)
          {
            // do nothing
          }
          return Boolean.FALSE;
        }
        finally
        {
          // Each close attempt swallows its exception, including the one raised when is is still
          // null because getInputStream threw.
          try
          {
            is.close();
          }
          catch (Exception e)
          {
            // already closed
          }
        }
      }
    };
    testConnectionTask.execute();

  }

  @Override
  public int getTitleStringArrayId()
  {
    return R.array.list_title;
  }

  @Override
  public void afterInitPage(int page)
  {
    // Called for every page, but testConnection returns early unless the page has both the test
    // and WiFi images.
    testConnection();
    final ImageView serverImage = (ImageView) findViewById(R.id.serverImage);
    if (serverImage != null)
    {
      // An empty or missing ip preference shows not_ok; any stored value shows ok without being
      // checked.
      serverImage.setImageResource(prefs.getString("ip", "").equalsIgnoreCase("") ? R.drawable.not_ok : R.drawable.ok);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Ignores the request and result codes and rebuilds the current page, so its views show the
    // latest preferences.
    initStep();
  }

  protected String getURLPost()
  {
    // Empty by default, so the test and browser URLs hit the server root; subclasses can override
    // it.
    return "";
  }

  protected Class<?> getServerManagmentClass()
  {
    return WRSScanner.class;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getSupportMenuInflater().inflate(R.menu.legal_notice, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == R.id.menu_legal_notice)
    {
      DialogUtil.showLegalNotice(this);
    }
    else
    {
      // Every other item, including the home-up button enabled in onCreate, acts like Back: it
      // goes to the previous page, or finishes on the first.
      onBackPressed();
    }
    return true;
  }

}
