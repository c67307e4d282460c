/*
 * Abstract broadcast receiver whose callbacks turn phone-call state changes into call records and
 * vibration feedback. The callbacks for one call must run in order: an initialize or started call
 * first, then optional alerting, answered, rejected, cancelled or busy calls, and finally an ended
 * or missed call. The order matters because the earlier calls set static flags and a start time,
 * and the final call reads them to classify the call. The ended and missed handlers compute a
 * duration, choose a type code and broadcast a ClassCallProcessorItem inside the app. Incoming
 * missed calls also update a stored missed-call counter and broadcast it. The vibration switches
 * and patterns are read from MainActivity.
 */
package ru.lanlaren.acontactnext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.nabinbhandari.android.permissions.Permissions;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.lanlaren.acontactnext.dataitems.ClassCallProcessorItem;

public abstract class CallProcessor extends BroadcastReceiver  {

	private static final String TAG = "CallProcessor";
	public static final boolean bDebugBuild = false;

    private Handler handler = new Handler(); 

    private Vibrator mVibrator;

    /**
     * Values 1 to 7 follow the android.provider.CallLog.Calls type codes. Values 100 to 103 are
     * separate codes for outgoing outcomes that lie outside that range. Every code is sent as the
     * type of a ClassCallProcessorItem.
     */
    public static final int INCOMING_CALL_RECEIVED_TYPE = 1;
    public static final int INCOMING_CALL_MISSED_TYPE = 3;
    public static final int INCOMING_CALL_REJECTED_TYPE = 5;
    public static final int INCOMING_CALL_BLOCKED_TYPE = 6;
    public static final int INCOMING_CALL_ANSWERED_EXTERNALLY_TYPE = 7;
	
    public static final int OUTGOING_CALL_MADE_TYPE = 2;
    public static final int OUTGOING_CALL_MISSED_TYPE = 100;
    public static final int OUTGOING_CALL_BUSY_TYPE = 101;
    public static final int OUTGOING_CALL_REJECTED_TYPE = 102;
    public static final int OUTGOING_CALL_CANCELLED_TYPE = 103;
    
    public static final int VOICEMAIL_TYPE = 4;
    
	/**
	 * These are static so that the number, flags and start times set by one callback are seen by
	 * later callbacks, even on a different receiver instance in the same process. They are reset
	 * by the initialize and end handlers, not per instance.
	 */
	static public String callNumber = null;
    static public boolean callBlocked = false;
    static public boolean callRejected = false;
    public static boolean callCancelled = false;
    public static boolean callBusy = false;
    static public Date callStartTime = null;
    static public Date callEventStartTime = null;
    static public boolean outgoingCallAlerting = false;

    /**
     * Records the incoming call's start as the reference for the duration computed when the call
     * ends, and clears a rejected flag left over from an earlier call.
     */
    public void onIncomingCallStarted(Context context, String number, Date start) {
    	callEventStartTime = start;
    	// Just in case
    	callRejected = false;
    }
    
    public void onIncomingCallStartedNotBlocked(Context context, String number, Date start) {
        if (MainActivity.vibrate_when_incoming_call_started)
            vibrate(context, MainActivity.vibrate_when_incoming_call_started_pattern);
    }
    
    public void onIncomingCallAnswered(Context context, String number, Date start, Date eventDate) {
        if (MainActivity.vibrate_when_incoming_call_answered)
            vibrate(context, MainActivity.vibrate_when_incoming_call_answered_pattern);
    }
    
    public void onIncomingCallEnded(Context context, String number, Date start, Date eventDate) {
        if (MainActivity.vibrate_when_incoming_call_ended)
            vibrate(context, MainActivity.vibrate_when_incoming_call_ended_pattern);
        // Clears the shared number and start time after the optional vibration, so the next call
        // starts from empty values.
        callNumber = null;
        callStartTime = null;
    }
    
    public void onIncomingCallRejected(Context context, String number, Date start, Date eventDate) {
    	callRejected = true;
    }
    
