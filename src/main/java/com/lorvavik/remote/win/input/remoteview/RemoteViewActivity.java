/*
 * Shows a live screenshot of the remote PC and turns touches on it into mouse moves, clicks,
 * drags, scrolls and zoom changes. A GetImage task is started in onResume and cancelled in
 * onPause. It loops, requesting screenshots sized by width and height times zoom and bounded by
 * the image view's size, then hands each bitmap to the UI thread together with the previous one so
 * that one can be recycled. MouseOnTouch sorts touches into one-finger moves, a tap that clicks
 * after a delay, a double touch that holds the left button down, or a two-finger gesture that
 * locks into zoom or scroll. The zoom and gesture state live in static fields, so every instance
 * shares them.
 */
package com.lorvavik.remote.win.input.remoteview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorvavik.remote.win.input.R;
import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.BluetoothUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.InputStream;

public class RemoteViewActivity extends AbstractWINFragmentActivity {

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 0;
    /**
     * The %d receives 1 or -1 from scroll().
     */
    private static final String SCROLL_VERTICAL_CMD = "scroll;v;%d";
	private static final String SCROLL_HORIZONTAL_CMD = "scroll;h;%d";
	/**
	 * The first pair is the requested size scaled by zoom, and the second pair is the image view's
	 * current size in pixels.
	 */
	private static final String URL = "pc/screenshot?width=%s&height=%s&maxwidth=%s&maxheight=%s";

	private ImageView iv;
	private GetImage task;
	public int height = 1200;
	/**
	 * These are the base request size. At zoom 0.5 the request becomes 960 by 600.
	 */
	public int width = 1920;
	/**
	 * Each zoom step moves zoom by 0.02, so going from 1.0 down to the 0.10 floor takes about 45
	 * steps.
	 */
	float zoomStepper = 0.02f;
	boolean getImageAgain = true;
	/**
	 * This is the base pinch threshold in pixels before scaling by pinch sensitivity. At
	 * sensitivity 2, the finger spacing must change by more than 50 pixels to count as a zoom.
	 */
	private int pinch = 25;
	
	/**
	 * Set by a drag-starting touch and cleared on lift. r reads it to suppress the delayed click.
	 */
	private boolean dragstatus = false;
	
	// Delayed single click, skipped when a drag started in the meantime
	private Runnable r = new Runnable() {
		public void run() {
			// The wait equals the double-touch window checked on ACTION_DOWN, so a second touch
			// inside it sets dragstatus before the check below.
			try {
				Thread.sleep((long)getDragTime());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if( !dragstatus ) {
				mouseLeftPress();
				mouseLeftRelease();
			}
		}
	};
	
	/**
	 * This is the fraction of the base size requested, kept between 0.10 and 1.0.
	 */
	private static double zoom = 1.0;
	/**
	 * The order matters: the mode >= MULTI_TOUCH test treats MULTI_TOUCH, ZOOM and SCROLL all as
	 * two-finger modes.
	 */
	private static int NORMAL = 0, MULTI_TOUCH = 1, ZOOM=2, SCROLL=3;
    private static int mode = NORMAL;
    /**
     * These are the reference points for two-finger gestures. Each is reset after every zoom or
     * scroll step so the next step needs a fresh threshold.
     */
    private static float scrollYStart=0f, oldDist = 0f;
    private static boolean move = false;
    /**
     * This is the time of the last lift, which starts the double-touch window.
     */
    private static long endTime = 0;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iv = (ImageView) findViewById(R.id.imageView);
		iv.setOnTouchListener(new MouseOnTouch());
        
        if ( BluetoothUtil.isRestricted(this) ) {
  			BluetoothUtil.showRestricted(this);
  			finish();
  		}

        getActionBar().setIcon(R.drawable.home_tile_remote_view_small);
        getActionBar().setTitle(R.string.remote_view);
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.input_remoteview;
	}

	@Override
	public Fragment getFragment() {
	    return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancelling the previous task first keeps at most one screenshot loop running from this
		// activity.
		if (task != null) {
			task.cancel(true);
		}
		task = new GetImage();
		task.executeSafe();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel(true);
		}
		
