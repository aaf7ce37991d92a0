/*
 * List adapter over the shared static playlist held by AbstractMediaPlayerDB that lets the list be
 * emptied, reordered, shortened and sampled at random. Each item's id is its position in that list
 * written as a decimal string. moveUp, moveDown and remove keep this numbering in step with the
 * list and then reload the adapter from it. Rows reuse recycled views through a ViewHolder and
 * load each icon lazily from the connected host, with the item's image resource as the fallback.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.lazyloader.LazyLoader;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlaylistItem;

import lorvavik.remote.win.lite.R;

import java.net.URLEncoder;
import java.util.List;

public class SimpleStaticPlaylistAdapter extends AbstractPlaylistAdapter {
	private LazyLoader lazy;
	/**
	 * Static, and reset to -1 when the playlist is emptied.
	 */
	private static int CURRENT = -1;

	public SimpleStaticPlaylistAdapter(Context context) {
		super(context);
		lazy = new LazyLoader(context);
	}

	@Override
	public boolean isPlaying(PlaylistItem pi) {
		// Always false here, so getView never draws the highlight background.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlaylistItem pi = getItem(position);
		View vi = convertView;
		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			int layoutFile = R.layout.playlist_row;

			vi = inflater.inflate(layoutFile, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) vi.findViewById(at.lorvavik.test.R.id.icon);
			holder.name = (TextView) vi.findViewById(at.lorvavik.test.R.id.name);
			holder.subTitle = (TextView) vi.findViewById(R.id.subTitle);
			holder.subSubTitle = (TextView) vi.findViewById(R.id.subSubTitle);
			holder.time = (TextView) vi.findViewById(R.id.time);
			holder.ratingBox = (LinearLayout) vi.findViewById(R.id.ratingBox);
			holder.background = (LinearLayout) vi.findViewById(at.lorvavik.test.R.id.background);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		if (pi != null) {
			setText(holder.name, pi.getName());
			setText(holder.subTitle, pi.getSubTitle());
			setText(holder.subSubTitle, pi.getSubsubTitle());
			if (isPlaying(pi)) {
				holder.background.setBackgroundResource(R.drawable.gradient_playlist);
			} else {
				holder.background.setBackgroundColor(Color.TRANSPARENT);
			}
			// Only the name stays visible; the subtitle texts set above are hidden.
			holder.subTitle.setVisibility(View.GONE);
			holder.subSubTitle.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.icon.setImageResource(pi.getImageResource());
			final String url;
			// The URL points at the host's file/icon endpoint with the item path URL-encoded, and
			// it is stored as the view's tag before the lazy load starts.
			url = String.format("http://%s:%s/%s", IConnection.getIP(), IConnection.getPort(), String.format(
					"file/icon?path=%s", encode(pi.getPath())));
			holder.icon.setTag(url);
			lazy.DisplayImage(url, holder.icon, pi.getImageResource());
		}
		return vi;
	}

	private Object encode(String path) {
		// If encoding throws, the raw path is returned unchanged.
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
		}

		return path;
	}

	public void empty() {
		// Clears both the shared list and this adapter so the two stay in step.
		List<PlaylistItem> pil = AbstractMediaPlayerDB.getPlaylist();
		pil.clear();
		clear();
		CURRENT = -1;
	}

	public void moveUp(PlaylistItem pi) {
		// For example, the item with id 3 swaps ids with the item at index 2 and then moves to
		// index 2, so both ids again match their indexes; the item with id 0 stays put.
		int pos = Integer.parseInt(pi.getId());
		if (pos != 0) {
			List<PlaylistItem> pil = AbstractMediaPlayerDB.getPlaylist();
			PlaylistItem pi_up = pil.get(pos - 1);
			pi.setId(pi_up.getId());
			pi_up.setId(String.valueOf(pos));
			pil.remove(pos);
			pil.add(pos - 1, pi);
			clear();
			this.addAll(pil);
		}
	}

	public void moveDown(PlaylistItem pi) {
		int pos = Integer.parseInt(pi.getId());
		List<PlaylistItem> pil = AbstractMediaPlayerDB.getPlaylist();
		// The last item is left where it is.
		if (pos < pil.size() - 1) {
			PlaylistItem pi_down = pil.get(pos + 1);
			pi.setId(pi_down.getId());
			pi_down.setId(String.valueOf(pos));
			pil.remove(pos);
			pil.add(pos + 1, pi);
			clear();
			this.addAll(pil);
		}
	}

	public void remove(PlaylistItem pi) {
		int pos = Integer.parseInt(pi.getId());

		List<PlaylistItem> pil = AbstractMediaPlayerDB.getPlaylist();
		// Renumbers every later item down by one before the removal, so removing id 1 from ids 0,
		// 1, 2, 3 leaves 0, 1, 2.
		for (int i = pos + 1; i < pil.size(); i++) {
			PlaylistItem pi_id = pil.get(i);
			pi_id.setId(String.valueOf(Integer.parseInt(pi_id.getId()) - 1));
		}
		pil.remove(pos);
		clear();
		this.addAll(pil);
	}

	public PlaylistItem getRandom() {
		List<PlaylistItem> items = AbstractMediaPlayerDB.getPlaylist();
		PlaylistItem result = null;
		try {
			// The index is floor(random * size), which is always below size; on an empty list get
			// throws, and the catch leaves the result null.
			result = items.get((int) (Math.random() * (float) items.size()));
		} catch (Exception e) {
		}
		return result;
	}
}
