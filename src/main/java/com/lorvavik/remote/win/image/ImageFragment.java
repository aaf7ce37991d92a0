/*
 * Shows the remote control for one image viewer and forwards commands to it. The indicator stored
 * in the "img" argument picks an AbstractImageRemote, created lazily and cached. Button input
 * reaches the remote through positive, negative and the other methods, whether from a broadcast
 * receiver or the hosting activity. onCreateView builds the themed child fragment and takes the
 * title and icon from the remote. The receiver is registered only between onResume and onPause.
 */
package com.lorvavik.remote.win.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.remote.win.image.circle.CircleImageFragment;
import com.lorvavik.remote.win.image.classic.ClassicImageFragment;
import com.lorvavik.remote.win.image.remotes.AbstractImageRemote;
import com.lorvavik.remote.win.image.remotes.IrfanView;
import com.lorvavik.remote.win.image.remotes.Picasa;
import com.lorvavik.remote.win.image.remotes.PicasaPhotoViewer;
import com.lorvavik.remote.win.image.remotes.WindowsPhotoViewer;
import com.lorvavik.remote.win.image.remotes.XnView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.win.base.util.ServerVolumeUtil;
import com.lorvavik.win.base.util.ThemeUtil;
import com.lorvavik.win.base.view.AbstractSliderAction;

public class ImageFragment extends Fragment implements IFragmentView, AbstractSliderAction {

    /**
     * Static, so it is shared by every ImageFragment instance and holds the child created by the
     * most recent onCreateView; the view getters below delegate to it.
     */
    private static Fragment imageFragment;
    private static boolean isTutorialActive = true;
    private View main;
    /**
     * Maps each ImageBroadcast command to a remote call, with the volume commands going to the
     * server volume helper; null or unknown commands are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if (cmd == null) {
                return;
            }
            if (cmd.equals(ImageBroadcast.BACK)) {
                negative(context);
            } else if (cmd.equals(ImageBroadcast.NEXT)) {
                positive(context);
            } else if (cmd.equals(ImageBroadcast.ROTATE_LEFT)) {
                rotateLeft(context);
            } else if (cmd.equals(ImageBroadcast.ROTATE_RIGHT)) {
                rotateRight(context);
            } else if (cmd.equals(ImageBroadcast.VOLUME_DOWN)) {
                ServerVolumeUtil.down(context);
            } else if (cmd.equals(ImageBroadcast.VOLUME_UP)) {
                ServerVolumeUtil.up(context);
            } else if (cmd.equals(ImageBroadcast.FULLSCREEN)) {
                fullscreen(context);
            } else if (cmd.equals(ImageBroadcast.MINIMIZE)) {
                minimize(context);
            }
        }
    };
    private AbstractImageRemote remote = null;

    /**
     * The indicator goes into the arguments so it survives recreation and reaches getImageRemote.
     */
    public static Fragment getInstance(String indicator) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("img", indicator);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    private String getImageRemoteString() {
        // With no arguments this returns an empty string, which getImageRemote treats as the
        // default remote.
        return getArguments() != null ? getArguments().getString("img") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main = inflater.inflate(R.layout.remote_image_main, container, false);
        if (ThemeUtil.isImageClassicTheme(getActivity())) {
            imageFragment = ClassicImageFragment.getInstance();
            // Only the classic child gets this fragment's arguments, so only it can read the "img"
            // indicator.
            imageFragment.setArguments(getArguments());
        } else {
            imageFragment = CircleImageFragment.getInstance();
        }
        loadFragment(getActivity());
        getActivity().setTitle(getTitle());
        getActivity().getActionBar().setIcon(getIcon());
        return main;
    }

    public void loadFragment(Context context) {
        FragmentManager fm = getChildFragmentManager();
        // The child is swapped in inside the child fragment manager and added to the back stack.
        fm.beginTransaction().detach(imageFragment).replace(R.id.content_remote, imageFragment).attach(imageFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ImageBroadcast.ACTION);
        // Registered on resume and removed in onPause so commands arrive only while the fragment
        // is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public View[] getMainViews(boolean showAddViews) {
        // Returns null when no child exists yet or the child does not implement IFragmentView.
        return (imageFragment != null) && (imageFragment instanceof IFragmentView) ? ((IFragmentView) imageFragment).getMainViews(showAddViews) : null;
    }

    @Override
    public View[] getTopViews(boolean showAddViews) {
        return (imageFragment != null) && (imageFragment instanceof IFragmentView) ? ((IFragmentView) imageFragment).getTopViews(showAddViews) : null;
    }

    @Override
    public View[] getBottomViews(boolean showAddViews) {
        return (imageFragment != null) && (imageFragment instanceof IFragmentView) ? ((IFragmentView) imageFragment).getBottomViews(showAddViews) : null;
    }

    public AbstractImageRemote getImageRemote() {
        // Built once per fragment instance; any indicator not matched below, including an empty
        // one, gets the default remote.
        if (remote == null) {
            String ind = getImageRemoteString();
            if (ind.equals(ImageSettings.IRFAN)) {
                remote = new IrfanView();
            } else if (ind.equals(ImageSettings.PICASA)) {
                remote = new Picasa();
            } else if (ind.equals(ImageSettings.PPV)) {
                remote = new PicasaPhotoViewer();
            } else if (ind.equals(ImageSettings.XNVIEW)) {
                remote = new XnView();
            } else {
                remote = new WindowsPhotoViewer();
            }
        }
        return remote;
    }

    @Override
    public void positive(Context context) {
        getImageRemote().positive(context);
    }

    @Override
    public void negative(Context context) {
        getImageRemote().negative(context);
    }

    protected void rotateLeft(Context context) {
        getImageRemote().rotateLeft(context);
    }

    protected void rotateRight(Context context) {
        getImageRemote().rotateRight(context);
    }

    protected void fullscreen(Context context) {
        getImageRemote().fullscreen(context);
    }

    protected void minimize(Context context) {
        getImageRemote().minimize(context);
    }

    @Override
    public void touchDown(Context context) {

    }

    @Override
    public void touchUp(Context context) {

    }

    /**
     * Title and icon come from the remote, so they depend on the indicator argument.
     */
    public int getTitle() {
        return getImageRemote().getTitle();
    }

    public int getIcon() {
        return getImageRemote().getIcon();
    }
}
