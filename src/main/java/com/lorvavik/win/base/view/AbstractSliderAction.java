/*
 * Callbacks that SliderView calls on press, on release, and on each drag step in either direction.
 */
package com.lorvavik.win.base.view;

import android.content.Context;

public interface AbstractSliderAction 
{

    public void positive(Context ctx);
    public void negative(Context ctx);
    public void touchDown(Context ctx);
    public void touchUp(Context ctx);

}
