/*
 * Shows one Remote from the shared RemoteData list as a detail screen, in a single-list phone
 * layout or a two-list tablet layout. Both layouts fill a header with title, icon, rating and
 * install/open/uninstall/more buttons, then call refresh, which starts a CommentTask that
 * downloads comments and appends them to both comment adapters. A broadcast receiver, registered
 * in onAttach and removed in onDetach, listens for this item's install progress and rating
 * actions. Progress updates the install indicator and switches the buttons between install and
 * open/uninstall. A rating action reloads the comments.
 */
package com.lorvavik.remote.win.market.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.medialib.fragment.detail.expandablelist.AbstractDetailExpandableListFragment;
import com.lorvavik.medialib.view.DefaultView;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Comment;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;
import com.lorvavik.remote.win.market.util.InstallTask;
import com.lorvavik.remote.win.market.util.RateTask;
import com.lorvavik.remote.win.market.util.UninstallTask;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.util.view.ProgressView;
import com.lorvavik.util.view.RatingViewGroup;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RemoteDetailExpandableListFragment extends AbstractDetailExpandableListFragment<Remote>
        implements ExpandableListView.OnChildClickListener, View.OnLongClickListener {

    /**
     * Only the phone layout assigns these two views. The tablet layout leaves them null.
     */
    private TextView downloads;
    private TextView ratingCount;

    Button install;
    Button more;
    Button open;
    Button uninstall;

    /**
     * Only the tablet layout assigns the shadow views, so they stay null on phones, which is why
     * updateButtons checks each one.
     */
    View installShadow;
    View moreShadow;
    View openShadow;
    View uninstallShadow;

    public View installGroup;
    public ProgressView pv;
    public TextView pt;

    /**
     * Both action strings come from the current item, so broadcasts for other remotes match
     * neither branch. The install action carries a float extra "progress" on the scale described
     * at progress().
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(InstallTask.getAction(getItem()))) {
                float progress = intent.getExtras().getFloat("progress");
                progress(context, progress);
            } else if (intent.getAction().equals(RateTask.getAction(getItem()))) {
                refresh();
            }
        }
    };

    /**
     * getItem() already works here, so the position must be saved before attach, as newInstance
     * does. Each registration here is paired with the unregister in onDetach.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(InstallTask.getAction(getItem()));
        filter.addAction(RateTask.getAction(getItem()));
        activity.registerReceiver(receiver, filter);
    }

    public void onDetach() {
        getActivity().unregisterReceiver(receiver);
        super.onDetach();
    }

    /**
     * Non-null while an install started from this fragment is running. install() checks it to
     * ignore repeated clicks, and progress() clears it at 2.
     */
    private InstallTask installTask = null;

    // Progress up to 1 is the download, up to 2 the installation; 2 or more means finished.
    private void progress(Context context, float progress) {
        if (pt != null) {
            // For example, 0.4 and exactly 1.0 show "downloading", and 1.5 shows "installing".
            if (progress <= 1) {
                pt.setText(R.string.downloading);
            } else {
                pt.setText(R.string.installing);
            }
        }
        if (pv != null) {
            pv.setProgress(progress);
        }
        // At 2.0 the indicator is hidden, the task is cleared and the buttons are recomputed, so a
        // finished install shows open/uninstall. Below 2 the indicator stays visible.
        if (installGroup != null) {
            if (progress >= 2) {
                installGroup.setVisibility(View.INVISIBLE);
                installTask = null;
                updateButtons(context);
            } else {
                installGroup.setVisibility(View.VISIBLE);
                updateButtons(context);
            }
        }
    }

    /**
     * Asks the item whether it is installed and shows either install alone or open plus uninstall.
     * Every view is null-checked because each layout assigns a different subset.
     */
    private void updateButtons(Context context) {
        if (getItem().isInstalled(context)) {
            if (install != null) {
                install.setVisibility(View.GONE);
            }
            if (installShadow != null) {
                installShadow.setVisibility(View.GONE);
            }
            if (open != null) {
                open.setVisibility(View.VISIBLE);
            }
            if (openShadow != null) {
                openShadow.setVisibility(View.VISIBLE);
            }
            if (uninstall != null) {
                uninstall.setVisibility(View.VISIBLE);
            }
            if (uninstallShadow != null) {
                uninstallShadow.setVisibility(View.VISIBLE);
            }
        } else {
            if (install != null) {
                install.setVisibility(View.VISIBLE);
            }
            if (installShadow != null) {
                installShadow.setVisibility(View.VISIBLE);
            }
            if (open != null) {
                open.setVisibility(View.GONE);
            }
            if (openShadow != null) {
                openShadow.setVisibility(View.GONE);
            }
            if (uninstall != null) {
                uninstall.setVisibility(View.GONE);
            }
            if (uninstallShadow != null) {
                uninstallShadow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The position is the only state handed over. The Remote is looked up lazily from RemoteData
     * later.
     */
    public static RemoteDetailExpandableListFragment newInstance(int pos) {
        RemoteDetailExpandableListFragment fragment = new RemoteDetailExpandableListFragment();
        fragment.savePos(pos);
        return fragment;
    }

    private Remote remote;

    /**
     * The first successful lookup is cached, so later calls return that Remote whatever pos they
     * pass. A null lookup throws with the list's count, filter count and position to aid
     * diagnosis.
     */
    public Remote getItem(int pos) {
        if (remote == null) {
            remote = RemoteData.getInstance().getItem(pos);
        }
        if (remote == null) {
            throw new RuntimeException("movie == null; count: " + RemoteData.getInstance().getCount()
                    + "; filtercount: " + RemoteData.getInstance().getFilterCount() + "; pos: " + pos);
        }
        return remote;
    }

    /**
     * Reloads only the comments. It runs at view creation and whenever this item's rating
     * broadcast arrives.
     */
    @Override
    protected void refresh() {
        getDetails(getActivity());
    }

    protected void toggleFavorite() {

    }

    /**
     * Fields are assigned before updateButtons and refresh run at the end, because both read them.
     * The header is added before setAdapter, which older Android ListViews require.
     */
    public View onCreateSmartphoneView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(
                R.layout.medialib_remote_detail_expandable_list, container, false);
        lv = (ExpandableListView) vg.findViewById(R.id.expandableListView);
        lv.setGroupIndicator(null);
        View header = (ViewGroup) inflater.inflate(R.layout.medialib_remote_detail_list_header, null,
                false);
        DefaultView defaultIcon = (DefaultView) header.findViewById(R.id.default_icon);
        // dv below is looked up by the same id in the same header, so its later
        // setMode(getDefaultIcon()) replaces this value and the final mode is 2.
        defaultIcon.setMode(4);
        title = (TextView) header.findViewById(R.id.title);
        title.setSelected(true);
        sub = (TextView) header.findViewById(R.id.subtitle);
        sub.setSelected(true);
        subsub = (TextView) header.findViewById(R.id.subsubtitle);

        downloads = (TextView) header.findViewById(R.id.downloads);
        ratingCount = (TextView) header.findViewById(R.id.rating_count);
        installGroup = header.findViewById(R.id.install_group);
        pt = (TextView) header.findViewById(R.id.progress_text);
        pv = (ProgressView) header.findViewById(R.id.progress_view);

        // For example, 120 downloads gives "120 " followed by the localized downloads label.
        downloads.setText(String.format("%d " + container.getContext().getString(R.string.downloads), getItem().downloads));
        ratingCount.setText(String.format("(%d)", getItem().rating_count));

        DefaultView dv = (DefaultView) header.findViewById(R.id.default_icon);
        dv.setMode(getDefaultIcon());

        View view = header.findViewById(R.id.image_container);
        view.setBackgroundColor(BaseColor.getBackgroundFakeColor(getActivity(), 0.25f));

        ImageView icon = (ImageView) header.findViewById(R.id.icon);
        String url = getImageUrl();
        // A null or empty URL shows the placeholder icon instead of loading an image.
        if (url != null && !url.equals("")) {
            defaultIcon.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            ImageFetcherUtil.loadImage(getImageUrl(), icon);
        } else {
            defaultIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }
        RatingViewGroup rvg = (RatingViewGroup) header.findViewById(R.id.rating_view_group);
        rvg.setRating(getItem().getRelativeRating());

        install = (Button) header.findViewById(R.id.install);
        open = (Button) header.findViewById(R.id.open);
        uninstall = (Button) header.findViewById(R.id.uninstall);
        more = (Button) header.findViewById(R.id.more);

        install.setOnClickListener(this);
        open.setOnClickListener(this);
        uninstall.setOnClickListener(this);
        more.setOnClickListener(this);

        BaseColor.setStateListDrawable(getActivity(), install, open, uninstall, more);

        FontUtil.set(getActivity(), "Roboto-Light.ttf", install, open, uninstall, more, sub, subsub, ratingCount, downloads);
        FontUtil.set(getActivity(), "Roboto-Regular.ttf", title);

        ViewGroup content = (ViewGroup) header.findViewById(R.id.content);
        fillContent(content, inflater);

        // Passing false makes the header non-selectable, so taps on it are not treated as list
        // rows.
        lv.addHeaderView(header, null, false);
        lv.setAdapter(getAdapter());

        lv.setFastScrollEnabled(true);
        lv.setClipToPadding(false);
        lv.setOnChildClickListener(this);

        updateColor();
        TranslucentUtil.setInsets(getActivity(), R.id.adContainer, lv, false);
        refreshLayout();
        refresh();
        updateButtons(getActivity());
        return vg;
    }

    /**
     * The description section is added only for a non-empty description. The preview section is
     * always added.
     */
    private void fillContent(ViewGroup parent, LayoutInflater inflater) {
        Remote remote = getItem();
        if (!remote.getDescription().equals("")) {
            ContentCreator.addContent(parent, inflater, R.string.description, remote.getDescription());
        }
        ContentCreator.addContent(parent, inflater, MarketSettings.getPreviewUrl(parent.getContext(), getItem()));
    }

    protected ListView listView;

    /**
     * The left ListView holds the text and content header and the comment rows. The right
     * ExpandableListView holds the icon and button header. Only this path assigns the shadow
     * views. It does not assign downloads or ratingCount.
     */
    public View onCreateTabletView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(
                R.layout.medialib_remote_detail_expandable_list, container, false);

        listView = (ListView) vg.findViewById(R.id.listView);

        View header = (ViewGroup) inflater.inflate(R.layout.medialib_remote_detail_list_header, null,
                false);
        header.findViewById(R.id.text_container).setBackgroundColor(BaseColor.getBackgroundColor(getActivity(), 96));

        RatingViewGroup rvg = (RatingViewGroup) header.findViewById(R.id.rating_view_group);
        rvg.setRating(getItem().getRelativeRating());
        title = (TextView) header.findViewById(R.id.title);
        title.setSelected(true);
        sub = (TextView) header.findViewById(R.id.subtitle);
        sub.setSelected(true);
        subsub = (TextView) header.findViewById(R.id.subsubtitle);

        installGroup = header.findViewById(R.id.install_group);
        pt = (TextView) header.findViewById(R.id.progress_text);
        pv = (ProgressView) header.findViewById(R.id.progress_view);

        ViewGroup content = (ViewGroup) header.findViewById(R.id.content);

        fillContent(content, inflater);
        // Adds a rating section with null content below the description and preview.
        ContentCreator.addContent(content, inflater, R.string.rating, null);

        View header2 = (ViewGroup) inflater.inflate(R.layout.medialib_remote_detail_list_header_2, null, false);

        DefaultView dv = (DefaultView) header2.findViewById(R.id.default_icon);
        dv.setMode(getDefaultIcon());
        lv2 = (ExpandableListView) vg.findViewById(R.id.expandableListView2);
        lv2.setGroupIndicator(null);
        lv2.addHeaderView(header2);
        lv2.setAdapter(new EmptyListAdapter());

        listView.setFastScrollEnabled(true);
        listView.setClipToPadding(false);

        View view = header2.findViewById(R.id.image_container);
        view.setBackgroundColor(BaseColor.getBackgroundFakeColor(getActivity(), 0.25f));

        // This finds the same view as dv above, so setMode(4) here runs after
        // setMode(getDefaultIcon()) and the final mode is 4, the reverse of the phone path.
        DefaultView defaultIcon = (DefaultView) header2.findViewById(R.id.default_icon);
        ImageView icon = (ImageView) header2.findViewById(R.id.icon);
        defaultIcon.setMode(4);
        String url = getImageUrl();
        if (url != null && !url.equals("")) {
            defaultIcon.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            ImageFetcherUtil.loadImage(getImageUrl(), icon);
        } else {
            defaultIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }

        install = (Button) header2.findViewById(R.id.install);
        open = (Button) header2.findViewById(R.id.open);
        uninstall = (Button) header2.findViewById(R.id.uninstall);
        more = (Button) header2.findViewById(R.id.more);

        installShadow = header2.findViewById(R.id.install_shadow);
        openShadow = header2.findViewById(R.id.open_shadow);
        uninstallShadow = header2.findViewById(R.id.uninstall_shadow);
        moreShadow = header2.findViewById(R.id.more_shadow);

        install.setOnClickListener(this);
        open.setOnClickListener(this);
        uninstall.setOnClickListener(this);
        more.setOnClickListener(this);

        BaseColor.setStateListDrawable(getActivity(), install, open, uninstall, more);

        FontUtil.set(getActivity(), "Roboto-Light.ttf", install, open, uninstall, more, sub, subsub);
        FontUtil.set(getActivity(), "Roboto-Regular.ttf", title);

        listView.addHeaderView(header);
        listView.setAdapter(getListAdapter());
        listView.setFastScrollEnabled(true);
        listView.setClipToPadding(false);
        // Passes this fragment as the row click listener. onItemClick below ignores the clicks.
        listView.setOnItemClickListener(this);

        updateColor();
        TranslucentUtil.setInsets(getActivity(), R.id.adContainer, listView, false);
        // Both columns get the same inset handling around the ad container.
        TranslucentUtil.setInsets(getActivity(), R.id.adContainer, lv2, false);
        refreshLayout();
        refresh();
        updateButtons(getActivity());
        return vg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void play() {

    }

    @Override
    protected void add() {

    }

    /**
     * Rating is offered only for an installed remote. Spam and rate are the handled actions, and
     * returning true marks every item click as consumed.
     */
    public void more(View v) {
        final Remote remote = getItem();
        PopupMenu menu = new PopupMenu(getActivity(), v);
        menu.inflate(R.menu.remote_more);
        if (getItem().isInstalled(v.getContext())) {
            menu.getMenu().findItem(R.id.action_rate).setVisible(true);
        } else {
            menu.getMenu().findItem(R.id.action_rate).setVisible(false);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_spam) {
                    remote.markSpam(v.getContext());
                } else if (itemId == R.id.action_rate) {
                    rate(v.getContext(), remote);
                }
                return true;
            }
        });
        menu.show();
    }

    @Override
    protected String getTitle() {
        return getItem().getName();
    }

    @Override
    protected String getSub() {
        return getItem().getAuthor();
    }

    @Override
    protected String getSubSub() {
        return "";
    }

    @Override
    protected String getImageUrl() {
        return MarketSettings.getImageUrl(getActivity(), getItem());
    }

    @Override
    protected AbsListView.MultiChoiceModeListener getMultiChoiceModeListener() {
        return null;
    }

    @Override
    public int getDefaultIcon() {
        return 2;
    }

    protected BaseExpandableListAdapter getAdapter2() {
        return null;
    }

    private CommentExpandableListAdapter adapter;
    private CommentListAdapter listAdapter;

    /**
     * Created lazily once an activity exists and returns null before that. Callers such as
     * onPostExecute check for null.
     */
    @Override
    protected BaseExpandableListAdapter getAdapter() {
        if (adapter == null && getActivity() != null) {
            adapter = new CommentExpandableListAdapter(getActivity());
        }
        return adapter;
    }

    /**
     * Same lazy rule as getAdapter. This adapter backs the tablet ListView.
     */
    protected BaseAdapter getListAdapter() {
        if (listAdapter == null && getActivity() != null) {
            listAdapter = new CommentListAdapter(getActivity());
        }
        return listAdapter;
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        return true;
    }

    /**
     * The base class handles the click first, then the button id picks the action. Ids outside
     * these four fall through here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.install) {
            install(v.getContext());
        } else if (v.getId() == R.id.open) {
            open(v.getContext(), getItem());
        } else if (v.getId() == R.id.uninstall) {
            uninstall(v.getContext(), getItem());
        } else if (v.getId() == R.id.more) {
            more(v);
        }
    }

    /**
     * A second click while installTask is set does nothing until progress reaches 2 and clears it.
     */
    private void install(Context context) {
        if (installTask == null) {
            installTask = new InstallTask(context, getItem());
            installTask.executeSafe();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Each call starts a new task, and its results are passed to the adapters' addAll.
     */
    public void getDetails(Context context) {
        new CommentTask(context).executeSafe();
    }

    public class CommentTask extends MyAsyncTask<Void, Void, List<Comment>> {

        private Context context;

        public CommentTask(Context context) {
            this.context = context;
        }

        /**
         * Builds the URL from the item's remote id, asks the server to close the connection, and
         * applies ServerUtil's connect timeout. It then parses the UTF-8 JSON body into
         * DetailResult and returns its comments list. Any exception is printed and null is
         * returned. The finally block swallows any error from closing.
         */
        @Override
        public List<Comment> doInBackground(Void... params) {
            List<Comment> list = new ArrayList<>();
            Gson gson = new Gson();
            InputStream is = null;
            try {
                String urlString = MarketSettings.getRemoteUrl(context,
                        String.valueOf(getItem().getRemoteId()));
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Connection", "close");
                conn.setConnectTimeout(ServerUtil.getTimeout());
                is = conn.getInputStream();
                JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                Type listType = new TypeToken<DetailResult>() {
                }.getType();
                DetailResult result = gson.fromJson(reader, listType);
                return result.comments;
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

        /**
         * A null or empty result leaves both adapters unchanged. Otherwise the same list goes to
         * both adapters, whichever ones exist.
         */
        protected void onPostExecute(List<Comment> result) {
            if (result != null && result.size() > 0) {
                CommentListAdapter listAdapter = (CommentListAdapter) getListAdapter();
                if (listAdapter != null) {
                    listAdapter.addAll(result);
                }

                CommentExpandableListAdapter expandlistAdapter = (CommentExpandableListAdapter) getAdapter();
                if (expandlistAdapter != null) {
                    expandlistAdapter.addAll(result);
                }
            }
        }
    }

    /**
     * Gson target for the response body: an object whose "comments" field holds the comment array.
     */
    public class DetailResult {
        @SerializedName("comments")
        public List<Comment> comments;
    }

    /**
     * Starts the remote's activity with its key extra and the CUSTOM_REMOTE request code. Any
     * exception is swallowed, so a failed launch leaves the screen as it is.
     */
    public void open(Context context, Remote remote) {
        HomeItem hi = remote.getHomeItem(context);
        try {
            Intent intent = hi.getIntent(getActivity());
            intent.putExtra("key", hi.getKey());
            getActivity().startActivityForResult(intent, CustomRemoteActivity.CUSTOM_REMOTE);
        } catch (Exception e) {
        }
    }

    public void uninstall(Context context, Remote remote) {
        new UninstallTask(context, remote).executeSafe();
    }

    /**
     * OK sends the bar's progress and the typed text to a RateTask for the current item. Cancel
     * only closes the dialog. The comments reload only when this item's rating action reaches the
     * receiver.
     */
    public void rate(Context context, Remote remote) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setIcon(R.drawable.ic_action_rating_important);
        builder.setTitle(R.string.rate);
        View view = inflater.inflate(R.layout.market_custom_rate_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        final EditText et = (EditText) view.findViewById(R.id.comment);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // This is a raw progress value in the same units getProgress returns on OK, not a star
        // count.
        ratingBar.setProgress(10);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        new RateTask(getActivity(), getItem(), ratingBar.getProgress(), et.getText().toString()).executeSafe();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
