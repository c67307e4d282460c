/*
 * Recognises special dial-pad codes and reads or records dual-SIM details through Android's
 * telephony, telecom and subscription services. handleSpecialChars strips separators from the
 * dialled number, tries the IMEI display code first and then the generic secret-code form, and
 * reports whether the input was consumed. Many framework methods are looked up by reflection, and
 * a failed lookup is treated as "not available": the caller gets -1 or false, or the method does
 * nothing. setSIMCardsNames compares the active subscriptions with values stored in the default
 * SharedPreferences under "dualsim_simN_*" keys and writes them only when something differs. The
 * intent helpers add a phone account handle extra so that a call goes through a chosen SIM.
 */
package ru.lanlaren.acontactnext.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import ru.lanlaren.acontactnext.myApplication;

public class PhoneUtils {

	//constants with secret codes:
	//to display agcontacts settings
	public static final String DISPLAY_AGCONTACTS_SETTINGS = "*#*#73884647#*#*";
	//to display IMEI of device
	public static final String MMI_IMEI_DISPLAY = "*#06#";
	//to other broadcast receivers for secret codes
	public static final String INTENT_SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
	
	/**
	 * Returns true only when the stripped number was handled as the IMEI code or as a secret code.
	 * Stripping first lets formatted input still match.
	 */
	public static boolean handleSpecialChars(final Context context, final String number) {
		final String dialString = PhoneNumberUtils.stripSeparators(number);
		boolean bresult = handleIMEIDisplay(context, dialString);
		if (!bresult) {
			bresult = handleSecretCode(context, dialString);
		}
		return bresult;
	}

	static boolean handleSecretCode(final Context context, final String input) {
		boolean bresult = false;
		final int len = input.length();
		// len > 8 requires at least one character between the four-character prefix and the
		// four-character suffix. For example, "*#*#1234#*#*" has 12 characters and yields "1234"
		// from substring(4, 8), while "*#*##*#*" is rejected.
		if (len > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
			// For the app's own settings code this method returns false, so the code is not
			// reported as handled here.
			if (!input.equals(PhoneUtils.DISPLAY_AGCONTACTS_SETTINGS)) {
				try {
					String inputCode = input.substring(4, len - 4);
					final Intent intent = new Intent(
							INTENT_SECRET_CODE_ACTION,
							Uri.parse("android_secret_code://" + inputCode));
					context.sendBroadcast(intent);
				} catch (Exception e) {
				}
				// True is returned even when building or sending the broadcast threw, because that
				// exception is swallowed above.
				bresult = true;
			}
		}
		return bresult;
	}

	/**
	 * Shows the IMEI panel when the input is the IMEI display code
	 */
	static boolean handleIMEIDisplay(final Context context, final String input) {
		boolean bresult = false;
		final TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Matches only the exact stripped code, and only when a telephony service is available;
		// otherwise the input falls through to the secret-code check.
		if (telephonyManager != null && input.equals(MMI_IMEI_DISPLAY)) {
			showIMEIPanel(context, telephonyManager);
			bresult = true;
		}
		return bresult;
	}

	private static void showIMEIPanel(Context context,
			TelephonyManager telephonyManager) {
		// An empty result means the reflective per-slot lookup failed, and only then does the
		// single-slot getDeviceId() value get shown.
		String imeiStr = getDualSIMImei(context, telephonyManager);
		if (imeiStr.length() == 0) {
			imeiStr = telephonyManager.getDeviceId(); //fallback to primary slot
		}
		AlertDialog alert = new AlertDialog.Builder(context)
		.setTitle("IMEI")
		.setMessage(imeiStr)
		.setPositiveButton(android.R.string.ok, null)
		.setCancelable(false)
		.show();
        // Divider removal is applied to the dialog instance that show() returned.
        myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	}
 	
