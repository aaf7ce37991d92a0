/*
 * Lists the XML element names the remote handler recognizes, with each constant carrying its tag
 * text.
 */
package com.lorvavik.remote.win.custom;

public enum TYPE {
	REMOTE("Remote"),
	CLICK("Click"),
	CLICK_WEB("ClickWeb"),
	CLICK_MESSAGE("ClickMessage"),
	POSITIVE_BUTTON("PositiveButton"),
	NEGATIVE_BUTTON("NegativeButton"),
	LAYOUT("Layout"),
	PAGE("Page"),
	BUTTON("Button"), 
	IMAGE("Image"),
	SETTING("Setting"),
	SLIDER("Slider"),
	TOUCH("Touch"),
	MOVE_LEFT_DOWN("MoveLeftDown"),
	MOVE_RIGHT_UP("MoveRightUp"),
	TOUCHPAD("Touchpad"),
	SCROLLER("Scroller"),
	TIMER("Timer");
	
	
	private final String tag;
    
	private TYPE(String tag) {
        this.tag = tag;
    }
	
	@Override
    public String toString() {
        return tag;
    }
}
