/*
 * Turns precise call-state broadcasts into call-lifecycle callbacks on CallProcessor. onReceive
 * reads five int extras: ringing, foreground and background state, disconnect cause, and precise
 * disconnect cause, each defaulting to -2 when absent. It passes them to onCallStateChanged and,
 * under MainActivity.debug_precise_call_state, logs a before and after record to a file.
 * onCallStateChanged is a state machine kept in static fields: idle (0), incoming (5) or outgoing
 * (3), plus whether the call ever became active. Each recognised transition calls one
 * CallProcessor hook with the inherited callNumber and callStartTime, and returns a code that the
 * debug log turns into text.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class PreciseCallStateReceiver extends CallProcessor {

  /**
   * These state values are compared against the ringing, foreground and background extras;
   * decodeState names -2 through 8.
   */
  public static final int PRECISE_CALL_STATE_NOT_VALID = -1;
  public static final int PRECISE_CALL_STATE_IDLE = 0;
  public static final int PRECISE_CALL_STATE_ACTIVE = 1;
  public static final int PRECISE_CALL_STATE_HOLDING = 2;
  public static final int PRECISE_CALL_STATE_DIALING = 3;
  public static final int PRECISE_CALL_STATE_ALERTING = 4;
  public static final int PRECISE_CALL_STATE_INCOMING = 5;
  public static final int PRECISE_CALL_STATE_WAITING = 6;
  public static final int PRECISE_CALL_STATE_DISCONNECTED = 7;
  public static final int PRECISE_CALL_STATE_DISCONNECTING = 8;

  /**
   * These two are matched against causes, not states: 16 against the disconnect-cause extra and 17
   * against the precise disconnect-cause extra.
   */
  public static final int PRECISE_CALL_STATE_REJECTED = 16;
  public static final int PRECISE_CALL_STATE_OUTGOING_REJECTED = 17;

  /**
   * This is the default for a missing extra. No comparison in onCallStateChanged tests for -2.
   */
  public static final int PRECISE_CALL_STATE_UNAVAIBLE = -2;

  final String LOG_TAG = "PCSR";

  final String EXTRA_FOREGROUND_CALL_STATE = "foreground_state";
  final String EXTRA_RINGING_CALL_STATE = "ringing_state";
  final String EXTRA_BACKGROUND_CALL_STATE = "background_state";
  final String EXTRA_DISCONNECT_CAUSE = "disconnect_cause";
  final String EXTRA_PRECISE_DISCONNECT_CAUSE = "precise_disconnect_cause";

  /**
   * Set once the tracked call reaches a foreground state of ACTIVE. At the end of the call it
   * decides between ended and missed (or not answered), and it is cleared at each start from idle
   * and at each end.
   */
  private static boolean isActive = false;

  /**
   * Holds 0 when idle, PRECISE_CALL_STATE_INCOMING while an incoming call is tracked, and
   * PRECISE_CALL_STATE_DIALING for an outgoing one. Being static, these fields are shared by every
   * instance of the receiver.
   */
  private static int isIncomingOutgoing = 0;
  /**
   * These hold the last non-duplicate ringing, foreground and disconnect values and are used only
   * for debouncing.
   */
  private static int lastStateRINGING = 0;
  private static int lastStateFOREGROUND = 0;
  private static int lastStateDISCONNECT = 0;

  @Override
  public void onReceive(Context context, Intent intent) {
    Date eventDate = new Date();

    int stateRINGING = intent.getIntExtra(EXTRA_RINGING_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE);                      // -2
    int stateFOREGROUND = intent.getIntExtra(EXTRA_FOREGROUND_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE);               // -2
    int stateBACKGROUND = intent.getIntExtra(EXTRA_BACKGROUND_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE);               // -2
    int stateDISCONNECT = intent.getIntExtra(EXTRA_DISCONNECT_CAUSE, PRECISE_CALL_STATE_UNAVAIBLE);                    // -2
    int statePRECISE_DISCONNECT = intent.getIntExtra(EXTRA_PRECISE_DISCONNECT_CAUSE, PRECISE_CALL_STATE_UNAVAIBLE);    // -2

    if (MainActivity.debug_precise_call_state) {
      StringBuilder sb = new StringBuilder();
      sb.append(eventDate.toString()).append('\n');
      sb.append("New event").append('\n').append('\n');
      sb.append("eventDate=").append(eventDate.getTime()).append('\n');
      sb.append(decodeState("isIncomingOutgoing before", isIncomingOutgoing)).append('\n');
      sb.append(decodeState("RINGING", stateRINGING)).append('\n');
      sb.append(decodeState("FOREGROUND", stateFOREGROUND)).append('\n');
      sb.append(decodeState("BACKGROUND", stateBACKGROUND)).append('\n');
      sb.append(decodeState("DISCONNECT", stateDISCONNECT)).append('\n');
      sb.append(decodeState("PRECISE_DISCONNECT", statePRECISE_DISCONNECT)).append('\n');
      sb.append('\n');
        if (MainActivity.debug_precise_call_state) Utils.saveLog("ru.lanlaren.acontactnexttrial_precise.txt", sb.toString());
    }

    // The returned code feeds only the debug text below; all callbacks happen inside the call.
    int changeState = this.onCallStateChanged(context, stateRINGING, stateFOREGROUND, stateDISCONNECT, eventDate, stateBACKGROUND, statePRECISE_DISCONNECT);

    if (MainActivity.debug_precise_call_state) {
      StringBuilder sb = new StringBuilder();
      sb.append(eventDate.toString()).append('\n');
      switch (changeState) {
        case -1:
          sb.append("No change, debounce extras");
          break;
        case 0:
          sb.append("Not processed");
          break;
        case 1:
          sb.append("Incoming Call - Ringing");
          break;
        case 2:
          sb.append("Outgoing Call - Dialing");
          break;
        case 3:
          sb.append("Incoming Call - Ended");
          break;
        case 4:
          sb.append("Incoming Call - Missed");
          break;
        case 5:
          sb.append("Incoming Call - End of conversation");
          break;
        case 6:
          sb.append("Incoming Call - Answered");
          break;
        case 7:
          sb.append("Outgoing Call - Ended");
          break;
        case 8:
          sb.append("Outgoing Call - Not answered");
          break;
        case 9:
          sb.append("Outgoing Call - End of conversation");
          break;
        case 10:
          sb.append("Outgoing Call - Answered");
          break;
        case 11:
          sb.append("Outgoing Call - Alerting");
          break;
        case 12:
          sb.append("Incoming Call - Rejected");
          break;
        case 13:
          sb.append("Outgoing Call - Rejected");
          break;
        case 14:
          sb.append("Outgoing Call - Cancelled");
          break;
        case 15:
          sb.append("Outgoing Call - Busy");
          break;
        // Codes outside -1 to 15 add no label.
        default:
          break;
      }
      sb.append('\n').append('\n');
      sb.append("eventDate=").append(eventDate.getTime()).append('\n');
      sb.append(decodeState("isIncomingOutgoing after", isIncomingOutgoing)).append('\n');
        if (MainActivity.debug_precise_call_state) Utils.saveLog("ru.lanlaren.acontactnexttrial_precise.txt", sb.toString());
    }
  }

  /**
   * Returns 1 to 15 for a recognised transition, 0 when the event matches no transition for the
   * current direction, and -1 for a repeat.
   */
  public int onCallStateChanged(Context context, int stateRINGING, int stateFOREGROUND, int stateDISCONNECT, Date eventDate, int stateBACKGROUND, int statePRECISE_DISCONNECT) {
    int retval = 0;

    // Background state and precise cause are not compared. An event that differs only in those is
    // dropped as a repeat and updates nothing. Because the stored values start at 0, a first event
    // with all three values at 0 is also a repeat.
    if (lastStateRINGING == stateRINGING && lastStateFOREGROUND == stateFOREGROUND && lastStateDISCONNECT == stateDISCONNECT) {
      retval = -1; // duplicate
    } else {

      // From idle, only ringing INCOMING or foreground DIALING starts tracking. Any other event
      // leaves the direction at 0 but is still stored as last seen.
      if (isIncomingOutgoing == 0) {
        isActive = false;
        if (stateRINGING == PRECISE_CALL_STATE_INCOMING) {
          // Incoming RINGING
          isIncomingOutgoing = PRECISE_CALL_STATE_INCOMING;
          // Only the incoming start sets callStartTime from this event. The outgoing start passes
          // whatever callStartTime already holds, together with eventDate.
          callStartTime = eventDate;
          this.onIncomingCallStarted(context, callNumber, callStartTime);
          retval = 1;
        } else if (stateFOREGROUND == PRECISE_CALL_STATE_DIALING) {
          // Outgoing DIALING
          isIncomingOutgoing = PRECISE_CALL_STATE_DIALING;
          this.onOutgoingCallStarted(context, callNumber, callStartTime, eventDate);
          retval = 2;
        }
      } else if (isIncomingOutgoing == PRECISE_CALL_STATE_INCOMING) {
        if (stateRINGING == PRECISE_CALL_STATE_IDLE &&
                (stateFOREGROUND == PRECISE_CALL_STATE_IDLE || stateFOREGROUND == PRECISE_CALL_STATE_DISCONNECTED)) {
          // Ended: no alerting/holding/active call
          if (isActive) {
            // The call closes when ringing is idle and foreground is idle or disconnected. It
            // counts as ended if it was ever active and as missed otherwise, after which both
            // fields return to idle.
            this.onIncomingCallEnded(context, callNumber, callStartTime, eventDate);
            retval = 3;
          } else {
            this.onIncomingCallMissed(context, callNumber, callStartTime, eventDate);
            retval = 4;
          }
          isActive = false;
          isIncomingOutgoing = 0;
        } else if (stateRINGING == PRECISE_CALL_STATE_DISCONNECTING &&
                stateFOREGROUND == PRECISE_CALL_STATE_IDLE && stateBACKGROUND == PRECISE_CALL_STATE_IDLE && stateDISCONNECT == PRECISE_CALL_STATE_REJECTED) {
          // Rejected
          if (isActive == false) {
            // A rejection keeps the direction at incoming. With isActive still false, the idle
            // event that follows is also reported as missed (code 4).
            this.onIncomingCallRejected(context, callNumber, callStartTime, eventDate);
            retval = 12;
          }
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_ACTIVE) {
          // Answered or end of active call
          isActive = true;
          // Cause 2 or 3 reports the conversation as over, and any other cause reports it as
          // answered. Neither resets the direction, so the later idle event reports ended (code
          // 3).
          if (stateDISCONNECT == 2 || stateDISCONNECT == 3) {
            this.onIncomingCallConversationOver(context, callNumber, callStartTime, eventDate);
            retval = 5;
          } else {
            this.onIncomingCallAnswered(context, callNumber, callStartTime, eventDate);
            retval = 6;
          }
        }
      } else if (isIncomingOutgoing == PRECISE_CALL_STATE_DIALING) {
        // Outgoing
        if (stateRINGING == PRECISE_CALL_STATE_IDLE &&
                (stateFOREGROUND == PRECISE_CALL_STATE_IDLE || stateFOREGROUND == PRECISE_CALL_STATE_DISCONNECTED)) {
          // Ended: no alerting/holding/active call
          if (isActive) {
            // Outgoing calls end on the same idle condition, and isActive again picks ended or not
            // answered. Both hooks receive false as their last argument.
            this.onOutgoingCallEnded(context, callNumber, callStartTime, eventDate, false);
            retval = 7;
          } else {
            this.onOutgoingCallMissed(context, callNumber, callStartTime, eventDate, false);
            retval = 8;
          }
          isActive = false;
          isIncomingOutgoing = 0;
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_DIALING &&
                stateBACKGROUND == PRECISE_CALL_STATE_IDLE && stateDISCONNECT == 3 &&
                statePRECISE_DISCONNECT == 0) {
          // Caller has cancelled the call while dialing
          this.onOutgoingCallCancelled(context, callNumber, callStartTime, eventDate);
          // Cancelled, busy and rejected events keep the outgoing direction. The idle event that
          // follows is then reported as not answered (code 8), because isActive is still false.
          retval = 14;
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_DIALING &&
                stateBACKGROUND == PRECISE_CALL_STATE_IDLE && stateDISCONNECT == 4 &&
                statePRECISE_DISCONNECT == PRECISE_CALL_STATE_OUTGOING_REJECTED) {
          // Called line is busy
          this.onOutgoingCallBusy(context, callNumber, callStartTime, eventDate);
          // Busy and cancelled both keep the foreground at DIALING. Busy needs cause 4 with
          // precise cause 17, while cancelled needs cause 3 with precise cause 0.
          retval = 15;
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_ALERTING &&
                stateBACKGROUND == PRECISE_CALL_STATE_IDLE && stateDISCONNECT == 4 &&
                statePRECISE_DISCONNECT == PRECISE_CALL_STATE_OUTGOING_REJECTED) {
          // Called party is rejecting the call while alerting
          this.onOutgoingCallRejected(context, callNumber, callStartTime, eventDate);
          // Rejection while alerting uses the same cause pair as busy, but with the foreground at
          // ALERTING.
          retval = 13;
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_ALERTING &&
                stateDISCONNECT == PRECISE_CALL_STATE_NOT_VALID) {
          // Alerting: called line is ringing
          this.onOutgoingCallAlerting(context, callNumber, callStartTime, eventDate);
          // Alerting requires disconnect cause -1, so it cannot match together with the rejected
          // case, which needs cause 4.
          retval = 11;
        } else if (stateRINGING == PRECISE_CALL_STATE_IDLE && stateFOREGROUND == PRECISE_CALL_STATE_ACTIVE) {
          // Answered or end of active call
          isActive = true;
          // This follows the incoming rule: cause 2 or 3 means the conversation is over, otherwise
          // the call is answered. The final idle event then reports ended (code 7).
          if (stateDISCONNECT == 2 || stateDISCONNECT == 3) {
            this.onOutgoingCallConversationOver(context, callNumber, callStartTime, eventDate);
            retval = 9;
          } else {
            this.onOutgoingCallAnswered(context, callNumber, callStartTime, eventDate);
            retval = 10;
          }
        }
      }

      // These are stored for every non-duplicate event, including one that matched no transition.
      lastStateRINGING = stateRINGING;
      lastStateFOREGROUND = stateFOREGROUND;
      lastStateDISCONNECT = stateDISCONNECT;
    }

    return retval;
  }

  /**
   * Returns "prefix: NAME" for -2 through 8 and "Unknown: n" otherwise, so causes 16 and 17 print
   * as Unknown. Applied to isIncomingOutgoing, the values 0, 3 and 5 print as IDLE, DIALING and
   * INCOMING.
   */
  private String decodeState(String prefix, int extraState) {
    StringBuilder sb = new StringBuilder();
    sb.append(prefix).append(": ");

    switch (extraState) {
      case PRECISE_CALL_STATE_UNAVAIBLE:    // -2
        sb.append("UNAVAIBLE");
        break;
      case PRECISE_CALL_STATE_NOT_VALID:     // -1
        sb.append("NOT_VALID");
        break;
      case PRECISE_CALL_STATE_IDLE:          // 0
        sb.append("IDLE");
        break;
      case PRECISE_CALL_STATE_ACTIVE:        // 1
        sb.append("ACTIVE");
        break;
      case PRECISE_CALL_STATE_HOLDING:       // 2
        sb.append("HOLDING");
        break;
      case PRECISE_CALL_STATE_DIALING:       // 3
        sb.append("DIALING");
        break;
      case PRECISE_CALL_STATE_ALERTING:      // 4
        sb.append("ALERTING");
        break;
      case PRECISE_CALL_STATE_INCOMING:      // 5
        sb.append("INCOMING");
        break;
      case PRECISE_CALL_STATE_WAITING:       // 6
        sb.append("WAITING");
        break;
      case PRECISE_CALL_STATE_DISCONNECTED:  //7
        sb.append("DISCONNECTED");
        break;
      case PRECISE_CALL_STATE_DISCONNECTING: // 8
        sb.append("DISCONNECTING");
        break;
      default:
        sb.append("Unknown: ").append(extraState);
        break;
    }

    return sb.toString();
  }


}
