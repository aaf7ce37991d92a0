/*
 * Responds to a tapped link. Mailto links go to Support.mail, which composes the message, and any
 * other link opens with a view intent. One lazily created instance is shared and returned under
 * both getters.
 */
package at.lorvavik.linkmovement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.MovementMethod;

import at.lorvavik.dialog.util.Support;

public class SupportMailLinkMovementMethod extends AbstractMyLinkMovementMethod {
	private static SupportMailLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {
		return getTypedInstance();
	}
	
	public static SupportMailLinkMovementMethod getTypedInstance() {
		if (sInstance == null) {
			sInstance = new SupportMailLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public void execute(Context ctx, String url) {
		// The address in the link is ignored; Support.mail decides what is sent.
		if (url.startsWith("mailto")) {
	        Support.mail(ctx);
		} else {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	ctx.startActivity(browserIntent);
		}

	}
}
