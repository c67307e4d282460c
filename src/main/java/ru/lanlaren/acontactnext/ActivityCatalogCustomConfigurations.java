/*
 * Shows a catalog of downloadable configurations fetched as JSON, with three thumbnails per entry,
 * a full-screen preview that pages through thumbnails and list entries, and a download step that
 * saves a zip and closes the activity. onCreate wires up the views and starts
 * LoadCatalogOfCustomThemes. That task fills arrayCustomThemes on a worker thread, then builds
 * MyCustomAdapter on the UI thread through displayListView. Preview state is kept in view tags:
 * the close button holds an int array of {thumbnail index, list position}, and the arrow and apply
 * buttons hold the entry on screen. Those tags are only filled by setFullScreenPreview, so every
 * navigation path first checks that the preview is visible. DownloadCustomTheme writes the zip to
 * a fixed file and, on success, ends the activity with result code 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout.LayoutParams;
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


/**
 * The activity is its own click listener, so the preview buttons, the preview image and the header
 * controls all go through the single switch in onClick.
 */
@SuppressWarnings("deprecation")
public class ActivityCatalogCustomConfigurations extends Activity implements OnClickListener {
	
	/**
	 * Its visibility doubles as the "preview is open" flag for onKeyDown, onClick and
	 * closeFullScreenPreview, and its tag carries the current {thumbnail index 0..2, list
	 * position}.
	 */
	private ImageButton customThemesFullScreenClose;
	private ImageButton customThemesFullScreenApply;
	/**
	 * Next and Prev cycle through the three thumbnails of one entry.
	 */
	private ImageButton customThemesFullScreenNext;
	private ImageButton customThemesFullScreenPrev;
	/**
	 * Up and Dn move to the previous or next list entry and keep the current thumbnail index.
	 */
	private ImageButton customThemesFullScreenUp;
	private ImageButton customThemesFullScreenDn;
	private TextView customThemesFullScreenThemeName;
	/**
	 * Shows the one-based entry number over the total, such as "3 / 7".
	 */
	private TextView customThemesFullScreenThemeNavigator;
	private ListView customThemesListView;
	/**
	 * Used in two roles: it shows the stub image as a busy indicator while either async task runs,
	 * and it is the surface for the full-screen preview.
	 */
	private ImageView customThemesFullScreenImageView;

	/**
	 * Replaced with a new list on every catalog load by the worker thread, then handed to a new
	 * adapter.
	 */
	private ArrayList<ClassCustomTheme> arrayCustomThemes;
	/**
	 * Stays null until the first load finishes; setFullScreenPreview and the Up/Dn handlers read
	 * its count and its image loader.
	 */
	private MyCustomAdapter dataAdapter;
	
	/**
	 * JSON keys read from the catalog response: a status string, an array of entries, and for each
	 * entry an id, a title, a newline-separated excerpt and three thumbnail URLs.
	 */
	private static final String TAG_CUSTOM_THEMES = "themes"; 
	private static final String TAG_ID = "id";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TITLE ="title";
	private static final String TAG_EXCERPT = "excerpt";
	private static final String TAG_THUMB1 = "thumb1";
	private static final String TAG_THUMB2 = "thumb2";
	private static final String TAG_THUMB3 = "thumb3";

    // themes JSONArray
    JSONArray jsonArrayCustomThemes = null;
    
    /**
     * An entry whose id equals this value gets a check-mark prefix in getView; onCreate sets it to
     * -1.
     */
    int mSelectedThemeID;
	
	/**
	 * Static copy of the accessibility state, refreshed by isTalkbackActive before the header is
	 * built.
	 */
	public static boolean mIsTalkbackActive;
	
	/**
	 * Copied from the application in setPreferences and used to scale the drop shadow of the
	 * preview buttons.
	 */
	static public float metricsDensity = 0;

	@SuppressWarnings("ConstantConditions")
	public boolean isTalkbackActive() {
		mIsTalkbackActive = Utils.isTalkbackActive(this);
		return mIsTalkbackActive;
	}
	