    /**
     * Classifies an incoming call that was not answered: blocked takes priority over rejected,
     * which takes priority over missed. The record is broadcast only when both eventDate and
     * callEventStartTime are set. Otherwise EVENT_TYPE keeps its missed value, and only the
     * counter update and the vibration run.
     */
    public void onIncomingCallMissed(Context context, String number, Date start, Date eventDate) {
        myApplication.missed_call_detected = true;
	    int EVENT_TYPE = INCOMING_CALL_MISSED_TYPE;
        if (eventDate != null && callEventStartTime != null) {
 	    	// Duration in whole seconds between the end event and the recorded start, truncated:
 	    	// 12,900 ms gives 12.
 	    	long deltaTime = TimeUnit.MILLISECONDS.toSeconds(eventDate.getTime() - callEventStartTime.getTime()); 
 	    	long retDate;
      		// The record's date is the caller's start time when one is given, otherwise the start
      		// recorded by onIncomingCallStarted.
      		if (start == null)
      			retDate = callEventStartTime.getTime();
      		else
      			retDate = start.getTime();
      		
		    if (callBlocked) {
		    	EVENT_TYPE = INCOMING_CALL_BLOCKED_TYPE;
		    }
		    else if (callRejected) {
		    	EVENT_TYPE = INCOMING_CALL_REJECTED_TYPE;
		    }
		    else {
		    	EVENT_TYPE = INCOMING_CALL_MISSED_TYPE;
		    }
 	    	sendCallProcessorMessage(context, number, retDate, deltaTime, EVENT_TYPE);
        }
        // Only plain missed calls update the stored missed-call counter; blocked and rejected
        // calls are not counted.
        if (EVENT_TYPE == INCOMING_CALL_MISSED_TYPE)
            sendDBServiceMissedCallsCounter(context, getMissedCallsCount(context));
        // At most one pattern plays, chosen with the same blocked, rejected, missed priority as
        // the type.
        if (callBlocked && MainActivity.vibrate_when_incoming_call_blocked)
            vibrate(context, MainActivity.vibrate_when_incoming_call_blocked_pattern);
        else if (callRejected && MainActivity.vibrate_when_incoming_call_rejected)
            vibrate(context, MainActivity.vibrate_when_incoming_call_rejected_pattern);
        else if (MainActivity.vibrate_when_missed_call)
            vibrate(context, MainActivity.vibrate_when_missed_call_pattern);
        callNumber = null;
        callStartTime = null;
    }
    
    public void onIncomingCallConversationOver(Context context, String number, Date start, Date eventDate) {
    }
    
    /**
     * Must run before the other outgoing callbacks for a call, because it clears the flags that
     * onOutgoingCallMissed reads to classify the outcome.
     */
    public void onOutgoingCallInitialize(Context context, String number, Date start) {
    	// Just in case
    	outgoingCallAlerting = false;
    	callRejected = false;
    	callCancelled = false;
    	callBusy = false;
    }

    public void onOutgoingCallStarted(Context context, String number, Date start, Date eventDate) {
        if (MainActivity.vibrate_when_outgoing_call_started)
            vibrate(context, MainActivity.vibrate_when_outgoing_call_started_pattern);
    	// The outgoing duration is measured from this event. A later onOutgoingCallAlerting
    	// overwrites it, and the duration then counts from alerting.
    	callEventStartTime = eventDate;
    }
    
    public void onOutgoingCallAlerting(Context context, String number, Date start, Date eventDate) {
    	// Marks that the callee's phone rang, so onOutgoingCallMissed reports rejected or missed
    	// instead of cancelled or busy.
    	outgoingCallAlerting = true;
    	callEventStartTime = eventDate;
        if (MainActivity.vibrate_when_outgoing_call_alerting)
            vibrate(context, MainActivity.vibrate_when_outgoing_call_alerting_pattern);
    }
    
    public void onOutgoingCallAnswered(Context context, String number, Date start, Date eventDate) {
        if (MainActivity.vibrate_when_outgoing_call_answered)
            vibrate(context, MainActivity.vibrate_when_outgoing_call_answered_pattern);
    }
    
