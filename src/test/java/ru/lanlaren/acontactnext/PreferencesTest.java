package ru.lanlaren.acontactnext;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Preferences start() {
        CoreScreensTest.bindDBService(RuntimeEnvironment.getApplication());
        Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void changingASettingChangesWhatMainActivityReads() {
        Preferences activity = start();
        CheckBoxPreference setting = (CheckBoxPreference) activity.findPreference("hide_unknown_phone_number_in_history");
        boolean before = MainActivity.hide_unknown_phone_number_in_history;

        setting.setChecked(!before);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, MainActivity.hide_unknown_phone_number_in_history);
        assertTrue(MainActivity.bNeedForceDataReload);
    }

    /** The language chosen in the settings is applied at once. */
    @Test
    public void chosenLanguageIsApplied() {
        Preferences activity = start();
        Locale system = Locale.getDefault();
        ((ListPreference) activity.findPreference("pref_language")).setValue("ru");
        Locale.setDefault(system);
        assertEquals("ru", ((myApplication) activity.getApplication()).getLocale().getLanguage());
        assertEquals("ru", activity.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void searchFindsASettingByItsTitleAndOpensItsScreen() throws Exception {
        Preferences activity = start();
        activity.getPreferenceScreen().onItemClick(null, null, 0, 0); // "Search settings"
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.psQuery)).setText("unknown numbers");

        ListView list = (ListView) search.findViewById(R.id.psList);
        for (int i = 0; i < 100 && (list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.psItemTitle)).getText().toString().equals("Hide unknown numbers in history")) {
                found = i;
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found >= 0);
        Dialog lists = ((PreferenceScreen) activity.findPreference("pref_screen_lists")).getDialog();
        assertNotNull(lists);
        assertTrue(lists.isShowing());
    }

    @Test
    public void previewFollowsAColourChange() {
        Preferences activity = start();
        activity.openPreferenceScreenFromSearch("clr_theme_color_activity");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.currentPreview);

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("clr_theme_color_activity_title", Color.RED).commit();
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = (TextView) activity.currentPreview.findViewById(R.id.textViewResultLabel);
        assertEquals(Color.RED, label.getCurrentTextColor());
    }
}
