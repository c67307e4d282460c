package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;
import static ru.lanlaren.acontactnext.RulesTest.clickPositive;

@RunWith(RobolectricTestRunner.class)
public class CallDetailsTest {

    private static final String NUMBER = "+15550131";

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A contact's calls and data are shown and swiped between; its actions dial, write, star, edit and delete; "events today" stays paid. */
    @Test
    public void detailsShowCallsAndContactDataAndActOnThem() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.startMain(app);
        ContentResolver resolver = app.getContentResolver();
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", NUMBER);
        long rawId = rawContactOf(resolver, contactId);
        insertData(resolver, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "anna@example.com");
        long now = System.currentTimeMillis();
        DeviceProviders.addCall(app, NUMBER, CallLog.Calls.INCOMING_TYPE, now - 120000, 40, false);
        DeviceProviders.addCall(app, NUMBER, CallLog.Calls.OUTGOING_TYPE, now - 60000, 30, false);

        ActivityCalllogDetails details = open(app, lastCallId(resolver), contactId, NUMBER);
        assertEquals("Anna Petrova", ((TextView) details.findViewById(R.id.cld_name)).getText().toString());
        ListView calls = details.findViewById(R.id.calllogdetailslistview);
        ListView data = details.findViewById(R.id.contactdetailslistview);
        assertEquals(View.VISIBLE, calls.getVisibility());
        assertEquals(2 + 1, calls.getCount());
        assertEquals(2 + 1, data.getCount());

        // SMS from a call row, then a swipe right to left on the calls brings up the contact's data
        calls.getAdapter().getView(0, null, calls).findViewById(R.id.sms_button).performClick();
        assertEquals("sms", shadowOf(details).getNextStartedActivity().getData().getScheme());
        swipe(calls, 400, 100);
        calls.performItemClick(calls.getAdapter().getView(0, null, calls), 0, 0);
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals(View.GONE, calls.getVisibility());

        tap(data, 1);
        assertEquals(Uri.fromParts("mailto", "anna@example.com", null), shadowOf(details).getNextStartedActivity().getData());

        details.findViewById(R.id.cls_contact_starred).performClick();
        assertEquals(1, starred(resolver, contactId));