		// Clears the shown bitmap while paused.
		iv.setImageResource(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The zoom menu is shown only while the input drawer is closed. Otherwise the base class
	    // builds the menu.
	    if(!isInputOpen() ) {
	        getMenuInflater().inflate(R.menu.input_remoteview, menu);
	    }

	    else {
	        super.onCreateOptionsMenu(menu);
	    }
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		
		// Zoom in lowers zoom, and therefore the requested width and height. Zoom out raises them.
		if (item.getItemId() == R.id.action_zoom_in) {
			sendZoomIn();
		} else if (item.getItemId() == R.id.action_zoom_out) {
			sendZoomOut();
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	private class GetImage extends MyAsyncTask<Void, Bitmap, Void> {
		
		@Override
		protected Void doInBackground(Void... param) {
			InputStream is = null;
			Bitmap bmp_old = null;
			WifiConnection wifi = (WifiConnection) ServerUtil.getConnection(RemoteViewActivity.this);
			
			// Cancellation is checked only at the top of each pass, so a cancel takes effect after
			// the current request finishes.
			while (true) {
				
				if ( isCancelled() ) {
					return null;
				}
				
				try {
					int w = (int) (width * zoom);
					int h = (int) (height * zoom);
					int max_w = iv.getWidth();
					int max_h = iv.getHeight();
					float factor = 1f;
					max_w = (int) (max_w * factor);
					max_h = (int) (max_h * factor);
					
					is = wifi.getStream(String.format(URL , w, h, max_w, max_h));
					BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at the bitmap's own pixel size, with no density scaling.
                    options.inScaled=false;
					Bitmap bmp = BitmapFactory.decodeStream(is,null,options);
					if ( !isCancelled() && bmp != null) {
	                    // bmp_old is advanced only after publishing, so every shown bitmap is
	                    // passed along once more as the one to recycle when its successor arrives.
	                    publishProgress(bmp,bmp_old);
	                    bmp_old = bmp;
	                }
					
				} catch ( Exception e ) {
					// A failed request waits 100 ms before retrying, so the loop does not spin.
					try {
                        Thread.sleep(100);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// After running out of memory, the loop requests a collection and waits 2.5 s
					// before the next frame.
					System.gc();
					try {
                        Thread.sleep(2500);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
				} finally {
					try {
						// Close failures are ignored, including the one when getStream threw and
						// is is still null.
						is.close();
					} catch ( Exception e ) {
					}
				}
			}
		}
		
		@Override
        protected void onProgressUpdate(Bitmap ...bmp ) {
		    // bmp[0] is the new frame and bmp[1] is the previous one. The old one is recycled only
		    // after the new one is set on the view, and a collection is then requested on a
		    // separate thread.
		    if ( bmp.length > 0 ) {
	            iv.setImageBitmap(bmp[0]);
		    }
            
            if ( bmp.length > 1 ) {
	            if (bmp != null) {
	                try {
	                    if (!bmp[1].isRecycled() ) {
	                        bmp[1].recycle();
	                        Runnable run = new Runnable() {
	                            @Override
	                            public void run() {
	                                System.gc();
	                            }
	                        };
	                        
	                        Thread t = new Thread(run);
	                        t.start();
	                    }
	                } catch (Exception | OutOfMemoryError e) {
	                }
	            }
            }
            
        }

	}
	
	/**
	 * Sends the finger movement scaled by sensitivity and rounded. For example, dx 3.4 at
	 * sensitivity 1.5 gives 5.1, which is sent as 5.
	 */
	private void sendMousePosition(float x, float y) {
		 double sensitivity = getMouseSensitivity();
		 
		 String msg = String.format("move;%d;%d",(int)Math.round(x * sensitivity),(int)Math.round(y * sensitivity));

		 ServerUtil.getConnection(this).execute(false,msg);
		 getImageAgain = true;
	}
	
	/**
	 * Runs the press on a new thread, off the UI thread.
	 */
	private void mouseLeftPressBackground() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				RemoteViewActivity.this.mouseLeftPress();
			}
		});
		t.start();
	}
	
	/**
	 * Opens the REST path stored in the string resource and closes it again without reading the
	 * response. mouseLeftRelease works the same way with the release path.
	 */
	private void mouseLeftPress() {
		InputStream is = null;
		try {
			is = ServerUtil.getConnection(RemoteViewActivity.this).getStream(getString(R.string.rest_mouse_left_press));
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch ( Exception e ) {}
		}
		getImageAgain = true;
	}
	
