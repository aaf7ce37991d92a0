package com.lorvavik.util.activity;

import android.view.View;

/**
 * A fragment whose views get the system bar insets. With ad true the views asked for lie over the
 * ad container too (overlays), with false they lie above it.
 */
public interface IFragmentView {

	View[] getMainViews(boolean ad);

	View[] getTopViews(boolean ad);

	View[] getBottomViews(boolean ad);
}
