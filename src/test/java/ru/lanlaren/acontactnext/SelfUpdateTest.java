/*
 * Runs InstallApkSessionApi against Robolectric's package installer. A 40000-byte file in the
 * cache is the APK, and its path, length and target version go in as extras. Pressing install must
 * open exactly one install session. Marking that session as succeeded makes the app start its own
 * activity with the SESSION_API_PACKAGE_INSTALLED status action. The test sends that status intent
 * back through newIntent with a pending-user-action status and a CONFIRM_INSTALL intent. It
 * expects the screen to start an activity that resolves to the registered installer.
 */
package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * The downloaded APK goes into a PackageInstaller session that is committed; the
     * installer's answer comes back to the screen, which opens the installer's confirmation.
     */
    @Test
    public void apkIsCommittedToAnInstallSessionAndTheConfirmationOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update.apk");
        // Only the file's size and path matter here; the length extra is taken from the written
        // file.
        Files.write(apk.toPath(), new byte[40000]);
        ActivityController<InstallApkSessionApi> controller = Robolectric.buildActivity(InstallApkSessionApi.class,
                new Intent(app, InstallApkSessionApi.class).putExtra("apk_file_path", apk.getPath())
                        .putExtra("version_to_update", "5.2").putExtra("apk_file_length", apk.length())).setup();
        controller.get().findViewById(R.id.install_button).performClick();

        PackageManager packageManager = app.getPackageManager();
        List<PackageInstaller.SessionInfo> sessions = packageManager.getPackageInstaller().getAllSessions();
        // Exactly one session must exist, so the install button opens a single session for the
        // file.
        assertEquals(1, sessions.size());
        // The shadow installer reports success for this session, which makes the app start the
        // status intent read next.
        shadowOf(packageManager.getPackageInstaller()).setSessionSucceeds(sessions.get(0).getSessionId());
        Intent status = shadowOf(app).getNextStartedActivity();
        assertEquals("ru.lanlaren.acontactnext.SESSION_API_PACKAGE_INSTALLED", status.getAction());

        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // The installer activity and its CONFIRM_INSTALL filter with the default category are
        // registered so that resolveActivity can find a match for the confirmation intent.
        shadowOf(packageManager).addActivityIfNotPresent(installer);
        IntentFilter confirmFilter = new IntentFilter("android.content.pm.action.CONFIRM_INSTALL");
        confirmFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(installer, confirmFilter);
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // The status intent, with pending user action and the confirmation intent added as extras,
        // goes back to the running screen through newIntent.
        controller.newIntent(status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(installer, shadowOf(app).getNextStartedActivity().resolveActivity(packageManager));
    }
}
