// Stand-in for the contacts-editor framework: the data of a join suggestion (an existing contact
// that looks like the one being edited) as the suggestion views show it.
package app.contacts.core.editor.aggregation;

import java.util.ArrayList;
import java.util.List;

public class SuggestionData {
    public static class SuggestionDetails {
        public long id;
        public String lookupKey;
        public List<SuggestionEntry> suggestions = new ArrayList<SuggestionEntry>();
        public byte[] photo;
        public String name;
        public String company;
        public String email;
        public String phone;
    }

    /** One matching value of the suggested contact: key is the value it was matched against. */
    public static class SuggestionEntry {
        public String key;
        public String value;
        public long id;
    }
}
