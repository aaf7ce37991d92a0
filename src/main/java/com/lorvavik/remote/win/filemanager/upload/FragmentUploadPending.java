/*
 * Shows the upload queue and keeps a single background UploadTask running while the fragment is
 * active. Broadcasts drive the list: START reloads it and starts the uploader if idle, PROGRESS at
 * completion reloads it, and RESTART replaces the running task. When the queue is empty, buttons
 * let the user pick files from the local file manager, pick an image or take a photo. A tap on a
 * row offers to remove that entry. Removing row 0, the upload in progress, broadcasts RESTART.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.local.LocalFilemanagerActivity;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class FragmentUploadPending extends Fragment implements IFragmentView,
		AdapterView.OnItemClickListener {
	private ListView listView = null;
	/**
	 * Static, so a recreated fragment still sees a task that is already running, and runTask does
	 * not start a second one.
	 */
	private static UploadTask task;
	private PendingAdapter adapter = null;
	/**
	 * Request codes for the local file manager, the image picker and the camera launches.
	 */
	public final static int SELECT_FILES = 2000;
	public final static int SELECT_IMAGE = 2010;
	public final static int TAKE_PHOTO = 2011;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The same intent is handled on both lists. Here completion drops the entry from the
			// pending rows.
			if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.PROGRESS")) {
				if (intent.getExtras().getFloat("progress") >= 1.0) {
					if (adapter != null) {
						adapter.refresh();
					}
				}
			} else if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.START")) {
				if (adapter != null) {
					adapter.refresh();
				}
				// Starts an uploader only if none is running; see runTask.
				runTask();
			} else if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.upload.RESTART")) {
				// A restart happens only if a task was created before. The old task is stopped
				// through onCancelled and a new one is started in its place.
				if (task != null) {
					task.onCancelled();
					task = new UploadTask(getActivity());
					task.executeSafe();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the list and makes sure the uploader runs each time the fragment returns to the
		// foreground.
		if (adapter != null) {
			adapter.refresh();
		}

		runTask();
	}

	/**
	 * Safe to call repeatedly from onCreateView, onResume and the START broadcast. A new task
	 * starts only while attached to an activity and when no task exists or the last one has
	 * stopped running.
	 */
	protected void runTask() {
		if (getActivity() != null
				&& (task == null || !task.isRunning())) {
			task = new UploadTask(getActivity());
			task.executeSafe();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.START");
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.PROGRESS");
		filter.addAction("com.lorvavik.remote.win.filemanager.upload.RESTART");
		// Registered on attach and unregistered on detach; the two calls must stay paired.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_upload_pending, container, false);

		listView = (ListView) main.findViewById(R.id.list_view);
		adapter = new PendingAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		listView.setMultiChoiceModeListener(new PendingMultiChoice(getActivity(), adapter));

		listView.setDivider(BaseColor.getDividerDrawable(getActivity()));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
		listView.setSelector(BaseColor.getSelectorDrawable(getActivity()));
		listView.setFastScrollEnabled(true);

		listView.setClipToPadding(false);
		// The empty view and its three buttons are shown only while the queue is empty. A layout
		// without it simply has no empty state.
		View emptyView = main.findViewById(android.R.id.empty);
		if (emptyView != null) {
			Button selectFile = (Button) emptyView.findViewById(R.id.button_filemanager);
			Button selectImage = (Button) emptyView.findViewById(R.id.button_select_image);
			Button takePicture = (Button) emptyView.findViewById(R.id.button_take_picture);
			BaseColor.setStateListDrawable(getActivity(), selectFile, selectImage, takePicture);

			// Also gives the three buttons the state-list background and a light font.
			FontUtil.set(getActivity(), "Roboto-Light.ttf", selectFile, selectImage, takePicture);

			listView.setEmptyView(emptyView);

			selectFile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectFiles(v.getContext());
				}
			});
			selectImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectImage(v.getContext());
				}
			});
			takePicture.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto(v.getContext());
				}
			});
		}

		TranslucentUtil.setInsets(getActivity(), R.id.adContainer, listView, false);

		// Also started here so the queue begins uploading as soon as the list exists.
		runTask();

		return main;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The pending menu is left out while an AbstractWINFragmentActivity reports its input as
		// open. Any other activity always gets the menu.
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()) {
				inflater.inflate(R.menu.pending, menu);
			}
		} else {
			inflater.inflate(R.menu.pending, menu);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_select_files) {
			selectFiles(getActivity());
		} else if (item.getItemId() == R.id.action_select_image) {
			selectImage(getActivity());
		} else if (item.getItemId() == R.id.action_take_photo) {
			takePhoto(getActivity());
		}
		// Returning false lets the activity and other fragments handle the same item as well.
		return false;
	}

	private void selectFiles(Context context) {
		// Started through the fragment, so its result comes back to this fragment. The image and
		// photo launches go through the activity instead.
		Intent data = new Intent(getActivity(), LocalFilemanagerActivity.class);
		startActivityForResult(data, SELECT_FILES);
	}

	private void selectImage(Context context) {
		// The context must be an Activity; views and getActivity here supply one.
		startImageSelection((Activity) context);
	}

	private void takePhoto(Context context) {
		startTakePhoto((Activity) context);
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		return (!useMargins && listView != null) ? new View[] { listView } : null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Asks for confirmation before removing the tapped entry from the upload database. Yes
		// removes it and reloads the list; No only closes the dialog.
		final FileUpload fu = adapter.getItem(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_action_content_discard);
		builder.setTitle(fu.getName());
		builder.setMessage(getString(R.string.remove_file));
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UploadFilesDBAdapter uldb = new UploadFilesDBAdapter(view.getContext());
				uldb.remove(fu);
				// the first entry is the one currently uploading
				if (position == 0) {
					((Activity) view.getContext()).sendBroadcast(new Intent("com.lorvavik.remote.win.filemanager.upload.RESTART"));
				}
				adapter.refresh();
			}
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The picker opens through a chooser. Any failure to launch shows a not-available toast
	 * instead.
	 */
	private void startImageSelection(Activity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_image)), SELECT_IMAGE);
		} catch (Exception e) {
			Toaster.toast(activity, R.string.not_available);
		}
	}

	private void startTakePhoto(Activity activity) {
		try {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to the temporary file given by FileUtil.getTakePhotoTmp,
			// not into the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getTakePhotoTmp(activity)));
			activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.take_photo)), TAKE_PHOTO);
		} catch (Exception e) {
			Toaster.toast(activity, R.string.not_available);
		}
	}
}
