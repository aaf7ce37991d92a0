/*
 * Sends the text typed into an EditText to a remote receiver, one key command at a time.
 * onTextChanged queues a "keyboard?key=…" command in the shared list for each inserted character
 * and wakes the background thread started in the constructor. That thread drains the list through
 * Connection.getInputStream. disable stops the thread once the queue is empty.
 */
package at.lorvavik.input.keyboard;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import at.lorvavik.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Stack;

public class EditTextWatcher implements TextWatcher{
	final int ENTER = 10;
	final int BACK = 102;
	final int SPACE = 32;
	int length = 0;
	private EditText editText = null;
	private SharedPreferences prefs = null;
	private Stack<String> list = new Stack<String>();
	
	private Thread thread;
	private boolean run = true;
	private Runnable runner;
	public EditTextWatcher(EditText editText ,SharedPreferences prefs){
		this.editText=editText;
		this.prefs=prefs;
		// Background sender: waits for a notify, then sends all queued key commands
		runner = new Runnable() {
			public void run() {
				try {
					while (run){
						// Locks this, which is runner itself, the same object the
						// synchronized(runner) blocks notify; wait() without holding that lock
						// would throw.
						synchronized (this) {
							while (list.isEmpty() && run) {
								this.wait();
							}
						}
							while(!list.isEmpty()){
								// Stack extends Vector, so remove(0) takes the oldest command
								// rather than the top.
								String s = list.remove(0);
								InputStream i = Connection.getInputStream(s);
								if(i!=null){
									try {
										// Only the request matters here; the response stream is
										// closed without being read.
										i.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
					}
				} catch (InterruptedException e) {
					// An interrupt while waiting ends the sender thread for good.
					e.printStackTrace();
				}
			}
		};
		thread = new Thread(runner);
		thread.start();
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText mView = editText;
		try{
			if (mView != null) {
				// Only the last inserted character decides whether anything is queued; a newline
				// queues nothing.
				char a = s.charAt(start + count - 1);
				if (a != ENTER) {
					String key;
					// Walks forwards because the sender takes the oldest entry first: typing "ab"
					// adds a then b, which are sent as a then b.
					for (int i = start; i <= start + count - 1; i++) {
						char ch = s.charAt(i);
						key = String.valueOf(ch);

						if (ch == ' ') {
							list.add("keyboard?key=SPACE");
						} else {
							list.add("keyboard?key=" + URLEncoder.encode(key, "UTF-8"));
						}
					}
					synchronized (runner) {
						runner.notify();
					}
				} 
				// With displayText on, the typed text stays visible until a space or newline
				// arrives; otherwise the field is emptied after every change.
				if(prefs.getBoolean("displayText", false)){
					if(a == ENTER || a == SPACE){
						editText.getEditableText().clear();
					}
				}else{
					editText.getEditableText().clear();
				}
			}
		}catch(Exception e){
			Log.e(EditTextWatcher.class.getName(), "Can't send text | onTextChanges()");
		}

	}
	public void disable(){
		run = false;
		synchronized (runner) {
			runner.notify();
		}
	}
}
