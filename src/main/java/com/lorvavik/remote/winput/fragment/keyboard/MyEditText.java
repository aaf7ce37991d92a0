/*
 * Forwards typing in an edit field to the current server as keyboard commands, one character or
 * key at a time. onKey turns key events and multi-character events into command strings and queues
 * them; one background worker drains that queue, opening and closing a stream per command, and
 * sleeps on the worker object's monitor while the queue is empty. The input connection supplies an
 * editable that starts as filler, is replaced by each insertion and is refilled on deletion, so
 * the input method always has something to delete. The worker starts in init, is told to stop on
 * detach and is restarted on reattach.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorvavik.server.util.ServerUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Stack;

public class MyEditText extends EditText
        implements View.OnKeyListener
{
    private Context context;
    /**
     * Built in init as 1000 NUL characters; it seeds the editable, is restored after a deletion,
     * and an ACTION_MULTIPLE carrying exactly it is ignored.
     */
    private String DUMMY = "";
    /**
     * Filled on the UI thread by onKey; although a Stack, the worker removes index 0, so commands
     * go out in the order they were added.
     */
    private Stack<String> list = new Stack<>();
    /**
     * Cleared on detach to let the worker leave its loop; volatile so the worker thread sees the
     * change.
     */
    private volatile boolean run = true;
    private Runnable worker;
    private Thread thread;

    public MyEditText(Context context)
    {
        super(context);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context)
    {
        this.context = context;

        setOnKeyListener(this);

        // Background worker that sends queued key commands to the server
        this.worker = new Runnable()
        {
            public void run()
            {
                try
                {
                    while (MyEditText.this.run)
                    {
                        // Waits on the Runnable's own monitor, the same object onKey and
                        // onDetachedFromWindow notify; run is checked again so a stop request made
                        // before waiting is not slept through.
                        synchronized (this)
                        {
                            if (MyEditText.this.run && MyEditText.this.list.isEmpty())
                                wait();
                        }
                            // Everything queued is drained, even after run is cleared, before run
                            // is checked again.
                            while (!MyEditText.this.list.isEmpty())
                            {
                                String cmd = MyEditText.this.list.remove(0);
                                // Each command is sent by opening a stream on the current
                                // connection and closing it at once; the response is not read.
                                InputStream stream = ServerUtil.getCurrent(MyEditText.this.context).getConnection(MyEditText.this.context).getStream(cmd);
                                if (stream != null)
                                    try
                                    {
                                        stream.close();
                                    }
                                    catch (Exception e)
                                    {
                                    }
                            }
                    }
                }
                catch (InterruptedException e)
                {
                    // Interruption ends the worker; onAttachedToWindow starts a new thread once it
                    // is no longer alive.
                    e.printStackTrace();
                }
            }
        };
        this.thread = new Thread(this.worker);
        thread.start();

        // Filler text so the editable is never empty and deletions still produce events
        this.DUMMY = "";
        for (int i = 0; i < 1000; i++)
        {
            this.DUMMY = this.DUMMY + "\000";
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.run = true;
        // A worker that ended after a detach is replaced by a new thread running the same
        // Runnable; a live one is kept.
        if (!this.thread.isAlive())
        {
            this.thread = new Thread(this.worker);
            this.thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.run = false;
        synchronized (this.worker)
        {
            // Wakes a waiting worker so it sees run is false and exits after draining.
            this.worker.notify();
        }
        super.onDetachedFromWindow();
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        MyInputConnection connection = new MyInputConnection(this, false);
        // TYPE_NULL asks the input method for plain key events rather than rich text editing.
        outAttrs.inputType = InputType.TYPE_NULL;
        return connection;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        int action = keyEvent.getAction();

        // An ACTION_MULTIPLE event carries a string; each non-NUL character becomes its own
        // command, while the filler itself is dropped.
        if (action == KeyEvent.ACTION_MULTIPLE)
        {
            String out = keyEvent.getCharacters();
            if (out != null && !out.equals(this.DUMMY))
            {
                for (int i = 0; i < out.length(); i++)
                {
                    char c = out.charAt(i);
                    if (c == 0)
                        continue;
                    try
                    {
                        // Space gets a named SPACE command since URLEncoder would turn it into
                        // "+"; 'a' queues "keyboard?key=a" and '&' queues "keyboard?key=%26".
                        this.list.add(c == ' ' ? "keyboard?key=SPACE" : "keyboard?key=" + URLEncoder.encode(String.valueOf(c), "UTF-8"));
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
                synchronized (this.worker)
                {
                    this.worker.notify();
                }
            }
        }
        // Tab, delete and enter map to named keys and any other key to its Unicode character; a
        // key with no character queues nothing, though the worker is still notified.
        if (action == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_TAB:
                    this.list.add("keyboard?key=TAB");
                    break;
                case KeyEvent.KEYCODE_DEL:
                    this.list.add("keyboard?key=BACK");
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    this.list.add("keyboard?key=ENTER");
                    break;
                default:
                    char c = (char) keyEvent.getUnicodeChar();
                    if (c != 0)
                    {
                        if (c == ' ')
                        {
                            this.list.add("keyboard?key=SPACE");
                        }
                        else
                        {
                            try
                            {
                                this.list.add("keyboard?key=" + URLEncoder.encode(String.valueOf(c), "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e)
                            {
                            }
                        }
                    }
                    break;
            }

            synchronized (this.worker)
            {
                this.worker.notify();
            }
        }

        // Non-system keys are consumed here; system keys such as back or volume are left for other
        // handlers.
        return !keyEvent.isSystem();
    }

    /**
     * On API 14 and later its editable is the filler-backed MyEditable; below that the base
     * editable is used.
     */
    public class MyInputConnection extends BaseInputConnection
    {
        private MyEditable mEditable;

        public MyInputConnection(View targetView, boolean fullEditor)
        {
            super(targetView, fullEditor);
        }

        public Editable getEditable()
        {
            Editable e = null;
            if (Build.VERSION.SDK_INT < 14)
            {
                e = super.getEditable();
            }
            else
            {
                // Built on first request with the cursor after the filler, and refilled the same
                // way whenever it has been emptied.
                if (this.mEditable == null)
                {
                    this.mEditable = new MyEditable(MyEditText.this.DUMMY);
                    Selection.setSelection(this.mEditable, MyEditText.this.DUMMY.length());
                }
                else if (this.mEditable.length() == 0)
                {
                    this.mEditable.append(MyEditText.this.DUMMY);
                    Selection.setSelection(this.mEditable, MyEditText.this.DUMMY.length());
                }
                e = this.mEditable;
            }
            return e;
        }

        public boolean deleteSurroundingText(int leftLength, int rightLength)
        {
            return super.deleteSurroundingText(leftLength, rightLength);
        }

        private class MyEditable extends SpannableStringBuilder
        {
            MyEditable(CharSequence source)
            {
                super(source);
            }

            /**
             * An insertion leaves only the inserted text, a deletion restores the full filler, and
             * a replace that neither inserts nor removes goes through unchanged; deleting one of
             * 1000 filler characters yields 1000 again, so backspace never runs out.
             */
            public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend)
            {
                SpannableStringBuilder ret;
                if (tbend > tbstart)
                {
                    super.replace(0, length(), "", 0, 0);
                    ret = super.replace(0, 0, tb, tbstart, tbend);
                }
                else if (end > start)
                {
                    super.replace(0, length(), "", 0, 0);
                    ret = super.replace(0, 0, MyEditText.this.DUMMY, 0, MyEditText.this.DUMMY.length());
                }
                else
                {
                    ret = super.replace(start, end, tb, tbstart, tbend);
                }
                return ret;
            }
        }
    }
}
