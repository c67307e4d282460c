/*
 * Tests DBContacts against the contacts and call-log provider that DeviceProviders registers. Each
 * test seeds contacts, calls or rules and checks the returned cursors column by column through
 * names(). Rules are written with put methods, which store the new id back on the object. The
 * later updates and deletes act on the same row through that id. getAllData is checked for dialpad
 * search, company grouping, favourites and call history.
 */
package ru.lanlaren.acontactnext;

import android.app.Application;
import android.database.Cursor;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBContactsTest {

    private Application app;
    private DBContacts db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceProviders.register(app);
        db = DBContacts.getInstance(app);
    }

    @Test
    public void dialRulesAreStoredListedByPriorityFilteredAndDeleted() {
        ClassDialRule mobile = dialRule("Mobile", 500, "8##########", "+7NNNNNNNNNN");
        db.putDialRule(mobile);
        ClassDialRule emergency = dialRule("Emergency", 900, "112", "112");
        emergency._DIALRULES_COLUMN_ZONEID = 2;
        emergency._DIALRULES_COLUMN_ZONEVALUE = "42|Anna";
        db.putDialRule(emergency);
        // putDialRule writes the new row id onto the object, so putting it again (as below)
        // updates that row instead of inserting.
        assertTrue(mobile._DIALRULES_COLUMN_ID >= 0);

        // The higher priority comes first: 900 before 500.
        assertEquals(Arrays.asList("Emergency", "Mobile"), names(db.getDialRulesCursor(true, -1, ""), 1));
        // The 42 in Emergency's zone value is matched by the second argument, so only that rule is
        // returned.
        assertEquals(Arrays.asList("Emergency"), names(db.getDialRulesCursor(true, 42, ""), 1));
        // Only Mobile's "8##########" mask fits this number.
        assertEquals(Arrays.asList("Mobile"), names(db.getDialRulesCursor(true, -1, "8 987 123-45-67"), 1));

        mobile._DIALRULES_COLUMN_NAME = "Mobile RU";
        db.putDialRule(mobile);
        db.setDialRuleIsActive(emergency._DIALRULES_COLUMN_ID, false);
        // The rename shows the second put updated the row, and the switched-off Emergency rule is
        // absent from this listing.
        assertEquals(Arrays.asList("Mobile RU"), names(db.getDialRulesCursor(false, -1, ""), 1));
        // The mask's 8 is replaced by +7 and the ten digits are kept: "89871234567" becomes
        // "+79871234567".
        assertEquals("+79871234567", db.getDialRuleObject(mobile._DIALRULES_COLUMN_ID).applyRule("89871234567"));

        db.deleteDialRule(mobile._DIALRULES_COLUMN_ID);
        // A missing id gives an object whose id is -1, not null.
        assertEquals(-1, db.getDialRuleObject(mobile._DIALRULES_COLUMN_ID)._DIALRULES_COLUMN_ID);
        db.deleteAllDialRules();
        assertEquals(0, db.getDialRulesCursor(true, -1, "").getCount());
    }

    @Test
    public void formattingRulesAreStoredListedByPriorityAndDeleted() {
        // An id of -1 marks a new rule; put assigns the real id used further down.
        ClassFormattingRule low = new ClassFormattingRule(-1, 100, "###-##-##", "###-##-##");
        ClassFormattingRule high = new ClassFormattingRule(-1, 700, "+7 (###) ###-##-##", "+7 (###) ###-##-##");
        db.putFormattingRule(low);
        db.putFormattingRule(high);

        // Column 2 holds the pattern; priority 700 sorts before 100.
        assertEquals(Arrays.asList("+7 (###) ###-##-##", "###-##-##"), names(db.getFormattingRulesCursor(), 2));
        assertEquals(100, db.getFormattingRuleObject(low._FORMATTINGRULES_COLUMN_ID)._FORMATTINGRULES_COLUMN_PRIORITY);

        db.deleteFormattingRule(high._FORMATTINGRULES_COLUMN_ID);
        assertEquals(-1, db.getFormattingRuleObject(high._FORMATTINGRULES_COLUMN_ID)._FORMATTINGRULES_COLUMN_ID);
        db.deleteAllFormattingRules();
        assertEquals(0, db.getFormattingRulesCursor().getCount());
    }

    @Test
    public void formatPhoneNumberAppliesTheMatchingRuleOnly() {
        db.putFormattingRule(new ClassFormattingRule(-1, 500, "+7 (###) ###-##-##", "+7 (###) ###-##-##"));

        assertEquals("+7 (987) 123-45-67", db.formatPhoneNumber("+7 987 1234567"));
        // A number that fits no rule comes back unchanged.
        assertEquals("+1 555 0199", db.formatPhoneNumber("+1 555 0199"));
    }

    @Test
    public void contactsFoundByDialpadKeysAreGroupedByCompany() {
        DeviceProviders.addContact(app, "Anna Petrova", false, "Zeta", "+7 912 345-67-89");
        DeviceProviders.addContact(app, "Boris Ivanov", false, "Acme", "+7 903 111-22-33");
        DeviceProviders.addContact(app, "Anton Belov", false, null, "+7 901 000-00-01");
        DeviceProviders.addContact(app, "Dmitry Orlov", false, "Acme", "+7 905 000-00-02");

        // "26": a-n / b-o on word starts
        Cursor cursor = db.getAllData("26", 2, 0, 3, false, null, false, false);

        assertEquals(DBContacts.CONTACTS_LIST_COLUMNS.length, cursor.getColumnCount());
        // Dmitry Orlov does not match "26" and is left out. The rest are ordered by company: Acme,
        // Zeta, then the contact with none.
        assertEquals(Arrays.asList("Boris Ivanov", "Anna Petrova", "Anton Belov"), names(cursor, 2));
        assertEquals(Arrays.asList("Acme", "Zeta", "\uFFFF"), names(cursor, 15));
        cursor.moveToFirst();
        assertEquals(" 26747 482668", cursor.getString(3));
        // Column 16 of the first row, Boris, is his phone number as entered.
        assertEquals("+7 903 111-22-33", cursor.getString(16));
    }

    @Test
    public void favouritesPutStarredFirstWhenGroupedByTimesContacted() {
        DeviceProviders.addContact(app, "Anna Petrova", true, null, "+7 912 345-67-89");
        long boris = DeviceProviders.addContact(app, "Boris Ivanov", false, null, "+7 903 111-22-33");
        long dmitry = DeviceProviders.addContact(app, "Dmitry Orlov", false, null, "+7 905 000-00-02");
        long anton = DeviceProviders.addContact(app, "Anton Belyi", false, null, "+7 901 000-00-01");
        DeviceProviders.setContacted(app, boris, 5, System.currentTimeMillis());
        DeviceProviders.setContacted(app, dmitry, 12, System.currentTimeMillis());
        DeviceProviders.setContacted(app, anton, 30, System.currentTimeMillis());

        // search language: "*ov" is "ov" anywhere (not in Anton Belyi); starred, then by times contacted
        Cursor cursor = db.getAllData("*ov", 0, 2, 1, true, null, true, false);

        // The starred Anna comes first though never contacted, then Dmitry (12 contacts) before
        // Boris (5). Anton is left out by "*ov".
        assertEquals(Arrays.asList("Anna Petrova", "Dmitry Orlov", "Boris Ivanov"), names(cursor, 2));
        assertEquals(Arrays.asList("1", "0", "0"), names(cursor, 17));
    }

    @Test
    public void historyGroupsTheCallsOfOneCallerOnADayAndFindsByNumber() {
        long anna = DeviceProviders.addContact(app, "Anna Petrova", "+7 912 345-67-89");
        // Noon keeps the calls one minute either side on the same day, 11:59 and 12:01. Minus
        // 86400000 ms, 24 hours, moves the last call to the day before.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        long today = noon.getTimeInMillis();
        // "89123456789" and "+79123456789" are both matched to Anna's "+7 912 345-67-89"; the
        // group count of 2 checks it.
        long first = DeviceProviders.addCall(app, "89123456789", CallLog.Calls.INCOMING_TYPE, today - 60000, 65, false);
        long second = DeviceProviders.addCall(app, "+79123456789", CallLog.Calls.OUTGOING_TYPE, today, 30, false);
        DeviceProviders.addCall(app, "+15550199", CallLog.Calls.MISSED_TYPE, today + 60000, 0, true);
        DeviceProviders.addCall(app, "+79123456789", CallLog.Calls.MISSED_TYPE, today - 86400000L, 0, false);

        Cursor cursor = db.getAllData("", 1, 0, 0, false, null, false, false);
        assertEquals(20, cursor.getColumnCount());
        // The three rows are the unknown caller, Anna's two calls of today as one group, and
        // Anna's missed call of yesterday.
        assertEquals(3, cursor.getCount());
        cursor.moveToPosition(1);
        assertEquals(anna, cursor.getLong(1));
        assertEquals("Anna Petrova", cursor.getString(2));
        // The group shows the type of its newest call, the outgoing one at noon.
        assertEquals(CallLog.Calls.OUTGOING_TYPE, cursor.getInt(12));
        assertEquals(2, cursor.getInt(16));
        assertEquals("+7 912 345-67-89", cursor.getString(18));
        // Column 19 lists the group's call ids newest first, separated by a comma.
        assertEquals(second + "," + first, cursor.getString(19));

        // dialpad digits find the numbers; the unknown caller has no contact and no identified number
        cursor = db.getAllData("5550", 1, 0, 0, false, null, false, false);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertTrue(cursor.isNull(1) && cursor.isNull(2) && cursor.isNull(18));
        assertEquals("+15550199", cursor.getString(6));
    }

    @Test
    public void settingsSearchFindsASettingOfThePreferenceScreens() {
        Cursor cursor = db.getPreferencesSearchItemsCursor("unknown numbers", false);

        // Column 1 is the preference key, 2 its title and 4 the screen path joined with " -> ".
        assertEquals(Arrays.asList("hide_unknown_phone_number_in_history"), names(cursor, 1));
        cursor.moveToFirst();
        assertEquals("Hide unknown numbers in history", cursor.getString(2));
        assertEquals("Lists -> Hide unknown numbers in history", cursor.getString(4));
    }

    private static ClassDialRule dialRule(String name, int priority, String mask, String rule) {
        ClassDialRule dialRule = new ClassDialRule();
        dialRule._DIALRULES_COLUMN_NAME = name;
        dialRule._DIALRULES_COLUMN_PRIORITY = priority;
        dialRule._DIALRULES_COLUMN_MASK = mask;
        dialRule._DIALRULES_COLUMN_RULE = rule;
        return dialRule;
    }

    /** One column of every row, as strings. */
    private static List<String> names(Cursor cursor, int column) {
        List<String> values = new ArrayList<>();
        // Moving to -1 first rewinds the cursor, so one cursor can be read again for another
        // column, as the tests do.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); )
            values.add(cursor.getString(column));
        return values;
    }
}
