/*
 * Holds a set of text appearance settings (font, margins, paddings, gravity, size, colours,
 * gradient background and shadow) and moves them between three places. Simple XML reads and writes
 * the annotated fields; SavePreferences and LoadPreferences store them in SharedPreferences under
 * keys built from preference_prefix; and defaultvalues keeps a snapshot taken when set or the full
 * constructor fills the values. getHorAlign, getVerAlign and getHorMargins read the live gravity
 * or margins when the matching change_* flag is true, and the snapshot's otherwise.
 * LoadPreferences and RestoreDefaultValues end by calling afterValuesChanged, which rebuilds
 * gradientDrawable from the background fields; the constructors and set do not call it.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.lanlaren.acontactnext.myApplication;

import static ru.lanlaren.acontactnext.utils.PreferencesUtils.preferencesGetBoolean;
import static ru.lanlaren.acontactnext.utils.PreferencesUtils.preferencesGetInt;
import static ru.lanlaren.acontactnext.utils.PreferencesUtils.preferencesGetIntFromString;

@Root
public class ClassFontSettings {

	/**
	 * Every SharedPreferences key is this prefix followed by a fixed suffix such as "_font_size",
	 * so two instances with the same prefix share the same stored values.
	 */
	@Element
	public String preference_prefix;

	/**
	 * Persisted under the suffix "_change_default" rather than "_change_font"; SavePreferences and
	 * LoadPreferences both use that same key.
	 */
	@Element
	public boolean change_font;
	@Element
	public int font_size;
	@Element
	public int font_typeface;
	/**
	 * Marked required = false so XML without this element still deserializes; the field then keeps
	 * the false set by the no-arg constructor.
	 */
	@Element (required = false)
	public boolean all_caps;
	@Element
	public boolean word_wrap;
	/**
	 * Also optional in XML; when absent it keeps the 0 from the no-arg constructor, which is also
	 * what set and the shorter constructors assign.
	 */
	@Element (required = false)
	public int maxlines;
	/**
	 * When false, getHorMargins ignores margin_left and margin_right and uses the margins in
	 * defaultvalues instead.
	 */
	@Element
	public boolean change_margins;

	@Element
	public int margin_left;
	@Element
	public int margin_top;
	@Element
	public int margin_right;
	@Element
	public int margin_bottom;

	@Element
	public boolean change_paddings;
	@Element
	public int padding_left;
	@Element
	public int padding_top;
	@Element
	public int padding_right;
	@Element
	public int padding_bottom;

	/**
	 * When false, getHorAlign and getVerAlign take their result from defaultvalues.gravity instead
	 * of gravity.
	 */
	@Element
	public boolean change_gravity;
	/**
	 * Holds android.view.Gravity bit flags: the horizontal part sits under HORIZONTAL_GRAVITY_MASK
	 * (0x07) and the vertical part under VERTICAL_GRAVITY_MASK (0x70), and invertAlign and the
	 * getters split it this way.
	 */
	@Element
	public int gravity;

	@Element
	public boolean change_height;
	@Element
	public int height;
	
	@Element
	public boolean change_width;
	@Element
	public int width;
		
	@Element
	public boolean change_forecolor;
	@Element
	public int forecolor;

	@Element
	public boolean change_backgroundcolor;
	@Element
	public int backgroundcolor;

	/**
	 * Read by afterValuesChanged: 0 or less builds no gradient, 1 builds a two-colour gradient,
	 * and any other positive value builds a three-colour one. It is persisted as a string.
	 */
	@Element
	public int backgroundtype;

	/**
	 * Selects the gradient orientation in afterValuesChanged: values 1 to 7 pick a fixed
	 * orientation, and anything else, 0 included, gives BL_TR. It is persisted as a string.
	 */
	@Element
	public int backgroundgradient;

	/**
	 * Second gradient colour; backgroundcolor is the first and backgroundcolor3 the third, used
	 * only for three-colour gradients.
	 */
	@Element
	public int backgroundcolor2;

	@Element
	public int backgroundcolor3;

	@Element
	public boolean change_shadow;
	@Element
	public int shadow_radius;
	@Element
	public int shadow_dx;
	@Element
	public int shadow_dy;
	@Element
	public int shadow_color;

	/**
	 * Built only by afterValuesChanged. It stays null after construction until that method runs
	 * with a positive backgroundtype.
	 */
	public GradientDrawable gradientDrawable;

	/**
	 * Snapshot of the values passed to set or the full constructor. RestoreDefaultValues copies it
	 * back, and the getters fall back to it. The no-arg and copy constructors leave it null, so
	 * those instances need it assigned before RestoreDefaultValues or a fallback getter is used.
	 */
	public ClassFontSettings defaultvalues;

	/**
	 * Used by Simple XML when it creates an instance. Its values are the ones that optional
	 * elements keep when they are missing; preference_prefix stays null, and shadow_radius starts
	 * at 1 while every other number starts at 0 except font_size at 14.
	 */
	public ClassFontSettings() {
		change_font = false;
		font_size = 14;
		font_typeface = 0;
		all_caps = false;
		word_wrap = false;
		maxlines = 0;
		change_margins = false;
		margin_left = 0;
		margin_top = 0;
		margin_right = 0;
		margin_bottom = 0;
		change_paddings = false;
		padding_left = 0;
		padding_top = 0;
		padding_right = 0;
		padding_bottom = 0;
		change_gravity = false;
		gravity = 0;
		change_height = false;
		height = 0;
		change_width = false;
		width = 0;
		change_forecolor = false;
		forecolor = 0;
		change_backgroundcolor = false;
		backgroundcolor = 0;
		backgroundtype = 0;
		backgroundgradient = 0;
		backgroundcolor2 = 0;
		backgroundcolor3 = 0;
		change_shadow = false;
		shadow_radius = 1;
		shadow_dx = 0;
		shadow_dy = 0;
		shadow_color = 0;
		gradientDrawable = null;
	}

	/**
	 * Mirrors the layout in both directions: it swaps left with right and top with bottom for
	 * margins and paddings, then flips gravity. For example, LEFT|TOP (0x33) first becomes
	 * RIGHT|TOP (0x35) and then RIGHT|BOTTOM (0x55). A centred gravity such as CENTER (0x11)
	 * matches none of the LEFT, RIGHT, TOP or BOTTOM tests and stays unchanged.
	 */
	public void invertAlign() {	// зеркалим выравнивание
		// меняем поля местами
		int _swap;
		_swap=margin_left;
		margin_left=margin_right;
		margin_right=_swap;
		_swap=margin_top;
		margin_top=margin_bottom;
		margin_bottom=_swap;
		// меняем отступы местами
		_swap=padding_left;
		padding_left=padding_right;
		padding_right=_swap;
		_swap=padding_top;
		padding_top=padding_bottom;
		padding_bottom=_swap;
		// зеркалим gravity
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) invertGravityHorizontal(Gravity.RIGHT);
		else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) invertGravityHorizontal(Gravity.LEFT);

		// This test reads gravity as rewritten by the horizontal step above, which keeps the
		// vertical part.
		if ((gravity & Gravity.TOP) == Gravity.TOP) invertGravityVertical(Gravity.BOTTOM);
		else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) invertGravityVertical(Gravity.TOP);
	}

	/**
	 * Replaces the horizontal part of gravity with horGravity and keeps the current vertical part.
	 * For example, with horGravity RIGHT and gravity LEFT|CENTER_VERTICAL (0x13), the result is
	 * 0x15. If the vertical part is none of TOP, CENTER_VERTICAL or BOTTOM (gravity LEFT alone,
	 * for instance), no branch matches and gravity is left as it is.
	 */
	private void invertGravityHorizontal(int horGravity) {
		if ((gravity & Gravity.TOP) == Gravity.TOP) gravity = (horGravity | Gravity.TOP);
		else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL)
			gravity = (horGravity | Gravity.CENTER_VERTICAL);
		else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
			gravity = (horGravity | Gravity.BOTTOM);
	}
	
	/**
	 * Rebuilds gravity from the new vertical part plus the current horizontal part.
	 */
	private void invertGravityVertical(int verGravity) {
		// LEFT (0x03) and RIGHT (0x05) share bit 0x01, so each is tested by its full value, and
		// CENTER_HORIZONTAL is tested through the mask. Tracing 0x35 with verGravity BOTTOM:
		// 0x35&0x03 is 0x01, so LEFT fails; 0x35&0x07 is 0x05, so CENTER fails; the RIGHT test
		// matches, and the result is 0x55.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) gravity = (verGravity | Gravity.LEFT);
		else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
			gravity = (verGravity | Gravity.CENTER_HORIZONTAL);
		else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
			gravity = (verGravity | Gravity.RIGHT);
	}

	/**
	 * Refills an existing instance with the same values as the 34-argument constructor and
	 * replaces the defaultvalues snapshot, so a later RestoreDefaultValues returns to these
	 * values. It does not rebuild gradientDrawable.
	 */
	public void set(String _preference_prefix, boolean _change_font, int _font_size, int _font_typeface,
				 boolean _word_wrap, boolean _change_margins, int _margin_left, int _margin_top, int _margin_right, int _margin_bottom,
				 boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right, int _padding_bottom,
				 boolean _change_gravity, int _gravity, boolean _change_height, int _height, boolean _change_width, int _width,
				 boolean _change_facecolor, int _facecolor, boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype, int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3,
				 boolean _change_shadow, int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		preference_prefix = _preference_prefix;

		change_font = _change_font;
		font_size = _font_size;
		font_typeface = _font_typeface;
		// This signature has no all_caps or maxlines parameter, so any values from XML or
		// preferences are reset to false and 0.
		all_caps = false;
		word_wrap = _word_wrap;
		maxlines = 0;

		change_margins = _change_margins;
		margin_left = _margin_left;
		margin_top = _margin_top;
		margin_right = _margin_right;
		margin_bottom = _margin_bottom;

		change_paddings = _change_paddings;
		padding_left = _padding_left;
		padding_top = _padding_top;
		padding_right = _padding_right;
		padding_bottom = _padding_bottom;

		change_gravity = _change_gravity;
		gravity = _gravity;

		change_height = _change_height;
		height = _height;

		change_width = _change_width;
		width = _width;

		change_forecolor = _change_facecolor;
		forecolor = _facecolor;

		change_backgroundcolor = _change_backgroundcolor;
		backgroundcolor = _backgroundcolor;

		backgroundtype = _backgroundtype;
		backgroundgradient = _backgroundgradient;
		backgroundcolor2 = _backgroundcolor2;
		backgroundcolor3 = _backgroundcolor3;

		change_shadow = _change_shadow;
		shadow_radius = _shadow_radius;
		shadow_dx = _shadow_dx;
		shadow_dy = _shadow_dy;
		shadow_color = _shadow_color;

		// The snapshot is taken last, after every field is assigned, so it holds the new values.
		// It is a separate object, so later edits to this instance do not change it.
		defaultvalues = new ClassFontSettings(this);
	}

	/**
	@param _preference_prefix Префикс для формирования ключа для хранения в префах
	@param _change_font Изменять шрифт или нет
	@param _font_size Размер шрифта
	@param _font_typeface Тип шрифта
	@param _word_wrap Переносить по словам
	@param _change_margins Вкатить margins в LP
	@param _margin* Margins
	@param _change_paddings Изменять паддинги или оставить по скину
	@param _padding* Паддинги
	@param _change_gravity Заполнять ли параметр Gravity или оставить по умолчанию из файла разметки
	@param _gravity Gravity
	@param _change_height Заполнять ли параметр Height
	@param _height Height
	@param _change_width Заполнять ли параметр Width
	@param _width Width
	@param _change_facecolor Перекрашивать текст
	@param _facecolor Цвет заливки текста
	@param _change_backgroundcolor Перекрашивать фон
	@param _backgroundcolor Цвет заливки фона
	@param _backgroundtype Тип градиента
	@param _backgroundgradient Ориентация градиента
	@param _backgroundcolor2 Цвет фона2
	@param _backgroundcolor3 Цвет фона3
	@param _change_shadow Изменять тень
	@param _shadow_radius R тени
	@param _shadow_dx Dx тени
	@param _shadow_dy Dy тени
	@param _shadow_color Цвет заливки тени
	*/
	public ClassFontSettings(String _preference_prefix, boolean _change_font, int _font_size, int _font_typeface, boolean _word_wrap, boolean _change_margins, int _margin_left, int _margin_top, int _margin_right, int _margin_bottom, boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right, int _padding_bottom, boolean _change_gravity, int _gravity, boolean _change_height, int _height, boolean _change_width, int _width, boolean _change_facecolor, int _facecolor, boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype, int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow, int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		// Delegates to the full constructor with all_caps false and maxlines 0.
		this (_preference_prefix, _change_font, _font_size, _font_typeface, false, _word_wrap, 0, _change_margins, _margin_left, _margin_top, _margin_right, _margin_bottom, _change_paddings, _padding_left, _padding_top, _padding_right, _padding_bottom, _change_gravity, _gravity, _change_height, _height, _change_width, _width, _change_facecolor, _facecolor, _change_backgroundcolor, _backgroundcolor, _backgroundtype, _backgroundgradient, _backgroundcolor2, _backgroundcolor3, _change_shadow, _shadow_radius, _shadow_dx, _shadow_dy, _shadow_color);
	}

	/**
	@param _preference_prefix Префикс для формирования ключа для хранения в префах
	@param _change_font Изменять шрифт или нет
	@param _font_size Размер шрифта
	@param _font_typeface Тип шрифта
	@param _all_caps Все заглавные
	@param _word_wrap Переносить по словам
	@param _change_margins Вкатить margins в LP
	@param _margin* Margins
	@param _change_paddings Изменять паддинги или оставить по скину
	@param _padding* Паддинги
	@param _change_gravity Заполнять ли параметр Gravity или оставить по умолчанию из файла разметки
	@param _gravity Gravity
	@param _change_height Заполнять ли параметр Height
	@param _height Height
	@param _change_width Заполнять ли параметр Width
	@param _width Width
	@param _change_facecolor Перекрашивать текст
	@param _facecolor Цвет заливки текста
	@param _change_backgroundcolor Перекрашивать фон
	@param _backgroundcolor Цвет заливки фона
	@param _backgroundtype Тип градиента
	@param _backgroundgradient Ориентация градиента
	@param _backgroundcolor2 Цвет фона2
	@param _backgroundcolor3 Цвет фона3
	@param _change_shadow Изменять тень
	@param _shadow_radius R тени
	@param _shadow_dx Dx тени
	@param _shadow_dy Dy тени
	@param _shadow_color Цвет заливки тени
	*/
	public ClassFontSettings(String _preference_prefix, boolean _change_font, int _font_size, int _font_typeface, boolean _all_caps, boolean _word_wrap, boolean _change_margins, int _margin_left, int _margin_top, int _margin_right, int _margin_bottom, boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right, int _padding_bottom, boolean _change_gravity, int _gravity, boolean _change_height, int _height, boolean _change_width, int _width, boolean _change_facecolor, int _facecolor, boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype, int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow, int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		// Delegates to the full constructor with maxlines 0.
		this (_preference_prefix, _change_font, _font_size, _font_typeface, _all_caps, _word_wrap, 0, _change_margins, _margin_left, _margin_top, _margin_right, _margin_bottom, _change_paddings, _padding_left, _padding_top, _padding_right, _padding_bottom, _change_gravity, _gravity, _change_height, _height, _change_width, _width, _change_facecolor, _facecolor, _change_backgroundcolor, _backgroundcolor, _backgroundtype, _backgroundgradient, _backgroundcolor2, _backgroundcolor3, _change_shadow, _shadow_radius, _shadow_dx, _shadow_dy, _shadow_color);
	}

	/**
	 * Assigns every persisted field from its argument and then snapshots them into defaultvalues.
	 * gradientDrawable is not built here.
	 */
	public ClassFontSettings(String _preference_prefix, boolean _change_font, int _font_size, int _font_typeface, boolean _all_caps, boolean _word_wrap, int _maxlines, boolean _change_margins, int _margin_left, int _margin_top, int _margin_right, int _margin_bottom, boolean _change_paddings, int _padding_left, int _padding_top, int _padding_right, int _padding_bottom, boolean _change_gravity, int _gravity, boolean _change_height, int _height, boolean _change_width, int _width, boolean _change_facecolor, int _facecolor, boolean _change_backgroundcolor, int _backgroundcolor, int _backgroundtype, int _backgroundgradient, int _backgroundcolor2, int _backgroundcolor3, boolean _change_shadow, int _shadow_radius, int _shadow_dx, int _shadow_dy, int _shadow_color) {
		preference_prefix = _preference_prefix;

		change_font = _change_font;
		font_size = _font_size;
		font_typeface = _font_typeface;
		all_caps = _all_caps;
		word_wrap = _word_wrap;
		maxlines = _maxlines;

		change_margins = _change_margins;
		margin_left = _margin_left;
		margin_top = _margin_top;
		margin_right = _margin_right;
		margin_bottom = _margin_bottom;

		change_paddings = _change_paddings;
		padding_left = _padding_left;
		padding_top = _padding_top;
		padding_right = _padding_right;
		padding_bottom = _padding_bottom;

		change_gravity = _change_gravity;
		gravity = _gravity;

		change_height = _change_height;
		height = _height;

		change_width = _change_width;
		width = _width;

		change_forecolor = _change_facecolor;
		forecolor = _facecolor;

		change_backgroundcolor = _change_backgroundcolor;
		backgroundcolor = _backgroundcolor;

		backgroundtype = _backgroundtype;
		backgroundgradient = _backgroundgradient;
		backgroundcolor2 = _backgroundcolor2;
		backgroundcolor3 = _backgroundcolor3;

		change_shadow = _change_shadow;
		shadow_radius = _shadow_radius;
		shadow_dx = _shadow_dx;
		shadow_dy = _shadow_dy;
		shadow_color = _shadow_color;

		// Copies this object so the defaults stay fixed while the live fields are later changed by
		// LoadPreferences or the editors.
		defaultvalues = new ClassFontSettings(this);
	}
	
	public ClassFontSettings(ClassFontSettings classFontSettings) {
		preference_prefix = classFontSettings.preference_prefix;

		change_font = classFontSettings.change_font;
		font_size = classFontSettings.font_size;
		font_typeface = classFontSettings.font_typeface;
		word_wrap = classFontSettings.word_wrap;
		all_caps = classFontSettings.all_caps;
		maxlines = classFontSettings.maxlines;

		change_margins = classFontSettings.change_margins;
		margin_left = classFontSettings.margin_left;
		margin_top = classFontSettings.margin_top;
		margin_right = classFontSettings.margin_right;
		margin_bottom = classFontSettings.margin_bottom;

		change_paddings = classFontSettings.change_paddings;
		padding_left = classFontSettings.padding_left;
		padding_top = classFontSettings.padding_top;
		padding_right = classFontSettings.padding_right;
		padding_bottom = classFontSettings.padding_bottom;

		change_gravity = classFontSettings.change_gravity;
		gravity = classFontSettings.gravity;

		change_height = classFontSettings.change_height;
		height = classFontSettings.height;

		change_width = classFontSettings.change_width;
		width = classFontSettings.width;

		change_forecolor = classFontSettings.change_forecolor;
		forecolor = classFontSettings.forecolor;

		change_backgroundcolor = classFontSettings.change_backgroundcolor;
		backgroundcolor = classFontSettings.backgroundcolor;

		backgroundtype = classFontSettings.backgroundtype;
		backgroundgradient = classFontSettings.backgroundgradient;
		backgroundcolor2 = classFontSettings.backgroundcolor2;
		backgroundcolor3 = classFontSettings.backgroundcolor3;

		change_shadow = classFontSettings.change_shadow;
		shadow_radius = classFontSettings.shadow_radius;
		shadow_dx = classFontSettings.shadow_dx;
		shadow_dy = classFontSettings.shadow_dy;
		shadow_color = classFontSettings.shadow_color;
	}

	/**
	 * Copies each persisted field back from the snapshot, preference_prefix included, so
	 * defaultvalues must not be null.
	 */
	public void RestoreDefaultValues() {
		preference_prefix = defaultvalues.preference_prefix;

		change_font = defaultvalues.change_font;
		font_size = defaultvalues.font_size;
		font_typeface = defaultvalues.font_typeface;
		word_wrap = defaultvalues.word_wrap;
		all_caps = defaultvalues.all_caps;
		maxlines = defaultvalues.maxlines;

		change_margins = defaultvalues.change_margins;
		margin_left = defaultvalues.margin_left;
		margin_top = defaultvalues.margin_top;
		margin_right = defaultvalues.margin_right;
		margin_bottom = defaultvalues.margin_bottom;

		change_paddings = defaultvalues.change_paddings;
		padding_left = defaultvalues.padding_left;
		padding_top = defaultvalues.padding_top;
		padding_right = defaultvalues.padding_right;
		padding_bottom = defaultvalues.padding_bottom;

		change_gravity = defaultvalues.change_gravity;
		gravity = defaultvalues.gravity;

		change_height = defaultvalues.change_height;
		height = defaultvalues.height;

		change_width = defaultvalues.change_width;
		width = defaultvalues.width;

		change_forecolor = defaultvalues.change_forecolor;
		forecolor = defaultvalues.forecolor;

		change_backgroundcolor = defaultvalues.change_backgroundcolor;
		backgroundcolor = defaultvalues.backgroundcolor;

		backgroundtype = defaultvalues.backgroundtype;
		backgroundgradient = defaultvalues.backgroundgradient;
		backgroundcolor2 = defaultvalues.backgroundcolor2;
		backgroundcolor3 = defaultvalues.backgroundcolor3;

		change_shadow = defaultvalues.change_shadow;
		shadow_radius = defaultvalues.shadow_radius;
		shadow_dx = defaultvalues.shadow_dx;
		shadow_dy = defaultvalues.shadow_dy;
		shadow_color = defaultvalues.shadow_color;

		// Rebuilds the gradient from the restored background fields. If the restored
		// backgroundtype is 0, the previous gradientDrawable is kept.
		afterValuesChanged();
	}

	/**
	 * Writes each persisted field under preference_prefix plus a suffix; LoadPreferences reads the
	 * same keys. preference_prefix must be set first, as set and the full constructors do.
	 */
	public void SavePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(preference_prefix + "_change_default", change_font);
		editor.putInt(preference_prefix + "_font_size", font_size);
		// Stored as a string, not an int, and read back through preferencesGetIntFromString;
		// backgroundtype and backgroundgradient are handled the same way.
		editor.putString(preference_prefix + "_font_typeface", String.valueOf(font_typeface));
		editor.putBoolean(preference_prefix + "_word_wrap", word_wrap);
		editor.putBoolean(preference_prefix + "_all_caps", all_caps);
		editor.putInt(preference_prefix + "_maxlines", maxlines);

		editor.putBoolean(preference_prefix + "_change_margins", change_margins);
		editor.putInt(preference_prefix + "_margin_left", margin_left);
		editor.putInt(preference_prefix + "_margin_top", margin_top);
		editor.putInt(preference_prefix + "_margin_right", margin_right);
		editor.putInt(preference_prefix + "_margin_bottom", margin_bottom);

		editor.putBoolean(preference_prefix + "_change_paddings", change_paddings);
		editor.putInt(preference_prefix + "_padding_left", padding_left);
		editor.putInt(preference_prefix + "_padding_top", padding_top);
		editor.putInt(preference_prefix + "_padding_right", padding_right);
		editor.putInt(preference_prefix + "_padding_bottom", padding_bottom);

		editor.putBoolean(preference_prefix + "_change_gravity", change_gravity);
		editor.putInt(preference_prefix + "_gravity", gravity);

		editor.putBoolean(preference_prefix + "_change_height", change_height);
		editor.putInt(preference_prefix + "_height", height);

		editor.putBoolean(preference_prefix + "_change_width", change_width);
		editor.putInt(preference_prefix + "_width", width);

		editor.putBoolean(preference_prefix + "_change_forecolor", change_forecolor);
		editor.putInt(preference_prefix + "_forecolor", forecolor);

		editor.putBoolean(preference_prefix + "_change_backgroundcolor", change_backgroundcolor);
		editor.putInt(preference_prefix + "_backgroundcolor", backgroundcolor);
		editor.putString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype));
		editor.putString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient));
		editor.putInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
		editor.putInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);

		editor.putBoolean(preference_prefix + "_change_shadow", change_shadow);
		editor.putInt(preference_prefix + "_shadow_radius", shadow_radius);
		editor.putInt(preference_prefix + "_shadow_dx", shadow_dx);
		editor.putInt(preference_prefix + "_shadow_dy", shadow_dy);
		editor.putInt(preference_prefix + "_shadow_color", shadow_color);

		// commit writes the changes to storage synchronously before it returns.
		editor.commit();
	}

	/**
	 * Reads every persisted field from the keys written by SavePreferences, passing each field's
	 * current value as the last argument, and then rebuilds the gradient.
	 */
	public void LoadPreferences (SharedPreferences prefs) {
		// A null SharedPreferences leaves every field and gradientDrawable untouched.
		if (prefs==null) return;

		change_font = preferencesGetBoolean(prefs, preference_prefix+ "_change_default", change_font);
		font_size = preferencesGetInt(prefs, preference_prefix + "_font_size", font_size);
		// Uses the string-reading helper because SavePreferences stores this value with putString.
		font_typeface = preferencesGetIntFromString(prefs, preference_prefix + "_font_typeface", font_typeface);
		word_wrap = preferencesGetBoolean(prefs, preference_prefix + "_word_wrap", word_wrap);
		all_caps = preferencesGetBoolean(prefs, preference_prefix + "_all_caps", all_caps);
		maxlines = preferencesGetInt(prefs, preference_prefix + "_maxlines", maxlines);

		change_margins = preferencesGetBoolean(prefs, preference_prefix + "_change_margins", change_margins);
		margin_left = preferencesGetInt(prefs, preference_prefix + "_margin_left", margin_left);
		margin_top = preferencesGetInt(prefs, preference_prefix + "_margin_top", margin_top);
		margin_right = preferencesGetInt(prefs, preference_prefix + "_margin_right", margin_right);
		margin_bottom = preferencesGetInt(prefs, preference_prefix + "_margin_bottom", margin_bottom);

		change_paddings = preferencesGetBoolean(prefs, preference_prefix + "_change_paddings", change_paddings);
		padding_left = preferencesGetInt(prefs, preference_prefix + "_padding_left", padding_left);
		padding_top = preferencesGetInt(prefs, preference_prefix + "_padding_top", padding_top);
		padding_right = preferencesGetInt(prefs, preference_prefix + "_padding_right", padding_right);
		padding_bottom = preferencesGetInt(prefs, preference_prefix + "_padding_bottom", padding_bottom);

		change_gravity = preferencesGetBoolean(prefs, preference_prefix + "_change_gravity", change_gravity);
		gravity = preferencesGetInt(prefs, preference_prefix + "_gravity", gravity);

		change_height = preferencesGetBoolean(prefs, preference_prefix + "_change_height", change_height);
		height = preferencesGetInt(prefs, preference_prefix + "_height", height);

		change_width = preferencesGetBoolean(prefs, preference_prefix + "_change_width", change_width);
		width = preferencesGetInt(prefs, preference_prefix + "_width", width);

		change_forecolor = preferencesGetBoolean(prefs, preference_prefix + "_change_forecolor", change_forecolor);
		forecolor = preferencesGetInt(prefs, preference_prefix + "_forecolor", forecolor);

		change_backgroundcolor = preferencesGetBoolean(prefs, preference_prefix + "_change_backgroundcolor", change_backgroundcolor);
		backgroundcolor = preferencesGetInt(prefs, preference_prefix + "_backgroundcolor", backgroundcolor);
		backgroundtype = preferencesGetIntFromString(prefs, preference_prefix + "_backgroundtype", backgroundtype);
		backgroundgradient = preferencesGetIntFromString(prefs, preference_prefix + "_backgroundgradient", backgroundgradient);
		backgroundcolor2 = preferencesGetInt(prefs, preference_prefix + "_backgroundcolor2", backgroundcolor2);
		backgroundcolor3 = preferencesGetInt(prefs, preference_prefix + "_backgroundcolor3", backgroundcolor3);

		change_shadow = preferencesGetBoolean(prefs, preference_prefix + "_change_shadow", change_shadow);
		shadow_radius = preferencesGetInt(prefs, preference_prefix + "_shadow_radius", shadow_radius);
		shadow_dx = preferencesGetInt(prefs, preference_prefix + "_shadow_dx", shadow_dx);
		shadow_dy = preferencesGetInt(prefs, preference_prefix + "_shadow_dy", shadow_dy);
		shadow_color = preferencesGetInt(prefs, preference_prefix + "_shadow_color", shadow_color);

		// Runs after all fields are loaded, so the gradient uses the loaded colours, type and
		// orientation together.
		afterValuesChanged();
	}

	// пересоздает градиентный фон по текущим настройкам
	public void afterValuesChanged() {
		// When backgroundtype is 0 or negative, nothing is assigned, and any gradientDrawable
		// built earlier stays in place.
		if (backgroundtype>0) {
			// BL_TR is the result for backgroundgradient 0 and for any value outside 1 to 7, since
			// the switch has no default branch.
			GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;
			switch (backgroundgradient) {
				case 1: orientation = GradientDrawable.Orientation.BOTTOM_TOP; break;
				case 2: orientation = GradientDrawable.Orientation.BR_TL; break;
				case 3: orientation = GradientDrawable.Orientation.LEFT_RIGHT; break;
				case 4: orientation = GradientDrawable.Orientation.RIGHT_LEFT; break;
				case 5: orientation = GradientDrawable.Orientation.TL_BR; break;
				case 6: orientation = GradientDrawable.Orientation.TOP_BOTTOM; break;
				case 7: orientation = GradientDrawable.Orientation.TR_BL; break;
			}
			// For example, backgroundtype 2 with backgroundgradient 6 gives a TOP_BOTTOM gradient
			// through backgroundcolor, backgroundcolor2 and backgroundcolor3; backgroundtype 1
			// leaves backgroundcolor3 out.
			if (backgroundtype==1) {
				// двухцветный
				gradientDrawable = new GradientDrawable(orientation,
						new int[]{backgroundcolor, backgroundcolor2});
			} else {
				// 3-х цветный
				gradientDrawable = new GradientDrawable(orientation,
						new int[]{backgroundcolor, backgroundcolor2, backgroundcolor3});
			}
		}
	}

	/**
	 * Returns true as soon as any persisted setting differs from the argument. preference_prefix,
	 * gradientDrawable and defaultvalues are not compared, so two instances with different
	 * prefixes but equal settings give false.
	 */
	public boolean NotEquals(ClassFontSettings classFontSettings) {
		return ((change_font != classFontSettings.change_font) ||
				(font_size != classFontSettings.font_size) ||
				(font_typeface != classFontSettings.font_typeface) ||
				(all_caps != classFontSettings.all_caps) ||
				(word_wrap != classFontSettings.word_wrap) ||
				(maxlines != classFontSettings.maxlines) ||
				(change_margins != classFontSettings.change_margins) ||
				(margin_left != classFontSettings.margin_left) ||
				(margin_right != classFontSettings.margin_right) ||
				(margin_top != classFontSettings.margin_top) ||
				(margin_bottom != classFontSettings.margin_bottom) ||
				(change_paddings != classFontSettings.change_paddings) ||
				(padding_left != classFontSettings.padding_left) ||
				(padding_right != classFontSettings.padding_right) ||
				(padding_top != classFontSettings.padding_top) ||
				(padding_bottom != classFontSettings.padding_bottom) ||
				(change_gravity != classFontSettings.change_gravity) ||
				(gravity != classFontSettings.gravity) ||
				(change_height != classFontSettings.change_height) ||
				(height != classFontSettings.height) ||
				(change_width != classFontSettings.change_width) ||
				(width != classFontSettings.width) ||
				(change_backgroundcolor != classFontSettings.change_backgroundcolor) ||
				(backgroundcolor != classFontSettings.backgroundcolor) ||
				(backgroundtype != classFontSettings.backgroundtype) ||
				(backgroundgradient != classFontSettings.backgroundgradient) ||
				(backgroundcolor2 != classFontSettings.backgroundcolor2) ||
				(backgroundcolor3 != classFontSettings.backgroundcolor3) ||
				(change_forecolor != classFontSettings.change_forecolor) ||
				(forecolor != classFontSettings.forecolor) ||
				(change_shadow != classFontSettings.change_shadow) ||
				(shadow_radius != classFontSettings.shadow_radius) ||
				(shadow_dx != classFontSettings.shadow_dx) ||
				(shadow_dy != classFontSettings.shadow_dy) ||
				(shadow_color != classFontSettings.shadow_color));
	}

	/**
	 * Returns only the horizontal bits of the effective gravity. For example, with change_gravity
	 * true and gravity RIGHT|CENTER_VERTICAL (0x15), the result is 0x15&0x07 = 0x05. With
	 * change_gravity false, defaultvalues must not be null.
	 */
	public int getHorAlign() {
		int hor_align;
		if (change_gravity) hor_align = ( gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		else hor_align = ( defaultvalues.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		return hor_align;
	}

	/**
	 * Returns the sum of the left and right margins of the effective set, live or default as
	 * chosen by change_margins, each scaled by myApplication.themeDrawables.metricsDensity.
	 */
	public int getHorMargins() {
		int hor_margins;
		// Each side is rounded on its own by adding 0.5 and truncating. With density 1.5 and
		// margins 3 and 5, that gives 4.5+0.5 = 5 and 7.5+0.5 = 8, so the result is 13.
		if (change_margins) hor_margins = (int) (margin_left * myApplication.themeDrawables.metricsDensity + 0.5)
				+ (int) (margin_right * myApplication.themeDrawables.metricsDensity + 0.5);
		else hor_margins = (int) (defaultvalues.margin_left * myApplication.themeDrawables.metricsDensity + 0.5)
				+ (int) (defaultvalues.margin_right * myApplication.themeDrawables.metricsDensity + 0.5);
		return hor_margins;
	}

	/**
	 * Returns only the vertical bits of the effective gravity. For example, BOTTOM|LEFT (0x53)
	 * gives 0x53&0x70 = 0x50. The same fallback to defaultvalues as getHorAlign applies when
	 * change_gravity is false.
	 */
	public int getVerAlign() {
		int ver_align;
		if (change_gravity) ver_align = ( gravity & Gravity.VERTICAL_GRAVITY_MASK);
		else ver_align = ( defaultvalues.gravity & Gravity.VERTICAL_GRAVITY_MASK);
		return ver_align;
	}

}
