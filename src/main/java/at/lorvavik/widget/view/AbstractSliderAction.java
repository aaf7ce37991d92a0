/*
 * Declares four callbacks, each given a Context, that a slider invokes on press, release and drag
 * steps.
 */
package at.lorvavik.widget.view;

import android.content.Context;

public interface AbstractSliderAction
{
    public void next(Context ctx);
    public void prev(Context ctx);
    public void up(Context ctx);
    public void down(Context ctx);
}
