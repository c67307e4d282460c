/*
 * Drives the dialling path end to end. A number is set on the main screen's dialpad and the dial
 * button is touched. SelectSIMCardActivity is built from the intent that main started, and the
 * outgoing call is read back from the shadowed TelecomManager. Dial rules stored through the
 * service decide how a number is rewritten and which SIM it leaves from, so the dialling tests
 * seed or edit rules before they dial. Background tasks run inline and the main looper is drained
 * with idle() after each step that posts work, so the assertions see settled state.
 */
package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanlaren.acontactnext.CoreScreensTest.idle;

@RunWith(RobolectricTestRunner.class)
public class DialingTest {

    @Before
    public void runTasksInPlace() {
        // Runs every AsyncTask on the calling thread. Without this, background work the activities
        // start could still be pending when the next assertion runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A number dialled on the main screen goes out through SelectSIMCardActivity, rewritten by the dial rule. */
    @Test
    public void dialledNumberGoesOutRewrittenByTheDialRule() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        // Seeds a rule through the database. Its mask is 8 followed by ten '#' and its rule is +7
        // followed by ten 'N'. With it, 89871234567 is expected to go out as +79871234567: the
        // leading 8 becomes +7 and the ten digits after it carry over.
        ClassDialRule mobile = new ClassDialRule();
        mobile._DIALRULES_COLUMN_NAME = "Mobile";
        mobile._DIALRULES_COLUMN_MASK = "8##########";
        mobile._DIALRULES_COLUMN_RULE = "+7NNNNNNNNNN";
        main.mService.dbContacts.putDialRule(mobile);

        SelectSIMCardActivity dialer = dial(main, "89871234567");
        assertEquals(Uri.fromParts("tel", "+79871234567", null), telecom(app).getOnlyOutgoingCall().address);
        // The dialler is expected to close itself once it has placed the call.
        assertTrue(dialer.isFinishing());
    }

    /** A rule added in the dial-rules editor rewrites the next call; switched off in the list, it no longer does. */
    @Test
    public void dialRuleChangedInTheEditorAppliesToTheNextCall() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        // The rules list is built from the intent the main menu produces for MENU_DIAL_RULES, so
        // it opens the way a user reaches it.
        ActivityDialRulesList list = Robolectric.buildActivity(ActivityDialRulesList.class, CoreScreensTest.menu(main, MainActivity.MENU_DIAL_RULES)).setup().get();
        idle();
        list.findViewById(R.id.groups_action_add).performClick();
        // The editor is built from the exact intent the add button started for a result, so it
        // gets whatever extras the list passed.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityDialRule editor = Robolectric.buildActivity(ActivityDialRule.class, add).setup().get();
        idle();
        ((EditText) editor.findViewById(R.id.editTextMask)).setText("8##########");
        ((EditText) editor.findViewById(R.id.editTextRule)).setText("+7NNNNNNNNNN");
        // The editor's options button is what stores the rule here. The dial right after it, made
        // before any result reaches the list, already expects the rewrite.
        editor.findViewById(R.id.ib_OptionsMenu).performClick();
        dial(main, "89871234567");
        assertEquals(Uri.fromParts("tel", "+79871234567", null), telecom(app).getLastOutgoingCall().address);

