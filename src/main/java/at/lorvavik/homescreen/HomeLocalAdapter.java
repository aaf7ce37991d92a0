/*
 * Shows the home items stored in the local table as a grid, keeping only those whose address is
 * empty, "*" or equal to IConnection.getIP(). refresh loads every local item into listAll with its
 * index and then filters it into list, which alone backs getCount, getItem and getView. Edit mode
 * is the static editElem, shared by every instance: setEditElem picks an item, each reorder call
 * moves it to the tapped slot, and tapping its own slot ends edit mode and saves. SaveTask
 * rewrites the whole local table in the background in listAll order.
 */
package at.lorvavik.homescreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import com.lorvavik.homescreen.AbstractHomeContextGrid;

import java.util.ArrayList;
import java.util.List;

public class HomeLocalAdapter extends BaseAdapter {
	private Context context;

	private static int cols = 2;
	private AbstractHomeContextGrid hgc;
	/**
	 * Non-null means edit mode; being static, every adapter instance and isEditMode see the same
	 * element.
	 */
	private static HomeItem editElem = null;

	public HomeLocalAdapter(Context context, AbstractHomeContextGrid hgc) {
		this.context = context;
		this.hgc = hgc;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbAdapter = new HomeDBAdapter(context);
	}

	public HomeLocalAdapter(Context context) {
		this(context, null);
	}

	private LayoutInflater li;
	/**
	 * Every local row in table order; each container's realPos is its index here, so reorder can
	 * insert at it.
	 */
	private List<HomeItemContainer> listAll = new ArrayList<HomeItemContainer>();
	/**
	 * The address-filtered subset of listAll; the positions given to getItem, getView and reorder
	 * index into this list, not listAll.
	 */
	private List<HomeItemContainer> list = new ArrayList<HomeItemContainer>();
	private HomeDBAdapter dbAdapter;

	public static void setCols(int cols) {
		HomeLocalAdapter.cols = cols;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeItem getItem(final int pos) {
		return list.get(pos).hi;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		final HomeItem hi = getItem(pos);
		// A recycled view already carries its ViewHolder as tag, so the lookups by id run only
		// once per inflated view.
		if (view == null) {
			view = li.inflate(R.layout.home_element, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.mainView = view.findViewById(R.id.mainView);
			holder.overlay = view.findViewById(R.id.overlay);
			holder.more = view.findViewById(R.id.more);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (hi != null) {
			holder.image.setBackgroundColor(HomeSettings.getColor(context));
			if (hgc != null) {
				holder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hgc.longClick(context, hi, HomeLocalAdapter.this, v);
					}
				});
			}
			// Identity check: the item being edited gets a red background, others get a
			// half-transparent dark overlay while edit mode is on, and with no edit mode both are
			// cleared so a recycled view keeps no old colour.
			if (editElem == hi) {
				holder.overlay.setBackgroundColor(0);
				holder.mainView.setBackgroundColor(Color.RED);
			} else if (!isEditMode()) {
				holder.overlay.setBackgroundColor(0);
				holder.mainView.setBackgroundColor(0);
			} else {
				holder.overlay.setBackgroundColor(Color.parseColor("#88000000"));
				holder.mainView.setBackgroundColor(0);
			}
			// Any exception here, such as a drawable that is not a BitmapDrawable, is swallowed.
			// The view then shows no image.
			try {
				holder.image.setImageBitmap(((BitmapDrawable) hi
						.getDrawable(context)).getBitmap());
			} catch (Exception e) {
				holder.image.setImageDrawable(null);
			}
			holder.text.setText(hi.getName());
		}
		return view;
	}

	/**
	 * Rebuilds both lists from the database, so any unsaved reorder is lost; getLocal returns rows
	 * in local _id order, which becomes realPos 0, 1, 2, …
	 */
	public void refresh() {
		listAll.clear();
		List<HomeItem> his = dbAdapter.getLocal();
		for (int i = 0; i < his.size(); i++) {
			HomeItem hi = his.get(i);
			listAll.add(new HomeItemContainer(hi, i));
		}
		list.clear();
		for (HomeItemContainer hic : listAll) {
			HomeItem hi = hic.hi;
			// Same filter as in reorder; the two must stay alike or positions differ between
			// refresh and reorder.
			if (hi.getAddress().equals("") || hi.getAddress().equals("*")
					|| hi.getAddress().equals(IConnection.getIP())) {
				list.add(hic);
			}
		}
		notifyDataSetChanged();
	}

