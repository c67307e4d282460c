package ru.lanlaren.acontactnext;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import shared.app.core.data.DialInfo;

/**
 * The active dial rules, highest priority first, as dialling applies them: the first rule whose
 * zone covers the contact and whose mask matches the number rewrites it and chooses the SIM. Rules
 * are stored through DBContacts and read from there at each use, so every change applies at once.
 */
public class DialRules {
	private final Context context;
	private final DBContacts dbContacts;
	private final List<ClassDialRule> rules = new ArrayList<ClassDialRule>();

	public DialRules(Context context, DBContacts dbContacts) {
		this.context = context;
		this.dbContacts = dbContacts;
		reload();
	}

	/** Rereads the active rules from the database, highest priority first. */
	public void reload() {
		rules.clear();
		Cursor cursor = dbContacts.getDialRulesCursor(false, -1, "");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ClassDialRule rule = dbContacts.getDialRuleObject(cursor.getLong(0));
				if (rule != null) rules.add(rule);
			}
			cursor.close();
		}
	}

	/**
	 * Returns the number rewritten by the first rule that applies to it and to the contact, and
	 * puts that rule's SIM (1-based, 0 for none) into dialInfo; an unmatched number comes back
	 * unchanged.
	 */
	public String apply(String number, long contactId, DialInfo dialInfo) {
		reload();
		for (ClassDialRule rule : rules) {
			if (!coversContact(rule, contactId)) continue;
			String result = rule.applyRule(number);
			if (result.length() > 0) {
				dialInfo.simId = rule._DIALRULES_COLUMN_DUALSIMID;
				return result;
			}
		}
		return number;
	}

	/**
	 * The first rule whose mask matches the number, whatever its zone; the catch-all mask "*" only
	 * when includeCatchAll is set. A new rule (id -1) when none matches.
	 */
	public ClassDialRule findRule(String number, boolean includeCatchAll) {
		reload();
		for (ClassDialRule rule : rules) {
			if (!includeCatchAll && "*".equals(rule._DIALRULES_COLUMN_MASK)) continue;
			if (rule.applyRule(number).length() > 0) return rule;
		}
		return new ClassDialRule();
	}

	public void saveRule(ClassDialRule rule) {
		dbContacts.putDialRule(rule);
	}

	/** Zone 0 is every number, 1 the contacts of one account, 2 one contact ("id|name"). */
	private boolean coversContact(ClassDialRule rule, long contactId) {
		String zone = rule._DIALRULES_COLUMN_ZONEVALUE;
		if (rule._DIALRULES_COLUMN_ZONEID == 2) {
			int separator = (zone != null) ? zone.indexOf('|') : -1;
			return (separator > 0) && zone.substring(0, separator).equals(String.valueOf(contactId));
		}
		if (rule._DIALRULES_COLUMN_ZONEID == 1) {
			if ((contactId < 0) || (zone == null)) return false;
			Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[]{ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?",
					new String[]{String.valueOf(contactId), zone}, null);
			if (cursor == null) return false;
			boolean found = cursor.getCount() > 0;
			cursor.close();
			return found;
		}
		return true;
	}
}
