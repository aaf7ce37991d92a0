/*
 * SAX handler that builds the category list from XML. Text is collected per element, and on each
 * closing tag Name and Id fill the current Category; a closing Category tag appends it and starts
 * a fresh one. The list always begins with an "all" entry, named from resources, with an empty id.
 */
package at.lorvavik.widget.market;

import android.content.Context;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryHandler extends DefaultHandler {

	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String CATEGORY = "Category";

	private String content;
	private Category category;
	private List<Category> list;

	public CategoryHandler(Context context) {
		super();
		this.content = "";
		this.category = new Category();
		this.list = new ArrayList<Category>();
		this.list.add(new Category(context
				.getString(R.string.market_cat_all), ""));
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one element's text in several chunks, so they are appended.
		content += (new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimmed because whitespace between tags also collects here; the reset at the end makes
		// each element start empty.
		content = content.trim();
		// Tag names are matched on the local name, case-insensitively.
		if (localName.equalsIgnoreCase(NAME)) {
			this.category.setName(content);
		} else if (localName.equalsIgnoreCase(ID)) {
			this.category.setId(content);
		} else if (localName.equalsIgnoreCase(CATEGORY)) {
			this.list.add(category);
			this.category = new Category();
		}
		this.content = "";
	}

	public List<Category> getCategories() {
		return this.list;
	}
}
