// Stand-in for the contacts-editor framework: settings an editor's host activity may offer to the
// field editors (autocompleted columns, floating hints, phone formatting).
package app.contacts.core.ui.activity;

public interface EditorSettingsProvider {
    String[] getOrganizationAutoCompleteColumns();

    String[] getNameAutoCompleteColumns();

    boolean isHintEnabled();

    boolean isPhoneFormattingEnabled();
}