	public void refreshImage() {
		for (HomeItemContainer hic : list) {
			hic.hi.fireImageChangedEvent();
		}
		// Invalidated makes the grid drop its current views before the change notice rebuilds them
		// with the new images.
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	private class HomeItemContainer {
		HomeItem hi;
		/**
		 * Index in listAll, used as the insert point when the edited item is moved here.
		 */
		int realPos;

		public HomeItemContainer(HomeItem hi, int realPos) {
			this.hi = hi;
			this.realPos = realPos;
		}
	}

	/**
	 * hi must not be null, since setEdit is called on it; the previous element is unflagged first
	 * so only one item is marked.
	 */
	public void setEditElem(HomeItem hi) {
		if (editElem != null) {
			editElem.setEdit(false);
		}
		editElem = hi;
		editElem.setEdit(true);
		notifyDataSetChanged();
	}

	/**
	 * Unlike clearEditMode, this also saves listAll to the database.
	 */
	protected void clearEditElem() {
		if (editElem != null) {
			editElem.setEdit(false);
		}
		editElem = null;
		notifyDataSetChanged();
		save();
	}

	/**
	 * Example: listAll [A,B,C], editing A (realPos 0), tap C (realPos 2): A is removed giving
	 * [B,C], then inserted at 2 giving [B,C,A], renumbered 0..2. Tapping A itself ends edit mode
	 * and saves instead. Outside edit mode nothing happens.
	 */
	public void reorder(int pos) {
		HomeItemContainer thisHic = list.get(pos);
		if (isEditMode()) {
			for (int i = 0; i < listAll.size(); i++) {
				// Matches by compareTo, not identity, so an equal item from a fresh load also
				// counts as the edited one.
				if (listAll.get(i).hi.compareTo(editElem) == 0) {
					if (listAll.get(i).realPos == thisHic.realPos) {
						clearEditElem();
					} else {
						listAll.remove(i);
					}
					break;
				}
			}
			// Checked again because clearEditElem above may just have ended edit mode, in which
			// case nothing is reinserted.
			if (isEditMode()) {
				listAll.add(thisHic.realPos, new HomeItemContainer(editElem,
						thisHic.realPos));
			}
			// Renumbering keeps realPos equal to the list index after the remove and insert.
			for (int i = 0; i < listAll.size(); i++) {
				HomeItemContainer hic = listAll.get(i);
				hic.realPos = i;
			}
			list.clear();
			for (HomeItemContainer hic : listAll) {
				HomeItem hi = hic.hi;
				if (hi.getAddress().equals("") || hi.getAddress().equals("*")
						|| hi.getAddress().equals(IConnection.getIP())) {
					list.add(hic);
				}
			}
			for (HomeItemContainer hic : list) {
				hic.hi.fireImageChangedEvent();
			}
			notifyDataSetChanged();
		}
	}

	public static boolean isEditMode() {
		return editElem != null;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView text;
		public View mainView;
		public View overlay;
		public View more;
	}

	/**
	 * The progress dialog is shown before and dismissed after the background rewrite.
	 */
	public class SaveTask extends MyAsyncTask<Void, Void, Void> {

		private ProgressDialog pd;
		// Copied on the UI thread, because refresh and reorder change listAll while the save runs.
		private final List<HomeItemContainer> items = new ArrayList<HomeItemContainer>(listAll);

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Deleting and re-adding in list order gives new ascending _id values, so getLocal,
			// which sorts by _id, returns this same order.
			dbAdapter.deleteAllLocal();
			for (HomeItemContainer hic : items) {
				dbAdapter.addLocal(hic.hi);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
		}

	}

	private void save() {
		new SaveTask().executeSafe();
	}

	/**
	 * Ends edit mode without saving, so the reordered listAll stays only in memory until the next
	 * refresh.
	 */
	public void clearEditMode() {
		if (editElem != null) {
			editElem.setEdit(false);
		}
		editElem = null;
		notifyDataSetChanged();
	}
}
