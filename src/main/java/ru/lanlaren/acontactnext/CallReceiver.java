package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.util.Date;
import java.util.HashSet;

import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;

/**
 * Gives each call its number: PHONE_STATE rings with EXTRA_INCOMING_NUMBER, NEW_OUTGOING_CALL
 * carries the dialed one. An incoming number on the blocked list is ended at once and marked
 * blocked; the further call states come from PreciseCallStateReceiver.
 */
public class CallReceiver extends CallProcessor {

	/**
	 * The unformatted numbers of the list that ActivityBlockedNumbers saves, read on first use and
	 * again on CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS.
	 */
	private static HashSet<String> blockedNumbers = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ProgramConstants.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS.equals(action)) {
			blockedNumbers = readBlockedNumbers(context);
		} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			callBlocked = false;
			callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			callStartTime = new Date();
			onOutgoingCallInitialize(context, callNumber, callStartTime);
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
				&& intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
			// The host sends the ringing state twice, once without the number
			callNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (blockedNumbers == null)
				blockedNumbers = readBlockedNumbers(context);
			callBlocked = blockedNumbers.contains(StringUtils.GetUnformattedPhoneNumberWithPlus(callNumber));
			if (!callBlocked)
				onIncomingCallStartedNotBlocked(context, callNumber, new Date());
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				try {
					((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
				} catch (Exception e) {
				}
			}
		}
	}

	/** An empty set when the list was never saved or can't be read. */
	private static HashSet<String> readBlockedNumbers(Context context) {
		ClassBlockedNumbersList list = new ClassBlockedNumbersList();
		try {
			list = new Persister().read(ClassBlockedNumbersList.class,
					new File(Utils.getExternalFilesDirPath(context, ActivityBlockedNumbers.pathBlockedNumbersFileName)));
			list.updateValues();
		} catch (Exception e) {
		}
		return list.values;
	}
}
