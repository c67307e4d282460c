/*
 * A screen with no interactive content of its own that takes a call, recall, message or
 * mark-as-viewed intent, carries out that action and then finishes. onCreate reads the dialling
 * preferences, binds DBService and passes the launch intent to handleLaunchIntent. A call request
 * is held in the pending fields until the service connects, because the dial rules come from that
 * service. The call then flows through dialNumber (special codes, prefixes, dial rules, optional
 * confirmation), then placeCall (pick a SIM by mode or through a picker dialog), then
 * chooseSimAndCall (which may offer to save the choice as a dial rule), and ends in
 * placeCallWithSim. State moves between these steps, and the dialog listeners that end them,
 * through fields such as lastDialedNumber, simChosen and dialogConfirmed.
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.common.support.WSSharedPrefs;

import com.nabinbhandari.android.permissions.Permissions;

import launcherbadge.LauncherBadge;

import me.drakeet.support.toast.ToastCompat;

import shared.app.core.AppUtils;
import shared.app.core.data.DialInfo;
import shared.app.core.dualsim.DualSim;

import java.io.File;
import java.util.Locale;

import ru.lanlaren.acontactnext.controls.ControlsGetContactsEvents;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnexttrial.R;

/**
 * One instance handles one launch intent at a time. The public fields carry state from the
 * asynchronous service connection and the dialog callbacks back into the dialling steps, so each
 * step reads the values that an earlier step left there.
 */
@TargetApi(Build.VERSION_CODES.M)
public class SelectSIMCardActivity extends Activity {
    /**
     * Stays 0 unless onCreate finds disable_dualsim_support on (its default is true) and
     * DualSim.isAvailable returns true. With 0, placeCall dials without any SIM selection, and
     * placeCallWithSim places no call and only finishes.
     */
    public int simMode = 0;
    /**
     * Null until onServiceConnected runs. Its dialRules object supplies the rule rewriting in
     * dialNumber and the rule lookup and saving in chooseSimAndCall, so both check serviceBound,
     * dbService and dialRules before using it.
     */
    public DBService dbService;
    public boolean serviceBound = false;

    /**
     * Completes work that could not run before the binding existed. onCreate binds before it
     * handles the intent, so a call from the first launch intent is normally dialled from
     * onServiceConnected below.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to DBService, get its instance from the binder
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            dbService = binder.getService();
            serviceBound = true;
            // pendingCallFlag is set only by handleLaunchIntent when the service was not ready. An
            // empty number, or a false result from dialNumber, means nothing else will close the
            // activity, so it finishes here. A true result leaves finishing to placeCall or to a
            // dialog listener.
            if (pendingCallFlag) {
                pendingCallFlag = false;
                if (!TextUtils.isEmpty(pendingPhoneNumber)) {
                    if (!dialNumber(pendingPhoneNumber, pendingContactId)) {
                        finish();
                    }
                } else {
                    finish();
                }
                // The pending fields are reset only after dialNumber returns, because the
                // special-code branch in dialNumber forwards pendingPhoneNumber and
                // pendingContactId to MainActivity.
                pendingPhoneNumber = "";
                pendingContactId = -1;
                callPending = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared and dbService keeps its reference. The readiness checks
            // test serviceBound first, so a disconnected service is treated like one that was
            // never bound.
            serviceBound = false;
        }
    };

    // Dialling setting
    public int dialMode;
    /**
     * Rule saving after a manual SIM choice. 1 saves silently, 2 never saves, and any other value
     * (default 0) asks through the save-choice dialog. onCreate reads it, placeCall reads it
     * again, and the Save and Never buttons can change it.
     */
    public int autoCreateDialRule;
    /**
     * recordCallStats starts its task only while this value is below 2 and passes the value
     * through as the task's first parameter.
     */
    public int todayEventsOnCall;
    /**
     * When true (the default), onCreate sets simMode to 1 if DualSim reports availability.
     */
    public boolean disableDualSimSupport;
    /**
     * When true, placeCallWithSim swaps SIM indexes 0 and 1 before it builds the call. Index 2 is
     * left as it is.
     */
    public boolean sendCallInverted;
    /**
     * Forces the ACTION_CALL intent path in placeCall and placeCallWithSim, even when
     * TelecomManager.placeCall would be allowed.
     */
    public boolean oldSendCallMethod;

    // Pending call setting
    public boolean callPending;
    /**
     * Hold the number and contact id of a call that arrived before the service was bound.
     * onServiceConnected dials them and then resets them to "" and -1.
     */
    public String pendingPhoneNumber = "";
    public long pendingContactId = -1;
    /**
     * Set by handleLaunchIntent when the call has to wait for the service, and consumed once in
     * onServiceConnected.
     */
    public boolean pendingCallFlag = false;

    // SIM choice dialog state
    public String lastDialedNumber = "";
    /**
     * Guards the cancel listeners of the SIM picker and the save-choice dialog. Each button
     * handler sets it to true before it calls cancel, so that onCancel goes on with the call
     * instead of finishing. The Close button sets it to false.
     */
    public boolean simChosen;
    /**
     * Same role for the confirmation dialog in dialNumber. The positive button sets it before
     * dialog.cancel(), because cancel also runs the OnCancelListener, which would otherwise finish
     * the activity.
     */
    public boolean dialogConfirmed;

    // Three sim support
    public boolean noThirdSim;
    /**
     * Labels for the picker rows, read from the dualsim_simN_title preferences each time placeCall
     * builds the picker. The picker hides the third SIM row and its divider when the
     * three_sim_cards preference is off (noThirdSim).
     */
    public String sim1Title;
    public String sim2Title;
    public String sim3Title;

    // SIM button appearance
    public boolean showCustomIcons;
    /**
     * Selects the branch in styleSimButton: a transparent background with no padding and the
     * dialog icon, or a slot background drawable with the white call icon.
     */
    public boolean transparentButtonBackground;
    /**
     * Indexes into MainActivity.mSIMSlotsBackground, not colour values. They are stored as string
     * preferences that default to "0", "1" and "2" and must parse as integers.
     */
    public int sim1BackgroundColor;
    public int sim2BackgroundColor;
    public int sim3BackgroundColor;
    /**
     * 0 skips the launcher badge reset in markMissedCallsRead. 1 resets the badge of
     * LaunchHistoryActivity, and any other positive value resets the badge of MainActivity.
     */
    public int missedCallsIconMode;
    /**
     * Turns on the broadcast-based reset of the missed-call notification through the notification
     * listener. onCreate switches it off for good when AppUtils reports that direct reset is
     * blocked.
     */
    public boolean resetNotifications;
    /**
     * Static, so one array is shared by every instance of this activity. placeCall sets slot N-1
     * to null and then fills it only when a dualsim_simN_customicon.png file exists in the theme
     * data directory. It does this each time the picker is built.
     */
    public static ClassDrawableIcon[] customIcons = new ClassDrawableIcon[3];

    // Delay before finishing the activity
    public int delayToFinish=700;

