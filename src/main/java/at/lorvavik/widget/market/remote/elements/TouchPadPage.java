/*
 * Builds a touchpad in a grid cell by inflating a touchpad layout into a container and handing its
 * touch area and scroll bars to a mouse handler. The handler class depends on the platform
 * version. Each scroll bar reaches the handler only when it is shown, and a drawable can replace
 * its look. Colours, sizes and visibility arrive as strings through setters, which must run before
 * create() reads them; actions added with add run in order in execute.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import at.lorvavik.input.mouse.Mouse;
import at.lorvavik.input.mouse.MousePostHoneycomb;
import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;
import at.lorvavik.winput.R;

import java.util.ArrayList;
import java.util.List;

public class TouchPadPage extends Element implements Action {
	/**
	 * Fixed view id of the touchpad's outer container.
	 */
	public static final int ID = 51;
	public boolean aspectRatio = false;
	public int fontSize = 0;
	public int stroke = 0;
	public String foreground = "";

	public String foregroundPressed = "";
	public String background = "";
	public String backgroundPressed = "";
	public String strokeColor = "";
	public String content = "";
	
	public int rowSpan = 1, colSpan = 1;
	public int row = 0, col = 0;
	private MyImageButton ib;
	private TextView tv;
	private String horizontalScrollbarBackground = "";
	private String verticalScrollbarBackground = "";
	private boolean showHorizontalScrollbar = true;
	private boolean showVerticalScrollbar = true;
	private List<Action> actionList = new ArrayList<Action>();

	public TouchPadPage(CustomRemote remote) {
		super(remote);
	}
	
	public void add(Action act) {
		actionList.add(act);
	}
	
	/**
	 * Each action receives this element's remote, not the one passed in.
	 */
	public void execute(Context context, CustomRemote remote) {
		for (Action a : actionList) {
			a.execute(context, this.remote);
		}
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true" in any case, so any other text, including
	 * null, sets false rather than keeping the old value.
	 */
	public void setAspectRatio(String aspectRatio) {
		try {
			this.aspectRatio = Boolean.parseBoolean(aspectRatio);
		} catch (Exception ex) {
			
		}
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
	
	/**
	 * Non-numeric text keeps the previous value; the stroke, row, column and span setters behave
	 * the same.
	 */
	public void setFontSize(String fontSize) {
		try {
			this.fontSize = Integer.parseInt(fontSize);
		} catch (Exception ex) {
			
		}
	}
	
	public void setForeground(String foreground) {
		this.foreground = foreground;
	}
	
	public void setBackgroundPressed(String backgroundP) {
		this.backgroundPressed = backgroundP;
	}
	
	public void setStroke(String stroke) {
		try {
			this.stroke = Integer.parseInt(stroke);
		} catch (Exception ex) {
			
		}
	}
	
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
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	public void setForegroundPressed(String foregroundP) {
		this.foregroundPressed = foregroundP;
	}
	
	public View create(final Context context, Page page) {
		
		// A cell is the screen size over the page grid: an 800 px tall screen with 5 rows gives
		// 160 px rows, so rowSpan 2 at row 1 is 320 px tall and starts 160 px from the top.
		float mheight = (float) CustomRemoteActivity.height / page.rows;
		float mwidth = (float) CustomRemoteActivity.width / page.columns;
		float width = colSpan * mwidth;
		float height = rowSpan * mheight;
		LayoutParams lp = new LayoutParams((int) width, (int) height);
		lp.setMargins((int) (col * mwidth), (int) (row * mheight), 0, 0);
		RelativeLayout parent = new RelativeLayout(context);
		parent.setId(TouchPadPage.ID);
		parent.setLayoutParams(lp);
		parent.setGravity(Gravity.BOTTOM);
		// The stroke colour fills the container, and padding of stroke px on each side lets it
		// show as a frame around the pad; stroke 4 leaves a 4 px border. An empty or malformed
		// colour makes parseColor throw, which leaves the container without a background.
		try {
			parent.setBackgroundColor(Color.parseColor(strokeColor));
		} catch (Exception ex) {
			
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View v = inflater.inflate(R.layout.input_touchpad, null);
		parent.addView(v);
		parent.setPadding(this.stroke, stroke, stroke, stroke);
		Mouse m;
		// Builds below HONEYCOMB get the base Mouse handler; newer ones get MousePostHoneycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			m = new Mouse(context);
		} else {
			m = new MousePostHoneycomb(context);
		}
		m.setTouchArea(v.findViewById(lorvavik.remote.win.lite.R.id.touchPadArea));
		View bg = v.findViewById(R.id.touchPadAreaCutomBack);
		View custom = v.findViewById(R.id.touchPadAreaCutom);

		// With a background text set, the back view turns black and the custom view gets a
		// drawable sized to the whole cell; otherwise both keep their look from the layout.
		if (!this.background.equals("")) {
			bg.setBackgroundColor(Color.BLACK);
			Drawable d = getDrawable(context, this.background, height, width);
			custom.setBackgroundDrawable(d);
		}
		View horizontal = v.findViewById(lorvavik.remote.win.lite.R.id.mouse_scroll_horizontal);
		View vertical = v.findViewById(lorvavik.remote.win.lite.R.id.mouse_scroll_vertical);
		
		
		// A shown bar is handed to the mouse handler. With a custom background, its children are
		// replaced by one full-size layout carrying that drawable, also sized to the whole cell.
		if (this.showHorizontalScrollbar) {
			m.setHorizontalScrollBar(horizontal);
			if (!this.horizontalScrollbarBackground.equals("")) {
				// The scroll bar view must be a ViewGroup in the layout, or this cast throws.
				ViewGroup vg = (ViewGroup) horizontal;
				vg.removeAllViews();
				
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				ll.setLayoutParams(lpp);
				ll.setBackgroundDrawable(getDrawable(context, this.horizontalScrollbarBackground, height, width));
				vg.addView(ll);
			}
		} else {
			// INVISIBLE hides the bar but keeps its space in the layout, and the handler never
			// receives it.
			horizontal.setVisibility(View.INVISIBLE);
		}
		if (this.showVerticalScrollbar) {
			m.setVerticalScrollBar(vertical);
			if (!this.verticalScrollbarBackground.equals("")) {
				ViewGroup vg = (ViewGroup) vertical;
				vg.removeAllViews();
				
				LinearLayout ll = new LinearLayout(context);
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				ll.setLayoutParams(lpp);
				ll.setBackgroundDrawable(getDrawable(context, this.verticalScrollbarBackground, height, width));
				vg.addView(ll);
			}
		} else {
			vertical.setVisibility(View.INVISIBLE);
		}
		return parent;
	}

	public TextView getTextView() {
		return this.tv;
	}
	
	public MyImageButton getImageButton() {
		return this.ib;
	}
	
	/**
	 * As with aspectRatio, any text other than "true" hides this bar.
	 */
	public void setHorizontalScrollbarVisibility(String horizontalScrollbarVisibility) {
		try {
			this.showHorizontalScrollbar = Boolean.parseBoolean(horizontalScrollbarVisibility);
		} catch (Exception ex) {
			
		}
	}
	
	public void setVerticalScrollbarVisibility(
			String verticalScrollbarVisibility) {
		try {
			this.showVerticalScrollbar = Boolean.parseBoolean(verticalScrollbarVisibility);
		} catch (Exception ex) {
			
		}
	}
	
	public void setHorizontalScrollbarBackground(
			String horizontalScrollbarBackground) {
		// An empty value keeps the bar's look from the layout.
		this.horizontalScrollbarBackground = horizontalScrollbarBackground;
	}
	
	public void setVerticalScrollbarBackground(
			String verticalScrollbarBackground) {
		this.verticalScrollbarBackground = verticalScrollbarBackground;
	}
}
