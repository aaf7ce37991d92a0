/*
 * Builds text commands for one presentation type and sends them through Connection.execute. The
 * type key given to the constructor (ppt, pdf or impress) goes into every command path and also
 * picks the title and icon resources. Play, stop, next and prev share one query format, while
 * startPresenter uses its own path form.
 */
package at.lorvavik.widget.presentation;

import at.lorvavik.connection.Connection;

import lorvavik.remote.win.lite.R;

public class AbstractPresentation {

    private static final String CMD = "presentation/%s?command=%s";

    private static final String CMD_START = "presentation/start/%s";

    private static final String NEXT = "next";

    private static final String PREV = "prev";

    private static final String START = "start";

    private static final String END = "end";

    protected static final String POWERPOINT = "ppt";

    protected static final String PDF = "pdf";

    protected static final String OOIMPRESS = "impress";

    /**
     * The constructor always replaces this default, so the value passed in is the one used.
     */
    private String presentation = POWERPOINT;

    public AbstractPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void play() {
        Connection.execute(getCommand(START));
    }

    public void stop() {
        Connection.execute(getCommand(END));
    }

    public void startPresenter() {
        // Uses the path form rather than the query form, e.g. "ppt" gives
        // "presentation/start/ppt".
        Connection.execute(String.format(CMD_START, presentation));
    }

    public void next() {
        Connection.execute(getCommand(NEXT));
    }

    public void prev() {
        Connection.execute(getCommand(PREV));
    }

    public String getCommand(String command) {
        // Example: type "pdf" and command "next" give "presentation/pdf?command=next".
        return String.format(CMD, presentation, command);
    }

    public int getTitle() {
        // Any key other than impress or pdf falls back to the PowerPoint title, and getIcon does
        // the same.
        return presentation.equals(OOIMPRESS) ? R.string.presentation_title_ooimpress : presentation.equals(PDF) ? R.string.presentation_title_pdf : R.string.presentation_title_ppt;
    }

    public int getIcon() {
        return presentation.equals(OOIMPRESS) ? R.drawable.home_presentation_ooimpress_small : presentation.equals(PDF) ? R.drawable.home_presentation_pdf_small : R.drawable.home_presentation_ppt_small;
    }

}
