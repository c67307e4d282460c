/*
 * Builds and caches several themed variants of one icon, taken either from a custom PNG named
 * after Key in ThemeDrawables.dataFilesDir or from an app drawable resource. The constructor
 * records which variants exist, from flag arrays and optional alternate resource IDs. Any getter
 * that finds its variant null runs createIcons, which fills every enabled variant at once. Custom
 * PNGs are decoded with subsampling, scaled to a dp size and padded to a square; most custom
 * variants wrap the settings variant's Bitmap in their own drawable so each can carry its own
 * colour filter. The update_ methods reapply the current theme colours to filter-tinted variants;
 * tints baked into pixels stay as built until createIcons runs again.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;

import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

public class ClassDrawableIcon {

    /**
     * Sizes and paddings are in dp; RescaleDrawable multiplies them by
     * myApplication.metricsDensity to get pixels, e.g. 24 dp at density 3 gives 72 px.
     */
    final float fixedSize150dp  = 150.0f;
    final float fixedSize18dp   =  18.0f;
    final float fixedSize22dp   =  24.0f;
    /**
     * Evaluated as each object is built, so it is 24 with the HDPI set and 28 otherwise; changing
     * the flag later affects only objects created afterwards.
     */
    final float fixedSize24dp   = myApplication.useHDPIIconsSet?24.0f:28.0f;
    final float fixedSize27dp   = 27.0f;
    final float fixedSize28dp   = 28.0f;
    final float fixedSize36dp   = 36.0f;
    final float padding2dp      = 2.0f;
    final float padding4dp      = 4.0f;
    final float padding6dp      = 8.0f;
    /**
     * -1 means no alternate was given; the constructor fills these from drawableDialpad in the
     * order dialpad, lists-calls, DlgActLV, small-white. On the resource path the dialpad,
     * lists-calls and small-white values are used as resource IDs; drawableDlgActLVID is only
     * tested against -1, on the custom path, to choose how the lists, dialogs and activity
     * variants are sized.
     */
    int drawableDialpadID = -1, drawableListsCallsID = -1, drawableDlgActLVID = -1, drawableSmallWhiteID = -1;

    public static final int DEFAULT_DENSITY = 480; // standard XxhDPI
    int drawableID;
    public int nameID;
    public String Key;
    /**
     * Indexes themeDrawables.colorize_custom_icons_of_theme; the value 6 gives a 150 dp unpadded
     * custom settings icon, or the untouched resource drawable.
     */
    public int Category;
    /**
     * Each has-flag decides whether createIcons fills the matching variant field; a false flag
     * leaves the field null, so its getter returns null.
     */
    boolean hasMenuDialpadDrawables;
    boolean hasListDrawable;
    boolean hasDialogsDrawable;
    boolean hasActivityDrawable;
    boolean hasSmallWhiteDrawable;
    boolean hasCallWhiteDrawable;
    boolean hasWhiteDrawable;
    boolean hasSettingsDisabledDrawable;
    boolean hasSettingsDialogsDrawable;
    boolean hasDialogsButtonDrawable;
    boolean hasListsCallsDrawable;

    /**
     * Each variant is its own Drawable, so a colour filter set on one never reaches another, even
     * when custom variants share one Bitmap.
     */
    private Drawable settingsIcon;
    private Drawable settingsDisabledIcon;
    private Drawable settingsDialogsIcon;
    private Drawable bottommenuIcon;
    private Drawable topmenuIcon;
    private Drawable dialpadIcon;
    private Drawable listsIcon;
    private Drawable dialogsIcon;
    private Drawable activityIcon;
    private Drawable whiteIcon;
    private Drawable smallwhiteIcon;
    private Drawable callwhiteIcon;
    private Drawable dialogsbuttonIcon;
    private Drawable listscallsIcon;

    ThemeDrawables themeDrawables;

    /**
     * Set only by createIcons; it stays false until the first icon is built, which changes how the
     * update_ methods gate colouring.
     */
    public boolean isCustomIcon;

    /**
     * When true, the custom lists variant is sized from
     * themeDrawables.dual_sim_call_information_block_icon_size and gets no padding.
     */
    public boolean notPadding;

    /**
     * Missing or short arrays leave the later flags false and the later IDs -1, so callers may
     * pass only the leading entries they need.
     */
    public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables,
                             int[] drawableDialpad, boolean _notPadding, boolean[] specialFlags) {
        notPadding=_notPadding;
        themeDrawables=_themeDrawables;
        drawableID=_drawable;
        Category=_category;
        hasSmallWhiteDrawable=false;
        hasCallWhiteDrawable=false;

        if (specialFlags!=null) {
            // Only element 0 is read; an empty array leaves the call-white variant off.
            hasCallWhiteDrawable = specialFlags.length > 0 ? specialFlags[0] : false;
        }

        if (drawableDialpad!=null) {
            drawableDialpadID   = drawableDialpad.length>0 ? drawableDialpad[0] : -1;
            drawableListsCallsID   = drawableDialpad.length>1 ? drawableDialpad[1] : -1;
            drawableDlgActLVID   = drawableDialpad.length>2 ? drawableDialpad[2] : -1;
            drawableSmallWhiteID   = drawableDialpad.length>3 ? drawableDialpad[3] : -1;
            // The small-white variant exists only when a fourth ID is supplied, whatever value
            // hasDrawables holds.
            if (drawableSmallWhiteID!=-1) hasSmallWhiteDrawable=true;
        } else {
            drawableDialpadID = -1;
            drawableListsCallsID = -1;
            drawableDlgActLVID = -1;
            drawableSmallWhiteID = -1;
        }
        Key=_key;
        nameID=_name;
        // Index map of hasDrawables: 0 menu/dialpad, 1 list, 2 dialogs, 3 activity, 4 white, 5
        // dialogs button, 6 lists-calls, 7 settings disabled, 8 settings dialogs.
        if (hasDrawables!=null) {
            hasMenuDialpadDrawables        = hasDrawables.length>0 ? hasDrawables[0] : false;
            hasListDrawable                = hasDrawables.length>1 ? hasDrawables[1] : false;
            hasDialogsDrawable             = hasDrawables.length>2 ? hasDrawables[2] : false;
            hasActivityDrawable            = hasDrawables.length>3 ? hasDrawables[3] : false;
            hasWhiteDrawable               = hasDrawables.length>4 ? hasDrawables[4] : false;
            hasDialogsButtonDrawable       = hasDrawables.length>5 ? hasDrawables[5] : false;
            hasListsCallsDrawable          = hasDrawables.length>6 ? hasDrawables[6] : false;
            hasSettingsDisabledDrawable    = hasDrawables.length>7 ? hasDrawables[7] : false;
            hasSettingsDialogsDrawable     = hasDrawables.length>8 ? hasDrawables[8] : false;
        } else {
            hasMenuDialpadDrawables=false;
            hasListDrawable=false;
            hasDialogsDrawable=false;
            hasActivityDrawable=false;
            hasWhiteDrawable=false;
            hasDialogsButtonDrawable=false;
            hasListsCallsDrawable=false;
            hasSettingsDisabledDrawable=false;
            hasSettingsDialogsDrawable=false;
        }
        // Menu/dialpad and list flags imply each other, and either one turns on white; e.g.
        // {false, true} builds bottom menu, top menu, dialpad, lists and white variants.
        if (hasMenuDialpadDrawables) {
            hasWhiteDrawable=true;
            hasListDrawable=true;
        } else
        if (hasListDrawable) {
            hasWhiteDrawable=true;
            hasMenuDialpadDrawables=true;
        }
    }

    /**
     * Short forms pass null IDs, padding on and no special flags, so no small-white or call-white
     * variant is built.
     */
    public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables) {
        this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, null, false, null);
    }

    public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables, int[] drawableDialpad) {
        this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, drawableDialpad, false, null);
    }

    public ClassDrawableIcon(ThemeDrawables _themeDrawables, int _category, int _name, int _drawable, String _key, boolean[] hasDrawables, int[] drawableDialpad, boolean _notPadding) {
        this(_themeDrawables, _category, _name, _drawable, _key, hasDrawables, drawableDialpad, _notPadding, null);
    }

    /**
     * The lazy getters all work alike: a null field runs createIcons, which rebuilds every enabled
     * variant, so it also replaces drawables stored through the setters. A variant whose flag is
     * off stays null and runs createIcons on each call.
     */
    public Drawable getSettingsIcon() {
        if (settingsIcon==null) createIcons();
        return settingsIcon;
    }

    public Drawable getSettingsDisabledIcon() {
        if (settingsDisabledIcon==null) createIcons();
        return settingsDisabledIcon;
    }

    public Drawable getSettingsDialogsIcon() {
        if (settingsDialogsIcon==null) createIcons();
        return settingsDialogsIcon;
    }

    public Drawable getBottommenuIcon() {
        if (bottommenuIcon==null) createIcons();
        return bottommenuIcon;
    }

    /**
     * The stored drawable lasts until some getter finds its own variant null and triggers
     * createIcons.
     */
    public void setBottommenuIcon(Drawable drawable) {
        bottommenuIcon=drawable;
    }

    public Drawable getTopmenuIcon() {
        if (topmenuIcon==null) createIcons();
        return topmenuIcon;
    }

    public Drawable getDialpadIcon() {
        if (dialpadIcon==null) createIcons();
        return dialpadIcon;
    }

    public Drawable getListsIcon() {
        if (listsIcon==null) createIcons();
        return listsIcon;
    }

    public void setListsIcon(Drawable drawable) {
        listsIcon=drawable;
    }

    public Drawable getDialogsIcon() {
        if (dialogsIcon==null) createIcons();
        return dialogsIcon;
    }

    public Drawable getDialogsbuttonIcon() {
        if (dialogsbuttonIcon==null) createIcons();
        return dialogsbuttonIcon;
    }

    public Drawable getActivityIcon() {
        if (activityIcon==null) createIcons();
        return activityIcon;
    }

    public Drawable getWhiteIcon() {
        if (whiteIcon==null) createIcons();
        return whiteIcon;
    }

    public Drawable getCallWhiteIcon() {
        if (callwhiteIcon==null) createIcons();
        return callwhiteIcon;
    }

    public Drawable getSmallWhiteIcon() {
        if (smallwhiteIcon==null) createIcons();
        return smallwhiteIcon;
    }

    public Drawable getListscallsIcon() {
        if (listscallsIcon==null) createIcons();
        return listscallsIcon;
    }

    public void setListscallsIcon(Drawable drawable) {
        listscallsIcon=drawable;
    }

    public void deleteCustomIconFile() {
        deleteCustomIconFile(ThemeDrawables.dataFilesDir);
    }

    /**
     * Only the file is removed; drawables already built and isCustomIcon keep their values until
     * createIcons runs again. Any exception, including a null path, is logged with tag "CDI" and
     * swallowed.
     */
    public void deleteCustomIconFile(String path) {
        try {
            // Adds the separator only when path lacks a trailing slash, then appends Key and
            // ".png", the name createIcons looks for.
            File flName = new File(path + (path.endsWith("/") ? "" : "/") + Key + ".png");
            if (flName.exists()) {
                flName.delete();
            }
        } catch (Exception err) {
            Utils.writeLog('e', false, "CDI", "deleteCustomIconFile "+err.toString());
        }
    }

    /**
     * Custom file first, resource otherwise; every call overwrites all enabled variant fields and
     * isCustomIcon.
     */
    public void createIcons() {

        // first checking for custom icons
        File flName = new File(ThemeDrawables.dataFilesDir + "/" + Key + ".png");
        if (flName.exists()) {
            isCustomIcon=true;
            // Category 6 is scaled to a 150 dp height with no padding; every other category to
            // fixedSize24dp high with 4 dp padding.
            if (Category==6) settingsIcon= RescaleDrawable(flName.toString(), true, fixedSize150dp, 0);
            else             settingsIcon= RescaleDrawable(flName.toString(), true, fixedSize24dp, padding4dp);
            // Wraps the same Bitmap in a new drawable: pixels are shared, but the colour filter
            // set later is this variant's own.
            if (hasSettingsDisabledDrawable) settingsDisabledIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
            if (hasSettingsDialogsDrawable) settingsDialogsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
            if (hasMenuDialpadDrawables) {
                bottommenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                topmenuIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                // A set dialpad ID is not used as a resource here; it only switches the dialpad
                // variant to its own 27 dp rescale of the same file.
                if (drawableDialpadID==-1) dialpadIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                else                       dialpadIcon = RescaleDrawable(flName.toString(), true, fixedSize27dp, padding4dp);
            }
            if (hasListDrawable) {
                // Without a DlgActLV ID the longest side is fitted (fixedHeight false); with one
                // the height is fixed at fixedSize22dp and 2 dp padding.
                if (drawableDlgActLVID==-1) listsIcon = RescaleDrawable(flName.toString(), false, notPadding ? themeDrawables.dual_sim_call_information_block_icon_size : fixedSize24dp,  notPadding ? 0 : padding4dp);
                else                        listsIcon = RescaleDrawable(flName.toString(), true,  notPadding ? themeDrawables.dual_sim_call_information_block_icon_size : fixedSize22dp,  notPadding ? 0 : padding2dp);
            }
            if (hasDialogsDrawable) {
                if (drawableDlgActLVID==-1) dialogsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                else                        dialogsIcon = RescaleDrawable(flName.toString(), true, fixedSize22dp, padding2dp);
            }
            if (hasActivityDrawable) {
                if (drawableDlgActLVID==-1) activityIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                else                        activityIcon = RescaleDrawable(flName.toString(), true, fixedSize22dp, padding2dp);
            }
            if (hasWhiteDrawable) whiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
            if (hasCallWhiteDrawable) callwhiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
            if (hasSmallWhiteDrawable) {
                if (drawableSmallWhiteID==-1) smallwhiteIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
                else                        smallwhiteIcon = RescaleDrawable(flName.toString(), true, fixedSize18dp, 0);
            }
            if (hasDialogsButtonDrawable) dialogsbuttonIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)settingsIcon).getBitmap());
            if (hasListsCallsDrawable) {
                // Reuses the lists variant's Bitmap, so this block must stay after the lists block
                // and yields a usable copy only when the list flag built listsIcon.
                if (drawableListsCallsID==-1) listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable)listsIcon).getBitmap());
                else                          listscallsIcon = RescaleDrawable(flName.toString(), true, fixedSize36dp, padding6dp);
            }
            // Custom pixels are tinted only when the theme enables colouring for this category;
            // the small-white and lists-calls variants are never tinted here.
            if (themeDrawables.colorize_custom_icons_of_theme[Category]) {
                fillDrawable_WhiteToColor(settingsIcon, themeDrawables.clr_theme_color_preferences_list_icons);
                if (hasSettingsDisabledDrawable) fillDrawable_WhiteToColor(settingsDisabledIcon, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
                if (hasSettingsDialogsDrawable) fillDrawable_WhiteToColor(settingsDialogsIcon, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
                if (hasMenuDialpadDrawables) {
                    fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
                    fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
                    fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
                }
                if (hasListDrawable) fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);
                if (hasDialogsDrawable) fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
                if (hasActivityDrawable) fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
                // -1 is 0xFFFFFFFF, so each channel factor is 255/255 = 1 and the filter leaves
                // colours unchanged.
                if (hasCallWhiteDrawable) fillDrawable_WhiteToColor(callwhiteIcon, -1);
                if (hasWhiteDrawable) fillDrawable_WhiteToColor(whiteIcon, themeDrawables.clr_theme_color_visualhints_icons);
                if (hasDialogsButtonDrawable) fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
            }
        } else {
            isCustomIcon=false;
            // Category 6 takes the resource drawable as Resources returns it, with no tint or
            // copy.
            if (Category == 6) settingsIcon = myApplication.getContext().getResources().getDrawable(drawableID);
            else               settingsIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons);
            if (hasSettingsDisabledDrawable) settingsDisabledIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
            if (hasSettingsDialogsDrawable) settingsDialogsIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
            if (hasMenuDialpadDrawables) {
                // Filtered variants carry their tint as a colour filter, which update_bottommenu,
                // update_topmenu and the other update_ methods later replace.
                bottommenuIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_bottommenu_icons);
                topmenuIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_headerfooter_icons);
                dialpadIcon = getBitmapDrawable_Filtered(drawableDialpadID==-1 ? drawableID : drawableDialpadID, themeDrawables.clr_theme_color_numpad_icons);
            }
            if (hasListDrawable) listsIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_listview_icons);
            if (hasDialogsDrawable) dialogsIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_dialog_icons);
            if (hasActivityDrawable) activityIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_activity_icons);
            if (hasWhiteDrawable) whiteIcon = getBitmapDrawable_WhiteToColor(drawableID, themeDrawables.clr_theme_color_visualhints_icons);
            if (hasCallWhiteDrawable) {
                callwhiteIcon = getBitmapDrawable_WhiteToColor(drawableID, -1);
            }
            if (hasSmallWhiteDrawable) {
                if (drawableSmallWhiteID==-1) smallwhiteIcon = getBitmapDrawable_WhiteToColor(drawableID, -1);
                else                          smallwhiteIcon = getBitmapDrawable_WhiteToColor(drawableSmallWhiteID, -1);
            }
            if (hasDialogsButtonDrawable) dialogsbuttonIcon = getBitmapDrawable_Filtered(drawableID, themeDrawables.clr_theme_color_dialog_buttons_text);
            if (hasListsCallsDrawable) {
                // An untinted copy in a new drawable, so a filter later set on it does not reach
                // the drawable from Resources.
                if (drawableListsCallsID==-1) listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable) myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
                else                          listscallsIcon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable) myApplication.getContext().getResources().getDrawable(drawableListsCallsID)).getBitmap());
            }
        }
    }

    /**
     * Acts only on custom icons; it recolours them when the theme enables colouring for this
     * category and clears their filters otherwise. Settings variants are passed without their flag
     * checks because both helpers skip null drawables.
     */
    public void update_settings() {
        if (isCustomIcon) {
            if (themeDrawables.colorize_custom_icons_of_theme[Category]) {
                fillDrawable_WhiteToColor(settingsIcon, themeDrawables.clr_theme_color_preferences_list_icons);
                fillDrawable_WhiteToColor(settingsDisabledIcon, themeDrawables.clr_theme_color_preferences_list_icons_disabled);
                fillDrawable_WhiteToColor(settingsDialogsIcon, themeDrawables.clr_theme_color_preferences_list_icons_dialogs);
                if (hasMenuDialpadDrawables) {
                    fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
                    fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
                    fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
                }
                if (hasListDrawable) fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);
                if (hasDialogsDrawable) fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
                if (hasActivityDrawable) fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
                if (hasWhiteDrawable)
                    fillDrawable_WhiteToColor(whiteIcon, themeDrawables.clr_theme_color_visualhints_icons);
                if (hasCallWhiteDrawable)
                    fillDrawable_WhiteToColor(callwhiteIcon, -1);
                if (hasDialogsButtonDrawable)
                    fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
            } else {
                // Colouring is off for this category, so removing the filters shows the custom
                // PNG's own colours.
                clearColorFilter(settingsIcon);
                clearColorFilter(settingsDisabledIcon);
                clearColorFilter(settingsDialogsIcon);
                if (hasMenuDialpadDrawables) {
                    clearColorFilter(bottommenuIcon);
                    clearColorFilter(topmenuIcon);
                    clearColorFilter(dialpadIcon);
                }
                if (hasListDrawable) clearColorFilter(listsIcon);
                if (hasDialogsDrawable) clearColorFilter(dialogsIcon);
                if (hasActivityDrawable) clearColorFilter(activityIcon);
                if (hasWhiteDrawable) clearColorFilter(whiteIcon);
                if (hasCallWhiteDrawable) clearColorFilter(callwhiteIcon);
                if (hasDialogsButtonDrawable) clearColorFilter(dialogsbuttonIcon);
            }
        }
    }


    /**
     * The update_ methods share one gate: resource icons are always re-tinted, custom icons only
     * while the theme colours their category; they never clear a filter, which only
     * update_settings does.
     */
    public void update_activity() {
        // The activity icon carries its tint only as a colour filter, so this replaces the
        // previous tint with the plain new colour.
        if (hasActivityDrawable)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(activityIcon, themeDrawables.clr_theme_color_activity_icons);
    }

    public void update_dialogsbutton() {
        if (hasDialogsButtonDrawable)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(dialogsbuttonIcon, themeDrawables.clr_theme_color_dialog_buttons_text);
    }

    public void update_dialogs() {
        if (hasDialogsDrawable)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(dialogsIcon, themeDrawables.clr_theme_color_dialog_icons);
    }

    public void update_bottommenu() {
        if (hasMenuDialpadDrawables)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(bottommenuIcon, themeDrawables.clr_theme_color_bottommenu_icons);
    }

    public void update_topmenu() {
        if (hasMenuDialpadDrawables)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(topmenuIcon, themeDrawables.clr_theme_color_headerfooter_icons);
    }

    /**
     * The dialpad variant is governed by the menu/dialpad flag, so it exists whenever the top and
     * bottom menu variants do.
     */
    public void update_dialpad() {
        if (hasMenuDialpadDrawables)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(dialpadIcon, themeDrawables.clr_theme_color_numpad_icons);
    }

    /**
     * Only listsIcon is re-tinted; listscallsIcon shares its Bitmap on the custom path but has its
     * own drawable and no filter.
     */
    public void update_lists() {
        if (hasListDrawable)
            if (themeDrawables.colorize_custom_icons_of_theme[Category] || !isCustomIcon)
                fillDrawable_WhiteToColor(listsIcon, themeDrawables.clr_theme_color_listview_icons);
    }

    public void clearColorFilter(Drawable dr) {
        // A null filter removes any tint set by fillDrawable_WhiteToColor.
        if (dr != null) dr.setColorFilter(null);
    }

    /**
     * Multiplies each RGB channel by the matching channel of color / 255, so white pixels become
     * exactly color and black stays black; e.g. color 0xFF3366CC turns white into (51, 102, 204)
     * and grey 128 into about (26, 51, 102). Setting a new filter replaces the previous one
     * instead of stacking.
     */
    public void fillDrawable_WhiteToColor(Drawable dr, int color)
    {
        if (dr != null) {
            // The alpha of color is ignored; pixel alpha passes through with factor 1.
            float rTrans = Color.red(color);
            final float rW = rTrans / 255f;

            float gTrans = Color.green(color);
            final float gW = gTrans / 255f;

            float bTrans = Color.blue(color);
            final float bW = bTrans / 255f;

            // A 4x5 matrix with one row per output channel R, G, B, A and no offsets in the last
            // column.
            final ColorMatrix mat = new ColorMatrix(new float[]
                                            {
                                                rW, 0f, 0f, 0f, 0f,
                                                0f, gW, 0f, 0f, 0f,
                                                0f, 0f, bW, 0f, 0f,
                                                0f, 0f, 0f, 1f, 0f
                                            });
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mat);

            dr.setColorFilter(filter);
        }
    }

    /**
     * Wraps the resource's Bitmap in a new drawable and tints it with a colour filter, so the
     * filter applies only to this drawable and not to the shared resource drawable, and a later
     * fillDrawable_WhiteToColor replaces the tint instead of adding to it.
     */
    private BitmapDrawable getBitmapDrawable_Filtered(int drawableID, int color) {
        BitmapDrawable icon = new BitmapDrawable(myApplication.getContext().getResources(), ((BitmapDrawable) myApplication.getContext().getResources().getDrawable(drawableID)).getBitmap());
        fillDrawable_WhiteToColor(icon, color);
        return icon;
    }

    /**
     * Unlike fillDrawable_WhiteToColor, this writes the tint into a new Bitmap and returns a
     * drawable with no filter, so a later fillDrawable_WhiteToColor multiplies the already tinted
     * pixels. It assumes the resource decodes to a bitmap; decodeResource returns null otherwise.
     */
    public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {

        float rTrans = Color.red(color);
        final float rW = rTrans / 255f;

        float gTrans = Color.green(color);
        final float gW = gTrans / 255f;

        float bTrans = Color.blue(color);
        final float bW = bTrans / 255f;

        final ColorMatrix mat = new ColorMatrix(new float[]
                                        {
                                            rW, 0f, 0f, 0f, 0f,
                                            0f, gW, 0f, 0f, 0f,
                                            0f, 0f, bW, 0f, 0f,
                                            0f, 0f, 0f, 1f, 0f
                                        });
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mat);

        Bitmap bmp = BitmapFactory.decodeResource(myApplication.getContext().getResources(), drawableID);
        // Copies into ARGB_8888 so the drawing below writes 8-bit channels with alpha and leaves
        // the decoded bitmap untouched.
        Bitmap bmp2 = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp2); // mutable bitmap

        Paint paint = new Paint();
        paint.setColorFilter(filter);
        // Draws the bitmap over itself through the filter with the paint's default blending;
        // opaque pixels end up exactly the tinted colour.
        canvas.drawBitmap(bmp2, 0, 0, paint);

        return new BitmapDrawable(myApplication.getContext().getResources(), bmp2);
    }


    /**
     * Decodes the file with power-of-two subsampling, scales it so the fixed side measures
     * fixedSize dp, then optionally pads it to a square. Returns null on a null path or a failed
     * decode.
     */
    private Drawable RescaleDrawable(String pathName, boolean fixedHeight, float fixedSize, float paddings)
    {
        Bitmap bumImage;
        if (pathName == null) return null;

        bumImage = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Equal source and target densities keep decodeFile from rescaling by density, so the
            // sizes below are raw file pixels divided by the sample size.
            options.inDensity = DEFAULT_DENSITY;
            options.inTargetDensity = DEFAULT_DENSITY;
            // This first pass fills only outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);

            options.inSampleSize = 1;

            // Calculate inSampleSize
            // Decode bitmap with inSampleSize set
            int reqSize = (int) (3 * fixedSize + 0.5);
            if (options.outHeight > reqSize || options.outWidth > reqSize) {
                // Double the sample size while both halved dimensions stay above the requested size
                final int heightRatio = options.outHeight / 2;
                final int widthRatio = options.outWidth / 2;
                // For 600x400 and reqSize 72: halves are 200 and 300; sample 2 gives 100 and 150,
                // sample 4 gives 50, below 72, so decoding uses 4 and yields 150x100.
                while (heightRatio / options.inSampleSize >= reqSize && widthRatio / options.inSampleSize >= reqSize) {
                    options.inSampleSize *= 2;
                }
            }

            options.inJustDecodeBounds = false;
            // The second pass returns null for an unreadable or non-image file, and the method
            // then returns null.
            bumImage = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {
            bumImage = null;
            Log.e("ClassDrawableIcon", "RescaleDrawable:" + pathName + ". Exception: " + e.toString());
        }
        if (bumImage == null) return null;

        int width = bumImage.getWidth();
        int height = bumImage.getHeight();
        int newWidth;
        int newHeight;

        // Fixed height sets the height and scales the width to keep the aspect; otherwise the
        // longer side gets the size. For 150x100 at density 3 and 24 dp, fixed height gives
        // 108x72, longest side gives 72x48.
        if (fixedHeight) {
            newWidth = (int) (width * myApplication.metricsDensity * fixedSize / height);
            newHeight = (int) (myApplication.metricsDensity * fixedSize);
        } else
        if (width >= height) {
            newHeight = (int) (height * myApplication.metricsDensity * fixedSize / width);
            newWidth = (int) (myApplication.metricsDensity * fixedSize);
        } else {
            newWidth = (int) (width * myApplication.metricsDensity * fixedSize / height);
            newHeight = (int) (myApplication.metricsDensity * fixedSize);
        }
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering on smooths the scaled pixels; the matrix maps the whole decoded bitmap to
        // newWidth x newHeight.
        Bitmap resizedBitmap = Bitmap.createBitmap(bumImage, 0, 0, width, height, matrix, true);
        // Marking the bitmap with the device density lets BitmapDrawable draw it at its pixel size
        // without a second density scaling.
        resizedBitmap.setDensity(myApplication.getContext().getResources().getDisplayMetrics().densityDpi);
        Drawable res = new BitmapDrawable(myApplication.getContext().getResources(), resizedBitmap);

        // Padding in dp becomes pixels the same way, e.g. 4 dp at density 3 is 12 px on each side.
        if (paddings > 0) res = new BitmapDrawable(myApplication.getContext().getResources(), padBitmap(resizedBitmap, (int) (myApplication.metricsDensity * paddings)));
        return res;
    }


    /**
     * Returns a new bitmap with the image centred. A non-square image gets the missing length on
     * its shorter side, so the result is square; e.g. 108x72 with 12 px becomes 132x132 drawn at
     * (12, 30), and 72x72 becomes 96x96 at (12, 12).
     */
    public static Bitmap padBitmap(Bitmap bitmap,int padding_px) {
        int paddingX = 0;
        int paddingY = 0;
        int doublePadding = padding_px*2;

        if (bitmap.getWidth() == bitmap.getHeight()) {
            //padding of the original picture with inset_pad
            paddingX = doublePadding;
            paddingY = doublePadding;
        } else if (bitmap.getWidth() > bitmap.getHeight()) {
            //pad top and bottom to make it square
            paddingX = doublePadding;
            paddingY = (bitmap.getWidth() - bitmap.getHeight()) + doublePadding;
        } else {
            //pad left and right to make it square
            paddingX = (bitmap.getHeight() - bitmap.getWidth()) + doublePadding;
            paddingY = doublePadding;
        }


        Bitmap paddedBitmap = Bitmap.createBitmap(bitmap.getWidth() + paddingX, bitmap.getHeight() + paddingY, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(paddedBitmap);

        canvas.drawARGB(0x00, 0x00, 0x00, 0x00); //fully transparent background

        // Integer halving puts the odd pixel, if any, on the bottom or right edge; e.g. a total of
        // 61 gives 30 above and 31 below.
        canvas.drawBitmap(bitmap, (paddingX / 2), (paddingY / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

        return paddedBitmap;
    }

}
