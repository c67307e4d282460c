/*
 * Edits a single dial rule: a name, a zone (all calls, one account or one contact), a priority, a
 * number mask, a rewrite rule, a dual-SIM choice and a test number. onCreate builds and themes the
 * views, reads the intent extras, collects account names and binds DBService. The edited rule
 * lives in cdrRuleObject, and every widget listener writes its value back into that object. When
 * the service connects, the stored rule (or one seeded from the extras) is loaded and pushed into
 * the widgets, which fires those same listeners. doTextChanged tests the mask and rule against the
 * test number on each edit and enables the save button only when the test passes. The header
 * buttons save or delete through the service and finish with result 1, while back finishes with
 * result 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.DBService.LocalBinder;
import ru.lanlaren.acontactnext.dataitems.ClassContactListItem;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.RepeatListener;

public class ActivityDialRule extends Activity implements OnClickListener {

	/**
	 * Row id of the rule being edited, from the intent extra; -1 means a new rule. It also decides
	 * whether the delete button is shown.
	 */
	long _DIALRULES_COLUMN_ID;
	String _DIALRULES_NUMBER;
	String _DIALRULES_CONTACT_NAME;
	/**
	 * Contact the editor was opened for, or -1. When it is set, a new rule is seeded as a
	 * contact-zone rule and the contact's name is the subtitle.
	 */
	long _DIALRULES_CONTACT_ID;

	private RadioGroup radioGroupZone;
	private RadioGroup radioGroupDualSIM;
	private Spinner spinnerZone;

	private ArrayAdapter<String> adapterAccount = null;
	private ArrayAdapter<ClassContactListItem> adapterContacts = null;

	/**
	 * The rule being edited, shared by every listener below. It starts as an empty placeholder and
	 * is replaced by the stored rule in onServiceConnected, so edits made before the service
	 * connects are lost.
	 */
	ClassDialRule cdrRuleObject;

	private SeekBar seekBarPriority;
	private TextView textViewPriorityCommentLabel;
	private TextView textViewZoneCommentLabel;
	private TextView textViewDualSIMCommentLabel;
	private ImageButton seekBarMinus;
	private ImageButton seekBarPlus;

	private EditText editTextName;
	private EditText editTextMask;
	private EditText editTextRule;
	private EditText editTextTest;

	private TextView textViewMaskCommentLabel;
	/**
	 * Whether the mask help label shows its full text (true) or only the part before the first
	 * colon (false); toggled in onClick.
	 */
	private boolean textViewMaskCommentLabelExpanded;
	private TextView textViewRuleCommentLabel;
	private boolean textViewRuleCommentLabelExpanded;
	private TextView textViewResultCommentLabel;

	String textSIM1Name;
	String textSIM2Name;
	String textSIM3Name;

	private ImageButton buttonAdd;
	private ImageButton buttonDelete;

	public boolean mIsTalkbackActive;

	/**
	 * Last keyboard visibility that was acted on. It lets the toggle listener ignore repeated
	 * reports of the same state, and it is passed to initTransparentNavBar so a rebuilt navbar
	 * matches the keyboard.
	 */
	private boolean isSoftKeyboardShown = false;

	/**
	 * These three views stay null until the window-insets callback (API 21+) or the direct
	 * pre-Lollipop branch assigns them, so the keyboard listener null-checks them.
	 */
	private View bottom_navigator_transparent_navbar = null;
	private View bottom_margin_layout_transparent_navbar = null;
	private View bottom_margin_layout_notransparent_navbar = null;

	/**
	 * Clears whatever super stored, including view state, so a recreated activity starts from the
	 * intent extras and the service data rather than restored widget contents.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// drop saved state
		outState.clear();
	}

	/**
	 * Builds the whole form and wires all listeners before binding the service, so that the values
	 * loaded on connection flow through the same listeners that handle user edits.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set current theme to activity
		setTheme(myApplication.mThemeId);

		// check is talkback active
		mIsTalkbackActive = Utils.isTalkbackActive(ActivityDialRule.this);

		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView comes after setTheme and requestWindowFeature, because the window feature
		// has to be requested before content is set and the theme has to be applied before the
		// views are inflated.
		setContentView(R.layout.activity_dial_rule);

		// title header
		myApplication.themeDrawables.setActivityHeader(ActivityDialRule.this, ActivityDialRule.this, R.string.dialrules_dialrule_title,
				mIsTalkbackActive, false, myApplication.themeDrawables.ic_done, myApplication.themeDrawables.ic_delete);

		// set background image from theme
		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background)
			findViewById(R.id.listLayout)
					.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());

		// When the soft keyboard opens, the transparent navigation bar and its margin layer are
		// hidden and the opaque margin is shown. When the keyboard closes, these swap back, and
		// the keyboard height is then passed to Utils.setKeyboardTransparent.
		KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
			@Override
			public void onToggleSoftKeyboard(boolean isVisible, int keybHeight) {
				if (isSoftKeyboardShown != isVisible) {
					isSoftKeyboardShown = isVisible;

					// change transparent navigation bar
					if (bottom_navigator_transparent_navbar != null) {
						if (isSoftKeyboardShown) {
							// keyboard shown - hide navbar (by special layers)
							bottom_navigator_transparent_navbar.setVisibility(View.GONE);
							// The two margin layouts are swapped only when both were found;
							// otherwise only the navbar view is toggled.
							if (bottom_margin_layout_transparent_navbar != null && bottom_margin_layout_notransparent_navbar != null) {
								bottom_margin_layout_transparent_navbar.setVisibility(View.GONE);
								bottom_margin_layout_notransparent_navbar.setVisibility(View.VISIBLE);
							}
						} else {
							// keyboard closed - re-show navbar (by special layers)
							bottom_navigator_transparent_navbar.setVisibility(View.VISIBLE);
							if (bottom_margin_layout_transparent_navbar != null && bottom_margin_layout_notransparent_navbar != null) {
								bottom_margin_layout_notransparent_navbar.setVisibility(View.GONE);
								bottom_margin_layout_transparent_navbar.setVisibility(View.VISIBLE);
							}
						}
					}

					// change transparent layouts
					Utils.setKeyboardTransparent(ActivityDialRule.this, keybHeight);
				}
			}
		});

		// get dualsim sim titles
		textSIM1Name = PreferenceManager.getDefaultSharedPreferences(ActivityDialRule.this).getString("dualsim_sim1_title", "SIM1");
		// Each SIM label falls back to "SIM1", "SIM2" or "SIM3" when the preference is unset, and
		// becomes the text of the matching dual-SIM radio button.
		textSIM2Name = PreferenceManager.getDefaultSharedPreferences(ActivityDialRule.this).getString("dualsim_sim2_title", "SIM2");
		textSIM3Name = PreferenceManager.getDefaultSharedPreferences(ActivityDialRule.this).getString("dualsim_sim3_title", "SIM3");

		// get input params
		Intent i = getIntent();
		// Missing long extras default to -1, which the rest of the class reads as "no rule" or "no
		// contact".
		_DIALRULES_COLUMN_ID = i.getLongExtra("_DIALRULES_COLUMN_ID", -1);
		_DIALRULES_CONTACT_ID = i.getLongExtra("_DIALRULES_CONTACT_ID", -1);
		_DIALRULES_CONTACT_NAME = i.getStringExtra("_DIALRULES_CONTACT_NAME");
		// Null string extras become "" so the later length() checks and string concatenations
		// never see null.
		if (_DIALRULES_CONTACT_NAME == null)
			_DIALRULES_CONTACT_NAME = "";
		_DIALRULES_NUMBER = i.getStringExtra("_DIALRULES_NUMBER");
		if (_DIALRULES_NUMBER == null)
			_DIALRULES_NUMBER = "";
		// Placeholder object so the seek bar, radio and text listeners have a target before
		// onServiceConnected replaces it.
		cdrRuleObject = new ClassDialRule();

		// subtitle text
		if (_DIALRULES_CONTACT_ID >= 0) {
			((TextView) findViewById(R.id.tv_activity_subtitle)).setText(_DIALRULES_CONTACT_NAME);
		} else if (_DIALRULES_NUMBER.length() > 0) {
			((TextView) findViewById(R.id.tv_activity_subtitle)).setText(_DIALRULES_NUMBER);
		} else {
			// Reached when neither a contact id (>= 0) nor a number was passed. When both are
			// given, the contact name wins.
			findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);
		}

		// comment labels
		textViewPriorityCommentLabel = (TextView) findViewById(R.id.textViewPriorityCommentLabel);
		textViewZoneCommentLabel = (TextView) findViewById(R.id.textViewZoneCommentLabel);
		textViewDualSIMCommentLabel = (TextView) findViewById(R.id.textViewDualSIMCommentLabel);
		textViewResultCommentLabel = (TextView) findViewById(R.id.textViewResultCommentLabel);

		// override radiobutton drawables
		((RadioButton) findViewById(R.id.radioButtonAll)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonAll)).setText(R.string.dialrules_zone_all);
		((RadioButton) findViewById(R.id.radioButtonAccount)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonAccount)).setText(R.string.dialrules_zone_account);
		((RadioButton) findViewById(R.id.radioButtonContact)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonContact)).setText(R.string.dialrules_zone_contact);
		((RadioButton) findViewById(R.id.radioButtonDualSIMDefault))
				.setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIMDefault)).setText(R.string.dialrules_notchange_title);
		((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setText(textSIM1Name);
		((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setText(textSIM2Name);
		((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_activity());
		((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setText(textSIM3Name);

		// labels text
		((TextView) findViewById(R.id.textViewNameLabel)).setText(getString(R.string.dialrules_name_title) + ":");
		((TextView) findViewById(R.id.textViewNameCommentLabel)).setText(R.string.dialrules_name_comment);
		((TextView) findViewById(R.id.textViewZoneLabel)).setText(getString(R.string.dialrules_zone_title) + ":");
		((TextView) findViewById(R.id.textViewPriorityLabel)).setText(getString(R.string.priority_title) + ":");
		((TextView) findViewById(R.id.textViewMaskLabel)).setText(getString(R.string.mask_title) + ":");
		((TextView) findViewById(R.id.textViewRuleLabel)).setText(getString(R.string.rule_title) + ":");
		((TextView) findViewById(R.id.textViewDualSIMLabel)).setText(getString(R.string.dialrules_dualsim_title) + ":");
		((TextView) findViewById(R.id.textViewTestLabel)).setText(getString(R.string.dialrules_test_title) + ":");
		((TextView) findViewById(R.id.textViewTestCommentLabel)).setText(R.string.dialrules_test_comment);
		((TextView) findViewById(R.id.textViewResultLabel)).setText(getString(R.string.result_title) + ":");
		// The mask and rule help labels start collapsed: the help string is cut at its first colon
		// and ends with a period, so "Abc: details" shows as "Abc.". A string with no colon is
		// shown whole. A tap routes through onClick to toggle the label.
		textViewMaskCommentLabel = (TextView) findViewById(R.id.textViewMaskCommentLabel);
		textViewRuleCommentLabel = (TextView) findViewById(R.id.textViewRuleCommentLabel);
		textViewMaskCommentLabelExpanded = false;
		String message = getString(R.string.dialrules_mask_comment);
		if (message.indexOf(':') >= 0) {
			message = message.substring(0, message.indexOf(':')) + ".";
		}
		textViewMaskCommentLabel.setText(Html.fromHtml(message));
		textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
				myApplication.themeDrawables.ic_help.getActivityIcon(), null);
		textViewMaskCommentLabel.setOnClickListener(this);
		textViewRuleCommentLabelExpanded = false;
		message = getString(R.string.dialrules_rule_comment);
		if (message.indexOf(':') >= 0) {
			message = message.substring(0, message.indexOf(':')) + ".";
		}
		textViewRuleCommentLabel.setText(Html.fromHtml(message));
		textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
				myApplication.themeDrawables.ic_help.getActivityIcon(), null);
		textViewRuleCommentLabel.setOnClickListener(this);

		// override base colors from theme
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);
			((TextView) findViewById(R.id.textViewNameLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewZoneLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewPriorityLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewDualSIMLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewTestLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
			((TextView) findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);

			((EditText) findViewById(R.id.editTextName)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((EditText) findViewById(R.id.editTextTest)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((EditText) findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((EditText) findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);

			((RadioButton) findViewById(R.id.radioButtonAll)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonAccount)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonContact)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonDualSIMDefault))
					.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonDualSIM1)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonDualSIM2)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
			((RadioButton) findViewById(R.id.radioButtonDualSIM3)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);

			((TextView) findViewById(R.id.textViewNameCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewZoneCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewPriorityCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewDualSIMCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewTestCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			((TextView) findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
		}

		// setup seekbar
		seekBarPriority = (SeekBar) findViewById(R.id.seekBarPriority);
		// setProgressBarColor below casts this drawable to a LayerDrawable whose progress layer is
		// a ClipDrawable, so a replacement drawable must keep that structure or the cast will
		// throw.
		seekBarPriority.setProgressDrawable(ActivityDialRule.this.getResources().getDrawable(R.drawable.seek_bar_drawable));

		seekBarPriority.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void setProgressBarColor(SeekBar seekBar, int color) {
				LayerDrawable layers = (LayerDrawable) seekBar.getProgressDrawable();
				ClipDrawable d1 = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
				// MULTIPLY tints the progress layer in place, so the track color follows the
				// priority band.
				d1.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				String strLevelName;

				// Priority bands of 200 each: 0–199 gray, 200–399 blue, 400–599 green, 600–799
				// yellow, and 800 or more red. For example, 750 gives yellow with the label "high
				// (750)".
				if (progress >= 0 && progress < 200) {
					setProgressBarColor(seekBar, Color.GRAY);
					strLevelName = getString(R.string.priority_ultralow_title);
				} else if (progress >= 200 && progress < 400) {
					setProgressBarColor(seekBar, Color.BLUE);
					strLevelName = getString(R.string.priority_low_title);
				} else if (progress >= 400 && progress < 600) {
					setProgressBarColor(seekBar, Color.GREEN);
					strLevelName = getString(R.string.priority_medium_title);
				} else if (progress >= 600 && progress < 800) {
					setProgressBarColor(seekBar, Color.YELLOW);
					strLevelName = getString(R.string.priority_high_title);
				} else {
					setProgressBarColor(seekBar, Color.RED);
					strLevelName = getString(R.string.priority_ultrahigh_title);
				}

				// Every progress change, whether from the user, the +/- buttons or the load in
				// onServiceConnected, is stored as the rule priority.
				cdrRuleObject._DIALRULES_COLUMN_PRIORITY = progress;
				textViewPriorityCommentLabel.setText(strLevelName + " (" + Integer.toString(progress) + ")");

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// setup seek bar buttons
		seekBarMinus = (ImageButton) findViewById(R.id.seekBarMinus);
		seekBarPlus = (ImageButton) findViewById(R.id.seekBarPlus);

		seekBarMinus.setImageDrawable(myApplication.themeDrawables.ic_remove_circle.getActivityIcon());
		seekBarPlus.setImageDrawable(myApplication.themeDrawables.ic_add_circle.getActivityIcon());

		// Each minus click lowers progress by 1 and stops at 0; RepeatListener is given 400 and
		// 100 along with this click handler.
		seekBarMinus.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
			public void onClick(View view) {
				int mCurrentValue = seekBarPriority.getProgress();

				if (mCurrentValue > 0) {
					mCurrentValue -= 1;
					seekBarPriority.setProgress(mCurrentValue);
				}
			}
		}));

		seekBarPlus.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
			public void onClick(View view) {
				int mCurrentValue = seekBarPriority.getProgress();

				// Plus raises progress by 1 and stops at 1000, which matches the bands above where
				// 800–1000 is red.
				if (mCurrentValue < 1000) {
					mCurrentValue += 1;
					seekBarPriority.setProgress(mCurrentValue);
				}
			}
		}));

		// setup radioGroup events
		radioGroupDualSIM = (RadioGroup) findViewById(R.id.radioGroupDualSIM);
		// Maps the checked button to the stored SIM id: default 0, SIM1 1, SIM2 2, SIM3 3. The
		// checked button's text is copied into the comment label.
		radioGroupDualSIM.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButtonDualSIMDefault:
					cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 0;
					break;
				case R.id.radioButtonDualSIM1:
					cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 1;
					break;
				case R.id.radioButtonDualSIM2:
					cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 2;
					break;
				case R.id.radioButtonDualSIM3:
					cdrRuleObject._DIALRULES_COLUMN_DUALSIMID = 3;
					break;
				}
				textViewDualSIMCommentLabel.setText(((RadioButton) findViewById(checkedId)).getText());
			}
		});

		// The spinner is shared by the account and contact zones, and the zone listener swaps its
		// adapter between the two lists.
		radioGroupZone = (RadioGroup) findViewById(R.id.radioGroupZone);
		spinnerZone = (Spinner) findViewById(R.id.spinnerZone);

		// set transparent spinnerview for activity
		spinnerZone.setBackgroundDrawable(myApplication.themeDrawables.getBackground_activity_spinner());

		// make accounts cursor
		ArrayList<String> arrayAccounts = new ArrayList<String>();
		// Collects the distinct non-null account names from raw contacts, in order of first
		// appearance. The account type is read but not used. A null cursor leaves the list empty.
		Cursor cur = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE}, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					String accountName = cur.getString(0);
					cur.getString(1);
					if (accountName != null && !arrayAccounts.contains(accountName))
						arrayAccounts.add(accountName);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		// Rows are built by the superclass only when there is no recycled view, then recolored
		// with theme colors, kept to one line and ellipsized at the end.
		adapterAccount = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				arrayAccounts.toArray(new String[arrayAccounts.size()])) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// User super class to create the View
				if (convertView == null)
					convertView = super.getView(position, convertView, parent);

				((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
				((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
				((TextView) convertView).setText(getItem(position).toString());
				((TextView) convertView).setSingleLine(true);
				((TextView) convertView).setEllipsize(TruncateAt.END);

				return convertView;
			}

			// The drop-down rows are also built with super.getView, so they use the same
			// simple_list_item_1 layout, then recolored with the dialog colors.
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// User super class to create the View
				if (convertView == null)
					convertView = super.getView(position, convertView, parent);

				((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
				((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
				((TextView) convertView).setText(getItem(position).toString());

				return convertView;
			}
		};

		// Zone ids are 0 for all (spinner hidden), 1 for account and 2 for contact. Setting an
		// adapter here lets the spinner's selection callback rewrite the zone value from the item
		// it selects.
		radioGroupZone.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButtonAll:
					cdrRuleObject._DIALRULES_COLUMN_ZONEID = 0;
					spinnerZone.setVisibility(View.GONE);
					break;
				case R.id.radioButtonAccount:
					cdrRuleObject._DIALRULES_COLUMN_ZONEID = 1;
					if (adapterAccount != null)
						spinnerZone.setAdapter(adapterAccount);
					spinnerZone.setVisibility(View.VISIBLE);
					break;
				case R.id.radioButtonContact:
					cdrRuleObject._DIALRULES_COLUMN_ZONEID = 2;
					// The contacts adapter exists only after the service has connected; before
					// that, the contact zone shows the spinner with whatever adapter it already
					// had.
					if (adapterContacts != null) {
						spinnerZone.setAdapter(adapterContacts);
						// When the editor was opened for a contact, the zone value is forced to
						// "id|name" for that contact, and the spinner is moved to the entry whose
						// contact id matches the number before the '|'. For example, "42|Name"
						// selects the item with id 42, or position 0 if none matches.
						if (_DIALRULES_CONTACT_ID >= 0) {
							cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(_DIALRULES_CONTACT_ID) + "|" + _DIALRULES_CONTACT_NAME;
							String scontactID = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
							if (scontactID.length() > 0) {
								int contactPos = 0;
								int dp = scontactID.indexOf('|');
								if (dp > 0) {
									long contactID = Long.valueOf(scontactID.substring(0, dp));
									int nCount = adapterContacts.getCount();
									for (int pos = 0; pos < nCount; pos++) {
										if (adapterContacts.getItem(pos)._CONTACTS_COLUMN_ID == contactID) {
											contactPos = pos;
											break;
										}
									}
								}
								spinnerZone.setSelection(contactPos);
							} else {
								if (spinnerZone.getAdapter().getCount() > 0) {
									spinnerZone.setSelection(0);
								}
							}
						}
					}
					spinnerZone.setVisibility(View.VISIBLE);
					break;
				}
				textViewZoneCommentLabel.setText(((RadioButton) findViewById(checkedId)).getText());
			}
		});

		// Contact zone stores "contactId|displayName" from the selected item; any other zone
		// stores the item's text, which is the account name. The comment label shows the radio
		// text followed by the item in parentheses.
		spinnerZone.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

				if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonContact) {
					ClassContactListItem ccli = (ClassContactListItem) ((ArrayAdapter<?>) spinnerZone.getAdapter())
							.getItem(selectedItemPosition);
					cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(ccli._CONTACTS_COLUMN_ID) + "|"
							+ ccli._CONTACTS_COLUMN_DISPLAYNAME;
				} else {
					cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = ((ArrayAdapter<?>) spinnerZone.getAdapter()).getItem(selectedItemPosition)
							.toString();
				}
				textViewZoneCommentLabel.setText(((RadioButton) findViewById(radioGroupZone.getCheckedRadioButtonId())).getText() + " ("
						+ ((ArrayAdapter<?>) spinnerZone.getAdapter()).getItem(selectedItemPosition) + ")");
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// header buttons
		buttonAdd = (ImageButton) ActivityDialRule.this.findViewById(R.id.ib_OptionsMenu);
		// ib_OptionsMenu is handled as save in onClick and groups_action_add as delete. Delete is
		// offered only for an existing rule (id >= 0).
		buttonDelete = (ImageButton) ActivityDialRule.this.findViewById(R.id.groups_action_add);

		if (_DIALRULES_COLUMN_ID >= 0)
			buttonDelete.setVisibility(View.VISIBLE);
		else
			buttonDelete.setVisibility(View.GONE);

		editTextMask = (EditText) findViewById(R.id.editTextMask);
		editTextRule = (EditText) findViewById(R.id.editTextRule);
		editTextTest = (EditText) findViewById(R.id.editTextTest);
		editTextName = (EditText) findViewById(R.id.editTextName);

		// The name is the only field whose edits do not rerun the mask test.
		editTextName.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				cdrRuleObject._DIALRULES_COLUMN_NAME = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		editTextMask.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				cdrRuleObject._DIALRULES_COLUMN_MASK = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The test runs in onTextChanged, before afterTextChanged has updated cdrRuleObject.
			// doTextChanged reads the EditTexts directly, so it still sees the new text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doTextChanged();
			}
		});
		editTextRule.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				cdrRuleObject._DIALRULES_COLUMN_RULE = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doTextChanged();
			}
		});
		editTextTest.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doTextChanged();
			}
		});

		// hide dualsim fields if need
		if (!MainActivity.enable_dualsim_support) {
			// dualsim disabled - hide dualsim elements
			findViewById(R.id.textViewDualSIMLabel).setVisibility(View.GONE);
			// With dual-SIM support off, the label, comment and radio layout are all hidden, but
			// the stored SIM id is still loaded and saved unchanged.
			textViewDualSIMCommentLabel.setVisibility(View.GONE);
			findViewById(R.id.textViewDualSIMLayout).setVisibility(View.GONE);
		} else {
			// dualsim enabled - hide sim3 button (if need)
			boolean bSetUp2SIMCards = !PreferenceManager.getDefaultSharedPreferences(ActivityDialRule.this).getBoolean("three_sim_cards",
					false);
			// The third SIM button is shown only when the "three_sim_cards" preference is true.
			if (bSetUp2SIMCards) {
				findViewById(R.id.radioButtonDualSIM3).setVisibility(View.GONE);
			}
		}

		// On API 21+, padding is recomputed on every insets pass. The top inset applies unless the
		// status bar is transparent. A left or right inset means a side navbar and pads that side.
		// A bottom inset pads the bottom unless the navbar is transparent and not colored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

					// Honor the system windows insets...
					if (myApplication.themeDrawables.transparent_status_bar)
						paddingTop = 0;
					else
						paddingTop = insets.getSystemWindowInsetTop();

					// Reset on every pass, then set true for a side navbar, or for a bottom inset
					// greater than 1 pixel.
					Utils.mainWindowsNavigationBarVisible = false;

					if (insets.getSystemWindowInsetLeft() != 0) {
						// navbar on left side of screen
						paddingLeft = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetRight() != 0) {
						// navbar on right side of screen
						paddingRight = insets.getSystemWindowInsetRight();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetBottom() != 0) {
						// navbar on bottom of screen
						if (myApplication.themeDrawables.transparent_navigation_bar) {
							if (myApplication.themeDrawables.transparent_navigation_bar_colored)
								paddingBottom = insets.getSystemWindowInsetBottom();
						} else {
							// notransparent requested
							paddingBottom = insets.getSystemWindowInsetBottom();
						}
						if (insets.getSystemWindowInsetBottom() > 1)
							Utils.mainWindowsNavigationBarVisible = true;
					}

					Utils.setTransparentNavBarPadding(ActivityDialRule.this, myApplication.themeDrawables.transparent_navigation_bar, paddingLeft,
							paddingTop, paddingRight, paddingBottom);

					// The transparent navbar views are rebuilt on each pass with the current
					// keyboard state, and the margin layout references are refreshed for the
					// keyboard listener.
					bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(ActivityDialRule.this,
							findViewById(R.id.bottom_margin_layout_transparent_navbar), findViewById(R.id.bottom_margin_layout_notransparent_navbar),
							isSoftKeyboardShown);
					bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);
					bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);

					// Consuming the system window insets stops child views from applying the same
					// padding again.
					return insets == null ? null : insets.consumeSystemWindowInsets();
				}
			});
		} else {
			// pre-lollipop: init transparent navbar layouts directly
			bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(ActivityDialRule.this,
					findViewById(R.id.bottom_margin_layout_transparent_navbar), findViewById(R.id.bottom_margin_layout_notransparent_navbar),
					isSoftKeyboardShown);
			bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);
			bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);
		}

		// create Bind Service
		Intent intentDBService = new Intent(ActivityDialRule.this, DBService.class);
		// The binding is released in onDestroy whenever bindService accepted it.
		mBound = bindService(intentDBService, mConnection, BIND_AUTO_CREATE);
	} // onCreate

	/**
	 * override onConfigurationChanged
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the pre-Lollipop path needs a manual refresh here; on API 21+ the insets listener
		// reruns after a configuration change.
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// reload padding for navigation bar
			Utils.setNavBarPaddingTransparent(ActivityDialRule.this, true);

			// reload transparent bars
			bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(ActivityDialRule.this,
					findViewById(R.id.bottom_margin_layout_transparent_navbar), findViewById(R.id.bottom_margin_layout_notransparent_navbar),
					isSoftKeyboardShown);
			bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);
			bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);
		}
	}

	/**
	 * Null until the service connects and again after a disconnect; the save and delete handlers
	 * return early while it is null.
	 */
	DBService mService;
	/**
	 * Set from bindService's result and again on connect; onDestroy unbinds only when it is true.
	 */
	boolean mBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// We've bound to LocalService, cast the IBinder and get LocalService instance
			LocalBinder binder = (LocalBinder) service;
			// The binder is cast to DBService.LocalBinder, so this connection only works with that
			// in-process service.
			mService = binder.getService();
			mBound = true;

			// The contacts adapter is created before the rule is loaded and before
			// radioGroupZone.check below, so the zone listener finds it non-null when the contact
			// zone is chosen.
			ArrayList<ClassContactListItem> arrayContacts = mService.dbContacts.getAllContactsNames();
			adapterContacts = new ArrayAdapter<ClassContactListItem>(ActivityDialRule.this, android.R.layout.simple_list_item_1,
					arrayContacts.toArray(new ClassContactListItem[arrayContacts.size()])) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// User super class to create the View
					if (convertView == null)
						convertView = super.getView(position, convertView, parent);

					((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
					((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
					((TextView) convertView).setText(getItem(position).toString());
					((TextView) convertView).setSingleLine(true);
					((TextView) convertView).setEllipsize(TruncateAt.END);

					return convertView;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					// User super class to create the View
					if (convertView == null)
						convertView = super.getView(position, convertView, parent);

					((TextView) convertView).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);
					((TextView) convertView).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
					((TextView) convertView).setText(getItem(position).toString());

					return convertView;
				}
			};

			// A rule whose id comes back as -1 is treated as new, and is seeded from the extras
			// below when a contact or a number was given.
			cdrRuleObject = mService.dbContacts.getDialRuleObject(_DIALRULES_COLUMN_ID);

			// A new rule for a contact becomes a contact-zone rule named after the contact, with
			// priority 750 (yellow, high) and zone value "id|name".
			if (cdrRuleObject._DIALRULES_COLUMN_ID == -1 && _DIALRULES_CONTACT_ID >= 0) {
				cdrRuleObject._DIALRULES_COLUMN_NAME = _DIALRULES_CONTACT_NAME;
				cdrRuleObject._DIALRULES_COLUMN_ZONEID = 2;
				cdrRuleObject._DIALRULES_COLUMN_PRIORITY = 750;
				cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE = String.valueOf(_DIALRULES_CONTACT_ID) + "|" + _DIALRULES_CONTACT_NAME;
			} else if (cdrRuleObject._DIALRULES_COLUMN_ID == -1 && _DIALRULES_NUMBER.length() > 0) {
				// A new rule for a number applies to all contacts with priority 250 (blue, low).
				// Its mask and rule are derived from the number, and the number also becomes the
				// test number and the name.
				cdrRuleObject._DIALRULES_COLUMN_ZONEID = 0;
				cdrRuleObject._DIALRULES_COLUMN_PRIORITY = 250;
				cdrRuleObject._DIALRULES_COLUMN_MASK = StringUtils.GetDialRuleMaskNumber(_DIALRULES_NUMBER);
				cdrRuleObject._DIALRULES_COLUMN_RULE = StringUtils.GetDialRuleRuleNumber(_DIALRULES_NUMBER);
				cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER = _DIALRULES_NUMBER;
				cdrRuleObject._DIALRULES_COLUMN_NAME = _DIALRULES_NUMBER;
			}

			// Writing into the widgets fires their listeners, which copy the values back into
			// cdrRuleObject and refresh the priority, zone and SIM labels.
			seekBarPriority.setProgress(cdrRuleObject._DIALRULES_COLUMN_PRIORITY);
			// Any zone id other than 0 or 1 selects the contact button, and any SIM id other than
			// 0, 1 or 2 selects SIM3.
			radioGroupZone.check(cdrRuleObject._DIALRULES_COLUMN_ZONEID == 0 ? R.id.radioButtonAll : cdrRuleObject._DIALRULES_COLUMN_ZONEID == 1
					? R.id.radioButtonAccount : R.id.radioButtonContact);
			radioGroupDualSIM.check(cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 0
					? R.id.radioButtonDualSIMDefault
					: cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 1 ? R.id.radioButtonDualSIM1
							: cdrRuleObject._DIALRULES_COLUMN_DUALSIMID == 2 ? R.id.radioButtonDualSIM2 : R.id.radioButtonDualSIM3);

			editTextName.setText(cdrRuleObject._DIALRULES_COLUMN_NAME);
			// A rule that already has a name is being edited rather than typed fresh, so the soft
			// keyboard is kept hidden at start.
			if (cdrRuleObject._DIALRULES_COLUMN_NAME.length() > 0) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
			// Each setText fires its watcher and reruns the test on a partly filled form. The test
			// number is set last, so the final run sees all three fields.
			editTextRule.setText(cdrRuleObject._DIALRULES_COLUMN_RULE);
			editTextMask.setText(cdrRuleObject._DIALRULES_COLUMN_MASK);
			editTextTest.setText(cdrRuleObject._DIALRULES_COLUMN_TESTNUMBER);
			if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonAccount) {
				String accountName = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
				// The stored account name is selected if it is still in the list; otherwise the
				// first account is selected, and nothing is selected when there are no accounts.
				if (((ArrayAdapter<String>) spinnerZone.getAdapter()).getPosition(accountName) >= 0)
					spinnerZone.setSelection(((ArrayAdapter<String>) spinnerZone.getAdapter()).getPosition(accountName));
				else if (spinnerZone.getAdapter().getCount() > 0)
					spinnerZone.setSelection(0);
			} else if (radioGroupZone.getCheckedRadioButtonId() == R.id.radioButtonContact) {

				// The contacts adapter is set again and the stored "id|name" value is resolved by
				// its id part. An unknown id, or a value with no '|' at position 1 or later, falls
				// back to position 0.
				spinnerZone.setAdapter(adapterContacts);

				String scontactID = cdrRuleObject._DIALRULES_COLUMN_ZONEVALUE;
				if (scontactID.length() > 0) {
					int contactPos = 0;
					int dp = scontactID.indexOf('|');
					if (dp > 0) {
						long contactID = Long.valueOf(scontactID.substring(0, dp));
						int nCount = arrayContacts.size();
						for (int pos = 0; pos < nCount; pos++) {
							if (arrayContacts.get(pos)._CONTACTS_COLUMN_ID == contactID) {
								contactPos = pos;
								break;
							}
						}
					}
					spinnerZone.setSelection(contactPos);
				} else {
					if (spinnerZone.getAdapter().getCount() > 0) {
						spinnerZone.setSelection(0);
					}
				}
			}
		}

		// Only the service reference is dropped; mBound stays true, so onDestroy still unbinds.
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
		}
	};

	/**
	 * Checks the mask against the test number and builds the text for the result label. A mask of
	 * "*" with a rule of "N" always passes. If both fields are USSD requests, or both satisfy
	 * isRORSNumber, the mask must equal the test number exactly. Otherwise the mask becomes a
	 * regular expression whose captured groups fill the rule's N placeholders. The save button is
	 * enabled only when no error was found.
	 */
	private void doTextChanged() {
		String editTextMaskText = editTextMask.getText().toString();
		String editTextRuleText = editTextRule.getText().toString();
		// The test number is unformatted with the same helper that is applied to the mask in the
		// exact-match path, so both sides compare in the same form.
		String editTextTestText = StringUtils.GetUnformattedPhoneNumberWithPlus(editTextTest.getText().toString());

		boolean bUSSDRequest = false;
		// USSD handling applies only when both the rule and the mask qualify.
		if (StringUtils.isUSSDRequest(editTextRuleText) && StringUtils.isUSSDRequest(editTextMaskText)) {
			bUSSDRequest = true;
		}
		boolean bRORSNumber = false;

		boolean bError = false;
		String strResult = "";
		Matcher matcher = null;

		// m=*;r=N special rule
		if (editTextMaskText.length() == 1 && editTextRuleText.length() == 1 && editTextMaskText.charAt(0) == '*'
				&& editTextRuleText.charAt(0) == 'N') {
			// The special case of mask "*" with rule "N" passes for any test number, and the
			// result shows the literal "N".
			strResult += getString(R.string.error_test_success);
			strResult += getString(R.string.result_title) + ": " + editTextRuleText;
		}

		if (strResult.length() == 0) {

			// An empty mask or rule flags an error, but the USSD and RORS flags are still
			// computed; every later block is skipped while bError is set.
			if (editTextMaskText.length() == 0 || editTextRuleText.length() == 0) {
				strResult += getString(R.string.error_mask_or_rule_empty);
				bError = true;
			}

			if (!bUSSDRequest) {
				// The RORS check is made only for non-USSD input, and both fields must pass it.
				if (StringUtils.isRORSNumber(editTextRuleText) && StringUtils.isRORSNumber(editTextMaskText)) {
					bRORSNumber = true;
				} else {
					bRORSNumber = false;
				}
			}

			if (bUSSDRequest || bRORSNumber) {

				if (!bError) {
					// For USSD or RORS rules the mask is not a pattern; for example, mask "*100#"
					// passes only when the test number is also "*100#". On a match, the result is
					// the rule text unchanged.
					if (StringUtils.GetUnformattedPhoneNumberWithPlus(editTextMaskText).equals(editTextTestText)) {
						strResult += getString(R.string.error_test_success);
						strResult += getString(R.string.result_title) + ": " + editTextRuleText;
					} else {
						bError = true;
						strResult += getString(R.string.dialrules_error_mask_failed);
					}
				}

			} else {

				if (!bError) {
					// Converts the mask to an anchored regex: + and . are escaped, N becomes one
					// character "(.)", # becomes one digit "(\d)", and * becomes "([\d\+]*)", a
					// run of digits and pluses. Each wildcard is one capture group, in order. For
					// example, "8###*" becomes "^8(\d)(\d)(\d)([\d\+]*)$".
					String mask = "^" + editTextMaskText + "$";
					mask = mask.replace("+", "\\+");
					mask = mask.replace(".", "\\.");
					mask = mask.replace("/N", "__");
					mask = mask.replace("N", "(.)");
					mask = mask.replace("__", "N");
					mask = mask.replace("/#", "__");
					mask = mask.replace("#", "(\\d)");
					mask = mask.replace("__", "#");
					mask = mask.replace("/*", "__");
					mask = mask.replace("*", "([\\d\\+]*)");
					mask = mask.replace("__", "\\*");

					// Any other regex syntax typed into the mask, such as an unbalanced "(", makes
					// compile throw, and the test reports a compile error instead of crashing.
					try {
						Pattern pattern = Pattern.compile(mask);
						matcher = pattern.matcher(editTextTestText);
					} catch (Exception e) {
						bError = true;
						strResult += getString(R.string.mask_title) + ": " + getString(R.string.error_compile_failed);
					}

					// matches() requires the whole test number to fit the mask. For example,
					// "89161234567" against "8###*" gives the groups 9, 1, 6 and "1234567".
					if (!bError && !matcher.matches()) {
						bError = true;
						strResult += getString(R.string.dialrules_error_mask_failed);
					}
				}

				if (!bError) {
					// The unescaped wildcards in the mask (escapes are first turned into "_") must
					// equal the number of unescaped N in the rule. For example, "8###*" has 4, so
					// "+7NNNN" passes and "+7NNN" fails.
					int counter = 0;
					editTextMaskText = editTextMaskText.replace("/*", "_");
					editTextMaskText = editTextMaskText.replace("/#", "_");
					editTextMaskText = editTextMaskText.replace("/N", "_");
					for (int i = 0; i < editTextMaskText.length(); i++) {
						char ch = editTextMaskText.charAt(i);
						if (ch == '#' || ch == '*' || ch == 'N') {
							counter++;
						}
					}
					boolean bNExists = false;
					// "/N" in the rule is a literal N; it is shielded as "__" so the count skips
					// it, then restored.
					if (editTextRuleText.indexOf("/N") >= 0) {
						editTextRuleText = editTextRuleText.replace("/N", "__");
						bNExists = true;
					}
					int counter2 = 0;
					for (int i = 0; i < editTextRuleText.length(); i++) {
						char ch = editTextRuleText.charAt(i);
						if (ch == 'N') {
							counter2++;
						}
					}
					if (bNExists) {
						editTextRuleText = editTextRuleText.replace("__", "N");
					}
					if (counter != counter2) {
						bError = true;
						strResult += getString(R.string.dialrules_error_rule_count_failed);
					}
				}

				// Each captured group, in order, replaces the first remaining N in the rule;
				// groups left over once all N are used are dropped. For example, rule "+7NNNN"
				// with 9, 1, 6 and "1234567" gives "+79161234567".
				if (!bError) {
					strResult += getString(R.string.error_test_success);
					boolean bNExists = false;
					if (editTextRuleText.indexOf("/N") >= 0) {
						editTextRuleText = editTextRuleText.replace("/N", "__");
						bNExists = true;
					}
					int gc = matcher.groupCount();
					for (int i = 1; i <= gc; i++) {
						String patternMatch = matcher.group(i);
						int startIdx = matcher.start(i);
						int endIdx = matcher.end(i);
						patternMatch = editTextTestText.substring(startIdx, endIdx);
						// The group text is the replacement argument of replaceFirst, so
						// characters such as "$" or "\" in it would be read as replacement syntax.
						if (editTextRuleText.indexOf('N') >= 0)
							editTextRuleText = editTextRuleText.replaceFirst("N", patternMatch);
					}
					// Shielded "/N" escapes come back as a bare "N"; the slash does not appear in
					// the result.
					if (bNExists)
						editTextRuleText = editTextRuleText.replace("__", "N");
					strResult += getString(R.string.result_title) + ": " + editTextRuleText;
				}
			}
		}

		// Only one trailing newline is removed, so the label has no blank last line.
		if (strResult.endsWith("\n"))
			strResult = strResult.substring(0, strResult.length() - 1);

		textViewResultCommentLabel.setText(strResult);

		// The save icon follows bError, so every passing path, including the special "*"/"N" rule,
		// enables it and any failure disables it.
		myApplication.themeDrawables.setImageButtonEnabled(ActivityDialRule.this, !bError, buttonAdd,
				myApplication.themeDrawables.ic_done.getTopmenuIcon());
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Unbinds only when bindService accepted the binding, and clears the flag so a second call
		// cannot unbind twice.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Handles the header buttons and the two help labels; the header views are expected to
		// route their clicks here.
		int iviewID = v.getId();
		switch (iviewID) {
			// Save does nothing until the service is bound. It stores cdrRuleObject and returns
			// result 1 with the rule id read from the object after putDialRule returns.
			case R.id.ib_OptionsMenu :
				if (mService == null)
					return;
				mService.dbContacts.putDialRule(cdrRuleObject);
				Intent resultData = new Intent();
				resultData.putExtra("_DIALRULES_COLUMN_ID", cdrRuleObject._DIALRULES_COLUMN_ID);
				setResult(1, resultData);
				ActivityDialRule.this.finish();
				return;
			// Delete asks for confirmation in a dialog that cannot be dismissed by tapping
			// outside. The id is copied to a final local for the inner listener. On yes, the rule
			// is deleted and result 1 is returned with id -1, so the caller can tell a deletion
			// from a save.
			case R.id.groups_action_add :
				final long lItemID = _DIALRULES_COLUMN_ID;
				AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ActivityDialRule.this);
				dcbuilder.setTitle(R.string.delete_rule_title).setMessage(R.string.delete_rule_query).setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mService == null)
									return;
								mService.dbContacts.deleteDialRule(lItemID);
								Intent resultData = new Intent();
								resultData.putExtra("_DIALRULES_COLUMN_ID", -1);
								setResult(1, resultData);
								ActivityDialRule.this.finish();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dcbuilder.create();
				alert.show();
				// The divider is removed after show(), once the dialog has been created and
				// displayed.
				myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
				return;
			// Back and a tap on the header title finish with result 2 and no data, leaving the
			// stored rule unchanged.
			case R.id.ib_Backward :
			case R.id.headerTitleSubtitle :
				setResult(2);
				ActivityDialRule.this.finish();
				return;
			case R.id.textViewMaskCommentLabel :
				// Expanded shows the full help text with a collapse icon below it; collapsed shows
				// the text up to the first colon with the help icon on the right.
				textViewMaskCommentLabelExpanded = !textViewMaskCommentLabelExpanded;
				String message = getString(R.string.dialrules_mask_comment);
				if (!textViewMaskCommentLabelExpanded && message.indexOf(':') >= 0) {
					message = message.substring(0, message.indexOf(':')) + ".";
				}
				textViewMaskCommentLabel.setText(Html.fromHtml(message));
				if (textViewMaskCommentLabelExpanded) {
					textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							myApplication.themeDrawables.ic_expand_less.getActivityIcon());
				} else {
					textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
							myApplication.themeDrawables.ic_help.getActivityIcon(), null);
				}
				return;
			case R.id.textViewRuleCommentLabel :
				textViewRuleCommentLabelExpanded = !textViewRuleCommentLabelExpanded;
				message = getString(R.string.dialrules_rule_comment);
				if (!textViewRuleCommentLabelExpanded && message.indexOf(':') >= 0) {
					message = message.substring(0, message.indexOf(':')) + ".";
				}
				textViewRuleCommentLabel.setText(Html.fromHtml(message));
				if (textViewRuleCommentLabelExpanded) {
					textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							myApplication.themeDrawables.ic_expand_less.getActivityIcon());
				} else {
					textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
							myApplication.themeDrawables.ic_help.getActivityIcon(), null);
				}
				return;
		}
	}
}
