/*
 * Adapts a string array to the platform single-line row layout and applies the theme's dialog text
 * color, item background and rounded, density-scaled padding to every row.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

//адаптер для диалогов с элементами без выбора
public class AlertDialogNoneChoiseAdapter  extends ArrayAdapter<String>{
	float mScrDensity;
    ThemeDrawables themeDrawables;
	public AlertDialogNoneChoiseAdapter(Context context, String[] items, ThemeDrawables _themeDrawables) {
		super(context, android.R.layout.simple_list_item_1, items);
		themeDrawables = _themeDrawables;
        // The density comes from the application object, not from the context's display metrics.
        mScrDensity = myApplication.metricsDensity;
	}

    @Override  
    public View getView(int position, View convertView, ViewGroup parent) { 
        View view = super.getView(position, convertView, parent);  
        // Rows that are not a TextView are returned unstyled.
        if (view instanceof TextView){
        	TextView tv =(TextView) view;
    		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tv.setTextColor(themeDrawables.clr_theme_color_dialog_text);
        	
			tv.setBackgroundDrawable(themeDrawables.getBackground_dialogs_items());

            // Each value is rounded by adding 0.5 before the cast: 12 × 2.625 + 0.5 = 32.0 gives
            // 32 pixels.
            tv.setPadding((int) (MainActivity.dialogs_listitem_padding_left * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_top * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_right * mScrDensity + 0.5), (int) (MainActivity.dialogs_listitem_padding_bottom * mScrDensity + 0.5));
        }
        return view;  
    }
}
