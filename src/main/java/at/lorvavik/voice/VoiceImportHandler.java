package at.lorvavik.voice;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler which imports voice commands from XML. The text of each VCmd
 * element is added to the database with its cmd attribute, unless the text is
 * already stored.
 *
 */
public class VoiceImportHandler extends DefaultHandler {

	private String tag = "";
	private String content = "";
	private String cmd = "";
	private VoiceCmdDBAdapter dbAdapter;

	public VoiceImportHandler(Context ctx) {
		dbAdapter = new VoiceCmdDBAdapter(ctx);
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Read at every element start, so cmd holds the attribute of the latest element, null if
		// it has none.
		cmd = atts.getValue("cmd");
		content = "";
	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("VCmd")) {
				if ((cmd != null) && (!cmd.equals("")) && (!content.equals(""))) {
					dbAdapter.addText(cmd, content);
					cmd="";
				}
		}
		// Reset after every element; characters() may be called several times per element, so text
		// is appended until then.
		content = "";
	}

	public void characters(char[] c, int start, int length)
			throws SAXException {

		content += new String(c, start, length);

	}

}
