/*
 * Builds a non-interactive mock of the app's main screen and paints it with the colors and
 * drawables of a ClassStandardTheme, so a theme can be previewed at full size or scaled down. The
 * mock has a header, two contact list rows with a section title, a twelve-key keypad with a number
 * field and dial/delete buttons, and a compact bottom menu. initView inflates the
 * standard_theme_preview layout into this view and sizes or scales its root box. setTheme hands
 * the theme to the base class and, while the inherited bNotInit flag is set, looks up and caches
 * every child that gets themed. applyTheme then paints those cached children, picking a flat-color
 * look or a drawable look from the inherited switch_theme_mode and scaleFactor; it needs initView
 * and the lookups in setTheme to have run first, or the fields it touches are still null.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;

public class StandardThemePreview extends StandardThemePreviewBase 
{
	/**
	 * Text views inside each of the twelve keypad keys, three per key (Number, Primary,
	 * Secondary). Each kind gets its own theme color in applyTheme, so the three lists must stay
	 * in step with the layout ids.
	 */
	TextView btn0Number;
	TextView btn0Primary;
	TextView btn0Secondary;

	TextView btn1Number;
	TextView btn1Primary;
	TextView btn1Secondary;
	
	TextView btn2Number;
	TextView btn2Primary;
	TextView btn2Secondary;

	TextView btn3Number;
	TextView btn3Primary;
	TextView btn3Secondary;

	TextView btn4Number;
	TextView btn4Primary;
	TextView btn4Secondary;

	TextView btn5Number;
	TextView btn5Primary;
	TextView btn5Secondary;

	TextView btn6Number;
	TextView btn6Primary;
	TextView btn6Secondary;

	TextView btn7Number;
	TextView btn7Primary;
	TextView btn7Secondary;

	TextView btn8Number;
	TextView btn8Primary;
	TextView btn8Secondary;

	TextView btn9Number;
	TextView btn9Primary;
	TextView btn9Secondary;

	TextView btnstarNumber;
	TextView btnstarPrimary;
	TextView btnstarSecondary;

	TextView btnpoundNumber;
	TextView btnpoundPrimary;
	TextView btnpoundSecondary;

	/**
	 * Containers whose backgrounds applyTheme sets; standardThemePreviewLayout is the root box
	 * that initView scales and sizes.
	 */
	LinearLayout top_main_header_layout;
	LinearLayout row1_mainListViewRowItem;
	LinearLayout row2_mainListViewRowItem;
	LinearLayout keyboardUpDnView;
	LinearLayout keypad_layout;
	LinearLayout bottom_navigator_menu_compact;
	LinearLayout standardThemePreviewLayout;

	/**
	 * Image buttons that are tinted with setColorFilter; the three Compact ones form the bottom
	 * menu and are also disabled so the preview takes no input.
	 */
	ImageButton btnLeftCompact;
	ImageButton btnMiddle0Compact;
	ImageButton btnRightCompact;
	ImageButton row1_ibRightButton;
	ImageButton row2_ibRightButton;
	ImageButton deleteButton;
	ImageButton dialButton;

	/**
	 * Shows the digits "1234567" in the number color; applyTheme disables it so it cannot be
	 * edited in the preview.
	 */
	EditText tvSearchQuery;

	TextView row1_tvAllphonenumbers;
	TextView row2_tvAllphonenumbers;
	View row1_viewRightButtonDivider;
	View row2_viewRightButtonDivider;

	ImageView iv_FTS_icon;
	ImageView iv_VM_icon;
	ImageView iv_SB_icon;
	ImageView iv_VS_icon;

	/**
	 * Whole keypad key views; only their backgrounds change, while their text children are the
	 * btn*Number/Primary/Secondary fields.
	 */
	View button0;
	View button1;
	View button2;
	View button3;
	View button4;
	View button5;
	View button6;
	View button7;
	View button8;
	View button9;
	View buttonstar;
	View buttonpound;

	TextView row1_tvSectionName;
	View row1_sectionDivider;

	TextView row1_tvDisplayName;
	TextView row2_tvDisplayName;

	TextView row1_tvOrgtitle;
	TextView row2_tvOrgtitle;

	/**
	 * Each constructor only passes its arguments to StandardThemePreviewBase; the inflating is
	 * done in initView.
	 */
	public StandardThemePreview(Context context) {
		super(context);
	}

	public StandardThemePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StandardThemePreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates the preview layout and decides how its root box is sized: scaled and given a fixed
	 * pixel size when scaleFactor is not 1.0, or left to fill the parent otherwise.
	 */
	protected void initView(Context context) 
    {
		// Runs the base setup first; scaleFactor, layoutWidth, layoutHeight and metricsDensity are
		// inherited values read below.
		super.initView(context);
		
	    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing true attaches the inflated tree under this view, which is why the findViewById
	    // calls here and in setTheme can find its children.
	    li.inflate(R.layout.standard_theme_preview, this, true);

		// If the layout has no view with this id, findViewById returns null and both branches
		// below would throw on setLayoutParams.
		standardThemePreviewLayout = (LinearLayout) findViewById(R.id.standardThemePreviewLayout);

		// An exact float compare: only a factor of exactly 1.0 takes the full-size branch, so
		// 0.999 still gets scaled and sized.
		if(scaleFactor != 1.0f)
		{
			standardThemePreviewLayout.setScaleX(scaleFactor);
	        standardThemePreviewLayout.setScaleY(scaleFactor);
			
			// The box keeps the unscaled size in pixels (dp times density), and setScaleX/Y only
			// changes how it is drawn, not how it is measured. Adding 0.5 before the cast rounds
			// to the nearest pixel, so 320dp at density 1.5 gives (int)480.5 = 480 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(layoutWidth * metricsDensity +0.5f), (int)(layoutHeight * metricsDensity +0.5f));
			
			// A scaled view is drawn around its pivot, which by default is its center, so the
			// drawn content sits inside the unscaled box offset by half the size difference. This
			// margin moves the box by that half so the drawn content lines up with the parent's
			// top-left edge. Example: 320dp wide, factor 0.5, density 1.5 gives (160 - 320)/2 =
			// -80dp, times 1.5 = -120 px, minus 0.5 is -120.5, and the cast toward zero gives
			// -120.
			layoutParams.leftMargin = (int)((layoutWidth * scaleFactor - layoutWidth)/2.0f * metricsDensity - 0.5);
			// Same offset for the height; a factor above 1.0 makes the margin positive, pushing
			// the box right and down so content enlarged past its box is not cut off at the
			// top-left.
			layoutParams.topMargin = (int)((layoutHeight * scaleFactor - layoutHeight)/2.0f * metricsDensity - 0.5);

			// These params replace whatever params the inflated root had, so the sizes set in the
			// layout file for this box no longer apply while scaled.
			standardThemePreviewLayout.setLayoutParams(layoutParams);
		}
		else
		{
			// At full size the preview box simply fills the space given by this view.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			standardThemePreviewLayout.setLayoutParams(layoutParams);
		}
	}
	
    /**
     * Stores the theme through the base class, then on the first pass caches every child view that
     * applyTheme paints. The lookups run only while bNotInit is set, so later calls reuse the same
     * view references and just pass the new theme on.
     */
    public void setTheme(ClassStandardTheme cst, int _switch_theme_mode)
    {
    	// The base call runs before the lookups, so anything it does cannot use the fields cached
    	// below on the very first call.
    	super.setTheme(cst, _switch_theme_mode);

		if(bNotInit)
		{
			// Cleared before the lookups, so a later call skips them even if some lookup returned
			// null.
			bNotInit = false;

			// Each lookup searches the tree inflated in initView; a missing id leaves its field
			// null, which surfaces later as an exception in applyTheme.
			top_main_header_layout = (LinearLayout) findViewById(R.id.top_main_header_layout);
			
			row1_mainListViewRowItem = (LinearLayout)findViewById(R.id.row1_mainListViewRowItem);
			row2_mainListViewRowItem = (LinearLayout)findViewById(R.id.row2_mainListViewRowItem);
			
			keypad_layout = (LinearLayout) findViewById(R.id.keypad_layout);
			
		    bottom_navigator_menu_compact = (LinearLayout) findViewById(R.id.bottom_navigator_menu_compact);

		    keyboardUpDnView = (LinearLayout) findViewById(R.id.keyboardUpDnView);
			dialButton = (ImageButton) findViewById(R.id.dialButton);
			deleteButton = (ImageButton) findViewById(R.id.deleteButton);
			tvSearchQuery = (EditText) findViewById(R.id.tvSearchQuery);
        	
        	// The twelve key containers; only their backgrounds are themed.
        	button1 = (View) findViewById(R.id.button1);
        	button2 = (View) findViewById(R.id.button2);
        	button3 = (View) findViewById(R.id.button3);
        	button4 = (View) findViewById(R.id.button4);
        	button5 = (View) findViewById(R.id.button5);
        	button6 = (View) findViewById(R.id.button6);
        	button7 = (View) findViewById(R.id.button7);
        	button8 = (View) findViewById(R.id.button8);
        	button9 = (View) findViewById(R.id.button9);
        	button0 = (View) findViewById(R.id.button0);
        	buttonstar = (View) findViewById(R.id.buttonstar);
        	buttonpound = (View) findViewById(R.id.buttonpound);
        	
        	// Four small icons shown on the keypad, all tinted with the same numpad icon color.
        	iv_FTS_icon = (ImageView) findViewById(R.id.iv_FTS_icon);
        	iv_VM_icon = (ImageView) findViewById(R.id.iv_VM_icon);
        	iv_SB_icon = (ImageView) findViewById(R.id.iv_SB_icon);
        	iv_VS_icon = (ImageView) findViewById(R.id.iv_VS_icon);

        	// Digit or symbol labels on the keys, in the same 1-9, 0, star, pound order as the
        	// containers above.
        	btn1Number = (TextView) findViewById(R.id.btn1Number);
        	btn2Number = (TextView) findViewById(R.id.btn2Number);
        	btn3Number = (TextView) findViewById(R.id.btn3Number);
        	btn4Number = (TextView) findViewById(R.id.btn4Number);
        	btn5Number = (TextView) findViewById(R.id.btn5Number);
        	btn6Number = (TextView) findViewById(R.id.btn6Number);
        	btn7Number = (TextView) findViewById(R.id.btn7Number);
        	btn8Number = (TextView) findViewById(R.id.btn8Number);
        	btn9Number = (TextView) findViewById(R.id.btn9Number);
        	btn0Number = (TextView) findViewById(R.id.btn0Number);
        	btnstarNumber = (TextView) findViewById(R.id.btnstarNumber);
        	btnpoundNumber = (TextView) findViewById(R.id.btnpoundNumber);

        	// Primary and secondary key labels, each group with its own text color in applyTheme.
        	btn1Primary = (TextView) findViewById(R.id.btn1Primary);
        	btn2Primary = (TextView) findViewById(R.id.btn2Primary);
        	btn3Primary = (TextView) findViewById(R.id.btn3Primary);
        	btn4Primary = (TextView) findViewById(R.id.btn4Primary);
        	btn5Primary = (TextView) findViewById(R.id.btn5Primary);
        	btn6Primary = (TextView) findViewById(R.id.btn6Primary);
        	btn7Primary = (TextView) findViewById(R.id.btn7Primary);
        	btn8Primary = (TextView) findViewById(R.id.btn8Primary);
        	btn9Primary = (TextView) findViewById(R.id.btn9Primary);
        	btn0Primary = (TextView) findViewById(R.id.btn0Primary);
        	btnstarPrimary = (TextView) findViewById(R.id.btnstarPrimary);
        	btnpoundPrimary = (TextView) findViewById(R.id.btnpoundPrimary);

        	btn1Secondary = (TextView) findViewById(R.id.btn1Secondary);
        	btn2Secondary = (TextView) findViewById(R.id.btn2Secondary);
        	btn3Secondary = (TextView) findViewById(R.id.btn3Secondary);
        	btn4Secondary = (TextView) findViewById(R.id.btn4Secondary);
        	btn5Secondary = (TextView) findViewById(R.id.btn5Secondary);
        	btn6Secondary = (TextView) findViewById(R.id.btn6Secondary);
        	btn7Secondary = (TextView) findViewById(R.id.btn7Secondary);
        	btn8Secondary = (TextView) findViewById(R.id.btn8Secondary);
        	btn9Secondary = (TextView) findViewById(R.id.btn9Secondary);
        	btn0Secondary = (TextView) findViewById(R.id.btn0Secondary);
        	btnstarSecondary = (TextView) findViewById(R.id.btnstarSecondary);
        	btnpoundSecondary = (TextView) findViewById(R.id.btnpoundSecondary);
    		
    	    // ListView
        	row1_tvDisplayName = (TextView) findViewById(R.id.row1_tvDisplayName);
        	// Text lines of the two sample list rows; all three lines have separate colors in the
        	// theme.
        	row2_tvDisplayName = (TextView) findViewById(R.id.row2_tvDisplayName);
        	row1_tvOrgtitle = (TextView) findViewById(R.id.row1_tvOrgtitle);
        	row2_tvOrgtitle = (TextView) findViewById(R.id.row2_tvOrgtitle);
        	row1_tvAllphonenumbers = (TextView) findViewById(R.id.row1_tvAllphonenumbers);
        	row2_tvAllphonenumbers = (TextView) findViewById(R.id.row2_tvAllphonenumbers);

		    // Only row 1 has a section title and section divider; both rows have a right-side
		    // button and a divider next to it.
		    row1_tvSectionName = (TextView) findViewById(R.id.row1_tvSectionName);
		    row1_sectionDivider = findViewById(R.id.row1_sectionDivider);
		    row1_viewRightButtonDivider = findViewById(R.id.row1_viewRightButtonDivider);
		    row2_viewRightButtonDivider = findViewById(R.id.row2_viewRightButtonDivider);
        	row1_ibRightButton = (ImageButton) findViewById(R.id.row1_ibRightButton);
			row2_ibRightButton = (ImageButton) findViewById(R.id.row2_ibRightButton);

			// The three bottom menu buttons, tinted in both branches of applyTheme but given the
			// theme's button backgrounds only in the drawable branch.
			btnLeftCompact = (ImageButton) findViewById(R.id.btnLeftCompact);
			btnMiddle0Compact = (ImageButton) findViewById(R.id.btnMiddle0Compact);
			btnRightCompact = (ImageButton) findViewById(R.id.btnRightCompact);
		}
    }

    /**
     * Paints the cached children from the inherited theme. Mode 1 with a scaled preview takes the
     * flat-color look; mode 3, or any mode at exactly full size, takes the drawable look. Example:
     * mode 1 at scale 1.0 fails the first test and passes the second, so it gets drawables; mode 2
     * at scale 0.5 passes neither, so only the base call runs and no child here is repainted.
     */
    public void applyTheme()
    {
    	// Runs the base painting first, so the colors set below override anything the base gives
    	// to the same views.
    	super.applyTheme();
    	
		// Reads cstTheme.themeDrawables directly; setTheme must have run with a theme before this
		// point or these reads fail.
		if(switch_theme_mode == 1 && scaleFactor != 1.0f)
		{
			// Flat-color look: the header gets a plain color instead of the header drawable used
			// in the other branch.
			top_main_header_layout.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_headerfooter_background);

			standardThemePreviewLayout.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_activity_backgroud);

			row1_mainListViewRowItem.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_backgroud_color);
			row2_mainListViewRowItem.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_backgroud_color);

			keypad_layout.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
			bottom_navigator_menu_compact.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_bottommenu_background);
			// The number display area keeps its drawable even in the flat look; this is the same
			// call as in the drawable branch.
			keyboardUpDnView.setBackgroundDrawable(cstTheme.themeDrawables.drawable_theme_drawable_bg_num_key_display);

			// Removing the backgrounds of the dial and delete buttons lets the plain keypad color
			// show through under their tinted icons.
			dialButton.setBackgroundDrawable(null);
			deleteButton.setBackgroundDrawable(null);
			// Cleared here, but the background color set further down in this branch then gives
			// the field its look.
			tvSearchQuery.setBackgroundDrawable(null);
        	
        	// Keys lose their background drawables, so every key shows the single keypad_layout
        	// color set above.
        	button1.setBackgroundDrawable(null);
			button2.setBackgroundDrawable(null);
			button3.setBackgroundDrawable(null);
			button4.setBackgroundDrawable(null);
			button5.setBackgroundDrawable(null);
			button6.setBackgroundDrawable(null);
			button7.setBackgroundDrawable(null);
			button8.setBackgroundDrawable(null);
			button9.setBackgroundDrawable(null);
			button0.setBackgroundDrawable(null);
			buttonstar.setBackgroundDrawable(null);
			buttonpound.setBackgroundDrawable(null);
			
			// Tints replace the icons' drawn colors with the numpad icon color; the icons' own
			// colors are not shown.
			dialButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			deleteButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);

			iv_FTS_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_VM_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_SB_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_VS_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);

			// Label colors are identical in both branches; only backgrounds differ between the two
			// looks.
			btn1Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn2Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn3Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn4Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn5Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn6Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn7Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn8Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn9Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn0Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btnstarNumber.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btnpoundNumber.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);

	    	btn1Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn2Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn3Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn4Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn5Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn6Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn7Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn8Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn9Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn0Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btnstarPrimary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btnpoundPrimary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);

	    	btn1Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn2Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn3Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn4Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn5Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn6Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn7Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn8Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn9Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn0Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btnstarSecondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btnpoundSecondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
    		
    	    // ListView
	    	row1_tvDisplayName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line1_color);
	    	// Both sample rows use the same colors, so a change to one row's line color belongs in
	    	// the other row too.
	    	row2_tvDisplayName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line1_color);

	    	row1_tvOrgtitle.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line2_color);
	    	row2_tvOrgtitle.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line2_color);
	    	
        	row1_tvAllphonenumbers.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line3_color);
        	row2_tvAllphonenumbers.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line3_color);

			// The section title and divider exist only for row 1.
			row1_tvSectionName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_section_title);
			
			// Dividers are plain views, so the divider color is applied as their background.
			row1_sectionDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);
			row1_viewRightButtonDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);
			row2_viewRightButtonDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);

			row1_ibRightButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_listview_icons);
			row2_ibRightButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_listview_icons);

			// Background color for the number field, taken from the numpad's selected-key color.
			tvSearchQuery.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_numpad_buttons_selected);
			tvSearchQuery.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_phone_number);
			// Fixed digits give the number color some text to show in the preview.
			tvSearchQuery.setText("1234567");

			// The bottom menu icons are tinted here; their backgrounds are left as the layout has
			// them in this branch.
			btnLeftCompact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);
			btnMiddle0Compact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);
			btnRightCompact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);

			// Called at the end of each branch, after all painting, to turn off input on the field
			// and menu buttons.
			disableControlsMainPreview();
		}
		else if(switch_theme_mode == 3 || scaleFactor == 1.0f)
		{
			// Drawable look: the header gets the theme's header/footer drawable instead of a plain
			// color.
			top_main_header_layout.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_headerfooter_buttons());

			standardThemePreviewLayout.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_activity_backgroud);

			row1_mainListViewRowItem.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_backgroud_color);
			row2_mainListViewRowItem.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_backgroud_color);

			keypad_layout.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
			bottom_navigator_menu_compact.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_bottommenu_background);
			keyboardUpDnView.setBackgroundDrawable(cstTheme.themeDrawables.drawable_theme_drawable_bg_num_key_display);

			// The extra keypad buttons and the number field take the theme's drawables in this
			// look.
			dialButton.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_addbuttons());
			deleteButton.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_addbuttons());
			// setBackgroundColor further down in this branch replaces this drawable with a flat
			// color, so the field ends with the same look in both branches.
			tvSearchQuery.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_dialednumber());

			// getBackground_numpad_buttons() is called once per key, so each key receives its own
			// return value from that call.
			button1.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button2.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button3.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button4.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button5.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button6.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button7.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button8.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button9.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			button0.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			buttonstar.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			buttonpound.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_numpad_buttons());
			
			dialButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			deleteButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);

			iv_FTS_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_VM_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_SB_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);
			iv_VS_icon.setColorFilter(cstTheme.themeDrawables.clr_theme_color_numpad_icons);

			btn1Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn2Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn3Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn4Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn5Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn6Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn7Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn8Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn9Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btn0Number.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btnstarNumber.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);
    		btnpoundNumber.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_digit_symbol);

	    	btn1Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn2Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn3Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn4Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn5Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn6Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn7Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn8Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn9Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btn0Primary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btnstarPrimary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);
	    	btnpoundPrimary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_primary_text);

	    	btn1Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn2Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn3Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn4Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn5Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn6Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn7Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn8Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn9Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btn0Secondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btnstarSecondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
	    	btnpoundSecondary.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_secondary_text);
    		
    	    // ListView
	    	row1_tvDisplayName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line1_color);
	    	row2_tvDisplayName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line1_color);

	    	row1_tvOrgtitle.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line2_color);
	    	row2_tvOrgtitle.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line2_color);
	    	
        	row1_tvAllphonenumbers.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line3_color);
        	row2_tvAllphonenumbers.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_item_line3_color);

			row1_tvSectionName.setTextColor(cstTheme.themeDrawables.clr_theme_color_listview_section_title);
			row1_sectionDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);
			row1_viewRightButtonDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);
			row2_viewRightButtonDivider.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_listview_list_divider);

			row1_ibRightButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_listview_icons);
			row2_ibRightButton.setColorFilter(cstTheme.themeDrawables.clr_theme_color_listview_icons);

			// Applied after the drawable above, so this color is what the number field shows.
			tvSearchQuery.setBackgroundColor(cstTheme.themeDrawables.clr_theme_color_numpad_buttons_selected);
			tvSearchQuery.setTextColor(cstTheme.themeDrawables.clr_theme_color_numpad_phone_number);
			// Same sample digits as in the flat branch, so both looks show text in the number
			// color.
			tvSearchQuery.setText("1234567");

			btnLeftCompact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);
			btnMiddle0Compact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);
			btnRightCompact.setColorFilter(cstTheme.themeDrawables.clr_theme_color_bottommenu_icons);

			// Only this branch gives the bottom menu buttons the theme's button background, one
			// getter call per button.
			btnLeftCompact.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_bottommenu_buttons());
			btnMiddle0Compact.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_bottommenu_buttons());
			btnRightCompact.setBackgroundDrawable(cstTheme.themeDrawables.getBackground_bottommenu_buttons());

			// Runs last here too, so the field and menu buttons are disabled whichever look was
			// painted.
			disableControlsMainPreview();
		}
    }
    
	/**
	 * Disables the number field and the three bottom menu buttons so the preview cannot be typed
	 * into or clicked through; the keypad keys and list rows are left as they are.
	 */
	private void disableControlsMainPreview()
	{
		// Needs the fields cached by setTheme; on a null field this throws before the remaining
		// controls are disabled.
		tvSearchQuery.setEnabled(false);
		btnLeftCompact.setEnabled(false);
		btnMiddle0Compact.setEnabled(false);
		btnRightCompact.setEnabled(false);
	}
}
