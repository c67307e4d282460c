package ru.lanlaren.acontactnext;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import java.util.Map;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

public class ThemeDrawables {
	
	public ClassFontSettings cfs_font_keyb_port_numbers;
	public ClassFontSettings cfs_font_keyb_port_alphabet1;
	public ClassFontSettings cfs_font_keyb_port_alphabet2;
	public ClassFontSettings cfs_font_keyb_land_numbers;
	public ClassFontSettings cfs_font_keyb_land_alphabet1;
	public ClassFontSettings cfs_font_keyb_land_alphabet2;
	public ClassFontSettings cfs_font_keyb_port_phonenumber;
	public ClassFontSettings cfs_font_keyb_port_dcphonenumber;
	public ClassFontSettings cfs_font_keyb_port_dccontactnumber;
	public ClassFontSettings cfs_font_keyb_port_dcdisplayname;
	public ClassFontSettings cfs_font_keyb_port_dcdnumbertype;
	public ClassFontSettings cfs_font_keyb_land_phonenumber;
	public ClassFontSettings cfs_font_keyb_land_dcphonenumber;
	public ClassFontSettings cfs_font_keyb_land_dccontactnumber;
	public ClassFontSettings cfs_font_keyb_land_dcdisplayname;
	public ClassFontSettings cfs_font_keyb_land_dcdnumbertype;
	
	public ClassFontSettings cfs_font_section_name;
	public ClassFontSettings cfs_font_section_name_bottom;
	public ClassFontSettings cfs_font_first_last_name;
	public ClassFontSettings cfs_font_highlight_calls_incoming_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_displayname;
	public ClassFontSettings cfs_font_highlight_calls_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_voicemail_displayname;
	public ClassFontSettings cfs_font_highlight_calls_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_blocked_displayname;
	public ClassFontSettings cfs_font_highlight_calls_answer_externally_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_missed_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_busy_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_rejected_displayname;
	public ClassFontSettings cfs_font_highlight_calls_outgoing_cancelled_displayname;
	public ClassFontSettings cfs_font_nickname_name;
	public ClassFontSettings cfs_font_orgtitle_name;
	public ClassFontSettings cfs_font_phonenumber_name;
	public ClassFontSettings cfs_font_contactedsummary_name;
	public ClassFontSettings cfs_font_note_name;
	public ClassFontSettings cfs_font_communication_channel_name;
	public ClassFontSettings cfs_font_communication_channel_name_default;
	public ClassFontSettings cfs_font_communication_channel_address;
	public ClassFontSettings cfs_font_communication_channel_address_default;
	public ClassFontSettings cfs_font_details_section_name;
	public ClassFontSettings cfs_font_details_header_name;
	public ClassFontSettings cfs_font_details_text_name;
	public ClassFontSettings cfs_font_details_smalltext_name;
	
	public Map<String, ClassFontSettings> mapClassFontSettings;
	
	public int dialpad_keyboard_style;
	
	public int clr_theme_color_numpad_phone_number;
	public int clr_theme_color_listview_section_title;
	public int clr_theme_color_listview_item_line1_color;
	public int clr_theme_color_listview_item_line2_color;
	public int clr_theme_color_listview_item_line3_color;

	
	
