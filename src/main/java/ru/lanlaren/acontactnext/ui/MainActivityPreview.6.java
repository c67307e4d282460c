package ru.lanlaren.acontactnext.ui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the main screen layout built from the current shared preferences. Most settings are
 * static and are compared with their values from the previous call, so unchanged parts of the
 * layout are not rebuilt.
 */
public class MainActivityPreview extends BasePreview {

	private float fBottomInterfaceScale = 1.0f;

	public static boolean showBottomNavigarionMenu;

	public static boolean bShowKeyboardButtonBottomMenu;
	public static boolean bKeyboardExpandCallButton;
	public static boolean show_voice_recognize_button;

	public static int btnMiddleCompact_Width;
	public static int keypad_button_width;
	public static int keypad_button_height;
	/**
	 * The defaults 42, 16 and 60 are also the baselines setupViews compares against. Changing one
	 * here without the matching comparison makes the resize step run or skip differently.
	 */
	public static int dialed_number_field_height = 42;
	public static int keyboard_updn_slider_height = 16;

	public static int dialpad_keyboard_style = 1;
	public static int dialpad_keyboard_style_default = 1;
	public static int dialpad_keypad_button_height_default = 60;
	public static boolean dialpad_keyboard_style_float = false;
	public static boolean dialpad_keyboard_show_alphabet = true;
	public static boolean dialpad_keyboard_show_second_alphabet = true;
	public static boolean dialpad_keyboard_show_action_icons_10 = true;
	public static boolean dialpad_keyboard_show_action_icons_29 = true;

	public static final int[] dialpadIcons10 = new int[] {
			R.id.iv_VM_icon,
			R.id.iv_FTS_icon,
			R.id.iv_SB_icon,
			R.id.iv_VS_icon
	};
	public static final int[] dialpadIcons29 = new int[]{
			R.id.iv_SD_button2,
			R.id.iv_SD_button3,
			R.id.iv_SD_button4,
			R.id.iv_SD_button5,
			R.id.iv_SD_button6,
			R.id.iv_SD_button7,
			R.id.iv_SD_button8,
			R.id.iv_SD_button9
	};

	public static int bottom_menu_menu_height = 48;

	private static String searchAlphabet;
	public static String searchAlphabetFirstRow;
	public static String searchAlphabetSecondRow;
	private static String searchKeys;

	private TextView tvGroupName;

	private Button btnDialpad;

	private ImageButton btnLeftCompact;

	private ImageButton btnRightCompact;

	ImageButton dialButton;

	float fTWLblW;
	String sTWLblN;
	String sTWLblT;

	Typeface tfAlphabet1;
	Typeface tfAlphabet2;
	Typeface tfNumber;


	@Override
	protected void setupViews() {
		// The base setup runs first, so that the display size, preferences, context and density
		// are in place before they are read here.
		super.setupViews();
		int iScrWidth = mDisplayWidth;
		int iScrHeight = mDisplayHeight;
		boolean bLandscape = false;
		// Square screens count as portrait; only a width strictly greater than the height selects
		// landscape.
		mDisplayModePortrait = true;
		if (iScrWidth > iScrHeight) {
			bLandscape = true;
			mDisplayModePortrait = false;
		}

		int iBottomInterfaceAlign;
		if (bLandscape) {
			// The stored width is a percentage of the screen width. With a landscape width of 1920
			// px and the default 50, fBottomInterfaceScale is 0.5 and ibiWidth becomes 960.
			fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_land_width", 50) / 100.0f;
			// The align mode is stored as a string and used directly as layout gravity. A
			// non-numeric stored value throws NumberFormatException from parseInt.
			iBottomInterfaceAlign = Integer.parseInt(mSharedPreferences.getString("bottomui_land_align_mode", "5"));
		} else {
			fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_port_width", 100) / 100.0f;
			iBottomInterfaceAlign = Integer.parseInt(mSharedPreferences.getString("bottomui_port_align_mode", "5"));
		}
		show_voice_recognize_button = mSharedPreferences.getBoolean("show_voice_recognize_button", true);
		bKeyboardExpandCallButton = mSharedPreferences.getBoolean("keyboard_expand_call_button", true);
		showBottomNavigarionMenu = mSharedPreferences.getBoolean("hide_bottom_navigation_menu", true);

		// Truncated to whole pixels. Every later width (keypad buttons, compact menu buttons)
		// derives from this value, not from the full screen width.
		int ibiWidth = (int) (iScrWidth * fBottomInterfaceScale);

		// The previous static value must be saved before it is overwritten. It is the only way to
		// see that the style changed between calls.
		int old_dialpad_keyboard_style = dialpad_keyboard_style;
		// Stored as a string, so a non-numeric value throws here, before any keypad work is done.
		dialpad_keyboard_style = Integer.parseInt(mSharedPreferences.getString("dialpad_keyboard_style", "1"));
		// Style 2 is the float keypad; this flag is derived from the same parsed value.
		dialpad_keyboard_style_float = (dialpad_keyboard_style == 2);

		// Rebuild Dialpad
		if (dialpad_keyboard_style != old_dialpad_keyboard_style ||
				dialpad_keyboard_style != dialpad_keyboard_style_default) {
			View ll_normal_keypad = null;
			switch (dialpad_keyboard_style) {
				case 0:
					// Horizontal
					dialpad_keypad_button_height_default = 42;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_horizontal, null);
					break;
				case 1:
					// Vertical
					dialpad_keypad_button_height_default = 60;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_vertical, null);
					break;
				case 2:
					// Float
					dialpad_keypad_button_height_default = 60;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_float, null);
					break;

