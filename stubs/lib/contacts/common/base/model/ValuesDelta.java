// Stand-in for the contacts-editor framework: one Data (or RawContacts) row as loaded ("before")
// plus the editor's changes ("after"). A row without "before" is a new row.
package lib.contacts.common.base.model;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

public class ValuesDelta {
    public ContentValues before;
    public ContentValues after = new ContentValues();

    public static ValuesDelta fromBefore(ContentValues before) {
        ValuesDelta entry = new ValuesDelta();
        entry.before = before;
        return entry;
    }

    public static ValuesDelta fromAfter(ContentValues after) {
        ValuesDelta entry = new ValuesDelta();
        entry.after = after;
        return entry;
    }

    /** The edited value when there is one, else the loaded one. */
    public String getAsString(String key) {
        if (after.containsKey(key)) {
            return after.getAsString(key);
        }
        return before == null ? null : before.getAsString(key);
    }

    public byte[] getAsByteArray(String key) {
        if (after.containsKey(key)) {
            return after.getAsByteArray(key);
        }
        return before == null ? null : before.getAsByteArray(key);
    }

    public void put(String key, String value) {
        after.put(key, value);
    }

    public Long getId() {
        return before == null ? null : before.getAsLong(BaseColumns._ID);
    }

    public String getMimetype() {
        return getAsString(ContactsContract.Data.MIMETYPE);
    }

    public boolean isInsert() {
        return before == null;
    }

    /** True when an existing row has a value that differs from the loaded one. */
    public boolean isUpdate() {
        if (before == null) {
            return false;
        }
        for (String key : after.keySet()) {
            Object was = before.get(key);
            Object now = after.get(key);
            if (was == null ? now != null : !String.valueOf(was).equals(String.valueOf(now))) {
                return true;
            }
        }
        return false;
    }
}
