/*
 * Renders a live preview of the app's dialog styling and restyles it whenever a dialog setting
 * changes. initViews binds a title, a divider, a message, primary and secondary texts, three
 * buttons and a five-row multi-choice list, and paints each from the shared
 * myApplication.themeDrawables state. onSettingsKeyChanged stores the changed value in that shared
 * state and rebuilds the drawables that depend on it. It then repaints the preview and leaves the
 * affected views in the inherited linkedViewArray, which animateChangeLinkedViewArray receives at
 * the end. The set_ helpers paint whatever linkedViewArray holds when they run, so each fill call
 * must come before its paint call.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.AlertDialogMultiChoiseAdapter;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.myApplication;

/**
 * linkedViewArray, mSharedPreferences, metricsDensity and animateChangeLinkedViewArray are used
 * below but not declared here, so they come from BasePreview or its ancestors.
 */
public class DialogsPreview extends BasePreview
{
	/**
	 * Number of sample rows. The same bound sets the adapter's labels and limits every loop over
	 * listview children, so with 5 the rows read "Item 1" to "Item 5" and child indices 0 to 4 are
	 * visited.
	 */
	final int nListViewItemsCount = 5;
	/**
	 * Preview widgets assigned in initViews. The change handlers use them without null checks, so
	 * initViews must have run before any settings key change is delivered.
	 */
	Button button1, button2, button3;
	TextView alertTitle;
	ImageView titleDivider;
	TextView message;
	TextView primaryText, secondaryText;
	ListViewPreview listview;
	LinearLayout parentPanel;

	/**
	 * Passes both arguments straight to BasePreview; view binding happens later in initViews.
	 */
	public DialogsPreview(Context context, int id)
	{
		super(context, id);
	}

	/**
	 * Binds each preview view by id and paints it with the current themeDrawables values, after
	 * super.initViews has run. Each findViewById result is cast to the widget type used later, so
	 * the inflated layout must give these ids those types or the cast throws.
	 */
	protected void initViews()
	{
		super.initViews();
		// The dialog frame gets the current main dialog background and this preview as its click
		// listener, so taps on the frame reach the inherited click handling.
		parentPanel = (LinearLayout) findViewById(R.id.parentPanel);
		{
			parentPanel
					.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
			parentPanel.setOnClickListener(this);
		}
		titleDivider = (ImageView) findViewById(R.id.titleDivider);
		titleDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

		alertTitle = (TextView) findViewById(R.id.alertTitle);
		alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		// A null typeface with Typeface.BOLD selects the default family in bold, so only the
		// weight changes.
		alertTitle.setTypeface(null, Typeface.BOLD);

		button1 = (Button) findViewById(R.id.button1);
		// All three buttons go through the same themeDrawables helper. Later,
		// set_cbs_dialog_buttons replaces only their backgrounds, and
		// set_clr_theme_color_dialog_buttons_text replaces only their text colour.
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button1);

