package ru.lanlaren.acontactnext.dataitems;

/**
 * Contact id and display name, as listed by DBContacts.getAllContactsNames for the contact
 * spinner of a dial rule; the spinner shows toString, the name.
 */
public class ClassContactListItem {

	public long _CONTACTS_COLUMN_ID;

	public String _CONTACTS_COLUMN_DISPLAYNAME;

	public ClassContactListItem(long _id, String _displayName) {
		_CONTACTS_COLUMN_ID = _id;
		_CONTACTS_COLUMN_DISPLAYNAME = _displayName;
	}

	@Override
	public String toString() {
		return _CONTACTS_COLUMN_DISPLAYNAME;
	}
}
