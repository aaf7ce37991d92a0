/*
 * Appends detail-page sections to a parent ViewGroup. One overload adds an uppercased title from a
 * string resource followed by its text, and the other adds an image container loaded from a URL.
 */
package com.lorvavik.remote.win.market.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.util.typeface.FontUtil;

public class ContentCreator {

	public static void addContent(ViewGroup parent, LayoutInflater inflater, int titleId, String textString) {
		TextView title = (TextView) inflater.inflate(R.layout.medialib_media_detail_content_title, null, false);
		TextView text = (TextView) inflater.inflate(R.layout.medialib_media_detail_content_text, null, false);
		FontUtil.set(parent.getContext(), "Roboto-Regular.ttf", title);
		FontUtil.set(parent.getContext(), "Roboto-Light.ttf", text);
		title.setText(parent.getContext().getString(titleId).toUpperCase());
		text.setText(textString);
		// A null text hides only the text view; the title is still added.
		if (textString == null) 
			text.setVisibility(View.GONE);
		parent.addView(title);
		parent.addView(text);
	}
	
	public static void addContent(ViewGroup parent, LayoutInflater inflater, String url) {
		View root = inflater.inflate(R.layout.medialib_media_detail_content_image, null, false);
		ImageView iv = (ImageView) root.findViewById(R.id.image);
		// For a null or empty URL the container is still added but set to GONE, so it takes no
		// space; otherwise ImageFetcherUtil loads the URL into the image view.
		if (url == null || url.equals(""))
			root.setVisibility(View.GONE);
		else
			ImageFetcherUtil.loadImage(url, iv);
		parent.addView(root);
	}
	
}
