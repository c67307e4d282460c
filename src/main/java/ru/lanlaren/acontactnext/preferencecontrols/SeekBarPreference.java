/*
 * A dialog preference that edits an integer between a minimum and a maximum using a seek bar and
 * repeating minus and plus buttons. The bar works in offsets from the minimum, and
 * onProgressChanged turns bar progress back into mCurrentValue and shows it. Each time the dialog
 * view is built, the working value is reloaded from the stored int. It is written back only when
 * the dialog closes with a positive result. getSummary formats the summary text with the stored
 * value, so that text is used as a format string.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.RepeatListener;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Fallbacks used when the XML attributes are absent.
     */
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 100;
    private static final int DEFAULT_CURRENT_VALUE = 50;

    private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";
    /**
     * minValue and maxValue are read from the app's own namespace, while defaultValue comes from
     * the android namespace.
     */
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res-auto";
    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";

    private final int mMinValue;
    private int mMaxValue;
    private final int mDefaultValue;

    private TextView mValueText;
    private SeekBar mSeekBar;

    private int mCurrentValue;

    
    /**
     * Programmatic constructor: the current default, minimum and maximum are passed in directly
     * instead of being read from attributes.
     */
    public SeekBarPreference(Context context, int _DEFAULT_CURRENT_VALUE, int _DEFAULT_MIN_VALUE, int _DEFAULT_MAX_VALUE) {
           super(context, null);

           mMinValue = _DEFAULT_MIN_VALUE;
           mMaxValue = _DEFAULT_MAX_VALUE;
           mDefaultValue = _DEFAULT_CURRENT_VALUE;
    }
    
    public SeekBarPreference(Context context, AttributeSet attrs) {
           super(context, attrs);

           mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
           mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);

           mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }
    
    @Override
    protected void showDialog(Bundle state) {
        // The divider can be removed only after super.showDialog has created the dialog.
        super.showDialog(state);
		myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog)getDialog());
    }

    /**
     * Takes effect the next time the dialog view is built, because onCreateDialogView reads
     * mMaxValue for the bar range and label. It is not checked against the minimum or the current
     * value.
     */
    public void setMaxValue(int maxValue) {
           mMaxValue = maxValue;
    }

    @Override
    protected View onCreateDialogView() {
           View view;
           LayoutInflater inflater = (LayoutInflater)
        		   getContext().getSystemService
                       (Context.LAYOUT_INFLATER_SERVICE);

           
           // Starts from the default, then tries the stored int. If the stored value has another
           // type, getPersistedInt throws and the default is kept. Reloading here drops any value
           // left from a cancelled dialog.
           mCurrentValue = mDefaultValue;
           try {
        	   mCurrentValue = getPersistedInt(mDefaultValue);
           } catch (Exception ignored) {
           }
           
           view = inflater.inflate(R.layout.seekbarpreference, null);

           ((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(mMinValue));
           ((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(mMaxValue));

           mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
           // The bar runs from 0 to max - min. For example, min 10, max 60 and value 35 give a bar
           // max of 50 and a progress of 25.
           mSeekBar.setMax(mMaxValue - mMinValue);
           mSeekBar.setProgress(mCurrentValue - mMinValue);
           // The listener is attached after the initial progress is set, so onProgressChanged
           // cannot run before mValueText is looked up below.
           mSeekBar.setOnSeekBarChangeListener(this);

           mValueText = (TextView) view.findViewById(R.id.current_value);
           mValueText.setText(Integer.toString(mCurrentValue));
           mValueText.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
           ((TextView) view.findViewById(R.id.min_value)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
           ((TextView) view.findViewById(R.id.max_value)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);

           Button b=(Button) view.findViewById(R.id.button_minus);
    		myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(b);           
           b.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
	           @Override
	           public void onClick(View view) {
	        	   // Stops at the minimum. setProgress then triggers onProgressChanged, which
	        	   // recomputes the same value and refreshes the label.
	        	   if (mCurrentValue > mMinValue) {
		        	   mCurrentValue--;
		        	   mSeekBar.setProgress(mCurrentValue - mMinValue);
		           }
	           }
           }));
           
           
           b=(Button) view.findViewById(R.id.button_plus);
   		myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(b);           
           b.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
	           @Override
	           public void onClick(View view) {
	        	   // Mirror of the minus button, capped at mMaxValue.
	        	   if (mCurrentValue < mMaxValue) {
		        	   mCurrentValue++;
		        	   mSeekBar.setProgress(mCurrentValue - mMinValue);
		           }
	           }
           }));
           
           return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
           super.onDialogClosed(positiveResult);

           // A cancelled dialog discards changes to mCurrentValue without persisting them.
           // notifyChanged lets the shown summary pick up the newly stored value.
           if (positiveResult) {
               if (shouldPersist())
                   persistInt(mCurrentValue);

             notifyChanged();
           }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
           // Falls back to mCurrentValue when the attribute holds no integer.
           return typedArray.getInteger(index, mCurrentValue);
    }
    
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,  Object defaultValue) {
           // When restoring, the stored int wins over mCurrentValue. Otherwise defaultValue must
           // be an Integer, as produced by onGetDefaultValue, for the cast to succeed. The result
           // is persisted either way.
           mCurrentValue = restorePersistedValue 
              ? getPersistedInt(mCurrentValue) 
              : (Integer)defaultValue;
           
           persistInt(mCurrentValue);
    }

    @Override
    public CharSequence getSummary() {
           String summary = super.getSummary().toString();
           int value = mDefaultValue;
           try {
        	   // A stored value of another type throws here, and the default is shown instead.
        	   value = getPersistedInt(mDefaultValue);
           } catch (Exception ignored) {
           }

           // For example, a summary of "%d ms" with a stored 250 gives "250 ms".
           return String.format(summary, value);
    }

    /**
     * Returns the current value of the dialog.
     *
     * @return  The value in the dialog
     */
    public int getValue() {
           return mCurrentValue;
    }

    /**
     * Sets the current value and persists it.
     *
     * @param   value
     *          The new value.
     */
    public void setValue(int value) {
           // No clamping to the minimum or maximum here, unlike the minus and plus buttons.
           mCurrentValue = value;
           
           if (shouldPersist())
               persistInt(mCurrentValue);

           notifyChanged();
    }
    
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
           // Inverse of the offset set in onCreateDialogView: min 10 and progress 25 give 35.
           mCurrentValue = mMinValue + value;
           mValueText.setText(Integer.toString(mCurrentValue));
    }

	@Override
    public void onStartTrackingTouch(SeekBar seek) {            
	}

	@Override
    public void onStopTrackingTouch(SeekBar seek) {
	}

}
