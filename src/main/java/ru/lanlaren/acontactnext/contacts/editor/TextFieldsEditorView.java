/*
 * Builds one LabeledTextField per field of a DataKind inside editorContainer, fills each one from
 * a ValuesDelta column, and reports every edit back through onFieldChanged. A collapsed flag
 * decides which fields show: shortForm fields while collapsed, longForm fields while expanded, and
 * empty optional fields are hidden while collapsed. Clicking the expander flips the flag, calls
 * onCollapsedStateChanged and rebuildValues, puts focus back on the same field by id, and fades
 * the container in. Organization and name fields can get autocomplete loaders, and phone fields
 * get formatting and TTS spans. The collapsed flag and each field's visibility survive
 * instance-state save and restore through EditorSavedState. setValues relies on onFinishInflate
 * having already set editorContainer and minItemHeight.
 */
package ru.lanlaren.acontactnext.contacts.editor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TtsSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.contacts.common.base.TextCheck;
import lib.contacts.common.base.format.PhoneNumberFormatTask;
import lib.contacts.common.base.model.RawContactDelta;
import lib.contacts.common.base.model.ValuesDelta;
import lib.contacts.common.base.model.account.fields.EditField;
import lib.contacts.common.base.model.kind.DataKind;
import lib.ui.support.view.util.ViewScheduling;

import app.contacts.core.Prefs;
import app.contacts.core.compat.PhoneNumberCompat;
import app.contacts.core.ui.activity.EditorSettingsProvider;
import app.contacts.core.ui.editor.AutoCompleteLoaderTask;
import app.contacts.core.ui.editor.EditorAnimator;
import app.contacts.core.ui.editor.FadeInRunnable;
import app.contacts.core.ui.editor.LabeledEditorView;
import app.contacts.core.ui.editor.LabeledTextField;
import app.contacts.core.ui.editor.ViewIdGenerator;

import java.lang.reflect.Field;
import java.util.List;

import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.contacts.activities.CompactContactEditorActivity;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnexttrial.R;

/**
 * Index i in editorViews always matches index i in kind.fieldList, because setValues builds both
 * from the same list in one loop.
 */
