/*
 * Builds a grid-placed touch pad cell from an inflated layout, with optional horizontal and
 * vertical scroll strips, and can run a list of added actions. The setters store string
 * attributes; numbers that fail to parse keep their earlier value. create sizes and places the
 * cell from the activity's screen size and the page's rows and columns. It fills the outer
 * container with the stroke colour and pads it by the stroke width so that colour frames the pad.
 * It then applies the pad background and attaches a ScrollListener to each strip.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.winput.view.ScrollListener;
import com.lorvavik.remote.winput.view.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class TouchPadPage extends Element implements Action {

	public boolean aspectRatio = false;
	public int fontSize = 0;
	public int stroke = 0;
	public String foreground = "";
	public String foregroundPressed = "";
	public String background = "";
	public String backgroundPressed = "";
	public String strokeColor = "";
	public String content = "";
	public int rowSpan = 1;
	public int colSpan = 1;
	public int row = 0;
	public int col = 0;
	public static final int ID = 51;
	private MyImageButton ib;
	private TextView tv;
	private String horizontalScrollbarBackground = "";
	private String verticalScrollbarBackground = "";
	private boolean isHorizontal = true;
	private boolean isVertical = true;
	private List<Action> actionList = new ArrayList<Action>();

	public TouchPadPage(CustomRemote remote) {
		super(remote);
	}

	public void add(Action action) {
		actionList.add(action);
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		for (Action action : actionList) {
			action.execute(context, this.remote);
		}
	}

	public void setAspectRatio(String aspectRatio) {
		try {
			// Boolean.parseBoolean does not throw; any text other than "true", in any case,
			// including null, gives false.
			this.aspectRatio = Boolean.parseBoolean(aspectRatio);
		} catch (Exception e) {
		}
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setFontSize(String fontSize) {
		try {
			this.fontSize = Integer.parseInt(fontSize);
		} catch (Exception e) {
		}
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setBackgroundPressed(String backgroundPressed) {
		this.backgroundPressed = backgroundPressed;
	}

	/**
	 * Border thickness
	 */
	public void setStroke(String stroke) {
		try {
			// If parsing fails, the border width keeps its earlier value, which is 0 at first.
			this.stroke = Integer.parseInt(stroke);
		} catch (Exception e) {
		}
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setForegroundPressed(String foregroundPressed) {
		this.foregroundPressed = foregroundPressed;
	}

	@Override
	public View create(Context context, Page page) {
		// For example, a width of 720 with 4 columns gives columns 180 px wide, so col 1 with
		// colSpan 2 starts 180 px in and is 360 px wide.
		float rowHeight = (float) (CustomRemoteActivity.height) / page.rows;
		float columnWidth = (float) (CustomRemoteActivity.width) / page.columns;
		float xSize = colSpan * columnWidth;
		float ySize = rowSpan * rowHeight;
		LayoutParams lp = new LayoutParams((int) xSize, (int) ySize);
		lp.setMargins((int) (col * columnWidth), (int) (row * rowHeight), 0, 0);

		RelativeLayout parent = new RelativeLayout(context);
		parent.setId(ID);
		parent.setLayoutParams(lp);
		parent.setGravity(Gravity.BOTTOM);
		try {
			// An invalid colour string makes parseColor throw; the exception is ignored and the
			// container gets no colour.
			parent.setBackgroundColor(Color.parseColor(strokeColor));
		} catch (Exception e) {
			// NO OP
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_remote_touchpad, null);
		parent.addView(v);
		// This insets the inflated pad by the stroke width on every side, so the container colour
		// shows in that band; for example, stroke 4 gives a 4 px frame.
		parent.setPadding(stroke, stroke, stroke, stroke);
		View bg = v.findViewById(R.id.touchPadAreaCutomBack);
		View custom = v.findViewById(R.id.touchPadAreaCutom);
		// An empty background keeps the layout's own look; otherwise the back view turns black and
		// the custom drawable, sized to the whole cell, goes on top.
		if (!background.equals("")) {
			bg.setBackgroundColor(Color.BLACK);
			custom.setBackgroundDrawable(getDrawable(context, background,
					ySize, xSize));

		}
		ScrollView horizontal = (ScrollView) v
				.findViewById(R.id.scroll_horizontal);
		ScrollView vertical = (ScrollView) v.findViewById(R.id.scroll_vertical);
		ViewGroup horizontalGroup = (ViewGroup) v
				.findViewById(R.id.scroll_horizontal_group);
		ViewGroup verticalGroup = (ViewGroup) v
				.findViewById(R.id.scroll_vertical_group);

		// scroll type: 1 = horizontal, 0 = vertical
		horizontal.setOnTouchListener(new ScrollListener(horizontal, ScrollListener.HORIZONTAL));
		vertical.setOnTouchListener(new ScrollListener(vertical, ScrollListener.VERTICAL));
		// A visible strip with a custom background has its group's children replaced by one
		// full-size layout, which carries its own ScrollListener built from the context. A hidden
		// strip becomes INVISIBLE, which keeps its space in the layout.
		if (isHorizontal) {
			if (!horizontalScrollbarBackground.equals("")) {
				horizontalGroup.removeAllViews();
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ll.setLayoutParams(lpp);
				// The strip drawable is sized to the whole cell, height first, not to the strip
				// itself.
				ll.setBackgroundDrawable(getDrawable(context,
						horizontalScrollbarBackground, ySize, xSize));
				ll.setOnTouchListener(new ScrollListener(context, ScrollListener.HORIZONTAL));
				horizontalGroup.addView(ll);
			}
		} else {
			horizontal.setVisibility(View.INVISIBLE);
		}

		// The vertical strip follows the same rules as the horizontal one above.
		if (isVertical) {
			if (!verticalScrollbarBackground.equals("")) {
				verticalGroup.removeAllViews();
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ll.setLayoutParams(lpp);
				ll.setBackgroundDrawable(getDrawable(context,
						verticalScrollbarBackground, ySize, xSize));
				ll.setOnTouchListener(new ScrollListener(context, ScrollListener.VERTICAL));
				verticalGroup.addView(ll);
			}
		} else {
			vertical.setVisibility(View.INVISIBLE);
		}

		return parent;
	}

	public TextView getTextView() {
		return tv;
	}

	public MyImageButton getImageButton() {
		return ib;
	}

	public void setHorizontalScrollbarVisibility(String visibility) {
		try {

			// Any value other than "true", in any case, hides the horizontal strip, because
			// parseBoolean returns false instead of throwing.
			isHorizontal = Boolean.parseBoolean(visibility);
		} catch (Exception e) {
			// NO OP
		}
	}

	public void setVerticalScrollbarVisibility(String visibility) {
		try {

			// Any value other than "true", in any case, hides the vertical strip when create runs.
			isVertical = Boolean.parseBoolean(visibility);
		} catch (Exception e) {
			// NO OP
		}
	}

	public void setHorizontalScrollbarBackground(String background) {
		horizontalScrollbarBackground = background;
	}

	public void setVerticalScrollbarBackground(String background) {
		verticalScrollbarBackground = background;
	}

}
