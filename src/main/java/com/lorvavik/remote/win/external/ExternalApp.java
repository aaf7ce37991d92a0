package com.lorvavik.remote.win.external;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Orders apps so packages listed in lorvavik, or whose name contains "lorvavik" in any case,
 * come first; ties sort by title ignoring case.
 */
public class ExternalApp implements Comparable<ExternalApp> {

	public String title = "";

	public String packageName = "";

	public String clazz = "";

	public Drawable icon = null;

	/**
	 * Every entry maps to true, so membership alone puts a package first. An entry set to false
	 * would still go first if its name contains "lorvavik".
	 */
	public static final HashMap<String, Boolean> lorvavik = new HashMap<String, Boolean>() {
		{
			put("lorvavik.remote.aimp.lite", true);
			put("lorvavik.remote.aimp.pro", true);
			put("aberl.foobar.light.mote", true);
			put("lorvavik.foobar.pro.mote", true);
			put("lorvavik.homemedia.lite", true);
			put("lorvavik.homemedia.pro", true);
			put("com.lorvavik.remote.xmbc.kodi", true);
			put("media.misc", true);
			put("aberl.media.mote", true);
			put("aberl.vlc.light.mote", true);
			put("aberl.vlc.pro.mote", true);
			put("lorvavik.remote.win.lit", true);
			put("lorvavik.remote.win.pro", true);
			put("lorvavik.remote.winput.lite", true);
			put("lorvavik.remote.winput.pro", true);
			put("lorvavik.remote.wmp.lite", true);
			put("lorvavik.remote.wmp.pro", true);
		}
	};

	public ExternalApp(String title, String packageName, String clazz,
			Drawable icon) {
		this.title = title;
		this.packageName = packageName;
		this.clazz = clazz;
		this.icon = icon;
	}

	@Override
	public int compareTo(ExternalApp another) {
		boolean bThis = true;
		if (lorvavik.get(this.packageName) == null) {
			bThis = false;
		} else {
			bThis = lorvavik.get(this.packageName);
		}
		// packageName and title must not be null, since both are dereferenced here.
		if (!bThis && !this.packageName.toLowerCase().contains("lorvavik")) {
			bThis = false;
		} else {
			bThis = true;
		}

		boolean bAn = true;
		if (lorvavik.get(another.packageName) == null) {
			bAn = false;
		} else {
			bAn = lorvavik.get(another.packageName);
		}
		if (!bAn && !another.packageName.toLowerCase().contains("lorvavik")) {
			bAn = false;
		} else {
			bAn = true;
		}

		// E.g. "lorvavik.remote.wmp.pro" sorts before "org.example.app" whatever their titles
		// are.
		if (bThis && !bAn) {
			return -1;
		} else if (!bThis && bAn) {
			return 1;
		} else {
			return this.title.compareToIgnoreCase(another.title);
		}
	}
}
