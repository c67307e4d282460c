/*
 * Adapts a string array to the platform multiple-choice row layout and restyles every row. Each
 * row gets the theme's dialog text color, item background and density-scaled padding. The platform
 * check mark is replaced by a checkbox drawn on the right. The constructor decides once which of
 * two checkbox drawables to use and reads the display metrics.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

//адаптер для диалогов с multiple choise элементами
public class AlertDialogMultiChoiseAdapter  extends ArrayAdapter<String>{
	int mSrcWidth, mSrcHeight;
	float mScrDensity;
    int mItemWidth;
    /**
     * Supplies the text color and background, while the checkbox drawable always comes from
     * myApplication.themeDrawables.
     */
    ThemeDrawables themeDrawables;
    boolean bSettingsDrawable;
    
	public AlertDialogMultiChoiseAdapter(Context context, String[] items, ThemeDrawables _themeDrawables) {
		super(context, android.R.layout.simple_list_item_multiple_choice, items);
		themeDrawables = _themeDrawables;
		
		bSettingsDrawable = false;
		// True only when the preferences theme differs from the main theme and this is the very
		// same preferences ThemeDrawables instance; the objects are compared by reference.
		if ((myApplication.mThemeId != myApplication.mThemePreferencesId) && (this.themeDrawables == myApplication.themeDrawablesPreferences))
			bSettingsDrawable = true;
		
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mSrcWidth = metrics.widthPixels;
        mSrcHeight = metrics.heightPixels;
        mScrDensity = metrics.density;

        // Screen width minus both sides of corner radius, 10dp and 20dp, each rounded to pixels.
        // Example: width 1080, density 3, radius 8 gives (24 + 30 + 60) × 2 = 228, so 852.
        mItemWidth = mSrcWidth - (((int)((float)themeDrawables.dialogs_corners_radius * mScrDensity + 0.5) + (int) (10.0f * mScrDensity + 0.5) + (int) (20.0f * mScrDensity + 0.5)) * 2);

	}

    @Override  
    public View getView(int position, View convertView, ViewGroup parent) { 
        View view = super.getView(position, convertView, parent);  
        // Rows whose view is not a CheckedTextView are returned unstyled.
        if (view instanceof CheckedTextView){
        	CheckedTextView tv =(CheckedTextView) view;
    		// Set on every call, since a recycled convertView comes back through this path too.
    		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tv.setTextColor(themeDrawables.clr_theme_color_dialog_text);
        	
    		tv.setSingleLine(false);
            // The compound drawable takes the view's drawable state, so a state-list drawable can
            // show the checked state.
            tv.setCheckMarkDrawable(null);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, bSettingsDrawable?myApplication.themeDrawables.getCheckbox_drawable_settings_dialogs():myApplication.themeDrawables.getCheckbox_drawable_dialogs(), null);

			tv.setBackgroundDrawable(themeDrawables.getBackground_dialogs_items());

            // Truncated, not rounded: 12 × 2.625 = 31.5 gives 31 pixels.
            tv.setPadding((int) (MainActivity.dialogs_listitem_padding_left * mScrDensity), (int) (MainActivity.dialogs_listitem_padding_top * mScrDensity), (int) (MainActivity.dialogs_listitem_padding_right * mScrDensity), (int) (MainActivity.dialogs_listitem_padding_bottom * mScrDensity));
        }
        
        return view;
    }
}
