/*
 * Lets code observe text that the soft keyboard commits to this field. onCreateInputConnection
 * gives the input method a MyInputConnection. Its commitText reports each committed chunk to the
 * listener in mOnPPKeyListener, then lets BaseInputConnection insert the chunk as usual. The field
 * is read on every commit, so a listener set or cleared with setOnPPKeyListener takes effect on
 * the next one.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MyEditText extends EditText {

	private static final String TAG = "MyEditText";

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context) {
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		log("onCreateInputConnection");
		return new MyInputConnection(this, false);
	}

	/**
	 * Null until set; while it is null, commits only insert text and no callback runs.
	 */
	private OnPPKeyListener mOnPPKeyListener = null;

	public void setOnPPKeyListener(OnPPKeyListener onKeyListener) {
		mOnPPKeyListener = onKeyListener;
	}

	private void log(String msg) {
		Log.d(TAG, msg);
	}

	public static interface OnPPKeyListener {
		public void onKey(CharSequence text);
	}

	class MyInputConnection extends BaseInputConnection {

		public MyInputConnection(EditText edit, boolean fullEditor) {
			super(edit, fullEditor);
		}

		public MyInputConnection(View view) {
			super(view, false);
		}
		
		@Override
		public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
			return super.getExtractedText(request, flags);
		}
		
		@Override
		public boolean beginBatchEdit() {
			return super.beginBatchEdit();
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// The listener runs before the base insert, so during onKey the editable does not yet
			// hold this text.
			log("onkey : " + text);
			if (mOnPPKeyListener != null)
				mOnPPKeyListener.onKey(text);
			super.commitText(text, newCursorPosition);
			// Reports true whatever the base call returned.
			return true;
		}

	}
}
