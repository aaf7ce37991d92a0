/*
 * Parses the server's file-info XML with SAX into one FileInfo, copying the text of each known
 * element into the matching field. Text is collected across callbacks and cleared at every closing
 * tag.
 */
package at.lorvavik.widget.system.filemanager;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FileInfoHandler extends DefaultHandler {

	private final static String CREATIONTIME = "CreationTime";
	private final static String DIRECTORYCOUNT = "DirectoryCount";
	private final static String EXTENSION = "Extension";
	private final static String FILECOUNT = "FileCount";
	private final static String LASTACCESS = "LastAccessTime";
	private final static String LASTWRITE = "LastWriteTime";
	private final static String LENGTH = "Length";
	private final static String NAME = "Name";
	private final static String PARENT = "Parent";
	
	private FileInfo fi = new FileInfo();
	private String content ="";
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so they are appended until the
		// closing tag.
		content += new String(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimming strips the whitespace picked up between tags, e.g. "\n  " before "<Name>x"
		// becomes just "x".
		content = content.trim();
		// Element names are matched case-insensitively on localName; text of any other element is
		// dropped.
		if(localName.equalsIgnoreCase(CREATIONTIME)) fi.setCreationTime(content);
		else if(localName.equalsIgnoreCase(DIRECTORYCOUNT)) fi.setDirectoryCount(content);
		else if(localName.equalsIgnoreCase(EXTENSION)) fi.setExtension(content);
		else if(localName.equalsIgnoreCase(FILECOUNT)) fi.setFileCount(content);
		else if(localName.equalsIgnoreCase(LASTACCESS)) fi.setLastAccess(content);
		else if(localName.equalsIgnoreCase(LASTWRITE)) fi.setLastWrite(content);
		else if(localName.equalsIgnoreCase(LENGTH)) fi.setLength(content);
		else if(localName.equalsIgnoreCase(NAME)) fi.setName(content);
		else if(localName.equalsIgnoreCase(PARENT)) fi.setParent(content);
		content = "";
	}
	
	/**
	 * Returns the same instance the parse filled; elements that never appeared leave their fields
	 * as "".
	 */
	public FileInfo getFileInfo(){
		return fi;
	}
	
}
