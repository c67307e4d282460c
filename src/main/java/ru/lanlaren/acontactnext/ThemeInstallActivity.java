/*
 * Accepts a theme archive sent by another app through an ACTION_VIEW intent with a content URI and
 * the "application/zip" type. It copies the archive into the app's data directory and checks that
 * it contains a root "theme.xml". On success MainActivity is opened with the install action and
 * the copied file is left in place. Any other intent, or a failed check, shows an error toast and
 * opens MainActivity without that action. The activity has no layout and finishes within onCreate
 * in every path.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.drakeet.support.toast.ToastCompat;

public class ThemeInstallActivity extends Activity {
    /**
     * Fixed destination of the copied archive; each install overwrites the previous copy.
     */
    String downloadedFilePath;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass fills it means a recreated instance starts with
        // no saved state.
        outState.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadedFilePath = Utils.getDataFilesDir() + "/downloaded.acn.theme.zip";
        boolean bThemeInstall = false;
        // Default message for intents that fail the action, type or scheme test; it is replaced
        // below only when the archive itself is rejected.
        String errorMessage = getString(R.string.not_supported_action);

        Intent intent = getIntent();
        String intentAction = intent.getAction();
        if (intentAction != null){
            Uri intentUri = intent.getData();
            if (intentUri != null) {
                String strScheme = intentUri.getScheme();
                intentUri.getSchemeSpecificPart();
                String strType = intent.getType();
                // All three conditions are required; a file URI or another MIME type falls through
                // to the unsupported-action error.
                if (Intent.ACTION_VIEW.equals(intentAction) &&
                        "application/zip".equals(strType) &&
                        "content".equals(strScheme)&&
                        intentUri != null) {
                    bThemeInstall = storeContentThemeSettingsFile(intentUri, intent);
                    if (bThemeInstall){
                        Intent i = new Intent(ThemeInstallActivity.this,
                                MainActivity.class);
                        // MainActivity is started with this custom action while the accepted
                        // archive stays at downloadedFilePath.
                        i.setAction("ru.lanlaren.acontactnexttrial.install");
                        startActivity(i);
                        finish();
                    }
                    else
                        errorMessage = getString(R.string.not_supported_file_format);
                }
            }
        }
        if (!bThemeInstall){
            finishInstall(errorMessage);
        }
    }

    private void finishInstall(String errorMessage){
        // The HTML toast shows a red heading, the theme-loading summary text and the specific
        // error in bold.
        ToastCompat.makeText(ThemeInstallActivity.this,
                Html.fromHtml("<h1><font color='#E00000'>" + getString(R.string.operation_failed) + "</font></h1>" +
                        getString(R.string.load_custom_theme_from_file_summary) + "<br><br><b>" +
                        errorMessage + "</b><br><br>" + getString(R.string.operation_failed)),
                Toast.LENGTH_LONG).show();
        // MainActivity is opened after a failure too, and only then does this activity finish.
        Intent i = new Intent(ThemeInstallActivity.this,
                MainActivity.class);
        startActivity(i);
        finish();
    }

    private boolean storeContentThemeSettingsFile(Uri chosenDir, Intent intent) {
        boolean bDone = false;
        try {
            ContentResolver cr = this.getContentResolver();
            //Copy the stream to the local file
            // Create a buffer for input
            byte[] buffer = new byte[1024];
            int count;
            // Streams the content into the local file in 1 KB chunks; try-with-resources closes
            // both streams even if a read or write throws.
            try (InputStream is = cr.openInputStream(chosenDir);
                 FileOutputStream fout = new FileOutputStream(downloadedFilePath)) {
                // Read the input and writing the output
                while ((count = is.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
            }

            try (InputStream fin = new FileInputStream(downloadedFilePath);
                 ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fin))) {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    if (ze.isDirectory())
                        continue;
                    // The entry name must match exactly, so a theme.xml inside a subfolder of the
                    // archive does not count. The scan stops at the first match.
                    if (ze.getName().equals("theme.xml")) {
                        bDone = true;
                        break;
                    }
                    zis.closeEntry();
                }
            }
        }
        catch (IOException e){
            // Any read, write or zip error counts as an invalid theme.
            bDone = false;
        }

        // A rejected archive is deleted so no partial or invalid file remains at the fixed path.
        if (!bDone){
            File downloadedTheme = new File(downloadedFilePath);
            if (downloadedTheme.exists())
                downloadedTheme.delete();
        }
        return bDone;
    }


}
