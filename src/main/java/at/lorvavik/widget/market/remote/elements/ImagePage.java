/*
 * Places one image on a page's grid, using the same cell arithmetic as buttons, and fills it from
 * a colour or an image file through getDrawable.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;

import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

public class ImagePage extends Element {

	public boolean aspectRatio = false;
	public String source = "";
	
	/**
	 * Spans count cells, and row and col are zero-based cell indices; each setter keeps the old
	 * value when its text is not an integer.
	 */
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
		}catch(Exception e) {}
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setCol(String col) {
		try {
			this.col =  Integer.parseInt(col);
		}catch(Exception e) {}
	}
	
	public void setColSpan(String colSpan) {
		try {
			this.colSpan = Integer.parseInt(colSpan);
		}catch(Exception e) {}
	}
	
	public void setRow(String row) {
		try {
			this.row = Integer.parseInt(row);
		}catch(Exception e) {}
	}
	
	public void setRowSpan(String rowSpan) {
		try {
			this.rowSpan = Integer.parseInt(rowSpan);
		}catch(Exception e) {}
	}

	@Override
	public View create(Context context, Page page) {
		
		//set size
		float height = ((float)CustomRemoteActivity.height/(float)page.rows);
		// Example: an 800 high, 480 wide screen on a 4-column, 8-row page gives 120 by 100 cells,
		// so rowSpan 2 at row 1 is 200 high and placed 100 pixels down.
		float width = ((float)CustomRemoteActivity.width/(float)page.columns);
		
		float w = colSpan*width;
		float h = rowSpan*height;
		
		ImageView iv = new ImageView(context);
		
		//set position
		float x =(float) col*width;
		float y =(float) row*height;
		LayoutParams lp = new LayoutParams((int)w,(int)h);
		lp.setMargins((int)x, (int)y, 0, 0);

		iv.setLayoutParams(lp);
		// FIT_CENTER with adjusted bounds keeps the image's proportions; FIT_XY stretches it to
		// fill the box exactly.
		if(aspectRatio)
			iv.setScaleType(ScaleType.FIT_CENTER);
		else
			iv.setScaleType(ScaleType.FIT_XY);
		iv.setAdjustViewBounds(aspectRatio);
		 
		// Decoding is sized to the box so large files are subsampled; a null result leaves the
		// view empty.
		Drawable drawable = getDrawable(context, source, h, w);		
		iv.setImageDrawable(drawable);
		
		return iv;
	}
	
	@Override
	public String toString() {
		return row+": "+col;
	}
}
