// Stand-in for the contacts-editor framework: one text field of an editor row, an
// AutoCompleteTextView in a FrameLayout. The field's title is the editor's hint; this stand-in draws
// no separate floating label, so the label settings are only kept.
package app.contacts.core.ui.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

public class LabeledTextField extends FrameLayout {
    public final AutoCompleteTextView textEditor;
    public boolean hintEnabled;
    public float hintTextSize;
    public int textColor;
    public int accentColor;

    public LabeledTextField(Context context) {
        super(context);
        textEditor = new AutoCompleteTextView(context);
        textEditor.setThreshold(1);
        addView(textEditor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AutoCompleteTextView getTextEditor() {
        return textEditor;
    }

    public void setText(CharSequence text) {
        textEditor.setText(text);
    }

    public Editable getText() {
        return textEditor.getText();
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
    }

    public void setEditorTextSize(int unit, float size) {
        textEditor.setTextSize(unit, size);
    }

    public void setHintTextSize(int unit, float size) {
        hintTextSize = size;
    }

    public void setColors(int textColor, int accentColor) {
        this.textColor = textColor;
        this.accentColor = accentColor;
    }

    public void setHintTextColor(int color) {
        textEditor.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        textEditor.setTextColor(color);
    }

    public void setHint(int resId) {
        textEditor.setHint(resId);
    }

    public void setInputType(int type) {
        textEditor.setInputType(type);
    }

    public void setMinHeight(int minHeight) {
        textEditor.setMinHeight(minHeight);
    }

    public void setMinLines(int minLines) {
        textEditor.setMinLines(minLines);
    }

    public void setImeOptions(int imeOptions) {
        textEditor.setImeOptions(imeOptions);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        textEditor.addTextChangedListener(watcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textEditor.setEnabled(enabled);
    }

    /** Focus lands on the inner editor, so its focus changes are the field's. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        textEditor.setOnFocusChangeListener(listener);
    }
}
