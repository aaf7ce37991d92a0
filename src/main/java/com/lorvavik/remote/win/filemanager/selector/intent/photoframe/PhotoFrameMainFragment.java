/*
 * Shows the image files of one remote folder in a swipeable pager and acts on whichever image is
 * current: slideshow, jump to, open with, wallpaper, pin to home, download, info and refresh.
 * onCreateView inflates the layout and starts LoadImagesTask. That task lists the folder from the
 * server, keeps only image entries, installs a PhotoAdapter and picks the start page. Every page
 * selection is then broadcast as REFRESH with its index. The pager and root view are static, so
 * all instances share them, and the arguments Bundle carries the folder, the starting file and the
 * last position across pause and refresh.
 */
package com.lorvavik.remote.win.filemanager.selector.intent.photoframe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.Resizer;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.selector.intent.PhotoFrameActivity;
import com.lorvavik.remote.win.filemanager.util.FileSAXHandler;
import com.lorvavik.remote.win.filemanager.util.FileUtil;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrameMainFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * Static: each onCreateView overwrites it, and every method here except LoadImagesTask reads
	 * this shared field rather than a per-instance pager.
	 */
	private static ViewPager vp;
	private static View main;
	/**
	 * Action of the broadcast sent on each page selection, carrying the selected index under
	 * "pos".
	 */
	public static final String REFRESH = "com.lorvavik.remote.win.filemanager.photoframe.REFRESH";
	
	/**
	 * Both setArguments calls pass the same Bundle, so the "file" entry put after the first call
	 * still reaches the fragment's arguments. "folder" is the remote directory to list; "file" is
	 * the path to open first when no position was saved.
	 */
	public static Fragment getInstance(String folder, String file) {
		PhotoFrameMainFragment pb = new PhotoFrameMainFragment();
		Bundle args = new Bundle();
		args.putString("folder", folder);
		pb.setArguments(args);
		args.putString("file", file);
		pb.setArguments(args);
		return pb;
	}
	
	private String getFolderPath(){
		return getArguments()!=null  ? getArguments().getString("folder") : "";
	}
	
	private String getFilePath(){
		return getArguments()!=null  ? getArguments().getString("file") : "";
	}

	/**
	 * -1 means no position has been saved yet, which makes LoadImagesTask fall back to finding the
	 * "file" argument in the list.
	 */
	private int getCurrentPosition(){
		return getArguments()!=null  ? getArguments().getInt("pos",-1) : -1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Stores the current page so the next load reopens at the same image instead of the
		// starting file; the slideshow is stopped too so it doesn't keep advancing while paused.
		if (vp !=null)
			this.getArguments().putInt("pos", vp.getCurrentItem());
		pauseSlideShow();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_photo_frame_main, null);
		vp = (ViewPager) main.findViewById(R.id.viewpager);
		vp.setOnPageChangeListener(this);
		loadData(getActivity());
		return main;
	}

	private void loadData(Context c) {
		// The folder is wrapped as a SimpleFile only to supply its path to the browse request; the
		// task is handed the current static pager.
		new LoadImagesTask(c, vp, new SimpleFile("", getFolderPath(), true)).executeSafe();
	}
	
	// Page Change Event
	@Override
	public void onPageSelected(final int pos) {
		// Listeners for REFRESH can follow which image is shown, e.g. swiping to the third image
		// sends pos 2.
		Intent i = new Intent(REFRESH);
		i.putExtra("pos", pos);
		if (getActivity()!=null)
			getActivity().sendBroadcast(i);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	// Page Change Event - END


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// No menu is inflated while the hosting PhotoFrameActivity reports its input as open, so
		// none of the actions below is reachable then.
		if (getActivity() instanceof PhotoFrameActivity) {
			PhotoFrameActivity pfa = (PhotoFrameActivity) getActivity();
			if (pfa.isInputOpen())
				return;
		}
		inflater.inflate(R.menu.photo_frame, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Looked up once before dispatch; null when the pager or its adapter isn't set yet, so the
		// file-based actions below then do nothing.
		AbstractFile file = getCurrentSelectedImage();
		if (item.getItemId() == R.id.action_slide_show) {
			toggleSlideShow();
		} else if (item.getItemId() == R.id.action_jump_to) {
			jumpTo(getActivity());
		} else if (item.getItemId() == R.id.action_open_with) {
			if (file!=null)
				FileUtil.openWith(getActivity(), file);
		} else if (item.getItemId() == R.id.action_set_as_wallpaper) {
			if (file!=null)
				new WallpaperTask(getActivity(), file).executeSafe();
		} else if (item.getItemId() == R.id.action_pin_to_home) {
			pin(getActivity());
		} else if (item.getItemId() == R.id.action_download) {
			if (file!=null)
				FileUtil.download(getActivity(), file);
		} else if (item.getItemId() == R.id.action_info) {
			if (file!=null)
				FileUtil.info(getActivity(), file);
		} else if (item.getItemId() == R.id.action_refresh) {
			// Saving the position first lets the reload land on the same index rather than on the
			// "file" argument.
			if (vp !=null)
				this.getArguments().putInt("pos", vp.getCurrentItem());
			loadData(getActivity());
		} else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void jumpTo(Context c) {
		getCurrentSelectedImage();
		if (vp == null || vp.getAdapter() == null)
			return;
		// Builds the dialog list from the adapter's file names in pager order, so a choice index
		// equals a page index.
		PhotoAdapter adapter = (PhotoAdapter) vp.getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < adapter.getCount(); i++) {
			items[i] = adapter.getFile(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		
		builder.setTitle(R.string.jump_to);
		
		builder.setSingleChoiceItems(items, vp.getCurrentItem(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Tapping a name moves the pager at once; the OK button only closes the
						// dialog.
						vp.setCurrentItem(item);
					}
				});
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		
		builder.create().show();

	}

	private void pin(final Context c) {
		final AbstractFile current = getCurrentSelectedImage();

		if (current != null) {
			// Prefilled with the image name; whatever the user types becomes the home item's
			// label.
			final EditText editText = new EditText(c);
			editText.setText(current.getName());

			AlertDialog.Builder builder = new AlertDialog.Builder(c);

			builder.setView(editText);
			builder.setTitle(getString(R.string.pin_to_home));

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							pinToHome(c, editText.getText().toString(), current);
						}
					});

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Non-null exactly while a slideshow runs; isSlideShowPlaying relies on this, so pausing must
	 * set it back to null.
	 */
	private SlideShowTask slideShowTask;
	
	private void toggleSlideShow() {
		if (isSlideShowPlaying()){
			pauseSlideShow();
		}else{
			playSlideShow();
		}
	}

	private void pauseSlideShow() {
		if (slideShowTask != null) {
			slideShowTask.cancel(true);
			slideShowTask = null;
			// The toast only appears when a slideshow was actually running, so onPause is silent
			// otherwise.
			Toaster.toast(getActivity(), R.string.slideshow_end);
		}
	}
	
	private void playSlideShow() {
		// Cancels any earlier task so two timers never advance the pager together.
		if (slideShowTask != null) {
			slideShowTask.cancel(true);
		}
		slideShowTask = new SlideShowTask();
		slideShowTask.executeSafe();
		Toaster.toast(getActivity(), R.string.slideshow_start);
	}

	private boolean isSlideShowPlaying() {
		return slideShowTask != null;
	}
	
	public class SlideShowTask extends MyAsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Wakes every 10 seconds; publishProgress hands control to onProgressUpdate on the UI
			// thread, where the pager can be changed. cancel(true) interrupts the sleep and the
			// loop then ends on the isCancelled check.
			while (!isCancelled()) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
				publishProgress();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			next();
			super.onProgressUpdate(values);
		}
	}
	
	private void next(){
		if (vp != null) {
			int pos = vp.getCurrentItem();
			pos++;
			// Wraps to the first page after the last: with 5 images, from index 4 pos becomes 5,
			// which equals the count, so it resets to 0.
			if (pos >= vp.getAdapter().getCount()) {
				pos = 0;
			}
			vp.setCurrentItem(pos, true);
		}
	}

	private void pinToHome(Context c,  String name, AbstractFile file){
		HSDBAdapter dbAdaper = new HSDBAdapter(c);
		String realPath = file.getPath();
		Intent i = FileUtil.openOnDeviceIntent(c, realPath);
		int key = HSDBAdapter.getNextExtraKey(c);
		
		// The intent's action, data URI and extras (an empty string when there are none) are
		// copied into the home item.
		HomeItem hi = new HomeItem(name, R.drawable.transparent, R.drawable.transparent, i.getAction(), i.getData().toString(), PhotoFrameActivity.class.getName(), (i.getExtras()==null ? "" : i.getExtras().toString()), 1,key, HomeItem.TYPE.EXTRA, false, "", "");
		hi.setAddress(ServerUtil.getAddress(c));
		
		// The item is saved in both the global and the local list before its tile images are
		// created in the background.
		dbAdaper.addGlobal(hi);
		dbAdaper.addLocalItem(hi);
		
		// The thumbnail source is the server's file/get request for this image, with the path
		// URL-encoded, e.g. a space becomes "+".
		createImage(c, hi, String.format("file/get?path=%s", encode(file.getPath())));
	}
	
	private String encode(String path){
		try {
			// If encoding fails the raw path is returned unchanged.
			path = URLEncoder.encode(path,"UTF-8");
		} catch (Exception e) {}
		return path;
	}
	
	private AbstractFile getCurrentSelectedImage(){
		return (vp == null || vp.getAdapter() == null) ? null : ((PhotoAdapter) vp.getAdapter()).getFile(vp.getCurrentItem());
	}
	
	private void createImage(Context c, HomeItem hi, String suburl) {
		// Two targets, a large tile and a small icon, each paired with the matching dimension
		// below by its position in the arrays.
		File toTile = com.lorvavik.homescreen.image.FileUtil.getHomeScreenTile(c, hi, true);
		File toSmall = com.lorvavik.homescreen.image.FileUtil.getHomeScreenSmall(c, hi, true);

		int sizeTile = (int) c.getResources().getDimension(R.dimen.image_big);
		int sizeSmall = (int) c.getResources().getDimension(R.dimen.image_small);
		
		new CopyTask(c, suburl, new int[] { sizeTile, sizeSmall }).executeSafe(toTile, toSmall);
	}
	
	/**
	 * Downloads the image once per target file and writes a PNG scaled to that target's height.
	 * Files and sizes are matched by index modulo the size count, so file 0 gets sizeTile and file
	 * 1 gets sizeSmall.
	 */
	public class CopyTask extends MyAsyncTask<File, Integer, Integer> {
		private int[] newSize;
		private String url = "";
		private Context context;
		
		public CopyTask(Context context, String url, int[] newSize) {
			super();
			this.newSize = newSize;
			this.url = url;
			this.context = context;
		}

		@Override
		protected Integer doInBackground(File... params) {
			// Only runs when at least two target files are passed; a single file is ignored and 0
			// is still returned.
			if (params.length > 1) {
				for (int i=0; i < params.length; i++) {
					File to = params[i];
					int newSizeIndex = i % newSize.length;
					int newSize = this.newSize[newSizeIndex];
					Bitmap sampledBitmap = null;
					InputStream bufferedInputStream = null;
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inScaled = false;
						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
						opts.inDither = false;
						WifiConnection con = ServerUtil.getWifiConnection(context);
						bufferedInputStream = con.getStream(url);
						sampledBitmap = BitmapFactory.decodeStream(bufferedInputStream, null, opts);
					} catch (Exception ex) {
						Log.e("Error", String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					} catch (OutOfMemoryError ex) {
						Log.e("OutOfMem", ex.getMessage());
					} finally {
						 try {
							bufferedInputStream.close();
						} catch (Exception e2) {
						}
					}

					// A failed download or decode returns null at once, so any remaining targets
					// are skipped too.
					if (sampledBitmap == null)
						return null;
					
					int width = sampledBitmap.getWidth();
					int height = sampledBitmap.getHeight();

					// Shrinks to the target height and keeps the aspect ratio: a 1000 by 800 image
					// with newSize 200 gets factor 0.25, so 250 by 200. Smaller images are not
					// enlarged here.
					if (height > newSize) {
						float scaleFactor = (float) newSize / (float) height;
						width = (int) ((float) width * scaleFactor);
						height = newSize;
						sampledBitmap = Bitmap.createScaledBitmap(sampledBitmap, width, height, true);
					}
					
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(to);
						// PNG is lossless, so the quality value 100 does not change the output.
						sampledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						// The written file is then passed to Resizer as both source and
						// destination with the same size.
						Resizer.resize(to, to, newSize);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							out.close();
						} catch (Exception e2) {
						}
					}
				}
			}
			return 0;
		}
	}
	
	/**
	 * Lists the folder on the server, keeps the image entries, then installs a new PhotoAdapter on
	 * the pager and chooses the first page to show.
	 */
	public class LoadImagesTask extends MyAsyncTask<Void, Void, List<AbstractFile>> {
		private AbstractFile folder;
		private Context context;
		private List<AbstractFile> list = new ArrayList<AbstractFile>();
		public static final String CMD = "file/browse?path=%s";
		private ProgressDialog pd;
		private ViewPager vp;
		
		public LoadImagesTask(Context context, ViewPager vp, AbstractFile folder) {
			super();
			this.folder = folder;
			this.context = context;
			this.vp = vp;
		}

		@Override
		protected void onPreExecute() {
			list.clear();
			// A progress dialog covers the load until onPostExecute dismisses it.
			pd = ProgressDialog.show(context, null, null);
		}
		
		@Override
		protected List<AbstractFile> doInBackground(Void... params) {
			InputStream is = null;
			FileSAXHandler handler = new FileSAXHandler(false);
			// up to 5 attempts, waiting a little longer after each failure
			for (int j = 0; j < 5; j++) {
				if (isCancelled())
					break;
				try {
					// Cleared each attempt so entries parsed before a failure aren't repeated in
					// the next try.
					handler.list.clear();
					is = ServerUtil.getConnection(context).getStream(String.format(CMD, encode(folder.getPath())));
					Xml.parse(is, Xml.Encoding.UTF_8, handler);
					break;
				} catch (Exception e) {
					// Waits 0, 50, 100, 150 and then 200 ms after failures one to five.
					try {	Thread.sleep(j * 50);        } catch (Exception ex) {	}
				} finally {
					try {	is.close();				 	} catch (Exception e) {		}
				}
			}

			List<AbstractFile> list = new ArrayList<AbstractFile>();
			for (AbstractFile f: handler.list) {
				// Entries count as images only when the handler gave them the image icon; folders
				// and other files are dropped.
				if (f.getIcon() == R.drawable.ic_action_fm_image)
					list.add(f);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AbstractFile> result) {
			try {
				pd.dismiss();
			} catch (Exception e) {	}
			if (isCancelled() || result==null)
				return;
			
			PhotoAdapter adapter = new PhotoAdapter(getFragmentManager(), context, result);
			vp.setAdapter(adapter);
			// The start index comes from the saved "pos" first, else from the index of the entry
			// whose path equals the "file" argument. It falls back to 0 when neither matches or
			// pos is out of range, e.g. after a refresh that shrank the list.
			int current = getCurrentPosition();
			if (current < 0) {
				String filePath = getFilePath();
				int count = 0;
				for (AbstractFile f: result) {
					if (filePath.equals(f.getPath())) {
						current = count;
						break;
					}
					count++;
				}
			}
			
			if (current<0 || current>=result.size())
				current=0;
			
			final int finalCurrent = current;
			vp.setCurrentItem(current);
			
			// The start index is passed to onPageSelected after 250 ms, so listeners receive it
			// even though no swipe happened.
			new Handler().postDelayed( new Runnable(){
				@Override
				public void run() {
					onPageSelected(finalCurrent);
				}
			}, 250);

		}
	}
}
