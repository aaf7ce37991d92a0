/*
 * Builds a grid-placed slider cell that maps slider gestures onto as many as three Click objects.
 * create computes the cell size and margins from the activity's screen size and the page's rows
 * and columns. It stacks a SliderView and a background layer inside a RelativeLayout, then
 * connects the slider callbacks: negative runs left, positive runs right, and touch down and up
 * press and release touch. Each click is optional and is skipped while unset; numeric setters keep
 * the earlier value when parsing fails.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

public class SliderPage extends Element {

	public static final int ID = 50;
	public String background = "";
	public int orientation = LinearLayout.HORIZONTAL;
	public int rowSpan = 1;
	public int colSpan = 1;
	public int row = 0;
	public int col = 0;
	private Click left;
	private Click right;
	private Click touch;

	public SliderPage(CustomRemote remote) {
		super(remote);
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setOrientation(String orientation) {
		// Only "vertical", in any letter case, changes the orientation; any other value, including
		// null, leaves it as it was, which is horizontal at first.
		if (orientation != null && orientation.equalsIgnoreCase("vertical"))
			this.orientation = LinearLayout.VERTICAL;
	}

	public void setCol(String col) {
		try {
			this.col = Integer.parseInt(col);
		} catch (Exception e) {
		}
	}

	public void setColSpan(String colSpan) {
		try {
			this.colSpan = Integer.parseInt(colSpan);
		} catch (Exception e) {
		}
	}

	public void setRow(String row) {
		try {
			this.row = Integer.parseInt(row);
		} catch (Exception e) {
		}
	}

	public void setRowSpan(String rowSpan) {
		try {
			this.rowSpan = Integer.parseInt(rowSpan);
		} catch (Exception e) {
		}
	}

	@Override
	public View create(final Context context, Page page) {
		// For example, a width of 720 with 4 columns gives columns 180 px wide, so col 1 with
		// colSpan 2 starts 180 px in and is 360 px wide.
		float rowHeight = (float) (CustomRemoteActivity.height) / page.rows;
		float columnWidth = (float) (CustomRemoteActivity.width) / page.columns;
		float xSize = colSpan * columnWidth;
		float ySize = rowSpan * rowHeight;
		// Create the outside container
		RelativeLayout view = new RelativeLayout(context);
		view.setId(ID);

		LayoutParams rl = new LayoutParams((int) xSize, (int) ySize);
		rl.setMargins((int) (col * columnWidth), (int) (row * rowHeight), 0, 0);
		view.setLayoutParams(rl);

		// Create the slider object
		SliderView slider = new SliderView(context);

		slider.setOrientation(orientation);
		LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slider.setLayoutParams(fill);

		slider.setSliderAction(new AbstractSliderAction() {

			@Override
			public void touchUp(Context context) {
				// Press and release on touch are paired, so a touch click sees a matching release
				// for each press.
				if (touch != null)
					touch.release(context, remote);
			}

			@Override
			public void negative(Context context) {
				if (left != null)
					left.execute(context, remote);
			}

			@Override
			public void positive(Context context) {

				if (right != null)
					right.execute(context, remote);
			}

			@Override
			public void touchDown(Context context) {
				if (touch != null) {
					touch.press(context, remote);
				}
			}
		});

		LinearLayout iv = new LinearLayout(context);
		iv.setLayoutParams(fill);

		// The background drawable is built for the full cell size, with height passed before
		// width.
		Drawable myBackgroundDrawable = getDrawable(context, background, ySize,
				xSize);
		iv.setBackgroundDrawable(myBackgroundDrawable);
		view.addView(slider);
		// Added after the slider, the background layer is drawn above it in the RelativeLayout.
		view.addView(iv);

		return view;
	}

	@Override
	public String toString() {

		// Shows the grid position as "row: col", for example "2: 3".
		return row + ": " + col;
	}

	public void setTouch(Click click) {
		touch = click;
	}

	public void setLeft(Click click) {
		left = click;
	}

	public void setRight(Click click) {
		right = click;

	}

}
