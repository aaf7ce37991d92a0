/*
 * Classic-theme remote control for a desktop browser. The "browser" argument picks an
 * AbstractBrowserRemote subclass, created once on first use. That remote decides which buttons,
 * button groups and menu items are shown, and it receives every button click and menu selection. A
 * static container view is shared by all instances and handed to the host through getMainViews in
 * landscape. showTutorial displays a one-time tip whose dismissal is counted in preferences.
 */
package com.lorvavik.remote.win.browser.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvavik.remote.win.browser.R;
import com.lorvavik.remote.win.browser.remotes.AbstractBrowserRemote;
import com.lorvavik.remote.win.browser.remotes.BrowserFeature;
import com.lorvavik.remote.win.browser.remotes.Chrome;
import com.lorvavik.remote.win.browser.remotes.DefaultBrowser;
import com.lorvavik.remote.win.browser.remotes.Firefox;
import com.lorvavik.remote.win.browser.remotes.InternetExplorer;
import com.lorvavik.remote.win.browser.remotes.Opera;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;

public class ClassicBrowserFragment extends Fragment implements IFragmentView, View.OnClickListener {

	/**
	 * Group containers: box[i] holds button[2i] and button[2i+1], and it is hidden only when both
	 * of them are hidden.
	 */
	private View[] box = new View[4];
	/**
	 * Indexes 0 and 1 are previous/next tab, 2 and 3 close/add tab, 4 and 5 zoom out/in, 6 and 7
	 * address bar/search. The text array uses the same indexes for the labels.
	 */
	private View[] button = new View[8];
	private TextView[] text = new TextView[8];
	/**
	 * Static, so each new view overwrites the value for all instances; getMainViews returns
	 * whichever view was created last.
	 */
	private static View container; 
	private AbstractBrowserRemote remote = null;
	
	/**
	 * Preference key counting how many times the tutorial was dismissed; 0 means it has not been
	 * shown yet.
	 */
	private static final String TUTORIAL = "tutorial_image_classic";
	
	/**
	 * No arguments are set, so getBrowserRemoteString returns "" and getBrowserRemote falls back
	 * to DefaultBrowser.
	 */
	public static Fragment getInstance(){
		ClassicBrowserFragment fragment = new ClassicBrowserFragment();
		return fragment;
	}

