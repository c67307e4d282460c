package app.core.common.incall.model;

import android.net.Uri;

/**
 * What a reverse lookup found out about a phone number.
 */
public class ContactInfo {
    public String displayName;
    public String alternativeName;
    public String number;
    public String normalizedNumber;
    public String formattedNumber;
    public Uri imageUri;
    public String lookupKey;
    public String label;
    public int phoneType;
    public boolean isBusinessNumber;
    public long contactId;
}
