/*
 * Shows the image remote page: next and previous buttons and two sliders, all driving one
 * AbstractImageViewer. onCreate fetches that viewer from the hosting ImageViewerActivity, and
 * onCreateView then hands the same instance to the click handler and to a shared
 * ImageViewerSliderAction, so onCreate must run first. Long presses only show a toast naming the
 * button.
 */
package at.lorvavik.widget.img;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import at.lorvavik.widget.view.AbstractSliderAction;
import at.lorvavik.widget.view.SliderView;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public class FragmentImageRemote extends AbstractSherlockFragment implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * This default is kept when the host is not an ImageViewerActivity; otherwise onCreate
	 * replaces it.
	 */
	private AbstractImageViewer imgViewer = new WindowsPhotoViewer();
	
	private View next;
	private View prev;
	private View[] button;
	private View swipe;
	
	private SliderView sliderHorizontal;
	private SliderView sliderVertical;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		if (activity != null && activity instanceof ImageViewerActivity) {
			imgViewer = ((ImageViewerActivity) activity).getImageViewer();
		}
	}
	
	public static FragmentImageRemote newInstance() {
		return new FragmentImageRemote();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_img, container,
				false);

		next = root.findViewById(R.id.img_next);
		prev = root.findViewById(R.id.img_prev);
		
		swipe = root.findViewById(R.id.swipe);
		showSwipeNotification(swipe, getActivity());
		
		sliderHorizontal = (SliderView) root.findViewById(R.id.sliderHorizontal);
		sliderVertical = (SliderView) root.findViewById(R.id.sliderVertical);
		// One action serves both sliders. It captures imgViewer as onCreate left it, so a later
		// change to the field would not reach the sliders.
		AbstractSliderAction action = new ImageViewerSliderAction(imgViewer);
		if (sliderHorizontal != null) {
			sliderHorizontal.setSliderAction(action);
		}
		if (sliderVertical != null) {
			sliderVertical.setSliderAction(action);
		}

		button = new View[] { next, prev };

		for (View v : button) {
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_next) {
			imgViewer.next();
		} else if (id == R.id.img_prev) {
			imgViewer.prev();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		
		int id = v.getId();
		// This stays empty for an unknown id, which suppresses the toast below.
		String description = "";

		if (id == R.id.img_next) {
			description = getString(R.string.img_next);
		} else if (id == R.id.img_prev) {
			description = getString(R.string.img_prev);
		}

		if (!description.equals("")) {
			Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
		}

		// The long press is reported as handled for every view, even when no toast is shown.
		return true;
	}	
	
	@Override
	public boolean intercept(MotionEvent event) {
		// Only the horizontal slider is passed to the inherited intercept helper; the vertical one
		// is left out.
		return intercept(event, sliderHorizontal);
	}
	
	@Override
	public void onPageSelected() {
		showSwipeNotification(swipe, getActivity());
	}

}
