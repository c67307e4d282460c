package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnApplyWindowInsetsListener;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ThemeColors;
import ru.lanlaren.acontactnext.ui.StandardThemePreferencesPreview;
import ru.lanlaren.acontactnext.ui.StandardThemePreview;
import ru.lanlaren.acontactnext.ui.StandardThemePreviewBase.onSwipeListener;

/**
 * The activity is its own OnClickListener, so one onClick switch on view id handles every control
 * registered with this: the full-screen buttons, the two large previews, the header back, grouping
 * and navigator ids. Listeners that need per-item data, such as row previews and dialog items, are
 * separate anonymous classes that end up calling back into the same private methods.
 */
public class SwitchThemeActivity extends Activity implements OnClickListener  {   

	/**
	 * Static, so it is shared by every instance and keeps the last value after the activity ends.
	 * isTalkbackActive rewrites it at the start of each onCreate, before the header reads it to
	 * decide how to lay itself out.
	 */
	public static boolean mIsTalkbackActive = false;

	/**
	 * Read once from the intent extra in onCreate, defaulting to 1, and never changed afterwards.
	 * Mode 1 shows both preview kinds and writes the choice to both theme slots, mode 2 shows only
	 * the preferences preview and writes only the preferences slot, and mode 3 shows only the main
	 * preview and writes only the main slot. Row layout, palette width, dialog text and the result
	 * code all branch on this value.
	 */
	private int switch_theme_mode; 
	/**
	 * Pixels per dp, copied from myApplication in setPreferences. It turns the dp margins in
	 * getView and the shadow radius of the button images into pixels, so setPreferences must run
	 * before any row is inflated or any button image is built.
	 */
	float metricsDensity;

	/**
	 * Shown with a stub image while LoadCatalogOfCustomThemes runs and hidden again in
	 * onPostExecute, so it acts as a busy cover over the list during a load or re-sort.
	 */
	private ImageView customThemesFullScreenImageView;
	private ListView customThemesListView;
	/**
	 * Large previews for thumb 0, the main-screen look, and thumb 1, the preferences look. Only
	 * one of the two enclosing layouts is visible at a time, and setFullScreenPreview chooses
	 * which one.
	 */
	private StandardThemePreview standrdThemeFullScreenPreview;
	private LinearLayout standrdThemeFullScreenPreferencesPreviewLayout;
	private StandardThemePreferencesPreview standrdThemeFullScreenPreferencesPreview;
	private LinearLayout standrdThemeFullScreenPreviewLayout;
	/**
	 * Besides closing, this button's visibility is the flag that says full-screen preview mode is
	 * on. Its tag holds an int array of thumb and list position that every navigation handler
	 * reads. Only setFullScreenPreview writes that tag, so Up, Dn, Prev and Next can only be
	 * reached after the overlay has been opened once.
	 */
	private ImageButton customThemesFullScreenClose;
	/**
	 * Up and Dn step to the previous or next list row with wrap-around. Prev and Next switch
	 * between the two preview kinds of the same theme. Apply and these four buttons all carry the
	 * ClassStandardTheme being shown as their tag.
	 */
	private ImageButton customThemesFullScreenDn;
	private ImageButton customThemesFullScreenNext;
	private ImageButton customThemesFullScreenPrev;
	private TextView customThemesFullScreenThemeName;
	private TextView customThemesFullScreenThemeNavigator;
	private ImageButton customThemesFullScreenApply;
	private ImageButton customThemesFullScreenUp;

	/**
	 * Shows the name of the current grouping mode, taken from the same string array the grouping
	 * dialog lists.
	 */
	private TextView tv_activity_subtitle;

	/**
	 * Keyed by style resource id as resolved in readStandardThemes. Rows, dialogs and applyTheme
	 * check containsKey before reading, so a ThemeColors entry whose style is absent from the XML
	 * simply shows no preview. The ClassStandardTheme objects are shared and changed in place,
	 * through a title filled on first use and drawables built lazily, so whatever one row prepares
	 * is reused by every later view of the same theme.
	 */
	HashMap<Integer, ClassStandardTheme> hashMapStandardThemes;
	/**
	 * One entry per selectable theme, built by FillThemeColors in hue-major order so that index =
	 * colorIdx*5 + shadeIdx before any sort. Sorting replaces this list with a sorted copy, and the
	 * adapter is rebuilt on that list object, so gotoList and the position arithmetic in onClick always
	 * follow its current order.
	 */
	ArrayList<ThemeColors> themeColors;

	/**
	 * The id of the theme now in use for the slot this mode edits, set in onCreate. Rows whose id
	 * matches get the marker prefix, and the first load scrolls the list to that row.
	 */
	int mSelectedThemeID;

	/**
	 * Null until the first displayListView and replaced by a fresh adapter on every reload.
	 * onClick and setFullScreenPreview call getCount on it, which needs the catalog load to have
	 * completed.
	 */
	private MyCustomAdapter dataAdapter = null;

	/**
	 * Outputs of setPreferences that fit the ten palette labels into a row: horizontal text scale,
	 * characters per label (3, 2 or 1) and label size in dp. At their defaults of 1.0, 3 and 8,
	 * getView leaves the labels as the layout defines them and applies a change only where a value
	 * differs.
	 */
	float mPaletteWidthScale = 1.0f;
	float mPaletteSymbolCount = 3.0f;
	float mPaletteWidthTextSize = 8.0f;

	/**
	 * True when the display's pixel height exceeded its width at setPreferences time.
	 */
	public boolean mDisplayModePortrait;
	/**
	 * Index of the grouping mode, 0 to 3. Mode 0 orders by hue and then shade ascending, mode 1
	 * reverses both keys, mode 2 orders by shade and then hue ascending, and mode 3 reverses both.
	 * The same index picks the subtitle string and the marked item in the grouping dialog.
	 */
	public int listSortMode = 0;

