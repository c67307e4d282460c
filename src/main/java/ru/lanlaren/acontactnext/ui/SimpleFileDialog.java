/*
 * Shows an Android AlertDialog for picking a file to open, a file name to save, or a folder, and
 * reports the chosen path through a listener. The constructor fixes the mode and base directory,
 * and in save mode with several volumes it drops volumes that cannot be written. chooseFile_or_Dir
 * builds and shows the dialog. List clicks, storage buttons and the new-folder button change m_dir
 * and then call updateDirectory, which refills the shared m_subdirs list that the adapter
 * displays. Each listing stores the directory in SharedPreferences so the next dialog reopens
 * there. The public name and extension fields must be set before chooseFile_or_Dir, because they
 * are read while the dialog and list are built.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.lazylist.LazyListImageLoader;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.utils.ExternalStorage;

/**
 * One instance keeps its mode, current directory and views across navigation, so the same object
 * must not show two dialogs at once.
 */
public class SimpleFileDialog {

    /**
     * Passed to LazyListImageLoader only when the adapter is created, so changing it after
     * chooseFile_or_Dir has no effect on the open dialog.
     */
    public boolean colorize_icon_to_theme_colors = false;

    private Context m_context;
    private TextView m_titleView;
    private TextView m_titleView1;
    private EditText input_text;

    /**
     * Mode codes that are compared against Select_type; the constructor maps the mode strings onto
     * them.
     */
    private int FileOpen = 0;
    private int FileSave = 1;
    private int FolderChoose = 2;

    private int Select_type = FileSave;
    /**
     * Base directory: no ".." entry is listed here, and a storage button click replaces it with
     * that volume's root.
     */
    private String m_sdcardDirectory = "";
    /**
     * Initial text of the name field; if it is empty, the OK button starts disabled.
     */
    public String Default_File_Name = "default.txt";
    /**
     * Compared with endsWith against lower-cased file names, so an upper-case value matches
     * nothing; null turns off file filtering and the suffix added on OK.
     */
    public String Default_File_Ext = null;
    /**
     * Extra filter suffixes; they count only when Default_File_Ext is non-null, and only
     * Default_File_Ext is ever appended to a returned name.
     */
    public String Default_File_Ext1 = null;
    public String Default_File_Ext2 = null;
    /**
     * 0 means no previews; any value above 0 creates a LazyListImageLoader, which receives style 1
     * for value 1 and style 2 for anything higher.
     */
    private int previewType = 0;
    private int previewSize = 0;
    /**
     * Initialised from the field's value at construction; chooseFile_or_Dir and each list click
     * reset it to Default_File_Name.
     */
    private String Selected_File_Name = Default_File_Name;
    /**
     * Current directory as a canonical path without a trailing slash, except at root, where it is
     * "/".
     */
    private String m_dir = "";
    /**
     * The same list instance is handed to the adapter, so updateDirectory clears and refills it
     * instead of assigning a new list.
     */
    private List<String> m_subdirs = null;
    private SimpleFileDialogSelectListener m_SimpleFileDialogListener = null;
    private SimpleFileDialogCancelListener m_SimpleFileDialogCancelListener = null;
    private ArrayAdapter<String> m_listAdapter = null;
    ThemeDrawables themeDrawables;
    private ListView mListView = null;
    /**
     * When true, the settings-dialog icon variants are used instead of the normal dialog icons.
     */
    boolean bSettingsDrawable;
    float metricsDensity;
    /**
     * Positive button of the shown dialog; it stays null until chooseFile_or_Dir looks it up after
     * show().
     */
    private Button buttonAction = null;

    //////////////////////////////////////////////////////
    // Callback interface for selected directory
    //////////////////////////////////////////////////////
    public interface SimpleFileDialogSelectListener {
        /**
         * Receives the full path: the directory plus the typed name in file modes, or the
         * directory alone in folder mode.
         */
        void onChosenDir(String chosenDir);
    }

    public interface SimpleFileDialogCancelListener {
        /**
         * Called from both the Cancel button and a back-key or outside-touch cancel.
         */
        void onCancel();
    }

    public SimpleFileDialog(Context context, String FileSelectType,
                            SimpleFileDialogSelectListener SimpleFileDialogListener, ThemeDrawables _themeDrawables) {
        // Convenience form: no cancel listener and no previews.
        this(context, FileSelectType, SimpleFileDialogListener, null, _themeDrawables, 0,0);
    }

