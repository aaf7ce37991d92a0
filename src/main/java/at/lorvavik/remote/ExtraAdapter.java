/*
 * Pages one static list of ExtraHolder entries into fragments of up to RemoteActivity.MAX entries
 * each. Because the list is static, every adapter instance shows the same entries, and clearItems
 * empties it for all of them. addItem and setItem call notifyDataSetChanged so the pager counts
 * the pages again.
 */
package at.lorvavik.remote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExtraAdapter extends FragmentPagerAdapter {
	private static List<ExtraHolder> list = new ArrayList<ExtraHolder>();
		
	public ExtraAdapter(FragmentManager fm) {
		super(fm);
		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Rounds up: if MAX were 6, then 14 entries give 3 pages and 0 entries give 0 pages.
		int count = (int) Math.ceil((float)ExtraAdapter.list.size()/(float)RemoteActivity.MAX);
		return count;		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		List<ExtraHolder> tmp = new ArrayList<ExtraHolder>();
		// A page covers indexes position*MAX up to MAX entries further, cut at the list end. With
		// MAX 6 and 14 entries, page 2 gets indexes 12 and 13.
		int listPos = position *RemoteActivity.MAX;
		for(int i = listPos;i<RemoteActivity.MAX + listPos && i< ExtraAdapter.list.size();++i){
			tmp.add(ExtraAdapter.list.get(i));
		}		
		ExtraHolder[] holder = new ExtraHolder[tmp.size()];
		for(int i=0;i<tmp.size();i++){
			holder[i] = tmp.get(i);
		}
		return AbstractRemoteActivity.MyFragment.newInstance(holder);
	}
	public int addItem(ExtraHolder h){
		ExtraAdapter.list.add(h);
		this.notifyDataSetChanged();
		return ExtraAdapter.list.size();
	}
	public void setItem(int i,ExtraHolder h){
		ExtraAdapter.list.set(i, h);
		this.notifyDataSetChanged();
	}
	/**
	 * Does not notify; the pager sees the change at the next notifyDataSetChanged.
	 */
	public static void clearItems(){
		ExtraAdapter.list.clear();		
	}

}
