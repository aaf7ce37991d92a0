/*
 * Shows one market remote (name, author, download and rating counts, description, reviews, star
 * rating, tile and preview images) and lets the user install, update, open, uninstall, rate,
 * report or mail about it. The shown remote and every view reference are static fields, so
 * update() repaints whichever view hierarchy was created last, and onCreateView ends by replaying
 * the remote stored there. Install state comes from scanning the global EXTRA home items for an
 * "onlineid" extra equal to the remote id. Inner tasks do the network work, and OnlineInstallTask
 * feeds its progress back through setInstallProgress.
 */
package at.lorvavik.widget.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.homescreen.UninstallTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.lazyloader.LazyLoader;
import at.lorvavik.widget.market.remote.CustomRemote;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class FragmentRemoteDetail extends SherlockFragment implements View.OnClickListener{
	public static FragmentRemoteDetail newInstance(){
		FragmentRemoteDetail fragment = new FragmentRemoteDetail();
		return fragment;
	}
	
	/**
	 * Remote currently on screen, shared by update(), the click handlers and the tasks; null means
	 * nothing is selected and mainLayout is hidden.
	 */
	public static Remote remote;
	/**
	 * Static like the other view fields, so every instance writes to the views of the most
	 * recently inflated layout.
	 */
	private static View mainLayout;
	private static TextView title;
	private static TextView author; 
	private static TextView downloads;
	private static TextView ratings;
	private static TextView description;
	private static TextView progressTitle;
	private static ViewGroup ratingContainer;
	private static ViewGroup starContainer;
	private static View progressContainer;
	private static View installedContainer;
	private static View notInstalledContainer;
	private static View update;
	private static View open;
	private static View install;
	private static View spam;
	private static View uninstall;
	private static View rate;
	private static View mail;
	private static ImageView tile;
	private static ImageView preview;
	private ProgressBar installProgress;
private ScrollView sv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_market_detail, container, false);
		mainLayout = vg.findViewById(R.id.mainLayout);
		title = (TextView) vg.findViewById(R.id.textTitle);
		author = (TextView) vg.findViewById(R.id.textAuthor);
		downloads = (TextView) vg.findViewById(R.id.textDownloads);
		ratings = (TextView) vg.findViewById(R.id.textRatings);
		description = (TextView) vg.findViewById(R.id.textDescription);
		ratingContainer = (ViewGroup) vg.findViewById(R.id.ratingBox);
		starContainer = (ViewGroup) vg.findViewById(R.id.stars);
		progressContainer = (ViewGroup) vg.findViewById(R.id.progressContainer);
		installedContainer = (ViewGroup) vg.findViewById(R.id.installedContainer);
		notInstalledContainer = (ViewGroup) vg.findViewById(R.id.notInstalledContainer);
		progressTitle = (TextView) vg.findViewById(R.id.progressTitle);
		tile = (ImageView) vg.findViewById(R.id.tile);
		preview = (ImageView) vg.findViewById(R.id.preview);
		 sv = (ScrollView) vg.findViewById(R.id.scrollView);
		
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not jump when
		// progress starts.
		progressContainer.setVisibility(View.INVISIBLE);
		
		vg.findViewById(R.id.imageContainer).setBackgroundColor(HomeSettings.getColor(getActivity()));
		installProgress = (ProgressBar) vg.findViewById(R.id.installProgress);
		
		open = vg.findViewById(R.id.open);
		install = vg.findViewById(R.id.install);
		spam = vg.findViewById(R.id.spam);
		uninstall = vg.findViewById(R.id.uninstall);
		rate = vg.findViewById(R.id.rate);
		update = vg.findViewById(R.id.update);
		mail = vg.findViewById(R.id.mail);
		// All seven action buttons share onClick, which dispatches on the view id.
		View[] array = new View[]{open,install,spam,uninstall,rate,update,mail};
		for(View v : array)v.setOnClickListener(this);
		
		// update() skips a null remote, leaving the inflated defaults; updateVisibilities then
		// hides mainLayout.
		update(remote, getActivity());
		updateVisibilities(remote);

		return vg;
	}
	
	/**
	 * Three states: installed and current shows the installed controls without the update button;
	 * installed but outdated adds the update button; not installed shows only the install
	 * controls. A null remote counts as not installed.
	 */
	private void updateVisibilities(Remote remote) {
		if(remote == null)mainLayout.setVisibility(View.GONE);
		else mainLayout.setVisibility(View.VISIBLE);
		if(isInstalled(remote))
			if(isUpToDate(remote)){
				update.setVisibility(View.GONE);
				installedContainer.setVisibility(View.VISIBLE);
				notInstalledContainer.setVisibility(View.GONE);
			}
			else {
				update.setVisibility(View.VISIBLE);
				installedContainer.setVisibility(View.VISIBLE);
				notInstalledContainer.setVisibility(View.GONE);
			}
		else {
			update.setVisibility(View.GONE);
			installedContainer.setVisibility(View.GONE);
			notInstalledContainer.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Returns false only when the remote is installed, the stored "version" extra and the remote's
	 * version are both non-empty and not "0", and they differ ignoring case. For example, stored
	 * "1.2" against remote "1.3" gives false, while stored "0" gives true because the version is
	 * treated as unknown.
	 */
	private boolean isUpToDate(Remote remote) {
		if(isInstalled(remote)){
			HomeItem hi = getHomeItem(remote);
			Map<String, String> extra = hi.getExtra();
			if(extra!=null){
				String version = extra.get("version");
				String version2 = remote.getVersion();
				if(version != null && !version.equals("") && !version.equals("0") && !version2.equals("") && !version2.equals("0"))
					if(!version.equalsIgnoreCase(remote.getVersion()))
						return false;
			}
		}
		return true;
	}

	/**
	 * Opens a new adapter and scans every global EXTRA item on each call, matching the remote id
	 * case-insensitively; getHomeItem repeats the same scan.
	 */
	private boolean isInstalled(Remote remote) {
		if(remote != null){
			HomeDBAdapter adapter = new HomeDBAdapter(getActivity());
			List<HomeItem> list = adapter.getGlobal(HomeItem.TYPE.EXTRA);
			for(HomeItem hi : list){
				String onlineId = hi.getExtra().get("onlineid");
				if(onlineId != null)
					if(onlineId.equalsIgnoreCase(remote.getId()))
							return true;
			}
		}
		return false;
	}

	/**
	 * Scrolls to the top, stores the remote in the static field, fills the texts through format
	 * strings, rebuilds the review and star rows, starts the image loads, resets progress to 0
	 * (which hides the bar) and refreshes the button states.
	 */
	public void update(Remote remote, Context context){
		if(remote != null){
			if(sv != null)sv.scrollTo(0, 0);
			FragmentRemoteDetail.remote = remote;
			title.setText(remote.getName());
			author.setText(remote.getAuthor());
			downloads.setText(String.format(context.getString(R.string.market_downloads), remote.getDownloads()));
			ratings.setText(String.format(context.getString(R.string.market_ratings), remote.getRatings()));
			description.setText(remote.getDescription());
			// Clearing first stops rows from a previously shown remote from piling up.
			ratingContainer.removeAllViews();
			for(Review r : remote.getReview())
				ratingContainer.addView(getReviewLayout(context, r));
			starContainer.removeAllViews();
			starContainer.addView(getRatingView(context, remote.getRating()));
			
			LazyLoader lazy = new LazyLoader(context);
			String url = MarketURLs.getImageUrl(context, remote);
			tile.setTag(url);
			lazy.DisplayImage(url, tile, R.drawable.market_tile_default);
			
			url = MarketURLs.getPreviewUrl(context, remote);
			preview.setTag(url);
			// The preview passes 0 instead of a default drawable, unlike the tile.
			lazy.DisplayImage(url, preview, 0);
			
			setInstallProgress(remote, 0f);
			
			updateVisibilities(remote);
		}
	}
	
	/**
	 * Inflates one review row with its own five-star view, its date and its comment text.
	 */
	private View getReviewLayout(Context context, Review review) {
		View view  = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.market_custom_review, null);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView comment = (TextView) view.findViewById(R.id.comment);
		ViewGroup stars = (ViewGroup) view.findViewById(R.id.stars);
		stars.removeAllViews();
		stars.addView(getRatingView(context, review.getRating()));
		date.setText(review.getDate());
		comment.setText(review.getComment());
		return view;
	}
	
	/**
	 * Requests the uninstall URL in the background, ignoring any failure, then runs the base
	 * uninstall on the given items. Afterwards it refreshes the buttons for the static remote,
	 * which may already be a different one if the user changed selection.
	 */
	public class MyUninstallTask extends UninstallTask{

		private Context context;
		private Remote remote;

		@Override
		protected Void doInBackground(HomeItem... his) {
			InputStream is = null;
			try{
				is = WebConnection.getDirectInputStream(MarketURLs.getUninstallURL(context, remote));
			}catch(Exception e){}
			finally{
				// The catch also covers is being null when the connection failed.
				try{is.close();}catch(Exception e){}
			}
			return super.doInBackground(his);
		}
		
		public MyUninstallTask(Context context, Remote remote) {
			super(context);
			this.context = context;
			this.remote = remote;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			updateVisibilities(FragmentRemoteDetail.remote);
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Update reuses the install task: its getHomeItem finds the existing item and overwrites
		// its "version".
		if (v.getId() == R.id.install || v.getId() == R.id.update) {
			if (remote != null)
				new OnlineInstallTask(getActivity(), remote)
					.executeSafe();
		} else if (v.getId() == R.id.uninstall) {
			// Uninstall starts only when a matching home item exists.
			if (this.isInstalled(remote)) {
				HomeItem hi = getHomeItem(remote);
				new MyUninstallTask(getActivity(), remote)
					.executeSafe(hi);
			}
		} else if (v.getId() == R.id.open) {
			// The item's key goes into the intent as a string; the CUSTOM_REMOTE result is handled
			// in onActivityResult. Any failure here is swallowed.
			HomeItem hi = getHomeItem(remote);
			try {
				Intent intent = hi.getIntent(getActivity());
				intent.putExtra("key", String.valueOf(hi.getKey()));
				startActivityForResult(intent,CustomRemoteActivity.CUSTOM_REMOTE);
			} catch (Exception e) {	}
		} else if (v.getId() == R.id.mail) {
			try {
				// Mail goes to the remote's support address with subject "Support: " plus its
				// name; a failure such as no mail app is ignored.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { remote.getMail() });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support: " + remote.getName());
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(emailIntent);
			} catch (Exception e) {}
		} else if (v.getId() == R.id.spam) {
			// Asks for confirmation; SpamTask runs only on yes.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.market_spam_title);
			builder.setMessage(String.format(getActivity().getString(R.string.market_spam_content), remote.getName()));
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					new SpamTask(getActivity(), remote).executeSafe();
				}
			});
			builder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {	}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v.getId() == R.id.rate) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			builder.setTitle(R.string.market_rate_title);
			View view = inflater.inflate(R.layout.market_custom_rate_dialog, null);

			final TextView tv = (TextView) view.findViewById(at.lorvavik.remote.R.id.content);
			tv.setText(String.format(getActivity().getString(R.string.market_rate_content), remote.getName()));

			final EditText et = (EditText) view.findViewById(R.id.comment);
			et.setText(remote.getMyComment());

			final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			// Star ratings are stored in half-star units on the bar, so a rating of 3.5 becomes
			// progress 7.
			ratingBar.setProgress((int) (remote.getMyRating() * 2));
			
			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Sends the bar's raw progress, in half-star units, not the star count.
					new RatingTask(getActivity(), remote, ratingBar.getProgress(), et.getText().toString()).executeSafe();
				}
			});
			builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) { }
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	// val in [0,1] is download progress, values above 1 are install progress offset by 1
	public void setInstallProgress(Remote remote2, float val) {
		// Events for a remote other than the one shown only hide the bar. Exactly 2 (install done)
		// first refreshes the buttons. Values above 1 are shifted into 0..1 under the "installing"
		// title, and the bar is visible only strictly between 0 and 1. For example, 1.4 shows
		// installing at 40%, and 2 becomes 1, which hides the bar at 100.
		if(remote2 != null && remote != null)
		if(remote.getId().equals(remote2.getId())){
			if(val == 2)updateVisibilities(remote2);
			if(val > 1){
				val = val - 1;
				progressTitle.setText(R.string.market_installing);
			}
			else progressTitle.setText(R.string.market_downloading);
			if(val != 1 && val != 0)progressContainer.setVisibility(View.VISIBLE);
			else progressContainer.setVisibility(View.INVISIBLE);
			installProgress.setProgress((int)(val*100));
		}
		else progressContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The base task gets its download URL and target item through getUrl and getHomeItem, and this
	 * subclass forwards progress to the detail view.
	 */
	public class OnlineInstallTask extends InstallTask{

		private HomeItem hi;
		private Remote remote;

		public OnlineInstallTask(Context context, Remote remote) {
			super(context);
			this.remote = remote;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			setInstallProgress(remote, values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Float result) {
			// a failed download or unzip (null) saves nothing and hides the bar
			if(result == null) {
				setInstallProgress(remote, 0);
				return;
			}
			// On success the item is always written globally, and locally only when it is not
			// already there, so repeated installs do not duplicate local entries.
			HomeDBAdapter adapter = new HomeDBAdapter(getContext());
			adapter.addGlobal(hi);
			if(!adapter.existLocal(hi))
				adapter.addLocal(hi);
			// The final result goes through setInstallProgress; a result of 2 also refreshes the
			// buttons.
			setInstallProgress(remote, result);
		}
		
		@Override
		protected HomeItem getHomeItem() {
			// Cached so that onPostExecute saves the same item; overwriting "version" makes
			// isUpToDate true after an update.
			if(hi == null){
				hi = FragmentRemoteDetail.this.getHomeItem(remote);
				hi.put("version", remote.getVersion());
			}
			return hi;
		}
		
		@Override
		protected String getUrl() {
			return MarketURLs.getDownloadURL(getContext(), remote);
		}
		
	}
	
	/**
	 * Returns the first global EXTRA item whose "onlineid" matches. Otherwise it builds a new,
	 * unsaved item with the next free extra key and the onlineid, author and version extras. Only
	 * OnlineInstallTask persists such an item.
	 */
	public HomeItem getHomeItem(Remote remote){
		HomeDBAdapter adapter = new HomeDBAdapter(getActivity());
		List<HomeItem> list = adapter.getGlobal(HomeItem.TYPE.EXTRA);
		for(HomeItem hi : list){
			String onlineId = hi.getExtra().get("onlineid");
			if(onlineId != null)
				if(onlineId.equalsIgnoreCase(remote.getId()))
						return hi;
		}
		HomeItem hi = new HomeItem(remote.getName(), R.drawable.home_default_small, 
				R.drawable.home_default, Intent.ACTION_VIEW, "", CustomRemoteActivity.class.getName(),		
				"",8, HomeDBAdapter.getNextExtraKey(getActivity()), HomeItem.TYPE.EXTRA, false, "", "");
		hi.put("onlineid", remote.getId());
		hi.put("author", remote.getAuthor());
		hi.put("version", remote.getVersion());
		return hi;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == CustomRemoteActivity.CUSTOM_REMOTE) {
				// Uses the remote left in CustomRemoteActivity's static field and executes it at
				// once if it is marked instant.
				CustomRemote remote = CustomRemoteActivity.remote;
				if (remote.isInstant())
					remote.execute(getActivity(), remote);
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends a rating and comment to the rate URL; the response is opened only to make the request,
	 * then closed.
	 */
	public class RatingTask extends MyAsyncTask<Void, Void, Void>{

		private int rating = 10;
		private String comment = "";
		private Context context;
		private Remote remote;

		public RatingTask(Context context, Remote remote, int rating, String comment) {
			this.context = context;
			this.remote = remote;
			this.rating = rating;
			this.comment = comment;
			// The comment is URL-encoded as UTF-8; if encoding throws, the raw comment set just
			// above is kept.
			try {this.comment = java.net.URLEncoder.encode(comment, "UTF-8");} catch (Exception e) {}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			InputStream is = null;
			try {
				String url = MarketURLs.getRateUrl(context, remote, comment, rating);
				is = WebConnection.getDirectInputStream(url);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}
	
	/**
	 * Reports the remote as spam by opening its spam URL; every error is swallowed.
	 */
	public class SpamTask extends MyAsyncTask<Void, Void, Void>{

		private Context context;
		private Remote remote;

		public SpamTask(Context context, Remote remote) {
			this.context = context;
			this.remote = remote;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			InputStream is = null;
			try{
				String url = MarketURLs.getSPAMUrl(context, remote);
				is = WebConnection.getDirectInputStream(url);
			}catch(Exception e){}
			finally{
				try{is.close();}catch(Exception e){}
			}
			return null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
	
	private ImageView getHalf(Context context) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star_half);
		return iv;
	}

	private ImageView getEmpty(Context context) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star_empty);
		return iv;
	}

	private ImageView getFull(Context context) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star);
		return iv;
	}
	
	/**
	 * Always produces five icons. A fraction strictly between 0.25 and 0.75 adds a half star;
	 * smaller fractions round down and larger ones round up. For example, 2.5 gives 2 full, 1 half
	 * and 2 empty; 2.8 gives 3 full and 2 empty; 4.8 gives 5 full; negatives give 5 empty.
	 */
	private View getRatingView(Context context, float rating) {
		LinearLayout ll = new LinearLayout(context);
		float myRating = rating;
		boolean isHalf = ((myRating%1)>0.25 && (myRating%1)<0.75)?true:false;
		if (myRating < 0.25) {
			for (int i = 0; i < 5; i++)
				ll.addView(getEmpty(context));
		} else if (myRating < 0.75) {
			ll.addView(getHalf(context));
			for (int i = 0; i < 4; i++)
				ll.addView(getEmpty(context));
		} else if (myRating < 1.75) {
			for (int i = 0; i < 1; i++)
				ll.addView(getFull(context));
			if (isHalf) ll.addView(getHalf(context));
			int max = isHalf ? 3 : 4;
			for (int i = 0; i < max; i++)
				ll.addView(getEmpty(context));
		} else if (myRating < 2.75) {
			for (int i = 0; i < 2; i++)
				ll.addView(getFull(context));
			if (isHalf) ll.addView(getHalf(context));
			int max = isHalf ? 2 : 3;
			for (int i = 0; i < max; i++)
				ll.addView(getEmpty(context));
		} else if (myRating < 3.75) {
			for (int i = 0; i < 3; i++)
				ll.addView(getFull(context));
			if (isHalf) ll.addView(getHalf(context));
			int max = isHalf ? 1 : 2;
			for (int i = 0; i < max; i++)
				ll.addView(getEmpty(context));
		} else if (myRating < 4.75) {
			for (int i = 0; i < 4; i++)
				ll.addView(getFull(context));
			if (isHalf) ll.addView(getHalf(context));
			else ll.addView(getEmpty(context));
		} else
			for (int i = 0; i < 5; i++)
				ll.addView(getFull(context));
		return ll;
	}
	
}
