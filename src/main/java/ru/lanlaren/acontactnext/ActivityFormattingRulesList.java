/*
 * Shows the stored formatting rules as a list grouped into five priority bands, and lets the user
 * add or edit a rule in ActivityFormattingRule or back all rules up to an XML file and restore
 * them. onCreate binds DBService, and once it connects, LoadListViewItemsTask reads the rules
 * cursor on a background thread through loadListViewCursor and hands it to setListViewCursor on
 * the UI thread. loadListViewCursor fills alListViewSections, which the adapter later reads to
 * place section headers, and it turns lSelectedItemID into lSelectedItemPos so the list scrolls
 * back to the rule last opened. Backup and restore go through the same service, with Simple XML
 * Persister writing or reading a ClassFormattingRulesList.
 */
package ru.lanlaren.acontactnext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.drakeet.support.toast.ToastCompat;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRulesList;

public class ActivityFormattingRulesList extends Activity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Item ids for the two options menu entries; onOptionsItemSelected switches on them whether
	 * the entry comes from the system menu or from the custom dialog.
	 */
	private static final int MENU_SAVE_DIAL_RULES = 4;
	private static final int MENU_LOAD_DIAL_RULES = 5;

	/**
	 * Static, so the density and button width read in setPreferences are shared by every instance
	 * and by any code that reads them.
	 */
	public static float metricsDensity = 0;
	public static int listview_details_right_button_width = 48;

	/**
	 * Request code for both adding and editing a rule; onActivityResult reloads the list only for
	 * this code.
	 */
	private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;
	private static final int ACTIVITY_RESULT_CODE_REFRESH = RESULT_FIRST_USER;

	/**
	 * Backup file name, always resolved inside getBackupDir(), so backup, restore and the restore
	 * menu title all point at one file.
	 */
	public static String backupFormattingRulesFileName = "ru.lanlaren.acontactnext_formattingrules.xml";

	private ListView mListView;
	private ListViewAdapterClass mListViewAdapter;
	public ArrayList<SectionIndexerItem> alListViewSections;
	public boolean mIsTalkbackActive;

	private static final String TAG = "aContact+++ FormattingRulesList";

	/**
	 * Column indexes into the rules cursor; they assume the cursor's columns come in the order id,
	 * priority, mask, rule.
	 */
	final int CDMP_ITEMID = 0;
	final int CDMP_PRIORITY = 1;
	final int CDMP_MASK = 2;
	final int CDMP_RULE = 3;

	DBService mService;

	/**
	 * The id of the rule to reselect after a reload, or -1 for none; loadListViewCursor turns it
	 * into lSelectedItemPos, the row index of that rule or -1.
	 */
	private long lSelectedItemID = -1;
	private int lSelectedItemPos = -1;

	private ArrayList<SectionIndexerItem> alLoadedSections = new ArrayList<SectionIndexerItem>();

	private MenuItem mMENU_BACKUP_DIAL_RULES;
	private MenuItem mMENU_RESTORE_DIAL_RULES;

	private void setPreferences() {
		// Retrieve preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		metricsDensity = myApplication.metricsDensity;
		// Falls back to 48 when the preference was never stored.
		listview_details_right_button_width = prefs.getInt("listview_details_right_button_width", 48);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Discards everything super just saved, so a recreated activity starts with no restored
		// view state and rebuilds the list from the database.
		outState.clear();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView inflates the layout, or the views would not
		// pick up the theme's attributes.
		setTheme(myApplication.mThemeId);

		mIsTalkbackActive = Utils.isTalkbackActive(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_formatting_rules_list);

		myApplication.themeDrawables.setActivityHeader(this, this, R.string.formatting_rules_title, mIsTalkbackActive);
		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

		setPreferences();

		alListViewSections = new ArrayList<SectionIndexerItem>();

		// The adapter starts with no cursor; the real cursor arrives in setListViewCursor after
		// the service connects.
		mListViewAdapter = new ListViewAdapterClass(this, null);
		mListView = (ListView) findViewById(R.id.groupsdetailslistview);

		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
			mListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
		}

		mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
		mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
		mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
		// Halving the scroll friction makes a fling travel further before stopping.
		if (MainActivity.little_friction_on_scrolling_lists)
			mListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		mListView.setDividerHeight(0);
		mListView.setOnCreateContextMenuListener(this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setFastScrollEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		// Mode 0 lets the system decide, 1 locks portrait, 2 locks landscape; any other value
		// leaves the orientation request unchanged.
		switch (myApplication.screen_orientation_mode) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, padding is taken from the window insets. The top gap is dropped
			// when the status bar is transparent, and a navigation bar on the left, right or
			// bottom pads that side. A bottom bar pads only when it is opaque or transparent but
			// colored. Insets are consumed so child views don't apply them again.
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					int paddingLeft = 0;
					int paddingTop = 0;
					int paddingRight = 0;
					int paddingBottom = 0;

					if (myApplication.themeDrawables.transparent_status_bar) {
						paddingTop = 0;
					} else {
						paddingTop = insets.getSystemWindowInsetTop();
					}

					Utils.mainWindowsNavigationBarVisible = false;
					if (insets.getSystemWindowInsetLeft() != 0) {
						paddingLeft = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetRight() != 0) {
						paddingRight = insets.getSystemWindowInsetRight();
						Utils.mainWindowsNavigationBarVisible = true;
					} else if (insets.getSystemWindowInsetBottom() != 0) {
						if (myApplication.themeDrawables.transparent_navigation_bar) {
							if (myApplication.themeDrawables.transparent_navigation_bar_colored)
								paddingBottom = insets.getSystemWindowInsetBottom();
						} else {
							paddingBottom = insets.getSystemWindowInsetBottom();
						}
						// A bottom inset of 1 pixel or less does not count as a visible navigation
						// bar.
						if (insets.getSystemWindowInsetBottom() > 1)
							Utils.mainWindowsNavigationBarVisible = true;
					}

					Utils.setTransparentNavBarPadding(ActivityFormattingRulesList.this, myApplication.themeDrawables.transparent_navigation_bar, paddingLeft, paddingTop, paddingRight, paddingBottom);

					myApplication.themeDrawables.initTransparentNavBar(ActivityFormattingRulesList.this, mListView);

					return insets == null ? null : insets.consumeSystemWindowInsets();
				}
			});
		} else {
			// Before Lollipop there is no insets callback, so the navigation bar setup is applied
			// once here and again in onConfigurationChanged.
			myApplication.themeDrawables.initTransparentNavBar(this, mListView);
		}

		Intent intentDBService = new Intent(this, DBService.class);
		mServiceBindRequested = bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On older systems nothing else reapplies the navigation bar padding after rotation, so it
		// is redone here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Utils.setNavBarPaddingTransparent(this, true);
			myApplication.themeDrawables.initTransparentNavBar(this, mListView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		mMENU_BACKUP_DIAL_RULES = menu.add(0, MENU_SAVE_DIAL_RULES, 0, R.string.formatting_rules_backup_title);
		mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0, R.string.formatting_rules_restore_title);
		// Sets the restore entry's title and visibility right away, so the entry is hidden when no
		// backup file exists.
		mMENU_RESTORE_DIAL_RULES_SetSummary();
		return true;
	}

	/**
	 * Shows the restore entry only when the backup file exists, and adds its last-modified time on
	 * a second line of the title in the default locale's short format. Otherwise the entry is
	 * hidden and mainOptionsMenu leaves it out of the dialog.
	 */
	private void mMENU_RESTORE_DIAL_RULES_SetSummary() {
		File backupFile = new File(getBackupDir() + "/" + backupFormattingRulesFileName);
		if (backupFile.exists()) {
			Date lastModified = new Date(backupFile.lastModified());
			String prsLastModified = new SimpleDateFormat().format(lastModified);
			if (prsLastModified.length() > 0) {
				mMENU_RESTORE_DIAL_RULES.setVisible(true);
				mMENU_RESTORE_DIAL_RULES.setTitle(getResources().getString(R.string.formatting_rules_restore_title) + "\n(" + prsLastModified + ")");
				return;
			}
		}
		mMENU_RESTORE_DIAL_RULES.setVisible(false);
	}

	/**
	 * Shows the menu's visible items as a themed list dialog instead of the system menu. The items
	 * array and the title array are filled in the same loop, so the index of a clicked row always
	 * matches its MenuItem, which is passed back to onOptionsItemSelected.
	 */
	public void mainOptionsMenu(Menu menu) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
		ArrayList<String> alStrings = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			if (mi.isVisible()) {
				alMenuItems.add(mi);
				alStrings.add(mi.getTitle().toString());
			}
		}
		final MenuItem[] items = alMenuItems.toArray(new MenuItem[0]);
		String[] itemsString = alStrings.toArray(new String[0]);

		builder.setItems(itemsString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				onOptionsItemSelected(items[item]);
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			int nKEYCODE_MENU = 0;

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Every Menu key event is consumed by the dialog; the dialog closes only after the
				// second key release it receives.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						nKEYCODE_MENU++;
					}
					if (nKEYCODE_MENU > 1)
						dialog.dismiss(); // close the dialog on the second "Menu" press
					return true;
				}
				return false;
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mainOptionsMenu(menu);
		// Returning false stops the system from showing its own menu, so only the dialog above
		// appears.
		return false;
	}

	public void addListViewItem() {
		// No id extra is passed, which the editor receives as a request for a new rule.
		Intent intentFormattingRuleActivity = new Intent().setClass(this, ActivityFormattingRule.class);
		startActivityForResult(intentFormattingRuleActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
	}

	public void editListViewItem(long _id) {
		Intent intentFormattingRuleActivity = new Intent().setClass(this, ActivityFormattingRule.class);
		intentFormattingRuleActivity.putExtra("_FORMATTINGRULES_COLUMN_ID", _id);
		startActivityForResult(intentFormattingRuleActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ACTIVITY_REQUEST_CODE_DIAL_RULES: {
				// resultCode is ignored, so the list reloads on any return. When the editor
				// returns an id, that rule is reselected; otherwise the previous selection is
				// kept.
				if (data != null) {
					lSelectedItemID = data.getLongExtra("_FORMATTINGRULES_COLUMN_ID", -1);
				}
				// Until the service connects, onServiceConnected performs the load.
				if (mService != null)
					new LoadListViewItemsTask().execute();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case MENU_SAVE_DIAL_RULES: {
				backupFormattingRules();
				break;
			}
			case MENU_LOAD_DIAL_RULES: {
				AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ActivityFormattingRulesList.this);
				dcbuilder.setTitle(R.string.formatting_rules_title)
						.setMessage(R.string.formatting_rules_restore_query_text).setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								restoreFormattingRules();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dcbuilder.create();
				alert.show();
				myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
				break;
			}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses a folder on external storage when it is mounted and access is allowed, and otherwise
	 * the same relative path under the app's private files directory. The folder is created when
	 * it is missing, and the result of mkdirs is not checked.
	 */
	public String getBackupDir() {
		String state = Environment.getExternalStorageState();
		File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/aContactNext");
		if (!Environment.MEDIA_MOUNTED.equals(state) || Utils.isAccessToExternalStorageDenied())
			localFile = new File(getFilesDir() + "/data/aContactNext");
		if (!localFile.exists())
			localFile.mkdirs();
		return localFile.getAbsolutePath();
	}

	/**
	 * Copies every row of the rules cursor, id included, into a ClassFormattingRulesList and
	 * serializes it over the backup file. Any exception from the write shows the error toast
	 * instead of the success toast. Either way the restore menu title is refreshed with the file's
	 * new time.
	 */
	public void backupFormattingRules() {
		ClassFormattingRulesList alListFormattingRules = new ClassFormattingRulesList();
		ClassFormattingRule cdrRule;
		Cursor cursor = mService.dbContacts.getFormattingRulesCursor();
		// A null or empty cursor still writes a backup, containing an empty list.
		if (cursor != null && (cursor.moveToFirst())) {
			do {
				cdrRule = new ClassFormattingRule();
				cdrRule._FORMATTINGRULES_COLUMN_ID = cursor.getLong(CDMP_ITEMID);
				cdrRule._FORMATTINGRULES_COLUMN_PRIORITY = cursor.getInt(CDMP_PRIORITY);
				cdrRule._FORMATTINGRULES_COLUMN_MASK = cursor.getString(CDMP_MASK);
				cdrRule._FORMATTINGRULES_COLUMN_RULE = cursor.getString(CDMP_RULE);
				alListFormattingRules.list.add(cdrRule);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		boolean bDone = true;
		Serializer serializer = new Persister();
		File out = new File(getBackupDir() + "/" + backupFormattingRulesFileName);
		try {
			serializer.write(alListFormattingRules, out);
		} catch (Exception e) {
			bDone = false;
		}
		if (bDone)
			ToastCompat.makeText(this, R.string.backup_completed, Toast.LENGTH_SHORT).show();
		else
			ToastCompat.makeText(this, R.string.backup_error, Toast.LENGTH_SHORT).show();
		mMENU_RESTORE_DIAL_RULES_SetSummary();
	}

	public boolean checkFormattingRulesBackupExists() {
		return new File(getBackupDir() + "/" + backupFormattingRulesFileName).exists();
	}

	public void restoreFormattingRules() {
		boolean bDone = false;
		if (checkFormattingRulesBackupExists()) {
			Serializer serializer = new Persister();
			File source = new File(getBackupDir() + "/" + backupFormattingRulesFileName);

			try {
				// The file is parsed before anything is deleted, so a missing or unreadable backup
				// leaves the current rules as they are and shows the error toast.
				ClassFormattingRulesList alListFormattingRules = serializer.read(ClassFormattingRulesList.class, source);

				// All rules are replaced and MainActivity is flagged to reload its data. If an
				// insert throws, the rules inserted so far stay in the database and the error
				// toast is shown.
				mService.dbContacts.deleteAllFormattingRules();
				MainActivity.bNeedForceDataReload = true;

				ClassFormattingRule cdrRule;
				for (int i = 0; i < alListFormattingRules.list.size(); i++) {
					cdrRule = alListFormattingRules.list.get(i);
					mService.dbContacts.putFormattingRule(cdrRule);
				}
				bDone = true;
			} catch (Exception e) {
			}
		}
		if (bDone)
			ToastCompat.makeText(this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
		else
			ToastCompat.makeText(this, R.string.restore_error, Toast.LENGTH_SHORT).show();
		// The old selection may no longer exist after a restore, so the list reloads scrolled to
		// the top.
		lSelectedItemID = -1;
		new LoadListViewItemsTask().execute();
	}

	/**
	 * Runs on the AsyncTask background thread. It builds a new section list, which the task hands
	 * to alListViewSections on the UI thread, with one entry each
	 * time the priority band changes from the row before, storing the band name and the row index
	 * where it starts. For example, priorities 100, 150, 300, 900 give (ultralow, 0), (low, 2),
	 * (ultrahigh, 3). It also records the row of lSelectedItemID and returns the cursor at its
	 * original position.
	 */
	public Cursor loadListViewCursor() {
		ArrayList<SectionIndexerItem> alSections = new ArrayList<SectionIndexerItem>();
		Cursor mDataCursor = mService.dbContacts.getFormattingRulesCursor();
		lSelectedItemPos = -1;
		if (mDataCursor != null) {
			int savedCursorPos = mDataCursor.getPosition();
			if (mDataCursor.moveToFirst()) {
				int curPriorityLevel;
				int prevPriorityLevel = -1;
				int iCursorPos = 0;
				do {
					long curItemID = mDataCursor.getLong(0);
					if (lSelectedItemID >= 0 && curItemID == lSelectedItemID) {
						lSelectedItemPos = iCursorPos;
					}
					int iPriority = mDataCursor.getInt(CDMP_PRIORITY);
					curPriorityLevel = getPriorityLevel(iPriority);
					// Sections are cut only when the band changes, so if rows of one band are not
					// next to each other, that band gets more than one header.
					if (curPriorityLevel != prevPriorityLevel) {
						prevPriorityLevel = curPriorityLevel;
						alSections.add(new SectionIndexerItem(getPriorityLevelName(iPriority), iCursorPos));
					}
					iCursorPos++;
				} while (mDataCursor.moveToNext());
				mDataCursor.moveToPosition(savedCursorPos);
			}
		}
		alLoadedSections = alSections;
		return mDataCursor;
	}

	/**
	 * Maps a priority to a band in steps of 200: 0–199 gives 0, 200–399 gives 1, 400–599 gives 2,
	 * 600–799 gives 3. Anything else, including negative values, gives 4. For example, 450 gives
	 * 2.
	 */
	private int getPriorityLevel(int progress) {
		return progress >= 0 && progress < 200 ? 0 :
				(progress >= 200 && progress < 400 ? 1 :
						(progress >= 400 && progress < 600 ? 2 :
								(progress >= 600 && progress < 800 ? 3 : 4)));
	}

	/**
	 * Uses the same bands as getPriorityLevel, so a negative priority is also named ultrahigh.
	 */
	private String getPriorityLevelName(int progress) {
		return progress >= 0 && progress < 200 ? getString(R.string.priority_ultralow_title) :
				(progress >= 200 && progress < 400 ? getString(R.string.priority_low_title) :
						(progress >= 400 && progress < 600 ? getString(R.string.priority_medium_title) :
								(progress >= 600 && progress < 800 ? getString(R.string.priority_high_title) :
										getString(R.string.priority_ultrahigh_title))));
	}

	/**
	 * Scales each RGB channel by factor and keeps alpha. For example, factor 0.5 turns red 255
	 * into 127.
	 */
	public static int colorDarker(int color, float factor) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		return Color.argb(a, Math.max((int) (r * factor), 0), Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	/**
	 * Moves each channel toward 255 by factor: (c*(1-f)/255 + f)*255. For example, with f = 0.5,
	 * channel 0 becomes 127 and 255 stays 255, so Color.BLUE becomes (127, 127, 255).
	 */
	public static int colorLighter(int color, float factor) {
		int red = ((int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255));
		int green = ((int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255));
		int blue = ((int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255));
		return Color.argb(Color.alpha(color), red, green, blue);
	}

	/**
	 * Paints a top-to-bottom gradient from the color darkened by half to the color lightened by
	 * half.
	 */
	public void setPriorityBGColor(TextView textView, int newColor) {
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{colorDarker(newColor, 0.5f), colorLighter(newColor, 0.5f)});

		textView.setBackgroundDrawable(gd);
	}

	/**
	 * Colors the priority badge by the same 200-wide bands: gray, blue, green, yellow, then red
	 * for 800 and above or below 0.
	 */
	private void setPriorityLevelBGColor(TextView tv, int progress) {
		if (progress >= 0 && progress < 200)
			setPriorityBGColor(tv, Color.GRAY);
		else if (progress >= 200 && progress < 400)
			setPriorityBGColor(tv, Color.BLUE);
		else if (progress >= 400 && progress < 600)
			setPriorityBGColor(tv, Color.GREEN);
		else if (progress >= 600 && progress < 800)
			setPriorityBGColor(tv, Color.YELLOW);
		else
			setPriorityBGColor(tv, Color.RED);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back button and the header title both close the screen; the add control opens
			// the editor for a new rule.
			case R.id.ib_Backward:
			case R.id.headerTitleSubtitle: {
				finish();
				break;
			}
			case R.id.groups_action_add: {
				addListViewItem();
				break;
			}
			case R.id.ib_OptionsMenu: {
				// openOptionsMenu goes through onPrepareOptionsMenu, so this shows the custom
				// dialog.
				openOptionsMenu();
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		ListViewItemCache lviCache = (ListViewItemCache) view.getTag();
		if (lviCache != null) {
			// Remembering the id lets the reload after the editor returns scroll back to this
			// rule.
			lSelectedItemID = lviCache.itemID;
			editListViewItem(lviCache.itemID);
		}
	}

	/**
	 * Binds rule rows and serves as the SectionIndexer over alListViewSections. It reads the
	 * section list that loadListViewCursor rebuilt for the current cursor, so both must always
	 * come from the same load.
	 */
	private class ListViewAdapterClass extends ResourceCursorAdapter implements SectionIndexer {

		/**
		 * One shared icon is set on every row in bindView.
		 */
		private Drawable mIconsAction = myApplication.themeDrawables.ic_call.getListsIcon();

		public ListViewAdapterClass(Context context, Cursor cur)
		{
			// The false flag turns off auto-requery; fresh data comes only through changeCursor.
			super(context, R.layout.formattingrules_details_list_item, cur, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Styling is applied once per inflated row, and the views are kept in a
			// ListViewItemCache tag so bindView and bindSectionHeader don't look them up again.
			final View view = super.newView(context, cursor, parent);
			final ListViewItemCache cache = new ListViewItemCache();

			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

			cache.headerText = (TextView) view.findViewById(R.id.header_text);
			cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
			myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name,
					myApplication.themeDrawables.clr_theme_color_listview_section_title, myApplication.themeDrawables.listview_section_new_view, false, true);

			cache.ivAction = (ImageView) view.findViewById(R.id.view_zone_id);
			cache.viewText = (TextView) view.findViewById(R.id.view_label);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewText, myApplication.themeDrawables.cfs_font_details_header_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

			cache.viewData = (TextView) view.findViewById(R.id.view_data);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewData, myApplication.themeDrawables.cfs_font_details_text_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

			cache.viewPriority = (TextView) view.findViewById(R.id.view_priority);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewPriority, myApplication.themeDrawables.cfs_font_details_text_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);

			cache.viewBottomDivider = view.findViewById(R.id.sectionDivider);
			// A divider height of 0 hides the divider; height 1 keeps the layout's own height, and
			// any other value sets that height in pixels.
			if (MainActivity.listview_details_divider_height != 0) {
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				if (MainActivity.listview_details_divider_use_gradient)
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				else
					cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				if (MainActivity.listview_details_divider_height != 1)
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
			} else {
				cache.viewBottomDivider.setVisibility(View.GONE);
			}

			view.setTag(cache);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ListViewItemCache cache = (ListViewItemCache) view.getTag();

			// Column 0 is the rule id, later used by onItemClick to open the editor.
			cache.itemID = cursor.getLong(0);
			cache.ivAction.setImageDrawable(mIconsAction);
			cache.viewText.setText(cursor.getString(CDMP_MASK));
			cache.viewData.setText(cursor.getString(CDMP_RULE));
			// The priority is shown both as its raw number and as the band color behind it.
			cache.viewPriority.setText(cursor.getString(CDMP_PRIORITY));
			setPriorityLevelBGColor(cache.viewPriority, cursor.getInt(CDMP_PRIORITY));

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			// super.getView already ran newView or bindView, so the tag cache is filled when the
			// header is decided.
			bindSectionHeader(v, position);
			return v;
		}

		/**
		 * Shows the band title only on the first row of a section and hides that row's divider
		 * there. Every other row, or a section with an empty title, hides the header and shows the
		 * divider when dividers are enabled.
		 */
		private void bindSectionHeader(View view, int position) {
			final ListViewItemCache cache = (ListViewItemCache) view.getTag();

			if (cache.headerText != null) {
				final int section = getSectionForPosition(position);
				if (getPositionForSection(section) == position) {
					String title = alListViewSections.get(section).name;
					if (!TextUtils.isEmpty(title)) {
						cache.headerText.setText(title);
						cache.headerText.setVisibility(View.VISIBLE);
						cache.viewBottomDivider.setVisibility(View.GONE);
					} else {
						cache.headerText.setVisibility(View.GONE);
						if (MainActivity.listview_details_divider_height != 0)
							cache.viewBottomDivider.setVisibility(View.VISIBLE);
					}
				} else {
					cache.headerText.setVisibility(View.GONE);
					if (MainActivity.listview_details_divider_height != 0)
						cache.viewBottomDivider.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
		}

		@Override
		public String convertToString(Cursor cursor) {
			return cursor.getString(CDMP_MASK);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			if ((sectionIndex >= 0) && (sectionIndex < alListViewSections.size())) {
				return alListViewSections.get(sectionIndex).index;
			}
			return -1;
		}

		/**
		 * Searches for the first section that starts after position and returns the one before it.
		 * The pivot always lies in [start, end), so the loop ends. For example, with starts 0, 3,
		 * 7 and position 5, start moves 0→1→2, then end becomes 2, so the result is 1. With no
		 * sections the result is -1.
		 */
		@Override
		public int getSectionForPosition(int position) {
			int start = 0;
			int end = alListViewSections.size();
			while (start != end) {
				int pivot = start + (end - start) / 4;
				int value = getPositionForSection(pivot);
				if (value <= position) {
					start = pivot + 1;
				} else {
					end = pivot;
				}
			}
			return start - 1;
		}

		@Override
		public Object[] getSections() {
			return alListViewSections.toArray();
		}
	}

	/**
	 * Per-row view holder kept in the row's tag, plus the id of the rule bound to it.
	 */
	static final class ListViewItemCache {
		public TextView headerText;
		public TextView viewText;
		public TextView viewData;
		public TextView viewPriority;
		public ImageView ivAction;
		public View viewBottomDivider;
		public long itemID;
	}

	/**
	 * Tracks whether the service is connected; mServiceBindRequested records a successful
	 * bindService call, so onDestroy unbinds only an existing binding.
	 */
	boolean mBound = false;
	private boolean mServiceBindRequested = false;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			DBService.LocalBinder binder = (DBService.LocalBinder) service;
			// mService is assigned only here, and the first list load is started only after the
			// connection exists.
			mService = binder.getService();
			mBound = true;
			new LoadListViewItemsTask().execute();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	/**
	 * Moves the database query off the UI thread; onPostExecute applies the cursor on the UI
	 * thread.
	 */
	class LoadListViewItemsTask extends AsyncTask<Void, Void, Cursor> {

		private ArrayList<SectionIndexerItem> mSections;

		@Override
		protected void onPostExecute(Cursor result) {
			if (result != null)
				alListViewSections = mSections;
			setListViewCursor(result);
		}

		@Override
		protected Cursor doInBackground(Void... unused) {
			Cursor cursor = loadListViewCursor();
			mSections = alLoadedSections;
			return cursor;
		}

	}

	private void setListViewCursor(Cursor cursor) {
		if (cursor != null) {
			if (cursor.getCount() == 0) {
			}

			// The adapter is created in onCreate, so normally the old cursor is deactivated and
			// swapped through changeCursor. The first swap has no cursor, and the resulting
			// NullPointerException is swallowed.
			if (mListViewAdapter == null) {
				startManagingCursor(cursor);
				mListViewAdapter = new ListViewAdapterClass(this, cursor);
			} else {
				try {
					mListViewAdapter.getCursor().deactivate();
				} catch (NullPointerException npe) {
				}
				mListViewAdapter.changeCursor(cursor);
			}
			mListView.invalidate();
			// Scrolls to the row found for lSelectedItemID, or to the top when it was not found.
			mListView.setSelection((lSelectedItemPos >= 0) ? lSelectedItemPos : 0);
		}
	}

	@Override
	protected void onDestroy() {
		if (mBound || mServiceBindRequested) {
			unbindService(mConnection);
			mBound = false;
			mServiceBindRequested = false;
		}
		if (mListViewAdapter != null)
			mListViewAdapter.changeCursor(null);
		super.onDestroy();
	}
}