	/**
	 * Built when the activity object is constructed. It takes the base address from the default
	 * shared preferences key "catalog_custom_configurations_base_url", adds an "en_EN/" path
	 * segment unless mPluralsRule is 1, then appends the query that requests configurations as
	 * JSON.
	 */
	private String catalog_of_custom_themes_url = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext()).getString("catalog_custom_configurations_base_url", "https://catalog.example/")+(myApplication.mPluralsRule==1 ? "" : "en_EN/")+"?json=agcontactsconfigurations.get_configurations"; 

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Clearing the bundle after super has saved into it drops any saved view state. A
		// recreated activity starts from an empty state, and onCreate reloads the catalog from the
		// network.
		savedInstanceState.clear();
	}

	private void setPreferences() {
		metricsDensity = myApplication.metricsDensity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		isTalkbackActive();
		
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, so the layout inflates with the app theme.
		setTheme(myApplication.mThemeId);
		
		// requestWindowFeature only works before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_catalog_custom_themes_layout);
		
		// onClick handles the header ids: headerTitleSubtitle and ib_Backward close the activity,
		// and groups_action_add reloads the catalog.
		myApplication.themeDrawables.setActivityHeader(this, this,
				R.string.select_configuration, mIsTalkbackActive, false,
				myApplication.themeDrawables.ic_more_vert,
				myApplication.themeDrawables.ic_cached);
		
		// metricsDensity must be set before the drop shadows below are built, because their size
		// argument depends on it.
		setPreferences();
		
		customThemesListView = (ListView) findViewById(R.id.customThemesListView);
		
		// setup listview background
		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
			customThemesListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
		}
		// setup imageview
		customThemesFullScreenImageView = (ImageView) findViewById(R.id.customThemesFullScreenImageView);
		customThemesFullScreenImageView.setOnClickListener(this);
		// Gestures map to the arrow buttons only while those buttons are visible, which means only
		// while a preview is open. Swiping up acts as Dn, swiping down as Up, swiping left as Next
		// and swiping right as Prev. A tap is forwarded through callOnClick, so it still reaches
		// onClick and cycles the thumbnail.
		customThemesFullScreenImageView.setOnTouchListener(new OnSwipeTouchListener(this) {
			@Override
		    public void onClick() {
				customThemesFullScreenImageView.callOnClick();
			}

			@Override
			public void onSwipeTop() {
				if (customThemesFullScreenDn.getVisibility()==View.VISIBLE) {
					customThemesFullScreenDn.callOnClick();
				}
			}

			@Override
			public void onSwipeRight() {
				if (customThemesFullScreenPrev.getVisibility()==View.VISIBLE) {
					customThemesFullScreenPrev.callOnClick();
				}
			}

			@Override
			public void onSwipeLeft() {
				if (customThemesFullScreenNext.getVisibility()==View.VISIBLE) {
					customThemesFullScreenNext.callOnClick();
				}
			}

			@Override
			public void onSwipeBottom() {
				if (customThemesFullScreenUp.getVisibility()==View.VISIBLE) {
					customThemesFullScreenUp.callOnClick();
				}
			}
		});
		
		// Every preview control starts out GONE, and setFullScreenPreview shows them. Each icon is
		// a white 72dp drawable with a black drop shadow whose size argument is metricsDensity*5,
		// which is 15 at density 3.0.
		customThemesFullScreenClose = (ImageButton) findViewById(R.id.customThemesFullScreenClose);
		customThemesFullScreenClose.setVisibility(View.GONE);
		customThemesFullScreenClose.setOnClickListener(this);
		customThemesFullScreenClose.setImageDrawable(new BitmapDrawable(getResources(),
								   myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_cancel_white_72dp)).getBitmap(),
																				 Color.BLACK,
																				 metricsDensity*5)));
		
		customThemesFullScreenThemeName = (TextView) findViewById(R.id.customThemesFullScreenThemeName);
		customThemesFullScreenThemeName.setVisibility(View.GONE);

		customThemesFullScreenThemeNavigator = (TextView) findViewById(R.id.customThemesFullScreenThemeNavigator);
		customThemesFullScreenThemeNavigator.setVisibility(View.GONE);
		
		customThemesFullScreenApply = (ImageButton) findViewById(R.id.customThemesFullScreenApply);
		customThemesFullScreenApply.setVisibility(View.GONE);
		customThemesFullScreenApply.setOnClickListener(this);
		customThemesFullScreenApply.setImageDrawable(new BitmapDrawable(getResources(),
				   						 			myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_check_circle_white_72dp)).getBitmap(),
																		Color.BLACK,
																		metricsDensity*5)));
		
		customThemesFullScreenNext = (ImageButton) findViewById(R.id.customThemesFullScreenNext);
		customThemesFullScreenNext.setVisibility(View.GONE);
		customThemesFullScreenNext.setOnClickListener(this);
		customThemesFullScreenNext.setImageDrawable(new BitmapDrawable(getResources(),
				   						 		 myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_right_white_72dp)).getBitmap(),
				   						 			Color.BLACK,
				   						 			metricsDensity*5)));

		customThemesFullScreenPrev = (ImageButton) findViewById(R.id.customThemesFullScreenPrev);
		customThemesFullScreenPrev.setVisibility(View.GONE);
		customThemesFullScreenPrev.setOnClickListener(this);
		customThemesFullScreenPrev.setImageDrawable(new BitmapDrawable(getResources(),
				   						 		   myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_left_white_72dp)).getBitmap(),
				   						 			Color.BLACK,
				   						 			metricsDensity*5)));

		customThemesFullScreenUp = (ImageButton) findViewById(R.id.customThemesFullScreenUp);
		customThemesFullScreenUp.setVisibility(View.GONE);
		customThemesFullScreenUp.setOnClickListener(this);
		customThemesFullScreenUp.setImageDrawable(new BitmapDrawable(getResources(),
									  	 	   myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_up_white_72dp)).getBitmap(),
				   						 			Color.BLACK,
				   						 			metricsDensity*5)));

		customThemesFullScreenDn = (ImageButton) findViewById(R.id.customThemesFullScreenDn);
		customThemesFullScreenDn.setVisibility(View.GONE);
		customThemesFullScreenDn.setOnClickListener(this);
		customThemesFullScreenDn.setImageDrawable(new BitmapDrawable(getResources(),
									     myApplication.themeDrawables.createDropShadow(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_navigation_down_white_72dp)).getBitmap(),
				   						 			Color.BLACK,
				   						 			metricsDensity*5)));

		// The options menu button placed by the header is not used on this screen.
		findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);
		
		// When the status bar can be transparent, a stub view sized to Utils.statusBarHeight fills
		// the area under it. The async tasks, the preview and closeFullScreenPreview show or hide
		// this stub again later.
		if (Utils.isTaskBarCanTransparent()) {
			// setup stub under the transparent status bar
			View statusBarTransparentFill = findViewById(R.id.activity_header_preview_empty);
			if (statusBarTransparentFill!=null) {
				statusBarTransparentFill.setVisibility(View.VISIBLE);
				LayoutParams paramsLeft = new LayoutParams(LayoutParams.MATCH_PARENT,Utils.statusBarHeight);		
				statusBarTransparentFill.setLayoutParams(paramsLeft);
			}
		} else {
			findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
		}

		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

		// With the gradient flag set, the divider colour fades to transparent (0) at both ends.
		// Otherwise three equal colour stops draw a solid line.
		if (MainActivity.listview_details_divider_use_gradient) {
			Drawable gradient_dd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0,
																						        	      myApplication.themeDrawables.clr_theme_color_listview_list_divider,
																						        	      0});
	    	customThemesListView.setDivider(gradient_dd);			
		} else {
	    	Drawable gradient_dd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{myApplication.themeDrawables.clr_theme_color_listview_list_divider,
																						        	      myApplication.themeDrawables.clr_theme_color_listview_list_divider,
																						        	      myApplication.themeDrawables.clr_theme_color_listview_list_divider});
	    	customThemesListView.setDivider(gradient_dd);			
		}
        customThemesListView.setDividerHeight(MainActivity.listview_details_divider_height);

        mSelectedThemeID = -1;

		// Mode 0 lets the system decide, 1 forces portrait and 2 forces landscape; any other value
		// leaves the orientation unchanged.
		switch (myApplication.screen_orientation_mode) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1: // PORTRAIT
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;
			case 2: // LANDSCAPE
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default: break;
		}

		// From API 21 on, padding comes from the window insets; older versions only run
		// initTransparentNavBar.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
					int left = 0;
					// Top padding is the status bar inset, unless the status bar is transparent,
					// in which case the content runs under it.
					int top = myApplication.themeDrawables.transparent_status_bar ? 0 : insets.getSystemWindowInsetTop();
					int right = 0;
					int bottom = 0;

					Utils.mainWindowsNavigationBarVisible = false;

					// Only one side gets a navigation bar inset: left wins over right, and right
					// wins over bottom.
					if (insets.getSystemWindowInsetLeft() != 0) {
						left = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					} else {
						if (insets.getSystemWindowInsetRight() != 0) {
							right = insets.getSystemWindowInsetRight();
							Utils.mainWindowsNavigationBarVisible = true;
						} else {
							// The bottom inset becomes padding when the navigation bar is opaque,
							// or when it is transparent and coloured. For example, with a bottom
							// inset of 126 and a transparent, uncoloured bar, the padding is 0 but
							// the visibility flag is still set.
							if (insets.getSystemWindowInsetBottom() != 0) {
								if (myApplication.themeDrawables.transparent_navigation_bar) {
									if (myApplication.themeDrawables.transparent_navigation_bar_colored) {
										bottom = insets.getSystemWindowInsetBottom();
									}
								} else {
									bottom = insets.getSystemWindowInsetBottom();
								}
								if (insets.getSystemWindowInsetBottom() > 1) {
									Utils.mainWindowsNavigationBarVisible = true;
								}
							}
						}
					}

					Utils.setTransparentNavBarPadding(ActivityCatalogCustomConfigurations.this, myApplication.themeDrawables.transparent_navigation_bar, left,
							top, right, bottom);

					myApplication.themeDrawables.initTransparentNavBar(ActivityCatalogCustomConfigurations.this, customThemesListView,(LinearLayout) findViewById(R.id.full_screen_preview_layout));


					// Consuming the insets keeps them from reaching child views, so the padding
					// set here is applied only once.
					return insets == null ? null : insets.consumeSystemWindowInsets();
				}
			});
		} else {
			myApplication.themeDrawables.initTransparentNavBar(ActivityCatalogCustomConfigurations.this, customThemesListView,(LinearLayout) findViewById(R.id.full_screen_preview_layout));
		}

		// The first catalog load starts as soon as the views are ready.
		new LoadCatalogOfCustomThemes().execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open preview first; only a second Back press leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
			closeFullScreenPreview();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    public void onClick(View view) {
    	switch(view.getId()) {
    	default: break;
    		// Tapping the preview image does the same as Next: it takes the thumbnail index from
    		// the close tag, adds 1 and wraps 3 to 0. For example, tag {2,4} shows thumbnail 0 of
    		// the entry at position 4.
    		case R.id.customThemesFullScreenImageView: {
    			if (customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
    				int img_position = ((int[])customThemesFullScreenClose.getTag())[0]+1;
    				ClassCustomTheme ct = (ClassCustomTheme) customThemesFullScreenNext.getTag();
    				if (img_position==3) img_position=0;
    				if ( (ct!=null) && (img_position<3) ) {
        				setFullScreenPreview(ct,img_position,((int[])customThemesFullScreenClose.getTag())[1]);
    				}
    			}
        		break;
        	}
    		case R.id.customThemesFullScreenClose: {
    			closeFullScreenPreview();
    			break;
    		}    	
    		// Downloads the entry stored in the Apply tag, which is the one on screen.
    		case R.id.customThemesFullScreenApply: {
    			ClassCustomTheme ct = (ClassCustomTheme) customThemesFullScreenApply.getTag();
    			// call download and install theme
    			themeDownloadAndInstall(ct.downloadURL);
    			break;
    		}
    		case R.id.customThemesFullScreenUp: {
    			// Up steps back one entry and wraps from position 0 to count-1. For example, with
    			// 5 entries, tag {1,0} shows thumbnail 1 of the entry at position 4.
    			int itemPosition = ((int[])customThemesFullScreenClose.getTag())[1]-1;
    			int img_position = ((int[])customThemesFullScreenClose.getTag())[0];
    			if (itemPosition==-1) {
    				itemPosition = dataAdapter.getCount()-1;
    			}
    			// The position is below zero only when the adapter is empty, because 0-1 stays -1;
    			// in that case nothing happens.
    			if (itemPosition>=0) {
    				// setSelection scrolls the list behind the preview to match, so closing the
    				// preview shows the same entry.
    				customThemesListView.setSelection(itemPosition);
        			ClassCustomTheme ct = dataAdapter.getItem(itemPosition);
        			if (ct!=null) {
        				if (img_position>=0) {
        					setFullScreenPreview(ct,img_position,itemPosition);
        				}
        			}
    			}
    			break;
    		}
    		case R.id.customThemesFullScreenDn: {
    			// Dn steps forward one entry and wraps from count back to 0. For example, with 5
    			// entries, tag {1,4} becomes {1,0}.
    			int itemPosition = ((int[])customThemesFullScreenClose.getTag())[1]+1;
    			int img_position = ((int[])customThemesFullScreenClose.getTag())[0];
    			if (itemPosition==dataAdapter.getCount()) {
    				itemPosition = 0;
    			}
    			if (itemPosition<dataAdapter.getCount()) {
    				customThemesListView.setSelection(itemPosition);
        			ClassCustomTheme ct = dataAdapter.getItem(itemPosition);
        			if (ct!=null) {
        				if (img_position>=0) {
            				setFullScreenPreview(ct,img_position,itemPosition);
        				}
        			}
    			}
    			break;
    		}
    		case R.id.customThemesFullScreenPrev: {
    			// Prev steps back one thumbnail and wraps from -1 to 2, staying on the same entry.
    			// For example, tag {0,3} shows thumbnail 2 of entry 3.
    			int img_position = ((int[])customThemesFullScreenClose.getTag())[0]-1;
    			ClassCustomTheme ct = (ClassCustomTheme) customThemesFullScreenPrev.getTag();
    			if (img_position==-1) img_position=2;
    			if ( (ct!=null) && (img_position>=0) ) {
    				setFullScreenPreview(ct,img_position,((int[])customThemesFullScreenClose.getTag())[1]);
    			}
    			break;
    		}
    		case R.id.customThemesFullScreenNext: {
    			int img_position = ((int[])customThemesFullScreenClose.getTag())[0]+1;
    			ClassCustomTheme ct = (ClassCustomTheme) customThemesFullScreenNext.getTag();
    			if (img_position==3) img_position=0;
    			if ( (ct!=null) && (img_position<3) ) {
    				setFullScreenPreview(ct,img_position,((int[])customThemesFullScreenClose.getTag())[1]);
    			}
    			break;
    		}
    		// The header title and back button finish without setting a result.
    		case R.id.headerTitleSubtitle:
    		case R.id.ib_Backward: {
    			finish();
    			break;
    		}
    		case R.id.groups_action_add: {
    			// Reloading replaces the list and the adapter.
    			new LoadCatalogOfCustomThemes().execute();
    			break;
    		}
    	}
    }

	/**
	 * A new adapter is built on every load. The list comes out empty after a network failure, a
	 * status other than ok, an early parse error or an empty array, and all of these show the
	 * connection-error toast.
	 */
	private void displayListView() {
		dataAdapter = new MyCustomAdapter(this,R.layout.activity_catalog_custom_themes_item_layout, arrayCustomThemes);
		customThemesListView.setAdapter(dataAdapter);
		if (arrayCustomThemes.size()==0) {
			// no results
			ToastCompat.makeText(ActivityCatalogCustomConfigurations.this,R.string.internet_connection_error,Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Both the row button and the preview's Apply button download through this method.
	 */
	public void themeDownloadAndInstall(String url) {
		new DownloadCustomTheme().execute(url);
	}

	@SuppressWarnings("CanBeFinal")
	private class MyCustomAdapter extends ArrayAdapter<ClassCustomTheme> {

		private LayoutInflater mInflater;
		public LazyListImageLoader imageLoader;

		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<ClassCustomTheme> countryList) {
			super(context, textViewResourceId, countryList);
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// setFullScreenPreview reuses this loader through dataAdapter.imageLoader, so preview
			// images share its loading.
			imageLoader = new LazyListImageLoader(context.getApplicationContext(),
					0,
			        myApplication.themeDrawables.attr_theme_standard_style_type,
			        0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text, background and listener is set again on each call
			// to keep a reused row from showing the previous entry.
			View row = convertView;
			if (row==null) {
				row = mInflater.inflate(R.layout.activity_catalog_custom_themes_item_layout, null);
			}

			ClassCustomTheme classCustomTheme = getItem(position);

			row.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

			TextView textViewTitle = (TextView) row.findViewById(R.id.customThemeTitle);
			if (classCustomTheme.id==mSelectedThemeID) {
				// The HTML numeric entity adds a check-mark character before the title of the
				// selected entry.
				textViewTitle.setText(Html.fromHtml("&#x2713 "+classCustomTheme.title));
			} else {
				textViewTitle.setText(classCustomTheme.title);
			}
			myApplication.themeDrawables.setTextViewFontSettings(textViewTitle,
					myApplication.themeDrawables.cfs_font_details_header_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

			// The view id decides which text goes where: customThemeSeries gets the series and
			// customThemeAuthor gets the author.
			TextView textViewAuthor = (TextView) row.findViewById(R.id.customThemeSeries);
			textViewAuthor.setText(classCustomTheme.series);
			myApplication.themeDrawables.setTextViewFontSettings(textViewAuthor,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

			TextView textViewSeries = (TextView) row.findViewById(R.id.customThemeAuthor);
			textViewSeries.setText(classCustomTheme.author);
			myApplication.themeDrawables.setTextViewFontSettings(textViewSeries,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

			TextView textViewVersion = (TextView) row.findViewById(R.id.customThemeVersion);
			textViewVersion.setText(classCustomTheme.version);
			myApplication.themeDrawables.setTextViewFontSettings(textViewVersion,
					myApplication.themeDrawables.cfs_font_details_smalltext_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

			Button btnDownloadAndInstall = (Button) row.findViewById(R.id.customThemeDownloadAndInstall);
			// A final copy lets the click listener capture this row's URL.
			final String themePath = classCustomTheme.downloadURL;
			btnDownloadAndInstall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeDownloadAndInstall(themePath);
                }
			});
			myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(btnDownloadAndInstall);


			// The row position is captured so the preview's entry counter and the Up/Dn handlers
			// start from this row.
			final int itemPosition = position;
			ImageView imageViewThumb1 = (ImageView) row.findViewById(R.id.customThemeThumb1);
			imageLoader.DisplayImage(classCustomTheme.thumb1URL, imageViewThumb1);
			// The tag carries the entry, so the click handler reads the entry from the view that
			// was clicked.
			imageViewThumb1.setTag(classCustomTheme);
			imageViewThumb1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassCustomTheme ct = (ClassCustomTheme)v.getTag();
                    if (ct!=null) {
                        setFullScreenPreview(ct,0,itemPosition);
                    }
                }

			});

			ImageView imageViewThumb2 = (ImageView) row.findViewById(R.id.customThemeThumb2);
			imageLoader.DisplayImage(classCustomTheme.thumb2URL, imageViewThumb2);
			imageViewThumb2.setTag(classCustomTheme);
			imageViewThumb2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassCustomTheme ct = (ClassCustomTheme)v.getTag();
                    if (ct!=null) {
                        setFullScreenPreview(ct,1,itemPosition);
                    }
                }
			});

			ImageView imageViewThumb3 = (ImageView) row.findViewById(R.id.customThemeThumb3);
			imageLoader.DisplayImage(classCustomTheme.thumb3URL, imageViewThumb3);
			imageViewThumb3.setTag(classCustomTheme);
			imageViewThumb3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassCustomTheme ct = (ClassCustomTheme)v.getTag();
                    if (ct!=null) {
                        setFullScreenPreview(ct,2,itemPosition);
                    }
                }
			});

			return row;
		}

	}

	/**
	 * Downloads one configuration archive to a fixed file; on success the activity closes with
	 * result 2, and on failure it shows an error with the URL.
	 */
	class DownloadCustomTheme extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// preloading image
			fileTheme = new File(Utils.getDataFilesDir()+"/download.acn.config.zip");
			if (fileTheme.exists()) {
				fileTheme.delete();
			}
			// The stub image covers the screen as a busy indicator until onPostExecute hides it.
			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent()) {
				findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}

		/**
		 * These fields are set in onPreExecute and doInBackground and read in onPostExecute.
		 */
		String downloadPath = "";
		File fileTheme = null;
		@Override
		protected String doInBackground(String... f_url) {
			// Only the first URL is used, and nothing is fetched when no URL is passed.
			if (f_url.length>0) {
				InputStream is = null;
				OutputStream os = null;
				HttpURLConnection conn = null;
				downloadPath = f_url[0];
				try {
		    		// Characters outside the allowed set, such as spaces, are percent-encoded (a
		    		// space becomes %20). Separators and '%' are kept, so the URL structure
		    		// survives and sequences that are already escaped are not encoded twice.
		    		String _url = Uri.encode(downloadPath, "@#&=*+-_.,:!?()/~'%");
	
		    		URL imageUrl = new URL(_url);
					conn= (HttpURLConnection)imageUrl.openConnection();
					// The connect and read timeouts are 30 seconds each.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					is = conn.getInputStream();
					os = new FileOutputStream(fileTheme);
					Utils.CopyStream(is, os);
					os.close();
					conn.disconnect();
				} catch (Throwable ex) {
					fileTheme = null;
				} finally {
					if (os != null) {
						try { os.close(); } catch (Exception ignored) { }
					}
					if (is != null) {
						try { is.close(); } catch (Exception ignored) { }
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

    		return fileTheme!=null ? fileTheme.getAbsolutePath() : null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the UI thread, and runOnUiThread runs the block at
			// once when called from that thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Utils.isTaskBarCanTransparent()) {
						findViewById(R.id.activity_header_preview_empty).setVisibility(View.GONE);
					}
					customThemesFullScreenImageView.setVisibility(View.GONE);
					// On success, finishAction ends the activity with result 2; on failure the
					// activity stays open and the toast shows the URL that was tried.
					if (fileTheme!=null) {
						finishAction();
					} else {
						ToastCompat.makeText(ActivityCatalogCustomConfigurations.this,
								           getString(R.string.error_while_downloading)+"\n"+downloadPath,
								           Toast.LENGTH_LONG).show();
					}
				}
			});
		}

	}

	/**
	 * Fetches the catalog JSON and turns each array element into a ClassCustomTheme.
	 */
	class LoadCatalogOfCustomThemes extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// preloading image
			customThemesFullScreenImageView.setImageResource(R.drawable.lazylist_stub);
			if (Utils.isTaskBarCanTransparent()) {
				findViewById(R.id.activity_header_preview_empty).setVisibility(View.VISIBLE);
			}
			customThemesFullScreenImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			// A new list is created each time; the adapter only sees it when onPostExecute
			// rebuilds the adapter.
			arrayCustomThemes = new ArrayList<ClassCustomTheme>();
			int id;
			String title;
			String excerpt, series, author, version, extra;
			String thumb1, thumb2, thumb3;
			// Creating JSON Parser instance
			JSONParser jParser = new JSONParser();
			// getting JSON string from URL
			JSONObject json = jParser.getJSONFromUrl(catalog_of_custom_themes_url);
			if (json!=null) {
				try {
					// The status is compared to "ok" without regard to case; any other value
					// leaves the list empty.
					String success = json.getString(TAG_STATUS); 
					if (success.toLowerCase().equals("ok")) {
						// getting Array of Themes
						jsonArrayCustomThemes = json.getJSONArray(TAG_CUSTOM_THEMES);
						// looping through All Custom Themes
						for(int i=0; i < jsonArrayCustomThemes.length(); i++){
							JSONObject c = jsonArrayCustomThemes.getJSONObject(i);
							// Storing each json item in variable
							id = c.getInt(TAG_ID);
							title = c.getString(TAG_TITLE);
							excerpt = c.getString(TAG_EXCERPT);
							// The excerpt is split on line breaks, LF or CRLF, into series,
							// author, version and extra, and any missing line becomes empty. For
							// example, "S\r\nA\nv1" gives series S, author A, version v1 and extra
							// "".
							String excerpts[] = excerpt.split("\\r?\\n");
							series = excerpts.length>0 ? excerpts[0] : "";
							author = excerpts.length>1 ? excerpts[1] : "";
							version = excerpts.length>2 ? excerpts[2] : "";
							extra = excerpts.length>3 ? excerpts[3] : "";
							thumb1 = c.getString(TAG_THUMB1);
							thumb2 = c.getString(TAG_THUMB2);
							thumb3 = c.getString(TAG_THUMB3);
							ClassCustomTheme classCustomTheme = new ClassCustomTheme(id,
									title,
									series,
									author,
									version,
									extra,
									thumb1,
									thumb2,
									thumb3);
							// adding theme to the list
							arrayCustomThemes.add(classCustomTheme);
						}
					}
				} catch (JSONException e) {
					// A missing key in one element throws and ends the loop, but the entries
					// already added stay in the list.
					e.printStackTrace();
				}
			}
			// The return value is not used; the result is passed through arrayCustomThemes.
			return null;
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
                    displayListView();
                }
            });
		}
	}

	/**
	 * Result code 2 tells the caller a download finished; finishWOAction returns 1.
	 */
	private void finishAction() {
		setResult(2);
        finish();
	}

	private void finishWOAction() {
		setResult(1);
        finish();
	}

	private void closeFullScreenPreview() {
		// Hides every preview control and the status bar stub, and does nothing when no preview is
		// open.
		if (customThemesFullScreenClose.getVisibility()==View.VISIBLE) {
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
	 * Opens or refreshes the preview. It stores the entry in the arrow and Apply tags, shows all
	 * controls, and sets the title and counter, where a zero-based itemPosition of 2 out of 7
	 * gives "3 / 7". Position 0, 1 or 2 selects thumb1, thumb2 or thumb3; any other value leaves
	 * uri empty and keeps the current image.
	 */
	private void setFullScreenPreview(ClassCustomTheme classCustomTheme, int position, int itemPosition) {
		customThemesFullScreenUp.setTag(classCustomTheme);
		customThemesFullScreenDn.setTag(classCustomTheme);
		customThemesFullScreenPrev.setTag(classCustomTheme);
		customThemesFullScreenNext.setTag(classCustomTheme);
		customThemesFullScreenApply.setTag(classCustomTheme);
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
		customThemesFullScreenThemeName.setText(classCustomTheme.title);
		customThemesFullScreenThemeNavigator.setText(String.valueOf(itemPosition+1)+" / "+String.valueOf(dataAdapter.getCount()));
		String uri = "";
		switch (position) {
			case 0 : uri = classCustomTheme.thumb1URL; break;
			case 1 : uri = classCustomTheme.thumb2URL; break;
			case 2 : uri = classCustomTheme.thumb3URL; break;
		}
		// The close tag is updated here so that the next Next, Prev, Up, Dn or tap reads the new
		// thumbnail index and list position.
		customThemesFullScreenClose.setTag(new int[] {position,itemPosition});
		// An empty URL leaves the image view as it was.
		if (uri.length()>0) {
			// Set the image on the view
			dataAdapter.imageLoader.DisplayImage(uri,customThemesFullScreenImageView);
		}
	}
}
