/*
 * Page of on-screen browser controls for tabs, zoom, address bar and search, each sending one
 * command through the browser object. onCreate takes that object from the hosting BrowserActivity,
 * keeping DefaultBrowser under any other host, and onCreateView hides controls the browser lacks
 * and registers this fragment for clicks and long clicks on every button. A click calls the
 * matching AbstractBrowser method, in some cases followed by the activity's keyboard alternatives;
 * a long click shows the button's label as a short toast.
 */
package at.lorvavik.widget.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

public class FragmentBrowserRemote extends AbstractSherlockFragment implements View.OnClickListener, View.OnLongClickListener {
    private View[] button;
    private AbstractBrowser browser = new DefaultBrowser();
    private View tabPrev, tabNext;
    private View tabClose, tabAdd;
    private View zoomOut, zoomIn;
    private View addressbar;
    private View search;
    private View swipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Activity activity = getActivity();
	// Runs only when the fragment is created; because BrowserActivity retains it, the browser is
	// not read again when the activity is recreated.
	if (activity != null && activity instanceof BrowserActivity) {
	    BrowserActivity browserActivity = (BrowserActivity) activity;
	    browser = browserActivity.getBrowser();
	}
    }

    public static FragmentBrowserRemote newInstance() {
	FragmentBrowserRemote f = new FragmentBrowserRemote();
	return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_browser, container, false);

	tabPrev = root.findViewById(R.id.tab_prev);
	tabNext = root.findViewById(R.id.tab_next);
	tabClose = root.findViewById(R.id.tab_close);
	tabAdd = root.findViewById(R.id.tab_add);
	swipe = root.findViewById(R.id.swipe);
	showSwipeNotification(swipe, getActivity());

	// browser-specific controls
	if (!browser.hasTabs()) {
	    View tab = root.findViewById(R.id.tab_container);
	    if (tab != null) {
		tab.setVisibility(View.GONE);
	    }
	}
	if (!browser.hasTabs()) {
	    View address = root.findViewById(R.id.addressbar);
	    if (address != null) {
		address.setVisibility(View.GONE);
	    }
	}

	zoomOut = root.findViewById(R.id.zoom_out);
	zoomIn = root.findViewById(R.id.zoom_in);

	addressbar = root.findViewById(R.id.addressbar);
	search = root.findViewById(R.id.search);

	// Every id in this array must exist in the fragment_browser layout, since each view gets its
	// listeners without a null check.
	button = new View[] { tabPrev, tabNext, tabClose, tabAdd, zoomOut, zoomIn, addressbar, search };
	for (View view : button) {
	    view.setOnClickListener(this);
	    view.setOnLongClickListener(this);
	}
	return root;
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	// An id not listed here does nothing.
	if (id == R.id.tab_next) {
	    browser.nextTab();
	} else if (id == R.id.tab_prev) {
	    browser.prevTab();
	} else if (id == R.id.tab_add) {
	    // Adding a tab, opening the address bar and searching each call showKeyboardAlternatives
	    // after the command is sent.
	    browser.addTab();
	    showKeyboardAlternatives();
	} else if (id == R.id.tab_close) {
	    browser.closeTab();
	} else if (id == R.id.zoom_in) {
	    browser.zoomIn();
	} else if (id == R.id.zoom_out) {
	    browser.zoomOut();
	} else if (id == R.id.addressbar) {
	    browser.addressbar();
	    showKeyboardAlternatives();
	} else if (id == R.id.search) {
	    browser.search();
	    showKeyboardAlternatives();
	}
    }

    /**
     * Does nothing when the fragment is detached or its activity is not an
     * AbstractSherlockFragmentActivity.
     */
    private void showKeyboardAlternatives() {
	Activity a = getActivity();
	if (a instanceof AbstractSherlockFragmentActivity) {
	    AbstractSherlockFragmentActivity b = (AbstractSherlockFragmentActivity) a;
	    b.showKeyboardAlternatives();
	}
    }

    @Override
    public boolean onLongClick(View view) {
	int id = view.getId();
	// Stays empty for an unlisted id, and then no toast is shown.
	String text = "";
	if (id == R.id.tab_next) {
	    text = getString(R.string.browser_tab_next);
	} else if (id == R.id.tab_prev) {
	    text = getString(R.string.browser_tab_prev);
	} else if (id == R.id.tab_add) {
	    text = getString(R.string.browser_tab_add);
	} else if (id == R.id.tab_close) {
	    text = getString(R.string.browser_tab_close);
	} else if (id == R.id.zoom_in) {
	    text = getString(R.string.browser_zoom_in);
	} else if (id == R.id.zoom_out) {
	    text = getString(R.string.browser_zoom_out);
	} else if (id == R.id.addressbar) {
	    text = getString(R.string.browser_addressbar);
	} else if (id == R.id.search) {
	    text = getString(R.string.browser_search);
	}
	if (!text.equals("")) {
	    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	// Returns true for every view, so the long press is consumed and no click follows it.
	return true;
    }

    @Override
    public boolean intercept(MotionEvent event) {
	return false;
    }

    @Override
    public void onPageSelected() {
	showSwipeNotification(swipe, getActivity());
    }

}
