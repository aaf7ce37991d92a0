/*
 * Shows one extra button of the player. It reads its position and player key from its arguments,
 * looks up that position's icon in onCreate, then draws the icon in a ClassicView with its text in
 * the label. Pressing tints the background, and release or cancel clears it. A click sends the
 * icon's command and a long click shows its text as a toast.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.fragments.extra.AbstractFragmentItem;
import com.lorvavik.remote.theme.classic.view.ClassicView;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentClassicExtraItem extends AbstractFragmentItem implements
		View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	private AbstractIcon icon;
	private ClassicView cv;
	private TextView tv;
	private View root;
	
	public static FragmentClassicExtraItem getInstance(int pos, String mediaplayer) {
		final FragmentClassicExtraItem fc = new FragmentClassicExtraItem();
		final Bundle args = new Bundle();
		args.putInt("pos", pos);
		args.putString("mediaplayer", mediaplayer);
		fc.setArguments(args);
		return fc;
	}
	
	private String getMediaPlayerString() {
		return (getArguments() != null) ? getArguments().getString("mediaplayer") : "";
	}
	
	private AbstractWINMediaPlayer remote = null;

	public AbstractWINMediaPlayer getMediaPlayer(final Context context) {
		if (remote == null) {
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		
		return remote;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments the position is -1; the player decides what that returns, and a null
		// icon leaves the view and text unset.
		int i = (getArguments() != null) ? getArguments().getInt("pos") : -1;
		
		icon = getMediaPlayer(getActivity()).getExtraButton(getActivity(), i);
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.theme_classic_extra, container, false);

		root.setOnTouchListener(this);
		root.setOnClickListener(this);
		root.setOnLongClickListener(this);
		
		ViewGroup icon = (ViewGroup) root.findViewById(R.id.icon);
		tv = (TextView) root.findViewById(R.id.text);
		
		FontUtil.set(getActivity(), "Roboto-Regular.ttf", tv);
		
		cv = (ClassicView) root.findViewById(R.id.circle_view);
		if (this.icon != null) {
			cv.setIcon(this.icon);
		}
		
		
		postInvalidate();
		
		return root;
	}
	
	public AbstractIcon getIcon() {
		return icon;
	}
	
	/**
	 * Each guard lets this run before or after the views exist: the text is updated only when both
	 * icon and label are present, then the icon view is redrawn.
	 */
	@Override
	public void postInvalidate() {
		
		if (icon != null && tv != null) {
			tv.setText(icon.getText());

		}

		if (cv != null) {
			cv.postInvalidate();
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The press tint uses alpha 128; returning false lets the view's click and long-click
		// handling still run.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			v.setBackgroundColor(BaseColor.getBackgroundColor(getActivity(), 128));
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			v.setBackgroundColor(0);
			break;
		}
		case MotionEvent.ACTION_UP: {
			v.setBackgroundColor(0);
			break;
		}

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		getIcon().sendCommand(getActivity());
	}

	/**
	 * Returning true consumes the long click, so no click command follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		Toaster.toast(getActivity(), icon.getText());
		return true;
	}

}
