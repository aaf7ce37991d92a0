/*
 * SAX handler that reads an upload result from the attributes of a FileUploadResult element,
 * matched by local name ignoring case; a missing attribute becomes "".
 */
package at.lorvavik.widget.system.filemanager.upload;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UploadFileHandler extends DefaultHandler {

	private static final String OK = "OK", FILE_UPLOAD_RESULT = "FileUploadResult", ERROR_MESSAGE = "ErrorMessage",
			FILE_PATH = "FilePath", FILE_NAME = "FileName";

	public String name = "", path = "", error = "";

	/**
	 * Any ErrorMessage other than OK, in any letter case, is an error, including the "" left when
	 * no result element was read.
	 */
	public boolean isError() {
		return !error.equalsIgnoreCase(OK);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		if (localName.equalsIgnoreCase(FILE_UPLOAD_RESULT)) {
			name = atts == null ? "" : atts.getValue(FILE_NAME);
			path = atts == null ? "" : atts.getValue(FILE_PATH);
			error = atts == null ? "" : atts.getValue(ERROR_MESSAGE);
			if (name == null)
				name = "";
			if (path == null)
				path = "";
			if (error == null)
				error = "";
		}
	}

}
