/*
 * Builds a CustomRemote from SAX callbacks: startElement creates an element from its tag's
 * attributes, and endElement attaches the pending element to its container. Each kind of pending
 * element sits in a single field between those two calls, so only one of each kind is open at a
 * time. An action (Click, ClickMessage, ClickWeb) goes to the first open container, checked in the
 * order positive dialog button, negative dialog button, page button, and otherwise to the remote
 * itself. Layout and the widgets go to the page opened last. Tag names are matched against the
 * TYPE constants ignoring case.
 */
package at.lorvavik.widget.market.remote;

import android.content.Context;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.widget.market.remote.elements.ButtonDialog;
import at.lorvavik.widget.market.remote.elements.ButtonPage;
import at.lorvavik.widget.market.remote.elements.Click;
import at.lorvavik.widget.market.remote.elements.ClickMessage;
import at.lorvavik.widget.market.remote.elements.ClickWeb;
import at.lorvavik.widget.market.remote.elements.ImagePage;
import at.lorvavik.widget.market.remote.elements.Page;
import at.lorvavik.widget.market.remote.elements.ScrollerPage;
import at.lorvavik.widget.market.remote.elements.SliderPage;
import at.lorvavik.widget.market.remote.elements.TimerPage;
import at.lorvavik.widget.market.remote.elements.TouchPadPage;

import com.lorvavik.remote.win.custom.TYPE;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The older twin of com.lorvavik.remote.win.custom.CustomRemoteHandler, for the older element
 * classes: a SAX handler that builds a CustomRemote from the remote XML. Touchpad, Timer and Scroller are
 * added to the remote at their start tag. Button, Image and Slider wait for their end tag, so
 * their nested actions are attached first.
 */
public class CustomRemoteHandler extends DefaultHandler {
	/**
	 * Created in the constructor from the home item alone and filled in as tags arrive; the loader
	 * reads it after parsing, including after a failed parse.
	 */
	public CustomRemote remote;
	
	/**
	 * The action being built: set at its start tag and cleared to null at its end tag, once it has
	 * been attached.
	 */
	private Click click;
	
	/**
	 * Open dialog buttons; while either is non-null, every closing action goes to it rather than
	 * to the page button or the remote.
	 */
	private ButtonDialog positiveButton;
	private ButtonDialog negativeButton;
	
	private ClickMessage clickMessage;
	private ClickWeb clickWeb;
	/**
	 * Open page button, image and slider; each receives its nested parts while open and is added
	 * to the remote only at its end tag.
	 */
	private ButtonPage button;
	
	private ImagePage image;
	private SliderPage slider;
	
