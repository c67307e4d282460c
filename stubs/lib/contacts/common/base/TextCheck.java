// Stand-in for the contacts-editor framework: text checks used by the editor views.
package lib.contacts.common.base;

public class TextCheck {
    /** True when the text has a character other than white space. */
    public static boolean hasContent(String text) {
        return text != null && text.trim().length() > 0;
    }
}