        // Hands the editor's result back to the list with result code 1, then idles so the list
        // shows the new rule at position 0.
        shadowOf(list).receiveResult(add, 1, shadowOf(editor).getResultIntent());
        idle();
        ListView rules = list.findViewById(R.id.groupsdetailslistview);
        // The row's sub-action button, confirmed in the dialog that follows, is expected to stop
        // the rule from applying. After it, the same number goes out unchanged as 89871234567.
        rules.getAdapter().getView(0, null, rules).findViewById(R.id.button_subaction).performClick();
        RulesTest.clickPositive();
        dial(main, "89871234567");
        assertEquals(Uri.fromParts("tel", "89871234567", null), telecom(app).getLastOutgoingCall().address);
    }

    /**
     * Two SIMs: the caller picks SIM 2 and saves the choice; the next call to the number goes out on
     * SIM 2 without asking, and a "*1#" prefix sends it from SIM 1.
     */
    @Test
    public void pickedSimIsSavedAsADialRuleAndAPrefixOverridesIt() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = CoreScreensTest.startMain(app);
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim1 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "2");
        // Registers two call-capable accounts with ids "1" and "2" and enables both, so the
        // dialler has two SIMs to choose from.
        for (PhoneAccountHandle sim : new PhoneAccountHandle[]{sim1, sim2}) {
            telecomManager.registerPhoneAccount(PhoneAccount.builder(sim, sim.getId())
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
            telecom(app).enablePhoneAccount(sim, true);
        }

        dial(main, "+15550100");
        // With no saved SIM the dialler asks. Picking sim2select and then confirming the next
        // dialog should store dual-SIM id 2 for the number and place this call on the second
        // account.
        ShadowDialog.getLatestDialog().findViewById(R.id.sim2select).performClick();
        idle();
        RulesTest.clickPositive();
        assertEquals(2, main.mService.dialRules.findRule("+15550100", false)._DIALRULES_COLUMN_DUALSIMID);
        assertEquals(sim2, telecom(app).getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // Comparing the count of shown dialogs before and after the second call shows that no
        // question was asked for it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        dial(main, "+15550100");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(sim2, telecom(app).getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // the prefix differs from the saved SIM: asked again, "Later" calls from SIM 1 and keeps the rule
        dial(main, "*1#+15550100");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The saved rule still holds 2, the "*1#" prefix is gone from the address, and the call
        // used the first account.
        assertEquals(2, main.mService.dialRules.findRule("+15550100", false)._DIALRULES_COLUMN_DUALSIMID);
        assertEquals(Uri.fromParts("tel", "+15550100", null), telecom(app).getLastOutgoingCall().address);
        assertEquals(sim1, telecom(app).getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        // Three calls in all: the first pick, the silent repeat and the prefixed call. None of the
        // dialogs placed an extra call.
        assertEquals(3, telecom(app).getAllOutgoingCalls().size());
    }

    /** A call without a number closes the dialling screen once the service has connected. */
    @Test
    public void callWithoutANumberClosesTheDiallingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);
        // Only the service is bound, with no main screen. The call intent carries no phoneNumber
        // extra, and after idle the dialler is expected to have finished on its own.
        SelectSIMCardActivity dialer = Robolectric.buildActivity(SelectSIMCardActivity.class,
                new Intent("ru.lanlaren.acontactnexttrial.call_contact").setClass(app, SelectSIMCardActivity.class)).setup().get();
        idle();
        assertTrue(dialer.isFinishing());
    }

    /** The missed-calls notification's "mark as viewed" marks the missed calls read; a message opens SMS compose. */
    @Test
    public void missedCallsAreMarkedReadAndAMessageOpensSmsCompose() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);
        // Seeds one missed call in the device call log before main starts, so the mark-as-viewed
        // action has a row to act on.
        DeviceProviders.addCall(app, "+15550102", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .setAction(ProgramConstants.DBSERVICE_ACTION.LAUNCH_MARK_AS_VIEWED_ACTION)).setup().get();
        idle();
        // Main passes the action on by starting another activity. The call log is checked only
        // after SelectSIMCardActivity is set up from that intent.
        Robolectric.buildActivity(SelectSIMCardActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        try (Cursor calls = app.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NEW, CallLog.Calls.IS_READ}, null, null, null)) {
            assertTrue(calls.moveToFirst());
            // Column 0 is NEW and column 1 is IS_READ, in the order of the projection above.
            assertEquals(0, calls.getInt(0));
            assertEquals(1, calls.getInt(1));
        }

        // The number is given with spaces, "+1 555 0102", and the compose intent is expected to
        // carry "+15550102".
        main.numberAction(MainActivity.ITEM_SMS, "+1 555 0102", -1, null);
        Robolectric.buildActivity(SelectSIMCardActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The compose intent is picked up from the application's shadow, not main's, because it is
        // started after the dialler takes over.
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals(Uri.fromParts("sms", "+15550102", null), compose.getData());
    }

    /** The second launcher entry opens the main screen on the call history. */
    @Test
    public void historyLauncherOpensTheMainScreenOnHistory() {
        Application app = RuntimeEnvironment.getApplication();
        CoreScreensTest.bindDBService(app);
        // the main screen was last left on favourites
        MainActivity.iCurrentViewMode = 0;
        // The launcher is expected to start main and finish. Main built from that intent should
        // show view mode 1 even though the static mode was 0.
        LaunchHistoryActivity launcher = Robolectric.buildActivity(LaunchHistoryActivity.class).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle();
        assertEquals(1, main.mainActivityPreview.iCurrentViewMode);
    }

    /** Dials the number from the main screen's dialpad; returns the dialling screen it opened. */
    private static SelectSIMCardActivity dial(MainActivity main, String number) {
        main.setDialedNumber(number);
        // Touches the dial button at 0,0 through StartTest.touch. Each call then takes the next
        // intent main started, so any intent left unconsumed earlier would be picked up instead.
        StartTest.touch(main.findViewById(R.id.dialButton), 0, 0);
        SelectSIMCardActivity dialer = Robolectric.buildActivity(SelectSIMCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return dialer;
    }

    /**
     * The shadow of the system TelecomManager, where the tests read the outgoing calls the dialler
     * places.
     */
    private static ShadowTelecomManager telecom(Application app) {
        return shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
    }
}
