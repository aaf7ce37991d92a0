package at.lorvavik.widget.browser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The pages of a remote screen; MouseViewPager asks the current page whether it takes a touch. The custom remotes' adapter. */
public class InterceptPageAdapter extends com.lorvavik.remote.win.custom.InterceptPageAdapter {

	public InterceptPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
