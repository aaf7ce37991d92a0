/*
 * Builds one item of the circle remote's extra row. The fragment reads a position from its
 * arguments, picks one of four presentation icons for it, and hands that icon to a CircleView.
 * getExtraItem stores the position, onCreate turns it into a PresentationBitmapIcon, and
 * onCreateView attaches that icon to a newly inflated view while keeping the previous view's
 * offset. getIcon exposes the same icon, and postInvalidate passes redraw requests to the current
 * CircleView.
 */
package com.lorvavik.remote.win.presentation.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.fragments.extra.AbstractFragmentItem;
import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.remote.win.presentation.circle.icon.PresentationBitmapIcon;

public class FragmentPresentationExtraItem extends AbstractFragmentItem {
  /**
   * Null until onCreate matches a position from 0 to 3; it stays null for any other position, so
   * the view then shows no icon.
   */
  private AbstractIcon icon;
  /**
   * Holds the CircleView from the latest onCreateView and is null before the first inflate; it
   * outlives a view rebuild so the old offset can be read back.
   */
  private CircleView cv;
  
  public static AbstractFragmentItem getInstance(int pos){
    return getExtraItem(pos);
  }
  
  public static FragmentPresentationExtraItem getExtraItem(int pos){
    FragmentPresentationExtraItem fc = new FragmentPresentationExtraItem();
    Bundle args = new Bundle();
    args.putInt("pos", pos);
    fc.setArguments(args);
    
    return fc;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to -1 when no arguments were set, which matches no case and leaves icon null.
    int pos = -1;
    if(getArguments()!=null)
      pos = getArguments().getInt("pos");
    
    // Each case pairs a label, a drawable and the action string the icon broadcasts; for example,
    // pos 2 gives the start_program label and power drawable with the START_PROGRAM action.
    switch(pos){
    case 0:
      icon = new PresentationBitmapIcon(getActivity().getString(R.string.fullscreen), R.drawable.ic_action_remote_fullscreen_on,"com.lorvavik.remote.win.presentation.action.ROTATE_LEFT");
      break;
    case 1:
      icon = new PresentationBitmapIcon(getActivity().getString(R.string.minimize), R.drawable.ic_action_remote_fullscreen_off,"com.lorvavik.remote.win.presentation.action.ROTATE_RIGHT");
      break;
    case 2:
      icon = new PresentationBitmapIcon(getActivity().getString(R.string.start_program), R.drawable.ic_action_remote_power,"com.lorvavik.remote.win.presentation.action.START_PROGRAM");
      break;
    case 3:
      icon = new PresentationBitmapIcon(getActivity().getString(R.string.timer), R.drawable.ic_action_remote_timer,"com.lorvavik.remote.win.presentation.action.TIMER");
      break;
    }
  }
  

  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.theme_circle_extra_presentation, container, false);
    
    // On a rebuilt view, cv still points at the old CircleView, so its offset is read before cv is
    // replaced; the first view starts at 0.
    float oldOffset = 0;
    if(cv!=null)
      oldOffset = cv.getOffset();
    
    cv = (CircleView) v.findViewById(R.id.circle_view);
    cv.setOffset(oldOffset);
    
    if(icon != null)
      cv.setIcon(icon);         
    
    return v;
  }  
  
  
  public AbstractIcon getIcon(){
    return icon;
  }
  
  @Override
  public void postInvalidate(){
    // Does nothing before the first onCreateView.
    if(cv!=null){
      cv.postInvalidate();
    }
  }
}
