/*
 * Lets the user pick an ARGB color in a dialog and stores it as an int preference.
 * onCreateDialogView reloads the stored color and builds a picker tied to shade, opacity, hue,
 * saturation and brightness sliders with step buttons; every change updates mCurrentValue and the
 * hex label, and a hex edit dialog allows typed entry. showDialog locks the activity's orientation
 * and onDialogClosed releases it; onDialogClosed persists mCurrentValue only on OK. The summary
 * and the icon both show the persisted color, and the icon switches to a theme color while the
 * preference is disabled.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.OnColorListener;
import com.larswerkman.lobsterpicker.sliders.LobsterBrightnessSlider;
import com.larswerkman.lobsterpicker.sliders.LobsterHueSlider;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.larswerkman.lobsterpicker.sliders.LobsterSaturationSlider;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.RepeatListener;

public final class ColorPickerPreference extends DialogPreference {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res-auto";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    private static final int DEFAULT_CURRENT_VALUE = 50;
    /**
     * Fallback color read from android:defaultValue in XML, or DEFAULT_CURRENT_VALUE when that is
     * absent or the preference is built from code; used whenever nothing is persisted yet.
     */
    private final int mDefaultValue;
    /**
     * Enabled state at the last icon build; getSummary compares it with isEnabled() to rebuild the
     * icon after the preference is enabled or disabled.
     */
    private boolean lastStateEnabled;
    /**
     * Must be an Activity: the orientation code casts it, so any other context throws
     * ClassCastException there.
     */
    private Context mContext;
    private TextView mColorText;
    private TextView mHistoryText;
    private LobsterPicker mColorPicker;
    private LobsterShadeSlider shadeSlider;
    private LobsterOpacitySlider opacitySlider;
    private LobsterHueSlider hueSlider;
    private LobsterSaturationSlider saturationSlider;
    private LobsterBrightnessSlider brightnessSlider;
    /**
     * Working color in ARGB form; the picker listener, the hex dialog and setValue all write it,
     * but it reaches storage only through setValue or an OK close of the dialog.
     */
    private int mCurrentValue;

    /**
     * Constructor that is called when inflating a preference from a layout
     *
     * @param context Application context instance
     * @param attrs   Attribute set defined in XML
     */
    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
        init();
    }

    /**
     * Constructor that is called when instantiating a preference from the
     * code
     *
     * @param context Application context instance
     */
    public ColorPickerPreference(Context context) {
        super(context, null);
        mContext = context;
        mDefaultValue = DEFAULT_CURRENT_VALUE;
        init();
    }

    /**
     * Initialize the Preference
     */
    private void init() {
        setPreferenceIcon();
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // On restore the stored int wins; otherwise the value from onGetDefaultValue is applied
        // and, through setValue, persisted.
        setValue(restore ? getPersistedInt(mDefaultValue) : (Integer) defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        Integer temp;
        // A default attribute that is not an integer makes getInteger throw, and the constructor's
        // default is used instead.
        try {
            temp = typedArray.getInteger(index, mDefaultValue);
        } catch (Exception e) {
            temp = mDefaultValue;
        }
        return temp;
    }

    /**
     * Get the current preference value
     *
     * @return The current preference value
     */
    public int getValue() {
        return mCurrentValue;
    }

    /**
     * Set a new value
     *
     * @param value New preference value
     */
    public void setValue(int value) {
        // Skips both the write and the icon rebuild when the value is unchanged.
        if (value != mCurrentValue) {
            mCurrentValue = value;
            persistInt(mCurrentValue);
            // Runs after persisting because setPreferenceIcon reads the stored value rather than
            // mCurrentValue.
            setPreferenceIcon();
        }
    }

    /**
     * Converts the current display rotation into the fixed ActivityInfo orientation matching what
     * is on screen now, for use with setRequestedOrientation.
     */
    private int getScreenOrientation() {
        int rotation = (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation());

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Portrait-natural device, so rotation 90 means landscape: a phone at ROTATION_90
            // reporting 1920x1080 passes the test above and yields SCREEN_ORIENTATION_LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Landscape-natural device, such as a tablet at ROTATION_0 reporting 1280x800:
            // rotation 0 is already landscape, so every case is shifted a quarter turn from the
            // branch above.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;

    }

    /**
     * Locks the activity to its current orientation before the dialog opens; onDialogClosed lifts
     * the lock.
     */
    @Override
    protected void showDialog(Bundle state) {

        ((Activity) mContext).setRequestedOrientation(getScreenOrientation());

        // Creates the dialog and runs onCreateDialogView, so mColorPicker is non-null only after
        // this call.
        super.showDialog(state);

        mContext = getContext();

        // Pushes the working color into the freshly built picker.
        mColorPicker.setColor(mCurrentValue);

        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog) getDialog());
    }

    @Override
    protected View onCreateDialogView() {
        // Reloaded from storage on each opening, so changes from a cancelled dialog are dropped.
        mCurrentValue = getPersistedInt(mDefaultValue);

        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.preference_layout_colorpicker, null);

        mColorPicker = view.findViewById(R.id.lobsterpicker);
        shadeSlider = view.findViewById(R.id.shadeslider);
        opacitySlider = view.findViewById(R.id.opacityslider);
        hueSlider = view.findViewById(R.id.hueslider);
        saturationSlider = view.findViewById(R.id.saturationslider);
        brightnessSlider = view.findViewById(R.id.brightnesslider);

        mColorPicker.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        shadeSlider.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        opacitySlider.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        hueSlider.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        saturationSlider.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        brightnessSlider.setPointerShadowColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);

        mColorText = (TextView) view.findViewById(R.id.lobsterColorText);
        mHistoryText = (TextView) view.findViewById(R.id.lobsterHistoryText);
        mColorText.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        mHistoryText.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);

        ((TextView) view.findViewById(R.id.lobsterHTitle)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        ((TextView) view.findViewById(R.id.lobsterSTitle)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        ((TextView) view.findViewById(R.id.lobsterVTitle)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        ((TextView) view.findViewById(R.id.lobsterATitle)).setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);

        view.findViewById(R.id.lobsterDivider).setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_divider);

        // The five sliders are registered on the picker as decorators; color history is then
        // enabled and seeded with the stored color, matching mHistoryText set below.
        mColorPicker.addDecorator(shadeSlider);
        mColorPicker.addDecorator(opacitySlider);
        mColorPicker.addDecorator(hueSlider);
        mColorPicker.addDecorator(saturationSlider);
        mColorPicker.addDecorator(brightnessSlider);
        mColorPicker.setColorHistoryEnabled(true);
        mColorPicker.setHistory(mCurrentValue);

        // Minus and plus buttons for opacity (A), hue (H), saturation (S) and brightness (V) each
        // call decValue or incValue on one slider, with the click handler wrapped in a
        // RepeatListener.
        Button button = (Button) view.findViewById(R.id.button_minusA);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacitySlider.decValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_minusH);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hueSlider.decValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_minusS);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationSlider.decValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_minusV);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessSlider.decValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_plusA);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opacitySlider.incValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_plusH);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hueSlider.incValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_plusS);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturationSlider.incValue();
            }
        }));

        button = (Button) view.findViewById(R.id.button_plusV);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);
        button.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessSlider.incValue();
            }
        }));

        // Both this button and a tap on the hex label open the typed-entry dialog.
        button = (Button) view.findViewById(R.id.lobsterColorTextEdit);
        myApplication.themeDrawablesPreferences.setDialogButtonsBackgroundAndColors(button);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editColorDialog();
            }
        });

        mColorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editColorDialog();
            }
        });

        // %08X prints the int as eight uppercase hex digits, a negative value in its unsigned
        // form: 0xFF3366CC gives "#FF3366CC".
        String summarytext = "#" + String.format("%08X", (mCurrentValue & 0xFFFFFFFF));
        mColorText.setText(summarytext);
        mHistoryText.setText(summarytext);

        // Both callbacks only update mCurrentValue and the label; nothing is persisted until the
        // dialog closes with OK.
        mColorPicker.addOnColorListener(new OnColorListener() {

            @Override
            public void onColorChanged(int color) {
                mCurrentValue = color;
                String str = "#" + String.format("%08X", (mCurrentValue & 0xFFFFFFFF));
                mColorText.setText(str);
            }

            @Override
            public void onColorSelected(int color) {
                mCurrentValue = color;
                String str = "#" + String.format("%08X", (mCurrentValue & 0xFFFFFFFF));
                mColorText.setText(str);
            }
        });

        return view;

    }

    /**
     * Shows a text dialog for an AARRGGBB hex string; on OK it parses the text into mCurrentValue
     * and pushes it to the picker, while bad input shows an error toast and leaves the color
     * unchanged.
     */
    private void editColorDialog() {
        final EditText input = new EditText(mContext);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        );
        // Accept only hexadecimal digits
        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Returning null keeps the inserted text and returning "" drops the whole
                // insertion, so a pasted string with a single non-hex character is rejected
                // entirely.
                String result = null;
                for (int i = start; i < end; i++) {
                    String text = String.valueOf(source.charAt(i));
                    if (Pattern.compile("[ABCDEFabcdef1234567890]*").matcher(text).matches()) {
                        result = null;
                        continue;
                    }
                    result = "";
                    break;
                }
                return result;
            }
        };
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = filter;
        // Caps the text at eight characters, one AARRGGBB value.
        FilterArray[1] = new InputFilter.LengthFilter(8);

        input.setFilters(FilterArray);


        input.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
        // Prefilled without the '#' so the starting text already passes both filters.
        final String text = String.format("%08X", (mCurrentValue & 0xFFFFFFFF));
        input.setText(text);

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.color_title) + " (AARRGGBB hex)")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {

                            String strRetcolor = input.getText().toString();

                            // The first two digits are alpha, shifted into the top byte, and the
                            // rest is RGB: "80FF0000" gives (0x80 << 24) + 0xFF0000 = 0x80FF0000.
                            // Text shorter than three characters makes substring or parseInt
                            // throw, and the catch below turns that into a toast.
                            int color = ((Integer.parseInt((strRetcolor.substring(2)), 16)) + ((Integer.parseInt((strRetcolor.substring(0, 2)), 16)) << 24));
                            mCurrentValue = color;
                            mColorPicker.setColor(mCurrentValue);

                            String str = "#" + String.format("%08X", (mCurrentValue & 0xFFFFFFFF));

                            mColorText.setText(str);
                        } catch (Exception e) {
                            ToastCompat.makeText(mContext, mContext.getResources().getString(R.string.logcollector_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alertDialog);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Releases the lock taken in showDialog according to the app's orientation mode; values
        // other than 0, 1 and 2 leave the orientation that showDialog requested.
        switch (myApplication.screen_orientation_mode) {
            case (0):
                // unspecified
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case (1):
                // portrait
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case (2):
                // landscape
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        // Only OK persists the working color; after a cancel, the next opening reloads the stored
        // one.
        if (positiveResult) {

            if (shouldPersist()) {
                persistInt(mCurrentValue);
            }

            // Icon and summary are refreshed from the newly stored value.
            setPreferenceIcon();
            notifyChanged();
        }

    }

    @Override
    public Spannable getSummary() {

        // The hex part comes from the persisted value, not mCurrentValue, so unsaved picker
        // changes never show in the summary.
        String summarytext = super.getSummary().toString();

        int value = getPersistedInt(mDefaultValue);

        String str = summarytext + " " + "#" + String.format("%08X", (value & 0xFFFFFFFF));

        Spannable spSummary = new SpannableString(str);
        if (isEnabled()) {
            // Spans start at the base text's length, so the space and the "#AARRGGBB" part are
            // styled: bold when enabled, struck through when disabled.
            spSummary.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), summarytext.length(), spSummary.length(), 0);
        } else {
            spSummary.setSpan(new StrikethroughSpan(), summarytext.length(), spSummary.length(), 0);
        }

        // The framework calls getSummary on each bind, so an enabled-state change since the last
        // icon build is noticed here and the icon is rebuilt.
        if (lastStateEnabled != isEnabled()) {
            setPreferenceIcon();
        }

        return spSummary;
    }


    /**
     * Replaces the icon with a flat color swatch of the persisted value, or of the theme's
     * disabled-icon color when the preference is disabled.
     */
    private void setPreferenceIcon() {

        Drawable oldicon = getIcon();
        if (oldicon != null) {

            setIcon(null);

            // A previous bitmap icon is detached and its bitmap recycled; the ColorDrawable icons
            // built below hold no bitmap to free.
            if (oldicon instanceof BitmapDrawable) {
                BitmapDrawable bmd = (BitmapDrawable) oldicon;
                Bitmap bmp = bmd.getBitmap();
                bmd.setCallback(null);
                if (bmp != null)
                    bmp.recycle();
            }
        }

        // mCurrentValue serves only as the fallback when nothing is stored yet.
        int value = getPersistedInt(mCurrentValue);

        lastStateEnabled = isEnabled();

        ColorDrawable colorDrawable;
        if (lastStateEnabled) {
            colorDrawable = new ColorDrawable(value);
        } else {
            colorDrawable = new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_disabled);
        }

        setIcon(colorDrawable);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView mIcon = (ImageView) view.findViewById(android.R.id.icon);
        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
        // Forces a 48 dp square icon, rounding to the nearest pixel: at density 2.0, 48 * 2 + 0.5
        // = 96.5 becomes 96 px; at 1.5, 72.5 becomes 72 px.
        layoutParams.width = (int) (48 * myApplication.metricsDensity + 0.5);
        layoutParams.height = layoutParams.width;
        mIcon.setLayoutParams(layoutParams);
    }
}
