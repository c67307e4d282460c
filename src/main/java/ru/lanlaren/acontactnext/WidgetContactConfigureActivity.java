/*
 * Runs the configuration dialog for a contact widget, identified by the widget id in the launching
 * intent. onCreate loads a WidgetItemConfig for that id, builds a themed two-tab dialog and wires
 * listeners that write each edit straight into that shared config while redrawing a live preview.
 * setWidgetValues copies the whole config into the views; it runs after the first load, after a
 * style change and after returning from the preferences screen. The contact picker and the
 * preferences screen report back through onActivityResult. The add button saves the config, then
 * either broadcasts a missed-calls counter (ids -4 to -1) or refreshes the placed widgets, and
 * finishes with RESULT_OK.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.SimpleFileDialog;
import ru.lanlaren.acontactnext.ui.SpinnerAdapter;

/**
 * Holds one configure session. Every view field is bound in onCreate before any listener can fire,
 * and all listeners read the config through the widgetItemConfig field rather than keeping their
 * own copy.
 */
public class WidgetContactConfigureActivity extends Activity {
	/**
	 * The two request codes route results in onActivityResult; they only need to differ from each
	 * other.
	 */
	private final static int ACTIVITY_REQUEST_CODE_SELECT_CONTACT_ACTIVITY = 101;
	private final static int ACTIVITY_REQUEST_CODE_PREFERENCES = 102;

	/**
	 * Written only by the keyboard toggle listener, which uses it to hide the bottom buttons while
	 * the keyboard is up.
	 */
	boolean isSoftKeyboardShown;
	
	LinearLayout bottom_buttons_layout;
	TabHost tabHost;
	Button add_button;
	Button settings_button;
	
	/**
	 * Stays INVALID_APPWIDGET_ID if the intent carries no id, and onCreate then finishes at once.
	 * Ids from -4 to -1 take a separate path in the save, clear and delete-enabled logic.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * The single mutable model for the dialog. Checkbox, spinner, text and file listeners write
	 * into it. On return from preferences it is replaced by a freshly loaded instance.
	 */
	WidgetItemConfig widgetItemConfig;
	
	ImageView appwidget_image;
	
	LinearLayout appwidget_displayname_layout;
	/**
	 * Unlike the other views, this reference is rebound whenever the font setting can change,
	 * because Utils.getWidgetDisplayNameView picks the view id from cfs_font_displayname.
	 */
	TextView appwidget_displayname;
	CheckBox appwidget_edit_show_displayname;
	
	LinearLayout appwidget_background_layout;
	View appwidget_background;
	
	LinearLayout appwidget_button_sms_layout;
	ImageButton appwidget_button_sms;
	CheckBox appwidget_edit_show_smsbutton;

	LinearLayout appwidget_button_config_layout;
	ImageButton appwidget_button_config;
	CheckBox appwidget_edit_show_configbutton;

	EditText appwidget_edit_displayname;
	EditText appwidget_edit_phonenumber;
	
	Spinner appwidget_spinner_widget_style;
	Spinner appwidget_spinner_phototype;

	ImageButton button_select_contact;
	ImageButton button_load_photo;
	ImageButton button_clear_contact;

