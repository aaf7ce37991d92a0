/*
 * Builds one grid-placed remote button as an Android view and runs its attached actions when it is
 * tapped. The numeric setters parse text and keep the previous value when parsing fails. create
 * sizes and places the button from the page's row and column counts and the activity's width and
 * height, stacks a centred label over a MyImageButton, and picks the normal and pressed images.
 * The views built last are held in tv and ib, so their getters return null until create has run.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.win.base.util.ButtonUtil;

import java.util.ArrayList;
import java.util.List;

public class ButtonPage extends Element implements Action {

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
	private MyImageButton ib;
	private TextView tv;
	private List<Action> actionList = new ArrayList<Action>();

	public ButtonPage(CustomRemote remote) {
		super(remote);
	}

	public void add(Action action) {
		actionList.add(action);
	}

	/**
	 * Each action receives this element's own remote field rather than the argument, so a tap and
	 * an outside caller hand actions the same remote.
	 */
	@Override
	public void execute(Context context, CustomRemote remote) {
		for (Action action : actionList) {
			action.execute(context, this.remote);
		}
	}

	public void setAspectRatio(String aspectRatio) {
		try {
			this.aspectRatio = Boolean.parseBoolean(aspectRatio);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setBackground(String col) {
		this.background = col;
	}

	/**
	 * Text that is not an integer, including null, keeps the previous size, which defaults to 0.
	 */
	public void setFontSize(String size) {
		try {
			fontSize = Integer.parseInt(size);
		} catch (Exception e) {
			// ignore
		}
	}

	public void setForeground(String col) {
		this.foreground = col;
	}

	public void setBackgroundPressed(String bp) {
		this.backgroundPressed = bp;
	}

	public void setStroke(String size) {
		try {
			stroke = Integer.parseInt(size);
		} catch (Exception e) {
			// ignore
		}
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setStrokeColor(String col) {
		this.strokeColor = col;
	}

	public void setForegroundPressed(String fp) {
		this.foregroundPressed = fp;
	}

	@Override
	public View create(final Context context, Page page) {

		// The cell size is the activity size divided by the grid size. For example, 1080x1920 with
		// 4 columns and 8 rows gives 270x240 cells, so colSpan 2 and rowSpan 1 at col 1, row 3
		// give a 540x240 box with left margin 270 and top margin 720.
		float height = (float) CustomRemoteActivity.height / page.rows;
		float width = (float) CustomRemoteActivity.width / page.columns;

		float w = colSpan * width;
		float h = rowSpan * height;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) w, (int) h);
		// Position is expressed as left and top margins inside the page's RelativeLayout,
		// truncated to whole pixels.
		lp.setMargins((int) (col * width), (int) (row * height), 0, 0);
		RelativeLayout buttonContainer = new RelativeLayout(context);

		buttonContainer.setLayoutParams(lp);
		buttonContainer.setGravity(Gravity.BOTTOM);

		tv = new TextView(context);
		tv.setText(content);
		tv.setTextSize(fontSize);
		// An empty or invalid colour leaves the TextView's default colour, which is read back
		// below as the normal colour.
		try {
			tv.setTextColor(Color.parseColor(foreground));
		} catch (Exception e) {
			// ignore
		}

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp1);
		tv.setGravity(Gravity.CENTER);

		LinearLayout ll = new LinearLayout(context);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The label container and the image button are both inset by the stroke width on every
		// side, so the border on the container shows around them.
		lp5.setMargins(stroke, stroke, stroke, stroke);
		ll.setLayoutParams(lp5);
		ll.setGravity(Gravity.CENTER);

		// The pressed label colour falls back to the normal colour when foregroundPressed is empty
		// or unparseable, so the label then keeps its colour on press.
		int normal = tv.getCurrentTextColor();
		int pressed = normal;
		try {
			pressed = Color.parseColor(foregroundPressed);
		} catch (Exception e) {
			// ignore
		}
		ib = new MyImageButton(context, tv, normal, pressed);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp3.setMargins(stroke, stroke, stroke, stroke);
		ib.setLayoutParams(lp3);
		ib.setPadding(0, 0, 0, 0);

		// With aspectRatio the image keeps its proportions centred in the cell; otherwise it is
		// stretched to fill it.
		if (aspectRatio) {
			ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			ib.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		ib.setAdjustViewBounds(aspectRatio);

		// The button is added before the label container, so the label is drawn on top of the
		// image.
		buttonContainer.addView(ib);
		ll.addView(tv);
		buttonContainer.addView(ll);

		// The default drawables come from ButtonUtil. A non-empty background or backgroundPressed
		// replaces them with a '#' colour or a file image that Element.getDrawable fits to the
		// button size.
		Drawable d_normal = ButtonUtil.getDrawable(context, ib, false, false, true);
		if (!background.equals("")) {
			d_normal = getDrawable(context, background, h, w);
		}

		Drawable d_press = ButtonUtil.getDrawable(context, ib, true, false, true);
		if (!backgroundPressed.equals("")) {
			d_press = getDrawable(context, backgroundPressed, h, w);
		}

		// MyImageButton keeps the drawable set here as its normal-state image and swaps to d_press
		// while it is pressed.
		ib.setBackgroundResource(0);
		ib.setPressedDrawable(d_press);
		ib.setImageDrawable(d_normal);

		// With no stroke the border colour is forced to transparent, and an unparseable colour
		// also ends up transparent. RoundRect is then given twice the stroke width, a transparent
		// fill and that border colour.
		if (stroke == 0) {
			strokeColor = "#00000000";
		}
		int border = Color.TRANSPARENT;
		try {
			border = Color.parseColor(strokeColor);
		} catch (Exception e) {
			// ignore
		}
		buttonContainer.setBackgroundDrawable(new RoundRect(context, buttonContainer, stroke * 2, "#00000000",
				border, (int) w, (int) h));

		// A tap on the image button runs every attached action through execute.
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				execute(context, remote);
			}
		});

		return buttonContainer;
	}

	/**
	 * Null until create has built the views.
	 */
	public TextView getTextView() {
		return tv;
	}

	public MyImageButton getImageButton() {
		return ib;
	}
}
