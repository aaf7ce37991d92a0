/*
 * A dialog preference that edits one integer with a NumberPicker. The constructor reads
 * android:defaultValue and android:max from the XML attributes, using 100 and 200 when they are
 * absent, and the picker's minimum is fixed at 25. The dialog view loads the persisted value. A
 * positive close stores the picker's value and then informs the change listener, so the listener
 * already finds the new value in storage.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import lorvavik.remote.winput.lite.R;

public class NumberSelectorPreference extends DialogPreference implements NumberPicker.OnValueChangeListener
{
	private int          mValue   = 0;
	private int          mDefault;
	private int          mMax;

	private NumberPicker mNumberPicker;

	private static final String androidns = "http://schemas.android.com/apk/res/android";

	public NumberSelectorPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 100);
		mMax     = attrs.getAttributeIntValue(androidns, "max", 200);
	}

	@Override
	protected View onCreateDialogView()
	{
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rootView = mInflater.inflate(R.layout.preference_dialog_number, null, false);
		
		mNumberPicker = (NumberPicker) rootView.findViewById(R.id.number_picker);
		mNumberPicker.setMinValue(25);
		mNumberPicker.setMaxValue(mMax);
		
		// Reloads the stored value each time the dialog is built, so the dialog shows a value that
		// was changed after creation.
		if (shouldPersist())
			mValue = getPersistedInt(mDefault);

		mNumberPicker.setValue(mValue);

		return rootView;
	}

	@Override
	protected void onBindDialogView(View v)
	{
		super.onBindDialogView(v);
		mNumberPicker.setMaxValue(mMax);
		mNumberPicker.setValue(mValue);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		if (restore)
		{
			mValue = shouldPersist() ? getPersistedInt(mDefault) : 0;
		}
		else
		{
			mValue = (Integer) defaultValue;
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// On cancel nothing is stored, and the picker's value is discarded with the dialog.
		if (positiveResult)
		{
			persistInt(mNumberPicker.getValue());
			callChangeListener(mNumberPicker.getValue());
		}
	}
}
