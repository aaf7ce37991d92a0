/*
 * Adds a banner ad to an activity's ad container unless ads are switched off or the running app's
 * package name is in the pro list.
 */
package at.lorvavik.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import at.lorvavik.R;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ADder {
	
	/**
	 * Global switch, checked before any banner is created.
	 */
	public static boolean IS_ACTIVE = true;
	
	public static boolean IS_PRO = true;
	
	/**
	 * Package names that count as paid builds; matching ignores case.
	 */
	public static final List<String> proList = new ArrayList<String>(){
		private static final long serialVersionUID = 1L;
		{ 
			add("lorvavik.foobar.pro.mote");
			add("lorvavik.remote.winput.pro");
			add("devsample.media.mote");
			add("lorvavik.remote.aimp.pro");
			add("devsample.vlc.pro.mote");
			add("at.lorvavik.remote.xbmc.pro");
			add("lorvavik.remote.win.pro");
			add("at.lorvavik.win.remote");
			add("lorvavik.remote.wmp.pro");
			add("at.lorvavik.homemedia");
			add("com.lorvavik.piranha.deals");
			add("com.lorvavik.adventskalender");
			add("lorvavik.homemedia.pro");
			add("at.lorvavik.homescreen.util");
			add("at.lorvavik.free.books.pro");
		}
	};	
	
	public static void adAdvertisment(Activity activity){
		// Activities without an adContainer view get no banner.
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adContainer);
		if(layout != null && IS_ACTIVE && !isPro(activity)){
			// Uses the smart banner size and the ad unit id from string resources, and loads as
			// soon as the banner is attached.
			AdView adView = new AdView(activity, AdSize.SMART_BANNER, activity.getString(R.string.adId));
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}
	
	// Pro builds are recognized by their package name
	public static boolean isPro(Context ctx){
		// Scans the list and stops at the first match; for an unlisted package it returns false.
		String pn = ctx.getPackageName();
		boolean isPro = false;
		for(String pro : proList){
			if(pn.equalsIgnoreCase(pro)){
				isPro = true;
				break;
			}
		}
		return isPro;
	}
}
