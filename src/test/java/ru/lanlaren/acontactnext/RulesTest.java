/*
 * Runs the dial-rule and formatting-rule screens end to end under Robolectric, on the DBService
 * that the started main screen holds. Each list starts its editor for a result. The test builds
 * the editor from the recorded intent, fills its fields and saves through the options button. It
 * then passes the editor's result back to the list itself with receiveResult and checks both the
 * rebuilt list and the rows in service.dbContacts. Backup and restore go through the list's
 * options dialog, and deletion goes through the editor's confirmation dialog. Rows are found by
 * their text and sections by their visible header.
 */
package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void runTasksInPlace() {
        // AsyncTask work runs on the calling thread, so a list's load has finished its background
        // part before idle() drains the posted result onto the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A rule is added in its editor, listed in its priority section, disabled and enabled, edited, backed up to XML, restored and deleted. */
    @Test
    public void dialRulesAreEditedListedBackedUpAndRestored() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        DBService service = main.mService;
        // The list is built from the intent that the main menu's dial-rules entry yields, and
        // idle() lets its first load land before rows are read.
        ActivityDialRulesList list = Robolectric.buildActivity(ActivityDialRulesList.class, CoreScreensTest.menu(main, MainActivity.MENU_DIAL_RULES)).setup().get();
        idle();
        ListView rules = list.findViewById(R.id.groupsdetailslistview);

        list.findViewById(R.id.groups_action_add).performClick();
        // This recorded intent does two jobs: the editor is built from it, and later it is the
        // request handed to receiveResult so the list takes the editor's answer.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityDialRule editor = Robolectric.buildActivity(ActivityDialRule.class, add).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.editTextName)).setText("Mobile");
        ((EditText) editor.findViewById(R.id.editTextMask)).setText("8##########");
        ((EditText) editor.findViewById(R.id.editTextRule)).setText("+7NNNNNNNNNN");
        ((EditText) editor.findViewById(R.id.editTextTest)).setText("89871234567");
        // The live preview traced: the mask's leading 8 matches the test number's 8, and its ten #
        // take 9871234567, which fill the rule's ten N after +7 to give +79871234567.
        assertTrue(((TextView) editor.findViewById(R.id.textViewResultCommentLabel)).getText().toString().endsWith("+79871234567"));
        editor.findViewById(R.id.ib_OptionsMenu).performClick();
        // Saving finishes the editor with result code 1 and the new row's id in the
        // _DIALRULES_COLUMN_ID extra. -1 is the fallback if the extra is absent.
        assertEquals(1, shadowOf(editor).getResultCode());
        long id = shadowOf(editor).getResultIntent().getLongExtra("_DIALRULES_COLUMN_ID", -1);
        // The stored rule also accepts spaced and hyphenated input: "8 987 123-45-67" gives the
        // same +79871234567.
        assertEquals("+79871234567", service.dbContacts.getDialRuleObject(id).applyRule("8 987 123-45-67"));

        // A second rule at priority 900 goes straight into the database, so the list shows two
        // sections with the editor's rule below it.
        ClassDialRule urgent = new ClassDialRule();
        urgent._DIALRULES_COLUMN_NAME = "Urgent";
        urgent._DIALRULES_COLUMN_PRIORITY = 900;
        service.dbContacts.putDialRule(urgent);
        // After the result is handed over, the list reloads, and the expected count of 2 covers
        // both the editor's rule and the direct insert.
        shadowOf(list).receiveResult(add, 1, shadowOf(editor).getResultIntent());
        idle();
        assertEquals(2, rules.getAdapter().getCount());
        assertEquals(app.getString(R.string.priority_ultrahigh_title), sectionOf(rules, 0));
        // sectionOf returns the header only when it is visible. Both rows show one here because
        // each opens its own priority section.
        assertEquals(app.getString(R.string.priority_medium_title), sectionOf(rules, 1));

        // disable and enable again from the row's button, then edit the name
        rules.getAdapter().getView(1, null, rules).findViewById(R.id.button_subaction).performClick();
        // The row's button toggles the rule only after confirmation, so each press is followed by
        // the positive button. The first round sets ISACTIVE to 0, and the second sets it back to
        // 1.
        clickPositive();
        assertEquals(0, service.dbContacts.getDialRuleObject(id)._DIALRULES_COLUMN_ISACTIVE);
        rules.getAdapter().getView(1, null, rules).findViewById(R.id.button_subaction).performClick();
        clickPositive();
        assertEquals(1, service.dbContacts.getDialRuleObject(id)._DIALRULES_COLUMN_ISACTIVE);
        // A tap on the row opens the editor for result with that rule's id as the extra. The id is
        // checked against the saved one.
        rules.performItemClick(rules.getAdapter().getView(1, null, rules), 1, rules.getAdapter().getItemId(1));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(id, edit.getLongExtra("_DIALRULES_COLUMN_ID", -1));
        editor = Robolectric.buildActivity(ActivityDialRule.class, edit).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.editTextName)).setText("Mobile RU");
        editor.findViewById(R.id.ib_OptionsMenu).performClick();
        // Saving an edit writes to the database at once, so the new name is read back without
        // passing a result to the list.
        assertEquals("Mobile RU", service.dbContacts.getDialRuleObject(id)._DIALRULES_COLUMN_NAME);

        // backup, lose everything, restore from the XML file
        list.findViewById(R.id.ib_OptionsMenu).performClick();
        // In this list's options dialog, item 1 is the XML backup and item 2 the restore, which
        // waits for a confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        service.dbContacts.deleteAllDialRules();
        list.findViewById(R.id.ib_OptionsMenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        clickPositive();
        idle();
        assertEquals(2, rules.getAdapter().getCount());
        // The restored rule answers to the same id as before the wipe, so restore keeps row ids
        // rather than only names.
        assertEquals("Mobile RU", service.dbContacts.getDialRuleObject(id)._DIALRULES_COLUMN_NAME);

        // delete in the editor
        editor = Robolectric.buildActivity(ActivityDialRule.class, edit).setup().get();
        idle();
        // In the editor this button deletes the rule, after confirmation.
        editor.findViewById(R.id.groups_action_add).performClick();
        clickPositive();
        assertEquals(1, shadowOf(editor).getResultCode());
        // A deleted rule still comes back from getDialRuleObject as an object, with its id set to
        // -1.
        assertEquals(-1, service.dbContacts.getDialRuleObject(id)._DIALRULES_COLUMN_ID);
    }

    /** A formatting rule is added, listed in its priority section, moved to another by an edit, backed up, restored and deleted. */
    @Test
    public void formattingRulesAreEditedListedBackedUpAndRestored() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        DBService service = main.mService;
        ActivityFormattingRulesList list = Robolectric.buildActivity(ActivityFormattingRulesList.class, CoreScreensTest.menu(main, MainActivity.MENU_FORMATTING_RULES)).setup().get();
        idle();
        ListView rules = list.findViewById(R.id.groupsdetailslistview);
        // Counts are taken relative to what the list holds at start, so rows already present do
        // not matter.
        int before = rules.getAdapter().getCount();

        list.findViewById(R.id.groups_action_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityFormattingRule editor = Robolectric.buildActivity(ActivityFormattingRule.class, add).setup().get();
        idle();
        // a mask without any group is not a rule that can be saved
        ((EditText) editor.findViewById(R.id.editTextMask)).setText("112");
        assertFalse(editor.findViewById(R.id.ib_OptionsMenu).isEnabled());
        ((EditText) editor.findViewById(R.id.editTextMask)).setText(MASK);
        editor.findViewById(R.id.ib_OptionsMenu).performClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        // Only a non-negative id is checked here; the exact value is not known in advance.
        assertTrue(shadowOf(editor).getResultIntent().getLongExtra("_FORMATTINGRULES_COLUMN_ID", -1) >= 0);
        shadowOf(list).receiveResult(add, 1, shadowOf(editor).getResultIntent());
        idle();
        assertEquals(before + 1, rules.getAdapter().getCount());
        // positionOf locates the new rule by its mask text, because its position depends on the
        // rows already listed.
        assertEquals(app.getString(R.string.priority_medium_title), sectionOf(rules, positionOf(rules, MASK)));
        // The formatter traced: after the +7 prefix, the mask's # groups take 987, 123, 45 and 67
        // in turn, giving "+7 (987) 123-45-67".
        assertEquals("+7 (987) 123-45-67", service.dbContacts.formatPhoneNumber("+79871234567"));

        Intent edit = tapRule(list, rules);
        editor = Robolectric.buildActivity(ActivityFormattingRule.class, edit).setup().get();
        idle();
        ((SeekBar) editor.findViewById(R.id.seekBarPriority)).setProgress(900);
        editor.findViewById(R.id.ib_OptionsMenu).performClick();
        shadowOf(list).receiveResult(edit, 1, shadowOf(editor).getResultIntent());
        idle();
        assertEquals(app.getString(R.string.priority_ultrahigh_title), sectionOf(rules, positionOf(rules, MASK)));

        list.findViewById(R.id.ib_OptionsMenu).performClick();
        // This list's options dialog uses item 0 for backup and item 1 for restore, one lower than
        // the dial-rule list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        service.dbContacts.deleteAllFormattingRules();
        list.findViewById(R.id.ib_OptionsMenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickPositive();
        // clickPositive already drains the looper, so the restored count is read without a
        // separate idle().
        assertEquals(before + 1, rules.getAdapter().getCount());

        edit = tapRule(list, rules);
        editor = Robolectric.buildActivity(ActivityFormattingRule.class, edit).setup().get();
        idle();
        // Deletion needs the result passed back to the list before the count can drop to its
        // starting value.
        editor.findViewById(R.id.groups_action_add).performClick();
        clickPositive();
        assertEquals(1, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(edit, 1, shadowOf(editor).getResultIntent());
        idle();
        assertEquals(before, rules.getAdapter().getCount());
    }

    /**
     * The test formatting rule's mask. It is also the text that positionOf and tapRule use to find
     * the rule's row.
     */
    private static final String MASK = "+7 (###) ###-##-##";

    /**
     * Looks up the rule's current row first, because a priority change moves it to another section
     * and position.
     */
    private static Intent tapRule(ActivityFormattingRulesList list, ListView rules) {
        int pos = positionOf(rules, MASK);
        rules.performItemClick(rules.getAdapter().getView(pos, null, rules), pos, rules.getAdapter().getItemId(pos));
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /**
     * Confirms the newest dialog, then drains the main looper so the action's posted follow-up has
     * run before any assertion.
     */
    static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Builds a fresh row view for the position. A null result means the row's header is hidden, so
     * it continues the section above.
     */
    private static String sectionOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView header = row.findViewById(R.id.header_text);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    /**
     * Matches the text in either the label or the data view of each row, with contentEquals on the
     * CharSequence. Returns the first match, or -1 when no row holds the text.
     */
    private static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row.findViewById(R.id.view_label)).getText())
                    || text.contentEquals(((TextView) row.findViewById(R.id.view_data)).getText())) return i;
        }
        return -1;
    }
}
