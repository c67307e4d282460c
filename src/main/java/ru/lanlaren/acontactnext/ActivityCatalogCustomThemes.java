/*
 * Shows a catalog of downloadable themes fetched as JSON, lets the user page through each theme's
 * three screenshots full screen, and downloads a chosen theme's archive. LoadCatalogOfCustomThemes
 * fetches and filters the catalog off the UI thread into arrayCustomThemes, and displayListView
 * then binds that list through MyCustomAdapter. Tapping a row thumbnail calls
 * setFullScreenPreview, which stores the current theme in the navigation buttons' tags and a
 * {thumbnail, row} pair in the close button's tag. onClick and the swipe listener read that shared
 * state to move between thumbnails and rows, and the close button's visibility serves as the
 * "preview open" flag. Both download buttons run DownloadCustomTheme, which writes the archive to
 * a fixed file and finishes the activity with result 2 on success or shows an error toast on
 * failure.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanlaren.acontactnext.dataitems.ClassCustomTheme;
import ru.lanlaren.acontactnext.lazylist.LazyListImageLoader;
import ru.lanlaren.acontactnext.ui.OnSwipeTouchListener;
import ru.lanlaren.acontactnext.utils.JSONParser;

public class ActivityCatalogCustomThemes extends Activity implements OnClickListener {

	// JSON Node names
	private static final String TAG_CUSTOM_THEMES = "themes";
	private static final String TAG_STATUS = "status";
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_EXCERPT = "excerpt";
	/**
	 * Keys for the three screenshot URLs. The preview addresses them by index: thumb1 is 0, thumb2
	 * is 1 and thumb3 is 2.
	 */
	private static final String TAG_THUMB1 = "thumb1";
	private static final String TAG_THUMB2 = "thumb2";
	private static final String TAG_THUMB3 = "thumb3";

	/**
	 * Holds the last parsed "themes" array. It is written on the background thread in
	 * doInBackground.
	 */
	JSONArray jsonArrayCustomThemes = null;

	/**
	 * The catalog address is built once, when the activity object is constructed. It is the stored
	 * base URL (or the default), then an "en_EN/" segment unless mPluralsRule is 1, then the JSON
	 * query. A preference change therefore affects only activities created afterwards.
	 */
	private String catalog_of_custom_themes_url = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext()).getString("catalog_custom_themes_base_url", "https://themes-catalog.example/")
		+ (myApplication.mPluralsRule == 1 ? "" : "en_EN/")
		+ "?json=agcontactsthemesnew.get_themes";
	
	private MyCustomAdapter dataAdapter;
	private ListView customThemesListView;

	/**
	 * getView adds a check mark to the row whose theme id equals this value. onCreate sets it to
	 * -1.
	 */
	int mSelectedThemeID;

	/**
	 * Replaced with a new list on every catalog load. The adapter is rebuilt from it in
	 * displayListView, so it must not be read before the first load has finished.
	 */
	private ArrayList<ClassCustomTheme> arrayCustomThemes;
	/**
	 * Set when the fetch fails, the status is not "ok" or parsing throws. displayListView uses it
	 * to pick which toast to show for an empty list.
	 */
	boolean bLoadingError = false;
	
	/**
	 * Static, so the last detected TalkBack state is shared by every instance of this activity.
	 */
	public static boolean mIsTalkbackActive = false;
	public static float metricsDensity = 0;

	private ImageButton customThemesFullScreenClose;
	private ImageButton customThemesFullScreenApply;
	private ImageButton customThemesFullScreenPrev;
	private ImageButton customThemesFullScreenNext;
	private ImageButton customThemesFullScreenUp;
	private ImageButton customThemesFullScreenDn;
	private ImageView customThemesFullScreenImageView;
	private TextView customThemesFullScreenThemeName;
	private TextView customThemesFullScreenThemeNavigator;

	/**
	 * Copies the screen density that onCreate uses to scale the drop shadow on the preview
	 * buttons.
	 */
	private void setPreferences() {
		metricsDensity = myApplication.metricsDensity;
	}

	
	/**
	 * Refreshes the cached TalkBack flag and returns it. onCreate calls this before building the
	 * header so the header gets the current state.
	 */
	public boolean isTalkbackActive() {
	    mIsTalkbackActive = Utils.isTalkbackActive(this);
	    return mIsTalkbackActive;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing the bundle after the superclass has filled it discards all saved state,
		// including view hierarchy state. A recreated activity therefore starts fresh and reloads
		// the catalog.
		outState.clear();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		isTalkbackActive();
		
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView so that the inflated views pick it up.
		setTheme(myApplication.mThemeId);
        // Window features can only be requested before content is set. Calling this after
        // setContentView would throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_catalog_custom_themes_layout);

		myApplication.themeDrawables.setActivityHeader(this, this, R.string.select_theme, 
			mIsTalkbackActive, false, 
			myApplication.themeDrawables.ic_more_vert, myApplication.themeDrawables.ic_cached);

		setPreferences();

		customThemesListView = (ListView) findViewById(R.id.customThemesListView);

        if (myApplication.themeDrawables.cbs_listview_other_screens.change_background)
        	customThemesListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());

        customThemesFullScreenImageView = (ImageView) findViewById(R.id.customThemesFullScreenImageView);
        customThemesFullScreenImageView.setOnClickListener(this);
        // Swipes act only while the preview buttons are visible. Each swipe fires the matching
        // button: right goes to the previous thumbnail and left to the next. Swiping up fires the
        // down button (next row) and swiping down fires the up button (previous row). A plain tap
        // is forwarded to the image view's click, which moves to the next thumbnail.
        customThemesFullScreenImageView.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
				if (customThemesFullScreenPrev.getVisibility() == View.VISIBLE)
					customThemesFullScreenPrev.callOnClick();
            }
            public void onSwipeLeft() {
				if (customThemesFullScreenNext.getVisibility() == View.VISIBLE)
					customThemesFullScreenNext.callOnClick();
            }
            public void onSwipeTop() {
				if (customThemesFullScreenDn.getVisibility() == View.VISIBLE)
					customThemesFullScreenDn.callOnClick();
            }
            public void onSwipeBottom() {
				if (customThemesFullScreenUp.getVisibility() == View.VISIBLE)
					customThemesFullScreenUp.callOnClick();
            }
            public void onClick() {
            	customThemesFullScreenImageView.callOnClick();
            }
        });

        customThemesFullScreenClose = (ImageButton) findViewById(R.id.customThemesFullScreenClose);
        customThemesFullScreenClose.setVisibility(View.GONE);
        customThemesFullScreenClose.setOnClickListener(this);
        // Each overlay button icon gets a black drop shadow. The third argument is 5 scaled by
        // density, so it is 10.0 on a density-2 screen.
        customThemesFullScreenClose.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_cancel_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));

        customThemesFullScreenThemeName = (TextView) findViewById(R.id.customThemesFullScreenThemeName);
        customThemesFullScreenThemeName.setVisibility(View.GONE);
        customThemesFullScreenThemeNavigator = (TextView) findViewById(R.id.customThemesFullScreenThemeNavigator);
        customThemesFullScreenThemeNavigator.setVisibility(View.GONE);

        customThemesFullScreenApply = (ImageButton) findViewById(R.id.customThemesFullScreenApply);
        customThemesFullScreenApply.setVisibility(View.GONE);
        customThemesFullScreenApply.setOnClickListener(this);
        customThemesFullScreenApply.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_check_circle_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));
        
        customThemesFullScreenNext = (ImageButton) findViewById(R.id.customThemesFullScreenNext);
        customThemesFullScreenNext.setVisibility(View.GONE);
        customThemesFullScreenNext.setOnClickListener(this);
        customThemesFullScreenNext.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_right_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));
        
        customThemesFullScreenPrev = (ImageButton) findViewById(R.id.customThemesFullScreenPrev);
        customThemesFullScreenPrev.setVisibility(View.GONE);
        customThemesFullScreenPrev.setOnClickListener(this);
        customThemesFullScreenPrev.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_left_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));
        
        customThemesFullScreenUp = (ImageButton) findViewById(R.id.customThemesFullScreenUp);
        customThemesFullScreenUp.setVisibility(View.GONE);
        customThemesFullScreenUp.setOnClickListener(this);
        customThemesFullScreenUp.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_up_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));
        
        customThemesFullScreenDn = (ImageButton) findViewById(R.id.customThemesFullScreenDn);
        customThemesFullScreenDn.setVisibility(View.GONE);
        customThemesFullScreenDn.setOnClickListener(this);
        customThemesFullScreenDn.setImageDrawable(
    		new BitmapDrawable(getResources(), myApplication.themeDrawables.createDropShadow(
    			((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_down_white_72dp)).getBitmap(),
                Color.BLACK, (metricsDensity * 5))));

		findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);
		
		// Where the status bar can be transparent, an empty view with the status-bar height fills
		// the space under it. Otherwise that view is hidden.
		if (Utils.isTaskBarCanTransparent()) {
			View statusBarTransparentFill = findViewById(R.id.activity_header_preview_empty);
	        if (statusBarTransparentFill != null) {
	        	statusBarTransparentFill.setVisibility(View.VISIBLE);
	        	statusBarTransparentFill.setLayoutParams(new LinearLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, Utils.statusBarHeight));
	        }
	    } else {
	    	findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
	    }

	    findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

		// With the gradient option, the divider fades from transparent at both edges to the
		// divider color in the middle. Otherwise all three stops use the same color, which gives a
		// solid line.
		if (MainActivity.listview_details_divider_use_gradient) {
			customThemesListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				0, myApplication.themeDrawables.clr_theme_color_listview_list_divider, 0}));
		} else {
			customThemesListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				myApplication.themeDrawables.clr_theme_color_listview_list_divider,
				myApplication.themeDrawables.clr_theme_color_listview_list_divider,
				myApplication.themeDrawables.clr_theme_color_listview_list_divider,
			}));
		}
		customThemesListView.setDividerHeight(MainActivity.listview_details_divider_height);

        // -1 means no row is marked as selected, unless a catalog theme actually has id -1.
        mSelectedThemeID = -1;

        // Any other mode value leaves the orientation request at its default.
        switch (myApplication.screen_orientation_mode) {
        case 0: // auto
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        	break;
        case 1: // portrait
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           	break;
        case 2: // landscape
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		break;
        }
        
        // Before Lollipop there is no WindowInsets API, so the transparent navigation bar is set
        // up once here. On newer versions the setup runs inside the insets callback, so it is
        // redone whenever the insets change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
       	   		myApplication.themeDrawables.initTransparentNavBar(ActivityCatalogCustomThemes.this, customThemesListView, (LinearLayout)findViewById(R.id.full_screen_preview_layout));
		} else {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// Only one side gets navigation-bar padding, checked in the order left, right,
					// bottom. For example, a bottom inset of 48 with a transparent, uncolored
					// navigation bar leaves paddingBottom at 0. The bar is still flagged visible
					// because 48 is greater than 1.
					int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

					// Top padding is applied only when the status bar is opaque, so content does
					// not slide under it.
					if (!myApplication.themeDrawables.transparent_status_bar)
						paddingTop = insets.getSystemWindowInsetTop();

					Utils.mainWindowsNavigationBarVisible = false;
					if (insets.getSystemWindowInsetLeft() != 0) {
						paddingLeft = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetRight() != 0) {
						paddingRight = insets.getSystemWindowInsetRight();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetBottom() != 0) {
						if (!myApplication.themeDrawables.transparent_navigation_bar)
							paddingBottom = insets.getSystemWindowInsetBottom();
						else {
							if (myApplication.themeDrawables.transparent_navigation_bar_colored)
								paddingBottom = insets.getSystemWindowInsetBottom();
						}
						if (insets.getSystemWindowInsetBottom() > 1)
							Utils.mainWindowsNavigationBarVisible = true;
					}
           	   		Utils.setTransparentNavBarPadding(ActivityCatalogCustomThemes.this, myApplication.themeDrawables.transparent_navigation_bar, paddingLeft, paddingTop, paddingRight, paddingBottom);
	           	   	myApplication.themeDrawables.initTransparentNavBar(ActivityCatalogCustomThemes.this, customThemesListView, (LinearLayout)findViewById(R.id.full_screen_preview_layout));
	                // Consuming the insets stops them from also being applied by child views.
	                return insets == null ? null : insets.consumeSystemWindowInsets();
				}
           	});
		}

		// Starts the first catalog load. The list stays empty until its onPostExecute runs.
		new LoadCatalogOfCustomThemes().execute();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the preview is open, Back closes it instead of leaving the activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK && (customThemesFullScreenClose.getVisibility() == View.VISIBLE)) {
	    	closeFullScreenPreview();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Back and the header title close the screen without setting a result.
		case R.id.ib_Backward:
		case R.id.headerTitleSubtitle:
		    finish();
			break;

		// Starts a fresh catalog load, which replaces the list and the adapter.
		case R.id.groups_action_add:
			new LoadCatalogOfCustomThemes().execute();
			break;

		case R.id.customThemesFullScreenClose:
			closeFullScreenPreview();
			break;

		case R.id.customThemesFullScreenApply:
			{
				// The theme comes from the tag that setFullScreenPreview last set on the apply
				// button.
				ClassCustomTheme customTheme = (ClassCustomTheme)customThemesFullScreenApply.getTag();
				themeDownloadAndInstall(customTheme.downloadURL);
			}
			break;

		case R.id.customThemesFullScreenImageView:
			// Runs only while the preview is open. It steps through thumbnails 0, 1, 2 and back to
			// 0 on the same row, which is kept in index 1 of the close button's tag.
			if (customThemesFullScreenClose.getVisibility() == View.VISIBLE) {
				int thumbPosition = ((int[])customThemesFullScreenClose.getTag())[0];
				thumbPosition++;
				ClassCustomTheme customTheme = (ClassCustomTheme)customThemesFullScreenNext.getTag();
				if (thumbPosition == 3) thumbPosition = 0;
				if (customTheme != null && thumbPosition < 3)
					setFullScreenPreview(customTheme, thumbPosition, ((int[])customThemesFullScreenClose.getTag())[1]);
			}
			break;

		case R.id.customThemesFullScreenNext:
			{
				// Next thumbnail with wrap-around. Position 2 becomes 3, which is reset to 0.
				int thumbPosition = ((int[])customThemesFullScreenClose.getTag())[0];
				thumbPosition++;
				ClassCustomTheme customTheme = (ClassCustomTheme)customThemesFullScreenNext.getTag();
				if (thumbPosition == 3) thumbPosition = 0;
				if (customTheme != null && thumbPosition < 3)
					setFullScreenPreview(customTheme, thumbPosition, ((int[])customThemesFullScreenClose.getTag())[1]);
			}
			break;

		case R.id.customThemesFullScreenPrev:
			{
				// Previous thumbnail with wrap-around. Position 0 becomes -1, which is reset to 2.
				int thumbPosition = ((int[])customThemesFullScreenClose.getTag())[0];
				thumbPosition--;
				ClassCustomTheme customTheme = (ClassCustomTheme)customThemesFullScreenPrev.getTag();
				if (thumbPosition == -1) thumbPosition = 2;
				if (customTheme != null && thumbPosition >= 0)
					setFullScreenPreview(customTheme, thumbPosition, ((int[])customThemesFullScreenClose.getTag())[1]);
			}
			break;

		case R.id.customThemesFullScreenUp:
			{
				// Moves to the previous row and keeps the same thumbnail index, wrapping to the
				// last row. With 5 rows, row 0 becomes -1 and then 4. With no rows the result
				// stays -1 and the position check skips the move. The list is scrolled so the row
				// under the preview stays in step.
				int position = ((int[])customThemesFullScreenClose.getTag())[1];
				int thumbPosition = ((int[])customThemesFullScreenClose.getTag())[0];
				position--;
				if (position == -1) position = dataAdapter.getCount() - 1;
				if (position >= 0) {
					customThemesListView.setSelection(position);
					ClassCustomTheme customTheme = dataAdapter.getItem(position);
					if (customTheme != null && thumbPosition >= 0)
						setFullScreenPreview(customTheme, thumbPosition, position);
				}
			}
			break;

		case R.id.customThemesFullScreenDn:
			{
				// Moves to the next row and keeps the same thumbnail index, wrapping to the first.
				// With 5 rows, row 4 becomes 5 and then 0.
				int position = ((int[])customThemesFullScreenClose.getTag())[1];
				int thumbPosition = ((int[])customThemesFullScreenClose.getTag())[0];
				position++;
				if (position == dataAdapter.getCount()) position = 0;
				if (position < dataAdapter.getCount()) {
					customThemesListView.setSelection(position);
					ClassCustomTheme customTheme = dataAdapter.getItem(position);
					if (customTheme != null && thumbPosition >= 0)
						setFullScreenPreview(customTheme, thumbPosition, position);
				}
			}
			break;

		}
	}


	private void displayListView() {

		// A new adapter is created for each load, so the image loader that the preview uses is
		// also replaced.
		dataAdapter = new MyCustomAdapter(this, R.layout.activity_catalog_custom_themes_item_layout, arrayCustomThemes);
		customThemesListView.setAdapter(dataAdapter);

		// An empty list shows the connection error toast after a failed load, or the "nothing
		// available" toast after a successful load that matched no themes.
		if (arrayCustomThemes.size() == 0) {
			if (bLoadingError)
				ToastCompat.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show();
			else
				ToastCompat.makeText(this, R.string.no_objects_available, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Both the row button and the preview's apply button download through this method.
	 */
	public void themeDownloadAndInstall(String path) {
		new DownloadCustomTheme().execute(path);
	}


	private void finishAction() {
    	// Result code 2 marks a finished download. finishWOAction uses code 1 instead.
    	setResult(2);
    	finish();
	}


	private void finishWOAction() {
		setResult(1);
		finish();
	}


	/**
	 * Binds each theme to a row showing its title, series, author, version, a download button and
	 * three thumbnails. Its image loader is also used by setFullScreenPreview.
	 */
	private class MyCustomAdapter extends ArrayAdapter<ClassCustomTheme>{

		private LayoutInflater mInflater;
		public LazyListImageLoader imageLoader;

		public MyCustomAdapter(Context context, int layoutid,
				ArrayList<ClassCustomTheme> plandetails) {
			
			super(context, layoutid, plandetails);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       	 	imageLoader = new LazyListImageLoader(context.getApplicationContext(), 0, myApplication.themeDrawables.attr_theme_standard_style_type, 0);
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ClassCustomTheme customTheme = getItem(position);

			// A recycled row is reused as it is. Its text, tags and listeners are all reset below,
			// so the row never keeps data from the theme it showed before.
			if (convertView == null)
				vi = mInflater.inflate(R.layout.activity_catalog_custom_themes_item_layout, null);

			vi.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

            TextView customThemeTitle = (TextView) vi.findViewById(R.id.customThemeTitle);
            // The selected theme's title is prefixed with a check mark, which is passed through
            // Html.fromHtml. In that case the title text is also parsed as HTML.
            if (customTheme.id == mSelectedThemeID)
            	customThemeTitle.setText(Html.fromHtml("&#x2713 " + customTheme.title));
            else
            	customThemeTitle.setText(customTheme.title);
			myApplication.themeDrawables.setTextViewFontSettings(customThemeTitle,
					myApplication.themeDrawables.cfs_font_details_header_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

            TextView customThemeSeries = (TextView) vi.findViewById(R.id.customThemeSeries);
           	customThemeSeries.setText(customTheme.series);
			myApplication.themeDrawables.setTextViewFontSettings(customThemeSeries,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            TextView customThemeAuthor = (TextView) vi.findViewById(R.id.customThemeAuthor);
            customThemeAuthor.setText(customTheme.author);
			myApplication.themeDrawables.setTextViewFontSettings(customThemeAuthor,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            TextView customThemeVersion = (TextView) vi.findViewById(R.id.customThemeVersion);
            customThemeVersion.setText(customTheme.version);
			myApplication.themeDrawables.setTextViewFontSettings(customThemeVersion,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            Button customThemeDownloadAndInstall = (Button) vi.findViewById(R.id.customThemeDownloadAndInstall);
            final String themePath = customTheme.downloadURL;
            customThemeDownloadAndInstall.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					themeDownloadAndInstall(themePath);
				}
			});
			myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(customThemeDownloadAndInstall);

            // The row position is captured so that the preview can show "n / total" and use it as
            // the starting point for up/down navigation.
            final int itemPosition = position;

            ImageView customThemeThumb1 = (ImageView) vi.findViewById(R.id.customThemeThumb1);
            imageLoader.DisplayImage(customTheme.thumb1URL, customThemeThumb1);
            // The theme is stored on the view itself, and the click handler reads it back from the
            // tag.
            customThemeThumb1.setTag(customTheme);
            customThemeThumb1.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ClassCustomTheme customTheme = (ClassCustomTheme)view.getTag();
					if (customTheme != null)
						setFullScreenPreview(customTheme, 0, itemPosition);
				}
			});

            ImageView customThemeThumb2 = (ImageView) vi.findViewById(R.id.customThemeThumb2);
            imageLoader.DisplayImage(customTheme.thumb2URL, customThemeThumb2);
            customThemeThumb2.setTag(customTheme);
            customThemeThumb2.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ClassCustomTheme customTheme = (ClassCustomTheme)view.getTag();
					if (customTheme != null)
						setFullScreenPreview(customTheme, 1, itemPosition);
				}
			});

            ImageView customThemeThumb3 = (ImageView) vi.findViewById(R.id.customThemeThumb3);
            imageLoader.DisplayImage(customTheme.thumb3URL, customThemeThumb3);
            customThemeThumb3.setTag(customTheme);
            customThemeThumb3.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ClassCustomTheme customTheme = (ClassCustomTheme)view.getTag();
					if (customTheme != null)
						setFullScreenPreview(customTheme, 2, itemPosition);
				}
			});

			return vi;
		}
	}


	/**
	 * Does nothing unless the preview is open. It hides the image, every overlay button, both
	 * labels and the status-bar fill that was shown for the preview.
	 */
	private void closeFullScreenPreview() {
		if (customThemesFullScreenClose.getVisibility() == View.VISIBLE) {
			if (Utils.isTaskBarCanTransparent()) {
				findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
			}
			customThemesFullScreenImageView.setVisibility(View.GONE);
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
	 * Opens or updates the preview. The theme is stored in the navigation and apply button tags,
	 * and {thumbPosition, adapterPosition} in the close button's tag, which onClick later reads.
	 * dataAdapter must already exist because its count and image loader are used here.
	 */
	private void setFullScreenPreview(ClassCustomTheme customTheme,
			int thumbPosition, int adapterPosition) {

		customThemesFullScreenUp.setTag(customTheme);
		customThemesFullScreenDn.setTag(customTheme);
		customThemesFullScreenPrev.setTag(customTheme);
		customThemesFullScreenNext.setTag(customTheme);
		customThemesFullScreenApply.setTag(customTheme);

		if (Utils.isTaskBarCanTransparent()) {
			findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
		}

		customThemesFullScreenImageView.setVisibility(View.VISIBLE);

		customThemesFullScreenClose.setVisibility(View.VISIBLE);
		customThemesFullScreenApply.setVisibility(View.VISIBLE);

		customThemesFullScreenPrev.setVisibility(View.VISIBLE);
		customThemesFullScreenNext.setVisibility(View.VISIBLE);
		customThemesFullScreenUp.setVisibility(View.VISIBLE);
		customThemesFullScreenDn.setVisibility(View.VISIBLE);

		customThemesFullScreenThemeName.setVisibility(View.VISIBLE);
		customThemesFullScreenThemeNavigator.setVisibility(View.VISIBLE);

		customThemesFullScreenThemeName.setText(customTheme.title);
		// Row index 2 of 10 is shown as "3 / 10".
		customThemesFullScreenThemeNavigator.setText(String.valueOf(adapterPosition + 1) + " / " + String.valueOf(dataAdapter.getCount()));

		// A thumbPosition outside 0 to 2 leaves the URL empty, so no image is requested and the
		// old image stays in place.
		String thumbURL = "";
		switch (thumbPosition) {
		case 0:
			thumbURL = customTheme.thumb1URL;
			break;
		case 1:
			thumbURL = customTheme.thumb2URL;
			break;
		case 2:
			thumbURL = customTheme.thumb3URL;
			break;
		}

		customThemesFullScreenClose.setTag(new int[] {thumbPosition, adapterPosition});

		if (thumbURL.length() > 0) {
			dataAdapter.imageLoader.DisplayImage(thumbURL, customThemesFullScreenImageView);
		}
	}


	/**
	 * Fetches the catalog JSON in the background and keeps only the themes that match the app's
	 * configuration id. While it runs, the full-screen image view shows the stub image as a
	 * loading overlay.
	 */
	class LoadCatalogOfCustomThemes extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread
		 * show the loading stub
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// The flag is reset before each load so that an earlier failure does not affect this
			// one.
			bLoadingError = false;

			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent()) {
				findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}


		protected String doInBackground(String... args) {

			// A new list is built here, while the current adapter keeps showing the old one until
			// onPostExecute rebuilds it.
			arrayCustomThemes = new ArrayList<ClassCustomTheme>();

			JSONParser jParser = new JSONParser();
			JSONObject json;

			// A null result, such as a failed request, is treated as a loading error.
			json = jParser.getJSONFromUrl(catalog_of_custom_themes_url);

			if (json != null) {
				try {
					// Checking for SUCCESS TAG
					String success = json.getString(TAG_STATUS);

					// The status is compared case-insensitively, so "OK" is also accepted.
					if (success.toLowerCase().equals("ok")) {

						// Getting Array of Themes
						jsonArrayCustomThemes = json.getJSONArray(TAG_CUSTOM_THEMES);

						// looping through All Themes
						for (int i = 0; i < jsonArrayCustomThemes.length(); i++) {
							// A missing key in any item throws JSONException and stops the loop.
							// Themes added before that point stay in the list, so they are shown
							// without an error toast.
							JSONObject c = jsonArrayCustomThemes.getJSONObject(i);

							// Storing each json item in variable
							int obj_id = c.getInt(TAG_ID);
							String obj_title = c.getString(TAG_TITLE);
							String obj_excerpt = c.getString(TAG_EXCERPT);
							String obj_series, obj_author , obj_version, obj_downloadURL, obj_configID, obj_description;

							// The excerpt holds one field per line, in this order: series, author,
							// version, download URL, configuration id, description. Missing lines
							// become empty strings. For example, "S\nA\n1.2\nU\n7" gives
							// configuration id 7.
							String[] lines = obj_excerpt.split("\\r?\\n");
							obj_series = lines.length > 0 ? lines[0] : "";
							obj_author = lines.length > 1 ? lines[1] : "";
							obj_version = lines.length > 2 ? lines[2] : "";
							obj_downloadURL = lines.length > 3 ? lines[3] : "";
							obj_configID = lines.length > 4 ? lines[4] : "";
							// A missing or non-numeric configuration id stays at -1.
							int obj_configIDValue_int = -1;
							if (obj_configID.length() > 0)
							{
								try {
									obj_configIDValue_int = Integer.parseInt(obj_configID);
								} catch (Exception e) {
								}
							}
							obj_description = lines.length > 5 ? lines[5] : "";

							String obj_thumb1 = c.getString(TAG_THUMB1);
							String obj_thumb2 = c.getString(TAG_THUMB2);
							String obj_thumb3 = c.getString(TAG_THUMB3);
							
							boolean validTheme = false;
							// In the default configuration, themes with no id or with the default
							// id are accepted. Any other configuration accepts only themes with
							// exactly its own id.
							if (myApplication.mConfigurationId == myApplication.DEFAULT_CONFIGURATION_ID) {
								if (obj_configIDValue_int == -1 || obj_configIDValue_int == myApplication.DEFAULT_CONFIGURATION_ID)
									validTheme = true;
							} else {
								if (obj_configIDValue_int == myApplication.mConfigurationId)
									validTheme = true;
							}
							
							if (validTheme) {
								// Creating new Theme
								ClassCustomTheme classCustomTheme = new ClassCustomTheme(obj_id, obj_title, 
										obj_series, obj_author, obj_version, obj_downloadURL, 
										obj_thumb1, obj_thumb2, obj_thumb3);

								arrayCustomThemes.add(classCustomTheme);
							}
						}
					} else {
						bLoadingError = true;
					}
				} catch (JSONException e) {
					bLoadingError = true;
					e.printStackTrace();
				}
			}
			else {
				bLoadingError = true;
			}

			return null;
		}

		/**
		 * After completing background task
		 * hide the loading stub and show the list
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// The list is rebuilt on the UI thread after doInBackground has filled
			// arrayCustomThemes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Utils.isTaskBarCanTransparent()) {
						findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
					}
					customThemesFullScreenImageView.setVisibility(View.GONE);

					displayListView();
				}
			});
		}
	}


	/**
	 * Downloads a theme archive into a fixed file under the app's data directory. The file
	 * reference is cleared on any failure, and onPostExecute checks it to decide between finishing
	 * and showing an error.
	 */
	class DownloadCustomTheme extends AsyncTask<String, String, String> {

		File fileTheme = null;
		String downloadPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Any earlier download at the same path is deleted first, so a leftover file is never
			// reused.
			fileTheme = new File(Utils.getDataFilesDir() + "/download.acn.theme.zip");
			if (fileTheme.exists()) {
				fileTheme.delete();
			}

			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent()) {
				findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}


		@Override
		protected String doInBackground(String... args) {

			if (args.length > 0) {
				downloadPath = args[0];
				
				try {
					// The listed characters are left as they are, so the URL keeps its structure
					// while other characters, such as spaces, are percent-encoded.
					String encodedUrl = Uri.encode(downloadPath, "@#&=*+-_.,:!?()/~'%");
					URL u = new URL(encodedUrl);
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					// Both timeouts are 30 seconds, in milliseconds.
					c.setConnectTimeout(30000);
					c.setReadTimeout(30000);
					c.setInstanceFollowRedirects(true);
					// The nested finally blocks close the output stream, then the input stream,
					// then disconnect, and each step runs even if an earlier one threw.
					try {
						InputStream is = c.getInputStream();
						try {
							OutputStream os = new FileOutputStream(fileTheme);
							try {
								Utils.CopyStream(is, os);
							} finally {
								os.close();
							}
						} finally {
							is.close();
						}
					} finally {
						c.disconnect();
					}
				} catch (Throwable t) {
					fileTheme = null;
				}
			}
			return fileTheme != null ? fileTheme.getAbsolutePath() : null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Utils.isTaskBarCanTransparent()) {
						findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
					}
					customThemesFullScreenImageView.setVisibility(View.GONE);
					// Success finishes the activity with result 2. Failure shows a toast with the
					// path that failed and leaves the catalog open.
					if (fileTheme != null) {
						finishAction();
					} else {
						ToastCompat.makeText(ActivityCatalogCustomThemes.this, 
							getString(R.string.error_while_downloading) + "\n" + downloadPath, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
