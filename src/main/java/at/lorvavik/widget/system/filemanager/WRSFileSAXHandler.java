/*
 * Builds a list of File objects from a server XML listing in which each "Folder" element holds
 * "Name", "Path" and "IsDirectory" children. Text is appended per field because SAX may deliver it
 * in several chunks. Each entry is emitted when its Folder element ends, and in folders-only mode
 * non-directories and the "[..]" entry are left out.
 */
package at.lorvavik.widget.system.filemanager;

import at.lorvavik.filemanager.File;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WRSFileSAXHandler extends DefaultHandler {
	private String name = "";
	private boolean isFolder = true;
	private String path = "";
	/**
	 * The local name of the element whose text is being read. It is cleared at every end tag so
	 * text after a child element is not added to it.
	 */
	private String tag = "";
	public List<File> list = new ArrayList<File>();
	/**
	 * When true (the parent flag), only directories are kept and the "[..]" entry is dropped.
	 */
	private boolean justFolders = false;
	public WRSFileSAXHandler(boolean parent) {
		justFolders = parent;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Matching uses localName, which SAX fills reliably only on a namespace-aware parser.
		tag = localName;
		if (tag.equals("Folder")) {
			// The entry is reset at each Folder start; a Folder without a valid IsDirectory value
			// stays a folder.
			isFolder = true;
			name = "";
			path = "";
		}
			
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Folder")) {
			// Trimming removes whitespace gathered around the path text.
			path = path.trim();
			if (justFolders) {
				if (isFolder && !name.equals("[..]")) {
					list.add(new File(name, path, isFolder));
				}
			} else {
				list.add(new File(name, path, isFolder));
			}
		}
		tag = "";
	}
	
	@Override
	public void characters(char[] c, int start, int length)
			throws SAXException {
		String content = new String(c, start, length);
		// Only an exact "true" or "false" chunk changes isFolder.
		if (tag.equals("IsDirectory") && (content.equals("true") || content.equals("false"))) {
			isFolder = content.equals("true");
		} else
			if (tag.equals("Name") && !content.equals("\n")) {
			name += content;
		} else
			if (tag.equals("Path") && !content.equals("\n")) {
			path += content;
		} 
	}
	
}