    public void onOutgoingCallEnded(Context context, String number, Date start, Date eventDate, boolean bRealTimeUpdate) {
        if (eventDate != null && callEventStartTime != null) {
        	long deltaTime = TimeUnit.MILLISECONDS.toSeconds(eventDate.getTime() - callEventStartTime.getTime()); 
        	// For real-time updates, 6 seconds are subtracted and the result is clamped at zero:
        	// 10 s becomes 4 s, and 3 s becomes 0.
        	if (bRealTimeUpdate) {
        		deltaTime -= 6;
        		if (deltaTime < 0)
        			deltaTime = 0;
        	}
	    	long retDate;
      		if (start == null)
      			retDate = callEventStartTime.getTime();
      		else
      			retDate = start.getTime();
	        // Every ended outgoing call is reported as OUTGOING_CALL_MADE_TYPE, whatever its
	        // duration.
	        sendCallProcessorMessage(context, number, retDate, deltaTime, OUTGOING_CALL_MADE_TYPE);
        }
        // Vibration is skipped only when this is a real-time update and pseudo recognition of
        // outgoing statuses is also on.
        if (!bRealTimeUpdate || !MainActivity.pseudo_recognition_of_outgoing_call_statuses) {
            if (MainActivity.vibrate_when_outgoing_call_ended)
                vibrate(context, MainActivity.vibrate_when_outgoing_call_ended_pattern);
        }
        // Resets all shared call state, including the alerting flag, so the next call is
        // classified from scratch.
        callNumber = null;
        callStartTime = null;
        callEventStartTime = null;
        outgoingCallAlerting = false;
    }
    
    public void onOutgoingCallRejected(Context context, String number, Date start, Date eventDate) {
    	callRejected = true;
    }

    public void onOutgoingCallCancelled(Context context, String number, Date start, Date eventDate) {
    	callCancelled = true;
    }
    
    public void onOutgoingCallBusy(Context context, String number, Date start, Date eventDate) {
    	callBusy = true;
    }
    
    public void onOutgoingCallMissed(Context context, String number, Date start, Date eventDate, boolean bRealTimeUpdate) {
	    // EVENT_TYPE stays -1 when either date is null. In that case no record is sent and the
	    // not-answered pattern is used.
	    int EVENT_TYPE = -1;
        if (eventDate != null && callEventStartTime != null) {
        	long deltaTime = TimeUnit.MILLISECONDS.toSeconds(eventDate.getTime() - callEventStartTime.getTime()); 
        	// Real-time updates report zero duration for unanswered outgoing calls.
        	if (bRealTimeUpdate) {
        		deltaTime = 0;
        	}
	    	long retDate;
      		if (start == null)
      			retDate = callEventStartTime.getTime();
      		else
      			retDate = start.getTime();
      		
		    // The classification order is: rang and rejected, rang and unanswered, cancelled,
		    // busy, otherwise missed. For example, callBusy set together with outgoingCallAlerting
		    // yields missed, not busy.
		    if (outgoingCallAlerting) {
		    	if (callRejected)
		    		EVENT_TYPE = OUTGOING_CALL_REJECTED_TYPE;
		    	else
		    		EVENT_TYPE = OUTGOING_CALL_MISSED_TYPE;
		    }
		    else
		    if (callCancelled) {
		    	EVENT_TYPE = OUTGOING_CALL_CANCELLED_TYPE;
		    }
		    else
		    if (callBusy) {
		    	EVENT_TYPE = OUTGOING_CALL_BUSY_TYPE;
		    }
		    else {
		    	EVENT_TYPE = OUTGOING_CALL_MISSED_TYPE;
		    }

	  	    sendCallProcessorMessage(context, number, retDate, deltaTime, EVENT_TYPE);
        }
        if (EVENT_TYPE >= 0) {
        	if (EVENT_TYPE == OUTGOING_CALL_REJECTED_TYPE ) {
                if (MainActivity.vibrate_when_outgoing_call_rejected)
                    vibrate(context, MainActivity.vibrate_when_outgoing_call_rejected_pattern);
        	}
        	else if (EVENT_TYPE == OUTGOING_CALL_CANCELLED_TYPE) {
                if (MainActivity.vibrate_when_outgoing_call_cancelled)
                    vibrate(context, MainActivity.vibrate_when_outgoing_call_cancelled_pattern);
            }
            else if (EVENT_TYPE == OUTGOING_CALL_BUSY_TYPE) {
                if (MainActivity.vibrate_when_outgoing_call_busy)
                    vibrate(context, MainActivity.vibrate_when_outgoing_call_busy_pattern);
        	}
        	else if (EVENT_TYPE == OUTGOING_CALL_MISSED_TYPE) {
                if (MainActivity.vibrate_when_outgoing_call_not_answered)
                    vibrate(context, MainActivity.vibrate_when_outgoing_call_not_answered_pattern);
        	}
        }
        else {
        	if (MainActivity.vibrate_when_outgoing_call_not_answered)
                vibrate(context, MainActivity.vibrate_when_outgoing_call_not_answered_pattern);
        }
	    callNumber = null;
        callStartTime = null;
        callEventStartTime = null;
        outgoingCallAlerting = false;
    }
    
