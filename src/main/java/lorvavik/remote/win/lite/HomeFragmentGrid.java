/*
 * Grid home fragment that sends taps and long presses on items to one static HomeGridContext
 * shared by every instance. It passes the inherited gridAdapter, so the context can reorder items
 * in edit mode or start editing one.
 */
package lorvavik.remote.win.lite;

import at.lorvavik.homescreen.db.HomeItem;

import com.lorvavik.homescreen.AbstractHomeFragmentGrid;

public class HomeFragmentGrid extends AbstractHomeFragmentGrid
{
    private static final HomeGridContext homeContext = new HomeGridContext();

    @Override
    protected void click(HomeItem hi, int pos)
    {
        homeContext.click(getActivity(), hi, pos, gridAdapter);
    }

    @Override
    protected void longClick(HomeItem hi)
    {
        homeContext.longClick(getActivity(), hi, gridAdapter);
    }

    @Override
    protected HomeGridContext getHomeGridContext()
    {
        return homeContext;
    }

}
