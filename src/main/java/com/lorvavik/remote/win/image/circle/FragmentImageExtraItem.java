/*
 * Shows one circular command button. The position stored in the arguments picks the label,
 * drawable and action string: 0 rotate left, 1 rotate right, 2 fullscreen, 3 minimize. onCreate
 * builds the matching ImageBitmapIcon, and onCreateView gives it to a freshly inflated CircleView.
 * If this instance inflates its view again, the previous CircleView's offset carries over to the
 * new one.
 */
package com.lorvavik.remote.win.image.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.fragments.extra.AbstractFragmentItem;
import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.remote.win.image.circle.icon.ImageBitmapIcon;

public class FragmentImageExtraItem extends AbstractFragmentItem {
	
	/**
	 * Same result as getExtraItem, returned as the base type.
	 */
	public static AbstractFragmentItem getInstance(int pos) {
		return getExtraItem(pos);
	}

	private AbstractIcon icon;

	private CircleView cv;

	/**
	 * Position goes into the arguments Bundle so onCreate can read it back even when the system
	 * recreates the fragment.
	 */
	public static FragmentImageExtraItem getExtraItem(int pos) {
		FragmentImageExtraItem fc = new FragmentImageExtraItem();

		Bundle args = new Bundle();
		args.putInt("pos", pos);
		fc.setArguments(args);

		return fc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments pos stays -1, which matches no case below.
		int pos = -1;
		if (getArguments() != null) {
			pos = getArguments().getInt("pos");
		}

		// A position outside 0..3 leaves icon null, and onCreateView then shows the circle without
		// an icon.
		switch (pos) {
		case 0:
			icon = new ImageBitmapIcon(getActivity().getString(R.string.rotate_left), R.drawable.ic_action_remote_rotate_left, "com.lorvavik.remote.win.image.action.ROTATE_LEFT");
			break;
		case 1:
			icon = new ImageBitmapIcon(getActivity().getString(R.string.rotate_right), R.drawable.ic_action_remote_rotate_right, "com.lorvavik.remote.win.image.action.ROTATE_RIGHT");
			break;
		case 2:
			icon = new ImageBitmapIcon(getActivity().getString(R.string.fullscreen), R.drawable.ic_action_remote_fullscreen_on, "com.lorvavik.remote.win.image.action.FULLSCREEN");
			break;
		case 3:
			icon = new ImageBitmapIcon(getActivity().getString(R.string.minimize), R.drawable.ic_action_remote_fullscreen_off, "com.lorvavik.remote.win.image.action.MINIMIZE");
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.theme_circle_extra_image, container, false);
		
		// First inflation starts at offset 0; on a later inflation the old view's offset is read
		// before cv is replaced.
		float oldOffset = 0f;
		
		if (cv != null) {
			oldOffset = cv.getOffset();
		}
		
		cv = (CircleView)v.findViewById(R.id.circle_view);
		cv.setOffset(oldOffset);
		
		if (icon != null) {			
			cv.setIcon(icon);
		}

		return v;
	}

	public AbstractIcon getIcon() {
		return icon;
	}
	
	@Override
	public void postInvalidate() {
		if (cv != null) {
			cv.postInvalidate();
		}
	}

}
