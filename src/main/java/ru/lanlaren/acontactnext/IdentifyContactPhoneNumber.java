/*
 * Plain holder pairing a phone number with a contact id, defaulting to an empty number and id -1.
 */
package ru.lanlaren.acontactnext;

public class IdentifyContactPhoneNumber {
	String IDENTIFYNUMBER_COLUMN_PHONENUMBER = "";
	long IDENTIFYNUMBER_COLUMN_CONTACTID = -1;
}
