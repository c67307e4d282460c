package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;

/**
 * Holds theme colours and prebuilt drawables for the app. Each setter builds or stores one shared
 * prototype. Each getter hands out a new drawable from that prototype's constant state, so views
 * never share one mutable instance. A getter called before its setter throws NullPointerException.
 */
public class ThemeDrawables {

    // ============================================================================================================
    // Цвета и размеры
    // ============================================================================================================
    public float metricsDensity = 0;

    public int clr_theme_color_activity_divider;
    public int clr_theme_color_activity_icons;
    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_icons;
    public int clr_theme_color_glassdialog_background;
    public int clr_theme_color_glassdialog_delimiter;
    public int clr_theme_color_glassdialog_pressed;
    public int clr_theme_color_glassdialog_stroke;
    public int clr_theme_color_visualhints_background;
    public int clr_theme_color_visualhints_stroke;

    // Checkbox и RadioButton
    private StateListDrawable checkbox_drawable_activity;
    private StateListDrawable radiobutton_drawable_activity;
    private StateListDrawable checkbox_drawable_preferences;

    public StateListDrawable getCheckbox_drawable_preferences() {
        // Returns a fresh instance on each call. A view that changes its bounds or state on the
        // returned drawable does not disturb other views. The field is private and no setter for
        // it is shown, so this getter throws unless the field is assigned elsewhere.
        return (StateListDrawable)checkbox_drawable_preferences.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_dialogs(StateListDrawable ld) { 
        checkbox_drawable_dialogs = ld; 
    }
    public StateListDrawable getCheckbox_drawable_dialogs() {
        return (StateListDrawable)checkbox_drawable_dialogs.getConstantState().newDrawable();
    }
    private StateListDrawable checkbox_drawable_dialogs;

    public void setRadiobutton_drawable_settings(StateListDrawable ld) { 
        radiobutton_drawable_settings = ld;
    }
    public StateListDrawable getRadiobutton_drawable_settings() {
        return (StateListDrawable)radiobutton_drawable_settings.getConstantState().newDrawable();
    }
    private StateListDrawable radiobutton_drawable_settings;

    public void setCheckbox_drawable_settings(StateListDrawable ld) {
        checkbox_drawable_settings = ld;
    }
    public StateListDrawable getCheckbox_drawable_settings() {
        return (StateListDrawable)checkbox_drawable_settings.getConstantState().newDrawable();
    }
    private StateListDrawable checkbox_drawable_settings;

    public void setRadiobutton_drawable_settings_dialogs(StateListDrawable ld) {
        radiobutton_drawable_settings_dialogs = ld;   
    }
    public StateListDrawable getRadiobutton_drawable_settings_dialogs() {
        return (StateListDrawable)radiobutton_drawable_settings_dialogs.getConstantState().newDrawable();
    }
    private StateListDrawable radiobutton_drawable_settings_dialogs;

    public void setCheckbox_drawable_settings_dialogs(StateListDrawable ld) {
        checkbox_drawable_settings_dialogs = ld;    
    }
    public StateListDrawable getCheckbox_drawable_settings_dialogs() {
        return (StateListDrawable)checkbox_drawable_settings_dialogs.getConstantState().newDrawable();
    }
    private StateListDrawable checkbox_drawable_settings_dialogs;

    public void setCheckbox_drawable_activity(StateListDrawable ld) { 
        checkbox_drawable_activity = ld; 
    }
    public StateListDrawable getCheckbox_drawable_activity() {
        return (StateListDrawable)checkbox_drawable_activity.getConstantState().newDrawable();
    }

    public void setRadiobutton_drawable_activity(StateListDrawable ld) {
        radiobutton_drawable_activity = ld;
    }
    public StateListDrawable getRadiobutton_drawable_activity() {
        return (StateListDrawable)radiobutton_drawable_activity.getConstantState().newDrawable();
    }

    public void setCheckbox_drawable_listview(StateListDrawable ld) {
        checkbox_drawable_listview = ld;      
    }
    public StateListDrawable getCheckbox_drawable_listview() {
        return (StateListDrawable)checkbox_drawable_listview.getConstantState().newDrawable();
    }
    private StateListDrawable checkbox_drawable_listview;

    public void setRadiobutton_drawable_listview(StateListDrawable ld) {
        radiobutton_drawable_listview = ld;    
    }
    public StateListDrawable getRadiobutton_drawable_listview() {
        return (StateListDrawable)radiobutton_drawable_listview.getConstantState().newDrawable();
    }
    private StateListDrawable radiobutton_drawable_listview;

    // Фон для элементов диалогов
    public void setBackground_dialogs_items(Drawable normal, Drawable pressed) {
        StateListDrawable background_items = new StateListDrawable();
        // A StateListDrawable picks the first entry whose state set matches. The pressed entry
        // must come before the wild card, or the wild card would always win.
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        bd_menus_background = background_items;
    }
    public StateListDrawable getBackground_dialogs_items() {return (StateListDrawable) bd_menus_background.getConstantState().newDrawable();}
    private StateListDrawable bd_menus_background;

    // Фон для элементов настроек
    public void setBackground_preferences_items(Drawable normal, Drawable pressed) {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        bd_preferences_buttons_background = background_items;
    }
    public StateListDrawable getBackground_preferences_items() {return (StateListDrawable) bd_preferences_buttons_background.getConstantState().newDrawable();}
    private StateListDrawable bd_preferences_buttons_background;

    /**
     * The field is only filled by setBackground_glassdialog(), so call that first.
     */
    public InsetDrawable getBackground_glassdialog() {return (InsetDrawable)backgroundDrawableGlasDialogs.getConstantState().newDrawable();}
    public InsetDrawable backgroundDrawableGlasDialogs;

    // Кнопки
    public void setBackground_glassdialog_buttons() {
        StateListDrawable background_items = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(clr_theme_color_glassdialog_pressed);
        pressed.setStroke(1, clr_theme_color_glassdialog_delimiter);
        // The stroke is 1 raw pixel and does not scale. The corner radius is in dp, for example 5
        // × 2.0 density = 10 px.
        pressed.setCornerRadius(5*metricsDensity);
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        // The transparent wild card keeps the button's hit area but draws nothing when it is not
        // pressed.
        background_items.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        glassdialog_buttons_background = background_items;
    }
    public StateListDrawable getBackground_glassdialog_buttons() {return (StateListDrawable) glassdialog_buttons_background.getConstantState().newDrawable();}
    private StateListDrawable glassdialog_buttons_background; 

    /**
     * The field is only filled by setBackground_visualhints(), so call that first.
     */
    public InsetDrawable getBackground_visualhints() {return (InsetDrawable)backgroundDrawableVisualHints.getConstantState().newDrawable();}
    public InsetDrawable backgroundDrawableVisualHints;

    public void setBackground_glassdialog() {
        // Adding 0.5 before the int cast rounds dp to the nearest pixel. At density 1.5, 4 dp
        // gives 6.5 and 6 px, and 8 dp gives 12.5 and 12 px.
        int pad1 = (int)(4*metricsDensity+0.5);
        int pad2 = (int)(8*metricsDensity+0.5);
        float rad1 = 10*metricsDensity;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(clr_theme_color_glassdialog_background);
        gradientDrawable.setCornerRadius(rad1);
        gradientDrawable.setStroke(1, clr_theme_color_glassdialog_stroke);
        // The inset is 8 dp left and right and 4 dp top and bottom. This leaves a margin around
        // the rounded box inside the view bounds.
        backgroundDrawableGlasDialogs = new InsetDrawable(gradientDrawable, pad2, pad1, pad2, pad1);
    }

    public void setBackground_visualhints() {
        int pad1 = (int)(4*metricsDensity+0.5);
        int pad2 = (int)(8*metricsDensity+0.5);
        float rad1 = 10*metricsDensity;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(clr_theme_color_visualhints_background);
        gradientDrawable.setCornerRadius(rad1);
        gradientDrawable.setStroke(1, clr_theme_color_visualhints_stroke);
        backgroundDrawableVisualHints = new InsetDrawable(gradientDrawable, pad2, pad1, pad2, pad1);
    }

    // Спинеры
    public LayerDrawable ld_dialogs_spinner;
    public LayerDrawable ld_activity_spinner;

    public void setBackground_dialogs_spinner()
    {
        float rad1 = 5*metricsDensity;
        float topinset = 1*metricsDensity;
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        // RoundRectShape radii come in pairs, clockwise from top-left. {r,r,0,0,r,r,0,0} rounds
        // the top-left and bottom-right corners only.
        float[] m_arrfTopHalfOuterRadii = {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        float[] m_arrfBottomHalfOuterRadii = {0, 0, 0, 0, rad1, rad1, rad1, rad1};
        float nTopHalfInset = topinset;
        // The inner rect insets the hole by 1 dp on every side, so only a 1 dp outline in the
        // divider colour is painted.
        RectF the_inset = new RectF(nTopHalfInset, nTopHalfInset, nTopHalfInset, nTopHalfInset);
        int m_nTopColor = clr_theme_color_dialog_divider;
        // The same radii array is passed for the inner hole, so the hole's corners match the outer
        // shape.
        RoundRectShape top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, the_inset, m_arrfTopHalfOuterRadii);
        ShapeDrawable top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(m_nTopColor);

        // The arrow bitmap is tinted to the icon colour. Gravity makes it keep its own size at the
        // right edge, vertically centred, instead of stretching to the view.
        BitmapDrawable bitmapDrawable = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_dialog_icons);
        bitmapDrawable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Drawable[] drawarray = new Drawable[2];
        drawarray[0] = top_shape_drawable;
        drawarray[1] = bitmapDrawable;

        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        // The inset is applied only to layer 0, so the outline is pulled in 2 dp at top and bottom
        // while the arrow layer uses the full bounds.
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);            
        ld_dialogs_spinner = layerdrawable;        
    }

    /**
     * Same construction as setBackground_dialogs_spinner, but with the activity divider and icon
     * colours.
     */
    public void setBackground_activity_spinner()
    {
        float rad1 = 5*metricsDensity;
        float topinset = 1*metricsDensity;
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        float[] m_arrfTopHalfOuterRadii = {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        float[] m_arrfBottomHalfOuterRadii = {0, 0, 0, 0, rad1, rad1, rad1, rad1};
        float nTopHalfInset = topinset;
        RectF the_inset = new RectF(nTopHalfInset, nTopHalfInset, nTopHalfInset, nTopHalfInset);
        int m_nTopColor = clr_theme_color_activity_divider;
        RoundRectShape top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, the_inset, m_arrfTopHalfOuterRadii);
        ShapeDrawable top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(m_nTopColor);

        BitmapDrawable bitmapDrawable = getBitmapDrawable_WhiteToColor(R.drawable.ic_arrow_drop_down_white_48dp, clr_theme_color_activity_icons);
        bitmapDrawable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        Drawable[] drawarray = new Drawable[2];
        drawarray[0] = top_shape_drawable;
        drawarray[1] = bitmapDrawable;

        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);            
        ld_activity_spinner = layerdrawable;        
    }

    /**
     * Each getter throws until the matching setBackground_*_spinner() has run.
     */
    public LayerDrawable getBackground_dialogs_spinner() {return (LayerDrawable) ld_dialogs_spinner.getConstantState().newDrawable();}
    public LayerDrawable getBackground_activity_spinner() {return (LayerDrawable) ld_activity_spinner.getConstantState().newDrawable();}

    // Кнопки дозвонщика
    public void setBackground_numpad_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        // The order matters. Pressed beats selected, and selected beats focused, because the first
        // matching state wins. Focused and the wild card both show the normal drawable.
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_buttons() {return (StateListDrawable) numpad_buttons_selector.getConstantState().newDrawable();}
    private StateListDrawable numpad_buttons_selector;

    public void setBackground_numpad_dialednumber(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_dialednumber_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_dialednumber() {return (StateListDrawable) numpad_dialednumber_selector.getConstantState().newDrawable();}
    private StateListDrawable numpad_dialednumber_selector;

    public void setBackground_numpad_addbuttons(Drawable normal, Drawable pressed) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(StateSet.WILD_CARD, normal);
        numpad_addbuttons_selector = background_items;
    }
    public StateListDrawable getBackground_numpad_addbuttons() {return (StateListDrawable) numpad_addbuttons_selector.getConstantState().newDrawable();}
    private StateListDrawable numpad_addbuttons_selector;

    // Кнопки диалогов
    public void setBackground_dialogs_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        dialogs_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_dialogs_buttons() {return (StateListDrawable) dialogs_buttons_selector.getConstantState().newDrawable();}
    private StateListDrawable dialogs_buttons_selector;

    // mode: 1 - normal, 2 - selected, 3 - pressed
    public LayerDrawable createBackground_dialogs_buttons_internal(int mode) 
    {
        int padl1 = 0; int padt1 = (int)(2*metricsDensity+0.5);
        int padr1 = 0; int padb1 = (int)(2*metricsDensity+0.5);
        float rad1 = 5*metricsDensity;
        // At density 2.0, mode 2 gives a 4 px inset, so the ring is 4 px thick.
        float topinset = mode*metricsDensity;
        float[] m_arrfTopHalfOuterRadii;
        m_arrfTopHalfOuterRadii =    new float[] {rad1, rad1, 0, 0, rad1, rad1, 0, 0};
        RectF the_inset;
        the_inset = new RectF(topinset, topinset, topinset, topinset);
        RoundRectShape top_round_rect;
        ShapeDrawable top_shape_drawable;
        // mode 3 passes no inner rect and no inner radii, so the shape is filled solid. This is
        // the pressed look. Any value other than 3 draws a ring as thick as the mode in dp.
        top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, mode == 3 ? null : the_inset, mode == 3 ? null : m_arrfTopHalfOuterRadii);
        top_shape_drawable = new ShapeDrawable (top_round_rect);
        top_shape_drawable.getPaint().setColor(clr_theme_color_dialog_divider);
        Drawable[] drawarray = new Drawable[1];
        drawarray[0] = top_shape_drawable;
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);
        layerdrawable.setLayerInset(0, padl1, padt1, padr1, padb1);
        return layerdrawable;
    }           

    public void setBackground_dialogs_buttons_internal()
    {
        StateListDrawable background_items = new StateListDrawable();
        // Each state gets its own LayerDrawable instance, so states do not share bounds.
        background_items.addState(new int[] {android.R.attr.state_pressed}, createBackground_dialogs_buttons_internal(3)); 
        background_items.addState(new int[] {android.R.attr.state_selected}, createBackground_dialogs_buttons_internal(2));
        background_items.addState(new int[] {android.R.attr.state_focused}, createBackground_dialogs_buttons_internal(1));
        background_items.addState(StateSet.WILD_CARD, createBackground_dialogs_buttons_internal(1));
        dialogs_buttons_internal_selector = background_items;        
    }
    public StateListDrawable getBackground_dialogs_buttons_internal() {return (StateListDrawable) dialogs_buttons_internal_selector.getConstantState().newDrawable();}
    private StateListDrawable dialogs_buttons_internal_selector;

    // Тёмные кнопки
    public void setBackground_headerfooter_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        dark_buttons_selector = background_items;
    }
    public StateListDrawable getBackground_headerfooter_buttons()
    {
        return (StateListDrawable) dark_buttons_selector.getConstantState().newDrawable();
    }
    private StateListDrawable dark_buttons_selector;

    public ClassBackgroundSettings cbs_headerfooter_other_screens;
    public Drawable top_menu_default_background;

    public Drawable getBackground_top_navigaror_menu_other_screens()
    {
        // Uses the user's configured background when change_background is set. Otherwise it
        // returns a fresh copy of the default. top_menu_default_background must be set when
        // change_background is false, and cbs_headerfooter_other_screens must never be null.
        return (cbs_headerfooter_other_screens.change_background ? cbs_headerfooter_other_screens.getBackgroundDrawable() : top_menu_default_background.getConstantState().newDrawable());
    }

    public void setBackground_bottommenu_buttons(Drawable normal, Drawable pressed, Drawable selected) 
    {
        StateListDrawable background_items = new StateListDrawable();
        background_items.addState(new int[] {android.R.attr.state_pressed}, pressed); 
        background_items.addState(new int[] {android.R.attr.state_selected}, selected);
        background_items.addState(new int[] {android.R.attr.state_focused}, normal);
        background_items.addState(StateSet.WILD_CARD, normal);
        bottommenu_buttons_selector = background_items;
    }
    private StateListDrawable bottommenu_buttons_selector; 

    /**
     * Setting a background can replace the view's padding with the drawable's own padding. When
     * bForce is false, the old padding is put back, so layout does not shift with the theme.
     */
    public void setBackgroundDrawable(View view, Drawable drawable, boolean bForce)
    {
        if(bForce)
        {
            view.setBackgroundDrawable(drawable);            
        }
        else
        {
            int nPaddingLeftBefore = view.getPaddingLeft();
            int nPaddingTopBefore = view.getPaddingTop();
            int nPaddingRightBefore = view.getPaddingRight();
            int nPaddingBottomBefore = view.getPaddingBottom();
            
            view.setBackgroundDrawable(drawable);
            
            int nPaddingLeftAfter = view.getPaddingLeft();
            int nPaddingTopAfter = view.getPaddingTop();
            int nPaddingRightAfter = view.getPaddingRight();
            int nPaddingBottomAfter = view.getPaddingBottom();
            
            // The non-short-circuit | evaluates every comparison. The result is the same as ||,
            // because all operands are plain comparisons.
            if(nPaddingLeftBefore != nPaddingLeftAfter | nPaddingTopBefore != nPaddingTopAfter | nPaddingRightBefore != nPaddingRightAfter | nPaddingBottomBefore != nPaddingBottomAfter)
            {
                // setPadding runs only when a value really changed, which avoids a needless
                // relayout.
                view.setPadding(nPaddingLeftBefore, nPaddingTopBefore, nPaddingRightBefore, nPaddingBottomBefore);                                    
            }
        }
    }

    public void setMainActivityTopMenuLinearLayoutHeight(LinearLayout linearLayout, int nHeight)
    {
        // nHeight is in dp and is truncated, not rounded, to pixels. For example, 48 dp at density
        // 1.5 gives 72 px. This replaces any existing layout params with fresh LinearLayout params
        // at full width.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(nHeight * metricsDensity)));
    }

    public View initTransparentNavBar(Activity activity, ListView listView)
    {
        // These overloads fill the unused arguments with null and false and defer to the full
        // initTransparentNavBar.
        return initTransparentNavBar(activity, listView, null, null, null, null, false);
    }

    public View initTransparentNavBar(Activity activity, ListView listView, ListView listViewMain)
    {
        return initTransparentNavBar(activity, listView, listViewMain, null, null, null, false);
    }

    public View initTransparentNavBar(Activity activity, ListView listView, LinearLayout top_menu)
    {
        return initTransparentNavBar(activity, listView, null, top_menu, null, null, false);
    }

}
