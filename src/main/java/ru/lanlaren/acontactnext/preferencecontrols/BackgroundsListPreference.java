/*
 * A list preference for choosing either the gradient orientation or the fill type of a themed
 * background, with a colour preview. setDialogType must be called first: it picks which of six
 * dialog modes applies, then init reads the colours and current choice from the shared background
 * settings or from SharedPreferences. createBackground turns those fields into GradientDrawables
 * for the preference icon and for each dialog row. setValue stores the picked index back into the
 * fields and redraws the icon; getSummary maps that index to its label.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Modes 0, 1 and 4 edit the gradient orientation (8 choices, index 0 to 7); modes 2, 3 and 5 edit
 * the background type (3 choices, index 0 to 2).
 */
public class BackgroundsListPreference extends ListPreference {

    /**
     * Background type: 0 draws a solid fill, 1 a two-colour gradient, and any other value a
     * three-colour gradient.
     */
    public int backgroundtype = 0;
    /**
     * Gradient orientation index as read by createBackground; 0 or any value outside 1 to 7 gives
     * BL_TR.
     */
    public int backgroundgradient = 0;
    public int backgroundcolor = 0;
    public int backgroundcolor2 = 0;
    public int backgroundcolor3 = 0;
    Context mContext;
    String mKey;
    String mBasekey;
    /**
     * Dialog mode set through setDialogType; it drives init, onPrepareDialogBuilder, setValue and
     * getSummary.
     */
    int mDialogType = 0;

    SharedPreferences prefs;

    GradientDrawable[] gradientDrawables;
    /**
     * Number of preview rows built for the current dialog; getView indexes gradientDrawables by
     * row position.
     */
    int gradientDrawablesCount;

    /**
     * Enabled state when the icon was last built, so getSummary can tell when the icon must be
     * redrawn.
     */
    private boolean lastStateEnabled;
    ClassBackgroundSettings classBackgroundSettings;

