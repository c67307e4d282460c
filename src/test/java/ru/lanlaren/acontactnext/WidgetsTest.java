/*
 * Exercises the app's home-screen widgets under Robolectric. It covers a contact widget's taps and
 * SMS button, recovery from a broken cached photo, the configure activities for a quick-call slot,
 * a placed contact widget and the statistic widget, and the per-widget style settings. Most tests
 * follow the same path: get a widget id from the shadow AppWidgetManager, either write a
 * WidgetItemConfig under that id or drive a configure activity, then read back the widget's view,
 * the started intents or the stored preferences. Helpers are borrowed from other test classes:
 * hasText, bindDBService, phoneState, precise and lastBroadcast.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** As on a device: a spinner reports a selection only when it changes, after layout. */
    @Before
    public void realSpinnerSelection() {
        // Set before each test, so the property is already in force when the test builds its
        // activities.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // System properties are JVM-wide, so clearing the property keeps it from reaching tests of
        // other classes that run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A placed contact widget shows its contact; one tap calls, two taps configure, the SMS button writes. */
    @Test
    public void contactWidgetTapCallsDoubleTapConfiguresSmsWrites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The fresh id keys the saved config, the provider lookup and every view lookup below.
        int id = widgets.createWidget(WidgetContact_2_2.class, R.layout.widget_contact);
        // Fields are set on the loaded config, and savePreferences must run before the update
        // broadcast, or the widget would render without these values.
        WidgetItemConfig config = new WidgetItemConfig(id).loadPreferences(app);
        config.displayName = "Anna";
        config.phoneNumber = "+15550121";
        config.showDisplayName = true;
        config.showSendSMSButton = true;
        config.contactPicture = photoFile(app).getAbsolutePath();
        config.savePreferences(app);
        // Delivers the update straight to the widget's provider with this one id in
        // EXTRA_APPWIDGET_IDS, as the system would, so the widget view is rendered from the saved
        // config.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, WidgetContact_2_2.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        View widget = widgets.getViewFor(id);
        assertTrue(LauncherNotificationTest.hasText(widget, "Anna"));

        // A single click starts nothing at once, because the widget waits out its tap timer first;
        // the polling helper therefore picks up the started activity.
        widget.findViewById(R.id.appwidget_image).performClick();
        Intent call = waitForStartedActivity(app);
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("ru.lanlaren.acontactnexttrial.call_contact", call.getAction());
        assertEquals("+15550121", call.getStringExtra("phoneNumber"));

        // The view is fetched again, so the clicks go to the widget's current view rather than the
        // one read earlier.
        widget = widgets.getViewFor(id);
        widget.findViewById(R.id.appwidget_image).performClick();
        // Two clicks well inside the 350 ms window count as a double tap, which opens the
        // configure activity for the same id instead of calling.
        widget.findViewById(R.id.appwidget_image).performClick();
        Intent configure = waitForStartedActivity(app);
        assertEquals(WidgetContactConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // The SMS button starts its activity without the tap timer, so the next started activity
        // is read directly, with no waiting.
        widgets.getViewFor(id).findViewById(R.id.appwidget_button_sms).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
    }

    /** A cached widget photo that no longer decodes is read again from the chosen picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableCachedPhotoIsReadAgain() throws Exception {
        // NATIVE graphics mode makes bitmap decoding real, so the bad cache file below really
        // fails to decode.
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetContact_2_2.class, R.layout.widget_contact);
        WidgetItemConfig config = new WidgetItemConfig(id).loadPreferences(app);
        config.displayName = "Anna";
        config.contactPicture = photoFile(app).getAbsolutePath();
        config.savePreferences(app);
        // Overwrites the widget's cached photo, whose name comes from the id (id 3 gives
        // widget_widget_3.png), with four bytes only, which cannot decode as an image.
        try (FileOutputStream out = new FileOutputStream(new File(Utils.getDataFilesDir(), "widget_widget_" + id + ".png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, WidgetContact_2_2.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // A drawable is present only if the provider fell back to reading contactPicture after the
        // cache failed to decode.
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.appwidget_image)).getDrawable());
    }

    /** A quick-call slot (-1..-4) is configured by picking a contact and sent to the service, with the count of a missed call. */
    @Test
    public void configureQuickCallSlotFromPickedContact() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);
        // A ringing call from the number, then the precise call-state sequence and a missed-type
        // log entry, together leave notification 102 with a count of one.
        CallEventsTest.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+15550142");
        CallEventsTest.precise(app, 5, 0, 0, -1, -1);
        DeviceProviders.addCall(app, "+15550142", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0, true);
        CallEventsTest.precise(app, 0, 0, 0, 0, 0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getNotification(102).number);

        // Id -2 lies in the quick-call range, so no widget is created through the manager for it.
        Intent start = new Intent(app, WidgetContactConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -2);
        WidgetContactConfigureActivity activity =
                Robolectric.buildActivity(WidgetContactConfigureActivity.class, start).setup().get();

        // setup() runs the activity's creation, which for a slot with no contact launches the
        // contact picker for a result at once.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectContactActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("MODE", 0));
        // Returns the picker's result as if the user had chosen a contact, using the extra keys
        // the configure activity reads.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("PHONE_NUMBER", "+15550122").putExtra("CONTACT_NAME", "Boris").putExtra("CONTACT_ID", 7L));
        activity.findViewById(R.id.add_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(-2, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        WidgetItemConfig saved = new WidgetItemConfig(-2).loadPreferences(app);
        assertEquals("Boris", saved.displayName);
        assertEquals("+15550122", saved.phoneNumber);
        // Saving a slot also broadcasts the missed-calls counter to the DB service; a counter of 1
        // matches the single missed call logged above.
        Intent counter = CallEventsTest.lastBroadcast(app, "ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
        assertEquals("missedcallscounter", counter.getStringExtra("command"));
        assertEquals(1, counter.getIntExtra("counter", 0));
        // Running the main looper's pending work shows that the counter broadcast leaves
        // notification 102 at one, neither reset nor doubled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.getNotification(102).number);
    }

    /** The host's configure step for a placed widget draws the picked contact on it. */
    @Test
    public void configurePlacedWidgetThroughTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetContact_3_3.class, R.layout.widget_contact);
        // ACTION_APPWIDGET_CONFIGURE is what a host sends after placing a widget; the result
        // intent must carry the same id back for the placement to complete.
        Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetContactConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetContactConfigureActivity activity =
                Robolectric.buildActivity(WidgetContactConfigureActivity.class, start).setup().get();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("PHONE_NUMBER", "+15550123").putExtra("CONTACT_NAME", "Vera").putExtra("CONTACT_ID", 8L));
        activity.findViewById(R.id.add_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The picked name shows on the placed widget after add alone, without the test sending its
        // own update broadcast.
        assertTrue(LauncherNotificationTest.hasText(widgets.getViewFor(id), "Vera"));
    }

    /** The style settings of one widget are built in code over its own preference file; each sub-screen opens. */
    @Test
    public void widgetStyleSettingsAreBuiltPerWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // Id 9 has no placed widget and no saved config.
        WidgetContactConfigureActivity configure = Robolectric.buildActivity(WidgetContactConfigureActivity.class,
                new Intent(app, WidgetContactConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup().get();
        configure.findViewById(R.id.settings_button).performClick();
        // The first activity started may be the contact picker; in that case the check below moves
        // on to the next one, the settings screen.
        Intent start = shadowOf(configure).getNextStartedActivityForResult().intent;
        if (SelectContactActivity.class.getName().equals(start.getComponent().getClassName())) // an empty widget asks for a contact first
            start = shadowOf(configure).getNextStartedActivityForResult().intent;
        WidgetContactPreferences settings = Robolectric.buildActivity(WidgetContactPreferences.class, start).setup().get();

        // The preference file name follows from the widget id: id 9 gives contact_appwidget_9.
        assertEquals("contact_appwidget_9", settings.getPreferenceManager().getSharedPreferencesName());
        PreferenceScreen sms = (PreferenceScreen) settings.findPreference("cwbs_button_sendsms");
        // A sub-screen that holds at least one child shows its preferences are built in code
        // rather than left empty.
        assertTrue(sms.getPreferenceCount() > 0);
        assertNotNull(settings.findPreference("cwbs_button_sendsms_padding_left"));
        assertNotNull(settings.findPreference("font_widget_contact_displayname_font_size"));

        // Each top-level PreferenceScreen row is clicked by position and its dialog must be
        // showing; the dialog is dismissed before the next row, so at most one is open at a time.
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof PreferenceScreen) {
                settings.getPreferenceScreen().onItemClick(null, null, i, 0);
                assertTrue(((PreferenceScreen) rows.getItem(i)).getDialog().isShowing());
                ((PreferenceScreen) rows.getItem(i)).getDialog().dismiss();
            }
        }
    }

    /** The statistic widget shows the title its configure screen stores. */
    @Test
    public void statisticWidgetShowsConfiguredTitle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The statistic widget gets its own provider and layout, separate from the contact
        // widgets.
        int id = widgets.createWidget(WidgetStatistic.class, R.layout.widget_statistic);
        Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetStatisticConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetStatisticConfigureActivity activity =
                Robolectric.buildActivity(WidgetStatisticConfigureActivity.class, start).setup().get();

        ((EditText) activity.findViewById(R.id.appwidget_edit_displayname)).setText("Calls today");
        // Pressing add stores the typed title and redraws the widget, which the text check below
        // reads back.
        activity.findViewById(R.id.add_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Calls today",
                ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString());
    }

    /** A picture file chosen for the widget (the configure screen's "load photo"). */
    private static File photoFile(Application app) throws Exception {
        // Writes a 64 by 64 solid-blue PNG into the app's files directory; PNG is lossless, so the
        // quality of 100 has no effect.
        File file = new File(app.getFilesDir(), "anna.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The widget decides between one and two taps on a 350 ms timer of its own thread. */
    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        // Forty rounds of 50 ms allow about two seconds, well past the 350 ms tap timer; each
        // round runs pending main-looper work before it checks for a started activity.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
        }
        // Failing with an assertion message is clearer than the null-pointer error the caller
        // would hit on a null intent.
        throw new AssertionError("nothing started");
    }
}