public class TextFieldsEditorView extends LabeledEditorView {
    public View expansionContainer;
    public ImageView expansionView;
    /**
     * setValues only ever sets this to true, when it meets a shortForm or longForm field. Nothing
     * in this class sets it back to false.
     */
    public boolean hasForcedVisibleFields;
    public DataKind kind;
    /**
     * Column names that applyEmptyFieldVisibility compares against EditField.column to decide
     * which empty fields follow showEmptyFields.
     */
    public String[] highlightedKeys;
    public boolean showEmptyFields;
    /**
     * Null until the first setValues call. Methods that loop over it check for null first, but
     * setEditorText does not.
     */
    public LabeledTextField[] editorViews = null;
    /**
     * Starts collapsed. loadCollapsedState, the expander click and onRestoreInstanceState can
     * change it, and setValues reads it to pick each field's visibility.
     */
    public boolean collapsed = true;
    public View topSpace = null;
    public ViewGroup editorContainer = null;
    /**
     * The container height captured just before a toggle, used as the start height of the fade-in
     * animation.
     */
    public int containerHeight;
    /**
     * Read from resources in onFinishInflate and applied as the minimum height of every field that
     * setValues creates. It is zero before inflation.
     */
    public int minItemHeight;
    /**
     * One listener shared by every field view. On each focus gain or loss it sends request code 6
     * to the editor listener, if one is set, and refreshes the label.
     */
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (TextFieldsEditorView.this.getEditorListener() != null) {
                TextFieldsEditorView.this.getEditorListener().onRequest(6);
            }
            TextFieldsEditorView.this.refreshLabel();
        }
    };

    /**
     * Parcel layout: collapsed as an int (1 or 0), then the array length, then the array itself.
     * The Parcel constructor reads them back in the same order.
     */
    public static class EditorSavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<EditorSavedState> CREATOR = new Parcelable.Creator<EditorSavedState>() {
            public EditorSavedState createFromParcel(Parcel in) {
                return new EditorSavedState(in);
            }

            public EditorSavedState[] newArray(int size) {
                return new EditorSavedState[size];
            }
        };
        public boolean collapsed;
        public int[] visibilities;

        public EditorSavedState(Parcelable superState) {
            super(superState);
        }

        public EditorSavedState(Parcel in) {
            super(in);
            this.collapsed = in.readInt() != 0;
            // The explicit length lets the array be sized before readIntArray fills it.
            this.visibilities = new int[in.readInt()];
            in.readIntArray(this.visibilities);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.collapsed ? 1 : 0);
            // visibilities must not be null here. onSaveInstanceState always assigns an array,
            // empty when there are no editors.
            dest.writeInt(this.visibilities.length);
            dest.writeIntArray(this.visibilities);
        }
    }

    public TextFieldsEditorView(Context context) {
        super(context);
    }

    public TextFieldsEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFieldsEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs setValues to have run, and index must be below the field count.
     */
    public void setEditorText(int index, String text) {
        this.editorViews[index].setText(text);
    }

    /**
     * Only stores the values and touches no views. They take effect at the next
     * applyEmptyFieldVisibility, which setValues calls at its end.
     */
    public void setKindData(DataKind kind, String[] highlightedKeys, boolean showEmptyFields) {
        this.highlightedKeys = highlightedKeys;
        this.showEmptyFields = showEmptyFields;
        this.kind = kind;
    }

    /**
     * The flag is stored even while collapsed, so a later expand followed by setValues uses it.
     * Nothing happens if the field count no longer matches editorViews. For example, if a
     * highlighted column's field is empty and the view is expanded, passing false hides that
     * field.
     */
    public void applyEmptyFieldVisibility(boolean showEmptyFields) {
        this.showEmptyFields = showEmptyFields;
        // While expanded, empty fields listed in highlightedKeys follow showEmptyFields.
        if (!this.collapsed) {
            if (!(this.editorViews == null || this.kind == null || this.highlightedKeys == null)) {
                List<EditField> fields = this.kind.fieldList;
                int fieldCount = fields == null ? 0 : fields.size();
                if (fieldCount == this.editorViews.length) {
                    for (int i = 0; i < fieldCount; i++) {
                        EditField field = this.kind.fieldList.get(i);
                        LabeledTextField view = this.editorViews[i];
                        // Only fields with empty text are touched; fields with content keep their
                        // current visibility.
                        if (view != null && view.getText() != null && this.editorViews[i].getText().length() == 0) {
                            for (String fieldId : this.highlightedKeys) {
                                if (fieldId != null && fieldId.equals(field.column)) {
                                    this.editorViews[i].setVisibility(showEmptyFields ? View.VISIBLE : View.GONE);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void editNewlyAddedField() {
        // Takes the container's first child and unwraps it to its text editor. It asks the input
        // method to show but does not request focus itself. A false result from showSoftInput is
        // only logged.
        View focusView = this.editorContainer.getChildAt(0);
        if (focusView instanceof LabeledTextField) {
            focusView = ((LabeledTextField) focusView).getTextEditor();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT)) {
            Log.w("AGC_TextFieldsEditorView", "Failed to show soft input method.");
        }
    }

    @Override
    public void setValues(DataKind kind, ValuesDelta entity, RawContactDelta touchPointX, boolean readOnly, ViewIdGenerator namespace) {
        super.setValues(kind, entity, touchPointX, readOnly, namespace);
        // Removes the previous field views first so repeated calls do not stack them. Other
        // children of the container stay in place.
        if (this.editorViews != null) {
            for (LabeledTextField view : this.editorViews) {
                this.editorContainer.removeView(view);
            }
        }
        boolean showAtLeastOneField = false;
        List<EditField> fields = kind.fieldList;
        int fieldCount = fields == null ? 0 : fields.size();
        this.editorViews = new LabeledTextField[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            final EditField field = kind.fieldList.get(i);
            LabeledTextField view = new LabeledTextField(getContext());
            if ("vnd.android.cursor.item/organization".equals(kind.mimeType)) {
                view.getTextEditor().setDropDownBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
                if (getContext() instanceof EditorSettingsProvider) {
                    boolean inList = false;
                    // Autocomplete is attached only to columns that the settings provider lists
                    // for organizations. The loader gets the editor, mime type, column and
                    // account.
                    for (String s : ((EditorSettingsProvider) getContext()).getOrganizationAutoCompleteColumns()) {
                        if (s != null && s.equals(field.column)) {
                            inList = true;
                            break;
                        }
                    }
                    if (inList) {
                        new AutoCompleteLoaderTask(getContext(), view.getTextEditor(), "vnd.android.cursor.item/organization", field.column, touchPointX.getAccountType(), touchPointX.getAccountName()).execute(new Void[0]);
                    }
                }
            } else if (("vnd.android.cursor.item/name".equals(kind.mimeType) || "#displayName".equals(kind.mimeType)) && !"data1".equals(field.column)) {
                view.getTextEditor().setDropDownBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
                if (getContext() instanceof EditorSettingsProvider) {
                    boolean inList2 = false;
                    for (String s2 : ((EditorSettingsProvider) getContext()).getNameAutoCompleteColumns()) {
                        if (s2 != null && s2.equals(field.column)) {
                            inList2 = true;
                            break;
                        }
                    }
                    if (inList2) {
                        new AutoCompleteLoaderTask(getContext(), view.getTextEditor(), "vnd.android.cursor.item/name", field.column, touchPointX.getAccountType(), touchPointX.getAccountName()).execute(new Void[0]);
                    }
                }
            }
            // Full width, wrap-content height.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
            int dimension = getResources().getDimensionPixelSize(R.dimen.editor_form_hint_size);
            view.setLayoutParams(p);
            view.setHintEnabled(getContext() instanceof EditorSettingsProvider ? ((EditorSettingsProvider) getContext()).isHintEnabled() : false);
            view.setEditorTextSize(0, getResources().getDimensionPixelSize(R.dimen.editor_form_text_size));
            view.setHintTextSize(0, (float) dimension);
            ThemeDrawables tt = myApplication.themeDrawables;
            view.setColors(tt.clr_theme_color_activity_text, tt.clr_theme_color_activity_icons);
            view.setHintTextColor(tt.clr_theme_color_activity_comment);
            view.setTextColor(tt.clr_theme_color_activity_text);
            // Tints the editor background with the theme's icon color.
            view.getTextEditor().getBackground().setColorFilter(tt.clr_theme_color_activity_icons, PorterDuff.Mode.SRC_ATOP);
            AutoCompleteTextView tv = view.getTextEditor();
            // Clear the cursor drawable so the cursor takes the text color.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(tv, Integer.valueOf(0));
            } catch (Exception e) {
            }
            this.editorViews[i] = view;
            // Ids come from the raw contact, kind, entity and field index. This lets the expander
            // click find the same field again with findViewById after the views are rebuilt.
            view.setId(namespace.getId(touchPointX, kind, entity, i));
            // A titleRes of zero or less leaves the field without a hint.
            if (field.titleRes > 0) {
                view.setHint(field.titleRes);
            }
            int inputType = field.inputType;
            view.setInputType(inputType);
            // Phone fields are also laid out left to right whatever the locale.
            if (inputType == InputType.TYPE_CLASS_PHONE) {
                if (isPhoneFormattingEnabled()) {
                    // Runs on the thread-pool executor, using the country ISO from
                    // PhoneNumberCompat for formatting.
                    new PhoneNumberFormatTask(PhoneNumberCompat.getCountryIso(getContext()), view.getTextEditor(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Every field gets the minimum item height; multi-line fields also get their minimum
            // line count.
            if (field.minLines > 1) {
                view.setMinHeight(this.minItemHeight);
                view.setMinLines(field.minLines);
            } else {
                view.setMinHeight(this.minItemHeight);
            }
            // Next moves focus to the following field, and the keyboard never switches to
            // fullscreen extract mode.
            view.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NEXT);
            String column = field.column;
            // value may be null. setText and TextUtils.isEmpty below accept that, and
            // TextCheck.hasContent decides hideability.
            String value = entity.getAsString(column);
            if ("vnd.android.cursor.item/phone_v2".equals(kind.mimeType) && isPhoneFormattingEnabled()) {
                view.setText(PhoneNumberCompat.createTtsSpannable((CharSequence) value));
            } else {
                view.setText(value);
            }
            boolean usable = !TextUtils.isEmpty(value);
            setDeleteButtonVisible(usable);
            // column is captured per field, so each watcher reports edits under its own column.
            view.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The kind is read through getKind at edit time, not from the kind parameter
                    // of setValues.
                    if ("vnd.android.cursor.item/phone_v2".equals(TextFieldsEditorView.this.getKind().mimeType) && TextFieldsEditorView.this.isPhoneFormattingEnabled() && (s instanceof Spannable)) {
                        Spannable spannable = (Spannable) s;
                        // Old TTS spans are removed before one new span is added over the whole
                        // text. Without this, each edit would leave stale spans over ranges that
                        // have changed.
                        TtsSpan[] spans = spannable.getSpans(0, s.length(), TtsSpan.class);
                        for (int j = 0; j < spans.length; j++) {
                            spannable.removeSpan(spans[j]);
                        }
                        int end = s.length();
                        if (PhoneNumberCompat.isPlatformTtsSpanAvailable()) {
                            PhoneNumberUtils.addTtsSpan(spannable, 0, end);
                        } else {
                            PhoneNumberCompat.addTtsSpan(spannable, 0, end);
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    TextFieldsEditorView.this.onFieldChanged(column, s.toString());
                }
            });
            // A field is editable only when this view is enabled and the data is not read-only.
            // setEnabled later applies the same rule.
            boolean enabled = isEnabled() && !readOnly;
            view.setEnabled(enabled);
            view.setOnFocusChangeListener(this.focusListener);
            // With collapsed true, shortForm fields are VISIBLE and longForm fields GONE;
            // expanding swaps them. Both kinds make the expander usable.
            if (field.shortForm) {
                showAtLeastOneField = true;
                this.hasForcedVisibleFields = true;
                view.setVisibility(this.collapsed ? View.VISIBLE : View.GONE);
            } else if (field.longForm) {
                showAtLeastOneField = true;
                this.hasForcedVisibleFields = true;
                view.setVisibility(this.collapsed ? View.GONE : View.VISIBLE);
            } else {
                // Optional fields without visible content are hidden while collapsed.
                boolean couldHide = !TextCheck.hasContent(value) && field.optional;
                view.setVisibility(this.collapsed && couldHide ? View.GONE : View.VISIBLE);
                // Any hideable optional field also makes the expander usable, even when that field
                // is visible because the view is expanded.
                showAtLeastOneField = showAtLeastOneField || couldHide;
            }
            this.editorContainer.addView(view);
        }
        // Runs after the loop so editorViews is fully filled and its length matches fieldList,
        // which applyEmptyFieldVisibility requires.
        applyEmptyFieldVisibility(this.showEmptyFields);
        if (this.expansionView != null) {
            // The icon shows the current collapsed state and is tinted with the theme's icon
            // color.
            this.expansionView.setImageResource(this.collapsed ? R.drawable.ic_menu_expander_minimized_holo_light : R.drawable.ic_menu_expander_maximized_holo_light);
            this.expansionView.setColorFilter(myApplication.themeDrawables.clr_theme_color_activity_icons);
            // Hidden as INVISIBLE, so the expander keeps its space even when there is nothing to
            // toggle.
            this.expansionContainer.setVisibility(showAtLeastOneField ? View.VISIBLE : View.INVISIBLE);
            this.expansionView.setEnabled(!readOnly && isEnabled());
        }
        // Runs after all values are set so the emptiness check sees the final text.
        updateEmptiness();
    }

    public void loadCollapsedState(Context context) {
        // Acts only for CompactContactEditorActivity. The preference key ends in "create" or
        // "edit", and when unset the view starts collapsed in edit mode and expanded in insert
        // mode. Call it before setValues so the visibilities follow it.
        if (context instanceof CompactContactEditorActivity) {
            boolean isInsertMode = ((CompactContactEditorActivity) context).isInsertMode();
            this.collapsed = Prefs.getBoolean(context, new StringBuilder().append("contact_editor_structured_name_collapsed_").append(isInsertMode ? "create" : "edit").toString(), !isInsertMode);
        }
    }

    public void setTopSpaceVisible(boolean visible) {
        // Changes nothing when topSpace is missing or already in the requested state.
        View view = null;
        if (this.topSpace != null) {
            if (visible) {
                if (this.topSpace.getVisibility() != View.VISIBLE) {
                    view = this.topSpace;
                } else {
                    return;
                }
            } else if (this.topSpace.getVisibility() != View.GONE) {
                view = this.topSpace;
            } else {
                return;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void clearAllFields() {
        if (this.editorViews != null) {
            for (LabeledTextField editor : this.editorViews) {
                editor.setText("");
            }
        }
    }

    /**
     * Checks every child of editorContainer, hidden ones included, and casts each to
     * LabeledTextField. It returns true when there are no children.
     */
    @Override
    public boolean isEmpty() {
        int i = 0;
        while (i < this.editorContainer.getChildCount()) {
            if (TextUtils.isEmpty(((LabeledTextField) this.editorContainer.getChildAt(i)).getText())) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestFocusForFirstEditField() {
        // If any field already has focus, nothing changes. Otherwise the first VISIBLE field gets
        // focus: with fields [GONE, VISIBLE, VISIBLE], the second one is chosen.
        if (this.editorViews != null && this.editorViews.length != 0) {
            FrameLayout firstVisibleField = null;
            boolean hasFocus = false;
            for (LabeledTextField field : this.editorViews) {
                if (firstVisibleField == null && field.getVisibility() == View.VISIBLE) {
                    firstVisibleField = field;
                }
                if (field.hasFocus()) {
                    hasFocus = true;
                    break;
                }
            }
            if (!hasFocus && firstVisibleField != null) {
                firstVisibleField.requestFocus();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Caches the child views used by setValues. expansionView and expansionContainer may be
        // absent, and both are null-checked.
        super.onFinishInflate();
        setDrawingCacheEnabled(true);
        setAlwaysDrawnWithCacheEnabled(true);
        this.minItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.text_editor_min_line_item_height);
        this.topSpace = findViewById(R.id.editorTopSpace);
        this.editorContainer = (ViewGroup) findViewById(R.id.editors);
        this.expansionView = (ImageView) findViewById(R.id.expansion_view);
        this.expansionContainer = findViewById(R.id.expansion_view_container);
        if (this.expansionContainer != null) {
            this.expansionContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Measured before the rebuild so the fade starts from the old height.
                    TextFieldsEditorView.this.containerHeight = TextFieldsEditorView.this.editorContainer.getHeight();
                    View focused = TextFieldsEditorView.this.getFocusedChild();
                    // findViewById with -1 returns null, so with no focused child the focus falls
                    // back to this view itself.
                    int focusId = focused == null ? -1 : focused.getId();
                    TextFieldsEditorView.this.collapsed = !TextFieldsEditorView.this.collapsed;
                    TextFieldsEditorView.this.onCollapsedStateChanged();
                    // Runs after the flag flip so the rebuilt fields get visibilities for the new
                    // state.
                    TextFieldsEditorView.this.rebuildValues();
                    View newView = TextFieldsEditorView.this.findViewById(focusId);
                    if (newView == null || newView.getVisibility() == View.GONE) {
                        newView = TextFieldsEditorView.this;
                    }
                    newView.requestFocus();
                    // Fade the editors in, starting from their previous height.
                    EditorAnimator animator = EditorAnimator.instance;
                    ViewGroup container = TextFieldsEditorView.this.editorContainer;
                    int previousHeight = TextFieldsEditorView.this.containerHeight;
                    // Ends any running animation before alpha is reset to zero, so two animations
                    // do not compete on the container.
                    animator.runner.endOldAnimation();
                    container.setVisibility(View.VISIBLE);
                    container.setAlpha(0.0F);
                    // Scheduled rather than run at once, so the fade begins after the rebuilt
                    // container is laid out.
                    ViewScheduling.schedule(container, new FadeInRunnable(animator, container, previousHeight));
                }
            });
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. The collapsed flag is restored
        // before the visibilities.
        EditorSavedState ss = (EditorSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.collapsed = ss.collapsed;
        // Uses the shorter of the two lengths. With 3 editors and 5 saved values, only the first 3
        // are restored; with no editors, none are.
        int length = Math.min(this.editorViews == null ? 0 : this.editorViews.length, ss.visibilities == null ? 0 : ss.visibilities.length);
        for (int i = 0; i < length; i++) {
            this.editorViews[i].setVisibility(ss.visibilities[i]);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Records each field's current visibility by index, matching how onRestoreInstanceState
        // applies them back.
        EditorSavedState ss = new EditorSavedState(super.onSaveInstanceState());
        ss.collapsed = this.collapsed;
        int length = this.editorViews == null ? 0 : this.editorViews.length;
        ss.visibilities = new int[length];
        for (int i = 0; i < length; i++) {
            ss.visibilities[i] = this.editorViews[i].getVisibility();
        }
        return ss;
    }

    public boolean isExpanded() {
        return !this.collapsed;
    }

    public boolean hasForcedVisibleFields() {
        return this.hasForcedVisibleFields;
    }

    public final boolean isPhoneFormattingEnabled() {
        // Returns false unless the context is an EditorSettingsProvider, which turns off phone
        // formatting and TTS spans in setValues.
        if (getContext() instanceof EditorSettingsProvider) {
            return ((EditorSettingsProvider) getContext()).isPhoneFormattingEnabled();
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Fields and the expander become enabled only when the view is enabled and the data is not
        // read-only.
        super.setEnabled(enabled);
        if (this.editorViews != null) {
            for (int i = 0; i < this.editorViews.length; i++) {
                this.editorViews[i].setEnabled((isReadOnly() || !enabled) ? false : true);
            }
        }
        if (this.expansionView != null) {
            this.expansionView.setEnabled((isReadOnly() || !enabled) ? false : true);
        }
    }
}
