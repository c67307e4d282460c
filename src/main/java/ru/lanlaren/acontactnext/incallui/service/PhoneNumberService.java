package ru.lanlaren.acontactnext.incallui.service;

import android.graphics.Bitmap;

/**
 * Looks up details of a phone number (name, label, picture) for the in-call screen. The answer
 * comes later through the listeners, possibly never when nothing is found.
 */
public interface PhoneNumberService {

    /**
     * Starts an asynchronous lookup of number; isIncoming tells whether the call is incoming.
     */
    void getPhoneNumberInfo(String number, NumberLookupListener numberListener,
                            ImageLookupListener imageListener, boolean isIncoming);

    interface NumberLookupListener {
        void onPhoneNumberInfoComplete(PhoneNumberInfo info);
    }

    interface ImageLookupListener {
        void onImageFetchComplete(Bitmap bitmap);
    }

    /**
     * Result of a lookup.
     */
    interface PhoneNumberInfo {
        String getDisplayName();

        String getNumber();

        String getNormalizedNumber();

        String getImageUrl();

        int getLookupSource();

        String getLookupKey();

        String getPhoneLabel();

        int getPhoneType();

        boolean isBusiness();
    }
}
