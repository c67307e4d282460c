package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import common.app.base.MediaFiles;
import common.app.base.dialogs.FileChooser;
import common.app.base.listeners.PhotoPickedListener;
import common.app.base.listeners.PickCancelListener;
import common.app.base.listeners.UriPickedListener;
import common.app.base.pictures.PictureSettings;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Checkbox preference for a themed picture. Checking it picks an image, and unchecking it deletes
 * the file and resets the picture.
 */
public class AGPicturePreference extends CheckBoxPreference {

    public final void applyPicture(final PictureSettings picture, Boolean checked, final boolean cropEnabled, final int sampleSize, final int thumbSize) {
        // Any change marks the main screen for refresh, including an uncheck.
        MainActivity.needsRefresh = true;
        // Unboxing a null checked value throws here.
        if (checked) {
            // Before Android 11 the app's own file chooser is used, otherwise the system picker
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                FileChooser imageChooser = new FileChooser(getContext(), "FileOpen",
                        new PhotoPickedListener(this, picture), new PickCancelListener(this, picture), myApplication.activeSettings, sampleSize, thumbSize);
                imageChooser.pngExtension = ".png";
                // File type 7 accepts every image format, the others only PNG
                if (picture.fileType == 7) {
                    imageChooser.jpgExtension = ".jpg";
                    imageChooser.jpegExtension = ".jpeg";
                    imageChooser.gifExtension = ".gif";
                    imageChooser.webpExtension = ".webp";
                }
                imageChooser.defaultExtension = "";
                imageChooser.cropEnabled = cropEnabled;
                imageChooser.open(true);
            } else {
                d.a.a.a.a.a(getContext(), 0,
                        (picture.fileType == 7) ? new String[]{".png", ".jpg", ".jpeg", ".gif", ".webp"} : new String[]{".png"}, "",
                        null, new UriPickedListener(this, picture));
            }
        } else {
            // The file is cleared before reset, so the icon shows the reset state.
            MediaFiles.clearFile(picture.fileName);
            picture.reset();
            setIcon(picture.getIcon());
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
     * The picture is looked up by the key after its 21-character prefix. A short key or an unknown
     * name leaves the preference with no icon and no change listener.
     */
    public final void initIcon() {
        final PictureSettings picture;
        final String key = getKey();
        // The picture name is the part of the key after its 21-character prefix
        if ((key != null) && (key.length() > 21)) {
            final String fileName = key.substring(21);
            if (myApplication.themeSettings.pictureSettingsMap.containsKey(fileName)) {
                picture = myApplication.themeSettings.pictureSettingsMap.get(fileName);
                if (picture != null) {
                    setIcon(picture.getIcon());
                }
                setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, final Object newValue) {
                        // Only boolean changes are acted on, and returning true always persists
                        // the new value.
                        if( newValue instanceof Boolean) {
                            applyPicture(picture, (Boolean)newValue, false, 2, 60);
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);
        CheckBox checkBox = view.findViewById(android.R.id.checkbox);

        if ((checkBox != null) && (myApplication.themeSettings != null)) {
            checkBox.setButtonDrawable(myApplication.themeSettings.checkBoxDrawable());
        }

        if (myApplication.activeSettings != null) {
            if (title != null) {
                title.setTextColor(myApplication.activeSettings.titleTextColor);
            }
            if (summary != null) {
                summary.setTextColor(myApplication.activeSettings.summaryTextColor);
            }
        }
    }

}
