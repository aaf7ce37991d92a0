/*
 * Turns typing in an EditText into remote "keyboard?key=..." requests. The field is kept holding
 * one placeholder char (char 0). onTextChanged queues commands under charStack's lock, notifies
 * the worker, and resets the field to the placeholder. The thread started in the constructor takes
 * commands oldest first, requests each through ServerUtil's current connection and closes any
 * returned stream. disable clears run, and the worker then exits once the queue is empty.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorvavik.server.util.ServerUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Stack;

public class EditTextWatcher implements TextWatcher {
	final int ENTER = '\n';
	final int BACK = 'f';
	final int SPACE = ' ';
	private EditText et;
	private Context context;
	/**
	 * Used as a first-in first-out queue; every add and remove happens while holding charStack's
	 * lock.
	 */
	private Stack<String> charStack = new Stack<String>();
	private Runnable worker;
	private Thread thread;
	/**
	 * Cleared only by disable; the worker still drains queued keys after it turns false.
	 */
	private boolean run = true;
	private char DUMMY = 0;

	public EditTextWatcher(EditText et, Context context) {
		this.et = et;
		// Starting with the placeholder means that deleting it reports an edit that ends before
		// index 0, which onTextChanged sends as BACK.
		this.et.getEditableText().append(String.valueOf(DUMMY));
		this.context = context;

		// sends queued key commands whenever notified
		worker = new Runnable() {

			@Override
			public void run() {
				try {

					// The loop keeps going after run turns false until every queued command has
					// been sent.
					while (run || !charStack.isEmpty()) {
						String s;
						synchronized (this) {
							// Waits on the Runnable's own monitor, which is the one callers lock
							// before notify, unless keys are already queued.
							while (run && charStack.isEmpty())
								wait();
							synchronized (charStack) {
								if (charStack.isEmpty())
									continue;
								s = charStack.remove(0);
							}
						}
						// The blocking request runs outside both locks, so onTextChanged can keep
						// queueing while a send is in progress.
						InputStream is = ServerUtil.getCurrent(EditTextWatcher.this.context).getConnection(EditTextWatcher.this.context).getStream(s);
						if (is != null) {
							try {
								is.close();
							} catch (Exception ex) {
							}
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread = new Thread(worker);
		thread.start();

	}

	/**
	 * Set while the field is reset, so the onTextChanged call that setText itself triggers queues
	 * nothing.
	 */
	boolean ignore = false;

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (ignore)
			return;
		synchronized (charStack) {
			// lastPos is the index of the last inserted char. Example: with the field "\0", typing
			// "a" gives start 1, count 1, lastPos 1, which queues "keyboard?key=a". Backspace over
			// the placeholder gives start 0, count 0, lastPos -1, which queues BACK. lastPos 0
			// queues nothing.
			int lastPos = start + count - 1;
			if (lastPos >= 1 && lastPos < s.length()) {
				// When the last inserted char is a newline, only ENTER is queued and the other
				// chars in that batch are dropped. Example: pasting "ab\n" sends ENTER alone.
				if (s.charAt(lastPos) == ENTER) {
					charStack.add("keyboard?key=ENTER");
				} else {
					// Keys are sent first-in first-out. Example: "ab" typed at start 1 is queued
					// a, b and sent a, b.
					for (int i = start; i <= lastPos; i++) {
						char ch = s.charAt(i);

						if (ch != DUMMY) {
							if (ch == SPACE) {
								charStack.add("keyboard?key=SPACE");
							} else {
								charStack.add("keyboard?key=" + encode(ch));
							}
						}
					}
				}
			} else if (lastPos < 0) {
				charStack.add("keyboard?key=BACK");
			}
		}
		synchronized (worker) {
			worker.notify();
		}
		// reset the field to the placeholder char without triggering another send
		ignore = true;
		// Reset to the lone placeholder with the cursor after it, so the next typed char lands at
		// index 1.
		et.setText(String.valueOf(DUMMY));
		et.setSelection(1);
		ignore = false;
	}

	private String encode(char ch) {
		String s;
		try {
			// URL-encodes so the char fits the query string, e.g. '&' becomes "%26"; if encoding
			// throws, the raw char is sent.
			s = URLEncoder.encode(String.valueOf(ch), "UTF-8");
		} catch (Exception e) {
			s = String.valueOf(ch);
		}
		return s;
	}

	public void disable() {
		run = false;
		synchronized (worker) {
			worker.notify();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void afterTextChanged(Editable s) {

	}
}
