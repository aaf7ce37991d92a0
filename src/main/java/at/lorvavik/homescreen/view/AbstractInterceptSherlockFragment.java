package at.lorvavik.homescreen.view;

import lorvavik.remote.win.lite.AbstractSherlockFragment;

/** The intercepting page fragment of the home screen pagers: the same class as AbstractSherlockFragment. */
public abstract class AbstractInterceptSherlockFragment extends AbstractSherlockFragment {
}