    List<ExternalStorage.StorageVolume> storageVolumes;

    public SimpleFileDialog(Context context, String FileSelectType,
                            SimpleFileDialogSelectListener SimpleFileDialogListener,
                            SimpleFileDialogCancelListener SimpleFileDialogCancelListener,
                            ThemeDrawables _themeDrawables, int _previewType, int _previewSize) {
        previewType = _previewType;
        previewSize = _previewSize;
        themeDrawables = _themeDrawables;
        bSettingsDrawable = false;
        // Settings icons are chosen only when the app theme differs from the preferences theme and
        // the caller passed the preferences drawables.
        if((myApplication.mThemeId != myApplication.mThemePreferencesId) && (themeDrawables == myApplication.themeDrawablesPreferences))
            bSettingsDrawable = true;
        metricsDensity = themeDrawables.metricsDensity;
        // Any unknown string falls back to open mode.
        if (FileSelectType.equals("FileOpen")) Select_type = FileOpen;
        else if (FileSelectType.equals("FileSave")) Select_type = FileSave;
        else if (FileSelectType.equals("FolderChoose")) Select_type = FolderChoose;
        else Select_type = FileOpen;

        storageVolumes = ExternalStorage.getStorages(false);

        // Only save mode with more than one volume filters the list; other modes list every
        // volume, even read-only ones.
        if((Select_type == FileSave) && (storageVolumes.size() > 1)) {
            if (Build.VERSION.SDK_INT >= 19) {
                int iStorNum = 0;
                while (iStorNum < storageVolumes.size()) {
                    ExternalStorage.StorageVolume storage = storageVolumes.get(iStorNum);
                    // The index is not advanced after a removal, because the next volume shifts
                    // into the same slot.
                    if (storage.isReadOnly()) {
                        storageVolumes.remove(iStorNum);
                        continue;
                    }
                    boolean checkWrite = true;
                    try {
                        // Write probe: create and delete a small file on the volume; an
                        // IOException removes the volume from the buttons.
                        File localFile2 = new File(storage.file.getCanonicalPath().toString() + "/" + "agcontacts_storagewritetest.txt");
                        if (!localFile2.exists()) localFile2.createNewFile();
                        if (localFile2.exists()) localFile2.delete();
                    } catch (IOException e) {
                        checkWrite = false;
                    }
                    if (!checkWrite) {
                        storageVolumes.remove(iStorNum);
                        continue;
                    }
                    iStorNum++;
                }
            }
            else {
                // Below API 19 the write probe is skipped and only the read-only flag is checked.
                int iStorNum = 0;
                while (iStorNum < storageVolumes.size()) {
                    ExternalStorage.StorageVolume storage = storageVolumes.get(iStorNum);
                    if (storage.isReadOnly()) {
                        storageVolumes.remove(iStorNum);
                        continue;
                    }
                    iStorNum++;
                }
            }
        }

        m_context = context;
        // Falls back to the app's private files directory when external storage access is denied.
        m_sdcardDirectory = Utils.isAccessToExternalStorageDenied() ? myApplication.getContext().getFilesDir().getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        m_SimpleFileDialogListener = SimpleFileDialogListener;
        m_SimpleFileDialogCancelListener = SimpleFileDialogCancelListener;
        try {
            // Canonicalised so the string comparison with m_dir in getDirectories matches; if it
            // fails, the uncanonical path is kept.
            m_sdcardDirectory = new File(m_sdcardDirectory).getCanonicalPath();
        } catch (IOException ioe) {
        }
    }

    /**
     * Entry point: restores the last stored directory. On the first call m_dir is "", so without a
     * stored value the base directory is used.
     */
    public void chooseFile_or_Dir() {
        Selected_File_Name = Default_File_Name;
        m_dir = loadLastDirPath(m_dir);
        if (m_dir.equals("")) {
            chooseFile_or_Dir(m_sdcardDirectory);
        } else {
            chooseFile_or_Dir(m_dir);
        }
    }

    /**
     * Opens at a given path; a missing path or a non-directory falls back to the base directory.
     */
    public void chooseFile_or_Dir(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dir = m_sdcardDirectory;
        }
        try {
            dir = new File(dir).getCanonicalPath();
        } catch (IOException ioe) {
            // If canonicalisation fails, no dialog is shown at all.
            return;
        }

