/*
 * A settings row that stores one video under a name taken from its key, shows a frame of it as the
 * row icon, and either plays it full screen or lets the user pick a new one. Each constructor runs
 * loadFileName, and loadIcon, pickVideo, the widget button and the preview all find the file
 * through MediaFiles by that name. A pick copies the chosen file into MediaFiles.directory(), adds
 * the name to MediaFiles.videoNames when the copy exists, and refreshes the icon. The preview
 * plays the video looped, and the player is released either when the video is tapped or when the
 * dialog is cancelled.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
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

import com.yqritc.scalablevideoview.ScalableVideoView;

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

public class AGFullScreenVideoPreference extends DialogPreference {
    /**
     * Assigned in onBindView; until then setIconState has nothing to update.
     */
    public ImageView widgetImageView;
    /**
     * Set by loadFileName; null when the key is missing or is 11 characters or fewer.
     */
    public String fileName;
    public boolean cropEnabled = false;
    /**
     * Passed to the app's own chooser together with thumbSize; the system picker path does not use
     * them.
     */
    public int sampleSize = 2;
    public int thumbSize = 60;

    /**
     * Without attributes the key is null, so fileName stays null and no widget layout is set.
     */
    public AGFullScreenVideoPreference(Context context) {
        super(context, null);
        loadFileName();
    }

    public AGFullScreenVideoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFileName();
    }

    public AGFullScreenVideoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFileName();
    }

    /**
     * Both branches remove the old video, copy the source to MediaFiles.directory()/fileName+ext,
     * register the name only if that file exists, and refresh the icon.
     */
    public final void pickVideo() {
        // Before Android 11 the app's own file chooser is used, otherwise the system picker
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            SimpleFileDialog videoChooser = new SimpleFileDialog(getContext(), "FileOpen", new SimpleFileDialog.SimpleFileDialogSelectListener() {
                @Override
                public void onChosenDir(String file) {
                    MediaFiles.removeVideo(fileName);
                    String ext = "";
                    try {
                        // Example: "Clip.MP4" lowercases to a name ending in ".mp4" and is stored
                        // as fileName + ".mp4". Any other name is copied with an empty extension.
                        String extension = file.toLowerCase();
                        if (extension.endsWith(".mp4")) {
                            ext = ".mp4";
                        }
                        FileCopier.copy(new File(file),
                                new File(MediaFiles.directory() + "/" + fileName + ext));
                    } catch (IOException e) {
                        ToastCompat.makeText(getContext(), getContext().getString(R.string.cant_create_image_file), Toast.LENGTH_SHORT).show();
                        Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
                    }
                    // Checked even after a failed copy, so videoNames only gains names whose file
                    // is really there.
                    File videoFile = new File(MediaFiles.directory() + "/" + fileName + ext);
                    if (videoFile.exists()) {
                        MediaFiles.videoNames.add(fileName);
                    }
                    // Called on every outcome, so the row reflects what MediaFiles reports now.
                    loadIcon(fileName);
                }
            }, new SimpleFileDialog.SimpleFileDialogCancelListener() {
                @Override
                public void onCancel() {

                }
            }, myApplication.themeDrawablesPreferences, sampleSize, thumbSize);
            // ".mp4" is the only accepted type.
            videoChooser.Default_File_Ext = ".mp4";
            videoChooser.Default_File_Name = "";
            videoChooser.chooseFile_or_Dir();
        } else {
            // The system picker returns a Uri, so the extension comes from its display name and
            // the copy reads from the Uri.
            DocumentPicker.pick(getContext(), new String[] {".mp4"},
                    new DocumentPicker.Callback() {
                        @Override
                        public void onPicked(Uri result) {
                            String outFile = DocumentFiles.getDisplayName(getContext(), result);
                            // With no display name the pick is ignored, and the existing video is
                            // kept.
                            if (TextUtils.isEmpty(outFile)) {
                                return;
                            }
                            MediaFiles.removeVideo(fileName);
                            String ext = "";
                            try {
                                String extension = outFile.toLowerCase();
                                if (extension.endsWith(".mp4")) {
                                    ext = ".mp4";
                                }
                                FileCopier.copy(getContext(), result,
                                        new File(MediaFiles.directory() + "/" + fileName + ext));
                            } catch (IOException e) {
                                ToastCompat.makeText(getContext(), getContext().getString(R.string.cant_create_image_file), Toast.LENGTH_SHORT).show();
                                Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
                            }
                            File videoFile = new File(MediaFiles.directory() + "/" + fileName + ext);
                            if (videoFile.exists()) {
                                MediaFiles.videoNames.add(fileName);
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
     * Example: for a 14-character key, fileName is the last 3 characters.
     */
    public final void loadFileName() {
        String key = getKey();
        // The file name is the part of the key after its 11-character prefix
        fileName = (key != null && key.length() > 11) ? key.substring(11) : null;
        if (fileName != null) {
            loadIcon(fileName);
            setWidgetLayoutResource(R.layout.widget_right_imagebutton);
        }
    }

    /**
     * Add icon when no thumbnail could be made, delete icon otherwise, which matches the tap
     * action in onBindView.
     */
    public final void setIconState(boolean empty) {
        if (widgetImageView == null) return;
        widgetImageView.setImageDrawable((empty ? myApplication.themeDrawables.ic_add_circle_outline : myApplication.themeDrawables.ic_delete).getSettingsIcon());
    }

    /**
     * The icon is a thumbnail taken from the stored video. When no frame can be extracted the
     * bitmap is null, the icon is cleared, and the row counts as empty.
     */
    public final void loadIcon(String fileName) {
        boolean empty;
        Bitmap bitmap = null;
        if (MediaFiles.hasVideo(fileName)) {
            String path = MediaFiles.videoPath(fileName);
            bitmap = ThumbnailUtils.createVideoThumbnail(path, 2);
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
     * On each bind the theme colors are reapplied, and the icon is reloaded for the newly found
     * widget view.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        TextView summary = view.findViewById(android.R.id.summary);
        CheckBox checkBox = view.findViewById(android.R.id.checkbox);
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

        loadIcon(fileName);

        // A tap deletes the stored video and refreshes the icon, or opens the picker when nothing
        // is stored.
        if (widgetImageView != null) widgetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaFiles.hasVideo(fileName)) {
                    MediaFiles.removeVideo(fileName);
                    loadIcon(fileName);
                } else {
                    pickVideo();
                }
            }
        });
    }

    /**
     * Builds the preview. A thumbnail is shown in the image view while the video prepares in the
     * background, and playback starts looped once the player is ready.
     */
    @Override
    public View onCreateDialogView() {
      LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.photo_video_preview, null);

        ImageView fullScreenImage = dialogView.findViewById(R.id.fullScreenImage);
        // The listeners below capture this view, so the prepare, click and release calls all act
        // on the same player.
        ScalableVideoView fullScreenVideo = dialogView.findViewById(R.id.fullScreenVideo);

        String path = MediaFiles.videoPath(fileName);
        if (path != null) {
            try {
                fullScreenImage.setImageDrawable(new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(path, 2)));
                fullScreenImage.setVisibility(View.VISIBLE);

                // If setting the source or preparing throws, the catch below releases the player.
                fullScreenVideo.setDataSource(path);

                // Start looped playback once the video is prepared
                fullScreenVideo.prepareAsync(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        fullScreenVideo.start();
                        fullScreenVideo.setLooping(true);
                    }
                });

                fullScreenVideo.setVisibility(View.VISIBLE);

                // Tapping dismisses rather than cancels, so the cancel listener set in showDialog
                // does not run on this path. The player is therefore stopped and released here
                // before the dialog closes.
                fullScreenVideo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (fullScreenVideo.isPlaying()) {
                            fullScreenVideo.stop();
                        }
                        fullScreenVideo.release();
                        AlertDialog d = (AlertDialog)v.getTag();
                        if (d != null) {
                            d.dismiss();
                        }
                    }
                });
            }
            catch (Exception e) {
                // A failure at any step releases the player; the thumbnail may stay visible.
                fullScreenVideo.release();
            }
        }

        return dialogView;
    }

    /**
     * With a video stored, this shows a full-screen player dialog; otherwise it opens the picker
     * instead.
     */
    @Override
    public void showDialog(Bundle state) {
        if (MediaFiles.hasVideo(fileName)) {
            Context context = getContext();

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFullScreenTheme);

            View contentView = onCreateDialogView();
            if (contentView != null) {
                // The view is bound before it is handed to the builder, matching
                // DialogPreference's own order.
                onBindDialogView(contentView);
                builder.setView(contentView);
            }

            onPrepareDialogBuilder(builder);

            Dialog dialog = builder.create();

            // This preference is the dismiss listener so that DialogPreference's dismiss handling
            // still runs.
            dialog.setOnDismissListener(this);
            // A back press or outside touch cancels the dialog. Cancel is delivered before
            // dismiss, so the player is freed before the dismiss handling runs.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Closing without tapping the video also ends playback and frees the player
                    ScalableVideoView video = (ScalableVideoView) ((Dialog) d).findViewById(R.id.fullScreenVideo);
                    // Any exception from stopping or releasing is only logged, so closing still
                    // goes ahead.
                    try {
                        if (video.isPlaying()) {
                            video.stop();
                        }
                        video.release();
                    } catch (Exception e) {
                        Utils.writeLog('e', false, "Preferences", "Preferences " + e.toString());
                    }
                }
            });
            // The views are looked up only after show(), once the content is installed.
            dialog.show();

            // The views close the dialog they are tagged with when clicked
            View view = dialog.findViewById(R.id.fullScreenImage);
            view.setTag(dialog);

            view = dialog.findViewById(R.id.fullScreenVideo);
            view.setTag(dialog);

            // Full-screen theme styling is applied to the dialog once it is visible.
            myApplication.themeDrawablesPreferences.DialogFullScreen(dialog);

            return;
        }

        pickVideo();
    }
}
