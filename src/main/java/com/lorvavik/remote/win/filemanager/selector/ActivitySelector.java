/*
 * Lets the user choose the activity that handles an intent and remembers the choice per KEY in the
 * default SharedPreferences. The choice is stored as "package:class", together with a
 * "<KEY>_quick" flag. The public start splits the resolved activities into this app's own ones and
 * the others, then the private start either launches the remembered one directly when the quick
 * flag is set or shows an AlertDialog that wraps an ActivityAdapter. In the dialog, a first tap on
 * a row saves that row as the default, and a second tap on the same row launches it.
 */
package com.lorvavik.remote.win.filemanager.selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelector 
{
	/**
	 * Preference keys; each one stores the default app for one kind of content.
	 */
	public static final String AUDIO_KEY = "win_audio";
	public static final String FILE_KEY = "win_file";
	public static final String IMAGE_KEY = "win_image";
	public static final String REMOTE_KEY = "win_remote";
	public static final String VIDEO_KEY = "win_video";
	
	/**
	 * A resolved activity whose package equals an entry here is kept out of moreApps.
	 */
	public static final List<String> restricted = new ArrayList<String>()
	{
	};
	
	/**
	 * Example: KEY "win_audio" keeps its flag under "win_audio_quick".
	 */
	public static final String QUICK = "%s_quick";
	
	public static void setQuick(SharedPreferences prefs,String KEY,boolean value)
	{
		prefs.edit().putBoolean(String.format(QUICK, KEY), value).commit();
	}
	
	public static boolean getQuick(SharedPreferences prefs,String KEY)
	{
		return prefs.getBoolean(String.format(QUICK, KEY), false);
	}
	
	public static void start(Context context,Intent intent,String KEY,boolean forceMenu)
	{
		// MATCH_DEFAULT_ONLY limits the results to activities that accept the default category.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		List<ResolveInfo> mainApps = new ArrayList<ResolveInfo>();
		List<ResolveInfo> moreApps = new ArrayList<ResolveInfo>();
		for(ResolveInfo info : list)
		{
			String packageName = info.activityInfo.packageName;
			boolean c = false;
			for(String p : restricted)
				if(p.equals(packageName))
				{
					c = true;
					break;
				}
			// Activities from this app's own package go to mainApps, and setting c keeps them out
			// of moreApps.
			if(context.getPackageName().equals(packageName))
			{
				mainApps.add(info);
				c = true;
			}
			if(!c)
				moreApps.add(info);
		}
		// If anything fails, for example a launch in quick mode, the call is retried with
		// forceMenu true, which clears the quick flag and shows the dialog.
		try
		{ start(context, intent,mainApps,moreApps,KEY, forceMenu); }
		catch(Exception e)
		{ start(context, intent,mainApps,moreApps,KEY, true); }
	}

	private static void start(final Context context,final Intent intent,final List<ResolveInfo> mainApps,final List<ResolveInfo> moreApps,final String KEY,boolean forceMenu)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String selected = getDefault(context,KEY);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The cast requires the context to be an Activity.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		final ExpandableListView el = (ExpandableListView)inflater.inflate(R.layout.selector_dialog_expandable, null);
		final ActivityAdapter adapter = new ActivityAdapter(context,el,mainApps,moreApps);
		el.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		el.setAdapter(adapter);
		el.setGroupIndicator(null);
		el.setDivider(new ColorDrawable(0));
		el.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.list_divider_size));
		el.setSelector(BaseColor.getSelectorDrawable(context));
		el.setChildDivider(BaseColor.getDividerDrawable(context));
		// Preselects the stored default and expands the group that holds it.
		el.expandGroup(adapter.setSelectedItem(selected)[0]);
		builder.setTitle(R.string.whichApplication);
		el.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
				App app = adapter.getChild(groupPosition, childPosition);
				if(adapter.isSelected(groupPosition, childPosition))
				{
					intent.setClassName(app.getPackage(),app.getClazz());
					context.startActivity(intent);
					adapter.cancelDialog();
				}
				else
				{
					setDefaultApp(context,KEY,app);
					adapter.setSelected(groupPosition, childPosition);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		// "Use always" sets the quick flag and calls start again, which now launches the selected
		// app directly before this dialog is closed.
		builder.setNegativeButton(R.string.activity_resolver_use_always, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				setQuick(prefs, KEY, true);
				start(context, intent,mainApps,moreApps,KEY,false);
				dialog.cancel();
			}
		});
    	// "Use once" leaves the quick flag off, although the row was already saved as the default
    	// when it was tapped.
    	builder.setPositiveButton(R.string.activity_resolver_use_once, new DialogInterface.OnClickListener() 
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
				App app = adapter.getSelectedChild();
				if(app!=null)
				{
					intent.setPackage(app.getPackage());
					intent.setClassName(app.getPackage(),app.getClazz());
					context.startActivity(intent);
				}
				else
					Toaster.toast(context, R.string.noApplication);
		        dialog.cancel();
			}
		});
    	builder.setView(el);
    	// forceMenu clears the quick flag, so the dialog appears even after "use always" was
    	// chosen.
    	if(forceMenu)
    		setQuick(prefs, KEY, false);
    	if(getQuick(prefs,KEY))
		{
			App app = adapter.getSelectedChild();
			if(app!=null)
			{
				intent.setPackage(app.getPackage());
				intent.setClassName(app.getPackage(),app.getClazz());
				context.startActivity(intent);
			}
			else
			{
				// With no app to launch, the quick flag is cleared and start runs again, so the
				// dialog is shown this time.
				setQuick(prefs, KEY, false);
				start(context, intent,mainApps,moreApps,KEY,forceMenu);
			}
		}
		else
		{
			Dialog dialog = builder.create();
			adapter.setDialog(dialog);
			dialog.show();
		}
	}
	
	public static void setDefaultApp(Context context,String KEY,App app)
	{
		setDefaultApp(context,KEY,app.getPackage(),app.getClazz());
	}
	
	public static void setDefaultApp(Context context,String KEY,String packageName,String className)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(KEY, packageName+":"+className).commit();
	}
	
	public static String getDefault(Context context,String KEY)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When nothing is stored, the default is this app's OpenServer activity.
		return prefs.getString(KEY,String.format("%s:com.lorvavik.remote.win.filemanager.selector.intent.OpenServer",context.getPackageName()));
	}
}
