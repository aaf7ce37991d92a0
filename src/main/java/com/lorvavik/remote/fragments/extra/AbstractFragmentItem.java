package com.lorvavik.remote.fragments.extra;

import android.support.v4.app.Fragment;

/**
 * One page of a row of extra buttons; redraws its button on request.
 */
public abstract class AbstractFragmentItem extends Fragment {

	public abstract void postInvalidate();
}
