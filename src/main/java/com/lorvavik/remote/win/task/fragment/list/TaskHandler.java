/*
 * SAX handler that fills the current Task from elements named Container, Hwnd and Name, matched
 * case-insensitively by local name. When an Application element closes, it appends that Task to
 * the list and starts a fresh one. Fields seen before the closing Application go into that task,
 * and a repeated field overwrites the earlier value.
 */
package com.lorvavik.remote.win.task.fragment.list;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TaskHandler extends DefaultHandler {

  private static final String CONTAINER = "Container";
  private static final String HWND = "Hwnd";
  private static final String NAME = "Name";
  private static final String APPLICATION = "Application";
  private String content = "";
  private Task task = new Task();
  private List<Task> list = new ArrayList<Task>();

  @Override
  public void characters(final char[] ch, final int start, final int length) throws SAXException {
    // Chunks are appended because one element's text may arrive over several calls.
    this.content += new String(ch, start, length);
  }

  @Override
  public void endElement(final String uri, final String localName, final String qName) throws SAXException {
    this.content = this.content.trim();
    if (localName.equalsIgnoreCase(CONTAINER)) {
      this.task.setContainer(this.content);
    } else if (localName.equalsIgnoreCase(HWND)) {
      this.task.setHwnd(this.content);
    } else if (localName.equalsIgnoreCase(NAME)) {
      this.task.setName(this.content);
    } else if (localName.equalsIgnoreCase(APPLICATION)) {
      this.list.add(this.task);
      this.task = new Task();
    }
    // Reset after every element so text never leaks into the next field.
    this.content = "";
  }

  public List<Task> getTasks() {
    return this.list;
  }
}
