/*
 * List home fragment that sends taps and long presses to one static HomeListContextDeleteable
 * shared by all instances; no adapter is passed.
 */
package lorvavik.remote.win.lite;

import at.lorvavik.homescreen.db.HomeItem;

import com.lorvavik.homescreen.impl.HomeFragmentList;

public class HomeFragmentListDeletable extends HomeFragmentList
{
    private static final HomeListContextDeleteable homeContext = new HomeListContextDeleteable();

    @Override
    protected void click(HomeItem hi, int pos)
    {
        homeContext.click(getActivity(), hi, pos);
    }

    @Override
    protected void longClick(HomeItem hi)
    {
        homeContext.longClick(getActivity(), hi);
    }
}
