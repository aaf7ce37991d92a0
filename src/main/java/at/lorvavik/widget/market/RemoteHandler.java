/*
 * A SAX handler that turns Remote elements of an XML list into Remote objects. Text builds up in
 * content and is applied to the current object when a field element closes. Closing a Remote
 * element appends the filled object and starts a fresh one. getRemotes returns the collected list
 * after parsing.
 */
package at.lorvavik.widget.market;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RemoteHandler extends DefaultHandler {


  private static final String REMOTE = "Remote";
  private static final String ID = "Id";
  private static final String NAME = "Name";
  private static final String AUTHOR = "Author";
  private static final String RATING = "Rating";
  private static final String DOWNLOADS = "Downloads";

  private String content = "";
  private Remote remote = new Remote();
  private List<Remote> list = new ArrayList<Remote>();

  

  public void characters(char[] ch, int start, int length)
      throws SAXException {
  	// SAX can deliver one element's text in several chunks, so the pieces are appended.
  	content+=new String(ch, start, length);
  }
  
  
  public void endElement(String uri, String localName, String qName) throws SAXException {
  	content=content.trim();
  	if (localName.equalsIgnoreCase(NAME)) {
  		remote.setName(content);
  	}
  	else if (localName.equalsIgnoreCase(ID)) {
  		remote.setId(content);
  	}    	
  	else if (localName.equalsIgnoreCase(AUTHOR)) {
  		remote.setAuthor(content);
  	}
  	else if (localName.equalsIgnoreCase(RATING)) {
  	    // The parsed value is halved, so 7 becomes 3.5; text that does not parse leaves the rating
  	    // at 5.
  	    float rating = 5f;
        try {
            rating = Float.parseFloat(content)/2f;
        }
        catch(Exception ex) {}
        
  		remote.setRating(rating);
  	}
  	else if (localName.equalsIgnoreCase(REMOTE)) {
  		list.add(remote);
  		remote = new Remote(); 
  	}
  	else if (localName.equalsIgnoreCase(DOWNLOADS)) {
  		// Text that does not parse gives 0 downloads.
  		int val=0;
  		try {
  			val = Integer.parseInt(content);
  		}
  		catch(Exception ex) {}
  		
  		remote.setDownloads(val);
  	}
  	// content is reset after every closing tag, including tags not matched above.
  	content = "";
  }
  
  
  public List<Remote> getRemotes() {
    return list;
  }

}
