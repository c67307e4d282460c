// Stand-in for the contacts-editor framework: one raw contact (its RawContacts row and its Data
// rows grouped by MIME type) as the editor holds it. values has no "before" for a new raw contact.
package lib.contacts.common.base.model;

import android.provider.BaseColumns;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RawContactDelta {
    public final ValuesDelta values;
    public final LinkedHashMap<String, ArrayList<ValuesDelta>> entries = new LinkedHashMap<String, ArrayList<ValuesDelta>>();

    public RawContactDelta(ValuesDelta values) {
        this.values = values;
    }

    public Long getRawContactId() {
        return values.isInsert() ? values.after.getAsLong(BaseColumns._ID) : values.getId();
    }

    public String getAccountType() {
        return values.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE);
    }

    public String getAccountName() {
        return values.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME);
    }

    public ArrayList<ValuesDelta> getMimeEntries(String mimeType) {
        return entries.get(mimeType);
    }

    public void addEntry(ValuesDelta entry) {
        String mimeType = entry.getMimetype();
        ArrayList<ValuesDelta> list = entries.get(mimeType);
        if (list == null) {
            list = new ArrayList<ValuesDelta>();
            entries.put(mimeType, list);
        }
        list.add(entry);
    }
}
