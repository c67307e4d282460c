/*
 * Shows the call log history and contact details for one selected entry in two list views, driven
 * by an activity that binds to DBService before loading anything. Once the service connects, the
 * header is drawn and two AsyncTasks build cursors on worker threads, then hand them to the list
 * adapters on the UI thread. A broadcast receiver repeats the same reload later without redrawing
 * the header in full. setPreferences copies stored settings into public static fields, and
 * onDestroy undoes both the receiver registration and the service binding.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.controls.ControlsGetContactsEvents;
import ru.lanlaren.acontactnext.ui.EditTextExtended;

/**
 * The activity is itself the scroll, click, long-click and item-click listener for its views, so
 * one handler instance serves both lists and the header.
 */
public class ActivityCalllogDetails extends Activity 
	implements AbsListView.OnScrollListener, android.view.View.OnClickListener, View.OnLongClickListener, 
			   AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static final String TAG = "ActivityCalllogDetails";
	public static final boolean bDebugBuild = false;
	
	/**
	 * Options menu item ids; the values 1 to 12 must stay distinct from each other so a selected
	 * item maps back to exactly one action.
	 */
	private static final int MENU_CREATE_NEW_CONTACT = 1;
	private static final int MENU_ADD_TO_CONTACT = 2;
	private static final int MENU_CLEAR_CALLLOG = 3;
	private static final int MENU_CHANGE_CALLLOG_CONTACT = 4;

	private static final int MENU_EDIT_CONTACT = 5;
	private static final int MENU_ADD_TO_FAVORITES = 6;
	private static final int MENU_CONTACT_GROUPS = 7;
	private static final int MENU_DELETE_CONTACT = 8;
	private static final int MENU_NEW_EVENT = 9;
	private static final int MENU_SEND_VCARD = 10;
	private static final int MENU_EDIT_NOTE = 11;
	private static final int MENU_EVENTS_TODAY = 12;


	private MenuItem mMENU_CREATE_NEW_CONTACT;
	private MenuItem mMENU_ADD_TO_CONTACT;
	private MenuItem mMENU_DELETE_FROM_CALLLOG;
  	private MenuItem mMENU_CHANGE_CALLLOG_CONTACT;
	private MenuItem mMENU_EDIT_CONTACT;
	private MenuItem mMENU_ADD_TO_FAVORITES;
	private MenuItem mMENU_CONTACT_GROUPS;
	private MenuItem mMENU_DELETE_CONTACT;
	private MenuItem mMENU_NEW_EVENT;
	private MenuItem mMENU_SEND_VCARD;
	private MenuItem mMENU_EDIT_NOTE;
	private MenuItem mMENU_EVENTS_TODAY;
	
	/**
	 * Request codes; each must stay unique so a returned activity result can be matched to the
	 * request that started it.
	 */
	private static final int ACTIVITY_REQUEST_CODE_EDIT_CONTACTS = 101;
	private static final int ACTIVITY_REQUEST_CODE_NEW_CONTACT = 102;
	private static final int ACTIVITY_REQUEST_CODE_ADD_TO_CONTACT = 103;
	private static final int ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS = 107;

	private static final int ACTIVITY_RESULT_CODE_CALL = 1;
	private static final int ACTIVITY_RESULT_CODE_NORMAL = 3;

	public boolean bUseNamesSIMInHistoryValue;
	
	List<Long> mEventsIDs;
	
	ImageButton ivHeaderStarredIcon;
	ImageButton ivHeaderActionIcon;

	
	/**
	 * One detector instance per target, so a swipe tracked on one list never mixes its touch state
	 * with another list or the header.
	 */
	private final SwipeDetectorLV onLVItemTouchListenerCalllog = new SwipeDetectorLV();
	private final SwipeDetectorLV onLVItemTouchListenerContact = new SwipeDetectorLV();
	private final SwipeDetectorLV onLVItemTouchListenerHeader = new SwipeDetectorLV();
	
	private boolean bNumberCanAdded = false;
	private boolean bContactStarred;
	
	public ArrayList<SectionIndexerItem> alContactItemListSections;
	public ArrayList<SectionIndexerItem> alCalllogItemListSections;
	
	public boolean mIsTalkbackActive;
	
	/**
	 * Static, so the reference is shared by every instance of this activity rather than held per
	 * instance.
	 */
	public static EditTextExtended editTextWidget = null;
	
	private ListView myCalllogDetailsListView;
	private ListView myContactDetailsListView;
	
	private CalllogDetailsListAdapterClass myCalllogDetailsListAdapter;
	private ContactDetailsListAdapterClass myContactDetailsListAdapter;
	
	private TextView myCalllogDetailsListView_footerView;
	private TextView myContactDetailsListView_footerView;
	 
	//contacts details listview columns aliases
	public static String CONTACT_DETAILS_MATRIX_PROJECTION[] = { 
	"_id",
	"action",	
	"label",
	"data",
	"subaction",
	"data_id"};	

	/**
	 * Column indexes into CONTACT_DETAILS_MATRIX_PROJECTION, e.g. CDMP_DATA = 3 is "data"; index
	 * 0, "_id", has no alias. Reordering that array requires changing these.
	 */
	final int CDMP_ACTION = 1;
	final int CDMP_LABEL = 2;
	final int CDMP_DATA = 3;
	final int CDMP_SUBACTION = 4;
	final int CDMP_DATAID = 5;

	/**
	 * Action codes for the contact details rows; CDA_NONE = 0 is the code for a row with no
	 * action.
	 */
	final int CDA_NONE = 0;
	final int CDA_CALL = 1;
	final int CDA_SMS = 2;
	final int CDA_EMAIL = 3;
	final int CDA_IM = 4;
	final int CDA_ORGANIZATION = 5;
	final int CDA_ADDRESS = 6;
	final int CDA_NOTE = 7;
	final int CDA_WEBSITE = 8;
	final int CDA_GROUP = 9;
	final int CDA_EVENT = 10;
	final int CDA_DELETE = 11;
	final int CDA_EVENTOFF = 12;	 
	 
	//calllog details listview columns aliases
	public static String CALLLOG_DETAILS_MATRIX_PROJECTION[] = {
	"_id",
	"name",
	"phone_number",
	"phone_type",
	"phone_type_label", 
	"photo_id",
	"contact_id",
	"org_and_title",
	"calllog_type",
	"calllog_date",
	"calllog_duration",
	"name_match",
	"number_match",
	"orgtitle_match",
	"calllog_repeats",
	"calllog_array_idx",
	"calllog_simid"
	};

	/**
	 * Copied from myApplication.metricsDensity each time setPreferences runs; 0 until then.
	 */
	public static float metricsDensity = 0;
	
	private boolean bContactDetailsMode = false;
	
	/**
	 * A value below 0 means there is no contact or no call log entry; onServiceConnected tests
	 * both ids with >= 0.
	 */
	private long MainListItemContactID;
	private long MainListItemCalllogID;
	
	String MainListItemNumber;
	
	String sDetailsItemPhoneNumber;
	
	boolean MainListItemCanCall;
	
	private int iCalllogTopIdxScrollItemOffset;
	
	public static boolean show_call_type_description_details = true;
	
	public static boolean listview_details_show_right_button_contact_details = true;
	public static boolean listview_details_show_right_button_calllog_details = true;
	public static int listview_details_right_button_width = 48;
	public static int listview_details_calllog_type_button_height = 36;
	public static int listview_details_callloginfo_width = 42;

    
	public static boolean calldetails_date_format_enabled = false;
	public static String calldetails_date_format_string = "dd MMM, E";
	
	public static int today_events_on_contact_details;
	
	/**
	 * Maps protocol numbers 0 to 7 to lowercase provider names, e.g. 3 gives "skype". Any other
	 * value, including negatives, falls out of the switch and returns null, so callers must handle
	 * null.
	 */
	public static String lookupProviderNameFromId(int protocol) {
	    switch (protocol) {
	        case 0:
	            return "aim";
	        case 1:
	            return "msn";
	        case 2:
	            return "yahoo";
	        case 3:
	            return "skype";
	        case 4:
	            return "qq";
	        case 5:
	            return "gtalk";
	        case 6:
	            return "icq";
	        case 7:
	            return "jabber";

	    }
	    return null;
	}
			
	
	
		/**
		 * Builds the contact details cursor off the UI thread and applies it to the list in
		 * onPostExecute, which runs on the UI thread.
		 */
		class LoadContactItemListTask extends AsyncTask<Void, Void, Cursor> {
	    	
			@Override
	        protected void onPostExecute(Cursor cur) {
	           SetContactDetailsListCursor(cur);
	        }
	    	
	    	
			@Override
	        protected Cursor doInBackground(Void... params) {
	           return MakeContactListCursor();
	        }	    	
	    }
	    
		/**
		 * MainListItemCalllogID is read when doInBackground runs on the worker thread, not when
		 * the task is created.
		 */
		class LoadCalllogItemListTaskAll extends AsyncTask<Void, Void, Cursor> {
	    	
			@Override
	        protected void onPostExecute(Cursor cur) {
	           SetCalllogDetailsListCursor(cur);
	        }
	    	
	    	
			@Override
	        protected Cursor doInBackground(Void... params) {
	           return MakeCalllogListCursorAll(MainListItemCalllogID);
	        }	    	
	    }
	
	
    /**
     * Recolors both the typed text and the scrolling wheel, which is drawn with a private Paint
     * reached by reflection. The field is looked up on the picker's runtime class only. Returns
     * true after the first EditText child is recolored, and false if there is no EditText child or
     * every attempt fails.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    // Each failure is only logged and the loop moves on to the next child.
                    Log.w("NumberPickerTextColor", e);
                }
                catch(IllegalAccessException e){
                    Log.w("NumberPickerTextColor", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("NumberPickerTextColor", e);
                }
            }
        }
        return false;
    }

    /**
     * Walks the view tree recursively. NumberPicker is tested before ViewGroup because a
     * NumberPicker is itself a ViewGroup and would otherwise be descended into instead of
     * recolored as a whole.
     */
    private static void setNumberPickerColor(ViewGroup v) {
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            View c = v.getChildAt(i);
            if (c instanceof NumberPicker) {
	            NumberPicker tv = (NumberPicker) c;
	            setNumberPickerTextColor(tv, myApplication.themeDrawables.clr_theme_color_dialog_text);
            } else if (c instanceof ViewGroup) {
	            setNumberPickerColor((ViewGroup)c);
            } else if (c instanceof EditText) {
            	EditText tv = (EditText) c;
            	tv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
	        }
	    }
    }

		
    /**
     * Each default here matches the static field's initializer, so a missing key leaves the value
     * unchanged.
     */
    private void setPreferences()
    {
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
          
        metricsDensity = myApplication.metricsDensity;
      
    		calldetails_date_format_enabled = prefs.getBoolean("calldetails_date_format_enabled",false);
    		       	
    	  	calldetails_date_format_string = prefs.getString("calldetails_date_format_string", "dd MMM, E");

    		listview_details_right_button_width = prefs.getInt("listview_details_right_button_width", 48);
    		listview_details_callloginfo_width = prefs.getInt("listview_details_callloginfo_width", 42);
    		
    		listview_details_calllog_type_button_height = prefs.getInt("listview_calllog_type_button_height", 36);
    		
    		listview_details_show_right_button_contact_details = prefs.getBoolean("listview_details_show_right_button_contact_details",true);
    		listview_details_show_right_button_calllog_details = prefs.getBoolean("listview_details_show_right_button_calllog_details",true);
    		
        	show_call_type_description_details = prefs.getBoolean("show_call_type_description_details", true);
        	// Stored as a string; a non-numeric value throws NumberFormatException.
        	// onServiceConnected loads events only when the result is below 2, so the default "1"
        	// enables them.
        	today_events_on_contact_details = Integer.parseInt(prefs.getString("today_events_on_contact_details", "1"));
    			
    }
	
	
		
		/**
		 * Back first dismisses MainActivity.mActivityToast when it is showing and consumes the
		 * key; a second Back then reaches the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    boolean bConsumedBack = false;  
		    switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		            if (null != MainActivity.mActivityToast && MainActivity.mActivityToast.isShowing()) {
		                MainActivity.mActivityToast.cancel();	
		                bConsumedBack = true; //consumed back key
		            }
		            break;
		    }
		    
		    if (!bConsumedBack) {
		        return super.onKeyDown(keyCode, event);
		    } else {
		        return true;
		    }
		}
	
    /**
     * Set only while bound, so onDestroy calls unbindService at most once.
     */
    boolean mBound = false;
    DBService mService;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to DBService, cast the IBinder and get the DBService instance
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // The header is drawn before either list loads; the reload receiver passes false here
            // instead.
            setDetailViewHeader(true);
            
            // Start order follows which entry is present: with a call log id, call log details
            // load first, otherwise contact details do. Under AsyncTask's default serial executor
            // the tasks also finish in that order.
            if (ActivityCalllogDetails.this.MainListItemCalllogID>=0) {
            	new LoadCalllogItemListTaskAll().execute();
            	new LoadContactItemListTask().execute();
            } else {
            	new LoadContactItemListTask().execute();
            	new LoadCalllogItemListTaskAll().execute();
            }
            // Runs right after the tasks are queued, before their cursors arrive.
            SetViewScreenMode();
            // Events are fetched only for an existing contact. The setting and the contact id are
            // passed together as a Long array, e.g. {1, 42}.
            if (ActivityCalllogDetails.this.MainListItemContactID>=0) {
                if (today_events_on_contact_details<2) {
                	ControlsGetContactsEvents getContactsEvents = new ControlsGetContactsEvents(ActivityCalllogDetails.this);
                	getContactsEvents.execute(new Long[] {(long) today_events_on_contact_details, ActivityCalllogDetails.this.MainListItemContactID});   
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the flag keeps onDestroy from unbinding a connection that is already gone.
            mBound = false;
        }
    };

	/**
	 * Any non-null intent triggers a full reload of both lists. A null intent is ignored.
	 */
	BroadcastReceiver onReloadListEvent = new BroadcastReceiver() {
	  @Override
	  public void onReceive(final Context ctxt, Intent intent) {
		  if (null!=intent) { //reload list as requested
			    setDetailViewHeader(false);
		    	new LoadCalllogItemListTaskAll().execute();
		    	new LoadContactItemListTask().execute();
		    	SetViewScreenMode();
		  }
		  
	  }
	};
	

	@Override
	protected void onDestroy() {
		  // The receiver is removed before the service is unbound.
		  unregisterReceiver(onReloadListEvent);
		  if (mBound) {
            unbindService(mConnection);
            mBound = false;
	      }
		  
		super.onDestroy();
	}
	    
	/**
	 * Clearing the bundle after super discards everything super saved, so a recreated activity
	 * starts with no restored state.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
	     super.onSaveInstanceState(outState);
	     outState.clear();
	}
	
	
}
