package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ActivityCalllogDetails extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	DBService mService;
	private long MainListItemContactID;
	public static String[] CONTACT_DETAILS_MATRIX_PROJECTION =
	{
		"_id", "action", "label", "data", "subaction", "data_id"
	};	
	public ArrayList<SectionIndexerItem> alContactItemListSections;
	List<Long> mEventsIDs;
	/*
	 * Построение листа деталей контакта
	 */
	public Cursor MakeContactListCursor() {
		int iCursorPos = 0;

		HashSet<String> valuesHash = new HashSet<String>();

		alContactItemListSections.clear();

		MatrixCursor localMatrixCursor = new MatrixCursor(CONTACT_DETAILS_MATRIX_PROJECTION);
		String[] arrayOfValuesCurrent = new String[CONTACT_DETAILS_MATRIX_PROJECTION.length];

		ContentResolver cr = getContentResolver();
		String[] projection;

		String sWhereClause = String.valueOf(MainListItemContactID);

		String[] wherePhonesFilterParams = {sWhereClause};

		String wherePhonesFilter = Phone.CONTACT_ID + " = " + sWhereClause; 
		ArrayList<String> accountFilterParams = new ArrayList<String>();

		// Add account filter: hide numbers from accounts that are not shown
		{
			for (Object accountObject : mService.dbContacts.accounts_to_show_list) {
				String sAccRec = (String) accountObject;
				if (wherePhonesFilter.length()>0) wherePhonesFilter += " AND ";
				wherePhonesFilter += "NOT (account_name=? AND account_type=?)";
				wherePhonesFilter +=  " ";
				accountFilterParams.add(sAccRec.substring(0, sAccRec.indexOf('\n')));
				accountFilterParams.add(sAccRec.substring(sAccRec.indexOf('\n') + 1));
			}
		}

		projection = new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone._ID, Phone.IS_SUPER_PRIMARY};

        Cursor pCur = cr.query(Phone.CONTENT_URI, projection, wherePhonesFilter,
        		accountFilterParams.toArray(new String[0]), "contact_id, is_super_primary DESC");
        if (pCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_phone), iCursorPos));

			do {
				String phoneNumber = pCur.getString(0);
				String unformattedPhoneNumber = StringUtils.GetUnformattedPhoneNumberWithPlus(phoneNumber);

				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
						.valueOf(1);
				arrayOfValuesCurrent[4] = String
						.valueOf(2);

				String phoneLabel;

				if (!pCur.isNull(1)) {
					phoneLabel = (String) Phone.getTypeLabel(getResources(),
							pCur.getInt(1), pCur.getString(2));
				} else 
					phoneLabel = getResources().getString(R.string.contact_details_phone);

				arrayOfValuesCurrent[3] = mService.dbContacts.formatPhoneNumber(phoneNumber);

				arrayOfValuesCurrent[5] = pCur.getString(3);

				arrayOfValuesCurrent[2] = phoneLabel;

				if (!valuesHash.contains(phoneLabel+arrayOfValuesCurrent[3])
						&& !valuesHash.contains(phoneLabel+unformattedPhoneNumber)) {
					valuesHash.add(phoneLabel+unformattedPhoneNumber);
					valuesHash.add(phoneLabel+arrayOfValuesCurrent[3]);

					if (!pCur.isNull(4)) {
						if (pCur.getInt(4) > 0) {
							arrayOfValuesCurrent[2] += " ("
									+ getString(R.string.default_number_title) + ")";
						}
					}

					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (pCur.moveToNext());
		}
		pCur.close();

		valuesHash.clear();

		projection = new String[]{Email.ADDRESS, Email.TYPE, Email.LABEL, Email._ID};
		String whereEmailFilter = Email.CONTACT_ID + " = ?"; 

		Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				projection,
				whereEmailFilter,
				wherePhonesFilterParams, null);	        

		if (emailCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_email), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(3);
				arrayOfValuesCurrent[4] = String
				.valueOf(0);

				if (!emailCur.isNull(1))
					arrayOfValuesCurrent[2] = (String) Email.getTypeLabel(getResources(),
							emailCur.getInt(1), emailCur.getString(2));
				else 
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_email);

				arrayOfValuesCurrent[3] = emailCur.getString(0);
				arrayOfValuesCurrent[5] = emailCur.getString(3);
				if (!valuesHash.contains(arrayOfValuesCurrent[2]
						+ arrayOfValuesCurrent[3])) {
					valuesHash.add(arrayOfValuesCurrent[2]
							+ arrayOfValuesCurrent[3]);
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (emailCur.moveToNext());
		}
		emailCur.close();

		valuesHash.clear();


		String whereIMFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereIMFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
		whereIMFilterParams[0] = sWhereClause;
		whereIMFilterParams[1] = ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;

		Cursor imCur = cr.query(ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, ContactsContract.CommonDataKinds.Im._ID}, 
				whereIMFilter,
				whereIMFilterParams, null);	        

		if (imCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_im), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(4);

				int imp = imCur.getInt(1);
				if (imp == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE)
					arrayOfValuesCurrent[4] = String
					.valueOf(1);
				else
					arrayOfValuesCurrent[4] = String
					.valueOf(0);

				if (!imCur.isNull(1))
					arrayOfValuesCurrent[2] = (String) Im.getProtocolLabel(getResources(),
							imp, imCur.getString(2));
				else 
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_im);

				arrayOfValuesCurrent[3] = imCur.getString(0);
				arrayOfValuesCurrent[5] = imCur.getString(1);
				if (!valuesHash.contains(arrayOfValuesCurrent[2]
						+ arrayOfValuesCurrent[3])) {
					valuesHash.add(arrayOfValuesCurrent[2]
							+ arrayOfValuesCurrent[3]);
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (imCur.moveToNext());
		}
		imCur.close();

		valuesHash.clear();


		String whereAddressFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereAddressFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
		whereAddressFilterParams[0] = sWhereClause;
		whereAddressFilterParams[1] = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;


		Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI, 
				new String[]{StructuredPostal.POSTCODE, StructuredPostal.TYPE, StructuredPostal.LABEL, StructuredPostal.COUNTRY, StructuredPostal.REGION, StructuredPostal.CITY, StructuredPostal.STREET, StructuredPostal.NEIGHBORHOOD, StructuredPostal.POBOX, StructuredPostal._ID},
				whereAddressFilter,
				whereAddressFilterParams, null);	        

		if (addrCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_postal_address), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(6);
				arrayOfValuesCurrent[4] = String
				.valueOf(0);

				if (!addrCur.isNull(1))
					arrayOfValuesCurrent[2] = (String) StructuredPostal.getTypeLabel(getResources(),
							addrCur.getInt(1), addrCur.getString(2));
				else 
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_postal_address);

				String str = addrCur.getString(0);
				if (str == null) str = "";
				for (int ii = 3; ii <= 8; ii++) {
					String stmp = addrCur.getString(ii);
					if (stmp == null) stmp = ""; 
					if (str.length() > 0)
					{
						if (stmp.length() > 0)
							str += ", " + stmp;
					}
					else
						str = stmp;
				}

				arrayOfValuesCurrent[3] = str;
				arrayOfValuesCurrent[5] = addrCur.getString(9);
				if (!valuesHash.contains(arrayOfValuesCurrent[2]
				                                              + arrayOfValuesCurrent[3])) {
					valuesHash.add(arrayOfValuesCurrent[2]
					                                    + arrayOfValuesCurrent[3]);
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (addrCur.moveToNext());
		}
		addrCur.close();

		valuesHash.clear();


		String whereOrgFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereOrgFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
		whereOrgFilterParams[0] = sWhereClause;
		whereOrgFilterParams[1] = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;


		Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, 
				new String[]{Organization.COMPANY, Organization.TYPE, Organization.LABEL, Organization.TITLE, Organization._ID},
				whereOrgFilter,
				whereOrgFilterParams, null);	        

		if (orgCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_organization), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(5);
				arrayOfValuesCurrent[4] = String
				.valueOf(0);

				if (!orgCur.isNull(1))
					arrayOfValuesCurrent[2] = (String) Organization.getTypeLabel(getResources(),
							orgCur.getInt(1), orgCur.getString(2));
				else 
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_organization);

				String oname = orgCur.getString(0);
				String str = orgCur.getString(3);
				if (oname == null) oname = "";
				if (str == null) str = "";
				if (oname.length() > 0) 
				{
					if (str.length() > 0)
						str = oname + ", " + str;
					else
						str = oname;
				}

				arrayOfValuesCurrent[3] = str;
				arrayOfValuesCurrent[5] = orgCur.getString(4);
				if (!valuesHash.contains(arrayOfValuesCurrent[2]
				                                              + arrayOfValuesCurrent[3])) {
					valuesHash.add(arrayOfValuesCurrent[2]
					                                    + arrayOfValuesCurrent[3]);
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (orgCur.moveToNext());
		}
		orgCur.close();

		valuesHash.clear();

		Cursor grpCur = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + " = " + sWhereClause, null,null);

		String sGroupsIDs = "";
		if (grpCur.moveToFirst()) {
			do 
			{
				sGroupsIDs += " OR " + GroupMembership.RAW_CONTACT_ID + "=" + grpCur.getString(0);
			} while (grpCur.moveToNext());
			sGroupsIDs = sGroupsIDs.substring(4);

			sGroupsIDs = "(" + sGroupsIDs + ") AND " + GroupMembership.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";	        	
		}
		grpCur.close();

		if (sGroupsIDs.length() > 0) {

			grpCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{GroupMembership.GROUP_ROW_ID}, sGroupsIDs, null, GroupMembership.GROUP_ROW_ID);

			sGroupsIDs = "";

			if (grpCur.moveToFirst()) {
				do 
				{
					sGroupsIDs += " OR " + ContactsContract.Groups._ID + "=" + grpCur.getString(0);
				} while (grpCur.moveToNext());
				sGroupsIDs = sGroupsIDs.substring(4);

				sGroupsIDs = "(" + sGroupsIDs + ") AND " + ContactsContract.Groups.DELETED + "=0";
			}
			grpCur.close();

			if (sGroupsIDs.length() > 0) {
				Cursor grpCurName = getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups.TITLE}, sGroupsIDs, null,null);

				String sGroupTitles = "";

				if (grpCurName.moveToFirst()) {
					do 
					{
						sGroupTitles += ", " + grpCurName.getString(0);
					} while (grpCurName.moveToNext());
					sGroupTitles = sGroupTitles.substring(2);

					alContactItemListSections.add(new SectionIndexerItem(getResources()
							.getString(R.string.contact_details_groups), iCursorPos));

					arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
					arrayOfValuesCurrent[1] = String
						.valueOf(9);
					arrayOfValuesCurrent[4] = String
					.valueOf(0);

					arrayOfValuesCurrent[2] = getString(R.string.groups);
					arrayOfValuesCurrent[3] = sGroupTitles;
					arrayOfValuesCurrent[5] = "";
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
				grpCurName.close();
			}
		}


		String whereWSFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereWSFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
		whereWSFilterParams[0] = sWhereClause;
		whereWSFilterParams[1] = ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;


		Cursor wsCur = cr.query(ContactsContract.Data.CONTENT_URI, 
				new String[]{Website.URL, Website.TYPE, Website.LABEL},
				whereWSFilter,
				whereWSFilterParams, null);	        

		if (wsCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_website), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(8);
				arrayOfValuesCurrent[4] = String
				.valueOf(0);
				if (!wsCur.isNull(1)) {
					String sType = getResources().getString(R.string.contact_details_website);

					switch (wsCur.getInt(1)) {
					case 0: //TYPE_CUSTOM
						sType = wsCur.getString(2);
						break;
					case 1: //TYPE_HOMEPAGE
						sType = getResources().getString(R.string.contact_details_website_homepage);
						break;
					case 2: //TYPE_BLOG
						sType = getResources().getString(R.string.contact_details_website_blog);
						break;
					case 3: //TYPE_PROFILE
						sType = getResources().getString(R.string.contact_details_website_profile);
						break;
					case 4: //TYPE_HOME
						sType = getResources().getString(R.string.contact_details_website_home);
						break;
					case 5: //TYPE_WORK
						sType = getResources().getString(R.string.contact_details_website_work);
						break;
					case 6: //TYPE_FTP
						sType = getResources().getString(R.string.contact_details_website_ftp);
						break;
					case 7: //TYPE_OTHER
						sType = getResources().getString(R.string.contact_details_website_other);
						break;
					default:
						break;
					}
					if (sType == null) 
						sType = getResources().getString(R.string.contact_details_unknown);
					arrayOfValuesCurrent[2] = sType;
				} else 
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_website);
				arrayOfValuesCurrent[3] = wsCur.getString(0);
				arrayOfValuesCurrent[5] = "";
				if (!valuesHash.contains(arrayOfValuesCurrent[2]
				                                              + arrayOfValuesCurrent[3])) {
					valuesHash.add(arrayOfValuesCurrent[2]
					                                    + arrayOfValuesCurrent[3]);
					localMatrixCursor.addRow(arrayOfValuesCurrent);

					iCursorPos++;
				}
			} while (wsCur.moveToNext());
		}
		wsCur.close();

		valuesHash.clear();

		Calendar dateCurrent;
		dateCurrent = Calendar.getInstance();      

		dateCurrent.setTime(new Date()); 
		int curYear = dateCurrent.get(Calendar.YEAR);
		int curMonth = dateCurrent.get(Calendar.MONTH) + 1;
		int curDay = dateCurrent.get(Calendar.DAY_OF_MONTH);

		int storedYear = ReadPreferencesIntegerKey("event_notification_show_year", -1);
		int storedMonth = ReadPreferencesIntegerKey("event_notification_show_month", -1);
		int storedDay = ReadPreferencesIntegerKey("event_notification_show_day", -1);

		mEventsIDs = new ArrayList<Long>();

		// Event ids with reminders are only valid for the day they were stored
		if (storedYear == curYear && storedDay == curDay && storedMonth == curMonth) {
			readEventsID();
		}

		String whereEventFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereEventFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
		whereEventFilterParams[0] = sWhereClause;
		whereEventFilterParams[1] = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE; 

		Cursor eventCur = cr.query(ContactsContract.Data.CONTENT_URI,
				new String[]{Event.START_DATE, Event.TYPE, Event.LABEL, Event._ID},
				whereEventFilter, whereEventFilterParams, Event.START_DATE + " DESC");

		if (eventCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.contact_details_events), iCursorPos));
			do {
				arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
				arrayOfValuesCurrent[1] = String
				.valueOf(10);
				arrayOfValuesCurrent[4] = String
				.valueOf(11);

				if (!eventCur.isNull(1)) {
					String sType = getResources().getString(R.string.contact_details_events);

					switch (eventCur.getInt(1)) {
					case 0: //TYPE_CUSTOM
						sType = eventCur.getString(2);
						break;
					case 1: //TYPE_ANNIVERSARY
						sType = getResources().getString(R.string.contact_details_events_anniversary);
						break;
					case 2: //TYPE_OTHER
						sType = getResources().getString(R.string.contact_details_events_other);
						break;
					case 3: //TYPE_BIRTHDAY
						sType = getResources().getString(R.string.contact_details_events_birthday);
						break;
					default:
						break;
					}
					if (sType == null) 
						sType = getResources().getString(R.string.contact_details_unknown);
					arrayOfValuesCurrent[2] = sType;
				} else
					arrayOfValuesCurrent[2] = getResources().getString(R.string.contact_details_events);                
				arrayOfValuesCurrent[3] = eventCur.getString(0);
				arrayOfValuesCurrent[5] = eventCur.getString(3);
				if (mEventsIDs.contains(eventCur.getLong(3)))
					arrayOfValuesCurrent[1] = String
					.valueOf(12);
				if (!valuesHash.contains(arrayOfValuesCurrent[5])) {

					valuesHash.add(arrayOfValuesCurrent[5]);

					if (!valuesHash.contains(arrayOfValuesCurrent[2]
					                                              + arrayOfValuesCurrent[3])) {
						valuesHash.add(arrayOfValuesCurrent[2]
						                                    + arrayOfValuesCurrent[3]);

						localMatrixCursor.addRow(arrayOfValuesCurrent);

						iCursorPos++;
					}
				}
			} while (eventCur.moveToNext());
		}

		eventCur.close();


		valuesHash.clear();

		String whereNoteFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
		String[] whereNoteFilterParams = {ContactsContract.Data.CONTENT_TYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		whereNoteFilterParams[0] = sWhereClause;
		whereNoteFilterParams[1] = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;


		Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, 
				new String[]{Note.NOTE, Note._ID},
				whereNoteFilter,
				whereNoteFilterParams, null);	        

		if (noteCur.moveToFirst()) {
			alContactItemListSections.add(new SectionIndexerItem(getResources()
					.getString(R.string.note_title), iCursorPos));
			arrayOfValuesCurrent[0] = String.valueOf(iCursorPos);
			arrayOfValuesCurrent[1] = String
			.valueOf(7);
			arrayOfValuesCurrent[4] = String
			.valueOf(11);

			arrayOfValuesCurrent[2] = getString(R.string.note_title);
			arrayOfValuesCurrent[3] = noteCur.getString(0);
			arrayOfValuesCurrent[5] = noteCur.getString(1);

			if (arrayOfValuesCurrent[3] != null) {
				if (arrayOfValuesCurrent[3].length() == 0) arrayOfValuesCurrent[3] = "-";
				localMatrixCursor.addRow(arrayOfValuesCurrent);

				iCursorPos++;
			}

		}
		noteCur.close();


		return localMatrixCursor;
	}


	public void readEventsID()
	{
		try
		{
			FileInputStream fin = new FileInputStream(Utils.getExternalFilesDirPath(this, "events.dat"));
			ObjectInputStream ois = new ObjectInputStream(fin);
			mEventsIDs = (ArrayList)ois.readObject();
			fin.close();
		}
		catch(Exception e)
		{
			Log.e("GetEvents", e.toString());
		}
	}    


	
    public void saveEventsID()
    {
    	try
    	{
    		FileOutputStream fout = new FileOutputStream (Utils.getExternalFilesDirPath(this, "events.dat"));
    		ObjectOutputStream oos = new ObjectOutputStream(fout);
    	   	oos.writeObject(mEventsIDs);
    	    fout.close();
    	}
    	catch(Exception e){Log.e("GetEvents", e.toString());}
    }     
    
	private int ReadPreferencesIntegerKey(String key, int defvalue) { 
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		return sharedPref.getInt(key, defvalue);
	}    
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
