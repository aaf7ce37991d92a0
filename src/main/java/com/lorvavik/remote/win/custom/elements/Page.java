/*
 * Builds the root view of one remote page: a full-size black RelativeLayout, then an optional
 * background layer, then each added element's view in the order it was added. create passes the
 * page itself to its children as the grid they lay out against, so rows and columns must be set
 * before it runs. The setters ignore null, and the numeric ones also ignore unparseable text,
 * keeping the previous value.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Page extends Element {

	public boolean aspectRatio = false;

	/**
	 * Children divide the activity size by these counts in float arithmetic, so a value of 0 makes
	 * their cell size infinite.
	 */
	public int columns = 1;
	public int rows = 1;
	public String background = "";

	private List<Element> elements = new ArrayList<Element>();

	public Page(CustomRemote remote) {
		super(remote);
	}

	public void setAspectRatio(String aspectRatio) {
		if (aspectRatio != null) {
			try {
				this.aspectRatio = Boolean.parseBoolean(aspectRatio);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void setColumns(String columns) {
		if (columns != null) {
			try {
				this.columns = Integer.parseInt(columns);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void setRows(String rows) {
		if (rows != null) {
			try {
				this.rows = Integer.parseInt(rows);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public void setBackground(String background) {
		this.background = background == null ? "" : background;
	}

	@Override
	public View create(Context context, Page nothing) {

		RelativeLayout page = new RelativeLayout(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		page.setLayoutParams(lp);
		page.setBackgroundColor(Color.BLACK);

		// The background view is added first, so every element is drawn above it.
		if (hasBackground()) {
			Drawable drawable = getDrawable(context, background,
					CustomRemoteActivity.height, CustomRemoteActivity.width);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(drawable);

			if (aspectRatio) {
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			iv.setAdjustViewBounds(aspectRatio);
			page.addView(iv);
		}

		for (Element b : elements) {
			page.addView(b.create(context, this));
		}

		return page;
	}

	private boolean hasBackground() {
		return !background.equals("");
	}

	/**
	 * Decodes the named file from the home-screen folder at full size, without downsampling. The
	 * bitmap is not added to the shared list, so Element.recycle does not free it.
	 */
	public BitmapDrawable getBitmapDrawable(Context context, String name) {
		File dir = FileUtil.getHomeScreenPath(context, remote.hi);
		File f = new File(dir, name);
		BitmapDrawable drawable = null;
		try {

			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			// ignore
		}

		return drawable;
	}

	public void add(Element button) {
		this.elements.add(button);
	}
}
