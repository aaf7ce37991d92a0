/*
 * Base for the detail screen of one item. The subclass looks up the item by a position stored in
 * the arguments, builds separate phone and tablet layouts and fills the protected views.
 * refreshLayout and updateColor then update whichever of those views exist. savePos has to run
 * before the fragment is shown, because getItem() reads the position back from the arguments.
 */
package com.lorvavik.medialib.fragment.detail.expandablelist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;

/**
 * Detail page of one item (kept as its position in the listing): a header with title, subtitle
 * and actions above an expandable list. Phones and tablets get their own views.
 */
public abstract class AbstractDetailExpandableListFragment<MEDIA extends AbstractMedia> extends Fragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Argument key under which savePos stores the item position, read back by getItem().
	 */
	private static final String POS = "pos";

	protected ExpandableListView lv;
	protected ExpandableListView lv2;
	protected TextView title;
	protected TextView sub;
	protected TextView subsub;

	public abstract MEDIA getItem(int pos);

	protected abstract BaseExpandableListAdapter getAdapter();

	protected abstract String getImageUrl();

	protected abstract String getTitle();

	protected abstract String getSub();

	protected abstract String getSubSub();

	public abstract int getDefaultIcon();

	protected abstract void add();

	protected abstract void play();

	protected abstract void refresh();

	protected abstract AbsListView.MultiChoiceModeListener getMultiChoiceModeListener();

	public abstract View onCreateSmartphoneView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract View onCreateTabletView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Replaces any earlier arguments with a fresh Bundle; Fragment.setArguments throws once the
	 * fragment is active, so call this before adding it.
	 */
	public void savePos(int pos) {
		Bundle args = new Bundle();
		args.putInt(POS, pos);
		setArguments(args);
	}

	/**
	 * With no arguments the position falls back to 0, so the first item is shown.
	 */
	public MEDIA getItem() {
		return getItem(getArguments() != null ? getArguments().getInt(POS) : 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A value of 600 or more from AppUtil.getDevice selects the tablet layout; anything lower
		// gets the phone layout.
		if (AppUtil.getDevice(getActivity()) >= 600) {
			return onCreateTabletView(inflater, container, savedInstanceState);
		}
		return onCreateSmartphoneView(inflater, container, savedInstanceState);
	}

	/**
	 * Shows the texts of the item; an empty third line is hidden.
	 */
	protected void refreshLayout() {
		if (title != null) {
			title.setText(getTitle());
		}
		if (sub != null) {
			sub.setText(getSub());
		}
		if (subsub != null) {
			String s = getSubSub();
			subsub.setText(s);
			// A null or empty third line is set to GONE so it takes no space, and any other value
			// makes it visible again.
			subsub.setVisibility(s == null || s.equals("") ? View.GONE : View.VISIBLE);
		}
	}

	protected void updateColor() {
		if (title != null) {
			title.setTextColor(BaseColor.getBaseColor(getActivity()));
		}
		// Modal multi-select is turned on only for the first list, and only when the subclass
		// offers a listener.
		if (lv != null && getMultiChoiceModeListener() != null) {
			lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			lv.setMultiChoiceModeListener(getMultiChoiceModeListener());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than play and add are ignored.
		if (v.getId() == R.id.play) {
			play();
		} else if (v.getId() == R.id.add) {
			add();
		}
	}
}
