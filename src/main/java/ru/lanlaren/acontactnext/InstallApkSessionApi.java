/*
 * Asks the user to confirm installing an update APK whose file path, length and version arrive as
 * extras on the launching intent, then streams that file into a PackageInstaller session and
 * commits it. The commit reports back to this same activity through a PendingIntent carrying a
 * custom action, which onNewIntent checks before either launching the system confirmation screen
 * or toasting the outcome. Missing input, or an IOException or RuntimeException while staging,
 * abandons the session, shows an error toast and closes the activity. Theme colors and
 * pause/resume notices go through myApplication.
 */
package ru.lanlaren.acontactnext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.lanlaren.acontactnexttrial.R;

@TargetApi(Build.VERSION_CODES.M)
public class InstallApkSessionApi extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // -1 means "no length given"; it matches the getLongExtra default below, so an absent or
        // zero length fails the validity check.
        long apkFileLength = -1;
        String apkFilePath = null;
        super.onCreate(savedInstanceState);
        setTheme(myApplication.mThemeId);
        myApplication.setupActivity(InstallApkSessionApi.this);
        setContentView(R.layout.install_apk_session_api);

        findViewById(R.id.app_installing_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
        getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawables.clr_theme_color_preferences_title_background));
        // Masking with 0xFFFFFF drops the alpha byte so %06X yields exactly six hex digits, e.g.
        // 0xFF336699 becomes #336699.
        getActionBar().setTitle(Html.fromHtml(
                "<font color='" + String.format("#%06X", myApplication.themeDrawables.clr_theme_color_preferences_title_color & 0xFFFFFF) + "'>"
                        + getString(R.string.agcontacts) + "</font>"));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= 21)
            getActionBar().setElevation(4.f * myApplication.metricsDensity);
        // The up indicator is only replaced when the system "up" resource id resolves (a positive
        // id).
        int id = Resources.getSystem().getIdentifier("up", "id", "android");
        if (id > 0) {
            getActionBar().setHomeAsUpIndicator(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
        }


        Intent extra_intent = getIntent();
        String version_to_update = null;
        if (extra_intent != null) {
            apkFilePath = extra_intent.getStringExtra("apk_file_path");
            version_to_update = extra_intent.getStringExtra("version_to_update");
            apkFileLength = extra_intent.getLongExtra("apk_file_length", -1);
        }
        TextView tv;
        // Either condition ends in showUpdateError, which finishes the activity, so neither button
        // gets a listener.
        if (TextUtils.isEmpty(apkFilePath) || apkFileLength <= 0) {
            showUpdateError();
        } else {
            tv = findViewById(R.id.app_installing_text);
            tv.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
            tv = findViewById(R.id.app_installing_query);
            tv.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
            tv.setText(getString(R.string.install_update_to_version) + " v" + version_to_update + "?");

            Button btn = (Button) findViewById(R.id.install_button);
            btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_buttons());
            btn.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_buttons_text);
            // Effectively final copies let the anonymous click listener capture the values.
            final String finalApkFilePath = apkFilePath;
            final long finalApkFileLength = apkFileLength;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declared outside the try so both catch blocks can abandon a session that was
                    // opened before the failure.
                    PackageInstaller.Session session = null;
                    try {
                        PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
                        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        int sessionId = packageInstaller.createSession(params);
                        session = packageInstaller.openSession(sessionId);
                        // All APK bytes must be written and the stream closed before commit, which
                        // seals the session.
                        copyApkToSession(finalApkFilePath, finalApkFileLength, session);
                        Intent intent = new Intent(InstallApkSessionApi.this, InstallApkSessionApi.class);
                        // onNewIntent recognizes install results only by this exact action string,
                        // so the two must stay identical.
                        intent.setAction("ru.lanlaren.acontactnext.SESSION_API_PACKAGE_INSTALLED");

                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                InstallApkSessionApi.this, 0, intent, 0);

                        // Commit returns immediately; the install status is delivered later
                        // through the intent sender as extras on the intent above.
                        session.commit(pendingIntent.getIntentSender());

                    } catch (IOException e) {
                        if (session != null)
                            session.abandon();
                        showUpdateError();
                    } catch (RuntimeException e) {
                        if (session != null)
                            session.abandon();
                        showUpdateError();
                    }
                }
            });

            btn = (Button) findViewById(R.id.cancel_button);
            btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_buttons());
            btn.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_buttons_text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Opens a session entry named "package" at offset 0 with the declared total size, then copies
     * the file in 16 KiB chunks until read returns -1. Try-with-resources closes the file first,
     * then the session stream. Any IOException propagates to the click handler, which abandons the
     * session.
     */
    private void copyApkToSession(String apkFilePath, long apkFileSize,
                                  PackageInstaller.Session session) throws IOException {
        try (OutputStream packageInSession = session.openWrite("package", 0, apkFileSize)) {
            try (InputStream is = new FileInputStream(apkFilePath)) {
                byte[] buf = new byte[16384];
                int len;
                while ((len = is.read(buf)) >= 0) {
                    packageInSession.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Strips every URI-grant flag from the given intent, changing the caller's object, before
     * resolving it. Returns true only when some activity resolves and belongs to a package other
     * than this app, so the installer's confirmation intent is started only when it resolves
     * outside this app.
     */
    private boolean isExternalActivity(Intent target) {
        target.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && !getPackageName().equals(component.getPackageName());
    }

    /**
     * The toast uses the application context and is shown before finish, so the message is queued
     * before the activity closes.
     */
    private void showUpdateError()
    {
        ToastCompat.makeText(getApplicationContext(), getString(R.string.error_during_update), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow just closes the screen, the same as the cancel button.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are both reported to myApplication so it can track whether an activity
        // is in the foreground.
        myApplication.activityPaused();
    }
    @Override
    public void onResume() {
        super.onResume();
        myApplication.activityResumed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents with any other action are ignored; for this action the extras bundle is read
        // without a null check.
        if ("ru.lanlaren.acontactnext.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            final int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            final String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            String msg = "";
            switch (status) {
                // The installer needs the user to confirm; it supplies an intent for its
                // confirmation screen. The method returns without a toast because a final status
                // arrives in a later callback.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    Object confirmExtra = extras.get(Intent.EXTRA_INTENT);
                    if (confirmExtra instanceof Intent && isExternalActivity((Intent) confirmExtra))
                        startActivity((Intent) confirmExtra);
                    return;
                case PackageInstaller.STATUS_SUCCESS:
                    msg = getString(R.string.operation_completed);
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    // Known failure codes append the installer's own status message after a blank
                    // line; unlisted codes fall to the default and show only the generic error
                    // text.
                    msg = getString(R.string.error_during_update) + "\n\n" + message;
                    break;
                default:
                    msg = getString(R.string.error_during_update);
                    break;
            }

            // The toast uses the activity context and the activity stays open after any result,
            // unlike showUpdateError.
            ToastCompat.makeText(InstallApkSessionApi.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