	public static Fragment getInstance(String browser){
		ClassicBrowserFragment fragment = new ClassicBrowserFragment();
		Bundle args = new Bundle();
		args.putString("browser", browser);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Lazily maps the argument string to a remote: "ie", "chrome", "firefox" and "opera" choose
	 * their classes, and any other value, such as "default", gives DefaultBrowser.
	 */
	public AbstractBrowserRemote getBrowserRemote(){
		if (remote == null){
			String browserString = getBrowserRemoteString();
			if (browserString.equals("ie")){
				remote = new InternetExplorer();
			} else if (browserString.equals("chrome")){
				remote = new Chrome();
			} else if (browserString.equals("firefox")){
				remote = new Firefox();
			} else if (browserString.equals("opera")){
				remote =   new Opera();
			} else {
				remote = new DefaultBrowser();
			}
		}
		return remote;
	}
	
	private String getBrowserRemoteString(){
		return getArguments() != null ? getArguments().getString("browser") : "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.theme_classic_fragment_browser, container, false);
	
		// Every id looked up in this method must exist in the layout, because the results are used
		// without null checks.
		ClassicBrowserFragment.container = rootView.findViewById(R.id.container);
		
		box[0] = rootView.findViewById(R.id.container_tab_0);
		box[1] = rootView.findViewById(R.id.container_tab_1);
		box[2] = rootView.findViewById(R.id.container_zoom);
		box[3] = rootView.findViewById(R.id.container_search);

		button[0] = rootView.findViewById(R.id.tab_prev);
		button[1] = rootView.findViewById(R.id.tab_next);
		button[2] = rootView.findViewById(R.id.tab_close);
		button[3] = rootView.findViewById(R.id.tab_add);

		button[4] = rootView.findViewById(R.id.zoom_out);
		button[5] = rootView.findViewById(R.id.zoom_in);

		button[6] = rootView.findViewById(R.id.address_bar);
		button[7] = rootView.findViewById(R.id.search);
		
		// Runs after button and box are filled, since it hides entries by index, and it reads the
		// fragment arguments through getBrowserRemote.
		setButtonVisibility();
		ButtonUtil.setStateListDrawable(getActivity(), button);

		text[0] = (TextView) rootView.findViewById(R.id.tab_prev_text);
		text[1] = (TextView) rootView.findViewById(R.id.tab_next_text);
		text[2] = (TextView) rootView.findViewById(R.id.tab_close_text);
		text[3] = (TextView) rootView.findViewById(R.id.tab_add_text);

		text[4] = (TextView) rootView.findViewById(R.id.zoom_out_text);
		text[5] = (TextView) rootView.findViewById(R.id.zoom_in_text);

		text[6] = (TextView) rootView.findViewById(R.id.address_bar_text);
		text[7] = (TextView) rootView.findViewById(R.id.search_text);
		
		FontUtil.set(getActivity(), "Roboto-Light.ttf", text);

		// Hidden buttons still get the listener; they are simply not clickable while GONE.
		for (int i =0; i <  button.length; i++){
			button[i].setOnClickListener(this);
		}
	
		// The title and icon are resource ids supplied by the chosen remote.
		getActivity().setTitle(getTitle());
		getActivity().getActionBar().setIcon(getIcon());
		
		return rootView;
	}

	/**
	 * Each button is hidden when the remote lacks its button feature. Example: a remote with
	 * TAB_PREV but not TAB_NEXT hides button[1] and keeps box[0] visible.
	 */
	private void setButtonVisibility(){
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_PREV))
			button[0].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_NEXT))
			button[1].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_PREV) && !getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_NEXT))
			box[0].setVisibility(View.GONE);

		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_CLOSE))
			button[2].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_ADD))
			button[3].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_CLOSE) && !getBrowserRemote().hasFeatureButton(BrowserFeature.TAB_ADD))
			box[1].setVisibility(View.GONE);
		
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.ZOOM_OUT))
			button[4].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.ZOOM_IN))
			button[5].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.ZOOM_OUT) && !getBrowserRemote().hasFeatureButton(BrowserFeature.ZOOM_IN))
			box[2].setVisibility(View.GONE);

		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.ADDRESSBAR))
			button[6].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.SEARCH))
			button[7].setVisibility(View.GONE);
		
		if (!getBrowserRemote().hasFeatureButton(BrowserFeature.ADDRESSBAR) && !getBrowserRemote().hasFeatureButton(BrowserFeature.SEARCH))
			box[3].setVisibility(View.GONE);
	}
	
	/**
	 * Shows the tip only while the stored count is 0. Pressing OK stores count + 1 and calls this
	 * method again; that second call takes the else branch and hides the box. When the layout has
	 * no tutorial_box, nothing happens.
	 */
	public void showTutorial(final Context context, final LayoutInflater inflater, final View main){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final int startup = prefs.getInt(TUTORIAL, 0);
		final ViewGroup vg = (ViewGroup) main.findViewById(R.id.tutorial_box);
		if (vg != null && startup == 0){
			vg.removeAllViews();
			View v = inflater.inflate(R.layout.tutorial_template, vg);
			TextView tv = (TextView) v.findViewById(R.id.title);
			FontUtil.set(context, "Roboto-Regular.ttf", tv);
			
			ViewGroup content = (ViewGroup) v.findViewById(R.id.content);
			View contentText = inflater.inflate(R.layout.tutorial_template_content_simple_text, content);
			TextView text = (TextView) contentText.findViewById(R.id.text);
			text.setText(Html.fromHtml(getString(R.string.tip_long_click_element)));

			FontUtil.set(context, "Roboto-Light.ttf", text);
			
			Button ok = (Button) v.findViewById(R.id.ok);
			BaseColor.setStateListDrawable(context, ok);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The count is committed before the recursive call so that the call reads the
					// new value instead of showing the tip again.
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					showTutorial(context, inflater, main);
				}
			});
		} else if (vg != null){
			vg.removeAllViews();
			vg.setVisibility(View.GONE);
		}
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// When the host is an AbstractWINFragmentActivity with input open, no browser items are
		// added; any other host always gets them.
		if (getActivity() instanceof AbstractWINFragmentActivity){
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()){
				inflater.inflate(R.menu.browser_classic, menu);
				setMenuVisibility(getBrowserRemote(), menu);
			}
		} else {
			inflater.inflate(R.menu.browser_classic, menu);
			setMenuVisibility(getBrowserRemote(), menu);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Each item is shown only when the remote reports the matching menu feature. The menu resource
	 * must contain all ten ids, since findItem results are used directly.
	 */
	private void setMenuVisibility(AbstractBrowserRemote browser, Menu menu){
		menu.findItem(R.id.action_back).setVisible(browser.hasFeatureMenu(BrowserFeature.BACK));
		menu.findItem(R.id.action_refresh).setVisible(browser.hasFeatureMenu(BrowserFeature.REFRESH));
		menu.findItem(R.id.action_cancel).setVisible(browser.hasFeatureMenu(BrowserFeature.CANCEL));
		menu.findItem(R.id.action_forward).setVisible(browser.hasFeatureMenu(BrowserFeature.FORWARD));
		menu.findItem(R.id.action_home).setVisible(browser.hasFeatureMenu(BrowserFeature.HOME));
		menu.findItem(R.id.action_favorites).setVisible(browser.hasFeatureMenu(BrowserFeature.FAVOURITES));
		menu.findItem(R.id.action_search_site).setVisible(browser.hasFeatureMenu(BrowserFeature.SEARCH_SITE));
		menu.findItem(R.id.action_start_browser).setVisible(browser.hasFeatureMenu(BrowserFeature.START_BROWSER));
		menu.findItem(R.id.action_downloads).setVisible(browser.hasFeatureMenu(BrowserFeature.DOWNLOADS));
		menu.findItem(R.id.action_bookmark).setVisible(browser.hasFeatureMenu(BrowserFeature.BOOKMARK));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_back) {
			getBrowserRemote().back(getActivity());
		} else if (item.getItemId() == R.id.action_refresh) {
			getBrowserRemote().refresh(getActivity());
		} else if (item.getItemId() == R.id.action_cancel) {
			getBrowserRemote().cancel(getActivity());
		} else if (item.getItemId() == R.id.action_forward) {
			getBrowserRemote().forward(getActivity());
		} else if (item.getItemId() == R.id.action_home) {
			getBrowserRemote().home(getActivity());
		} else if (item.getItemId() == R.id.action_favorites) {
			getBrowserRemote().favourites(getActivity());
		} else if (item.getItemId() == R.id.action_search_site) {
			getBrowserRemote().searchSite(getActivity());
		} else if (item.getItemId() == R.id.action_start_browser) {
			getBrowserRemote().startBrowser(getActivity());
		} else if (item.getItemId() == R.id.action_downloads) {
			getBrowserRemote().downloads(getActivity());
		} else if (item.getItemId() == R.id.action_bookmark) {
			getBrowserRemote().bookmarks(getActivity());
		}

		// Returns false even for handled items, so the selection is not marked as consumed and
		// normal menu processing continues.
		return false;
	}

	@Override
	public View[] getMainViews(boolean isPortrait) {
		// Only in landscape and only after a view has been created; otherwise null.
		return container != null && !isPortrait ? new View[] { container } : null;
	}

	@Override
	public View[] getTopViews(boolean isPortrait) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPortrait) {
		return null;
	}

	
	public int getTitle(){
		return getBrowserRemote().getTitle();
	}
	
	public int getIcon(){
		return getBrowserRemote().getIcon();
	}

	/**
	 * Dispatches on the clicked view's id and passes that view's context to the remote.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==R.id.tab_prev){
			getBrowserRemote().previousTab(v.getContext());
		} else if (id == R.id.tab_next){
			getBrowserRemote().nextTab(v.getContext());
		} else if (id == R.id.tab_close){
			getBrowserRemote().closeTab(v.getContext());
		} else if (id == R.id.tab_add){
			getBrowserRemote().addTab(v.getContext());
		} else if (id == R.id.zoom_out){
			getBrowserRemote().zoomOut(v.getContext());
		} else if (id == R.id.zoom_in){
			getBrowserRemote().zoomIn(v.getContext());
		} else if (id == R.id.address_bar){
			getBrowserRemote().addressbar(v.getContext());
		} else if (id == R.id.search){
			getBrowserRemote().search(v.getContext());
		}
	}
}