		button2 = (Button) findViewById(R.id.button2);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button2);

		button3 = (Button) findViewById(R.id.button3);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button3);

		message = (TextView) findViewById(R.id.message);
		message.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

		primaryText = (TextView) findViewById(R.id.primaryText);
		primaryText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);

		secondaryText = (TextView) findViewById(R.id.secondaryText);
		secondaryText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_secondary);

		listview = (ListViewPreview) findViewById(R.id.listview);
		// The sample labels are built in a list and then copied to an array, because the adapter
		// takes String[]. With five rows the array is {"Item 1", "Item 2", "Item 3", "Item 4",
		// "Item 5"}.
		ArrayList<String> Str = new ArrayList<String>();
		for (int i = 0; i < nListViewItemsCount; i++)
			Str.add("Item " + String.valueOf(i + 1));

		String[] OptionStr = Str.toArray(new String[0]);
		listview.setAdapter(new AlertDialogMultiChoiseAdapter(getContext(), OptionStr,
				myApplication.themeDrawables));

		// The divider is a horizontal three-stop gradient. With the gradient flag on, the stops
		// are background, divider, background, so the line has full divider colour in the middle
		// and fades into the dialog background at both ends. With the flag off, all three stops
		// are the divider colour, which gives a solid line. The same block is repeated in three
		// handlers below, and all copies must stay in step.
		if (MainActivity.dialogs_divider_use_gradient)
			listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					new int[]
					{ myApplication.themeDrawables.clr_theme_color_dialog_background,
							myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
							myApplication.themeDrawables.clr_theme_color_dialog_background }));
		else
			listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					new int[]
					{ myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
							myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
							myApplication.themeDrawables.clr_theme_color_dialog_list_divider }));

		// The height is applied after setDivider because ListView.setDivider resets the height
		// from the new drawable's intrinsic height. Swapping the two calls would lose the
		// configured height.
		listview.setDividerHeight(MainActivity.dialogs_divider_height);
		// Rows do not take focus, so item clicks reach the list. In CHOICE_MODE_MULTIPLE the
		// ListView keeps a checked flag per position and toggles it on each click.
		listview.setItemsCanFocus(false);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Runs after the ListView has applied its own multi-choice toggle. It sets a clicked
		// CheckedTextView to the checked state it already holds; rows of any other view type are
		// ignored.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (view instanceof CheckedTextView)
				{
					CheckedTextView ctv = (CheckedTextView) view;
					ctv.setChecked(ctv.isChecked());
				}
			}
		});
		listview.disableScroll = true;
	}

	protected void setupViews()
	{
		super.setupViews();
	}

	private void initListViewItems()
	{
	}

	/**
	 * Replaces the queued views with the frame, looked up again by id. Branches use this last so
	 * the final animation covers the whole dialog.
	 */
	private void addLinkedViewArray_parentPanel()
	{
		linkedViewArray.clear();
		linkedViewArray.add(findViewById(R.id.parentPanel));
	}

	/**
	 * Queues the same frame as above, but through the field bound in initViews.
	 */
	private void addLinkedViewArray_cbs_dialog()
	{
		linkedViewArray.clear();
		linkedViewArray.add(parentPanel);
	}

	/**
	 * Variant that clears the queue before adding rows.
	 */
	private void addLinkedViewArray_cbs_dialog_items()
	{
		addLinkedViewArray_cbs_dialog_items(true);
	}

	/**
	 * Queues the rows that are currently attached. With bClear false the rows are appended to
	 * views already queued, as the text colour branch does after queuing the message. getChildAt
	 * returns null for children not yet laid out, and those are skipped, so before the first
	 * layout this can add nothing.
	 */
	private void addLinkedViewArray_cbs_dialog_items(boolean bClear)
	{
		if (bClear)
			linkedViewArray.clear();

		for (int i = 0; i < nListViewItemsCount; i++)
		{
			View view = listview.getChildAt(i);
			if (view != null)
				linkedViewArray.add(view);
		}
	}

	/**
	 * Clears the queue and adds the three dialog buttons in order: button1, button2, button3.
	 */
	private void addLinkedViewArray_cbs_dialog_buttons()
	{
		linkedViewArray.clear();

		linkedViewArray.add(button1);
		linkedViewArray.add(button2);
		linkedViewArray.add(button3);
	}

	/**
	 * Chooses the views linked to a settings key after the base class has done its own setup. The
	 * exact cbs_ keys map to the frame, the visible rows or the buttons. Any other key starting
	 * with "clr_" falls back to the frame. Any other key leaves linkedViewArray as the base class
	 * left it. For example, "cbs_dialog_items_pressed" queues the rows, while
	 * "clr_theme_color_dialog_title" queues only the frame here.
	 */
	@Override
	protected void initLinkedViewArray(String settingsKeyName)
	{
		super.initLinkedViewArray(settingsKeyName);
		initListViewItems();

		if (settingsKeyName.equals("cbs_dialog_normal"))
			addLinkedViewArray_cbs_dialog();
		else if (settingsKeyName.equals("cbs_dialog_items_normal")
				|| settingsKeyName.equals("cbs_dialog_items_pressed"))
			addLinkedViewArray_cbs_dialog_items();
		else if (settingsKeyName.equals("cbs_dialog_buttons_normal")
				|| settingsKeyName.equals("cbs_dialog_buttons_pressed")
				|| settingsKeyName.equals("cbs_dialog_buttons_selected"))
			addLinkedViewArray_cbs_dialog_buttons();
		else if (settingsKeyName.startsWith("clr_"))
			addLinkedViewArray_parentPanel();
	}

	/**
	 * Each branch reloads one setting into the shared themeDrawables, rebuilds the drawables that
	 * use it, repaints the preview and refills linkedViewArray. animateChangeLinkedViewArray then
	 * runs on whatever the list holds last, including when no branch matched. Branches that end
	 * with addLinkedViewArray_parentPanel therefore animate only the frame, even though they
	 * painted other views first.
	 */
	@Override
	public void onSettingsKeyChanged(String changedItemKeyName)
	{
		super.onSettingsKeyChanged(changedItemKeyName);
		// Colour branches read from the default shared preferences. The cbs_ branches instead pass
		// the inherited mSharedPreferences to LoadPreferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		if (changedItemKeyName.equals("cbs_dialog_normal"))
		{
			// The setting object reloads its fields. The main background is then its own drawable
			// when change_background is true, otherwise the default ld_container_dropshadow.
			// set_cbs_dialog paints the views already in linkedViewArray, because this branch does
			// not refill the list.
			myApplication.themeDrawables.cbs_dialog_normal.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables
					.setBackground_dialogs_main(myApplication.themeDrawables.cbs_dialog_normal.change_background ? myApplication.themeDrawables.cbs_dialog_normal
							.getBackgroundDrawable()
							: myApplication.themeDrawables.ld_container_dropshadow);
			set_cbs_dialog();
		}
		else if (changedItemKeyName.equals("cbs_dialog_items_normal"))
		{
			// The items background has two states. A change to either the normal or the pressed
			// setting re-evaluates both. Each state falls back to ld_menu_normal or
			// ld_menu_pressed when its change_background is false.
			myApplication.themeDrawables.cbs_dialog_items_normal
					.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables
					.setBackground_dialogs_items(
							myApplication.themeDrawables.cbs_dialog_items_normal.change_background ? myApplication.themeDrawables.cbs_dialog_items_normal
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_normal,
							myApplication.themeDrawables.cbs_dialog_items_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_items_pressed
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_pressed);
			set_cbs_dialog_items();
		}
		else if (changedItemKeyName.equals("cbs_dialog_items_pressed"))
		{
			// Same rebuild as the normal-items branch; only the setting object that reloads is
			// different.
			myApplication.themeDrawables.cbs_dialog_items_pressed
					.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables
					.setBackground_dialogs_items(
							myApplication.themeDrawables.cbs_dialog_items_normal.change_background ? myApplication.themeDrawables.cbs_dialog_items_normal
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_normal,
							myApplication.themeDrawables.cbs_dialog_items_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_items_pressed
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_pressed);
			set_cbs_dialog_items();
		}
		else if (changedItemKeyName.equals("cbs_dialog_buttons_normal"))
		{
			// The buttons background has three states: normal, pressed and selected. Each falls
			// back to the matching dialogs_button_ drawable when its change_background is false.
			// The three button branches differ only in which setting object reloads before the
			// rebuild.
			myApplication.themeDrawables.cbs_dialog_buttons_normal
					.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables.setBackground_dialogs_buttons(
					myApplication.themeDrawables.cbs_dialog_buttons_normal.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_normal
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_normal,
					myApplication.themeDrawables.cbs_dialog_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_pressed
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_pressed,
					myApplication.themeDrawables.cbs_dialog_buttons_selected.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_selected
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_selected);
			set_cbs_dialog_buttons();
		}
		else if (changedItemKeyName.equals("cbs_dialog_buttons_pressed"))
		{
			myApplication.themeDrawables.cbs_dialog_buttons_pressed
					.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables.setBackground_dialogs_buttons(
					myApplication.themeDrawables.cbs_dialog_buttons_normal.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_normal
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_normal,
					myApplication.themeDrawables.cbs_dialog_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_pressed
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_pressed,
					myApplication.themeDrawables.cbs_dialog_buttons_selected.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_selected
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_selected);
			set_cbs_dialog_buttons();
		}
		else if (changedItemKeyName.equals("cbs_dialog_buttons_selected"))
		{
			myApplication.themeDrawables.cbs_dialog_buttons_selected
					.LoadPreferences(mSharedPreferences);
			myApplication.themeDrawables.setBackground_dialogs_buttons(
					myApplication.themeDrawables.cbs_dialog_buttons_normal.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_normal
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_normal,
					myApplication.themeDrawables.cbs_dialog_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_pressed
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_pressed,
					myApplication.themeDrawables.cbs_dialog_buttons_selected.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_selected
							.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_selected);
			set_cbs_dialog_buttons();
		}
		else if (changedItemKeyName.equals("buttons_background_use_gradient"))
		{
			{
				// Refills only the normal button's background layer with the start and end
				// colours; the pressed and selected drawables are not touched here. The buttons
				// are then queued and painted, and the queue is replaced by the frame, so the
				// final animation covers parentPanel.
				myApplication.themeDrawables
						.fillDrawable_GradientDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_normal
										.findDrawableByLayerId(R.id.button_normal_background),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor,
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor);
			}

			addLinkedViewArray_cbs_dialog_buttons();
			set_cbs_dialog_buttons();
			addLinkedViewArray_parentPanel();
		}
		else if (changedItemKeyName.equals("override_base_colors_of_theme"))
		{
			// Repaints the whole preview from the current shared values. Rows, then the frame,
			// then the buttons are each queued just before they are painted, because the set_
			// helpers act on the queue. The button text is set while the buttons are still queued.
			// The direct views, row icons and divider are then reset, and the queue ends holding
			// only the frame.
			addLinkedViewArray_cbs_dialog_items();
			set_cbs_dialog_items();

			addLinkedViewArray_cbs_dialog();
			set_cbs_dialog();

			addLinkedViewArray_cbs_dialog_buttons();
			set_cbs_dialog_buttons();
			set_clr_theme_color_dialog_buttons_text();

			alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
			titleDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);
			message.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
			setListViewItems_color();
			primaryText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
			secondaryText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_secondary);
			setListViewItems_icons();
			if (MainActivity.dialogs_divider_use_gradient)
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_background,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_background }));
			else
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider }));
			listview.setDividerHeight(MainActivity.dialogs_divider_height);

			addLinkedViewArray_parentPanel();
		}

		// ======= Цвета ==========
		else
			if (changedItemKeyName.equals("clr_theme_color_dialog_background"))
		{
			// classTemp is dereferenced at once, so the key must have an entry in
			// mapClassThemeColor. The stored preference wins; if it is absent, getInt returns
			// classTemp.themecolor. The colour is written to both the map entry and the
			// themeDrawables field, and then pushed into every layer that uses it.
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_background = classTemp.color;
			// The frame's background layer is filled with the new colour and its stroke is
			// reapplied with the current border width and stroke colour.
			myApplication.themeDrawables
					.fillDrawable_SolidDrawable(
							(GradientDrawable) myApplication.themeDrawables.ld_container_dropshadow
									.findDrawableByLayerId(R.id.container_dropshadow_background),
							myApplication.themeDrawables.clr_theme_color_dialog_background);
			((GradientDrawable) myApplication.themeDrawables.ld_container_dropshadow
					.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(
					myApplication.themeDrawables.width_stroke_border,
					myApplication.themeDrawables.clr_theme_color_dialog_stroke);
			// The radius setting is multiplied by metricsDensity and truncated to int. For
			// example, 4 at density 1.5 gives 6 px, and 3 at 1.5 gives 4 (from 4.5). A value of 0
			// or less leaves the layer's current radius unchanged.
			if (myApplication.themeDrawables.dialogs_corners_radius > 0)
				((GradientDrawable) myApplication.themeDrawables.ld_container_dropshadow
						.findDrawableByLayerId(R.id.container_dropshadow_background))
						.setCornerRadius((int) (myApplication.themeDrawables.dialogs_corners_radius * metricsDensity));

			// The normal item layer and the title layer also use the dialog background colour as a
			// solid fill.
			myApplication.themeDrawables
					.fillDrawable_SolidDrawable(
							(GradientDrawable) myApplication.themeDrawables.ld_menu_normal
									.findDrawableByLayerId(R.id.menu_normal_background),
							myApplication.themeDrawables.clr_theme_color_dialog_background);
			myApplication.themeDrawables
					.fillDrawable_SolidDrawable(
							(GradientDrawable) myApplication.themeDrawables.ld_dialog_title
									.findDrawableByLayerId(R.id.dialog_title_background),
							myApplication.themeDrawables.clr_theme_color_dialog_background);

			// The composite item and main backgrounds are chosen again after their layers change.
			// Defaults then show the new colour unless a setting's change_background overrides
			// them.
			myApplication.themeDrawables
					.setBackground_dialogs_items(
							myApplication.themeDrawables.cbs_dialog_items_normal.change_background ? myApplication.themeDrawables.cbs_dialog_items_normal
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_normal,
							myApplication.themeDrawables.cbs_dialog_items_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_items_pressed
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_pressed);
			myApplication.themeDrawables
					.setBackground_dialogs_main(myApplication.themeDrawables.cbs_dialog_normal.change_background ? myApplication.themeDrawables.cbs_dialog_normal
							.getBackgroundDrawable()
							: myApplication.themeDrawables.ld_container_dropshadow);

			// The divider is rebuilt because in gradient mode its outer stops are the background
			// colour.
			if (MainActivity.dialogs_divider_use_gradient)
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_background,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_background }));
			else
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider }));
			listview.setDividerHeight(MainActivity.dialogs_divider_height);

			// The rows and the frame are painted in turn; the queue is left holding only the
			// frame.
			addLinkedViewArray_cbs_dialog_items();
			set_cbs_dialog_items();
			addLinkedViewArray_cbs_dialog();
			set_cbs_dialog();
			addLinkedViewArray_parentPanel();
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_stroke"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			// Only the frame layer's stroke and radius are reapplied, because its fill colour has
			// not changed. The main background is then chosen again, and the frame is queued and
			// painted.
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_stroke = classTemp.color;
			((GradientDrawable) myApplication.themeDrawables.ld_container_dropshadow
					.findDrawableByLayerId(R.id.container_dropshadow_background)).setStroke(
					myApplication.themeDrawables.width_stroke_border,
					myApplication.themeDrawables.clr_theme_color_dialog_stroke);
			if (myApplication.themeDrawables.dialogs_corners_radius > 0)
				((GradientDrawable) myApplication.themeDrawables.ld_container_dropshadow
						.findDrawableByLayerId(R.id.container_dropshadow_background))
						.setCornerRadius((int) (myApplication.themeDrawables.dialogs_corners_radius * metricsDensity));
			myApplication.themeDrawables
					.setBackground_dialogs_main(myApplication.themeDrawables.cbs_dialog_normal.change_background ? myApplication.themeDrawables.cbs_dialog_normal
							.getBackgroundDrawable()
							: myApplication.themeDrawables.ld_container_dropshadow);

			addLinkedViewArray_cbs_dialog();
			set_cbs_dialog();
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_title"))
		{
			// The title, divider, primary and secondary branches apply their colour directly to
			// one view and narrow the queue to that view.
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_title = classTemp.color;
			alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);

			linkedViewArray.clear();
			linkedViewArray.add(alertTitle);
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_divider"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_divider = classTemp.color;

			titleDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

			linkedViewArray.clear();
			linkedViewArray.add(titleDivider);
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_text"))
		{
			// The text colour also covers the list row labels. The message is queued first, and
			// the rows are then appended with bClear false, so both animate together.
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_text = classTemp.color;

			message.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
			setListViewItems_color();

			linkedViewArray.clear();
			linkedViewArray.add(message);

			addLinkedViewArray_cbs_dialog_items(false);
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_primary"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_primary = classTemp.color;

			primaryText.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);

			linkedViewArray.clear();
			linkedViewArray.add(primaryText);
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_secondary"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_secondary = classTemp.color;

			secondaryText
					.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_secondary);

			linkedViewArray.clear();
			linkedViewArray.add(secondaryText);
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_icons"))
		{
			// Each ClassDrawableIcon recomputes its dialog variant. The fixed icon set is then
			// re-tinted from white source images to the new icon colour.
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_icons = classTemp.color;

			for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
			{
				classDrawableIcon.update_dialogs();
			}

			myApplication.themeDrawables.qs_first_last_name_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(
							R.drawable.qs_first_last_name_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_manual_insert_space_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(
							R.drawable.qs_manual_insert_space_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.settings_24dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.settings_24dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_today_events_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_today_events_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_dualsim_support_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_dualsim_support_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_direct_call_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_direct_call_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_two_call_buttons_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_two_call_buttons_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_onscreen_buttons_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_onscreen_buttons_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_rounded_edge_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_rounded_edge_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);
			myApplication.themeDrawables.qs_use_gradient_36dp_dialogs = myApplication.themeDrawables
					.getBitmapDrawable_WhiteToColor(R.drawable.qs_use_gradient_36dp_white,
							myApplication.themeDrawables.clr_theme_color_dialog_icons);

			// A StateListDrawable uses the first state that matches. Pressed or checked therefore
			// shows ic_check_box_on, and WILD_CARD, which matches any state, must stay last as the
			// fallback to the off icon. The radio version has only a checked entry and the
			// fallback.
			StateListDrawable slistDrawable = new StateListDrawable();
			slistDrawable.addState(new int[]
			{ android.R.attr.state_pressed }, myApplication.themeDrawables.ic_check_box_on.getDialogsIcon());
			slistDrawable.addState(new int[]
			{ android.R.attr.state_checked }, myApplication.themeDrawables.ic_check_box_on.getDialogsIcon());
			slistDrawable.addState(StateSet.WILD_CARD, myApplication.themeDrawables.ic_check_box_off.getDialogsIcon());
			myApplication.themeDrawables.setCheckbox_drawable_dialogs(slistDrawable);

			StateListDrawable slistDrawableRB = new StateListDrawable();
			slistDrawableRB.addState(new int[]
			{ android.R.attr.state_checked }, myApplication.themeDrawables.ic_radio_button_on.getDialogsIcon());
			slistDrawableRB.addState(StateSet.WILD_CARD, myApplication.themeDrawables.ic_radio_button_off.getDialogsIcon());
			myApplication.themeDrawables.setRadiobutton_drawable_dialogs(slistDrawableRB);

			
			// Visible rows receive the rebuilt checkbox drawable, and the rows are queued.
			setListViewItems_icons();

			addLinkedViewArray_cbs_dialog_items();
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_list_divider"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_list_divider = classTemp.color;

			// The divider is rebuilt with the new list divider colour. The rows are queued but
			// their backgrounds are not repainted.
			if (MainActivity.dialogs_divider_use_gradient)
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_background,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_background }));
			else
				listview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
						new int[]
						{ myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
								myApplication.themeDrawables.clr_theme_color_dialog_list_divider }));
			listview.setDividerHeight(MainActivity.dialogs_divider_height);

			addLinkedViewArray_cbs_dialog_items();
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_list_pressed"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_list_pressed = classTemp.color;

			// The pressed item layer takes the new colour as a solid fill. The two-state items
			// background is then rebuilt, and the rows are queued and painted.
			myApplication.themeDrawables
					.fillDrawable_SolidDrawable(
							(GradientDrawable) myApplication.themeDrawables.ld_menu_pressed
									.findDrawableByLayerId(R.id.menu_pressed_background),
							myApplication.themeDrawables.clr_theme_color_dialog_list_pressed);
			myApplication.themeDrawables
					.setBackground_dialogs_items(
							myApplication.themeDrawables.cbs_dialog_items_normal.change_background ? myApplication.themeDrawables.cbs_dialog_items_normal
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_normal,
							myApplication.themeDrawables.cbs_dialog_items_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_items_pressed
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_pressed);

			addLinkedViewArray_cbs_dialog_items();
			set_cbs_dialog_items();
		}
		else if (changedItemKeyName.equals("clr_theme_color_dialog_list_pressed"))
		{
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);
			myApplication.themeDrawables.clr_theme_color_dialog_list_pressed = classTemp.color;

			myApplication.themeDrawables
					.fillDrawable_SolidDrawable(
							(GradientDrawable) myApplication.themeDrawables.ld_menu_pressed
									.findDrawableByLayerId(R.id.menu_pressed_background),
							myApplication.themeDrawables.clr_theme_color_dialog_list_pressed);
			myApplication.themeDrawables
					.setBackground_dialogs_items(
							myApplication.themeDrawables.cbs_dialog_items_normal.change_background ? myApplication.themeDrawables.cbs_dialog_items_normal
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_normal,
							myApplication.themeDrawables.cbs_dialog_items_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_items_pressed
									.getBackgroundDrawable()
									: myApplication.themeDrawables.ld_menu_pressed);

			addLinkedViewArray_cbs_dialog_items();
			set_cbs_dialog_items();
		}// ======= Кнопки ==========
		else if (changedItemKeyName.startsWith("clr_theme_color_dialog_buttons_"))
		{
			// The key's suffix decides which field stores the colour, and the suffixes are tested
			// in order. For example, "clr_theme_color_dialog_buttons_background_startcolor" ends
			// with "_startcolor" and sets the start colour. A key ending in "_text" turns off
			// background rebuilding and refreshes each icon's button variant instead. A key
			// matching none of the suffixes updates only its map entry but still rebuilds the
			// backgrounds.
			ClassThemeColor classTemp = myApplication.themeDrawables.mapClassThemeColor
					.get(changedItemKeyName);
			classTemp.color = prefs.getInt(classTemp.ID, classTemp.themecolor);

			boolean setButtonBackground = true;
			if (changedItemKeyName.endsWith("_endcolor"))
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor = classTemp.color;
			else if (changedItemKeyName.endsWith("_startcolor"))
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor = classTemp.color;
			else if (changedItemKeyName.endsWith("_frame_lines"))
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_frame_lines = classTemp.color;
			else if (changedItemKeyName.endsWith("_pressed"))
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_pressed = classTemp.color;
			else if (changedItemKeyName.endsWith("_selected"))
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_selected = classTemp.color;
			else if (changedItemKeyName.endsWith("_text"))
			{
				setButtonBackground = false;
				myApplication.themeDrawables.clr_theme_color_dialog_buttons_text = classTemp.color;
				for (ClassDrawableIcon classDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons)
				{
					classDrawableIcon.update_dialogsbutton();
				}
			}

			if (setButtonBackground)
			{
				// Rebuilds every button layer from the current fields. The normal frame uses
				// frame_lines and the normal background uses the start-to-end gradient. The
				// pressed frame uses the end colour, and the pressed and selected backgrounds use
				// their own colours. The three-state background is then chosen again.
				myApplication.themeDrawables
						.fillDrawable_SolidDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_normal
										.findDrawableByLayerId(R.id.button_normal_frame),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_frame_lines);
				myApplication.themeDrawables
						.fillDrawable_GradientDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_normal
										.findDrawableByLayerId(R.id.button_normal_background),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor,
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor);
				myApplication.themeDrawables
						.fillDrawable_SolidDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_pressed
										.findDrawableByLayerId(R.id.button_pressed_frame),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor);
				myApplication.themeDrawables
						.fillDrawable_SolidDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_pressed
										.findDrawableByLayerId(R.id.button_pressed_background),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_pressed);
				myApplication.themeDrawables
						.fillDrawable_SolidDrawable(
								(GradientDrawable) myApplication.themeDrawables.dialogs_button_selected
										.findDrawableByLayerId(R.id.button_selected_background),
								myApplication.themeDrawables.clr_theme_color_dialog_buttons_selected);

				myApplication.themeDrawables
						.setBackground_dialogs_buttons(
								myApplication.themeDrawables.cbs_dialog_buttons_normal.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_normal
										.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_normal,
								myApplication.themeDrawables.cbs_dialog_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_pressed
										.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_pressed,
								myApplication.themeDrawables.cbs_dialog_buttons_selected.change_background ? myApplication.themeDrawables.cbs_dialog_buttons_selected
										.getBackgroundDrawable() : myApplication.themeDrawables.dialogs_button_selected);
			}

			// The buttons are queued first, so the chosen painter, for backgrounds or for text
			// colour, reaches all three buttons.
			addLinkedViewArray_cbs_dialog_buttons();
			if (setButtonBackground)
				set_cbs_dialog_buttons();
			else
				set_clr_theme_color_dialog_buttons_text();
		}

		animateChangeLinkedViewArray();
	}

	/**
	 * Sets the text colour only on Button entries in linkedViewArray and skips other views. It has
	 * effect only after the buttons have been queued.
	 */
	private void set_clr_theme_color_dialog_buttons_text()
	{
		for (View v : linkedViewArray)
		{
			if (v instanceof Button)
			{
				Button btn = (Button) v;
				btn.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_buttons_text);
			}
		}
	}

	/**
	 * For each attached row, the built-in check mark is removed so that only one indicator shows.
	 * The dialog checkbox drawable is then placed on the right at its intrinsic size. Rows not yet
	 * laid out are skipped.
	 */
	private void setListViewItems_icons()
	{
		for (int i = 0; i < nListViewItemsCount; i++)
		{
			View view = listview.getChildAt(i);
			if (view != null && view instanceof CheckedTextView)
			{
				final CheckedTextView checkedView = (CheckedTextView) view;
				checkedView.setCheckMarkDrawable(null);
				checkedView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						myApplication.themeDrawables.getCheckbox_drawable_dialogs(), null);
			}
		}
	}

	/**
	 * Applies the dialog text colour to each attached CheckedTextView row; missing rows are
	 * skipped.
	 */
	private void setListViewItems_color()
	{
		for (int i = 0; i < nListViewItemsCount; i++)
		{
			View view = listview.getChildAt(i);
			if (view != null && view instanceof CheckedTextView)
			{
				final CheckedTextView checkedView = (CheckedTextView) view;
				checkedView.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
			}
		}
	}

	/**
	 * Each queued view gets the drawable returned by getBackground_dialogs_buttons, and the getter
	 * is called once per view. The two helpers below follow the same pattern for items and for the
	 * main frame.
	 */
	private void set_cbs_dialog_buttons()
	{
		for (View v : linkedViewArray)
		{
			v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_buttons());
		}
	}

	private void set_cbs_dialog_items()
	{
		for (View v : linkedViewArray)
		{
			v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		}
	}

	private void set_cbs_dialog()
	{
		for (View v : linkedViewArray)
		{
			v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
		}
	}
}
