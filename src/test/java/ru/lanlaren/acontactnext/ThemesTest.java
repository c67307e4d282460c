/*
 * Robolectric tests for the theme picker, the theme and configuration catalogues, and installing a
 * shared theme zip. Each test gets a local HttpServer: any path ending in ".zip" returns an
 * in-memory archive, and any other path returns a one-theme JSON listing whose download link
 * points back at the same server. setUp makes paused AsyncTasks run inline and starts the server
 * on a free port, and tearDown stops it. Each test reads that port after start and writes it into
 * the catalogue base-URL preference. The archive's XML sets the marker and greyscale keys that the
 * install tests read back.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.lanlaren.acontactnext.dataitems.ThemeColors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;
import static ru.lanlaren.acontactnext.RulesTest.clickPositive;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Created fresh in each setUp and stopped in tearDown; its port is only known after binding,
     * through getAddress().
     */
    private HttpServer server;
    /**
     * Built once per test instance; the handler serves these same bytes, so the download tests can
     * compare each saved file with it byte for byte.
     */
    private final byte[] themeZip = zip("theme.xml");

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTask work run synchronously on the calling thread, so calling idle() after a
        // tap is enough for catalogue loading and downloads to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Bound to the loopback interface with port 0, so the system picks a free port; a backlog
        // of 0 leaves the queue length to the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Rebuilt per request from the bound port, so the listed download URL always reaches
            // this server.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The excerpt is newline-separated and its last line is the download URL ending in
            // "night.zip", which routes a later request back into the zip branch; the
            // configurations test receives this same listing.
            byte[] body = path.endsWith(".zip") ? themeZip
                    : ("{\"status\":\"ok\",\"themes\":[{\"id\":7,\"title\":\"Night\",\"excerpt\":\"Series\\nAuthor\\n1.0\\n"
                    + base + "night.zip\",\"thumb1\":\"\",\"thumb2\":\"\",\"thumb3\":\"\"}]}").getBytes(StandardCharsets.UTF_8);
            // The content length is set to the exact body size before writing, so the response is
            // sent with a fixed length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /** The built-in themes are listed with previews; picking one writes both theme slots and returns its style type. */
    @Test
    public void pickingABuiltInThemeWritesTheThemeSlots() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        SwitchThemeActivity screen = Robolectric.buildActivity(SwitchThemeActivity.class, CoreScreensTest.menu(main, MainActivity.MENU_SWITCH_THEME)).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.customThemesListView);
        // Stays -1 if no ThemeColors item carries the red dark style id; the loop does not break,
        // so the last matching position wins.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ThemeColors && ((ThemeColors) item).mId == R.style.MainTheme_Red_Dark) position = i;
        }
        // A null convertView makes the adapter inflate a fresh row, so the visibility checks see
        // this position's own binding.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemStandardThemePreview).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemStandardThemePreferencesPreview).getVisibility());
        // clickPositive from RulesTest accepts the prompt the click raises, and the slots are
        // checked only after that.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        clickPositive();

        // Both static slots on myApplication must hold the chosen style, as must the value
        // persisted under PREF_THEME_ID in the THEMES preferences; the default -1 makes a missing
        // key fail.
        assertEquals(R.style.MainTheme_Red_Dark, myApplication.mThemeId);
        assertEquals(R.style.MainTheme_Red_Dark, myApplication.mThemePreferencesId);
        assertEquals(R.style.MainTheme_Red_Dark, app.getSharedPreferences("THEMES", Context.MODE_PRIVATE).getInt("PREF_THEME_ID", -1));
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("attr_theme_standard_style_type", -1));
    }

    /**
     * The themes catalogue at the configured address is opened from the settings' themes screen; the downloaded
     * theme is installed by the main screen while the settings, with their preview, stay open behind it.
     */
    @Test
    public void catalogueThemeIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the base URL is on disk before the catalogue screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("catalog_custom_themes_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        CoreScreensTest.bindDBService(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class,
                CoreScreensTest.menu(main.get(), MainActivity.MENU_SETTINGS)).setup();
        // Main is paused before navigating, as when the settings screen covers it.
        main.pause();
        PreferenceScreen themes = (PreferenceScreen) settings.get().findPreference("pref_screen_themes");
        // The themes screen is opened from the root screen first; only then is its catalogue entry
        // tapped inside it.
        tapPreference(settings.get().getPreferenceScreen(), themes);
        tapPreference(themes, settings.get().findPreference("catalog_custom_themes"));
        // The catalogue is started for a result; this intent is kept so the catalogue's result can
        // be delivered back to settings further down.
        Intent open = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without launching them, so the catalogue is built
        // here from the captured intent.
        ActivityCatalogCustomThemes catalogue = Robolectric.buildActivity(ActivityCatalogCustomThemes.class, open).setup().get();
        idle();
        ListView list = catalogue.findViewById(R.id.customThemesListView);
        // The server's listing always holds a single theme, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.customThemeTitle)).getText().toString().endsWith("Night"));

        row.findViewById(R.id.customThemeDownloadAndInstall).performClick();
        idle();
        assertEquals(2, shadowOf(catalogue).getResultCode());
        // The archive must land under this file name in the app data directory, identical to the
        // served bytes.
        assertArrayEquals(themeZip, Files.readAllBytes(new File(Utils.getDataFilesDir(), "download.acn.theme.zip").toPath()));

        // Delivering the catalogue's result to settings makes settings start the install intent
        // read on the next line.
        shadowOf(settings.get()).receiveResult(open, 2, shadowOf(catalogue).getResultIntent());
        Intent install = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals("ru.lanlaren.acontactnexttrial.install", install.getAction());
        settings.pause();
        // Main receives the install intent through newIntent and comes to the front, while
        // settings stays paused behind it.
        main.newIntent(install).resume();
        // while the settings behind still flash the installed keys on their preview, a background screen is opened there
        PreferenceScreen backgrounds = (PreferenceScreen) settings.get().findPreference("pref_screen_theme_backgrounds");
        tapPreference(themes, backgrounds);
        tapPreference(backgrounds, settings.get().findPreference("cbs_application_main_screen"));
        // Advances the main looper by two seconds so work posted with a delay during install has
        // run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // These values come only from the XML inside the served zip, so they prove the archive was
        // applied; the default true makes a missing greyscale key fail.
        assertEquals("Night", PreferenceManager.getDefaultSharedPreferences(app).getString("catalog_theme_marker", ""));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("theme_colors_greyscaled", true));
    }

    /**
     * Finds the preference's row by identity in the screen's root adapter and sends a row click to
     * it, so the exact Preference instance must be passed.
     */
    private static void tapPreference(PreferenceScreen screen, Preference preference) {
        int position = 0;
        while (screen.getRootAdapter().getItem(position) != preference) position++;
        screen.onItemClick(null, null, position, 0);
    }

    /** The configurations catalogue at the configured address is listed and a configuration is downloaded. */
    @Test
    public void catalogueConfigurationIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("catalog_custom_configurations_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        MainActivity main = CoreScreensTest.startMain(app);
        ActivityCatalogCustomConfigurations catalogue = Robolectric.buildActivity(ActivityCatalogCustomConfigurations.class, CoreScreensTest.menu(main, MainActivity.MENU_CONFIGURATIONS)).setup().get();
        idle();
        ListView list = catalogue.findViewById(R.id.customThemesListView);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.customThemeDownloadAndInstall).performClick();
        idle();
        assertEquals(2, shadowOf(catalogue).getResultCode());
        // Stored under a separate config file name; the content equals themeZip because the server
        // sends it for any ".zip" path.
        assertArrayEquals(themeZip, Files.readAllBytes(new File(Utils.getDataFilesDir(), "download.acn.config.zip").toPath()));
    }

    /** A theme zip opened from another app is kept and handed to the main screen's install action; another zip is refused. */
    @Test
    public void sharedThemeZipIsHandedToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri shared = Uri.parse("content://files.example/night.zip");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/zip");
        // Limiting resolution to the app's own package checks that a zip VIEW intent is routed to
        // ThemeInstallActivity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(new Intent(view).setPackage(app.getPackageName()), 0);
        assertEquals(ThemeInstallActivity.class.getName(), handler.activityInfo.name);

        // The shadow content resolver hands back these bytes when the activity opens the URI.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(themeZip));
        Activity install = Robolectric.buildActivity(ThemeInstallActivity.class, view).setup().get();
        // By the time setup returns, the main-screen intent has been started and the archive
        // copied, so the checks below need no idling.
        Intent main = shadowOf(install).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ru.lanlaren.acontactnexttrial.install", main.getAction());
        assertArrayEquals(themeZip, Files.readAllBytes(new File(Utils.getDataFilesDir(), "downloaded.acn.theme.zip").toPath()));
        CoreScreensTest.bindDBService(app);
        // Building MainActivity with the install intent is what applies the copied theme.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("Night", PreferenceManager.getDefaultSharedPreferences(app).getString("catalog_theme_marker", ""));

        Uri other = Uri.parse("content://files.example/other.zip");
        // Same XML but under "readme.txt" instead of "theme.xml", so the refusal depends on the
        // entry name, not on the content.
        shadowOf(app.getContentResolver()).registerInputStream(other, new ByteArrayInputStream(zip("readme.txt")));
        install = Robolectric.buildActivity(ThemeInstallActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(other, "application/zip")).setup().get();
        main = shadowOf(install).getNextStartedActivity();
        // For the refused zip, main is still started but without the install action, and the file
        // copied earlier no longer exists.
        assertEquals(null, main.getAction());
        assertTrue(!new File(Utils.getDataFilesDir(), "downloaded.acn.theme.zip").exists());
    }

    /**
     * Wraps the shared XML under the given entry name; checked exceptions become a
     * RuntimeException so the helper can initialise a field.
     */
    private static byte[] zip(String entry) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(entry));
                // The XML uses the shared-preferences map format: one string and one boolean
                // entry.
                zip.write(("<map><string name=\"catalog_theme_marker\">Night</string>"
                        + "<boolean name=\"theme_colors_greyscaled\" value=\"false\" /></map>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
