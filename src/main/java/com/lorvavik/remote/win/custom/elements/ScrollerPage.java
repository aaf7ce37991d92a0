/*
 * Places a seek bar in a grid cell of a page and sends a web command with the bar's value each
 * time it moves. The setters parse string attributes for the value range and grid position; text
 * that fails to parse keeps the current value. create sizes the cell from the activity's screen
 * size divided by the page's rows and columns. It maps min..max onto progress 0..max-min and, on
 * each change, builds a ClickWeb from the one given to setAction with the value appended to its
 * command.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.win.base.util.SeekBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ScrollerPage extends Element implements Action {

	public int rowSpan = 1;
	public int colSpan = 1;
	public int row = 0;
	public int col = 0;
	public int defaultVal = 50;
	public int minVal = 0;
	public int maxVal = 100;
	private ClickWeb cw;
	private List<Action> actionList = new ArrayList<Action>();

	public ScrollerPage(CustomRemote remote) {
		super(remote);
	}

	public void add(Action action) {
		actionList.add(action);
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		for (Action action : actionList) {
			// Each added action runs in insertion order and receives this element's remote, not
			// the remote argument.
			action.execute(context, this.remote);
		}
	}

	public void setDefaultVal(String val) {
		try {
			// If parsing fails, the earlier value (50 at first) is kept.
			defaultVal = Integer.parseInt(val);
		} catch (Exception e) {
		}
	}

	public void setMinVal(String val) {
		try {
			minVal = Integer.parseInt(val);
		} catch (Exception e) {
		}
	}

	public void setMaxVal(String val) {
		try {
			maxVal = Integer.parseInt(val);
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

	@Override
	public View create(final Context context, Page page) {
		// For example, a height of 1200 with 6 rows gives rows 200 px tall, so row 2 with rowSpan
		// 1 starts 400 px down and is 200 px high.
		float rowHeight = (float) (CustomRemoteActivity.height) / page.rows;
		float columnWidth = (float) (CustomRemoteActivity.width) / page.columns;
		float xSize = colSpan * columnWidth;
		float ySize = rowSpan * rowHeight;
		LayoutParams lp = new LayoutParams((int) xSize, (int) ySize);
		lp.setMargins((int) (col * columnWidth), (int) (row * rowHeight), 0, 0);
		RelativeLayout buttonContainer = new RelativeLayout(context);
		buttonContainer.setLayoutParams(lp);
		buttonContainer.setGravity(Gravity.BOTTOM);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		final SeekBar sb = new SeekBar(context);
		sb.setLayoutParams(lp1);
		SeekBarUtil.setSeekBarDrawable(context, sb);
		try {
			// Progress starts at 0, so the range is shifted: min 10, max 110 and default 60 give
			// max 100 and progress 50. Any exception here is ignored and the bar keeps its own
			// defaults.
			sb.setMax(maxVal - minVal);
			sb.setProgress(defaultVal - minVal);
		} catch (Exception e) {
			// NOOP
		}
		// The listener is registered after the initial progress is set, so the default value sends
		// no command while the view is built.
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The progress is shifted back into the configured range; for example, progress 50
				// with min 10 appends 60 to the command text.
				int val = progress + minVal;
				// setAction must have been called before the bar moves. A new ClickWeb is built
				// for each change, so cw itself keeps its original command.
				new ClickWeb(cw.getType(), cw.getCommand() + val, cw.getPort())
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
