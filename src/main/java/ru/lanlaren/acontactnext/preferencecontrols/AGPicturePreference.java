/*
 * A checkbox row tied to one theme background picture, found by the tail of its key in the theme's
 * mapClassBackgroundSettings. Each constructor runs initIcon, which shows the picture's current
 * drawable as the icon and installs a change listener that sends every Boolean change to
 * applyPicture. On the checked path the picker listeners receive the picture and this preference
 * and carry on from there. On the unchecked path the file is removed and the icon is refreshed
 * straight away.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import common.app.base.listeners.PhotoPickedListener;
import common.app.base.listeners.PickCancelListener;
import common.app.base.listeners.UriPickedListener;

import documentpicker.DocumentPicker;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;

/**
 * Checkbox preference for a themed picture (the PNG/JPEG picture of one of the theme's
 * backgrounds). Checking it picks an image, and unchecking it deletes the file and resets the
 * picture.
 */
public class AGPicturePreference extends CheckBoxPreference {

    /**
     * MainActivity.needsRefresh is raised before either branch, so a pick still in progress and a
     * removal both cause a refresh. The crop, sample and thumbnail values only reach the app's own
     * chooser.
     */
    public final void applyPicture(final ClassBackgroundSettings picture, Boolean checked, final boolean cropEnabled, final int sampleSize, final int thumbSize) {
        MainActivity.needsRefresh = true;
        if (checked) {
            // Before Android 11 the app's own file chooser is used, otherwise the system picker
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                SimpleFileDialog imageChooser = new SimpleFileDialog(getContext(), "FileOpen",
                        new PhotoPickedListener(this, picture), new PickCancelListener(this, picture), myApplication.themeDrawablesPreferences, sampleSize, thumbSize);
                // A background picture is a PNG (also a nine-patch .9.png) or a JPEG
                imageChooser.Default_File_Ext = ".png";
                imageChooser.Default_File_Ext1 = ".jpg";
                imageChooser.Default_File_Ext2 = ".jpeg";
                imageChooser.Default_File_Name = "";
                imageChooser.chooseFile_or_Dir();
            } else {
                // The system picker gets only a picked listener; the app's chooser also gets a
                // cancel listener.
                DocumentPicker.pick(getContext(), new String[]{".png", ".jpg", ".jpeg"}, new UriPickedListener(this, picture));
            }
        } else {
            // The order matters: the file is deleted, the picture then recomputes from the shared
            // preferences, and only after that is its drawable read for the icon.
            picture.deletePNGBackgroundFile();
            picture.afterValuesChanged(getSharedPreferences());
            setIcon(picture.getBackgroundDrawable());
       }
    }

    public AGPicturePreference(Context context) {
        super(context);
        initIcon();
    }

    public AGPicturePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcon();
    }

    public AGPicturePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcon();
    }

    /**
     * Example: a key of 21 characters or fewer, or a name not in the map, leaves the row with no
     * icon and no listener, so toggling it only stores the checkbox value.
     */
    public final void initIcon() {
        final ClassBackgroundSettings picture;
        final String key = getKey();
        // The picture name is the part of the key after its 21-character prefix
        if ((key != null) && (key.length() > 21)) {
            final String fileName = key.substring(21);
            if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(fileName)) {
                picture = myApplication.themeDrawables.mapClassBackgroundSettings.get(fileName);
                if (picture != null) {
                    setIcon(picture.getBackgroundDrawable());
                }
                setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, final Object newValue) {
                        if( newValue instanceof Boolean) {
                            // The chooser values are fixed here: no crop, sample size 2,
                            // thumbnails of 60.
                            applyPicture(picture, (Boolean)newValue, false, 2, 60);
                        }
                        // Returning true accepts the change, so the checkbox state is stored at
                        // once, before any picker result arrives.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Each bind reapplies the theme's checkbox drawable and list colors, and leaves the defaults
     * when no preference theme is loaded.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);
        CheckBox checkBox = view.findViewById(android.R.id.checkbox);

        if ((checkBox != null) && (myApplication.themeDrawablesPreferences != null)) {
            checkBox.setButtonDrawable(myApplication.themeDrawablesPreferences.getCheckbox_drawable_preferences());
        }

        if (myApplication.themeDrawablesPreferences != null) {
            if (title != null) {
                title.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);
            }
            if (summary != null) {
                summary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            }
        }
    }

}
