/*
 * SAX handler that copies a player status XML document into the PlayerStatus given to the
 * constructor. characters collects an element's text, and endElement trims it and dispatches on
 * the last start tag's local name, then resets both. URL and Index are not set on the status; they
 * are kept in public fields for the caller to read after parsing.
 */
package com.lorvavik.remote.win.mediaplayer.video.wmp;

import com.lorvavik.mediaplayer.PlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WMPStatusHandler extends DefaultHandler {
	private String tag = "";
	private String content = "";
	/**
	 * Keep "" and "-1" unless the document has URL or Index elements.
	 */
	public String CURRENT_URL = "";
	public String CURRENT_INDEX = "-1";

	private PlayerStatus status = null;

	public WMPStatusHandler(PlayerStatus status) {
		this.status = status;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Only the latest start tag is remembered; after a child element ends, tag is "", so the
		// parent's end tag matches no branch.
		this.tag = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Strips leading and trailing whitespace, e.g. "\n  42 " becomes "42" before parsing.
		this.content = this.content.replaceAll("^\\s+", "");
		this.content = this.content.replaceAll("\\s+$", "");
		if (this.tag.equals("Album")) {

		} else if (this.tag.equals("AlbumArtist")) {
			this.status.setSubtitle(this.content);
		} else if (this.tag.equals("CurrentTime")) {
			this.status.setProgress(getInteger(this.content, 0));
		} else if (this.tag.equals("Index")) {
			this.CURRENT_INDEX = this.content;
		} else if (this.tag.equals("IsMute")) {
			// Any text other than exactly "true" counts as unmuted; the same holds for paused
			// below.
			this.status.setState(this.content.equals("true") ? PlayerStatus.STATE_AUDIO.MUTE : PlayerStatus.STATE_AUDIO.UNMUTE);
		} else if (this.tag.equals("IsPlaying")) {
			this.status.setState(this.content.equals("true") ? PlayerStatus.STATE.PLAY : PlayerStatus.STATE.PAUSE);
		} else if (this.tag.equals("Rating")) {

		} else if (this.tag.equals("Title")) {
			this.status.setTitle(this.content);
		} else if (this.tag.equals("TotalPlaylistPages")) {

		} else if (this.tag.equals("TotalTime")) {
			this.status.setProgressMax(getInteger(this.content, 0));
		} else if (this.tag.equals("Type")) {

		} else if (this.tag.equals("URL")) {
			this.CURRENT_URL = this.content;
		} else if (this.tag.equals("Volume")) {
			// A missing or non-numeric volume becomes 50, while the times fall back to 0.
			this.status.setVolume(getInteger(this.content, 50));
		} else if (this.tag.equals("Playlist")) {

		}
		this.content = "";
		this.tag = "";
	}

	@Override
	public void characters(char[] c, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text in several chunks, so they are appended rather
		// than replaced.
		this.content = (this.content + new String(c, start, length));
	}

	/**
	 * Returns the parsed value, or defaultVal when parsing throws, e.g. "12.5" or "" gives the
	 * default.
	 */
	public int getInteger(String s, int defaultVal) {
		try {
			defaultVal = Integer.valueOf(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultVal;
	}
}