	/**
	 * Binds one row's small previews and chrome colours to the ClassStandardTheme stored under
	 * themeID, and does nothing when the id is not in the map, leaving what a recycled row last
	 * showed. title names the theme if it has no title yet, and position is captured by the click
	 * handlers so that the full-screen view opens at this row.
	 */
	private void applyTheme2Preview(ViewHolder viewHolder, int themeID, String title, int position) {

		if (hashMapStandardThemes.containsKey(themeID)){
			ClassStandardTheme cst = hashMapStandardThemes.get(themeID);

			// Only the first row bound for a theme sets its title. The full-screen header later
			// shows cst.title, and the Up and Dn handlers fill it the same way for rows that were
			// never bound.
			if (cst.title == null) cst.title = title;

			// Mode 2 shows only the preferences preview, so the main preview and its drawables are
			// skipped entirely here.
			if (switch_theme_mode != 2) {
				// setThemeColors runs once per theme. A non-null themeDrawables afterwards marks
				// it as prepared, so scrolling back to the row does not rebuild it, and the mode
				// passed is always the activity's fixed mode.
				if (cst.themeDrawables == null) cst.setThemeColors(switch_theme_mode);

				viewHolder.itemStandardThemePreview.setTheme(cst, switch_theme_mode);				
				// Frame and inner background swap roles by style type. Types 0 and 1 use the list
				// header foreground for the frame and the dark button background inside. Types 2
				// and above use the reverse, so for a type 3 theme the frame takes the dark button
				// background.
				viewHolder.tspi_PreviewFrame.setBackgroundColor(cst.attr_theme_standard_style_type < 2 ? cst.attr_theme_color_list_header_foreground: cst.attr_theme_color_dark_buttons_background);				
				viewHolder.tspi_Preview.setBackgroundColor(cst.attr_theme_standard_style_type < 2 ? cst.attr_theme_color_dark_buttons_background: cst.attr_theme_color_list_header_foreground);				
			}
			// Mode 3 has no preferences preview. The second frame colours below are still set in
			// every mode; in mode 3 getView hid that frame when the row was inflated.
			if (switch_theme_mode != 3) {
				viewHolder.itemStandardThemePreferencesPreview.setTheme(cst, switch_theme_mode);
			}

			viewHolder.tspi_PreviewFrame2.setBackgroundColor(cst.attr_theme_standard_style_type < 2? cst.attr_theme_color_list_header_foreground: cst.attr_theme_color_dark_buttons_background);				
			viewHolder.tspi_Preview2.setBackgroundColor(cst.attr_theme_standard_style_type < 2 ? cst.attr_theme_color_dark_buttons_background: cst.attr_theme_color_list_header_foreground);				

			viewHolder.tspi_ThemeFrame.setBackgroundColor(cst.attr_theme_color_dark_buttons_background);				
			viewHolder.tspi_ThemeName.setBackgroundColor(cst.attr_theme_color_dark_buttons_background);				
			viewHolder.tspi_ThemeRow.setBackgroundColor(cst.attr_theme_color_listview_backgroud_color);				
			viewHolder.tspi_ThemeName.setTextColor(cst.attr_theme_color_list_header_foreground);				
			viewHolder.tspi_ThemeSubName.setTextColor(cst.attr_theme_color_listview_item_line1_color);		
			viewHolder.tspi_ThemeDivider2.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
			// A visible top divider is drawn only for style types 2 and 4, and for every other
			// type it is hidden.
			if (cst.attr_theme_standard_style_type == 2 || cst.attr_theme_standard_style_type == 4) {
				viewHolder.tspi_ThemeDivider.setVisibility(View.VISIBLE);
				viewHolder.tspi_ThemeDivider.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
			} else {
				viewHolder.tspi_ThemeDivider.setVisibility(View.GONE);
			}

			// The preview carries the theme as its tag, and the listener reads it back at click
			// time instead of keeping a reference of its own. A tap on the preferences preview
			// opens the full-screen view at thumb 1 for this row.
			if (switch_theme_mode != 3) {
				viewHolder.itemStandardThemePreferencesPreview.applyTheme();
				viewHolder.itemStandardThemePreferencesPreview.setTag(cst);
				viewHolder.itemStandardThemePreferencesPreview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassStandardTheme tagTheme = (ClassStandardTheme)v.getTag();
						if (null != tagTheme) setFullScreenPreview(tagTheme, 1, position);
					}
				});
			}

			// A tap on the main preview opens the full-screen view at thumb 0, the main-screen
			// look.
			if (switch_theme_mode != 2) {
				viewHolder.itemStandardThemePreview.applyTheme();
				viewHolder.itemStandardThemePreview.setTag(cst);
				viewHolder.itemStandardThemePreview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassStandardTheme tagTheme = (ClassStandardTheme)v.getTag();
						if (null != tagTheme) setFullScreenPreview(tagTheme, 0, position);
					}
				});
			}
		}

	}

	/**
	 * Rebuilds themeColors with 20 hues times 5 shades, 100 entries, hue outer and shade inner, so
	 * hue h and shade s land at index h*5+s; Blue.Dark, hue 5 and shade 3, lands at 28. Every
	 * entry of a hue carries the same ten palette colours, and the five shades differ only in
	 * style id and title. A title must read Hue.Shade with no dot inside the hue part, because
	 * rows and the navigator split on the first dot, and gotoList assumes exactly this count and
	 * shape.
	 */
	private void FillThemeColors() {
		// A new list on every call, so repeated loads replace the entries rather than append to
		// them. This method runs inside doInBackground, off the UI thread.
		themeColors = new ArrayList<ThemeColors>();

		//RED
		themeColors.add(new ThemeColors(0, 0, R.style.MainTheme_Red_UltraLight , "Red.UltraLight",
				getResources().getColor(R.color.theme_red_color_50),
				getResources().getColor(R.color.theme_red_color_100),
				getResources().getColor(R.color.theme_red_color_200),
				getResources().getColor(R.color.theme_red_color_300),
				getResources().getColor(R.color.theme_red_color_400),
				getResources().getColor(R.color.theme_red_color_500),
				getResources().getColor(R.color.theme_red_color_600),
				getResources().getColor(R.color.theme_red_color_700),
				getResources().getColor(R.color.theme_red_color_800),
				getResources().getColor(R.color.theme_red_color_900)
				));	
		themeColors.add(new ThemeColors(0, 1, R.style.MainTheme_Red_Light , "Red.Light",
				getResources().getColor(R.color.theme_red_color_50),
				getResources().getColor(R.color.theme_red_color_100),
				getResources().getColor(R.color.theme_red_color_200),
				getResources().getColor(R.color.theme_red_color_300),
				getResources().getColor(R.color.theme_red_color_400),
				getResources().getColor(R.color.theme_red_color_500),
				getResources().getColor(R.color.theme_red_color_600),
				getResources().getColor(R.color.theme_red_color_700),
				getResources().getColor(R.color.theme_red_color_800),
				getResources().getColor(R.color.theme_red_color_900)
				));	
		// The Medium shade, shadeIdx 2, uses the base style with no suffix. gotoList takes the
		// entry at i*5+2 as the representative of each hue group in grouping modes 0 and 1.
		themeColors.add(new ThemeColors(0, 2, R.style.MainTheme_Red , "Red.Medium",
				getResources().getColor(R.color.theme_red_color_50),
				getResources().getColor(R.color.theme_red_color_100),
				getResources().getColor(R.color.theme_red_color_200),
				getResources().getColor(R.color.theme_red_color_300),
				getResources().getColor(R.color.theme_red_color_400),
				getResources().getColor(R.color.theme_red_color_500),
				getResources().getColor(R.color.theme_red_color_600),
				getResources().getColor(R.color.theme_red_color_700),
				getResources().getColor(R.color.theme_red_color_800),
				getResources().getColor(R.color.theme_red_color_900)
				));	
		themeColors.add(new ThemeColors(0, 3, R.style.MainTheme_Red_Dark , "Red.Dark",
				getResources().getColor(R.color.theme_red_color_50),
				getResources().getColor(R.color.theme_red_color_100),
				getResources().getColor(R.color.theme_red_color_200),
				getResources().getColor(R.color.theme_red_color_300),
				getResources().getColor(R.color.theme_red_color_400),
				getResources().getColor(R.color.theme_red_color_500),
				getResources().getColor(R.color.theme_red_color_600),
				getResources().getColor(R.color.theme_red_color_700),
				getResources().getColor(R.color.theme_red_color_800),
				getResources().getColor(R.color.theme_red_color_900)
				));	
		// shadeIdx 4 closes each hue, so the next hue starts at index 5 here, at 10 after Pink,
		// and so on in steps of five.
		themeColors.add(new ThemeColors(0, 4, R.style.MainTheme_Red_UltraDark , "Red.UltraDark",
				getResources().getColor(R.color.theme_red_color_50),
				getResources().getColor(R.color.theme_red_color_100),
				getResources().getColor(R.color.theme_red_color_200),
				getResources().getColor(R.color.theme_red_color_300),
				getResources().getColor(R.color.theme_red_color_400),
				getResources().getColor(R.color.theme_red_color_500),
				getResources().getColor(R.color.theme_red_color_600),
				getResources().getColor(R.color.theme_red_color_700),
				getResources().getColor(R.color.theme_red_color_800),
				getResources().getColor(R.color.theme_red_color_900)
				));	

		//PINK
		themeColors.add(new ThemeColors(1, 0, R.style.MainTheme_Pink_UltraLight , "Pink.UltraLight",
				getResources().getColor(R.color.theme_pink_color_50),
				getResources().getColor(R.color.theme_pink_color_100),
				getResources().getColor(R.color.theme_pink_color_200),
				getResources().getColor(R.color.theme_pink_color_300),
				getResources().getColor(R.color.theme_pink_color_400),
				getResources().getColor(R.color.theme_pink_color_500),
				getResources().getColor(R.color.theme_pink_color_600),
				getResources().getColor(R.color.theme_pink_color_700),
				getResources().getColor(R.color.theme_pink_color_800),
				getResources().getColor(R.color.theme_pink_color_900)
				));	
		themeColors.add(new ThemeColors(1, 1, R.style.MainTheme_Pink_Light , "Pink.Light",
				getResources().getColor(R.color.theme_pink_color_50),
				getResources().getColor(R.color.theme_pink_color_100),
				getResources().getColor(R.color.theme_pink_color_200),
				getResources().getColor(R.color.theme_pink_color_300),
				getResources().getColor(R.color.theme_pink_color_400),
				getResources().getColor(R.color.theme_pink_color_500),
				getResources().getColor(R.color.theme_pink_color_600),
				getResources().getColor(R.color.theme_pink_color_700),
				getResources().getColor(R.color.theme_pink_color_800),
				getResources().getColor(R.color.theme_pink_color_900)
				));	
		themeColors.add(new ThemeColors(1, 2, R.style.MainTheme_Pink , "Pink.Medium",
				getResources().getColor(R.color.theme_pink_color_50),
				getResources().getColor(R.color.theme_pink_color_100),
				getResources().getColor(R.color.theme_pink_color_200),
				getResources().getColor(R.color.theme_pink_color_300),
				getResources().getColor(R.color.theme_pink_color_400),
				getResources().getColor(R.color.theme_pink_color_500),
				getResources().getColor(R.color.theme_pink_color_600),
				getResources().getColor(R.color.theme_pink_color_700),
				getResources().getColor(R.color.theme_pink_color_800),
				getResources().getColor(R.color.theme_pink_color_900)
				));	
		themeColors.add(new ThemeColors(1, 3, R.style.MainTheme_Pink_Dark , "Pink.Dark",
				getResources().getColor(R.color.theme_pink_color_50),
				getResources().getColor(R.color.theme_pink_color_100),
				getResources().getColor(R.color.theme_pink_color_200),
				getResources().getColor(R.color.theme_pink_color_300),
				getResources().getColor(R.color.theme_pink_color_400),
				getResources().getColor(R.color.theme_pink_color_500),
				getResources().getColor(R.color.theme_pink_color_600),
				getResources().getColor(R.color.theme_pink_color_700),
				getResources().getColor(R.color.theme_pink_color_800),
				getResources().getColor(R.color.theme_pink_color_900)
				));	
		themeColors.add(new ThemeColors(1, 4, R.style.MainTheme_Pink_UltraDark , "Pink.UltraDark",
				getResources().getColor(R.color.theme_pink_color_50),
				getResources().getColor(R.color.theme_pink_color_100),
				getResources().getColor(R.color.theme_pink_color_200),
				getResources().getColor(R.color.theme_pink_color_300),
				getResources().getColor(R.color.theme_pink_color_400),
				getResources().getColor(R.color.theme_pink_color_500),
				getResources().getColor(R.color.theme_pink_color_600),
				getResources().getColor(R.color.theme_pink_color_700),
				getResources().getColor(R.color.theme_pink_color_800),
				getResources().getColor(R.color.theme_pink_color_900)
				));	

		//PURPLE
		themeColors.add(new ThemeColors(2, 0, R.style.MainTheme_Purple_UltraLight , "Purple.UltraLight",
				getResources().getColor(R.color.theme_purple_color_50),
				getResources().getColor(R.color.theme_purple_color_100),
				getResources().getColor(R.color.theme_purple_color_200),
				getResources().getColor(R.color.theme_purple_color_300),
				getResources().getColor(R.color.theme_purple_color_400),
				getResources().getColor(R.color.theme_purple_color_500),
				getResources().getColor(R.color.theme_purple_color_600),
				getResources().getColor(R.color.theme_purple_color_700),
				getResources().getColor(R.color.theme_purple_color_800),
				getResources().getColor(R.color.theme_purple_color_900)
				));	
		themeColors.add(new ThemeColors(2, 1, R.style.MainTheme_Purple_Light , "Purple.Light",
				getResources().getColor(R.color.theme_purple_color_50),
				getResources().getColor(R.color.theme_purple_color_100),
				getResources().getColor(R.color.theme_purple_color_200),
				getResources().getColor(R.color.theme_purple_color_300),
				getResources().getColor(R.color.theme_purple_color_400),
				getResources().getColor(R.color.theme_purple_color_500),
				getResources().getColor(R.color.theme_purple_color_600),
				getResources().getColor(R.color.theme_purple_color_700),
				getResources().getColor(R.color.theme_purple_color_800),
				getResources().getColor(R.color.theme_purple_color_900)
				));	
		themeColors.add(new ThemeColors(2, 2, R.style.MainTheme_Purple , "Purple.Medium",
				getResources().getColor(R.color.theme_purple_color_50),
				getResources().getColor(R.color.theme_purple_color_100),
				getResources().getColor(R.color.theme_purple_color_200),
				getResources().getColor(R.color.theme_purple_color_300),
				getResources().getColor(R.color.theme_purple_color_400),
				getResources().getColor(R.color.theme_purple_color_500),
				getResources().getColor(R.color.theme_purple_color_600),
				getResources().getColor(R.color.theme_purple_color_700),
				getResources().getColor(R.color.theme_purple_color_800),
				getResources().getColor(R.color.theme_purple_color_900)
				));	
		themeColors.add(new ThemeColors(2, 3, R.style.MainTheme_Purple_Dark , "Purple.Dark",
				getResources().getColor(R.color.theme_purple_color_50),
				getResources().getColor(R.color.theme_purple_color_100),
				getResources().getColor(R.color.theme_purple_color_200),
				getResources().getColor(R.color.theme_purple_color_300),
				getResources().getColor(R.color.theme_purple_color_400),
				getResources().getColor(R.color.theme_purple_color_500),
				getResources().getColor(R.color.theme_purple_color_600),
				getResources().getColor(R.color.theme_purple_color_700),
				getResources().getColor(R.color.theme_purple_color_800),
				getResources().getColor(R.color.theme_purple_color_900)
				));	
		themeColors.add(new ThemeColors(2, 4, R.style.MainTheme_Purple_UltraDark , "Purple.UltraDark",
				getResources().getColor(R.color.theme_purple_color_50),
				getResources().getColor(R.color.theme_purple_color_100),
				getResources().getColor(R.color.theme_purple_color_200),
				getResources().getColor(R.color.theme_purple_color_300),
				getResources().getColor(R.color.theme_purple_color_400),
				getResources().getColor(R.color.theme_purple_color_500),
				getResources().getColor(R.color.theme_purple_color_600),
				getResources().getColor(R.color.theme_purple_color_700),
				getResources().getColor(R.color.theme_purple_color_800),
				getResources().getColor(R.color.theme_purple_color_900)
				));	

		//DEEP PURPLE
		themeColors.add(new ThemeColors(3, 0, R.style.MainTheme_DeepPurple_UltraLight , "Deep Purple.UltraLight",
				getResources().getColor(R.color.theme_deeppurple_color_50),
				getResources().getColor(R.color.theme_deeppurple_color_100),
				getResources().getColor(R.color.theme_deeppurple_color_200),
				getResources().getColor(R.color.theme_deeppurple_color_300),
				getResources().getColor(R.color.theme_deeppurple_color_400),
				getResources().getColor(R.color.theme_deeppurple_color_500),
				getResources().getColor(R.color.theme_deeppurple_color_600),
				getResources().getColor(R.color.theme_deeppurple_color_700),
				getResources().getColor(R.color.theme_deeppurple_color_800),
				getResources().getColor(R.color.theme_deeppurple_color_900)
				));	
		themeColors.add(new ThemeColors(3, 1, R.style.MainTheme_DeepPurple_Light , "Deep Purple.Light",
				getResources().getColor(R.color.theme_deeppurple_color_50),
				getResources().getColor(R.color.theme_deeppurple_color_100),
				getResources().getColor(R.color.theme_deeppurple_color_200),
				getResources().getColor(R.color.theme_deeppurple_color_300),
				getResources().getColor(R.color.theme_deeppurple_color_400),
				getResources().getColor(R.color.theme_deeppurple_color_500),
				getResources().getColor(R.color.theme_deeppurple_color_600),
				getResources().getColor(R.color.theme_deeppurple_color_700),
				getResources().getColor(R.color.theme_deeppurple_color_800),
				getResources().getColor(R.color.theme_deeppurple_color_900)
				));	
		themeColors.add(new ThemeColors(3, 2, R.style.MainTheme_DeepPurple , "Deep Purple.Medium",
				getResources().getColor(R.color.theme_deeppurple_color_50),
				getResources().getColor(R.color.theme_deeppurple_color_100),
				getResources().getColor(R.color.theme_deeppurple_color_200),
				getResources().getColor(R.color.theme_deeppurple_color_300),
				getResources().getColor(R.color.theme_deeppurple_color_400),
				getResources().getColor(R.color.theme_deeppurple_color_500),
				getResources().getColor(R.color.theme_deeppurple_color_600),
				getResources().getColor(R.color.theme_deeppurple_color_700),
				getResources().getColor(R.color.theme_deeppurple_color_800),
				getResources().getColor(R.color.theme_deeppurple_color_900)
				));	
		themeColors.add(new ThemeColors(3, 3, R.style.MainTheme_DeepPurple_Dark , "Deep Purple.Dark",
				getResources().getColor(R.color.theme_deeppurple_color_50),
				getResources().getColor(R.color.theme_deeppurple_color_100),
				getResources().getColor(R.color.theme_deeppurple_color_200),
				getResources().getColor(R.color.theme_deeppurple_color_300),
				getResources().getColor(R.color.theme_deeppurple_color_400),
				getResources().getColor(R.color.theme_deeppurple_color_500),
				getResources().getColor(R.color.theme_deeppurple_color_600),
				getResources().getColor(R.color.theme_deeppurple_color_700),
				getResources().getColor(R.color.theme_deeppurple_color_800),
				getResources().getColor(R.color.theme_deeppurple_color_900)
				));	
		themeColors.add(new ThemeColors(3, 4, R.style.MainTheme_DeepPurple_UltraDark , "Deep Purple.UltraDark",
				getResources().getColor(R.color.theme_deeppurple_color_50),
				getResources().getColor(R.color.theme_deeppurple_color_100),
				getResources().getColor(R.color.theme_deeppurple_color_200),
				getResources().getColor(R.color.theme_deeppurple_color_300),
				getResources().getColor(R.color.theme_deeppurple_color_400),
				getResources().getColor(R.color.theme_deeppurple_color_500),
				getResources().getColor(R.color.theme_deeppurple_color_600),
				getResources().getColor(R.color.theme_deeppurple_color_700),
				getResources().getColor(R.color.theme_deeppurple_color_800),
				getResources().getColor(R.color.theme_deeppurple_color_900)
				));	

		//INDIGO
		themeColors.add(new ThemeColors(4, 0, R.style.MainTheme_Indigo_UltraLight , "Indigo.UltraLight",
				getResources().getColor(R.color.theme_indigo_color_50),
				getResources().getColor(R.color.theme_indigo_color_100),
				getResources().getColor(R.color.theme_indigo_color_200),
				getResources().getColor(R.color.theme_indigo_color_300),
				getResources().getColor(R.color.theme_indigo_color_400),
				getResources().getColor(R.color.theme_indigo_color_500),
				getResources().getColor(R.color.theme_indigo_color_600),
				getResources().getColor(R.color.theme_indigo_color_700),
				getResources().getColor(R.color.theme_indigo_color_800),
				getResources().getColor(R.color.theme_indigo_color_900)
				));	
		themeColors.add(new ThemeColors(4, 1, R.style.MainTheme_Indigo_Light , "Indigo.Light",
				getResources().getColor(R.color.theme_indigo_color_50),
				getResources().getColor(R.color.theme_indigo_color_100),
				getResources().getColor(R.color.theme_indigo_color_200),
				getResources().getColor(R.color.theme_indigo_color_300),
				getResources().getColor(R.color.theme_indigo_color_400),
				getResources().getColor(R.color.theme_indigo_color_500),
				getResources().getColor(R.color.theme_indigo_color_600),
				getResources().getColor(R.color.theme_indigo_color_700),
				getResources().getColor(R.color.theme_indigo_color_800),
				getResources().getColor(R.color.theme_indigo_color_900)
				));	
		themeColors.add(new ThemeColors(4, 2, R.style.MainTheme_Indigo , "Indigo.Medium",
				getResources().getColor(R.color.theme_indigo_color_50),
				getResources().getColor(R.color.theme_indigo_color_100),
				getResources().getColor(R.color.theme_indigo_color_200),
				getResources().getColor(R.color.theme_indigo_color_300),
				getResources().getColor(R.color.theme_indigo_color_400),
				getResources().getColor(R.color.theme_indigo_color_500),
				getResources().getColor(R.color.theme_indigo_color_600),
				getResources().getColor(R.color.theme_indigo_color_700),
				getResources().getColor(R.color.theme_indigo_color_800),
				getResources().getColor(R.color.theme_indigo_color_900)
				));	
		themeColors.add(new ThemeColors(4, 3, R.style.MainTheme_Indigo_Dark , "Indigo.Dark",
				getResources().getColor(R.color.theme_indigo_color_50),
				getResources().getColor(R.color.theme_indigo_color_100),
				getResources().getColor(R.color.theme_indigo_color_200),
				getResources().getColor(R.color.theme_indigo_color_300),
				getResources().getColor(R.color.theme_indigo_color_400),
				getResources().getColor(R.color.theme_indigo_color_500),
				getResources().getColor(R.color.theme_indigo_color_600),
				getResources().getColor(R.color.theme_indigo_color_700),
				getResources().getColor(R.color.theme_indigo_color_800),
				getResources().getColor(R.color.theme_indigo_color_900)
				));	
		themeColors.add(new ThemeColors(4, 4, R.style.MainTheme_Indigo_UltraDark , "Indigo.UltraDark",
				getResources().getColor(R.color.theme_indigo_color_50),
				getResources().getColor(R.color.theme_indigo_color_100),
				getResources().getColor(R.color.theme_indigo_color_200),
				getResources().getColor(R.color.theme_indigo_color_300),
				getResources().getColor(R.color.theme_indigo_color_400),
				getResources().getColor(R.color.theme_indigo_color_500),
				getResources().getColor(R.color.theme_indigo_color_600),
				getResources().getColor(R.color.theme_indigo_color_700),
				getResources().getColor(R.color.theme_indigo_color_800),
				getResources().getColor(R.color.theme_indigo_color_900)
				));	

		//BLUE
		themeColors.add(new ThemeColors(5, 0, R.style.MainTheme_Blue_UltraLight , "Blue.UltraLight",
				getResources().getColor(R.color.theme_blue_color_50),
				getResources().getColor(R.color.theme_blue_color_100),
				getResources().getColor(R.color.theme_blue_color_200),
				getResources().getColor(R.color.theme_blue_color_300),
				getResources().getColor(R.color.theme_blue_color_400),
				getResources().getColor(R.color.theme_blue_color_500),
				getResources().getColor(R.color.theme_blue_color_600),
				getResources().getColor(R.color.theme_blue_color_700),
				getResources().getColor(R.color.theme_blue_color_800),
				getResources().getColor(R.color.theme_blue_color_900)
				));	
		themeColors.add(new ThemeColors(5, 1, R.style.MainTheme_Blue_Light , "Blue.Light",
				getResources().getColor(R.color.theme_blue_color_50),
				getResources().getColor(R.color.theme_blue_color_100),
				getResources().getColor(R.color.theme_blue_color_200),
				getResources().getColor(R.color.theme_blue_color_300),
				getResources().getColor(R.color.theme_blue_color_400),
				getResources().getColor(R.color.theme_blue_color_500),
				getResources().getColor(R.color.theme_blue_color_600),
				getResources().getColor(R.color.theme_blue_color_700),
				getResources().getColor(R.color.theme_blue_color_800),
				getResources().getColor(R.color.theme_blue_color_900)
				));	
		themeColors.add(new ThemeColors(5, 2, R.style.MainTheme_Blue , "Blue.Medium",
				getResources().getColor(R.color.theme_blue_color_50),
				getResources().getColor(R.color.theme_blue_color_100),
				getResources().getColor(R.color.theme_blue_color_200),
				getResources().getColor(R.color.theme_blue_color_300),
				getResources().getColor(R.color.theme_blue_color_400),
				getResources().getColor(R.color.theme_blue_color_500),
				getResources().getColor(R.color.theme_blue_color_600),
				getResources().getColor(R.color.theme_blue_color_700),
				getResources().getColor(R.color.theme_blue_color_800),
				getResources().getColor(R.color.theme_blue_color_900)
				));	
		themeColors.add(new ThemeColors(5, 3, R.style.MainTheme_Blue_Dark , "Blue.Dark",
				getResources().getColor(R.color.theme_blue_color_50),
				getResources().getColor(R.color.theme_blue_color_100),
				getResources().getColor(R.color.theme_blue_color_200),
				getResources().getColor(R.color.theme_blue_color_300),
				getResources().getColor(R.color.theme_blue_color_400),
				getResources().getColor(R.color.theme_blue_color_500),
				getResources().getColor(R.color.theme_blue_color_600),
				getResources().getColor(R.color.theme_blue_color_700),
				getResources().getColor(R.color.theme_blue_color_800),
				getResources().getColor(R.color.theme_blue_color_900)
				));	
		themeColors.add(new ThemeColors(5, 4, R.style.MainTheme_Blue_UltraDark , "Blue.UltraDark",
				getResources().getColor(R.color.theme_blue_color_50),
				getResources().getColor(R.color.theme_blue_color_100),
				getResources().getColor(R.color.theme_blue_color_200),
				getResources().getColor(R.color.theme_blue_color_300),
				getResources().getColor(R.color.theme_blue_color_400),
				getResources().getColor(R.color.theme_blue_color_500),
				getResources().getColor(R.color.theme_blue_color_600),
				getResources().getColor(R.color.theme_blue_color_700),
				getResources().getColor(R.color.theme_blue_color_800),
				getResources().getColor(R.color.theme_blue_color_900)
				));	

		//LIGHT BLUE
		themeColors.add(new ThemeColors(6, 0, R.style.MainTheme_LightBlue_UltraLight , "Light Blue.UltraLight",
				getResources().getColor(R.color.theme_lightblue_color_50),
				getResources().getColor(R.color.theme_lightblue_color_100),
				getResources().getColor(R.color.theme_lightblue_color_200),
				getResources().getColor(R.color.theme_lightblue_color_300),
				getResources().getColor(R.color.theme_lightblue_color_400),
				getResources().getColor(R.color.theme_lightblue_color_500),
				getResources().getColor(R.color.theme_lightblue_color_600),
				getResources().getColor(R.color.theme_lightblue_color_700),
				getResources().getColor(R.color.theme_lightblue_color_800),
				getResources().getColor(R.color.theme_lightblue_color_900)
				));	
		themeColors.add(new ThemeColors(6, 1, R.style.MainTheme_LightBlue_Light , "Light Blue.Light",
				getResources().getColor(R.color.theme_lightblue_color_50),
				getResources().getColor(R.color.theme_lightblue_color_100),
				getResources().getColor(R.color.theme_lightblue_color_200),
				getResources().getColor(R.color.theme_lightblue_color_300),
				getResources().getColor(R.color.theme_lightblue_color_400),
				getResources().getColor(R.color.theme_lightblue_color_500),
				getResources().getColor(R.color.theme_lightblue_color_600),
				getResources().getColor(R.color.theme_lightblue_color_700),
				getResources().getColor(R.color.theme_lightblue_color_800),
				getResources().getColor(R.color.theme_lightblue_color_900)
				));	
		themeColors.add(new ThemeColors(6, 2, R.style.MainTheme_LightBlue , "Light Blue.Medium",
				getResources().getColor(R.color.theme_lightblue_color_50),
				getResources().getColor(R.color.theme_lightblue_color_100),
				getResources().getColor(R.color.theme_lightblue_color_200),
				getResources().getColor(R.color.theme_lightblue_color_300),
				getResources().getColor(R.color.theme_lightblue_color_400),
				getResources().getColor(R.color.theme_lightblue_color_500),
				getResources().getColor(R.color.theme_lightblue_color_600),
				getResources().getColor(R.color.theme_lightblue_color_700),
				getResources().getColor(R.color.theme_lightblue_color_800),
				getResources().getColor(R.color.theme_lightblue_color_900)
				));	
		themeColors.add(new ThemeColors(6, 3, R.style.MainTheme_LightBlue_Dark , "Light Blue.Dark",
				getResources().getColor(R.color.theme_lightblue_color_50),
				getResources().getColor(R.color.theme_lightblue_color_100),
				getResources().getColor(R.color.theme_lightblue_color_200),
				getResources().getColor(R.color.theme_lightblue_color_300),
				getResources().getColor(R.color.theme_lightblue_color_400),
				getResources().getColor(R.color.theme_lightblue_color_500),
				getResources().getColor(R.color.theme_lightblue_color_600),
				getResources().getColor(R.color.theme_lightblue_color_700),
				getResources().getColor(R.color.theme_lightblue_color_800),
				getResources().getColor(R.color.theme_lightblue_color_900)
				));	
		themeColors.add(new ThemeColors(6, 4, R.style.MainTheme_LightBlue_UltraDark , "Light Blue.UltraDark",
				getResources().getColor(R.color.theme_lightblue_color_50),
				getResources().getColor(R.color.theme_lightblue_color_100),
				getResources().getColor(R.color.theme_lightblue_color_200),
				getResources().getColor(R.color.theme_lightblue_color_300),
				getResources().getColor(R.color.theme_lightblue_color_400),
				getResources().getColor(R.color.theme_lightblue_color_500),
				getResources().getColor(R.color.theme_lightblue_color_600),
				getResources().getColor(R.color.theme_lightblue_color_700),
				getResources().getColor(R.color.theme_lightblue_color_800),
				getResources().getColor(R.color.theme_lightblue_color_900)
				));	

		//CYAN
		themeColors.add(new ThemeColors(7, 0, R.style.MainTheme_Cyan_UltraLight , "Cyan.UltraLight",
				getResources().getColor(R.color.theme_cyan_color_50),
				getResources().getColor(R.color.theme_cyan_color_100),
				getResources().getColor(R.color.theme_cyan_color_200),
				getResources().getColor(R.color.theme_cyan_color_300),
				getResources().getColor(R.color.theme_cyan_color_400),
				getResources().getColor(R.color.theme_cyan_color_500),
				getResources().getColor(R.color.theme_cyan_color_600),
				getResources().getColor(R.color.theme_cyan_color_700),
				getResources().getColor(R.color.theme_cyan_color_800),
				getResources().getColor(R.color.theme_cyan_color_900)
				));	
		themeColors.add(new ThemeColors(7, 1, R.style.MainTheme_Cyan_Light , "Cyan.Light",
				getResources().getColor(R.color.theme_cyan_color_50),
				getResources().getColor(R.color.theme_cyan_color_100),
				getResources().getColor(R.color.theme_cyan_color_200),
				getResources().getColor(R.color.theme_cyan_color_300),
				getResources().getColor(R.color.theme_cyan_color_400),
				getResources().getColor(R.color.theme_cyan_color_500),
				getResources().getColor(R.color.theme_cyan_color_600),
				getResources().getColor(R.color.theme_cyan_color_700),
				getResources().getColor(R.color.theme_cyan_color_800),
				getResources().getColor(R.color.theme_cyan_color_900)
				));	
		themeColors.add(new ThemeColors(7, 2, R.style.MainTheme_Cyan , "Cyan.Medium",
				getResources().getColor(R.color.theme_cyan_color_50),
				getResources().getColor(R.color.theme_cyan_color_100),
				getResources().getColor(R.color.theme_cyan_color_200),
				getResources().getColor(R.color.theme_cyan_color_300),
				getResources().getColor(R.color.theme_cyan_color_400),
				getResources().getColor(R.color.theme_cyan_color_500),
				getResources().getColor(R.color.theme_cyan_color_600),
				getResources().getColor(R.color.theme_cyan_color_700),
				getResources().getColor(R.color.theme_cyan_color_800),
				getResources().getColor(R.color.theme_cyan_color_900)
				));	
		themeColors.add(new ThemeColors(7, 3, R.style.MainTheme_Cyan_Dark , "Cyan.Dark",
				getResources().getColor(R.color.theme_cyan_color_50),
				getResources().getColor(R.color.theme_cyan_color_100),
				getResources().getColor(R.color.theme_cyan_color_200),
				getResources().getColor(R.color.theme_cyan_color_300),
				getResources().getColor(R.color.theme_cyan_color_400),
				getResources().getColor(R.color.theme_cyan_color_500),
				getResources().getColor(R.color.theme_cyan_color_600),
				getResources().getColor(R.color.theme_cyan_color_700),
				getResources().getColor(R.color.theme_cyan_color_800),
				getResources().getColor(R.color.theme_cyan_color_900)
				));	
		themeColors.add(new ThemeColors(7, 4, R.style.MainTheme_Cyan_UltraDark , "Cyan.UltraDark",
				getResources().getColor(R.color.theme_cyan_color_50),
				getResources().getColor(R.color.theme_cyan_color_100),
				getResources().getColor(R.color.theme_cyan_color_200),
				getResources().getColor(R.color.theme_cyan_color_300),
				getResources().getColor(R.color.theme_cyan_color_400),
				getResources().getColor(R.color.theme_cyan_color_500),
				getResources().getColor(R.color.theme_cyan_color_600),
				getResources().getColor(R.color.theme_cyan_color_700),
				getResources().getColor(R.color.theme_cyan_color_800),
				getResources().getColor(R.color.theme_cyan_color_900)
				));	

		//TEAL
		themeColors.add(new ThemeColors(8, 0, R.style.MainTheme_Teal_UltraLight , "Teal.UltraLight",
				getResources().getColor(R.color.theme_teal_color_50),
				getResources().getColor(R.color.theme_teal_color_100),
				getResources().getColor(R.color.theme_teal_color_200),
				getResources().getColor(R.color.theme_teal_color_300),
				getResources().getColor(R.color.theme_teal_color_400),
				getResources().getColor(R.color.theme_teal_color_500),
				getResources().getColor(R.color.theme_teal_color_600),
				getResources().getColor(R.color.theme_teal_color_700),
				getResources().getColor(R.color.theme_teal_color_800),
				getResources().getColor(R.color.theme_teal_color_900)
				));	
		themeColors.add(new ThemeColors(8, 1, R.style.MainTheme_Teal_Light , "Teal.Light",
				getResources().getColor(R.color.theme_teal_color_50),
				getResources().getColor(R.color.theme_teal_color_100),
				getResources().getColor(R.color.theme_teal_color_200),
				getResources().getColor(R.color.theme_teal_color_300),
				getResources().getColor(R.color.theme_teal_color_400),
				getResources().getColor(R.color.theme_teal_color_500),
				getResources().getColor(R.color.theme_teal_color_600),
				getResources().getColor(R.color.theme_teal_color_700),
				getResources().getColor(R.color.theme_teal_color_800),
				getResources().getColor(R.color.theme_teal_color_900)
				));	
		themeColors.add(new ThemeColors(8, 2, R.style.MainTheme_Teal , "Teal.Medium",
				getResources().getColor(R.color.theme_teal_color_50),
				getResources().getColor(R.color.theme_teal_color_100),
				getResources().getColor(R.color.theme_teal_color_200),
				getResources().getColor(R.color.theme_teal_color_300),
				getResources().getColor(R.color.theme_teal_color_400),
				getResources().getColor(R.color.theme_teal_color_500),
				getResources().getColor(R.color.theme_teal_color_600),
				getResources().getColor(R.color.theme_teal_color_700),
				getResources().getColor(R.color.theme_teal_color_800),
				getResources().getColor(R.color.theme_teal_color_900)
				));	
		themeColors.add(new ThemeColors(8, 3, R.style.MainTheme_Teal_Dark , "Teal.Dark",
				getResources().getColor(R.color.theme_teal_color_50),
				getResources().getColor(R.color.theme_teal_color_100),
				getResources().getColor(R.color.theme_teal_color_200),
				getResources().getColor(R.color.theme_teal_color_300),
				getResources().getColor(R.color.theme_teal_color_400),
				getResources().getColor(R.color.theme_teal_color_500),
				getResources().getColor(R.color.theme_teal_color_600),
				getResources().getColor(R.color.theme_teal_color_700),
				getResources().getColor(R.color.theme_teal_color_800),
				getResources().getColor(R.color.theme_teal_color_900)
				));	
		themeColors.add(new ThemeColors(8, 4, R.style.MainTheme_Teal_UltraDark , "Teal.UltraDark",
				getResources().getColor(R.color.theme_teal_color_50),
				getResources().getColor(R.color.theme_teal_color_100),
				getResources().getColor(R.color.theme_teal_color_200),
				getResources().getColor(R.color.theme_teal_color_300),
				getResources().getColor(R.color.theme_teal_color_400),
				getResources().getColor(R.color.theme_teal_color_500),
				getResources().getColor(R.color.theme_teal_color_600),
				getResources().getColor(R.color.theme_teal_color_700),
				getResources().getColor(R.color.theme_teal_color_800),
				getResources().getColor(R.color.theme_teal_color_900)
				));	

		//GREEN
		themeColors.add(new ThemeColors(9, 0, R.style.MainTheme_Green_UltraLight , "Green.UltraLight",
				getResources().getColor(R.color.theme_green_color_50),
				getResources().getColor(R.color.theme_green_color_100),
				getResources().getColor(R.color.theme_green_color_200),
				getResources().getColor(R.color.theme_green_color_300),
				getResources().getColor(R.color.theme_green_color_400),
				getResources().getColor(R.color.theme_green_color_500),
				getResources().getColor(R.color.theme_green_color_600),
				getResources().getColor(R.color.theme_green_color_700),
				getResources().getColor(R.color.theme_green_color_800),
				getResources().getColor(R.color.theme_green_color_900)
				));	
		themeColors.add(new ThemeColors(9, 1, R.style.MainTheme_Green_Light , "Green.Light",
				getResources().getColor(R.color.theme_green_color_50),
				getResources().getColor(R.color.theme_green_color_100),
				getResources().getColor(R.color.theme_green_color_200),
				getResources().getColor(R.color.theme_green_color_300),
				getResources().getColor(R.color.theme_green_color_400),
				getResources().getColor(R.color.theme_green_color_500),
				getResources().getColor(R.color.theme_green_color_600),
				getResources().getColor(R.color.theme_green_color_700),
				getResources().getColor(R.color.theme_green_color_800),
				getResources().getColor(R.color.theme_green_color_900)
				));	
		themeColors.add(new ThemeColors(9, 2, R.style.MainTheme_Green , "Green.Medium",
				getResources().getColor(R.color.theme_green_color_50),
				getResources().getColor(R.color.theme_green_color_100),
				getResources().getColor(R.color.theme_green_color_200),
				getResources().getColor(R.color.theme_green_color_300),
				getResources().getColor(R.color.theme_green_color_400),
				getResources().getColor(R.color.theme_green_color_500),
				getResources().getColor(R.color.theme_green_color_600),
				getResources().getColor(R.color.theme_green_color_700),
				getResources().getColor(R.color.theme_green_color_800),
				getResources().getColor(R.color.theme_green_color_900)
				));	
		themeColors.add(new ThemeColors(9, 3, R.style.MainTheme_Green_Dark , "Green.Dark",
				getResources().getColor(R.color.theme_green_color_50),
				getResources().getColor(R.color.theme_green_color_100),
				getResources().getColor(R.color.theme_green_color_200),
				getResources().getColor(R.color.theme_green_color_300),
				getResources().getColor(R.color.theme_green_color_400),
				getResources().getColor(R.color.theme_green_color_500),
				getResources().getColor(R.color.theme_green_color_600),
				getResources().getColor(R.color.theme_green_color_700),
				getResources().getColor(R.color.theme_green_color_800),
				getResources().getColor(R.color.theme_green_color_900)
				));	
		themeColors.add(new ThemeColors(9, 4, R.style.MainTheme_Green_UltraDark , "Green.UltraDark",
				getResources().getColor(R.color.theme_green_color_50),
				getResources().getColor(R.color.theme_green_color_100),
				getResources().getColor(R.color.theme_green_color_200),
				getResources().getColor(R.color.theme_green_color_300),
				getResources().getColor(R.color.theme_green_color_400),
				getResources().getColor(R.color.theme_green_color_500),
				getResources().getColor(R.color.theme_green_color_600),
				getResources().getColor(R.color.theme_green_color_700),
				getResources().getColor(R.color.theme_green_color_800),
				getResources().getColor(R.color.theme_green_color_900)
				));	

		//LIGHT GREEN
		themeColors.add(new ThemeColors(10, 0, R.style.MainTheme_LightGreen_UltraLight , "Light Green.UltraLight",
				getResources().getColor(R.color.theme_lightgreen_color_50),
				getResources().getColor(R.color.theme_lightgreen_color_100),
				getResources().getColor(R.color.theme_lightgreen_color_200),
				getResources().getColor(R.color.theme_lightgreen_color_300),
				getResources().getColor(R.color.theme_lightgreen_color_400),
				getResources().getColor(R.color.theme_lightgreen_color_500),
				getResources().getColor(R.color.theme_lightgreen_color_600),
				getResources().getColor(R.color.theme_lightgreen_color_700),
				getResources().getColor(R.color.theme_lightgreen_color_800),
				getResources().getColor(R.color.theme_lightgreen_color_900)
				));	
		themeColors.add(new ThemeColors(10, 1, R.style.MainTheme_LightGreen_Light , "Light Green.Light",
				getResources().getColor(R.color.theme_lightgreen_color_50),
				getResources().getColor(R.color.theme_lightgreen_color_100),
				getResources().getColor(R.color.theme_lightgreen_color_200),
				getResources().getColor(R.color.theme_lightgreen_color_300),
				getResources().getColor(R.color.theme_lightgreen_color_400),
				getResources().getColor(R.color.theme_lightgreen_color_500),
				getResources().getColor(R.color.theme_lightgreen_color_600),
				getResources().getColor(R.color.theme_lightgreen_color_700),
				getResources().getColor(R.color.theme_lightgreen_color_800),
				getResources().getColor(R.color.theme_lightgreen_color_900)
				));	
		themeColors.add(new ThemeColors(10, 2, R.style.MainTheme_LightGreen , "Light Green.Medium",
				getResources().getColor(R.color.theme_lightgreen_color_50),
				getResources().getColor(R.color.theme_lightgreen_color_100),
				getResources().getColor(R.color.theme_lightgreen_color_200),
				getResources().getColor(R.color.theme_lightgreen_color_300),
				getResources().getColor(R.color.theme_lightgreen_color_400),
				getResources().getColor(R.color.theme_lightgreen_color_500),
				getResources().getColor(R.color.theme_lightgreen_color_600),
				getResources().getColor(R.color.theme_lightgreen_color_700),
				getResources().getColor(R.color.theme_lightgreen_color_800),
				getResources().getColor(R.color.theme_lightgreen_color_900)
				));	
		themeColors.add(new ThemeColors(10, 3, R.style.MainTheme_LightGreen_Dark , "Light Green.Dark",
				getResources().getColor(R.color.theme_lightgreen_color_50),
				getResources().getColor(R.color.theme_lightgreen_color_100),
				getResources().getColor(R.color.theme_lightgreen_color_200),
				getResources().getColor(R.color.theme_lightgreen_color_300),
				getResources().getColor(R.color.theme_lightgreen_color_400),
				getResources().getColor(R.color.theme_lightgreen_color_500),
				getResources().getColor(R.color.theme_lightgreen_color_600),
				getResources().getColor(R.color.theme_lightgreen_color_700),
				getResources().getColor(R.color.theme_lightgreen_color_800),
				getResources().getColor(R.color.theme_lightgreen_color_900)
				));	
		themeColors.add(new ThemeColors(10, 4, R.style.MainTheme_LightGreen_UltraDark , "Light Green.UltraDark",
				getResources().getColor(R.color.theme_lightgreen_color_50),
				getResources().getColor(R.color.theme_lightgreen_color_100),
				getResources().getColor(R.color.theme_lightgreen_color_200),
				getResources().getColor(R.color.theme_lightgreen_color_300),
				getResources().getColor(R.color.theme_lightgreen_color_400),
				getResources().getColor(R.color.theme_lightgreen_color_500),
				getResources().getColor(R.color.theme_lightgreen_color_600),
				getResources().getColor(R.color.theme_lightgreen_color_700),
				getResources().getColor(R.color.theme_lightgreen_color_800),
				getResources().getColor(R.color.theme_lightgreen_color_900)
				));	

		//LIME
		themeColors.add(new ThemeColors(11, 0, R.style.MainTheme_Lime_UltraLight , "Lime.UltraLight",
				getResources().getColor(R.color.theme_lime_color_50),
				getResources().getColor(R.color.theme_lime_color_100),
				getResources().getColor(R.color.theme_lime_color_200),
				getResources().getColor(R.color.theme_lime_color_300),
				getResources().getColor(R.color.theme_lime_color_400),
				getResources().getColor(R.color.theme_lime_color_500),
				getResources().getColor(R.color.theme_lime_color_600),
				getResources().getColor(R.color.theme_lime_color_700),
				getResources().getColor(R.color.theme_lime_color_800),
				getResources().getColor(R.color.theme_lime_color_900)
				));	
		themeColors.add(new ThemeColors(11, 1, R.style.MainTheme_Lime_Light , "Lime.Light",
				getResources().getColor(R.color.theme_lime_color_50),
				getResources().getColor(R.color.theme_lime_color_100),
				getResources().getColor(R.color.theme_lime_color_200),
				getResources().getColor(R.color.theme_lime_color_300),
				getResources().getColor(R.color.theme_lime_color_400),
				getResources().getColor(R.color.theme_lime_color_500),
				getResources().getColor(R.color.theme_lime_color_600),
				getResources().getColor(R.color.theme_lime_color_700),
				getResources().getColor(R.color.theme_lime_color_800),
				getResources().getColor(R.color.theme_lime_color_900)
				));	
		themeColors.add(new ThemeColors(11, 2, R.style.MainTheme_Lime , "Lime.Medium",
				getResources().getColor(R.color.theme_lime_color_50),
				getResources().getColor(R.color.theme_lime_color_100),
				getResources().getColor(R.color.theme_lime_color_200),
				getResources().getColor(R.color.theme_lime_color_300),
				getResources().getColor(R.color.theme_lime_color_400),
				getResources().getColor(R.color.theme_lime_color_500),
				getResources().getColor(R.color.theme_lime_color_600),
				getResources().getColor(R.color.theme_lime_color_700),
				getResources().getColor(R.color.theme_lime_color_800),
				getResources().getColor(R.color.theme_lime_color_900)
				));	
		themeColors.add(new ThemeColors(11, 3, R.style.MainTheme_Lime_Dark , "Lime.Dark",
				getResources().getColor(R.color.theme_lime_color_50),
				getResources().getColor(R.color.theme_lime_color_100),
				getResources().getColor(R.color.theme_lime_color_200),
				getResources().getColor(R.color.theme_lime_color_300),
				getResources().getColor(R.color.theme_lime_color_400),
				getResources().getColor(R.color.theme_lime_color_500),
				getResources().getColor(R.color.theme_lime_color_600),
				getResources().getColor(R.color.theme_lime_color_700),
				getResources().getColor(R.color.theme_lime_color_800),
				getResources().getColor(R.color.theme_lime_color_900)
				));	
		themeColors.add(new ThemeColors(11, 4, R.style.MainTheme_Lime_UltraDark , "Lime.UltraDark",
				getResources().getColor(R.color.theme_lime_color_50),
				getResources().getColor(R.color.theme_lime_color_100),
				getResources().getColor(R.color.theme_lime_color_200),
				getResources().getColor(R.color.theme_lime_color_300),
				getResources().getColor(R.color.theme_lime_color_400),
				getResources().getColor(R.color.theme_lime_color_500),
				getResources().getColor(R.color.theme_lime_color_600),
				getResources().getColor(R.color.theme_lime_color_700),
				getResources().getColor(R.color.theme_lime_color_800),
				getResources().getColor(R.color.theme_lime_color_900)
				));	

		//YELLOW
		themeColors.add(new ThemeColors(12, 0, R.style.MainTheme_Yellow_UltraLight , "Yellow.UltraLight",
				getResources().getColor(R.color.theme_yellow_color_50),
				getResources().getColor(R.color.theme_yellow_color_100),
				getResources().getColor(R.color.theme_yellow_color_200),
				getResources().getColor(R.color.theme_yellow_color_300),
				getResources().getColor(R.color.theme_yellow_color_400),
				getResources().getColor(R.color.theme_yellow_color_500),
				getResources().getColor(R.color.theme_yellow_color_600),
				getResources().getColor(R.color.theme_yellow_color_700),
				getResources().getColor(R.color.theme_yellow_color_800),
				getResources().getColor(R.color.theme_yellow_color_900)
				));	
		themeColors.add(new ThemeColors(12, 1, R.style.MainTheme_Yellow_Light , "Yellow.Light",
				getResources().getColor(R.color.theme_yellow_color_50),
				getResources().getColor(R.color.theme_yellow_color_100),
				getResources().getColor(R.color.theme_yellow_color_200),
				getResources().getColor(R.color.theme_yellow_color_300),
				getResources().getColor(R.color.theme_yellow_color_400),
				getResources().getColor(R.color.theme_yellow_color_500),
				getResources().getColor(R.color.theme_yellow_color_600),
				getResources().getColor(R.color.theme_yellow_color_700),
				getResources().getColor(R.color.theme_yellow_color_800),
				getResources().getColor(R.color.theme_yellow_color_900)
				));	
		themeColors.add(new ThemeColors(12, 2, R.style.MainTheme_Yellow , "Yellow.Medium",
				getResources().getColor(R.color.theme_yellow_color_50),
				getResources().getColor(R.color.theme_yellow_color_100),
				getResources().getColor(R.color.theme_yellow_color_200),
				getResources().getColor(R.color.theme_yellow_color_300),
				getResources().getColor(R.color.theme_yellow_color_400),
				getResources().getColor(R.color.theme_yellow_color_500),
				getResources().getColor(R.color.theme_yellow_color_600),
				getResources().getColor(R.color.theme_yellow_color_700),
				getResources().getColor(R.color.theme_yellow_color_800),
				getResources().getColor(R.color.theme_yellow_color_900)
				));	
		themeColors.add(new ThemeColors(12, 3, R.style.MainTheme_Yellow_Dark , "Yellow.Dark",
				getResources().getColor(R.color.theme_yellow_color_50),
				getResources().getColor(R.color.theme_yellow_color_100),
				getResources().getColor(R.color.theme_yellow_color_200),
				getResources().getColor(R.color.theme_yellow_color_300),
				getResources().getColor(R.color.theme_yellow_color_400),
				getResources().getColor(R.color.theme_yellow_color_500),
				getResources().getColor(R.color.theme_yellow_color_600),
				getResources().getColor(R.color.theme_yellow_color_700),
				getResources().getColor(R.color.theme_yellow_color_800),
				getResources().getColor(R.color.theme_yellow_color_900)
				));	
		themeColors.add(new ThemeColors(12, 4, R.style.MainTheme_Yellow_UltraDark , "Yellow.UltraDark",
				getResources().getColor(R.color.theme_yellow_color_50),
				getResources().getColor(R.color.theme_yellow_color_100),
				getResources().getColor(R.color.theme_yellow_color_200),
				getResources().getColor(R.color.theme_yellow_color_300),
				getResources().getColor(R.color.theme_yellow_color_400),
				getResources().getColor(R.color.theme_yellow_color_500),
				getResources().getColor(R.color.theme_yellow_color_600),
				getResources().getColor(R.color.theme_yellow_color_700),
				getResources().getColor(R.color.theme_yellow_color_800),
				getResources().getColor(R.color.theme_yellow_color_900)
				));	

		//AMBER
		themeColors.add(new ThemeColors(13, 0, R.style.MainTheme_Amber_UltraLight , "Amber.UltraLight",
				getResources().getColor(R.color.theme_amber_color_50),
				getResources().getColor(R.color.theme_amber_color_100),
				getResources().getColor(R.color.theme_amber_color_200),
				getResources().getColor(R.color.theme_amber_color_300),
				getResources().getColor(R.color.theme_amber_color_400),
				getResources().getColor(R.color.theme_amber_color_500),
				getResources().getColor(R.color.theme_amber_color_600),
				getResources().getColor(R.color.theme_amber_color_700),
				getResources().getColor(R.color.theme_amber_color_800),
				getResources().getColor(R.color.theme_amber_color_900)
				));	
		themeColors.add(new ThemeColors(13, 1, R.style.MainTheme_Amber_Light , "Amber.Light",
				getResources().getColor(R.color.theme_amber_color_50),
				getResources().getColor(R.color.theme_amber_color_100),
				getResources().getColor(R.color.theme_amber_color_200),
				getResources().getColor(R.color.theme_amber_color_300),
				getResources().getColor(R.color.theme_amber_color_400),
				getResources().getColor(R.color.theme_amber_color_500),
				getResources().getColor(R.color.theme_amber_color_600),
				getResources().getColor(R.color.theme_amber_color_700),
				getResources().getColor(R.color.theme_amber_color_800),
				getResources().getColor(R.color.theme_amber_color_900)
				));	
		themeColors.add(new ThemeColors(13, 2, R.style.MainTheme_Amber , "Amber.Medium",
				getResources().getColor(R.color.theme_amber_color_50),
				getResources().getColor(R.color.theme_amber_color_100),
				getResources().getColor(R.color.theme_amber_color_200),
				getResources().getColor(R.color.theme_amber_color_300),
				getResources().getColor(R.color.theme_amber_color_400),
				getResources().getColor(R.color.theme_amber_color_500),
				getResources().getColor(R.color.theme_amber_color_600),
				getResources().getColor(R.color.theme_amber_color_700),
				getResources().getColor(R.color.theme_amber_color_800),
				getResources().getColor(R.color.theme_amber_color_900)
				));	
		themeColors.add(new ThemeColors(13, 3, R.style.MainTheme_Amber_Dark , "Amber.Dark",
				getResources().getColor(R.color.theme_amber_color_50),
				getResources().getColor(R.color.theme_amber_color_100),
				getResources().getColor(R.color.theme_amber_color_200),
				getResources().getColor(R.color.theme_amber_color_300),
				getResources().getColor(R.color.theme_amber_color_400),
				getResources().getColor(R.color.theme_amber_color_500),
				getResources().getColor(R.color.theme_amber_color_600),
				getResources().getColor(R.color.theme_amber_color_700),
				getResources().getColor(R.color.theme_amber_color_800),
				getResources().getColor(R.color.theme_amber_color_900)
				));	
		themeColors.add(new ThemeColors(13, 4, R.style.MainTheme_Amber_UltraDark , "Amber.UltraDark",
				getResources().getColor(R.color.theme_amber_color_50),
				getResources().getColor(R.color.theme_amber_color_100),
				getResources().getColor(R.color.theme_amber_color_200),
				getResources().getColor(R.color.theme_amber_color_300),
				getResources().getColor(R.color.theme_amber_color_400),
				getResources().getColor(R.color.theme_amber_color_500),
				getResources().getColor(R.color.theme_amber_color_600),
				getResources().getColor(R.color.theme_amber_color_700),
				getResources().getColor(R.color.theme_amber_color_800),
				getResources().getColor(R.color.theme_amber_color_900)
				));	

		//ORANGE
		themeColors.add(new ThemeColors(14, 0, R.style.MainTheme_Orange_UltraLight , "Orange.UltraLight",
				getResources().getColor(R.color.theme_orange_color_50),
				getResources().getColor(R.color.theme_orange_color_100),
				getResources().getColor(R.color.theme_orange_color_200),
				getResources().getColor(R.color.theme_orange_color_300),
				getResources().getColor(R.color.theme_orange_color_400),
				getResources().getColor(R.color.theme_orange_color_500),
				getResources().getColor(R.color.theme_orange_color_600),
				getResources().getColor(R.color.theme_orange_color_700),
				getResources().getColor(R.color.theme_orange_color_800),
				getResources().getColor(R.color.theme_orange_color_900)
				));	
		themeColors.add(new ThemeColors(14, 1, R.style.MainTheme_Orange_Light , "Orange.Light",
				getResources().getColor(R.color.theme_orange_color_50),
				getResources().getColor(R.color.theme_orange_color_100),
				getResources().getColor(R.color.theme_orange_color_200),
				getResources().getColor(R.color.theme_orange_color_300),
				getResources().getColor(R.color.theme_orange_color_400),
				getResources().getColor(R.color.theme_orange_color_500),
				getResources().getColor(R.color.theme_orange_color_600),
				getResources().getColor(R.color.theme_orange_color_700),
				getResources().getColor(R.color.theme_orange_color_800),
				getResources().getColor(R.color.theme_orange_color_900)
				));	
		themeColors.add(new ThemeColors(14, 2, R.style.MainTheme_Orange , "Orange.Medium",
				getResources().getColor(R.color.theme_orange_color_50),
				getResources().getColor(R.color.theme_orange_color_100),
				getResources().getColor(R.color.theme_orange_color_200),
				getResources().getColor(R.color.theme_orange_color_300),
				getResources().getColor(R.color.theme_orange_color_400),
				getResources().getColor(R.color.theme_orange_color_500),
				getResources().getColor(R.color.theme_orange_color_600),
				getResources().getColor(R.color.theme_orange_color_700),
				getResources().getColor(R.color.theme_orange_color_800),
				getResources().getColor(R.color.theme_orange_color_900)
				));	
		themeColors.add(new ThemeColors(14, 3, R.style.MainTheme_Orange_Dark , "Orange.Dark",
				getResources().getColor(R.color.theme_orange_color_50),
				getResources().getColor(R.color.theme_orange_color_100),
				getResources().getColor(R.color.theme_orange_color_200),
				getResources().getColor(R.color.theme_orange_color_300),
				getResources().getColor(R.color.theme_orange_color_400),
				getResources().getColor(R.color.theme_orange_color_500),
				getResources().getColor(R.color.theme_orange_color_600),
				getResources().getColor(R.color.theme_orange_color_700),
				getResources().getColor(R.color.theme_orange_color_800),
				getResources().getColor(R.color.theme_orange_color_900)
				));	
		themeColors.add(new ThemeColors(14, 4, R.style.MainTheme_Orange_UltraDark , "Orange.UltraDark",
				getResources().getColor(R.color.theme_orange_color_50),
				getResources().getColor(R.color.theme_orange_color_100),
				getResources().getColor(R.color.theme_orange_color_200),
				getResources().getColor(R.color.theme_orange_color_300),
				getResources().getColor(R.color.theme_orange_color_400),
				getResources().getColor(R.color.theme_orange_color_500),
				getResources().getColor(R.color.theme_orange_color_600),
				getResources().getColor(R.color.theme_orange_color_700),
				getResources().getColor(R.color.theme_orange_color_800),
				getResources().getColor(R.color.theme_orange_color_900)
				));	

		//DEEP ORANGE
		themeColors.add(new ThemeColors(15, 0, R.style.MainTheme_DeepOrange_UltraLight , "Deep Orange.UltraLight",
				getResources().getColor(R.color.theme_deeporange_color_50),
				getResources().getColor(R.color.theme_deeporange_color_100),
				getResources().getColor(R.color.theme_deeporange_color_200),
				getResources().getColor(R.color.theme_deeporange_color_300),
				getResources().getColor(R.color.theme_deeporange_color_400),
				getResources().getColor(R.color.theme_deeporange_color_500),
				getResources().getColor(R.color.theme_deeporange_color_600),
				getResources().getColor(R.color.theme_deeporange_color_700),
				getResources().getColor(R.color.theme_deeporange_color_800),
				getResources().getColor(R.color.theme_deeporange_color_900)
				));	
		themeColors.add(new ThemeColors(15, 1, R.style.MainTheme_DeepOrange_Light , "Deep Orange.Light",
				getResources().getColor(R.color.theme_deeporange_color_50),
				getResources().getColor(R.color.theme_deeporange_color_100),
				getResources().getColor(R.color.theme_deeporange_color_200),
				getResources().getColor(R.color.theme_deeporange_color_300),
				getResources().getColor(R.color.theme_deeporange_color_400),
				getResources().getColor(R.color.theme_deeporange_color_500),
				getResources().getColor(R.color.theme_deeporange_color_600),
				getResources().getColor(R.color.theme_deeporange_color_700),
				getResources().getColor(R.color.theme_deeporange_color_800),
				getResources().getColor(R.color.theme_deeporange_color_900)
				));	
		themeColors.add(new ThemeColors(15, 2, R.style.MainTheme_DeepOrange , "Deep Orange.Medium",
				getResources().getColor(R.color.theme_deeporange_color_50),
				getResources().getColor(R.color.theme_deeporange_color_100),
				getResources().getColor(R.color.theme_deeporange_color_200),
				getResources().getColor(R.color.theme_deeporange_color_300),
				getResources().getColor(R.color.theme_deeporange_color_400),
				getResources().getColor(R.color.theme_deeporange_color_500),
				getResources().getColor(R.color.theme_deeporange_color_600),
				getResources().getColor(R.color.theme_deeporange_color_700),
				getResources().getColor(R.color.theme_deeporange_color_800),
				getResources().getColor(R.color.theme_deeporange_color_900)
				));	
		themeColors.add(new ThemeColors(15, 3, R.style.MainTheme_DeepOrange_Dark , "Deep Orange.Dark",
				getResources().getColor(R.color.theme_deeporange_color_50),
				getResources().getColor(R.color.theme_deeporange_color_100),
				getResources().getColor(R.color.theme_deeporange_color_200),
				getResources().getColor(R.color.theme_deeporange_color_300),
				getResources().getColor(R.color.theme_deeporange_color_400),
				getResources().getColor(R.color.theme_deeporange_color_500),
				getResources().getColor(R.color.theme_deeporange_color_600),
				getResources().getColor(R.color.theme_deeporange_color_700),
				getResources().getColor(R.color.theme_deeporange_color_800),
				getResources().getColor(R.color.theme_deeporange_color_900)
				));	
		themeColors.add(new ThemeColors(15, 4, R.style.MainTheme_DeepOrange_UltraDark , "Deep Orange.UltraDark",
				getResources().getColor(R.color.theme_deeporange_color_50),
				getResources().getColor(R.color.theme_deeporange_color_100),
				getResources().getColor(R.color.theme_deeporange_color_200),
				getResources().getColor(R.color.theme_deeporange_color_300),
				getResources().getColor(R.color.theme_deeporange_color_400),
				getResources().getColor(R.color.theme_deeporange_color_500),
				getResources().getColor(R.color.theme_deeporange_color_600),
				getResources().getColor(R.color.theme_deeporange_color_700),
				getResources().getColor(R.color.theme_deeporange_color_800),
				getResources().getColor(R.color.theme_deeporange_color_900)
				));	

		//BROWN
		themeColors.add(new ThemeColors(16, 0, R.style.MainTheme_Brown_UltraLight , "Brown.UltraLight",
				getResources().getColor(R.color.theme_brown_color_50),
				getResources().getColor(R.color.theme_brown_color_100),
				getResources().getColor(R.color.theme_brown_color_200),
				getResources().getColor(R.color.theme_brown_color_300),
				getResources().getColor(R.color.theme_brown_color_400),
				getResources().getColor(R.color.theme_brown_color_500),
				getResources().getColor(R.color.theme_brown_color_600),
				getResources().getColor(R.color.theme_brown_color_700),
				getResources().getColor(R.color.theme_brown_color_800),
				getResources().getColor(R.color.theme_brown_color_900)
				));	
		themeColors.add(new ThemeColors(16, 1, R.style.MainTheme_Brown_Light , "Brown.Light",
				getResources().getColor(R.color.theme_brown_color_50),
				getResources().getColor(R.color.theme_brown_color_100),
				getResources().getColor(R.color.theme_brown_color_200),
				getResources().getColor(R.color.theme_brown_color_300),
				getResources().getColor(R.color.theme_brown_color_400),
				getResources().getColor(R.color.theme_brown_color_500),
				getResources().getColor(R.color.theme_brown_color_600),
				getResources().getColor(R.color.theme_brown_color_700),
				getResources().getColor(R.color.theme_brown_color_800),
				getResources().getColor(R.color.theme_brown_color_900)
				));	
		themeColors.add(new ThemeColors(16, 2, R.style.MainTheme_Brown , "Brown.Medium",
				getResources().getColor(R.color.theme_brown_color_50),
				getResources().getColor(R.color.theme_brown_color_100),
				getResources().getColor(R.color.theme_brown_color_200),
				getResources().getColor(R.color.theme_brown_color_300),
				getResources().getColor(R.color.theme_brown_color_400),
				getResources().getColor(R.color.theme_brown_color_500),
				getResources().getColor(R.color.theme_brown_color_600),
				getResources().getColor(R.color.theme_brown_color_700),
				getResources().getColor(R.color.theme_brown_color_800),
				getResources().getColor(R.color.theme_brown_color_900)
				));	
		themeColors.add(new ThemeColors(16, 3, R.style.MainTheme_Brown_Dark , "Brown.Dark",
				getResources().getColor(R.color.theme_brown_color_50),
				getResources().getColor(R.color.theme_brown_color_100),
				getResources().getColor(R.color.theme_brown_color_200),
				getResources().getColor(R.color.theme_brown_color_300),
				getResources().getColor(R.color.theme_brown_color_400),
				getResources().getColor(R.color.theme_brown_color_500),
				getResources().getColor(R.color.theme_brown_color_600),
				getResources().getColor(R.color.theme_brown_color_700),
				getResources().getColor(R.color.theme_brown_color_800),
				getResources().getColor(R.color.theme_brown_color_900)
				));	
		themeColors.add(new ThemeColors(16, 4, R.style.MainTheme_Brown_UltraDark , "Brown.UltraDark",
				getResources().getColor(R.color.theme_brown_color_50),
				getResources().getColor(R.color.theme_brown_color_100),
				getResources().getColor(R.color.theme_brown_color_200),
				getResources().getColor(R.color.theme_brown_color_300),
				getResources().getColor(R.color.theme_brown_color_400),
				getResources().getColor(R.color.theme_brown_color_500),
				getResources().getColor(R.color.theme_brown_color_600),
				getResources().getColor(R.color.theme_brown_color_700),
				getResources().getColor(R.color.theme_brown_color_800),
				getResources().getColor(R.color.theme_brown_color_900)
				));	

		//BLUE GREY
		themeColors.add(new ThemeColors(17, 0, R.style.MainTheme_BlueGrey_UltraLight , "Blue Grey.UltraLight",
				getResources().getColor(R.color.theme_bluegrey_color_50),
				getResources().getColor(R.color.theme_bluegrey_color_100),
				getResources().getColor(R.color.theme_bluegrey_color_200),
				getResources().getColor(R.color.theme_bluegrey_color_300),
				getResources().getColor(R.color.theme_bluegrey_color_400),
				getResources().getColor(R.color.theme_bluegrey_color_500),
				getResources().getColor(R.color.theme_bluegrey_color_600),
				getResources().getColor(R.color.theme_bluegrey_color_700),
				getResources().getColor(R.color.theme_bluegrey_color_800),
				getResources().getColor(R.color.theme_bluegrey_color_900)
				));	
		themeColors.add(new ThemeColors(17, 1, R.style.MainTheme_BlueGrey_Light , "Blue Grey.Light",
				getResources().getColor(R.color.theme_bluegrey_color_50),
				getResources().getColor(R.color.theme_bluegrey_color_100),
				getResources().getColor(R.color.theme_bluegrey_color_200),
				getResources().getColor(R.color.theme_bluegrey_color_300),
				getResources().getColor(R.color.theme_bluegrey_color_400),
				getResources().getColor(R.color.theme_bluegrey_color_500),
				getResources().getColor(R.color.theme_bluegrey_color_600),
				getResources().getColor(R.color.theme_bluegrey_color_700),
				getResources().getColor(R.color.theme_bluegrey_color_800),
				getResources().getColor(R.color.theme_bluegrey_color_900)
				));	
		themeColors.add(new ThemeColors(17, 2, R.style.MainTheme_BlueGrey , "Blue Grey.Medium",
				getResources().getColor(R.color.theme_bluegrey_color_50),
				getResources().getColor(R.color.theme_bluegrey_color_100),
				getResources().getColor(R.color.theme_bluegrey_color_200),
				getResources().getColor(R.color.theme_bluegrey_color_300),
				getResources().getColor(R.color.theme_bluegrey_color_400),
				getResources().getColor(R.color.theme_bluegrey_color_500),
				getResources().getColor(R.color.theme_bluegrey_color_600),
				getResources().getColor(R.color.theme_bluegrey_color_700),
				getResources().getColor(R.color.theme_bluegrey_color_800),
				getResources().getColor(R.color.theme_bluegrey_color_900)
				));	
		themeColors.add(new ThemeColors(17, 3, R.style.MainTheme_BlueGrey_Dark , "Blue Grey.Dark",
				getResources().getColor(R.color.theme_bluegrey_color_50),
				getResources().getColor(R.color.theme_bluegrey_color_100),
				getResources().getColor(R.color.theme_bluegrey_color_200),
				getResources().getColor(R.color.theme_bluegrey_color_300),
				getResources().getColor(R.color.theme_bluegrey_color_400),
				getResources().getColor(R.color.theme_bluegrey_color_500),
				getResources().getColor(R.color.theme_bluegrey_color_600),
				getResources().getColor(R.color.theme_bluegrey_color_700),
				getResources().getColor(R.color.theme_bluegrey_color_800),
				getResources().getColor(R.color.theme_bluegrey_color_900)
				));	
		themeColors.add(new ThemeColors(17, 4, R.style.MainTheme_BlueGrey_UltraDark , "Blue Grey.UltraDark",
				getResources().getColor(R.color.theme_bluegrey_color_50),
				getResources().getColor(R.color.theme_bluegrey_color_100),
				getResources().getColor(R.color.theme_bluegrey_color_200),
				getResources().getColor(R.color.theme_bluegrey_color_300),
				getResources().getColor(R.color.theme_bluegrey_color_400),
				getResources().getColor(R.color.theme_bluegrey_color_500),
				getResources().getColor(R.color.theme_bluegrey_color_600),
				getResources().getColor(R.color.theme_bluegrey_color_700),
				getResources().getColor(R.color.theme_bluegrey_color_800),
				getResources().getColor(R.color.theme_bluegrey_color_900)
				));	

		//GREY
		themeColors.add(new ThemeColors(18, 0, R.style.MainTheme_Grey_UltraLight , "Grey.UltraLight",
				getResources().getColor(R.color.theme_grey_color_50),
				getResources().getColor(R.color.theme_grey_color_100),
				getResources().getColor(R.color.theme_grey_color_200),
				getResources().getColor(R.color.theme_grey_color_300),
				getResources().getColor(R.color.theme_grey_color_400),
				getResources().getColor(R.color.theme_grey_color_500),
				getResources().getColor(R.color.theme_grey_color_600),
				getResources().getColor(R.color.theme_grey_color_700),
				getResources().getColor(R.color.theme_grey_color_800),
				getResources().getColor(R.color.theme_grey_color_900)
				));	
		themeColors.add(new ThemeColors(18, 1, R.style.MainTheme_Grey_Light , "Grey.Light",
				getResources().getColor(R.color.theme_grey_color_50),
				getResources().getColor(R.color.theme_grey_color_100),
				getResources().getColor(R.color.theme_grey_color_200),
				getResources().getColor(R.color.theme_grey_color_300),
				getResources().getColor(R.color.theme_grey_color_400),
				getResources().getColor(R.color.theme_grey_color_500),
				getResources().getColor(R.color.theme_grey_color_600),
				getResources().getColor(R.color.theme_grey_color_700),
				getResources().getColor(R.color.theme_grey_color_800),
				getResources().getColor(R.color.theme_grey_color_900)
				));	
		themeColors.add(new ThemeColors(18, 2, R.style.MainTheme_Grey , "Grey.Medium",
				getResources().getColor(R.color.theme_grey_color_50),
				getResources().getColor(R.color.theme_grey_color_100),
				getResources().getColor(R.color.theme_grey_color_200),
				getResources().getColor(R.color.theme_grey_color_300),
				getResources().getColor(R.color.theme_grey_color_400),
				getResources().getColor(R.color.theme_grey_color_500),
				getResources().getColor(R.color.theme_grey_color_600),
				getResources().getColor(R.color.theme_grey_color_700),
				getResources().getColor(R.color.theme_grey_color_800),
				getResources().getColor(R.color.theme_grey_color_900)
				));	
		themeColors.add(new ThemeColors(18, 3, R.style.MainTheme_Grey_Dark , "Grey.Dark",
				getResources().getColor(R.color.theme_grey_color_50),
				getResources().getColor(R.color.theme_grey_color_100),
				getResources().getColor(R.color.theme_grey_color_200),
				getResources().getColor(R.color.theme_grey_color_300),
				getResources().getColor(R.color.theme_grey_color_400),
				getResources().getColor(R.color.theme_grey_color_500),
				getResources().getColor(R.color.theme_grey_color_600),
				getResources().getColor(R.color.theme_grey_color_700),
				getResources().getColor(R.color.theme_grey_color_800),
				getResources().getColor(R.color.theme_grey_color_900)
				));	
		themeColors.add(new ThemeColors(18, 4, R.style.MainTheme_Grey_UltraDark , "Grey.UltraDark",
				getResources().getColor(R.color.theme_grey_color_50),
				getResources().getColor(R.color.theme_grey_color_100),
				getResources().getColor(R.color.theme_grey_color_200),
				getResources().getColor(R.color.theme_grey_color_300),
				getResources().getColor(R.color.theme_grey_color_400),
				getResources().getColor(R.color.theme_grey_color_500),
				getResources().getColor(R.color.theme_grey_color_600),
				getResources().getColor(R.color.theme_grey_color_700),
				getResources().getColor(R.color.theme_grey_color_800),
				getResources().getColor(R.color.theme_grey_color_900)
				));	

		//BLACK
		themeColors.add(new ThemeColors(19, 0, R.style.MainTheme_Black_UltraLight , "Black.UltraLight",
				getResources().getColor(R.color.theme_black_color_50),
				getResources().getColor(R.color.theme_black_color_100),
				getResources().getColor(R.color.theme_black_color_200),
				getResources().getColor(R.color.theme_black_color_300),
				getResources().getColor(R.color.theme_black_color_400),
				getResources().getColor(R.color.theme_black_color_500),
				getResources().getColor(R.color.theme_black_color_600),
				getResources().getColor(R.color.theme_black_color_700),
				getResources().getColor(R.color.theme_black_color_800),
				getResources().getColor(R.color.theme_black_color_900)
				));	
		themeColors.add(new ThemeColors(19, 1, R.style.MainTheme_Black_Light , "Black.Light",
				getResources().getColor(R.color.theme_black_color_50),
				getResources().getColor(R.color.theme_black_color_100),
				getResources().getColor(R.color.theme_black_color_200),
				getResources().getColor(R.color.theme_black_color_300),
				getResources().getColor(R.color.theme_black_color_400),
				getResources().getColor(R.color.theme_black_color_500),
				getResources().getColor(R.color.theme_black_color_600),
				getResources().getColor(R.color.theme_black_color_700),
				getResources().getColor(R.color.theme_black_color_800),
				getResources().getColor(R.color.theme_black_color_900)
				));	
		themeColors.add(new ThemeColors(19, 2, R.style.MainTheme_Black , "Black.Medium",
				getResources().getColor(R.color.theme_black_color_50),
				getResources().getColor(R.color.theme_black_color_100),
				getResources().getColor(R.color.theme_black_color_200),
				getResources().getColor(R.color.theme_black_color_300),
				getResources().getColor(R.color.theme_black_color_400),
				getResources().getColor(R.color.theme_black_color_500),
				getResources().getColor(R.color.theme_black_color_600),
				getResources().getColor(R.color.theme_black_color_700),
				getResources().getColor(R.color.theme_black_color_800),
				getResources().getColor(R.color.theme_black_color_900)
				));	
		themeColors.add(new ThemeColors(19, 3, R.style.MainTheme_Black_Dark , "Black.Dark",
				getResources().getColor(R.color.theme_black_color_50),
				getResources().getColor(R.color.theme_black_color_100),
				getResources().getColor(R.color.theme_black_color_200),
				getResources().getColor(R.color.theme_black_color_300),
				getResources().getColor(R.color.theme_black_color_400),
				getResources().getColor(R.color.theme_black_color_500),
				getResources().getColor(R.color.theme_black_color_600),
				getResources().getColor(R.color.theme_black_color_700),
				getResources().getColor(R.color.theme_black_color_800),
				getResources().getColor(R.color.theme_black_color_900)
				));	
		// Final entry at index 19*5+4 = 99. The highest indexes gotoList reads, 19*5+2 = 97 in
		// modes 0 and 1 and 4*20 = 80 in modes 2 and 3, both fall inside these 100 entries.
		themeColors.add(new ThemeColors(19, 4, R.style.MainTheme_Black_UltraDark , "Black.UltraDark",
				getResources().getColor(R.color.theme_black_color_50),
				getResources().getColor(R.color.theme_black_color_100),
				getResources().getColor(R.color.theme_black_color_200),
				getResources().getColor(R.color.theme_black_color_300),
				getResources().getColor(R.color.theme_black_color_400),
				getResources().getColor(R.color.theme_black_color_500),
				getResources().getColor(R.color.theme_black_color_600),
				getResources().getColor(R.color.theme_black_color_700),
				getResources().getColor(R.color.theme_black_color_800),
				getResources().getColor(R.color.theme_black_color_900)
				));	
	}

	/**
	 * Pull-parses the standard_themes XML resource into hashMapStandardThemes, one
	 * ClassStandardTheme per style element. A style's id comes from looking up its name as a style
	 * resource of this package, and each item whose name starts with theme_ fills the matching
	 * attr_ field. Names are matched exactly, so a new attribute needs both a field and a branch
	 * here. On a parse or IO error the trace is printed and the map keeps the styles finished
	 * before the error.
	 */
	private void readStandardThemes() {
		// A new map on every call, so a reload replaces every theme object and drops titles and
		// prepared drawables held by the old ones.
		hashMapStandardThemes = new HashMap<Integer, ClassStandardTheme>();

		XmlResourceParser xpp = null;
		try
		{
			xpp = getResources().getXml(R.xml.standard_themes);

			// cst keeps pointing at the last style after its end tag. Because each end tag clears
			// itemName, stray text after a style never reaches it.
			ClassStandardTheme cst = null;
			String itemName = "";

			// The loop reads the current event and advances with next at the bottom.
			// START_DOCUMENT is the first event, so the first pass only logs.
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

				switch (xpp.getEventType()) {
				case XmlPullParser.START_DOCUMENT:
					Log.e("myLogs", "START_DOCUMENT");
					break;
				case XmlPullParser.START_TAG:
					// Every start tag clears itemName, so text is taken only while the innermost
					// open element is an item. An element nested inside an item would stop its
					// text from being captured.
					itemName = "";
					if (xpp.getName().compareTo("item") == 0) {
						itemName = xpp.getAttributeValue(null, "name");
					} else if (xpp.getName().compareTo("style") == 0) {
						cst = new ClassStandardTheme();
						cst.name = xpp.getAttributeValue(null, "name");
						cst.parent = xpp.getAttributeValue(null, "parent");
						// The style id is both the key of the map and the value applyTheme hands
						// to myApplication. getIdentifier returns 0 when no style of that name
						// exists.
						cst.id = getResources().getIdentifier(cst.name, "style", getPackageName());
					}
					break;

				case XmlPullParser.END_TAG:
					if (xpp.getName().compareTo("style") == 0 && cst != null) {
						// put replaces any entry with the same id, so when two styles resolve to
						// one id the later one wins.
						hashMapStandardThemes.put(cst.id, cst);
					}
					itemName = "";
					break;

				case XmlPullParser.TEXT:

					// Text is used only inside an item whose name starts with theme_ and only
					// after a style has started, so items outside any style are dropped.
					if (itemName.startsWith("theme_") && cst != null) {
						String value = xpp.getText();

						// A one-character value is read only for theme_standard_style_type, so a
						// value of 2 gives type 2. A one-character value under any other name is
						// ignored.
						if (value.length() == 1) {
							if (itemName.compareTo("theme_standard_style_type") == 0) 
								cst.attr_theme_standard_style_type = Integer.valueOf(value);
						} else if (value.startsWith("@color/")) {
							// Strips the prefix and resolves the rest as a colour resource by
							// name, so @color/abc looks up the colour named abc. A value in any
							// other form, such as a literal #FF0000, matches neither branch and is
							// ignored.
							value = value.substring("@color/".length());
							int colorid = getResources().getIdentifier(value, "color",getPackageName());
							int color = getResources().getColor(colorid);

							// Each known item name writes one field. Names not listed here are
							// skipped silently, and fields never mentioned keep their defaults
							// from ClassStandardTheme.
							if (itemName.compareTo("theme_drawable_Divider") == 0) cst.attr_theme_drawable_Divider = color;
							else if (itemName.compareTo("theme_drawable_DividerDark") == 0) cst.attr_theme_drawable_DividerDark = color;
							else if (itemName.compareTo("theme_color_light_buttons_background") == 0) cst.attr_theme_color_light_buttons_background = color;
							else if (itemName.compareTo("theme_color_light_buttons_background_startcolor") == 0) cst.attr_theme_color_light_buttons_background_startcolor = color;
							else if (itemName.compareTo("theme_color_light_buttons_pressed") == 0) cst.attr_theme_color_light_buttons_pressed = color;
							else if (itemName.compareTo("theme_color_light_buttons_foreground") == 0) cst.attr_theme_color_light_buttons_foreground = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background") == 0) cst.attr_theme_color_dark_buttons_background = color;
							else if (itemName.compareTo("theme_color_dark_buttons_foreground") == 0) cst.attr_theme_color_dark_buttons_foreground = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background_endcolor") == 0) cst.attr_theme_color_dark_buttons_background_endcolor = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background_startcolor") == 0) cst.attr_theme_color_dark_buttons_background_startcolor = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background_topline") == 0) cst.attr_theme_color_dark_buttons_background_topline = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background_leftline") == 0) cst.attr_theme_color_dark_buttons_background_leftline = color;
							else if (itemName.compareTo("theme_color_dark_buttons_background_rightline") == 0) cst.attr_theme_color_dark_buttons_background_rightline = color;
							else if (itemName.compareTo("theme_color_middle_buttons_background_endcolor") == 0) cst.attr_theme_color_middle_buttons_background_endcolor = color;
							else if (itemName.compareTo("theme_color_middle_buttons_background_startcolor") == 0) cst.attr_theme_color_middle_buttons_background_startcolor = color;
							else if (itemName.compareTo("theme_color_dialog_title_background") == 0) cst.attr_theme_color_dialog_title_background = color;
							else if (itemName.compareTo("theme_color_dialog_title_stroke") == 0) cst.attr_theme_color_dialog_title_stroke = color;
							else if (itemName.compareTo("theme_color_dialog_icon_disabled") == 0) cst.attr_theme_color_dialog_icon_disabled = color;
							else if (itemName.compareTo("theme_color_navigator_buttons") == 0) cst.attr_theme_color_navigator_buttons = color;
							else if (itemName.compareTo("theme_color_dialer_button_number") == 0) cst.attr_theme_color_dialer_button_number = color;
							else if (itemName.compareTo("theme_color_dialer_button_primary") == 0) cst.attr_theme_color_dialer_button_primary = color;
							else if (itemName.compareTo("theme_color_dialer_button_secondary") == 0) cst.attr_theme_color_dialer_button_secondary = color;
							else if (itemName.compareTo("theme_color_digits_text_color") == 0) cst.attr_theme_color_digits_text_color = color;
							else if (itemName.compareTo("theme_color_listview_backgroud_color") == 0) cst.attr_theme_color_listview_backgroud_color = color;
							else if (itemName.compareTo("theme_color_list_header_foreground") == 0) cst.attr_theme_color_list_header_foreground = color;
							else if (itemName.compareTo("theme_color_list_section_foreground") == 0) cst.attr_theme_color_list_section_foreground = color;
							else if (itemName.compareTo("theme_color_listview_dualsim_textcolor") == 0) cst.attr_theme_color_listview_dualsim_textcolor = color;
							else if (itemName.compareTo("theme_color_listview_item_line1_color") == 0) cst.attr_theme_color_listview_item_line1_color = color;
							else if (itemName.compareTo("theme_color_listview_item_line2_color") == 0) cst.attr_theme_color_listview_item_line2_color = color;
							else if (itemName.compareTo("theme_color_listview_item_line3_color") == 0) cst.attr_theme_color_listview_item_line3_color = color;
							else if (itemName.compareTo("theme_color_listview_item_small_color") == 0) cst.attr_theme_color_listview_item_small_color = color;
							else if (itemName.compareTo("theme_color_listview_item_highlight") == 0) cst.attr_theme_color_listview_item_highlight = color;
							else if (itemName.compareTo("theme_color_application_backgroud_color") == 0) cst.attr_theme_color_application_backgroud_color = color;
							else if (itemName.compareTo("theme_color_detail_name") == 0) cst.attr_theme_color_detail_name = color;
							else if (itemName.compareTo("theme_color_detail_orgtitle") == 0) cst.attr_theme_color_detail_orgtitle = color;
							else if (itemName.compareTo("theme_color_detail_nickname") == 0) cst.attr_theme_color_detail_nickname = color;
							else if (itemName.compareTo("theme_color_dialog_title_text") == 0) cst.attr_theme_color_dialog_title_text = color;
						}
					}

					break;
				default:
					break;
				}
				// Advancing stays the last step so the switch above always sees the event being
				// processed in this pass.
				xpp.next();
			}

		}
		catch (XmlPullParserException e)
		{
			// Only logged; the caller goes on with whatever map was built, and rows whose ids are
			// missing show no preview.
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}	
		finally
		{
			if (xpp != null) xpp.close();
		}

	}

	/**
	 * Stores and returns whether accessibility and touch exploration are both on, as a screen
	 * reader has them. The value lands in the static mIsTalkbackActive so the header setup in
	 * onCreate can read it.
	 */
	public boolean isTalkbackActive(){
		mIsTalkbackActive = Utils.isTalkbackActive(this);
		return mIsTalkbackActive;
	}

	/**
	 * Raw pixel size of the default display at setPreferences time, taken from the deprecated
	 * getWidth and getHeight calls.
	 */
	public int mDisplayHeight;
	public int mDisplayWidth;

	/**
	 * Works out how the ten palette labels fit a row. The budget is the display width in dp minus
	 * what the previews take, 182 dp in mode 1 with two previews and 92 dp otherwise, divided by
	 * 30 to give a per-label figure. A figure between 5.8 and 6.0 needs no change. Trace for mode
	 * 1 on a 280 dp wide screen: (280-182)/30 = 3.27, which gives scale 3.27/5.8 = 0.56; that is
	 * under 0.75, so labels drop to two characters and the scale becomes 0.56*1.5 = 0.84.
	 */
	@SuppressWarnings("deprecation")
	private void setPreferences() {

		metricsDensity = myApplication.metricsDensity;

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		mDisplayWidth = display.getWidth(); 
		mDisplayHeight = display.getHeight();
		
		// Example for mode 2 on a 1080 px display at density 3: 1080/3 = 360 dp, and (360-92)/30 =
		// 8.93, which takes the wide branch below.
		mPaletteWidthScale = ((mDisplayWidth / metricsDensity) - (switch_theme_mode == 1 ? 182 : 92))  / 30.0f; 
		mPaletteSymbolCount = 3.0f;
		mPaletteWidthTextSize = 8.0f;

		Log.e("PWSdip", String.valueOf(mPaletteWidthScale));

		// Narrow path: the ratio to 5.8 becomes the text scale. Each time it falls under 0.75,
		// labels lose one character (3 to 2, then 2 to 1) and the scale is multiplied by 1.5 and
		// then by 2.0. There are only these two steps, so after them the scale can still be small.
		if (mPaletteWidthScale < 5.8f) {
			mPaletteWidthScale = mPaletteWidthScale / 5.8f;
			if (mPaletteWidthScale < 0.75f) {
				mPaletteSymbolCount = mPaletteSymbolCount - 1.0f;;
				mPaletteWidthScale = mPaletteWidthScale * 1.5f;
				if (mPaletteWidthScale < 0.75f) {
					mPaletteSymbolCount = mPaletteSymbolCount - 1.0f;;
					mPaletteWidthScale = mPaletteWidthScale * 2.0f;
				} 
			}
		} else if (mPaletteWidthScale > 6.0f) {
			// Wide path: labels keep their width and grow in size in proportion to the budget, 8
			// dp at a budget of 6. For example 8.93/6*8 = 11.9, capped to 10 dp. The scale is
			// reset to 1 so that getView takes its text-size branch.
			mPaletteWidthTextSize = mPaletteWidthScale / 6.0f * 8.0f ;
			if (mPaletteWidthTextSize > 10.0f) mPaletteWidthTextSize = 10.0f;
			mPaletteWidthScale = 1.0f;
		} else mPaletteWidthScale = 1.0f;
		
		Log.e("mPaletteWidthScale", String.valueOf(mPaletteWidthScale));
		Log.e("mPaletteWidthTextSize", String.valueOf(mPaletteWidthTextSize));
		Log.e("mPaletteSymbolCount", String.valueOf(mPaletteSymbolCount));

		// Compared in pixels, so a square display counts as landscape.
		mDisplayModePortrait = mDisplayHeight > mDisplayWidth;

	}

	/**
	 * super stores the view hierarchy first and the bundle is then emptied. After a recreation,
	 * onCreate therefore gets an empty bundle, and the list, sort mode and full-screen state start
	 * from their defaults, while onCreate reloads the catalog in any case.
	 */
	@Override
	protected void onSaveInstanceState (Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.clear();

	}

	/**
	 * The order of steps matters. switch_theme_mode must be read before setPreferences, which uses
	 * it for the preview width. Every full-screen control must be found and hidden before the load
	 * starts. themeColors and the adapter exist only after LoadCatalogOfCustomThemes finishes, so
	 * nothing in this method reads them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		// Runs before super.onCreate so the static flag is current when setActivityHeader reads it
		// below.
		isTalkbackActive();

		super.onCreate(savedInstanceState);

		// The theme is set after super.onCreate but before setContentView. A theme set after
		// inflation would not style the views already created.
		setTheme(myApplication.mThemeId);

		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_switch_theme_layout);

		myApplication.themeDrawables.setActivityHeader(this, this,  
				R.string.select_theme,
				mIsTalkbackActive, false, 
				myApplication.themeDrawables.ic_directions, myApplication.themeDrawables.ic_sort);								


		// Falls back to mode 1, both previews and both slots, when the caller passes no extra.
		switch_theme_mode = getIntent().getIntExtra("switch_theme_mode", 1); 

		// setPreferences reads the density and the mode just stored. Every row inflated later
		// relies on the palette values it computes.
		setPreferences();

		customThemesListView = (ListView) findViewById(R.id.customThemesListView);

		customThemesFullScreenImageView = (ImageView) findViewById(R.id.customThemesFullScreenImageView);
		// Registering a listener makes the loading cover clickable, so taps during a load are
		// absorbed by it. onClick has no case for its id, so those taps do nothing.
		customThemesFullScreenImageView.setOnClickListener(this);

		standrdThemeFullScreenPreviewLayout = (LinearLayout) findViewById(R.id.standrdThemeFullScreenPreviewLayout);
		// The layouts around the large previews are clickable for the same reason: taps beside a
		// preview are consumed instead of reaching the list underneath, and onClick ignores their
		// ids.
		standrdThemeFullScreenPreviewLayout.setOnClickListener(this);

		standrdThemeFullScreenPreview = (StandardThemePreview) findViewById(R.id.standrdThemeFullScreenPreview);
		standrdThemeFullScreenPreview.setOnClickListener(this);
		// Swipes are routed to the same buttons so gestures follow the same rules: left goes to
		// Next, right to Prev, up to Dn (the next row) and down to Up (the previous row). The
		// visibility check makes a swipe do nothing when its button is hidden, such as Prev and
		// Next outside mode 1.
		standrdThemeFullScreenPreview.setOnSwipeLeftListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenNext.getVisibility() == View.VISIBLE) customThemesFullScreenNext.callOnClick();
			}
		});
		standrdThemeFullScreenPreview.setOnSwipeRightListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenPrev.getVisibility() == View.VISIBLE) customThemesFullScreenPrev.callOnClick();
			}
		});
		standrdThemeFullScreenPreview.setOnSwipeUpListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenDn.getVisibility() == View.VISIBLE) customThemesFullScreenDn.callOnClick();
			}
		});
		standrdThemeFullScreenPreview.setOnSwipeDownListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenUp.getVisibility() == View.VISIBLE) customThemesFullScreenUp.callOnClick();
			}
		});


		standrdThemeFullScreenPreferencesPreviewLayout = (LinearLayout) findViewById(R.id.standrdThemeFullScreenPreferencesPreviewLayout);
		standrdThemeFullScreenPreferencesPreviewLayout.setOnClickListener(this);

		standrdThemeFullScreenPreferencesPreview = (StandardThemePreferencesPreview) findViewById(R.id.standrdThemeFullScreenPreferencesPreview);
		standrdThemeFullScreenPreferencesPreview.setOnClickListener(this);
		// The same swipe-to-button mapping as on the main preview, so gestures behave alike
		// whichever preview kind is showing.
		standrdThemeFullScreenPreferencesPreview.setOnSwipeLeftListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenNext.getVisibility() == View.VISIBLE) customThemesFullScreenNext.callOnClick();
			}
		});
		standrdThemeFullScreenPreferencesPreview.setOnSwipeRightListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenPrev.getVisibility() == View.VISIBLE) customThemesFullScreenPrev.callOnClick();
			}
		});
		standrdThemeFullScreenPreferencesPreview.setOnSwipeUpListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenDn.getVisibility() == View.VISIBLE) customThemesFullScreenDn.callOnClick();
			}
		});
		standrdThemeFullScreenPreferencesPreview.setOnSwipeDownListener(new onSwipeListener(){
			@Override
			public void onSwipe() {
				if (customThemesFullScreenUp.getVisibility() == View.VISIBLE) customThemesFullScreenUp.callOnClick();
			}
		});

		customThemesFullScreenClose = (ImageButton) findViewById(R.id.customThemesFullScreenClose);
		// Every overlay control starts hidden. setFullScreenPreview shows them and
		// closeFullScreenPreview hides them again.
		customThemesFullScreenClose.setVisibility(View.GONE);
		customThemesFullScreenClose.setOnClickListener(this);

		// Each button image is the white icon with a black drop shadow of 5 dp, which is 15 px at
		// density 3, built from the bitmap inside the drawable. The cast needs the icon resource
		// to load as a BitmapDrawable and throws ClassCastException otherwise.
		customThemesFullScreenClose.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_cancel_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));

		customThemesFullScreenThemeName = (TextView) findViewById(R.id.customThemesFullScreenThemeName);
		customThemesFullScreenThemeName.setVisibility(View.GONE);

		customThemesFullScreenThemeNavigator = (TextView) findViewById(R.id.customThemesFullScreenThemeNavigator);
		customThemesFullScreenThemeNavigator.setVisibility(View.GONE);

		customThemesFullScreenApply = (ImageButton) findViewById(R.id.customThemesFullScreenApply);
		customThemesFullScreenApply.setVisibility(View.GONE);
		customThemesFullScreenApply.setOnClickListener(this);

		customThemesFullScreenApply.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_check_circle_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));

		customThemesFullScreenNext = (ImageButton) findViewById(R.id.customThemesFullScreenNext);
		customThemesFullScreenNext.setVisibility(View.GONE);
		customThemesFullScreenNext.setOnClickListener(this);

		customThemesFullScreenNext.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_right_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));

		customThemesFullScreenPrev = (ImageButton) findViewById(R.id.customThemesFullScreenPrev);
		customThemesFullScreenPrev.setVisibility(View.GONE);
		customThemesFullScreenPrev.setOnClickListener(this);

		customThemesFullScreenPrev.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_left_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));

		customThemesFullScreenUp = (ImageButton) findViewById(R.id.customThemesFullScreenUp);
		customThemesFullScreenUp.setVisibility(View.GONE);
		customThemesFullScreenUp.setOnClickListener(this);

		customThemesFullScreenUp.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_up_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));

		customThemesFullScreenDn = (ImageButton) findViewById(R.id.customThemesFullScreenDn);
		customThemesFullScreenDn.setVisibility(View.GONE);
		customThemesFullScreenDn.setOnClickListener(this);

		customThemesFullScreenDn.setImageDrawable(new BitmapDrawable(getResources(),
				myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_down_white_72dp)).getBitmap(), Color.BLACK, (5.0f * metricsDensity))));


		//TRANSPARENT STATUS BAR
		if (Utils.isTaskBarCanTransparent()) {
			// Where the status bar can be transparent, a spacer as tall as the status bar is shown
			// so the header clears it. The loading cover and the full-screen overlay toggle the
			// same spacer later.
			View statusBarTransparentFill = findViewById(R.id.activity_header_preview_empty);
			if (statusBarTransparentFill != null) {
				statusBarTransparentFill.setVisibility(View.VISIBLE);
				statusBarTransparentFill.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.statusBarHeight));
			}

		} else {
			// This branch calls setVisibility directly on the lookup result, without the null
			// check used in the branch above.
			findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
		}

		tv_activity_subtitle = (TextView) findViewById(R.id.tv_activity_subtitle);

		// With the gradient setting the divider fades to transparent at both ends. Otherwise all
		// three stops are the same colour, giving an even line, and its height comes from the
		// MainActivity setting.
		if (MainActivity.listview_details_divider_use_gradient) {
			customThemesListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, 
					new int[] {0, myApplication.themeDrawables.clr_theme_color_listview_list_divider, 0}));	
		} else {
			customThemesListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, 
					new int[] {myApplication.themeDrawables.clr_theme_color_listview_list_divider, 
					myApplication.themeDrawables.clr_theme_color_listview_list_divider, 
					myApplication.themeDrawables.clr_theme_color_listview_list_divider}));
		}

		customThemesListView.setDividerHeight(MainActivity.listview_details_divider_height);

		// Mode 0 leaves orientation to the system, 1 locks portrait and 2 locks landscape. Any
		// other value leaves the orientation as declared for the activity.
		switch (myApplication.screen_orientation_mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}	

		//TRANSPARENT STATUS BAR
		if (Build.VERSION.SDK_INT >= 21) {
			// Recomputes padding each time the system dispatches window insets, which covers
			// rotation. The navigation bar is looked for on the left, then the right, then the
			// bottom, and only the first side found gets padding.
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// With a transparent status bar the content draws under it, so no top padding
					// is added.
					int statusBarHeight = myApplication.themeDrawables.transparent_status_bar ? 0 : insets.getSystemWindowInsetTop();
					int navigationBarLeft = 0, navigationBarBottom = 0, 
							navigationBarRight = 0;
					Utils.mainWindowsNavigationBarVisible = false;
					if (insets.getSystemWindowInsetLeft() != 0) {
						navigationBarLeft = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetRight() != 0) {
						navigationBarRight = insets.getSystemWindowInsetRight();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetBottom() != 0) {
						// Bottom padding rule: a transparent and coloured bar gets the full inset,
						// a transparent uncoloured bar gets 0 so content runs behind it, and an
						// opaque bar gets the full inset. For example, with a 144 px inset,
						// transparent and not coloured, the padding is 0.
						navigationBarBottom = myApplication.themeDrawables.transparent_navigation_bar ? (myApplication.themeDrawables.transparent_navigation_bar_colored ? insets.getSystemWindowInsetBottom() : 0) : insets.getSystemWindowInsetBottom();
						// A bottom inset of exactly 1 px is not counted as a visible navigation
						// bar.
						if (insets.getSystemWindowInsetBottom() > 1) Utils.mainWindowsNavigationBarVisible = true;
					}

					Utils.setTransparentNavBarPadding(SwitchThemeActivity.this, myApplication.themeDrawables.transparent_navigation_bar, 
							navigationBarLeft, statusBarHeight, navigationBarRight, navigationBarBottom);

					// Re-run on every inset pass so the list and the full-screen layout pick up
					// the new padding.
					myApplication.themeDrawables.initTransparentNavBar(SwitchThemeActivity.this, customThemesListView,
							(LinearLayout) findViewById(R.id.full_screen_preview_layout));

					// Consuming the insets stops child views from applying the same insets again
					// after the padding was set here.
					return insets==null?null:insets.consumeSystemWindowInsets();
				}
			});
		} else {
			// Before API 21 there is no insets callback, so the navigation bar setup runs once
			// here.
			myApplication.themeDrawables.initTransparentNavBar(SwitchThemeActivity.this, customThemesListView,
					(LinearLayout) findViewById(R.id.full_screen_preview_layout));
		}



		// The slot being edited decides which current id is marked: the preferences theme in mode
		// 2, the main theme in modes 1 and 3.
		mSelectedThemeID = switch_theme_mode == 2 ? myApplication.mThemePreferencesId : myApplication.mThemeId;

		//OnClick Listener
		customThemesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through getAdapter so the item comes from the adapter built by the latest
				// reload. A row tap goes through the same confirmation dialog as the full-screen
				// apply button.
				ThemeColors theme = (ThemeColors) customThemesListView.getAdapter().getItem(position);
				view.setSelected(true);
				if (null != theme) {
					applyThemeWhenOverrideColorsEnabled(theme.mId, theme.mTitle);
				}
			}
		});

		// The argument picks the task's job: 0 is the first catalog load and 1 is a re-sort.
		new LoadCatalogOfCustomThemes().execute("0");

	}

	/**
	 * Back while the full-screen overlay is open only closes the overlay. The BACK case has no
	 * break and falls into default, which returns true when the key was consumed and otherwise
	 * hands the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean callsuper = true;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (customThemesFullScreenClose.getVisibility() == View.VISIBLE) {
				closeFullScreenPreview();
				callsuper = false;
			}

		default:
			return callsuper ? super.onKeyDown(keyCode, event) : true;
		}

	}

	/**
	 * Opens a dialog with one row per grouping mode, each showing two sample themes in that mode's
	 * order, with the current mode marked. Picking a different mode stores it and starts a
	 * background re-sort; picking the current mode does nothing.
	 */
	private void ChangeGroupingMode() {
		String[] groupingItems = getResources().getStringArray(R.array.grouping_modes_standard_themes);

		// Holds a mode's title and the style ids of its left and right sample themes.
		class GroupingThemesItems {
			public String title;
			public int themeLeft;
			public int themeRight;
		}

		ArrayList<GroupingThemesItems> groupingThemesItems = new ArrayList<GroupingThemesItems>();

		for (int i=0; i < groupingItems.length; i++) {
			// Moves any parenthesised part to a second line by replacing the character just before
			// the opening parenthesis, so Abc (def) becomes Abc, a newline, then (def). A
			// parenthesis at index 0 is left alone.
			int parenIndex = groupingItems[i].indexOf('(');
			if (parenIndex > 0) {
				groupingItems[i] = groupingItems[i].substring(0, parenIndex - 1) + '\n' + groupingItems[i].substring(parenIndex) ;
			}
			GroupingThemesItems gti = new GroupingThemesItems();
			gti.title = groupingItems[i];
			// The sample pairs show the order of each mode: Red then Black for hue ascending,
			// Black then Red for descending, and the UltraLight shades of the same two hues for
			// modes 2 and 3. Items past index 3 get no sample ids.
			switch (i) {
			case 0:
				gti.themeLeft = R.style.MainTheme_Red;
				gti.themeRight = R.style.MainTheme_Black;				
				break;
			case 1:
				gti.themeLeft = R.style.MainTheme_Black;
				gti.themeRight = R.style.MainTheme_Red;				
				break;
				
			case 2:
				gti.themeLeft = R.style.MainTheme_Red_UltraLight;
				gti.themeRight = R.style.MainTheme_Black_UltraLight;				
				break;
			case 3:
				gti.themeLeft = R.style.MainTheme_Black_UltraLight;
				gti.themeRight = R.style.MainTheme_Red_UltraLight;				
				break;
			}
			groupingThemesItems.add(gti);			
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_grouping);

		// ArrayAdapter inflates the item layout and fills gotoText with toString. getView then
		// overwrites that text with the title and adds the samples.
		builder.setAdapter(new ArrayAdapter<GroupingThemesItems>(this, R.layout.theme_grouping_item_layout, R.id.gotoText, groupingThemesItems) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				GroupingThemesItems theme = getItem(position);

				v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

				TextView tv = ((TextView) v.findViewById(R.id.gotoText));
				tv.setText(theme.title);
				tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

				((TextView) v.findViewById(R.id.gotoSpace)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

				TextView tv1 = ((TextView) v.findViewById(R.id.gotoMark));

				// The marker character from the HTML reference is shown only on the row of the
				// current mode, and every other row hides the mark view.
				if (position == listSortMode) {
					tv1.setVisibility(View.VISIBLE);
					tv1.setText(Html.fromHtml("&#x2713"));
					tv1.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
				} else {
					tv1.setVisibility(View.GONE);
				}

				View gotoPreviewPreferences = v.findViewById(R.id.gotoPreviewPreferences);
				View gotoPreview = v.findViewById(R.id.gotoPreview);

				//LEFT
				ClassStandardTheme cst;
				// Mode 2 shows the preferences-style sample and hides the main-style container;
				// other modes do the reverse. As in the rows, the drawables are prepared once per
				// theme on first use.
				if (hashMapStandardThemes.containsKey(theme.themeLeft)) {
					cst = hashMapStandardThemes.get(theme.themeLeft);

					if (switch_theme_mode != 2) {
						if (cst.themeDrawables == null) cst.setThemeColors(switch_theme_mode);
						gotoPreviewPreferences.setVisibility(View.GONE);
						gotoPreview.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
						StandardThemePreview stp = (StandardThemePreview) v.findViewById(R.id.itemStandardThemePreview); 				
						stp.setTheme(cst, switch_theme_mode);						
						stp.applyTheme();
					} else {
						gotoPreview.setVisibility(View.GONE);
						gotoPreviewPreferences.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
						StandardThemePreferencesPreview stpp = (StandardThemePreferencesPreview) v.findViewById(R.id.itemStandardThemePreviewPreferences);
						stpp.setTheme(cst, switch_theme_mode);
						stpp.applyTheme();
					}
				}

				//RIGHT
				gotoPreviewPreferences = v.findViewById(R.id.gotoPreviewPreferences2);
				gotoPreview = v.findViewById(R.id.gotoPreview2);

				if (hashMapStandardThemes.containsKey(theme.themeRight)) {
					cst = hashMapStandardThemes.get(theme.themeRight);

					if (switch_theme_mode != 2) {
						if (cst.themeDrawables == null) cst.setThemeColors(switch_theme_mode);
						gotoPreviewPreferences.setVisibility(View.GONE);
						gotoPreview.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
						StandardThemePreview stp = (StandardThemePreview) v.findViewById(R.id.itemStandardThemePreview2);
						stp.setTheme(cst, switch_theme_mode);						
						stp.applyTheme();
					} else {
						gotoPreview.setVisibility(View.GONE);
						gotoPreviewPreferences.setBackgroundColor(cst.attr_theme_drawable_DividerDark);
						StandardThemePreferencesPreview stpp = (StandardThemePreferencesPreview) v.findViewById(R.id.itemStandardThemePreviewPreferences2);
						stpp.setTheme(cst, switch_theme_mode);
						stpp.applyTheme();
					}
				}


				return v;
			}}, 

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The dialog's item index becomes the new listSortMode, which the comparator
					// and the subtitle both read once the task finishes.
					if (listSortMode != item) {
						listSortMode = item;

						new LoadCatalogOfCustomThemes().execute("1");
					}
				}
			});
		AlertDialog alert = builder.create();
		alert.show();

		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	}

	/**
	 * Quick navigator listing one representative per group of the current order: each hue, in
	 * groups of 5, in modes 0 and 1, and each shade, in groups of 20, in modes 2 and 3. Picking
	 * item k scrolls the list to k*5 or k*20, the first row of that group.
	 */
	private void gotoList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.quick_navigator_title);

		ArrayList<ThemeColors> gotoItems = new ArrayList<ThemeColors>();
		switch (listSortMode) {
		case 0: case 1: 
			for (int i=0; i < 20; i++) {
				// i*5+2 is the third entry of hue group i in the current order. In mode 1, where
				// both keys are descending, group 0 is Black from UltraDark down, so index 2 is
				// Black.Medium. The label shows only the hue, while the preview shows that
				// particular entry.
				gotoItems.add(themeColors.get(i*5+2));
			} 
			break;

		case 2: case 3: 
			for (int i=0; i < 5; i++) {
				// In mode 2 group i starts at i*20, so i = 1 gives index 20, Red.Light (hue 0,
				// shade 1). Any other sort value leaves the list empty.
				gotoItems.add(themeColors.get(i*20));
			} 
			break;
		}

		builder.setAdapter(new ArrayAdapter<ThemeColors>(this, R.layout.theme_goto_item_layout, R.id.gotoText, gotoItems) {


			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				ThemeColors theme = getItem(position);

				v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

				TextView tv = ((TextView) v.findViewById(R.id.gotoText));
				String title=theme.mTitle;
				// Modes 0 and 1 show the hue part and modes 2 and 3 the shade part of the title,
				// so Deep Purple.Dark appears as Deep Purple or Dark.
				if (listSortMode < 2) title=title.substring(0, title.indexOf('.')); else title=title.substring(title.indexOf('.')+1);
				tv.setText(title);
				tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

				if (hashMapStandardThemes.containsKey(theme.mId)){
					ClassStandardTheme cst = hashMapStandardThemes.get(theme.mId);
					if (switch_theme_mode != 2) {
						if (cst.themeDrawables == null) cst.setThemeColors(switch_theme_mode);
						v.findViewById(R.id.gotoPreviewPreferences).setVisibility(View.GONE);
						v.findViewById(R.id.gotoPreview).setBackgroundColor(cst.attr_theme_drawable_DividerDark);
						StandardThemePreview stp = (StandardThemePreview) v.findViewById(R.id.itemStandardThemePreview);
						stp.setTheme(cst, switch_theme_mode);						
						stp.applyTheme();
					} else {
						v.findViewById(R.id.gotoPreview).setVisibility(View.GONE);
						v.findViewById(R.id.gotoPreviewPreferences).setBackgroundColor(cst.attr_theme_drawable_DividerDark);;
						StandardThemePreferencesPreview stpp = (StandardThemePreferencesPreview) v.findViewById(R.id.itemStandardThemePreviewPreferences);
						stpp.setTheme(cst, switch_theme_mode);
						stpp.applyTheme();
					}
				}

				return v;
			}}, 

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Scrolls to the first row of the chosen group. For example, mode 2 and item 3
					// give 20*3 = 60, the start of the fourth shade group.
					int pos =  (listSortMode < 2 ? 5 : 20) *item;
					customThemesListView.setSelection(pos);
				}
			});
		AlertDialog alert = builder.create();
		alert.show();

		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);

	}
	@Override
	public void onClick(View view) {
		ClassStandardTheme theme;

		switch (view.getId()) {

		//imageView BUTTONS
		case R.id.customThemesFullScreenApply:

			// Apply reads the theme that setFullScreenPreview tagged and goes through the same
			// confirmation dialog as a row tap.
			theme = (ClassStandardTheme) customThemesFullScreenApply.getTag(); 
			if (null != theme) {
				applyThemeWhenOverrideColorsEnabled(theme.id, theme.title);

			}
			break;

		case R.id.customThemesFullScreenClose:
			closeFullScreenPreview();
			break;
		case R.id.customThemesFullScreenUp:
			// Previous row, wrapping around: from position 0 it goes to -1 and then to count-1,
			// which is 99 with the full catalog. The thumb stays the same, and setSelection keeps
			// the list behind the overlay in step.
			int itemPosition = ((int[])customThemesFullScreenClose.getTag())[1] - 1; 
			int thumb = ((int[])customThemesFullScreenClose.getTag())[0];
			if (itemPosition == -1) itemPosition = dataAdapter.getCount() - 1;
			if (itemPosition >= 0) {
				customThemesListView.setSelection(itemPosition);
				ThemeColors themeColors = dataAdapter.getItem(itemPosition);
				if (null != themeColors && hashMapStandardThemes.containsKey(themeColors.mId)){
					theme = hashMapStandardThemes.get(themeColors.mId);

					// Fills the title and drawables the way applyTheme2Preview does, because the
					// target row may never have been bound.
					if (theme.title == null) theme.title = themeColors.mTitle;
					if (switch_theme_mode != 2) {
						if (theme.themeDrawables == null) theme.setThemeColors(switch_theme_mode);
					} 

					if (null != theme && thumb >= 0) setFullScreenPreview(theme, thumb, itemPosition); 
				}
			}
			break;
		case R.id.customThemesFullScreenDn:
			// Next row, wrapping around: from 99 it reaches 100, which equals the count, and goes
			// back to 0.
			itemPosition = ((int[])customThemesFullScreenClose.getTag())[1] + 1; 
			thumb = ((int[])customThemesFullScreenClose.getTag())[0];
			if (itemPosition == dataAdapter.getCount()) itemPosition = 0;
			if (itemPosition < dataAdapter.getCount()) {
				customThemesListView.setSelection(itemPosition);
				ThemeColors themeColors = dataAdapter.getItem(itemPosition);
				if (null != themeColors && hashMapStandardThemes.containsKey(themeColors.mId)){
					theme = hashMapStandardThemes.get(themeColors.mId);

					if (theme.title == null) theme.title = themeColors.mTitle;
					if (switch_theme_mode != 2) {
						if (theme.themeDrawables == null) theme.setThemeColors(switch_theme_mode);
					} 

					if (null != theme && thumb >= 0) setFullScreenPreview(theme, thumb, itemPosition); 
				}
			}
			break;
		case R.id.customThemesFullScreenPrev:
			// With only two thumbs both Prev and Next simply toggle: Prev turns 0 into -1 and then
			// 1, and 1 into 0; Next turns 0 into 1, and 1 into 2 and then 0. The list position
			// stays the same.
			thumb = ((int[])customThemesFullScreenClose.getTag())[0] - 1; 
			theme = (ClassStandardTheme) customThemesFullScreenPrev.getTag();
			if (thumb == -1) thumb = 1;
			if (null != theme && thumb >= 0) setFullScreenPreview(theme, thumb, ((int[])customThemesFullScreenClose.getTag())[1]); 
			break;
		case R.id.customThemesFullScreenNext:
			thumb = ((int[])customThemesFullScreenClose.getTag())[0] + 1; 
			theme = (ClassStandardTheme) customThemesFullScreenNext.getTag();
			if (thumb == 2) thumb = 0;
			if (null != theme && thumb < 2) setFullScreenPreview(theme, thumb, ((int[])customThemesFullScreenClose.getTag())[1]); 
			break;

		// The header back button and the header title both leave without applying a theme.
		case R.id.ib_Backward:
		case R.id.headerTitleSubtitle:
			finishWOAction();
			break;

		// This header id opens the grouping dialog, and ib_OptionsMenu below opens the quick
		// navigator.
		case R.id.groups_action_add:
			ChangeGroupingMode();
			break;

		case R.id.ib_OptionsMenu:
			gotoList();
			break;
		// Tapping the large main preview while the overlay is open switches to the preferences
		// view of the same theme, except in mode 3, which has no preferences view. Next's tag is
		// read here because all the navigation buttons carry the same theme.
		case R.id.standrdThemeFullScreenPreview:
			if (switch_theme_mode != 3 && customThemesFullScreenClose.getVisibility() == View.VISIBLE) {
				theme = (ClassStandardTheme) customThemesFullScreenNext.getTag();
				if (null != theme) setFullScreenPreview(theme, 1, ((int[])customThemesFullScreenClose.getTag())[1]); 
			}
			break;
		// The reverse switch, to the main view; it is blocked in mode 2, which has no main
		// preview.
		case R.id.standrdThemeFullScreenPreferencesPreview:
			if (switch_theme_mode != 2 && customThemesFullScreenClose.getVisibility() == View.VISIBLE) {
				theme = (ClassStandardTheme) customThemesFullScreenNext.getTag();
				if (null != theme) setFullScreenPreview(theme, 0, ((int[])customThemesFullScreenClose.getTag())[1]); 
			}
			break;

		}

	}

	/**
	 * Returns to the list and does nothing when the overlay is already closed. The button tags are
	 * left as they are; they are read only while the close button is visible.
	 */
	private void closeFullScreenPreview() {
		if (customThemesFullScreenClose.getVisibility() == View.VISIBLE) {

			if (Utils.isTaskBarCanTransparent()) findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
			standrdThemeFullScreenPreviewLayout.setVisibility(View.GONE);
			standrdThemeFullScreenPreferencesPreviewLayout.setVisibility(View.GONE);
			customThemesFullScreenClose.setVisibility(View.GONE);
			customThemesFullScreenUp.setVisibility(View.GONE);
			customThemesFullScreenDn.setVisibility(View.GONE);
			customThemesFullScreenPrev.setVisibility(View.GONE);
			customThemesFullScreenNext.setVisibility(View.GONE);
			customThemesFullScreenApply.setVisibility(View.GONE);
			customThemesFullScreenThemeName.setVisibility(View.GONE);
			customThemesFullScreenThemeNavigator.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens or updates the overlay for a theme at a list position, with thumb 0 for the main
	 * preview and 1 for the preferences preview. It is the only writer of navigation state: the
	 * theme goes into the tags of the four navigation buttons and Apply, and the thumb and
	 * position go into the close button's tag, written last.
	 */
	private void setFullScreenPreview(ClassStandardTheme theme, int thumb, int position) {
		customThemesFullScreenUp.setTag(theme);
		customThemesFullScreenDn.setTag(theme);
		customThemesFullScreenPrev.setTag(theme);
		customThemesFullScreenNext.setTag(theme);
		customThemesFullScreenApply.setTag(theme);

		if (Utils.isTaskBarCanTransparent()) findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
		customThemesFullScreenClose.setVisibility(View.VISIBLE);
		customThemesFullScreenApply.setVisibility(View.VISIBLE);
		customThemesFullScreenUp.setVisibility(View.VISIBLE);
		customThemesFullScreenDn.setVisibility(View.VISIBLE);
		customThemesFullScreenThemeName.setVisibility(View.VISIBLE);

		customThemesFullScreenThemeNavigator.setVisibility(View.VISIBLE);

		customThemesFullScreenThemeName.setText(theme.title);
		// Shows the one-based position against the adapter size, so position 5 with 100 entries
		// reads 6 / 100.
		customThemesFullScreenThemeNavigator.setText(String.valueOf(position + 1) + " / " + String.valueOf(dataAdapter.getCount()));

		// Only mode 1 has both preview kinds, so Prev and Next appear only there. In other modes
		// the visibility checks in the swipe listeners make left and right swipes do nothing.
		if (switch_theme_mode == 1) {
			customThemesFullScreenPrev.setVisibility(View.VISIBLE);
			customThemesFullScreenNext.setVisibility(View.VISIBLE);
		} else {
			customThemesFullScreenPrev.setVisibility(View.GONE);
			customThemesFullScreenNext.setVisibility(View.GONE);
		}

		// A thumb other than 0 or 1 changes neither layout but is still stored in the close
		// button's tag below.
		switch (thumb) {
		case 0: 
			standrdThemeFullScreenPreferencesPreviewLayout.setVisibility(View.GONE);
			standrdThemeFullScreenPreviewLayout.setVisibility(View.VISIBLE);
			standrdThemeFullScreenPreview.setTheme(theme, switch_theme_mode);
			standrdThemeFullScreenPreview.applyTheme();
			break;
		case 1:
			standrdThemeFullScreenPreviewLayout.setVisibility(View.GONE);
			standrdThemeFullScreenPreferencesPreviewLayout.setVisibility(View.VISIBLE);
			standrdThemeFullScreenPreferencesPreview.setTheme(theme, switch_theme_mode);
			standrdThemeFullScreenPreferencesPreview.applyTheme();
			break;
		}

		customThemesFullScreenClose.setTag(new int[] {thumb, position});
	}



	/**
	 * One run per load (argument 0) or re-sort (argument 1). onPreExecute covers the list on the
	 * UI thread, doInBackground does the work, and onPostExecute uncovers the list and rebuilds
	 * the adapter. Callers create a new instance each time, since an AsyncTask executes only once.
	 */
	class LoadCatalogOfCustomThemes extends AsyncTask<String, String, String> {

		/**
		 * The theme id to scroll to once the task finishes, or -1 to scroll to the top.
		 */
		int selectedThemeID;
		ArrayList<ThemeColors> sortedThemeColors;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent()) findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);

			selectedThemeID = mSelectedThemeID;
			// On the first load there is no adapter and no selected item, so the list scrolls to
			// the current theme. When a later run finds a selected item, the list goes back to the
			// top.
			if (customThemesListView.getSelectedItem() != null) selectedThemeID = -1;

		}

		@Override
		protected String doInBackground(String... args) {

			// With no argument or a null one, no work is done, but onPostExecute still rebuilds
			// the adapter from the existing list.
			if (0 < args.length) {
				String arg = args[0];
				if (null != arg) {

					//Catalog is loading
					if (arg.equals("0")) {
						// Themes are read before colours. Both calls replace their collections
						// with new objects.
						readStandardThemes();
						FillThemeColors();
					} 

					//Sorting
					else if (arg.equals("1")) {
						// Four orders in one comparator. Mode 0 orders by hue and then shade
						// ascending, mode 1 by both descending, mode 2 by shade and then hue
						// ascending, and mode 3 by both descending. For example, mode 2 yields
						// Red.UltraLight, Pink.UltraLight through Black.UltraLight, then
						// Red.Light. Indices run from 0 to 19, so the subtractions cannot
						// overflow.
						sortedThemeColors = new ArrayList<ThemeColors>(themeColors);
						Collections.sort(sortedThemeColors, new Comparator<ThemeColors>() {
							public int compare(ThemeColors obj1, ThemeColors obj2) {
								return listSortMode == 0 ? 
										obj1.colorIdx == obj2.colorIdx ? 
												obj1.shadeIdx - obj2.shadeIdx : obj1.colorIdx - obj2.colorIdx 
												: 
													listSortMode == 1 ?
															obj1.colorIdx == obj2.colorIdx ? 
																	obj2.shadeIdx - obj1.shadeIdx : obj2.colorIdx - obj1.colorIdx 
																	:
																		listSortMode == 2 ? obj1.shadeIdx == obj2.shadeIdx ?  
																				obj1.colorIdx - obj2.colorIdx : obj1.shadeIdx - obj2.shadeIdx 
																				: obj1.shadeIdx == obj2.shadeIdx ? 
																						obj2.colorIdx - obj1.colorIdx : obj2.shadeIdx - obj1.shadeIdx;

							}
						});

					}
				}
			}

			return null;
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			// onPostExecute already runs on the UI thread, and runOnUiThread executes the block at
			// once when called there.
			runOnUiThread(new Runnable() {
				public void run() {

					if (Utils.isTaskBarCanTransparent()) findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
					customThemesFullScreenImageView.setVisibility(View.GONE);

					// Rebuilds the adapter over the list, now loaded or re-sorted, and scrolls
					// using the id captured before the work started.
					if (sortedThemeColors != null) themeColors = sortedThemeColors;
					displayListView(selectedThemeID);

				}
			});

		}

	}


	/**
	 * Row adapter over themeColors. A row is inflated and adjusted for mode and palette only once,
	 * its ViewHolder is cached in the row tag, and every bind, new or recycled, sets all of the
	 * row's content again.
	 */
	private class MyCustomAdapter extends ArrayAdapter<ThemeColors> {

		private LayoutInflater mInflater;

		public MyCustomAdapter(Context context, int layoutid, ArrayList<ThemeColors> arrayList) {
			super(context, layoutid, arrayList);

			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Inflates or reuses a row, then sets names, the palette and previews for the entry at
		 * position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			View row = convertView;

			if (row == null) {

				row = mInflater.inflate(R.layout.theme_select_preview_item, null);

				viewHolder = new ViewHolder(row);

				//Resize items
				if (switch_theme_mode == 2) {
					viewHolder.tspi_PreviewFrame.setVisibility(View.GONE);
					((LinearLayout.LayoutParams) viewHolder.tspi_ThemeDivider.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
					((FrameLayout.LayoutParams) viewHolder.tspi_ThemeDivider2.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
					((FrameLayout.LayoutParams) viewHolder.tspi_ThemeFrameInside.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
				} else if (switch_theme_mode == 3) {
					viewHolder.tspi_PreviewFrame2.setVisibility(View.GONE);
					((FrameLayout.LayoutParams) viewHolder.tspi_PreviewFrame.getLayoutParams()).rightMargin = (int) (5.0f * metricsDensity); 
					((LinearLayout.LayoutParams) viewHolder.tspi_ThemeDivider.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
					((FrameLayout.LayoutParams) viewHolder.tspi_ThemeDivider2.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
					((FrameLayout.LayoutParams) viewHolder.tspi_ThemeFrameInside.getLayoutParams()).rightMargin = (int) (92.0f * metricsDensity); 
				}

				// A scale other than 1 means setPreferences took the narrow path. Labels are
				// squeezed only when the scale is above 0.7, and below that they keep their layout
				// width.
				if (mPaletteWidthScale != 1.0f){
					if (mPaletteWidthScale > 0.7f) {

						if (mPaletteSymbolCount != 3.0f) {
							// Two characters per label gives 0, 10 up to 90, and one character
							// gives the digits 0 to 9. With three characters the layout's own
							// labels stay.
							if (mPaletteSymbolCount == 2.0f) {
								viewHolder.tspi_ThemeColor50.setText("0");
								viewHolder.tspi_ThemeColor100.setText("10");
								viewHolder.tspi_ThemeColor200.setText("20");
								viewHolder.tspi_ThemeColor300.setText("30");
								viewHolder.tspi_ThemeColor400.setText("40");
								viewHolder.tspi_ThemeColor500.setText("50");
								viewHolder.tspi_ThemeColor600.setText("60");
								viewHolder.tspi_ThemeColor700.setText("70");
								viewHolder.tspi_ThemeColor800.setText("80");
								viewHolder.tspi_ThemeColor900.setText("90");
							} else {
								viewHolder.tspi_ThemeColor50.setText("0");
								viewHolder.tspi_ThemeColor100.setText("1");
								viewHolder.tspi_ThemeColor200.setText("2");
								viewHolder.tspi_ThemeColor300.setText("3");
								viewHolder.tspi_ThemeColor400.setText("4");
								viewHolder.tspi_ThemeColor500.setText("5");
								viewHolder.tspi_ThemeColor600.setText("6");
								viewHolder.tspi_ThemeColor700.setText("7");
								viewHolder.tspi_ThemeColor800.setText("8");
								viewHolder.tspi_ThemeColor900.setText("9");
							}
						}

						viewHolder.tspi_ThemeColor50.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor100.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor200.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor300.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor400.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor500.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor600.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor700.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor800.setTextScaleX(mPaletteWidthScale);
						viewHolder.tspi_ThemeColor900.setTextScaleX(mPaletteWidthScale);

					}
				} else {
					// Wide path: the scale is 1 and only the label size changes, set in dp to
					// match how setPreferences computed it.
					if (mPaletteWidthTextSize != 8.0f) {
						viewHolder.tspi_ThemeColor50.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor200.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor300.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor400.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor500.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor600.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor700.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor800.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
						viewHolder.tspi_ThemeColor900.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  mPaletteWidthTextSize);
					}
				}
				
				// The holder rides in the row's tag so a recycled row skips inflation and every
				// findViewById call.
				row.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder)row.getTag();
			}

			// Splits the title at its first dot, so Light Green.UltraDark gives Light Green and
			// UltraDark. Every title needs a dot, since indexOf returning -1 would make the first
			// substring throw.
			ThemeColors theme = getItem(position);
			String colorName = theme.mTitle.substring(0, theme.mTitle.indexOf('.'));
			String colorSubname = theme.mTitle.substring(theme.mTitle.indexOf('.') + 1);

			// The current theme's name gets the marker prefix from the HTML reference. Both
			// branches set the text, so a recycled row never keeps an old mark.
			if (theme.mId == mSelectedThemeID) viewHolder.tspi_ThemeName.setText(Html.fromHtml("&#x2713 " + colorName)); else viewHolder.tspi_ThemeName.setText(colorName);
			viewHolder.tspi_ThemeSubName.setText(colorSubname);

			// The inner frame takes the palette's darkest colour. The swatches below use that
			// colour as text on the five lighter swatches, 50 to 400, and colour 50 as text on the
			// darker ones, 500 to 900, so every label contrasts with its swatch.
			viewHolder.tspi_ThemeFrameInside.setBackgroundColor(theme.mColor900);

			// Previews are bound with the row's position so their click handlers open the
			// full-screen view at this row.
			applyTheme2Preview(viewHolder, theme.mId, theme.mTitle, position);

			viewHolder.tspi_ThemeColor50.setTextColor(theme.mColor900);
			viewHolder.tspi_ThemeColor50.setBackgroundColor(theme.mColor50);	

			viewHolder.tspi_ThemeColor100.setTextColor(theme.mColor900);
			viewHolder.tspi_ThemeColor100.setBackgroundColor(theme.mColor100);

			viewHolder.tspi_ThemeColor200.setTextColor(theme.mColor900);
			viewHolder.tspi_ThemeColor200.setBackgroundColor(theme.mColor200);	

			viewHolder.tspi_ThemeColor300.setTextColor(theme.mColor900);
			viewHolder.tspi_ThemeColor300.setBackgroundColor(theme.mColor300);

			viewHolder.tspi_ThemeColor400.setTextColor(theme.mColor900);
			viewHolder.tspi_ThemeColor400.setBackgroundColor(theme.mColor400);	

			viewHolder.tspi_ThemeColor500.setTextColor(theme.mColor50);
			viewHolder.tspi_ThemeColor500.setBackgroundColor(theme.mColor500);

			viewHolder.tspi_ThemeColor600.setTextColor(theme.mColor50);
			viewHolder.tspi_ThemeColor600.setBackgroundColor(theme.mColor600);	

			viewHolder.tspi_ThemeColor700.setTextColor(theme.mColor50);
			viewHolder.tspi_ThemeColor700.setBackgroundColor(theme.mColor700);

			viewHolder.tspi_ThemeColor800.setTextColor(theme.mColor50);
			viewHolder.tspi_ThemeColor800.setBackgroundColor(theme.mColor800);	

			viewHolder.tspi_ThemeColor900.setTextColor(theme.mColor50);
			viewHolder.tspi_ThemeColor900.setBackgroundColor(theme.mColor900);

			return row;
		
		}

	}

	/**
	 * Builds a fresh adapter over the shared list on every call, sets the subtitle for the current
	 * mode and scrolls. The search is linear over the entries, at most 100, and when no id matches
	 * no scroll call is made.
	 */
	private void displayListView(int _mSelectedThemeID ) {

		dataAdapter = new MyCustomAdapter(this, R.layout.theme_select_preview_item, themeColors);
		customThemesListView.setAdapter(dataAdapter);

		tv_activity_subtitle.setText(getResources().getStringArray(R.array.grouping_modes_standard_themes)[listSortMode]);

		if (_mSelectedThemeID != -1) {
			for (int i=0; i< themeColors.size(); i++) {
				ThemeColors theme = themeColors.get(i);
				if (theme.mId == _mSelectedThemeID) {
					customThemesListView.setSelection(i);
					break;
				}
			}
		}
		else customThemesListView.setSelection(0);
	}

	/**
	 * Stores the chosen style id and name in the slots of myApplication.setThemeId that the mode
	 * edits, then finishes with result code mode+1, which is 2, 3 or 4. Mode 1 writes the same id
	 * to the first two slots, mode 2 only to the second, and mode 3 only to the first; the other
	 * slots get -1 and an empty name.
	 */
	private void applyTheme (int themeID, String themeName) {
		if (switch_theme_mode == 1) {
			myApplication.setThemeId(themeID, themeName, themeID, themeName, -1,"");
			// In mode 1 with a known theme the result also carries the style type under
			// attr_theme_standard_style_type and the method returns early. An unknown id falls
			// through to the plain result below.
			if ( hashMapStandardThemes.containsKey(themeID)){
				ClassStandardTheme cst = hashMapStandardThemes.get(themeID);
				Intent data = new Intent();
				data.putExtra("attr_theme_standard_style_type", cst.attr_theme_standard_style_type);
				setResult(switch_theme_mode + 1, data);
				finish();
				return;
			} 
		} else if (switch_theme_mode == 2) {
			myApplication.setThemeId(-1,"",themeID, themeName, -1,"");
		} else if (switch_theme_mode == 3) {
			myApplication.setThemeId(themeID, themeName, -1,"", -1,"");
		}

		// A mode outside 1 to 3 stores nothing but still finishes with code mode+1.
		setResult(switch_theme_mode + 1);
		finish();

	}

	/**
	 * Shows a confirmation before applyTheme. The message is HTML with paragraphs separated by two
	 * line breaks, and in mode 1 it gets an extra paragraph when override_base_colors_of_theme is
	 * off. The dialog cannot be cancelled, so only Apply or Cancel closes it, and Apply leads to
	 * applyTheme, which finishes the activity.
	 */
	private void applyThemeWhenOverrideColorsEnabled (final int themeID, final String themeName) {

		String message = "";
		if (switch_theme_mode == 1 ) {

			message = getString(R.string.apply_theme_dialog_text);
			if (!myApplication.themeDrawables.override_base_colors_of_theme) message += "<br><br>" + getString(R.string.apply_theme_dialog_text1);
			message += "<br><br>" + getString(R.string.apply_theme_dialog_text2);

		} else if (switch_theme_mode == 2) {

			message = getString(R.string.apply_theme_dialog_text3);

		} else if (switch_theme_mode == 3) {

			message = getString(R.string.apply_theme_dialog_text4);

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.apply_theme)
		.setMessage(Html.fromHtml(message))
		.setCancelable(false)
		.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog is dismissed first, and then applyTheme stores the choice and
				// finishes the activity.
				dialog.cancel();

				applyTheme(themeID, themeName);

			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);

	}

	/**
	 * Writes one string to the default shared preferences. commit writes synchronously and blocks
	 * until the write completes, and its boolean result is not checked.
	 */
	private void SavePreferencesStringKey(String key, String value)
	{

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(key,value);
		editor.commit();
	}

	/**
	 * Caches every view getView touches, found once per inflated row. The fields are final, so a
	 * holder always matches the row it was built for; views hidden for a mode are still found and
	 * kept.
	 */
	private class ViewHolder {
		final StandardThemePreview itemStandardThemePreview;
		final StandardThemePreferencesPreview itemStandardThemePreferencesPreview;

		final TextView tspi_ThemeName; 
		final TextView tspi_ThemeSubName;
		final View tspi_ThemeFrameInside;
		final TextView tspi_ThemeColor50; 
		final TextView tspi_ThemeColor100; 
		final TextView tspi_ThemeColor200; 
		final TextView tspi_ThemeColor300; 
		final TextView tspi_ThemeColor400; 
		final TextView tspi_ThemeColor500; 
		final TextView tspi_ThemeColor600; 
		final TextView tspi_ThemeColor700; 
		final TextView tspi_ThemeColor800; 
		final TextView tspi_ThemeColor900;
		final View tspi_PreviewFrame;
		final View tspi_Preview;
		final View tspi_PreviewFrame2;
		final View tspi_Preview2;
		final View tspi_ThemeDivider;
		final View tspi_ThemeDivider2;
		final View tspi_ThemeFrame;
		final View tspi_ThemeRow;

		ViewHolder(View row) {
			tspi_ThemeName = (TextView)row.findViewById(R.id.tspi_ThemeName); 
			tspi_ThemeSubName = (TextView)row.findViewById(R.id.tspi_ThemeSubName);
			tspi_ThemeFrameInside = row.findViewById(R.id.tspi_ThemeFrameInside);
			tspi_ThemeColor50 = (TextView)row.findViewById(R.id.tspi_ThemeColor50); 
			tspi_ThemeColor100 = (TextView)row.findViewById(R.id.tspi_ThemeColor100); 
			tspi_ThemeColor200 = (TextView)row.findViewById(R.id.tspi_ThemeColor200); 
			tspi_ThemeColor300 = (TextView)row.findViewById(R.id.tspi_ThemeColor300); 
			tspi_ThemeColor400 = (TextView)row.findViewById(R.id.tspi_ThemeColor400); 
			tspi_ThemeColor500 = (TextView)row.findViewById(R.id.tspi_ThemeColor500); 
			tspi_ThemeColor600 = (TextView)row.findViewById(R.id.tspi_ThemeColor600); 
			tspi_ThemeColor700 = (TextView)row.findViewById(R.id.tspi_ThemeColor700); 
			tspi_ThemeColor800 = (TextView)row.findViewById(R.id.tspi_ThemeColor800); 
			tspi_ThemeColor900 = (TextView)row.findViewById(R.id.tspi_ThemeColor900);

			tspi_PreviewFrame = row.findViewById(R.id.tspi_PreviewFrame);
			tspi_Preview = row.findViewById(R.id.tspi_Preview);

			tspi_PreviewFrame2 = row.findViewById(R.id.tspi_PreviewFrame2);
			tspi_Preview2 = row.findViewById(R.id.tspi_Preview2);

			tspi_ThemeDivider = row.findViewById(R.id.tspi_ThemeDivider);
			tspi_ThemeDivider2 = row.findViewById(R.id.tspi_ThemeDivider2);

			tspi_ThemeFrame  = row.findViewById(R.id.tspi_ThemeFrame);
			tspi_ThemeRow = row.findViewById(R.id.tspi_ThemeRow);

			itemStandardThemePreview = ((StandardThemePreview) row.findViewById(R.id.itemStandardThemePreview)); 				
			itemStandardThemePreferencesPreview = ((StandardThemePreferencesPreview) row.findViewById(R.id.itemStandardThemePreferencesPreview));

		}

	}

	/**
	 * Result code 1 is below the 2 to 4 that applyTheme returns, so the caller can tell that no
	 * theme was applied.
	 */
	private void finishWOAction() {
		setResult(0 + 1);
		finish();
	}

	/**
	 * The action bar home item leaves the same way as the header back button, without applying
	 * anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (android.R.id.home == item.getItemId()) {
			finishWOAction();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
