package ru.lanlaren.acontactnext.contacts.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.lanlaren.acontactnexttrial.R;

/**
 * A Button with a small label stacked above it in a FrameLayout; the label shows only while hints
 * are enabled and the button has text.
 */
public class AGButton extends FrameLayout implements View.OnFocusChangeListener {

    public TextView hintView;
    public Button button;
    public boolean hintEnabled;
    public Animation hintInAnimation;
    public Animation hintOutAnimation;
    public int hintSize;
    public FrameLayout.LayoutParams buttonLayoutParams;
    public FrameLayout.LayoutParams hintLayoutParams;
    public int minLineHeight;

    /**
     * Like the two-argument constructor, this one skips init in layout previews.
     */
    public AGButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public AGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout previews skip init, so the preview shows an empty frame.
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    /**
     * Builds both child views, reads sizes from resources and wires the text listener; it must run
     * once per instance, since each call adds two more children.
     */
    public final void init(AttributeSet attrs) {
        final Context context = getContext();

        button = new Button(context);
        hintView = new TextView(context);
        // Focus on the inner button, not on this frame, is what drives the label's selected colour
        // in onFocusChange.
        button.setOnFocusChangeListener(this);

        hintInAnimation =
                AnimationUtils.loadAnimation(context, R.anim.txt_bottom_up);
        hintOutAnimation =
                AnimationUtils.loadAnimation(context, R.anim.txt_bottom_down);

        buttonLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default label height in pixels; it becomes the button's top margin while the label
        // shows, and setFloatHintSize replaces it.
        hintSize=getContext().getResources().getDimensionPixelSize(R.dimen.editor_form_hint_size);
        minLineHeight=getContext().getResources().getDimensionPixelSize(R.dimen.text_editor_min_line_item_height);
        button.setLayoutParams(buttonLayoutParams);
        hintView.setLayoutParams(hintLayoutParams);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // With no background the label above is not covered by the button's own frame.
        button.setBackgroundDrawable(null);
        hintView.setGravity(Gravity.TOP);
        button.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        hintView.setTextAppearance(getContext(),android.R.style.TextAppearance_Small);
        hintView.setTextColor(Color.BLACK);
        button.setTextColor(Color.BLACK);
        hintView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 2,
                getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 2);
        button.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_right_padding), 0);
        // Adding the label before the button puts the button on top in z-order where the two
        // overlap.
        addView(hintView);
        addView(button);

        // The label starts hidden and hints start disabled, so nothing floats until
        // setHintEnabled(true) is called.
        hintView.setVisibility(GONE);
        hintEnabled = false;
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the empty and non-empty transitions matter: typing more characters into a
                // non-empty field leaves the label as it is.
                if (button.getText().toString().length() > 0 && hintView.getVisibility() == GONE) {
                    animateFloatHint(true);
                } else if (button.getText().toString().length() == 0 && hintView.getVisibility() == VISIBLE) {
                    // hideFloatHint hides the label even while hints are disabled; the
                    // animateFloatHint(false) after it finds the label already GONE and does
                    // nothing.
                    hideFloatHint();
                    animateFloatHint(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The first state set matching wins, so "selected" must come before the empty catch-all set;
     * swapping them would show the normal colour always.
     */
    public void setFloatHintColors(int selected, int normal){
        hintView.setTextColor(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_selected }, new int[] {}, },
                new int[] {
                        selected,
                        normal
                }
        ));
    }

    /**
     * Shows or hides the label; it does nothing while hints are disabled, so after
     * setHintEnabled(true) text already present does not raise it until the text changes.
     */
    public void animateFloatHint(boolean up) {
        if (!hintEnabled)
            return;

        if (up && hintView.getVisibility() == GONE) {
            if (hintView.getVisibility() != VISIBLE) {
                hintView.setVisibility(VISIBLE);
                hintView.startAnimation(hintInAnimation);
                // Lines the label's left edge up with the button text.
                hintView.setPadding(button.getPaddingLeft(), hintView.getPaddingTop(), hintView.getPaddingRight(), hintView.getPaddingBottom());
                button.setGravity(Gravity.CENTER_VERTICAL);
                if (buttonLayoutParams != null) {
                    // The margin pushes the button below the label, and the minimum height shrinks
                    // by the same amount so the total height stays at minLineHeight; for example
                    // 48 px with a 16 px label gives a 32 px button.
                    buttonLayoutParams.topMargin=hintSize;
                    button.setMinHeight(minLineHeight - buttonLayoutParams.topMargin);
                }
            }
        } else if (!up && hintView.getVisibility() == VISIBLE) {
            hideFloatHint();
        }
    }

    private void setFloatHintGravity(int gravity) {
        hintView.setGravity(gravity);
    }

    private void setFloatHintTextBackGround(Drawable drawable) {
        button.setBackgroundDrawable(drawable);
    }

    private void setFloatHintTextSize(int size) {
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                size);
    }

    private void setPassword(boolean isPassword) {
        if (isPassword) {
            button.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setTextBackGround(Drawable drawable) {
        button.setBackgroundDrawable(drawable);
    }

    private void setTextGravity(int gravity) {
        button.setGravity(gravity);
    }

    private void setTextSize(int size) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AGButton(Context context) {
        super(context);
        init(null);
    }

    /**
     * Undoes animateFloatHint(true): no margin and the full minimum height again. Calling it when
     * the label is already GONE changes nothing.
     */
    public final void hideFloatHint(){
        if (hintView.getVisibility() != GONE) {
            hintView.setVisibility(GONE);
            hintView.startAnimation(hintOutAnimation);
            button.setGravity(Gravity.CENTER_VERTICAL);
            if (buttonLayoutParams != null) {
                buttonLayoutParams.topMargin=0;
                button.setMinHeight(minLineHeight);
            }
        }

    }

    /**
     * Sets the unit and size of the text size for {@link #hintView}.
     *
     * @param unit See {@link TypedValue} for the possible dimension units.
     * @param size The desired text size in the given units.
     */
    public void setFloatHintSize(int unit, float size) {
        hintView.setTextSize(unit, size);
        // Rounds the label's pixel text size to the nearest pixel, so 15.6 px gives a margin of
        // 16. It takes effect the next time the label is shown.
        hintSize=(int)(hintView.getTextSize()+0.5f);
    }

    /**
     * Sets the unit and size of the text size for {@link #button}.
     *
     * @param unit See {@link TypedValue} for the possible dimension units.
     * @param size The desired text size in the given units.
     */
    public void setButtonTextSize(int unit, float size) {
        button.setTextSize(unit, size);
    }

    /**
     * Call request focus for underlying text field.
     *
     * @return result of requesting focus on the underlying text field
     */
    public boolean requestInputFocus() {
        return button.requestFocus();
    }

    /**
     * Returns {@link #button}
     */
    public Button getButton() {
        return button;
    }

    /**
     * Returns the text of {@link #button}
     */
    public String getText() {
        return button.getText().toString();
    }

    /**
     * Retrieves selected (boolean) state changes from {@link #button}
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        hintView.setSelected(focused);
    }

    /**
     * Sets TextView {@link #hintView} for text hint
     *
     * @param hint to display
     */
    public void setFloatHintText(CharSequence hint) {
        hintView.setText(hint);
    }

    /**
     * Sets TextView {@link #hintView} for text color
     *
     * @param colorStateList of hint to display
     */
    public void setFloatHintTextColor(ColorStateList colorStateList) {
        if (colorStateList!=null)
            hintView.setTextColor(colorStateList);
    }

    /**
     * Sets the TextView {@link #button} and TextView {@link #hintView} for optional text hint
     *
     * @param resId of hint resource to display
     */
    public final void setHint(final int resId) {
        setHint(getContext().getResources().getText(resId));
    }

    /**
     * Sets the TextView {@link #button} and TextView {@link #hintView} for optional text hint
     *
     * @param hint to display
     */
    public void setHint(CharSequence hint) {
        button.setHint(hint);
        setFloatHintText(hint);
    }

    /**
     * Enabled or disables the use of a hint on top of {@link #button}.
     *
     * @param enabled true enables hint text, false disables it.
     */
    public void setHintEnabled(boolean enabled) {
        // Setting the same value again does nothing. Disabling hides a visible label first,
        // because once the flag is false animateFloatHint returns early.
        if (hintEnabled != enabled) {
            if (!enabled) {
                animateFloatHint(false);
            }
            hintEnabled = enabled;
        }
    }

    /**
     * Sets TextView {@link #button} hint text color.
     *
     * @param color A color value for hint text
     */

    public void setHintTextColor(int color) {
        button.setHintTextColor(color);
    }

    /**
     * Sets TextView {@link #button} hint text color
     *
     * @param colors ColorStateList for hint text
     */

    public void setHintTextColor(ColorStateList colors) {
        button.setHintTextColor(colors);
    }

    /**
     * Sets the IME options of {@link #button}.
     *
     * @param imeOptions An IME option.
     */
    public void setImeOptions(int imeOptions) {
        button.setImeOptions(imeOptions);
    }

    /**
     * Sets the input type of {@link #button}.
     *
     * @param type The desired input type.
     */
    public void setInputType(int type) {
        button.setInputType(type);
    }



    /**
     * Sets the minimum height for this view and {@link #button}.
     *
     * @param minHeight The height, in pixels
     */
    public void setMinHeight(int minHeight) {
        // Stored so that showing or hiding the label can split this height between the margin and
        // the button.
        minLineHeight=minHeight;
        setMinimumHeight(minHeight);
        button.setMinHeight(minHeight);
    }

    /**
     * Sets the minimum number of lines of {@link #button}.
     *
     * @param minlines The minimum height in terms of number of lines.
     */
    public void setMinLines(int minlines) {
        button.setMinLines(minlines);
    }

    /**
     * Register a callback to be invoked when {@link #button} is clicked.
     *
     * @param l The callback that will run
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is put on the inner button, which takes the clicks, not on this frame.
        button.setOnClickListener(l);
    }

    /**
     * Sets the TextView {@link #button} text
     * <p>
     * param text to display
     */
    public void setText(CharSequence text) {
        button.setText(text);
    }

    /**
     * Sets the text alignment for {@link #hintView} and {@link #button}. The alignment object should be one of
     * {@link android.view.View#TEXT_ALIGNMENT_GRAVITY}, {@link android.view.View#TEXT_ALIGNMENT_TEXT_START},
     * {@link android.view.View#TEXT_ALIGNMENT_TEXT_END}, {@link android.view.View#TEXT_ALIGNMENT_CENTER}.
     * <p/>
     * If the alignment is not resolved, then {@link android.view.View#TEXT_ALIGNMENT_GRAVITY} will be used.
     *
     * @param textAlignment The text alignment to be used. Accepted values are one of {@link android.view.View#TEXT_ALIGNMENT_INHERIT},
     *                      {@link android.view.View#TEXT_ALIGNMENT_GRAVITY}, {@link android.view.View#TEXT_ALIGNMENT_TEXT_START},
     *                      {@link android.view.View#TEXT_ALIGNMENT_TEXT_END}, {@link android.view.View#TEXT_ALIGNMENT_CENTER},
     *                      {@link android.view.View#TEXT_ALIGNMENT_VIEW_START}, {@link android.view.View#TEXT_ALIGNMENT_VIEW_END}
     */
    @SuppressLint("NewApi")
    @Override
    public void setTextAlignment(int textAlignment) {
        hintView.setTextAlignment(textAlignment);
        button.setTextAlignment(textAlignment);
    }

    /**
     * Sets TextView {@link #button} text color.
     *
     * @param color ColorInt for text
     */
    public void setTextColor(int color) {
        button.setTextColor(color);
    }


    /**
     * Sets TextView {@link #button} text color.
     *
     * @param colorStateList to display
     */
    public void setTextColor(ColorStateList colorStateList) {
        if (colorStateList!=null)
            button.setTextColor(colorStateList);
    }

    /**
     * Sets the text direction of {@link #button} and {@link #hintView}.
     *
     * @param textDirection text directions defined in TextDirection and include LTR, RTL, inherit, first strong LTR, first strong RTL, and locale
     */
    @SuppressLint("NewApi")
    @Override
    public void setTextDirection(int textDirection) {
        button.setTextDirection(textDirection);
        hintView.setTextDirection(textDirection);
    }

    /**
     * Sets the text size of {@link #button}, interpreted as "scaled
     * pixel" units.
     *
     * @param size The scaled pixel size.
     */
    public void setTextSize(float size) {
        button.setTextSize(size);
    }
}