    public void onOutgoingCallConversationOver(Context context, String number, Date start, Date eventDate) {
    }

    /**
     * Broadcasts one call record to receivers in this package only. The record is stored under the
     * item's canonical class name, which the receiver must use to read it back.
     * ClassCallProcessorItem takes its arguments in the order date, number, type, duration. Any
     * exception is swallowed, so a failed send cannot crash the receiver.
     */
    private void sendCallProcessorMessage(Context context, String _number, long _date, long _duration, int _type) {
        try	{		
        	Intent i = new Intent();
    		i.setAction("ru.lanlaren.acontactnexttrial.CALLPROCESSOR");
    		i.setPackage(context.getPackageName());
    		ClassCallProcessorItem cpi = new ClassCallProcessorItem(_date, _number, _type, _duration);
    		i.putExtra(ClassCallProcessorItem.class.getCanonicalName(), cpi);
    		context.sendBroadcast(i);
        } catch (Exception e)	{		
        }
    }

    /**
     * Sends the counter in the extras "command" and "counter". No package is set on this intent.
     * Exceptions are swallowed.
     */
    public void sendDBServiceMissedCallsCounter(Context context, int missedcallscounter) {
        try	{		
    		Intent i = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
    		i.putExtra("command", "missedcallscounter");
    		i.putExtra("counter", missedcallscounter);
    		context.sendBroadcast(i);
        } catch (Exception e) {		
        }
    }

    private void logEvent(String eventName, Date date, Date endDate) {
    }

    /**
     * Lazily fetches and caches the system Vibrator; the method is synchronized so concurrent
     * callers share one instance. A non-empty pattern plays once (repeat -1) after a 50 ms post to
     * the handler. A null or empty pattern falls back to a single 100 ms vibration.
     */
    public synchronized void vibrate(Context context, final long[] pattern) {
        if (mVibrator == null)
            mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null) {
            if (pattern != null) {
                if (pattern.length > 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mVibrator.vibrate(pattern, -1);
                            }
                        }, 50);
                    } else {
                        mVibrator.vibrate(pattern, -1);
                    }
                } else {
                    mVibrator.vibrate(100);//short vibrate
                }
            } else {
                mVibrator.vibrate(100);//short vibrate
            }
        }
    }

    /**
     * Returns the missed-call count to publish and also stores it under "missed_calls_count".
     * Without permission to read the call log, it returns 0 and leaves the stored value unchanged.
     */
    private int getMissedCallsCount(Context context) {
        if (!Permissions.checkReadCalllogPermission(context)) {
            return 0;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int intMissedCallsCount = sharedPreferences.getInt("missed_calls_count", 0);
        // Counts the call that is being reported now.
        intMissedCallsCount++;

        int actualnewCallsCount = 0;

        // The correction compares the stored count with the number of new missed entries in the
        // system call log.
        if (MainActivity.correction_of_calllog_counter) {
            Cursor cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE), "1"}, CallLog.Calls.DEFAULT_SORT_ORDER + " ");
            // moveToFirst fails on an empty result, so zero rows leave the count at 0.
            if (cursor != null && cursor.moveToFirst()) {
                int nCount = cursor.getCount();
                if (nCount > 0)
                    actualnewCallsCount = nCount;
            }
            if (cursor != null)
                cursor.close();

            // If the log is behind by exactly this call, the incremented stored count wins;
            // otherwise the log's value replaces it. Example with a stored 2, which becomes 3: a
            // log count of 2 returns 3, a log of 5 returns and stores 5, and a log of 0 returns
            // and stores 0.
            if (actualnewCallsCount == (intMissedCallsCount - 1)) {
                actualnewCallsCount = intMissedCallsCount;
            } else {
                intMissedCallsCount = actualnewCallsCount;
            }

        } else {
            actualnewCallsCount = intMissedCallsCount;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("missed_calls_count", intMissedCallsCount);
        // commit writes synchronously, so the stored count is updated before the caller broadcasts
        // the returned value.
        editor.commit();
		return actualnewCallsCount;
    }

}
