package at.lorvavik.dialog.util;

import android.content.Context;

import at.lorvavik.linkmovement.LazyMailLinkMovementMethod;

/** Opens the prefilled support mail (the mail link of the legal texts does the same). */
public class Support {

	public static void mail(Context context) {
		LazyMailLinkMovementMethod.getTypedInstance().execute(context, "mailto:");
	}
}
