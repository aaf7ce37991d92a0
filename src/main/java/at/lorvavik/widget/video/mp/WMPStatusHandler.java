/*
 * SAX handler that copies the Windows Media Player status XML into shared state: PlayerStatus
 * (progress, maximum, title, play and mute state, volume) and the static REPEAT, RANDOM and
 * CURRENT_URL fields of WMPMediaPlayer. startElement records the tag, characters collects its
 * text, and endElement applies the trimmed text based on that recorded tag. WMPMediaPlayer.update
 * runs it on each manual poll.
 */
package at.lorvavik.widget.video.mp;

import at.lorvavik.mediaplayer.PlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * StatusHandler - can handle the status of the current player when using Windows Media Player
 */
public class WMPStatusHandler extends DefaultHandler {

	private String tag = "";
	private String content = "";		
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// remember the current tag
		tag = localName;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {	
		content = content.replaceAll("^\\s+", "");
		content = content.replaceAll("\\s+$", "");
		// Uses the recorded start tag, not localName; since the tag is cleared at each element
		// end, a closing parent finds an empty tag and changes nothing.
		if (tag.equals("CurrentTime")) {
			PlayerStatus.setProgress(getInteger(content,0));
		} else if (tag.equals("Index")) {			
		} else if (tag.equals("IsLoop")) {
			// Boolean.parseBoolean gives true only for "true" in any letter case and false for
			// anything else.
			try{WMPMediaPlayer.REPEAT = Boolean.parseBoolean(content);}catch(Exception e){}
		} else if (tag.equals("IsMute")) {
			// Unlike IsLoop, only the exact text "true" counts; any other value means unmuted, and
			// for IsPlaying it means paused.
			if(content.equals("true"))PlayerStatus.setState(PlayerStatus.STATE_AUDIO.MUTE);
			else PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		} else if (tag.equals("IsPlaying")) {
			if(content.equals("true"))PlayerStatus.setState(PlayerStatus.STATE.PLAY);
			else PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
		} else if (tag.equals("IsShuffle")) {
			try{WMPMediaPlayer.RANDOM = Boolean.parseBoolean(content);}catch(Exception e){}
		} else if (tag.equals("Rating")) {
		} else if (tag.equals("Title")) {
			PlayerStatus.setTitle(content);
		}else if (tag.equals("TotalPlaylistPages")) {
		} else if (tag.equals("TotalTime")) {
			PlayerStatus.setProgressMax(getInteger(content,0));
		}else if (tag.equals("Type")) {
		} else if (tag.equals("URL")) {
			WMPMediaPlayer.CURRENT_URL = content;
		} else if (tag.equals("Volume")) {
			// A missing or non-numeric volume falls back to 50, while times fall back to 0.
			PlayerStatus.setVolume(getInteger(content,50));
		}

		content = "";
		tag = "";
	}
	
	@Override
	public void characters(char[] c, int start, int length) throws SAXException {
		content += new String(c, start, length);
	}	
	
	/**
	 * Returns the parsed value, or defaultVal after printing the exception when s is not an
	 * integer.
	 */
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
}
