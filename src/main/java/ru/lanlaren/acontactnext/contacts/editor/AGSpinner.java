package ru.lanlaren.acontactnext.contacts.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import ru.lanlaren.acontactnexttrial.R;

/**
 * A Spinner with a floating label above it; the label is placed with top padding on the spinner
 * rather than with a margin.
 */
public class AGSpinner  extends FrameLayout implements View.OnFocusChangeListener {

    public int hintSize;
    public TextView hintView;
    public Spinner spinner;
    public boolean hintEnabled;
    public Animation hintInAnimation;
    public Animation hintOutAnimation;

    public FrameLayout.LayoutParams spinnerLayoutParams;
    public FrameLayout.LayoutParams hintLayoutParams;

    public AGSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public AGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    @SuppressWarnings("NewApi")
    public final void init(AttributeSet attrs) {
        final Context context = getContext();

        spinner = new Spinner(context);
        hintView = new TextView(context);
        spinner.setOnFocusChangeListener(this);

        hintInAnimation =
                AnimationUtils.loadAnimation(context, R.anim.txt_bottom_up);
        hintOutAnimation =
                AnimationUtils.loadAnimation(context, R.anim.txt_bottom_down);

        spinnerLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        hintSize=getContext().getResources().getDimensionPixelSize(R.dimen.editor_form_hint_size);
        // The result is not stored, so it has no effect.
        getContext().getResources().getDimensionPixelSize(R.dimen.text_editor_min_line_item_height);

        spinner.setLayoutParams(spinnerLayoutParams);
        hintView.setLayoutParams(hintLayoutParams);
        spinner.setGravity(Gravity.CENTER_VERTICAL);
        spinner.setBackgroundDrawable(null);

        // The label starts hidden and hints disabled, as in AGButton. There is no text listener
        // here, so callers must call animateFloatHint themselves.
        hintView.setTextAppearance(getContext(),android.R.style.TextAppearance_Small);
        hintView.setTextColor(Color.BLACK);
        hintView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 2,
                getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 2);
        spinner.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_label_right_padding), 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.editor_spinner_right_padding), 0);

        addView(hintView);
        addView(spinner);

        hintView.setVisibility(GONE);
        hintEnabled = false;
    }

    public AGSpinner(Context context) {
        super(context);
        init(null);
    }

    /**
     * The selected state must come before the empty catch-all set, because the first match wins.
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

    public void animateFloatHint(boolean up) {
        if (!hintEnabled)
            return;

        if (up && hintView.getVisibility() == GONE) {
            if (hintView.getVisibility() != VISIBLE) {
                hintView.setVisibility(VISIBLE);
                hintView.startAnimation(hintInAnimation);
                hintView.setPadding(spinner.getPaddingLeft(), hintView.getPaddingTop(), hintView.getPaddingRight(), hintView.getPaddingBottom());
                // Top padding equal to the label height keeps the spinner text clear of the label,
                // and bottom gravity pins the text below it.
                spinner.setPadding(spinner.getPaddingLeft(), hintSize, spinner.getPaddingRight(), 0);
                spinner.setGravity(Gravity.BOTTOM);
            }
        } else if (!up && hintView.getVisibility() == VISIBLE && hintView.getVisibility() != GONE) {
            hintView.setVisibility(GONE);
            hintView.startAnimation(hintOutAnimation);
            // When hidden, the label height is split evenly between top and bottom padding to keep
            // the text centred; for example hintSize 16 gives 8 px each.
            spinner.setPadding(spinner.getPaddingLeft(), hintSize/2, spinner.getPaddingRight(), hintSize/2);
            spinner.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private void setFloatHintGravity(int gravity) {
        hintView.setGravity(gravity);
    }

    private void setFloatHintTextBackGround(Drawable drawable) {
        spinner.setBackgroundDrawable(drawable);
    }

    private void setFloatHintTextSize(int size) {
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                size);
    }

    private void setTextBackGround(Drawable drawable) {
        spinner.setBackgroundDrawable(drawable);
    }

    private void setTextGravity(int gravity) {
        spinner.setGravity(gravity);
    }

    /**
     * Sets the unit and size of the text size for {@link #hintView}.
     *
     * @param unit See {@link TypedValue} for the possible dimension units.
     * @param size The desired text size in the given units.
     */
    public void setFloatHintSize(int unit, float size) {
        // The padding follows the current label state, matching the layout used in animateFloatHint.
        hintView.setTextSize(unit, size);
        hintSize=(int)(hintView.getTextSize()+0.5f);
        if (hintView.getVisibility() == VISIBLE)
            spinner.setPadding(spinner.getPaddingLeft(), hintSize, spinner.getPaddingRight(), 0);
        else
            spinner.setPadding(spinner.getPaddingLeft(),hintSize/2, spinner.getPaddingRight(),hintSize/2);
    }

    /**
     * Return whether or not a hint is currently enabled on {@link #spinner}.
     */
    public boolean isHintEnabled() {
        return hintEnabled;
    }

    /**
     * Returns {@link #spinner}
     */
    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * Retrieves selected (boolean) state changes from {@link #spinner}
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        hintView.setSelected(focused);
    }

    /**
     * Sets the data behind this {@link #spinner}.
     *
     * @param adapter a {@link SpinnerAdapter SpinnerAdapter}
     * that provides data based on an array, cursor, etc. May be null to
     * clear the adapter and remove any existing views.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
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
     * Enabled or disables the use of a hint on top of {@link #spinner}.
     *
     * @param enabled true enables hint text, false disables it.
     */
    public void setHintEnabled(boolean enabled) {
        if (hintEnabled != enabled) {
            if (!enabled) {
                animateFloatHint(false);
            }
            hintEnabled = enabled;
        }
    }

    /**
     * Sets the minimum height of this view.
     *
     * @param minHeight The height, in pixels
     */
    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    /**
     * Register a callback to be invoked when an item in {@link #spinner} has
     * been selected by the user.
     *
     * @param listener The callback that will run
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Sets the popup background drawable of {@link #spinner}
     *
     * @param background will be the background of the popup
     */
    public void setPopupBackgroundDrawable(Drawable background) {
        // Applied only on API 16 and later; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setPopupBackgroundDrawable(background);
        }
    }

    /**
     * Jump the selection in {@link #spinner} to the given position.
     * <p>
     * param position The position to select; must lie within the data set
     */
    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Sets the text alignment for {@link #hintView} and {@link #spinner}. The alignment object should be one of
     * {@link android.view.View#TEXT_ALIGNMENT_GRAVITY}, {@link android.view.View#TEXT_ALIGNMENT_TEXT_START},
     * {@link android.view.View#TEXT_ALIGNMENT_TEXT_END}, {@link android.view.View#TEXT_ALIGNMENT_CENTER}.
     * <p/>
     * If the alignment is not resolved, then {@link android.view.View#TEXT_ALIGNMENT_GRAVITY} will be used.
     *
     * @param textAlignment The text alignment to be used. Accepted values are one of {@link android.view.View#TEXT_ALIGNMENT_INHERIT},
     * {@link android.view.View#TEXT_ALIGNMENT_GRAVITY}, {@link android.view.View#TEXT_ALIGNMENT_TEXT_START},
     * {@link android.view.View#TEXT_ALIGNMENT_TEXT_END}, {@link android.view.View#TEXT_ALIGNMENT_CENTER},
     * {@link android.view.View#TEXT_ALIGNMENT_VIEW_START}, {@link android.view.View#TEXT_ALIGNMENT_VIEW_END}
     */

    @SuppressLint("NewApi")
    @Override
    public void setTextAlignment(int textAlignment) {
        hintView.setTextAlignment(textAlignment);
        spinner.setTextAlignment(textAlignment);
    }

    /**
     * Sets the text direction of {@link #spinner} and {@link #hintView}.
     *
     * @param textDirection text directions defined in TextDirection and include LTR, RTL, inherit, first strong LTR, first strong RTL, and locale
     */
    @SuppressLint("NewApi")
    @Override
    public void setTextDirection(int textDirection) {
        spinner.setTextDirection(textDirection);
        hintView.setTextDirection(textDirection);
    }
}
