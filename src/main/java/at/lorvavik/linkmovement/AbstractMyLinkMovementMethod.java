/*
 * Intercepts taps on links in a TextView. On ACTION_UP it maps the touch point to a character
 * offset, and if a URLSpan covers that offset, it passes the span's URL to the subclass's execute
 * instead of the default handling. Other events, and taps outside links, go to LinkMovementMethod.
 */
package at.lorvavik.linkmovement;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** A link movement method that hands the tapped link's url to execute() instead of opening it. */
public abstract class AbstractMyLinkMovementMethod extends LinkMovementMethod {

	public abstract void execute(Context ctx, String url);

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Removing the padding and adding the scroll turns view coordinates into layout
			// coordinates, so text that has scrolled still maps to the right line.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			// Only the first span at the offset is used when several overlap.
			URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
			if (links.length != 0) {
				execute(widget.getContext(), links[0].getURL());
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