	private void mouseLeftReleaseBackground() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				RemoteViewActivity.this.mouseLeftRelease();
			}
		});
		t.start();
	}
	
	private void mouseLeftRelease() {
		InputStream is = null;
		try {
			is = ServerUtil.getConnection(RemoteViewActivity.this).getStream(getString(R.string.rest_mouse_left_release));
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch ( Exception e ) {}
		}
		getImageAgain = true;
	}
	
	private void sendZoomIn() {
		// For example, 0.12 goes to 0.10, and anything lower is clamped to 0.10. The next
		// screenshot request uses the new value.
		zoom = zoom - (double)zoomStepper;
		if ( zoom < 0.10 ) {
			zoom = 0.10;
		}
		
		getImageAgain = true;
	}
	
	private void sendZoomOut() {
		zoom = zoom + (double)zoomStepper;
		// 1.0 is the full 1920 by 1200 request.
		if ( zoom > 1.0 ) {
			zoom = 1.0;
		}
		
		getImageAgain = true;
	}
	
	/**
	 * Vertical direction is inverted: positive sends -1, so sendVerticalScrollDown produces
	 * "scroll;v;-1", while a positive horizontal scroll sends "scroll;h;1".
	 */
	private void scroll(int orientation,boolean positive) {
		if (orientation == HORIZONTAL) {
			ServerUtil.getConnection(this).execute(false,String.format(SCROLL_HORIZONTAL_CMD, (positive?1:-1)));
		} else {
			ServerUtil.getConnection(this).execute(false,String.format(SCROLL_VERTICAL_CMD, (positive?-1:1)));
		}
	}
	
	private void sendVerticalScrollDown() {
		scroll(VERTICAL,true);
		getImageAgain = true;
	}
	
	private void sendVerticalScrollUp() {
		scroll(VERTICAL,false);
		getImageAgain = true;
	}

	/**
	 * start_x and start_y hold the last single-finger position, lastPoint holds where the last
	 * lift happened, and releaseButton records that a drag press must be released on lift.
	 */
	private class MouseOnTouch implements View.OnTouchListener {
		private float start_x = 0, start_y = 0;
		float lastPoint_x=0, lastPoint_y=0;
		boolean releaseButton=false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    touchArea(event);
			// Always consumes the event, so the view keeps receiving the rest of the gesture.
			return true;
		}

		/**
		 * Determine the space between the first two fingers
		 */
		private float spacing(MotionEvent event) {

		    try {
		        float x = event.getX(0) - event.getX(1);
		        float y = event.getY(0) - event.getY(1);
		        return FloatMath.sqrt(x * x + y * y);
		    } catch( Exception e ) {
		        e.printStackTrace();
		        return 0f;
		    }

		}
		
		private void touchArea(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

	            case MotionEvent.ACTION_DOWN:
	                // Cleared so that a lift with no movement counts as a tap.
	                move=false;
	                start_x = event.getX();
	                start_y = event.getY();
	               
	                // A quick second touch near the last release starts a drag
	                float sinceLastLift = System.currentTimeMillis() - endTime;
	    			// With a drag time of 300 ms and an area of 30 px, a touch 200 ms after the
	    			// last lift and within 30 px on each axis presses the button and starts a
	    			// drag.
	    			if(sinceLastLift < getDragTime() && Math.abs(lastPoint_x - event.getX()) <= getDragArea()
	    					&& Math.abs(lastPoint_y - event.getY()) <= getDragArea()) {
	    				mouseLeftPressBackground();
	    				dragstatus = true;
	    				releaseButton = true;
	    			}
	    			break;
	    			
	            case MotionEvent.ACTION_UP:
	                endTime = System.currentTimeMillis();
	                // A tap starts r, which clicks after the drag time unless the next touch has
	                // begun a drag.
	                if(!move) {
	    				Thread t = new Thread(r);
	    				t.start();
	    			}
	                if(releaseButton) {
	                    mouseLeftReleaseBackground();
	                    dragstatus = false;
	                    releaseButton = false;
	                }
	                lastPoint_x = event.getX();
	                lastPoint_y = event.getY();
	                // Resetting the mode makes the next gesture start as a single-finger one.
	                mode = NORMAL;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	                oldDist = spacing(event);
	                scrollYStart = event.getY();
	                // Fingers closer than 10 px do not enter multi-touch, so the movement stays a
	                // single-finger move.
	                if (oldDist > 10f) {
	                    mode = MULTI_TOUCH;
	                }
	                break;

	            case MotionEvent.ACTION_MOVE:
	            	if ( mode >= MULTI_TOUCH ) {

		                float newDist = spacing(event);
		                if (newDist > 10f) {
		                    float distance = oldDist - newDist;
		                    boolean isZoom = false;
		                    // With pinch 25 and sensitivity 1.0, a spacing change over 25 px
		                    // counts as a zoom.
		                    if (Math.abs(distance) > (pinch * getPinchSensitivity()) ) {
		                        isZoom = true;
		                    }
		                    
		                    float scrollYCurrent = event.getY();
		                    boolean isScrollVertical = false;
		                    // The vertical scroll threshold is the larger of the scroll
		                    // sensitivity and 1 + pinch × pinch sensitivity. For example, 20
		                    // against 26 gives 26 px.
		                    if (Math.abs(scrollYCurrent - scrollYStart) > Math.max(getScrollSensitivity(), 1 + pinch * getPinchSensitivity())) {
		                    	isScrollVertical = true;
		                    }
	
		                    // The mode locks once per gesture, with zoom winning when both
		                    // thresholds pass, and stays until the lift.
		                    if (mode == MULTI_TOUCH) {
		                    	if (isZoom) {
		                    		mode = ZOOM;
		                    	} else if (isScrollVertical) {
		                    		mode = SCROLL;
		                    	}
		                    }
		                    
		                    if (mode == ZOOM) {
		                        if (isZoom) {
		                            // Fingers moving closer give a positive distance and zoom out,
		                            // which raises zoom. Spreading them zooms in.
		                            if (distance > 0) {
		                                sendZoomOut();
		                            } else {
		                                sendZoomIn();
		                            }
		                            
		                            oldDist = newDist;
		                        }
		                    } else if (mode == SCROLL && isScrollVertical) {
		                        if (scrollYCurrent - scrollYStart > 0) {
		                            sendVerticalScrollDown();
		                        } else {
		                            sendVerticalScrollUp();
		                        }
	
		                        scrollYStart = scrollYCurrent;
		                    }
		                }
	            	} else {
	            		mode = NORMAL;
	            		float x = event.getX();
	    	            float y = event.getY();

	    	            if (mode == NORMAL) {
	    	                // The movement is relative to the previous event, which is why start_x
	    	                // and start_y are updated after each send.
	    	                sendMousePosition((x-start_x), (y-start_y));
	    	            }

	    	            start_x = x;
	    	            start_y = y;
	            	}

	                // Any movement, including two-finger gestures, marks the gesture as moved so
	                // the lift does not click.
	                move = true;
	                break;
	        }
		}
	}
	
	private float getDragTime() {
		// The setting is multiplied by 150 ms and truncated. For example, a setting of 2 gives 300
		// ms.
		int dragTime = (int)(FragmentSettingsMouse.getMouseDragTime(this) * 150.0);
		return dragTime;
	}
	
	private float getDragArea() {
		// The setting scales the drag size dimension in pixels. For example, 1.5 × 20 gives 30 px.
		int dragArea = (int)(FragmentSettingsMouse.getMouseDragArea(this) * getResources().getDimensionPixelSize(R.dimen.mouse_touch_drag_size));
		return dragArea;
	}
	
	private double getPinchSensitivity() {
		return FragmentSettingsMouse.getMousePinchSensitity( this );
	}
	
	private double getScrollSensitivity() {
		return FragmentSettingsMouse.getMouseScrollSensitity( this );
	}
	
	private double getMouseSensitivity() {
		return FragmentSettingsMouse.getMouseSensitity( this );
	}
	
	public void onClick(View v) {
		getImageAgain = true;
	}
	
	@Override
    public void onPromoLayoutChanged( int promoHeight ) {
        super.onPromoLayoutChanged(promoHeight);
        
        View adContainer = findViewById(R.id.adContainer);
        if (adContainer != null) {
            int height = adContainer.getHeight();
            // A container that is GONE counts as zero height, whatever height it last had.
            if (adContainer.getVisibility() == View.GONE) {
                height = 0;
            }
            
            if ( height <= 0 ) {
                adContainer.setPadding(0, 0, 0, 0);
            } else {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                // A visible ad container gets bottom padding equal to the navigation bar inset.
                adContainer.setPadding(0, 0, 0, config.getPixelInsetBottom());
            }
        }
        
        // iv stays null until onCreate assigns it after super.onCreate returns, so a call made
        // before then skips the insets.
        if ( iv != null ) {
            setInsets(this,iv,false);
        }
    }

}
