/*
 * Launches an external HomeMedia activity, trying the pro class name before the lite one, and
 * passes a "components" int plus the caller's class name. If neither launch succeeds, it shows a
 * dialog that links to a store listing. The static clazz field is shared state: putExtras reads it
 * for the "app" extra, and AbstractBroadCastReceiver compares incoming "app" extras against it.
 * Because of that, startHomeMedia or setClazz must run before that receiver will act on
 * broadcasts.
 */
package at.lorvavik.homemedia.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class HomeMediaUtil {

	public static final String HOMEMEDIA_PRO = "lorvavik.homemedia.pro.Home";
	public static final String HOMEMEDIA_LITE = "lorvavik.homemedia.lite.Home";
	
	/**
	 * Null until set; while it is null, no "app" extra is sent and AbstractBroadCastReceiver
	 * ignores every broadcast.
	 */
	public static Class<?> clazz = null;
	
	public static void setClazz(Class<?> clazz){
		HomeMediaUtil.clazz = clazz;
	}
	
	/**
	 * Stores clazz before the launch attempts so that putExtras can include it. The lite name is
	 * tried only when the pro attempt returns false.
	 */
	public static void startHomeMedia(Context context, int components, Class<?> clazz){
		HomeMediaUtil.clazz = clazz;
		if(!startExternalApp(context, HOMEMEDIA_PRO, components)){
			if(!startExternalApp(context, HOMEMEDIA_LITE, components)){
				downloadHomeMedia(context);
			}
		}
	}

	public static void downloadHomeMedia(Context context) {
		// Drops the activity class, so "lorvavik.homemedia.lite.Home" becomes
		// "lorvavik.homemedia.lite".
		String packageName = HomeMediaUtil.HOMEMEDIA_LITE.substring(0, HomeMediaUtil.HOMEMEDIA_LITE.lastIndexOf("."));
		// Shows the Amazon dialog with the HomeMedia launcher icon when this check returns true,
		// and the Play store dialog otherwise.
		if(at.lorvavik.dialog.util.Market.isAmazonAppstore()){
			showNotInstalledDialogAmazon(packageName, context, R.drawable.ic_launcher_homemedia, context.getString(R.string.homemedia_dialog_title), context.getString(R.string.homemedia_dialog_content));
		}else{
			showNotInstalledDialog(packageName, context, R.drawable.ic_launcher_homemedia, context.getString(R.string.homemedia_dialog_title), context.getString(R.string.homemedia_dialog_content));
		}
	}
	
	/**
	 * Unlike startHomeMedia, always falls back to the Amazon dialog, and that dialog uses the
	 * Amazon store icon.
	 */
	public static void startHomeMediaAmazon(Context context, int components, Class<?> clazz){
		HomeMediaUtil.clazz = clazz;
		if(!startExternalApp(context, HOMEMEDIA_PRO, components)){
			if(!startExternalApp(context, HOMEMEDIA_LITE, components)){
				String packageName = HomeMediaUtil.HOMEMEDIA_LITE.substring(0, HomeMediaUtil.HOMEMEDIA_LITE.lastIndexOf("."));
				showNotInstalledDialogAmazon(packageName, context, R.drawable.icon_market_amazon, context.getString(R.string.homemedia_dialog_title), context.getString(R.string.homemedia_dialog_content));
			}
		}
	}
	
	/**
	 * Returns false only when all three launch attempts throw. If building the third intent
	 * throws, or anything else in the outer block throws, it logs and returns true, so callers
	 * skip the download dialog in those cases.
	 */
	private static boolean startExternalApp(Context context, String path, int components){
		String currentPackage = context.getPackageName();
		
		/**
		 * 1.) Try to start the app as it is defined in the AndroidManifest
		 */
		try{
			// First attempt: looks up the class name inside the calling app's own package, with
			// the extras attached.
			Intent intent = new Intent();
			putExtras(context, intent, components);
			intent.setComponent(new ComponentName(currentPackage, path));
			try{
				context.startActivity(intent);
				return true;
			}catch (Exception e) {
				/**
				 * 1.1) Try to start the app with it's fully qualified name
				 */
				try{
					// Second attempt: loads the class by name in this process; this intent carries
					// no extras.
					context.startActivity(new Intent(context, Class.forName(path)));
					return true;
				}catch (Exception e2) {
					/**
					 * 1.2) Try to call app with Intent.ACTION_MAIN after removing the class
					 */
					Intent intent2;
					try{
						// Third attempt: targets the package formed by removing the path's last
						// segment. For example, "lorvavik.homemedia.pro.Home" gives package
						// "lorvavik.homemedia.pro" with class "lorvavik.homemedia.pro.Home".
						String packageName = path.substring(0, path.lastIndexOf("."));
						intent2 = new Intent(Intent.ACTION_MAIN);
						putExtras(context, intent2, components);
						intent2.setComponent(new ComponentName(packageName, path));
					}catch (Exception e3) {
						Log.i(HomeMediaUtil.class.getName(), "External app could not be started | startExternalApp()");
						return true;
					}
					try{
						context.startActivity(intent2);
						return true;
					}catch (Exception e3) {
						return false;
					}
				}
			}
		}catch (Exception e) {
			Log.i(HomeMediaUtil.class.getName(), "External app could not be started | startExternalApp()");			
		}
		
		return true;
	}
	
	private static void showNotInstalledDialog(final String packageName, final Context ctx, final int icon, String title, String content) {
		AlertDialog.Builder builder = HomeMediaUtil.getNotInstalledBuilder(packageName, ctx, icon, title, content);
		builder.setPositiveButton(ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String k = packageName;
				// Drops everything from the last colon on, so "a.b:c" becomes "a.b"; names without
				// a colon are kept whole.
				if (k.contains(":")) {
					k = packageName.substring(0, k.lastIndexOf(":"));
				}

				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(Market.GOOGLE_MARKET + k));
				try {
					ctx.startActivity(browserIntent);
				} catch (Exception e) {
					// Falls back to a store search when the details URI cannot be opened. An
					// exception from this second start is only logged.
					Intent browserIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(Market.GOOGLE_MARKET2 + k));
					try {
						ctx.startActivity(browserIntent1);
					} catch (Exception e1) {
						Log.i(HomeMediaUtil.class.getName(), "Market could not be started | showNotInstalledDialog()");
					}
				}
			};
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private static void showNotInstalledDialogAmazon(final String packageName, final Context ctx, final int icon, String title, String content) {
		AlertDialog.Builder builder = HomeMediaUtil.getNotInstalledBuilder(packageName, ctx, icon, title, content);
		builder.setPositiveButton(ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String k = packageName;
				if (k.contains(":")) {
					k = packageName.substring(0, k.lastIndexOf(":"));
				}
				
				// Tries only one store URI, and a failed start is only logged.
				Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(Market.AMAZON + k));
				try {
					ctx.startActivity(browserIntent);
				} catch (Exception e) {
					Log.i(HomeMediaUtil.class.getName(), "Market could not be started | showNotInstalledDialogAmazon()");
				}
			};
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shared by both dialogs. It renders content as HTML in the dialog_html layout with clickable
	 * links and adds a Cancel button; callers add their own positive button.
	 */
	private static AlertDialog.Builder getNotInstalledBuilder(String packageName, Context ctx, int icon, String title, String content) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_html, null);

		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(content));

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setView(layout);
		// An empty listener is enough, because an AlertDialog closes itself after one of its
		// buttons is clicked.
		builder.setNeutralButton(ctx.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return builder;
	}
	
	private static void putExtras(Context ctx, Intent intent, int components){
		// Adds "app" only when clazz is set; "components" is added on every call.
		if (clazz != null) {
			intent.putExtra("app", clazz.getName());
		}
		intent.putExtra("components", components);
	}
	
	/**
	 * URI prefixes to which a package name is appended; for example, GOOGLE_MARKET plus
	 * "lorvavik.homemedia.lite".
	 */
	public class Market {
		public final static String AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=";
		public final static String GOOGLE_MARKET = "market://details?id=";
		public final static String GOOGLE_MARKET2 = "market://search?q=";
	}
	
}
