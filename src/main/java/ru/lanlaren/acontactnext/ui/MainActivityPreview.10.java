package ru.lanlaren.acontactnext.ui;
import android.widget.TextView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Applies theme colours and font settings to the views of this preview. Every value is read from
 * myApplication.themeDrawables at call time, so changes made there show only after the matching
 * method runs again.
 */
public class MainActivityPreview extends BasePreview {
/**
 * Resets the list section settings, then fills in the defaults for the section title font. Nothing
 * is returned; the effect is the changed fields on cfs_font_section_name.defaultvalues.
 */
private void update_listsection_settings()
	{
		// This has to run first. The assignments below write into the same defaultvalues object,
		// so running the update after them could replace what they set.
		myApplication.themeDrawables.update_listview_section_settings();
         
        
        // The defaults are touched only when override_base_colors_of_theme is false. When it is
        // true, the margins and colour keep whatever the update call left, and this method writes
        // nothing else.
        if (!myApplication.themeDrawables.override_base_colors_of_theme)
        {
        	// The new section view gets a margin of 4 on both sides and the old one gets 0. Both
        	// sides always get the same value, so the title stays centred the same way in either
        	// mode.
        	if (myApplication.themeDrawables.listview_section_new_view)
        	{
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_left=4;
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_right=4;
        	}
        	else
        	{
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_left=0;
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_right=0;
        	}
        	// This copies the colour value at this moment. It is not a link, so a later change to
        	// clr_theme_color_listview_section_title does not reach the font defaults until this
        	// method runs again.
        	myApplication.themeDrawables.cfs_font_section_name.defaultvalues.forecolor = myApplication.themeDrawables.clr_theme_color_listview_section_title;
      }
	}
  /**
   * Colours the secondary label of all twelve keypad keys, from 1 to 9, then star, 0 and pound.
   * Portrait and landscape use the same view ids and the same base colour. Only the font settings
   * differ: alphabet2 for the port or land keyboard.
   */
  private void apply_clr_theme_color_numpad_secondary_text()
    {
      // The orientation flag picks which font settings can override the base colour. The wrong
      // flag would apply the other orientation's user colour.
      if (mDisplayModePortrait)
      {
        // Each id must resolve to a TextView in the current layout. A missing id gives null, which
        // fails inside setTextViewFontColor. A view of another type fails at the cast.
        setTextViewFontColor((TextView)findViewById(R.id.btn1Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarSecondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundSecondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
      }
      else
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarSecondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundSecondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
      }
    }
    /**
     * Does the same for the primary labels, using alphabet1 font settings and the primary text
     * colour. The twelve ids and the key order match the secondary method.
     */
    private void apply_clr_theme_color_numpad_primary_text()
    {
      // The portrait and landscape lists must stay in step. A key added to only one branch would
      // stay uncoloured in the other orientation.
      if (mDisplayModePortrait)
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarPrimary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundPrimary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
      }
      else
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarPrimary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundPrimary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
     }
    }
    /**
     * Does the same for the digit and symbol labels, using the numbers font settings and
     * clr_theme_color_numpad_digit_symbol.
     */
    private void apply_clr_theme_color_numpad_digit_symbol()
    {
      // The two branches differ only in the port or land numbers settings, so the same colour rule
      // holds in both orientations.
      if (mDisplayModePortrait)
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarNumber),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundNumber),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
      }
      else {
        
    	
    	setTextViewFontColor((TextView)findViewById(R.id.btn1Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarNumber),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundNumber),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        
      }
    }
 
    // A user-set font colour takes precedence over the theme's base colour.
    private void setTextViewFontColor(TextView tv,ClassFontSettings cfs,int BaseThemeColor)
    {
    	// BaseThemeColor is used only when change_forecolor is false. A stored forecolor is
    	// ignored while change_forecolor is off, even if it is set. tv and cfs are dereferenced
    	// without checks, so a null for either throws.
    	if      ((cfs.change_forecolor    )) {tv.setTextColor(cfs.forecolor    );} else {tv.setTextColor(BaseThemeColor );}
    	
    	
    }
}
