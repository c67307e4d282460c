/*
 * Plain holder for one contact group row. It stores the id, title, account name and type, flags
 * for when those two were null, the member count, and visible, system and deleted flags. It also
 * keeps a checked state next to its starting value and builds account keys and labels.
 */
package ru.lanlaren.acontactnext.dataitems;

public class ClassContactGroup {
	public long GROUP_ID;

	public String GROUP_TITLE;
	public String GROUP_ACCOUNT_NAME;
	public String GROUP_ACCOUNT_TYPE;

	public boolean GROUP_ACCOUNT_NAME_NULL;
	public boolean GROUP_ACCOUNT_TYPE_NULL;

	public int GROUP_SUMMARY_COUNT;

	public boolean GROUP_VISIBLE;
	public boolean GROUP_SYSTEM;
	public boolean GROUP_DELETED;

	public boolean isChecked;
	public boolean isCheckedDefault;

	public ClassContactGroup(long _ID, String _TITLE, String _ACCOUNT_NAME, String _ACCOUNT_TYPE, boolean _GROUP_ACCOUNT_NAME_NULL,
							 boolean _GROUP_ACCOUNT_TYPE_NULL, int _SUMMARY_COUNT, boolean _GROUP_VISIBLE, boolean _GROUP_SYSTEM,
							 boolean _GROUP_DELETED, boolean _isChecked) {
		GROUP_ID = _ID;
		GROUP_TITLE = _TITLE;
		GROUP_ACCOUNT_NAME = _ACCOUNT_NAME;
		GROUP_ACCOUNT_TYPE = _ACCOUNT_TYPE;


		GROUP_ACCOUNT_NAME_NULL = _GROUP_ACCOUNT_NAME_NULL;
		GROUP_ACCOUNT_TYPE_NULL = _GROUP_ACCOUNT_TYPE_NULL;


		GROUP_SUMMARY_COUNT = _SUMMARY_COUNT;
		
		GROUP_VISIBLE = _GROUP_VISIBLE;
		GROUP_SYSTEM = _GROUP_SYSTEM;
		GROUP_DELETED = _GROUP_DELETED;

		isChecked = _isChecked;
		// Both flags start from the same argument, so a later difference between isChecked and
		// isCheckedDefault shows that the check state was changed.
		isCheckedDefault = _isChecked;
	}

	/**
	 * Joins type and name with '|' using the raw fields, even when the null flags are set.
	 */
	public String getAccountID() {
		return GROUP_ACCOUNT_TYPE + "|" + GROUP_ACCOUNT_NAME;
	}

	/**
	 * The null flags swap in PHONE and Local Phone. For example, name work with type sync gives
	 * "work - sync" when simple is true, otherwise "work (sync)".
	 */
	public String getAccountString(boolean simple) {
		return simple?
		((GROUP_ACCOUNT_NAME_NULL) ? "PHONE" : GROUP_ACCOUNT_NAME) + " - " + ((GROUP_ACCOUNT_TYPE_NULL) ? "Local Phone" : GROUP_ACCOUNT_TYPE):
		((GROUP_ACCOUNT_NAME_NULL) ? "PHONE" : GROUP_ACCOUNT_NAME)  + " (" + ((GROUP_ACCOUNT_TYPE_NULL) ? "Local Phone" : GROUP_ACCOUNT_TYPE) + ")";
	}
}
