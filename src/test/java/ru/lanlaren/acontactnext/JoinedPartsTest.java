/*
 * Checks behaviour that spans several parts of the program. Special dial codes are answered by the
 * dialler instead of being called. Background settings show their changes in the live preview and
 * in the stored theme drawables. Dialling here starts SelectSIMCardActivity directly with a
 * "phoneNumber" extra, without the main screen. The settings tests jump to a screen by key with
 * openPreferenceScreenFromSearch, change values through preferences or SharedPreferences, and then
 * read the preview, the saved file and the theme drawable.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;

@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {

    /** Dials a number the way the main screen hands it over. */
    private static SelectSIMCardActivity dial(String number) {
        SelectSIMCardActivity dialer = Robolectric.buildActivity(SelectSIMCardActivity.class,
                new Intent("ru.lanlaren.acontactnexttrial.call_contact").putExtra("phoneNumber", number)).setup().get();
        // Drains the main looper, so whatever the dialler posts has run before the caller asserts.
        idle();
        return dialer;
    }

    /** A secret code goes to the apps that listen for it and the IMEI code shows the IMEI (utils/PhoneUtils); neither is dialled. */
    @Test
    public void codesAreAnsweredInsteadOfDialled() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);

        // The secret-code form is expected to produce a SECRET_CODE broadcast. Its data URI holds
        // the digits between the leading "*#*#" and the trailing "#*#*", and the dialler closes.
        SelectSIMCardActivity dialer = dial("*#*#4636#*#*");
        Intent code = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if ("android.provider.Telephony.SECRET_CODE".equals(sent.getAction()))
                code = sent;
        assertNotNull(code);
        assertEquals("android_secret_code://4636", code.getDataString());
        assertTrue(dialer.isFinishing());

        // Gives the shadowed TelephonyManager a device id, then expects "*#06#" to show that id in
        // an alert dialog's message.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        dial("*#06#");
        AlertDialog imei = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(imei);
        assertTrue(shadowOf(imei).getMessage().toString().contains("356938035643809"));

        // Neither code may start an activity or place a call.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app.getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls().isEmpty());
    }

    /** While a background's screen is open, the main-screen preview takes a change of that background (dataitems/ClassBackgroundSettingsProcessor finds its key). */
    @Test
    public void previewFollowsABackgroundChange() {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        idle();
        // Opens the main screen's background settings screen by its key, which is expected to
        // create a preview.
        settings.openPreferenceScreenFromSearch("cbs_application_main_screen");
        idle();
        assertNotNull(settings.currentPreview);
        View screen = settings.currentPreview.findViewById(R.id.main_screen_layout);

        // Writes background type "0" and the colour red. Checking the change-background box then
        // makes the preview apply them, once the looper is drained.
        PreferenceManager.getDefaultSharedPreferences(settings).edit()
                .putString("cbs_application_main_screen_backgroundtype", "0")
                .putInt("cbs_application_main_screen_backgroundcolor", Color.RED).commit();
        ((CheckBoxPreference) settings.findPreference("cbs_application_main_screen_change_background")).setChecked(true);
        idle();

        // a solid background, over the base layer when the theme has one
        Drawable background = screen.getBackground();
        if (background instanceof LayerDrawable)
            background = ((LayerDrawable) background).getDrawable(1);
        assertTrue(background instanceof GradientDrawable);
        // A solid colour is expected as a gradient whose two stops are both red.
        assertArrayEquals(new int[]{Color.RED, Color.RED}, ((GradientDrawable) background).getColors());
    }

    /** Picking a picture on a background's screen (preferencecontrols/AGPicturePreference, the system picker on R+) makes that background the picture; unchecking removes it. */
    @Test
    public void pickedPictureBecomesTheBackground() throws Exception {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        idle();
        settings.openPreferenceScreenFromSearch("cbs_listview_normal");
        idle();
        ((CheckBoxPreference) settings.findPreference("cbs_listview_normal_change_background")).setChecked(true);
        PreferenceScreen screen = (PreferenceScreen) settings.findPreference("cbs_listview_normal");
        CheckBoxPreference row = (CheckBoxPreference) settings.findPreference("cbs_picture_selected_cbs_listview_normal");
        int position = 0;
        while (screen.getRootAdapter().getItem(position) != row) position++;
        screen.onItemClick(null, null, position, 0);

        File png = File.createTempFile("picked", ".png");
        // Writes a 4×3 PNG to a temporary file; the loaded bitmap's width of 4 is checked later.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        documentpicker.DocumentPickerActivity picker = Robolectric.buildActivity(documentpicker.DocumentPickerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The settings start DocumentPickerActivity, which in turn starts a picker. That request
        // is answered with RESULT_OK and the file's URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        File picture = new File(ThemeDrawables.dataFilesDir, "cbs_listview_normal.png");
        // Expects a copy named after the key in dataFilesDir, with the row checked.
        assertTrue(picture.exists() && row.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("cbs_listview_normal_png_background", false));
        Drawable background = myApplication.themeDrawables.cbs_listview_normal.getBackgroundDrawable();
        // The theme drawable should now be a bitmap 4 pixels wide, matching the picked file.
        assertEquals(4, ((BitmapDrawable) background).getBitmap().getWidth());

        // A second click on the checked row should delete the file and uncheck the row. Reading
        // the flag with a default of true and getting false shows the key was stored as false.
        screen.onItemClick(null, null, position, 0);
        assertFalse(picture.exists() || row.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("cbs_listview_normal_png_background", true));
    }
}
