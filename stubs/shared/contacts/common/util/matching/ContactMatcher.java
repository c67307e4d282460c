// Stand-in for the contacts-editor framework: decides whether two contact values are the same,
// ignoring case, spaces and punctuation (for phone numbers: everything but the digits).
package shared.contacts.common.util.matching;

import android.content.Context;

import java.util.Locale;

public class ContactMatcher {
    public static ContactMatcher instance;

    public static class Result {
        public final boolean match;

        public Result(boolean match) {
            this.match = match;
        }

        public boolean isMatch() {
            return match;
        }
    }

    public static synchronized ContactMatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ContactMatcher();
        }
        return instance;
    }

    public Result match(String first, String second) {
        String a = normalize(first);
        return new Result(a.length() > 0 && a.equals(normalize(second)));
    }

    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        String digits = value.replaceAll("[^0-9]", "");
        // A value made of digits and phone punctuation only compares by its digits.
        if (digits.length() > 0 && value.matches("[0-9+()\\-. ]+")) {
            return digits;
        }
        return value.toLowerCase(Locale.getDefault()).replaceAll("[\\s\\p{Punct}]", "");
    }
}
