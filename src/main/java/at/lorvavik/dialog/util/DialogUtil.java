package at.lorvavik.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import at.lorvavik.R;

/**
 * The dialogs every screen of the older versions shows: start-up notes, EULA, rating, legal notice,
 * contact and the pro offer. EULA, rating and legal notice are the ones of com.lorvavik.util.legal.DialogUtil.
 */
public class DialogUtil {

	private static final String STARTUP = "startup_version";
	private static final String MEMES = "memes_version";

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The notes of this version, once after each update (and on the first start when firstStart is true). */
	public static void showStartup(Activity activity, boolean firstStart) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String last = prefs.getString(STARTUP, null);
		String version = getApplicationVersion(activity);
		if (version.equals(last)) return;
		prefs.edit().putString(STARTUP, version).commit();
		if (last == null && !firstStart) return;
		new AlertDialog.Builder(activity).setTitle(getApplicationName(activity) + " v" + version)
				.setMessage(R.string.startup_text).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showEULA(Context context) {
		com.lorvavik.util.legal.DialogUtil.showEULA(context);
	}

	public static void showRateDialog(Context context) {
		com.lorvavik.util.legal.DialogUtil.showRateDialog(context);
	}

	public static void showLegalNotice(Context context) {
		com.lorvavik.util.legal.DialogUtil.showLegalNotice(context);
	}

	/** Points once per version to the maker's other apps. */
	public static void showMemes(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String version = getApplicationVersion(context);
		if (version.equals(prefs.getString(MEMES, null))) return;
		prefs.edit().putString(MEMES, version).commit();
		new AlertDialog.Builder(context).setTitle(R.string.more_apps_title).setMessage(R.string.more_apps_text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(Market.getMoreAppsLink(context))));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showContact(Context context) {
		Support.mail(context);
	}

	/** Offers the pro version; message null shows the default text. */
	public static void showPRODialog(final Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message != null ? message : context.getString(R.string.pro_text))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Market.startMarket(context, context.getPackageName().replace("lite", "pro"));
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	/** Starts the pro app, else the lite app, else offers the lite app in the store. */
	public static void startExternalActivity(String packageName, final Context context, String pro, final String lite) {
		PackageManager pm = context.getPackageManager();
		for (String p : new String[] { pro, lite, packageName }) {
			Intent intent = p == null ? null : pm.getLaunchIntentForPackage(p);
			if (intent != null) {
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return;
			}
		}
		new AlertDialog.Builder(context).setMessage(R.string.app_not_installed)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Market.startMarket(context, lite);
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}
}
