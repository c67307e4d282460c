/*
 * Called by SimpleFileDialog when the chooser closes without a file. It sets the preference's box
 * from whether the background's picture file exists on disk now, not from the is_png_background
 * flag that pictureChanged uses, so the box never claims a picture that is not stored.
 */
package common.app.base.listeners;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGPicturePreference;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;

/**
 * Nothing was picked: the preference's box goes back to the background's picture state.
 */
public class PickCancelListener implements SimpleFileDialog.SimpleFileDialogCancelListener {
    private final AGPicturePreference preference;
    private final ClassBackgroundSettings picture;

    public PickCancelListener(AGPicturePreference preference, ClassBackgroundSettings picture) {
        this.preference = preference;
        this.picture = picture;
    }

    @Override
    public void onCancel() {
        preference.setChecked(picture.isPNGBackgroundFileExists());
    }
}
