package common.app.base.listeners;

import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import common.app.base.FileCopier;
import me.drakeet.support.toast.ToastCompat;
import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.preferencecontrols.AGPicturePreference;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;
import ru.lanlaren.acontactnexttrial.R;

/**
 * A picture picked with the app's file chooser for a theme background: it is copied into the
 * theme folder under the background's name and the preference shows it.
 */
public class PhotoPickedListener implements SimpleFileDialog.SimpleFileDialogSelectListener {
    private final AGPicturePreference preference;
    private final ClassBackgroundSettings picture;

    public PhotoPickedListener(AGPicturePreference preference, ClassBackgroundSettings picture) {
        this.preference = preference;
        this.picture = picture;
    }

    @Override
    public void onChosenDir(String file) {
        File temp = new File(ThemeDrawables.dataFilesDir, "picked.tmp");
        try {
            FileCopier.copy(new File(file), temp);
            replacePicture(picture, file, temp);
        } catch (IOException e) {
            copyFailed(preference, e);
        } finally {
            temp.delete();
        }
        pictureChanged(preference, picture);
    }

    /**
     * The old picture is removed and the complete copy takes its place; the new one keeps its
     * kind: ".9.png", ".png" or ".jpg".
     */
    static void replacePicture(ClassBackgroundSettings picture, String pickedName, File copy) throws IOException {
        picture.deletePNGBackgroundFile();
        String name = pickedName.toLowerCase();
        String extension = name.endsWith(".9.png") ? ".9.png" : name.endsWith(".png") ? ".png" : ".jpg";
        File target = new File(ThemeDrawables.dataFilesDir, picture.preference_prefix + extension);
        if (!copy.renameTo(target)) {
            FileCopier.copy(copy, target);
        }
    }

    static void copyFailed(AGPicturePreference preference, IOException e) {
        ToastCompat.makeText(preference.getContext(), preference.getContext().getString(R.string.cant_create_image_file), Toast.LENGTH_SHORT).show();
        Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
    }

    /** The background reloads its picture; the box stays checked only when there is one. */
    static void pictureChanged(AGPicturePreference preference, ClassBackgroundSettings picture) {
        picture.afterValuesChanged(preference.getSharedPreferences());
        preference.setChecked(picture.is_png_background);
        preference.setIcon(picture.getBackgroundDrawable());
    }
}
