/*
 * Shows one tutorial page: the title and message of a single step, a background box and a success
 * mark. getInstance stores the step's value under "pos", onCreate turns it back into a mode with
 * getMode, and onCreateView fills in the texts and fonts. The parent tutorial fragment switches
 * the mark on and off through setSuccess.
 */
package com.lorvavik.remote.win.presentation.circle.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.view.SuccessView;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.util.typeface.FontUtil;

public class FragmentPresentationTutorialDescription extends AbstractFramgent implements IFragmentView{
  private View tutorialBox;
  /**
   * Becomes NONE when arguments are missing or hold a value outside 0 to 10, because getMode maps
   * those to NONE.
   */
  private ModePresentationTutorial m;
  private SuccessView successView;
  
  private ViewGroup vg;
  
  public static FragmentPresentationTutorialDescription getInstance(ModePresentationTutorial m){
    FragmentPresentationTutorialDescription ftd = new FragmentPresentationTutorialDescription();
    Bundle args = new Bundle();
    args.putInt("pos", ModePresentationTutorial.getValue(m));
    ftd.setArguments(args);
    return ftd;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    int pos = -1;
    if(getArguments()!=null)
      pos  = getArguments().getInt("pos");
    
    m = ModePresentationTutorial.getMode(pos);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    vg = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_vp_element, container, false);
    tutorialBox = vg.findViewById(R.id.tutorial_box);
    TextView title = (TextView) vg.findViewById(R.id.title_tut);
    TextView message = (TextView) vg.findViewById(R.id.message_tut);
    successView  = (SuccessView) vg.findViewById(R.id.success);
    
    // The color is read from BaseColor here and again on every onResume, so the box follows
    // whatever value it returns at that moment.
    updateBackground();    
    
    FontUtil.set(getActivity(), "Roboto-Regular.ttf",title);
    FontUtil.set(getActivity(), "Roboto-Light.ttf",message);
    title.setText(ModePresentationTutorial.getTitle(m));
    message.setText(ModePresentationTutorial.getMessage(m));

    return vg;
  }

  
  @Override
  public void onResume() {
    super.onResume();
    updateBackground();
  }

  /**
   * Does nothing before onCreateView has found the box.
   */
  private void updateBackground(){
    if(tutorialBox!=null)
      tutorialBox.setBackgroundColor(BaseColor.getBackgroundFakeColor(getActivity()));
  }
  @Override
  public boolean intercept(MotionEvent ev) {
    return false;
  }
  
  
  @Override
  public void onDispatchEvent(MotionEvent event) {}
  
  @Override
  public void onPageSelected() {}
  
  /**
   * Does nothing until onCreateView has run, so a page the pager has not built yet receives no
   * mark.
   */
  public void setSuccess(boolean isSuccess){
    if(successView!=null)
      successView.setSuccess(isSuccess);
  }
  
  @Override
  public View[] getMainViews(boolean toLeftBecauseOpeningMenu) {
    // Returns null before the view exists and while sliding left for the menu.
    return ((vg!=null) && !toLeftBecauseOpeningMenu) ? new View[]{vg} : null;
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