	public CustomRemoteHandler(Context context, HomeItem hi) {
		this.remote = new CustomRemote(hi);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The order of checks, not nesting depth, picks the target: a Click inside a positive
		// dialog button goes to that button even while a page button is open. With none open, as
		// for a Click placed directly under a Page, remote.add receives it.
		if (localName.equalsIgnoreCase(TYPE.CLICK.toString())) {
			if (this.positiveButton != null) {
				positiveButton.add(click);
			} else if (this.negativeButton != null) {
				negativeButton.add(click);
			} else if (this.button != null) {
				button.add(click);
			} else {
				remote.add(click);
			}
			click = null;
		} else if (localName.equalsIgnoreCase(TYPE.CLICK_MESSAGE.toString())) {
			if (this.positiveButton != null) {
				positiveButton.add(clickMessage);
			} else if (this.negativeButton != null) {
				negativeButton.add(clickMessage);
			} else if (this.button != null) {
				button.add(clickMessage);
			} else {
				remote.add(clickMessage);
			}
			clickMessage = null;
		} else if (localName.equalsIgnoreCase(TYPE.CLICK_WEB.toString())) {
			if (this.positiveButton != null) {
				positiveButton.add(clickWeb);
			} else if (this.negativeButton != null) {
				negativeButton.add(clickWeb);
			} else if (this.button != null) {
				button.add(clickWeb);
			} else {
				remote.add(clickWeb);
			}
			clickWeb = null;
		} else if (localName.equalsIgnoreCase(TYPE.POSITIVE_BUTTON.toString())) { 
			if (clickMessage != null) {
				clickMessage.setPositive(positiveButton);
			}
			positiveButton = null;
		} else if (localName.equalsIgnoreCase(TYPE.NEGATIVE_BUTTON.toString())) {
			if (clickMessage != null) {
				clickMessage.setNegative(negativeButton);
			}
			negativeButton = null;
		} else if (localName.equalsIgnoreCase(TYPE.BUTTON.toString())) {
			remote.addView(button);
			button = null;
		} else if (localName.equalsIgnoreCase(TYPE.IMAGE.toString())) {
			remote.addView(image);
			image = null;
		} else if (localName.equalsIgnoreCase(TYPE.SLIDER.toString())) {
			remote.addView(slider);
			slider = null;
		}
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		// Each Page tag starts a new page; Layout and the widgets after it go to this page through
		// the remote's current page.
		if (localName.equalsIgnoreCase(TYPE.PAGE.toString())) {
			remote.addPage();
		} else if (localName.equalsIgnoreCase(TYPE.LAYOUT.toString())) {
			// When getCurrentPage returns null, the layout's attributes are dropped.
			Page page = remote.getCurrentPage();
			if (page != null) {
				// Attribute values pass on as raw strings, null when the attribute is absent.
				String aspectRatio = atts.getValue("AspectRatio");
				String columns = atts.getValue("ColumnCount");
				String rows = atts.getValue("RowCount");
				String background = atts.getValue("Background");
				page.setAspectRatio(aspectRatio);
				page.setColumns(columns);
				page.setRows(rows);
				page.setBackground(background);
			}
		} else if (localName.equalsIgnoreCase(TYPE.IMAGE.toString())) {
			image = new ImagePage(remote);
			String aspectRatio = atts.getValue("AspectRatio");
			String source = atts.getValue("Source");
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String colSpan = atts.getValue("ColumnSpan");
			String col = atts.getValue("Column");
			image.setAspectRatio(aspectRatio);
			image.setSource(source);
			image.setRowSpan(rowSpan);
			image.setRow(row);
			image.setColSpan(colSpan);
			image.setCol(col);
		} else if (localName.equalsIgnoreCase(TYPE.SLIDER.toString())) {
			slider = new SliderPage(remote);
			String background = atts.getValue("Background");
			String orientation = atts.getValue("Orientation");
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String colSpan = atts.getValue("ColumnSpan");
			String col = atts.getValue("Column");
			slider.setBackground(background);
			slider.setOrientation(orientation);
			slider.setRowSpan(rowSpan);
			slider.setRow(row);
			slider.setColSpan(colSpan);
			slider.setCol(col);
		} else if (localName.equalsIgnoreCase(TYPE.CLICK.toString())) {
			String type = atts.getValue("Type");
			String command = atts.getValue("Command");
			// Held until its end tag, where the routing in endElement picks its container.
			click = new Click(type, command);
		} else if (localName.equalsIgnoreCase(TYPE.CLICK_MESSAGE.toString())) {
			String background = atts.getValue("Background");
			String content = atts.getValue("Content");
			String header = atts.getValue("Header");
			String type = atts.getValue("Type");
			// Kept open so that its PositiveButton and NegativeButton children can be attached to
			// it at their end tags.
			clickMessage = new ClickMessage();
			clickMessage.setBackground(background);
			clickMessage.setContent(content);
			clickMessage.setHeader(header);
			clickMessage.setType(type);		
		} else if (localName.equalsIgnoreCase(TYPE.CLICK_WEB.toString())) {
			String type = atts.getValue("Type");
			String command = atts.getValue("Command");
			String port = atts.getValue("Port");
			clickWeb = new ClickWeb(type, command, port);
		} else if (localName.equalsIgnoreCase(TYPE.POSITIVE_BUTTON.toString())) {
			String content = atts.getValue("Content");
			// From here until its end tag, every closing action goes to this dialog button.
			positiveButton = new ButtonDialog(content);
		} else if (localName.equalsIgnoreCase(TYPE.NEGATIVE_BUTTON.toString())) {
			String content = atts.getValue("Content");
			negativeButton = new ButtonDialog(content);
		} else if (localName.equalsIgnoreCase(TYPE.BUTTON.toString())) {
			// Unlike Touchpad or Timer, the button is kept in a field and added only at its end
			// tag, so its nested actions reach it first.
			button = new ButtonPage(remote);
			String aspectRatio = atts.getValue("AspectRatio");
			String background = atts.getValue("Background");
			String fontSize = atts.getValue("FontSize");
			String foreground = atts.getValue("Foreground");
			String forgroundPressed = atts.getValue("ForegroundPressed");
			String backgroundPressed = atts.getValue("BackgroundPressed");
			String stroke = atts.getValue("Stroke");
			String strokeColor = atts.getValue("StrokeColor");
			String content = atts.getValue("Content");
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String colSpan = atts.getValue("ColumnSpan");
			String col = atts.getValue("Column");
			button.setAspectRatio(aspectRatio);
			button.setBackground(background);
			button.setFontSize(fontSize);
			button.setForeground(foreground);
			button.setForegroundPressed(forgroundPressed);
			button.setBackgroundPressed(backgroundPressed);
			button.setStroke(stroke);
			button.setStrokeColor(strokeColor);
			button.setContent(content);
			button.setRowSpan(rowSpan);
			button.setRow(row);
			button.setColSpan(colSpan);
			button.setCol(col);
		} else if (localName.equalsIgnoreCase(TYPE.TOUCHPAD.toString())) {
			// No field holds the touchpad, so an action nested inside a Touchpad tag is routed as
			// if the touchpad were not there.
			TouchPadPage touchpad = new TouchPadPage(remote);
			String background = atts.getValue("Background");
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String colSpan = atts.getValue("ColumnSpan");
			String col = atts.getValue("Column");
			String stroke = atts.getValue("Stroke");
			String strokeColor = atts.getValue("StrokeColor");
			String horizontalScrollbarVisibility = atts.getValue("HorizontalScrollbarVisibility");
			String verticalScrollbarVisibility = atts.getValue("VerticalScrollbarVisibility");
			String horizontalScrollbarBackground = atts.getValue("HorizontalScrollbarBackground");
			String verticalScrollbarBackground = atts.getValue("VerticalScrollbarBackground");
			
			touchpad.setBackground(background);
			touchpad.setRowSpan(rowSpan);
			touchpad.setRow(row);
			touchpad.setColSpan(colSpan);
			touchpad.setCol(col);
			touchpad.setStroke(stroke);
			touchpad.setStrokeColor(strokeColor);
			touchpad.setHorizontalScrollbarVisibility(horizontalScrollbarVisibility);
			touchpad.setVerticalScrollbarVisibility(verticalScrollbarVisibility);
			touchpad.setHorizontalScrollbarBackground(horizontalScrollbarBackground);
			touchpad.setVerticalScrollbarBackground(verticalScrollbarBackground);
			
			remote.addView(touchpad);
		} else if (localName.equalsIgnoreCase(TYPE.SETTING.toString())) {
			String type = atts.getValue("Type");
			String defaultVal = atts.getValue("Default");
			String name = atts.getValue("Name");
			String id = atts.getValue("Id");
			// Settings are added to the remote itself, not to the current page.
			remote.add(new Setting(type, defaultVal, name, id));
		} else if (localName.equalsIgnoreCase(TYPE.TOUCH.toString())) {
			String type = atts.getValue("Type");
			String command = atts.getValue("Command");
			// Touch, MoveLeftDown and MoveRightUp take effect only inside an open Slider; anywhere
			// else they are ignored.
			if (this.slider != null) {
				slider.setTouch(new Click(type, command));
			}
		} else if (localName.equalsIgnoreCase(TYPE.MOVE_LEFT_DOWN.toString())) {
			String type = atts.getValue("Type");
			String command = atts.getValue("Command");
			if (this.slider != null) {
				slider.setLeft(new Click(type, command));
			}
		} else if (localName.equalsIgnoreCase(TYPE.TIMER.toString())) {
			// Like the touchpad, the timer has no field and is added at once, so no nested tag
			// reaches it.
			TimerPage timer = new TimerPage(remote);
			String background = atts.getValue("Background");
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String columnSpan = atts.getValue("ColumnSpan");
			String column = atts.getValue("Column");
			String fontSize = atts.getValue("FontSize");
			String foreground = atts.getValue("Foreground");
			String foregroundPressed = atts.getValue("ForegroundPressed");
			String backgroundPressed = atts.getValue("BackgroundPressed");
			String stroke = atts.getValue("Stroke");
			String strokeColor = atts.getValue("StrokeColor");
			
			timer.setBackground(background);
			timer.setRowSpan(rowSpan);
			timer.setRow(row);
			timer.setCol(column);
			timer.setColSpan(columnSpan);
			timer.setFontSize(fontSize);
			timer.setForeground(foreground);
			timer.setForegroundPressed(foregroundPressed);
			timer.setBackgroundPressed(backgroundPressed);
			timer.setStroke(stroke);
			timer.setStrokeColor(strokeColor);
			
			remote.addView(timer);
		} else if (localName.equalsIgnoreCase(TYPE.SCROLLER.toString())) {
			ScrollerPage scroller = new ScrollerPage(remote);
			String rowSpan = atts.getValue("RowSpan");
			String row = atts.getValue("Row");
			String columnSpan = atts.getValue("ColumnSpan");
			String column = atts.getValue("Column");
			String defaultVal = atts.getValue("Default");
			String maxVal = atts.getValue("Max");
			String minVal = atts.getValue("Min");
			String port = atts.getValue("Port");
			String command = atts.getValue("Command");
			String type = atts.getValue("Type");
			
			// The scroller's single action comes from its own Type, Command and Port attributes; a
			// ClickWeb tag nested inside a Scroller would go to an open button or to the remote
			// instead.
			ClickWeb cw = new ClickWeb(type, command, port);
			
			scroller.setAction(cw);
			scroller.setRowSpan(rowSpan);
			scroller.setRow(row);
			scroller.setCol(column);
			scroller.setColSpan(columnSpan);
			scroller.setDefaultVal(defaultVal);
			scroller.setMinVal(minVal);
			scroller.setMaxVal(maxVal);
			
			// Default, Min and Max are handed over as strings, null when absent.
			remote.addView(scroller);
		} else if (localName.equalsIgnoreCase(TYPE.MOVE_RIGHT_UP.toString())) {
			String type = atts.getValue("Type");
			String command = atts.getValue("Command");
			// Counterpart of MoveLeftDown: this action goes to setRight of the open slider.
			if (this.slider != null) {
				slider.setRight(new Click(type, command));
			}
		}
	}
}
