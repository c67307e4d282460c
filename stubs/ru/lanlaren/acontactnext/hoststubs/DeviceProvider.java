// Stand-in for the device's contacts (com.android.contacts) and call-log (call_log) providers, which belong to the host, not to this app.
package ru.lanlaren.acontactnext.hoststubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * One ContentProvider for both authorities, backed by an in-memory SQLite database, so the app's
 * own selections, projections and sort orders run for real:
 * <ul>
 * <li>contacts, contacts/#, contacts/#/photo, raw_contacts(/#), data(/#), data/phones(/#),
 * data/emails(/#), groups(/#), groups_summary, phone_lookup/NUMBER (last 7 digits match);</li>
 * <li>calls, calls/# of call_log.</li>
 * </ul>
 * Contacts, data and groups_summary are views: a contact's display name, starred, photo_id and
 * has_phone_number come from its raw contacts and data rows; data rows carry the contact and
 * account columns of their raw contact. A raw contact inserted without contact_id gets a new
 * contact. Every change notifies the authority's root URI.
 *
 * Seeding: addContact / addCall from code, or load() from a text file with one row a line
 * ('#' starts a comment, fields separated by '|', empty trailing fields may be left out):
 * <pre>
 * contact|NAME|STARRED 0/1|PHONE[,PHONE...]|COMPANY|TIMES CONTACTED|LAST CONTACTED
 * call|NUMBER|TYPE (CallLog.Calls type: 1 in, 2 out, 3 missed, ...)|DATE|DURATION SECONDS|NEW 0/1
 * </pre>
 * DATE and LAST CONTACTED are "yyyy-MM-dd HH:mm", epoch milliseconds, or relative to now as
 * "-15m", "-3h", "-2d".
 */
public class DeviceProvider extends ContentProvider {

	public static final String CONTACTS_AUTHORITY = ContactsContract.AUTHORITY;
	public static final String CALL_LOG_AUTHORITY = CallLog.AUTHORITY;
	/** The legacy contacts authority: only the type of its people directory, which insert intents name. */
	public static final String LEGACY_CONTACTS_AUTHORITY = android.provider.Contacts.AUTHORITY;

	private static final int CONTACTS = 1, CONTACTS_ID = 2, CONTACTS_PHOTO = 3, RAW_CONTACTS = 4, RAW_CONTACTS_ID = 5,
			DATA = 6, DATA_ID = 7, PHONES = 8, PHONES_ID = 9, EMAILS = 10, EMAILS_ID = 11, GROUPS = 12, GROUPS_ID = 13,
			GROUPS_SUMMARY = 14, PHONE_LOOKUP = 15, CALLS = 16, CALLS_ID = 17, PEOPLE = 18;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CONTACTS_AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "contacts/#/photo", CONTACTS_PHOTO);
		MATCHER.addURI(CONTACTS_AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(CONTACTS_AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data", DATA);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data/#", DATA_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data/phones/#", PHONES_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(CONTACTS_AUTHORITY, "data/emails/#", EMAILS_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "groups", GROUPS);
		MATCHER.addURI(CONTACTS_AUTHORITY, "groups/#", GROUPS_ID);
		MATCHER.addURI(CONTACTS_AUTHORITY, "groups_summary", GROUPS_SUMMARY);
		MATCHER.addURI(CONTACTS_AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(CALL_LOG_AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CALL_LOG_AUTHORITY, "calls/#", CALLS_ID);
		MATCHER.addURI(LEGACY_CONTACTS_AUTHORITY, "people", PEOPLE);
	}

	private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, "
			+ "data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB";
	private static final String DATA_SELECT = "d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, d.data8, "
			+ "d.data9, d.data10, d.data11, d.data12, d.data13, d.data14, d.data15";
	/** Live raw contacts of contact c._id. */
	private static final String OF_CONTACT = " FROM raw_contacts_t r WHERE r.contact_id = c._id AND r.deleted = 0";
	/** Data rows of the live raw contacts of contact c._id. */
	private static final String DATA_OF_CONTACT = " FROM data_t d JOIN raw_contacts_t r ON d.raw_contact_id = r._id"
			+ " WHERE r.contact_id = c._id AND r.deleted = 0";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts_t (_id INTEGER PRIMARY KEY AUTOINCREMENT, times_contacted INTEGER DEFAULT 0, "
				+ "last_time_contacted INTEGER DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, lookup TEXT)");
		db.execSQL("CREATE TABLE raw_contacts_t (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, "
				+ "account_type TEXT, sourceid TEXT, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, display_name TEXT, "
				+ "times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0, custom_ringtone TEXT, "
				+ "send_to_voicemail INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE data_t (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, "
				+ "is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, " + DATA_COLUMNS + ")");
		db.execSQL("CREATE TABLE groups_t (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, account_name TEXT, "
				+ "account_type TEXT, sourceid TEXT, system_id TEXT, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 0, "
				+ "should_sync INTEGER DEFAULT 1, auto_add INTEGER DEFAULT 0, favorites INTEGER DEFAULT 0, group_is_read_only INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER DEFAULT 1, "
				+ "post_dial_digits TEXT DEFAULT '', via_number TEXT DEFAULT '', date INTEGER, duration INTEGER DEFAULT 0, "
				+ "data_usage INTEGER, type INTEGER, features INTEGER DEFAULT 0, subscription_component_name TEXT, "
				+ "subscription_id TEXT, phone_account_address TEXT, phone_account_hidden INTEGER DEFAULT 0, new INTEGER DEFAULT 0, "
				+ "name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER DEFAULT 0, "
				+ "geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, normalized_number TEXT, photo_id INTEGER DEFAULT 0, "
				+ "photo_uri TEXT, formatted_number TEXT, transcription TEXT, add_for_all_users INTEGER DEFAULT 1, "
				+ "last_modified INTEGER DEFAULT 0, block_reason INTEGER DEFAULT 0, missed_reason INTEGER DEFAULT 0)");

		// Here a raw contact's display_name is only its first structured name's data1, else the
		// stored column. The platform provider falls back to nickname, organization, email or
		// phone when there is no name, but a nameless raw contact here keeps whatever display_name
		// it was inserted with, often null.
		db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r.contact_id, r.account_name, r.account_type, "
				+ "r.sourceid, r.deleted, r.starred, r.times_contacted, r.last_time_contacted, r.custom_ringtone, "
				+ "r.send_to_voicemail, r.aggregation_mode, r.version, r.dirty, "
				+ "COALESCE((SELECT n.data1 FROM data_t n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1), r.display_name) AS display_name "
				+ "FROM raw_contacts_t r");
		// In this stub display_name_alt repeats display_name, in_visible_group is always 1, and
		// photo_uri and photo_thumb_uri are always null. The platform provider gives the
		// family-name-first form, real group visibility and photo URIs for a contact with a photo.
		db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, "
				+ "(SELECT v.display_name FROM view_raw_contacts v WHERE v.contact_id = c._id AND v.deleted = 0 ORDER BY v._id LIMIT 1) AS display_name, "
				+ "(SELECT v.display_name FROM view_raw_contacts v WHERE v.contact_id = c._id AND v.deleted = 0 ORDER BY v._id LIMIT 1) AS display_name_alt, "
				+ "(SELECT MAX(r.starred)" + OF_CONTACT + ") AS starred, "
				+ "(SELECT d._id" + DATA_OF_CONTACT + " AND d.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND d.data15 IS NOT NULL LIMIT 1) AS photo_id, "
				+ "NULL AS photo_uri, NULL AS photo_thumb_uri, "
				+ "EXISTS (SELECT 1" + DATA_OF_CONTACT + " AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number, "
				+ "(SELECT MIN(r._id)" + OF_CONTACT + ") AS name_raw_contact_id, "
				+ "c.times_contacted, c.last_time_contacted, c.custom_ringtone, c.send_to_voicemail, c.lookup, 1 AS in_visible_group "
				+ "FROM contacts_t c WHERE EXISTS (SELECT 1" + OF_CONTACT + ")");
		db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id, d.mimetype, d.is_primary, "
				+ "d.is_super_primary, d.data_version, " + DATA_SELECT + ", r.contact_id, r.account_name, r.account_type, "
				+ "c.display_name, c.starred, c.photo_id, c.has_phone_number, c.lookup, c.times_contacted, "
				+ "c.last_time_contacted, c.in_visible_group "
				+ "FROM data_t d JOIN raw_contacts_t r ON d.raw_contact_id = r._id JOIN view_contacts c ON r.contact_id = c._id "
				+ "WHERE r.deleted = 0");
		String members = "FROM data_t d JOIN raw_contacts_t r ON d.raw_contact_id = r._id WHERE d.mimetype = '"
				+ GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1 = g._id AND r.deleted = 0";
		db.execSQL("CREATE VIEW view_groups AS SELECT g.*, (SELECT COUNT(DISTINCT r.contact_id) " + members + ") AS "
				+ ContactsContract.Groups.SUMMARY_COUNT + ", (SELECT COUNT(DISTINCT r.contact_id) " + members
				+ " AND EXISTS (SELECT 1 FROM data_t p WHERE p.raw_contact_id IN (SELECT _id FROM raw_contacts_t WHERE contact_id = r.contact_id) AND p.mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "')) AS " + ContactsContract.Groups.SUMMARY_WITH_PHONES + " FROM groups_t g");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		int match = MATCHER.match(uri);
		// the values of the provider's own SQL, in the order of their "?": tables first, then condition
		ArrayList<String> args = new ArrayList<String>();
		String condition = null;
		switch (match) {
			case CONTACTS_ID:
				condition = "_id = ?";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case CONTACTS:
				builder.setTables("view_contacts");
				break;
			case CONTACTS_PHOTO:
				builder.setTables("(SELECT d._id AS _id, d.data15 AS data15 FROM data_t d JOIN raw_contacts_t r ON d.raw_contact_id = r._id "
						+ "WHERE d.mimetype = ? AND r.contact_id = ?)");
				args.add(Photo.CONTENT_ITEM_TYPE);
				args.add(String.valueOf(Long.parseLong(uri.getPathSegments().get(1))));
				break;
			case RAW_CONTACTS_ID:
				condition = "_id = ?";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case RAW_CONTACTS:
				builder.setTables("view_raw_contacts");
				break;
			case DATA_ID:
				condition = "_id = ?";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case DATA:
				builder.setTables("view_data");
				break;
			case PHONES_ID:
			case EMAILS_ID:
				condition = "_id = ? AND ";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case PHONES:
			case EMAILS:
				builder.setTables("view_data");
				condition = (condition == null ? "" : condition) + "mimetype = ?";
				args.add(match == PHONES || match == PHONES_ID ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
				break;
			case GROUPS_ID:
				condition = "_id = ?";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case GROUPS:
			case GROUPS_SUMMARY:
				builder.setTables("view_groups");
				break;
			case PHONE_LOOKUP: {
				// the last 7 digits of the number, or all of a shorter one, as PhoneNumberUtils compares them
				String digits = uri.getLastPathSegment().replaceAll("[^0-9]", "");
				String stored = "replace(replace(replace(replace(replace(replace(data1, ' ', ''), '-', ''), '(', ''), ')', ''), '+', ''), '.', '')";
				builder.setTables("(SELECT contact_id AS _id, display_name, lookup, photo_id, starred, has_phone_number, "
						+ "in_visible_group, data1 AS number, data2 AS type, data3 AS label FROM view_data WHERE mimetype = ?"
						+ " AND " + (digits.length() >= 7 ? "substr(" + stored + ", -7) = ?" : stored + " = ?") + ")");
				args.add(Phone.CONTENT_ITEM_TYPE);
				args.add(digits.length() >= 7 ? digits.substring(digits.length() - 7) : digits);
				break;
			}
			case CALLS_ID:
				condition = "_id = ?";
				args.add(String.valueOf(ContentUris.parseId(uri)));
			case CALLS:
				builder.setTables("calls");
				break;
			// Only the URIs matched above are served; the platform provider's filter, lookup and
			// other contacts URIs throw IllegalArgumentException here.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (condition != null)
			builder.appendWhere(condition);
		Cursor cursor = builder.query(db, projection, selection, withArgs(args.toArray(new String[args.size()]), selectionArgs),
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// This gives null for data, email and group URIs, where the platform provider names a MIME
		// type.
		switch (MATCHER.match(uri)) {
			case CONTACTS: return ContactsContract.Contacts.CONTENT_TYPE;
			case CONTACTS_ID: return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
			case RAW_CONTACTS: return ContactsContract.RawContacts.CONTENT_TYPE;
			case RAW_CONTACTS_ID: return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
			case PHONES: return Phone.CONTENT_TYPE;
			case CALLS: return CallLog.Calls.CONTENT_TYPE;
			case CALLS_ID: return CallLog.Calls.CONTENT_ITEM_TYPE;
			// The legacy people URI is matched only here, since query, insert, update and delete
			// throw IllegalArgumentException for it, unlike the platform provider, which still
			// serves the legacy people API.
			case PEOPLE: return android.provider.Contacts.People.CONTENT_TYPE;
			default: return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		long id;
		switch (MATCHER.match(uri)) {
			case RAW_CONTACTS:
				if (!v.containsKey(ContactsContract.RawContacts.CONTACT_ID)) {
					ContentValues contact = new ContentValues();
					contact.put("lookup", "");
					long contactId = db.insert("contacts_t", null, contact);
					contact.put("lookup", "lookup" + contactId);
					db.update("contacts_t", contact, "_id = ?", new String[]{String.valueOf(contactId)});
					// Every raw contact inserted without contact_id gets a contact of its own,
					// while the platform provider joins raw contacts into contacts by its
					// aggregation rules.
					v.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
				}
				id = db.insert("raw_contacts_t", null, v);
				break;
			case DATA:
				// Rows are stored as given. The platform provider also fills derived columns, such
				// as the name parts from a structured name's display name or a phone's normalized
				// number, which stay null here.
				id = db.insert("data_t", null, v);
				break;
			case PHONES:
				v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				id = db.insert("data_t", null, v);
				break;
			case GROUPS:
				id = db.insert("groups_t", null, v);
				break;
			case CALLS:
				id = db.insert("calls", null, v);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (id < 0)
			return null;
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		int count;
		String[] args = whereArgs(uri, byId(match), selectionArgs);
		if (match == CONTACTS || match == CONTACTS_ID) {
			// starred lives on the raw contacts, the rest on the contact
			String ids = "(SELECT _id FROM view_contacts WHERE " + where(uri, match == CONTACTS_ID, selection) + ")";
			ContentValues v = new ContentValues(values);
			count = 0;
			if (v.containsKey(ContactsContract.Contacts.STARRED)) {
				ContentValues starred = new ContentValues();
				starred.put("starred", v.getAsInteger(ContactsContract.Contacts.STARRED));
				v.remove(ContactsContract.Contacts.STARRED);
				count = db.update("raw_contacts_t", starred, "contact_id IN " + ids, args);
			}
			if (v.size() > 0)
				count = db.update("contacts_t", v, "_id IN " + ids, args);
		} else {
			count = db.update(table(uri, match), values, rowsOf(uri, match, selection), args);
		}
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		int count;
		String[] args = whereArgs(uri, byId(match), selectionArgs);
		if (match == CONTACTS || match == CONTACTS_ID) {
			String ids = "(SELECT _id FROM view_contacts WHERE " + where(uri, match == CONTACTS_ID, selection) + ")";
			db.delete("data_t", "raw_contact_id IN (SELECT _id FROM raw_contacts_t WHERE contact_id IN " + ids + ")", args);
			// Raw contacts and their data rows are removed at once here. Unless the caller is a
			// sync adapter, the platform provider only flags a synced raw contact deleted (deleted
			// = 1) until its next sync.
			count = db.delete("raw_contacts_t", "contact_id IN " + ids, args);
		} else {
			String rows = rowsOf(uri, match, selection);
			if (match == RAW_CONTACTS || match == RAW_CONTACTS_ID)
				db.delete("data_t", "raw_contact_id IN (SELECT _id FROM raw_contacts_t WHERE " + rows + ")", args);
			count = db.delete(table(uri, match), rows, args);
		}
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	/** The table that update and delete change for a URI. */
	private static String table(Uri uri, int match) {
		switch (match) {
			case RAW_CONTACTS: case RAW_CONTACTS_ID: return "raw_contacts_t";
			case DATA: case DATA_ID: case PHONES: case PHONES_ID: case EMAILS: case EMAILS_ID: return "data_t";
			case GROUPS: case GROUPS_ID: return "groups_t";
			case CALLS: case CALLS_ID: return "calls";
			default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The rows of the table that the selection picks; data rows are picked through their view, whose columns it may name. */
	private static String rowsOf(Uri uri, int match, String selection) {
		String where = where(uri, byId(match), selection);
		if (match == DATA || match == DATA_ID || match == PHONES || match == PHONES_ID || match == EMAILS || match == EMAILS_ID)
			return "_id IN (SELECT _id FROM view_data WHERE " + where + ")";
		return where;
	}

	private static String where(Uri uri, boolean byId, String selection) {
		String where = (selection == null || selection.trim().length() == 0) ? "1" : "(" + selection + ")";
		if (byId)
			where = "_id = ? AND " + where;
		return where;
	}

	/** Whether update and delete pick the one row of the URI's id. */
	private static boolean byId(int match) {
		return match == CONTACTS_ID || match == RAW_CONTACTS_ID || match == DATA_ID || match == PHONES_ID || match == EMAILS_ID
				|| match == GROUPS_ID || match == CALLS_ID;
	}

	/** The arguments of where(): the URI's id first when it picks one row, then the caller's. */
	private static String[] whereArgs(Uri uri, boolean byId, String[] selectionArgs) {
		return byId ? withArgs(new String[]{String.valueOf(ContentUris.parseId(uri))}, selectionArgs) : selectionArgs;
	}

	/** The provider's own arguments, whose "?" stand before the caller's selection, followed by the caller's. */
	private static String[] withArgs(String[] own, String[] selectionArgs) {
		if (own.length == 0)
			return selectionArgs;
		if (selectionArgs == null)
			return own;
		String[] all = Arrays.copyOf(own, own.length + selectionArgs.length);
		System.arraycopy(selectionArgs, 0, all, own.length, selectionArgs.length);
		return all;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(CALL_LOG_AUTHORITY.equals(uri.getAuthority())
				? CallLog.CONTENT_URI : ContactsContract.AUTHORITY_URI, null);
	}

	// ---- seeding ----------------------------------------------------------------------------

	/**
	 * Adds a contact (one raw contact in the account "Phone"/"local") with its name, phones
	 * (the first one super-primary), and, when given, its company; returns the contact id.
	 */
	public static long addContact(ContentResolver resolver, String name, boolean starred, String company, String... phones) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
		values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "local");
		values.put(ContactsContract.RawContacts.STARRED, starred ? 1 : 0);
		long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
		addData(resolver, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name, 0);
		for (int i = 0; i < phones.length; i++) {
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phones[i]);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			values.put(ContactsContract.Data.IS_PRIMARY, i == 0 ? 1 : 0);
			values.put(ContactsContract.Data.IS_SUPER_PRIMARY, i == 0 ? 1 : 0);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (company != null && company.length() > 0)
			addData(resolver, rawId, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, company, 0);
		try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID},
				ContactsContract.RawContacts._ID + " = ?", new String[]{String.valueOf(rawId)}, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/** Sets how often and when a contact was last contacted. */
	public static void setContacted(ContentResolver resolver, long contactId, int times, long lastTime) {
		ContentValues values = new ContentValues();
		// These are kept and returned as written here, whereas current platform providers always
		// report 0 for times_contacted and last_time_contacted.
		values.put(ContactsContract.Contacts.TIMES_CONTACTED, times);
		values.put(ContactsContract.Contacts.LAST_TIME_CONTACTED, lastTime);
		resolver.update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), values, null, null);
	}

	/** Adds a call-log entry; returns its id. */
	public static long addCall(ContentResolver resolver, String number, int type, long date, long duration, boolean isNew) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.NEW, isNew ? 1 : 0);
		values.put(CallLog.Calls.IS_READ, isNew ? 0 : 1);
		return ContentUris.parseId(resolver.insert(CallLog.Calls.CONTENT_URI, values));
	}

	/** Adds the contacts and calls of a text in the format described at the top of this class. */
	public static void load(ContentResolver resolver, Reader text) throws IOException {
		BufferedReader reader = new BufferedReader(text);
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] f = (line + "|||||||").split("\\|", -1);
			if (f[0].trim().equals("contact")) {
				String phones = f[3].trim();
				long contactId = addContact(resolver, f[1].trim(), f[2].trim().equals("1"), f[4].trim(),
						phones.length() > 0 ? phones.split("\\s*,\\s*") : new String[0]);
				if (f[5].trim().length() > 0 || f[6].trim().length() > 0)
					setContacted(resolver, contactId, f[5].trim().length() > 0 ? Integer.parseInt(f[5].trim()) : 0, time(f[6].trim()));
			} else if (f[0].trim().equals("call")) {
				addCall(resolver, f[1].trim(), Integer.parseInt(f[2].trim()), time(f[3].trim()),
						f[4].trim().length() > 0 ? Long.parseLong(f[4].trim()) : 0, f[5].trim().equals("1"));
			} else {
				throw new IOException("Unknown row: " + line);
			}
		}
	}

	private static long time(String s) throws IOException {
		if (s.length() == 0)
			return 0;
		try {
			if (s.startsWith("-")) {
				long n = Long.parseLong(s.substring(1, s.length() - 1));
				char unit = s.charAt(s.length() - 1);
				long scale = unit == 'm' ? 60000L : unit == 'h' ? 3600000L : unit == 'd' ? 86400000L : -1;
				if (scale < 0)
					throw new IOException("Unknown time unit: " + s);
				return System.currentTimeMillis() - n * scale;
			}
			if (s.matches("\\d+"))
				return Long.parseLong(s);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s).getTime();
		} catch (java.text.ParseException | NumberFormatException e) {
			throw new IOException("Bad time: " + s);
		}
	}

	private static void addData(ContentResolver resolver, long rawId, String mimeType, String column, String value, int primary) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put(column, value);
		values.put(ContactsContract.Data.IS_PRIMARY, primary);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
}