    /**
     * Calls getDeviceId(int) by reflection for slots 0 and 1 and joins the two results with a
     * blank line only when both are non-null. For example, slot 0 "A" and slot 1 null give "A".
     * Any exception, including a missing method or a failure on slot 1, returns "", which also
     * discards an IMEI already read for slot 0.
     */
    private static String getDualSIMImei(Context context, TelephonyManager telephonyManager) {
        String imeiSIM1 = "";
    	String imeiSIM2 = "";
    	try {
    		// Resolves the runtime class of the manager instance, so getMethod searches that class
    		// and its public supertypes.
    		Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
    		Class<?>[] parameter = new Class[1];
    		parameter[0] = int.class;
    		Method getSimID = classTelephony.getMethod("getDeviceId", parameter);
    		Object[] obParameter = new Object[1];
    		obParameter[0] = 0;
    		final String firstSIM = (String) getSimID.invoke(telephonyManager, obParameter);
    		if (firstSIM != null) {
    			imeiSIM1 = firstSIM;
    		}
    		obParameter[0] = 1;
    		final String secondSIM = (String) getSimID.invoke(telephonyManager, obParameter);
    		if (secondSIM != null) {
    			imeiSIM2 = secondSIM;
    		}
    	    String imei = imeiSIM1 + ((firstSIM != null && secondSIM != null) ? "\n\n" : "") + imeiSIM2;
    	    return imei;
    	} catch (final Exception e) {
    		return "";
    	}
    }

