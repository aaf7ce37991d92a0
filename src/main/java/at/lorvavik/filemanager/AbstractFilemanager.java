/*
 * Base activity for browsing files. A navigation spinner switches between the file listing and
 * saved favorites, and a menu toggles between a list and a grid. The adapters, the current and
 * previous paths, the selected spinner entry and the scroll position are static, so they outlive
 * the activity and are reused when it is recreated. onCreate sets up fixed pieces, onResume
 * rebuilds the views and reloads data through initialize, and subclasses supply loading,
 * navigation and click handling through the abstract methods. When the sw resource is at least
 * 600, a parent pane sits beside the main view.
 */
package at.lorvavik.filemanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import at.lorvavik.R;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.filemanager.db.FavDBAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

/**
 * Browses files in a list or a grid, with an extra parent pane on wide screens.
 */
public abstract class AbstractFilemanager extends SherlockActivity implements ActionBar.OnNavigationListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * SELECT_SERVER is a request code; it shares the value 1 with FAVORITES, which is a spinner
	 * position.
	 */
	protected static final int FAVORITES = 1, FILEMANAGER = 0, SELECT_SERVER = 1;

	private static final byte LIST = 0, GRID = 1;

	private static final int ID_PARENT = 0, ID_LIST = 1, ID_GRID = 2;

	private static LinearLayout main = null;
	
	protected static Adapter adapter, parentAdapter;

	private static byte viewType = 0;

	/**
	 * PATH and PARENT describe the folder shown now; the OLD_ values hold what they were before
	 * the last setPath call or onCreate.
	 */
	public static String PATH = "", OLD_PATH = "", PARENT = "", OLD_PARENT = "";

	private static final String TYPE_NAME = "fm_type";

	protected ListView list = null, parentList = null;

	protected GridView grid = null;

	private SharedPreferences prefs;

	protected FavDBAdapter db;
	
	protected static int itemSelected = 0;
	
	/**
	 * List scroll position, saved in onPause and restored in onResume; the grid's position is not
	 * kept.
	 */
	private static int listIndex = 0, listTop = 0;
	
	protected boolean hasParent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.filemanager);

		IConnection.initialize(this);

		db = new FavDBAdapter(this);
		if(adapter == null) adapter = new Adapter(this);
		if(parentAdapter == null) parentAdapter = new ParentAdapter(this);
		main = (LinearLayout) findViewById(R.id.main);
		main.setOrientation(LinearLayout.HORIZONTAL);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		initializeActionBar();
		
		// Wide layouts get the parent pane; the flag is read when the views are built in onResume.
		hasParent = this.getResources().getInteger(R.integer.sw) >= 600;

		// Copying the current values marks the paths as unchanged for this activity instance.
		OLD_PATH = PATH;
		OLD_PARENT = PARENT;

		ADder.adAdvertisment(this);

	}

	private boolean isLandscape() {
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPix = dm.widthPixels;
		int hPix = dm.heightPixels;
		// Compares the display's pixel sizes; a square display counts as not landscape.
		return (wPix > hPix);
	}
	
	private void initializeActionBar() {
		getSupportActionBar().setIcon(R.drawable.file_folder);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Context context = getSupportActionBar().getThemedContext();
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.list, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		// Restores the spinner entry kept from the previous instance.
		getSupportActionBar().setSelectedNavigationItem(itemSelected);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored view type defaults to LIST when nothing is saved.
		viewType = (byte) prefs.getInt(TYPE_NAME, LIST);
		initilizeList();
		initialize();
		// Restores the scroll position saved in onPause; this is skipped in grid mode, where list
		// is null.
		if (list != null) list.setSelectionFromTop(listIndex, listTop);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if (list != null){
			listIndex = list.getFirstVisiblePosition(); 
			// Keeps the pixel offset of the first visible row, so the restored view lines up on
			// the exact position and not just on the same item.
			View v = list.getChildAt(0);
			listTop = (v == null) ? 0 : v.getTop();
		}
			
	}

	private void initilizeList() {
		// All views are recreated, so the references are nulled first; a null field tells other
		// methods which view is absent.
		main.removeAllViews();
		list = null;
		grid = null;
		parentList = null;
		
		if(hasParent){
			parentList = new ListView(this);
			parentList.setBackgroundColor(getResources().getColor(R.color.DKGRAY));
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2F);
			parentList.setLayoutParams(lp);
			parentList.setAdapter(parentAdapter);
			parentList.setOnItemClickListener(this);
			parentList.setOnItemLongClickListener(this);
			parentList.setFastScrollEnabled(true);
			parentList.setCacheColorHint(0);
			parentList.setId(ID_PARENT);
			// The parent pane scrolls to the position the parent adapter reports as selected.
			parentList.setSelection(parentAdapter.getSelectedItem());
			main.addView(parentList);
		}
		
		if (viewType == LIST) {
			list = new ListView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1F);
			list.setLayoutParams(lp);
			adapter.setRowID(R.layout.file_row);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
			list.setOnItemLongClickListener(this);
			list.setFastScrollEnabled(true);
			list.setCacheColorHint(0);
			list.setId(ID_LIST);
			main.addView(list);
		} else {
			grid = new GridView(this);
			grid.setNumColumns(getCols());
			grid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1F));
			// Both views share one adapter; only the inflated layout changes between them.
			adapter.setRowID(R.layout.file_elem);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(this);
			grid.setOnItemLongClickListener(this);
			grid.setFastScrollEnabled(true);
			grid.setCacheColorHint(0);
			// The grid also takes ID_LIST, so the click handlers treat the list and the grid as
			// the same source.
			grid.setId(ID_LIST);
			main.addView(grid);
		}
	}

	/**
	 * Reads the stored column count for the current orientation. If it is missing (-1), both
	 * portrait and landscape defaults are copied from resources into preferences, and the one for
	 * the current orientation is returned. For example, the first time in landscape both keys are
	 * written and the fm_grid_col_land value is returned.
	 */
	private int getCols() {
		int cols = prefs.getInt("fm_grid_col", -1);
		if (isLandscape()) cols = prefs.getInt("fm_grid_col_land", -1);
		if (cols == -1) {
			prefs.edit().putInt("fm_grid_col", getResources().getInteger(R.integer.fm_grid_col)).commit();
			prefs.edit().putInt("fm_grid_col_land", getResources().getInteger(R.integer.fm_grid_col_land)).commit();
			if (isLandscape()) cols = getResources().getInteger(R.integer.fm_grid_col_land);
			else cols = getResources().getInteger(R.integer.fm_grid_col);
		}
		return cols;
	}

	/**
	 * Reloads content for the current spinner entry. With a parent pane, favorites go to the left
	 * pane while the subclass refreshes the main view. In file mode the main view is emptied when
	 * PATH equals PARENT, otherwise reloaded, and the parent pane is refreshed either way. Without
	 * a parent pane, favorites are appended to the main list.
	 */
	protected void initialize() {
		int index = getSupportActionBar().getSelectedNavigationIndex();
		if(parentList != null){
			if (index == FILEMANAGER) {
				if (PATH.equals(PARENT)){
					adapter.clear();
					refreshParent();
				}else{
					refresh();
					refreshParent();
				}
			} else if(index == FAVORITES){
				parentAdapter.clear();
				parentAdapter.addAll(db.getAllFavs());
				refresh();
			}
		}else{
			if (index == FILEMANAGER) refresh();
			else if(index == FAVORITES){
				adapter.clear();
				adapter.addAll(db.getAllFavs());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_filemanager, menu);
		com.actionbarsherlock.view.MenuItem mi = menu.findItem(R.id.menu_type);
		if (viewType == LIST) mi.setIcon(R.drawable.ic_list);
		else mi.setIcon(R.drawable.ic_raster);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.menu_type) {
			if (viewType == LIST) {
				prefs.edit().putInt(TYPE_NAME, GRID).commit();
				viewType = GRID;
			} else {
				prefs.edit().putInt(TYPE_NAME, LIST).commit();
				viewType = LIST;
			}
			// Builds views of the new type, then fills them again.
			initilizeList();
			initialize();
			// The view-type icon depends on viewType, so the menu is rebuilt.
			invalidateOptionsMenu();
		} else if(item.getItemId() == R.id.menu_refresh){
			initialize();
		} else if (item.getItemId() == R.id.menu_legal_notice) {
			DialogUtil.showLegalNotice(this);
		} else if (item.getItemId() == R.id.menu_edit) {
			startActionMode(getEditActionMode());
		} else if (item.getItemId() == R.id.menu_root) {
			toRoot();
		} else finish();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		File f = null;
		// Clicks are routed by view id, because the list, the grid and the parent pane share this
		// listener.
		if(parent.getId() == ID_LIST || parent.getId() == ID_GRID){
			f = adapter.getItem(pos);
			if(hasParent){
				// With a parent pane, opening a folder from the main view switches the spinner
				// back to file browsing.
				if(f != null && f.isFolder()) getSupportActionBar().setSelectedNavigationItem(FILEMANAGER);
			}
		}else if(parent.getId() == ID_PARENT){
			f = parentAdapter.getItem(pos);
		}
		if (f != null) this.onClick(f, pos);
		// Without a parent pane, opening a folder from favorites switches to file browsing so its
		// contents show.
		if (getSupportActionBar().getSelectedNavigationIndex() == FAVORITES && f.isFolder() && !hasParent) getSupportActionBar().setSelectedNavigationItem(FILEMANAGER);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		File f = null;
		if(parent.getId() == ID_LIST || parent.getId() == ID_GRID){
			f = adapter.getItem(pos);
		}else if(parent.getId() == ID_PARENT){
			f = parentAdapter.getItem(pos);
		}
		// Returns true only when a file was found and passed to the subclass.
		if(f != null) this.onLongClick(f, pos);
		else return false;
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A newly chosen server makes every path and listing stale, so both adapters are emptied
		// and their favorite stars reloaded.
		if (resultCode == RESULT_OK && requestCode == SELECT_SERVER) {
			PATH = "";
			PARENT = "";
			OLD_PARENT = "";
			adapter.clear();
			parentAdapter.clear();
			adapter.updateFavList();
			parentAdapter.updateFavList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The left pane is emptied before initialize fills it again for the new entry; the entry
		// is also kept statically for the next instance.
		parentAdapter.clear();
		itemSelected = itemPosition;
		initialize();
		return false;
	}
	
	protected abstract AbstractEditActionMode getEditActionMode();

	protected abstract void toRoot();

	protected abstract void refreshParent();

	protected abstract boolean isRoot();

	protected abstract void refresh();

	protected abstract void onClick(File f, int pos);

	protected abstract void onLongClick(File f, int pos);

	protected abstract void browseBack();

	protected abstract String getParent(File f);

	protected void setEditMode(boolean val) {
		adapter.setEdit(val);
	}

	/**
	 * Keeps the previous path and parent in the OLD_ fields before moving to f; the parent string
	 * comes from the subclass.
	 */
	protected void setPath(File f) {
		OLD_PATH = PATH;
		PATH = f.getPath();
		OLD_PARENT = PARENT;
		PARENT = getParent(f);
	}

	/**
	 * Removes f if it is already a favorite; otherwise adds it, but only when it is a folder. If
	 * favorites are on screen, the pane that shows them is reloaded, and both adapters then reload
	 * their star lists.
	 */
	protected void toggleFav(File f) {
		if (db.isAvailable(f)) db.deleteFav(f);
		else if(f.isFolder()) db.addFav(f);
		if (getSupportActionBar().getSelectedNavigationIndex() == FAVORITES) {
			if(hasParent){
				parentAdapter.clear();
				parentAdapter.addAll(db.getAllFavs());
			}else{
				adapter.clear();
				adapter.addAll(db.getAllFavs());
			}
		}
		adapter.updateFavList();
		parentAdapter.updateFavList();
	}
	
	@Override
	public void onBackPressed() {
		if(itemSelected == FAVORITES){
			getSupportActionBar().setSelectedNavigationItem(FILEMANAGER);
		}else{
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("back_browse", false)){
				if(!isRoot()) browseBack();
				else super.onBackPressed();
			}else{
				super.onBackPressed();
			}
		}
	}
}
