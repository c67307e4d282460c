/*
 * Shows the call history of one contact or phone number and can switch to that contact's own
 * details, with both lists filled from cursors. The lists are loaded on background threads by
 * small AsyncTasks, whose results are handed to the matching set-cursor methods back on the UI
 * thread. The options menu is built once and its items are shown or hidden depending on whether a
 * contact id is known. It is then shown as a plain list dialog, which sends the chosen item id to
 * DoContactAction. Actions either start other activities, whose results come back to
 * onActivityResult by request code, or change the contact or call log directly and then reload the
 * lists.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.controls.ControlsGetContactsEvents;
import ru.lanlaren.acontactnext.ui.EditTextExtended;

public class ActivityCalllogDetails
		extends Activity
		implements
			AbsListView.OnScrollListener,
			View.OnClickListener,
			View.OnLongClickListener,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener
{
	/**
	 * Menu items are kept as fields so onPrepareOptionsMenu can change their visibility and titles
	 * each time the menu opens, without looking them up again.
	 */
	private MenuItem mMENU_DELETE_CONTACT;
	private MenuItem mMENU_CREATE_NEW_CONTACT;
	private MenuItem mMENU_ADD_TO_FAVORITES;
	private MenuItem mMENU_ADD_TO_CONTACT;
	private MenuItem mMENU_CHANGE_CALLLOG_CONTACT;
	private MenuItem mMENU_EDIT_CONTACT;
	private MenuItem mMENU_DELETE_FROM_CALLLOG;
	private MenuItem mMENU_CONTACT_GROUPS;
	private MenuItem mMENU_NEW_EVENT;
	private MenuItem mMENU_SEND_VCARD;
	private MenuItem mMENU_EVENTS_TODAY;
	private MenuItem mMENU_EDIT_NOTE;
	public boolean mIsTalkbackActive;

	/**
	 * Whether the contact is a favourite. It is flipped locally after the starred update, so the
	 * header icon and the menu title follow it without waiting for a reload.
	 */
	private boolean bContactStarred;
	/**
	 * True when the list shows the contact's details and false when it shows calls. It picks the
	 * title of the toggle menu item, and SetViewScreenMode reads it.
	 */
	private boolean bContactDetailsMode;

    private ListView myCalllogDetailsListView;
	private int iCalllogTopIdxScrollItemOffset;
	/**
	 * A negative value means the entry has no known contact. Nearly every contact action checks
	 * for a value of zero or more, and the menu hides contact items otherwise.
	 */
	private long MainListItemContactID;
	String MainListItemNumber;
    /**
     * Date section headers (label and first list position) that MakeCalllogListCursorAll rebuilds
     * each time it runs.
     */
    public ArrayList<SectionIndexerItem> alCalllogItemListSections;
	ImageButton ivHeaderStarredIcon;

    /**
     * When enabled, call detail dates use calldetails_date_format_string. A pattern that fails to
     * format falls back to "dd MMM, E".
     */
    static public boolean calldetails_date_format_enabled = false;
    static public String calldetails_date_format_string = "dd MMM, E";
    /**
     * Text field that receives text returned by an activity under request code 1001 with result
     * code 111.
     */
    static public EditTextExtended editTextWidget = null;

    /**
     * Runs MakeContactListCursor off the UI thread. The cursor is handed over in onPostExecute,
     * because only the UI thread may touch the list views.
     */
    class LoadContactItemListTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected void onPostExecute(Cursor result) {
            SetContactDetailsListCursor(result);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			return MakeContactListCursor();
		}
	}

    /**
     * Builds the call list cursor off the UI thread. MainListItemCalllogID is passed so the row
     * with that id sets the scroll offset.
     */
    class LoadCalllogItemListTaskAll extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected void onPostExecute(Cursor result) {
            SetCalllogDetailsListCursor(result);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
    		// First, load the items from the database
			return MakeCalllogListCursorAll(MainListItemCalllogID);
		}
	}

	/**
	 * Decides, when no contact id is known, whether the "create new contact" and "add to contact"
	 * items are offered.
	 */
	private boolean bNumberCanAdded;
	DBService mService;

	@Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        // The second argument of add is the id that DoContactAction switches on. The order of the
        // calls, not the id, sets the order of the dialog rows, so delete items come last.
        mMENU_CREATE_NEW_CONTACT =  menu.add(0, 1, 0, R.string.action_create_new_contact);
        mMENU_ADD_TO_CONTACT =  menu.add(0, 2, 0, R.string.action_add_to_contacts);
        mMENU_CHANGE_CALLLOG_CONTACT =  menu.add(0, 4, 0, R.string.contact_details_title);
        mMENU_EDIT_CONTACT =  menu.add(0, 5, 0, R.string.action_edit_contact);
        mMENU_ADD_TO_FAVORITES =  menu.add(0, 6, 0, R.string.action_add_to_favorites);
        mMENU_CONTACT_GROUPS =  menu.add(0, 7, 0, R.string.action_contact_groups);
        mMENU_SEND_VCARD =  menu.add(0, 10, 0, R.string.action_share_vcard_via);
        mMENU_NEW_EVENT =  menu.add(0, 9, 0, R.string.menu_new_event);
        mMENU_EVENTS_TODAY =  menu.add(0, 12, 0, R.string.today_events_title);
        mMENU_EDIT_NOTE =  menu.add(0, 11, 0, R.string.edit_note_title);
        mMENU_DELETE_FROM_CALLLOG =  menu.add(0, 3, 0, R.string.menu_clear_calllog_contactnumber);
        mMENU_DELETE_CONTACT =  menu.add(0, 8, 0, R.string.action_delete_contact);

        return true;
    }

    /**
     * Copies only the visible menu items, in menu order, into parallel arrays. The index of a
     * tapped dialog row therefore selects the same MenuItem, which goes back through
     * onOptionsItemSelected.
     */
    public void mainOptionsMenu(Menu menu) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
		ArrayList<String> alStrings = new ArrayList<String>();

		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			if (mi.isVisible()) {
				alMenuItems.add(mi);
				alStrings.add(mi.getTitle().toString());
			}
		}

		final MenuItem[] items = alMenuItems.toArray(new MenuItem[] {});
		String[] itemsString = alStrings.toArray(new String[] {});

    	builder.setItems(itemsString, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
		        onOptionsItemSelected(items[item]);
		    }
		});

        // The counter lives in the listener, so it lasts as long as this dialog. Every menu key
        // event is consumed, and the dialog closes only on the second menu key release it sees.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {            
            int nKEYCODE_MENU = 0;
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ReturnResult = true;
                if( keyCode == KeyEvent.KEYCODE_MENU )
                {
                	if (event.getAction() == KeyEvent.ACTION_UP)
                		nKEYCODE_MENU++ ;
                    if( nKEYCODE_MENU > 1 )
                        dialog.dismiss();
                }
                else
                    ReturnResult = false;

                return ReturnResult;
            }
        });

		AlertDialog alert = builder.create();
		alert.show();
	    myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// When a contact id is known, contact actions are enabled. The call/details toggle shows
    	// only when the list holds more than one row.
    	if (MainListItemContactID >= 0) {
            mMENU_CREATE_NEW_CONTACT.setVisible(false);
            mMENU_ADD_TO_CONTACT.setVisible(false);
            if (myCalllogDetailsListView.getCount() > 1)
            	mMENU_CHANGE_CALLLOG_CONTACT.setVisible(true);
            else
            	mMENU_CHANGE_CALLLOG_CONTACT.setVisible(false);
            mMENU_EDIT_CONTACT.setVisible(true);
            mMENU_ADD_TO_FAVORITES.setVisible(true);
            mMENU_CONTACT_GROUPS.setVisible(true);
            mMENU_DELETE_FROM_CALLLOG.setVisible(true);
            mMENU_DELETE_CONTACT.setVisible(true);
            mMENU_NEW_EVENT.setVisible(true);
            mMENU_SEND_VCARD.setVisible(true);
            mMENU_EDIT_NOTE.setVisible(true);
            mMENU_EVENTS_TODAY.setVisible(true);
            
            if (bContactDetailsMode)
            	mMENU_CHANGE_CALLLOG_CONTACT.setTitle(R.string.call_details_title);
            else
            	mMENU_CHANGE_CALLLOG_CONTACT.setTitle(R.string.contact_details_title);
                
            if (bContactStarred)
            	mMENU_ADD_TO_FAVORITES.setTitle(R.string.action_delete_from_favorites);
            else
            	mMENU_ADD_TO_FAVORITES.setTitle(R.string.action_add_to_favorites);
        } else {
            // With no contact id, only call log deletion and, if allowed, the add-number items
            // stay visible.
            if (bNumberCanAdded)
            {
                mMENU_CREATE_NEW_CONTACT.setVisible(true);
                mMENU_ADD_TO_CONTACT.setVisible(true);
            }
            else
            {
                mMENU_CREATE_NEW_CONTACT.setVisible(false);
                mMENU_ADD_TO_CONTACT.setVisible(false);
            }
            mMENU_CHANGE_CALLLOG_CONTACT.setVisible(false);
            mMENU_EDIT_CONTACT.setVisible(false);
            mMENU_ADD_TO_FAVORITES.setVisible(false);
            mMENU_CONTACT_GROUPS.setVisible(false);
            mMENU_DELETE_FROM_CALLLOG.setVisible(true);
            mMENU_DELETE_CONTACT.setVisible(false);
            mMENU_NEW_EVENT.setVisible(false);
            mMENU_SEND_VCARD.setVisible(false);
            mMENU_EDIT_NOTE.setVisible(false);
            mMENU_EVENTS_TODAY.setVisible(false);
        }
        // Returning false keeps the system from showing its own menu, so the visible items appear
        // only in the dialog built here.
        mainOptionsMenu(menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	DoContactAction(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Returns false instead of throwing when no app handles the intent. The failure is logged, and
	 * a toast shows the intent action so the user knows what could not be done.
	 */
	public boolean startExternalActivityForResult(Intent i, final int iRequestCode) {
		boolean retval = true;
	    
	    try {
	    	startActivityForResult(i, iRequestCode);
	    } catch (ActivityNotFoundException anfe) {
	    	retval = false;
        	Utils.writeLog('e', false, "ActivityCalllogDetails", "startExternalActivity " + anfe.toString());
	    	ToastCompat.makeText(
	    			myApplication.getContext(),
	    			getString(R.string.no_app_can_perform_this_action) + "\n\n" + i.getAction(),
	    			Toast.LENGTH_LONG
	    			).show();
	    }
	    
	    return retval;
	}

	public boolean startExternalActivity(Intent i) {
		boolean retval = true;
		
	    try {
	    	startActivity(i);
	    } catch (ActivityNotFoundException anfe) {
	    	retval = false;
        	Utils.writeLog('e', false, "ActivityCalllogDetails", "startExternalActivity " + anfe.toString());
	    	ToastCompat.makeText(
	    			myApplication.getContext(),
	    			getString(R.string.no_app_can_perform_this_action) + "\n\n" + i.getAction(),
	    			Toast.LENGTH_LONG
	    			).show();
	    }
		
		return retval;
	}

    /**
     * Phone number passed as the PHONE extra when a contact is created or a number is added to
     * one.
     */
    String sDetailsItemPhoneNumber;
    
    public void DoContactAction(int iActionID) {
        switch (iActionID) {
        case 1:// MENU_CREATE_NEW_CONTACT:
			Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, sDetailsItemPhoneNumber);
			startExternalActivityForResult(intent, 102);
        	break;
		case 2:
			Intent intent22 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent22.putExtra(ContactsContract.Intents.Insert.PHONE, sDetailsItemPhoneNumber);
			intent22.setType(Contacts.People.CONTENT_ITEM_TYPE);
			startExternalActivityForResult(intent22, 103);
			break;
		case 3://	MENU_DELETE_FROM_CALLLOG
	      // Gets the ids of every call log row for this contact or number as one string, which is
	      // placed straight into an SQL IN list. A null result means there is nothing to delete,
	      // so no dialog appears.
	      final String strCalllogItemsCollapsed = mService.dbContacts.getContactCallogAllItemsIDs(MainListItemContactID, MainListItemNumber, -1L);
	      
	      if (strCalllogItemsCollapsed != null)
	      {
		      // Use Alert Dialog to warn user
		      AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
		    	dcbuilder.setTitle(R.string.menu_clear_calllog_contactnumber).setMessage(R.string.alertdialog_clear_calllog_contact).setCancelable(false)
		           .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   // Rows are removed from the app's own database first and then from the
		            	   // system call log, using the same id list, so both stay in step.
		            	   mService.dbContacts.DBDeleteCallogItemsIDs(strCalllogItemsCollapsed);
		            	   
		            	   String strWhere = CallLog.Calls._ID + " IN (" + strCalllogItemsCollapsed + ")";
		            	   getContentResolver().delete(CallLog.Calls.CONTENT_URI, strWhere, null);

		            	   // With a contact, the list reloads and switches to details mode, since
		            	   // the call list is now empty. Without a contact, nothing is left to
		            	   // show, so the activity ends with result 2.
		            	   if (MainListItemContactID >= 0)
		            	   {
			            	   new LoadCalllogItemListTaskAll().execute();

			            	   if (bContactDetailsMode == false)
			            	   {
					      		   bContactDetailsMode = true;
					      		   SetViewScreenMode();
			            	   }
		            	   }
		            	   else
		            	   {
		            		   setResult(2);
		            		   finish();
		            	   }
		               }
		           })
		           .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    	AlertDialog alert = dcbuilder.create();
		    	alert.show();
		    	myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	      }
	        break;
		case 4://MENU_CHANGE_CALLLOG_CONTACT:
			// Toggling needs a contact and more than one row, the same rule used to show this item
			// in onPrepareOptionsMenu.
			if (MainListItemContactID >= 0 && myCalllogDetailsListView.getCount() > 1)
			{
				bContactDetailsMode = !bContactDetailsMode;
	    		SetViewScreenMode();
			}
			break;
		case 5://MENU_EDIT_CONTACT:
			if (MainListItemContactID >= 0)
			{
				Intent i = new Intent(Intent.ACTION_EDIT);
				i.setData(Uri.parse("content://com.android.contacts/contacts/" + String.valueOf(MainListItemContactID)));
				startExternalActivityForResult(i, 101);
			}
			break;
		case 6://MENU_ADD_TO_FAVORITES:
			if (MainListItemContactID >= 0)
			{
		        ContentValues values = new ContentValues(1);
		        // Writes the opposite of the current flag to every raw contact of this contact.
		        // Dirty is set to 1 so the change is marked for sync.
		        values.put("starred", bContactStarred ? 0 : 1);
		        values.put("dirty", 1);
		        getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values, 
		        		"contact_id = " + String.valueOf(MainListItemContactID), null);
	    		new LoadContactItemListTask().execute();
		        // The flag is flipped after the update and reload start, and the header icon is
		        // set from the new value. For example, false becomes true and shows the filled
		        // star.
		        bContactStarred = !bContactStarred;
		        
		        if (bContactStarred)
		        {
		        	ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star.getTopmenuIcon());
					if (mIsTalkbackActive)
						ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star.nameID));
		        }
		        else
		        {
		        	ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star_outline.getTopmenuIcon());
					if (mIsTalkbackActive)
						ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star_outline.nameID));
		        }
			}
	        break;
		case 7://MENU_CONTACT_GROUPS:
			if (MainListItemContactID >= 0)
			{
				Intent in7 = new Intent().setClass(this, ContactGroupsActivity.class);
				in7.putExtra("CONTACT_ID", MainListItemContactID);
				in7.putExtra("MODE", 0);
				startActivityForResult(in7, 107);
			}

		 	break;
		case 8://MENU_DELETE_CONTACT:
			if (MainListItemContactID >= 0)
			{
				// The id is copied to a final local so the dialog callback deletes the contact
				// shown now, even if the field changes before the user answers.
				final long lviCache_contact_id = MainListItemContactID;
					   
			// Use Alert Dialog to warn user
		       AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
				dcbuilder.setTitle(R.string.action_delete_contact).setMessage(
						((TextView) findViewById(R.id.cld_name)).getText().toString()
						+ "\n\n"
						+ getString(R.string.alertdialog_delete_contact)).setCancelable(false)
		           .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   Utils.deleteContact(getContentResolver(), lviCache_contact_id);
		            	   ActivityCalllogDetails.this.finish();
		               }
		           })
		           .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    	AlertDialog alert = dcbuilder.create();
		    	alert.show();
		    	myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
			}
            break;
		case 9://MENU_NEW_EVENT:
			if (MainListItemContactID >= 0)
			{
				String curContactID = String.valueOf(MainListItemContactID);
				long rawContactId = -1;
					
			   // Uses the first raw contact found for this contact. rawContactId stays -1 when
			   // there is none, and then no event editor opens.
			   Cursor c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, 
					   		new String[] { ContactsContract.RawContacts._ID }, 
					   		ContactsContract.RawContacts.CONTACT_ID+"=?", new String[]{String.valueOf(curContactID)}, null); 
					   try { 
					     if(c.moveToFirst()){ 
					       rawContactId = c.getLong(0);
					     } 
					   }finally {
						   c.close(); 
					   }
			
			   if (rawContactId >= 0)
					CreateOrUpdateEvent(String.valueOf(rawContactId), "", "");
			}
            break;
		case 10://MENU_SEND_VCARD:
			if (MainListItemContactID >= 0)
			{
				// Walks every contact until the id matches. Its lookup key forms the vCard URI
				// shared through a chooser, and the loop stops at the first match.
				Cursor cursor =
				        getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
				                                   null, null, null, null);

				if (cursor!=null && cursor.moveToFirst()) {
				    try {
				        do {
				            long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				            if (_id == MainListItemContactID)
				            {
				        		// get the URI that points to the selected contact
				                String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

				                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				                // share the contact's vCard through the chosen application
				                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				                sharingIntent.setType("text/x-vcard");
				                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);         
				                startExternalActivity(Intent.createChooser(sharingIntent, getString(R.string.action_share_vcard_via)));
				                break;
				            }
				       } while (cursor.moveToNext());
				    } finally {
				        cursor.close();
				    }
				}
			}
            break;
		case 11://MENU_EDIT_NOTE:
			if (MainListItemContactID >= 0)
			{
				long rawContactId = -1;
				String curContactID = String.valueOf(MainListItemContactID);
						
				boolean bNew = true;
				String sText = "";
						
		          // Looks for an existing note row of this contact. If one is found, its text and
		          // its id column are passed on with bNew false, so the note is updated rather
		          // than created.
		          String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE +
		                  " = ?";
		          String[] noteWhereParams = new String[]{curContactID,
		        		  ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		          Cursor noteCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
		                  new String[]{ContactsContract.CommonDataKinds.Note.NOTE, 
		                  ContactsContract.CommonDataKinds.Note._ID}, 
		                  noteWhere, 
		                  noteWhereParams, 
		                  null);
		          if (noteCur.moveToFirst()) {
		        	  sText = noteCur.getString(0);
					  rawContactId = noteCur.getLong(1);
					  bNew = false;
		          }
		          noteCur.close();

				   // With no note found, the first raw contact of the contact is looked up
				   // instead, and a new note is created only if one exists.
				   if (rawContactId == -1)
				   {
					   Cursor c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, 
							   		new String[] { ContactsContract.RawContacts._ID }, 
							   		ContactsContract.RawContacts.CONTACT_ID+"=?", new String[]{String.valueOf(curContactID)}, null); 
							   try { 
							     if(c.moveToFirst()){ 
							       rawContactId = c.getLong(0);
							     } 
							   }finally {
								   c.close(); 
							   }
				   }
						   
					if (rawContactId >= 0)
							CreateOrUpdateNote(String.valueOf(rawContactId), sText, bNew);

			}
            break;
		case 12://MENU_EVENTS_TODAY:
			if (MainListItemContactID >= 0)
			{
				// The feature is refused with a toast only when all three hold: the
				// restriction-removal purchase flag is not set, MainActivity.iSettingsDat equals
				// 5, and product "e3" is not purchased.
				if (!MainActivity.iabRemoveAllRestrictionsOfTrialVersionPurchased  && MainActivity.iSettingsDat == 5 && MainActivity.isProductPurchased("e3") == false)
				{
					ToastCompat.makeText(this, 
							getString(R.string.this_is_paid_feature) + "\n\n" +
							getString(R.string.trial_period_has_expired) + " " +
							getString(R.string.for_further_use_you_should_purchase_this_feature) + "\n\n" +
							getString(R.string.buy_later),
							Toast.LENGTH_LONG).show();
				}
				else
				{
		    		ControlsGetContactsEvents getContactsEvents = new ControlsGetContactsEvents(this);
		            // Starts the events task for this contact. The first argument is 0L and the
		            // second is the contact id.
		            getContactsEvents.execute(0L, MainListItemContactID);
				}
			}
			break;
		default:
        	break;
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// After the contact editor returns, the header, both lists and the view mode are
		// refreshed, whatever the result code.
		case 101:
			setDetailViewHeader(false);
			new LoadCalllogItemListTaskAll().execute();
    		new LoadContactItemListTask().execute();
    		SetViewScreenMode();
			break;
		case 102:
		case 103:
			// Ending with result 2 tells the caller that contacts may have changed after a create
			// or add request.
			setResult(2);
			finish();
			// falls through to the text insertion check
		case 1001:
            // Only result code 111 with a non-null EXTRA_TEXT changes editTextWidget, which
            // replaces the current selection in it.
            if (resultCode == 111)
            {
            	if (data != null)
            	{
            		final String encodedText = data.getStringExtra(Intent.EXTRA_TEXT);
            		if (encodedText != null)
            	    	editTextWidget.replaceSelectedText(encodedText);
            	}
            }
			break;
		case 107:
			// Result 2 from the groups screen means group membership changed, so only the contact
			// list is reloaded.
			if (resultCode == 2)
			{
				new LoadContactItemListTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the call cursor for the current contact and number. As side effects it rebuilds
	 * alCalllogItemListSections and iCalllogTopIdxScrollItemOffset, which the list setup reads
	 * after the task finishes.
	 */
	public Cursor MakeCalllogListCursorAll(long iTopItemIdx) {
		Cursor mDataCursor = mService.dbContacts.getContactCallogCursor(MainListItemContactID, MainListItemNumber);

      	boolean bFindId = true;
		alCalllogItemListSections.clear();
		iCalllogTopIdxScrollItemOffset = 0;
        
    	// A negative id turns off the search, and the scroll offset stays 0.
    	if (iTopItemIdx < 0)
        	bFindId = false;

        if (mDataCursor != null) {
    		// The cursor is walked for indexing and then put back at its starting position, so
    		// whoever receives it sees it as if it were not touched.
    		final int savedCursorPos = mDataCursor.getPosition();
        	if (mDataCursor.moveToFirst()) {
            	int iCursorPos = 0;
           		long prevDate = -1;
           		do {
                    // The first row whose column 0 equals the id gives the scroll offset. For
                    // example, a match on the fourth row gives 3, and later matches are ignored.
                    if (bFindId == true && iTopItemIdx == mDataCursor.getLong(0)) {
                    	iCalllogTopIdxScrollItemOffset = iCursorPos - 0;
                    	bFindId = false;
                    }
                    
    				final long curDate = mDataCursor.getLong(3);
                    // A new section starts whenever column 3 differs from the row before. For
                    // values 5, 5, 7 in a row, sections start at positions 0 and 2, so section
                    // boundaries assume the cursor is sorted by that column.
                    if (curDate != prevDate){
                    	prevDate = curDate;
                    	
                    	String dateString;
                    	if (calldetails_date_format_enabled)
                    	{
                    		try {
                    			dateString = DateFormat.format(calldetails_date_format_string, prevDate).toString(); 
                        	}
                    		catch (Exception ex)
                    		{
                    			Log.e("MainActivity", ex.toString());
                    			dateString = DateFormat.format("dd MMM, E", prevDate).toString(); 
                    		}
                    	}
                    	else
                    		dateString = DateFormat.format("dd MMM, E", prevDate).toString(); 
                    	
                    	alCalllogItemListSections.add(new SectionIndexerItem(dateString, iCursorPos));
                    }
                    iCursorPos++;
                } while (mDataCursor.moveToNext());
           		mDataCursor.moveToPosition(savedCursorPos);
        	}
    	}
    	
    	return mDataCursor;
    }
}