	/**
	 * Handles the add/apply button. It re-reads both text fields and the photo spinner instead of
	 * relying only on the listeners, so the saved config matches exactly what is on screen.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			final Context context = WidgetContactConfigureActivity.this;
			WidgetContactConfigureActivity.this.widgetItemConfig.displayName = 
				WidgetContactConfigureActivity.this.appwidget_edit_displayname.getText().toString();
			WidgetContactConfigureActivity.this.widgetItemConfig.phoneNumber = 
				WidgetContactConfigureActivity.this.appwidget_edit_phonenumber.getText().toString();
			WidgetContactConfigureActivity.this.widgetItemConfig.photoType = 
				WidgetContactConfigureActivity.this.appwidget_spinner_phototype.getSelectedItemPosition();
			// getSelectedItemPosition returns -1 when nothing is selected. Any value outside 0..2
			// falls back to 0, matching the range the photo spinner listener accepts.
			if (WidgetContactConfigureActivity.this.widgetItemConfig.photoType < 0 || 
					WidgetContactConfigureActivity.this.widgetItemConfig.photoType > 2)
				WidgetContactConfigureActivity.this.widgetItemConfig.photoType = 0;
			
			// Persisting comes before the refresh and the broadcast below. Anything those steps
			// read back from stored settings therefore already sees this edit.
			WidgetContactConfigureActivity.this.widgetItemConfig.savePreferences(context);

			// Ids -4 to -1 get no AppWidgetManager update. Instead the stored missed_calls_count
			// (0 if absent) is broadcast with command "missedcallscounter". Any exception while
			// building or sending the intent is dropped, and the result is still set below.
			if (mAppWidgetId >= -4 && 
					mAppWidgetId <= -1) { 
				int missedcallscounter = Utils.ReadPreferencesIntegerKey(WidgetContactConfigureActivity.this, 
						"missed_calls_count", 0);
		 
				try {
					Intent intent = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
					intent.putExtra("command", "missedcallscounter");
					intent.putExtra("counter", missedcallscounter);
					WidgetContactConfigureActivity.this.sendBroadcast(intent);
				} catch (Exception e) {}

			} else {
				// For real widget ids, this widget is redrawn first. Then every placed instance of
				// the five provider classes is redrawn, so this id may be updated twice if it
				// belongs to one of those classes.
				ToastCompat.makeText(context, R.string.use_double_tap_on_widget, 
						Toast.LENGTH_LONG).show();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				WidgetContact.updateAppWidget(context, appWidgetManager, mAppWidgetId);
				
				Class<?>[] classes = {WidgetContact.class,
						WidgetContact_2_1.class, WidgetContact_2_2.class,
						WidgetContact_3_2.class, WidgetContact_3_3.class};
		        // getAppWidgetIds returns an empty array for a provider with no placed instances,
		        // so the inner loop then does nothing.
		        for (Class<?> curclass : classes) {
		            int[] appWidgetIds = 
		                    appWidgetManager.getAppWidgetIds(new ComponentName(WidgetContactConfigureActivity.this, curclass));
		            for (int i = 0; i < appWidgetIds.length; i++) {
		                WidgetContact.updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		            }
		        }
			}
			
			// RESULT_OK with the widget id is what tells the host to keep a newly placed widget.
			// onCreate set RESULT_CANCELED first, so leaving by any other route cancels the
			// placement.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			
			WidgetContactConfigureActivity.this.finish();

		}
	};

	OnClickListener mOnSettingsButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			startPreferencesActivity();
		}
	};
	
	OnClickListener mOnSelectContactClickListener = new OnClickListener() {
		public void onClick(View v) {
			startSelectContactActivity();
		}
	};

	
	/**
	 * Saves first because the preferences screen receives only the widget id. Name and number are
	 * already current here through the TextWatchers, and photo type through its spinner listener.
	 * On return, onActivityResult reloads the config from storage.
	 */
	private void startPreferencesActivity() {
		widgetItemConfig.savePreferences(this);

		Intent intent = new Intent(this, WidgetContactPreferences.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PREFERENCES);
	}

