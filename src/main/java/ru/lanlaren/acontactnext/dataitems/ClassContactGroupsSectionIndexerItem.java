/*
 * Marks one account section in a grouped list: account name and type, flags for null values, a
 * position index and an icon. toString gives the display label, and the getters return null
 * wherever the flags are set.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.graphics.drawable.Drawable;

public class ClassContactGroupsSectionIndexerItem {
	public String ACCOUNT_NAME;
	public String ACCOUNT_TYPE;
	public boolean ACCOUNT_NAME_NULL;
	public boolean ACCOUNT_TYPE_NULL;
	public int Position;
	public Drawable ACCOUNT_ICON;

	public ClassContactGroupsSectionIndexerItem(String _ACCOUNT_NAME, String _ACCOUNT_TYPE, boolean _GROUP_ACCOUNT_NAME_NULL, boolean _GROUP_ACCOUNT_TYPE_NULL, int _index, Drawable _icon) {
		ACCOUNT_NAME = _ACCOUNT_NAME;
		ACCOUNT_TYPE = _ACCOUNT_TYPE;

		ACCOUNT_NAME_NULL = _GROUP_ACCOUNT_NAME_NULL;
		ACCOUNT_TYPE_NULL = _GROUP_ACCOUNT_TYPE_NULL;
		Position = _index;
		ACCOUNT_ICON = _icon;
	}

	public String toString() {
		return ((ACCOUNT_NAME_NULL) ? "PHONE" : ACCOUNT_NAME) + " (" + ((ACCOUNT_TYPE_NULL) ? "Local Phone" : ACCOUNT_TYPE) + ")";
	}

	public String getACCOUNT_NAME() {
		return ACCOUNT_NAME_NULL?null:ACCOUNT_NAME;
	}

	public String getACCOUNT_TYPE() {
		return ACCOUNT_TYPE_NULL?null:ACCOUNT_TYPE;
	}

	/**
	 * Unlike the getters, this uses the raw fields, so a null-flagged part shows whatever string
	 * was stored in it.
	 */
	public String getAccountID() {
		return ACCOUNT_TYPE + "|" + ACCOUNT_NAME;
	}
}
