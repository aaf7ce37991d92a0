/*
 * SAX handler that turns playlist XML into a list of PlaylistItem. startElement creates a new item
 * for each WMPMedia or WMPPlaylistItem element, characters collects text, and endElement trims
 * that text and stores it in the current item by tag name. When an item element closes, the item
 * is appended to the list, which the caller reads with getList after parsing.
 */
package at.lorvavik.widget.video.mp;

import at.lorvavik.mediaplayer.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PlaylistHandler that parses the current playlist and returns a List of type
 * PlaylistItem
 */
public class WMPPlaylistHandler extends DefaultHandler {

	private String tag = "";
	private String content = "";
	private PlaylistItem playlistItem;
	private List<PlaylistItem> list = new ArrayList<PlaylistItem>();

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// remember the current tag
		tag = localName;
		if (tag.equals("WMPMedia") || tag.equals("WMPPlaylistItem")) {
			playlistItem = new PlaylistItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Leading and trailing whitespace, such as indentation around the value, is removed before
		// storing.
		content = content.replaceAll("^\\s+", "");
		content = content.replaceAll("\\s+$", "");
		// Field tags must appear inside a WMPMedia or WMPPlaylistItem element, since playlistItem
		// is null before the first one opens.
		if (localName.equals("Album")) {
			playlistItem.setSubTitle(content);
		} else if (localName.equals("AlbumArtist")) {
			playlistItem.setSubsubTitle(content);
		} else if (localName.equals("Index")) {
			playlistItem.setId(content);
		} else if (localName.equals("Rating")) {
			int i = 0;
			try{
				// Text that is not a plain integer leaves the rating at 0.
				i = Integer.parseInt(content);
			}catch(Exception e){}			
			playlistItem.setRating(i);
		} else if (localName.equals("Title")) {
			playlistItem.setName(content);
		} else if (localName.equals("TotalPlaylistPages")) {
		} else if (localName.equals("TotalTime")) {
			int i = 0;
			try{
				i = Integer.parseInt(content);
			}catch(Exception e){}			
			playlistItem.setTime(i);
		} else if (localName.equals("Type")) {
		} else if (localName.equals("URL")) {
			playlistItem.setPath(content);
		} else if (localName.equals("WMPMedia") || localName.equals("WMPPlaylistItem")) {			
			list.add(playlistItem);
		}

		// Clearing the text keeps one element's value from running into the next.
		content = "";
		tag = "";
	}

	@Override
	public void characters(char[] c, int start, int length) throws SAXException {
		// SAX may deliver one text value in several pieces, so the pieces are appended.
		content += new String(c, start, length);
	}

	public int getInteger(String s, int defaultVal)
	{
	    int retval = defaultVal;

	    try
	    {
	        retval = Integer.valueOf(s);
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return retval;
	}
	
	/**
	 * Returns the handler's own list, which grows with each parsed item.
	 */
	public List<PlaylistItem> getList() {
		return list;
	}
}
