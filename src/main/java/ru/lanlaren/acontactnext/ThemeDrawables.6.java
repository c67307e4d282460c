package ru.lanlaren.acontactnext;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

public class ThemeDrawables {

// =========================================== Theme parameters ===============================================
	
	public boolean SDK_VER_GE_16;

	// Dialpad Layout 
	public int clr_theme_color_numpad_digit_symbol, clr_theme_color_numpad_primary_text, clr_theme_color_numpad_secondary_text; // Regular text color of digit and letter keypad contents

	/**
	 * This flag is only read on API 16 and above; below that, buttons always get a solid color.
	 */
	public boolean b_buttons_background_use_gradient; // Whether to use gradient instead of solid color

	public	ClassFontSettings cfs_font_keyb_port_numbers, cfs_font_keyb_port_alphabet1, cfs_font_keyb_port_alphabet2;
	public	ClassFontSettings cfs_font_keyb_land_numbers, cfs_font_keyb_land_alphabet1, cfs_font_keyb_land_alphabet2;


// ---------------------------------------------------------------------------------------------------------------

	public void fillDrawable_SolidDrawable(GradientDrawable elementDrawable, int elementColorSolid) {
		elementDrawable.setColor(elementColorSolid);
	}

	// Gradient colors are only applied on API 16+ and when gradients are enabled; otherwise the end color is used as solid
	public void fillDrawable_GradientDrawable(GradientDrawable elementDrawable, int elementColorGradientBtm, int elementColorGradientTop) {
		// GradientDrawable.setColors only exists from API 16, so older devices must skip it and
		// fall back to a single color.
		if (SDK_VER_GE_16) {
			if (b_buttons_background_use_gradient) { 
				// The bottom color goes first in the array, so swapping the arguments flips the
				// gradient direction.
				int [] grad_colors = new int [] {elementColorGradientBtm, elementColorGradientTop};
				elementDrawable.setColors(grad_colors);
			} else {
				// With gradients turned off, the top color is the one that stays, so it should be
				// chosen as the button's main color.
				elementDrawable.setColor(elementColorGradientTop);	// Solid color enabled button
			}
		} else {
			elementDrawable.setColor(elementColorGradientTop);
		}
	}
	
	// Fills the dialpad key font settings for portrait and landscape according to the dialpad style
	public void setDialpadFontsSettings(int dialpad_style) {
		// Any style other than 0, 1 or 2 matches no case, so all six font settings keep whatever
		// values they already had. Every cfs_font_keyb_* field must already be non-null before
		// this call, because each case calls set on all six.
		switch (dialpad_style) {
			case 0:
				// Within each style, the portrait and landscape calls pass identical arguments
				// apart from the name. A change to one orientation usually needs the same change
				// in the other.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 34, Typeface.BOLD, false, false, 5, 2, 0, 0, false, 0, 0, 0, 0, false, 19, false, 34, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 51, false, 16, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 83, false, 16, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 34, Typeface.BOLD, false, false, 5, 2, 0, 0, false, 0, 0, 0, 0, false, 19, false, 34, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 51, false, 16, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 16, Typeface.NORMAL, false, false, 2, 0, 0, 0, false, 0, 0, 0, 0, false, 83, false, 16, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
			case 1:
				// Style 1 uses smaller sizes than style 0: 30 for digits against 34, and 13 and 12
				// for the letter rows against 16. The letter rows get negative values, -5 and -2,
				// in the slot where style 0 uses 0.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, false, 49, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, -5, 0, 0, false, 0, 0, 0, 0, false, 49, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, -2, 0, 0, false, 0, 0, 0, 0, false, 49, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 0, false, 0, 0, 0, 0, false, 49, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, -5, 0, 0, false, 0, 0, 0, 0, false, 49, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, -2, 0, 0, false, 0, 0, 0, 0, false, 49, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
			case 2:
				// Style 2 shares style 1's sizes but puts the same value, 17, in the slot where
				// style 0 uses 19, 51 and 83 and style 1 uses 49. It also sets the value 12 that
				// the other styles leave at 0.
				cfs_font_keyb_port_numbers.set("font_keyb_port_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 12, false, 0, 0, 0, 0, false, 17, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet1.set("font_keyb_port_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, 7, 0, 0, false, 0, 0, 0, 0, false, 17, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_port_alphabet2.set("font_keyb_port_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, 19, 0, 0, false, 0, 0, 0, 0, false, 17, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_numbers.set("font_keyb_land_numbers", false, 30, Typeface.BOLD, false, false, 0, 0, 0, 12, false, 0, 0, 0, 0, false, 17, false, 30, false, 0, false, clr_theme_color_numpad_digit_symbol, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet1.set("font_keyb_land_alphabet1", false, 13, Typeface.NORMAL, false, false, 0, 7, 0, 0, false, 0, 0, 0, 0, false, 17, false, 13, false, 0, false, clr_theme_color_numpad_primary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				cfs_font_keyb_land_alphabet2.set("font_keyb_land_alphabet2", false, 12, Typeface.NORMAL, false, false, 0, 19, 0, 0, false, 0, 0, 0, 0, false, 17, false, 12, false, 0, false, clr_theme_color_numpad_secondary_text, false, Color.BLACK, 0, 6, Color.RED, Color.BLUE, false, 1, 0, 0, Color.BLACK);
				break;
		}
	}
	
	/**
	 * Only style 0 gets the shorter height of 42; styles 1 and 2, and any unexpected value, get
	 * 60. This should stay consistent with the cases in setDialpadFontsSettings.
	 */
	public int getDialpadDefaultButtonHeight(int dialpad_style) {
		switch (dialpad_style) {
		case 0:
			return 42;
		default:
			return 60;
		}
	}

}
