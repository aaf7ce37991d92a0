/*
 * Runs the presentation tutorial: a ViewPager of eleven description pages, one per step from START
 * to FINISH, shown above a tutorial circle view that reports the step the user has reached. The
 * view calls onModeChanged, which updates the header texts, briefly marks the previous page as a
 * success and, one second later, moves the pager. The pager's onPageSelected then pushes the
 * selected mode back to the circle view. This round trip depends on each page index equalling
 * ModePresentationTutorial.getValue of that page's mode, and the list order in onCreateView keeps
 * that true.
 */
package com.lorvavik.remote.win.presentation.circle.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.theme.ITitle;
import com.lorvavik.remote.view.circle.PlaybackMode;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.remote.win.presentation.circle.view.RemoteCirclePresentationTutorialView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentPresentationTutorial extends AbstractFramgent implements TutorialPresentationModeChangedListener, ViewPager.OnPageChangeListener, ITitle,IFragmentView{
  private ViewGroup vg;
  private ViewPager vp;
  private RemoteCirclePresentationTutorialView rcv;
  private FragmentPresentationTutorialAdapter fta;
  private TextView title, message;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    vg = (ViewGroup)inflater.inflate(R.layout.theme_circle_fragment_presentation_tutorial, container, false);
    title = (TextView) vg.findViewById(R.id.title_tut);
    message = (TextView) vg.findViewById(R.id.message_tut);
    
    /** guida **/
    vp = (ViewPager) vg.findViewById(R.id.viewpager);
    // The order must follow getValue, with START at index 0 through FINISH at 10; reordering would
    // make pager positions and modes disagree in onModeChanged and onPageSelected.
    List<Fragment> fragments = new ArrayList<Fragment>();
    
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.START));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.NEXT_CLICK));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.NEXT_SWIPE));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.BACK_SWIPE));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.MINIMIZE));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.FULLSCREEN));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.PROGRESS_TOUCH));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.PROGRESS_IN_OUT));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.VOLUME_TOUCH));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.VOLUME_OUT_IN));
    fragments.add(FragmentPresentationTutorialDescription.getInstance(ModePresentationTutorial.FINISH));
    
    fta = new FragmentPresentationTutorialAdapter(getChildFragmentManager(), getActivity(), fragments);
    vp.setAdapter(fta);
    // Swiping to a page therefore also switches the circle view's mode.
    vp.setOnPageChangeListener(this);
    
    rcv = (RemoteCirclePresentationTutorialView) vg.findViewById(R.id.remote_circle_presentation_view);
    // Steps completed on the circle view arrive in onModeChanged.
    rcv.setListener(this);
       
    return vg;
  }
  
  @Override
  public boolean intercept(MotionEvent ev) {
    return false;
  }

  
  @Override
  public void onPageSelected() {
    
  }

 
  @Override
  public void onDispatchEvent(MotionEvent event) {
    
  }

  @Override
  public void onModeChanged(final ModePresentationTutorial m) {
    // pos serves as both the page index and the mode value; for example, NEXT_SWIPE gives 2.
    final int pos = ModePresentationTutorial.getValue(m);
    
    if(title!=null)
      title.setText(getActivity().getString(ModePresentationTutorial.getTitle(m)));
    
    if(message!=null)
      message.setText(getActivity().getString(ModePresentationTutorial.getMessage(m)));
       
    if(vp!=null){
      // Acts only when the pager is not already on that page, so a repeated report of the current
      // mode updates the texts only.
      if(vp.getCurrentItem() != ModePresentationTutorial.getValue(m)){
        // Page pos-1 is the step just completed; for example, reaching NEXT_SWIPE (2) marks page 1
        // (NEXT_CLICK). pos 0, or -1 for NONE, skips the mark.
        if(fta!=null && pos >= 1){
          FragmentPresentationTutorialDescription fc = (FragmentPresentationTutorialDescription) fta.getItem(pos-1);
          fc.setSuccess(true);
        }
        
        // The Handler uses the calling thread's Looper; after 1000 ms it clears the mark and
        // switches the page, so the mark stays visible for one second.
        new Handler().postDelayed(new Runnable(){
          @Override
          public void run() {
            if(fta!=null && pos >= 1){
              FragmentPresentationTutorialDescription fc = (FragmentPresentationTutorialDescription) fta.getItem(pos-1);
              fc.setSuccess(false);
            } 
            vp.setCurrentItem(ModePresentationTutorial.getValue(m));
          }       
        }, 1000);
      }
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Sets the playback mode to FILE each time the tutorial comes back to the foreground.
    PlaybackMode.setCurrentMode(getActivity(), PlaybackMode.FILE);
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if(rcv!=null)
      rcv.setListener(this);
  }
  @Override
  public void onDetach() {
    super.onDetach();
    if(rcv!=null)
      rcv.setListener(this);
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


  @Override
  public void onPageSelected(int pos) {
    // getMode maps the page index back to its mode; for example, page 4 gives MINIMIZE.
    if(rcv!=null)
      rcv.setTutorialMode(ModePresentationTutorial.getMode(pos));
  }

  @Override
  public int getTitle() {
    return R.string.tutorial;
  }
  
  @Override
  public View[] getMainViews(boolean toLeftBecauseOpeningMenu) {
    // Returns the root for sliding only when it is not moving left for the menu, and null
    // otherwise.
    return !toLeftBecauseOpeningMenu ? new View[]{vg} : null;
  }

  @Override
  public View[] getTopViews(boolean toLeftBecauseOpeningMenu) {
    return null;
  }

  @Override
  public View[] getBottomViews(boolean toLeftBecauseOpeningMenu) {
    return null;
  }
}
