package ru.lanlaren.acontactnext;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;

public class ThemeDrawables {

	
	public int clr_theme_color_dialog_stroke;
	public int width_stroke_border;
	public int clr_theme_color_dialog_list_pressed;
	public int clr_theme_color_dialog_background;
	public int clr_theme_color_preferences_title_background;
	public int clr_theme_color_listview_item_pressed;
	public int clr_theme_color_listview_backgroud_color;
	public int clr_theme_color_numpad_buttons_frame_lines,clr_theme_color_numpad_buttons_background_startcolor,clr_theme_color_numpad_buttons_background_endcolor,clr_theme_color_numpad_buttons_pressed,clr_theme_color_numpad_buttons_selected;
	
	
	public LayerDrawable ld_container_dropshadow;
	public LayerDrawable dialogs_button_normal;
	public LayerDrawable dialogs_button_pressed;
	public LayerDrawable dialogs_button_selected;
	public LayerDrawable headerfooter_button_pressed;
	public LayerDrawable headerfooter_headingslike_pressed;
	public int clr_theme_color_preferences_list_divider;
	
	
    /**
     * Recolors the themed layer drawables in place and then hands each one, or the user's custom
     * background, to its setBackground_* call. readPreferences() must run first, because every
     * colour, radius and ClassBackgroundSettings read below comes from it.
     */
    public void applySettings() {
		readPreferences();
		
		//apply theme
		{

			//numpad buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The normal numpad button is drawn as a start-to-end gradient, while the pressed
			// frame below reuses the end colour as a solid. A pressed button therefore looks like
			// the lower edge of a normal one.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// The pressed fill is a single solid colour with no gradient, so pressed buttons stand
			// out against the gradient of the normal state.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad buttons selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_selected.findDrawableByLayerId(R.id.button_selected_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The selected state keeps the normal frame colour and changes only the fill.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_numpad_buttons_selected);
			
			//numpad add/cancel buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The add/cancel buttons use the same layer ids and colours as the main numpad
			// buttons, so the two sets always match. Their layer-list must define
			// button_normal_frame and button_normal_background, or the cast below fails.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad add/cancel buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// The add/cancel buttons get no selected state; only normal and pressed are themed and
			// passed on later.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad dialed number correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The dialed-number field shares the numpad colours, so changing a numpad colour also
			// changes this field.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_numpad_buttons_background_startcolor,
					clr_theme_color_numpad_buttons_background_endcolor);
			
			//numpad dialed number pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_numpad_buttons_background_endcolor);
			
			// This follows the same pressed scheme as the numpad: the frame takes the end colour
			// and the fill takes the pressed colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_numpad_buttons_pressed);
			
			//numpad dialed number selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_frame),							
					clr_theme_color_numpad_buttons_frame_lines);
			
