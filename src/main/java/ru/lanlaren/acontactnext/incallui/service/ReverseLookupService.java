/*
 * Resolves phone numbers to contact details asynchronously. getPhoneNumberInfo normalizes the
 * number and posts a LookupRequest to a dedicated background thread, where doLookup fills in a
 * ContactInfo. The request is then posted back to the thread that built the service, so the
 * NumberLookupListener is called there. Both handlers route to the same handleMessage, which tells
 * the two stages apart by message code, and LookupNumberInfo adapts the resulting ContactInfo to
 * the PhoneNumberInfo interface.
 */
package ru.lanlaren.acontactnext.incallui.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import app.core.common.incall.model.ContactInfo;

import unnamed.CountryIsoUtil;

public class ReverseLookupService implements PhoneNumberService, Handler.Callback {
    /**
     * Message code for the lookup stage; it is always sent through backgroundHandler, so it is
     * handled on backgroundThread.
     */
    public final static int MSG_LOOKUP = 1;
    /**
     * Message code for the delivery stage; it is always sent through handler, so it is handled on
     * the thread whose looper handler uses.
     */
    public final static int MSG_NOTIFY_NUMBER = 2;

    /**
     * Read-only view over a ContactInfo; each getter reads the wrapped object when called, so
     * later changes to that object show through.
     */
    public static class LookupNumberInfo implements PhoneNumberService.PhoneNumberInfo {
        public final ContactInfo info;

        private LookupNumberInfo(ContactInfo info) {
            this.info = info;
        }

        @Override
        public String getDisplayName() {
            return info.displayName;
        }

        @Override
        public String getNumber() {
            return info.number;
        }

        @Override
        public String getNormalizedNumber() {
            return info.normalizedNumber;
        }

        @Override
        public String getImageUrl() {
            // A null imageUri yields null instead of a string.
            return info.imageUri != null ? info.imageUri.toString() : null;
        }

        @Override
        public int getLookupSource() {
            return 4;
        }

        @Override
        public String getLookupKey() {
            return info.lookupKey;
        }

        @Override
        public String getPhoneLabel() {
            return info.label;
        }

        @Override
        public int getPhoneType() {
            return info.phoneType;
        }

        @Override
        public boolean isBusiness() {
            // Always false, whatever the wrapped ContactInfo.isBusinessNumber holds.
            return false;
        }
    }

    /**
     * Carries one lookup across threads: the caller's thread sets the number fields and listener,
     * and the background thread sets contactInfo before handing the request back.
     */
    public static class LookupRequest {
        public ContactInfo contactInfo;
        public NumberLookupListener numberListener;
        public String normalizedNumber;
        public String formattedNumber;

        private LookupRequest() {}
    }

    public final HandlerThread backgroundThread;
    public final Handler backgroundHandler;
    public final Handler handler;

    public final Context context;
    public final TelephonyManager telephonyManager;

    public static ReverseLookupService sInstance;

    public ReverseLookupService(Context context) {
        this.context = context;

        telephonyManager = context.getSystemService(TelephonyManager.class);

        backgroundThread = new HandlerThread("ReverseLookup");
        backgroundThread.start();

        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
        // No looper is passed, so this handler binds to the looper of the thread running the
        // constructor; that thread must have one, and it is where listeners get called.
        handler = new Handler(this);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the first caller's thread
     * fixes where listeners run, and the application context is stored instead of the caller's.
     */
    public static synchronized ReverseLookupService getInstance(Context context) {

        if(sInstance == null) {
            sInstance = new ReverseLookupService(context.getApplicationContext());
        }

        return sInstance;
    }

    @Override
    public void getPhoneNumberInfo(String number, NumberLookupListener numberListener,
                                   ImageLookupListener imageListener, boolean body) {

        // The SIM country, upper-cased, is the region used to read numbers that lack a country
        // code.
        String countryIso = telephonyManager.getSimCountryIso().toUpperCase();

        final String normalizedNumber = number != null ? PhoneNumberUtils
                .formatNumberToE164(number, countryIso) : null;

        // A null number, or one that cannot be put in E.164 form, ends here, and no listener is
        // ever called for it.
        if(normalizedNumber == null) {
            return;
        }

        // Display formatting uses the current country from CountryIsoUtil, which may differ from
        // the SIM country used for normalizing.
        final String formattedNumber = PhoneNumberUtils
                .formatNumber(number, normalizedNumber, CountryIsoUtil.getCurrentCountryIso(context));

        LookupRequest request = new LookupRequest();
        request.normalizedNumber = normalizedNumber;
        request.formattedNumber = formattedNumber;
        request.numberListener = numberListener;

        // Hands off to the background thread; this method returns before the lookup runs.
        backgroundHandler.obtainMessage(MSG_LOOKUP, request).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_LOOKUP) {
            LookupRequest request = (LookupRequest)msg.obj;

            // Runs on backgroundThread; a null result means the listener is never notified.
            request.contactInfo = doLookup(request);

            if(request.contactInfo != null) {
                handler.obtainMessage(MSG_NOTIFY_NUMBER, request).sendToTarget();
            }

        } else if(msg.what == MSG_NOTIFY_NUMBER) {
            LookupRequest request = (LookupRequest)msg.obj;

            if(request.numberListener != null) {
                LookupNumberInfo info = new LookupNumberInfo(request.contactInfo);
                request.numberListener.onPhoneNumberInfoComplete(info);
            }
        }

        // Returning true marks every message as consumed, so the Handler does no further
        // processing of it.
        return true;
    }

    // Returns placeholder contact data for the requested number
    private ContactInfo doLookup(LookupRequest request) {

        // The E.164 form, not the caller's raw input, becomes the number in the result.
        final String number = request.normalizedNumber;

        ContactInfo info = new ContactInfo();
        info.formattedNumber = request.formattedNumber;
        info.isBusinessNumber = false;

        info.label = "Label";
        info.displayName = "Name";
        info.alternativeName = "Name Alternative";
        info.number = number;
        info.contactId = -1;
        info.phoneType = -1;

        return info;
    }

    private Bitmap fetchImage(LookupRequest request, Uri imageUri) {
        return null;
    }
}
