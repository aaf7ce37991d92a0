/*
 * Turns touches on a DVDView into DVD commands on the media player. Every touch event re-hit-tests
 * the finger so the highlight follows it, and on ACTION_UP the command for the region under the
 * finger is sent. A long press on OK sends a long OK instead, and the LONG flag set there makes
 * the next release only clear the highlight.
 */
package at.lorvavik.view;

import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.mediaplayer.AbstractMediaPlayerDVD;

public class DVDViewListener implements View.OnTouchListener, View.OnLongClickListener {
	private AbstractMediaPlayerDVD mp;
	private boolean LONG = false;
	public DVDViewListener(final AbstractMediaPlayerDVD mediaPlayer)
	{
		mp = mediaPlayer;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		DVDView dvd = (DVDView) v;
		final byte action = dvd.getAction(event.getX(), event.getY());
		dvd.setSelection(action);
		
		// Returning false for all other events lets the view's own touch handling run, and that
		// handling is what detects the long press.
		if(event.getAction()==MotionEvent.ACTION_UP) {
			if(LONG){
				dvd.resetSelection();
				LONG = false;
			} else {
				byte selection = (byte)dvd.getSelection();
				switch(selection){
					case DVDView.TOP:
						mp.dvdUp();
						break;
					case DVDView.BOTTOM:
						mp.dvdDown();
						break;
					case DVDView.RIGHT:
						mp.dvdRight();
						break;
					case DVDView.LEFT:
						mp.dvdLeft();
						break;
					case DVDView.OK:
						mp.dvdOK();
						break;
					case DVDView.EXTRA:
						mp.dvdExtra();
						break;		
				}
				dvd.resetSelection();
				consumed=true;
			}
		}
		return consumed;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean consumed = false;
        DVDView dvd = (DVDView) v;
        if(dvd.isOK())
        {
        	//Send Long OK;
        	mp.dvdOKLong();
        	LONG = true;
        	consumed = true;
        }
        return consumed;
	}

}