				default:
					break;

			}
			if (ll_normal_keypad != null) {
				LinearLayout ll_keypad = (LinearLayout) findViewById(R.id.keypad);
				ll_keypad.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
				);
				layoutParams.gravity = Gravity.BOTTOM;
				ll_keypad.addView(ll_normal_keypad, layoutParams);
			}
		}

		// Width of the bottom interface is the scaled screen width; height fills the parent.
		LinearLayout.LayoutParams lpBI = new LinearLayout.LayoutParams(ibiWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		lpBI.gravity = iBottomInterfaceAlign;
		LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_interface2);
		ll.setLayoutParams(lpBI);

		for (ClassButtonActions cbab : MainActivity.mapClassButtonActions.values()) {
			boolean bSetVisiblity = false;
			// Visibility is only driven for actions of a type other than 5, with none of flag bits
			// 2, 4 or 8 set and with a drawable. Views of all other actions keep whatever
			// visibility they already have.
			if (cbab.actionType != 5 &&
					!((cbab.actionFlags & 2) == 2) &&
					!((cbab.actionFlags & 4) == 4) &&
					!((cbab.actionFlags & 8) == 8) &&
					!((cbab.actionDrawableID == -1))
					) {
				bSetVisiblity = true;
			}
			for (int viewid: cbab.actionViewIDs) {
				if (bSetVisiblity) {
					// hideButton takes priority over invisibleButton. GONE frees the space, while
					// INVISIBLE keeps it.
					findViewById(viewid).setVisibility(
							cbab.hideButton ? View.GONE : (cbab.invisibleButton ? View.INVISIBLE : View.VISIBLE));
				}
			}

		}

		if (!MainActivity.b_menu_button_on_screen) {
			findViewById(R.id.ib_mainOptionsMenu).setVisibility(View.GONE);
			findViewById(R.id.ib_mainFilteringMode).setVisibility(View.GONE);
			findViewById(R.id.ib_mainGroupingMode).setVisibility(View.GONE);
			findViewById(R.id.ib_mainVisibilityMode).setVisibility(View.GONE);
		}

		// Exactly one of the two bottom menus is reordered, chosen by classic mode.
		if (MainActivity.bottom_menu_classic_mode) {

			reorderLinearLayout(R.id.bottom_navigator_menu_main, MainActivity.listBottomMenuClassic);

		}

		if (!MainActivity.bottom_menu_classic_mode) {

			reorderLinearLayout(R.id.bottom_navigator_menu_compact, MainActivity.listBottomMenuCompact);
		}

		// Only the top menu that matches top_menu_mode is reordered. A mode outside 0..2 reorders
		// none of them.
		if (MainActivity.top_menu_mode == 0) {
			reorderLinearLayout(R.id.top_main_header_layout, MainActivity.listTopMenu);
		}
		if (MainActivity.top_menu_mode == 1) {
			reorderLinearLayout(R.id.top_navigator_menu_main, MainActivity.listTopMenuClassic);
		}
		if (MainActivity.top_menu_mode == 2) {
			reorderLinearLayout(R.id.top_navigator_menu_compact, MainActivity.listTopMenuCompact);
		}

		reorderLinearLayout(R.id.voicemailAndDialAndDelete, MainActivity.listDialpadMenu);

		if (mSharedPreferences.getBoolean("hide_keyboard_menu_button", false)) {

			btnDialpad.setVisibility(View.VISIBLE);
			bShowKeyboardButtonBottomMenu = true;

		} else {

			bShowKeyboardButtonBottomMenu = false;
			btnDialpad.setVisibility(View.GONE);

		}

		// Paddings depend on orientation only. The portrait flag is the inverse of bLandscape.
		setupButtonPaddings(R.id.button0, !bLandscape);
		setupButtonPaddings(R.id.button1, !bLandscape);
		setupButtonPaddings(R.id.button2, !bLandscape);
		setupButtonPaddings(R.id.button3, !bLandscape);
		setupButtonPaddings(R.id.button4, !bLandscape);
		setupButtonPaddings(R.id.button5, !bLandscape);
		setupButtonPaddings(R.id.button6, !bLandscape);
		setupButtonPaddings(R.id.button7, !bLandscape);
		setupButtonPaddings(R.id.button8, !bLandscape);
		setupButtonPaddings(R.id.button9, !bLandscape);
		setupButtonPaddings(R.id.buttonstar, !bLandscape);
		setupButtonPaddings(R.id.buttonpound, !bLandscape);

		boolean old_dialpad_keyboard_show_alphabet = dialpad_keyboard_show_alphabet;
		boolean old_dialpad_keyboard_show_second_alphabet = dialpad_keyboard_show_second_alphabet;
		boolean old_dialpad_keyboard_show_action_icons_10 = dialpad_keyboard_show_action_icons_10;
		boolean old_dialpad_keyboard_show_action_icons_29 = dialpad_keyboard_show_action_icons_29;
		dialpad_keyboard_show_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_alphabet", true);
		dialpad_keyboard_show_second_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_second_alphabet", true);
		dialpad_keyboard_show_action_icons_10 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_10", true);
		dialpad_keyboard_show_action_icons_29 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_29", true);

		// A hidden row is reapplied on every call, not only on change. A keypad just re-inflated
		// above gets its alphabet hidden again, while a shown row that did not change is left
		// alone.
		if (!dialpad_keyboard_show_alphabet || dialpad_keyboard_show_alphabet != old_dialpad_keyboard_show_alphabet) {
			int visiblityState = (dialpad_keyboard_show_alphabet) ? View.VISIBLE : View.GONE;
			for (int item: dialpadPrimaryAlphabet) {
				// Checking first avoids setting a visibility the view already has.
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_second_alphabet || dialpad_keyboard_show_second_alphabet != old_dialpad_keyboard_show_second_alphabet) {
			int visiblityState = (dialpad_keyboard_show_second_alphabet) ? View.VISIBLE : View.GONE;
			for (int item: dialpadSecondaryAlphabet) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_action_icons_10 || dialpad_keyboard_show_action_icons_10 != old_dialpad_keyboard_show_action_icons_10) {
			int visiblityState = (dialpad_keyboard_show_action_icons_10) ? View.VISIBLE : View.GONE;
			for (int item: dialpadIcons10) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_action_icons_29 || dialpad_keyboard_show_action_icons_29 != old_dialpad_keyboard_show_action_icons_29) {
			int visiblityState = (dialpad_keyboard_show_action_icons_29) ? View.VISIBLE : View.GONE;
			for (int item: dialpadIcons29) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}

		// Fonts and colors of the dialpad labels
		if (bLandscape) {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarNumber), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundNumber), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

			// Fonts are only applied to alphabet rows that are shown. Hidden rows keep their
			// previous styling.
			if (dialpad_keyboard_show_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);

			}

			if (dialpad_keyboard_show_second_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);

			}

		} else {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

			if (dialpad_keyboard_show_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);

			}

			if (dialpad_keyboard_show_second_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);

			}
		}

		// These are read after the theme fonts have been applied above, so they hold the themed
		// typefaces. Moving these reads earlier would capture the layout defaults instead.
		tfNumber = ((TextView) findViewById(R.id.btn1Number)).getTypeface();
		tfAlphabet1 = ((TextView) findViewById(R.id.btn1Primary)).getTypeface();
		tfAlphabet2 = ((TextView) findViewById(R.id.btn1Secondary)).getTypeface();

		String[] sLanguageBtnsLbls = getResources().getStringArray(R.array.buttons_labels);
		searchAlphabetFirstRow = "";
		searchAlphabetSecondRow = "";
		// The literal entries follow the same layout the loop expects: key char, label, '^', then
		// characters that map to that key, then '%'. Any entry added here or returned by
		// getButtonLabelsString must keep that layout.
		searchAlphabet = "1^!?,.@$&()-_=;\':\"/><\\{}[]%";
		// Only keys '2' through '9' come from the label resources. Keys '1', '*', '0' and '#' are
		// fixed in the literals around this loop.
		for (char chB = '2'; chB <= '9'; chB++) {
			searchAlphabet += getButtonLabelsString(chB, mSharedPreferences, sLanguageBtnsLbls);
		}
		// In the '0' entry the label is "0 +", so the digit row shows "0" and the primary row "
		// +". The '*' and '#' entries have no letters.
		searchAlphabet += "*^%0 +^%#^%";
		searchKeys = "";

		// Defaults to true, so labels are upper-cased unless the preference turns this off.
		boolean bT9CapitalLetters = mSharedPreferences.getBoolean("t9_use_capital_letters", true);

		String sLabel = "";
		sTWLblN = "";
		sTWLblT = "";
		fTWLblW = (float) 0.0;

		boolean bGetKey = true;
		boolean bGetLabel = false;
		char cKey = 32;
		int iBtn = -1;

		// Each key entry is: key char, digit label, primary letters, optional '|' and secondary letters, '^', ..., '%'
		for (int i = 0; i < searchAlphabet.length(); i++) {
			// The key char is also the first label character, because the append at the end of the
			// loop runs in this same pass with bGetLabel already true. For "1^..." the label is
			// just "1" when '^' arrives, which gives the number "1" and an empty primary row.
			if (bGetKey) {
				cKey = searchAlphabet.charAt(i);
				bGetKey = false;
				bGetLabel = true;

				// iBtn counts entries, not buttons found by name. The '1' entry, the eight entries
				// for '2'..'9' and the '*', '0' and '#' entries give 0..11, matching the switch
				// below. An entry without a closing '%' would merge into the next one and shift
				// every later button.
				iBtn++;

			} else if (searchAlphabet.charAt(i) == '%') {
				bGetKey = true;

			} else if (searchAlphabet.charAt(i) == '^') {
				bGetLabel = false;

				String sLblSecondary = "";
				String sLblNumber = sLabel.substring(0, 1);
				sLabel = sLabel.substring(1);
				String sLblPrimary;

				// Only the first '|' splits the label. Everything after it, including any further
				// '|', goes into the secondary row.
				if (sLabel.indexOf('|') >= 0) {
					sLblPrimary = sLabel.substring(0, sLabel.indexOf('|'));
					sLblSecondary = sLabel.substring(sLabel.indexOf('|') + 1);
				} else {
					sLblPrimary = sLabel;
				}

				// The search rows are filled before the optional upper-casing below, so they keep
				// the case from the label source. Only the displayed labels change case.
				searchAlphabetFirstRow += sLblPrimary;
				searchAlphabetSecondRow += sLblSecondary;

				if (bT9CapitalLetters) {
					sLblPrimary = sLblPrimary.toUpperCase();
					sLblSecondary = sLblSecondary.toUpperCase();
				}

				switch (iBtn) {
					case 0:
						setupButtonLabels(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 1:
						setupButtonLabels(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 2:
						setupButtonLabels(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 3:
						setupButtonLabels(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 4:
						setupButtonLabels(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 5:
						setupButtonLabels(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 6:
						setupButtonLabels(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 7:
						setupButtonLabels(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 8:
						setupButtonLabels(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 9:
						setupButtonLabels(R.id.btnstarNumber, R.id.btnstarPrimary,
								R.id.btnstarSecondary, sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 10:
						setupButtonLabels(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 11:
						setupButtonLabels(R.id.btnpoundNumber, R.id.btnpoundPrimary,
								R.id.btnpoundSecondary, sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
				}
				// Resetting here keeps the next entry's label from starting with this entry's
				// leftover characters.
				sLabel = "";

			}

			searchKeys += cKey;
			// This runs after the branch above, so the char that started an entry is added to its
			// own label. Once '^' clears bGetLabel, no more characters are collected until the
			// next key.
			if (!bGetKey && bGetLabel) {
				sLabel += searchAlphabet.charAt(i);
			}

		}

		// Runs after the labels are set, so scaling sees the final label texts.
		scaleDialpadButtons();

		// Height of the keyboard up/down slider row
		int oldkeyboard_updn_slider_height = keyboard_updn_slider_height;
		if (bLandscape) {
			keyboard_updn_slider_height = mSharedPreferences.getInt("keyboard_updn_slider_height_landscape", dialpad_keypad_button_height_default);
		} else {
			keyboard_updn_slider_height = mSharedPreferences.getInt("keyboard_updn_slider_height_portrait", dialpad_keypad_button_height_default);
		}

		// Layout params are replaced when the height differs from 16 or changed since the last
		// call. The dp value is scaled by metricsDensity: 16 dp at density 2.0 gives 32 px.
		if (keyboard_updn_slider_height != 16 ||
				keyboard_updn_slider_height != oldkeyboard_updn_slider_height) {
			findViewById(R.id.keyboardUpDnView).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (keyboard_updn_slider_height * metricsDensity)));

		}

		// the last used value of 'dialpad_button_height'
		int oldkeypad_button_height = keypad_button_height;

		// the last used value of 'dialed_number_field_height'
		int olddialed_number_field_height = dialed_number_field_height;

		// This overwrites the default set in the style switch, so the button-height preferences
		// below fall back to the theme's value while the slider above used the switch's value.
		// Moving this line above the slider block would change the slider's default.
		dialpad_keypad_button_height_default = myApplication.themeDrawables.getDialpadDefaultButtonHeight(dialpad_keyboard_style);
		if (bLandscape) {
			keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_landscape", dialpad_keypad_button_height_default);
		} else {
			keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_portrait", dialpad_keypad_button_height_default);
		}

		if (bLandscape) {
			dialed_number_field_height = mSharedPreferences.getInt("dialed_number_field_height_landscape", 42);
		} else {
			dialed_number_field_height = mSharedPreferences.getInt("dialed_number_field_height_portrait", 42);
		}

		// The dial and delete buttons are 50 dp wide and take the field height. The field between
		// them takes weight 1 to fill the remaining width.
		if (dialed_number_field_height != 42 || olddialed_number_field_height != dialed_number_field_height) {

			findViewById(R.id.dialButton).setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metricsDensity), (int) (dialed_number_field_height * metricsDensity)));

			findViewById(R.id.dialingNumberFieldFrameLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dialed_number_field_height * metricsDensity), 1));

			findViewById(R.id.deleteButton).setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metricsDensity), (int) (dialed_number_field_height * metricsDensity)));

		}

		// Three buttons per row share the bottom interface width. At ibiWidth 1080 each is 360 px,
		// and any remainder is dropped by integer division.
		keypad_button_width = ibiWidth / 3;

		// Button heights are only re-set when they differ from 60 or changed since the last call.
		// Otherwise the heights from the layout are kept.
		if (keypad_button_height != 60 || oldkeypad_button_height != keypad_button_height) {
			setupButtonsHeight(R.id.buttonstar);
			setupButtonsHeight(R.id.button0);
			setupButtonsHeight(R.id.buttonpound);
			setupButtonsHeight(R.id.button7);
			setupButtonsHeight(R.id.button8);
			setupButtonsHeight(R.id.button9);
			setupButtonsHeight(R.id.button4);
			setupButtonsHeight(R.id.button5);
			setupButtonsHeight(R.id.button6);
			setupButtonsHeight(R.id.button1);
			setupButtonsHeight(R.id.button2);
			setupButtonsHeight(R.id.button3);
		}

		if (showBottomNavigarionMenu) {
			// check classic mode or compact mode
			if (MainActivity.bottom_menu_classic_mode) {
				if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.VISIBLE) {
					findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.VISIBLE);
				}

				scaleBottomMenuLabels();

				// The classic bottom menu is only resized when its height differs from 54 dp.
				if (bottom_menu_menu_height != 54) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_main);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
				}
			} else {
				// Side buttons get a fifth of the width each and the middle one and a half fifths.
				// At ibiWidth 1080 that is 216 px per side and 324 px for the middle, leaving 324
				// px for the rest.
				int iBtnCompactWidth = ibiWidth / 5;
				btnMiddleCompact_Width = iBtnCompactWidth * 3 / 2;
				btnLeftCompact.setLayoutParams(new LinearLayout.LayoutParams
						(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));
				btnRightCompact.setLayoutParams(new LinearLayout.LayoutParams
						(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));

				if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.VISIBLE) {
					findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.VISIBLE);
				}
				// The compact bottom menu uses 48 dp as its unchanged height, not the 54 used in
				// classic mode.
				if (bottom_menu_menu_height != 48) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_compact);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
				}
			}
		} else {
			if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.GONE) {
				findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
			}
			if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.GONE) {
				findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
			}
		}

		// Section header font
		myApplication.themeDrawables.setTextViewFontSettings(tvGroupName,
				myApplication.themeDrawables.cfs_font_section_name,
				myApplication.themeDrawables.clr_theme_color_listview_section_title,
				myApplication.themeDrawables.listview_section_new_view,false,true);

		// A fixed height is applied only when autodetection is off. Otherwise the layout's own
		// height is kept.
		if (!MainActivity.top_menu_fts_view_height_autodetection){
			myApplication.themeDrawables.setMainActivityTopMenuLinearLayoutHeight(
					(LinearLayout)findViewById(R.id.full_text_search_query_layout), MainActivity.top_menu_fts_view_height);
		}
		// Setup Top Menu heights
		switch (MainActivity.top_menu_mode) {
			case 0:
				MainActivity.top_menu_height = MainActivity.top_menu_classic_view_height;
				break;
			case 1:
				MainActivity.top_menu_height = MainActivity.top_menu_mode1_view_height;
				break;
			case 2:
				MainActivity.top_menu_height = MainActivity.top_menu_mode2_view_height;
				break;
		}
		// Setup Top Menu
		if (MainActivity.show_mode_header) {
			if (MainActivity.top_menu_mode == 0) {
				// Classic mode
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.VISIBLE);
				}

				if (!MainActivity.top_menu_classic_view_height_autodetection){
					myApplication.themeDrawables.setMainActivityTopMenuLinearLayoutHeight(
							(LinearLayout)findViewById(R.id.top_main_header_layout), MainActivity.top_menu_classic_view_height);
				}

			} else if (MainActivity.top_menu_mode == 1) {
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.VISIBLE);
				}
				// Mode 1 reuses the bottom menu label scaling for the top navigator menu.
				scaleBottomMenuLabels();
				if (MainActivity.top_menu_height != 54) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.top_navigator_menu_main);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.top_menu_height * metricsDensity)));
				}
			} else {
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.VISIBLE);
				}
				if (MainActivity.top_menu_height != 48) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.top_navigator_menu_compact);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.top_menu_height * metricsDensity)));
				}
			}
		} else {
			if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
				findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
			}
			if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
				findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
			}
			if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
				findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
			}
		}

		// Show/Hide Dial Button
		if (!MainActivity.bottom_menu_classic_mode) {

			// In compact mode the dial button exists only as the voice button. It is shown only
			// when voice recognition is enabled and its button is turned on.
			if (MainActivity.voice_recognize_enabled && show_voice_recognize_button) {

				if (dialButton.getVisibility() != View.VISIBLE) {

					dialButton.setVisibility(View.VISIBLE);
				}

				dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
			} else {

				if (dialButton.getVisibility() == View.VISIBLE) {

					dialButton.setVisibility(View.GONE);
				}
			}
		} else {

			// In classic mode the button is always visible and toggles between the voice icon and
			// the keyboard-hide icon.
			if (dialButton.getVisibility() != View.VISIBLE) {

				dialButton.setVisibility(View.VISIBLE);
			}

			// Set the alternate voice recognizing button image in the main dialpad UI.
			dialButton.setImageDrawable(MainActivity.voice_recognize_enabled && show_voice_recognize_button ? myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());

		}

		setScreenBackgrounds(true);

		// Always hidden in this preview, whatever the navigation bar settings are.
		findViewById(R.id.bottom_navigator_transparent_navbar).setVisibility(View.GONE);

		toggleDrawable();

		// Passing -1 for both arguments makes the action state refresh without naming a particular
		// button.
		onButtonActionsChange(-1, -1);

	}

}
