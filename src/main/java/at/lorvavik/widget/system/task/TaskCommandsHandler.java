/*
 * Turns each closing "string" element into a Task. Text arriving across several characters calls
 * is joined and then trimmed when the element ends. The task's name is the part after the last
 * backslash, its hwnd holds the full text, and its icon is a generic file drawable.
 */
package at.lorvavik.widget.system.task;

import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskCommandsHandler extends DefaultHandler{

	private String content = "";
	private Task task;
	private List<Task> list;
	
	private static final String STRING = "string";
	
	public TaskCommandsHandler(){
		task = new Task();
		list = new ArrayList<Task>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		content+=new String(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		content = content.trim();
		
		if (localName.equalsIgnoreCase(STRING)) {
			String name = content;
			
			try{
				// For "a\b\c.exe" lastIndexOf returns 3, so the name is "c.exe"; with no backslash
				// lastIndexOf returns -1 and the whole text is kept.
				name = content.substring(content.lastIndexOf('\\') + 1, content.length());
			}catch(Exception ex){}
			
			task.setName(name);
			task.setIcon(R.drawable.file_unknown);
			task.setHwnd(content);
			
			list.add(task);
			task = new Task();
		}
		
		// The buffer is cleared at every closing tag, so text from other elements never reaches
		// the next "string".
		content = "";
	}
	
	public List<Task> getTasks(){
		return list;
	}
}
