/*
 * Shows the app's EULA, legal notice and rating prompt, and launches activities of other apps,
 * offering the app store when they are missing. Accepting the EULA stores a per-version acceptance
 * flag and time in default shared preferences; the rating dialog appears for that version code
 * only once three days have passed since that time, and it records that it was shown so it is not
 * repeated. The launch helpers try explicit components and fall back to a dialog that links to the
 * store page and can finish the calling activity.
 */
package com.lorvavik.util.legal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvavik.util.R;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.view.StarView;

import java.lang.reflect.Method;

public class DialogUtil {
	private static boolean show = true;

	public static void showEULA(final Context context) {
		// Keyed on the version name, so each new version name asks again.
		if (!isEulaAccepted(context)) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout1 = inflater.inflate(R.layout.dialog, null);
			TextView tv = (TextView) layout1.findViewById(R.id.content);
			tv.setText(Html.fromHtml(String.format(context.getString(R.string.eula_content), getApplicationName(context)
					.toUpperCase())));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(context.getString(R.string.eula_title));
			builder.setView(layout1);
			builder.setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Acceptance is stored only through this button; the dialog is not cancelable,
					// so back or an outside tap cannot dismiss it.
					acceptEula(context);
				}
			});
			builder.setNegativeButton(context.getString(R.string.decline), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					show = true;
					// Declining closes the screen as well, so context must be an Activity here.
					arg0.cancel();
					((Activity) context).finish();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			try {
				// Any exception from show is ignored and the dialog simply does not appear; the
				// EULA is then asked again on the next call.
				alertDialog.show();
			} catch (Exception e) {
			}
		}
	}

	private static String EULA = "eula";

	public static boolean isEulaAccepted(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(EULA + AppUtil.getVersionName(context), false);
	}

	private static void acceptEula(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(EULA + AppUtil.getVersionName(context), true);
		// commit writes synchronously, so the flag is stored before the caller's next check.
		editor.commit();

		// Starts the clock that showRateDialog measures its three-day delay from.
		saveAccept(context);

		prefs.edit().putLong("accept-memes" + AppUtil.getVersionName(context), System.currentTimeMillis()).commit();
	}

	public static void showLegalNotice(final Context context) {
		// The Handler binds to the calling thread's looper, so this must run on a looper thread,
		// and the dialog is built on a later pass of that loop.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				String title = null, content = null;
				try {
					// Play Services is reached by reflection so the code works without that
					// library; any failure leaves title and content null and that section is left
					// out of the notice.
					Class<?> googlePlayServiceClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
					Method method = googlePlayServiceClass.getMethod("getOpenSourceSoftwareLicenseInfo", Context.class);
					Object result = method.invoke(null, context);
					content = result.toString();
					title = context.getString(R.string.legal_google_play_service);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String aaTitle = context.getString(R.string.img_title);

				String aaContent = context.getString(R.string.img_aa);
				aaContent += "<a href=\"" + context.getString(R.string.img_aa_link) + "\">" + context.getString(R.string.img_aa_link)
						+ "</a><br/>";
				aaContent += context.getString(R.string.img_content);
				aaContent += "<a href=\"" + context.getString(R.string.img_content_link) + "\">"
						+ context.getString(R.string.img_content_link) + "</a>";

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog, null);
				TextView tv = (TextView) layout.findViewById(R.id.content);
				// The whole notice is one HTML string: notice text, a link to more apps, the EULA,
				// the image credits, and the Play Services licenses when available.
				tv.setText(Html
						.fromHtml("<p>"
								+ context.getString(R.string.legal_notice_content)
								+ "</p>"
								+ "<p>"
								+ String.format("<a href='%s'>" + context.getString(R.string.more_apps) + "</a>",
										Market.getMoreAppsLink(context)) + "</p>"
								+ "<h1>" + context.getString(R.string.eula_title) + "</h1>"
								+ "<p>"
								+ String.format(context.getString(R.string.eula_content), getApplicationName(context).toUpperCase())
								+ "</p>" + "<h1>" + aaTitle + "</h1>" + "<p>" + aaContent + "</p>"
								+ ((title != null && content != null) ? "<h1>" + title + "</h1><p>" + content + "</p>" : "")));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setLinksClickable(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle(context.getString(R.string.legal_notice_title));
				builder.setView(layout);
				builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
	}

	protected static String getApplicationName(Context ctx) {
		final PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		// Falls back to "(unknown)" when the package lookup fails.
		final String applicationName = (String) (appInfo != null
				? packageManager.getApplicationLabel(appInfo)
				: "(unknown)");
		return applicationName;
	}

	/**
	 * 86,400,000 ms; the product fits in an int before it is widened to long.
	 */
	private final static long day = 1000 * 60 * 60 * 24;

	public static void showRateDialog(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long now = System.currentTimeMillis();
		long accept = getAccept(context);

		boolean rate = prefs.getBoolean("rate" + AppUtil.getVersionCode(context), false);
		// Example: accepted at time T, the dialog shows on the first call after T plus 3 days;
		// with no stored time (0) it never shows.
		if (!rate && accept > 0 && (now - accept) > 3 * day) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_rate, null);
			TextView tv = (TextView) layout.findViewById(R.id.content);
			StarView sv[] = new StarView[] { (StarView) layout.findViewById(R.id.starView0),
					(StarView) layout.findViewById(R.id.starView1), (StarView) layout.findViewById(R.id.starView2),
					(StarView) layout.findViewById(R.id.starView3), (StarView) layout.findViewById(R.id.starView4) };
			for (StarView s : sv) {
				// All five stars are drawn filled.
				s.setFilled(true);
			}
			tv.setText(context.getString(R.string.rate_content));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(context.getString(R.string.rate_title) + " " + AppUtil.getTitle(context) + " v."
					+ AppUtil.getVersionName(context));
			builder.setView(layout);
			builder.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both answers restart the acceptance time for this version code.
					saveAccept(context);
					Market.getMarket(context).go(context);
				}
			});
			builder.setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveAccept(context);
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			// Set right after showing, so the dialog appears at most once per version code
			// whatever the user chooses.
			prefs.edit().putBoolean("rate" + AppUtil.getVersionCode(context), true).commit();
		}
	}

	private static void saveAccept(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putLong("accept" + AppUtil.getVersionCode(context), System.currentTimeMillis()).commit();
	}

	private static Long getAccept(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when nothing was stored for the current version code.
		return prefs.getLong("accept" + AppUtil.getVersionCode(context), 0);
	}

	public static boolean startExternalActivity(String packageName, String activityName, Context context, boolean closeActivity) {
		packageName = packageName.trim();
		// Both names are trimmed before launch; on failure the store dialog uses the trimmed
		// package name.
		if (startExternalActivity(packageName, activityName.trim(), context)) {
			return true;
		}
		showNotInstalledDialog(context, packageName, closeActivity);
		return false;
	}

	public static boolean startExternalActivity(String packageName, Context context, boolean closeActivity, String... paths) {
		for (String path : paths) {
			path = path.trim();
			// Each path is a full activity class name whose package is the part before the last
			// dot, e.g. "a.b.Main" gives "a.b"; a path with no dot makes substring throw. The
			// first path that starts wins.
			String p = path.substring(0, path.lastIndexOf("."));
			if (startExternalActivity(p, path, context)) {
				return true;
			}
		}
		// packageName is cut at its last dot too, so it is also expected in class-name form.
		showNotInstalledDialog(context, packageName.substring(0, packageName.lastIndexOf(".")), closeActivity);
		return false;
	}

	public static boolean startExternalActivity(String packageName, String activityName, Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK lets the launch work from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, activityName));
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			// Any failure, such as no matching component, yields false instead of an exception.
			e.printStackTrace();
			return false;
		}
	}

	private static void showNotInstalledDialog(final Context context, final String packageName, final boolean closeActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AbstractMarket market = Market.getMarket(context);
		builder.setIcon(market.getIcon(context));
		builder.setTitle(R.string.application_not_installed);
		builder.setMessage(R.string.download_from_market);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the store's web page for the package; a failure to open it is ignored.
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market.getHttpLinkToMarket(context, packageName)));
				try {
					context.startActivity(browserIntent);
				} catch (Exception ignore) {
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		final Dialog dialog = builder.create();
		// Both buttons call cancel, and back also cancels, so this listener runs on every way out
		// and finishes the Activity when closeActivity is set; context must then be an Activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (closeActivity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}
}
