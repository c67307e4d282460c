/*
 * Builds a live preview of the formatting rule screen and restyles it when a theme setting
 * changes. initViews paints the header, backgrounds, labels, text colors and checkbox from the
 * shared myApplication.themeDrawables. onSettingsKeyChanged handles one preference key per call:
 * most branches reload the value from the default SharedPreferences into themeDrawables and
 * repaint the affected views. The color branches also fill linkedViewArray with the recolored
 * views, and animateChangeLinkedViewArray then runs on that list. Since themeDrawables is a static
 * shared object, every value stored here is also seen by other code that reads it.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the formatting rule activity that shows changes of theme settings
 */
public class ActivityPreview extends BasePreview {

	protected static final boolean bDebugBuild = false;

	/**
	 * Kept as a field because several branches of onSettingsKeyChanged replace its checkbox
	 * drawable.
	 */
	CheckedTextView checkedTextViewTranslate;

	public ActivityPreview(Context context, int currentTheme) {
		super(context, currentTheme);
		}

	@Override
	protected void initViews() {
		super.initViews();

		// Sets up the header with the done and delete icons; the same title resource is also set
		// directly on tv_activity_title below.
		myApplication.themeDrawables.setActivityHeader( null, this, null, this, R.string.formatting_rule_title, false, false, myApplication.themeDrawables.ic_done, myApplication.themeDrawables.ic_delete);
		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);


