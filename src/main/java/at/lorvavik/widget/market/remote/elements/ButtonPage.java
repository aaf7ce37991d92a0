/*
 * Builds one grid-placed button view for a remote page and runs its attached actions when tapped.
 * The string setters parse the layout's values and keep the previous value on bad input. create()
 * combines those fields with the page's rows and columns and the activity's screen size. It
 * returns a RelativeLayout whose background draws the border, holding a MyImageButton for the
 * images and a centred label above it.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonPage extends Element implements Action{

	private TextView tv;
	/**
	 * Both views are replaced on each create() call, so the getters return those from the latest
	 * call, or null before the first.
	 */
	private MyImageButton ib;
	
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
	
	private List<Action> actionList = new ArrayList<Action>();
	
	public ButtonPage(CustomRemote remote) {
		super(remote);
	}

	public void add(Action action) {
		this.actionList.add(action);
	}
	
	@Override
	public void execute(Context context, CustomRemote remote) {
		// Actions run in the order added and always receive this element's own remote, not the one
		// passed in.
		for(Action action : actionList) {
			action.execute(context, this.remote);
		}
	}
	
	public void setAspectRatio(String aspectRatio) {
		try {
			// parseBoolean does not throw; any text other than "true", ignoring case, gives false.
			this.aspectRatio = Boolean.parseBoolean(aspectRatio);
		}catch(Exception e) {}
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
	
	public void setFontSize(String fontSize) {
		try {
			// Null or non-numeric text throws here and is swallowed, so the field keeps its
			// previous value; the other numeric setters behave the same way.
			this.fontSize = Integer.parseInt(fontSize);
		}catch(Exception e) {}
	}
		
	public void setForeground(String foreground) {
		this.foreground = foreground;
	}
	
	public void setBackgroundPressed(String backgroundPressed) {
		this.backgroundPressed = backgroundPressed;
	}
	
	public void setStroke(String stroke) {
		try {
			this.stroke = Integer.parseInt(stroke);
		}catch(Exception e) {}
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
	public View create(final Context context, Page page) {
		
		//set size
		float height = ((float)CustomRemoteActivity.height/(float)page.rows);
		// Cells split the screen evenly by the page grid: 480 wide and 800 high with 4 columns and
		// 8 rows gives 120 by 100 cells, so col 1, row 3, colSpan 2, rowSpan 1 yield a 240 by 100
		// box at margins 120, 300.
		float width = ((float)CustomRemoteActivity.width/(float)page.columns);
		
		float w = colSpan*width;
		float h = rowSpan*height;
		
		//set position
		float x =(float) col*width;
		float y =(float) row*height;
		LayoutParams lp = new LayoutParams((int)w,(int)h);
		lp.setMargins((int)x, (int)y, 0, 0);
		
		RelativeLayout buttonContainer = new RelativeLayout(context); 
		buttonContainer.setLayoutParams(lp);
		buttonContainer.setGravity(Gravity.BOTTOM);
		
		tv = new TextView(context);
		tv.setText(content);
		tv.setTextSize(fontSize);
		try {
			tv.setTextColor(Color.parseColor(foreground));
		}catch(Exception e) {}
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp1);
		tv.setGravity(Gravity.CENTER);
		
		LinearLayout ll = new LinearLayout(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Insetting the label container and the image button by stroke pixels on every side leaves
		// a frame of that width where the container's border background shows.
		lp2.setMargins(stroke, stroke, stroke, stroke);
		ll.setLayoutParams(lp2);
		ll.setGravity(Gravity.CENTER);
		
		// Falls back to the TextView's default colour when foreground is not a valid colour, and
		// pressed falls back to normal, so no pressed colour means no colour change on press.
		int normal = tv.getCurrentTextColor();
		try {
			normal = Color.parseColor(foreground);
		}catch(Exception e) {}
		int pressed = normal;
		try {
			pressed = Color.parseColor(foregroundPressed);
		}catch(Exception e) {}
		
		ib = new MyImageButton(context,tv,normal,pressed);
		LayoutParams lp3 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lp3.setMargins(stroke, stroke, stroke, stroke);
		ib.setLayoutParams(lp3);
		ib.setPadding(0, 0, 0, 0);
		if(aspectRatio)
			ib.setScaleType(ScaleType.FIT_CENTER);
		else
			ib.setScaleType(ScaleType.FIT_XY);
		ib.setAdjustViewBounds(aspectRatio);
		// ib is added before ll, so the label is drawn on top of the image.
		buttonContainer.addView(ib);
		
		ll.addView(tv);
		buttonContainer.addView(ll);
		
		// Without a configured value the packaged fresh and pressed drawables are used; a
		// configured value may be a "#" colour or an image file name, and getDrawable can return
		// null.
		Drawable d_normal = context.getResources().getDrawable(R.drawable.button_fresh);
		if(!background.equals("")) {
			d_normal = getDrawable(context, background, h, w);
		}
		Drawable d_press = context.getResources().getDrawable(R.drawable.button_pressed);
		if(!backgroundPressed.equals("")) {
			d_press = getDrawable(context, backgroundPressed, h, w);
		}
		
		ib.setBackgroundResource(0);
		ib.setPressedDrawable(d_press);
		// The normal image must be the first non-null drawable set on ib, because MyImageButton
		// remembers that one as its unpressed image; the pressed image goes through
		// setPressedDrawable instead.
		ib.setImageDrawable(d_normal);
		
		// With no stroke the border colour becomes transparent, overwriting the strokeColor field
		// itself; an unparsable colour also leaves the border transparent.
		if(stroke == 0)
			strokeColor = "#00000000";
		int border = Color.TRANSPARENT;
		try {
			border = Color.parseColor(strokeColor);
		}catch(Exception e) {}
		buttonContainer.setBackgroundDrawable(new RoundRect(new RectShape(), stroke*2, "#00000000", border,(int)w, (int)h));
	
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				execute(context, remote);
			}
		});
		
		return buttonContainer;
	}
	
	public TextView getTextView() {
		return tv;
	}
	
	public MyImageButton getImageButton() {
		return ib;
	}
	
	
}
