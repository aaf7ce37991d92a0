/*
 * Builds a seek bar that fills one grid cell of a page and, on each value change, sends a web
 * click whose command has the current value appended. The range, start value and position come
 * from string setters, which must run before create() reads them. setAction must supply the
 * template click before the bar is moved. Actions added with add form a separate list that execute
 * runs in insertion order.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import at.lorvavik.remote.R;
import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import java.util.ArrayList;
import java.util.List;

public class ScrollerPage extends Element implements Action {
	public int rowSpan = 1, colSpan = 1;
	public int row = 0, col = 0;
	public int defaultVal = 50, minVal = 0, maxVal = 100;
	private ClickWeb cw;
	private List<Action> actionList = new ArrayList<Action>();
	
	public ScrollerPage(CustomRemote remote) {
		super(remote);
	}
	
	public void add(Action a) {
		actionList.add(a);
	}
	
	public void execute(Context context, CustomRemote remote) {
		for (Action a : actionList) {
			// Each action gets this element's own remote, not the remote passed in.
			a.execute(context, this.remote);
		}
	}
	
	/**
	 * Text that is not an integer leaves the previous value; the other numeric setters here behave
	 * the same.
	 */
	public void setDefaultVal(String defaultVal) {
		try {
			this.defaultVal = Integer.parseInt(defaultVal);
		} catch (Exception ex) {
			
		}
	}
	
	public void setMinVal(String minVal) {
		try {
			this.minVal = Integer.parseInt(minVal);
		} catch (Exception ex) {
			
		}
	}
	
	public void setMaxVal(String maxVal) {
		try {
			this.maxVal = Integer.parseInt(maxVal);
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
	public View create(final Context context, Page page) {
		
		// Cell size is screen size over the page grid: a 480 px wide screen with 4 columns gives
		// 120 px cells, so colSpan 2 is 240 px wide and col 1 starts 120 px from the left.
		float mheight = (float) CustomRemoteActivity.height / page.rows;
		float mwidth = (float) CustomRemoteActivity.width / page.columns;
		float width = colSpan * mwidth;
		float height = rowSpan * mheight;
		LayoutParams lp = new LayoutParams((int) width, (int) height);
		lp.setMargins((int) (col * mwidth), (int) (row * mheight), 0, 0);
		RelativeLayout buttonContainer = new RelativeLayout(context);
		buttonContainer.setLayoutParams(lp);
		buttonContainer.setGravity(Gravity.BOTTOM);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		SeekBar sb = new SeekBar(context);
		sb.setLayoutParams(lp1);
		try {
			// The bar starts at 0, so the range is shifted by minVal: min 10, max 60 and default
			// 30 give max 50 and progress 20.
			sb.setMax(maxVal-minVal);
			sb.setProgress(defaultVal-minVal);
		} catch (Exception ex) {
			
		}

		sb.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_background));
		sb.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		
		// The listener is attached after the initial setProgress, so building the view sends
		// nothing.
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Shifts back to the configured range: progress 20 with minVal 10 sends the
				// template command with "30" appended.
				int val = progress+minVal;
				new ClickWeb(cw.getType(), cw.getCommand()+val, cw.getPort())
				.execute(context, remote);
				
			}
		});
		
		buttonContainer.addView(sb);
		
		return buttonContainer;
	}

	public void setAction(ClickWeb cw) {
		this.cw = cw;
	}
	
}
