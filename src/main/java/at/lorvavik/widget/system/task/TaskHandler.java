/*
 * Collects running applications from SAX events. Text inside Container, Hwnd and Name elements is
 * set on the current Task, and each closing Application element adds that Task to the list and
 * starts a new one. Element names are matched ignoring case, and text is accumulated across
 * characters calls and trimmed at each closing tag.
 */
package at.lorvavik.widget.system.task;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskHandler extends DefaultHandler{

	private String content = "";
	private Task task;
	private List<Task> list;

	
	private static final String APPLICATION = "Application";
	private static final String NAME = "Name";
	private static final String CONTAINER = "Container";
	private static final String HWND = "Hwnd";
	
	public TaskHandler(){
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
		
		if (localName.equalsIgnoreCase(CONTAINER)) {
			task.setContainer(content);
		} else if(localName.equalsIgnoreCase(HWND)) {
			task.setHwnd(content);
		} else if (localName.equalsIgnoreCase(NAME)) {
			task.setName(content);
		} else if (localName.equalsIgnoreCase(APPLICATION)) {
			// Values set before an Application closes belong to that entry; values that arrive
			// after the last Application closes are never added.
			list.add(task);
			task = new Task();
		}
		
		// Resetting here keeps text from one element from leaking into the next one.
		content = "";
	}
	
	public List<Task> getTasks(){
		return list;
	}
}
