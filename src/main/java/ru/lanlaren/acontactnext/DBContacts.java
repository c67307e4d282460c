package ru.lanlaren.acontactnext;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.dataitems.ClassCalllogCallTypesCounters;
import ru.lanlaren.acontactnext.dataitems.ClassContactListItem;
import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.dataitems.PreferencesSearchItem;

/**
 * The app's data helper, one instance made by DBService and reached by every screen as
 * mService.dbContacts. Its own SQLite tables hold the dial rules, the formatting rules and the
 * settings search index; the device's contacts and call log are read through ContactsContract and
 * CallLog into a copy in memory (ReloadAllData, or on the first use after the providers report a
 * change), from which the main lists, the pickers and the call details are built as cursors with
 * fixed column positions.
 */
public class DBContacts extends SQLiteOpenHelper {

	private static final String TAG = "DBContacts";
	private static final String DATABASE_NAME = "dbcontacts.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_DIALRULES = "dialrules";
	private static final String TABLE_FORMATTINGRULES = "formattingrules";
	private static final String TABLE_PREFERENCESSEARCH = "preferencessearch";

	/** Column order read by ActivityDialRulesList (CDMP_*) and ClassDialRule. */
	private static final String[] DIALRULES_COLUMNS = {"_id", "name", "setid", "zoneid", "zonevalue", "priority", "mask",
			"rule", "dualsimid", "isactive", "testnumber", "actions_list"};
	/** Column order read by ActivityFormattingRulesList (CDMP_*). */
	private static final String[] FORMATTINGRULES_COLUMNS = {"_id", "priority", "mask", "rule"};
	/** Column order read by PreferencesSearchDialog (1 key, 2 title, 3 summary, 4 path). */
	private static final String[] PREFERENCESSEARCH_COLUMNS = {"_id", "key", "title", "summary", "path", "type", "text"};

	/**
	 * The settings screens indexed for the settings search until Preferences hands over the items
	 * of its built tree (setPreferencesSearchItems).
	 */
	private static final int[] PREFERENCES_SEARCH_XML = {R.xml.preferences};

	/**
	 * Main and picker lists (MainListViewAdapter, SelectContactActivity, MainListViewIndexer):
	 * columns 0 to 11 in every view mode, then the contact columns 12 to 17 in views 0 and 2.
	 */
	public static final String[] CONTACTS_LIST_COLUMNS = {"_id", "contact_id", "display_name", "key_display_name",
			"nickname", "key_nickname", "all_phone_numbers", "photo_id", "org_title", "key_org_title", "note", "key_note",
			"times_contacted", "last_time_contacted", "contacted_summary", "company_name", "phone_number", "starred"};
	/**
	 * View 1 (history): columns 0 to 11, then the call of the row (the newest of the calls grouped
	 * into it), its number as the identified contact stores it (null for an unknown number) and
	 * the ids of the grouped calls.
	 */
	public static final String[] CALLLOG_LIST_COLUMNS = {"_id", "contact_id", "display_name", "key_display_name",
			"nickname", "key_nickname", "all_phone_numbers", "photo_id", "org_title", "key_org_title", "note", "key_note",
			"calllog_type", "calllog_date", "calllog_time", "calllog_duration", "calllog_count", "calllog_simid",
			"identify_phone_number", "calllog_ids"};
	/** Call details list (ActivityCalllogDetails' CalllogDetailsListAdapterClass). */
	private static final String[] CALLLOG_DETAILS_COLUMNS = {"_id", "phone_number", "calllog_type", "calllog_date",
			"calllog_time", "calllog_duration", "calllog_simid"};
	/** Missed calls notification (DBService). */
	private static final String[] CALLLOG_ITEMS_COLUMNS = {"_id", "contact_id", "display_name", "nickname", "phone_number",
			"photo_id", "org_title", "calllog_type", "calllog_date", "calllog_time", "calllog_duration", "calllog_simid"};

	/** Digits from the end of a number that identify it with a contact's number. */
	private static final int IDENTIFY_DIGITS_NUMBER = 7;
	private static final String EMPTY_COMPANY_NAME = "\uFFFF";

	/** When set, a contact's nickname (if it has one) stands for its name in the lists. */
	public static boolean use_nickname_as_name = false;

	/** Accounts ("name\ntype") whose contacts and numbers are hidden. */
	public Set<String> accounts_to_show_list = new HashSet<String>();

	private static DBContacts sInstance;

	private final Context mContext;
	private volatile boolean bDataChanged = true;
	/** How often the device's data was read; a screen whose rows are of an older read shows them again. */
	private volatile int iDataReads = 0;
	private final ContentObserver providersObserver;

	private ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
	private HashMap<String, IdentifyContactPhoneNumber> identifyNumbers = new HashMap<String, IdentifyContactPhoneNumber>();
	private HashMap<Long, ContactItem> contactsById = new HashMap<Long, ContactItem>();
	private ArrayList<CallItem> calls = new ArrayList<CallItem>();
	private ArrayList<ClassFormattingRule> formattingRules = null;
	private HashSet<Long> contactGroupsIDs = new HashSet<Long>();
	private boolean bPreferencesSearchIndexed = false;

	private HashMap<Character, Character> t9Keys = new HashMap<Character, Character>();
	private boolean fts_search_by_words = true;
	private boolean rotate_query_when_search = false;
	private boolean manual_insert_spaces_between_words = false;

	/** One contact of the device as the lists show it. */
	private static class ContactItem {
		long id;
		String displayName, nickname, orgTitle, company, note;
		String keyDisplayName, keyNickname, keyOrgTitle, keyNote;
		long photoId = -1;
		int starred, timesContacted;
		long lastTimeContacted;
		ArrayList<String> phones = new ArrayList<String>();
		ArrayList<String> phonesUnformatted = new ArrayList<String>();
		HashSet<Long> groups = new HashSet<Long>();
	}

	/** One call-log entry; contact is the contact its number was identified with, or null. */
	private static class CallItem {
		long id, date, dayStart, duration;
		int type, simId;
		String number;
		IdentifyContactPhoneNumber identified;
		ContactItem contact;
	}