    /**
     * The order matters here. Locale and theme are applied before any resources or views are used,
     * preferences are read before the service is bound, and the launch intent is handled last,
     * once all settings are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale chosen in the application replaces the default locale and the base resources
        // configuration, so strings loaded later, such as dialog titles, use it.
        if (((myApplication ) getApplication()).getLocale() != null) {
            Locale locale = ((myApplication ) getApplication()).getLocale();
            Locale.setDefault(locale);
            Configuration config = new Configuration();

            // Before API 17 the locale can only be set through the public field of the
            // Configuration object.
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= 24) {
               createConfigurationContext(config);
            }
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // The application theme is applied first and then the quick-contact style, and
        // myApplication.setupActivity runs after both.
        setTheme( myApplication.mThemeId);
        setTheme(R.style.Theme_QuickContact);
        myApplication.setupActivity(this);

        Window window = getWindow();
        // Colour 0 is fully transparent, so with system-bar backgrounds enabled the status bar and
        // navigation bar show whatever lies behind them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);

        // Each read below falls back to the same default as the preference when WSSharedPrefs
        // provides no preferences object.
        WSSharedPrefs wssp = new WSSharedPrefs(this);
        SharedPreferences prefs = wssp.preferences;
        sendCallInverted = (prefs != null) ? prefs.getBoolean("send_call_inverted", false) : false;

        oldSendCallMethod = (prefs != null) ? prefs.getBoolean("old_send_call_method_51", false) : false;
        // dial_mode is a string preference with default "3". As placeCall uses it: 0 dials with no
        // SIM selection, 3 shows the SIM picker, 2 always uses the second SIM (index 1), and any
        // other value uses the first SIM (index 0).
        dialMode = Integer.parseInt((prefs != null) ? prefs.getString("dial_mode", "3") : "3");
        autoCreateDialRule = Integer.parseInt((prefs != null) ? prefs.getString("autocreate_dial_rule_when_call", "0") : "0");
        // Milliseconds to wait before finishing after a call, SMS or mark-as-viewed action. Unlike
        // most settings here, it is stored as an int rather than as a string.
        delayToFinish = (prefs != null) ? prefs.getInt("delay_to_finish_when_call", 700) : 700;
        todayEventsOnCall = Integer.parseInt((prefs != null) ? prefs.getString("today_events_on_call", "0") : "0");

        // Default true. Together with DualSim.isAvailable it decides simMode below.
        disableDualSimSupport = (prefs != null) ? prefs.getBoolean("disable_dualsim_support", true) : true;
        missedCallsIconMode = Integer.parseInt((prefs != null) ? prefs.getString("missed_calls_counter_icon", "1") : "1");
        resetNotifications = (prefs != null) ? prefs.getBoolean("direct_reset_notifications", true) : true;

        // The check runs only on API 24 and later. When direct reset is blocked there, the
        // preference is saved as false, so later launches skip it, and the in-memory flag is
        // cleared for this run.
        if (resetNotifications) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Turn off direct reset of notifications when it is not usable
                if (AppUtils.isDirectResetBlocked(this)) {
                    Utils.SavePreferencesBooleanKey(this, "direct_reset_notifications", false);
                    resetNotifications = false;
                }
            }
        }

        // Only the combination of the preference being on and a dual-SIM capability turns on the
        // SIM-specific paths. Every other case uses plain dialling.
        if (disableDualSimSupport) {
            if (DualSim.isAvailable(this))
                simMode = 1;
            else simMode = 0;
        } else simMode = 0;

        // Binding is asynchronous and the connection callback is delivered on the main thread, so
        // it cannot arrive before onCreate returns. A call action handled just below is therefore
        // stored as pending and dialled from onServiceConnected.
        bindService(new Intent(this, DBService.class), serviceConnection, BIND_AUTO_CREATE);

        // Get the intent that invoked the activity
        handleLaunchIntent(getIntent());
    }

    /**
     * A reused instance gets the new request here. If the service is already bound from the first
     * launch, a call is dialled at once instead of waiting.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    // Marks missed calls as read and resets missed call notifications and counters
    // delay - time in milliseconds to wait afterwards
    public final void markMissedCallsRead(long delay) {
        // On API 24+ the call log is updated directly when Permissions.checkWriteCalllogPermission
        // allows it: unread missed calls are set to NEW 0 and IS_READ 1. A provider rejection is
        // only logged.
        if (Build.VERSION.SDK_INT >= 24)  {
            // Without the write permission the call log is left unchanged, but the notification,
            // counter and badge resets below still run.
            if ( Permissions.checkWriteCalllogPermission(this)) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(CallLog.Calls.NEW, 0);
                    values.put(CallLog.Calls.IS_READ, 1);

                    //  Build query
                    StringBuilder where = new StringBuilder();
                    //  Unread
                    where.append(CallLog.Calls.NEW);
                    where.append(" = 1");
                    //  Missed
                    where.append(" AND ");
                    where.append(CallLog.Calls.TYPE);
                    where.append(" = ?");

                    // The type is passed as a selection argument, so the clause reads "new = 1 AND
                    // type = ?" with MISSED_TYPE bound to it. Read missed calls and other call
                    // types are not changed.
                    getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where.toString(),
                            new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE)});
                } catch (IllegalArgumentException ex) {
                    Log.w("Dialer_SelectSIMCard", "ContactsProvider update command failed", ex);
                }
            }

            // Cancel the standard notification
            try {
                // Any exception from the telecom service, including a refused permission, is
                // ignored, so the remaining resets still run.
                TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                telecomManager.cancelMissedCallsNotification();
            } catch (Exception ignored) {
            }

            // On API 24 and later the listener reset is extra to the system cancel above. It runs
            // only when the listener can be confirmed as connected.
            if (resetNotifications) {
                if (ensureNotificationListener()) {
                    resetMissedCallsNotification();
                }
            }
        } else if (resetNotifications) {
            // Below API 24 neither the call-log update nor the system cancel is tried. The only
            // notification reset is the broadcast to the notification listener.
            if (ensureNotificationListener()) {
                resetMissedCallsNotification();
            }
        }

        // The stored counter is set to 0 and a zero count is broadcast in every case, whatever
        // happened with the permission and listener checks above.
        Utils.SavePreferencesIntegerKey(this, "missed_calls_count", 0);
        sendMissedCallsCounter(0);

        // The component passed to the badge library is LaunchHistoryActivity for mode 1 and
        // MainActivity for other positive modes. Badge errors are ignored.
        if (missedCallsIconMode > 0) {
            try {
                // Reset the counter on the icon
                LauncherBadge.reset(this,
                        new ComponentName("ru.lanlaren.acontactnexttrial", (( missedCallsIconMode == 1) ? LaunchHistoryActivity.class : MainActivity.class).getName()));
            } catch (Exception ignored) {
            }
        }

        // The sleep blocks the calling thread. Callers reach this method from handleLaunchIntent
        // on the main thread, so the screen stays frozen for the given delay, for example 500 ms
        // for a recall, before the next step.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (Exception ex) {}
        }
    }

    /**
     * Returns true only when the notification listener is enabled and connected, possibly after
     * one restart of the component. On API 24 and later it also returns true without checking when
     * resetNotifications is off. A listener that is disabled in settings gives false at once.
     */
    public final boolean ensureNotificationListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!resetNotifications) return true;
        }
        boolean repeatedAttempt=false;
        // At most two passes. The first pass may restart the listener component. The second pass
        // returns either true or false.
        for (int cnt=0; cnt < 2; cnt++) {
            if (!StatusBarNotificationListService.isEnabled(this))
                return false;

            if (!StatusBarNotificationListService.isConnected(this)) {
                // Toggle the listener service once, wait and check again
                if (!repeatedAttempt) {
                    // Disabling and then re-enabling the listener component gives the system a
                    // reason to bind it again. The 2000 ms sleep that follows, on the calling
                    // thread, gives it time to connect before the check is repeated.
                    StatusBarNotificationListService.disableComponent(this);
                    StatusBarNotificationListService.enableComponent(this);
                    repeatedAttempt = true;
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ex) {}
                    continue;
                }
                // The component was already restarted once and is still not connected, so the
                // reset is skipped.
                return false;
            } else {
                return true;
            }
        }
        // Reached only if the loop runs out without returning, and in that case it reports the
        // listener as not usable.
        return false;
    }

    // Handles the intent that launched the activity
    public final void  handleLaunchIntent(Intent intent) {
        // Without an action there is nothing to do, and finishing keeps an empty screen from being
        // left open.
        if (( intent == null) || ( intent.getAction() == null)) {
            finish();
            return;
        }
        String action =  intent.getAction();
        // A recall first clears the missed-call state, waiting 500 ms, and then dials like a
        // normal call. Both actions read the phoneNumber extra and the contactID extra, which
        // defaults to -1.
        if ( action.equals("ru.lanlaren.acontactnexttrial.call_contact") ||
                 action.equals("ru.lanlaren.acontactnexttrial.recall_contact")) {
            if ( action.equals("ru.lanlaren.acontactnexttrial.recall_contact")) {
                markMissedCallsRead(500);
            }
            // call dialling
            pendingCallFlag = false;
            String phoneNumber = intent.getStringExtra("phoneNumber");
            long contactID = intent.getLongExtra("contactID",-1);
            // The dial rules are needed before dialling. When they are not available yet, the
            // request is stored, the activity is left open and the method returns without
            // finishing, so onServiceConnected can finish the call.
            if ((!serviceBound) || (dbService == null) || (dbService.dialRules == null)) {
                // Dial once the service is connected
                pendingPhoneNumber = phoneNumber;
                pendingContactId = contactID;
                pendingCallFlag = true;
                return;
            } else if (dialNumber(phoneNumber, contactID)) {
                return;
            }
        } else if (action.equals("ru.lanlaren.acontactnexttrial.message_contact")) {
            markMissedCallsRead(500);
            // sending SMS
            String number = StringUtils.toSMSNumber(intent.getStringExtra("phoneNumber"));
            // An empty converted number sends nothing but still reaches finish().
            if (!TextUtils.isEmpty(number)) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null));
                boolean success = false;
                // The SENDTO intent is wrapped in an immutable PendingIntent and sent. If send
                // throws, the same PendingIntent is given to AlarmManager on the RTC clock to fire
                // about 100 ms later.
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);
                if (pIntent != null) {
                    try {
                        pIntent.send();
                        success = true;
                    } catch (Exception ex) {
                        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        if (am != null) {
                            am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pIntent);
                            success = true;
                        }
                    }
                }
                // Used only when neither send route worked. startDialerIntent shows a toast if no
                // app can handle the intent.
                if (!success) startDialerIntent(sendIntent);
                // Waits delayToFinish milliseconds so the messaging screen can open before this
                // activity finishes.
                try {Thread.sleep(delayToFinish);} catch (Exception ex) {}
            }
        } else if (action.equals("ru.lanlaren.acontactnexttrial.markasviewed")) {
            // Clears missed calls and then waits delayToFinish milliseconds before finishing
            // below.
            markMissedCallsRead(delayToFinish);
        }
        // Unknown actions, sends, handled codes and failed dials all end here.
        finish();
    }

    /**
     * Turns the raw number into a dial request. It handles dialler codes, the *0# confirmation
     * prefix, the *1#, *2# and *3# SIM prefixes, '?' messages and the dial rules. It returns true
     * once a call is placed or the confirmation dialog is showing, and false for null or empty
     * input, for consumed codes and for numbers that the rules reduce to nothing.
     */
    public final boolean dialNumber(String phoneNumber, long contactID) {
        boolean dial = false;

        String smsNumber = "";
        int simNumber = 0;
        String ruleNumber = "";
        boolean alwaysConfirm = false;

        // Codes of the form *N#...# may be handled instead of dialled
        int len = (phoneNumber != null) ? phoneNumber.length() : 0;
        // A null or empty number leaves dial false, so the method returns false and the caller
        // finishes.
        if (( phoneNumber != null) && (phoneNumber.length() > 0)) {
            dial = true;
            // Only a number that starts with '*', has more than 4 characters and ends with "#" or
            // "#*" is checked as a code. For example, "*1#5551234" does not end with '#', so it is
            // dialled as usual.
            if ((( phoneNumber.charAt(0) == '*') && (len > 4)) &&
                    (( phoneNumber.endsWith("#")) || (phoneNumber.endsWith("#*"))))  {
                int startINN = 1;
                boolean dgtsOnly = true;
                // Skips leading groups of digit, '#', '*'. A digit followed by '#' and then
                // anything other than '*' marks a SIM-prefixed number, not a code. For example, in
                // "*1#5#" the '5' after "*1#" sets startINN to -1, so the number is dialled.
                while ((startINN > 0) && ((startINN + 2) < len) && Character.isDigit(phoneNumber.charAt(startINN)) && (phoneNumber.charAt(startINN+1) =='#')) {
                    if (phoneNumber.charAt(startINN + 2) == '*') {
                        startINN += 3;
                    } else {
                        startINN = -1;
                        dgtsOnly=false;
                    }
                }
                // Trace for "*2#*#123#": the loop skips "2#*", stopping with startINN 4 at '#'.
                // That passes this test, so substring(3) sends "*#123#" to DualSim.handleCode. A
                // string such as "*#...#" does not enter the loop and is passed whole, from index
                // 0.
                if ((startINN >0) && (dgtsOnly) && (startINN < len) && (phoneNumber.charAt(startINN) =='#') ) {
                    // A code consumed by DualSim is not dialled. The false result makes the caller
                    // finish the activity.
                    if ( DualSim.handleCode(this, phoneNumber.substring(startINN-1))) {
                        dial = false;
                    } else {
                        // One fixed code opens MainActivity instead of dialling. The call then
                        // returns false, so the caller finishes this activity.
                        if (phoneNumber.substring(startINN - 1).equals("*#*#73884647#*#*")) {
                            dial = false;
                            // Special code: open the main screen
                            boolean intentStarted=false;
                            try {
                                Intent actIntent = new Intent(this, MainActivity.class);
                                actIntent.setAction("ru.lanlaren.acontactnexttrial.call_contact");
                                // The pending fields are forwarded. When dialNumber runs from
                                // onServiceConnected they still hold the request, because they are
                                // reset only after it returns.
                                actIntent.putExtra("phoneNumber", pendingPhoneNumber);
                                actIntent.putExtra("contactID", pendingContactId);
                                actIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(actIntent);
                                intentStarted = true;
                            } catch (Exception ex) {Utils.writeLog('e', false, "Dialer_SelectSIMCard", ex.toString());}

                            // If bringing an existing MainActivity to the front failed, a new-task
                            // start that clears the activities above it is tried.
                            if (!intentStarted) {
                                try {
                                    Intent actIntent = new Intent(this, MainActivity.class);
                                    actIntent.setAction("ru.lanlaren.acontactnexttrial.call_contact");
                                    actIntent.putExtra("phoneNumber", pendingPhoneNumber);
                                    actIntent.putExtra("contactID", pendingContactId);
                                    actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(actIntent);
                                    intentStarted=true;
                                } catch (Exception ex) {Utils.writeLog('e', false, "Dialer_SelectSIMCard", ex.toString());}
                            }
                            // Gives MainActivity time to come up before the caller finishes this
                            // activity.
                            if (intentStarted) {
                                try {
                                    Thread.sleep(delayToFinish);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            }
        }

        if (dial) {
            SharedPreferences  preferences = new WSSharedPrefs(this).preferences;
            // confirm_before_call makes every call ask first. The *0# prefix below can also turn
            // confirmation on for a single number.
            boolean alwaysConfirmAfterDate = (( preferences != null) ?
                    preferences.getBoolean("confirm_before_call", false) : false);

            // The *0# prefix forces a confirmation
            String phoneNumberTrim = phoneNumber;
            // For example, "*0#*2#5551234" turns on confirmation and leaves "*2#5551234" for the
            // SIM prefix check below.
            if ((len > 3) && phoneNumber.startsWith("*0#")) {
                alwaysConfirmAfterDate=true;
                phoneNumberTrim = phoneNumber.substring(3);
            }

            // The *N# prefix selects the SIM card
            len = ( phoneNumberTrim != null) ? phoneNumberTrim.length() : 0;
            // Only a number longer than 3 characters is checked. A recognised prefix is removed
            // and fixes the SIM (1 to 3), which the dial rules cannot override. So "*2#5551234"
            // becomes "5551234" with simNumber 2.
            if (len > 3) {
                if ( phoneNumberTrim.startsWith("*1#")) {
                    phoneNumberTrim = phoneNumberTrim.substring(3);
                    simNumber = 1;
                } else if ( phoneNumberTrim.startsWith("*2#")) {
                    phoneNumberTrim = phoneNumberTrim.substring(3);
                    simNumber = 2;
                } else if ( phoneNumberTrim.startsWith("*3#")) {
                    phoneNumberTrim = phoneNumberTrim.substring(3);
                    simNumber = 3;
                }
            }

            // Text after '?' is shown as the confirmation message
            DialInfo dialDescr = new DialInfo(0);
            int cardToCall = -1;

            // For example, "5551234?Office" becomes the number "5551234" with the message
            // "Office". The message is shown only in the confirmation dialog. A '?' at position 0
            // is not treated as a separator.
            int posSMS = phoneNumberTrim.indexOf("?");
            if (posSMS > 0) {
                smsNumber = phoneNumberTrim.substring(posSMS + 1).trim();
                phoneNumberTrim = phoneNumberTrim.substring(0, posSMS);
            }

            // Apply the dial rules unless the number is excluded from them
            if ((!StringUtils.isUSSDRequest(phoneNumberTrim)) && (StringUtils.containsMaskSymbols(phoneNumberTrim)) && (!StringUtils.isRORSNumber(phoneNumberTrim))) {
                // Numbers that contain mask symbols, unless they are USSD requests or RORS
                // numbers, skip the dial rules. cardToCall -1 later keeps chooseSimAndCall from
                // offering to save a rule.
                cardToCall = -1;
            } else {
                // The rules may rewrite the number and fill dialDescr.simId. If the service is not
                // ready, the number is left unchanged and the default DialInfo values are used.
                if ((serviceBound) && (dbService != null) && (dbService.dialRules != null)) {
                    phoneNumberTrim = dbService.dialRules.apply(phoneNumberTrim, contactID, dialDescr);
                }
                cardToCall = dialDescr.simId;
                // The SIM from the rule is used only when no *N# prefix fixed one. cardToCall
                // keeps the rule's SIM, so chooseSimAndCall can compare it with the user's manual
                // choice.
                if (simNumber == 0) simNumber = cardToCall;
            }

            // A number that the rules reduce to an empty string returns false, so the caller
            // finishes.
            if (phoneNumberTrim.length() > 0) {
                alwaysConfirm = alwaysConfirmAfterDate;
                ruleNumber = phoneNumberTrim;

                // The dialog keeps the activity open. Only its positive button goes on to
                // placeCall, and any other cancel finishes the activity.
                if (alwaysConfirm) {
                    final SelectSIMCardActivity self = this;

                    int selectedSIM = 0;
                    selectedSIM = simNumber;

                    dialogConfirmed = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.callto) + " " + ruleNumber);

                    if (smsNumber.length() > 0) builder.setMessage(smsNumber);

                    String positiveButtonMessage = "";
                    int positiveActionCard = 0;
                    // The positive button reads "OK" when no SIM is known. Otherwise it shows that
                    // SIM's title, for example the dualsim_sim2_title text, with a default of
                    // "SIM2", and the call goes to that SIM.
                    if (selectedSIM == 0) {
                        positiveButtonMessage = getString(R.string.ok);
                        positiveActionCard =0;
                    } else {
                        WSSharedPrefs prefs = new WSSharedPrefs(this);
                        positiveButtonMessage = prefs.getString("dualsim_sim" + String.valueOf(selectedSIM) + "_title",
                                "SIM" + String.valueOf(selectedSIM));
                        positiveActionCard = selectedSIM;
                    }

                    // These values are copied into final locals because the anonymous click
                    // listener can capture only effectively final variables.
                    final String dialTarget = ruleNumber;

                    final int finalPositiveActionCard = positiveActionCard;
                    final int finalCardToCall = cardToCall;
                    final long finalContactID = contactID;
                    builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // dialogConfirmed must be set before cancel(), because cancel runs the
                            // OnCancelListener below, which finishes the activity when the flag is
                            // false.
                            dialogConfirmed = true;
                            dialog.cancel();

                            placeCall(dialTarget, finalPositiveActionCard, finalContactID, finalCardToCall);
                        }
                    });
                    builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // Back, the negative button and a tap outside all land here. Without a
                    // confirmation they end the activity.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!dialogConfirmed)
                                self.finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The theme helper works on the dialog after show(), because the dialog's
                    // views are created only then.
                    myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
                } else {
                    // With no confirmation needed, the call goes ahead at once using the SIM from
                    // the prefix or the rule (0 if none).
                    placeCall(phoneNumberTrim, simNumber, contactID, cardToCall);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Places the call or opens the SIM picker, depending on simMode, dialMode and selectedSIM,
     * where selectedSIM is 1 to 3 or 0 for unknown. SIM paths return early and finish later
     * through chooseSimAndCall. All other paths reach finish() at the end. cardToCall is only
     * passed on, for the rule-saving decision.
     */
    public void placeCall(String phoneNumber, int selectedSIM, long contactID, int cardToCall) {
        // An empty number returns without finishing. dialNumber never passes one here, because it
        // returns false for such numbers first.
        if (phoneNumber.length() <= 0) return;

        // The prepared number is stored here, because chooseSimAndCall and placeCallWithSim read
        // lastDialedNumber rather than taking it as a parameter.
        lastDialedNumber = phoneNumber;
        do {
            // The do/while(false) block runs once and lets the SIM branches return early while the
            // others fall through to finish(). Plain dialling happens when simMode or dialMode is
            // 0.
            if (!((simMode == 0) || (dialMode == 0))) {
                if (simMode == 1) {
                    if (selectedSIM == 0) {
                        // Only mode 3 with no known SIM asks the user. Modes 1 and 2, or another
                        // non-zero value, choose a SIM at once in the else branch below.
                        if (dialMode == 3) {
                            // Let the user pick the SIM card
                            simChosen = false;

                            // Read the settings for the SIM cards
                            WSSharedPrefs wssp = new WSSharedPrefs(this);
                            SharedPreferences prefs = wssp.preferences;
                            // The third SIM row appears only when three_sim_cards is on.
                            noThirdSim = !((prefs != null) ? prefs.getBoolean("three_sim_cards", false) : false);
                            showCustomIcons = (prefs != null) ? prefs.getBoolean("dualsim_callbtn_show_custom_icons", false) : false;
                            transparentButtonBackground = (prefs != null) ? prefs.getBoolean("dualsim_callbtn_use_transparent_background", false) : false;
                            sim1BackgroundColor = Integer.parseInt((prefs != null) ? prefs.getString("dualsim_sim1_background_color", "0") : "0");
                            sim2BackgroundColor = Integer.parseInt((prefs != null) ? prefs.getString("dualsim_sim2_background_color", "1") : "1");
                            sim3BackgroundColor = Integer.parseInt((prefs != null) ? prefs.getString("dualsim_sim3_background_color", "2") : "2");
                            sim1Title = (prefs != null) ? prefs.getString("dualsim_sim1_title", "SIM1") : "SIM1";
                            sim2Title = (prefs != null) ? prefs.getString("dualsim_sim2_title", "SIM2") : "SIM2";
                            sim3Title = (prefs != null) ? prefs.getString("dualsim_sim3_title", "SIM3") : "SIM3";

                            // Read again here as well as in onCreate, so a mode saved while this
                            // instance was open, for example by another instance's save dialog,
                            // applies to the save decision.
                            autoCreateDialRule = Integer.parseInt((prefs != null) ? prefs.getString("autocreate_dial_rule_when_call", "0") : "0");
                            String currSkinPath = ThemeDrawables.dataFilesDir;
                            // For each slot N from 1 to 3, dualsim_simN_customicon.png in the
                            // theme data directory becomes a custom icon. Slots without a file
                            // stay null and later use the theme's default icon.
                            for (int cnt = 0; cnt < 3; cnt++) {
                                String iconPrefix = "dualsim_sim" + String.valueOf(cnt + 1);
                                customIcons[cnt] = null;

                                File iconFile = new File(currSkinPath + "/" + iconPrefix + "_customicon.png");
                                if (iconFile.exists()) {
                                    customIcons[cnt] = new ClassDrawableIcon(myApplication.themeDrawables, 5,
                                            R.string.custom_icon, R.drawable.ic_call_white_48dp,
                                            iconPrefix + "_customicon",
                                            new boolean[]{true, true, true}, null, false, new boolean[]{true, true});
                                }
                            }

                            // The picker is a plain Dialog built from a layout. Its rows and image
                            // buttons pick SIM indexes 0 to 2.
                            final Dialog d = new Dialog(this);

                            // Remove the title
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            // Set the layout
                            d.setContentView(R.layout.select_sim_to_call);

                            Display display = getWindowManager().getDefaultDisplay();
                            int screenWidth = display.getWidth();
                            int screenHeight = display.getHeight();
                            boolean landscape = (screenWidth > screenHeight) ? true : false;
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            float density = dm.density;

                            // The width is the shorter screen side minus 40 dp. For example,
                            // 1080x1920 px at density 3 gives 1080 - 120 = 960 px, and the height
                            // wraps the content.
                            d.getWindow().setLayout(((landscape) ? screenHeight : screenWidth) - ((int) (40 * dm.density)), ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView textHeader = (TextView) d.findViewById(R.id.textHeader);
                            textHeader.setText(getResources().getString(R.string.callto) + " " + phoneNumber);
                            ((TextView) d.findViewById(R.id.textSIM1Name)).setText(sim1Title);
                            ((TextView) d.findViewById(R.id.textSIM2Name)).setText(sim2Title);
                            ((TextView) d.findViewById(R.id.textSIM3Name)).setText(sim3Title);

                            // When the theme overrides base colours, the layout background is
                            // cleared so that the themed window background set after show() can be
                            // seen.
                            if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
                                d.findViewById(R.id.ll_select_sim_to_call).setBackgroundColor(Color.TRANSPARENT);
                                d.findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);
                                textHeader.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
                                ((TextView) d.findViewById(R.id.textSIM1Name)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
                                ((TextView) d.findViewById(R.id.textSIM2Name)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
                                ((TextView) d.findViewById(R.id.textSIM3Name)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
                            }

                            // Set the buttons
                            final long fContactID = contactID;
                            final int fCardToCall = cardToCall;
                            // The row and the image button for each SIM do the same thing: mark
                            // the choice, pass a 0-based index to chooseSimAndCall and close the
                            // picker.
                            d.findViewById(R.id.sim1select).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    simChosen = true;
                                    chooseSimAndCall(0, fContactID, fCardToCall);
                                    d.cancel();
                                }
                            });
                            d.findViewById(R.id.sim2select).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    simChosen = true;
                                    chooseSimAndCall(1, fContactID, fCardToCall);
                                    d.cancel();
                                }
                            });
                            // With no third SIM its row is hidden and gets no listener. The
                            // matching divider is hidden below.
                            View hb3s = d.findViewById(R.id.sim3select);
                            if (noThirdSim) {
                                hb3s.setVisibility(View.GONE);
                            } else {
                                hb3s.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        simChosen = true;
                                        chooseSimAndCall(2, fContactID, fCardToCall);
                                        d.cancel();
                                    }
                                });
                            }
                            // Closing the picker without choosing a SIM ends the activity without
                            // a call.
                            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dlg) {
                                    if (!simChosen) finish();
                                }
                            });

                            ((LinearLayout) d.findViewById(R.id.sim1select)).setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
                            ((LinearLayout) d.findViewById(R.id.sim2select)).setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
                            if (!noThirdSim)
                                ((LinearLayout) d.findViewById(R.id.sim3select)).setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

                            ImageButton btn = (ImageButton) d.findViewById(R.id.sim1background);
                            // Without custom icons the first two slots use the theme's SIM1 and
                            // SIM2 call icons, and the third uses the generic call icon.
                            styleSimButton(btn, (customIcons[0] == null) ? myApplication.themeDrawables.ic_call_sim1 : customIcons[0], sim1BackgroundColor);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    simChosen = true;
                                    chooseSimAndCall(0, fContactID, fCardToCall);
                                    d.cancel();
                                }
                            });
                            btn = (ImageButton) d.findViewById(R.id.sim2background);
                            styleSimButton(btn, (customIcons[1] == null) ? myApplication.themeDrawables.ic_call_sim2 : customIcons[1], sim2BackgroundColor);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    simChosen = true;
                                    chooseSimAndCall(1, fContactID, fCardToCall);
                                    d.cancel();
                                }
                            });
                            if (!noThirdSim) {
                                btn = (ImageButton) d.findViewById(R.id.sim3background);
                                styleSimButton(btn, (customIcons[2] == null) ? myApplication.themeDrawables.ic_call : customIcons[2], sim3BackgroundColor);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        simChosen = true;
                                        chooseSimAndCall(2, fContactID, fCardToCall);
                                        d.cancel();
                                    }
                                });
                            }

                            // The three-stop gradient fades the divider colour in the middle into
                            // the dialog background at both ends.
                            View divider = d.findViewById(R.id.simdivider);
                            int[] colors = new int[]{myApplication.themeDrawables.clr_theme_color_dialog_background,
                                    myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
                                    myApplication.themeDrawables.clr_theme_color_dialog_background};
                            divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
                            divider = d.findViewById(R.id.sim2divider);
                            if (noThirdSim) {
                                divider.setVisibility(View.GONE);
                            } else {
                                divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
                            }

                            // Show the dialog
                            d.show();
                            // The window background is replaced after show(), because showing the
                            // dialog applies its default window background.
                            d.getWindow().setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());

                            if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
                                // When the theme changes the dialog background, the decor view is
                                // padded by the theme padding plus 10 dp on each side. Each dp
                                // value is rounded to pixels with +0.5.
                                int padding = (int) (10 * density + 0.5);
                                Window dimWindow = d.getWindow();
                                View dimView = dimWindow.getDecorView();
                                dimView.setPadding((int) (myApplication.themeDrawables.cbs_dialog_normal.padding_left * density + 0.5) + padding,
                                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_top * density + 0.5) + padding,
                                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_right * density + 0.5) + padding,
                                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * density + 0.5) + padding);
                            }
                        } else {
                            // Non-asking modes: dial mode 2 always uses index 1, and any other
                            // mode uses index 0.
                            if (dialMode == 2) chooseSimAndCall(1, contactID, cardToCall);
                            else chooseSimAndCall(0, contactID, cardToCall);
                        }

                        return;
                    } else {
                        // A SIM fixed by a prefix or a rule is 1-based here, so it is converted to
                        // the 0-based index that chooseSimAndCall expects.
                        chooseSimAndCall(selectedSIM - 1, contactID, cardToCall);
                        return;
                    }
                }
            } else {
                // Plain dialling. Stats are recorded first. Then the number is checked for being a
                // USSD request, containing mask symbols or being a RORS number, and any of these
                // excludes the TelecomManager path.
                recordCallStats(contactID);
                boolean llNu = StringUtils.isUSSDRequest(phoneNumber);
                if (!llNu) llNu = StringUtils.containsMaskSymbols(phoneNumber);
                if (!llNu) llNu = StringUtils.isRORSNumber(phoneNumber);
                // TelecomManager.placeCall needs API 23 or later and a granted CALL_PHONE
                // permission. Uri.fromParts encodes the number itself, so '#' is not escaped by
                // hand here.
                if (!oldSendCallMethod && (!llNu) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                        Permissions.checkPermission(this, new String[]{Manifest.permission.CALL_PHONE}, false)) {
                    TelecomManager telecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                    Uri uri = Uri.fromParts("tel", phoneNumber, null);
                    Bundle params = new Bundle();
                    try {
                        telecomManager.placeCall(uri, params);
                    } catch (Exception ex) {
                        Log.e("Dialer_SelectSIMCard", ex.toString());
                    }
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                        (PhoneNumberUtils.isEmergencyNumber(phoneNumber)) && (Permissions.isDefaultPhoneApp(this))) {
                    // Emergency numbers can still go through TelecomManager when this app is the
                    // default phone app, even with the old method or without CALL_PHONE.
                    TelecomManager telecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                    Uri uri = Uri.fromParts("tel", phoneNumber, null);
                    Bundle params = new Bundle();
                    try {
                        telecomManager.placeCall(uri, params);
                    } catch (Exception ex) {
                        Log.e("Dialer_SelectSIMCard", ex.toString());
                    }
                } else {
                    // If oldmethod and/or permission not granted or not Android 6.0+, use the dial intent
                    if (phoneNumber.indexOf('#') >= 0)
                        phoneNumber = phoneNumber.replaceAll("#", Uri.encode("#"));

                    // The ACTION_CALL fallback carries the number in a tel: URI where '#' has been
                    // replaced by its percent-encoded form. The activity then waits delayToFinish
                    // milliseconds before finishing.
                    Intent dlIntent = new Intent(Intent.ACTION_CALL);
                    dlIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startDialerIntent(dlIntent);

                    // Wait before finishing
                    try { Thread.sleep(delayToFinish); } catch (Exception ex) {}
                }
            }
        } while (false);
        // Reached by every path that did not return early, including the TelecomManager paths and
        // any failed call.
        finish();
    }

    // apply specified dial mode for pending call if possible, finish activity if not
    public final void chooseSimAndCall(int simIdx, long contactID, int cardToCall) {
        // Choosing a SIM depends on the dial rules, so without the service the activity simply
        // finishes and no call is placed.
        if ((!serviceBound) || (dbService == null) || (dbService.dialRules == null)) {
            finish();
            return;
        }
        boolean setSetting = false;
        // The empty rule is replaced by the findRule result in every case where setSetting becomes
        // true, so later code always saves the rule that was looked up.
        ClassDialRule rule = new ClassDialRule();
        // Saving is offered only in picker mode. Either no rule gave a SIM (cardToCall 0) and none
        // exists for the number, or the user picked a different SIM than the rule. For example, a
        // rule with SIM 2 and a pick of index 0 gives 0+1 != 2, so saving is offered.
        if (dialMode == 3) {
            if (cardToCall == 0) {
               rule = dbService.dialRules.findRule(lastDialedNumber, false);
               if (rule._DIALRULES_COLUMN_ID == -1) setSetting = true;
            } else if ((cardToCall != -1) && (simIdx + 1 != cardToCall)) {
                rule = dbService.dialRules.findRule(lastDialedNumber, false);
                setSetting = true;
            }
        }
        if (setSetting) {
            // Mode 2 never saves. Mode 1 saves at once without asking. Both clear setSetting, so
            // the call goes straight to placeCallWithSim.
            if ( autoCreateDialRule == 2) {
                // Never remember
                setSetting = false;
            } else {
               if ( autoCreateDialRule == 1) {
                    // always remember
                   setSetting = false;

                   // An id of -1 marks a rule that is not yet in the database. It gets zone 0,
                   // priority 250, a mask and rule built from the number, and the number as both
                   // its name and its test number.
                   if (rule._DIALRULES_COLUMN_ID == -1) {
                        rule._DIALRULES_COLUMN_ZONEID = 0;
                        rule._DIALRULES_COLUMN_PRIORITY = 250;
                        rule._DIALRULES_COLUMN_MASK = StringUtils.GetDialRuleMaskNumber(lastDialedNumber);
                        rule._DIALRULES_COLUMN_RULE = StringUtils.GetDialRuleRuleNumber(lastDialedNumber);
                        rule._DIALRULES_COLUMN_NAME = rule._DIALRULES_COLUMN_TESTNUMBER = lastDialedNumber;
                    }
                    rule._DIALRULES_COLUMN_DUALSIMID = simIdx + 1;

                    // The rules are reloaded after saving, so the next dialNumber in this process
                    // sees the new SIM assignment.
                    dbService.dialRules.saveRule(rule);
                    dbService.dialRules.reload();
                }
            }
        }

        if (setSetting) {
            // Set to true at the start so that every button of the save dialog leads to the call.
            // Only the Close button sets it back to false.
            simChosen = true;

            LayoutInflater factory = LayoutInflater.from(this);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;

            /**
             * Display a form with the options for remembering the right dial
             */
            final View textEntryView = factory.inflate(R.layout.dialog_save_your_choice_of_sim_card, null);
            // 10 dp of horizontal padding, truncated to whole pixels.
            textEntryView.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
            final TextView msgRule = (TextView) textEntryView.findViewById(R.id.msgRule);
            msgRule.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            final TextView msgText = (TextView) textEntryView.findViewById(R.id.msgText);
            msgText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            // The two checkboxes exclude each other. Checking "always" shows only Save, checking
            // "never" shows only Never, and unchecking either one shows all three buttons again.
            final CheckedTextView ctvAlways = (CheckedTextView) textEntryView.findViewById(R.id.ctvAlways);
            final CheckedTextView ctvNever = (CheckedTextView) textEntryView.findViewById(R.id.ctvNever);

            View divider = textEntryView.findViewById(R.id.simdivider);
            int[] colors = new int[]{myApplication.themeDrawables.clr_theme_color_dialog_background,
                    myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
                    myApplication.themeDrawables.clr_theme_color_dialog_background};
            divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
            divider = textEntryView.findViewById(R.id.simdivider2);
            divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
            divider = textEntryView.findViewById(R.id.simdivider1);
            divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));

            ctvAlways.setText(R.string.always_store_my_choice_of_SIM_cards);
            ctvAlways.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            ctvAlways.setSingleLine(false);
            ctvAlways.setCheckMarkDrawable(null);
            ctvAlways.setCompoundDrawablesWithIntrinsicBounds(myApplication.themeDrawables.getCheckbox_drawable_dialogs(), null, null, null);
            ctvAlways.setCompoundDrawablePadding((int) (8 * density));
            ctvAlways.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
            ctvAlways.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final CheckedTextView ctv = (CheckedTextView) v;
                    ctv.toggle();
                    // The AlertDialog is read from the view's tag, which is set right after show()
                    // below. Until then the dialog's buttons do not exist.
                    AlertDialog curDialog = (AlertDialog) v.getTag();
                    Button positiveButton = curDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button neutralButton = curDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    Button negativeButton = curDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (ctv.isChecked()) {
                        ctvNever.setChecked(false);
                        if (positiveButton != null) positiveButton.setVisibility(View.VISIBLE);
                        if (neutralButton != null) neutralButton.setVisibility(View.INVISIBLE);
                        if (negativeButton != null) negativeButton.setVisibility(View.INVISIBLE);
                    } else {
                        if (positiveButton != null) positiveButton.setVisibility(View.VISIBLE);
                        if (neutralButton != null) neutralButton.setVisibility(View.VISIBLE);
                        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            ctvNever.setText(R.string.never_store_my_choice_of_SIM_cards);
            ctvNever.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            ctvNever.setSingleLine(false);
            ctvNever.setCheckMarkDrawable(null);
            ctvNever.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_dialogs(), null);
            ctvNever.setCompoundDrawablePadding((int) (8 * density));
            ctvNever.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
            ctvNever.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final CheckedTextView ctv = (CheckedTextView) v;
                    ctv.toggle();
                    AlertDialog curDialog = (AlertDialog) v.getTag();
                    Button positiveButton = curDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button neutralButton = curDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    Button negativeButton = curDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (ctv.isChecked()) {
                        ctvAlways.setChecked(false);
                        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
                        if (neutralButton != null) neutralButton.setVisibility(View.INVISIBLE);
                        if (positiveButton != null) positiveButton.setVisibility(View.INVISIBLE);
                    } else {
                        if (positiveButton != null) positiveButton.setVisibility(View.VISIBLE);
                        if (neutralButton != null) neutralButton.setVisibility(View.VISIBLE);
                        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The rule line shows the number and the chosen SIM's title, for example "5551234 <->
            // SIM2".
            msgText.setText(R.string.save_your_choice_of_SIM_card);
            WSSharedPrefs wsSSP = new WSSharedPrefs(this);
            msgRule.setText("" + lastDialedNumber + " <-> " +
                    wsSSP.getString("dualsim_sim" + (simIdx + 1) + "_title", "SIM" + (simIdx + 1)));

            /**
             * Create the header
             */
            LinearLayout llDlgHeader = new LinearLayout(this);
            llDlgHeader.setOrientation(LinearLayout.HORIZONTAL);
            // With a themed dialog frame, each side of the header is padded by the theme padding,
            // the corner radius (horizontally) or the frame width (vertically), plus 10 dp, so
            // that the title stays clear of the frame.
            if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
            	// Increase the header, to cover all padding
                llDlgHeader.setPadding((int) (myApplication.themeDrawables.cbs_dialog_normal.padding_left * density + 0.5)
                                + ((int) (myApplication.themeDrawables.cbs_dialog_normal.radius_corners * density + 0.5)) + ((int) (10 * density + 0.5)),
                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_top * density + 0.5) +
                                ((int) (myApplication.themeDrawables.cbs_dialog_normal.frame_width * density + 0.5)) + ((int) (10 * density + 0.5)),
                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_right * density + 0.5)
                                + ((int) (myApplication.themeDrawables.cbs_dialog_normal.radius_corners * density + 0.5)) + ((int) (10 * density + 0.5)),
                        (int) (myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * density + 0.5)
                                + ((int) (myApplication.themeDrawables.cbs_dialog_normal.frame_width * density + 0.5)) + ((int) (10 * density + 0.5)));
            } else {
                // Otherwise the horizontal indent is at least 10 dp. For example, a corner radius
                // of 4 at density 2 gives 8 + 12 = 20 px, and the vertical padding is the border
                // stroke plus 10 dp.
                int indentation = (int) (myApplication.themeDrawables.dialogs_corners_radius * density + 0.5);
                int paddingV = (int) (myApplication.themeDrawables.width_stroke_border * density + 0.5);
                if (myApplication.themeDrawables.dialogs_corners_radius < 10) indentation += (int) ((10 - myApplication.themeDrawables.dialogs_corners_radius) * density + 0.5);
                paddingV += (int) (10 * density + 0.5);
                llDlgHeader.setPadding(indentation, paddingV, indentation, paddingV);
            }

            // Title
            TextView tv = new TextView(this);
            tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setText(R.string.dial_rules_title);
            tv.setSingleLine(true);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.weight = 1;
            llDlgHeader.addView(tv, lParams);

            // "Close" button
            Button btnClose = new Button(this);
            btnClose.setText(R.string.cancel);
            myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(btnClose);
            btnClose.setPadding((int) (5 * density + 0.5), (int) (2 * density + 0.5),
                    (int) (5 * density + 0.5), (int) (2 * density + 0.5));
            btnClose.setIncludeFontPadding(false);
            btnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Close is the only control that cancels without a call. The cancel listener
                    // sees simChosen false and finishes the activity.
                    simChosen = false;

                    AlertDialog curDialog = (AlertDialog) v.getTag();
                    curDialog.cancel();
                }
            });
            llDlgHeader.addView(btnClose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (32 * density + 0.5)));

            final long fContactID = contactID;
            final ClassDialRule savedRule = rule;
            AlertDialog alert;
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            // Because the dialog is not cancelable, back and outside taps are ignored. Only Close
            // and the three buttons end it, and each of them goes through cancel() to the listener
            // at the end.
            builder.setCustomTitle(llDlgHeader).setView(textEntryView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // With "always" checked, the mode is saved as 1 and published to
                            // MainActivity, so future manual choices are saved without asking. The
                            // current choice is saved below in either case.
                            if (ctvAlways.isChecked()) {
                                autoCreateDialRule = 1;
                                Utils.SavePreferencesStringKey(SelectSIMCardActivity.this, "autocreate_dial_rule_when_call",
                                        String.valueOf(autoCreateDialRule));
                                publishDialMode();
                            }
                            // Same default fields for a new rule as in the automatic save above.
                            if (savedRule._DIALRULES_COLUMN_ID == -1) {
                                savedRule._DIALRULES_COLUMN_ZONEID = 0;
                                savedRule._DIALRULES_COLUMN_PRIORITY = 250;
                                savedRule._DIALRULES_COLUMN_MASK = StringUtils.GetDialRuleMaskNumber(lastDialedNumber);
                                savedRule._DIALRULES_COLUMN_RULE = StringUtils.GetDialRuleRuleNumber(lastDialedNumber);
                                savedRule._DIALRULES_COLUMN_NAME = savedRule._DIALRULES_COLUMN_TESTNUMBER = lastDialedNumber;
                            }

                            // The rule stores the 1-based SIM number.
                            savedRule._DIALRULES_COLUMN_DUALSIMID = simIdx + 1;
                            dbService.dialRules.saveRule(savedRule);
                            dbService.dialRules.reload();

                            simChosen = true;
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            simChosen = true;
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // With "never" checked, mode 2 is saved and no rule is written.
                            // Otherwise the number is stored with SIM 0, so it no longer has a
                            // fixed SIM.
                            if (ctvNever.isChecked()) {
                                autoCreateDialRule = 2;
                                Utils.SavePreferencesStringKey(SelectSIMCardActivity.this, "autocreate_dial_rule_when_call",
                                        String.valueOf(autoCreateDialRule));
                                publishDialMode();
                            } else {
                                if (savedRule._DIALRULES_COLUMN_ID == -1) {
                                    savedRule._DIALRULES_COLUMN_ZONEID = 0;
                                    savedRule._DIALRULES_COLUMN_PRIORITY = 250;
                                    savedRule._DIALRULES_COLUMN_MASK = StringUtils.GetDialRuleMaskNumber(lastDialedNumber);
                                    savedRule._DIALRULES_COLUMN_RULE = StringUtils.GetDialRuleRuleNumber(lastDialedNumber);
                                    savedRule._DIALRULES_COLUMN_NAME = savedRule._DIALRULES_COLUMN_TESTNUMBER = lastDialedNumber;
                                }
                                // SIM 0 in the saved rule keeps its cardToCall at 0 on later
                                // calls, so, if a rule now exists for the number, the save dialog
                                // is not shown for it again.
                                savedRule._DIALRULES_COLUMN_DUALSIMID = 0;
                                dbService.dialRules.saveRule(savedRule);
                                dbService.dialRules.reload();
                            }

                            simChosen = true;
                            dialog.cancel();
                        }
                    });
            // Every button calls dialog.cancel(), so this listener is where the call happens. It
            // calls only when simChosen is true and otherwise finishes.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    if (simChosen) placeCallWithSim(simIdx, fContactID);
                    else finish();
                }
            });
            alert = builder.create();
            alert.show();
            myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
            // The tags are set only after show() so that the click handlers can reach the dialog's
            // buttons.
            btnClose.setTag(alert);
            ctvAlways.setTag(alert);
            ctvNever.setTag(alert);
        } else {
            // No saving question is needed, so the call goes straight ahead with the chosen index.
            placeCallWithSim(simIdx, contactID);
        }
    }

    /**
     * Dials lastDialedNumber with the SIM extras for a 0-based index, and only in dual-SIM mode.
     * With simMode 0 it finishes without calling. It always ends the activity.
     */
    public final void  placeCallWithSim(int simIdx, long contactID) {
        // Only in dual SIM mode
        if (simMode == 1) {
            // With inversion on, index 0 becomes 1 and 1 becomes 0. Index 2 is unchanged.
            if (sendCallInverted) {
                if (simIdx == 0) simIdx = 1;
                else if (simIdx == 1) simIdx = 0;
            }
            String sendCallNumber = lastDialedNumber;

            // Stats are recorded before the call, even if it later fails.
            recordCallStats(contactID);

            // Encode '#' for the tel: URI
            if (sendCallNumber.indexOf('#') >= 0)
                sendCallNumber = sendCallNumber.replaceAll("#", Uri.encode("#"));

            // The raw number decides whether to exclude the TelecomManager path, while the
            // '#'-encoded copy is used in the tel: URI of the emergency and intent paths.
            if (sendCallNumber.length() > 0) {
                boolean llNu = StringUtils.isUSSDRequest(lastDialedNumber);
                if (!llNu) llNu = StringUtils.containsMaskSymbols(lastDialedNumber);
                if (!llNu) llNu = StringUtils.isRORSNumber(lastDialedNumber);
                if ((!oldSendCallMethod) && (!llNu) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                        Permissions.checkPermission(this, new String[]{Manifest.permission.CALL_PHONE}, false)) {
                    TelecomManager telecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                    Uri uri = Uri.fromParts("tel", lastDialedNumber, null);
                    Bundle params = new Bundle();
                    // DualSim.putSimExtras adds the SIM selection for the given index into the
                    // call parameters.
                    DualSim.putSimExtras(this, simIdx, params);
                    try {
                        telecomManager.placeCall(uri, params);
                    } catch (Exception ex) {
                        Log.e("Dialer_SelectSIMCard", ex.toString());
                    }
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                        (PhoneNumberUtils.isEmergencyNumber(sendCallNumber)) && (Permissions.isDefaultPhoneApp(this))) {
                    // Emergency numbers can go through TelecomManager when this app is the default
                    // phone app, even if the first path was excluded.
                    TelecomManager telecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                    Uri uri = Uri.fromParts("tel", sendCallNumber, null);
                    Bundle params = new Bundle();
                    DualSim.putSimExtras(this, simIdx, params);
                    try {
                        telecomManager.placeCall(uri, params);
                    } catch (Exception ex) {
                        Log.e("Dialer_SelectSIMCard", ex.toString());
                    }
                } else {
                    // If oldmethod and/or permission not granted or not Android 6.0+, use the dial intent
                    Intent dlIntent = new Intent(Intent.ACTION_CALL);
                    // A new task is requested for the call activity, and the SIM extras are added
                    // to the intent itself.
                    dlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dlIntent.setData(Uri.parse("tel:" + sendCallNumber));
                    DualSim.putSimExtras(this, simIdx, dlIntent);

                    startDialerIntent(dlIntent);

                    // Wait before finishing
                    try { Thread.sleep(delayToFinish); } catch (Exception ex) {}
                }
            }
        }
        // Also reached when the number is empty or simMode is not 1.
        finish();
    }

    /**
     * Starts the contacts-events task only for a real contact (id 0 or more) and while
     * todayEventsOnCall is below 2. It passes three Long values: the mode, the contact id and 1.
     */
    public final void recordCallStats(long contactId) {
        if (( contactId >= 0) && ( todayEventsOnCall  < 2)) {
            ControlsGetContactsEvents task = new ControlsGetContactsEvents( this);
            Long[] params = new Long[3];
            params[0] = Long.valueOf(todayEventsOnCall);
            params[1] = contactId;
            params[2] = Long.valueOf(1);
            task.execute(params);
        }
    }

    // advise MainActivity that the dial rule auto-creation mode has changed
    public final void publishDialMode() {
        // Copies the new mode into MainActivity's static field so that a running MainActivity can
        // use it without reading the preference again. Any exception is ignored.
        try {
            MainActivity.autoCreateDialRule = autoCreateDialRule;
        } catch (Exception ex) {}
    }

    /**
     * Returns false and shows a long toast naming the intent action when no activity can handle
     * the intent. Other exceptions are not caught here.
     */
    public boolean startDialerIntent(Intent intent) {
        boolean success;
        try {
            startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException ex) {
            ToastCompat.makeText(myApplication.getContext(),
                    getString(R.string.no_app_can_perform_this_action) + "\n\n" +
                            intent.getAction(), Toast.LENGTH_LONG).show();
            success = false;
        }

        return success;
    }

    /**
     * customIcon is never null in the picker, because missing custom icons are replaced by theme
     * icons. The showCustomIcons flag decides whether it is used or the generic call icon is.
     */
    public final void styleSimButton(ImageButton btn, ClassDrawableIcon customIcon, int backgroundColor) {
        if( transparentButtonBackground) {
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setPadding(0,0,0,0);
            btn.setImageDrawable(( showCustomIcons ? customIcon : myApplication.themeDrawables.ic_call).getDialogsIcon());
        } else {
            // The background index from the preferences selects a slot drawable. newDrawable gives
            // each button its own instance, so state changes on one button do not affect the
            // others. The index must be within the array.
            Drawable background = MainActivity.mSIMSlotsBackground[backgroundColor].getConstantState().newDrawable();
            btn.setBackgroundDrawable(background);
            btn.setImageDrawable(( showCustomIcons ? customIcon.getCallWhiteIcon() :
                     myApplication.themeDrawables.ic_call.getCallWhiteIcon()));
        }
    }

    /**
     * Sends a broadcast whose command extra is "resetmissedcalls" to the status-bar notification
     * service action. Failures are ignored.
     */
    public final void resetMissedCallsNotification() {
        try {
            Intent actIntent = new Intent("ru.lanlaren.acontactnexttrial.STATUS_BAR_NOTIFICATION_SERVICE");
            actIntent.putExtra( "command", "resetmissedcalls");
            sendBroadcast(actIntent);
        } catch (Exception ex) {}
    }

    /**
     * Broadcasts the new missed-call count, here always 0 from markMissedCallsRead, with the
     * command extra "missedcallscounter". Failures are ignored.
     */
    public void sendMissedCallsCounter(int count) {
        try {
            Intent actIntent = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
            actIntent.putExtra( "command", "missedcallscounter");
            actIntent.putExtra( "counter", count);
            sendBroadcast(actIntent);
        } catch (Exception ex) {}
    }

    /**
     * Tells the application that this activity is in the foreground, paired with activityPaused in
     * onPause.
     */
    @Override
    public  void  onResume() {
        super.onResume();
        myApplication.activityResumed();
    }

    @Override
    public  void  onPause() {
        super.onPause();
        myApplication.activityPaused();
    }

    @Override
    public  void  onDestroy() {
        // The binding made in onCreate is released even if the connection never completed.
        if ( serviceConnection != null) unbindService( serviceConnection);
        // The flag is cleared, so any late check treats the service as unavailable.
        serviceBound = false;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super stores nothing, including view state, so a recreated
        // instance starts only from its intent and open dialogs are not restored.
        outState.clear();
    }
}
