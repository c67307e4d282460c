// Stand-in for the contacts-editor framework: what the editor knows about one Data MIME type (its
// editable columns). forMimeType defines the kinds this stand-in edits: the structured name and
// the phone number.
package lib.contacts.common.base.model.kind;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import lib.contacts.common.base.model.account.fields.EditField;
import ru.lanlaren.acontactnexttrial.R;

public class DataKind {
    public final String mimeType;
    public final int titleRes;
    public List<EditField> fieldList = new ArrayList<EditField>();
    /** Column that holds the row's type (Phone.TYPE), or null. */
    public String typeColumn;
    /** Value of typeColumn for a new row. */
    public int defaultType;

    public DataKind(String mimeType, int titleRes) {
        this.mimeType = mimeType;
        this.titleRes = titleRes;
    }

    /**
     * The kind for mimeType, or null for a type this stand-in has no editor for. Columns named in
     * optionalColumns are optional name fields (hidden while collapsed and empty).
     */
    public static DataKind forMimeType(String mimeType, String[] optionalColumns) {
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            DataKind kind = new DataKind(mimeType, R.string.name_given);
            int flags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                    | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            kind.fieldList.add(new EditField(StructuredName.PREFIX, R.string.name_prefix, flags));
            kind.fieldList.add(new EditField(StructuredName.GIVEN_NAME, R.string.name_given, flags));
            kind.fieldList.add(new EditField(StructuredName.MIDDLE_NAME, R.string.name_middle, flags));
            kind.fieldList.add(new EditField(StructuredName.FAMILY_NAME, R.string.name_family, flags));
            kind.fieldList.add(new EditField(StructuredName.SUFFIX, R.string.name_suffix, flags));
            if (optionalColumns != null) {
                for (EditField field : kind.fieldList) {
                    for (String column : optionalColumns) {
                        if (field.column.equals(column)) {
                            field.optional = true;
                        }
                    }
                }
            }
            return kind;
        }
        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            DataKind kind = new DataKind(mimeType, R.string.phoneLabelsGroup);
            kind.fieldList.add(new EditField(Phone.NUMBER, R.string.phoneLabelsGroup, InputType.TYPE_CLASS_PHONE));
            kind.typeColumn = Phone.TYPE;
            kind.defaultType = Phone.TYPE_MOBILE;
            return kind;
        }
        return null;
    }
}
