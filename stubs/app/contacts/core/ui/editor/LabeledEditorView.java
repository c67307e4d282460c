// Stand-in for the contacts-editor framework: base of an editor row for one Data row (one
// ValuesDelta of a DataKind). It keeps what setValues was given and writes field changes into the
// row. This stand-in shows no type label and no delete button.
package app.contacts.core.ui.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import lib.contacts.common.base.model.RawContactDelta;
import lib.contacts.common.base.model.ValuesDelta;
import lib.contacts.common.base.model.kind.DataKind;

public abstract class LabeledEditorView extends LinearLayout {
    /** onRequest codes. */
    public static final int FIELD_CHANGED = 3;

    public interface EditorListener {
        void onRequest(int request);
    }

    public DataKind kind;
    public ValuesDelta entry;
    public RawContactDelta state;
    public boolean readOnly;
    public ViewIdGenerator viewIdGenerator;
    public EditorListener editorListener;
    public boolean empty = true;

    public LabeledEditorView(Context context) {
        super(context);
    }

    public LabeledEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabeledEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValues(DataKind kind, ValuesDelta entry, RawContactDelta state, boolean readOnly,
                          ViewIdGenerator vig) {
        this.kind = kind;
        this.entry = entry;
        this.state = state;
        this.readOnly = readOnly;
        this.viewIdGenerator = vig;
        setId(vig.getId(state, kind, entry, -1));
    }

    /** Builds the row again from the values it was last given (and the edits since). */
    public void rebuildValues() {
        setValues(kind, entry, state, readOnly, viewIdGenerator);
    }

    /** Writes an edited column into the row when it differs from the row's value. */
    public void onFieldChanged(String column, String value) {
        if (readOnly || entry == null || TextUtils.equals(entry.getAsString(column), value)) {
            return;
        }
        entry.put(column, value);
        updateEmptiness();
        if (editorListener != null) {
            editorListener.onRequest(FIELD_CHANGED);
        }
    }

    public void updateEmptiness() {
        empty = isEmpty();
    }

    public void refreshLabel() {
    }

    public void onCollapsedStateChanged() {
    }

    public void setDeleteButtonVisible(boolean visible) {
    }

    public void setEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    public EditorListener getEditorListener() {
        return editorListener;
    }

    public DataKind getKind() {
        return kind;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public abstract void editNewlyAddedField();

    public abstract void clearAllFields();

    public abstract boolean isEmpty();

    public abstract void requestFocusForFirstEditField();
}