	/**
	 * Rebuilds every font setting from scratch and re-registers it in mapClassFontSettings under
	 * the same string passed as its name. mapClassFontSettings must already be assigned, because
	 * it is cleared, not created, here. The clr_theme_color_* fields and dialpad_keyboard_style
	 * are read during this call, so set them first. Later theme colour changes do not reach these
	 * objects until this method runs again.
	 */
	public void setFontsSettings(SharedPreferences prefs) {
		// Clearing first means a key dropped from this method no longer resolves to an old object
		// from an earlier call.
		mapClassFontSettings.clear();
		
		// The six keyboard key fonts use the no-argument constructor. Their defaults come from
		// setDialpadFontsSettings rather than from literals here.
		cfs_font_keyb_port_numbers = new ClassFontSettings();
		cfs_font_keyb_port_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_port_alphabet2 = new ClassFontSettings();
		cfs_font_keyb_land_numbers = new ClassFontSettings();
		cfs_font_keyb_land_alphabet1 = new ClassFontSettings();
		cfs_font_keyb_land_alphabet2 = new ClassFontSettings();
		
		// This must run after the six objects above exist and before their LoadPreferences calls.
		// That way the style supplies the defaults and any stored preference overrides them. If it
		// ran after loading, the style would overwrite the user's values.
		setDialpadFontsSettings(dialpad_keyboard_style);
		
		// Each object is loaded before it is put in the map, so the map never holds one that still
		// has only its defaults.
		cfs_font_keyb_port_numbers.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_numbers", cfs_font_keyb_port_numbers);
		
		cfs_font_keyb_port_alphabet1.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_alphabet1", cfs_font_keyb_port_alphabet1);
		
		cfs_font_keyb_port_alphabet2.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_alphabet2", cfs_font_keyb_port_alphabet2);
		
		cfs_font_keyb_land_numbers.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_numbers", cfs_font_keyb_land_numbers);
		
		cfs_font_keyb_land_alphabet1.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_alphabet1", cfs_font_keyb_land_alphabet1);
		
		cfs_font_keyb_land_alphabet2.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_alphabet2", cfs_font_keyb_land_alphabet2);
		
		// The ARGB literals repeated in these constructors are opaque black (-16777216 =
		// 0xFF000000), opaque red (-65536 = 0xFFFF0000) and opaque blue (-16776961 = 0xFF0000FF).
		// The text colour argument is a theme field, so it reflects the value the field holds at
		// this moment.
		cfs_font_keyb_port_phonenumber = new ClassFontSettings(
						"font_keyb_port_phonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		// Stored preferences replace the constructor values only where a preference exists.
		// Otherwise the defaults above stay in effect.
		cfs_font_keyb_port_phonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_phonenumber", cfs_font_keyb_port_phonenumber);
		
		// This matches the phone number setting except for the gravity, Gravity.TOP |
		// Gravity.LEFT.
		cfs_font_keyb_port_dcphonenumber = new ClassFontSettings(
						"font_keyb_port_dcphonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcphonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcphonenumber", cfs_font_keyb_port_dcphonenumber);
		
		// This call passes one more argument than the phone number entries, Typeface.BOLD after
		// the three booleans, so it uses a different constructor overload. Keep the argument count
		// when editing, or the later values shift into other parameters.
		cfs_font_keyb_port_dccontactnumber = new ClassFontSettings(
						"font_keyb_port_dccontactnumber",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dccontactnumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dccontactnumber", cfs_font_keyb_port_dccontactnumber);
		
		// This uses the same overload as the contact number entry, with Typeface.ITALIC in the
		// extra slot and top-right gravity.
		cfs_font_keyb_port_dcdisplayname = new ClassFontSettings(
						"font_keyb_port_dcdisplayname",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.ITALIC,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcdisplayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcdisplayname", cfs_font_keyb_port_dcdisplayname);
		
		// Both entries use the same overload with Typeface.BOLD. They differ only in gravity:
		// bottom-left here, bottom-right for the contact number.
		cfs_font_keyb_port_dcdnumbertype = new ClassFontSettings(
						"font_keyb_port_dcdnumbertype",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_port_dcdnumbertype.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_port_dcdnumbertype", cfs_font_keyb_port_dcdnumbertype);
		
		// The landscape entries repeat the portrait values exactly but are separate objects with
		// their own preference names. A change to a portrait default is not mirrored here
		// automatically.
		cfs_font_keyb_land_phonenumber = new ClassFontSettings(
						"font_keyb_land_phonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_phonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_phonenumber", cfs_font_keyb_land_phonenumber);
		
		cfs_font_keyb_land_dcphonenumber = new ClassFontSettings(
						"font_keyb_land_dcphonenumber",
						false,
						28,
						Typeface.NORMAL,
						false,
						false,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.LEFT,
						false,
						28,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcphonenumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcphonenumber", cfs_font_keyb_land_dcphonenumber);
		
		cfs_font_keyb_land_dccontactnumber = new ClassFontSettings(
						"font_keyb_land_dccontactnumber",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dccontactnumber.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dccontactnumber", cfs_font_keyb_land_dccontactnumber);
		
		cfs_font_keyb_land_dcdisplayname = new ClassFontSettings(
						"font_keyb_land_dcdisplayname",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.ITALIC,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.TOP | Gravity.RIGHT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcdisplayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcdisplayname", cfs_font_keyb_land_dcdisplayname);
		
		cfs_font_keyb_land_dcdnumbertype = new ClassFontSettings(
						"font_keyb_land_dcdnumbertype",
						false,
						12,
						Typeface.NORMAL,
						false,
						false,
						Typeface.BOLD,
						false,
						0, 0, 0, 0,
						false,
						5, 0, 5, 0,
						false,
						Gravity.BOTTOM | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_numpad_phone_number,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);
		
		cfs_font_keyb_land_dcdnumbertype.LoadPreferences(prefs);
		mapClassFontSettings.put("font_keyb_land_dcdnumbertype", cfs_font_keyb_land_dcdnumbertype);
		
		// Two size values are given here, 13 and 14, whereas the other entries repeat one size
		// twice. The two are not tied together.
		cfs_font_section_name = new ClassFontSettings(
						"font_section_name",
						false,
						13,
						Typeface.NORMAL,
						true,
						true,
						false,
						4, 0, 4, 0,
						false,
						8, 5, 0, 5,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						14,
						false,
						0,
						false,
						clr_theme_color_listview_section_title,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		// section_name must be loaded before the copy below, so that the bottom variant inherits
		// the user's stored values and not just the defaults.
		cfs_font_section_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_section_name", cfs_font_section_name);
		
		// The bottom variant is copied from the loaded section_name rather than read from
		// preferences. It has no preference key of its own and is not put in mapClassFontSettings,
		// so it cannot be looked up by name. It is only refreshed when this method runs again.
		cfs_font_section_name_bottom = new ClassFontSettings(cfs_font_section_name);
		
		// Only the alignment differs from the top section header. Everything else follows whatever
		// section_name holds after loading.
		cfs_font_section_name_bottom.invertAlign();
		
		// The defaults get their own copy so that inverting them cannot change the defaults object
		// of section_name itself.
		cfs_font_section_name_bottom.defaultvalues = new ClassFontSettings(cfs_font_section_name.defaultvalues);
		
		// The defaults are inverted as well, so resetting the bottom variant to its defaults keeps
		// the inverted alignment and does not fall back to the top header's alignment.
		cfs_font_section_name_bottom.defaultvalues.invertAlign();
		
		// From here on the call has two fewer leading arguments than the section header call (one
		// boolean fewer before the padding group), which selects yet another overload.
		cfs_font_first_last_name = new ClassFontSettings(
						"font_first_last_name",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						false,
						clr_theme_color_listview_item_line1_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_first_last_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_first_last_name", cfs_font_first_last_name);
		
		// Each call-type highlight passes true before a fixed colour literal instead of a theme
		// colour field, and true again near the end. Because of this, changing the theme's
		// listview colours does not recolour these entries.
		cfs_font_highlight_calls_incoming_displayname = new ClassFontSettings(
						"font_highlight_calls_incoming_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-13990505,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_incoming_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_incoming_displayname", cfs_font_highlight_calls_incoming_displayname);
		
		cfs_font_highlight_calls_outgoing_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-16737676,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_displayname", cfs_font_highlight_calls_outgoing_displayname);
		
		cfs_font_highlight_calls_missed_displayname = new ClassFontSettings(
						"font_highlight_calls_missed_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4379064,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_missed_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_missed_displayname", cfs_font_highlight_calls_missed_displayname);
		
		cfs_font_highlight_calls_voicemail_displayname = new ClassFontSettings(
						"font_highlight_calls_voicemail_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-7448278,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_voicemail_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_voicemail_displayname", cfs_font_highlight_calls_voicemail_displayname);
		
		cfs_font_highlight_calls_rejected_displayname = new ClassFontSettings(
						"font_highlight_calls_rejected_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-3321568,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_rejected_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_rejected_displayname", cfs_font_highlight_calls_rejected_displayname);
		
		cfs_font_highlight_calls_blocked_displayname = new ClassFontSettings(
						"font_highlight_calls_blocked_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-8885107,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_blocked_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_blocked_displayname", cfs_font_highlight_calls_blocked_displayname);
		
		// This uses the same colour literal as the voicemail entry, so both share a default
		// colour.
		cfs_font_highlight_calls_answer_externally_displayname = new ClassFontSettings(
						"font_highlight_calls_answer_externally_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-7448278,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_answer_externally_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_answer_externally_displayname", cfs_font_highlight_calls_answer_externally_displayname);
		
		// The colour literal matches the missed incoming entry, and the busy and cancelled entries
		// below reuse the rejected and blocked literals. Changing one of the paired literals does
		// not change its partner.
		cfs_font_highlight_calls_outgoing_missed_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_missed_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4379064,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_missed_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_missed_displayname", cfs_font_highlight_calls_outgoing_missed_displayname);
		
		cfs_font_highlight_calls_outgoing_busy_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_busy_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-3321568,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_busy_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_busy_displayname", cfs_font_highlight_calls_outgoing_busy_displayname);
		
		cfs_font_highlight_calls_outgoing_rejected_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_rejected_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-4292076,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_rejected_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_rejected_displayname", cfs_font_highlight_calls_outgoing_rejected_displayname);
		
		cfs_font_highlight_calls_outgoing_cancelled_displayname = new ClassFontSettings(
						"font_highlight_calls_outgoing_cancelled_displayname",
						false,
						18,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						18,
						false,
						0,
						true,
						-8885107,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						true,
						1,
						0, 0,
						-16777216);

		cfs_font_highlight_calls_outgoing_cancelled_displayname.LoadPreferences(prefs);
		mapClassFontSettings.put("font_highlight_calls_outgoing_cancelled_displayname", cfs_font_highlight_calls_outgoing_cancelled_displayname);
		
		cfs_font_nickname_name = new ClassFontSettings(
						"font_nickname_name",
						false,
						16,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						16,
						false,
						0,
						false,
						clr_theme_color_listview_item_line2_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_nickname_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_nickname_name", cfs_font_nickname_name);
		
		cfs_font_orgtitle_name = new ClassFontSettings(
						"font_orgtitle_name",
						false,
						16,
						Typeface.ITALIC,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						16,
						false,
						0,
						false,
						clr_theme_color_listview_item_line2_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_orgtitle_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_orgtitle_name", cfs_font_orgtitle_name);
		
		cfs_font_phonenumber_name = new ClassFontSettings(
						"font_phonenumber_name",
						false,
						14,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						14,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_phonenumber_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_phonenumber_name", cfs_font_phonenumber_name);
		
		cfs_font_contactedsummary_name = new ClassFontSettings(
						"font_contactedsummary_name",
						false,
						12,
						Typeface.ITALIC,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_contactedsummary_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_contactedsummary_name", cfs_font_contactedsummary_name);
		
		cfs_font_note_name = new ClassFontSettings(
						"font_note_name",
						false,
						12,
						Typeface.NORMAL,
						true,
						false,
						0, 0, 0, 0,
						false,
						0, 0, 0, 0,
						false,
						Gravity.CENTER_VERTICAL | Gravity.LEFT,
						false,
						12,
						false,
						0,
						false,
						clr_theme_color_listview_item_line3_color,
						false,
						-16777216,
						0,
						6,
						-65536,
						-16776961,
						false,
						1,
						0, 0,
						-16777216);

		cfs_font_note_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_note_name", cfs_font_note_name);
		
		cfs_font_communication_channel_name = new ClassFontSettings(
				"font_communication_channel_name",
				false,
				18,
				Typeface.NORMAL,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_name", cfs_font_communication_channel_name);
		
		// This differs from the communication channel name only by Typeface.BOLD, which sets the
		// default channel apart. The address pair below follows the same pattern.
		cfs_font_communication_channel_name_default = new ClassFontSettings(
				"font_communication_channel_name_default",
				false,
				18,
				Typeface.BOLD,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_name_default.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_name_default", cfs_font_communication_channel_name_default);
		
		cfs_font_communication_channel_address = new ClassFontSettings(
				"font_communication_channel_address",
				false,
				14,
				Typeface.NORMAL,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_address.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_address", cfs_font_communication_channel_address);
		
		cfs_font_communication_channel_address_default = new ClassFontSettings(
				"font_communication_channel_address_default",
				false,
				14,
				Typeface.BOLD,
				false,
				false,
				0, 0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_communication_channel_address_default.LoadPreferences(prefs);
		mapClassFontSettings.put("font_communication_channel_address_default", cfs_font_communication_channel_address_default);
		
		// These arguments are identical to font_section_name but read from a separate preference
		// key. Unlike the list section header, no bottom variant is derived from it.
		cfs_font_details_section_name = new ClassFontSettings(
				"font_details_section_name",
				false,
				13,
				Typeface.NORMAL,
				true,
				true,
				false,
				4, 0, 4, 0,
				false,
				8, 5, 0, 5,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_section_title,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_section_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_section_name", cfs_font_details_section_name);
		
		// The header, text and smalltext entries give 8 as the first value of the four-value group
		// and zeros for the rest, unlike the list entries, which give all zeros.
		cfs_font_details_header_name = new ClassFontSettings(
				"font_details_header_name",
				false,
				22,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				22,
				false,
				0,
				false,
				clr_theme_color_listview_item_line1_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_header_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_header_name", cfs_font_details_header_name);
		
		cfs_font_details_text_name = new ClassFontSettings(
				"font_details_text_name",
				false,
				18,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				18,
				false,
				0,
				false,
				clr_theme_color_listview_item_line2_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_text_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_text_name", cfs_font_details_text_name);
		
		cfs_font_details_smalltext_name = new ClassFontSettings(
				"font_details_smalltext_name",
				false,
				14,
				Typeface.NORMAL,
				true,
				false,
				8,
				0, 0, 0,
				false,
				0, 0, 0, 0,
				false,
				Gravity.CENTER_VERTICAL | Gravity.LEFT,
				false,
				14,
				false,
				0,
				false,
				clr_theme_color_listview_item_line3_color,
				false,
				-16777216,
				0,
				6,
				-65536,
				-16776961,
				false,
				1,
				0, 0,
				-16777216);

		cfs_font_details_smalltext_name.LoadPreferences(prefs);
		mapClassFontSettings.put("font_details_smalltext_name", cfs_font_details_smalltext_name);
		
	}
	
}