    /**
     * Returns the number of call-capable phone accounts, which can be 0 for an empty list. It
     * returns -1 below Lollipop, when the telecom service is absent, or when the reflective lookup
     * or call fails.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getSIMCardsCount(Context mcontext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//LOLLIPOP 5.0 or greater
			List macc;
			TelecomManager telcm = null;
			try {
				telcm = (TelecomManager) mcontext.getSystemService(Context.TELECOM_SERVICE);
			} catch (Exception ex) {
				telcm = null;
			}
			if (telcm == null) {
				return -1; //feature TELECOM_SERVICE not present
			}
			Method mgetCallCapablePhoneAccounts = null;
			try {
				mgetCallCapablePhoneAccounts = telcm.getClass().getMethod("getCallCapablePhoneAccounts");
			} catch (NoSuchMethodException e) {
				mgetCallCapablePhoneAccounts = null;
			}
			if (mgetCallCapablePhoneAccounts == null) {
				return -1; //method getCallCapablePhoneAccounts() not present
			}
			Object mres = null;
			try {
				// Only access and invocation failures are caught here. Both lead to -1, like a
				// null result.
				mres = mgetCallCapablePhoneAccounts.invoke(telcm);
			} catch (IllegalAccessException | InvocationTargetException ex) {
				return -1;
			}
			if (mres == null) {
				return -1;
			}
			macc = (List) mres;
			if (macc == null) {
				return -1;
			}
			return macc.size();
		} else {
			return -1; //feature not present
		}
	}
	
	/**
	 * Returns true only when at least one preference was changed and committed. Only the first
	 * three active subscriptions are examined.
	 */
	public static boolean setSIMCardsNames(Context mcontext) {
		boolean bChanged = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			return bChanged; //SubscriptionManager feature doesn't present
		}
		SubscriptionManager sm = SubscriptionManager.from(mcontext);
		List<SubscriptionInfo> subscriptions = sm.getActiveSubscriptionInfoList();
		if (subscriptions == null) {
			//failed to get active subscriptions
			return bChanged;
		}
		if (subscriptions.size() == 0) {
			//nobody active sub
			return bChanged;
		}
		int nSubs = subscriptions.size();
		// The cap keeps every index below 3, the fixed length of all the per-slot arrays declared
		// below.
		if (nSubs > 3) {
			nSubs = 3; //support max 3 subs
		}
		// The "Exists" flags start true, and the preference loop clears a flag when the matching
		// stored string is empty.
		boolean[] simCardStoredIccIdExists = {true, true, true};
		String[] simCardIccId = {"", "", ""};
		String[] simCardStoredIccId = {"", "", ""};
		String[] simOperatorName = {"", "", ""};
		String[] simCarrierName = {"", "", ""};
		String[] simDisplayName = {"", "", ""};
		String[] simCardResultName = {"", "", ""};
		boolean[] simCardResultNameChanged = {false, false, false};
		String[] simCardResultColor = {"", "", ""};
		String[] simCardStoredColor = {"", "", ""};
		boolean[] simCardStoredColorExists = {true, true, true};
		boolean[] simCardResultColorChanged = {false, false, false};
		boolean[] simCardIccIdChanged = {false, false, false};
		String[] simSubsID = {"", "", ""};
		String[] simSubsStoredID = {"", "", ""};
		boolean[] simSubsIDExists = {true, true, true};
		boolean[] simSubsIDChanged = {false, false, false};
		String[] simCardStoredName = {"", "", ""};
		boolean[] simCardStoredNameExists = {true, true, true};
		for (int i = 0; i < nSubs; i++) {
			SubscriptionInfo si = subscriptions.get(i);
			simSubsID[i] = String.valueOf(si.getSubscriptionId());
			simCardIccId[i] = si.getIccId();
			// A null carrier or display name is kept as null here and turned into "" by the
			// checks below.
			simCarrierName[i] = si.getCarrierName() == null ? null : si.getCarrierName().toString();
			simDisplayName[i] = si.getDisplayName() == null ? null : si.getDisplayName().toString();
			if (simCardIccId[i] == null)
				simCardIccId[i] = "";
			if (simCarrierName[i] == null)
				simCarrierName[i] = "";
			if (simDisplayName[i] == null)
				simDisplayName[i] = "";
		}
		// Makes each subscription ID the default voice subscription in turn and records
		// getSimOperatorName() after each switch. When the switch succeeds, the last subscription
		// remains the default voice subscription after the loop.
		for (int i = 0; i < nSubs; i++) {
			setDefaultSubscription51(mcontext, Integer.parseInt(simSubsID[i]), null);
			simOperatorName[i] = getCurrentSimOperatorName(mcontext);
			if (simOperatorName[i] == null)
				simOperatorName[i] = "";
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
		for (int i = 0; i < nSubs; i++) {
			// A stored title equal to the default "SIMn" counts as no custom name, exactly as an
			// empty one does.
			simCardStoredName[i] = pref.getString("dualsim_sim" + String.valueOf(i+1) + "_title", "SIM" + String.valueOf(i+1));
			simCardStoredIccId[i] = pref.getString("dualsim_sim" + String.valueOf(i+1) + "_iccid", "");
			simCardStoredColor[i] = pref.getString("dualsim_sim" + String.valueOf(i+1) + "_background_color", "");
			simSubsStoredID[i] = pref.getString("dualsim_sim" + String.valueOf(i+1) + "_subid", "");
			if (simSubsStoredID[i].length() == 0)
				simSubsIDExists[i] = false;
			if (simCardStoredIccId[i].length() == 0)
				simCardStoredIccIdExists[i] = false;
			if (simCardStoredColor[i].length() == 0)
				simCardStoredColorExists[i] = false;
			if (simCardStoredName[i].length() == 0 || simCardStoredName[i].equals("SIM" + String.valueOf(i+1)))
				simCardStoredNameExists[i] = false;
		}
		SharedPreferences.Editor prefEditor = pref.edit();
		boolean bResultNamesFound = false;
		// Picks the source of the names. Operator names are used when the first two differ. With a
		// single subscription simOperatorName[1] stays "", so any non-empty operator name for that
		// SIM selects operator names. Otherwise display names are used if none of them is empty,
		// then carrier names. If no source qualifies, titles and colours stay untouched.
		if (!simOperatorName[0].equals(simOperatorName[1])) {
			//use operator names
			bResultNamesFound = true;
			for (int i = 0; i < nSubs; i++) {
				simCardResultName[i] = simOperatorName[i];
			}
		} else if (!hasEmptyString(simDisplayName, nSubs)) {
			//use display names
			bResultNamesFound = true;
			for (int i = 0; i < nSubs; i++) {
				simCardResultName[i] = simDisplayName[i];
			}
		} else if (!hasEmptyString(simCarrierName, nSubs)) {
			//use carrier names
			bResultNamesFound = true;
			for (int i = 0; i < nSubs; i++) {
				simCardResultName[i] = simCarrierName[i];
			}
		}
		for (int i = 0; i < nSubs; i++) {
			if (bResultNamesFound) {
				// The title is overwritten when no custom name is stored, or when the stored
				// subscription ID or ICCID differs from the current one. For example, with stored
				// ICCID "X" and current ICCID "Y", a custom title is replaced by the new result
				// name.
				if (!simCardStoredNameExists[i] || 
						(simSubsIDExists[i] && !simSubsID[i].equals(simSubsStoredID[i])) ||
						(simCardStoredIccIdExists[i] && !simCardIccId[i].equals(simCardStoredIccId[i]))) {
					simCardResultNameChanged[i] = true;
					prefEditor.putString("dualsim_sim" + String.valueOf(i+1) + "_title", simCardResultName[i]);
				}
				// The colour is recomputed on the same triggers, plus when a title was just
				// rewritten or no colour is stored. The fallback is the stored colour or the
				// 0-based slot index. For example, the second slot with no stored colour and an
				// unlisted operator gets "1".
				if (simCardResultNameChanged[i] || 
						(simSubsIDExists[i] && !simSubsID[i].equals(simSubsStoredID[i])) ||
						!simCardStoredColorExists[i] ||
						(simCardStoredIccIdExists[i] && !simCardIccId[i].equals(simCardStoredIccId[i]))) {
					simCardResultColorChanged[i] = true;
					simCardResultColor[i] = getSIMCardColorByOperatorName(simCardResultName[i], (simCardStoredColorExists[i] ? simCardStoredColor[i] : String.valueOf(i)));
					prefEditor.putString("dualsim_sim" + String.valueOf(i+1) + "_background_color",simCardResultColor[i]);
				}
			}
			// ICCID and subscription ID are stored even when no name source was found, so the next
			// run compares against the current cards.
			if (!simCardStoredIccIdExists[i] || !simCardIccId[i].equals(simCardStoredIccId[i])) {
				simCardIccIdChanged[i] = true;
				prefEditor.putString("dualsim_sim" + String.valueOf(i+1) + "_iccid", simCardIccId[i]);
			}
			if (!simSubsIDExists[i] || !simSubsID[i].equals(simSubsStoredID[i])) {
				simSubsIDChanged[i] = true;
				prefEditor.putString("dualsim_sim" + String.valueOf(i+1) + "_subid", simSubsID[i]);
			}
		}
		// A change in the stored subscription count alone is enough to mark the preferences as
		// changed.
		if (pref.getInt("dualsim_sim_nsubs", 0) != nSubs) {
			prefEditor.putInt("dualsim_sim_nsubs", nSubs);
			bChanged = true;
		}
		if (!bChanged) {
			for (int i = 0; i < nSubs; i++) {
				if (simCardResultNameChanged[i] || 
						simCardResultColorChanged[i] ||
						simCardIccIdChanged[i] ||
						simSubsIDChanged[i]) {
					bChanged = true;
					break;
				}
			}
		}
		if (bChanged) {
			// commit() writes synchronously. When nothing changed, the editor is dropped and
			// nothing is written.
			prefEditor.commit();
		}
		return bChanged;
	}
	
