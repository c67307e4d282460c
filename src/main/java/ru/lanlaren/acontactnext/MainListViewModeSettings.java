/*
 * Loads and saves the display and search options of one list layout in the app's default
 * SharedPreferences. Each key joins "mlvms_", the option name, the orientation, the view mode and
 * the submode, so every layout keeps its own values. The constructor loads right away, callers
 * change the public fields, and SaveViewModeSettings writes all of them back in a single commit.
 * When no value is stored, the defaults depend on the view mode and orientation.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MainListViewModeSettings {
	// Static things

	public static final int FIELD_ColumnsNumber = 0;
	/**
	 * Index numbers for the individual settings, from 0 to 21.
	 */
	public static final int FIELD_ShowSections = 1;
	public static final int FIELD_ShowPhoto = 2;
	public static final int FIELD_PhotoSize = 3;
	public static final int FIELD_HideDisplayName = 4;
	public static final int FIELD_HideNickName = 5;
	public static final int FIELD_HideOrgTitle = 6;
	public static final int FIELD_HidePhones = 7;
	public static final int FIELD_HideLastContacted = 8;
	public static final int FIELD_ShowRightButton = 9;
	public static final int FIELD_ShowDivider = 10;
	public static final int FIELD_HideNote = 11;
	public static final int FIELD_SearchDisplayName = 12;
	public static final int FIELD_SearchNickName = 13;
	public static final int FIELD_SearchOrgTitle = 14;
	public static final int FIELD_SearchPhones = 15;
	public static final int FIELD_SearchNote = 16;
	public static final int FIELD_ShowCurrentGroup = 17;
	public static final int FIELD_DirectOrder = 18;
	public static final int FIELD_QuickNavigator = 19;
	public static final int FIELD_ShowSectionsEnd = 20;
	public static final int FIELD_NavigatorPosition = 21;


	/**
	 * Static, so it is shared by all instances: each constructor replaces it, and loading or
	 * saving in any instance uses the most recently passed context.
	 */
	private static Context mContext;

	// Dynamic constructor & co
	public MainListViewModeSettings(Context context, boolean Portrait, int ViewMode, int ViewSubmode) {
		mContext = context;
		mViewMode = ViewMode;
		mViewSubmode = ViewSubmode;
		mPortrait = Portrait;
		// Loading in the constructor means the fields hold stored values or defaults as soon as
		// the object exists.
		LoadViewModeSettings();
	}


	// Dynamic data

	int mViewMode;
	int mViewSubmode;
	boolean mPortrait;

	public int ColumnsNumber;
	public boolean ShowSections;
	public boolean ShowSectionsEnd;
	public boolean QuickNavigator;
	public int NavigatorPosition;
	public boolean ShowPhoto;
	public int PhotoSize;
	public boolean HideDisplayName;
	public boolean HideNickName;
	public boolean HideOrgTitle;
	public boolean HidePhones;
	public boolean HideLastContacted;
	public boolean ShowRightButton;
	public boolean ShowDivider;
	public boolean HideNote;
	public boolean SearchDisplayName;
	public boolean SearchNickName;
	public boolean SearchOrgTitle;
	public boolean SearchPhones;
	public boolean SearchNote;
	public boolean ShowCurrentGroup;
	public boolean DirectOrder;


	public void LoadViewModeSettings() {
		// Portrait with view mode 1 and submode 0 gives "_port1_0", so the photo size key becomes
		// "mlvms_PhotoSize_port1_0"; SaveViewModeSettings builds the same string so the values
		// round-trip.
		String sModeIdentifier = (mPortrait ? "_port" : "_land")+String.valueOf(mViewMode)+"_"+String.valueOf(mViewSubmode);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// Default columns: 1 when the view mode is above 0, otherwise 3 in portrait and 5 in
		// landscape.
		ColumnsNumber = mPrefs.getInt("mlvms_ColumnsNumber"+sModeIdentifier, (mViewMode>0 ? 1 : (mPortrait ? 3 : 5)));
		ShowCurrentGroup = mPrefs.getBoolean("mlvms_ShowCurrentGroup"+sModeIdentifier, (mViewMode>0 ? true : false));
		// Sections are shown by default when the view mode or the submode is above 0.
		ShowSections = mPrefs.getBoolean("mlvms_ShowSections"+sModeIdentifier, (mViewMode>0 ? true : (mViewSubmode>0 ? true : false)));
		ShowSectionsEnd = mPrefs.getBoolean("mlvms_ShowSectionsEnd"+sModeIdentifier, false);
		ShowPhoto = mPrefs.getBoolean("mlvms_ShowPhoto"+sModeIdentifier, true);
		PhotoSize = mPrefs.getInt("mlvms_PhotoSize"+sModeIdentifier, (mViewMode>0 ? 56 : 100));
		// The Hide fields are read from and written to keys named "Show…", so a stored true means
		// hidden; by default the secondary fields are hidden when the view mode is 0 or less.
		HideDisplayName = mPrefs.getBoolean("mlvms_ShowDisplayName"+sModeIdentifier, false);
		HideNickName = mPrefs.getBoolean("mlvms_ShowNickName"+sModeIdentifier, (mViewMode<=0 ? true : false));
		HideOrgTitle = mPrefs.getBoolean("mlvms_ShowOrgTitle"+sModeIdentifier, (mViewMode<=0 ? true : false));
		HidePhones = mPrefs.getBoolean("mlvms_ShowPhones"+sModeIdentifier, (mViewMode<=0 ? true : false));
		HideLastContacted = mPrefs.getBoolean("mlvms_ShowLastContacted"+sModeIdentifier, (mViewMode<=0 ? true : false));
		ShowRightButton = mPrefs.getBoolean("mlvms_ShowRightButton"+sModeIdentifier, (mViewMode>0 ? true : false));
		ShowDivider = mPrefs.getBoolean("mlvms_ShowDivider"+sModeIdentifier, false);
		// Global setting (listview_divider_height)
		ShowDivider = ShowDivider && MainActivity.listview_divider_height != 0;
		HideNote = mPrefs.getBoolean("mlvms_ShowNote"+sModeIdentifier, (mViewMode<=0 ? true : false));
		SearchDisplayName = mPrefs.getBoolean("mlvms_SearchDisplayName"+sModeIdentifier, true);
		// These defaults test mode == 0 while the Hide defaults test mode <= 0, so a negative view
		// mode gets search on but fields hidden.
		SearchNickName = mPrefs.getBoolean("mlvms_SearchNickName"+sModeIdentifier, (mViewMode==0 ? false : true));
		SearchOrgTitle = mPrefs.getBoolean("mlvms_SearchOrgTitle"+sModeIdentifier, (mViewMode==0 ? false : true));
		SearchPhones = mPrefs.getBoolean("mlvms_SearchPhones"+sModeIdentifier, (mViewMode==0 ? false : true));
		SearchNote = mPrefs.getBoolean("mlvms_SearchNote"+sModeIdentifier, (mViewMode==0 ? false : true));
		DirectOrder = mPrefs.getBoolean("mlvms_DirectOrder"+sModeIdentifier, true);
		QuickNavigator = mPrefs.getBoolean("mlvms_QuickNavigator"+sModeIdentifier, (mViewMode==0 ? false : true));
		// Navigator position defaults to 2 when nothing is stored.
		NavigatorPosition = mPrefs.getInt("mlvms_NavigatorPosition"+sModeIdentifier, 2);


	}

	public void SaveViewModeSettings() {
		String sModeIdentifier = (mPortrait ? "_port" : "_land")+String.valueOf(mViewMode)+"_"+String.valueOf(mViewSubmode);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// All values go into one editor so they are written together by the final commit.
		SharedPreferences.Editor editor = mPrefs.edit();
		
		editor.putInt("mlvms_ColumnsNumber"+sModeIdentifier, ColumnsNumber);
		editor.putBoolean("mlvms_ShowCurrentGroup"+sModeIdentifier, ShowCurrentGroup);
		editor.putBoolean("mlvms_ShowSections"+sModeIdentifier, ShowSections);
		editor.putBoolean("mlvms_ShowSectionsEnd"+sModeIdentifier, ShowSectionsEnd);
		editor.putBoolean("mlvms_ShowPhoto"+sModeIdentifier, ShowPhoto);
		editor.putInt("mlvms_PhotoSize"+sModeIdentifier, PhotoSize);
		editor.putBoolean("mlvms_ShowDisplayName"+sModeIdentifier, HideDisplayName);
		editor.putBoolean("mlvms_ShowNickName"+sModeIdentifier, HideNickName);
		editor.putBoolean("mlvms_ShowOrgTitle"+sModeIdentifier, HideOrgTitle);
		editor.putBoolean("mlvms_ShowPhones"+sModeIdentifier, HidePhones);
		editor.putBoolean("mlvms_ShowLastContacted"+sModeIdentifier, HideLastContacted);
		editor.putBoolean("mlvms_ShowRightButton"+sModeIdentifier, ShowRightButton);
		// Saves ShowDivider as it currently stands, which after loading already includes the
		// global divider-height check.
		editor.putBoolean("mlvms_ShowDivider"+sModeIdentifier, ShowDivider);
		editor.putBoolean("mlvms_ShowNote"+sModeIdentifier, HideNote);
		editor.putBoolean("mlvms_SearchDisplayName"+sModeIdentifier, SearchDisplayName);
		editor.putBoolean("mlvms_SearchNickName"+sModeIdentifier, SearchNickName);
		editor.putBoolean("mlvms_SearchOrgTitle"+sModeIdentifier, SearchOrgTitle);
		editor.putBoolean("mlvms_SearchPhones"+sModeIdentifier, SearchPhones);
		editor.putBoolean("mlvms_SearchNote"+sModeIdentifier, SearchNote);
		editor.putBoolean("mlvms_DirectOrder"+sModeIdentifier, DirectOrder);
		editor.putBoolean("mlvms_QuickNavigator"+sModeIdentifier, QuickNavigator);
		editor.putInt("mlvms_NavigatorPosition"+sModeIdentifier, NavigatorPosition);

		// commit writes synchronously and returns only after the values are stored.
		editor.commit();

	}
}
