/*
 * Wraps a ResolveInfo with its label and the PackageManager that is needed to load its icon on
 * demand.
 */
package com.lorvavik.remote.win.filemanager.selector;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class App
{
	public String name;
	public ResolveInfo info;
	public PackageManager pm;
	
	public App(PackageManager pm, String name, ResolveInfo resolveInfo)
	{
		this.pm = pm;
		this.name = name;
		this.info = resolveInfo;
	}

	public Drawable loadDrawable()
	{
		return info.loadIcon(pm);
	}

	/**
	 * Reads the application's package, while getPackage reads the activity's package; the selector
	 * targets intents through getPackage.
	 */
	public String getPackageName()
	{
		return info.activityInfo.applicationInfo.packageName;
	}

	public String getPackage()
	{
		return info.activityInfo.packageName;
	}
	
	public String getClazz()
	{
		return info.activityInfo.name;
	}
}
