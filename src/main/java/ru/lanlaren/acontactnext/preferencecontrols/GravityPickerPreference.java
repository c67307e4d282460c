/*
 * Lets the user choose one of nine gravity combinations from a 3x3 grid in a dialog and stores the
 * combined Gravity flags as an int preference. onCreateDialogView reloads the stored value, builds
 * the grid and highlights the matching cell. A tap moves the highlight and sets mCurrentValue,
 * which onDialogClosed persists only on OK. getSummary maps the stored value back to column and
 * row names taken from string arrays.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class GravityPickerPreference extends DialogPreference {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res-auto";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final int DEFAULT_CURRENT_VALUE = 50;
    private final int mDefaultValue;
    private int mCurrentValue;
    /**
     * One cell per grid position, indexed row * 3 + column, so a tap can reset every cell's
     * background.
     */
    private TextView[] mTextViewArray = new TextView[9];

    private TableLayout mGravityTable;

    /**
     * The row index picks the vertical flag and the column index the horizontal one; a cell's
     * value is their OR, for example row 1, column 2 gives CENTER_VERTICAL | RIGHT.
     */
    final int[] mRowGravity = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
    final int[] mColumnGravity = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};


    public GravityPickerPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }

    public GravityPickerPreference(Context context, int defaultValue) {
        super(context, null);
        mDefaultValue = defaultValue;
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog) getDialog());
    }

    @Override
    protected View onCreateDialogView() {
        // Reloaded on each opening, so a cancelled choice is forgotten.
        mCurrentValue = getPersistedInt(mDefaultValue);

        View gravityView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        R.layout.preference_layout_gravitypicker, null);

        mGravityTable = (TableLayout) gravityView.findViewById(R.id.tableGravity);

        // fill the 3x3 table of gravity cells
        for (int iRow = 0; iRow < 3; iRow++) {

            TableRow trM = new TableRow(this.getContext());
            TableLayout.LayoutParams LP = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            trM.setLayoutParams(LP);

            for (int iColumn = 0; iColumn < 3; iColumn++) {

                final int iGravity = mRowGravity[iRow] | mColumnGravity[iColumn];

                TextView tv = new TextView(this.getContext());
                tv.setText("\n\n");

                // Only the cell whose combined flags equal the stored value starts highlighted; if
                // none matches, no cell is highlighted.
                if (mCurrentValue == iGravity) {
                    tv.setBackgroundResource(R.drawable.cell_selected);
                } else {
                    tv.setBackgroundResource(R.drawable.cell_normal);
                }
                mTextViewArray[iRow * 3 + iColumn] = tv;


                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears all nine highlights before marking the tapped cell, so exactly
                        // one stays selected.
                        for (int i = 0; i < 9; i++) {
                            mTextViewArray[i].setBackgroundResource(R.drawable.cell_normal);
                        }
                        v.setBackgroundResource(R.drawable.cell_selected);

                        // Held in memory only until onDialogClosed persists it on OK.
                        mCurrentValue = iGravity;
                    }
                });

                trM.addView(tv, iColumn);
            }
            mGravityTable.addView(trM, iRow);
        }

        mGravityTable.setShrinkAllColumns(true);
        mGravityTable.setStretchAllColumns(true);

        return gravityView;

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);

        if (positiveResult) {

            if (shouldPersist()) {
                persistInt(mCurrentValue);
            }

            notifyChanged();
        }

    }

    @Override
    public String getSummary() {
        String summarytext = super.getSummary().toString();

        int value = getPersistedInt(mDefaultValue);
        String str = "";
        int iGravity;
        for (int iRow = 0; iRow < 3; iRow++) {
            for (int iColumn = 0; iColumn < 3; iColumn++) {
                iGravity = mRowGravity[iRow] | mColumnGravity[iColumn];

                // Names are taken at the matching indices of gravity_values_column and
                // gravity_values_row, column first; if no cell matches, str stays empty and the
                // summary ends with a bare space.
                if (value == iGravity) {
                    str = getContext().getResources().getStringArray(R.array.gravity_values_column)[iColumn] + ", "
                            + getContext().getResources().getStringArray(R.array.gravity_values_row)[iRow];
                    break;
                }
            }
        }

        str = summarytext + " " + str;

        return str;
    }

}