	/**
	 * Opens the contact picker with MODE set to 1. A successful pick returns PHONE_NUMBER,
	 * CONTACT_NAME and CONTACT_ID extras, which are read in onActivityResult.
	 */
	private void startSelectContactActivity() {
		Intent intent = new Intent().setClass(this, SelectContactActivity.class);
		intent.putExtra("MODE", 1);
		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SELECT_CONTACT_ACTIVITY);				
	}

	// Nothing of the saved state is kept
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing after super drops the view hierarchy state as well. A recreated activity
		// therefore rebuilds every field from the stored preferences in onCreate.
		outState.clear();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTheme(myApplication.mThemeId);
		setTheme(R.style.MainTheme_Transparent);
		
		// Set before any early exit, so pressing back or finishing on an invalid id reports a
		// cancel.
		setResult(RESULT_CANCELED);
		
		// Theme drawables are created lazily and shared through myApplication. When the
		// preferences theme id equals the main theme id, one instance serves both fields;
		// otherwise the preferences set is built separately from Utils.getStandardThemes.
		if (myApplication.themeDrawables == null) {
			if (myApplication.mThemeId == myApplication.mThemePreferencesId) {
				myApplication.themeDrawables = new ThemeDrawables(this);
				myApplication.themeDrawablesPreferences = myApplication.themeDrawables;
			} else {
				myApplication.themeDrawablesPreferences = 
						new ThemeDrawables(Utils.getStandardThemes(this, myApplication.mThemePreferencesId), 1);
				myApplication.themeDrawables = new ThemeDrawables(this);
			}
		}
		setContentView(R.layout.widget_contact_configure);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras, mAppWidgetId keeps its invalid default and the check below ends the
		// activity.
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// The return matters: finish() does not stop onCreate, and the view lookups below would
		// otherwise run with no loaded config.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		// loadPreferences returns the config itself, so construction and loading chain into one
		// assignment.
		widgetItemConfig = new WidgetItemConfig(mAppWidgetId).loadPreferences(this);

		bottom_buttons_layout = (LinearLayout)findViewById(R.id.bottom_buttons_layout); 
		
		(findViewById(R.id.widget_contact_edit_dialog_layout)).setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
		
		tabHost = (TabHost)findViewById(R.id.tabHost);
        // setup() is required before addTab when the TabHost is found by id rather than hosted in
        // a TabActivity.
        tabHost.setup();
        
        TabSpec tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setContent(R.id.llTab1);
        tabSpec.setIndicator(getString(R.string.parameters));
        tabHost.addTab(tabSpec);
        
        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setContent(R.id.llTab2);
        tabSpec.setIndicator(getString(R.string.action_settings));
        tabHost.addTab(tabSpec);
        
        tabHost.setCurrentTab(0);
        // Switching tabs hides the keyboard so it does not stay open over a tab with no focused
        // field.
        tabHost.setOnTabChangedListener(new OnTabChangeListener(){
        	public void onTabChanged(String tabId) {
        		hideSoftKeyboard();
        	}
        });

        TextView tv;
        // Converts 36 dp to pixels with rounding. For example, density 2.0 gives 72.5, which
        // truncates to 72, and density 1.5 gives 54.5, which truncates to 54.
        int tabHeight = (int)(36.0f * myApplication.metricsDensity + 0.5);
        for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){
           tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
           tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
           tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = tabHeight;
        }
       
		// While the soft keyboard is visible the bottom buttons are set to GONE, and they return
		// when it closes. The null check covers callbacks that arrive before the layout field is
		// bound.
		KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener(){ 
			@Override
			public void onToggleSoftKeyboard(boolean isVisible, int keybHeight) {
				isSoftKeyboardShown = isVisible;
				if (bottom_buttons_layout != null) {
					if (isSoftKeyboardShown) 
						bottom_buttons_layout.setVisibility(View.GONE);
					else
						bottom_buttons_layout.setVisibility(View.VISIBLE);					
				}
			}
		});
               
		TextView alertTitle = ((TextView)findViewById(R.id.alertTitle));
		alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		alertTitle.setText(R.string.quick_call);

		View v = (findViewById(R.id.titleDivider));
		v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);
		
		TextView t = ((TextView)findViewById(R.id.appwidget_category_basic_settings));
		t.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		t.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		v = (findViewById(R.id.appwidget_category_basic_settings_divider));
		v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

		t = ((TextView)findViewById(R.id.appwidget_category_widget_style));
		t.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		t.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		v = (findViewById(R.id.appwidget_category_widget_style_divider));
		v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

		t = ((TextView)findViewById(R.id.appwidget_category_advanced_settings));
		t.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		t.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		v = (findViewById(R.id.appwidget_category_advanced_settings_divider));
		v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);
		
		((TextView)findViewById(R.id.appwidget_textview_phototype_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		((TextView)findViewById(R.id.appwidget_textview_category_advanced_settings_title)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		
		appwidget_displayname = (TextView)findViewById(Utils.getWidgetDisplayNameView(widgetItemConfig.cfs_font_displayname, this));
		appwidget_displayname_layout = (LinearLayout)findViewById(R.id.appwidget_displayname_layout);
		appwidget_edit_show_displayname = (CheckBox)findViewById(R.id.appwidget_edit_show_displayname);
		appwidget_edit_show_displayname.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		appwidget_edit_show_displayname.setButtonDrawable(myApplication.themeDrawables.getCheckbox_drawable_dialogs());
		// Keeps showDisplayName and the preview in step. CompoundButton calls this listener only
		// when the checked state actually changes, so setWidgetValues also sets the visibility
		// itself.
		appwidget_edit_show_displayname.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WidgetContactConfigureActivity.this.widgetItemConfig.showDisplayName = isChecked;
				if (WidgetContactConfigureActivity.this.widgetItemConfig.showDisplayName) {
					appwidget_displayname_layout.setVisibility(View.VISIBLE);
					Utils.setWidgetTextViewFontSettings(WidgetContactConfigureActivity.this, WidgetContactConfigureActivity.this.appwidget_displayname_layout, 
							WidgetContactConfigureActivity.this.appwidget_displayname, WidgetContactConfigureActivity.this.widgetItemConfig.displayName, 
							WidgetContactConfigureActivity.this.widgetItemConfig.cfs_font_displayname);
				} else
					appwidget_displayname_layout.setVisibility(View.GONE);
			}
		});

		appwidget_background_layout = (LinearLayout)findViewById(R.id.appwidget_background_layout);
		appwidget_background = (View)findViewById(R.id.appwidget_background);
		
		appwidget_button_sms_layout = (LinearLayout)findViewById(R.id.appwidget_button_sms_layout);
		appwidget_button_sms = (ImageButton)findViewById(R.id.appwidget_button_sms);
		appwidget_button_config_layout = (LinearLayout)findViewById(R.id.appwidget_button_config_layout);
		appwidget_button_config = (ImageButton)findViewById(R.id.appwidget_button_config);
		
		appwidget_edit_show_smsbutton = (CheckBox)findViewById(R.id.appwidget_edit_show_smsbutton);
		appwidget_edit_show_smsbutton.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		appwidget_edit_show_smsbutton.setButtonDrawable(myApplication.themeDrawables.getCheckbox_drawable_dialogs());
		// Same pattern for the SMS button: the flag goes into the config, and the preview button
		// is restyled from cwbs_button_sendsms when shown.
		appwidget_edit_show_smsbutton.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WidgetContactConfigureActivity.this.widgetItemConfig.showSendSMSButton = isChecked;
				if (WidgetContactConfigureActivity.this.widgetItemConfig.showSendSMSButton) {
					appwidget_button_sms_layout.setVisibility(View.VISIBLE);
					Utils.setWidgetButtonSettings(WidgetContactConfigureActivity.this, WidgetContactConfigureActivity.this.appwidget_button_sms, 
							WidgetContactConfigureActivity.this.appwidget_button_sms_layout, WidgetContactConfigureActivity.this.widgetItemConfig.cwbs_button_sendsms,
							R.drawable.ic_textsms_white_48dp);
				} else
					appwidget_button_sms_layout.setVisibility(View.GONE);
			}
		});

		appwidget_edit_show_configbutton = (CheckBox)findViewById(R.id.appwidget_edit_show_configbutton);
		appwidget_edit_show_configbutton.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		appwidget_edit_show_configbutton.setButtonDrawable(myApplication.themeDrawables.getCheckbox_drawable_dialogs());
		// Same pattern for the config button, styled from cwbs_button_config.
		appwidget_edit_show_configbutton.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WidgetContactConfigureActivity.this.widgetItemConfig.showConfigButton = isChecked;
				if (WidgetContactConfigureActivity.this.widgetItemConfig.showConfigButton) {
					appwidget_button_config_layout.setVisibility(View.VISIBLE);
					Utils.setWidgetButtonSettings(WidgetContactConfigureActivity.this, WidgetContactConfigureActivity.this.appwidget_button_config, 
							WidgetContactConfigureActivity.this.appwidget_button_config_layout, WidgetContactConfigureActivity.this.widgetItemConfig.cwbs_button_config,
							R.drawable.ic_settings_white_48dp);
				} else
					appwidget_button_config_layout.setVisibility(View.GONE);
			}
		});

		appwidget_image = (ImageView)findViewById(R.id.appwidget_image);

		appwidget_edit_displayname = (EditText)findViewById(R.id.appwidget_edit_displayname);
		appwidget_edit_displayname.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		appwidget_edit_displayname.setHint(R.string.pref_subscreen_set_font_first_last_name);
		
		appwidget_edit_phonenumber = (EditText)findViewById(R.id.appwidget_edit_phonenumber);
		appwidget_edit_phonenumber.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		appwidget_edit_phonenumber.setHint(R.string.pref_subscreen_set_font_phonenumber_name);

		appwidget_spinner_phototype = (Spinner)findViewById(R.id.appwidget_spinner_phototype);
		appwidget_spinner_widget_style = (Spinner)findViewById(R.id.appwidget_spinner_widget_style);
		
		button_select_contact = (ImageButton)findViewById(R.id.button_select_contact);
		button_select_contact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		button_select_contact.setImageDrawable(myApplication.themeDrawables.ic_person_add.getDialogsIcon());
		button_load_photo = (ImageButton)findViewById(R.id.button_load_photo);
		button_load_photo.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		button_load_photo.setImageDrawable(myApplication.themeDrawables.ic_folder.getDialogsIcon());
		button_clear_contact = (ImageButton)findViewById(R.id.button_clear_contact);
		button_clear_contact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		button_clear_contact.setImageDrawable(myApplication.themeDrawables.ic_delete.getDialogsIcon());

		add_button = (Button)findViewById(R.id.add_button);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(add_button);
		add_button.setOnClickListener(mOnClickListener);

		settings_button = (Button)findViewById(R.id.settings_button);
		settings_button.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
		settings_button.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_buttons_internal());
		settings_button.setOnClickListener(mOnSettingsButtonClickListener);
		
		TextView textview = (TextView)findViewById(R.id.appwidget_textview_widget_style_title);
		textview.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);

		// Index 0 is the custom style and indexes 1 to 5 are numbered, so index 3 shows the style
		// label followed by " 3". The listener below accepts exactly these six positions.
		String strWidgetStyles[] = new String[6];
		strWidgetStyles[0] = getString(R.string.custom_style);
		for (int i = 1; i < 6; i++)
			strWidgetStyles[i] = getString(R.string.style) + " " + String.valueOf(i);
		
		appwidget_spinner_widget_style.setAdapter(new SpinnerAdapter(this, android.R.layout.simple_list_item_1,
				strWidgetStyles, myApplication.themeDrawables.clr_theme_color_dialog_primary, myApplication.themeDrawables.clr_theme_color_dialog_background));
		appwidget_spinner_widget_style.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_spinner());
		
		// A style above 0 reloads settings into the same config object with both flags false. The
		// display-name view is then rebound, since its font setting may have changed. Style 0
		// keeps the current values. Both cases end in a full setWidgetValues redraw.
		appwidget_spinner_widget_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          @Override
	          public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
	    			if (position >= 0 && position <= 5) {
	    				WidgetContactConfigureActivity.this.widgetItemConfig.widgetStyle = position;
	    				if (WidgetContactConfigureActivity.this.widgetItemConfig.widgetStyle > 0) {
	    					WidgetContactConfigureActivity.this.widgetItemConfig.loadPreferences(
	    							WidgetContactConfigureActivity.this, false, false);
	    					WidgetContactConfigureActivity.this.appwidget_displayname = (TextView)findViewById(Utils.getWidgetDisplayNameView(
	    							WidgetContactConfigureActivity.this.widgetItemConfig.cfs_font_displayname, WidgetContactConfigureActivity.this));
	    				}
	    				WidgetContactConfigureActivity.this.setWidgetValues();
	    			}
	          }
	          @Override
	          public void onNothingSelected(AdapterView<?> adapter) {
	          }
	    });
	
		String strPhotoTypes[] = getResources().getStringArray(R.array.photo_drawtype_entries);
		
		appwidget_spinner_phototype.setAdapter(new SpinnerAdapter(this, android.R.layout.simple_list_item_1,
				strPhotoTypes, myApplication.themeDrawables.clr_theme_color_dialog_primary, myApplication.themeDrawables.clr_theme_color_dialog_background));
		appwidget_spinner_phototype.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_spinner());
		
		// Accepts positions 0 to 2, the same range the save handler clamps to. It stores the type
		// and redraws the preview photo from the contact id, photo type and custom picture.
		appwidget_spinner_phototype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          @Override
	          public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
	    			if (position >= 0 && position <= 2) {
		    			WidgetContactConfigureActivity.this.widgetItemConfig.photoType = position;
		        		appwidget_image.setImageDrawable(new BitmapDrawable(Utils.loadContactBitmap(
		        				mAppWidgetId, WidgetContactConfigureActivity.this, 
		        				WidgetContactConfigureActivity.this.widgetItemConfig.contactID, 
		        				WidgetContactConfigureActivity.this.widgetItemConfig.photoType,
		        				WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture, false)));
	    			}
	          }
	          @Override
	          public void onNothingSelected(AdapterView<?> adapter) {
	          }
	    });

		// Tapping the preview photo opens the contact picker, the same as the select button.
		appwidget_image.setOnClickListener(mOnSelectContactClickListener);
		button_select_contact.setOnClickListener(mOnSelectContactClickListener);

		// For ids -4 to -1, clearing also drops the contact: id becomes -1 and name and number
		// become empty. For real widgets only the custom picture is cleared. Both paths then
		// reload the preview and recompute whether the delete button stays enabled.
		button_clear_contact.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (mAppWidgetId >= -4 && 
						mAppWidgetId <= -1) {
					WidgetContactConfigureActivity.this.widgetItemConfig.contactID = -1L;
					WidgetContactConfigureActivity.this.widgetItemConfig.displayName = "";
					WidgetContactConfigureActivity.this.widgetItemConfig.phoneNumber = "";
					// setText fires the TextWatchers below, which write the same empty values back
					// into the config.
					WidgetContactConfigureActivity.this.appwidget_edit_displayname.setText(WidgetContactConfigureActivity.this.widgetItemConfig.displayName);
					WidgetContactConfigureActivity.this.appwidget_edit_phonenumber.setText(WidgetContactConfigureActivity.this.widgetItemConfig.phoneNumber);
				} 

				WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture = "";
        		appwidget_image.setImageDrawable(new BitmapDrawable(Utils.loadContactBitmap(
        				mAppWidgetId, WidgetContactConfigureActivity.this, 
        				WidgetContactConfigureActivity.this.widgetItemConfig.contactID, 
        				WidgetContactConfigureActivity.this.widgetItemConfig.photoType,
        				WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture, true)));

				myApplication.themeDrawables.setDialogsImageButtonEnabled(WidgetContactConfigureActivity.this, 
						isDeleteButtonEnabled(), button_clear_contact, myApplication.themeDrawables.ic_delete.getDialogsIcon());		
			}
	    });  
		
		// The chosen file path becomes contactPicture and the preview is redrawn at once. The
		// delete button's enabled state is recomputed because it depends on that path for real
		// widgets. Cancelling changes nothing.
		button_load_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SimpleFileDialog FileSaveDialog =  new SimpleFileDialog(WidgetContactConfigureActivity.this, "FileOpen", 
						new SimpleFileDialog.SimpleFileDialogSelectListener() {
			            public void onChosenDir(String chosenDir) {
			        		WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture = chosenDir;
			        		appwidget_image.setImageDrawable(new BitmapDrawable(Utils.loadContactBitmap(
			        				mAppWidgetId, WidgetContactConfigureActivity.this, 
			        				WidgetContactConfigureActivity.this.widgetItemConfig.contactID, 
			        				WidgetContactConfigureActivity.this.widgetItemConfig.photoType,
			        				WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture, true)));
			        		myApplication.themeDrawables.setDialogsImageButtonEnabled(WidgetContactConfigureActivity.this, 
			        				isDeleteButtonEnabled(), button_clear_contact, myApplication.themeDrawables.ic_delete.getDialogsIcon());		
			            }
			    		}, 
			    		new SimpleFileDialog.SimpleFileDialogCancelListener() {
			                @Override
			                public void onCancel() {}
			    		},
			    		
			    		myApplication.themeDrawables, 2, 72);
				// These fields are set before chooseFile_or_Dir so the dialog opens with them in
				// effect.
				FileSaveDialog.Default_File_Ext = ".png";
				FileSaveDialog.Default_File_Name = "";
				FileSaveDialog.chooseFile_or_Dir();
			}
	    });  
	
		// Writes each edit into displayName and restyles the preview label. setText calls made in
		// setWidgetValues and onActivityResult also pass through here.
		appwidget_edit_displayname.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				WidgetContactConfigureActivity.this.widgetItemConfig.displayName = s.toString();
				Utils.setWidgetTextViewFontSettings(WidgetContactConfigureActivity.this, WidgetContactConfigureActivity.this.appwidget_displayname_layout, 
						WidgetContactConfigureActivity.this.appwidget_displayname, WidgetContactConfigureActivity.this.widgetItemConfig.displayName, 
						WidgetContactConfigureActivity.this.widgetItemConfig.cfs_font_displayname);
			} 
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});

		// Keeps phoneNumber current, so the config already holds the number when the preferences
		// screen saves it.
		appwidget_edit_phonenumber.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				WidgetContactConfigureActivity.this.widgetItemConfig.phoneNumber = s.toString();
			} 
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});

		// Fills every view from the loaded config before deciding the next step. An empty config
		// opens the contact picker straight away. Otherwise the add button is relabelled to apply
		// changes.
		setWidgetValues();
		
		if (!widgetItemConfig.isEmpty()) {
			
			add_button.setText(R.string.apply_changes);

		} else {
			// Invoke the contacts chooser...
			startSelectContactActivity();
		}
		
		
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// Also runs when returning from the picker or the preferences screen, so the keyboard does
    	// not reopen over the dialog.
    	hideSoftKeyboard();
    }

	
    public void hideSoftKeyboard() {
    	// With no focused view there is no window token to pass, so nothing is hidden.
    	if(getCurrentFocus()!=null) {
	    	InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    	inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    	}
    }    
    public void showSoftKeyboard(View view) {
    	InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	// Focus is requested first so the input method attaches to this view before showSoftInput
    	// is called.
    	view.requestFocus();
    	inputMethodManager.showSoftInput(view, 0);
    }    

	/**
	 * Copies the whole config into the preview and the editors. Setting the spinners, text fields
	 * and checkboxes can fire their listeners, which write the same values back. Visibility is set
	 * explicitly afterwards because checkbox listeners fire only on a state change.
	 */
	private void setWidgetValues() {
		
		// -1 tells setWidgetButtonSettings there is no icon for the background, as the existing
		// inline note says.
		Utils.setWidgetButtonSettings(this, appwidget_background, appwidget_background_layout, 
				widgetItemConfig.cwbs_button_widgetbackground, -1); // -1 - no icon here!
		
		// The preview photo is loaded before the contact-picture styling below is applied to it.
		appwidget_image.setImageDrawable(new BitmapDrawable(Utils.loadContactBitmap(
				mAppWidgetId, WidgetContactConfigureActivity.this, 
				widgetItemConfig.contactID, widgetItemConfig.photoType,
				widgetItemConfig.contactPicture, false)));
		
		Utils.setWidgetButtonSettings(this, appwidget_image, appwidget_background, 
				widgetItemConfig.cwbs_button_contactpicture, -1); // -1 - no icon here!

		// widgetStyle is expected in 0..5, the range the style spinner offers. If this selection
		// changes the position, the style listener reloads and redraws again.
		appwidget_spinner_widget_style.setSelection(widgetItemConfig.widgetStyle);
		
		appwidget_edit_displayname.setText(widgetItemConfig.displayName);
		appwidget_edit_phonenumber.setText(widgetItemConfig.phoneNumber);
		appwidget_spinner_phototype.setSelection(widgetItemConfig.photoType);

		appwidget_edit_show_displayname.setChecked(widgetItemConfig.showDisplayName);
		appwidget_edit_show_smsbutton.setChecked(widgetItemConfig.showSendSMSButton);
		appwidget_edit_show_configbutton.setChecked(widgetItemConfig.showConfigButton);

		if (widgetItemConfig.showDisplayName) {
			appwidget_displayname_layout.setVisibility(View.VISIBLE);
			Utils.setWidgetTextViewFontSettings(WidgetContactConfigureActivity.this, WidgetContactConfigureActivity.this.appwidget_displayname_layout, 
					WidgetContactConfigureActivity.this.appwidget_displayname, WidgetContactConfigureActivity.this.widgetItemConfig.displayName, 
					WidgetContactConfigureActivity.this.widgetItemConfig.cfs_font_displayname);
		} else {
			appwidget_displayname_layout.setVisibility(View.GONE);
		}
		
		if (widgetItemConfig.showSendSMSButton) {
			appwidget_button_sms_layout.setVisibility(View.VISIBLE);
			Utils.setWidgetButtonSettings(this, appwidget_button_sms, appwidget_button_sms_layout, 
					widgetItemConfig.cwbs_button_sendsms, R.drawable.ic_textsms_white_48dp);					
		} else {
			appwidget_button_sms_layout.setVisibility(View.GONE);
		}

		if (widgetItemConfig.showConfigButton) {
			appwidget_button_config_layout.setVisibility(View.VISIBLE);
			Utils.setWidgetButtonSettings(this, appwidget_button_config, appwidget_button_config_layout, 
					widgetItemConfig.cwbs_button_config, R.drawable.ic_settings_white_48dp);					
		} else {
			appwidget_button_config_layout.setVisibility(View.GONE);
		}
		
		// Runs last, after the config is fully applied, because the delete button's state depends
		// on contact and picture fields.
		myApplication.themeDrawables.setDialogsImageButtonEnabled(this, 
				isDeleteButtonEnabled(), button_clear_contact, myApplication.themeDrawables.ic_delete.getDialogsIcon());		
	}

	/**
	 * For ids -4 to -1 the button is enabled whenever a contact is configured, i.e. the config is
	 * not empty. For other ids it is enabled only when a custom picture path is set; for example,
	 * an empty contactPicture gives false.
	 */
	private boolean isDeleteButtonEnabled() {
		boolean res;
		if (mAppWidgetId >= -4 && 
				mAppWidgetId <= -1) {
			res = widgetItemConfig.isEmpty() ? false : true;
		} else {
			res = widgetItemConfig.contactPicture.length()  > 0 ? true : false;
		}
		return res;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request codes other than the two declared ones are ignored.
    	switch (requestCode) {
    	case ACTIVITY_REQUEST_CODE_SELECT_CONTACT_ACTIVITY:
    		// A cancelled or empty result leaves the config untouched. Missing extras become an
    		// empty name or number and contact id -1.
    		if (resultCode == RESULT_OK && data != null) {
    			String phoneNumber = data.getStringExtra("PHONE_NUMBER");
    			String contactName = data.getStringExtra("CONTACT_NAME");
    			long contactID = data.getLongExtra("CONTACT_ID", -1L);
    			widgetItemConfig.contactID = contactID;
    			widgetItemConfig.displayName = (contactName == null) ? "" : contactName;
    			widgetItemConfig.phoneNumber = (phoneNumber == null) ? "" : phoneNumber;
    			// The custom picture is reset so the newly picked contact's own photo shows in the
    			// preview.
    			widgetItemConfig.contactPicture = "";
        		appwidget_image.setImageDrawable(new BitmapDrawable(Utils.loadContactBitmap(
        				mAppWidgetId, WidgetContactConfigureActivity.this, 
        				WidgetContactConfigureActivity.this.widgetItemConfig.contactID, 
        				WidgetContactConfigureActivity.this.widgetItemConfig.photoType,
        				WidgetContactConfigureActivity.this.widgetItemConfig.contactPicture, true)));
    			// These setText calls fire the TextWatchers, which also refresh the display-name
    			// preview.
    			appwidget_edit_displayname.setText(widgetItemConfig.displayName);
    			appwidget_edit_phonenumber.setText(widgetItemConfig.phoneNumber);
				myApplication.themeDrawables.setDialogsImageButtonEnabled(WidgetContactConfigureActivity.this, 
						isDeleteButtonEnabled(), button_clear_contact, myApplication.themeDrawables.ic_delete.getDialogsIcon());		
    		}
    		break;
    	// The result code is not checked here: the config is always reloaded from storage with
    	// both flags true, replacing the previous object. The display-name view is rebound for a
    	// possibly changed font, and the whole dialog is redrawn.
    	case ACTIVITY_REQUEST_CODE_PREFERENCES:
			widgetItemConfig = new WidgetItemConfig(mAppWidgetId).loadPreferences(this, true, true);

			appwidget_displayname = (TextView)findViewById(Utils.getWidgetDisplayNameView(
					widgetItemConfig.cfs_font_displayname, this));
			setWidgetValues();
			break;
    	}
    }

}