	private DBContacts(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		providersObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				bDataChanged = true;
			}
		};
		try {
			mContext.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, providersObserver);
			mContext.getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, providersObserver);
		} catch (Exception e) {
			Log.e(TAG, "registerContentObserver " + e.toString());
		}
		setPreferences();
	}

	/**
	 * The one instance for the application; a new one after close or when the application
	 * context is another one.
	 */
	public static synchronized DBContacts getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != appContext)
			sInstance = new DBContacts(appContext);
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DIALRULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, setid INTEGER, "
				+ "zoneid INTEGER, zonevalue TEXT, priority INTEGER, mask TEXT, rule TEXT, dualsimid INTEGER, "
				+ "isactive INTEGER, testnumber TEXT, actions_list TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_FORMATTINGRULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, "
				+ "mask TEXT, rule TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PREFERENCESSEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, title TEXT, "
				+ "summary TEXT, path TEXT, type TEXT, text TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Called by DBService once it is set up: reads the contacts and the call log. */
	public void DBContactsInitDone() {
		ReloadAllData();
	}

	@Override
	public synchronized void close() {
		try {
			mContext.getContentResolver().unregisterContentObserver(providersObserver);
		} catch (Exception e) {
			Log.e(TAG, "unregisterContentObserver " + e.toString());
		}
		super.close();
		synchronized (DBContacts.class) {
			if (sInstance == this)
				sInstance = null;
		}
	}

	/** Rereads the settings that the lists and searches depend on; the data is read again on its next use. */
	public synchronized void setPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		accounts_to_show_list = new HashSet<String>(prefs.getStringSet("accounts_to_show_list", new HashSet<String>()));
		use_nickname_as_name = prefs.getBoolean("use_nickname_as_name", false);
		fts_search_by_words = prefs.getBoolean("fts_search_by_words", true);
		rotate_query_when_search = prefs.getBoolean("rotate_query_when_search", false);
		manual_insert_spaces_between_words = prefs.getBoolean("manual_insert_spaces_between_words", false);

		// The letters of dialpad keys 2..9, as MainActivityPreview labels them: "button_labels_N"
		// or the default labels; '*' and '#' only separate the rows.
		t9Keys.clear();
		String[] labels = mContext.getResources().getStringArray(R.array.buttons_labels);
		for (char key = '2'; key <= '9'; key++) {
			String label = prefs.getString("button_labels_" + key, labels[key - '2']);
			if (label.length() == 0)
				label = labels[key - '2'];
			for (char ch : label.toLowerCase().toCharArray()) {
				if (ch != '*' && ch != '#' && ch != '|' && ch != '^')
					t9Keys.put(ch, key);
			}
		}
		setContactGroupsIDs();
		bDataChanged = true;
	}

	/** Rereads the groups chosen for the contacts filter "selected groups". */
	public synchronized void setContactGroupsIDs() {
		contactGroupsIDs = new HashSet<Long>();
		String ids = PreferenceManager.getDefaultSharedPreferences(mContext).getString("contacts_groups_to_show_list_string", "");
		if (ids.length() > 0) {
			for (String id : ids.split(",")) {
				try {
					contactGroupsIDs.add(Long.valueOf(id.trim()));
				} catch (Exception e) {
				}
			}
		}
	}

	/** Reads the device's contacts and call log again. */
	public synchronized void ReloadAllData() {
		bDataChanged = false;
		iDataReads++;
		loadContacts();
		loadCalls();
	}

	/** The device's contacts or call log changed since they were last read. */
	public boolean isDataChanged() {
		return bDataChanged;
	}

	public int getDataReads() {
		return iDataReads;
	}

	private void ensureDataLoaded() {
		if (bDataChanged)
			ReloadAllData();
	}

	// ---- the device's data ----------------------------------------------------------------

	private void loadContacts() {
		ArrayList<ContactItem> list = new ArrayList<ContactItem>();
		HashMap<Long, ContactItem> byId = new HashMap<Long, ContactItem>();
		HashMap<String, IdentifyContactPhoneNumber> identify = new HashMap<String, IdentifyContactPhoneNumber>();
		try {
			// raw contacts of hidden accounts hide their data; a contact with no other raw contact is hidden
			HashSet<Long> hiddenRaw = new HashSet<Long>();
			HashSet<Long> shownContacts = new HashSet<Long>();
			Cursor cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
							ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
					ContactsContract.RawContacts.DELETED + " = 0", null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String account = cursor.getString(2) + "\n" + cursor.getString(3);
					if (accounts_to_show_list.contains(account))
						hiddenRaw.add(cursor.getLong(0));
					else
						shownContacts.add(cursor.getLong(1));
				}
				cursor.close();
			}

			cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.STARRED, ContactsContract.Contacts.TIMES_CONTACTED,
							ContactsContract.Contacts.LAST_TIME_CONTACTED, ContactsContract.Contacts.PHOTO_ID},
					null, null, ContactsContract.Contacts._ID);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (!shownContacts.contains(cursor.getLong(0)))
						continue;
					ContactItem item = new ContactItem();
					item.id = cursor.getLong(0);
					item.displayName = cursor.getString(1);
					item.starred = cursor.getInt(2);
					item.timesContacted = cursor.getInt(3);
					item.lastTimeContacted = cursor.getLong(4);
					item.photoId = cursor.isNull(5) ? -1 : cursor.getLong(5);
					list.add(item);
					byId.put(item.id, item);
				}
				cursor.close();
			}

			cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID,
							ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, Organization.TITLE},
					ContactsContract.Data.MIMETYPE + " IN (?, ?, ?, ?, ?)",
					new String[]{Phone.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
							Note.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE},
					ContactsContract.Data.CONTACT_ID + ", " + ContactsContract.Data.IS_SUPER_PRIMARY + " DESC, "
							+ ContactsContract.Data.IS_PRIMARY + " DESC, " + ContactsContract.Data._ID);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContactItem item = byId.get(cursor.getLong(1));
					if (item == null || hiddenRaw.contains(cursor.getLong(0)) || cursor.isNull(3))
						continue;
					String mimeType = cursor.getString(2);
					String value = cursor.getString(3);
					if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
						String unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(value);
						if (unformatted.length() > 0 && !item.phonesUnformatted.contains(unformatted)) {
							item.phonesUnformatted.add(unformatted);
							item.phones.add(formatPhoneNumber(value));
						}
					} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
						if (item.nickname == null && value.length() > 0)
							item.nickname = value;
					} else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
						if (item.orgTitle == null) {
							String title = cursor.getString(4);
							item.company = value;
							item.orgTitle = TextUtils.isEmpty(title) ? value
									: (value.length() > 0 ? value + ", " + title : title);
						}
					} else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
						if (item.note == null && value.length() > 0)
							item.note = value;
					} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
						try {
							item.groups.add(Long.valueOf(value));
						} catch (NumberFormatException e) {
						}
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "loadContacts " + e.toString());
		}

		for (ContactItem item : list) {
			if (use_nickname_as_name && item.nickname != null)
				item.displayName = item.nickname;
			if (TextUtils.isEmpty(item.orgTitle))
				item.orgTitle = null;
			item.keyDisplayName = toKey(item.displayName);
			item.keyNickname = toKey(item.nickname);
			item.keyOrgTitle = toKey(item.orgTitle);
			item.keyNote = toKey(item.note);
			for (int i = 0; i < item.phones.size(); i++) {
				String key = StringUtils.GetPhoneNumberIdentifyContactKey(item.phonesUnformatted.get(i), IDENTIFY_DIGITS_NUMBER);
				if (!identify.containsKey(key)) {
					IdentifyContactPhoneNumber icpn = new IdentifyContactPhoneNumber();
					icpn.IDENTIFYNUMBER_COLUMN_PHONENUMBER = item.phones.get(i);
					icpn.IDENTIFYNUMBER_COLUMN_CONTACTID = item.id;
					identify.put(key, icpn);
				}
			}
		}
		contacts = list;
		contactsById = byId;
		identifyNumbers = identify;
	}

	private Uri getCalllogUri() {
		Uri uri = myApplication.getCalllogUri();
		return uri != null ? uri : CallLog.Calls.CONTENT_URI;
	}

	private void loadCalls() {
		ArrayList<CallItem> list = new ArrayList<CallItem>();
		try {
			Cursor cursor = mContext.getContentResolver().query(getCalllogUri(), new String[]{CallLog.Calls._ID,
							CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,
							CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PHONE_ACCOUNT_ID},
					null, null, CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext())
					list.add(readCall(cursor));
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "loadCalls " + e.toString());
		}
		calls = list;
	}

	/** A call from a cursor with the columns _id, number, type, date, duration, presentation, phone account id. */
	private CallItem readCall(Cursor cursor) {
		CallItem call = new CallItem();
		call.id = cursor.getLong(0);
		call.number = cursor.isNull(1) ? "" : cursor.getString(1);
		// hidden numbers as the lists expect them: "-2" private, "-1" unknown
		if (call.number.length() == 0)
			call.number = cursor.getInt(5) == CallLog.Calls.PRESENTATION_RESTRICTED ? "-2" : "-1";
		call.type = cursor.getInt(2);
		call.date = cursor.getLong(3);
		call.dayStart = dayStart(call.date);
		call.duration = cursor.getLong(4);
		call.simId = 0;
		if (!cursor.isNull(6)) {
			try {
				int id = Integer.parseInt(cursor.getString(6));
				if (id > 0 && id < 70)
					call.simId = id;
			} catch (NumberFormatException e) {
			}
		}
		if (!call.number.startsWith("-")) {
			call.identified = identifyNumbers.get(StringUtils.GetPhoneNumberIdentifyContactKey(
					StringUtils.GetUnformattedPhoneNumberWithPlus(call.number), IDENTIFY_DIGITS_NUMBER));
			if (call.identified != null)
				call.contact = contactsById.get(call.identified.IDENTIFYNUMBER_COLUMN_CONTACTID);
		}
		return call;
	}

	private static long dayStart(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private String formatTime(long date) {
		return DateFormat.getTimeFormat(mContext).format(new Date(date));
	}

	private static String formatDuration(long seconds) {
		return DateUtils.formatElapsedTime(seconds);
	}

	private String displayName(ContactItem contact) {
		return contact == null ? null : contact.displayName;
	}

	// ---- main and picker lists ------------------------------------------------------------

	/**
	 * The rows of the main list or a picker: viewMode 0 favourites (filtering 0 starred, 1
	 * frequently contacted, 2 both), 1 history (filtering 0 all, 1 incoming, 2 outgoing, 3
	 * missed; consecutive calls of one number or contact on one day make one row), 2 contacts
	 * (filtering 0 all, 1 with phone numbers, 2 selected groups, 3 all of the shown accounts).
	 * groupingMode orders views 0 and 2 as MainListViewIndexer builds its sections: 0 by name, 1
	 * by times contacted (starred first in favourites filter 2), 2 by last contacted, 3 by
	 * company (none last); history is newest first. A non-empty query keeps the rows it matches:
	 * dialpad keys on word starts of the names (ftsMode false), or words and the search language
	 * ('*' any run, '#' one character) on the text (ftsMode true), and digits in the numbers.
	 * forceReload reads the device's data first.
	 */
	public synchronized Cursor getAllData(String query, int viewMode, int filteringMode, int groupingMode, boolean ftsMode,
			MainListViewModeSettings settings, boolean usedSearchLanguage, boolean forceReload) {
		if (forceReload)
			ReloadAllData();
		else
			ensureDataLoaded();
		if (query == null)
			query = "";
		if (viewMode == 1)
			return getCalllogListCursor(query, filteringMode, ftsMode, settings, usedSearchLanguage);

		ArrayList<ContactItem> rows = new ArrayList<ContactItem>();
		for (ContactItem c : contacts) {
			boolean shown;
			if (viewMode == 0) {
				shown = filteringMode == 0 ? c.starred != 0 : filteringMode == 1 ? c.timesContacted > 0
						: (c.starred != 0 || c.timesContacted > 0);
			} else {
				shown = filteringMode == 1 ? c.phones.size() > 0
						: filteringMode == 2 ? (contactGroupsIDs.isEmpty() || !Collections.disjoint(c.groups, contactGroupsIDs))
						: true;
			}
			if (shown && matches(query, ftsMode, usedSearchLanguage, settings, c, c.phonesUnformatted))
				rows.add(c);
		}
		Collections.sort(rows, contactsOrder(viewMode, filteringMode, groupingMode));

		MatrixCursor cursor = new MatrixCursor(CONTACTS_LIST_COLUMNS, rows.size());
		for (ContactItem c : rows) {
			cursor.addRow(new Object[]{c.id, c.id, c.displayName, c.keyDisplayName, c.nickname, c.keyNickname,
					c.phones.size() > 0 ? TextUtils.join(", ", c.phones) : null, c.photoId > 0 ? c.photoId : null,
					c.orgTitle, c.keyOrgTitle, c.note, c.keyNote, c.timesContacted, c.lastTimeContacted,
					contactedSummary(c), TextUtils.isEmpty(c.company) ? EMPTY_COMPANY_NAME : c.company,
					c.phones.size() > 0 ? c.phones.get(0) : null, c.starred});
		}
		return cursor;
	}

	private String contactedSummary(ContactItem c) {
		if (c.lastTimeContacted <= 0)
			return null;
		return DateUtils.formatDateTime(mContext, c.lastTimeContacted, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_MONTH) + (c.timesContacted > 0 ? " (" + c.timesContacted + ")" : "");
	}

	private Comparator<ContactItem> contactsOrder(final int viewMode, final int filteringMode, final int groupingMode) {
		final Collator collator = Collator.getInstance();
		final Comparator<ContactItem> byName = new Comparator<ContactItem>() {
			public int compare(ContactItem a, ContactItem b) {
				boolean aEmpty = TextUtils.isEmpty(a.displayName), bEmpty = TextUtils.isEmpty(b.displayName);
				if (aEmpty || bEmpty)
					return aEmpty == bEmpty ? Long.compare(a.id, b.id) : (aEmpty ? 1 : -1);
				int result = collator.compare(a.displayName, b.displayName);
				return result != 0 ? result : Long.compare(a.id, b.id);
			}
		};
		return new Comparator<ContactItem>() {
			public int compare(ContactItem a, ContactItem b) {
				int result = 0;
				if (groupingMode == 1) {
					if (viewMode == 0 && filteringMode == 2)
						result = Integer.compare(b.starred != 0 ? 1 : 0, a.starred != 0 ? 1 : 0);
					if (result == 0)
						result = Integer.compare(b.timesContacted, a.timesContacted);
				} else if (groupingMode == 2) {
					result = Long.compare(b.lastTimeContacted, a.lastTimeContacted);
				} else if (groupingMode == 3) {
					boolean aEmpty = TextUtils.isEmpty(a.company), bEmpty = TextUtils.isEmpty(b.company);
					result = aEmpty || bEmpty ? Boolean.compare(aEmpty, bEmpty) : collator.compare(a.company, b.company);
				}
				return result != 0 ? result : byName.compare(a, b);
			}
		};
	}

	private Cursor getCalllogListCursor(String query, int filteringMode, boolean ftsMode,
			MainListViewModeSettings settings, boolean usedSearchLanguage) {
		MatrixCursor cursor = new MatrixCursor(CALLLOG_LIST_COLUMNS);
		CallItem first = null;
		int count = 0;
		StringBuilder ids = new StringBuilder();
		for (CallItem call : calls) {
			if (!callTypeShown(call.type, filteringMode)
					|| !matches(query, ftsMode, usedSearchLanguage, settings, call.contact, call.number.startsWith("-")
					? new ArrayList<String>() : Arrays.asList(StringUtils.GetUnformattedPhoneNumberWithPlus(call.number))))
				continue;
			if (first != null && first.dayStart == call.dayStart && sameCaller(first, call)) {
				count++;
				ids.append(',').append(call.id);
				continue;
			}
			if (first != null)
				addCalllogRow(cursor, first, count, ids.toString());
			first = call;
			count = 1;
			ids.setLength(0);
			ids.append(call.id);
		}
		if (first != null)
			addCalllogRow(cursor, first, count, ids.toString());
		return cursor;
	}

	private static boolean callTypeShown(int type, int filteringMode) {
		switch (filteringMode) {
			case 1: return type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE;
			case 2: return type == CallLog.Calls.OUTGOING_TYPE || (type >= 100 && type <= 103);
			case 3: return type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE
					|| type == CallLog.Calls.BLOCKED_TYPE;
			default: return true;
		}
	}

	private static boolean sameCaller(CallItem a, CallItem b) {
		if (a.contact != null || b.contact != null)
			return a.contact == b.contact;
		return StringUtils.GetUnformattedPhoneNumberWithPlus(a.number).equals(StringUtils.GetUnformattedPhoneNumberWithPlus(b.number));
	}

	private void addCalllogRow(MatrixCursor cursor, CallItem call, int count, String ids) {
		ContactItem c = call.contact;
		cursor.addRow(new Object[]{call.id, c != null ? c.id : null, displayName(c), c != null ? c.keyDisplayName : null,
				c != null ? c.nickname : null, c != null ? c.keyNickname : null, formatPhoneNumber(call.number),
				c != null && c.photoId > 0 ? c.photoId : null, c != null ? c.orgTitle : null, c != null ? c.keyOrgTitle : null,
				c != null ? c.note : null, c != null ? c.keyNote : null, call.type, call.dayStart, formatTime(call.date),
				formatDuration(call.duration), count, call.simId,
				call.identified != null ? call.identified.IDENTIFYNUMBER_COLUMN_PHONENUMBER : null, ids});
	}

	// ---- search ---------------------------------------------------------------------------

	/** The dialpad key string of a text, one character for each of its characters after a leading space. */
	private String toKey(String text) {
		if (text == null)
			return null;
		StringBuilder key = new StringBuilder(text.length() + 1).append(' ');
		for (char ch : text.toLowerCase().toCharArray()) {
			Character digit = t9Keys.get(ch);
			if (Character.isDigit(ch))
				key.append(ch);
			else if (digit != null)
				key.append(digit.charValue());
			else if (Character.isLetter(ch))
				key.append(ch);
			else
				key.append(' ');
		}
		return key.toString();
	}

	private String toIndex(String text) {
		return fts_search_by_words ? StringUtils.stringToIndexedString(text) : text.toLowerCase();
	}

	private boolean matches(String query, boolean ftsMode, boolean usedSearchLanguage, MainListViewModeSettings settings,
			ContactItem c, List<String> numbers) {
		if (query.length() == 0)
			return true;
		ArrayList<String> texts = new ArrayList<String>();
		if (c != null) {
			if (settings == null || settings.SearchDisplayName)
				texts.add(ftsMode ? c.displayName : c.keyDisplayName);
			if (settings == null || settings.SearchNickName)
				texts.add(ftsMode ? c.nickname : c.keyNickname);
			if (settings == null || settings.SearchOrgTitle)
				texts.add(ftsMode ? c.orgTitle : c.keyOrgTitle);
			if (settings == null || settings.SearchNote)
				texts.add(ftsMode ? c.note : c.keyNote);
		}
		if (settings != null && !settings.SearchPhones)
			numbers = new ArrayList<String>();
		StringBuilder text = new StringBuilder();
		for (String t : texts) {
			if (t != null)
				text.append(' ').append(ftsMode ? toIndex(t) : t);
		}

		if (!ftsMode) {
			StringBuilder keys = new StringBuilder();
			for (char ch : query.toLowerCase().toCharArray()) {
				Character digit = t9Keys.get(ch);
				keys.append(digit != null ? digit.charValue() : ch);
			}
			query = keys.toString();
			if (!usedSearchLanguage && !manual_insert_spaces_between_words && query.indexOf(' ') < 0) {
				String digits = query.replace("+", "");
				for (String number : numbers) {
					if (digits.matches("[0-9]+") && number.replaceAll("[^0-9]", "").contains(digits))
						return true;
				}
				int rotations = rotate_query_when_search && query.length() > 1 && query.length() < 10 ? query.length() : 1;
				for (int r = 0; r < rotations; r++) {
					String rotated = query.substring(r) + query.substring(0, r);
					for (String key : texts) {
						if (key != null && matchesWordStarts(key, 0, rotated, 0))
							return true;
					}
				}
				return false;
			}
		}
		return usedSearchLanguage ? matchesSearchLanguage(text.toString(), query, numbers)
				: matchesWords(text.toString(), query, numbers);
	}

	/** The query, from qi on, taken by prefixes of the words of key that start at or after ki (as findMatching highlights). */
	private static boolean matchesWordStarts(String key, int ki, String query, int qi) {
		if (qi == query.length())
			return true;
		for (int start = ki; start < key.length(); start++) {
			if (key.charAt(start) == ' ' || (start > 0 && key.charAt(start - 1) != ' '))
				continue;
			int k = 0;
			while (start + k < key.length() && qi + k < query.length() && key.charAt(start + k) != ' '
					&& key.charAt(start + k) == query.charAt(qi + k)) {
				k++;
				if (matchesWordStarts(key, start + k, query, qi + k))
					return true;
			}
		}
		return false;
	}

	/** Every word of the query starts a word of the text, or (digits) is in a number. */
	private static boolean matchesWords(String text, String query, List<String> numbers) {
		for (String word : query.trim().split(" +")) {
			if (word.length() == 0 || text.contains(" " + word))
				continue;
			String digits = word.replaceAll("[^0-9]", "");
			boolean found = false;
			if (digits.length() > 0 && !word.matches(".*\\p{L}.*")) {
				for (String number : numbers)
					found = found || number.replaceAll("[^0-9]", "").contains(digits);
			}
			if (!found)
				return false;
		}
		return true;
	}

	/** The search language: '*' any run, '#' one character, from a word start unless the query starts with '*'. */
	private static boolean matchesSearchLanguage(String text, String query, List<String> numbers) {
		StringBuilder regex = new StringBuilder();
		StringBuilder numberRegex = new StringBuilder();
		for (char ch : query.toCharArray()) {
			if (ch == '*') {
				regex.append(".*?");
				numberRegex.append("\\d*");
			} else if (ch == '#') {
				regex.append(".?");
				numberRegex.append("\\d");
			} else if (ch == ' ') {
				regex.append("(\\s|\\b)");
			} else {
				regex.append(Pattern.quote(String.valueOf(ch)));
				if (Character.isDigit(ch))
					numberRegex.append(ch);
			}
		}
		try {
			if (Pattern.compile(query.charAt(0) == '*' ? regex.toString() : "(^| )" + regex).matcher(text).find())
				return true;
			if (!query.matches(".*\\p{L}.*") && numberRegex.length() > 0) {
				Pattern pattern = Pattern.compile(numberRegex.toString());
				for (String number : numbers) {
					if (pattern.matcher(number.replaceAll("[^0-9]", "")).find())
						return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	// ---- call log -------------------------------------------------------------------------

	/** Calls of the contact (contactId >= 0) or else of the number, newest first; on the day of date when date >= 0. */
	private ArrayList<CallItem> getContactCalls(long contactId, String number, long date) {
		ensureDataLoaded();
		ArrayList<CallItem> list = new ArrayList<CallItem>();
		String key = number == null ? "" : numberKey(number);
		long day = date >= 0 ? dayStart(date) : -1;
		for (CallItem call : calls) {
			boolean ofContact = contactId >= 0 ? (call.contact != null && call.contact.id == contactId)
					: (key.length() > 0 && key.equals(numberKey(call.number)));
			if (ofContact && (day < 0 || call.dayStart == day))
				list.add(call);
		}
		return list;
	}

	/** The key under which two spellings of a number are the same number. */
	private static String numberKey(String number) {
		return StringUtils.GetPhoneNumberIdentifyContactKey(StringUtils.GetUnformattedPhoneNumberWithPlus(number), IDENTIFY_DIGITS_NUMBER);
	}

	/** The call-log rows that a call's event has found, so that no later call of the number takes them. */
	private final HashSet<Long> typedCalls = new HashSet<Long>();

	/**
	 * Finds the row of the call that CallProcessor reported: the number's row that started within a
	 * minute of date, the closest one that no earlier event found. An unanswered call (no duration)
	 * gets the type that CallProcessor told apart (busy, rejected, blocked...); an answered call
	 * keeps the type the host gave it. False while the host has not written the row.
	 */
	public boolean setCalllogItemType(String number, long date, int type) {
		String key = number == null ? "" : numberKey(number);
		long id = -1, duration = 0, nearest = DateUtils.MINUTE_IN_MILLIS;
		try {
			Cursor cursor = mContext.getContentResolver().query(getCalllogUri(),
					new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION},
					CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " <= ?",
					new String[]{String.valueOf(date - nearest), String.valueOf(date + nearest)}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (key.length() > 0 && key.equals(numberKey(cursor.getString(1))) && Math.abs(cursor.getLong(2) - date) <= nearest
							&& !typedCalls.contains(cursor.getLong(0))) {
						id = cursor.getLong(0);
						nearest = Math.abs(cursor.getLong(2) - date);
						duration = cursor.getLong(3);
					}
				}
				cursor.close();
			}
			if (id >= 0) {
				typedCalls.add(id);
				if (duration == 0) {
					ContentValues values = new ContentValues();
					values.put(CallLog.Calls.TYPE, type);
					mContext.getContentResolver().update(getCalllogUri(), values, CallLog.Calls._ID + " = ?", new String[]{String.valueOf(id)});
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "setCalllogItemType " + e.toString());
		}
		return id >= 0;
	}

	/** The call details list of a contact or number, newest first. */
	public synchronized Cursor getContactCallogCursor(long contactId, String number) {
		MatrixCursor cursor = new MatrixCursor(CALLLOG_DETAILS_COLUMNS);
		for (CallItem call : getContactCalls(contactId, number, -1)) {
			cursor.addRow(new Object[]{call.id, formatPhoneNumber(call.number), call.type, call.dayStart,
					formatTime(call.date), formatDuration(call.duration), call.simId});
		}
		return cursor;
	}

	/** The ids ("1,2,3") of the calls of a contact or number (on the day of date when date >= 0); null when there are none. */
	public synchronized String getContactCallogAllItemsIDs(long contactId, String number, long date) {
		StringBuilder ids = new StringBuilder();
		for (CallItem call : getContactCalls(contactId, number, date)) {
			if (ids.length() > 0)
				ids.append(',');
			ids.append(call.id);
		}
		return ids.length() > 0 ? ids.toString() : null;
	}

	/** Drops the calls of the ids ("1,2,3") from the copy of the call log. */
	public synchronized void DBDeleteCallogItemsIDs(String ids) {
		HashSet<String> deleted = new HashSet<String>(Arrays.asList(ids.split("\\s*,\\s*")));
		ArrayList<CallItem> list = new ArrayList<CallItem>();
		for (CallItem call : calls) {
			if (!deleted.contains(String.valueOf(call.id)))
				list.add(call);
		}
		calls = list;
	}

	public void DBDeleteCallogItemByID(String id) {
		DBDeleteCallogItemsIDs(id);
	}

	/** The calls of the ids ("1,2,3"), newest first, with their contacts (missed calls notification). */
	public synchronized Cursor getCalllogItemsByID(String ids) {
		ensureDataLoaded();
		MatrixCursor result = new MatrixCursor(CALLLOG_ITEMS_COLUMNS);
		String[] args = ids.split("\\s*,\\s*");
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < args.length; i++)
			in.append(i > 0 ? ", ?" : "?");
		try {
			Cursor cursor = mContext.getContentResolver().query(getCalllogUri(), new String[]{CallLog.Calls._ID,
							CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,
							CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PHONE_ACCOUNT_ID},
					CallLog.Calls._ID + " IN (" + in + ")", args, CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CallItem call = readCall(cursor);
					ContactItem c = call.contact;
					result.addRow(new Object[]{call.id, c != null ? c.id : null, displayName(c), c != null ? c.nickname : null,
							formatPhoneNumber(call.number), c != null && c.photoId > 0 ? c.photoId : null,
							c != null ? c.orgTitle : null, call.type, call.date, formatTime(call.date),
							formatDuration(call.duration), call.simId});
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getCalllogItemsByID " + e.toString());
		}
		return result;
	}

	/** Number and total duration of the calls of each call type on the day that starts at date. */
	public HashMap<Integer, ClassCalllogCallTypesCounters> getContactCallogCounters(long date) {
		HashMap<Integer, int[]> sums = new HashMap<Integer, int[]>();
		try {
			Cursor cursor = mContext.getContentResolver().query(getCalllogUri(),
					new String[]{CallLog.Calls.TYPE, CallLog.Calls.DURATION},
					CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " < ?",
					new String[]{String.valueOf(date), String.valueOf(date + DateUtils.DAY_IN_MILLIS)}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int[] sum = sums.get(cursor.getInt(0));
					if (sum == null)
						sums.put(cursor.getInt(0), sum = new int[2]);
					sum[0]++;
					sum[1] += cursor.getInt(1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactCallogCounters " + e.toString());
		}
		HashMap<Integer, ClassCalllogCallTypesCounters> counters = new HashMap<Integer, ClassCalllogCallTypesCounters>();
		for (Integer type : sums.keySet())
			counters.put(type, new ClassCalllogCallTypesCounters(type, sums.get(type)[0], sums.get(type)[1]));
		return counters;
	}

	// ---- contacts -------------------------------------------------------------------------

	/** Name, organization and title, nickname and photo of a contact (empty strings and -1 when missing). */
	public ContactDetailsInfo getContactData(long contactId) {
		ContactDetailsInfo info = new ContactDetailsInfo();
		String[] args = {String.valueOf(contactId)};
		try {
			Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID},
					ContactsContract.Contacts._ID + " = ?", args, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (!cursor.isNull(0))
						info.CONTACTS_COLUMN_DISPLAYNAME = cursor.getString(0);
					if (!cursor.isNull(1) && cursor.getLong(1) > 0)
						info.CONTACTS_COLUMN_PHOTOID = cursor.getLong(1);
				}
				cursor.close();
			}
			cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, Organization.TITLE},
					ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " IN (?, ?)",
					new String[]{args[0], Nickname.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE}, ContactsContract.Data._ID);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String value = cursor.isNull(1) ? "" : cursor.getString(1);
					if (Nickname.CONTENT_ITEM_TYPE.equals(cursor.getString(0))) {
						if (info.CONTACTS_COLUMN_NICKNAME.length() == 0)
							info.CONTACTS_COLUMN_NICKNAME = value;
					} else if (info.CONTACTS_COLUMN_ORGTITLE.length() == 0) {
						String title = cursor.isNull(2) ? "" : cursor.getString(2);
						info.CONTACTS_COLUMN_ORGTITLE = title.length() == 0 ? value
								: (value.length() > 0 ? value + ", " + title : title);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactData " + e.toString());
		}
		return info;
	}

	/** Every contact of the device, by name, for the contact zone of a dial rule. */
	public ArrayList<ClassContactListItem> getAllContactsNames() {
		ArrayList<ClassContactListItem> list = new ArrayList<ClassContactListItem>();
		try {
			Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
					null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			if (cursor != null) {
				while (cursor.moveToNext())
					list.add(new ClassContactListItem(cursor.getLong(0), cursor.isNull(1) ? "" : cursor.getString(1)));
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getAllContactsNames " + e.toString());
		}
		return list;
	}

	// ---- dial rules -----------------------------------------------------------------------

	/**
	 * Dial rules, highest priority first: the inactive ones too when showInactive, only those of
	 * the contact zone of contactId when contactId >= 0, only those that rewrite number when it
	 * is not empty.
	 */
	public Cursor getDialRulesCursor(boolean showInactive, long contactId, String number) {
		ArrayList<String> args = new ArrayList<String>();
		String selection = showInactive ? "1" : "isactive = 1";
		if (contactId >= 0) {
			selection += " AND zoneid = 2 AND zonevalue LIKE ?";
			args.add(contactId + "|%");
		}
		Cursor cursor = getReadableDatabase().query(TABLE_DIALRULES, DIALRULES_COLUMNS, selection,
				args.toArray(new String[args.size()]), null, null, "priority DESC, _id");
		if (number == null || number.length() == 0)
			return cursor;
		MatrixCursor rules = new MatrixCursor(DIALRULES_COLUMNS);
		while (cursor.moveToNext()) {
			if (readDialRule(cursor).applyRule(number).length() > 0) {
				Object[] row = new Object[DIALRULES_COLUMNS.length];
				for (int i = 0; i < row.length; i++)
					row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
				rules.addRow(row);
			}
		}
		cursor.close();
		return rules;
	}

	private static ClassDialRule readDialRule(Cursor cursor) {
		ClassDialRule rule = new ClassDialRule();
		rule._DIALRULES_COLUMN_ID = cursor.getLong(0);
		rule._DIALRULES_COLUMN_NAME = cursor.getString(1);
		rule._DIALRULES_COLUMN_SETID = cursor.getInt(2);
		rule._DIALRULES_COLUMN_ZONEID = cursor.getInt(3);
		rule._DIALRULES_COLUMN_ZONEVALUE = cursor.getString(4);
		rule._DIALRULES_COLUMN_PRIORITY = cursor.getInt(5);
		rule._DIALRULES_COLUMN_MASK = cursor.getString(6);
		rule._DIALRULES_COLUMN_RULE = cursor.getString(7);
		rule._DIALRULES_COLUMN_DUALSIMID = cursor.getInt(8);
		rule._DIALRULES_COLUMN_ISACTIVE = cursor.getInt(9);
		rule._DIALRULES_COLUMN_TESTNUMBER = cursor.getString(10);
		rule._DIALRULES_COLUMN_ACTIONS_LIST = cursor.getString(11);
		return rule;
	}

	/** The stored rule, or a new one (id -1) when there is none with that id. */
	public ClassDialRule getDialRuleObject(long id) {
		ClassDialRule rule = new ClassDialRule();
		Cursor cursor = getReadableDatabase().query(TABLE_DIALRULES, DIALRULES_COLUMNS, "_id = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		if (cursor.moveToFirst())
			rule = readDialRule(cursor);
		cursor.close();
		return rule;
	}

	/** Stores the rule; a new rule (id -1) gets its id, a rule with an id keeps it (also when restored). */
	public void putDialRule(ClassDialRule rule) {
		ContentValues values = new ContentValues();
		if (rule._DIALRULES_COLUMN_ID >= 0)
			values.put("_id", rule._DIALRULES_COLUMN_ID);
		values.put("name", rule._DIALRULES_COLUMN_NAME);
		values.put("setid", rule._DIALRULES_COLUMN_SETID);
		values.put("zoneid", rule._DIALRULES_COLUMN_ZONEID);
		values.put("zonevalue", rule._DIALRULES_COLUMN_ZONEVALUE);
		values.put("priority", rule._DIALRULES_COLUMN_PRIORITY);
		values.put("mask", rule._DIALRULES_COLUMN_MASK);
		values.put("rule", rule._DIALRULES_COLUMN_RULE);
		values.put("dualsimid", rule._DIALRULES_COLUMN_DUALSIMID);
		values.put("isactive", rule._DIALRULES_COLUMN_ISACTIVE);
		values.put("testnumber", rule._DIALRULES_COLUMN_TESTNUMBER);
		values.put("actions_list", rule._DIALRULES_COLUMN_ACTIONS_LIST);
		long id = getWritableDatabase().insertWithOnConflict(TABLE_DIALRULES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (id >= 0)
			rule._DIALRULES_COLUMN_ID = id;
	}

	public void deleteDialRule(long id) {
		getWritableDatabase().delete(TABLE_DIALRULES, "_id = ?", new String[]{String.valueOf(id)});
	}

	public void deleteAllDialRules() {
		getWritableDatabase().delete(TABLE_DIALRULES, null, null);
	}

	public void setDialRuleIsActive(long id, boolean isActive) {
		ContentValues values = new ContentValues();
		values.put("isactive", isActive ? 1 : 0);
		getWritableDatabase().update(TABLE_DIALRULES, values, "_id = ?", new String[]{String.valueOf(id)});
	}

	// ---- formatting rules -----------------------------------------------------------------

	/** Formatting rules, highest priority first. */
	public Cursor getFormattingRulesCursor() {
		return getReadableDatabase().query(TABLE_FORMATTINGRULES, FORMATTINGRULES_COLUMNS, null, null, null, null,
				"priority DESC, _id");
	}

	/** The stored rule, or a new one (id -1) when there is none with that id. */
	public ClassFormattingRule getFormattingRuleObject(long id) {
		ClassFormattingRule rule = new ClassFormattingRule();
		Cursor cursor = getReadableDatabase().query(TABLE_FORMATTINGRULES, FORMATTINGRULES_COLUMNS, "_id = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		if (cursor.moveToFirst())
			rule = new ClassFormattingRule(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3));
		cursor.close();
		return rule;
	}

	/** Stores the rule; a new rule (id -1) gets its id, a rule with an id keeps it (also when restored). */
	public synchronized void putFormattingRule(ClassFormattingRule rule) {
		ContentValues values = new ContentValues();
		if (rule._FORMATTINGRULES_COLUMN_ID >= 0)
			values.put("_id", rule._FORMATTINGRULES_COLUMN_ID);
		values.put("priority", rule._FORMATTINGRULES_COLUMN_PRIORITY);
		values.put("mask", rule._FORMATTINGRULES_COLUMN_MASK);
		values.put("rule", rule._FORMATTINGRULES_COLUMN_RULE);
		long id = getWritableDatabase().insertWithOnConflict(TABLE_FORMATTINGRULES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (id >= 0)
			rule._FORMATTINGRULES_COLUMN_ID = id;
		formattingRulesChanged();
	}

	public synchronized void deleteFormattingRule(long id) {
		getWritableDatabase().delete(TABLE_FORMATTINGRULES, "_id = ?", new String[]{String.valueOf(id)});
		formattingRulesChanged();
	}

	public synchronized void deleteAllFormattingRules() {
		getWritableDatabase().delete(TABLE_FORMATTINGRULES, null, null);
		formattingRulesChanged();
	}

	/** The numbers in the copy of the device's data are formatted, so it is read again too. */
	private void formattingRulesChanged() {
		formattingRules = null;
		bDataChanged = true;
	}

	/**
	 * The number as the first formatting rule (highest priority first) whose mask matches it
	 * formats it, as ActivityFormattingRule's test shows; unchanged when no rule matches.
	 */
	public synchronized String formatPhoneNumber(String phoneNumber) {
		if (formattingRules == null) {
			ArrayList<ClassFormattingRule> rules = new ArrayList<ClassFormattingRule>();
			Cursor cursor = getFormattingRulesCursor();
			while (cursor.moveToNext())
				rules.add(new ClassFormattingRule(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			cursor.close();
			formattingRules = rules;
		}
		String unformatted = StringUtils.GetUnformattedPhoneNumberWithPlus(phoneNumber);
		for (ClassFormattingRule rule : formattingRules) {
			if (rule.checkRule(unformatted))
				return rule.formatNumber(unformatted);
		}
		return phoneNumber;
	}

	// ---- settings search ------------------------------------------------------------------

	/** Replaces the settings search index with the items of the settings tree. */
	public synchronized void setPreferencesSearchItems(List<PreferencesSearchItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_PREFERENCESSEARCH, null, null);
			for (PreferencesSearchItem item : items) {
				ContentValues values = new ContentValues();
				values.put("key", item.key);
				values.put("title", item.title);
				values.put("summary", item.summary);
				values.put("path", item.path);
				values.put("type", item.type);
				values.put("text", item.text);
				db.insert(TABLE_PREFERENCESSEARCH, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		bPreferencesSearchIndexed = true;
	}

	/**
	 * The settings whose text has every word of the query at a word start ("-word": none), or,
	 * with the search language, the query ('*' any run, '#' one character) from a word start;
	 * every setting for an empty query. The query comes normalised as
	 * StringUtils.stringToPrefSearchIndexedQuery makes it.
	 */
	public synchronized Cursor getPreferencesSearchItemsCursor(String query, boolean usedSearchLanguage) {
		if (!bPreferencesSearchIndexed)
			setPreferencesSearchItems(readPreferencesSearchItems());
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder selection = new StringBuilder("1");
		if (usedSearchLanguage) {
			if (query.trim().length() > 0) {
				selection.append(" AND text LIKE ?");
				args.add((query.charAt(0) == '*' ? "" : "% ") + query.replace('*', '%').replace('#', '_') + "%");
			}
		} else {
			for (String word : query.trim().split(" +")) {
				if (word.startsWith("-") && word.length() > 1) {
					selection.append(" AND text NOT LIKE ?");
					args.add("% " + word.substring(1) + "%");
				} else if (word.length() > 0 && !word.equals("-")) {
					selection.append(" AND text LIKE ?");
					args.add("% " + word + "%");
				}
			}
		}
		return getReadableDatabase().query(TABLE_PREFERENCESSEARCH, PREFERENCESSEARCH_COLUMNS, selection.toString(),
				args.toArray(new String[args.size()]), null, null, "_id");
	}

	/**
	 * The settings of the screens in PREFERENCES_SEARCH_XML: every preference with a key and a
	 * title, its path made of the titles of the screens it is in.
	 */
	private ArrayList<PreferencesSearchItem> readPreferencesSearchItems() {
		final String ns = "http://schemas.android.com/apk/res/android";
		ArrayList<PreferencesSearchItem> items = new ArrayList<PreferencesSearchItem>();
		for (int xml : PREFERENCES_SEARCH_XML) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add("");
			XmlResourceParser parser = mContext.getResources().getXml(xml);
			try {
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						String path = paths.get(paths.size() - 1);
						String key = parser.getAttributeValue(ns, "key");
						String title = attributeText(parser, ns, "title");
						String type = parser.getName().substring(parser.getName().lastIndexOf('.') + 1);
						if (key != null && title != null && !key.equals("preferences_search"))
							items.add(new PreferencesSearchItem(title, attributeText(parser, ns, "summary"), path, key, type));
						if (type.endsWith("PreferenceScreen") && title != null && paths.size() > 1)
							path = (path.length() > 0 ? path + " -> " : "") + title;
						paths.add(path);
					} else if (event == XmlPullParser.END_TAG) {
						paths.remove(paths.size() - 1);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "readPreferencesSearchItems " + e.toString());
			} finally {
				parser.close();
			}
		}
		return items;
	}

	private String attributeText(XmlResourceParser parser, String ns, String name) {
		int id = parser.getAttributeResourceValue(ns, name, 0);
		return id != 0 ? mContext.getString(id) : parser.getAttributeValue(ns, name);
	}
}
