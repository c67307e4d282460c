package ru.lanlaren.acontactnext;

/**
 * Header data of one contact, as returned by DBContacts.getContactData. The strings are never
 * null (empty when the contact has no such data) and the photo id is -1 when there is no photo.
 */
public class ContactDetailsInfo {
	public String CONTACTS_COLUMN_DISPLAYNAME = "";
	public String CONTACTS_COLUMN_ORGTITLE = "";
	public String CONTACTS_COLUMN_NICKNAME = "";
	public long CONTACTS_COLUMN_PHOTOID = -1;

	public ContactDetailsInfo() {
	}
}
