/*
 * A list preference for picking one of the SIM slot backgrounds. Its dialog lists the titles from
 * MainActivity.mSIMSlotsBackgroundTitle, and each row is painted with the matching drawable from
 * mSIMSlotsBackground. The chosen index is stored as a string in the default shared preferences
 * under the preference key. onPrepareDialogBuilder records that key and reads the current index; a
 * row click then calls SetResult, which writes the new index and closes the dialog.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class SIMBGPreference extends ListPreference {
	
    SharedPreferences prefs;
    Context mContext;
    String mKey;

    public SIMBGPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

	}
	public SIMBGPreference(Context context) {
		super(context, null);
		mContext=context;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Cached for SetResult, which therefore works only after the dialog has been prepared.
		mKey = getKey();

		// The index is stored as a string: a missing key gives 0, and a non-numeric value makes
		// parseInt throw NumberFormatException.
		int index = Integer.parseInt(prefs.getString(mKey, "0"));
		
		ListAdapter listAdapter = new ColorSelectArrayAdapter(mContext, 
				R.layout.colorselectlist,MainActivity.mSIMSlotsBackgroundTitle, index, this);

		builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
	}

	/**
	 * Receives the row position, carried as the row's view id. commit writes synchronously before
	 * the dialog is dismissed.
	 */
	public void SetResult(int clicked) {
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString(mKey, String.valueOf(clicked));
		edit.commit();
		getDialog().dismiss();
	}

	public class ColorSelectArrayAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		int index;
		SIMBGPreference ts;
		int mTextColor;
		boolean bSettingsDrawable;

		public ColorSelectArrayAdapter(Context context, int textViewResourceId,
				String[] objects, int selected, SIMBGPreference ts) {
			super(context, textViewResourceId, objects);
			index = selected;
			this.ts = ts;
			mTextColor = mContext.getResources().getColor(R.color.theme_green_color_50);
			bSettingsDrawable = false;
			if (myApplication.mThemeId != myApplication.mThemePreferencesId)
				bSettingsDrawable = true; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is ignored. The context must be
			// an Activity for this cast to succeed.
			View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.colorselectlist, parent, false);
			// The position doubles as the view id, so onClick can recover which entry was tapped.
			row.setId(position);
			row.setOnClickListener(this);
			row.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[position]);

			CheckedTextView tb = (CheckedTextView) row.findViewById(R.id.ckbox);
			tb.setCheckMarkDrawable(null);
			tb.setTextColor(mTextColor);
			if (position == index) {
				// The selected entry is marked by a check-mark character put in front of its text,
				// since the check mark drawable was cleared above.
				tb.setText(Html.fromHtml("&#x2713 " + getItem(position)));
				tb.setChecked(true);
			} else {
				tb.setText(getItem(position));
			}
			// Making the text non-clickable lets taps fall through to the row, whose click
			// listener is this adapter.
			tb.setClickable(false);
			return row;
		}

		public void onClick(View v) {
			ts.SetResult(v.getId());
		}
	}
}
