/*
 * Holds one widget button's appearance settings as public fields and moves them between three
 * places: Simple XML serialization through the @Element fields, SharedPreferences keys built from
 * preference_prefix, and a defaults snapshot. The full constructor sets every field and then
 * copies itself into defaultvalues, which RestoreDefaultValues later copies back. SavePreferences
 * writes all fields under the prefix in one commit, and LoadPreferences reads them back with the
 * current values as fallbacks. RestoreDefaultValues and LoadPreferences both end by calling the
 * afterValuesChanged hook, and NotEquals reports whether any setting differs between two
 * instances.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

import org.simpleframework.xml.Element;

public class ClassWidgetButtonSettings {

    @Element
    public int type = 0;

    /**
     * Each change_ flag sits beside the value it pairs with and travels with it through the
     * constructors, preference keys and NotEquals; this class never reads a flag to decide
     * anything.
     */
    @Element
    public boolean change_alpha = false;

    @Element
    public int alpha = 0;

    @Element
    public boolean change_margins = false;

    @Element
    public int margin_left = 0;

    @Element
    public int margin_top = 0;

    @Element
    public int margin_right = 0;

    @Element
    public int margin_bottom = 0;

    @Element
    public boolean change_paddings = false;

    @Element
    public int padding_left = 0;

    @Element
    public int padding_top = 0;

    @Element
    public int padding_right = 0;

    @Element
    public int padding_bottom = 0;

    @Element
    public boolean change_gravity = false;

    @Element
    public int gravity = 0;

    @Element
    public boolean change_height = false;

    @Element
    public int height = 0;

    @Element
    public boolean change_width = false;

    @Element
    public int width = 0;

    @Element
    public boolean change_forecolor = false;

    @Element
    public int forecolor = 0;

    @Element
    public boolean change_backgroundcolor = false;

    @Element
    public int backgroundcolor = 0;

    /**
     * backgroundtype and backgroundresource are the only ints kept in preferences as strings; see
     * SavePreferences and LoadPreferences.
     */
    @Element
    public int backgroundtype = 0;

    @Element
    public int backgroundresource = 0;

    /**
     * Base of every preference key: each key is this prefix plus a suffix such as "_alpha". By
     * Java string rules, a null prefix is joined as the text "null".
     */
    @Element
    public String preference_prefix;

    public ClassWidgetButtonSettings defaultvalues;


    /**
     * Leaves every field at its declared default and defaultvalues null, so RestoreDefaultValues
     * must not be called on such an instance until defaultvalues is assigned.
     */
    public ClassWidgetButtonSettings() {
        super();
    }

    /**
     * Sets every field from its matching argument; the _change_facecolor and _facecolor pair fills
     * change_forecolor and forecolor.
     */
    public ClassWidgetButtonSettings(String _preference_prefix,
                                     int _type,
                                     boolean _change_alpha,
                                     int _alpha,
                                     boolean _change_margins,
                                     int _margin_left,
                                     int _margin_top,
                                     int _margin_right,
                                     int _margin_bottom,
                                     boolean _change_paddings,
                                     int _padding_left,
                                     int _padding_top,
                                     int _padding_right,
                                     int _padding_bottom,
                                     boolean _change_gravity,
                                     int _gravity,
                                     boolean _change_height,
                                     int _height,
                                     boolean _change_width,
                                     int _width,
                                     boolean _change_facecolor,
                                     int _facecolor,
                                     boolean _change_backgroundcolor,
                                     int _backgroundcolor,
                                     int _backgroundtype,
                                     int _backgroundresource) {

        preference_prefix = _preference_prefix;
        type = _type;
        change_alpha = _change_alpha;
        alpha = _alpha;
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
        backgroundresource = _backgroundresource;
        // Taken after all fields are set, so the snapshot holds exactly these arguments; the copy
        // constructor does not set its own defaultvalues, so this does not recurse. Later edits to
        // this object leave the snapshot unchanged because every copied field is a primitive or an
        // immutable String.
        defaultvalues = new ClassWidgetButtonSettings(this);
    }

    public ClassWidgetButtonSettings(ClassWidgetButtonSettings from) {

        preference_prefix = from.preference_prefix;
        type = from.type;
        change_alpha = from.change_alpha;
        alpha = from.alpha;
        change_margins = from.change_margins;
        margin_left = from.margin_left;
        margin_top = from.margin_top;
        margin_right = from.margin_right;
        margin_bottom = from.margin_bottom;
        change_paddings = from.change_paddings;
        padding_left = from.padding_left;
        padding_top = from.padding_top;
        padding_right = from.padding_right;
        padding_bottom = from.padding_bottom;
        change_gravity = from.change_gravity;
        gravity = from.gravity;
        change_height = from.change_height;
        height = from.height;
        change_width = from.change_width;
        width = from.width;
        change_forecolor = from.change_forecolor;
        forecolor = from.forecolor;
        change_backgroundcolor = from.change_backgroundcolor;
        backgroundcolor = from.backgroundcolor;
        backgroundtype = from.backgroundtype;
        backgroundresource = from.backgroundresource;
    }

    /**
     * Empty here; RestoreDefaultValues and LoadPreferences call it last, so an overriding subclass
     * can react once after a bulk change.
     */
    public void afterValuesChanged() {
    }

    /**
     * Requires defaultvalues to be non-null, otherwise the first read throws NullPointerException.
     * preference_prefix is restored too, so keys built afterwards use the prefix given at
     * construction.
     */
    public void RestoreDefaultValues() {

        preference_prefix = defaultvalues.preference_prefix;
        type = defaultvalues.type;
        change_alpha = defaultvalues.change_alpha;
        alpha = defaultvalues.alpha;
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
        backgroundresource = defaultvalues.backgroundresource;
        afterValuesChanged();
    }

    public void SavePreferences(SharedPreferences prefs) {

        // One editor gathers every key, so all are written together by the single commit at the
        // end, which runs synchronously and whose boolean result is ignored. With prefix "btn1"
        // the alpha value lands under "btn1_alpha".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(preference_prefix + "_type", type);
        editor.putBoolean(preference_prefix + "_change_alpha", change_alpha);
        editor.putInt(preference_prefix + "_alpha", alpha);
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

        // Unlike the other ints, these two are stored as decimal strings, for example 3 becomes
        // "3", so LoadPreferences must read them back with getString.
        editor.putString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype));
        editor.putString(preference_prefix + "_backgroundresource", String.valueOf(backgroundresource));
        editor.commit();

    }

    /**
     * Each read falls back to the field's current value, so a missing key leaves that field
     * untouched; a key stored with a type other than the getter expects makes SharedPreferences
     * throw ClassCastException.
     */
    public void LoadPreferences(SharedPreferences prefs) {
        type = prefs.getInt(preference_prefix + "_type", type);
        change_alpha = prefs.getBoolean(preference_prefix + "_change_alpha", change_alpha);
        alpha = prefs.getInt(preference_prefix + "_alpha", alpha);
        change_margins = prefs.getBoolean(preference_prefix + "_change_margins", change_margins);
        margin_left = prefs.getInt(preference_prefix + "_margin_left", margin_left);
        margin_top = prefs.getInt(preference_prefix + "_margin_top", margin_top);
        margin_right = prefs.getInt(preference_prefix + "_margin_right", margin_right);
        margin_bottom = prefs.getInt(preference_prefix + "_margin_bottom", margin_bottom);
        change_paddings = prefs.getBoolean(preference_prefix + "_change_paddings", change_paddings);
        padding_left = prefs.getInt(preference_prefix + "_padding_left", padding_left);
        padding_top = prefs.getInt(preference_prefix + "_padding_top", padding_top);
        padding_right = prefs.getInt(preference_prefix + "_padding_right", padding_right);
        padding_bottom = prefs.getInt(preference_prefix + "_padding_bottom", padding_bottom);
        change_gravity = prefs.getBoolean(preference_prefix + "_change_gravity", change_gravity);
        gravity = prefs.getInt(preference_prefix + "_gravity", gravity);
        change_height = prefs.getBoolean(preference_prefix + "_change_height", change_height);
        height = prefs.getInt(preference_prefix + "_height", height);
        change_width = prefs.getBoolean(preference_prefix + "_change_width", change_width);
        width = prefs.getInt(preference_prefix + "_width", width);

        change_forecolor = prefs.getBoolean(preference_prefix + "_change_forecolor", change_forecolor);
        forecolor = prefs.getInt(preference_prefix + "_forecolor", forecolor);

        change_backgroundcolor = prefs.getBoolean(preference_prefix + "_change_backgroundcolor", change_backgroundcolor);
        backgroundcolor = prefs.getInt(preference_prefix + "_backgroundcolor", backgroundcolor);

        // The fallback is turned into a string and parsed back, so with no stored key the value
        // comes back unchanged. A stored string that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException, and the following assignment and
        // afterValuesChanged then do not run.
        backgroundtype = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype)));
        backgroundresource = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundresource", String.valueOf(backgroundresource)));
        afterValuesChanged();
    }

    /**
     * Returns true as soon as any of the 25 value fields differs; preference_prefix and
     * defaultvalues are not compared. The order of the terms only decides which comparison
     * short-circuits first, not the result. to must be non-null.
     */
    public boolean NotEquals(ClassWidgetButtonSettings to){

        return ((type != to.type) ||  (change_alpha != to.change_alpha)  || (alpha != to.alpha)
                || (change_margins != to.change_margins)
                || (margin_left != to.margin_left) || (margin_right != to.margin_right) || (margin_top != to.margin_top) || (margin_bottom != to.margin_bottom)
                || (change_paddings != to.change_paddings) || (padding_left != to.padding_left) || (padding_right != to.padding_right) || (padding_top != to.padding_top) || (padding_bottom != to.padding_bottom)
                || (change_gravity != to.change_gravity) || (gravity != to.gravity)
                || (change_height != to.change_height) || (height != to.height)
                || (change_width != to.change_width) || (width != to.width)
                || (change_backgroundcolor != to.change_backgroundcolor) || (backgroundcolor != to.backgroundcolor)
                || (backgroundtype != to.backgroundtype)  || (backgroundresource != to.backgroundresource)
                || (change_forecolor != to.change_forecolor) || (forecolor != to.forecolor));
    }

}
