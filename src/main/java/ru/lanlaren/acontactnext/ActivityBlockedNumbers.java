/*
 * Shows and edits a list of blocked phone numbers kept in an XML file. On creation it applies
 * theme settings and reads an optional number from the intent. It then starts
 * LoadListViewItemsTask, which loads the file in the background, appends the passed number if it
 * is new, sorts the list and binds the adapter on the UI thread. The edit dialog and each row's
 * delete button change blockedNumbers.list and blockedNumbers.values together, then save through
 * saveListViewData, which also sends a broadcast. The options menu is shown as a dialog and writes
 * or restores a separate backup copy in the directory from getBackupDir.
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.nabinbhandari.android.permissions.Permissions;

import me.drakeet.support.toast.ToastCompat;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumber;
import ru.lanlaren.acontactnext.dataitems.ClassBlockedNumbersList;

public class ActivityBlockedNumbers extends Activity implements
		OnClickListener, OnLongClickListener, OnItemClickListener {

	private static final String TAG = "aContact+++ BlockedNumbers";
	private ListViewAdapterClass mListViewAdapter;

	/**
	 * Copied from myApplication in setPreferences; static, so every instance shares the last value
	 * written.
	 */
	public static float metricsDensity = 0f;

	/**
	 * Read from default shared preferences in setPreferences, with 48 when the key is absent.
	 */
	public static int listview_details_right_button_width = 48;

	private ListView mListView;
	public boolean mIsTalkbackActive;
	private static final int ACTIVITY_RESULT_CODE_REFRESH = 1;
	private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;

	/**
	 * Only the save and load ids are added to the menu in onCreateOptionsMenu.
	 */
	private static final int MENU_SHOW_HIDE_DELETED_GROUPS = (Menu.FIRST + 1);
	private static final int MENU_SAVE_DIAL_RULES = (Menu.FIRST + 3);
	private static final int MENU_LOAD_DIAL_RULES = (Menu.FIRST + 4);

	private MenuItem mMENU_SHOWHIDE_DISABLED_GROUPS = null;
	private MenuItem mMENU_SHOW_ALL_ITEMS = null;
	private MenuItem mMENU_BACKUP_DIAL_RULES = null;
	private MenuItem mMENU_RESTORE_DIAL_RULES = null;

	/**
	 * Makes sure the intent number is appended only on the first load run (parameter 0) of this
	 * instance.
	 */
	boolean bFirstRun = true;
	/**
	 * Number from the intent extra as typed, or empty when the extra is absent.
	 */
	String _BLOCK_NUMBER;
	/**
	 * Unformatted form used for lookups in blockedNumbers.values and to pick the row selected
	 * after a rebind; setListViewData clears it once used.
	 */
	String _BLOCK_NUMBER_UNFORMATTED;

	private long lSelectedItemID = -1;
	private int lSelectedItemPos = -1;

	boolean bShowInActiveItems;

	/**
	 * Called from onCreate before the list is set up, so the density and button width are ready
	 * for later code.
	 */
	private void setPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		metricsDensity = myApplication.metricsDensity;
		listview_details_right_button_width = prefs.getInt(
				"listview_details_right_button_width", 48);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Below API 21 no insets listener is installed, so the navigation bar padding is redone
		// here after each configuration change.
		if (Build.VERSION.SDK_INT < 21) {
			Utils.setNavBarPaddingTransparent(this, true);
			myApplication.themeDrawables.initTransparentNavBar(this, mListView);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Removes everything the superclass put in the bundle, so a recreated activity starts from
		// an empty state and rebuilds the list from the file.
		outState.clear();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView inflates views, and the no-title feature
		// must be requested before setContentView, or the call fails.
		setTheme(myApplication.mThemeId);

		mIsTalkbackActive = Utils.isTalkbackActive(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listactivity_layout);
		myApplication.themeDrawables.setActivityHeader(
				this, this,
				R.string.blocked_numbers, mIsTalkbackActive);

		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
			findViewById(R.id.listLayout).setBackgroundDrawable(
					myApplication.themeDrawables.cbs_listview_other_screens
							.getBackgroundDrawable());
		}
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			((TextView) findViewById(R.id.textListViewComment))
					.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
			findViewById(R.id.divHeaderLine)
					.setBackgroundColor(
							myApplication.themeDrawables.clr_theme_color_activity_divider);
		}

		bFirstRun = true;
		_BLOCK_NUMBER = getIntent().getStringExtra("_BLOCK_NUMBER");
		// A missing extra becomes empty strings, so later length() and equals() checks never see
		// null.
		if (_BLOCK_NUMBER == null) {
			_BLOCK_NUMBER = "";
			_BLOCK_NUMBER_UNFORMATTED = "";
		} else 
			_BLOCK_NUMBER_UNFORMATTED = StringUtils.GetUnformattedPhoneNumberWithPlus(_BLOCK_NUMBER);

		setPreferences();
		// CallReceiver ends a listed caller's call through TelecomManager.endCall, which needs it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			Permissions.checkPermission(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, true);

		findViewById(R.id.tv_activity_subtitle)
				.setVisibility(View.GONE);

		bShowInActiveItems = false;

		mListView = (ListView) findViewById(R.id.groupsdetailslistview);
		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
			mListView
					.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens
							.getBackgroundDrawable());
		}

		mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
		mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
		mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
		if (MainActivity.little_friction_on_scrolling_lists) {
			// Halving the platform friction makes a fling travel further before it stops.
			mListView.setFriction(ViewConfiguration.getScrollFriction() / 2);
		}

		mListView.setOnCreateContextMenuListener(this);
		mListView.setFastScrollEnabled(false);
		mListView.setOnItemClickListener(this);

		// With the gradient option the divider fades from transparent at both ends to the divider
		// colour in the middle; otherwise all three stops share one colour, giving a solid line.
		if (MainActivity.listview_details_divider_use_gradient) {
			mListView
					.setDivider(new GradientDrawable(
							Orientation.RIGHT_LEFT,
							new int[] {
									0,
									myApplication.themeDrawables.clr_theme_color_listview_list_divider,
									0 }));
		} else {
			mListView
					.setDivider(new GradientDrawable(
							Orientation.RIGHT_LEFT,
							new int[] {
									myApplication.themeDrawables.clr_theme_color_listview_list_divider,
									myApplication.themeDrawables.clr_theme_color_listview_list_divider,
									myApplication.themeDrawables.clr_theme_color_listview_list_divider }));
		}

		mListView.setDividerHeight(MainActivity.listview_details_divider_height);

		// Modes 0, 1 and 2 map to unspecified, portrait and landscape; any other value leaves the
		// manifest orientation in force.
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
		}

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(
					new View.OnApplyWindowInsetsListener() {
						@Override
						public WindowInsets onApplyWindowInsets(View v,
								WindowInsets insets) {
							// Top padding is zero under a transparent status bar. Only one
							// navigation bar side is padded, checked in the order left, right,
							// bottom. Example: a bottom inset of 48 with a transparent, uncoloured
							// navigation bar gives bottom padding 0, but 48 > 1 still marks the
							// bar visible.
							int left = 0;
							int top;
							int right = 0;
							int bottom = 0;
							if (myApplication.themeDrawables.transparent_status_bar)
								top = 0;
							else
								top = insets.getSystemWindowInsetTop();
							Utils.mainWindowsNavigationBarVisible = false;
							if (insets.getSystemWindowInsetLeft() != 0) {
								left = insets.getSystemWindowInsetLeft();
								Utils.mainWindowsNavigationBarVisible = true;
							} else if (insets.getSystemWindowInsetRight() != 0) {
								right = insets.getSystemWindowInsetRight();
								Utils.mainWindowsNavigationBarVisible = true;
							} else if (insets.getSystemWindowInsetBottom() != 0) {
								if (myApplication.themeDrawables.transparent_navigation_bar) {
									if (myApplication.themeDrawables.transparent_navigation_bar_colored)
										bottom = insets.getSystemWindowInsetBottom();
								} else
									bottom = insets.getSystemWindowInsetBottom();
								if (insets.getSystemWindowInsetBottom() > 1)
									Utils.mainWindowsNavigationBarVisible = true;
							}
							Utils.setTransparentNavBarPadding(ActivityBlockedNumbers.this, 
									myApplication.themeDrawables.transparent_navigation_bar, left, top, right, bottom);
							myApplication.themeDrawables.initTransparentNavBar(ActivityBlockedNumbers.this, mListView);
							// Consuming the insets stops child views from applying the same system
							// insets again on top of this padding.
							return insets == null ? null : insets
									.consumeSystemWindowInsets();
						}
					});
		} else {
			myApplication.themeDrawables.initTransparentNavBar(this, mListView);
		}

		// Parameter 0 tells the task to read the data file before sorting.
		new LoadListViewItemsTask().execute(new Integer[] { 0 });

	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Only the backup and restore items are added, and the restore item's visibility and title
		// are set straight away.
		mMENU_BACKUP_DIAL_RULES = menu.add(0, MENU_SAVE_DIAL_RULES, 0,
				R.string.blockednumbers_backup_title);
		mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0,
				R.string.blockednumbers_restore_title);
		mMENU_RESTORE_DIAL_RULES_SetSummary();
		return true;
	}

	/**
	 * The restore item is shown only when the backup file exists, with its modification time
	 * appended in the default SimpleDateFormat pattern. With no backup but a file of the data file
	 * name in the backup directory, that file is renamed to the backup name and the method runs
	 * once more, this time finding the backup. If the rename fails or throws, the item is hidden.
	 */
	private void mMENU_RESTORE_DIAL_RULES_SetSummary() {
		File localFile = new File(getBackupDir() + "/"
				+ backupBlockedNumbersFileName);

		if (localFile.exists()) {
			Date lastModified = new Date(localFile.lastModified());

			String prsLastModified = new SimpleDateFormat().format(lastModified);
			if (prsLastModified.length() > 0) {
				mMENU_RESTORE_DIAL_RULES.setVisible(true);
				mMENU_RESTORE_DIAL_RULES.setTitle(getResources().getString(
						R.string.blockednumbers_restore_title)
						+ "\n("
						+ prsLastModified + ")");
				return;
			}
		} else {
			localFile = new File(getBackupDir() + "/"
					+ pathBlockedNumbersFileName);
			if (localFile.exists()) {
				try {
					if (localFile.renameTo(new File(getBackupDir() + "/"
							+ backupBlockedNumbersFileName))) {
						mMENU_RESTORE_DIAL_RULES_SetSummary();
						return;
					}
				} catch (Exception e) {
				    Log.e("ActivityBlockedNumbers", e.toString());
				}
			}
		}
		mMENU_RESTORE_DIAL_RULES.setVisible(false);
	}

	/**
	 * Replaces the system menu with a list dialog of the visible items. Both lists are filled in
	 * the same loop, so a clicked dialog index maps directly to items[item].
	 */
	public void mainOptionsMenu(final Menu menu) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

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
		final String[] itemsString = alStrings.toArray(new String[0]);
		builder.setItems(itemsString,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						onOptionsItemSelected(items[item]);
					}
				});
		// Catches keystrokes and if you press the menu button again, it dismiss
		// the dialog... Simulates the press menu button again inside the dialog
		// to close itself
		builder.setOnKeyListener(new OnKeyListener() {
			// Counts key releases, not presses, so the dialog closes on the second menu-key
			// release it receives; every menu-key event, down or up, is consumed.
			int nKEYCODE_MENU = 0;

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean bReturn = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					bReturn = true;
					if (event.getAction() == KeyEvent.ACTION_UP)
						nKEYCODE_MENU++;
					if (nKEYCODE_MENU > 1) {
						dialog.dismiss();
					}
					break;
				}
				return bReturn;
			}

		});
		AlertDialog alert = builder.create();
		alert.show();
		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the system menu from appearing, so only this dialog is shown each
		// time the menu is prepared.
		mainOptionsMenu(menu);
		return false;
	}

	public void addListViewItem() {
		// With an empty starting number, number_unformatted is empty, so the edit dialog skips
		// removing an old entry and only adds.
		editListViewItem("");
	}

	/**
	 * Opens a phone-number input dialog prefilled with the given number. On confirm it swaps the
	 * old entry for the new one, saves, and re-sorts and rebinds the list through the task.
	 */
	public void editListViewItem(final String _number) {
		final String number = _number;
		final String number_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(_number);
		final EditText input = new EditText(this);
		input.setHint(R.string.pref_subscreen_set_font_phonenumber_name);
		input.setText(_number);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		input.setLayoutParams(lp);
		if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
			input.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
		}
		AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
		dcbuilder
				.setTitle(R.string.block_number)
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(R.string.block,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String newnumber = input.getText().toString();
								String newnumber_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(newnumber);
								// Nothing changes when the new text unformats to empty, or when
								// both the raw text and its unformatted form match the original.
								if (newnumber_unformatted.length() > 0 && (!number.equals(newnumber) || !number_unformatted.equals(newnumber_unformatted))) {
									// The old entry is removed from values and list by its
									// unformatted key, keeping the two collections in step.
									if (number_unformatted.length() > 0 && blockedNumbers.values.contains(number_unformatted)) {
										for (int i = 0; i < blockedNumbers.list.size(); i++) {
											ClassBlockedNumber cbn = blockedNumbers.list.get(i);
											if (number_unformatted.equals(cbn.number_unformatted)) {
												blockedNumbers.values.remove(number_unformatted);
												blockedNumbers.list.remove(i);
												break;
											}
										}
									}
									// Any existing entry with the new key is removed first, so the
									// list never holds duplicates and the re-added entry carries
									// the text just typed.
									if (blockedNumbers.values.contains(newnumber_unformatted)) {
										for (int i = 0; i < blockedNumbers.list.size(); i++) {
											ClassBlockedNumber cbn = blockedNumbers.list.get(i);
											if (newnumber_unformatted.equals(cbn.number_unformatted)) {
												blockedNumbers.values.remove(newnumber_unformatted);
												blockedNumbers.list.remove(i);
												break;
											}
										}
									}
									// Remembered so setListViewData scrolls to the new row after
									// the task sorts the list.
									_BLOCK_NUMBER_UNFORMATTED = newnumber_unformatted;
									blockedNumbers.list.add(new ClassBlockedNumber(0,0,newnumber, newnumber_unformatted, ""));
									blockedNumbers.values.add(_BLOCK_NUMBER_UNFORMATTED);
									saveListViewData();
									// Parameter 1 skips reading the file; the task only sorts the
									// in-memory list and rebinds it.
									new LoadListViewItemsTask().execute(new Integer[] { 1 });
								}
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Restore asks for confirmation first because it replaces the in-memory list and the data
		// file. Both cases still fall through to the superclass result.
		switch (item.getItemId()) {
		case MENU_SAVE_DIAL_RULES:
			backupBlockedNumbers();
			break;
		case MENU_LOAD_DIAL_RULES:
			AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
			dcbuilder
					.setTitle(R.string.blocked_numbers)
					.setMessage(R.string.blockednumbers_restore_query_text)
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									restoreBlockedNumbers();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = dcbuilder.create();
			alert.show();
			myApplication.themeDrawables.RemoveAlertDialogDivider(alert);

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The backup lives in getBackupDir. The data file name is used under
	 * Utils.getExternalFilesDirPath, and mMENU_RESTORE_DIAL_RULES_SetSummary also looks for it in
	 * the backup directory.
	 */
	public static String backupBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers_backup.xml";
	public static String pathBlockedNumbersFileName = "ru.lanlaren.acontactnext_blockednumbers.xml";

	/**
	 * Uses a folder on external storage when it is mounted and access is not denied, otherwise the
	 * same relative path under the app's internal files directory. The folder is created when
	 * missing.
	 */
	public String getBackupDir() {
		String state = Environment.getExternalStorageState();
		File localFile;

		localFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/data/aContactNext");
		if (!Environment.MEDIA_MOUNTED.equals(state)
				|| Utils.isAccessToExternalStorageDenied())
			localFile = new File(getFilesDir() + "/data/aContactNext");
		if (!localFile.exists())
			localFile.mkdirs();

		return localFile.getAbsolutePath();
	}

	/**
	 * Writes the current in-memory list with a Simple XML Persister and reports any exception as a
	 * backup error toast. It then refreshes the restore item so it shows the new file time.
	 */
	public void backupBlockedNumbers() {

		boolean bDone = true;
		Serializer serializer = new Persister();
		File out = new File(getBackupDir() + "/"
				+ backupBlockedNumbersFileName);
		try {
			serializer.write(blockedNumbers, out);
		} catch (Exception e) {
			bDone = false;
		}
		if (bDone)
			ToastCompat.makeText(this, R.string.backup_completed, Toast.LENGTH_SHORT)
					.show();
		else
			ToastCompat.makeText(this, R.string.backup_error, Toast.LENGTH_SHORT)
					.show();
		mMENU_RESTORE_DIAL_RULES_SetSummary();
	}

	/**
	 * Checks the backup file in getBackupDir, the same place restoreBlockedNumbers reads from.
	 */
	public boolean checkBlockedNumbersBackupExists() {

		File localFile;
		localFile = new File(getBackupDir() + "/"
				+ backupBlockedNumbersFileName);
		return localFile.exists();
	}

	/**
	 * Checks the data file at the path also used by saveListViewData and loadListViewData.
	 */
	public boolean checkBlockedNumbersDataExists() {

		File localFile;
		localFile = new File(Utils.getExternalFilesDirPath(this, pathBlockedNumbersFileName));
		return localFile.exists();
	}

	/**
	 * On success the list is replaced, values are rebuilt with updateValues, and the data file is
	 * saved and broadcast. A missing or unreadable backup leaves the in-memory list unchanged and
	 * shows an error toast. The task runs with parameter 1 in both cases.
	 */
	public void restoreBlockedNumbers() {

		boolean bDone = false;
		if (checkBlockedNumbersBackupExists()) {

			Serializer serializer = new Persister();
			File source = new File(getBackupDir() + "/"
					+ backupBlockedNumbersFileName);
			try {
				blockedNumbers = serializer.read(ClassBlockedNumbersList.class,
						source);
				blockedNumbers.updateValues();
				saveListViewData();
				bDone = true;
			} catch (Exception e) {
			}
		}
		if (bDone)
			ToastCompat.makeText(this, R.string.restore_completed, Toast.LENGTH_SHORT)
					.show();
		else
			ToastCompat.makeText(this, R.string.restore_error, Toast.LENGTH_SHORT)
					.show();
		new LoadListViewItemsTask().execute(new Integer[] { 1 });
	}

	/**
	 * Any write failure is ignored, and the broadcast is sent whether or not the file was written.
	 */
	public void saveListViewData() {

		Serializer serializer = new Persister();
		File out = new File(Utils.getExternalFilesDirPath(this, pathBlockedNumbersFileName));
		try {
			serializer.write(blockedNumbers, out);
		} catch (Exception e) {
		}
		try {
			Intent i = new Intent();
			i.setAction("ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS");
			sendBroadcast(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Holds list, the entries in display order, and values, the unformatted numbers used for
	 * membership checks. Every change in this activity updates both.
	 */
	ClassBlockedNumbersList blockedNumbers;

	/**
	 * A missing or unreadable file keeps the current object, or creates an empty one when there is
	 * none, so blockedNumbers is never null after this call.
	 */
	public void loadListViewData() {

		if (checkBlockedNumbersDataExists()) {
			Serializer serializer = new Persister();
			File source = new File(Utils.getExternalFilesDirPath(this, pathBlockedNumbersFileName));
			try {
				blockedNumbers = serializer.read(ClassBlockedNumbersList.class,
						source);
				blockedNumbers.updateValues();
			} catch (Exception e) {
			}
		}
		if (blockedNumbers == null)
			blockedNumbers = new ClassBlockedNumbersList();
	}

	/**
	 * Built once per inflated row. The button's tag is the row's number TextView, so onClick reads
	 * the number the row shows now, even after the row is recycled.
	 */
	private class ViewHolder {
		final TextView view_Number;
		final View viewRightButtonDivider;
		final ImageButton button_action;

		ViewHolder(View row) {

			row.setBackgroundDrawable(myApplication.themeDrawables
					.getBackground_listview_main());

			view_Number = (TextView) row.findViewById(R.id.view_Number);
			myApplication.themeDrawables.setTextViewFontSettings(view_Number,
					myApplication.themeDrawables.cfs_font_details_header_name,
					myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

			viewRightButtonDivider = row
					.findViewById(R.id.viewRightButtonDivider);
			if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided())
				viewRightButtonDivider
						.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);

			button_action = (ImageButton) row.findViewById(R.id.button_action);
			button_action
					.setBackgroundDrawable(myApplication.themeDrawables
							.getBackground_listview_iconsbuttons());
			button_action
					.setImageDrawable(myApplication.themeDrawables.ic_delete
							.getListsIcon());
			button_action.setOnClickListener(ActivityBlockedNumbers.this);
			button_action.setTag(view_Number);
		}

	};

	/**
	 * Binds a new adapter over the live list each time. When a pending number is set, it scrolls
	 * to the first matching row and then clears the pending values. Otherwise it selects row 0.
	 */
	private void setListViewData() {
		
		mListViewAdapter = new ListViewAdapterClass(
				ActivityBlockedNumbers.this,
				R.layout.activity_blocked_numbers_item_list_layout,
				blockedNumbers.list);
		mListView.setAdapter(mListViewAdapter);

		if (mListViewAdapter.getCount() > 0) {
			if (_BLOCK_NUMBER_UNFORMATTED.length() == 0) { 
				mListView.setSelection(0);
			} else {
				for (int i = 0; i < blockedNumbers.list.size(); i++) {
					ClassBlockedNumber cbn = blockedNumbers.list.get(i);
					if (_BLOCK_NUMBER_UNFORMATTED.equals(cbn.number_unformatted)) {
						mListView.setSelection(i);
						break;
					}
				}
				_BLOCK_NUMBER_UNFORMATTED = "";
				_BLOCK_NUMBER = "";
            }
		}
	}

	/**
	 * Runs on a background thread with parameter 0 to load from file, or with any other value to
	 * only sort; onPostExecute then binds on the UI thread.
	 */
	class LoadListViewItemsTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPostExecute(Integer result) {

			setListViewData();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params[0] == 0) {
				loadListViewData();
				if (bFirstRun) {
					bFirstRun = false;
					// The intent number is added and saved only when it is not already in values.
					if (_BLOCK_NUMBER.length() > 0 && !blockedNumbers.values.contains(_BLOCK_NUMBER_UNFORMATTED)) {
						blockedNumbers.list.add(new ClassBlockedNumber(0, 0, _BLOCK_NUMBER, _BLOCK_NUMBER_UNFORMATTED, ""));
						blockedNumbers.values.add(_BLOCK_NUMBER_UNFORMATTED);
						saveListViewData();						
					}
				}
			}

			// Sorts by the unformatted number as a string, not by numeric value: "100" comes
			// before "99", and "+7…" before "8…" because '+' sorts below digits.
			if (blockedNumbers.list.size() > 1) {
				Collections.sort(blockedNumbers.list,
						new Comparator<ClassBlockedNumber>() {
							@Override
							public int compare(ClassBlockedNumber obj1,
									ClassBlockedNumber obj2) {
								return obj1.number_unformatted.compareTo(obj2.number_unformatted); 
							}
						});
			}
			return 0;
		}
	}

	/**
	 * Rows reuse convertView and its ViewHolder tag, so each row is inflated and themed only once.
	 */
	private class ListViewAdapterClass extends
			ArrayAdapter<ClassBlockedNumber> {
		private LayoutInflater mInflater;

		public ListViewAdapterClass(Context context, int layoutid,
				List<ClassBlockedNumber> arrayList) {
			super(context, layoutid, arrayList);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_blocked_numbers_item_list_layout,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ClassBlockedNumber blockedNumber = getItem(position);

			viewHolder.view_Number.setText(blockedNumber.number);
			 
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches clicks by view id. Header ids close the activity or open the menu dialog, and
		// the button_action id comes from the delete buttons set up in ViewHolder.
		switch (view.getId()) {

		case R.id.ib_Backward:
		case R.id.headerTitleSubtitle:
			finish();
			break;
		case R.id.ib_OptionsMenu:
			openOptionsMenu();
			break;
		case R.id.groups_action_add:
			addListViewItem();
			break;
		case R.id.button_action:
			TextView textView = (TextView) view.getTag();
			if (textView != null) {
				final String number = textView.getText().toString();
				final String number_unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(number);
				// The confirmation is shown only while the number is still in values.
				if (number_unformatted.length() > 0 && blockedNumbers.values.contains(number_unformatted)) {
					AlertDialog.Builder dcbuilder = new AlertDialog.Builder(
							this);
					dcbuilder
							.setTitle(R.string.blocked_numbers)
							.setMessage(getString(R.string.unblock) + " " + number + "?")
							.setCancelable(false)
							.setPositiveButton(
									R.string.unblock,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// prevNumber tracks the unformatted number of the row
											// before the match, so the list reselects that
											// neighbour. Example: deleting B from A, B, C
											// reselects A. Deleting the first row leaves it empty,
											// so row 0 is selected.
											String prevNumber = "";
											for (int i = 0; i < blockedNumbers.list.size(); i++) {
												ClassBlockedNumber cbn = blockedNumbers.list.get(i);
												if (number_unformatted.equals(cbn.number_unformatted)) {
													blockedNumbers.values.remove(number_unformatted);
													blockedNumbers.list.remove(i);
													saveListViewData();
													_BLOCK_NUMBER_UNFORMATTED = prevNumber;
													// Rebinds without sorting, since removing an item
													// keeps the rest in order.
													setListViewData();
													break;
												}
												prevNumber = cbn.number_unformatted;
											}
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = dcbuilder.create();
					alert.show();
					myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
				}
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Always returns false, so the long click is not consumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowid) {
		// The row tag is the ViewHolder set by the adapter, and the edit dialog opens prefilled
		// with the number that row shows.
		ViewHolder lviCache = (ViewHolder) view.getTag();
		if (lviCache != null) 
			editListViewItem(lviCache.view_Number.getText().toString());
	}

}
