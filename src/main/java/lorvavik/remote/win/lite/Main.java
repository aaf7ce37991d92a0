/*
 * Home-screen activity built on AbstractHomeScreen. onCreate and onResume both initialize
 * WebConnection. onResume then asks the user to switch on Bluetooth or Wi-Fi, depending on the
 * "connection" preference, and shows the current IP as the action bar subtitle; when "wol_auto" is
 * set it also sends wake-up commands. The static createImage helper passes a URL and two target
 * files to CopyTask, which downloads the image in the background and writes it at two sizes.
 */
package lorvavik.remote.win.lite;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.util.Resizer;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;
import at.lorvavik.widget.misc.firststeps.FirstSteps;
import at.lorvavik.widget.system.prefs.PreferenceActivity;
import at.lorvavik.widget.system.server.ServerManagement;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorvavik.homescreen.AbstractHomeFragment;
import com.lorvavik.homescreen.AbstractHomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Main extends AbstractHomeScreen
{
	/**
	 * IP value for which a Bluetooth or Wi-Fi prompt was last shown; being static, it outlives
	 * recreation of this activity, so the same IP does not prompt again within the process.
	 */
	private static String lastIP = "";
	public static final int FILEMANAGER = 1;
	public static final int MARKET = 8;
	public static final int SERVER = 9;

	private ActionBar ab;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebConnection.initialize(this);
		
		at.lorvavik.test.FirstSteps.show(this, FirstSteps.class);
		
		DialogUtil.showStartup(this, true);
		DialogUtil.showEULA(this);
		DialogUtil.showRateDialog(this);
		// The memes dialog is skipped for pro users; the advertisement call below runs either way.
		if(!ADder.isPro(this))
			DialogUtil.showMemes(this);
		
		ADder.adAdvertisment(this);
	}
	
	@Override
	public void onResume() 
	{
		WebConnection.initialize(this);
		enableConnection();
		
		ab = super.getSupportActionBar();
		ab.setSubtitle(WebConnection.getIP());
		
		// Wake UP
		if(prefs.getBoolean("wol_auto", false))
			WOLConnection.sendWakeUpCommands(prefs);
		
		super.onResume();
	}
	
	private void enableConnection()
	{
		// The prompt is skipped while IConnection reports the IP of the last prompt; lastIP
		// changes only when a prompt is actually shown, so a resume with the radio already on
		// repeats this check next time.
		if(!lastIP.equals(IConnection.getIP()))
		{
			// Only the value "1" selects Bluetooth; the default "0" and any other value take the
			// Wi-Fi branch.
			if(prefs.getString("connection", "0").equals("1")) // BLUETOOTH 
			{
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			    if (mBluetoothAdapter == null) 
			    	Log.d("BT", "Bluetooth is not supported!");
			    else if (!mBluetoothAdapter.isEnabled()) 
			    {
			    	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    	// A failure to start the enable request is swallowed, yet lastIP is still
			    	// recorded, so the request is not repeated for this IP.
			    	try { startActivity(enableBtIntent); } catch(Exception e) {}
			    	lastIP = IConnection.getIP();
			    }
			}
			else // WIFI
			{
				final WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				// A null WifiManager skips the dialog and leaves lastIP unchanged.
				if(wifi != null && !wifi.isWifiEnabled())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.wifi_title);
					builder.setMessage(R.string.wifi_content);
					builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							wifi.setWifiEnabled(true);
						}
					});
					builder.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
					
					try { builder.setIcon(android.R.drawable.ic_dialog_info); } catch(Exception e) {}
					builder.show();
					
					lastIP = IConnection.getIP();
				}
			}

		}
	}
	
	public static void createImage(Context context, HomeItem item, String url)
	{		
		File toTile = FileUtil.getHomeScreenTile(context, item, true);
		File toSmall = FileUtil.getHomeScreenSmall(context, item, true);
		
		int sizeTile = (int)context.getResources().getDimension(R.dimen.image_big);
		int sizeSmall = (int)context.getResources().getDimension(R.dimen.image_small);
		
		// CopyTask pairs the i-th file with newSize[i % newSize.length], so toTile gets sizeTile
		// and toSmall gets sizeSmall; swapping either order breaks the pairing.
		new CopyTask(url, new int[] {sizeTile, sizeSmall}).executeSafe(toTile, toSmall);
	}
	
	public static class CopyTask extends MyAsyncTask<File, Integer, Integer>
	{
		private String url = "";
		private int[] newSize;
		
		public CopyTask(String url, int[] newSize)
		{
			this.newSize = newSize;
			this.url = url;
		}
		
		@Override
		protected Integer doInBackground(File... param) 
		{
			File to;
			// Work happens only with two or more files; a single file falls through and the task
			// returns 0 without writing anything.
			if(param.length > 1)
			{
				for(int i = 0; i < param.length; i++)
				{
					to = param[i];
					
					int newSizeIndex = i%newSize.length;
					int newSize = this.newSize[newSizeIndex];
					
					Bitmap bitmap = null;
					InputStream in = null;
					
					try 
					{ 
						BitmapFactory.Options options = new BitmapFactory.Options(); 
						options.inScaled=false; 
						options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
						options.inDither = false;
						
						// The URL is downloaded again for each target file rather than decoded
						// once and reused.
						new WebConnection();
						in = WebConnection.getDirectInputStream(url);
						bitmap = BitmapFactory.decodeStream(in, null, options);

					} 
					catch (Exception e) 
					{ 
						Log.e("Error", String.valueOf(e.getMessage()));
						e.printStackTrace();
					}
					catch (OutOfMemoryError e)
					{
						Log.e("OutOfMem", e.getMessage());
					}
					finally
					{
						// If the stream was never opened, in is null and the exception from close
						// is swallowed here.
						try { in.close(); } catch (Exception e) {}
					}
					
					// A failed download or decode returns null at once, so later files in the list
					// are not written.
					if(bitmap == null)
						return null;
					
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					// Only taller images are scaled, keeping aspect ratio: 400x300 with newSize
					// 150 gives scale 0.5 and becomes 200x150; shorter images keep their size.
					if(height > newSize)
					{
						float scale = ((float) newSize) / height;
						int newWidth = (int) (width * scale);
						bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newSize, true);
					}
					
					try 
					{ 
						FileOutputStream out = new FileOutputStream(to);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						
						// The PNG is written at full quality, then passed to Resizer with the same
						// file as source and destination.
						Resizer.resize(to, to, newSize);
					} 
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			return 0;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode==RESULT_OK && requestCode == CustomRemoteActivity.CUSTOM_REMOTE)
		{
			// The remote chosen in CustomRemoteActivity is read from that class's static field;
			// only an instant remote is executed right away.
			CustomRemote remote = CustomRemoteActivity.remote;
			if(remote != null)
				if(remote.isInstant()) remote.execute(this, remote);
		}
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Refreshed after the superclass handles the result, so the subtitle shows the IP
		// WebConnection reports at that point.
		ab = super.getSupportActionBar();
		ab.setSubtitle(WebConnection.getIP());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		this.getSupportMenuInflater().inflate(R.menu.home, menu);
		setServerSelection(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean res = true;
	    switch (item.getItemId()) 
	    {
	        case R.id.menu_settings:
	        	final Intent preferenceIntent = new Intent(this, PreferenceActivity.class);
				this.startActivity(preferenceIntent);
	            break;
	        case R.id.menu_legal_notice:
	        	DialogUtil.showLegalNotice(this);
	        	break;
	        	
	        default:
	        	res = super.onOptionsItemSelected(item);
        		// Items not handled here go to the superclass, and the subtitle is refreshed
        		// afterwards to match the IP WebConnection then reports.
        		getSupportActionBar().setSubtitle(WebConnection.getIP());
		        break;
	    }
	    
	    return res;
	}

	@Override
	protected AbstractHomeFragment createHomeFragment(int mode) 
	{
		// Only the LIST tab gets the deletable list. Every other index gets the grid.
		return (mode == LIST)? new HomeFragmentListDeletable() : new HomeFragmentGrid();
	}
	
	@Override
	protected Class<?> getServerManagmentClass() 
	{
		return ServerManagement.class;
	}
}
