/*
 * Base activity that fills content_frame from a subclass layout or fragment and, when
 * hasInputDrawer is true, adds a right-hand drawer holding a touchpad, scroll bars and mouse
 * buttons. onCreate builds the views, then updateInputView wires the drawer controls and
 * onPromoLayoutChanged pads the ad container, the input container and the fragment's views for the
 * system bars. Key events, activity results and menu actions go to KeyboardUtil first, mouse
 * button touches to MouseButtonUtil. Opening or closing the drawer rebuilds the options menu, and
 * onCreateOptionsMenu picks the drawer menu while it is open. A text watcher is attached to the
 * keyboard edit text on each resume and detached on pause.
 */
package com.lorvavik.win.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorvavik.remote.winput.fragment.keyboard.EditTextWatcher;
import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.remote.winput.fragment.mouse.MouseButtonUtil;
import com.lorvavik.remote.winput.view.ScrollListener;
import com.lorvavik.remote.winput.view.ScrollView;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.AbstractAdFragmentActivity;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.util.MouseUtil;
import com.lorvavik.win.base.util.OrientationUtil;
import com.lorvavik.win.base.util.ScreenUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class AbstractWINFragmentActivity extends
		AbstractAdFragmentActivity implements View.OnTouchListener {
	/**
	 * Tag under which the fragment is added, used later to find it after a restore.
	 */
	private static final String TAG = "fragment";
	private FragmentManager fm;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	protected View inputContainer;
	InputMethodManager imm;
	private View scrollVertical;
	private View scrollHorizontal;
	private View touchPad;
	/**
	 * The left, middle and right mouse buttons, all sharing this activity's onTouch.
	 */
	private Button bs[];

	protected Fragment activeFragment;
	public boolean goHome = true;
	public static boolean editTextkbrd = true;

	public abstract int getLayoutResource();

	public abstract Fragment getFragment();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();

		// The layout chosen here must hold the drawer, touchpad, scroll bar and mouse button ids
		// whenever hasInputDrawer is true, since updateInputView looks them up without null
		// checks.
		setContentView(hasInputDrawer() ? R.layout.activity_base_drawer
				: R.layout.activity_base);
		if (ScreenUtil.isScreenOn(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		final FrameLayout fl = (FrameLayout) findViewById(R.id.content_frame);
		fl.removeAllViews();

		// A positive layout resource wins over getFragment. The fragment is added only on a fresh
		// start, because after a restore the FragmentManager brings it back under TAG while
		// activeFragment stays null.
		if (getLayoutResource() > 0) {
			getLayoutInflater().inflate(getLayoutResource(), fl);
		} else if (getFragment() != null && savedInstanceState == null) {
			activeFragment = getFragment();
			fm.beginTransaction()
					.add(R.id.content_frame, activeFragment, TAG).commit();
		}

		if (hasInputDrawer()) {
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			// Each drawer open and close calls invalidateOptionsMenu, which makes
			// onCreateOptionsMenu swap between the drawer menu and the normal one.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, R.string.accept, R.string.decline) {

				public void onDrawerClosed(final View view) {
					super.onDrawerClosed(view);
					invalidateOptionsMenu();
				}

				public void onDrawerOpened(final View drawerView) {
					super.onDrawerOpened(drawerView);
					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right,
					Gravity.RIGHT);
		}
		BaseColor.tintActionBar(this, getActionBar());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// inputContainer and imm are set before updateInputView and onPromoLayoutChanged run,
		// since both depend on them.
		inputContainer = findViewById(R.id.drawer_input_container);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		updateInputView();
		onPromoLayoutChanged(0);
	}

	protected EditText editText;
	private EditTextWatcher watcher;

	@Override
	public void onResume() {
		super.onResume();
		OrientationUtil.setOrientation(this);
		ServerUtil.getConnection(this).getTestStatusCode("");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		editText = (EditText) findViewById(R.id.kbrd_edittext);
		if (editText != null) {
			editText.requestFocus();
			// A new watcher is made on every resume and removed in onPause, so resume cycles do
			// not stack listeners on the same edit text.
			watcher = new EditTextWatcher(editText,this);
			editText.addTextChangedListener(watcher);
		}
	}

	protected void onPause() {
		if (editText != null) {
			editText.removeTextChangedListener(watcher);
		}
		// The watcher is also disabled, not just detached.
		if (watcher != null) {
			watcher.disable();
		}
		super.onPause();
	}

	public void updateInputView() {

		if (hasInputDrawer()) {
			touchPad = findViewById(R.id.touchpad);

			scrollVertical = findViewById(R.id.scroll_vertical);
			scrollVertical.setOnTouchListener(new ScrollListener(
					(ScrollView) scrollVertical, ScrollListener.VERTICAL));
			scrollVertical.setVisibility(MouseUtil.hasScrollVertical(this) ? View.VISIBLE
					: View.GONE);

			scrollHorizontal = findViewById(R.id.scroll_horizontal);
			scrollHorizontal.setOnTouchListener(new ScrollListener(
					(ScrollView) scrollHorizontal, ScrollListener.HORIZONTAL));
			scrollHorizontal
					.setVisibility(MouseUtil.hasScrollHorizontal(this) ? View.VISIBLE
							: View.GONE);

			// The scroll bar thickness is the base dimension times a user factor; a 40 px
			// dimension and a factor of 1.5 give 60 px, used as the vertical bar's width and the
			// horizontal bar's height.
			final int width = (int) (getResources().getDimensionPixelSize(
					R.dimen.mouse_touch_scroll_width) * MouseUtil
					.getScrollbarWidth(this));
			final RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(
					width, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The vertical bar spans the full height on the right edge, and the horizontal one
			// spans the full width along the bottom.
			lpv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			scrollVertical.setLayoutParams(lpv);

			final RelativeLayout.LayoutParams lph = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, width);
			lph.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			scrollHorizontal.setLayoutParams(lph);

			touchPad.postInvalidate();

			bs = new Button[3];
			bs[0] = (Button) findViewById(R.id.mouse_left);
			bs[1] = (Button) findViewById(R.id.mouse_middle);
			bs[2] = (Button) findViewById(R.id.mouse_right);

			bs[0].setTag("left");
			bs[1].setTag("middle");
			bs[2].setTag("right");

			bs[0].setOnTouchListener(this);
			bs[1].setOnTouchListener(this);
			bs[2].setOnTouchListener(this);

			// The middle button is shown only when the mouse settings ask for it; left and right
			// are always visible.
			if (MouseUtil.hasMiddle(this)) {
				bs[1].setVisibility(View.VISIBLE);
			} else {
				bs[1].setVisibility(View.GONE);
			}

			ButtonUtil.setStateListDrawable(this, bs);
		}
	}

	@Override
	public void onPromoLayoutChanged(final int h) {
		final View v = findViewById(R.id.adContainer);
		if (v != null) {
			// A GONE container counts as height 0, so it gets no padding; a visible container with
			// height gets bottom padding equal to the system bar inset reported by
			// SystemBarTintManager.
			int containerHeight = v.getHeight();
			if (v.getVisibility() == View.GONE) {
				containerHeight = 0;
			}

			if (containerHeight <= 0) {
				v.setPadding(0, 0, 0, 0);
			} else {
				final SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				final SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
				v.setPadding(0, 0, 0, config.getPixelInsetBottom());
			}
		}

		if (inputContainer != null) {
			setBottomInsets(this, inputContainer, false);
		}
		// The fragment restored under TAG is preferred; activeFragment covers a fragment that is
		// not found by that tag.
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
		if (f == null) { // only in case it is not in the stack of fragments
			f = activeFragment;
		}
		updateFragmentInsets(f);
	}

	/**
	 * Fragments that are not IFragmentView, and a null fragment, get no insets. Each view group is
	 * fetched twice, with true and then false, and every view gets the matching inset call with
	 * that same flag; null arrays are skipped.
	 */
	protected void updateFragmentInsets(final Fragment f) {
		// apply system bar insets to the fragment's views
		if (f instanceof IFragmentView) {
			View[] vs = ((IFragmentView) f).getMainViews(true);
			if (vs != null) {
				for (final View view : vs) {
					setInsets(this, view, true);
				}
			}
			vs = ((IFragmentView) f).getMainViews(false);
			if (vs != null) {
				for (final View view : vs) {
					setInsets(this, view, false);
				}
			}

			vs = ((IFragmentView) f).getTopViews(true);
			if (vs != null) {
				for (final View view : vs) {
					setTopInsets(this, view, true);
				}
			}
			vs = ((IFragmentView) f).getTopViews(false);
			if (vs != null) {
				for (final View view : vs) {
					setTopInsets(this, view, false);
				}
			}

			vs = ((IFragmentView) f).getBottomViews(true);
			if (vs != null) {
				for (final View view : vs) {
					setBottomInsets(this, view, true);
				}
			}
			vs = ((IFragmentView) f).getBottomViews(false);
			if (vs != null) {
				for (final View view : vs) {
					setBottomInsets(this, view, false);
				}
			}
		}
	}

	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {

		if (KeyboardUtil.onKeyLongPress(this, imm, keyCode, event)) {
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	protected void showKeyboardAlternatives() {
		KeyboardUtil.selectKeyboardAlternatives(this, null, imm);
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Back first closes an open drawer and consumes the key, so it neither reaches
		// KeyboardUtil nor leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			return true;
		}
		if (KeyboardUtil.onKeyUp(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The edit text may be null here when the layout has no keyboard field.
		if (KeyboardUtil.onKeyDown(this, editText, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KeyboardUtil.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Mouse button touch listener - starts, completes or cancels the mouse
	 * button action.
	 */
	public boolean onTouch(final View v, final MotionEvent event) {
		// Press starts a mouse button action, release sends a click and cancel drops it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MouseButtonUtil.start(v);
			break;

		case MotionEvent.ACTION_UP:
			MouseButtonUtil.notify(MouseButtonUtil.CLICK);
			break;

		case MotionEvent.ACTION_CANCEL:
			MouseButtonUtil.cancel();
			break;
		}

		// Returning false lets the button run its own touch handling, such as pressed-state
		// drawing.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == R.id.action_keyboard) {
			KeyboardUtil.selectKeyboardAlternatives(this,
					findViewById(R.id.action_keyboard), imm);
		} else if (item.getItemId() == R.id.action_send_text) {
			KeyboardUtil.showSendTextDialog(this);
		} else if (item.getItemId() == R.id.action_voice) {
			KeyboardUtil.startVoiceRecognitionActivity(this);
		} else if (item.getItemId() == R.id.action_input) {
			if (mDrawerLayout != null) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	public void showKeyBoard() {
		// toggleSoftInput flips the keyboard's visibility, so a second call hides it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		boolean ret = false;
		// With the drawer open only the drawer menu is inflated and the superclass is skipped;
		// otherwise the subclass menu from getMenuResource comes first, then the superclass adds
		// its items.
		if (isInputOpen() && hasInputDrawer()) {
			inflater.inflate(R.menu.drawer_input, menu);
			ret = true;
		} else {
			if (getMenuResource() > 0) {
				inflater.inflate(getMenuResource(), menu);
			}
			ret = super.onCreateOptionsMenu(menu);
		}

		return ret;
	}

	public boolean isInputOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
	}

	public int getMenuResource() {
		return R.menu.input_simple;
	}

	/**
	 * Overriding this to return false selects the layout without a drawer, which leaves
	 * mDrawerLayout null and the input views unset.
	 */
	protected boolean hasInputDrawer() {
		return true;
	}

}
