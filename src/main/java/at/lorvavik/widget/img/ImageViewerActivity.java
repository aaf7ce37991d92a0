/*
 * Hosts the image remote. It picks an AbstractImageViewer subclass from the launching intent, then
 * lays out either a two-page ViewPager (remote page first, mouse page second) or a layout without
 * a pager. The chosen viewer supplies the action bar title and icon and handles the rotate, play
 * and stop menu items. FragmentImageRemote gets the same viewer through getImageViewer.
 */
package at.lorvavik.widget.img;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import at.lorvavik.widget.browser.FragmentMouse;
import at.lorvavik.widget.browser.InterceptPageAdapter;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends AbstractSherlockFragmentActivity {

	private ViewPager viewPager;
	private InterceptPageAdapter pageadapter;
	/**
	 * These are static, so they outlive the activity instance. init creates them when they are
	 * null (the remote page also when another activity holds it), so a recreated activity reuses
	 * the same retained fragments.
	 */
	private static FragmentImageRemote fragmentImageRemote;
	private static FragmentMouse fragmentMouse;
	private static FragmentMouse fragmentMouseLand;
	
	/**
	 * This default stays unless the intent is a VIEW action; in that case it is replaced below.
	 */
	private AbstractImageViewer imageViewer = new WindowsPhotoViewer();

	@Override
	public void onCreate(Bundle bundle) {
		
		Intent intent = getIntent();
		
		// The action is tested with contains, so any action string that includes the VIEW action
		// text qualifies. For example, an "img" extra of "xnview" selects XnView, while a missing
		// or unrecognised value falls back to WindowsPhotoViewer.
		if (intent != null && intent.getAction() != null && intent.getAction().contains("android.intent.action.VIEW")) {
			Bundle extra = intent.getExtras();
			if (extra != null && extra.getString("img") != null) {
				
				String type = extra.getString("img");
				if (type.equals(AbstractImageViewer.IRFAN_VIEW)) {
					imageViewer = new IrfanView();
				} else if (type.equals(AbstractImageViewer.PICASA)) {
					imageViewer = new Picasa();
				} else if (type.equals(AbstractImageViewer.PICASA_PHOTO_VIEWER)) {
					imageViewer = new PicasaPhotoViewer();
				} else if (type.equals(AbstractImageViewer.XNVIEW)) {
					imageViewer = new XnView();
				} else {
					imageViewer = new WindowsPhotoViewer();
				}
				
			} else {
				imageViewer = new WindowsPhotoViewer();
			}
		}

		// The viewer is settled before the base onCreate and before setContentView, so a
		// FragmentImageRemote inflated from the layout already finds it through getImageViewer.
		super.onCreate(bundle);

		setContentView(R.layout.image);
		
		// In layouts that embed the remote fragment directly, it is found here and the static
		// field is pointed at that instance.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentImageRemote);
		if (fragment != null) {
			fragmentImageRemote = (FragmentImageRemote) fragment;
		}
		
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		if (viewPager != null) {
			init(viewPager);			
		} else {
			// Without a pager there is no mouse page to swipe to, so its swipe hint is hidden.
			View swipeMouse = findViewById(R.id.swipe_mouse);
			if (swipeMouse != null) {
				swipeMouse.setVisibility(View.GONE);
			}
		}
	}
	
	private void init(ViewPager viewPager) {
		
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		
		// The remote page is rebuilt when it belongs to another activity, so that its viewer comes
		// from this one. The mouse page is reused whenever it exists.
		if (fragmentImageRemote == null || fragmentImageRemote.getActivity() != this) {
			fragmentImageRemote = FragmentImageRemote.newInstance();
			fragmentImageRemote.setRetainInstance(true);
		}
		
		if (fragmentMouse == null) {
			fragmentMouse = FragmentMouse.newInstance();
			fragmentMouse.setRetainInstance(true);
		}
		
		// This runs on every init, so the mouse page layout follows the current orientation even
		// when the fragment is reused.
		FragmentMouse.setLayout(isLandscape());
		
		fragmentList.add(fragmentImageRemote);
		fragmentList.add(fragmentMouse);
		
		pageadapter = new InterceptPageAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pageadapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.img, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_rotate_left:
			imageViewer.rotateLeft();
			break;
		case R.id.menu_rotate_right:
			imageViewer.rotateRight();
			break;
		case R.id.menu_play:
			imageViewer.play();
			break;
		case R.id.menu_stop:
			imageViewer.stop();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	public AbstractImageViewer getImageViewer() {
		return imageViewer;
	}
	
	@Override
	protected int getTitleResId() {
		return imageViewer.getTitle();
	}

	@Override
	protected int getSubtitleResId() {
		return R.string.presentation_title;
	}
	
	@Override
	protected int getActionBarIcon() {
		return imageViewer.getIcon();
	}

}