        details.DoContactAction(7);
        Intent groups = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ContactGroupsActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals(contactId, groups.getLongExtra("CONTACT_ID", -1));
        assertEquals(0, groups.getIntExtra("MODE", -1));
        details.DoContactAction(5);
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + contactId, edit.getDataString());

        // the trial keeps "events today" locked
        details.DoContactAction(12);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.this_is_paid_feature)));

        // a note and an event are written to the contact and listed
        details.DoContactAction(11);
        ActivityCalllogDetails.editTextWidget.setPlainText("Call after six");
        clickPositive();
        details.DoContactAction(9);
        clickPositive();
        idle();
        assertEquals(4 + 1, data.getCount());
        assertTrue(hasData(resolver, contactId, Note.CONTENT_ITEM_TYPE, "Call after six"));

        // deleting the history of the number empties the call list
        details.DoContactAction(3);
        clickPositive();
        idle();
        assertEquals(0, count(resolver, CallLog.Calls.CONTENT_URI));

        // a tap on the number dials it back on the main screen
        tap(data, 0);
        assertTrue(details.isFinishing());
        assertEquals(1, shadowOf(details).getResultCode());
        assertTrue(shadowOf(details).getResultIntent().getStringExtra("dial_number").replaceAll("[^0-9]", "").endsWith("15550131"));
        assertEquals(shadowOf(details).getResultIntent().getStringExtra("dial_number"), MainActivity.strDialedNumber);

        // an unknown number can be made a contact
        DeviceProviders.addCall(app, "+15550199", CallLog.Calls.MISSED_TYPE, now, 0, false);
        details = open(app, lastCallId(resolver), -1, "+15550199");
        assertEquals("+15550199", ((TextView) details.findViewById(R.id.cld_name)).getText().toString());
        details.DoContactAction(1);
        Intent insert = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("+15550199", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** Leaving the details closes the cursors that their lists hold. */
    @Test
    public void leavingTheDetailsClosesTheListsCursors() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.startMain(app);
        DeviceProviders.addCall(app, NUMBER, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 40, false);
        Intent intent = new Intent(app, ActivityCalllogDetails.class).putExtra("item_calllog_id", lastCallId(app.getContentResolver()))
                .putExtra("item_contact_id", -1L).putExtra("item_cancall", true).putExtra("item_number", NUMBER);
        ActivityController<ActivityCalllogDetails> details = Robolectric.buildActivity(ActivityCalllogDetails.class, intent).setup();
        idle();
        ListView calls = details.get().findViewById(R.id.calllogdetailslistview);
        Cursor cursor = ((CursorAdapter) ((HeaderViewListAdapter) calls.getAdapter()).getWrappedAdapter()).getCursor();
        details.pause().stop().destroy();
        assertTrue(cursor.isClosed());
    }

    /** Groups of a contact are chosen (mode 0), groups are added and deleted (mode 1), the lists are filtered by several groups (mode 2) or one (mode 3). */
    @Test
    public void contactGroupsInAllFourModes() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        ContentResolver resolver = app.getContentResolver();
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", NUMBER);
        long rawId = rawContactOf(resolver, contactId);
        long family = addGroup(resolver, rawId, "Family");
        long work = addGroup(resolver, rawId, "Work");

        ContactGroupsActivity groups = openGroups(app, new Intent().putExtra("CONTACT_ID", contactId).putExtra("MODE", 0));
        ListView list = groups.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0);
        tap(list, 1);
        groups.findViewById(R.id.button1).performClick();
        assertEquals(2, shadowOf(groups).getResultCode());
        assertTrue(hasMembership(resolver, rawId, family));
        assertTrue(hasMembership(resolver, rawId, work));

        groups = openGroups(app, new Intent().putExtra("MODE", 1));
        groups.findViewById(R.id.ibAddGroup).performClick();
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.input_text_edit)).setText("Friends");
        clickPositive();
        list = groups.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        int friends = positionOf(list, "Friends");
        list.getAdapter().getView(friends, null, list).findViewById(R.id.ivAction).performClick();
        groups.findViewById(R.id.ibDeleteGroup).performClick();
        clickPositive();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, shadowOf(groups).getResultCode());

        groups = openGroups(app, new Intent().putExtra("MODE", 2));
        list = groups.findViewById(R.id.list);
        tap(list, positionOf(list, "Family"));
        tap(list, positionOf(list, "Work"));
        groups.findViewById(R.id.button1).performClick();
        assertEquals(3, shadowOf(groups).getResultCode());
        assertEquals(family + "," + work, PreferenceManager.getDefaultSharedPreferences(app).getString("contacts_groups_to_show_list_string", ""));

        groups = openGroups(app, CoreScreensTest.menu(main, MainActivity.MENU_GROUPS_FILTER));
        list = groups.findViewById(R.id.list);
        tap(list, positionOf(list, "Work"));
        assertTrue(groups.isFinishing());
        assertEquals(3, shadowOf(groups).getResultCode());
        assertEquals(String.valueOf(work), PreferenceManager.getDefaultSharedPreferences(app).getString("contacts_groups_to_show_list_string", ""));
        assertEquals("Work", PreferenceManager.getDefaultSharedPreferences(app).getString("stringCurrentContactsGroupFilteringMode", ""));
    }

    /** A group chosen for the filter from the main menu is named in the main screen's header. */
    @Test
    public void groupFilterIsNamedInTheMainHeader() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        ContentResolver resolver = app.getContentResolver();
        long rawId = rawContactOf(resolver, DeviceProviders.addContact(app, "Anna Petrova", NUMBER));
        insertData(resolver, rawId, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, String.valueOf(addGroup(resolver, rawId, "Work")));

        Intent filter = CoreScreensTest.menu(main, MainActivity.MENU_GROUPS_FILTER);
        ContactGroupsActivity groups = openGroups(app, filter);
        ListView list = groups.findViewById(R.id.list);
        tap(list, positionOf(list, "Work"));
        shadowOf(main).receiveResult(filter, shadowOf(groups).getResultCode(), null);
        idle();
        assertTrue(((TextView) main.findViewById(R.id.tvSubModeInfo)).getText().toString().contains("(Work)"));
    }

    private static ActivityCalllogDetails open(Application app, long callId, long contactId, String number) {
        Intent intent = new Intent(app, ActivityCalllogDetails.class).putExtra("item_calllog_id", callId)
                .putExtra("item_contact_id", contactId).putExtra("item_cancall", true).putExtra("item_number", number);
        ActivityCalllogDetails details = Robolectric.buildActivity(ActivityCalllogDetails.class, intent).setup().get();
        idle();
        return details;
    }

    private static ContactGroupsActivity openGroups(Application app, Intent extras) {
        ContactGroupsActivity groups = Robolectric.buildActivity(ContactGroupsActivity.class,
                extras.setClass(app, ContactGroupsActivity.class)).setup().get();
        idle();
        return groups;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** A horizontal move as the swipe detector on the list sees it. */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 55, 0));
    }

    private static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.contentEquals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText())) return i;
        return -1;
    }

    private static long rawContactOf(ContentResolver resolver, long contactId) {
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static void insertData(ContentResolver resolver, long rawId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private static long addGroup(ContentResolver resolver, long rawId, String title) {
        ContentValues values = new ContentValues();
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(rawId)}, null)) {
            c.moveToFirst();
            values.put(ContactsContract.Groups.ACCOUNT_NAME, c.getString(0));
            values.put(ContactsContract.Groups.ACCOUNT_TYPE, c.getString(1));
        }
        values.put(ContactsContract.Groups.TITLE, title);
        values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
        return Long.parseLong(resolver.insert(ContactsContract.Groups.CONTENT_URI, values).getLastPathSegment());
    }

    private static boolean hasMembership(ContentResolver resolver, long rawId, long groupId) {
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[]{String.valueOf(rawId), GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null)) {
            return c.getCount() == 1;
        }
    }

    private static boolean hasData(ContentResolver resolver, long contactId, String mimeType, String value) {
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DATA1 + "=?",
                new String[]{String.valueOf(contactId), mimeType, value}, null)) {
            return c.getCount() == 1;
        }
    }

    private static int starred(ContentResolver resolver, long contactId) {
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.STARRED},
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static long lastCallId(ContentResolver resolver) {
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID}, null, null, CallLog.Calls.DATE + " DESC")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
