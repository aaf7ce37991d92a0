package at.lorvavik.remote;

import android.os.Bundle;
import android.view.MotionEvent;

import lorvavik.remote.win.lite.AbstractSherlockFragment;

/** A page of the older player remote: it is told of new covers, progress and page changes. */
public abstract class AbstractRemoteFragment extends AbstractSherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public void updateImage(boolean prev) {
	}

	public void updateProgress() {
	}

	public void onPageChanged() {
	}

	/** Takes no touch from the pager by default. */
	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onPageSelected() {
	}
}
