/*
 * Turns listing XML into SimpleFile entries. Each Folder element starts a fresh entry, text inside
 * its Name, Path and IsDirectory children fills it, and the closing Folder tag appends it to the
 * public list that FileLoaderTask reads.
 */
package com.lorvavik.remote.win.filemanager.util;

import com.lorvavik.file.util.SimpleFile;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FileSAXHandler extends DefaultHandler {

	private String name = "";
	/**
	 * Reset to true at each Folder start, so an entry without an IsDirectory value counts as a
	 * folder.
	 */
	private boolean isFolder = true;
	private String path = "";
	private String tag = "";

	public List<SimpleFile> list = new ArrayList<SimpleFile>();
	/**
	 * When set, only folders whose name is not "[..]" are kept.
	 */
	private boolean justFolders = false;

	public FileSAXHandler(boolean justFolder) {
		this.justFolders = justFolder;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		tag = localName;
		if (tag.equals("Folder")) {
			isFolder = true;
			name = "";
			path = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Folder")) {
			path = path.trim();
			if (justFolders) {
				if (isFolder && !name.equals("[..]")) {
					list.add(new SimpleFile(name, path, isFolder));
				}
			} else {
				list.add(new SimpleFile(name, path, isFolder));
			}
		}
		// Clearing tag keeps the whitespace between elements from being appended to the last name
		// or path.
		tag = "";
	}

	@Override
	public void characters(char[] c, int start, int length) throws SAXException {
		String content = new String(c, start, length);
		// IsDirectory text counts only when a chunk is exactly "true" or "false". Name and Path
		// chunks are appended, skipping lone newlines, and only the path is trimmed later.
		if (tag.equals("IsDirectory") && (content.equals("true") || content.equals("false"))) {
			isFolder = content.equals("true");
		} else if (tag.equals("Name") && !content.equals("\n")) {
			name += content;
		} else if (tag.equals("Path") && !content.equals("\n")) {
			path += content;
		}
	}
}
