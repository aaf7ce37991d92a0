/*
 * Places a swipe slider in a grid cell and turns its gestures into remote clicks. Touching down
 * presses the touch click and lifting releases it, while prev and next run the left and right
 * clicks. Any of the three clicks may be unset, and then that gesture does nothing. A layer
 * holding a drawable built from the background text is stacked with the slider inside a parent
 * view that has a fixed id.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;
import at.lorvavik.widget.view.AbstractSliderAction;
import at.lorvavik.widget.view.SliderView;

public class SliderPage extends Element {
	/**
	 * Fixed view id given to the slider's parent container.
	 */
	public static final int ID = 50;
	public String background = "";
	public int orientation = SliderView.HORIZONTAL;
	public int rowSpan = 1, colSpan = 1;
	public int row = 0, col = 0;
	private Click touch, left, right;
	
	public SliderPage(CustomRemote remote) {
		super(remote);
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
	
	/**
	 * Only "vertical", in any case, switches to SliderView.VERTICAL. Null or any other text keeps
	 * the current orientation.
	 */
	public void setOrientation(String orientation) {
		if (orientation != null && orientation.equalsIgnoreCase("vertical")) {
			this.orientation = SliderView.VERTICAL;
		}
	}
	
	/**
	 * Non-numeric text keeps the previous value; the row and span setters behave the same.
	 */
	public void setCol(String col) {
		try {
			this.col = Integer.parseInt(col);
		} catch (Exception ex) {
			
		}
	}
	
	public void setColSpan(String colSpan) {
		try {
			this.colSpan = Integer.parseInt(colSpan);
		} catch (Exception ex) {
			
		}
	}
	
	public void setRow(String row) {
		try {
			this.row = Integer.parseInt(row);
		} catch (Exception ex) {
			
		}
	}
	
	public void setRowSpan(String rowSpan) {
		try {
			this.rowSpan = Integer.parseInt(rowSpan);
		} catch (Exception ex) {
			
		}
	}
	
	public View create(final Context context, Page page) {
		// Cell size is screen size over the page's rows and columns; the spans scale it, and row
		// and col set the top and left margins in whole cells.
		float mheight = (float) CustomRemoteActivity.height / page.rows;
		float mwidth = (float) CustomRemoteActivity.width / page.columns;
		float width = colSpan * mwidth;
		float height = rowSpan * mheight;
		RelativeLayout parent = new RelativeLayout(context);
		parent.setId(SliderPage.ID);
		LayoutParams lp = new LayoutParams((int) width, (int) height);
		lp.setMargins((int) (col * mwidth), (int) (row * mheight), 0, 0);
		parent.setLayoutParams(lp);
		
		final SliderView slider = new SliderView(context);
		slider.setOrientation(orientation);
		LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		slider.setLayoutParams(fill);
		slider.setSliderAction(new AbstractSliderAction() {

			@Override
			public void up(Context context) {
				if (touch != null) {
					touch.release(context, remote);
				}
			}

			@Override
			public void prev(Context context) {
				if (left != null) {
					left.execute(context, remote);
				}
			}

			@Override
			public void next(Context context) {
				if (right != null) {
					right.execute(context, remote);
				}
			}

			@Override
			public void down(Context context) {
				if (touch != null) {
					touch.press(context, remote);
				}
			}
		});


		LinearLayout backgroundLayer = new LinearLayout(context);
		backgroundLayer.setLayoutParams(fill);
		Drawable d = getDrawable(context, background, height, width);
		backgroundLayer.setBackgroundDrawable(d);

		// The background layer is added after the slider, so it is drawn over it.
		parent.addView(slider);
		parent.addView(backgroundLayer);
		
		return parent;
	}

	
	@Override
	public String toString() {
		// Returns the grid position; row 2 and col 3 give "2: 3".
		return row + ": " + col;
	}
	
	public void setTouch(Click touch) {
		this.touch = touch;
	}
	
	public void setLeft(Click left) {
		this.left = left;
	}
	
	public void setRight(Click right) {
		this.right = right;
	}

}
