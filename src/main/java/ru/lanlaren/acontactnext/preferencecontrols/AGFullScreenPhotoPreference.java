/*
 * A settings row that stores one picture under a name taken from its key, shows it as the row
 * icon, and either previews it full screen or lets the user pick a new one. Each constructor runs
 * loadFileName, and every later step (loadIcon, pickImage, the widget button and the preview)
 * finds or replaces the file through MediaFiles by that name. A pick copies the chosen file into
 * MediaFiles.directory() under fileName plus a normalized extension, records the extension, and
 * refreshes the icon. onBindView caches the widget button so setIconState can switch it between an
 * add and a delete icon.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.app.base.FileCopier;
import common.app.base.MediaFiles;

import documentpicker.DocumentFiles;
import documentpicker.DocumentPicker;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.io.IOException;

import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;
import ru.lanlaren.acontactnexttrial.R;

public class AGFullScreenPhotoPreference extends DialogPreference {
    /**
     * Assigned in onBindView, so it is null until the row is first bound; setIconState does
     * nothing while it is null.
     */
    public ImageView widgetImageView;
    /**
     * Set by loadFileName; null when the key is missing or is 11 characters or fewer, and then the
     * constructors set up neither the icon nor the widget layout.
     */
    public String fileName;
    public boolean cropEnabled = false;
    /**
     * Passed to the app's own chooser in pickImage together with thumbSize; the system picker path
     * does not use either value.
     */
    public int sampleSize = 2;
    public int thumbSize = 60;

    /**
     * With no AttributeSet there is no key, so loadFileName leaves fileName null.
     */
    public AGFullScreenPhotoPreference(Context context) {
        super(context, null);
        loadFileName();
    }

    /**
     * The super constructor reads the key from attrs before loadFileName runs, which is what lets
     * the file name be derived here.
     */
    public AGFullScreenPhotoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFileName();
    }

    public AGFullScreenPhotoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFileName();
    }

    /**
     * Both branches finish the same way: they remove the old image, copy the source to
     * MediaFiles.directory()/fileName+ext, record ext only if that file exists, and then refresh
     * the icon.
     */
    public final void pickImage() {
        // Before Android 11 the app's own file chooser is used, otherwise the system picker
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            SimpleFileDialog imageChooser = new SimpleFileDialog(getContext(), "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                @Override
                public void onChosenDir(String file) {
                    MediaFiles.removeImage(fileName);
                    // Example: "/sdcard/Pic.JPEG" lowercases to a name ending in ".jpeg" and is
                    // stored as fileName + ".jpg". A name with none of the listed endings leaves
                    // ext empty, so the copy gets no extension.
                    String ext = "";
                    try {
                        String extension = file.toLowerCase();
                        if (extension.endsWith(".png")) {
                            ext = ".png";
                        } else if (extension.endsWith(".jpg") || extension.endsWith(".jpeg")) {
                            ext = ".jpg";
                        } else if (extension.endsWith(".gif")) {
                            ext = ".gif";
                        } else if (extension.endsWith(".webp")) {
                            ext = ".webp";
                        }
                        FileCopier.copy(new File(file),
                                new File(MediaFiles.directory() + "/" + fileName + ext));
                    } catch (IOException e) {
                        ToastCompat.makeText(getContext(), getContext().getString(R.string.cant_create_image_file), Toast.LENGTH_SHORT).show();
                        Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
                    }
                    // This check runs even when the copy threw. The extension goes into
                    // MediaFiles.imageExtensions only when a file really exists at the target
                    // path.
                    File imageFile = new File(MediaFiles.directory() + "/" + fileName + ext);
                    if (imageFile.exists()) {
                        MediaFiles.imageExtensions.put(fileName, ext);
                    }
                    // Runs on success and on failure, so the icon and widget state match whatever
                    // MediaFiles now reports.
                    loadIcon(fileName);
                }
            }, new SimpleFileDialog.SimpleFileDialogCancelListener() {
                // Cancelling leaves the stored image and the icon unchanged.
                @Override
                public void onCancel() {

                }
            }, myApplication.themeDrawablesPreferences, sampleSize, thumbSize);
            // The app's chooser has three extension slots: PNG and JPEG pictures
            imageChooser.Default_File_Ext = ".png";
            imageChooser.Default_File_Ext1 = ".jpg";
            imageChooser.Default_File_Ext2 = ".jpeg";
            imageChooser.Default_File_Name = "";
            imageChooser.chooseFile_or_Dir();
        } else {
            // The system picker returns a content Uri instead of a path, so the display name
            // supplies the extension and FileCopier copies from the Uri.
            DocumentPicker.pick(getContext(), new String[] {".png", ".jpg", ".jpeg", ".gif", ".webp"},
                    new DocumentPicker.Callback() {
                        @Override
                        public void onPicked(Uri result) {
                            String outFile = DocumentFiles.getDisplayName(getContext(), result);
                            // Without a display name the type cannot be told, so the pick is
                            // dropped before the old image is touched.
                            if (TextUtils.isEmpty(outFile)) {
                                return;
                            }
                            MediaFiles.removeImage(fileName);
                            String ext = "";
                            try {
                                String extension = outFile.toLowerCase();
                                if (extension.endsWith(".png")) {
                                    ext = ".png";
                                } else if (extension.endsWith(".jpg") || extension.endsWith(".jpeg")) {
                                    ext = ".jpg";
                                } else if (extension.endsWith(".gif")) {
                                    ext = ".gif";
                                } else if (extension.endsWith(".webp")) {
                                    ext = ".webp";
                                }
                                FileCopier.copy(getContext(), result,
                                        new File(MediaFiles.directory() + "/" + fileName + ext));
                            } catch (IOException e) {
                                ToastCompat.makeText(getContext(), getContext().getString(R.string.cant_create_image_file), Toast.LENGTH_SHORT).show();
                                Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
                            }
                            File imageFile = new File(MediaFiles.directory() + "/" + fileName + ext);
                            if (imageFile.exists()) {
                                MediaFiles.imageExtensions.put(fileName, ext);
                            }
                            loadIcon(fileName);
                        }

                        @Override
                        public void onCancelled() {

						}
                    });
        }
    }

    /**
     * Example: a 15-character key keeps its last 4 characters as fileName, and a key of 11
     * characters or fewer yields null.
     */
    public final void loadFileName() {
        String key = getKey();
        // The file name is the part of the key after its 11-character prefix
        fileName = (key != null && key.length() > 11) ? key.substring(11) : null;
        if (fileName != null) {
            loadIcon(fileName);
            // Only a usable name gets the right-hand image button layout that onBindView later
            // looks up.
            setWidgetLayoutResource(R.layout.widget_right_imagebutton);
        }
    }

    /**
     * The add icon shows when nothing usable is stored and the delete icon when an image is
     * stored, matching what a tap on the button does.
     */
    public final void setIconState(boolean empty) {
        if (widgetImageView == null) return;
        widgetImageView.setImageDrawable((empty ? myApplication.themeDrawables.ic_add_circle_outline : myApplication.themeDrawables.ic_delete).getSettingsIcon());
    }

    /**
     * Uses the argument rather than the field. An image counts as present only if MediaFiles
     * reports it and it also loads as a scaled bitmap. A file that fails to load is treated as
     * empty, so the button offers to add instead of delete.
     */
    public final void loadIcon(String fileName) {
        boolean empty;
        Bitmap bitmap = null;
        if (MediaFiles.hasImage(fileName)) {
            String path = MediaFiles.imagePath(fileName);
            bitmap = Utils.loadScaledBitmap(myApplication.getContext(), path);
            empty = (bitmap == null);
        } else {
            empty = true;
        }
        if (bitmap != null) {
            setIcon(new BitmapDrawable(myApplication.getContext().getResources(), bitmap));
        } else {
            setIcon(null);
        }
        setIconState(empty);
    }

    /**
     * Runs every time the row view is bound: it reapplies the theme colors and reloads the icon,
     * so a reused view shows the current file.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);
        CheckBox checkBox = view.findViewById(android.R.id.checkbox);
        // The click listener below is set only when the bound layout contains this view, which
        // loadFileName only guarantees when it set the widget layout.
        widgetImageView = view.findViewById(R.id.widgetImageView);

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

        // widgetImageView has just been reassigned, so this call also sets the button icon for the
        // new view.
        loadIcon(fileName);

        // The button toggles. With an image stored, a tap deletes it and refreshes the icon; with
        // none stored, it opens the picker.
        if (widgetImageView != null) widgetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaFiles.hasImage(fileName)) {
                    MediaFiles.removeImage(fileName);
                    loadIcon(fileName);
                } else {
                    pickImage();
                }
            }
        });
    }

    /**
     * Builds the preview layout. The image view is made visible only when a path exists and
     * decoding does not throw; otherwise the layout keeps its default visibility.
     */
    @Override
    public View onCreateDialogView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.photo_video_preview, null);

        ImageView fullScreenImage = dialogView.findViewById(R.id.fullScreenImage);

        BitmapDrawable bmp = null;
        String path = MediaFiles.imagePath(fileName);
        if (path != null) {
            try {
                bmp = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeFile(path));
            }
            catch (Exception e) {
                bmp = null;
            }

            if (bmp != null) {
                fullScreenImage.setImageDrawable(bmp);
                fullScreenImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The tag is the dialog, which showDialog sets after show(); with no tag,
                        // a tap does nothing.
                        AlertDialog d = (AlertDialog)v.getTag();
                        if (d != null) {
                            d.dismiss();
                        }
                    }
                });
                fullScreenImage.setVisibility(View.VISIBLE);
            }
        }

        return dialogView;
    }

    /**
     * Takes the place of the standard DialogPreference dialog. With an image stored it shows a
     * full-screen preview; otherwise it goes straight to the picker and opens no dialog.
     */
    @Override
    public void showDialog(Bundle state) {
        if (MediaFiles.hasImage(fileName)) {
            Context context = getContext();

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFullScreenTheme);

            View contentView = onCreateDialogView();
            if (contentView != null) {
                // The bind step runs before the view is attached to the builder, the same order
                // DialogPreference uses.
                onBindDialogView(contentView);
                builder.setView(contentView);
            }

            onPrepareDialogBuilder(builder);

            Dialog dialog = builder.create();

            // Registering this preference as the dismiss listener lets DialogPreference's own
            // dismiss handling run when the preview closes.
            dialog.setOnDismissListener(this);
            dialog.show();

            // The views close the dialog they are tagged with when clicked
            View view = dialog.findViewById(R.id.fullScreenImage);
            // The lookups come after show(), once the dialog's content has been installed.
            view.setTag(dialog);

            view = dialog.findViewById(R.id.fullScreenVideo);
            // The shared preview layout also holds the video view, so that view gets the same tag.
            view.setTag(dialog);

            // The theme's full-screen styling is applied to the dialog after it is showing.
            myApplication.themeDrawablesPreferences.DialogFullScreen(dialog);

            return;
        }

        // Reached only when no image is stored.
        pickImage();
    }
}
