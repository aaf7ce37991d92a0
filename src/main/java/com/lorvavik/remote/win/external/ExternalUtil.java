/*
 * Builds and shows a dialog for adding an installed app to the home screen. It lists every
 * launchable activity as an ExternalApp, sorts them, and offers them in one spinner next to a
 * category spinner and an editable title. On OK it stores a HomeItem carrying the chosen package
 * and class in the HSDBAdapter database, then refreshes the home screen.
 */
package com.lorvavik.remote.win.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import lorvavik.remote.win.lite.R;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.util.HomescreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalUtil {

	public static void addExternalDialog(final Activity activity) {
		// ACTION_MAIN with CATEGORY_LAUNCHER matches one ResolveInfo per launcher activity. An app
		// with two launcher activities therefore appears twice.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> pkgAppsList = activity.getPackageManager()
				.queryIntentActivities(mainIntent, 0);

		final PackageManager pm = activity.getPackageManager();
		final List<ExternalApp> list = new ArrayList<ExternalApp>();
		for (ResolveInfo ri : pkgAppsList) {
			// The title and icon come from the application, not the activity. Two entries from one
			// app look identical and differ only in clazz.
			list.add(new ExternalApp(
					ri.activityInfo.applicationInfo.loadLabel(pm).toString(),
					ri.activityInfo.packageName, ri.activityInfo.name,
					ri.activityInfo.applicationInfo.loadIcon(pm)));
		}
		// Uses ExternalApp.compareTo, so lorvavik packages come first, then the others sorted by
		// title.
		Collections.sort(list);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		alertDialogBuilder.setTitle(R.string.add_external);
		alertDialogBuilder.setIcon(com.lorvavik.file.R.drawable.ic_action_content_new);
		View v = inflater.inflate(R.layout.dialog_external_app, null);
		final EditText editText = (EditText) v.findViewById(R.id.title_text);
		final Spinner appSpinner = (Spinner) v.findViewById(R.id.app_spinner);
		final ExternalAppAdapter appAdapter = new ExternalAppAdapter(list);
		final Spinner catSpinner = (Spinner) v
				.findViewById(R.id.category_spinner);
		final CategoryAdapter catAdapter = new CategoryAdapter(activity);
		catSpinner.setAdapter(catAdapter);
		// The listener is attached before the adapter. The spinner's first selection after
		// setAdapter then normally fills the title field too. Any later pick replaces text the
		// user typed.
		appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				editText.setText(appAdapter.getItem(position).title);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		appSpinner.setAdapter(appAdapter);
		alertDialogBuilder.setView(v);
		alertDialogBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The app is read from the spinner at click time, not from the last
						// onItemSelected call.
						ExternalApp app = appAdapter.getItem(appSpinner
								.getSelectedItemPosition());
						HSDBAdapter dbAdapter = new HSDBAdapter(activity);
						// The category is passed as its index in the home_categories array, as
						// CategoryAdapter lists it. The key comes from getNextExtraKey.
						HomeItem hi = new HomeItem(
								editText.getText().toString(),
								0,
								0,
								"at.lorvavik.win.remote.action.START_EXTERNAL",
								"",
								"",
								"",
								catSpinner.getSelectedItemPosition(),
								HSDBAdapter.getNextExtraKey(activity),
								HomeItem.TYPE.EXTRA,
								true,
								"at.lorvavik.win.remote.category.COMMAND", "");
						// The package and class are stored under the keys "package" and "class",
						// which together name the launcher activity that was picked.
						hi.put("package", app.packageName);
						hi.put("class", app.clazz);
						// The app's icon is passed for both icon arguments.
						dbAdapter.add(activity, hi, app.icon, app.icon);

						// The home screen is refreshed only after the item is added, so the new
						// entry shows right away.
						HomescreenUtil.refresh(activity);
					}
				});
		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel only closes the dialog; nothing is stored.
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
