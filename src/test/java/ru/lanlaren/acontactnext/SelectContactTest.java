/*
 * Checks the contact picker against contacts registered through DeviceProviders, with a DBService
 * created by Robolectric and wired so the picker's bindService reaches it. The picker's rows and
 * header fill in asynchronously, so each test polls: a short sleep, then draining the main looper,
 * until the view has content or the attempts run out. The first test follows the filter dialog to
 * the groups screen and the section button to the navigator. It then picks the contact's number
 * and reads the returned extras. The second test saves a group filter in the default preferences
 * before the picker starts.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectContactTest {

    /** The picker lists the contacts, a tap shows the numbers, picking one returns it; filter and navigator are wired. */
    @Test
    public void pickingAContactNumberReturnsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallEventsTest.grantProgramPermissions(app);
        DeviceProviders.register(app);
        // The returned id is compared later with the CONTACT_ID extra of the picker's result.
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", "+15550131");
        DBService service = Robolectric.buildService(DBService.class).create().get();
        // Any bindService call for the DBService component now receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class), service.onBind(null));

        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class,
                new Intent(app, SelectContactActivity.class).putExtra("MODE", 1)).setup().get();
        AbsListView list = picker.findViewById(R.id.lvMainListView);
        ListAdapter adapter = list.getAdapter();
        // Polls at most 100 times with a 20 ms sleep each, about two seconds. An empty adapter
        // after that fails the count assertion.
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getCount());

        // filter by groups opens the groups screen in its single-choice mode
        picker.findViewById(R.id.ibItemsFiltering).performClick();
        // Item 2 of the filtering dialog is the group filter. Only the intent it starts is
        // checked; the groups screen is not run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult groups = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ContactGroupsActivity.class.getName(), groups.intent.getComponent().getClassName());
        assertEquals(3, groups.intent.getIntExtra("MODE", 0));

        // the section navigator gets the sections of the list
        picker.findViewById(R.id.ibListViewGotoSection).performClick();
        Intent navigator = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(LVFastSectionNavigator.class.getName(), navigator.getComponent().getClassName());
        // The picker hands its section names over as a string array. The navigator's buttons are
        // labelled with them, which is how findButton finds the first one.
        String[] sections = navigator.getStringArrayExtra("sectionsarray");
        LVFastSectionNavigator sectionNavigator = Robolectric.buildActivity(LVFastSectionNavigator.class, navigator).setup().get();
        findButton(sectionNavigator.getWindow().getDecorView(), sections[0]).performClick();
        assertTrue(sectionNavigator.isFinishing());
        // The navigator answers with result code 1 and finishes. Its result is not passed back to
        // the picker here.
        assertEquals(1, shadowOf(sectionNavigator).getResultCode());

        View row = adapter.getView(0, null, list);
        list.performItemClick(row, 0, adapter.getItemId(0));
        // The number row is looked up inside the same row view that received the item click, which
        // the click expanded.
        View number = row.findViewById(R.id.mlec_expanded_item_layout_row);
        number.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Non-digit characters are stripped so the check holds whatever formatting the number is
        // shown with.
        assertTrue(result.getStringExtra("PHONE_NUMBER").replaceAll("[^0-9]", "").endsWith("15550131"));
        assertEquals("Anna Petrova", result.getStringExtra("CONTACT_NAME"));
        assertEquals(contactId, result.getLongExtra("CONTACT_ID", -1));
    }

    /** Reopened with a group filter saved, the picker names the group in its header. */
    @Test
    public void savedGroupFilterIsNamedInTheHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallEventsTest.grantProgramPermissions(app);
        DeviceProviders.register(app);
        // commit writes synchronously, so the picker reads filter mode 2 and the group name
        // "Family" when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("select_contact_filtering_mode_contacts", 2)
                .putString("stringCurrentContactsGroupFilteringMode", "Family").commit();
        DBService service = Robolectric.buildService(DBService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class), service.onBind(null));

        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class,
                new Intent(app, SelectContactActivity.class).putExtra("MODE", 1)).setup().get();
        TextView header = picker.findViewById(R.id.tvSubModeInfo);
        // Same polling as for the list, here waiting for the header text to appear.
        for (int i = 0; i < 100 && header.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The header's actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(header.getText().toString(), header.getText().toString().contains("(Family)"));

        // back to all contacts
        picker.findViewById(R.id.ibItemsFiltering).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * Depth-first search from the given view. It returns the first Button whose text equals the
     * given text, or null when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
