/*
 * Handles a system document-picker result for a background picture. The Uri's content is first
 * copied to a temporary file in the theme folder and then handed to
 * PhotoPickedListener.replacePicture. The temporary file is deleted whatever happens, and the
 * preference is refreshed even after a failed copy, so the box and icon match what is really
 * stored.
 */
package common.app.base.listeners;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import common.app.base.FileCopier;
import documentpicker.DocumentFiles;
import documentpicker.DocumentPicker;
import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGPicturePreference;

/**
 * A picture picked with the system picker for a theme background: copied like PhotoPickedListener
 * does; a cancelled pick puts the box back.
 */
public class UriPickedListener extends DocumentPicker.Callback {
    private final AGPicturePreference preference;
    private final ClassBackgroundSettings picture;

    public UriPickedListener(AGPicturePreference preference, ClassBackgroundSettings picture) {
        this.preference = preference;
        this.picture = picture;
    }

    @Override
    public void onPicked(Uri uri) {
        File temp = new File(ThemeDrawables.dataFilesDir, "picked.tmp");
        try {
            FileCopier.copy(preference.getContext(), uri, temp);
            // The document's display name, not the Uri, decides the kind: a name ending in neither
            // .9.png nor .png is stored as .jpg.
            PhotoPickedListener.replacePicture(picture, DocumentFiles.getDisplayName(preference.getContext(), uri), temp);
        } catch (IOException e) {
            PhotoPickedListener.copyFailed(preference, e);
        } finally {
            temp.delete();
        }
        PhotoPickedListener.pictureChanged(preference, picture);
    }

    @Override
    public void onCancelled() {
        preference.setChecked(picture.isPNGBackgroundFileExists());
    }
}
