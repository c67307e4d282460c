package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Manages theme drawables and colours: the transparent navigation bar layout,
 * the activity header setup, and the getters and setters for the stored background drawables.
 */
public class ThemeDrawables {
    public ClassBackgroundSettings cbs_headerfooter_frame_other;
    public Drawable category_bg_background;
    private Drawable bd_list_section;
    private Drawable bd_list_section_bottom;
    private Drawable bd_dialogs_background;
    private StateListDrawable bottommenu_buttons_selector;

    /**
     * Shorthand for screens with no list or layout that needs bottom padding; only the two margin
     * views are switched.
     */
    public View initTransparentNavBar(Activity activity, View linearLayoutBottomTransparentMargin, View linearLayoutBottomNoTransparentMargin, boolean isSoftKeyboardShow) {
        return initTransparentNavBar(activity, null, null, null, linearLayoutBottomTransparentMargin, linearLayoutBottomNoTransparentMargin, isSoftKeyboardShow);
    }

    /**
     * Returns the overlay view only when it is shown over a transparent bar, otherwise null; null
     * also when the layout has no such view. Passing null for any list or layout skips it.
     */
    public View initTransparentNavBar(Activity activity, ListView listView, ListView listView2, LinearLayout linearLayout, View linearLayoutBottomTransparentMargin, View linearLayoutBottomNoTransparentMargin, boolean isSoftKeyboardShow) {
        View bottom_navigator_transparent_navbar = activity.findViewById(R.id.bottom_navigator_transparent_navbar);
        if (bottom_navigator_transparent_navbar == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int mDisplayWidth = display.getWidth();
        int mDisplayModeInt = display.getHeight();
        // Portrait is decided by comparing raw width and height, so a square display counts as
        // landscape and keeps the bar opaque.
        boolean mDisplayModePortrait = mDisplayWidth < mDisplayModeInt;
        // The transparent bar needs every condition at once: both bar-visibility flags, portrait,
        // API 21 or later, and the transparent option without the coloured variant.
        boolean disableTransparentNavbar = true;
        if (Utils.navigationBarVisible && Utils.mainWindowsNavigationBarVisible  && mDisplayModePortrait  && Build.VERSION.SDK_INT >= 21 && myApplication.themeDrawables.transparent_navigation_bar && !myApplication.themeDrawables.transparent_navigation_bar_colored) {
            disableTransparentNavbar = false;
        }
        if (disableTransparentNavbar) {
            // 8 is View.GONE and 0 is View.VISIBLE, here and below.
            bottom_navigator_transparent_navbar.setVisibility(8);
            if (listView != null) {
                // Padding is reset to zero so a view that was padded by an earlier call in
                // transparent mode loses its inset.
                listView.setClipToPadding(false);
                listView.setPadding(0, 0, 0, 0);
            }
            if (listView2 != null) {
                listView2.setClipToPadding(false);
                listView2.setPadding(0, 0, 0, 0);
            }
            if (linearLayout != null) {
                linearLayout.setPadding(0, 0, 0, 0);
            }
            // The two margin views are toggled only as a pair; if either is null, neither is
            // touched.
            if (!(linearLayoutBottomTransparentMargin == null || linearLayoutBottomNoTransparentMargin == null)) {
                linearLayoutBottomTransparentMargin.setVisibility(8);
                linearLayoutBottomNoTransparentMargin.setVisibility(0);
            }
            return null;
        } if (myApplication.themeDrawables.cbs_bottommenu_other_screens.change_background) {
            bottom_navigator_transparent_navbar.setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_other_screens.getBackgroundDrawable());
        }
        // The overlay is hidden while the keyboard is up, but the list padding below is still
        // applied.
        if (isSoftKeyboardShow) {
            bottom_navigator_transparent_navbar.setVisibility(8);
        } else {
            bottom_navigator_transparent_navbar.setVisibility(0);
        }
        if (listView != null) {
            // Turning off clipToPadding lets rows scroll under the translucent bar while the last
            // row can still scroll clear of it.
            listView.setClipToPadding(false);
            listView.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (listView2 != null) {
            listView2.setClipToPadding(false);
            listView2.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (linearLayout != null) {
            linearLayout.setPadding(0, 0, 0, Utils.navigarionBarHeight);
        }
        if (!(linearLayoutBottomTransparentMargin == null || linearLayoutBottomNoTransparentMargin == null)) {
            linearLayoutBottomTransparentMargin.setVisibility(0);
            linearLayoutBottomNoTransparentMargin.setVisibility(8);
        }
        return bottom_navigator_transparent_navbar;
    }

    /**
     * Uses the default more and add icons and lets the on-screen menu button be hidden.
     */
    public void setActivityHeader(Activity activity, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive) {
        setActivityHeader(activity, onClickListener, headerTitle, mIsTalkbackActive, true, myApplication.themeDrawables.ic_more_vert, myApplication.themeDrawables.ic_add_circle_outline);
    }

    /**
     * Takes the root view and resources from the activity itself.
     */
    public void setActivityHeader(Activity activity, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive, boolean canHideOnScreenButtons, ClassDrawableIcon cdiOptionsMenu, ClassDrawableIcon cdiAddItem) {
        setActivityHeader(activity, activity.getWindow().getDecorView(), activity.getResources(), onClickListener, headerTitle, mIsTalkbackActive, canHideOnScreenButtons, cdiOptionsMenu, cdiAddItem);
    }

    /**
     * Activity may be null for a view not attached to an activity; then theme colours are always
     * forced, content descriptions are skipped and the task bar is left alone. A null activity
     * also makes resources unused.
     */
    public void setActivityHeader(Activity activity, View rootView, Resources resources, View.OnClickListener onClickListener, int headerTitle, boolean mIsTalkbackActive, boolean canHideOnScreenButtons, ClassDrawableIcon cdiOptionsMenu, ClassDrawableIcon cdiAddItem) {
        boolean isActivityUse = activity != null;
        // Colours are written explicitly only when the theme overrides base colours or there is no
        // activity theme to supply them.
        boolean isSetOverridedOrForceColors = myApplication.themeDrawables.isBaseColorsOfThemeOverrided() || !isActivityUse;
        // A custom background takes precedence over the plain activity colour.
        if (myApplication.themeDrawables.cbs_application_other_screens.change_background) {
            rootView.findViewById(R.id.activity_main_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_other_screens.getBackgroundDrawable());
        } else if (isSetOverridedOrForceColors) {
            rootView.findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
        }
        if (isSetOverridedOrForceColors) {
            ((TextView) rootView.findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
            ((TextView) rootView.findViewById(R.id.tv_activity_subtitle)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
        }
        if (!MainActivity.b_forms_background_rounded_edge) {
            rootView.findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(8);
        }
        // The options button is hidden but still wired below, so it keeps its listener if shown
        // later.
        if (!MainActivity.b_menu_button_on_screen && canHideOnScreenButtons) {
            rootView.findViewById(R.id.ib_OptionsMenu).setVisibility(8);
        }
        ImageButton imgbtn = (ImageButton) rootView.findViewById(R.id.ib_OptionsMenu);
        imgbtn.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn, myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
        imgbtn.setImageDrawable(cdiOptionsMenu.getTopmenuIcon());
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn.setContentDescription(resources.getString(cdiOptionsMenu.nameID));
        }
        imgbtn = (ImageButton) rootView.findViewById(R.id.ib_Backward);
        imgbtn.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn, myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
        imgbtn.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn.setContentDescription(resources.getString(myApplication.themeDrawables.ic_chevron_left.nameID));
        }
        View v = rootView.findViewById(R.id.top_menu_other_screens_layout);
        if (v != null) {
            v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_top_navigaror_menu_other_screens());
        }
        // Reads this instance's frame settings for the check but applies the drawable from the
        // application-wide instance.
        if (this.cbs_headerfooter_frame_other.change_background) {
            v = rootView.findViewById(R.id.activity_header);
            if (v != null) {
                v.setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_frame_other.getBackgroundDrawable());
            }
        }
        v = rootView.findViewById(R.id.headerTitleSubtitle);
        myApplication.themeDrawables.setBackgroundDrawable(v, myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
        v.setOnClickListener(onClickListener);
        // With a dialpad-style top menu, the strip behind a transparent status bar takes the
        // bottom-menu header colour so the two match.
        if (isActivityUse && Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad) {
            rootView.findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
        }
        // Must run after the header strip colour is set, since it works on the same view.
        if (isActivityUse) {
            Utils.setTaskBarTransparent(activity, R.id.activity_header_empty);
        }
        ImageButton imgbtn3 = (ImageButton) rootView.findViewById(R.id.groups_action_add);
        imgbtn3.setImageDrawable(cdiAddItem.getTopmenuIcon());
        imgbtn3.setOnClickListener(onClickListener);
        myApplication.themeDrawables.setBackgroundDrawable(imgbtn3, myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
        if (mIsTalkbackActive && isActivityUse) {
            imgbtn3.setContentDescription(resources.getString(cdiAddItem.nameID));
        }
        ((TextView) rootView.findViewById(R.id.tv_activity_title)).setText(headerTitle);
    }

    /**
     * Each caller gets its own drawable from the shared constant state, so a state or bounds
     * change on one button does not leak onto others. Throws if the selector was never assigned.
     */
    public StateListDrawable getBackground_bottommenu_buttons() {
        return (StateListDrawable) this.bottommenu_buttons_selector.getConstantState().newDrawable();
    }

    public void setBackground_dialogs_main(Drawable ld) {
        this.bd_dialogs_background = ld;
    }

    /**
     * Returns a fresh instance rather than the stored drawable, because one Drawable can have only
     * one callback view. Throws if no dialog background was set first.
     */
    public Drawable getBackground_dialogs_main() {
        return this.bd_dialogs_background.getConstantState().newDrawable();
    }

    public void setBackground_listview_section(Drawable ld) {
        this.bd_list_section = ld;
    }

    /**
     * Every list section gets its own copy; throws if setBackground_listview_section was never
     * called.
     */
    public Drawable getBackground_listview_section() {
        return this.bd_list_section.getConstantState().newDrawable();
    }

    public void setBackground_listview_section_bottom(Drawable ld) {
        this.bd_list_section_bottom = ld;
    }

    public Drawable getBackground_listview_section_bottom() {
        return this.bd_list_section_bottom.getConstantState().newDrawable();
    }

    public void setBackground_category_preferences(Drawable ld) {
        this.category_bg_background = ld;
    }

    /**
     * Throws if no category background was set.
     */
    public Drawable getBackground_category_preferences() {
        return this.category_bg_background.getConstantState().newDrawable();
    }
}
