/*
 * Hosts the presentation remote. The type comes from the "presentation" extra of a VIEW intent,
 * and title and icon follow it. With a pager layout, the remote and a mouse fragment become two
 * swipeable pages; without one, the remote fragment comes from the layout itself. The fragments
 * are held in static fields, and menu items send presentation commands and drive the remote's
 * timer.
 */
package at.lorvavik.widget.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import at.lorvavik.widget.browser.FragmentMouse;
import at.lorvavik.widget.browser.InterceptPageAdapter;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PresentationActivity extends AbstractSherlockFragmentActivity {

    private InterceptPageAdapter pageadapter;

    private ViewPager viewPager;

    private static FragmentPresentationRemote fragmentPresentationRemote;

    private static FragmentMouse fragmentMouse;

    private static FragmentMouse fragmentMouseLand;

    private AbstractPresentation presentation = new AbstractPresentation(AbstractPresentation.POWERPOINT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resolved before super.onCreate, so anything the base class reads during its setup
        // through getTitleResId or getActionBarIcon already sees the chosen type.
        Intent intent = getIntent();
        // Other intents keep the PowerPoint default, and an unknown name also falls back to
        // PowerPoint.
        if ((intent != null) && (intent.getAction() != null) && intent.getAction().contains("android.intent.action.VIEW")) {
            Bundle extra = intent.getExtras();
            if ((extra != null) && (extra.getString("presentation") != null)) {
                String name = extra.getString("presentation");
                if (name.equals(AbstractPresentation.OOIMPRESS)) {
                    this.presentation = new AbstractPresentation(AbstractPresentation.OOIMPRESS);
                } else if (name.equals(AbstractPresentation.PDF)) {
                    this.presentation = new AbstractPresentation(AbstractPresentation.PDF);
                } else {
                    this.presentation = new AbstractPresentation(AbstractPresentation.POWERPOINT);
                }
            } else {
                this.presentation = new AbstractPresentation(AbstractPresentation.POWERPOINT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation);

        // A layout that embeds the remote fragment directly supplies it here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPresentationRemote);
        if (fragment != null) {
            fragmentPresentationRemote = (FragmentPresentationRemote) fragment;
        }

        viewPager = (ViewPager) findViewById(R.id.main_pager);

        if (viewPager != null) {
            init(viewPager);
        } else {
            // Without a pager there is no mouse page, so the swipe hint is hidden.
            View v = findViewById(R.id.swipe_mouse);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    private void init(ViewPager viewPager) {
        List<Fragment> list = new ArrayList<Fragment>();

        // The remote fragment is remade when missing or bound to another activity, while the mouse
        // fragment is reused whenever one exists.
        if (fragmentPresentationRemote == null || fragmentPresentationRemote.getActivity() != this) {
            fragmentPresentationRemote = FragmentPresentationRemote.newInstance();
            fragmentPresentationRemote.setRetainInstance(true);
        }

        if (fragmentMouse == null) {
            fragmentMouse = FragmentMouse.newInstance();
            fragmentMouse.setRetainInstance(true);
        }

        FragmentMouse.setLayout(isLandscape());

        // Page 0 is the remote and page 1 the mouse.
        list.add(fragmentPresentationRemote);
        list.add(fragmentMouse);

        pageadapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pageadapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.presentation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.menu_play:
            presentation.play();
            // Relies on fragmentPresentationRemote having been set in onCreate. Play also starts
            // the timer, which does nothing if it is already running, and stop pauses it without
            // resetting.
            fragmentPresentationRemote.timerStart();
            break;
        case R.id.menu_stop:
            presentation.stop();
            fragmentPresentationRemote.timerStop();
            break;
        case R.id.menu_timer_reset:
            fragmentPresentationRemote.timerReset();
            break;
        case R.id.menu_start_presenter:
            presentation.startPresenter();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    public AbstractPresentation getPresentation() {
        return presentation;
    }

    @Override
    protected int getTitleResId() {
        // Title and icon follow the presentation type resolved in onCreate.
        return presentation.getTitle();
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.presentation_title;
    }

    @Override
    protected int getActionBarIcon() {
        return presentation.getIcon();
    }

}