			// The selected fill uses the numpad selected colour, which matches the main numpad
			// buttons.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_numpad_buttons_selected);
			
			
			//dialogs buttons correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_frame),							
					clr_theme_color_dialog_buttons_frame_lines);
			
			// Dialog buttons follow the numpad pattern but use their own colour set,
			// clr_theme_color_dialog_buttons_*.
			fillDrawable_GradientDrawable(
					(GradientDrawable)dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background),							
					clr_theme_color_dialog_buttons_background_startcolor,
					clr_theme_color_dialog_buttons_background_endcolor);
			
			//dialogs buttons pressed correct style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame),							
					clr_theme_color_dialog_buttons_background_endcolor);
			
			// The pressed fill uses the dialog-specific pressed colour, and the frame above reuses
			// the dialog end colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_pressed.findDrawableByLayerId(R.id.button_pressed_background),							
					clr_theme_color_dialog_buttons_pressed);
			
			//dialogs buttons selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)dialogs_button_selected.findDrawableByLayerId(R.id.button_selected_background),							
					clr_theme_color_dialog_buttons_selected);
			
			//dialog background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background),
					clr_theme_color_dialog_background);
			((GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(width_stroke_border,clr_theme_color_dialog_stroke);
			
			//dialog corners
			if (dialogs_corners_radius>0)
				((GradientDrawable)ld_container_dropshadow.findDrawableByLayerId(R.id.container_dropshadow_background)).setCornerRadius((int)(dialogs_corners_radius*metricsDensity));
			
			//dialogs items background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_menu_normal.findDrawableByLayerId(R.id.menu_normal_background),							
					clr_theme_color_dialog_background);
			
			// Menu items in the pressed state use the dialog list-pressed colour, not the listview
			// colour.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_menu_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
					clr_theme_color_dialog_list_pressed);
			
			//preferences background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_preferences_normal.findDrawableByLayerId(R.id.menu_normal_background),							
					clr_theme_color_preferences_title_background);
			
			// The pressed preference row is not set directly. Its colour is derived from the title
			// background by Utils.getBGHighlightColor, so it follows whatever title colour is
			// chosen.
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_preferences_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
					Utils.getBGHighlightColor(clr_theme_color_preferences_title_background));
			
			//headerfooter_button_pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_headerfooter_pressed);
			
			//headerfooter_headingslike_pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)headerfooter_headingslike_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_headerfooter_pressed);
			
			//listview item pressed
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background),							
					clr_theme_color_listview_item_pressed);
			
			//listview item normal
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background),							
					clr_theme_color_listview_backgroud_color);
			
			//dialog/menu title background
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_dialog_title.findDrawableByLayerId(R.id.dialog_title_background),							
					clr_theme_color_dialog_background);
			
			//theme level settings
			if (themeInitLevelFull) {
				
				// Icons, glass dialogs, hints and spinners are restyled only on a full theme init.
				// A lighter init keeps whatever those already have and still runs all the steps
				// below.
				setThemeIconsAndDrawables();
				
				setBackground_glassdialog_buttons();
				
				setBackground_glassdialog();
				
				setBackground_visualhints();
				
				setBackground_dialogs_spinner();
				
				setBackground_activity_spinner();

				setBackground_dialogs_buttons_internal();
			}
			
			
			// A background the user enables in ClassBackgroundSettings replaces the themed
			// drawable. The recolored ld_container_dropshadow is used only when change_background
			// is false.
			if (cbs_dialog_normal.change_background==true)
				setBackground_dialogs_main(cbs_dialog_normal.getBackgroundDrawable());
			else
				setBackground_dialogs_main(ld_container_dropshadow);
			
			// Each of the three states falls back on its own, so a user can replace, for example,
			// only the pressed look and keep the themed normal and selected ones.
			setBackground_numpad_buttons(
					(cbs_numpad_buttons_normal.change_background==true)?cbs_numpad_buttons_normal.getBackgroundDrawable():ld_button_normal,
					(cbs_numpad_buttons_pressed.change_background==true)?cbs_numpad_buttons_pressed.getBackgroundDrawable():ld_button_pressed,
					(cbs_numpad_buttons_selected.change_background==true)?cbs_numpad_buttons_selected.getBackgroundDrawable():ld_button_selected);
			
			// The add/cancel buttons take two states, normal and pressed, with no selected state.
			setBackground_numpad_addbuttons(
					(cbs_numpad_addbuttons_normal.change_background==true)?cbs_numpad_addbuttons_normal.getBackgroundDrawable():ld_button_addbuttons_normal,
					(cbs_numpad_addbuttons_pressed.change_background==true)?cbs_numpad_addbuttons_pressed.getBackgroundDrawable():ld_button_addbuttons_pressed);
			
			setBackground_numpad_dialednumber(
					(cbs_numpad_dialednumber_normal.change_background==true)?cbs_numpad_dialednumber_normal.getBackgroundDrawable():ld_button_dialednumber_normal,
					(cbs_numpad_dialednumber_pressed.change_background==true)?cbs_numpad_dialednumber_pressed.getBackgroundDrawable():ld_button_dialednumber_pressed,
					(cbs_numpad_dialednumber_selected.change_background==true)?cbs_numpad_dialednumber_selected.getBackgroundDrawable():ld_button_dialednumber_selected);
			
			setBackground_dialogs_buttons(
					(cbs_dialog_buttons_normal.change_background==true)?cbs_dialog_buttons_normal.getBackgroundDrawable():dialogs_button_normal,
					(cbs_dialog_buttons_pressed.change_background==true)?cbs_dialog_buttons_pressed.getBackgroundDrawable():dialogs_button_pressed,
					(cbs_dialog_buttons_selected.change_background==true)?cbs_dialog_buttons_selected.getBackgroundDrawable():dialogs_button_selected);
			
			setBackground_dialogs_items(
					(cbs_dialog_items_normal.change_background==true)?cbs_dialog_items_normal.getBackgroundDrawable():ld_menu_normal,
					(cbs_dialog_items_pressed.change_background==true)?cbs_dialog_items_pressed.getBackgroundDrawable():ld_menu_pressed);
			
			setBackground_listview_main(
					(cbs_listview_normal.change_background==true)?cbs_listview_normal.getBackgroundDrawable():ld_listview_item_background_normal,
					(cbs_listview_pressed.change_background==true)?cbs_listview_pressed.getBackgroundDrawable():ld_listview_item_background_pressed);
			
			// When no custom background is set, icon buttons in list rows default to transparent
			// in the normal state and to the shared listview pressed drawable when pressed. A new
			// ColorDrawable is created on every call.
			setBackground_listview_iconsbuttons(
					(cbs_listview_iconsbuttons_normal.change_background==true)?cbs_listview_iconsbuttons_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_listview_iconsbuttons_pressed.change_background==true)?cbs_listview_iconsbuttons_pressed.getBackgroundDrawable():ld_listview_item_background_pressed);
			
			// Header/footer icon buttons default to transparent when normal and to
			// headerfooter_button_pressed when pressed.
			setBackground_headerfooter_iconsbuttons(
					(cbs_headerfooter_iconsbuttons_normal.change_background==true)?cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_headerfooter_iconsbuttons_pressed.change_background==true)?cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable():headerfooter_button_pressed);
			
			// Heading-like items are handled the same way, with their own pressed drawable that
			// shares the header/footer pressed colour.
			setBackground_headerfooter_headingslike(
					(cbs_headerfooter_headingslike_normal.change_background==true)?cbs_headerfooter_headingslike_normal.getBackgroundDrawable():new ColorDrawable(Color.TRANSPARENT),
					(cbs_headerfooter_headingslike_pressed.change_background==true)?cbs_headerfooter_headingslike_pressed.getBackgroundDrawable():headerfooter_headingslike_pressed);
			
			
			// This runs after the listview backgrounds are set, because it may depend on them.
			update_listview_section_settings();
			
			//preferences categories divider color
			((GradientDrawable)category_bg.findDrawableByLayerId(R.id.category_bg_background)).setStroke(
					(int) (2 * metricsDensity + 0.5),
					clr_theme_color_preferences_list_divider);
			// The category stroke is set just before this call. For example, 2 dp at density 1.5
			// gives (int)(3.0 + 0.5) = 3 px, where the + 0.5 rounds the result to the nearest
			// pixel.
			setBackground_category_preferences(category_bg);
			setBackground_preferences_items(ld_preferences_normal, ld_preferences_pressed);

			
			//headerfooter buttons ---- normal style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			// The start and end colours are the same here, so the gradient renders as a solid
			// line. Using the gradient helper keeps these side lines in the same style as the
			// gradient layers.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			// The normal background runs from the start colour to the base colour. The pressed and
			// selected backgrounds below swap the two, so they show the gradient inverted.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background),							
					clr_theme_color_headerfooter_background_startcolor,
					clr_theme_color_headerfooter_background);
			
			// A detached copy is taken here, before the pressed and selected styles are filled, so
			// top_menu_default_background keeps the normal header/footer look even if
			// ld_button_dark_normal is recolored or swapped later.
			top_menu_default_background = ld_button_dark_normal.getConstantState().newDrawable().mutate();
			
			//headerfooter buttons ---- pressed style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			// These arguments are in the reverse order of the normal background. Keep them
			// reversed, or pressed and normal will look the same.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background),							
					clr_theme_color_headerfooter_background,
					clr_theme_color_headerfooter_background_startcolor);
			
			//headerfooter buttons ---- selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline),							
					clr_theme_color_headerfooter_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline),							
					clr_theme_color_headerfooter_background_leftline,
					clr_theme_color_headerfooter_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline),							
					clr_theme_color_headerfooter_background_rightline,
					clr_theme_color_headerfooter_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background),							
					clr_theme_color_headerfooter_background,
					clr_theme_color_headerfooter_background_startcolor);
			
			
			
			// This must follow the three fills above, because the themed fallbacks passed here are
			// those same recolored drawables.
			setBackground_headerfooter_buttons(((cbs_headerfooter_buttons_normal.change_background==true)?cbs_headerfooter_buttons_normal.getBackgroundDrawable():ld_button_dark_normal),((cbs_headerfooter_buttons_pressed.change_background==true)?cbs_headerfooter_buttons_pressed.getBackgroundDrawable():ld_button_dark_pressed),((cbs_headerfooter_buttons_selected.change_background==true)?cbs_headerfooter_buttons_selected.getBackgroundDrawable():ld_button_dark_selected));
			
			
			//bottom menu main buttons ---- normal style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			// The bottom menu reuses the button_dark_* layer ids with its own bottommenu colours,
			// so ld_button_bottommenu_* must come from a layer-list that defines those ids.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background),							
					clr_theme_color_bottommenu_background_startcolor,
					clr_theme_color_bottommenu_background);
			
			//bottom menu main buttons ---- pressed style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			// This mirrors the header/footer pressed style: the base colour comes first and the
			// start colour second.
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background),							
					clr_theme_color_bottommenu_background,
					clr_theme_color_bottommenu_background_startcolor);
			
			//bottom menu main buttons ---- selected style
			fillDrawable_SolidDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline),							
					clr_theme_color_bottommenu_background_topline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline),							
					clr_theme_color_bottommenu_background_leftline,
					clr_theme_color_bottommenu_background_leftline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline),							
					clr_theme_color_bottommenu_background_rightline,
					clr_theme_color_bottommenu_background_rightline);
			
			fillDrawable_GradientDrawable(
					(GradientDrawable)ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background),							
					clr_theme_color_bottommenu_background,
					clr_theme_color_bottommenu_background_startcolor);

			
			// This is passed after all bottom-menu layers have been filled, in the same way as the
			// header/footer buttons.
			setBackground_bottommenu_buttons(((cbs_bottommenu_buttons_normal.change_background==true)?cbs_bottommenu_buttons_normal.getBackgroundDrawable():ld_button_bottommenu_normal),((cbs_bottommenu_buttons_pressed.change_background==true)?cbs_bottommenu_buttons_pressed.getBackgroundDrawable():ld_button_bottommenu_pressed),((cbs_bottommenu_buttons_selected.change_background==true)?cbs_bottommenu_buttons_selected.getBackgroundDrawable():ld_button_bottommenu_selected));

		}

		
		// The flag is cleared only after every drawable has been applied.
		on_new_start=false;
	}
	public int clr_theme_color_bottommenu_background;
	public int clr_theme_color_bottommenu_background_leftline,clr_theme_color_bottommenu_background_rightline,clr_theme_color_bottommenu_background_topline,clr_theme_color_bottommenu_background_startcolor;
	public int clr_theme_color_headerfooter_background, clr_theme_color_headerfooter_background_leftline, clr_theme_color_headerfooter_background_rightline, clr_theme_color_headerfooter_background_topline, clr_theme_color_headerfooter_background_startcolor;
	
	/**
	 * These per-element ClassBackgroundSettings must be non-null when applySettings runs, because
	 * each one is dereferenced without a check.
	 */
	public ClassBackgroundSettings cbs_numpad_buttons_normal,cbs_numpad_buttons_pressed,cbs_numpad_buttons_selected,cbs_numpad_addbuttons_normal,cbs_numpad_addbuttons_pressed,cbs_numpad_dialednumber_normal,cbs_numpad_dialednumber_pressed,cbs_numpad_dialednumber_selected;
    
    public int clr_theme_color_dialog_buttons_frame_lines,clr_theme_color_dialog_buttons_background_startcolor,clr_theme_color_dialog_buttons_background_endcolor,clr_theme_color_dialog_buttons_pressed,clr_theme_color_dialog_buttons_selected;
    public int clr_theme_color_headerfooter_pressed;
	
	
	public ClassBackgroundSettings cbs_dialog_buttons_normal,cbs_dialog_buttons_pressed,cbs_dialog_buttons_selected,cbs_dialog_items_normal,cbs_dialog_items_pressed,cbs_dialog_normal;
	public ClassBackgroundSettings cbs_listview_normal,cbs_listview_pressed,cbs_listview_iconsbuttons_normal,cbs_listview_iconsbuttons_pressed,cbs_headerfooter_iconsbuttons_normal,cbs_headerfooter_iconsbuttons_pressed,cbs_headerfooter_headingslike_normal,cbs_headerfooter_headingslike_pressed;
	
	public ClassBackgroundSettings cbs_headerfooter_buttons_normal,cbs_headerfooter_buttons_pressed,cbs_headerfooter_buttons_selected,cbs_bottommenu_buttons_normal,cbs_bottommenu_buttons_pressed,cbs_bottommenu_buttons_selected;
	
	/**
	 * These layer drawables are mutated in place by applySettings. Every view that shares one of
	 * these instances sees the new colours.
	 */
	public LayerDrawable ld_button_normal;
	public LayerDrawable ld_button_pressed;
	public LayerDrawable ld_button_selected;
	public LayerDrawable ld_button_addbuttons_normal;
	public LayerDrawable ld_button_addbuttons_pressed;
	public LayerDrawable ld_button_dialednumber_normal;
	public LayerDrawable ld_button_dialednumber_pressed;
	public LayerDrawable ld_button_dialednumber_selected;
	
	public LayerDrawable category_bg;
	
	public LayerDrawable ld_button_dark_normal;
	public LayerDrawable ld_button_dark_pressed;
	public LayerDrawable ld_button_dark_selected;

	public LayerDrawable ld_button_bottommenu_normal;
	public LayerDrawable ld_button_bottommenu_pressed;
	public LayerDrawable ld_button_bottommenu_selected;

	public LayerDrawable ld_dialog_title;
}
