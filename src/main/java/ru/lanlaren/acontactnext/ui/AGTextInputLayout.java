/*
 * Extends the Material text input layout so that setting an error or helper text also turns the
 * matching area on or off. When the message changes, the layout asks its parent to bring the field
 * into view.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class AGTextInputLayout extends TextInputLayout {
    public AGTextInputLayout(Context context) {
        super(context);
    }

    public AGTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(final CharSequence error) {
        // Clearing an error that is already absent does nothing, so no focus request is made.
        if (getError() == null && error == null)
            return;
        // isChanged is false only when the old and new messages are both non-null and equal.
        // Setting "Required" over "Required" still calls super but skips the scroll request.
        boolean isChanged = getError() == null ? true : (error == null ? true : (getError().equals(error) == false));
        super.setError(error);
        // The error area is enabled when a message is set and disabled when it is cleared, so
        // callers need not toggle it themselves.
        if (error != null && !isErrorEnabled()) {
            setErrorEnabled(true);
        }
        else if (error == null && isErrorEnabled()) {
            setErrorEnabled(false);
        }
        if (isChanged && getParent() != null) {
            // Asks the parent to scroll this field into view when its message changes. This
            // is skipped when no parent is attached.
            getParent().requestChildFocus(this, this);
        }
    }

    @Override
    public void setHelperText(CharSequence helperText) {
        // Helper text follows the same rules as the error above, including the no-op when both are
        // null.
        if (getHelperText() == null && helperText == null)
            return;
        boolean isChanged = getHelperText() == null ? true : (helperText == null ? true : (getHelperText().equals(helperText) == false));
        super.setHelperText(helperText);
        if (helperText != null && !isHelperTextEnabled()) {
            setHelperTextEnabled(true);
        }
        else if (helperText == null && isHelperTextEnabled()) {
            setHelperTextEnabled(false);
        }
        if (isChanged && getParent() != null) {
            getParent().requestChildFocus(this, this);
        }
    }
}
