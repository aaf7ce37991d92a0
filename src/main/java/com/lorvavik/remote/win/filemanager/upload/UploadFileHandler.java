/*
 * SAX handler that copies the FileName, FilePath and ErrorMessage attributes of a FileUploadResult
 * element into public fields, and the last such element wins if several appear. Missing attributes
 * become empty strings.
 */
package com.lorvavik.remote.win.filemanager.upload;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UploadFileHandler extends DefaultHandler {
	
	private static final String FILE_UPLOAD_RESULT = "FileUploadResult";
	private static final String FILE_PATH = "FilePath";
	private static final String FILE_NAME = "FileName";
	private static final String ERROR_MESSAGE = "ErrorMessage";
	private static final String OK = "OK";
	
	public String name = "", path = "", error = "";
	
	public boolean isError() {
		// Only an ErrorMessage equal to OK, in any letter case, counts as success, so an absent
		// attribute leaves "" and reports an error.
		return !error.equalsIgnoreCase(OK);
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		
		if (localName.equalsIgnoreCase(FILE_UPLOAD_RESULT)) {
			name = atts == null ? "" : atts.getValue(FILE_NAME);
			path = atts == null ? "" : atts.getValue(FILE_PATH);
			error = atts == null ? "" : atts.getValue(ERROR_MESSAGE);
			
			// in case we get weird results
			if (name == null)
				name = "";
			if (path == null)
				path = "";
			if (error == null)
				error = "";
		}
	}
}
