/*
 * A dialog preference that edits an integer with a NumberPicker ranging from 25 up to a
 * configurable maximum. The default and maximum come from android-namespace XML attributes.
 * Opening the dialog loads the persisted value; OK persists the picked value and passes it to the
 * change listener.
 */
package com.lorvavik.remote.win.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.lorvavik.win.base.R;

public class NumberSelectorPreference extends DialogPreference implements
    NumberPicker.OnValueChangeListener {

  private NumberPicker mNumberPicker;
  private int mValue = 0;
  private int mDefault;
  private int mMax;

  private static final String androidns = "http://schemas.android.com/apk/res/android";

  public NumberSelectorPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attributes are read from the android namespace; when absent, the default is 100 and the
    // maximum 200.
    mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 100);
    mMax = attrs.getAttributeIntValue(androidns, "max", 200);
  }

  @Override
  protected View onCreateDialogView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    View rootView = inflater.inflate(R.layout.preference_dialog_number, null, false);

    mNumberPicker = (NumberPicker) rootView.findViewById(R.id.number_picker);
    mNumberPicker.setMinValue(25);
    mNumberPicker.setMaxValue(mMax);
    if (shouldPersist()) {
      // Each time the dialog view is built, the persisted value replaces mValue, falling back to
      // mDefault when nothing is stored.
      mValue = getPersistedInt(mDefault);
    }
    mNumberPicker.setValue(mValue);

    return rootView;
  }

  @Override
  protected void onBindDialogView(View v) {
    super.onBindDialogView(v);
    mNumberPicker.setMaxValue(mMax);
    mNumberPicker.setValue(mValue);
  }

  @Override
  protected void onSetInitialValue(boolean restore, Object defaultValue) {
    super.onSetInitialValue(restore, defaultValue);
    // On restore the value comes from storage, or is 0 when not persisting; otherwise the
    // framework's default value must be an Integer for this cast.
    if (restore) {
      mValue = shouldPersist() ? getPersistedInt(mDefault) : 0;
    } else {
      mValue = (Integer) defaultValue;
    }
  }

  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // The value is persisted before the listener is called, so it is stored whatever the
      // listener returns.
      persistInt(mNumberPicker.getValue());
      callChangeListener(mNumberPicker.getValue());
    }
  }
}
