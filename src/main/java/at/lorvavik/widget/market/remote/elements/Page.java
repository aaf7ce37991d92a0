/*
 * Root element of one remote screen: create() returns a black RelativeLayout filling its parent,
 * with an optional background image. The view of each added element follows in order, so later
 * elements draw on top. The page passes itself to each child's create(), which sizes the child
 * from its rows and columns.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Page extends Element{

	public boolean aspectRatio = false;
	/**
	 * Grid size read by child elements; both default to 1, and the setters ignore null or
	 * non-numeric text.
	 */
	public int columns = 1;
	public int rows = 1;
	public String background = "";
	
	private List<Element> elements = new ArrayList<Element>();
	
	public Page(CustomRemote remote) {
		super(remote);
	}

	public void setAspectRatio(String aspectRatio) {
		if(aspectRatio != null)
			try {
				this.aspectRatio = Boolean.parseBoolean(aspectRatio);
			}catch(Exception e) {}
	}
	
	public void setColumns(String columns) {
		if(columns != null) {
			try {
				this.columns = Integer.parseInt(columns);
			}catch(Exception e) {}
		}
	}
	
	public void setRows(String rows) {
		if(rows != null) {
			try {
				this.rows = Integer.parseInt(rows);
			}catch(Exception e) {}
		}
	}
	
	public void setBackground(String background) {
		this.background = (background == null ? "" : background);
	}

	@Override
	public View create(Context context, Page targetPage) {
		
		RelativeLayout page = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		page.setLayoutParams(lp);
		page.setBackgroundColor(Color.BLACK);
	
		if(hasBackground()) {
			// The background is decoded against the whole activity size, so it is subsampled only
			// when at least twice the screen size in both directions.
			Drawable drawable = getDrawable(context, background, CustomRemoteActivity.height, CustomRemoteActivity.width);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(drawable);
			if(aspectRatio)
				iv.setScaleType(ScaleType.FIT_CENTER);
			else
				iv.setScaleType(ScaleType.FIT_XY);
			iv.setAdjustViewBounds(aspectRatio);
			page.addView(iv);
		}
		
		// Element views are added after the background image so they draw above it.
		for(Element b : elements) {
			page.addView(b.create(context, this));
		}
		
		return page;
	}
	
	private boolean hasBackground() {
		return !background.equals("");
	}
	
	/**
	 * Decodes at full resolution, without the subsampling getDrawable applies, and the bitmap is
	 * not added to the list that recycle() releases.
	 */
	public BitmapDrawable getBitmapDrawable(Context context, String name) {
		File dir = FileUtil.getHomeScreenPath(context, remote.hi);
		File f = new File(dir,name);
		BitmapDrawable drawable = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());	
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {}
		return drawable;
	}
	
	public void add(Element button) {
		elements.add(button);
	}
}
