/*
 * Places one image in a page's grid. The numeric setters parse text and keep the old value when
 * parsing fails. create computes the cell rectangle from the page's row and column counts and the
 * activity's width and height, then fills it with the colour or downsampled file image that
 * Element.getDrawable returns. aspectRatio chooses between keeping proportions centred and
 * stretching to fill the cell.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;

public class ImagePage extends Element {

	public boolean aspectRatio = false;
	public String source = "";
	public int rowSpan = 1;
	public int colSpan = 1;
	public int row = 0;
	public int col = 0;

	public ImagePage(CustomRemote remote) {
		super(remote);
	}

	public void setAspectRatio(String aspectRatio) {
		try {
			this.aspectRatio = Boolean.parseBoolean(aspectRatio);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCol(String value) {
		try {
			col = Integer.parseInt(value);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setColSpan(String value) {
		try {
			colSpan = Integer.parseInt(value);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setRow(String value) {
		try {
			row = Integer.parseInt(value);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setRowSpan(String value) {
		try {
			rowSpan = Integer.parseInt(value);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public View create(Context context, Page page) {

		// For example, an 800x1200 area split into 4 columns and 6 rows gives 200x200 cells, so
		// colSpan 2 at col 1, row 0 yields a 400x200 view with left margin 200.
		float height = (float) CustomRemoteActivity.height / page.rows;
		float width = (float) CustomRemoteActivity.width / page.columns;

		float w = colSpan * width;
		float h = rowSpan * height;

		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) w,
				(int) h);
		lp.setMargins((int) (col * width), (int) (row * height), 0, 0);
		iv.setLayoutParams(lp);

		if (aspectRatio) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		iv.setAdjustViewBounds(aspectRatio);

		iv.setImageDrawable(getDrawable(context, source, h, w));
		return iv;
	}

	@Override
	public String toString() {
		// Describes the element by its grid position, row then column, for example "2: 3".
		return "" + row + ": " + col;
	}

}
