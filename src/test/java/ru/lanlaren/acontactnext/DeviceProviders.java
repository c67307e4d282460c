package ru.lanlaren.acontactnext;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import ru.lanlaren.acontactnext.hoststubs.DeviceProvider;

/**
 * Puts the stand-in for the device's contacts and call-log providers (stubs/.../DeviceProvider)
 * under Robolectric, for both authorities, and seeds it: rows from code, or a text file in the
 * format DeviceProvider describes.
 */
public class DeviceProviders {

    /**
     * Registers one provider for com.android.contacts and call_log; it starts empty. Within a
     * test a second call keeps the provider already registered, with its rows.
     */
    public static DeviceProvider register(Context context) {
        ContentProvider registered = ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI);
        if (registered instanceof DeviceProvider)
            return (DeviceProvider) registered;
        ProviderInfo info = new ProviderInfo();
        info.authority = DeviceProvider.CONTACTS_AUTHORITY + ";" + DeviceProvider.CALL_LOG_AUTHORITY + ";"
                + DeviceProvider.LEGACY_CONTACTS_AUTHORITY;
        return Robolectric.buildContentProvider(DeviceProvider.class).create(info).get();
    }

    /** Registers the provider and loads the contacts and calls of a seed file. */
    public static DeviceProvider register(Context context, String seedFile) throws IOException {
        DeviceProvider provider = register(context);
        try (Reader reader = new FileReader(seedFile)) {
            DeviceProvider.load(context.getContentResolver(), reader);
        }
        return provider;
    }

    /** A contact with its phones; returns its id. */
    public static long addContact(Context context, String name, String... phones) {
        return DeviceProvider.addContact(context.getContentResolver(), name, false, null, phones);
    }

    /** A contact with its starred flag, company (or null) and phones; returns its id. */
    public static long addContact(Context context, String name, boolean starred, String company, String... phones) {
        return DeviceProvider.addContact(context.getContentResolver(), name, starred, company, phones);
    }

    public static void setContacted(Context context, long contactId, int times, long lastTime) {
        DeviceProvider.setContacted(context.getContentResolver(), contactId, times, lastTime);
    }

    /** A call-log entry; returns its id. */
    public static long addCall(Context context, String number, int type, long date, long duration, boolean isNew) {
        return DeviceProvider.addCall(context.getContentResolver(), number, type, date, duration, isNew);
    }
}