        // m_dir must be set before getDirectories, because that method tests m_dir, not its
        // argument, to decide on the ".." entry.
        m_dir = dir;
        m_subdirs = getDirectories(dir);

        class SimpleFileDialogOnClickListener implements
                DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int item) {
                String m_dir_old = m_dir;
                // Directory entries carry a trailing "/", which is removed here so the name can be
                // appended to the path.
                String sel = "" + ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
                if (sel.charAt(sel.length() - 1) == '/') sel = sel.substring(0, sel.length() - 1);

                // Navigate up one level or into the selected entry
                if (sel.equals("..")) {
                    // Up one level: "/storage/emulated/0/Download" becomes "/storage/emulated/0";
                    // "/sdcard" has its slash at index 0 and becomes "/".
                    m_dir = m_dir.lastIndexOf("/") > 0 ? m_dir.substring(0, m_dir.lastIndexOf("/")) : "/";
                } else {
                    // The endsWith check avoids "//" when the current directory is root.
                    m_dir += (m_dir.endsWith("/") ? "" : "/") + sel;
                }
                Selected_File_Name = Default_File_Name;

                // A file click keeps the current directory and only fills the name field; any
                // other entry navigates.
                if ((new File(m_dir).isFile())) // If the selection is a regular file
                {
                    m_dir = m_dir_old;
                    Selected_File_Name = sel;
                    updateSelectedFile();
                } else {
                    updateDirectory();
                }
            }
        }

        AlertDialog.Builder dialogBuilder = createDirectoryChooserDialog(dir,
                m_subdirs,
                new SimpleFileDialogOnClickListener());
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Current directory chosen
                // Call registered listener supplied with the chosen directory
                if (m_SimpleFileDialogListener != null) {
                    // In file modes the name comes from the text field, including in open mode,
                    // where the field is disabled and filled only by list clicks.
                    if ((Select_type == FileOpen) || (Select_type == FileSave)) {
                        Selected_File_Name = "" + input_text.getText();
                        // Default_File_Ext is appended only if the name matches none of the
                        // suffixes. With ".vcf", "book" returns ".../book.vcf", while "Book.VCF"
                        // is lower-cased for the test and returned unchanged.
                        m_SimpleFileDialogListener.onChosenDir(m_dir + "/" + Selected_File_Name + ((Default_File_Ext == null) ? "" : isEndWithExt(Selected_File_Name.toLowerCase()) ? "" : Default_File_Ext));
                    } else m_SimpleFileDialogListener.onChosenDir(m_dir);
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (m_SimpleFileDialogCancelListener != null) {
                    m_SimpleFileDialogCancelListener.onCancel();
                }
            }
        });

        final AlertDialog dirsDialog = dialogBuilder.create();

        // Show directory chooser dialog
        dirsDialog.show();
        // Theme tweaks run after show() because the dialog's internal views exist only once it is
        // shown.
        themeDrawables.RemoveDialogDivider(dirsDialog);
        mListView = dirsDialog.getListView();

        if (mListView != null) {
            // The gradient option fades the divider from the background colour to the divider
            // colour and back; otherwise the divider is a solid line.
            if (MainActivity.dialogs_divider_use_gradient) {
                mListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {themeDrawables.clr_theme_color_dialog_background, themeDrawables.clr_theme_color_dialog_list_divider, themeDrawables.clr_theme_color_dialog_background}));
            } else {
                mListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {themeDrawables.clr_theme_color_dialog_list_divider, themeDrawables.clr_theme_color_dialog_list_divider, themeDrawables.clr_theme_color_dialog_list_divider}));
            }
            mListView.setDividerHeight(MainActivity.dialogs_divider_height);
        }

        // The framework title divider is looked up by name at runtime; when it does not exist, the
        // id finds no view and nothing is hidden.
        int mid = dirsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dirsDialog.findViewById(mid);
        if (divider != null) divider.setVisibility(View.GONE);
        // button1 is the positive button; it starts enabled only for a non-empty default name, and
        // the text watcher keeps it in step afterwards.
        int button1 = dirsDialog.getContext().getResources().getIdentifier("android:id/button1", null, null);
        buttonAction = (Button)dirsDialog.findViewById(button1);
        if(buttonAction != null) {
            buttonAction.setEnabled(Default_File_Name.length() > 0);
            themeDrawables.setDialogButtonsTextColors(buttonAction);
        }
    }

    /**
     * Returns false both when the path already exists and when mkdir fails.
     */
    private boolean createSubDir(String newDir) {
        File newDirFile = new File(newDir);
        return !newDirFile.exists() ? newDirFile.mkdir() : false;
    }

    /**
     * Builds a preference-key suffix from the extensions: ".vcf" plus ".txt" gives "_vcf_txt". A
     * null Default_File_Ext gives "", even if the other extensions are set.
     */
    private String getExtToPref() {
        if (Default_File_Ext == null) return "";
        else return Default_File_Ext.toLowerCase().replace('.', '_')
                + (Default_File_Ext1 == null ? "" : Default_File_Ext1.toLowerCase().replace('.', '_'))
                + (Default_File_Ext2 == null ? "" : Default_File_Ext2.toLowerCase().replace('.', '_'));
    }

    /**
     * Stores the directory under the key for this extension set and under a shared key used as a
     * fallback; commit() writes synchronously.
     */
    private void saveLastDirPath(String dir) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastselecteddir" + getExtToPref(), dir);
        editor.putString("lastselecteddirall", dir);
        editor.commit();
    }

    /**
     * Returns the path unchanged only if it names an existing directory; null, empty, missing or
     * non-directory paths all give "".
     */
    private String checkDirPath(String dir) {
        if (dir == null) dir = "";
        else if (dir.length() == 0) dir = "";
        else {
            File dirFile = null;
            try {
                dirFile = new File(dir);
                if (!dirFile.exists() || !dirFile.isDirectory()) dirFile = null;
            } catch (Exception e) {
                dirFile = null;
            }
            if (dirFile == null) dir = "";
        }
        return dir;
    }

    /**
     * Lookup order: the key for this extension set, then the shared key, then the defaultDir
     * argument.
     */
    private String loadLastDirPath(String defaultDir) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        String dir = prefs.getString("lastselecteddir" + getExtToPref(), "");
        dir = checkDirPath(dir);
        if (dir.length() > 0) defaultDir = dir;
        else {
            dir = prefs.getString("lastselecteddirall", "");
            dir = checkDirPath(dir);
            if (dir.length() > 0) defaultDir = dir;
        }
        return defaultDir;
    }

    /**
     * Callers pass lower-cased names; a single matching suffix is enough.
     */
    private boolean isEndWithExt (String filename) {
        return (Default_File_Ext != null) && (filename.endsWith(Default_File_Ext))
                || (Default_File_Ext1 != null) && (filename.endsWith(Default_File_Ext1))
                || (Default_File_Ext2 != null) && (filename.endsWith(Default_File_Ext2));
    }

    /**
     * Lists directories (with a trailing "/") and then matching files, each group sorted. A
     * successful listing also stores the directory as the last one used.
     */
    private List<String> getDirectories(String dir) {
        List<String> dirs = new ArrayList<String>();
        List<String> files = new ArrayList<String>();
        try {
            File dirFile = new File(dir);

            // if directory is not the base sd card directory add ".." for going up one directory
            if (!m_dir.equals(m_sdcardDirectory) && !m_dir.equals("/")) {
                dirs.add("..");
            }

            // For a missing directory the list holds at most "..", so the user can still go back
            // up.
            if (!dirFile.exists() || !dirFile.isDirectory()) return dirs;
            saveLastDirPath(dir);

            for (File file : dirFile.listFiles()) {
                if (file.isDirectory()) {
                    // Add "/" to directory names to identify them in the list
                    dirs.add(file.getName() + "/");
                } else {
                    // Add file names to the list if we are doing a file save or file open operation
                    if (((Select_type == FileSave) || (Select_type == FileOpen)) && ((Default_File_Ext == null) || (isEndWithExt (file.getName().toLowerCase())))) {
                        files.add(file.getName());
                    }
                }
            }
        } catch (Exception e) {
        }
        // Plain case-sensitive String ordering, so upper-case names sort before lower-case ones
        // within each group.
        Collections.sort(dirs, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        Collections.sort(files, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        dirs.addAll(files);
        return dirs;
    }

    /**
     * Builds the dialog: a custom title with the mode label, storage buttons and a new-folder
     * button, and a body with the current path and the name field. The title argument becomes the
     * path label.
     */
    private AlertDialog.Builder createDirectoryChooserDialog(String title, List<String> listItems,
                                                             DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);

        m_titleView1 = new TextView(m_context);
        m_titleView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (Select_type == FileOpen) {
            // For example, ".vcf" and ".txt" give the open label followed by ": *.vcf|*.txt"; a
            // null Default_File_Ext leaves just "*".
            m_titleView1.setText(m_context.getString(R.string.open) + ": *" + ((Default_File_Ext == null) ? "" : Default_File_Ext) + ((Default_File_Ext1 == null) ? "" : "|*" + Default_File_Ext1) + ((Default_File_Ext2 == null) ? "" : "|*" + Default_File_Ext2));
        } else if (Select_type == FileSave) {
            m_titleView1.setText(m_context.getString(R.string.save_as) + ": *" + ((Default_File_Ext == null) ? "" : Default_File_Ext));
        } else if (Select_type == FolderChoose) {
            m_titleView1.setText(m_context.getString(R.string.select_folder) + ":");
        }
        m_titleView1.setGravity(Gravity.CENTER_VERTICAL);
        m_titleView1.setBackgroundColor(Color.TRANSPARENT);
        m_titleView1.setTextColor(themeDrawables.clr_theme_color_dialog_title);
        LinearLayout titleLayout1 = new LinearLayout(m_context);
        titleLayout1.setPadding((int)(10f*metricsDensity), 0, 0, 0);
        titleLayout1.setOrientation(LinearLayout.VERTICAL);
        titleLayout1.addView(m_titleView1);

        int storageCount = 0;

        LinearLayout linearLayoutStorages = new LinearLayout(m_context);
        linearLayoutStorages.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams;
        boolean bFirst = true;
        // Storage buttons appear only when more than one volume is left; they share the row
        // equally, with a one-dp gap before each button but the first.
        if (storageVolumes.size() > 1) {
            for(ExternalStorage.StorageVolume storage : storageVolumes) {
                try {
                    Button buttonStorage = new Button(m_context);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(48f * metricsDensity));
                    layoutParams.weight = 1f;
                    layoutParams.setMargins(bFirst ? 0 : (int)metricsDensity, 0, 0, 0);
                    bFirst = false;
                    buttonStorage.setLayoutParams(layoutParams);
                    buttonStorage.setPadding((int)(10f*metricsDensity), 0, (int)(10f*metricsDensity), 0);

                    String storageName = storage.file.getCanonicalPath().toString();
                    // Labels: "/storage/emulated/0" shows the internal-storage string, and
                    // "/storage/ABCD-1234" shows "ABCD-1234".
                    if (storageName.toLowerCase().equals("/storage/emulated/0")) storageName = m_context.getString(R.string.internal_storage);
                    else if (storageName.startsWith("/storage/"))
                        storageName = storageName.substring("/storage/".length());
                    else if (storageName.startsWith("/mnt/"))
                        storageName = storageName.substring("/mnt/".length());

                    buttonStorage.setText(storageName);
                    buttonStorage.setEllipsize(TextUtils.TruncateAt.END);
                    buttonStorage.setSingleLine();
                    // The full canonical path is kept in the tag. On click it becomes the new base
                    // and current directory, so no ".." is shown at that volume's root.
                    buttonStorage.setTag(storage.file.getCanonicalPath().toString());
                    buttonStorage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String storagePath = (String) v.getTag();
                            if (storagePath != null) {
                                m_sdcardDirectory = storagePath;
                                m_dir = m_sdcardDirectory;
                                updateDirectory();
                            }
                        }
                    });
                    themeDrawables.setDialogButtonsBackgroundAndColors(buttonStorage);
                    linearLayoutStorages.addView(buttonStorage);
                    storageCount++;
                } catch (IOException e) {
                    // A volume whose path cannot be canonicalised gets no button and is not
                    // counted.
                    e.printStackTrace();
                }
            }
        }

        // Create New Folder Button
        Button newDirButton = new Button(m_context);
        // Only save and folder modes can create folders. Without storage buttons this is a
        // full-width text button under the label; otherwise it is a square 48 dp icon button at
        // the end of the storage row.
        if ((Select_type == FolderChoose) || (Select_type == FileSave)) {
            if(storageCount == 0) {
                newDirButton.setLayoutParams(new ViewGroup.LayoutParams(storageCount == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : (int)(48f*metricsDensity), ViewGroup.LayoutParams.WRAP_CONTENT));
                newDirButton.setText(R.string.new_folder);
            }
            else {
                layoutParams = new LinearLayout.LayoutParams((int)(48f*metricsDensity), (int)(48f*metricsDensity));
                layoutParams.leftMargin = (int)metricsDensity;
                newDirButton.setLayoutParams(layoutParams);
                newDirButton.setPadding((int)(8f*metricsDensity), 0, 0, 0);
                newDirButton.setText("");
                Drawable buttonIcon = bSettingsDrawable ? myApplication.themeDrawables.ic_add_circle_outline.getSettingsDialogsIcon() : myApplication.themeDrawables.ic_add_circle_outline.getDialogsbuttonIcon();
                newDirButton.setCompoundDrawablesWithIntrinsicBounds(buttonIcon, null, null, null);
            }
            newDirButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(m_context);
                    input.setTextColor(themeDrawables.clr_theme_color_dialog_text);
                    final AlertDialog alertDialog = new AlertDialog.Builder(m_context).setTitle(R.string.new_folder_name)
                            .setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Editable newDir = input.getText();
                                    String newDirName = newDir.toString();
                                    // Create new directory
                                    if (createSubDir(m_dir + "/" + newDirName)) {
                                        // Navigate into the new directory
                                        m_dir += "/" + newDirName;
                                        updateDirectory();
                                    } else {
                                        ToastCompat.makeText(m_context, "Failed to create '" + newDirName + "' folder", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                    themeDrawables.RemoveAlertDialogDivider(alertDialog);
                }
            });
            themeDrawables.setDialogButtonsBackgroundAndColors(newDirButton);
            // Where the button goes depends on the storage count, which is why it is counted
            // before being added to the row.
            if(storageCount == 0) {
                titleLayout1.addView(newDirButton);
            }
            else {
                storageCount++;
                linearLayoutStorages.addView(newDirButton);
            }
        }
        // The storage row is attached only if it holds at least one button.
        if(storageCount > 0) {
            titleLayout1.addView(linearLayoutStorages);
        }

        // Create custom view with the current path and the file name input
        LinearLayout titleLayout = new LinearLayout(m_context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        m_titleView = new TextView(m_context);
        m_titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_titleView.setBackgroundDrawable(themeDrawables.getBackground_dialogs_main());
        m_titleView.setTextColor(themeDrawables.clr_theme_color_dialog_text);
        m_titleView.setGravity(Gravity.CENTER_VERTICAL);
        m_titleView.setPadding((int)(10f*metricsDensity), 0, (int)(10f*metricsDensity), 0);
        m_titleView.setText(title);

        titleLayout.addView(m_titleView);

        // Set Up File Name Input Text Box for File Save or File Open
        if ((Select_type == FileOpen) || (Select_type == FileSave)) {
            input_text = new EditText(m_context);
            input_text.setText(Default_File_Name);
            input_text.setTextColor(themeDrawables.clr_theme_color_dialog_text);
            // Open mode disables typing, so a name reaches the field only by clicking a listed
            // file.
            if (Select_type == FileOpen) input_text.setEnabled(false);

            input_text.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Keeps OK enabled only while the name is non-empty; buttonAction is null until
                // the dialog has been shown.
                public void afterTextChanged(Editable s) {
                    if(buttonAction != null) {
                        buttonAction.setEnabled(s.length() > 0);
                        themeDrawables.setDialogButtonsTextColors(buttonAction);
                    }
                }
            });

            titleLayout.addView(input_text);
        }
        dialogBuilder.setView(titleLayout);
        dialogBuilder.setCustomTitle(titleLayout1);
        m_listAdapter = createListAdapter(listItems);
        // -1 preselects no item; single-choice clicks do not close the dialog, which lets the list
        // be used to navigate.
        dialogBuilder.setSingleChoiceItems(m_listAdapter, -1, onClickListener);
        dialogBuilder.setCancelable(true);
        // Covers back-key and outside-touch cancels; the Cancel button reports through its own
        // handler.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                if (m_SimpleFileDialogCancelListener != null) {
                    m_SimpleFileDialogCancelListener.onCancel();
                }
            }
        });
        return dialogBuilder;
    }

    // Update the file name in TextBox when selecting a new file from the list
    private void updateSelectedFile() {
        if (Select_type == FileOpen) {
            if ((Default_File_Ext1 == null) && (Default_File_Ext2 == null)) {
                input_text.setText((Default_File_Ext != null && Selected_File_Name.toLowerCase().endsWith(Default_File_Ext)) ? Selected_File_Name.substring(0, Selected_File_Name.length() - Default_File_Ext.length()) : Selected_File_Name);
            } else {
                input_text.setText(Selected_File_Name);
            }
        } else if (Select_type == FileSave) {
            input_text.setText((Default_File_Ext != null && Selected_File_Name.toLowerCase().endsWith(Default_File_Ext)) ? Selected_File_Name.substring(0, Selected_File_Name.length() - Default_File_Ext.length()) : Selected_File_Name);
        }
    }

    // Update directory name in TextView when navigating directories
    private void updateDirectory() {
        m_subdirs.clear();
        m_subdirs.addAll(getDirectories(m_dir));
        m_titleView.setText(m_dir);

        m_listAdapter.notifyDataSetChanged();
        if (mListView != null) {
            mListView.setSelection(0);
        }
        updateSelectedFile();
    }

    private ArrayAdapter<String> createListAdapter(List<String> items) {
        // Uses the platform's simple dialog item layout, whose text view is android.R.id.text1;
        // the items list is kept by reference.
        return new MyCustomAdapter(m_context, android.R.layout.select_dialog_item, android.R.id.text1, items);
    }

    /**
     * Styles each row and marks folders: entries ending in "/" or "." (this includes "..") get a
     * folder icon, and with previews on, files get images from the loader.
     */
    private class MyCustomAdapter extends ArrayAdapter<String> {
        public LazyListImageLoader imageLoader = null;

        public MyCustomAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
            if(previewType > 0) {
                imageLoader = new LazyListImageLoader(context.getApplicationContext(), previewSize,
                        myApplication.themeDrawables.attr_theme_standard_style_type, previewType == 1 ? 1 : 2,
                        bSettingsDrawable ? myApplication.themeDrawables.ic_folder.getSettingsDialogsIcon() : myApplication.themeDrawables.ic_folder.getDialogsIcon(),
                        colorize_icon_to_theme_colors,themeDrawables.clr_theme_color_preferences_list_icons);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the current item from ListView
            View view = super.getView(position, convertView, parent);
            if (view instanceof TextView) {
                TextView checkedView = (TextView) view;
                String fileName = checkedView.getText().toString();
                int nFileName = fileName.length();
                checkedView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                checkedView.setTextColor(themeDrawables.clr_theme_color_dialog_text);
                checkedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                checkedView.setBackgroundDrawable(themeDrawables.getBackground_dialogs_items());
                // The dp padding values are converted to pixels with rounding: 16 dp at density
                // 2.0 gives (int)(32 + 0.5) = 32 px.
                checkedView.setPadding( (int)(MainActivity.dialogs_listitem_padding_left * metricsDensity + 0.5), (int)(MainActivity.dialogs_listitem_padding_top * metricsDensity + 0.5), (int)(MainActivity.dialogs_listitem_padding_right * metricsDensity + 0.5), (int)(MainActivity.dialogs_listitem_padding_bottom * metricsDensity + 0.5));
                if (nFileName > 0) {
                    char ch = fileName.charAt(fileName.length() - 1);
                    if ((ch == '/') || (ch == '.')) {
                        if (previewType > 0) {
                            checkedView.setCompoundDrawablePadding((int) (5f * metricsDensity + 0.5));
                            // Every folder row passes the same fixed key ".." to the loader
                            // instead of its own path.
                            imageLoader.DisplayImage("..", checkedView);
                        } else {
                            Drawable icon = bSettingsDrawable ? myApplication.themeDrawables.ic_folder.getSettingsDialogsIcon() : myApplication.themeDrawables.ic_folder.getDialogsIcon();
                            checkedView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                            checkedView.setCompoundDrawablePadding((int) (9f * metricsDensity + 0.5));
                        }
                    } else {
                        if (previewType > 0) {
                            checkedView.setCompoundDrawablePadding((int) (5f * metricsDensity + 0.5));
                            // Files are loaded by their full path in the current directory.
                            imageLoader.DisplayImage(m_dir + "/" + fileName, checkedView);
                        } else {
                            // Rows are recycled, so a view that once showed a folder must have its
                            // icon cleared explicitly.
                            checkedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
            }
            return view;
        }
    }
}
