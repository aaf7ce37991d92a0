/*
 * SAX handler that fills one Remote from detail XML. Plain elements set Remote fields, and numeric
 * ones are parsed with a fallback value when the text is bad. Date, Stars and Comment fill a
 * pending Review, which is attached to the Remote when its Review tag closes. Rating values are
 * halved on the way in.
 */
package at.lorvavik.widget.market;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetailHandler extends DefaultHandler {

	private static final String COMMENT = "Comment";
	private static final String STARS = "Stars";
	private static final String DATE = "Date";
	private static final String REVIEW = "Review";
	private static final String MAIL = "Mail";
	private static final String NUMBERDOWNLOADS = "NumberDownloads";
	private static final String OWNCOMMENT = "OwnComment";
	private static final String NUMBERRATINGS = "NumberRatings";
	private static final String OWNRATING = "OwnRating";
	private static final String RATING = "Rating";
	private static final String ORIENTATION = "Orientation";
	private static final String AUTHOR = "Author";
	private static final String DESCRIPTION = "Description";
	private static final String VERSION = "Version";
	private static final String ID = "Id";
	private static final String NAME = "Name";

	private String content;
	private Remote remote;
	private Remote spare;
	private Review review;

	public DetailHandler() {
		super();
		content = "";
		remote = new Remote();
		spare = new Remote();
		review = new Review();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in chunks, so it is collected until the element closes.
		content += (new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		content = content.trim();
		// Every closing tag runs through this chain, matched case-insensitively by local name
		// only.
		if (localName.equalsIgnoreCase(NAME)) {
			remote.setName(content);
		} else if (localName.equalsIgnoreCase(ID)) {
			remote.setId(content);
		} else if (localName.equalsIgnoreCase(VERSION)) {
			remote.setVersion(content);
		} else if (localName.equalsIgnoreCase(DESCRIPTION)) {
			remote.setDescription(content);
		} else if (localName.equalsIgnoreCase(ORIENTATION)) {
			remote.setOrienation(content);
		} else if (localName.equalsIgnoreCase(AUTHOR)) {
			remote.setAuthor(content);
		} else if (localName.equalsIgnoreCase(RATING)) {
			// Falls back to 5 if the text is not a number; otherwise the value is halved, so "8"
			// gives 4.0, while the fallback is not halved.
			float rating = 5;
			try {
				rating = Float.parseFloat(content) / 2;
			} catch (Exception e) {
			}
			remote.setRating(rating);
		} else if (localName.equalsIgnoreCase(OWNRATING)) {
			// Same rule as Rating: "6" gives 3.0, and bad text gives 5.
			float rating = 5;
			try {
				rating = Float.parseFloat(content) / 2;
			} catch (Exception e) {
			}
			remote.setMyRating(rating);
		} else if (localName.equalsIgnoreCase(OWNCOMMENT)) {
			remote.setMyComment(content);
		} else if (localName.equalsIgnoreCase(NUMBERDOWNLOADS)) {
			// Falls back to 0 for text that is not an integer, such as "1.5" or empty.
			int val = 0;
			try {
				val = Integer.parseInt(content);
			} catch (Exception e) {
			}
			remote.setDownloads(val);
		} else if (localName.equalsIgnoreCase(NUMBERRATINGS)) {
			int val = 0;
			try {
				val = Integer.parseInt(content);
			} catch (Exception e) {
			}
			remote.setRatings(val);
		} else if (localName.equalsIgnoreCase(MAIL)) {
			remote.setMail(content);
		} else if (localName.equalsIgnoreCase(REVIEW)) {
			// A Review closes after its Date, Stars and Comment children, so it is complete here;
			// a new instance keeps the next review from sharing it.
			remote.add(review);
			review = new Review();
		} else if (localName.equalsIgnoreCase(DATE)) {
			// The date is read as a long, with 0 when it cannot be parsed.
			long date = 0;
			try {
				date = Long.parseLong(content);
			} catch (Exception e) {
			}
			review.setDate(date);
		} else if (localName.equalsIgnoreCase(STARS)) {
			// Unlike Rating, the fallback is 0; "9" gives 4.5.
			float val = 0f;
			try {
				val = Float.parseFloat(content) / 2f;
			} catch (Exception e) {
			}
			review.setRating(val);
		} else if (localName.equalsIgnoreCase(COMMENT)) {
			review.setComment(content);
		}
		// Reset so the next element's text starts empty.
		content = "";
	}

	public Remote getRemote() {
		return this.remote;
	}

}
