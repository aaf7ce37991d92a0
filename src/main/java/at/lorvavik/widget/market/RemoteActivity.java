/*
 * Hosts the market's remote list and detail fragments, either as laid out or as two pages of a
 * ViewPager. The launching intent sets either a category or a search string, and the fragments
 * read these back through getCategory and getSearch. updateDetails shows a remote at once and
 * starts a DetailTask for it. startProgress and stopProgress share a counter, so the spinner stays
 * visible until every start has been matched.
 */
package at.lorvavik.widget.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import at.lorvavik.widget.browser.InterceptPageAdapter;
import at.lorvavik.widget.system.task.TaskLoader;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends AbstractSherlockFragmentActivity implements AdapterView.OnItemClickListener{

	private TaskLoader task;
	/**
	 * An empty default category is used when the intent carries no id.
	 */
	private Category cat = new Category();

	
	private InterceptPageAdapter pageadapter;
	/**
	 * These are static, so the instances outlive one activity object; init creates new ones only
	 * when these are null.
	 */
	private static FragmentRemoteList fragmentRemoteList;
	private static FragmentRemoteDetail fragmentRemoteDetail;
	
	private ViewPager viewPager;

	/**
	 * Set from the "search" extra and read through getSearch.
	 */
	public String searchString = "";
	
	private MenuItem search;
	private View searchView;
	private EditText et;
	private InputMethodManager imm;
		
	private TextWatcher watcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before super.onCreate and setContentView.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null) {
			Bundle extra = intent.getExtras();
			// An id extra takes priority, and any search extra is then ignored.
			if(extra!=null && extra.getString("id")!=null) {
				String id = extra.getString("id");
				String name = extra.getString("name");
				cat = new Category(name, id);
			} else if(extra!=null && extra.getString("search")!=null) {
				searchString = extra.getString("search");
			}
			
			
		}
		setContentView(R.layout.market_remote);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		// When the layout declares the fragments directly, those instances replace the static
		// references.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentRemoteList);
		if(f!=null) {
			fragmentRemoteList = (FragmentRemoteList)f;
		}
		
		f = getSupportFragmentManager().findFragmentById(R.id.fragmentRemoteDetail);
        if(f!=null) {
            fragmentRemoteDetail = (FragmentRemoteDetail)f;
        }
				
		
		viewPager = (ViewPager)findViewById(R.id.main_pager);
		// Paging is set up only when the layout contains main_pager.
		if(viewPager!=null)
		init(viewPager);
	}
	
	public String getSearch() {
		return searchString;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is deliberately not saved
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Page 0 is the list and page 1 is the detail, and onBackPressed and updateDetail depend on
	 * this order. setRetainInstance keeps both fragments across configuration changes.
	 */
	private void init(ViewPager viewPager) {
        List<Fragment> list = new ArrayList<Fragment>();
        
        if(fragmentRemoteList==null) {
            fragmentRemoteList = FragmentRemoteList.newInstance();
            fragmentRemoteList.setRetainInstance(true);
        }
        if(fragmentRemoteDetail==null) {
            fragmentRemoteDetail = FragmentRemoteDetail.newInstance();
            fragmentRemoteDetail.setRetainInstance(true);
        }
        
        list.add(fragmentRemoteList);     
        list.add(fragmentRemoteDetail);        
        
        pageadapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pageadapter);
    }
	
	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_market_small;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
	}
	
	public void updateList() {
		fragmentRemoteList.refresh();
	}

    public void updateDetails(Remote remote) {
    	updateDetail(remote);
    	// The detail pane is filled from the data already held, and then DetailTask runs for the
    	// same remote.
    	new DetailTask(this, remote).executeSafe();    	
    }
	
	public void updateDetail(Remote remote) {
		fragmentRemoteDetail.update(remote, this);
		if(viewPager!=null)
			viewPager.setCurrentItem(1);
	}
	
	

	public Category getCategory() {
		return cat;
	}
	
	@Override
	public void onBackPressed() {
	    // On the detail page, back returns to the list instead of leaving the activity.
	    if(viewPager!=null && viewPager.getCurrentItem()==1) {
	        viewPager.setCurrentItem(0);
	    } else {
            super.onBackPressed();
	    }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater mi = getSupportMenuInflater();
	    mi.inflate(R.menu.market_remote, menu);
	    return true;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        
        switch (item.getItemId()) {
            
            case R.id.menu_refresh:
                updateList();
                // Shows again the remote held in FragmentRemoteDetail's static field.
                fragmentRemoteDetail.update(FragmentRemoteDetail.remote, this);
                break;
            case R.id.menu_sort:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.menu_sort);
                builder.setIcon(R.drawable.ic_menu_sort);                
                builder.setItems(R.array.market_sort_list,
            	    new DialogInterface.OnClickListener() {
                         @Override
                        public void onClick(DialogInterface dialog, int which) {
                         // The index follows the entries of R.array.market_sort_list: 0 name, 1
                         // rating, 2 downloads.
                         switch(which) {
                             case 0:fragmentRemoteList.adapter.orderBy(new NameComparator());break;
                             case 1:fragmentRemoteList.adapter.orderBy(new RatingComparator());break;
                             case 2:fragmentRemoteList.adapter.orderBy(new DownloadComparator());break;
                             default: break;
                          }
                       }
                   });
                final AlertDialog alert = builder.create();
                alert.show();     
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
	    return result;
	}
    
    @Override
    protected int getTitleResId() {
        return R.string.market_title;
    }
    
    /**
     * Counts startProgress calls not yet matched by stopProgress. The spinner hides only when the
     * count returns to zero, so two starts and one stop keep it visible.
     */
    private int progress = 0;
    public void startProgress() {
        progress++;
        setSupportProgressBarIndeterminateVisibility(true);
    }
    
    public void stopProgress() {
        progress--;
        if(progress==0)
            setSupportProgressBarIndeterminateVisibility(false);
    }
    
}