	/**
	 * Returns true if any of the first nLen entries is null or empty. For nLen 0 it returns false.
	 */
	private static boolean hasEmptyString(String[] array, int nLen) {
		for (int i = 0; i < nLen; i++) {
			if (array[i] == null || array[i].length() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lower-cases the name with the default locale and compares it with a fixed list of operator
	 * spellings in Latin and Cyrillic. A match returns that operator's fixed colour value, and
	 * several names share a value. Any other name returns defaultvalue unchanged.
	 */
	private static String getSIMCardColorByOperatorName(String operatorname, String defaultvalue) {
		String s = operatorname.toLowerCase();
		if (s.equals("tele2") || s.equals("теле2"))
			return "56";
		else if (s.equals("megafon") || s.equals("мегафон"))
		    return "29";
		else if (s.equals("mtc") || s.equals("мтс") || s.equals("mts"))
			return "2";
		else if (s.equals("vodafone"))
			return "2";
		else if (s.equals("orange"))
			return "44";
		else if (s.equals("beeline") || s.equals("билайн"))
			return "41";
		else if (s.equals("rt") || s.equals("rostelecom") || s.equals("ростелеком"))
			return "17";
		else if (s.equals("yota"))
			return "17";
		else
			return defaultvalue;
	}
	
	/**
	 * Reads from the shared TelephonyManager, so the result depends on whichever subscription
	 * setDefaultSubscription51 last selected.
	 */
	private static String getCurrentSimOperatorName(Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperatorName();
	}
	
	/**
	 * Uses the same reflective chain as getSIMCardsCount, but returns true only when there are at
	 * least two call-capable accounts. Every failure, and any older platform, gives false.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean checkAndroid5DualSIMPhone(Context mcontext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			List macc;
			TelecomManager telcm = null;
			try {
				telcm = (TelecomManager) mcontext.getSystemService(Context.TELECOM_SERVICE);
			} catch (Exception ex) {
				telcm = null;
			}
			if (telcm == null) {
				return false; //feature TELECOM_SERVICE not present
			}
			Method mgetCallCapablePhoneAccounts = null;
			try {
				mgetCallCapablePhoneAccounts = telcm.getClass().getMethod("getCallCapablePhoneAccounts");
			} catch (NoSuchMethodException e) {
				mgetCallCapablePhoneAccounts = null;
			}
			if (mgetCallCapablePhoneAccounts == null) {
				return false; //method getCallCapablePhoneAccounts() not present
			}
			Object mres = null;
			try {
				mres = mgetCallCapablePhoneAccounts.invoke(telcm);
			} catch (IllegalAccessException | InvocationTargetException ex) {
				return false;
			}
			if (mres == null) {
				return false;
			}
			macc = (List) mres;
			if (macc == null) {
				return false;
			}
			if (macc.size() >= 2) {
				return true; //DUAL SIM active
			}
			return false;			
		} else {
			return false; //feature not present
		}		
	}
	
	/**
	 * Puts the phone account handle of the given SIM slot into the intent, using reflection
	 * @param mcontext - Context
	 * @param simid - SIM card slot ID
	 * @param intent - Intent may be null
	 */
	public static void setDefaultSubs2(Context mcontext, int simid, Intent intent) {
		Class<?> classSubscriptionManager;
		Object o;
		try {
			// Obtains a SubscriptionManager through its static from(Context). When that call
			// fails, o stays null.
			classSubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
			Method methodSubscriptionManager_From = null;
			try {
				methodSubscriptionManager_From = classSubscriptionManager.getMethod("from", Context.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				methodSubscriptionManager_From = null;
			}
			o = null;
			try {
				o = methodSubscriptionManager_From.invoke(null, mcontext);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		TelecomManager telcm = null;
		try {
			try {
				telcm = (TelecomManager) mcontext.getSystemService(Context.TELECOM_SERVICE);
			} catch (Exception ex) {
				telcm = null;
			}
			if (telcm == null) {
				return; //feature TELECOM_SERVICE not present
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		TelephonyManager tm = null;
		try {
			try {
				tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception ex) {
				tm = null;
			}
			if (tm == null) {
				return;
			}
			
			Method methodSubscriptionManager_getSubId = null;
			try {
				// getSubId(int) is expected to return an int[] of subscription IDs for the slot,
				// and the first entry is used. Access or invocation failures leave subIdForSlot at
				// 0.
				methodSubscriptionManager_getSubId = o.getClass().getMethod("getSubId",Integer.TYPE);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				methodSubscriptionManager_getSubId = null;
			}
			long subIdForSlot = 0;
			try {
				Object res = methodSubscriptionManager_getSubId.invoke(o,simid);
				int[] res2 = (int[]) res;
				subIdForSlot = res2[0];
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				subIdForSlot = 0;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				subIdForSlot = 0;
			}
			
			// The string form is compared with PhoneAccountHandle.getId() in the second matching
			// strategy below.
			String stringSubIdForSlot = String.valueOf(subIdForSlot);
			
			Method methodTelecomManager_getCallCapablePhoneAccounts = null;
			try {
				methodTelecomManager_getCallCapablePhoneAccounts = telcm.getClass().getMethod("getCallCapablePhoneAccounts");
			} catch (NoSuchMethodException e) {
				methodTelecomManager_getCallCapablePhoneAccounts = null;
			}
			if (methodTelecomManager_getCallCapablePhoneAccounts == null) {
				return; //method getCallCapablePhoneAccounts() not present
			}
			
			// Class lookups that fail here jump to the ClassNotFoundException handler at the end,
			// leaving the intent unchanged.
			Class<?> classPhoneAccountHandle = Class.forName("android.telecom.PhoneAccountHandle");
			Class<?> classPhoneAccount = Class.forName("android.telecom.PhoneAccount");
			Method methodPhoneAccountHandle_getId = null;
			try {
				methodPhoneAccountHandle_getId = classPhoneAccountHandle.getMethod("getId");
			} catch (NoSuchMethodException e) {
				methodPhoneAccountHandle_getId = null;
			}
			Method methodTelecomManager_getPhoneAccount = null;
			try {
				methodTelecomManager_getPhoneAccount = telcm.getClass().getMethod("getPhoneAccount",classPhoneAccountHandle);
			} catch (NoSuchMethodException e) {
				methodTelecomManager_getPhoneAccount = null;
			}
			Method methodTelephonyManager_getSubIdForPhoneAccount = null;
			try {
				methodTelephonyManager_getSubIdForPhoneAccount = tm.getClass().getMethod("getSubIdForPhoneAccount",classPhoneAccount);
			} catch (NoSuchMethodException e) {
				methodTelephonyManager_getSubIdForPhoneAccount = null;
			}

			Object mres = null;
			try {
				mres = methodTelecomManager_getCallCapablePhoneAccounts.invoke(telcm);
				if (mres == null) {
					return;
				}
			} catch (IllegalAccessException e) {
				return;
			} catch (InvocationTargetException e) {
				return;
			}
			
			List macc = (List) mres;
			if (macc == null) {
				return;
			}
			//iterate over CallCapablePhoneAccounts
			for (int i = 0; i < macc.size(); i++) {
				Object phoneAccountHandle = macc.get(i);
				if (methodTelephonyManager_getSubIdForPhoneAccount != null && methodTelecomManager_getPhoneAccount != null) {
					Object phoneAccount = methodTelecomManager_getPhoneAccount.invoke(telcm,phoneAccountHandle);
					Object subID = methodTelephonyManager_getSubIdForPhoneAccount.invoke(tm,phoneAccount);
					if (subIdForSlot == (Integer)subID) {
						//choose SIM1 or SIM2 (or SIM slot)
						if (intent != null) {
							intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable)phoneAccountHandle);
						}
						break;
					}
				} else if (methodPhoneAccountHandle_getId != null) {
					Object mId = methodPhoneAccountHandle_getId.invoke(phoneAccountHandle);
					if (stringSubIdForSlot.equals((String)mId)) {
						//choose SIM1 or SIM2 (or SIM slot)
						if (intent != null) {
							intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable)phoneAccountHandle);
						}
						break;
					}
				} else if (i == simid) {
					//choose SIM slot (SIM1 or SIM2) alternative method
					if (intent != null) {
						intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable)phoneAccountHandle);
					}
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the phone account handle at the given index of the call capable accounts into the intent, using reflection
	 * @param mcontext - Context
	 * @param simid - SIM card slot ID
	 * @param intent - Intent may be null
	 */
   @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
   public static void setDefaultSubscription(Context mcontext, int simid, Intent intent) {
		List macc;
		TelecomManager telcm = null;
		try {
			telcm = (TelecomManager) mcontext.getSystemService(Context.TELECOM_SERVICE);
		} catch (Exception ex) {
			telcm = null;
		}
		if (telcm == null)
			return;
		Method mgetCallCapablePhoneAccounts = null;
		try {
			mgetCallCapablePhoneAccounts = telcm.getClass().getMethod("getCallCapablePhoneAccounts");
		} catch (NoSuchMethodException e) {
			mgetCallCapablePhoneAccounts = null;
		}
		if (mgetCallCapablePhoneAccounts == null)
			return;
		Object mres = null;
		try {
			mres = mgetCallCapablePhoneAccounts.invoke(telcm);
			if (mres == null)
				return;
		} catch (IllegalAccessException | InvocationTargetException ex) {
			return;
		}
		macc = (List) mres;
		if (macc == null)
			return;
		// An index past the end of the account list leaves the intent unchanged; for example,
		// simid 1 needs at least two accounts.
		if (simid >= macc.size())
			return; //simid = 1 => macc.size = 2
		Object selacc = macc.get(simid);
		if (intent != null)
			intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable)selacc);
    }
   
   /**
    * Sets the default voice subscription through SubscriptionManager.setDefaultVoiceSubId(int),
    * passing simid as the subscription ID. setSIMCardsNames passes real subscription IDs here.
    * Returns false below API 22, when from() yields null, or when the method is not found.
    * Otherwise it returns true, even if the invocation threw or the class could not be loaded.
    */
   @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
   private static boolean setDefaultSubscription51(Context mcontext, int simid, Intent intent) {
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
    	   //SUBSCRIPTION MANAGER FEATURE NOT PRESENT IN ANDROID 5.0 LOLLIPOP
    	   return false;
       }
       Class<?> msubscriptionManager;
		try {
			msubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
			Method mfrom = null;
			try {
				mfrom = msubscriptionManager.getMethod("from", Context.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				mfrom = null;
			}
			Object o = null;
			try {
				o = mfrom.invoke(null, mcontext);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// A null manager ends the method here, so o is non-null when setDefaultVoiceSubId is
			// looked up.
			if (o == null) {
				return false;
			}
			Method msetDefaultVoiceSubId = null;
			try {
				// o is non-null here, since a failed from() returns above.
				msetDefaultVoiceSubId = o.getClass().getMethod("setDefaultVoiceSubId", Integer.TYPE );
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				msetDefaultVoiceSubId = null;
			}
			if (msetDefaultVoiceSubId == null) {
				return false;
			}
			try {
				msetDefaultVoiceSubId.invoke(o, simid);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e1) {
		    e1.printStackTrace();
		}
		return true;    	   
   }
}
