/*
 * Renders a small preview of a preferences screen, tinted with a ClassStandardTheme: a header bar
 * and eight rows, each with a title, a summary and a divider. The base constructor calls initView,
 * which inflates the layout and sizes its root, optionally scaling it by the XML scale factor. The
 * first setTheme call stores the theme through the base class and caches every child view.
 * applyTheme then copies colors from the stored theme onto those cached views, so setTheme must
 * run before applyTheme, and applyTheme must run again after each theme change.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;

    public class StandardThemePreferencesPreview extends StandardThemePreviewBase 
{
	/**
	 * Root of the inflated layout; initView sizes and scales it, and applyTheme paints its
	 * background.
	 */
	LinearLayout standardThemePreferencesPreviewLayout;
	
    /**
     * Header views, looked up on the first setTheme call; the home-up button is tinted with a
     * color filter and its image is not replaced.
     */
    ImageButton standardThemePreferencesPreview_header_homeup;
    TextView standardThemePreferencesPreview_header_title;

    /**
     * Rows 1 to 8 each have a title, a summary and a divider, and all eight get the same three
     * colors in applyTheme. Adding a row means declaring its fields, looking them up in setTheme
     * and painting them in applyTheme.
     */
    TextView standardThemePreferencesPreview_title_row1;
    TextView standardThemePreferencesPreview_summary_row1;
    View standardThemePreferencesPreview_divider_row1;
    TextView standardThemePreferencesPreview_title_row2;
    TextView standardThemePreferencesPreview_summary_row2;
    View standardThemePreferencesPreview_divider_row2;
    TextView standardThemePreferencesPreview_title_row3;
    TextView standardThemePreferencesPreview_summary_row3;
    View standardThemePreferencesPreview_divider_row3;
    TextView standardThemePreferencesPreview_title_row4;
    TextView standardThemePreferencesPreview_summary_row4;
    View standardThemePreferencesPreview_divider_row4;
    TextView standardThemePreferencesPreview_title_row5;
    TextView standardThemePreferencesPreview_summary_row5;
    View standardThemePreferencesPreview_divider_row5;
    TextView standardThemePreferencesPreview_title_row6;
    TextView standardThemePreferencesPreview_summary_row6;
    View standardThemePreferencesPreview_divider_row6;
    TextView standardThemePreferencesPreview_title_row7;
    TextView standardThemePreferencesPreview_summary_row7;
    View standardThemePreferencesPreview_divider_row7;
    TextView standardThemePreferencesPreview_title_row8;
    TextView standardThemePreferencesPreview_summary_row8;
    View standardThemePreferencesPreview_divider_row8;
    
    /**
     * Header background, painted with the same color as the root.
     */
    LinearLayout standardThemePreferencesPreview_header_layout_background;

    /**
     * Each constructor only delegates: the base constructor reads the scale attribute when attrs
     * are given, then calls this class's initView, so the layout is inflated before the
     * constructor returns. initView runs inside the super constructor, before this class's field
     * initializers, so giving any field here an initializer would overwrite what initView
     * assigned.
     */
    public StandardThemePreferencesPreview(Context context) 
    {
        super(context);
    }	

    public StandardThemePreferencesPreview(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public StandardThemePreferencesPreview(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void initView(Context context) 
    {
    	// Must come first: it sets metricsDensity and layoutWidth/layoutHeight (320 x 520), which
    	// the sizing below reads; scaleFactor was already read from the attributes.
    	super.initView(context);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
        // attachToRoot true adds the inflated tree as a child of this view, so findViewById below
        // can reach it.
        li.inflate(R.layout.standard_theme_preferences_preview, this, true);

        standardThemePreferencesPreviewLayout = (LinearLayout) findViewById(R.id.standardThemePreferencesPreviewLayout);
        // With a scale other than 1, the root keeps its unscaled pixel size and is only scaled
        // when drawn; otherwise it simply fills this view.
        if (scaleFactor != 1)
        {
    		// setScaleX/Y scale about the view's pivot, which is its center by default, so the
    		// drawn box would drift toward the middle unless the margins below shift it back.
    		standardThemePreferencesPreviewLayout.setScaleX(scaleFactor);
    		standardThemePreferencesPreviewLayout.setScaleY(scaleFactor);
    		// Size in pixels, unscaled. Adding 0.5 before the int cast rounds to the nearest
    		// pixel. At density 2 this gives 640 x 1040.
    		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams((int)((layoutWidth * metricsDensity + 0.5f)), (int)(layoutHeight * metricsDensity + 0.5f));
    		// The margins move the scaled box back to the top-left corner. Example with
    		// scaleFactor 0.5 and density 2: (160 - 320) / 2 * 2 - 0.5 = -160.5, cast to -160. The
    		// 640 px wide view then spans -160..480 with its center at 160, and halving it about
    		// that center leaves the visible part at 0..320.
    		layoutParams4.leftMargin = (int)((layoutWidth * scaleFactor - layoutWidth)/2 * metricsDensity - 0.5);
    		// Same correction vertically: at 0.5 and density 2 this gives -260, which leaves the
    		// visible part at 0..520 px.
    		layoutParams4.topMargin = (int)((layoutHeight * scaleFactor - layoutHeight)/2 * metricsDensity - 0.5); 
    		standardThemePreferencesPreviewLayout.setLayoutParams(layoutParams4);
        }
        else
        {
    		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		standardThemePreferencesPreviewLayout.setLayoutParams(layoutParams4);
        }
    }

    @Override
    public void setTheme(ClassStandardTheme cst, int switch_mode)
    {
    	// Stores the theme and mode in the base fields that applyTheme reads.
    	super.setTheme(cst, switch_mode);

        // Views are looked up only on the first call; the cached references stay valid because the
        // layout is inflated once, in initView.
        if (bNotInit == true)
        {
        	// Cleared before the lookups, so later calls only replace the stored theme.
        	bNotInit = false;

        	standardThemePreferencesPreview_header_layout_background = (LinearLayout) findViewById(R.id.standardThemePreferencesPreview_header_layout_background);

        	standardThemePreferencesPreview_header_homeup = (ImageButton) findViewById(R.id.standardThemePreferencesPreview_header_homeup);
        	standardThemePreferencesPreview_header_title = (TextView) findViewById(R.id.standardThemePreferencesPreview_header_title);
        	
        	standardThemePreferencesPreview_title_row1 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row1);
        	standardThemePreferencesPreview_summary_row1 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row1);
        	standardThemePreferencesPreview_divider_row1 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row1);
        	
        	standardThemePreferencesPreview_title_row2 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row2);
        	standardThemePreferencesPreview_summary_row2 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row2);
        	standardThemePreferencesPreview_divider_row2 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row2);
        	
        	standardThemePreferencesPreview_title_row3 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row3);
        	standardThemePreferencesPreview_summary_row3 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row3);
        	standardThemePreferencesPreview_divider_row3 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row3);
        	
        	standardThemePreferencesPreview_title_row4 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row4);
        	standardThemePreferencesPreview_summary_row4 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row4);
        	standardThemePreferencesPreview_divider_row4 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row4);
        	
        	standardThemePreferencesPreview_title_row5 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row5);
        	standardThemePreferencesPreview_summary_row5 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row5);
        	standardThemePreferencesPreview_divider_row5 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row5);
        	
        	standardThemePreferencesPreview_title_row6 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row6);
        	standardThemePreferencesPreview_summary_row6 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row6);
        	standardThemePreferencesPreview_divider_row6 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row6);
        	
        	standardThemePreferencesPreview_title_row7 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row7);
        	standardThemePreferencesPreview_summary_row7 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row7);
        	standardThemePreferencesPreview_divider_row7 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row7);
        	
        	standardThemePreferencesPreview_title_row8 = (TextView) findViewById(R.id.standardThemePreferencesPreview_title_row8);
        	standardThemePreferencesPreview_summary_row8 = (TextView) findViewById(R.id.standardThemePreferencesPreview_summary_row8);
        	standardThemePreferencesPreview_divider_row8 = (View) findViewById(R.id.standardThemePreferencesPreview_divider_row8);
        }
    }
    
    @Override
    public void applyTheme()
    {
    	super.applyTheme();
    	
		// The root and the header both take the dialog title background, so the backdrop behind
		// the header and the rows is one color.
		standardThemePreferencesPreviewLayout.setBackgroundColor(cstTheme.attr_theme_color_dialog_title_background);
		standardThemePreferencesPreview_header_layout_background.setBackgroundColor(cstTheme.attr_theme_color_dialog_title_background);
		    	
		// setColorFilter tints the button's existing image with the light-buttons foreground
		// color.
		standardThemePreferencesPreview_header_homeup.setColorFilter(cstTheme.attr_theme_color_light_buttons_foreground);
		standardThemePreferencesPreview_header_title.setTextColor(cstTheme.attr_theme_color_dialer_button_number);
		
    	// Every row uses the same mapping: the title gets the dialer primary color, the summary
    	// the secondary color, and the divider background the DividerDark value, which
    	// setBackgroundColor reads as an ARGB color int.
    	standardThemePreferencesPreview_title_row1.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row1.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row1.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row2.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row2.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row2.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row3.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row3.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row3.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row4.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row4.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row4.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row5.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row5.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row5.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row6.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row6.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row6.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row7.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row7.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	standardThemePreferencesPreview_divider_row7.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);

    	standardThemePreferencesPreview_title_row8.setTextColor(cstTheme.attr_theme_color_dialer_button_primary);
    	standardThemePreferencesPreview_summary_row8.setTextColor(cstTheme.attr_theme_color_dialer_button_secondary);
    	// Row 8 is the last one; no explicit redraw is needed because these setters invalidate
    	// their views.
    	standardThemePreferencesPreview_divider_row8.setBackgroundColor(cstTheme.attr_theme_drawable_DividerDark);
    }
}
