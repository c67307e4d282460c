/*
 * Builds a text preference for a display-name format, whose dialog shows a help link and a live
 * sample name built from the format being typed. onBindView colors the list row from the
 * preference theme when one is set. onBindDialogView stores the dialog's message view and
 * EditText, tints the text cursor, and registers a watcher on the field. showDialog and that
 * watcher both call updatePreview, which turns the placeholders in the field into a sample name.
 * The result is written into the message view.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.ThemeDrawables;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnexttrial.R;

public class CustomDisplayNameEditPreference extends EditTextPreference {
    /**
     * Set in onBindDialogView and written by updatePreview, which does nothing while this or
     * editText is still null.
     */
    public TextView messageView;
    public EditText editText;

    public CustomDisplayNameEditPreference(Context context) {
        super(context);
    }

    public CustomDisplayNameEditPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDisplayNameEditPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getSummary()
    {
        // The summary joins the title and the current text with a colon; for example, title
        // "Format" and text "%g %f" give "Format: %g %f".
        return getTitle() + ": " + getText();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView textViewTitle = (TextView) view.findViewById(android.R.id.title);
        TextView textViewSummary = (TextView) view.findViewById(android.R.id.summary);
        ThemeDrawables Theme = myApplication.themeDrawablesPreferences;
        // Without preference theme drawables, the title and summary keep their default colors.
        if (Theme != null) {
            if (textViewTitle != null) {
                textViewTitle.setTextColor(Theme.clr_theme_color_preferences_list_color_primary);
            }
            if (textViewSummary != null) {
                textViewSummary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            }
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        messageView = (TextView) view.findViewById(android.R.id.message);

        editText = getEditText();
        if (editText != null) {
            int mCursorButtonColor = myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol;

            // Tint the text cursor through TextView's private cursor drawable fields
            Field fCursorDrawableRes = null;
            Field fEditor = null;
            Field fCursorDrawable = null;
            // Before API 16 the cursor drawable field is declared on TextView itself. From 16 on
            // it is declared on the class of the object held in TextView's mEditor field, so the
            // class searched differs.
            boolean hasEditor = Build.VERSION.SDK_INT >= 16;

            try {
                fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);
                Class<?> editorClass;
                if (!hasEditor) {
                    editorClass = TextView.class;
                } else {
                    fEditor = TextView.class.getDeclaredField("mEditor");
                    fEditor.setAccessible(true);
                    editorClass = fEditor.getType();
                }
                fCursorDrawable = editorClass.getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
            } catch (Exception e) {
                // If any field lookup fails, fCursorDrawable is null, which skips tinting and
                // leaves the default cursor.
                fCursorDrawable = null;
            }

            if (fCursorDrawable != null) {
                try {
                    Context context = editText.getContext();
                    // Reads the cursor resource id from this EditText, loads it and tints it with
                    // SRC_IN so only its shape keeps the color. The same drawable then fills both
                    // slots of the two-element array stored in the field.
                    int resId = fCursorDrawableRes.getInt(editText);
                    Drawable drawableResource;
                    // Context.getDrawable(int) exists only from API 21, so older versions load the
                    // drawable through Resources.
                    if (Build.VERSION.SDK_INT < 21) {
                        drawableResource = context.getResources().getDrawable(resId);
                    } else {
                        drawableResource = context.getDrawable(resId);
                    }
                    drawableResource.setColorFilter(mCursorButtonColor, PorterDuff.Mode.SRC_IN);
                    fCursorDrawable.set(hasEditor ? fEditor.get(editText) : editText, new Drawable[]{drawableResource, drawableResource});
                } catch (Exception e) {
                    // cursor tinting is optional
                }
            }

            // Every edit re-renders the preview. The text already in the field when the dialog
            // opens is previewed from showDialog instead.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePreview();
                }
            });
        }
    }


    @Override
    public void showDialog(Bundle state) {
        // super.showDialog builds the dialog and binds its view, which sets messageView and
        // editText before updatePreview reads them.
        super.showDialog(state);
        updatePreview();
    }

    public final void updatePreview() {
        if ((editText != null) && (messageView != null)) {
            String preview = "";
            String formatString = editText.getText().toString();
            if (formatString.contains("%")) {
                // Each % begins a placeholder whose first letter picks a sample: p, g, m, f or s.
                // For "%g %f" the split gives "", "g " and "f". The empty piece is skipped,
                // leaving the samples John and Doe, with trailing texts " " and "".
                String[] splitsString = formatString.trim().split("%");

                String res = "";
                List<String> syms = new ArrayList<String>();
                // syms starts with an empty entry, so real samples begin at index 1, and a size
                // above 1 means at least one placeholder matched.
                syms.add("");
                List<String> last = new ArrayList<String>();

                for (String current : splitsString) {
                    if (current.length() == 0)
                        continue;
                    res = "";
                    switch (current.charAt(0)) {
                        case 'p':
                            res = "Mr.";
                            break;
                        case 'g':
                            res = "John";
                            break;
                        case 'm':
                            res = "J.";
                            break;
                        case 'f':
                            res = "Doe";
                            break;
                        case 's':
                            res = "Jr.";
                            break;
                        default:
                            // An unknown letter skips the whole piece, its trailing text included.
                            // Text before the first % is never used.
                            continue;
                    }
                    syms.add(res);
                    last.add(current.substring(1));
                }

                if (syms.size() > 1) {
                    StringBuilder sb = new StringBuilder();
                    int lastIndex = -1;
                    int cur = 1;

                    // Each sample after the first is preceded by the trailing text of the
                    // placeholder before it. For the example this gives "John" + " " + "Doe" =
                    // "John Doe". The trailing text of the last placeholder is not appended.
                    while(cur < syms.size()) {
                        if (lastIndex >= 0)
                            sb.append(last.get(lastIndex));
                        sb.append(syms.get(cur));
                        lastIndex = cur - 1;

                        cur++;
                    }
                    preview = sb.toString();
                }
            }
            if (preview != null) {
                Spanned marked_up = Html.fromHtml(getContext().getString(R.string.format_description) + ":<br><a href='" + getContext().getString(R.string.datetime_format_url) + "#customdisplaynameformat" + "'>" + getContext().getString(R.string.custom_display_name_format_enabled_title) + "</a><br><br>" + getContext().getString(R.string.format_preview) + ":<br><b>" + preview + "</b>");
                // Linkify.addLinks removes existing URLSpans before adding its own, so the anchor
                // spans from Html.fromHtml are collected first and set on the buffer again.
                URLSpan[] currentSpans = marked_up.getSpans(0, marked_up.length(), URLSpan.class);
                SpannableString buffer = new SpannableString(marked_up);
                Linkify.addLinks(buffer, Linkify.ALL);
                for (URLSpan span : currentSpans) {
                    int end = marked_up.getSpanEnd(span);
                    int start = marked_up.getSpanStart(span);
                    buffer.setSpan(span, start, end, 0);
                }
                // setDialogMessage keeps the message for dialogs built later, setText updates the
                // one already showing, and LinkMovementMethod makes the link tappable.
                setDialogMessage(buffer);
                messageView.setText(buffer);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