    public BackgroundsListPreference(Context context) {
        super(context, null);
        this.mContext = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);

    }

    public BackgroundsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    }

    @Override
    protected void showDialog(Bundle state) {

        // The divider can only be removed after super.showDialog has created the dialog, because
        // getDialog returns that dialog.
        super.showDialog(state);
        mContext = this.getContext();

        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider((AlertDialog)this.getDialog());
    }

    /**
     * Derives mBasekey by cutting a mode-specific number of trailing characters off the preference
     * key. It then loads the five colour and style fields for that base key. For example, a
     * 30-character key in mode 2 keeps its first 15 characters. A key shorter than the cut makes
     * substring throw.
     */
    private void init() {
        mKey = this.getKey();

        if (mDialogType >= 0 && mDialogType <= 3) {
            int LengthString = 1;
            switch (mDialogType) {
                case 0:
                    LengthString = 19;
                    break;
                case 1:
                    LengthString = 23;
                    break;
                case 2:
                    LengthString = 15;
                    break;
                case 3:
                    LengthString = 19;
                    break;
            }

            mBasekey = mKey.substring(0, mKey.length() - LengthString);

            classBackgroundSettings = null;

            // An entry cached in themeDrawables is reused; otherwise a new settings object is
            // filled from prefs.
            if (myApplication.themeDrawables.mapClassBackgroundSettings.containsKey(mBasekey))
                classBackgroundSettings = myApplication.themeDrawables.mapClassBackgroundSettings.get(mBasekey);
            else {
                classBackgroundSettings = new ClassBackgroundSettings(mBasekey, 0);
                classBackgroundSettings.LoadPreferences(prefs);
            }

            // Modes 0 and 2 read the current background and modes 1 and 3 read the base
            // background. The type modes 2 and 3 pin the gradient to 6 (TOP_BOTTOM), so their
            // previews always run top to bottom.
            if (mDialogType == 0 || mDialogType == 2) {
                backgroundtype = classBackgroundSettings.backgroundtype;
                backgroundgradient = mDialogType == 0 ? classBackgroundSettings.backgroundgradient : 6;
                backgroundcolor = classBackgroundSettings.backgroundcolor;
                backgroundcolor2 = classBackgroundSettings.backgroundcolor2;
                backgroundcolor3 = classBackgroundSettings.backgroundcolor3;
            } else {
                if (mDialogType == 1 || mDialogType == 3) {
                    backgroundtype = classBackgroundSettings.basebackgroundtype;
                    backgroundgradient = mDialogType == 1 ? classBackgroundSettings.basebackgroundgradient : 6;
                    backgroundcolor = classBackgroundSettings.basebackgroundcolor;
                    backgroundcolor2 = classBackgroundSettings.basebackgroundcolor2;
                    backgroundcolor3 = classBackgroundSettings.basebackgroundcolor3;
                }

            }


        } else {
            // Modes 4 and 5 read prefs directly under the base key; the current field values serve
            // as defaults when a key is absent.
            if (mDialogType == 4 || mDialogType == 5) {

                mBasekey = mKey.substring(0, mKey.length() - (mDialogType == 4 ? 19 : 15));

                backgroundcolor = prefs.getInt(mBasekey + "_backgroundcolor", backgroundcolor);
                // Type and gradient are stored as strings, so parseInt throws
                // NumberFormatException on non-numeric text.
                backgroundtype = Integer.parseInt(prefs.getString(mBasekey + "_backgroundtype", String.valueOf(backgroundtype)));
                backgroundgradient = mDialogType == 4 ?
                        Integer.parseInt(prefs.getString(mBasekey + "_backgroundgradient", String.valueOf(backgroundgradient)))
                        : 6;
                backgroundcolor2 = prefs.getInt(mBasekey + "_backgroundcolor2", backgroundcolor2);
                backgroundcolor3 = prefs.getInt(mBasekey + "_backgroundcolor3", backgroundcolor3);

            }
        }
    }

    public int getDialogType() {
        return mDialogType;
    }

    /**
     * Runs init to load the values, then draws the icon, so the icon matches the mode that was
     * just set.
     */
    public void setDialogType(int _mDialogType) {
        mDialogType = _mDialogType;
        init();

        setPreferenceIcon();
    }

    /**
     * Uses the type and orientation passed in, but always takes its colours from the fields. This
     * lets onPrepareDialogBuilder vary only the orientation or only the type across the preview
     * rows.
     */
    private GradientDrawable createBackground(int _backgroundtype, int _backgroundgradient, boolean bDialog) {
        GradientDrawable gradientDrawable;

        if (_backgroundtype == 0) {
            // A solid fill is built as a gradient with two identical colours, so every type yields
            // a GradientDrawable.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{backgroundcolor, backgroundcolor});
        } else {

            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;
            switch (_backgroundgradient) {
                case 1:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 2:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
            }
            if (_backgroundtype == 1) {
                gradientDrawable = new GradientDrawable(orientation, new int[]{backgroundcolor, backgroundcolor2});
            } else {
                gradientDrawable = new GradientDrawable(orientation, new int[]{backgroundcolor, backgroundcolor2, backgroundcolor3});
            }

        }
        // Dialog previews get a one-pixel stroke in the dialog divider colour; the preference icon
        // has none.
        if (bDialog)
            gradientDrawable.setStroke(1, myApplication.themeDrawablesPreferences.clr_theme_color_dialog_list_divider);

        return gradientDrawable;
    }

    /**
     * Clears the old icon first, and recycles its bitmap if it was a BitmapDrawable. It then sets
     * a 72 by 72 bound icon: a preview of the current values when enabled, or a flat theme colour
     * when disabled.
     */
    private void setPreferenceIcon() {

        Drawable oldicon = this.getIcon();

        if (oldicon != null) {

            this.setIcon(null);

            if (oldicon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) oldicon);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                bitmapDrawable.setCallback(null);
                if (bitmap != null) bitmap.recycle();
            }
        }

        // Recorded here so getSummary can detect a later enable or disable and rebuild the icon.
        lastStateEnabled = this.isEnabled();

        if (lastStateEnabled) {
            GradientDrawable colorDrawable = createBackground(backgroundtype, backgroundgradient, false);
            colorDrawable.setBounds(0, 0, 72, 72);
            this.setIcon(colorDrawable);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons_disabled);
            colorDrawable.setBounds(0, 0, 72, 72);
            this.setIcon(colorDrawable);
        }
    }

    /**
     * Resizes the icon view to 48 dp, rounded to the nearest pixel; at density 2.0, 48 * 2.0 + 0.5
     * = 96.5, which truncates to 96 px.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ImageView mIcon = (ImageView) view.findViewById(android.R.id.icon);

        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
        layoutParams.width = (int) ((48 * myApplication.metricsDensity) + 0.5);
        layoutParams.height = layoutParams.width;
        mIcon.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        // Reloads the values each time the dialog opens, so the previews reflect settings changed
        // elsewhere since setDialogType.
        init();

        // Orientation modes build eight previews of the current type, one per orientation index 0
        // to 7. Type modes build three previews, one per type, all using the current orientation.
        // Row i of the adapter shows drawable i, so the string array for a mode must not have more
        // entries than the drawables built for it.
        if (mDialogType == 0 || mDialogType == 1 || mDialogType == 4) {
            gradientDrawablesCount = 8;
            gradientDrawables = new GradientDrawable[gradientDrawablesCount];
            for (int i = 0; i < gradientDrawablesCount; i++) {
                gradientDrawables[i] = createBackground(backgroundtype, i, true);
            }
        } else {
            if (mDialogType == 2 || mDialogType == 3 || mDialogType == 5) {
                gradientDrawablesCount = 3;
                gradientDrawables = new GradientDrawable[gradientDrawablesCount];
                for (int i = 0; i < gradientDrawablesCount; i++) {
                    gradientDrawables[i] = createBackground(i, backgroundgradient, true);
                }
            }
        }

        ListAdapter listAdapter = new BackgroundsArrayAdapter(mContext, mContext.getResources().getStringArray((mDialogType == 0 || mDialogType == 1 || mDialogType == 4) ? R.array.gradient_orientation_entries : R.array.background_type_entries));

        // The adapter is set before super.onPrepareDialogBuilder, and this preference is passed as
        // the click listener.
        builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * The chosen value is an index string. It is parsed into backgroundgradient or backgroundtype
     * depending on the mode, then the icon is redrawn and listeners are notified. Modes outside 0
     * to 5 only store the value.
     */
    @Override
    public void setValue(String value) {
        super.setValue(value);

        if (mDialogType == 0 || mDialogType == 1 || mDialogType == 4) {
            backgroundgradient = Integer.parseInt(value);
        } else {
            if (mDialogType == 2 || mDialogType == 3 || mDialogType == 5) {
                backgroundtype = Integer.parseInt(value);
            }
        }

        setPreferenceIcon();
        notifyChanged();
    }

    @Override
    public String getSummary() {
        // If the index is out of range for its list, or the mode matches neither group, the
        // summary falls back to the text from super.getSummary().
        String summarytext = super.getSummary().toString();
        String summaryvalue = summarytext;


        if (mDialogType == 0 || mDialogType == 1 || mDialogType == 4) {

            if (backgroundgradient >= 0 && backgroundgradient <= 7) {
                summaryvalue = mContext.getResources().getStringArray(R.array.gradient_orientation_entries)[backgroundgradient];
            }
        } else {
            if (mDialogType == 2 || mDialogType == 3 || mDialogType == 5) {

                if (backgroundtype >= 0 && backgroundtype <= 2) {
                    summaryvalue = mContext.getResources().getStringArray(R.array.background_type_entries)[backgroundtype];
                }
            }
        }

        // getSummary is re-read when the preference view is bound, so this check redraws the icon
        // after the enabled state has changed.
        if (lastStateEnabled != this.isEnabled())
            setPreferenceIcon();

        return summaryvalue;

    }

    /**
     * Styles each single-choice row: the colour preview sits on the left, a themed radio drawable
     * on the right, and the theme text colour, item background and padding are applied.
     */
    public class BackgroundsArrayAdapter extends ArrayAdapter<String> {

        float mScrDensity;
        int mSrcWidth;
        int mSrcHeight;
        int mItemWidth;

        boolean bSettingsDrawable = false;

        public BackgroundsArrayAdapter(Context context, String[] objects) {
            super(context, android.R.layout.simple_list_item_single_choice, objects);

            // The settings variant of the radio drawable is used when the app theme and the
            // preferences theme differ.
            if (myApplication.mThemeId != myApplication.mThemePreferencesId) {
                bSettingsDrawable = true;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mSrcWidth = dm.widthPixels;
            mSrcHeight = dm.heightPixels;
            mScrDensity = dm.density;

            mItemWidth = mSrcWidth - ((int) (myApplication.themeDrawablesPreferences.dialogs_corners_radius * mScrDensity + 0.5) + (int) (10 * mScrDensity + 0.5) + (int) (20 * mScrDensity + 0.5)) * 2;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            if (view instanceof CheckedTextView) {

                CheckedTextView listView = (CheckedTextView) view;

                // The layout params are reset to full width and wrap content, so a row can grow
                // when single-line mode is turned off below.
                listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                listView.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_dialog_text);
                listView.setSingleLine(false);
                // The built-in check mark is removed; the radio drawable added as the right
                // compound drawable takes its place.
                listView.setCheckMarkDrawable(null);

                // The preview is bounded at 36 by 24 dp; at density 2.0 that gives 72 by 48 px.
                // Bounds must be set because setCompoundDrawables uses each drawable's existing
                // bounds.
                gradientDrawables[position].setBounds(0, 0, (int) (36 * mScrDensity + 0.5), (int) (24 * mScrDensity + 0.5));
                Drawable radiobutton_drawable;

                if (bSettingsDrawable) {
                    radiobutton_drawable = myApplication.themeDrawables.getRadiobutton_drawable_settings_dialogs();
                } else {
                    radiobutton_drawable = myApplication.themeDrawables.getRadiobutton_drawable_dialogs();
                }

                radiobutton_drawable.setBounds(0, 0, (int) (24 * mScrDensity + 0.5), (int) (24 * mScrDensity + 0.5));

                listView.setCompoundDrawables(gradientDrawables[position], null, radiobutton_drawable, null);
                listView.setCompoundDrawablePadding((int) (5 * myApplication.themeDrawablesPreferences.metricsDensity + 0.5));

                listView.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_dialogs_items());

                // The padding values from MainActivity are in dp and are converted to pixels with
                // the preferences density, rounded the same way as the other sizes.
                listView.setPadding(
                        (int) (MainActivity.dialogs_listitem_padding_left * myApplication.themeDrawablesPreferences.metricsDensity + 0.5),
                        (int) (MainActivity.dialogs_listitem_padding_top * myApplication.themeDrawablesPreferences.metricsDensity + 0.5),
                        (int) (MainActivity.dialogs_listitem_padding_right * myApplication.themeDrawablesPreferences.metricsDensity + 0.5),
                        (int) (MainActivity.dialogs_listitem_padding_bottom * myApplication.themeDrawablesPreferences.metricsDensity + 0.5));
            }
            return view;
        }

    }
}
