/*
 * Responds to a tapped link. A link starting with "mailto" opens a chooser for a send intent,
 * prefilled with a subject naming the app and its version and an HTML body built from string
 * resources. Any other link is opened with a view intent. One lazily created instance is shared
 * and handed out both as a plain MovementMethod and as its own type.
 */
package at.lorvavik.linkmovement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.MovementMethod;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.test.R;

public class LazyMailLinkMovementMethod extends AbstractMyLinkMovementMethod {
	private static LazyMailLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {
		return getTypedInstance();
	}
	
	public static LazyMailLinkMovementMethod getTypedInstance() {
		if (sInstance == null) {
			sInstance = new LazyMailLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public void execute(Context ctx, String url) {
		// Only the prefix is checked; the address inside the link is not put into the intent, so
		// the mail app starts without a recipient.
		if (url.startsWith("mailto")) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/html");
	        
	        String subject = String.format(ctx.getString(R.string.mail_subject), DialogUtil.getApplicationName(ctx) + " v" + DialogUtil.getApplicationVersion(ctx));
	
	        String text = String.format(ctx.getString(R.string.mail_body),DialogUtil.getApplicationName(ctx), ctx.getString(R.string.link_manual));
	        
	        // Spaces in the name and version are replaced by plus signs before formatting, e.g.
	        // "My App v1.2" becomes "My+App+v1.2".
	        String troubles = String.format(ctx.getString(R.string.troubles), (DialogUtil.getApplicationName(ctx) + " v" + DialogUtil.getApplicationVersion(ctx)).replaceAll(" ", "+"));
	        
	        text += troubles;
	
	        // The body text is HTML, so it is converted to a Spanned, which is then passed as the
	        // styled text extra.
	        Spanned html = Html.fromHtml(text);
	        
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, html);
	        
	        ctx.startActivity(Intent.createChooser(emailIntent, "Email:"));
		} else {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	ctx.startActivity(browserIntent);
		}

	}
}
