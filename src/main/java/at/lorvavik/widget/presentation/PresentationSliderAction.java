/*
 * Adapts slider callbacks to a presentation: next and prev send the matching command, while down
 * and up do nothing, and the context is not used.
 */
package at.lorvavik.widget.presentation;

import android.content.Context;

import at.lorvavik.widget.view.AbstractSliderAction;

public class PresentationSliderAction implements AbstractSliderAction {

    private AbstractPresentation presentation;

    public PresentationSliderAction(AbstractPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public void down(Context context) {
    }

    @Override
    public void up(Context context) {
    }

    @Override
    public void next(Context context) {
        presentation.next();
    }

    @Override
    public void prev(Context context) {
        presentation.prev();
    }

}
