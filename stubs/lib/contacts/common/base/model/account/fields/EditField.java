// Stand-in for the contacts-editor framework: one editable column of a DataKind.
package lib.contacts.common.base.model.account.fields;

public class EditField {
    public final String column;
    public final int titleRes;
    public final int inputType;
    public int minLines;
    /** Shown only while the editor is collapsed. */
    public boolean shortForm;
    /** Shown only while the editor is expanded. */
    public boolean longForm;
    /** Hidden while collapsed when it has no content. */
    public boolean optional;

    public EditField(String column, int titleRes, int inputType) {
        this.column = column;
        this.titleRes = titleRes;
        this.inputType = inputType;
    }
}