		// The list background is replaced only when the theme enables it; otherwise the layout
		// keeps its own background.
		if(myApplication.themeDrawables.cbs_listview_other_screens.change_background)
			findViewById(R.id.listLayout).setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());

		((TextView)findViewById(R.id.tv_activity_title)).setText(R.string.formatting_rule_title);


		((TextView)findViewById(R.id.textViewMaskLabel)).setText(getContext().getString(R.string.mask_title) + ":" );
		((TextView)findViewById(R.id.textViewMaskCommentLabel)).setText(R.string.formatting_rules_mask_comment);

		((TextView)findViewById(R.id.textViewRuleLabel)).setText(getContext().getString(R.string.rule_title) + ":" );
		((TextView)findViewById(R.id.textViewRuleCommentLabel)).setText(R.string.formatting_rules_rule_comment);

		((TextView)findViewById(R.id.textViewResultLabel)).setText(getContext().getString(R.string.result_title)+ ":" );

		checkedTextViewTranslate = (CheckedTextView)findViewById(R.id.checkedTextViewTranslate);
		// Padding is given in dp and scaled to pixels: with metricsDensity 1.5, the top is 30 px
		// and the bottom 15 px.
		checkedTextViewTranslate.setPadding(0, (int)( 20 * myApplication.metricsDensity), 0, (int)( 10 * myApplication.metricsDensity));

		checkedTextViewTranslate.setText(R.string.translate_number_title);
		// The platform check mark is removed and the theme checkbox is drawn at the right end as a
		// compound drawable instead; onSettingsKeyChanged repeats this pair whenever the checkbox
		// drawable may have changed.
		checkedTextViewTranslate.setCheckMarkDrawable(null);
		checkedTextViewTranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_activity(), null);

		// refresh divider colors
		findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);

		((TextView)findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		((TextView)findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		((TextView)findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
		((TextView)findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		((CheckedTextView)findViewById(R.id.checkedTextViewTranslate)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		((TextView)findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
		((TextView)findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		((TextView)findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		((TextView)findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);

		// Registers this preview as the root layout's click listener, which requires it to be a
		// View.OnClickListener.
		findViewById(R.id.activity_main_layout).setOnClickListener( this);
		}

	@Override
	protected void setupViews() {
		super.setupViews();
		}

	/**
	 * Clears the list first, so the root layout replaces rather than joins any views linked
	 * before.
	 */
	private void addLinkedViewArray_activity_main_layout() {
		linkedViewArray.clear();
		linkedViewArray.add(findViewById(R.id.activity_main_layout));
		}

	@Override
	protected void initLinkedViewArray(String settingsKeyName) {
		super.initLinkedViewArray( settingsKeyName);

		// Every key starting with clr_ links the root layout, discarding whatever super put in the
		// list.
		if (settingsKeyName.startsWith("clr_")) {
			addLinkedViewArray_activity_main_layout();
			}

		} // initLinkedViewArray

	@Override
	public void onSettingsKeyChanged(String settingsKeyName) {
		// super runs first, so the base class handles the key before these screen-specific
		// branches.
		super.onSettingsKeyChanged(settingsKeyName);
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());


		// Each cbs_ branch reloads one background setting into themeDrawables and redraws the
		// matching view. These branches leave linkedViewArray as it is, so the final animation
		// uses its existing contents.
		if (settingsKeyName.equals( "cbs_application_other_screens" ) ) {
			myApplication.themeDrawables.cbs_application_other_screens.LoadPreferences(myPrefs);

			// With the custom background off, the screen falls back to the plain activity
			// background color.
			if(myApplication.themeDrawables.cbs_application_other_screens.change_background) {
				findViewById(R.id.activity_main_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_other_screens.getBackgroundDrawable());
				}
			else {
				findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
				}
			}
		else if (settingsKeyName.equals( "cbs_headerfooter_other_screens" ) ) {
			myApplication.themeDrawables.cbs_headerfooter_other_screens.LoadPreferences(myPrefs);
			View v = findViewById(R.id.top_menu_other_screens_layout);
			// findViewById returns null when the layout has no such view, so the redraw is skipped
			// in that case.
			if(v != null) {
				v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_top_navigaror_menu_other_screens());
				}
			}

		else if (settingsKeyName.equals( "cbs_headerfooter_frame_other" ) ) {
			myApplication.themeDrawables.cbs_headerfooter_frame_other.LoadPreferences(myPrefs);
			View v = findViewById(R.id.activity_header);
			if(v != null) {
				// When the background is off, null removes it entirely instead of falling back to
				// a color.
				if(myApplication.themeDrawables.cbs_headerfooter_frame_other.change_background)
					v.setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_frame_other.getBackgroundDrawable());
				else 	v.setBackgroundDrawable(null);
				}

			}


		else if (settingsKeyName.equals( "cbs_bottommenu_other_screens" ) ) {
			// Only the setting is reloaded; no view is repainted in this branch.
			myApplication.themeDrawables.cbs_bottommenu_other_screens.LoadPreferences(myPrefs);
			}


		else if (settingsKeyName.equals( "cbs_listview_other_screens" ) ) {
			myApplication.themeDrawables.cbs_listview_other_screens.LoadPreferences(myPrefs);
			View v = findViewById(R.id.listLayout);
			if(v != null) {
				if(myApplication.themeDrawables.cbs_listview_other_screens.change_background)
					v.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
				else 	v.setBackgroundDrawable(null);
				}
			}


		//OVERRIDE_BASE_COLORS
		else if (settingsKeyName.equals( "override_base_colors_of_theme" ) ) {

			// Reapplies the values already held in themeDrawables, without reading
			// SharedPreferences in this branch, and rebuilds every view the theme colors.
			checkedTextViewTranslate.setCheckMarkDrawable(null);
			checkedTextViewTranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_activity(), null);

			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);


			((TextView)findViewById(R.id.tv_activity_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
			// The header uses the header/footer title color and button background, not the
			// activity colors.
			findViewById(R.id.activity_header).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());

			findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);

			((TextView)findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView)findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView)findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView)findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((CheckedTextView)findViewById(R.id.checkedTextViewTranslate)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((TextView)findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((TextView)findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView)findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView)findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);


			// The whole screen is linked because almost every view changed.
			addLinkedViewArray_activity_main_layout();
			}


		// else process color settings

		else if (settingsKeyName.equals( "clr_theme_color_activity_backgroud" ) ) {

			// Of the color keys handled here, only the background color sets the restart flag.
			MainActivity.bNeedApplicationRestart = true;
			// Same pattern in each color branch: look up the entry by the key, read the stored int
			// under its ID with themecolor as the default, and keep both the entry and the
			// matching themeDrawables field in sync. It relies on mapClassThemeColor having an
			// entry for the key.
			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get( settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_backgroud = classThemeColor.color;

			findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);

			addLinkedViewArray_activity_main_layout();
			}

		else if (settingsKeyName.equals( "clr_theme_color_activity_title" ) ) {

			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get( settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_title = classThemeColor.color;

			((TextView) findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);

			// The linked views are exactly the three labels recolored above.
			linkedViewArray.clear();
			linkedViewArray.add(findViewById(R.id.textViewResultLabel));
			linkedViewArray.add(findViewById(R.id.textViewMaskLabel));
			linkedViewArray.add(findViewById(R.id.textViewRuleLabel));
			}

		else if (settingsKeyName.equals( "clr_theme_color_activity_text" ) ) {

			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get(settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_text = classThemeColor.color;

			((TextView)findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((CheckedTextView)findViewById(R.id.checkedTextViewTranslate)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((TextView)findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);

			// Linked views match the three text fields recolored above, including the checkbox
			// row.
			linkedViewArray.clear();
			linkedViewArray.add(findViewById(R.id.editTextMask));
			linkedViewArray.add(findViewById(R.id.checkedTextViewTranslate));
			linkedViewArray.add(findViewById(R.id.editTextRule));
			}

		else if (settingsKeyName.equals( "clr_theme_color_activity_comment" ) ) {

			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get( settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_comment = classThemeColor.color;

			((TextView)findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView)findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView)findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);

			// Linked views match the three comment labels recolored above.
			linkedViewArray.clear();
			linkedViewArray.add(findViewById(R.id.textViewResultCommentLabel));
			linkedViewArray.add(findViewById(R.id.textViewMaskCommentLabel));
			linkedViewArray.add(findViewById(R.id.textViewRuleCommentLabel));
			}

		else if (settingsKeyName.equals( "clr_theme_color_activity_divider" ) ) {

			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get( settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_divider = classThemeColor.color;

			findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);

			linkedViewArray.clear();
			// Only the header divider uses this color here.
			linkedViewArray.add(findViewById(R.id.divHeaderLine));
			}



		else if (settingsKeyName.equals( "clr_theme_color_activity_icons" ) ) {

			ClassThemeColor classThemeColor = myApplication.themeDrawables.mapClassThemeColor.get( settingsKeyName);
			classThemeColor.color = myPrefs.getInt( classThemeColor.ID, classThemeColor.themecolor);
			myApplication.themeDrawables.clr_theme_color_activity_icons = classThemeColor.color;

			// Each icon rebuilds its activity variant from the new color before the state lists
			// below read getActivityIcon.
			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
				classDrawableIcon.update_activity();
				}

	        StateListDrawable sld;

			// A StateListDrawable shows the first entry whose states match, so the wildcard off
			// icon must come last. For example, a checked view matches the second entry and shows
			// the on icon, while an unchecked, unpressed view falls through to the off icon.
			sld = new StateListDrawable();
		    sld.addState(new int[] { android.R.attr.state_pressed }, myApplication.themeDrawables.ic_check_box_on.getActivityIcon());
		    sld.addState(new int[] { android.R.attr.state_checked }, myApplication.themeDrawables.ic_check_box_on.getActivityIcon());
		    sld.addState(StateSet.WILD_CARD, myApplication.themeDrawables.ic_check_box_off.getActivityIcon());
			myApplication.themeDrawables.setCheckbox_drawable_activity( sld);


			// The radio-button list is stored in themeDrawables but no view in this preview uses
			// it.
			sld = new StateListDrawable();
		    sld.addState(new int[] { android.R.attr.state_checked }, myApplication.themeDrawables.ic_radio_button_on.getActivityIcon());
		    sld.addState(StateSet.WILD_CARD, myApplication.themeDrawables.ic_radio_button_off.getActivityIcon());
			myApplication.themeDrawables.setRadiobutton_drawable_activity( sld);



			// The view still holds the previous drawable object, so the new checkbox has to be set
			// again here.
			checkedTextViewTranslate.setCheckMarkDrawable(null);
			checkedTextViewTranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_activity(), null);


			linkedViewArray.clear();
			linkedViewArray.add(checkedTextViewTranslate);
			}

		// Runs for every key, including keys no branch matches; the animation then uses whatever
		// linkedViewArray holds at this point.
		animateChangeLinkedViewArray();

		}

	}
