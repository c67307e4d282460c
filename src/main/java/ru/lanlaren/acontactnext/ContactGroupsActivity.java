/*
 * Shows the contact groups from the contacts provider in a themed dialog-style list, in one of
 * four modes taken from the launching intent. The modes pick a contact's groups, edit, delete or
 * restore groups, or choose one or several groups as a contact filter. onCreate reads preferences
 * and the provider into shared fields: the set of pre-checked group ids, the contact's accounts
 * and the account list. reloadData then queries the groups, builds account sections for the
 * SectionIndexer adapter and refreshes the toolbar. Clicks change the check state of the shared
 * ClassContactGroup items. They write group memberships, groups or filter preferences and report
 * back with setResult codes 2, 3 or 4.
 */
package ru.lanlaren.acontactnext;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.dataitems.ClassContactGroup;
import ru.lanlaren.acontactnext.dataitems.ClassContactGroupsSectionIndexerItem;

public class ContactGroupsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Maps an account key "TYPE|NAME" to the raw contact id the shown contact has in that account.
	 * Apply uses it to find which raw contact gets a membership row. If the contact has two raw
	 * contacts in one account, the later cursor row wins. When it is empty in mode 0, onCreate
	 * finishes with result 4.
	 */
	HashMap<String, Long> hashMapContactAccounts = new HashMap<String, Long>();
	/**
	 * Group ids that start out checked when items are built. These are the contact's current
	 * memberships in mode 0 and the stored filter in modes 2 and 3. Every reload rebuilds the
	 * check marks from this set, not from earlier clicks.
	 */
	HashSet<Long> hashSetContactsGroups = new HashSet<Long>();

	  TextView alertTitle;

	  ListView listView;
	  ListViewArrayAdapter listViewArrayAdapter;
	  ImageButton ibCheck;
	  ImageButton ibShowDeleted;
	  ImageButton ibShowEmptyGroups;
	  ImageButton ibEditMode;
	  public  boolean mIsTalkbackActive;

	  float metricsDensity=myApplication.metricsDensity;

	  ImageButton ibDisableFilter;
	  int iScrWidth;
	  int iScrHeight;

	  /**
	   * Data-table selection for the contact's GroupMembership rows, such as "(raw_contact_id=11
	   * OR raw_contact_id=12) AND mimetype='…'". It stays empty when no contact is given.
	   */
	  String strWhere="";
	  /**
	   * OR-ed account name/type conditions that restrict the group query to the contact's
	   * accounts. When empty, loadGroupsListItems substitutes "1", so groups of every account
	   * match.
	   */
	  String strGroupsWhere="";
	  long contact_id=-1;
	  // 0 - select groups of a contact, 1 - edit groups, 2 - multiselect filter, 3 - single select filter
	  int mode=0;
	  String curContactID="-1";

	  /**
	   * Items of the latest load. The adapter keeps its own list (the one passed at construction),
	   * so clear() on the adapter never empties this list; both hold the same ClassContactGroup
	   * objects.
	   */
	  ArrayList<ClassContactGroup> arrayListItems= new ArrayList<ClassContactGroup>();
	  /**
	   * Accounts offered in the new-group spinner, in insertion order. fillContactsAccounts fills
	   * it first, and loadGroupsListItems appends accounts that appear only through their groups.
	   */
	  ArrayList<ClassContactGroupsSectionIndexerItem> arrayListContactsAccounts;

	  /**
	   * Dedup index for arrayListContactsAccounts, keyed by account id, so each account is added
	   * to the spinner list once.
	   */
	  HashMap<String,ClassContactGroupsSectionIndexerItem> mapAccounts;
	  /**
	   * One entry per account section with the list position of its first group, in ascending
	   * position order. getSectionForPosition relies on that order for its search.
	   */
	  ArrayList<ClassContactGroupsSectionIndexerItem> arrayListSectionIndexer;

	  /**
	   * Request code for starting this activity again in edit mode; onActivityResult reloads when
	   * that child returns result 2.
	   */
	  private static final int ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS=107;

	  ImageButton ibAddGroup;
	  ImageButton ibDeleteGroup;
	  ImageButton ibChangeViewMode;
	  ImageButton ibShowInvisible;
	  /**
	   * Per-mode filter flags read by setPreferences and toggled by the toolbar. Each one adds or
	   * drops a condition in the group query.
	   */
	  boolean bShowInvisible;
	  boolean bShowDeleted;
	  boolean bShowEmptyGroups;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.clear();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// set theme at first
		setTheme(myApplication.mThemeId);

		mIsTalkbackActive= Utils.isTalkbackActive(this);

		// Android accepts requestWindowFeature only before content is set, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_contact_groups);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Display display = getWindowManager().getDefaultDisplay();
		iScrWidth = display.getWidth();
		iScrHeight = display.getHeight();

		boolean bNeedStatusBarTransparent = false;
		// From Lollipop on, the window draws its own system bar backgrounds: translucent
		// navigation bar, transparent status bar, and no foreground overlay on the content frame.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bNeedStatusBarTransparent = true;
		}
		if (bNeedStatusBarTransparent) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setNavigationBarColor(0xA0000000);
			w.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
			FrameLayout decorOverlay = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
			if (decorOverlay != null) {
				decorOverlay.setForeground(null);
			}
		}

		//region set theme
		View v = (View) findViewById(R.id.parentPanel);
		// Padding keeps content clear of the themed frame: corner radius or frame width, converted
		// to pixels with +0.5 rounding, plus 10 dp. For example radius 8 at density 2 gives 16 +
		// 20 = 36 px on each side, before the theme's own padding is added.
		if (v != null) {
			v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
			if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
				int ipaddingHor = (int) (myApplication.themeDrawables.cbs_dialog_normal.radius_corners * metricsDensity + 0.5);
				int ipaddingVer = (int) (myApplication.themeDrawables.cbs_dialog_normal.frame_width * metricsDensity + 0.5);

				ipaddingHor = ipaddingHor + (int) (10 * metricsDensity + 0.5);
				ipaddingVer = ipaddingVer + (int) (10 * metricsDensity + 0.5);

				v.setPadding(
						(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_left * metricsDensity + 0.5) + ipaddingHor,
						(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_top * metricsDensity + 0.5) + ipaddingVer,
						(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_right * metricsDensity + 0.5) + ipaddingHor,
						(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * metricsDensity + 0.5) + ipaddingVer
				);
			} else {
				int ipaddingHor = (int) (myApplication.themeDrawables.dialogs_corners_radius * metricsDensity + 0.5);
				int ipaddingVer = (int) (myApplication.themeDrawables.width_stroke_border * metricsDensity + 0.5);
				// A corner radius under 10 is topped up to 10 dp horizontally, so small radii
				// still leave a 10 dp margin; for radius 4 at density 2 that is 8 + 12 = 20 px.
				if (myApplication.themeDrawables.dialogs_corners_radius < 10) {
					ipaddingHor = ipaddingHor + (int) ((10 - myApplication.themeDrawables.dialogs_corners_radius) * metricsDensity + 0.5);
				}
				ipaddingVer = ipaddingVer + (int) (10 * metricsDensity + 0.5);
				v.setPadding(
						ipaddingHor,
						ipaddingVer,
						ipaddingHor,
						ipaddingVer
				);
			}
		}
		//endregion

		{
			Intent i = getIntent();
			// A missing CONTACT_ID stays -1, which means no contact; a missing MODE gives -1,
			// which matches no case below.
			contact_id = i.getLongExtra("CONTACT_ID", -1);
			mode=i.getIntExtra("MODE", -1);
			curContactID=String.valueOf(contact_id);

			// Filter modes 2 and 3 are interchangeable, so the mode last chosen with the view-mode
			// toggle overrides the one the caller asked for.
			if ((mode == 3) || (mode == 2)) {
				mode=Utils.ReadPreferencesIntegerKey(this, "contactgroups_filter_by_group_default_mode", mode);
			}
		}

		// Must follow the mode decision because the flag preferences are stored per mode.
		setPreferences();

		// Builds the account list before the groups are loaded, because loadGroupsListItems adds
		// to the same list and map.
		fillContactsAccounts();

		// The pre-checked set must be filled before reloadData builds the items. With a contact it
		// comes from that contact's memberships, otherwise in filter modes from the stored filter.
		// In edit mode it stays empty.
		if (contact_id != -1) {
			setContactAccauntFilters();
			setContactGroups();
		} else if ((mode == 2) || (mode == 3)) {
			setFilterGroups();
		}

		alertTitle = (TextView) findViewById(R.id.alertTitle);
		alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
		alertTitle.setTypeface(null, Typeface.BOLD);

		final Button button1 = (Button) findViewById(R.id.button1);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button1);
		button1.setOnClickListener(this);
		final Button button2 = (Button) findViewById(R.id.button2);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button2);
		button2.setOnClickListener(this);
		final Button button3 = (Button) findViewById(R.id.button3);
		myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button3);
		button3.setOnClickListener(this);

		View viewDivider = (View) findViewById(R.id.dividerVertical);
		viewDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

		// Each toggle shows the icon for its current flag; when TalkBack is on, the content
		// description uses the matching string resource.
		ibShowInvisible = (ImageButton) findViewById(R.id.ibShowInvisible);
		ibShowInvisible.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibShowInvisible.setImageDrawable(bShowInvisible ? myApplication.themeDrawables.ic_show_invisible.getDialogsIcon() : myApplication.themeDrawables.ic_hide_invisible.getDialogsIcon());
		ibShowInvisible.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibShowInvisible.setContentDescription(getString(bShowInvisible ? myApplication.themeDrawables.ic_show_invisible.nameID : myApplication.themeDrawables.ic_hide_invisible.nameID));
		}
		ibShowEmptyGroups = (ImageButton) findViewById(R.id.ibShowEmptyGroups);
		ibShowEmptyGroups.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibShowEmptyGroups.setImageDrawable(bShowEmptyGroups ? myApplication.themeDrawables.ic_show_empty_groups.getDialogsIcon() : myApplication.themeDrawables.ic_hide_empty_groups.getDialogsIcon());
		ibShowEmptyGroups.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibShowEmptyGroups.setContentDescription(getString(bShowEmptyGroups ? myApplication.themeDrawables.ic_show_empty_groups.nameID : myApplication.themeDrawables.ic_hide_empty_groups.nameID));
		}
		ibShowDeleted = (ImageButton) findViewById(R.id.ibShowDeleted);
		ibShowDeleted.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibShowDeleted.setImageDrawable(bShowDeleted ? myApplication.themeDrawables.ic_show_deleted.getDialogsIcon() : myApplication.themeDrawables.ic_hide_deleted.getDialogsIcon());
		ibShowDeleted.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibShowDeleted.setContentDescription(getString(bShowDeleted ? myApplication.themeDrawables.ic_show_deleted.nameID : myApplication.themeDrawables.ic_hide_deleted.nameID));
		}
		ibCheck = (ImageButton) findViewById(R.id.ibCheck);
		ibCheck.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibCheck.setImageDrawable(myApplication.themeDrawables.ic_check.getDialogsIcon());
		ibCheck.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibCheck.setContentDescription(getString(myApplication.themeDrawables.ic_check.nameID));
		}
		ibAddGroup = (ImageButton) findViewById(R.id.ibAddGroup);
		ibAddGroup.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibAddGroup.setImageDrawable(myApplication.themeDrawables.ic_add_circle_outline.getDialogsIcon());
		ibAddGroup.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibAddGroup.setContentDescription(getString(myApplication.themeDrawables.ic_add_circle_outline.nameID));
		}
		ibDeleteGroup = (ImageButton) findViewById(R.id.ibDeleteGroup);
		ibDeleteGroup.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibDeleteGroup.setImageDrawable(myApplication.themeDrawables.ic_delete.getDialogsIcon());
		ibDeleteGroup.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibDeleteGroup.setContentDescription(getString(myApplication.themeDrawables.ic_delete.nameID));
		}
		ibEditMode = (ImageButton) findViewById(R.id.ibEditMode);
		ibEditMode.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibEditMode.setImageDrawable(myApplication.themeDrawables.ic_edit.getDialogsIcon());
		ibEditMode.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibEditMode.setContentDescription(getString(myApplication.themeDrawables.ic_edit.nameID));
		}
		ibChangeViewMode = (ImageButton) findViewById(R.id.ibChangeViewMode);
		ibChangeViewMode.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibChangeViewMode.setImageDrawable(myApplication.themeDrawables.ic_multiselect_off.getDialogsIcon());
		ibChangeViewMode.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibChangeViewMode.setContentDescription(getString(myApplication.themeDrawables.ic_multiselect_off.nameID));
		}
		ibDisableFilter = (ImageButton) findViewById(R.id.ibDisableFilter);
		ibDisableFilter.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
		ibDisableFilter.setImageDrawable(myApplication.themeDrawables.ic_disable_filter_by_group.getDialogsIcon());
		ibDisableFilter.setOnClickListener(this);
		if (mIsTalkbackActive) {
			ibDisableFilter.setContentDescription(getString(myApplication.themeDrawables.ic_disable_filter_by_group.nameID));
		}

		// Per-mode layout: mode 0 has Apply and Cancel, mode 1 a single Close button with edit
		// tools, and modes 2 and 3 a filter title with the view-mode toggle. Mode 3 hides both the
		// button panel and the toolbar, because picking a row applies the filter at once.
		switch (mode) {
			case 0:
				alertTitle.setText(R.string.alertdialog_select_groups);
				button1.setText(R.string.apply);
				findViewById(R.id.middleSpacer1).setVisibility(View.VISIBLE);
				button2.setText(R.string.Cancel);
				button3.setVisibility(View.GONE);
				ibShowDeleted.setVisibility(View.GONE);
				ibAddGroup.setVisibility(View.GONE);
				ibDeleteGroup.setVisibility(View.GONE);
				ibChangeViewMode.setVisibility(View.GONE);
				ibDisableFilter.setVisibility(View.GONE);
				break;
			case 1:
				alertTitle.setText(R.string.menu_edit_groups);
				button1.setText(R.string.close);
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				ibEditMode.setVisibility(View.GONE);
				ibChangeViewMode.setVisibility(View.GONE);
				ibDisableFilter.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
				button1.setText(R.string.apply);
				findViewById(R.id.middleSpacer1).setVisibility(View.VISIBLE);
				button2.setText(R.string.Cancel);
				button3.setVisibility(View.GONE);
				ibShowDeleted.setVisibility(View.GONE);
				ibAddGroup.setVisibility(View.GONE);
				ibDeleteGroup.setVisibility(View.GONE);
				if (mode == 2) {
					alertTitle.setText(R.string.filter_by_groups);
					ibChangeViewMode.setImageDrawable(myApplication.themeDrawables.ic_multiselect_on.getDialogsIcon());
					if (mIsTalkbackActive) {
						ibChangeViewMode.setContentDescription(getString(myApplication.themeDrawables.ic_multiselect_on.nameID));
					}
				} else { //single
					alertTitle.setText(R.string.filter_by_group);

					findViewById(R.id.buttonPanel).setVisibility(View.GONE);
					findViewById(R.id.title_toolbar).setVisibility(View.GONE);
				}
				break;
		}

		ImageView iv = (ImageView) findViewById(R.id.titleDivider);

		iv.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);


		// The adapter wraps the initial, still empty arrayListItems object; later loads copy items
		// into that list through clear and addAll.
		listViewArrayAdapter = new ListViewArrayAdapter(this, R.layout.contactgroups_listview_item_layout, R.id.tvTitle, arrayListItems);
		listView=(ListView)findViewById(R.id.list);
		listView.setAdapter(listViewArrayAdapter);

		// divider
		if (MainActivity.dialogs_divider_use_gradient) {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
					myApplication.themeDrawables.clr_theme_color_dialog_background,
					myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
					myApplication.themeDrawables.clr_theme_color_dialog_background,
			});
			listView.setDivider(gradient);
		} else {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
					myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
					myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
					myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
			});
			listView.setDivider(gradient);
		}
		listView.setDividerHeight(MainActivity.dialogs_divider_height);

		listView.setOnItemClickListener(this);

		// Runs only after the adapter, list view and ibCheck exist, because it fills the adapter
		// and sets the check-all icon.
		reloadData();

		// In mode 0 the contact has no raw contact in any account (or no contact was given), so
		// there is nothing to assign; the caller gets result 4.
		if (mode == 0) {
			if (hashMapContactAccounts.size() == 0) {
				setResult(ProgramConstants.ACTIVITY_RESULT_CODE_ERROR);
				finish();
				return;
			}
		}
	}

	/**
	 * Flags are read under keys that end in the mode number, so each mode remembers its own
	 * filters. By default invisible groups are shown except in mode 2, deleted ones are hidden,
	 * and empty groups are shown only in modes 0 and 1.
	 */
	private void setPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		metricsDensity=myApplication.metricsDensity;
		bShowInvisible = prefs.getBoolean("contactgroups_show_invisible_" + String.valueOf(mode), mode != 2);
		bShowDeleted = prefs.getBoolean("contactgroups_show_deleted_" + String.valueOf(mode), false);
		bShowEmptyGroups = prefs.getBoolean("contactgroups_show_empty_groups_" + String.valueOf(mode), (mode != 2) && (mode != 3));
	}

	/**
	 * Reads every raw contact of the contact in one pass and builds three things from it: the
	 * membership selection, the account condition for groups and the account-to-raw-contact map.
	 * Rows with a null id are skipped. A null account name or type becomes "" and then "IS NULL"
	 * in SQL.
	 */
	private void setContactAccauntFilters() {
		hashMapContactAccounts = new HashMap<String, Long>();
		strWhere="";
		strGroupsWhere="";

		Cursor cur = getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] {ContactsContract.RawContacts._ID,
				ContactsContract.RawContacts.ACCOUNT_NAME,
				ContactsContract.RawContacts.ACCOUNT_TYPE},
				"contact_id = " + String.valueOf(contact_id), null, null);

		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					if (!cur.isNull(0)) {
						long RAW_CONTACT_ID = cur.getLong(0);
						String ACCOUNT_NAME = "";
						if (!cur.isNull(1)) {
							ACCOUNT_NAME = cur.getString(1);
						}
						String ACCOUNT_TYPE = "";
						if (!cur.isNull(2)) {
							ACCOUNT_TYPE = cur.getString(2);
						}
						strWhere = strWhere + " OR raw_contact_id=" + String.valueOf(RAW_CONTACT_ID);
						// Non-empty names and types go through sqlEscapeString, so quotes in an
						// account name stay inside the SQL literal.
						strGroupsWhere = strGroupsWhere + " OR (" + ContactsContract.RawContacts.ACCOUNT_NAME + (ACCOUNT_NAME.length() > 0 ? ("=" + DatabaseUtils.sqlEscapeString(ACCOUNT_NAME)) : " IS NULL") + " AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + (ACCOUNT_TYPE.length() > 0 ? ("=" + DatabaseUtils.sqlEscapeString(ACCOUNT_TYPE)) : " IS NULL") + ")";
						hashMapContactAccounts.put(ACCOUNT_TYPE+ "|" +ACCOUNT_NAME, RAW_CONTACT_ID);
					}
				} while (cur.moveToNext());
				// Each term was added with a leading " OR ", and these four characters are cut
				// from the first one; a single raw contact 11 gives "raw_contact_id=11".
				strWhere = strWhere.substring(4);
				strGroupsWhere = strGroupsWhere.substring(4);
				strWhere = "(" + strWhere + ") AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
			}

			cur.close();
		}
	}

	/**
	 * Collects the group row ids of the contact's GroupMembership rows into a new pre-checked set.
	 * Without a selection it returns at once and leaves the previous set in place.
	 */
	private void setContactGroups() {
		if (strWhere.length() == 0) {
			return;
		}

		Cursor cur = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
				strWhere, null, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);

		hashSetContactsGroups = new HashSet<Long>();

		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					hashSetContactsGroups.add(cur.getLong(0));
				} while (cur.moveToNext());
			}

			cur.close();
		}
	}

	/**
	 * Parses the stored comma-separated filter, for example "5,9" into {5, 9}. Entries that fail
	 * Long.valueOf are skipped, and an empty string leaves the set empty.
	 */
	private void setFilterGroups() {
		hashSetContactsGroups = new HashSet<Long>();

		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		String contacts_groups_to_show_list_string = SP.getString("contacts_groups_to_show_list_string", "");

		if (contacts_groups_to_show_list_string.length() > 0) {
			String[] setGroupsIDs = contacts_groups_to_show_list_string.split(",");
			for (String strID : setGroupsIDs) {
				try {
					hashSetContactsGroups.add(Long.valueOf(strID));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Looks for the authenticator whose type equals the account type and loads its icon from that
	 * authenticator's package. Account types with no authenticator, including the empty type, get
	 * the theme's group icon.
	 */
	private Drawable getIconForAccount(String ACCOUNT_TYPE) {
		AccountManager manager = AccountManager.get(this);
		AuthenticatorDescription[] descriptions = manager.getAuthenticatorTypes();

		for (AuthenticatorDescription description : descriptions) {
			if (description.type.equals(ACCOUNT_TYPE)) {
				PackageManager pm = getPackageManager();
				return pm.getDrawable(description.packageName,
						description.iconId, null);
			}
		}

		// if not found
		return myApplication.themeDrawables.ic_group.getDialogsIcon();
	}

	//region  listViewArrayAdapter
	private class ListViewArrayAdapter extends ArrayAdapter implements SectionIndexer {
		LayoutInflater mInflater;
		public ListViewArrayAdapter(Context context, int resource, int textViewResourceId, List objects) {
			super(context, resource, textViewResourceId, objects);

			mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row=null;

			// Recycled rows are reused, so every view below is set on each call, including hiding
			// the header and resetting visibility, to clear what the previous item left.
			if (convertView == null) {
				row = mInflater.inflate(R.layout.contactgroups_listview_item_layout, null);
			} else {
				row = convertView;
			}

			row.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

			final ClassContactGroup item = (ClassContactGroup) getItem(position);

			// A row starts a section exactly when its section's first position is this position;
			// with section starts [0, 3], row 3 shows a header and row 4 does not.
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				ClassContactGroupsSectionIndexerItem classContactGroupsSectionIndexerItem = arrayListSectionIndexer.get(section);
				row.findViewById(R.id.sectionHeader).setVisibility(View.VISIBLE);

				TextView tv = (TextView) row.findViewById(R.id.sectionTitle);
				tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
				tv.setText(classContactGroupsSectionIndexerItem.ACCOUNT_NAME);

				TextView tv1 = (TextView) row.findViewById(R.id.sectionSubtitle);
				tv1.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_secondary);
				tv1.setText(classContactGroupsSectionIndexerItem.ACCOUNT_TYPE);

				ImageView iv = (ImageView) row.findViewById(R.id.sectionIcon);
				iv.setImageDrawable(classContactGroupsSectionIndexerItem.ACCOUNT_ICON);
			} else {
				row.findViewById(R.id.sectionHeader).setVisibility(View.GONE);
			}

			TextView tv = (TextView) row.findViewById(R.id.tvTitle);
			tv.setText(item.GROUP_TITLE);
			tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
			TextView tv1 = (TextView) row.findViewById(R.id.tvDescription);
			// The count text takes its word form from Utils.getPlurals, which picks from the
			// resource string split on "-".
			tv1.setText(String.valueOf(item.GROUP_SUMMARY_COUNT) + " " + Utils.getPlurals(item.GROUP_SUMMARY_COUNT, getString(R.string.contact_contacts).split("-")));
			tv1.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);

			// In single-select mode the status line with visibility, system and deleted flags is
			// hidden. Other modes show it as "visible", then ", system" and ", deleted" when those
			// flags are set.
			if (mode == 3) {
				row.findViewById(R.id.ivSettingsInfo).setVisibility(View.GONE);
			} else {
				row.findViewById(R.id.ivSettingsInfo).setVisibility(View.VISIBLE);

				TextView tv2 = (TextView) row.findViewById(R.id.tvSettingsPath);
				String groupInfo = item.GROUP_VISIBLE ? getResources().getString(R.string.groups_group_visible) : getResources().getString(R.string.groups_group_unvisible);
				groupInfo = groupInfo + (item.GROUP_SYSTEM ? ", " + getResources().getString(R.string.groups_group_system) : "");
				groupInfo = groupInfo + (item.GROUP_DELETED ? ", " + getResources().getString(R.string.deleted) : "");
				tv2.setText(groupInfo);
				tv2.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_secondary);
			}

			ImageView iv = (ImageView) row.findViewById(R.id.ivAction);

			// Single-select rows show radio icons and all other modes check boxes, both taken from
			// the item's isChecked.
			if (mode == 3) {
				if (item.isChecked) {
					iv.setImageDrawable(myApplication.themeDrawables.ic_radio_button_on.getDialogsIcon());
					if (mIsTalkbackActive) {
						iv.setContentDescription(getString(myApplication.themeDrawables.ic_radio_button_on.nameID));
					}
				} else {
					iv.setImageDrawable(myApplication.themeDrawables.ic_radio_button_off.getDialogsIcon());
					if (mIsTalkbackActive) {
						iv.setContentDescription(getString(myApplication.themeDrawables.ic_radio_button_off.nameID));
					}
				}
			} else {
				if (item.isChecked) {
					iv.setImageDrawable(myApplication.themeDrawables.ic_check_box_on.getDialogsIcon());
					if (mIsTalkbackActive) {
						iv.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_on.nameID));
					}
				} else {
					iv.setImageDrawable(myApplication.themeDrawables.ic_check_box_off.getDialogsIcon());
					if (mIsTalkbackActive) {
						iv.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_off.nameID));
					}
				}
			}

			// In edit mode only the action icon toggles the check mark; the row click opens the
			// edit dialog instead. The item travels in the icon's tag so the listener flips the
			// object under this row.
			if (mode == 1) {
				iv.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
				iv.setTag(item);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassContactGroup qsi = (ClassContactGroup) v.getTag();
						if (qsi != null) {
							qsi.isChecked = !qsi.isChecked;

							if (qsi.isChecked) {
								((ImageView) v).setImageDrawable(myApplication.themeDrawables.ic_check_box_on.getDialogsIcon());
								if (mIsTalkbackActive) {
									v.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_on.nameID));
								}
							} else {
								((ImageView) v).setImageDrawable(myApplication.themeDrawables.ic_check_box_off.getDialogsIcon());
								if (mIsTalkbackActive) {
									v.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_off.nameID));
								}
							}
							// Refreshes the delete button and check-all icon after a toggle, since
							// notifyDataSetChanged is not called here.
							updateActions();
						}
					}
				});
			}

			if (mode != 3) {
				ImageView iv1 = (ImageView) row.findViewById(R.id.ivSettings);
				iv1.setImageDrawable(myApplication.themeDrawables.settings_24dp_dialogs);
			}

			row.findViewById(R.id.viewRightButtonDivider).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

			// onItemClick reads the item from this tag, not from the position.
			row.setTag(item);

			return row;
		}

		/**
		 * Returns the list position of the section's first group, or -1 for an index outside the
		 * section list.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			if ((sectionIndex < 0) ||  (sectionIndex >= arrayListSectionIndexer.size())) {
				return -1;
			} else {
				return arrayListSectionIndexer.get(sectionIndex).Position;
			}
		}

		/**
		 * Finds the last section that starts at or before the position: it narrows [start, end)
		 * with a pivot a quarter of the way in. With starts [0, 3, 7] and position 5, the pivots
		 * 0, 1 and 2 give start 1, then 2, then end 2, so the result is section 1. It returns -1
		 * when the list is empty.
		 */
		@Override
		public int getSectionForPosition(int position) {
			int start = 0, end = arrayListSectionIndexer.size();
			while (start != end) {
				int pivot 	= start + (end - start) / 4;
				int value 	= getPositionForSection(pivot);
				if (value <= position) {
					start 		= pivot + 1;
				} else {
					end 		= pivot;
				}
			}
			return start - 1;

		}

		@Override
		public Object[] getSections() {
			return arrayListSectionIndexer.toArray();
		}
	}
	//endregion

	private boolean isContactsAccountCanHasGroups(String accountType) {
		return !accountType.startsWith("USIM") && !accountType.endsWith(".sim");
	}

	/**
	 * Lists each distinct account that owns raw contacts, once, in cursor order, with position -1
	 * because these entries feed the spinner and not the list sections. Null name or type is kept
	 * as "" plus a flag, so a null account and an account named "" stay distinct items.
	 */
	private void fillContactsAccounts() {
		arrayListContactsAccounts = new ArrayList<ClassContactGroupsSectionIndexerItem>();
		mapAccounts = new HashMap<String, ClassContactGroupsSectionIndexerItem>();

		Cursor cur = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE}, null, null, null);
		if (cur.moveToFirst()) {
			do {
				boolean GROUP_ACCOUNT_NAME_NULL = cur.isNull(0);
				boolean GROUP_ACCOUNT_TYPE_NULL = cur.isNull(1);

				String ACCOUNT_NAME = GROUP_ACCOUNT_NAME_NULL ? "" : cur.getString(0);
				String ACCOUNT_TYPE = GROUP_ACCOUNT_TYPE_NULL ? "" : cur.getString(1);

				// The check uses the key "TYPE|NAME" while the insert uses getAccountID(), so
				// duplicates are filtered only while both produce the same key.
				if (!mapAccounts.containsKey(ACCOUNT_TYPE+ "|" +ACCOUNT_NAME) &&
						isContactsAccountCanHasGroups(ACCOUNT_TYPE)) {
					ClassContactGroupsSectionIndexerItem classContactGroupsSectionIndexerItem = new ClassContactGroupsSectionIndexerItem(
							ACCOUNT_NAME, ACCOUNT_TYPE, GROUP_ACCOUNT_NAME_NULL, GROUP_ACCOUNT_TYPE_NULL, -1, getIconForAccount(ACCOUNT_TYPE));

					mapAccounts.put(classContactGroupsSectionIndexerItem.getAccountID(), classContactGroupsSectionIndexerItem);
					arrayListContactsAccounts.add(classContactGroupsSectionIndexerItem);
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Rebuilds the items and sections from one Groups summary query. Groups that are auto-add or
	 * favorites are always excluded. The flags select deleted or not deleted, visible only, and
	 * non-empty only. An item starts checked when its id is in hashSetContactsGroups.
	 */
	private void loadGroupsListItems() {
		arrayListItems = new ArrayList<ClassContactGroup>();
		arrayListSectionIndexer = new ArrayList<ClassContactGroupsSectionIndexerItem>();
		String ACCOUNT_TYPE_PREV = "-";
		String ACCOUNT_NAME_PREV = "-";
		boolean GROUP_ACCOUNT_NAME_NULL_PREV = false;
		boolean GROUP_ACCOUNT_TYPE_NULL_PREV = false;

		String curQuery=bShowDeleted ? ContactsContract.Groups.DELETED + "=1 AND " : ContactsContract.Groups.DELETED + "=0 AND ";
		curQuery=curQuery + (bShowInvisible ? "" : (ContactsContract.Groups.GROUP_VISIBLE + "=1 AND "));
		curQuery=curQuery + (bShowEmptyGroups ? "" : (ContactsContract.Groups.SUMMARY_COUNT + ">0 AND "));
		// With all flags off and no contact, the selection is DELETED=0 AND GROUP_VISIBLE=1 AND
		// SUMMARY_COUNT>0 AND (1) AND AUTO_ADD=0 AND FAVORITES=0.
		curQuery=curQuery + "(" + (strGroupsWhere.length() > 0 ? strGroupsWhere : "1") + ") AND " + ContactsContract.Groups.AUTO_ADD + "=0 AND " + ContactsContract.Groups.FAVORITES + "=0";
		// Results are sorted by account name, then account type, so the grouping into sections
		// below follows this order.
		Cursor cur = getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI,
				new String[] {ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE,
				ContactsContract.Groups.ACCOUNT_NAME,
				ContactsContract.Groups.ACCOUNT_TYPE,
				ContactsContract.Groups.SUMMARY_COUNT,
				ContactsContract.Groups.GROUP_VISIBLE,
				ContactsContract.Groups.SYSTEM_ID,
				ContactsContract.Groups.DELETED},
				curQuery,
				null, ContactsContract.Groups.ACCOUNT_NAME + " ASC, " + ContactsContract.Groups.ACCOUNT_TYPE + " ASC");

		if (cur != null) {
		    if (cur.moveToFirst()) {
		    	int iPosition=0;
		    	do {
					long _ID = cur.getLong(0);
					String TITLE = cur.getString(1);
					boolean GROUP_ACCOUNT_NAME_NULL = cur.isNull(2);
					boolean GROUP_ACCOUNT_TYPE_NULL = cur.isNull(3);
					String ACCOUNT_NAME = GROUP_ACCOUNT_NAME_NULL ? "" : cur.getString(2);
					String ACCOUNT_TYPE = GROUP_ACCOUNT_TYPE_NULL ? "" : cur.getString(3);
					int SUMMARY_COUNT = cur.getInt(4);
					boolean GROUP_VISIBLE = cur.getInt(5) == 1;
					// A group counts as a system group when its SYSTEM_ID is set to any non-empty
					// value.
					boolean GROUP_SYSTEM = (TextUtils.isEmpty(cur.getString(6))) ? false : true;
					boolean groupDeleted = cur.getInt(7) == 1;

			         arrayListItems.add(new ClassContactGroup(_ID, TITLE, ACCOUNT_NAME, ACCOUNT_TYPE,
							 GROUP_ACCOUNT_NAME_NULL, GROUP_ACCOUNT_TYPE_NULL, SUMMARY_COUNT, GROUP_VISIBLE, GROUP_SYSTEM, groupDeleted,
							 hashSetContactsGroups.contains(_ID)));

					 // A new section starts when the account name, the type or either null flag
					 // differs from the previous row. The "-" starting values make the first row
					 // open section 0 at position 0.
					 if (!ACCOUNT_TYPE_PREV.equals(ACCOUNT_TYPE) || !ACCOUNT_NAME_PREV.equals(ACCOUNT_NAME) || (GROUP_ACCOUNT_NAME_NULL_PREV != GROUP_ACCOUNT_NAME_NULL) || (GROUP_ACCOUNT_TYPE_NULL_PREV != GROUP_ACCOUNT_TYPE_NULL)) {
						 ClassContactGroupsSectionIndexerItem classContactGroupsSectionIndexerItem = new ClassContactGroupsSectionIndexerItem(
								 ACCOUNT_NAME, ACCOUNT_TYPE, GROUP_ACCOUNT_NAME_NULL, GROUP_ACCOUNT_TYPE_NULL, iPosition, getIconForAccount(ACCOUNT_TYPE));

						 arrayListSectionIndexer.add(classContactGroupsSectionIndexerItem);

						 // Accounts that appear only through their groups are added to the spinner
						 // list as well, so a new group can be created in them.
						 if (!mapAccounts.containsKey(classContactGroupsSectionIndexerItem.getAccountID()) && isContactsAccountCanHasGroups(ACCOUNT_TYPE)) {
							mapAccounts.put(classContactGroupsSectionIndexerItem.getAccountID(), classContactGroupsSectionIndexerItem);
							arrayListContactsAccounts.add(classContactGroupsSectionIndexerItem);
						}

						ACCOUNT_TYPE_PREV = ACCOUNT_TYPE;
						ACCOUNT_NAME_PREV = ACCOUNT_NAME;
						GROUP_ACCOUNT_NAME_NULL_PREV = GROUP_ACCOUNT_NAME_NULL;
						GROUP_ACCOUNT_TYPE_NULL_PREV = GROUP_ACCOUNT_TYPE_NULL;
					}

					iPosition++;
	             } while (cur.moveToNext());
		     }

		     cur.close();
		 }
	}

	private void reloadData() {
		reloadData("", "");
	}

	/**
	 * Reloads from the provider, then refreshes the tool icons. When a title and account id are
	 * given, it selects the first matching row once the list has laid out its new data.
	 */
	private void reloadData(final String selectTitle, final String selectAccountID) {
		loadGroupsListItems();
		listViewArrayAdapter.clear();
		listViewArrayAdapter.addAll(arrayListItems);
		listViewArrayAdapter.notifyDataSetChanged();

		// After a reload nothing is checked in edit mode, so delete starts disabled, showing the
		// restore icon while deleted groups are listed. Add is disabled while deleted groups are
		// shown.
		if (mode == 1) {
			myApplication.themeDrawables.setDialogsImageButtonEnabled(this, false, ibDeleteGroup, bShowDeleted ? myApplication.themeDrawables.ic_undelete.getDialogsIcon() : myApplication.themeDrawables.ic_delete.getDialogsIcon());
			myApplication.themeDrawables.setDialogsImageButtonEnabled(this, !bShowDeleted, ibAddGroup, myApplication.themeDrawables.ic_add_circle_outline.getDialogsIcon());
		}

		boolean _hasChecked = hasChecked();
		ibCheck.setImageDrawable(_hasChecked ? myApplication.themeDrawables.ic_uncheck.getDialogsIcon() : myApplication.themeDrawables.ic_check.getDialogsIcon());
		if (mIsTalkbackActive) {
			ibCheck.setContentDescription(getString(_hasChecked ? myApplication.themeDrawables.ic_uncheck.nameID : myApplication.themeDrawables.ic_check.nameID));
		}

		if ((selectTitle.length() > 0) && (selectAccountID.length() > 0)) {
			for (int i = 0; i < listViewArrayAdapter.getCount(); i++) {
				ClassContactGroup classContactGroup = (ClassContactGroup) listViewArrayAdapter.getItem(i);
				if (classContactGroup != null) {
					if (selectAccountID.equals(classContactGroup.getAccountID()) && selectTitle.equals(classContactGroup.GROUP_TITLE)) {
						final int position = i;

						// Posting defers setSelection until the list has processed the new adapter
						// contents.
						listView.post(new Runnable() {
							@Override
							public void run() {
								listView.setSelection(position);
							}
						});

						break;
					}
				}
			}
		}
	}

	public void editGroup() {
		editGroup(-1, "", true, null);
	}

	/**
	 * Opens the create/edit dialog; groupID -1 means a new group. When editing, the spinner is
	 * locked to the group's account, and if that account is not in the list no dialog is shown.
	 * For a new group the last used account is preselected, else the first.
	 */
	public void editGroup(final long groupID, final String groupTitle, final boolean groupVisible, final String ACCOUNT_ID) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_edit_group, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(groupID == -1 ? R.string.new_title : R.string.edit_title);
		alert.setView(textEntryView);

		Spinner spinnerAccaunt = (Spinner) textEntryView.findViewById(R.id.spinnerAccaunt);
		ArrayAdapter<ClassContactGroupsSectionIndexerItem> adapterAccount = new ArrayAdapter<ClassContactGroupsSectionIndexerItem>(this, android.R.layout.simple_list_item_1, arrayListContactsAccounts);
		if (adapterAccount != null) {
			spinnerAccaunt.setAdapter(adapterAccount);
			if (adapterAccount.getCount() > 0) {
				if (ACCOUNT_ID != null) {
					boolean bNotFound = true;
					for (int i = 0; i < adapterAccount.getCount(); i++) {
						if (ACCOUNT_ID.equals(adapterAccount.getItem(i).getAccountID())) {
							spinnerAccaunt.setSelection(i);
							spinnerAccaunt.setEnabled(false);
							bNotFound = false;
							break;
						}
					}

					if (bNotFound) {
						// The early return skips building and showing the dialog.
						return;
					}
				} else {
					final String storedAccountID = Utils.ReadPreferencesStringKey(this, "contactgroups_show_last_accountid", "");
					boolean bNotFound = true;

					if (storedAccountID.length() > 0) {
						for (int i = 0; i < adapterAccount.getCount(); i++) {
							if (storedAccountID.equals(adapterAccount.getItem(i).getAccountID())) {
								spinnerAccaunt.setSelection(i);
								bNotFound = false;
								break;
							}
						}
					}

					if (bNotFound) {
						spinnerAccaunt.setSelection(0);
					}
				}
			}

			((EditText) textEntryView.findViewById(R.id.input_text_edit)).setText(groupTitle);
			((CheckBox)textEntryView.findViewById(R.id.checkBoxVisible)).setButtonDrawable(myApplication.themeDrawables.getCheckbox_drawable_dialogs());
			((CheckBox) textEntryView.findViewById(R.id.checkBoxVisible)).setChecked(groupVisible);
			((CheckBox) textEntryView.findViewById(R.id.checkBoxVisible)).setText(getResources().getString(R.string.groups_group_visible));

			((EditText) textEntryView.findViewById(R.id.input_text_edit)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
			((CheckBox) textEntryView.findViewById(R.id.checkBoxVisible)).setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);

			alert.setPositiveButton(groupID == -1 ? R.string.new_title : R.string.apply, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String svalue = ((EditText) textEntryView.findViewById(R.id.input_text_edit)).getText().toString();
					boolean bVisible = ((CheckBox) textEntryView.findViewById(R.id.checkBoxVisible)).isChecked();
					String bvalue = bVisible ? "1" : "0";
					ClassContactGroupsSectionIndexerItem classContactGroupsSectionIndexerItem = (ClassContactGroupsSectionIndexerItem) ((Spinner) textEntryView.findViewById(R.id.spinnerAccaunt)).getSelectedItem();
					// Nothing is written when title and visibility are unchanged or when the title
					// is empty or no account is selected. For a new group, an empty title is also
					// caught by the first test when the box stays ticked.
					if (svalue.equals(groupTitle) && (bVisible == groupVisible)) {
						return;
					}
					if ((svalue.length() <= 0) || (classContactGroupsSectionIndexerItem == null)) {
						return;
					}

					String selectTitle = "";
					String selectAccountID = "";
					// Insert sets title, visibility and account; update changes only title and
					// visibility of that id, since the account was locked. Provider errors are
					// caught and ignored, and the list is reloaded either way.
					if (groupID == -1) {
						try {
							ContentValues values = new ContentValues(4);
							values.put(ContactsContract.Groups.TITLE, svalue);
							values.put(ContactsContract.Groups.GROUP_VISIBLE, bvalue);
							values.put(ContactsContract.Groups.ACCOUNT_NAME, classContactGroupsSectionIndexerItem.getACCOUNT_NAME());
							values.put(ContactsContract.Groups.ACCOUNT_TYPE, classContactGroupsSectionIndexerItem.getACCOUNT_TYPE());
							getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
							// Only a successful insert fills these, so the reload selects the new
							// group; after an edit the list keeps no selection target.
							selectTitle = svalue;
							selectAccountID = classContactGroupsSectionIndexerItem.getAccountID();
						} catch (Exception e) {
						}
					} else {
						try {
							ContentValues values = new ContentValues(2);
							values.put(ContactsContract.Groups.TITLE, svalue);
							values.put(ContactsContract.Groups.GROUP_VISIBLE, bvalue);
							getContentResolver().update(ContactsContract.Groups.CONTENT_URI, values, ContactsContract.Groups._ID + "=" + String.valueOf(groupID), null);
						} catch (Exception e) {
						}
					}

					// Stored so the next new group defaults to the account used now.
					Utils.SavePreferencesStringKey(ContactGroupsActivity.this, "contactgroups_show_last_accountid", classContactGroupsSectionIndexerItem.getAccountID());
					
					reloadData(selectTitle, selectAccountID);
    		        // Result 2 tells the caller that groups changed, which is what
    		        // onActivityResult here checks for.
    		        setResult(ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH);
				}
			});
			alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();
			  }
			});
			AlertDialog ads=alert.create();
			ads.show();
			myApplication.themeDrawables.RemoveAlertDialogDivider(ads);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			// Clears every check, stores empty filter strings (the group ids and the display
			// title) and finishes with result 3, so the caller drops group filtering.
			case R.id.ibDisableFilter: {
				for (ClassContactGroup classContactGroup : arrayListItems) {
					classContactGroup.isChecked = false;
				}

				listViewArrayAdapter.clear();
				listViewArrayAdapter.addAll(arrayListItems);
				listViewArrayAdapter.notifyDataSetChanged();

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("contacts_groups_to_show_list_string", "");
				editor.putString("stringCurrentContactsGroupFilteringMode", "");
				editor.commit();

				setResult(ProgramConstants.ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER);
				finish();
				break;
			}

			case R.id.ibChangeViewMode:
				// Switches between multi-select and single-select filtering, stores the choice as
				// the default mode and reloads that mode's flags. Only multi-select shows buttons
				// and toolbar. The reload rebuilds checks from the stored filter, so unapplied
				// selections are dropped.
				if ((mode == 2) || (mode == 3)) {
					if (mode == 2) {
						mode = 3;
					} else {
						mode = 2;
					}

					Utils.SavePreferencesIntegerKey(this, "contactgroups_filter_by_group_default_mode", mode);

					setPreferences();

					if (mode == 2) {
						alertTitle.setText(R.string.filter_by_groups);
						findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
						findViewById(R.id.title_toolbar).setVisibility(View.VISIBLE);
						ibShowInvisible.setImageDrawable(bShowInvisible ? myApplication.themeDrawables.ic_show_invisible.getDialogsIcon() : myApplication.themeDrawables.ic_hide_invisible.getDialogsIcon());
						ibShowEmptyGroups.setImageDrawable(bShowEmptyGroups ? myApplication.themeDrawables.ic_show_empty_groups.getDialogsIcon() : myApplication.themeDrawables.ic_hide_empty_groups.getDialogsIcon());
						ibChangeViewMode.setImageDrawable(myApplication.themeDrawables.ic_multiselect_on.getDialogsIcon());
						if (mIsTalkbackActive) {
							ibChangeViewMode.setContentDescription(getString(myApplication.themeDrawables.ic_multiselect_on.nameID));
						}
					} else {
						alertTitle.setText(R.string.filter_by_group);
						findViewById(R.id.buttonPanel).setVisibility(View.GONE);
						findViewById(R.id.title_toolbar).setVisibility(View.GONE);
						ibChangeViewMode.setImageDrawable(myApplication.themeDrawables.ic_multiselect_off.getDialogsIcon());
						if (mIsTalkbackActive) {
							ibChangeViewMode.setContentDescription(getString(myApplication.themeDrawables.ic_multiselect_off.nameID));
						}
					}

					reloadData();

					// Duration 0 is Toast.LENGTH_SHORT.
					ToastCompat.makeText(this, mode == 2 ? getString(R.string.multiselect_on) : getString(R.string.multiselect_off), 0).show();
				}
				break;

			case R.id.ibShowInvisible:
				// The flag is saved under the current mode's key before the reload applies it. The
				// reload also resets check marks to the initial set.
				bShowInvisible = !bShowInvisible;
				Utils.SavePreferencesBooleanKey(this, "contactgroups_show_invisible_" + String.valueOf(mode), bShowInvisible);
				ibShowInvisible.setImageDrawable(bShowInvisible ? myApplication.themeDrawables.ic_show_invisible.getDialogsIcon() : myApplication.themeDrawables.ic_hide_invisible.getDialogsIcon());
				if (mIsTalkbackActive) {
					ibShowInvisible.setContentDescription(getString(bShowInvisible ? myApplication.themeDrawables.ic_show_invisible.nameID : myApplication.themeDrawables.ic_hide_invisible.nameID));
				}
				reloadData();
				
				ToastCompat.makeText(this, bShowInvisible ? getString(R.string.invisible_show) : getString(R.string.invisible_hide), 0).show();
				break;

			case R.id.ibShowEmptyGroups:
				bShowEmptyGroups = !bShowEmptyGroups;
				Utils.SavePreferencesBooleanKey(this, "contactgroups_show_empty_groups_" + String.valueOf(mode), bShowEmptyGroups);
				ibShowEmptyGroups.setImageDrawable(bShowEmptyGroups ? myApplication.themeDrawables.ic_show_empty_groups.getDialogsIcon() : myApplication.themeDrawables.ic_hide_empty_groups.getDialogsIcon());
				if (mIsTalkbackActive) {
					ibShowEmptyGroups.setContentDescription(getString(bShowEmptyGroups ? myApplication.themeDrawables.ic_show_empty_groups.nameID : myApplication.themeDrawables.ic_hide_empty_groups.nameID));
				}
				reloadData();

				ToastCompat.makeText(this, bShowEmptyGroups ? getString(R.string.empty_groups_show) : getString(R.string.empty_groups_hide), 0).show();
				break;

			case R.id.ibShowDeleted:
				bShowDeleted = !bShowDeleted;
				Utils.SavePreferencesBooleanKey(this, "contactgroups_show_deleted_" + String.valueOf(mode), bShowDeleted);
				ibShowDeleted.setImageDrawable(bShowDeleted ? myApplication.themeDrawables.ic_show_deleted.getDialogsIcon() : myApplication.themeDrawables.ic_hide_deleted.getDialogsIcon());
				if (mIsTalkbackActive) {
					ibShowDeleted.setContentDescription(getString(bShowDeleted ? myApplication.themeDrawables.ic_show_deleted.nameID : myApplication.themeDrawables.ic_hide_deleted.nameID));
				}
				reloadData();
				
				ToastCompat.makeText(this, bShowDeleted ? getString(R.string.deleted_show) : getString(R.string.deleted_hide), 0).show();
				break;

			case R.id.ibCheck:
				// Acts as a check-all/uncheck-all switch: if anything is checked, everything is
				// unchecked, otherwise everything is checked.
				boolean setChecked = !hasChecked();
				for (ClassContactGroup classContactGroup : arrayListItems) {
					classContactGroup.isChecked = setChecked;
				}

				listViewArrayAdapter.clear();
				listViewArrayAdapter.addAll(arrayListItems);
				listViewArrayAdapter.notifyDataSetChanged();

				updateActions();
				break;

			case R.id.ibAddGroup:
				editGroup();
			break;

			case R.id.ibDeleteGroup:
				deleteGroup();
			break;

			case R.id.ibEditMode:
           		// Opens a second instance in edit mode; its result 2 triggers a reload here,
           		// through onActivityResult.
           		Intent intent= new Intent().setClass(this, ContactGroupsActivity.class);
           		intent.putExtra("MODE", 1);
        		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS);
			break;

			case R.id.button1:
				// Writes only the memberships whose check state differs from isCheckedDefault. A
				// check inserts a GroupMembership row for the contact's raw contact in the group's
				// account, and an uncheck deletes that row. Groups whose account has no raw
				// contact of this contact are skipped.
				if (mode == 0) {
					for (ClassContactGroup classContactGroup : arrayListItems) {
						if (classContactGroup.isChecked != classContactGroup.isCheckedDefault) {
							long curRawContactID = -1;
							if (hashMapContactAccounts.containsKey(classContactGroup.getAccountID())) {
								curRawContactID = hashMapContactAccounts.get(classContactGroup.getAccountID());
							}

							if (curRawContactID != -1) {
								if (classContactGroup.isChecked) {
									ContentValues localContentValues = new ContentValues();
									localContentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
									localContentValues.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, classContactGroup.GROUP_ID);
									localContentValues.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, curRawContactID);
									getContentResolver().insert(ContactsContract.Data.CONTENT_URI, localContentValues);
								} else {
									getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' and " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + String.valueOf(classContactGroup.GROUP_ID) +
											" and " + ContactsContract.Data.RAW_CONTACT_ID + "=" + String.valueOf(curRawContactID), null);
								}
							}
						}
					}
					setResult(ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH);
					finish();
				} else
					if (mode == 1) {
						finish();
					} else
						if (mode == 2) {
							String setGroupsIDs = "";
							String stringCurrentContactsGroupFilteringMode = "";
							for (ClassContactGroup classContactGroup : arrayListItems) {
								if (classContactGroup.isChecked) {
									if (setGroupsIDs.length() > 0) {
										setGroupsIDs = setGroupsIDs + ",";
									}
									setGroupsIDs = setGroupsIDs + String.valueOf(classContactGroup.GROUP_ID);

									if (stringCurrentContactsGroupFilteringMode.length() > 0) {
										stringCurrentContactsGroupFilteringMode = stringCurrentContactsGroupFilteringMode + ", ";
									}
									stringCurrentContactsGroupFilteringMode = stringCurrentContactsGroupFilteringMode + classContactGroup.GROUP_TITLE;
								}
							}

							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("contacts_groups_to_show_list_string", setGroupsIDs);
							editor.putString("stringCurrentContactsGroupFilteringMode", stringCurrentContactsGroupFilteringMode);
							editor.commit();

							setResult(ProgramConstants.ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER);
							finish();
						}
			break;

			// Cancel finishes without setting a result, so the caller sees the default canceled
			// result; modes 1 and 3 never show this button.
			case R.id.button2:
				if ((mode == 0) || (mode == 2)) {
					finish();
				}
			break;
        }
	}

	/**
	 * Only the edit-mode child started from the toolbar is handled; any other request code or
	 * result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS:
			if (resultCode==ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH) {
				reloadData();
			}
	  		break;
		}
	}

    /**
     * Deletes the checked groups, or restores them when deleted groups are listed, after a
     * confirmation that lists each title with its account. The id list ends in a comma, which is
     * cut off. One id gives "_ID=5" and several give "_ID IN (5,9)".
     */
    public void deleteGroup() {
		String groupsTitles = "";
		String groupsIDs = "";
		int groupsCount = 0;
		for (int i = 0; i < listViewArrayAdapter.getCount(); i++) {
			ClassContactGroup classContactGroup = (ClassContactGroup) listViewArrayAdapter.getItem(i);
			if ((classContactGroup != null) && classContactGroup.isChecked) {
				groupsTitles = groupsTitles + "\n\n- '" + classContactGroup.GROUP_TITLE + "' (" + classContactGroup.getAccountString(true) + ")";
				groupsIDs = groupsIDs + String.valueOf(classContactGroup.GROUP_ID) + ",";
				groupsCount++;
			}
		}

		if (groupsCount==0) {
			// With nothing checked no dialog is shown.
			return;
		}

		groupsIDs = groupsIDs.substring(0, groupsIDs.length() - 1);

		final boolean groupsMultiple = (groupsCount > 1);
		final String curGroupID = (groupsMultiple ? " IN (" : "=") + groupsIDs + (groupsMultiple ? ")" : "");
		if (bShowDeleted) {
            AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ContactGroupsActivity.this);
            dcbuilder.setTitle(R.string.alertdialog_undelete_group)
                .setMessage(getString(R.string.undelete_groups) + " " + groupsTitles)
                        .setCancelable(false)
                          .setPositiveButton(android.R.string.yes,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int id) {
                                          ContentValues values = new ContentValues(1);
                                          // Restoring clears the DELETED flag on the same ids;
                                          // both branches reload the list and report result 2.
                                          values.put(ContactsContract.Groups.DELETED, "0");
                                          getContentResolver().update(ContactsContract.Groups.CONTENT_URI, values, ContactsContract.Groups._ID + curGroupID, null);
                                          reloadData();
                                          setResult(ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH);
                                      }
                                  })
                          .setNegativeButton(android.R.string.no,
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                  }
                                              });
                 AlertDialog alert = dcbuilder.create();
                 alert.show();
                 myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
		} else {
            AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ContactGroupsActivity.this);
            dcbuilder.setTitle(R.string.delete_title)
                .setMessage(getString(R.string.delete_groups) + " " + groupsTitles)
                        .setCancelable(false)
                          .setPositiveButton(android.R.string.yes,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int id) {
                                          getContentResolver().delete(ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups._ID + curGroupID, null);
                                          reloadData();
                                          setResult(ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH);
                                      }
                                  })
                          .setNegativeButton(android.R.string.no,
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                  }
                                              });
                 AlertDialog alert = dcbuilder.create();
                 alert.show();
                 myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
		}

     }

	/**
	 * Scans the adapter's items, not arrayListItems, and returns true at the first checked one.
	 * Before the adapter exists it returns false.
	 */
	public boolean hasChecked() {
		if (listViewArrayAdapter != null) {
			for (int i = 0; i < listViewArrayAdapter.getCount(); i++) {
				ClassContactGroup classContactGroup = (ClassContactGroup) listViewArrayAdapter.getItem(i);
				if ((classContactGroup != null) && classContactGroup.isChecked) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Outside edit mode only the check-all icon follows the state. In edit mode the delete/restore
	 * button is also enabled exactly when something is checked.
	 */
	public void updateActions() {
		if (mode != 1) {
			boolean _hasChecked = hasChecked();
			ibCheck.setImageDrawable(_hasChecked ? myApplication.themeDrawables.ic_uncheck.getDialogsIcon() : myApplication.themeDrawables.ic_check.getDialogsIcon());
			if (mIsTalkbackActive) {
				ibCheck.setContentDescription(getString(_hasChecked ? myApplication.themeDrawables.ic_uncheck.nameID : myApplication.themeDrawables.ic_check.nameID));
			}
		} else {
			if (hasChecked()) {
				myApplication.themeDrawables.setDialogsImageButtonEnabled(this, true, ibDeleteGroup, bShowDeleted ? myApplication.themeDrawables.ic_undelete.getDialogsIcon() : myApplication.themeDrawables.ic_delete.getDialogsIcon());
				ibCheck.setImageDrawable(myApplication.themeDrawables.ic_uncheck.getDialogsIcon());
				if (mIsTalkbackActive) {
					ibCheck.setContentDescription(getString(myApplication.themeDrawables.ic_uncheck.nameID));
				}
			} else {
				myApplication.themeDrawables.setDialogsImageButtonEnabled(this, false, ibDeleteGroup, bShowDeleted ? myApplication.themeDrawables.ic_undelete.getDialogsIcon() : myApplication.themeDrawables.ic_delete.getDialogsIcon());
				ibCheck.setImageDrawable(myApplication.themeDrawables.ic_check.getDialogsIcon());
				if (mIsTalkbackActive) {
					ibCheck.setContentDescription(getString(myApplication.themeDrawables.ic_check.nameID));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the row tag set in getView, so a row without a tag does nothing.
		ClassContactGroup classContactGroup=(ClassContactGroup) view.getTag();
		if (classContactGroup != null) {
			// Single-select applies at once: it checks only the tapped group, stores its id and
			// title as the filter, and finishes with result 3.
			if (mode == 3) {
				long GROUP_ID = classContactGroup.GROUP_ID;
				String setGroupsIDs = String.valueOf(GROUP_ID);
				String stringCurrentContactsGroupFilteringMode = classContactGroup.GROUP_TITLE;

				for (ClassContactGroup ccg : arrayListItems) {
					if (ccg.GROUP_ID == GROUP_ID) {
						ccg.isChecked=true;
					} else {
						ccg.isChecked=false;
					}
				}

				listViewArrayAdapter.clear();
				listViewArrayAdapter.addAll(arrayListItems);
				listViewArrayAdapter.notifyDataSetChanged();

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("contacts_groups_to_show_list_string", setGroupsIDs);
				editor.putString("stringCurrentContactsGroupFilteringMode", stringCurrentContactsGroupFilteringMode);
				editor.commit();

				setResult(ProgramConstants.ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER);
				finish();
			} else
				if ((mode == 0) || (mode == 2)) {
					// Toggles the item and updates only this row's icon in place, then refreshes
					// the check-all icon; nothing is written until Apply.
					classContactGroup.isChecked = !classContactGroup.isChecked;
					ImageView v = (ImageView) view.findViewById(R.id.ivAction);

					if (classContactGroup.isChecked) {
						v.setImageDrawable(myApplication.themeDrawables.ic_check_box_on.getDialogsIcon());
						if (mIsTalkbackActive) {
							v.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_on.nameID));
						}
					} else {
						v.setImageDrawable(myApplication.themeDrawables.ic_check_box_off.getDialogsIcon());
						if (mIsTalkbackActive) {
							v.setContentDescription(getString(myApplication.themeDrawables.ic_check_box_off.nameID));
						}
					}

					boolean _hasChecked = hasChecked();
					ibCheck.setImageDrawable(_hasChecked ? myApplication.themeDrawables.ic_uncheck.getDialogsIcon() : myApplication.themeDrawables.ic_check.getDialogsIcon());
					if (mIsTalkbackActive) {
						ibCheck.setContentDescription(getString(_hasChecked ? myApplication.themeDrawables.ic_uncheck.nameID : myApplication.themeDrawables.ic_check.nameID));
					}
				} else
					if (mode == 1) {
						editGroup(classContactGroup.GROUP_ID, classContactGroup.GROUP_TITLE, classContactGroup.GROUP_VISIBLE, classContactGroup.getAccountID());
					}
		}
	}
}
