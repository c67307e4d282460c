/*
 * Holds one configurable view background and turns it into an Android Drawable. The settings cover
 * fill type and colors, gradient direction, frame stroke, corner radius, paddings and an under
 * layer, plus an optional image file. Values come from constructors, from Simple XML, or from
 * SharedPreferences keys built as preference_prefix plus a suffix, and SavePreferences writes them
 * back. Each load or restore ends in afterValuesChanged, which first looks for an image file named
 * after the prefix in ThemeDrawables.dataFilesDir and, only when none is in use, builds a gradient
 * or two-layer drawable into backgroundDrawable. getBackgroundDrawable hands out that cached
 * drawable, so one of those calls must run before it; the full constructor keeps a copy in
 * defaultvalues for RestoreDefaultValues.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.CroppedBitmapDrawable;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

@Root
public class ClassBackgroundSettings {
	
	/**
	 * Prefix of every SharedPreferences key written and read here, and also the base file name,
	 * without extension, of the image looked up in the data files directory.
	 */
	@Element
	public String preference_prefix;

	/**
	 * Stored, loaded and compared with the other settings; the drawing code in this class does not
	 * read it.
	 */
	@Element
	public boolean change_background = false;

	/**
	 * afterValuesChanged treats 0 as one color, 1 as two, and any other value as three colors.
	 */
	@Element	//Background Type - 0 - One color, 1 - Two colors, 2 - Three colors
	public int backgroundtype = 0;

	/**
	 * Index 0 to 7 into GradientDrawable orientations in the order BL_TR, BOTTOM_TOP, BR_TL,
	 * LEFT_RIGHT, RIGHT_LEFT, TL_BR, TOP_BOTTOM, TR_BL; any other value keeps BL_TR, and the value
	 * is ignored for a solid fill.
	 */
	@Element
	public int backgroundgradient = 0;

	/**
	 * Colors are packed ARGB ints as in android.graphics.Color, where 0 is fully transparent;
	 * backgroundcolor is the whole fill when solid and the first stop otherwise.
	 */
	@Element
	public int backgroundcolor = 0;

    @Element
    public int backgroundcolor2 = 0;

	@Element
	public int backgroundcolor3 = 0;

	/**
	 * Stroke width in raw pixels, not scaled by density; the stroke is drawn only when this is
	 * above 0.
	 */
	@Element
	public int frame_width = 0;

	/**
	 * Used only when frame_width is above 0.
	 */
	@Element
	public int frame_color = 0;

	/**
	 * Multiplied by myApplication.metricsDensity and truncated before use; any value above 0 also
	 * forces the two-layer drawable.
	 */
	@Element
	public int radius_corners = 0;

	/**
	 * The four paddings are raw pixel insets of the main layer inside the base layer; any one
	 * above 0 switches to the two-layer drawable.
	 */
	@Element
	public int padding_left = 0;

	@Element
	public int padding_top = 0;

	@Element
	public int padding_right = 0;

	@Element
	public int padding_bottom = 0;

    /**
     * The base fields follow the same rules as the main fields but describe the under layer, which
     * is drawn only in the two-layer case and then fills the full bounds.
     */
    @Element
    public int basebackgroundtype = 0;

	@Element
	public int basebackgroundgradient = 0;

	@Element
	public int basebackgroundcolor = 0;

    @Element
    public int basebackgroundcolor2 = 0;

	@Element
	public int basebackgroundcolor3 = 0;

    /**
     * True while an image file in the data files directory backs the background; optional in the
     * XML, so XML without it leaves false.
     */
    @Element(required = false)
    public boolean is_png_background = false;

	/**
	 * Decoded .png or .jpg image; cleared at the start of each image scan in createPNGBackground
	 * and left null for 9-patch files.
	 */
	public Bitmap backgroundBitmap = null;

	/**
	 * Values for backgroundtype and basebackgroundtype.
	 */
	public static final int BACKGROUND_TYPE_SOLID = 0, BACKGROUND_TYPE_GRADIENT_2_COLORS = 1, BACKGROUND_TYPE_GRADIENT_3_COLORS = 2;

	/**
	 * Cached result: a 9-patch, a bitmap drawable or a gradient, set by createPNGBackground and
	 * afterValuesChanged, and null until one of them sets it.
	 */
	private Drawable backgroundDrawable = null;

	/**
	 * Snapshot taken by the full constructor and copied back by RestoreDefaultValues; null after
	 * the no-argument and copy constructors.
	 */
	public ClassBackgroundSettings defaultvalues;
    /**
     * Not serialized; createPNGBackground resets it to false and sets it only when a .9.png file
     * loads.
     */
    public boolean is_9png_background = false;

	/**
	 * Any value other than 0 gives a plain BitmapDrawable.
	 */
	@Element (required = false) //Scaling Type - 0 - CROP, 1 - FIT
	public int scalingtype = 1;

	/**
	 * Leaves every field at its initializer and defaultvalues null, so defaultvalues must be set
	 * before RestoreDefaultValues is called.
	 */
	public ClassBackgroundSettings() {

	}

	/**
	 * Sets every setting from the arguments, forces both image flags off and scaling to 1, then
	 * snapshots itself into defaultvalues.
	 */
	public ClassBackgroundSettings(String _preference_prefix, boolean _change_backgroundcolor, int _backgroundtype,
								   int _backgroundgradient, int _backgroundcolor, int _backgroundcolor2, int _backgroundcolor3,
								   int _frame_width, int _frame_color, int _radius_corners, int _padding_left, int _padding_top,
								   int _padding_right, int _padding_bottom, int _basebackgroundtype, int _basebackgroundgradient,
								   int _basebackgroundcolor, int _basebackgroundcolor2, int _basebackgroundcolor3,
								   boolean _offsetinternallayer) {
		preference_prefix = _preference_prefix;

		change_background = _change_backgroundcolor;

		is_png_background = false;

        is_9png_background = false;
        scalingtype = 1;

		backgroundtype = _backgroundtype;

		backgroundgradient = _backgroundgradient;

		backgroundcolor = _backgroundcolor;

		backgroundcolor2 = _backgroundcolor2;

		backgroundcolor3 = _backgroundcolor3;

		frame_width = _frame_width;

		frame_color = _frame_color;

		radius_corners = _radius_corners;

		padding_left = _padding_left;

		padding_top = _padding_top;

		padding_right = _padding_right;

		padding_bottom = _padding_bottom;

		basebackgroundtype = _basebackgroundtype;

		basebackgroundgradient = _basebackgroundgradient;

		basebackgroundcolor = _basebackgroundcolor;

		basebackgroundcolor2 = _basebackgroundcolor2;

		basebackgroundcolor3 = _basebackgroundcolor3;

		// The snapshot is taken last so it sees every field; the copy constructor does not copy
		// defaultvalues, so the snapshot itself has none.
		defaultvalues = new ClassBackgroundSettings(this);
	}

	/**
	 * Copies the persisted settings and both image flags only; defaultvalues, backgroundBitmap and
	 * backgroundDrawable stay null, so afterValuesChanged must run before getBackgroundDrawable on
	 * the copy.
	 */
	public ClassBackgroundSettings(ClassBackgroundSettings classBackgroundSettings) {
		preference_prefix = classBackgroundSettings.preference_prefix;
		change_background = classBackgroundSettings.change_background;
        is_png_background = classBackgroundSettings.is_png_background;
        is_9png_background = classBackgroundSettings.is_9png_background;
        scalingtype = classBackgroundSettings.scalingtype;

		backgroundcolor = classBackgroundSettings.backgroundcolor;
		backgroundtype = classBackgroundSettings.backgroundtype;
		backgroundgradient = classBackgroundSettings.backgroundgradient;
		backgroundcolor2 = classBackgroundSettings.backgroundcolor2;
		backgroundcolor3 = classBackgroundSettings.backgroundcolor3;

		frame_width = classBackgroundSettings.frame_width;
		frame_color = classBackgroundSettings.frame_color;
		radius_corners = classBackgroundSettings.radius_corners;
		padding_left = classBackgroundSettings.padding_left;
		padding_top = classBackgroundSettings.padding_top;
		padding_right = classBackgroundSettings.padding_right;
		padding_bottom = classBackgroundSettings.padding_bottom;

		basebackgroundcolor = classBackgroundSettings.basebackgroundcolor;
		basebackgroundtype = classBackgroundSettings.basebackgroundtype;
		basebackgroundgradient = classBackgroundSettings.basebackgroundgradient;
		basebackgroundcolor2 = classBackgroundSettings.basebackgroundcolor2;
		basebackgroundcolor3 = classBackgroundSettings.basebackgroundcolor3;
	}

	/**
	 * Copies another instance under a new prefix and gives the copy its own defaults snapshot with
	 * that prefix, so later restores keep keys and file names under the new prefix; the source
	 * must have non-null defaultvalues.
	 */
	public ClassBackgroundSettings(String _preference_prefix, ClassBackgroundSettings _classBackgroundSettings) {
		this(_classBackgroundSettings);

		defaultvalues = new ClassBackgroundSettings(_classBackgroundSettings.defaultvalues);

		preference_prefix = _preference_prefix;
		defaultvalues.preference_prefix = _preference_prefix;
	}

	/**
	 * Example: color C gives a solid fill of C with no frame, radius or padding, so the
	 * transparent base layer is never built.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor) {
        this(_preference_prefix, false, BACKGROUND_TYPE_SOLID, 1,
                _backgroundcolor, _backgroundcolor, _backgroundcolor, 0, Color.BLACK, 0, 0, 0, 0, 0, BACKGROUND_TYPE_SOLID,
                1, 0, 0, 0, false);
	}

	/**
	 * Two-color gradient from _backgroundcolor to _backgroundcolor2 with gradient index 1,
	 * BOTTOM_TOP; the third color repeats the first but a two-color type never draws it.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor, int _backgroundcolor2) {
        this(_preference_prefix, false, BACKGROUND_TYPE_GRADIENT_2_COLORS, 1,
				_backgroundcolor, _backgroundcolor2, _backgroundcolor, 0, Color.BLACK, 0 , 0, 0, 0, 0, BACKGROUND_TYPE_SOLID,
                1, 0, 0, 0, false);
	}

	/**
	 * Here _frame_color is not a stroke: it fills the solid base layer, and paddings right 1 and
	 * bottom 1 leave a 1-pixel strip of it along the right and bottom edges of the gradient.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor, int _backgroundcolor2, int _frame_color) {
        this(_preference_prefix, false, BACKGROUND_TYPE_GRADIENT_2_COLORS, 1,
				_backgroundcolor, _backgroundcolor2, _backgroundcolor, 0, Color.BLACK, 0, 0, 0, 1, 1,
                BACKGROUND_TYPE_SOLID, 1, _frame_color, _frame_color,
                _frame_color, false);
	}

	/**
	 * The base layer is a BOTTOM_TOP gradient from _frame_color to _frame_color2, seen as 1-pixel
	 * strips on the left, top and right because the paddings are 1, 1, 1, 0; no stroke is drawn.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor, int _backgroundcolor2, int _frame_color, int _frame_color2) {
        this(_preference_prefix, false, BACKGROUND_TYPE_GRADIENT_2_COLORS, 1,
				_backgroundcolor, _backgroundcolor2, _backgroundcolor, 0, Color.BLACK, 0, 1, 1, 1, 0,
                BACKGROUND_TYPE_GRADIENT_2_COLORS, 1, _frame_color, _frame_color2,
                _frame_color, false);
	}

	/**
	 * Solid fill with a real stroke of _frame_width pixels, rounded corners and the same inset on
	 * all four sides; the base color is 0, so the inset area and the cut corners are transparent.
	 */
	public ClassBackgroundSettings(String _preference_prefix, int _backgroundcolor, int _frame_width, int _frame_color, int _radius_corners, int paddings) {
        this(_preference_prefix, false, BACKGROUND_TYPE_SOLID, 1,
                _backgroundcolor, _backgroundcolor, _backgroundcolor, _frame_width, _frame_color, _radius_corners,
                paddings, paddings, paddings, paddings, BACKGROUND_TYPE_SOLID, 1,
                0, 0, 0, true);
	}

	/**
	 * Copies every field back from defaultvalues, including preference_prefix, then rebuilds the
	 * drawable; defaultvalues must not be null.
	 */
	public void RestoreDefaultValues(SharedPreferences prefs) {

		preference_prefix = defaultvalues.preference_prefix;
		change_background = defaultvalues.change_background;
        is_png_background = defaultvalues.is_png_background;
        is_9png_background = defaultvalues.is_9png_background;
        scalingtype = defaultvalues.scalingtype;

		backgroundtype = defaultvalues.backgroundtype;
		backgroundgradient = defaultvalues.backgroundgradient;

		backgroundcolor = defaultvalues.backgroundcolor;
		backgroundcolor2 = defaultvalues.backgroundcolor2;
		backgroundcolor3 = defaultvalues.backgroundcolor3;

		frame_width = defaultvalues.frame_width;
		frame_color = defaultvalues.frame_color;

		radius_corners = defaultvalues.radius_corners;

		padding_left = defaultvalues.padding_left;
		padding_top = defaultvalues.padding_top;
		padding_right = defaultvalues.padding_right;
		padding_bottom = defaultvalues.padding_bottom;

		basebackgroundcolor = defaultvalues.basebackgroundcolor;
		basebackgroundtype = defaultvalues.basebackgroundtype;
		basebackgroundgradient = defaultvalues.basebackgroundgradient;
		basebackgroundcolor2 = defaultvalues.basebackgroundcolor2;
		basebackgroundcolor3 = defaultvalues.basebackgroundcolor3;

        // Removing the stored file first matters: otherwise createPNGBackground would find it and
        // set the flag back to true.
        if (!is_png_background)
        {
            deletePNGBackgroundFile();
        }

        // With null prefs the image scan is skipped and the gradient is built.
        afterValuesChanged(prefs);
	}

    public void deletePNGBackgroundFile()
    {
        deletePNGBackgroundFile(ThemeDrawables.dataFilesDir);
    }

    /**
     * Deletes at most one file, the first that exists of prefix.9.png, prefix.png and prefix.jpg,
     * the same order createPNGBackground loads them in.
     */
    public void deletePNGBackgroundFile(String _dataFilesDir)
    {
        try
        {
            // A separator is added only when the directory lacks a trailing slash, so "dir" and
            // "dir/" with prefix "bg" both give "dir/bg".
            String pngPath = _dataFilesDir + ((_dataFilesDir.endsWith("/")) ? "" : "/")+preference_prefix;

            File ninefile = new File(pngPath+".9.png");
            if (ninefile.exists()) {
                ninefile.delete();
            }
            else
            {
                File file = new File(pngPath + ".png");
                if (file.exists()) {
                    file.delete();
                } else {
                    File jpgfile = new File(pngPath + ".jpg");
                    if (jpgfile.exists()) {
                        jpgfile.delete();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged and swallowed, including a null directory failing at endsWith,
            // so callers never see an exception.
            Utils.writeLog('e', false, "CBS", "deletePNGBackgroundFile "+ex.toString());
        }
    }

    public boolean isPNGBackgroundFileExists()
    {
        return isPNGBackgroundFileExists(ThemeDrawables.dataFilesDir);
    }

    /**
     * True when any of prefix.9.png, prefix.png or prefix.jpg exists; unlike the delete variant,
     * failures here reach the caller.
     */
    public boolean isPNGBackgroundFileExists(String _dataFilesDir)
    {
        boolean res = false;
        String pngPath = _dataFilesDir + ((_dataFilesDir.endsWith("/")) ? "" : "/")+preference_prefix;

        File ninefile = new File(pngPath+".9.png");
        if (ninefile.exists()) {
            res = true;
        }
        else
        {
            File file = new File(pngPath + ".png");
            if (file.exists()) {
                res = true;
            } else {
                File jpgfile = new File(pngPath + ".jpg");
                if (jpgfile.exists()) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Sets the flag in memory and, when prefs is non-null, writes it synchronously with commit
     * under the same key the loaders read.
     */
    public void updatePNGBackgroundFlag(SharedPreferences prefs, boolean _is_png_background)
    {
        is_png_background = _is_png_background;

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(preference_prefix + "_png_background", is_png_background);
            editor.commit();
        }
	}

	/**
	 * Writes every persisted setting under prefixed keys and commits synchronously. Type, gradient
	 * and scaling go in as decimal strings because the loaders read them with getString and
	 * Integer.parseInt; colors, sizes and paddings are ints. The drawable is not rebuilt and
	 * is_9png_background is not stored.
	 */
	public void SavePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(preference_prefix + "_change_background", change_background);
        editor.putBoolean(preference_prefix + "_png_background", is_png_background);
        editor.putString(preference_prefix + "_scalingtype", String.valueOf(scalingtype));

		editor.putInt(preference_prefix + "_backgroundcolor", backgroundcolor);
		editor.putString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype));
		editor.putString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient));
		editor.putInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
		editor.putInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);

		editor.putInt(preference_prefix + "_frame_width", frame_width);
		editor.putInt(preference_prefix + "_frame_color", frame_color);

		editor.putInt(preference_prefix + "_radius_corners", radius_corners);

		editor.putInt(preference_prefix + "_padding_left", padding_left);
		editor.putInt(preference_prefix + "_padding_top", padding_top);
		editor.putInt(preference_prefix + "_padding_right", padding_right);
		editor.putInt(preference_prefix + "_padding_bottom", padding_bottom);

		editor.putInt(preference_prefix + "_basebackgroundcolor", basebackgroundcolor);
		editor.putString(preference_prefix + "_basebackgroundtype", String.valueOf(basebackgroundtype));
		editor.putString(preference_prefix + "_basebackgroundgradient", String.valueOf(basebackgroundgradient));
		editor.putInt(preference_prefix + "_basebackgroundcolor2", basebackgroundcolor2);
		editor.putInt(preference_prefix + "_basebackgroundcolor3", basebackgroundcolor3);
		editor.commit();
	}

	/**
	 * initLevel 0 reads all keys; any other value skips reading and, through
	 * afterValuesChanged(null), clears the image flag and builds the gradient from the current
	 * fields.
	 */
	public void LoadPreferences(SharedPreferences prefs, int initLevel) {
		if (initLevel==0)
			LoadPreferences(prefs);
		else
			LoadPreferences(null);
	}


    /**
     * Reloads the one key chosen by suffixIdx and rebuilds the drawable: 0 change, 1 image flag, 2
     * to 6 type, gradient and three colors, 7 to 9 frame width, frame color, radius, 10 to 13
     * paddings left, top, right, bottom, 14 to 18 the base equivalents of 2 to 6, 19 scaling. Null
     * prefs returns without rebuilding; an unknown index reads nothing but still rebuilds.
     */
    public void LoadPreference(SharedPreferences prefs, int suffixIdx)
    {
        if (prefs == null) return;
        switch (suffixIdx)
        {
            case 0:
                change_background = prefs.getBoolean(preference_prefix + "_change_background", change_background);
                break;
            case 1:
                is_png_background = prefs.getBoolean(preference_prefix + "_png_background", is_png_background);
                break;
            case 19:
                // Integer.parseInt throws NumberFormatException if the stored string is not a
                // decimal integer.
                scalingtype = Integer.parseInt(prefs.getString(preference_prefix + "_scalingtype", String.valueOf(scalingtype)));
                break;

            case 2:
                backgroundtype = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype)));
                break;
            case 3:
                backgroundgradient = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient)));
                break;
            case 4:
                backgroundcolor = prefs.getInt(preference_prefix + "_backgroundcolor", backgroundcolor);
                break;
            case 5:
                backgroundcolor2 = prefs.getInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
                break;
            case 6:
                backgroundcolor3 = prefs.getInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);
                break;


            case 7:
                frame_width = prefs.getInt(preference_prefix+"_frame_width", frame_width);
                break;
            case 8:
                frame_color = prefs.getInt(preference_prefix+"_frame_color", frame_color);
                break;
            case 9:
                radius_corners = prefs.getInt(preference_prefix+"_radius_corners", radius_corners);
                break;


            case 10:
                padding_left = prefs.getInt(preference_prefix+"_padding_left", padding_left);
                break;
            case 11:
                padding_top = prefs.getInt(preference_prefix+"_padding_top", padding_top);
                break;
            case 12:
                padding_right = prefs.getInt(preference_prefix+"_padding_right", padding_right);
                break;
            case 13:
                padding_bottom = prefs.getInt(preference_prefix+"_padding_bottom", padding_bottom);
                break;


            case 14:
                basebackgroundtype = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundtype", String.valueOf(basebackgroundtype)));
                break;
            case 15:
                basebackgroundgradient = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundgradient", String.valueOf(basebackgroundgradient)));
                break;
            case 16:
                basebackgroundcolor = prefs.getInt(preference_prefix+"_basebackgroundcolor", basebackgroundcolor);
                break;
            case 17:
                basebackgroundcolor2 = prefs.getInt(preference_prefix+"_basebackgroundcolor2", basebackgroundcolor2);
                break;
            case 18:
                basebackgroundcolor3 = prefs.getInt(preference_prefix+"_basebackgroundcolor3", basebackgroundcolor3);
                break;
        }
        // Unlike LoadPreferences, no stored image file is deleted here, so a file present while
        // the stored flag is false makes createPNGBackground set the flag to true and store it.
        afterValuesChanged(prefs);
    }

	/**
	 * Reads every key with the current field value as its default, so a missing key leaves that
	 * setting unchanged.
	 */
	public void LoadPreferences(SharedPreferences prefs) {
		if (prefs != null) {
			change_background = prefs.getBoolean(preference_prefix + "_change_background", change_background);
            is_png_background = prefs.getBoolean(preference_prefix + "_png_background", is_png_background);
            // A non-numeric stored string throws NumberFormatException here and stops the load
            // part way, leaving earlier fields already updated.
            scalingtype = Integer.parseInt(prefs.getString(preference_prefix + "_scalingtype", String.valueOf(scalingtype)));

			backgroundtype = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype)));
			backgroundgradient = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient)));
			backgroundcolor = prefs.getInt(preference_prefix + "_backgroundcolor", backgroundcolor);
			backgroundcolor2 = prefs.getInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
			backgroundcolor3 = prefs.getInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);

			frame_width = prefs.getInt(preference_prefix + "_frame_width", frame_width);
			frame_color = prefs.getInt(preference_prefix + "_frame_color", frame_color);

			radius_corners = prefs.getInt(preference_prefix + "_radius_corners", radius_corners);

			padding_left = prefs.getInt(preference_prefix+"_padding_left", padding_left);
			padding_top = prefs.getInt(preference_prefix+"_padding_top", padding_top);
			padding_right = prefs.getInt(preference_prefix+"_padding_right", padding_right);
			padding_bottom = prefs.getInt(preference_prefix+"_padding_bottom", padding_bottom);

			basebackgroundtype = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundtype", String.valueOf(basebackgroundtype)));
			basebackgroundgradient = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundgradient", String.valueOf(basebackgroundgradient)));
			basebackgroundcolor = prefs.getInt(preference_prefix+"_basebackgroundcolor", basebackgroundcolor);
			basebackgroundcolor2 = prefs.getInt(preference_prefix+"_basebackgroundcolor2", basebackgroundcolor2);
			basebackgroundcolor3 = prefs.getInt(preference_prefix + "_basebackgroundcolor3", basebackgroundcolor3);

            // Runs after the flag is read and before the image scan, so a stored false removes a
            // leftover file instead of letting createPNGBackground turn the flag back on.
            if (!is_png_background)
            {
                deletePNGBackgroundFile();
            }
        }
        // Runs even for null prefs, which turns the image flag off and builds the gradient.
        afterValuesChanged(prefs);
    }

	/**
	 * The parameter shadows the field: keys are read under the given prefix, but the file
	 * deletion, the image scan and any flag write use this object's own preference_prefix field.
	 */
	public void LoadPreferencesFrom(SharedPreferences prefs, String preference_prefix) {
		if (prefs != null) {
			change_background = prefs.getBoolean(preference_prefix + "_change_background", change_background);
            is_png_background = prefs.getBoolean(preference_prefix + "_png_background", is_png_background);
            scalingtype = Integer.parseInt(prefs.getString(preference_prefix + "_scalingtype", String.valueOf(scalingtype)));

			backgroundcolor = prefs.getInt(preference_prefix + "_backgroundcolor", backgroundcolor);

			backgroundtype = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundtype", String.valueOf(backgroundtype)));
			backgroundgradient = Integer.parseInt(prefs.getString(preference_prefix + "_backgroundgradient", String.valueOf(backgroundgradient)));
			backgroundcolor2 = prefs.getInt(preference_prefix + "_backgroundcolor2", backgroundcolor2);
			backgroundcolor3 = prefs.getInt(preference_prefix + "_backgroundcolor3", backgroundcolor3);

            frame_width = prefs.getInt(preference_prefix+"_frame_width", frame_width);
			frame_color = prefs.getInt(preference_prefix+"_frame_color", frame_color);

			radius_corners = prefs.getInt(preference_prefix+"_radius_corners", radius_corners);

			padding_left = prefs.getInt(preference_prefix+"_padding_left", padding_left);
			padding_top = prefs.getInt(preference_prefix+"_padding_top", padding_top);
			padding_right = prefs.getInt(preference_prefix+"_padding_right", padding_right);
			padding_bottom = prefs.getInt(preference_prefix+"_padding_bottom", padding_bottom);

			basebackgroundcolor = prefs.getInt(preference_prefix+"_basebackgroundcolor", basebackgroundcolor);
			basebackgroundtype = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundtype", String.valueOf(basebackgroundtype)));
			basebackgroundgradient = Integer.parseInt(prefs.getString(preference_prefix+"_basebackgroundgradient", String.valueOf(basebackgroundgradient)));
			basebackgroundcolor2 = prefs.getInt(preference_prefix+"_basebackgroundcolor2", basebackgroundcolor2);
			basebackgroundcolor3 = prefs.getInt(preference_prefix+"_basebackgroundcolor3", basebackgroundcolor3);

            if (!is_png_background)
            {
                // Deletes this instance's own image file, not one named after the source prefix.
                deletePNGBackgroundFile();
            }
        }
        afterValuesChanged(prefs);
     }

	/**
	 * createPNGBackground must run first because it decides is_png_background and may set
	 * backgroundDrawable; the gradient is built only when no image is in use.
	 */
	public void afterValuesChanged(SharedPreferences prefs)
	{
        createPNGBackground(prefs);
        if (!is_png_background) {
            GradientDrawable drawableMain;

            if (backgroundtype == BACKGROUND_TYPE_SOLID) {
                // A solid fill is a two-stop gradient with both stops equal.
                drawableMain = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{backgroundcolor, backgroundcolor});

            } else {
                // BL_TR stays when backgroundgradient is outside 0 to 7.
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;

                switch (backgroundgradient) {
                    case 0:
                        orientation = GradientDrawable.Orientation.BL_TR;
                        break;
                    case 1:
                        orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                        break;
                    case 2:
                        orientation = GradientDrawable.Orientation.BR_TL;
                        break;
                    case 3:
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        break;
                    case 4:
                        orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                        break;
                    case 5:
                        orientation = GradientDrawable.Orientation.TL_BR;
                        break;
                    case 6:
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        break;
                    case 7:
                        orientation = GradientDrawable.Orientation.TR_BL;
                        break;
                }
                // Type 1 uses two stops, and type 2 or any other non-zero value uses three; for
                // example, type 1 with gradient 3 gives a LEFT_RIGHT gradient from backgroundcolor
                // to backgroundcolor2.
                if (backgroundtype == BACKGROUND_TYPE_GRADIENT_2_COLORS) {
                    drawableMain = new GradientDrawable(orientation, new int[]{backgroundcolor, backgroundcolor2});
                } else {
                    drawableMain = new GradientDrawable(orientation, new int[]{backgroundcolor, backgroundcolor2, backgroundcolor3});
                }
            }

            if (frame_width > 0) {
                drawableMain.setStroke(frame_width, frame_color);
            }

            if (radius_corners > 0) {
                // Example: radius 4 at density 2.75 gives 11.0, cast to 11 pixels.
                drawableMain.setCornerRadius((int) (radius_corners * myApplication.metricsDensity));
            }

            // With rounded corners the square base layer shows in the corners cut from the main
            // layer.
            if (padding_top > 0 || padding_left > 0 || padding_right > 0 || padding_bottom > 0 || radius_corners > 0) {
                GradientDrawable drawableBase;

                if (basebackgroundtype == BACKGROUND_TYPE_SOLID) {
                    drawableBase = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{basebackgroundcolor, basebackgroundcolor});

                } else {
                    // BL_TR stays when basebackgroundgradient is outside 0 to 7.
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;

                    switch (basebackgroundgradient) {
                        case 0:
                            orientation = GradientDrawable.Orientation.BL_TR;
                            break;
                        case 1:
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                        case 2:
                            orientation = GradientDrawable.Orientation.BR_TL;
                            break;
                        case 3:
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case 4:
                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                        case 5:
                            orientation = GradientDrawable.Orientation.TL_BR;
                            break;
                        case 6:
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case 7:
                            orientation = GradientDrawable.Orientation.TR_BL;
                            break;
                    }
                    if (basebackgroundtype == BACKGROUND_TYPE_GRADIENT_2_COLORS) {
                        drawableBase = new GradientDrawable(orientation, new int[]{basebackgroundcolor, basebackgroundcolor2});
                    } else {
                        drawableBase = new GradientDrawable(orientation, new int[]{basebackgroundcolor, basebackgroundcolor2, basebackgroundcolor3});
                    }
                }

                // Layer 0 is drawn first, so the base sits under the main fill.
                Drawable dlist[] = new Drawable[2];
                dlist[0] = drawableBase;
                dlist[1] = drawableMain;

                LayerDrawable layerDrawable = new LayerDrawable(dlist);

                layerDrawable.setLayerInset(0, 0, 0, 0, 0);

                // Only the main layer is inset, by raw pixel paddings; for example, left 1 and the
                // rest 0 shows a 1-pixel base strip on the left.
                layerDrawable.setLayerInset(1, padding_left, padding_top, padding_right, padding_bottom);

                backgroundDrawable = layerDrawable;
            } else {
                backgroundDrawable = drawableMain;
            }
        }
    }

    /**
     * Wraps the loaded bitmap in a new drawable on every call, cropped for scaling type 0 and
     * plain otherwise; with no bitmap it returns whatever backgroundDrawable holds.
     */
    private Drawable createImageBackgroundDrawable()
    {
        if (backgroundBitmap == null)
        {
            return backgroundDrawable;
        }
        else
        {
            return (scalingtype == 0) ? new CroppedBitmapDrawable(myApplication.getContext().getResources(), backgroundBitmap) : new BitmapDrawable(myApplication.getContext().getResources(), backgroundBitmap);
        }
    }
		
	/**
	 * A 9-patch returns the same cached instance on every call, a bitmap gets a new wrapper around
	 * the shared bitmap, and a gradient gets a mutated copy whose state changes do not reach the
	 * cache. The gradient path needs backgroundDrawable set by afterValuesChanged first.
	 */
	public Drawable getBackgroundDrawable() {
        if (is_png_background)
        {
            if (is_9png_background)
            {
                return backgroundDrawable;
            }
            else
            {
                return createImageBackgroundDrawable();
            }
        }
        else
        {
            return backgroundDrawable.getConstantState().newDrawable().mutate();
        }
    }

	/**
	 * Loads the first existing file of prefix.9.png, prefix.png and prefix.jpg into
	 * backgroundDrawable, then reconciles is_png_background with the result; null prefs skips the
	 * scan and turns the flag off.
	 */
	public void createPNGBackground(SharedPreferences prefs)
	{
        is_9png_background = false;
        if (prefs == null)
        {
            is_png_background = false;
        }
        else
        {
            boolean _is_png_background = false;
            boolean nineLoadFailed = false;
            if (backgroundBitmap != null)
            {
                // The old bitmap is dropped before each scan, so a 9-patch or a missing file
                // leaves none behind.
                backgroundBitmap = null;
            }
            // Always inserts a slash, unlike the helpers that check for a trailing one.
            String pngPath = ThemeDrawables.dataFilesDir +
                    "/" + preference_prefix;

            File ninefile = new File(pngPath+".9.png");
            if (ninefile.exists()) {
                InputStream in = null;
                try
                {
                    in = new FileInputStream(ninefile);
                    // A 9-patch keeps no bitmap; its drawable is built straight from the stream.
                    backgroundDrawable = NinePatchChunk.create9PatchDrawable(myApplication.getContext(), in, null);
                    _is_png_background = true;
                    is_9png_background = true;
                }
                catch (Exception ex) {
                    Utils.writeLog('e', false, "CBS", "createPNGBackground "+ex.toString());
                    // A failed 9-patch does not fall back to the .png or .jpg file.
                    nineLoadFailed = true;
                }
                finally
                {
                    // The stream is closed on both paths, and close failures are ignored.
                    if (in != null)
                    {
                        try{ in.close();}catch(IOException e){}
                    }
                }
            }
            else
            {
                File file = new File(pngPath + ".png");
                if (file.exists()) {
                    // If decoding yields null, the cached drawable is cleared and the flag stays
                    // false, so afterValuesChanged builds the gradient instead.
                    backgroundBitmap = Utils.loadScaledBitmap(myApplication.getContext(), file.toString());
                    if (backgroundBitmap != null) {
                        backgroundDrawable = createImageBackgroundDrawable();
                        if (backgroundDrawable != null) {
                            _is_png_background = true;
                        }
                    } else {
                        backgroundDrawable = null;
                    }
                } else {
                    File jpgfile = new File(pngPath + ".jpg");
                    if (jpgfile.exists()) {
                        backgroundBitmap = Utils.loadScaledBitmap(myApplication.getContext(), jpgfile.toString());
                        if (backgroundBitmap != null) {
                            backgroundDrawable = createImageBackgroundDrawable();
                            if (backgroundDrawable != null) {
                                _is_png_background = true;
                            }
                        } else {
                            backgroundDrawable = null;
                        }
                    }
                }
            }

            // A change is written to prefs except after a failed 9-patch, where only memory is
            // updated and the stored value is left as it was, so a later load may try the file
            // again. For example, stored false with a readable prefix.png stores true.
            if (is_png_background != _is_png_background)
            {
              if (nineLoadFailed)
              {
                  is_png_background = _is_png_background;
              }
              else
              {
                  updatePNGBackgroundFlag(prefs, _is_png_background);
              }
            }
        }
	}

	/**
	 * True when any persisted setting or either image flag differs; preference_prefix, defaults
	 * and the cached bitmap and drawable are not compared, and the argument must not be null.
	 */
	public boolean NotEquals(ClassBackgroundSettings classBackgroundSettings) {
        return change_background != classBackgroundSettings.change_background ||
                is_png_background != classBackgroundSettings.is_png_background ||
                is_9png_background != classBackgroundSettings.is_9png_background ||
                backgroundcolor != classBackgroundSettings.backgroundcolor ||
                scalingtype != classBackgroundSettings.scalingtype ||
                backgroundtype != classBackgroundSettings.backgroundtype ||
                backgroundgradient != classBackgroundSettings.backgroundgradient ||
                backgroundcolor2 != classBackgroundSettings.backgroundcolor2 ||
                backgroundcolor3 != classBackgroundSettings.backgroundcolor3 ||
                frame_width != classBackgroundSettings.frame_width ||
                frame_color != classBackgroundSettings.frame_color ||
                radius_corners != classBackgroundSettings.radius_corners ||
                padding_left != classBackgroundSettings.padding_left ||
                padding_top != classBackgroundSettings.padding_top ||
                padding_right != classBackgroundSettings.padding_right ||
                padding_bottom != classBackgroundSettings.padding_bottom ||
                basebackgroundcolor != classBackgroundSettings.basebackgroundcolor ||
                basebackgroundtype != classBackgroundSettings.basebackgroundtype ||
                basebackgroundgradient != classBackgroundSettings.basebackgroundgradient ||
                basebackgroundcolor2 != classBackgroundSettings.basebackgroundcolor2 ||
                basebackgroundcolor3 != classBackgroundSettings.basebackgroundcolor3;
	}
	
}
