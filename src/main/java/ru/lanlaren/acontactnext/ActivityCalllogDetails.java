/*
 * Shows the call log history and contact details for one selected entry in two list views, driven
 * by an activity that binds to DBService before loading anything. Once the service connects, the
 * header is drawn and two AsyncTasks build cursors on worker threads, then hand them to the list
 * adapters on the UI thread. A broadcast receiver repeats the same reload later without redrawing
 * the header in full. setPreferences copies stored settings into public static fields, and
 * onDestroy undoes both the receiver registration and the service binding, and closes the lists'
 * cursors.
 *
 * Shows one call-log entry or contact as a header above two lists: one of call-log rows and one of
 * contact detail rows. Swiping switches between the two lists. onCreate applies theme settings
 * from myApplication and MainActivity statics and wires the header buttons and both lists to this
 * activity as click, long-click, scroll and touch target. It then reads the target IDs and number
 * from the launching Intent, binds DBService and registers a reload receiver. setDetailViewHeader
 * fills the header from mService and the contacts provider. The swipe checkers let item handlers
 * ignore touches that were swipes.
 *
 * Shows the call history of one contact or phone number and can switch to that contact's own
 * details, with both lists filled from cursors. The lists are loaded on background threads by
 * small AsyncTasks, whose results are handed to the matching set-cursor methods back on the UI
 * thread. The options menu is built once and its items are shown or hidden depending on whether a
 * contact id is known. It is then shown as a plain list dialog, which sends the chosen item id to
 * DoContactAction. Actions either start other activities, whose results come back to
 * onActivityResult by request code, or change the contact or call log directly and then reload the
 * lists.
 *
 * Shows the details screen for one call-log entry, with two lists sharing one header: the call
 * history for the number and the linked contact's data rows. Only one list is visible at a time,
 * chosen by bContactDetailsMode; header taps switch between them through ChangeViewMode and
 * SetViewScreenMode. All clicks and long clicks arrive through onClick and onLongClick and are
 * told apart by view id. Buttons in contact rows carry a ContactDetailsListItemCache tag that says
 * what to do with the row. Edits to contact data (starring, deleting a row, creating or updating a
 * note) go through the ContentResolver and then start a LoadContactItemListTask, which builds a
 * new cursor off the UI thread and hands it to SetContactDetailsListCursor.
 *
 * Shows the details of either a call-log entry or a contact in one ListView, and
 * bContactDetailsMode decides which kind of row tag and which swipe check apply. A tap acts on the
 * tapped row. In contact mode the row's cached action code picks dialing, email, IM, address
 * viewing, note or event editing, or a website. In call-log mode a callable number is handed back
 * to the caller through setResult(1) and the activity finishes. Long presses open dialogs for
 * copying, setting a default number or deleting a call-log entry. Changes go through the contacts
 * or call-log provider, and the list is then reloaded by AsyncTasks whose onPostExecute hands the
 * new cursor to the list on the UI thread.
 *
 * Shows call log entries and a contact's detail rows in two cursor-backed lists inside one
 * Activity, which is also the click, long-click, scroll and item listener for them. Cursors arrive
 * through SetCalllogDetailsListCursor and SetContactDetailsListCursor. The first call builds the
 * adapter, and later calls swap the new cursor into that same adapter. The contact adapter renders
 * each row with themed fonts and icons, turns event dates into a localised date plus an age, and
 * draws section headers from alContactItemListSections, which must stay in step with the contact
 * cursor. LoadContactItemListTask builds the contact cursor off the UI thread and hands it to
 * SetContactDetailsListCursor on the UI thread.
 *
 * Builds the call-log detail rows for this activity through a cursor adapter that inflates each
 * list item once and keeps its child views in a holder object stored as the view's tag. The static
 * flags and sizes are read every time a row is created, so changing them only affects rows
 * inflated afterwards. A size is applied only when it differs from its layout default, as dp
 * multiplied by metricsDensity. The adapter constructor loads themed call-type icons and call-type
 * labels once. newView hands each SMS button to the activity's click handler and to the shared
 * swipe touch listener.
 *
 * Shows the call log entries tied to one main-list item as a sectioned list, with a per-row SMS
 * button, call-type icon and SIM indicator. LoadCalllogItemListTaskAll builds the cursor off the
 * UI thread from MainListItemCalllogID and hands it to SetCalllogDetailsListCursor on the UI
 * thread. The adapter then fills each row's CalllogDetailsListItemCache from the cursor columns in
 * bindView. getView adds a header to the first row of each section, which it finds with the binary
 * search over alCalllogItemListSections. That section list must stay sorted by ascending start
 * position and match the rows of the current cursor, or headers land on the wrong rows.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Contacts;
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.controls.ControlsGetContactsEvents;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.ui.ClickSpanExtended;
import ru.lanlaren.acontactnext.ui.EditTextExtended;

/**
 * The activity is itself the scroll, click, long-click and item-click listener for its views, so
 * one handler instance serves both lists and the header.
 *
 * Shows the call log entries and contact details of a single contact or number.
 *
 * Registers itself as the listener for scroll, click, long click and list item events, so one
 * instance serves every view on the screen.
 *
 * Acts as the listener for both lists and for each contact row's sub-action button, which newView
 * wires to this instance.
 *
 * The activity is itself the click listener for every row's SMS button, so clicks from all rows
 * arrive in one handler that must tell rows apart by the clicked view.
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
	private ArrayList<SectionIndexerItem> alContactItemListSectionsBuilt;
	private ArrayList<SectionIndexerItem> alCalllogItemListSectionsBuilt;
	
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
			private ArrayList<SectionIndexerItem> sections;
	    	
			@Override
	        protected void onPostExecute(Cursor cur) {
	           alContactItemListSections = sections;
	           SetContactDetailsListCursor(cur);
	        }
	    	
	    	
			@Override
	        protected Cursor doInBackground(Void... params) {
	           Cursor c = MakeContactListCursor();
	           sections = alContactItemListSectionsBuilt;
	           return c;
	        }	    	
	    }
	    
		/**
		 * MainListItemCalllogID is read when doInBackground runs on the worker thread, not when
		 * the task is created.
		 */
		class LoadCalllogItemListTaskAll extends AsyncTask<Void, Void, Cursor> {
			private ArrayList<SectionIndexerItem> sections;
	    	
			@Override
	        protected void onPostExecute(Cursor cur) {
	           alCalllogItemListSections = sections;
	           SetCalllogDetailsListCursor(cur);
	        }
	    	
	    	
			@Override
	        protected Cursor doInBackground(Void... params) {
	           Cursor c = MakeCalllogListCursorAll(MainListItemCalllogID);
	           sections = alCalllogItemListSectionsBuilt;
	           return c;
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
		  // The lists' last cursors are not managed by the activity, so they are closed here.
		  myCalllogDetailsListAdapter.changeCursor(null);
		  myContactDetailsListAdapter.changeCursor(null);
		  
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
	
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so that the inflated layout uses its attributes.
        super.onCreate(savedInstanceState);
        setTheme(myApplication.mThemeId);
        mIsTalkbackActive = Utils.isTalkbackActive(this);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calllog_details);
        // A custom background drawable takes precedence over the plain overridden background
        // colour.
        if (myApplication.themeDrawables.cbs_application_other_screens.change_background) {
            findViewById(R.id.activity_main_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_other_screens.getBackgroundDrawable());
        } else if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
            findViewById(R.id.activity_main_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
        }
        if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
            ((TextView)findViewById(R.id.cld_name)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
            ((TextView)findViewById(R.id.cld_orgtitlename)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
            ((TextView)findViewById(R.id.cld_nickname)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
        }
        
        setPreferences();
        
        // Global flags from MainActivity hide the top-left navigator and the rounded-edge image.
        if(!MainActivity.b_menu_button_on_screen) findViewById(R.id.calllogTopLeftNavigator).setVisibility(View.GONE);
        if(!MainActivity.b_forms_background_rounded_edge) findViewById(R.id.iv_calllogRoundedEdge).setVisibility(View.GONE);
        
        alContactItemListSections = new ArrayList<SectionIndexerItem>();
        alCalllogItemListSections = new ArrayList<SectionIndexerItem>();

        // Per-instance state is reset here; the view starts in call-log mode until
        // setDetailViewHeader decides.
        bUseNamesSIMInHistoryValue = true;
        bContactDetailsMode         = false;
        sDetailsItemPhoneNumber     = "";
        bNumberCanAdded             = false;
        bContactStarred             = false;
        
        View v = findViewById(R.id.top_menu_other_screens_layout);
        if(v != null) v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_top_navigaror_menu_other_screens());
        
        v = findViewById(R.id.cld_contact_header);
        
        // Without theme drawables the activity finishes with result code 2, and none of the views
        // below are wired.
        if(myApplication.themeDrawables == null) {
            setResult(2);
            finish();
        } else {
            
            if (myApplication.themeDrawables.cbs_headerfooter_frame_other.change_background && v != null) v.setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_frame_other.getBackgroundDrawable()); 
            // Header touches go to the header swipe detector so that CheckHeaderSwipe can tell a
            // swipe from a tap.
            v.setOnTouchListener(onLVItemTouchListenerHeader);

            v = findViewById(R.id.headerTitleSubtitle);
            myApplication.themeDrawables.setBackgroundDrawable(v,
                    myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
            // Title and badge clicks both land in this activity's onClick.
            v.setOnClickListener(this);

            v = findViewById(R.id.callogRoundedQuickContactBadge);
            myApplication.themeDrawables.setBackgroundDrawable(v,
                    myApplication.themeDrawables.getBackground_headerfooter_headingslike(), false);
            v.setOnClickListener(this);
                        
            // When the status bar can be transparent and the top menu is styled like the dialpad,
            // the empty header strip takes the bottom-menu header-footer background colour.
            if((Utils.isTaskBarCanTransparent())&&(myApplication.themeDrawables.top_menu_style_as_dialpad)) { 
                findViewById(R.id.activity_header_empty).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
            }
            Utils.setTaskBarTransparent(this, R.id.activity_header_empty);
             
            // Because the defaults are -1, a missing extra looks the same as an explicit negative
            // ID.
            Intent i = getIntent();
            MainListItemCalllogID   = i.getLongExtra("item_calllog_id", -1);
            MainListItemContactID   = i.getLongExtra("item_contact_id", -1);
            MainListItemCanCall     = i.getBooleanExtra("item_cancall", false);
            MainListItemNumber      = i.getStringExtra("item_number");
            
            ivHeaderActionIcon = (ImageButton) findViewById(R.id.cls_contact_action);
            ivHeaderActionIcon.setOnClickListener(this);
            myApplication.themeDrawables.setBackgroundDrawable(ivHeaderActionIcon,
                    myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);

            ivHeaderStarredIcon = (ImageButton) findViewById(R.id.cls_contact_starred);
            ivHeaderStarredIcon.setOnClickListener(this);
            myApplication.themeDrawables.setBackgroundDrawable(ivHeaderStarredIcon,
                    myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);

            ImageButton imgbtn = (ImageButton) findViewById(R.id.ib_calllogOptionsMenu);
            imgbtn.setOnClickListener(this);
            myApplication.themeDrawables.setBackgroundDrawable(imgbtn,
                    myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
            imgbtn.setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
            if(mIsTalkbackActive) imgbtn.setContentDescription(getString(myApplication.themeDrawables.ic_more_vert.nameID));
            
            ImageButton imgbtn1 = (ImageButton) findViewById(R.id.ib_calllogBackward);
            imgbtn1.setOnClickListener(this);
            myApplication.themeDrawables.setBackgroundDrawable(imgbtn1,
                    myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons(), false);
            imgbtn1.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
            if(mIsTalkbackActive) imgbtn1.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));

            // Both adapters start with a null cursor; rows appear only once data is supplied
            // later.
            myCalllogDetailsListAdapter = new CalllogDetailsListAdapterClass(this, null);
            myCalllogDetailsListView = (ListView) findViewById(R.id.calllogdetailslistview);
            if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
                myCalllogDetailsListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
            }            
            // The footer must be added before setAdapter, because older platforms reject
            // addFooterView after an adapter is set.
            myCalllogDetailsListView_footerView = new TextView(this);
            myCalllogDetailsListView_footerView.setText(" ");
            myCalllogDetailsListView_footerView.setBackgroundColor(Color.TRANSPARENT);
            myCalllogDetailsListView.addFooterView(myCalllogDetailsListView_footerView);
            
            // With the little-friction flag, both lists use half the system scroll friction, e.g.
            // 0.015 becomes 0.0075, so flings travel farther.
            final float mScrollFriction = ViewConfiguration.getScrollFriction();
            myCalllogDetailsListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
            myCalllogDetailsListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
            myCalllogDetailsListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
            if(MainActivity.little_friction_on_scrolling_lists) myCalllogDetailsListView.setFriction(mScrollFriction/2);
            
            // Zero divider height lets rows sit flush; fast scroll is disabled on both lists.
            myCalllogDetailsListView.setDividerHeight(0);
            myCalllogDetailsListView.setAdapter(myCalllogDetailsListAdapter);
            
            myCalllogDetailsListView.setFastScrollEnabled(false);
            // Both lists share this activity as item and scroll listener, so those callbacks must
            // tell the lists apart by the view they receive.
            myCalllogDetailsListView.setOnItemClickListener(this);
            myCalllogDetailsListView.setOnItemLongClickListener(this);
            myCalllogDetailsListView.setOnScrollListener(this);
            myCalllogDetailsListView.setOnTouchListener(onLVItemTouchListenerCalllog);

            myContactDetailsListAdapter = new ContactDetailsListAdapterClass(this, null);
            myContactDetailsListView = (ListView) findViewById(R.id.contactdetailslistview);
            if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
                myContactDetailsListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
            }            
            myContactDetailsListView_footerView = new TextView(this);
            myContactDetailsListView_footerView.setText(" ");
            myContactDetailsListView_footerView.setBackgroundColor(Color.TRANSPARENT);
            myContactDetailsListView.addFooterView(myContactDetailsListView_footerView);

            myContactDetailsListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
            myContactDetailsListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
            myContactDetailsListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
            if(MainActivity.little_friction_on_scrolling_lists) myContactDetailsListView.setFriction(mScrollFriction/2);
            
            myContactDetailsListView.setDividerHeight(0);
            myContactDetailsListView.setAdapter(myContactDetailsListAdapter);
            myContactDetailsListView.setFastScrollEnabled(false);
            
            myContactDetailsListView.setOnItemClickListener(this);
            myContactDetailsListView.setOnItemLongClickListener(this);
            myContactDetailsListView.setOnScrollListener(this);
            myContactDetailsListView.setOnTouchListener(onLVItemTouchListenerContact);
        
            // Mode 0 follows the sensor or system, 1 locks portrait and 2 locks landscape; any
            // other value leaves the orientation request untouched.
            switch (myApplication.screen_orientation_mode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
            }
            
            // On API 21 and later, padding is derived from the window insets each time they are
            // dispatched; older versions skip insets and go straight to initTransparentNavBar.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // The top padding is 0 when the status bar is transparent, so content
                        // draws under it. For the navigation bar only one side is padded: left
                        // wins, then right, then bottom. A bottom inset pads unless the bar is
                        // transparent and not coloured. Example: left 0, right 0, bottom 48,
                        // transparent and coloured gives paddingBottom 48 and marks the bar
                        // visible.
                        int paddingLeft = 0;
                        int paddingTop = 0;
                        int paddingRight = 0;
                        int paddingBottom = 0;
                        Utils.mainWindowsNavigationBarVisible = false;
                        if(myApplication.themeDrawables.transparent_status_bar) {
                            paddingTop = 0;
                        } else {
                            paddingTop = insets.getSystemWindowInsetTop();
                        }
                        
                        if(insets.getSystemWindowInsetLeft() != 0) {
                            paddingLeft = insets.getSystemWindowInsetLeft();
                            Utils.mainWindowsNavigationBarVisible = true;
                        } else if(insets.getSystemWindowInsetRight() != 0) {
                            paddingRight = insets.getSystemWindowInsetRight();
                            Utils.mainWindowsNavigationBarVisible = true;
                        } else if(insets.getSystemWindowInsetBottom() != 0) {
                            if(myApplication.themeDrawables.transparent_navigation_bar) {
                                if(myApplication.themeDrawables.transparent_navigation_bar_colored) {
                                    paddingBottom = insets.getSystemWindowInsetBottom();
                                }
                            } else {
                                paddingBottom = insets.getSystemWindowInsetBottom();
                            }
                            // A bottom inset of exactly 1 still pads, but it does not count as a
                            // visible navigation bar.
                            if (insets.getSystemWindowInsetBottom() > 1) Utils.mainWindowsNavigationBarVisible = true;
                        }
                        // Padding is applied first, then the nav-bar handling is initialised for
                        // both lists.
                        Utils.setTransparentNavBarPadding(ActivityCalllogDetails.this, myApplication.themeDrawables.transparent_navigation_bar, paddingLeft, paddingTop, paddingRight, paddingBottom);
                        myApplication.themeDrawables.initTransparentNavBar(ActivityCalllogDetails.this, myCalllogDetailsListView, myContactDetailsListView);
                        // Consuming the system insets stops child views from applying the same
                        // insets again.
                        return insets == null ? null : insets.consumeSystemWindowInsets();
                    }
                });
            } else {
                myApplication.themeDrawables.initTransparentNavBar(this, myCalllogDetailsListView, myContactDetailsListView);
            }

            // BIND_AUTO_CREATE creates DBService if it is not already running; the receiver
            // listens only for the RELOADLIST action string given here.
            Intent intentDBService = new Intent(this, DBService.class);
            bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
            registerReceiver(onReloadListEvent, new IntentFilter("ru.lanlaren.acontactnexttrial.RELOADLIST"));
            
        }
        
    }

    /**
     * Does nothing beyond the default handling; it is only called for configuration changes that
     * the activity declares it handles itself.
     */
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Fills the header name, organisation, nickname, starred icon and photo. When setViewMode is
     * true, it also chooses between call-log and contact mode.
     */
    private void setDetailViewHeader(boolean setViewMode) {

        String name = "";
        String organdtitle = "";
        String nickname = "";
        long photoId = -1;
    
        // Starts from the raw number; the code below may replace it with a placeholder name.
        sDetailsItemPhoneNumber = MainListItemNumber;
    
        // Contact fields come from the DB service. Without a contact, the fields stay empty
        // strings and photoId stays -1.
        if (MainListItemContactID >= 0) {
            ContactDetailsInfo cdi = mService.dbContacts.getContactData(MainListItemContactID);
            name = cdi.CONTACTS_COLUMN_DISPLAYNAME;
            organdtitle = cdi.CONTACTS_COLUMN_ORGTITLE;
            nickname = cdi.CONTACTS_COLUMN_NICKNAME;
            photoId = cdi.CONTACTS_COLUMN_PHOTOID;
        }
    
        // The call-log ID takes precedence: with both IDs non-negative the call-log view is
        // chosen, and with neither the mode is left as it was.
        if (setViewMode) {
            if (MainListItemCalllogID >= 0)
                bContactDetailsMode = false;
            else if (MainListItemContactID >= 0)
                bContactDetailsMode = true;
        }
    
        Cursor cur;
        if (MainListItemContactID >= 0) {
            ivHeaderStarredIcon.setVisibility(View.VISIBLE);
            // STARRED is queried by _ID; any nonzero value counts as starred.
            cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.STARRED}, ContactsContract.Contacts._ID + " = " + String.valueOf(MainListItemContactID), null, null);
            if (cur.moveToFirst()) bContactStarred = (cur.getInt(0) == 0) ? false : true;
            cur.close();
            if (bContactStarred) {
                ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star.getTopmenuIcon());
                if(mIsTalkbackActive) ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star.nameID));
            } else {
                ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star_outline.getTopmenuIcon());
                if(mIsTalkbackActive) ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star_outline.nameID));
            }
        } else ivHeaderStarredIcon.setVisibility(View.GONE);
    
        // Without a contact name, the number becomes the name. For example, "-2" shows
        // PRIVATE_NUMBER_NAME with bNumberCanAdded false, while "12345" is shown as is and sets
        // bNumberCanAdded to true.
        bNumberCanAdded = false;
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(sDetailsItemPhoneNumber))
                sDetailsItemPhoneNumber = MainActivity.UNKNOWN_NUMBER_NAME;
            else if (sDetailsItemPhoneNumber.equals("-1"))
                sDetailsItemPhoneNumber = MainActivity.UNKNOWN_NUMBER_NAME;
            else if (sDetailsItemPhoneNumber.equals("-2"))
                sDetailsItemPhoneNumber = MainActivity.PRIVATE_NUMBER_NAME;
            else
                bNumberCanAdded = true;
            name = sDetailsItemPhoneNumber;
        }
    
        TextView tv = (TextView) findViewById(R.id.cld_name);
        tv.setText(name);
    
        TextView tv1 = (TextView) findViewById(R.id.cld_orgtitlename);
        tv1.setText(organdtitle);
    
        final TextView tvNickName      = (TextView) findViewById(R.id.cld_nickname);
        // The nickname row is hidden entirely when there is no nickname, rather than left blank.
        if (nickname.length() > 0) {
            tvNickName.setVisibility(View.VISIBLE);
            tvNickName.setText(nickname);
        } else {
            tvNickName.setVisibility(View.GONE);
        }    
    
        final RoundedQuickContactBadge photoView = (RoundedQuickContactBadge) findViewById(R.id.cld_photo);
        // The badge receives this activity so that it can call back into it.
        photoView.setCalllogDetails(this);
        photoView.setVisibility(View.VISIBLE);
        
        // Any photoId other than -1 triggers a load by contact ID, not by photo ID; otherwise the
        // default contact picture is shown.
        if (photoId != -1) {
            setContactPhoto(photoView, MainListItemContactID);
        } else photoView.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
    }
    
    /**
     * Stretches the footer so the list fills its height when it is scrolled to the end. This
     * applies only when the last adapter position, which is the footer, is visible. The footer
     * height is the list height minus the bottom of the view at last - 1; if no such child exists,
     * the adapter builds that view.
     */
    private void myCalllogDetailsListView_SetFooterHeight() {
        
        View vLI;
        int iFooterHeight = 0; 
        int vLIBottom = 0; 

        int last = myCalllogDetailsListView.getLastVisiblePosition();
        if ( (last > 0)&&(last == myCalllogDetailsListView.getCount()-1) ) {
           
            vLI = myCalllogDetailsListView.getChildAt(last - 1);
            if (vLI == null) vLI = myCalllogDetailsListAdapter.getView(last - 1, null, myCalllogDetailsListView);
           
            if (vLI != null) {
                
                vLIBottom  = vLI.getBottom();
                int mCLHeight = myCalllogDetailsListView.getHeight();
                
                // For example, a list height of 800 and a row bottom of 650 give a footer of 150;
                // a bottom of 0 or less, or at or beyond the list height, keeps the footer at 0.
                if( (vLIBottom > 0)&&(vLIBottom < mCLHeight) ) iFooterHeight =  mCLHeight - vLIBottom;
            } 
        }
      
        // The height is set on every call, so the footer shrinks back to 0 once the end of the
        // list is no longer visible.
        myCalllogDetailsListView_footerView.setHeight(iFooterHeight);
        
    }

    /**
     * Same footer stretching as for the call-log list, applied to the contact details list and its
     * adapter.
     */
    private void myContactDetailsListView_SetFooterHeight() {
        
        View vLI;
        int iFooterHeight = 0; 
        int vLIBottom = 0; 

        int last = myContactDetailsListView.getLastVisiblePosition();
        if ( (last > 0)&&(last == myContactDetailsListView.getCount()-1) ) {
           
            vLI = myContactDetailsListView.getChildAt(last - 1);
            if (vLI == null) vLI = myContactDetailsListAdapter.getView(last - 1, null, myContactDetailsListView);
           
            if (vLI != null) {
                
                vLIBottom  = vLI.getBottom();
                int mCLHeight = myContactDetailsListView.getHeight();
                
                if( (vLIBottom > 0)&&(vLIBottom < mCLHeight) ) iFooterHeight =  mCLHeight - vLIBottom;
            } 
        }
      
        myContactDetailsListView_footerView.setHeight(iFooterHeight);
        
    }
    
    /**
     * Tries the full-size display photo first, then the contact's thumbnail stream, and falls back
     * to the default contact icon. An IOException, such as the file-not-found error for a contact
     * without a display photo, is only logged and leads on to the next attempt.
     */
    public void setContactPhoto(RoundedQuickContactBadge imageView, long contactId) {
        InputStream input = null;
        Bitmap photo = null;
            
        try {
            // получить полную версию фото
            final Uri displayPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(displayPhotoUri, "r");
            input = fd.createInputStream();
            if (input != null) {
                photo = BitmapFactory.decodeStream(input);
            }
            assert input != null;
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // если фотографии нет, попытаться загрузить из списка контактов 
        if (photo == null) {
            // openContactPhotoInputStream returns null when the contact has no photo, which leaves
            // photo null.
            Uri _uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId); 
            input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), _uri);
            if (input != null) {
                photo = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    
        // The same default icon is used as in setDetailViewHeader, so a contact with a photo ID
        // but unreadable data looks like one without a photo.
        if (photo != null) {
            imageView.setImageBitmap(photo);
        } else {
            imageView.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
        }
    }
  
    
    /**
     * Returns false when the header detector saw a swipe, so the caller drops the click. A
     * right-to-left swipe switches the view mode and a left-to-right swipe finishes the activity.
     * A swipe in any other direction is consumed with no action; true means the touch was an
     * ordinary click.
     */
    public boolean CheckHeaderSwipe() {
        boolean onItemLongClickResult = true;
        if (onLVItemTouchListenerHeader.swipeDetected()) {
            if(onLVItemTouchListenerHeader.getAction()== SwipeDetectorLV.Action.RL) {
                ChangeViewMode();
            } else if(onLVItemTouchListenerHeader.getAction()== SwipeDetectorLV.Action.LR){
                finish();
            };
            onItemLongClickResult = false;
        }
        return onItemLongClickResult;
    }

    /**
     * Same swipe handling as CheckHeaderSwipe, but reads the call-log list's detector; item click
     * handlers use the result to ignore swipes.
     */
    public boolean CheckLVCallogSwipe() {
        boolean onItemLongClickResult = true;
        if (onLVItemTouchListenerCalllog.swipeDetected()) {
            if(onLVItemTouchListenerCalllog.getAction()== SwipeDetectorLV.Action.RL) {
                ChangeViewMode();
            } else if(onLVItemTouchListenerCalllog.getAction()== SwipeDetectorLV.Action.LR){
                finish();
            };
            onItemLongClickResult = false;
        }
        return onItemLongClickResult;
    }

    /**
     * Same swipe handling as CheckHeaderSwipe, applied to the contact details list's detector.
     */
    public boolean CheckLVContactSwipe() {
        boolean onItemLongClickResult = true;
        if (onLVItemTouchListenerContact.swipeDetected()) {
            if(onLVItemTouchListenerContact.getAction()== SwipeDetectorLV.Action.RL) {
                ChangeViewMode();
            } else if(onLVItemTouchListenerContact.getAction()== SwipeDetectorLV.Action.LR){
                finish();
            };
            onItemLongClickResult = false;
        }
        return onItemLongClickResult;
    }



	@Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        // The second argument of add is the id that DoContactAction switches on. The order of the
        // calls, not the id, sets the order of the dialog rows, so delete items come last.
        mMENU_CREATE_NEW_CONTACT =  menu.add(0, MENU_CREATE_NEW_CONTACT, 0, R.string.action_create_new_contact);
        mMENU_ADD_TO_CONTACT =  menu.add(0, MENU_ADD_TO_CONTACT, 0, R.string.action_add_to_contacts);
        mMENU_CHANGE_CALLLOG_CONTACT =  menu.add(0, MENU_CHANGE_CALLLOG_CONTACT, 0, R.string.contact_details_title);
        mMENU_EDIT_CONTACT =  menu.add(0, MENU_EDIT_CONTACT, 0, R.string.action_edit_contact);
        mMENU_ADD_TO_FAVORITES =  menu.add(0, MENU_ADD_TO_FAVORITES, 0, R.string.action_add_to_favorites);
        mMENU_CONTACT_GROUPS =  menu.add(0, MENU_CONTACT_GROUPS, 0, R.string.action_contact_groups);
        mMENU_SEND_VCARD =  menu.add(0, MENU_SEND_VCARD, 0, R.string.action_share_vcard_via);
        mMENU_NEW_EVENT =  menu.add(0, MENU_NEW_EVENT, 0, R.string.menu_new_event);
        mMENU_EVENTS_TODAY =  menu.add(0, MENU_EVENTS_TODAY, 0, R.string.today_events_title);
        mMENU_EDIT_NOTE =  menu.add(0, MENU_EDIT_NOTE, 0, R.string.edit_note_title);
        mMENU_DELETE_FROM_CALLLOG =  menu.add(0, MENU_CLEAR_CALLLOG, 0, R.string.menu_clear_calllog_contactnumber);
        mMENU_DELETE_CONTACT =  menu.add(0, MENU_DELETE_CONTACT, 0, R.string.action_delete_contact);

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
    
    public void DoContactAction(int iActionID) {
        switch (iActionID) {
        case MENU_CREATE_NEW_CONTACT:
			Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, sDetailsItemPhoneNumber);
			startExternalActivityForResult(intent, ACTIVITY_REQUEST_CODE_NEW_CONTACT);
        	break;
		case MENU_ADD_TO_CONTACT:
			Intent intentAddToContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intentAddToContact.putExtra(ContactsContract.Intents.Insert.PHONE, sDetailsItemPhoneNumber);
			intentAddToContact.setType(Contacts.People.CONTENT_ITEM_TYPE);
			startExternalActivityForResult(intentAddToContact, ACTIVITY_REQUEST_CODE_ADD_TO_CONTACT);
			break;
		case MENU_CLEAR_CALLLOG:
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
		case MENU_CHANGE_CALLLOG_CONTACT:
			// Toggling needs a contact and more than one row, the same rule used to show this item
			// in onPrepareOptionsMenu.
			if (MainListItemContactID >= 0 && myCalllogDetailsListView.getCount() > 1)
			{
				bContactDetailsMode = !bContactDetailsMode;
	    		SetViewScreenMode();
			}
			break;
		case MENU_EDIT_CONTACT:
			if (MainListItemContactID >= 0)
			{
				Intent i = new Intent(Intent.ACTION_EDIT);
				i.setData(Uri.parse("content://com.android.contacts/contacts/" + String.valueOf(MainListItemContactID)));
				startExternalActivityForResult(i, ACTIVITY_REQUEST_CODE_EDIT_CONTACTS);
			}
			break;
		case MENU_ADD_TO_FAVORITES:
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
		case MENU_CONTACT_GROUPS:
			if (MainListItemContactID >= 0)
			{
				Intent intentContactGroups = new Intent().setClass(this, ContactGroupsActivity.class);
				intentContactGroups.putExtra("CONTACT_ID", MainListItemContactID);
				intentContactGroups.putExtra("MODE", 0);
				startActivityForResult(intentContactGroups, ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS);
			}

		 	break;
		case MENU_DELETE_CONTACT:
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
		case MENU_NEW_EVENT:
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
		case MENU_SEND_VCARD:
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
		case MENU_EDIT_NOTE:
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
		case MENU_EVENTS_TODAY:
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
		// refreshed, whatever the result code. Until the service connects, onServiceConnected
		// performs the refresh.
		case ACTIVITY_REQUEST_CODE_EDIT_CONTACTS:
			if (mService == null)
				break;
			setDetailViewHeader(false);
			new LoadCalllogItemListTaskAll().execute();
    		new LoadContactItemListTask().execute();
    		SetViewScreenMode();
			break;
		case ACTIVITY_REQUEST_CODE_NEW_CONTACT:
		case ACTIVITY_REQUEST_CODE_ADD_TO_CONTACT:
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
		case ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS:
			// Result 2 from the groups screen means group membership changed, so only the contact
			// list is reloaded.
			if (resultCode == ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH && mService != null)
			{
				new LoadContactItemListTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the call cursor for the current contact and number. As side effects it builds a new
	 * section list, which the task hands to alCalllogItemListSections on the UI thread, and sets
	 * iCalllogTopIdxScrollItemOffset, which the list setup reads after the task finishes.
	 */
	public Cursor MakeCalllogListCursorAll(long iTopItemIdx) {
		Cursor mDataCursor = mService.dbContacts.getContactCallogCursor(MainListItemContactID, MainListItemNumber);

      	boolean bFindId = true;
		ArrayList<SectionIndexerItem> alCalllogItemListSections = new ArrayList<SectionIndexerItem>();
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
    	
    	alCalllogItemListSectionsBuilt = alCalllogItemListSections;
    	return mDataCursor;
    }
	/*
	 * Построение листа деталей контакта
	 */
	public Cursor MakeContactListCursor() {
		int iCursorPos = 0;

		HashSet<String> valuesHash = new HashSet<String>();

		ArrayList<SectionIndexerItem> alContactItemListSections = new ArrayList<SectionIndexerItem>();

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


		alContactItemListSectionsBuilt = alContactItemListSections;
		return localMatrixCursor;
	}


	public void readEventsID()
	{
		try
		{
			FileInputStream fin = new FileInputStream(Utils.getExternalFilesDirPath(this, "events.dat"));
			try {
				ObjectInputStream ois = new AllowedClassesObjectInputStream(fin, ArrayList.class, Long.class, Number.class);
				mEventsIDs = (ArrayList)ois.readObject();
			} finally {
				fin.close();
			}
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

    /**
     * Shows one list, hides the other and sets the header action icon for the mode that is active.
     * In contact mode the icon is ic_history; in call-log mode it is ic_person_add or ic_person,
     * depending on bNumberCanAdded. The footer height is set through post(), so it runs on a later
     * pass of the UI thread, after the visibility change has been queued.
     */
    public void SetViewScreenMode() {
        if (bContactDetailsMode) {
            myContactDetailsListView.setVisibility(View.VISIBLE);
            myCalllogDetailsListView.setVisibility(View.GONE);
            ivHeaderActionIcon.setImageDrawable(myApplication.themeDrawables.ic_history.getTopmenuIcon());
            myContactDetailsListView.setClickable(true);
            myContactDetailsListView.post(new Runnable() {
                public void run() {
                    myContactDetailsListView_SetFooterHeight();
                }
            });
        } else {
            myCalllogDetailsListView.setVisibility(View.VISIBLE);
            myContactDetailsListView.setVisibility(View.GONE);
            if (bNumberCanAdded) {
                ivHeaderActionIcon.setImageDrawable(myApplication.themeDrawables.ic_person_add.getTopmenuIcon());
            } else {
                ivHeaderActionIcon.setImageDrawable(myApplication.themeDrawables.ic_person.getTopmenuIcon());
            }
            myCalllogDetailsListView.setClickable(true);
            myCalllogDetailsListView.post(new Runnable() {
                public void run() {
                    myCalllogDetailsListView_SetFooterHeight();
                }
            });
        }
    }

    /**
     * Picks the action from the id of the clicked view. Row buttons get their data from the view
     * tag: a number string for sms_button, a ContactDetailsListItemCache for button_subaction.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.headerTitleSubtitle:
            case R.id.cls_contact_action:
                // Header taps act only when CheckHeaderSwipe returns true. If ChangeViewMode does
                // not switch lists, the tap opens the insert-or-edit screen when the number can be
                // added.
                if (CheckHeaderSwipe()) {
                    if (!ChangeViewMode()) {
                        if (bNumberCanAdded) {
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent.putExtra("phone", sDetailsItemPhoneNumber);
                            // The intent type is the legacy Contacts.People item type; the number
                            // goes in the "phone" extra.
                            intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
                            startExternalActivity(intent);
                        }
                    }
                }
                break;
            case R.id.callogRoundedQuickContactBadge:
                // With a linked contact, opens the system quick contact card anchored on the
                // cld_photo view. Without one, the badge offers to add the number instead.
                if (MainListItemContactID >= 0) {
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(MainListItemContactID));
                    ContactsContract.QuickContact.showQuickContact(this, findViewById(R.id.cld_photo), uri, ContactsContract.QuickContact.MODE_LARGE, null);
                } else {
                    if (bNumberCanAdded) {
                        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        intent.putExtra("phone", sDetailsItemPhoneNumber);
                        intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
                        startExternalActivity(intent);
                    }
                }
                break;
            case R.id.cls_contact_starred:
                // Writes the inverse of bContactStarred to every raw contact whose CONTACT_ID
                // matches, and sets DIRTY to 1 on those rows. For example, if bContactStarred is
                // false, STARRED = 1 is written, the flag becomes true and the filled ic_star icon
                // is shown.
                if (MainListItemContactID >= 0) {
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.RawContacts.STARRED, bContactStarred ? 0 : 1);
                    values.put(ContactsContract.RawContacts.DIRTY, 1);
                    getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values,
                            ContactsContract.RawContacts.CONTACT_ID + " = " + String.valueOf(MainListItemContactID), null);
                    // Reloads the contact details list in the background so it reflects the new
                    // starred value.
                    new LoadContactItemListTask().execute();
                    bContactStarred = !bContactStarred;
                    if (bContactStarred) {
                        ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star.getTopmenuIcon());
                        if (mIsTalkbackActive) {
                            ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star.nameID));
                        }
                    } else {
                        ivHeaderStarredIcon.setImageDrawable(myApplication.themeDrawables.ic_star_outline.getTopmenuIcon());
                        if (mIsTalkbackActive) {
                            ivHeaderStarredIcon.setContentDescription(getString(myApplication.themeDrawables.ic_star_outline.nameID));
                        }
                    }
                }
                break;
            case R.id.ib_calllogOptionsMenu:
                openOptionsMenu();
                break;
            case R.id.ib_calllogBackward:
                finish();
                break;
            case R.id.sms_button:
                // Acts only when CheckLVCallogSwipe returns true; the number comes from the
                // button's tag.
                if (CheckLVCallogSwipe()) {
                    String number = (String) v.getTag();
                    if (!TextUtils.isEmpty(number)) {
                        // The number passes through StringUtils.toSMSNumber before it is put in
                        // the sms: URI.
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,  Uri.fromParts("sms", StringUtils.toSMSNumber(number), null));
                        startExternalActivity(smsIntent);
                    }
                }
                break;
            case R.id.button_subaction:
                // Acts only when CheckLVContactSwipe returns true. What happens next depends on
                // both iSubAction and iAction of the row tag.
                if (CheckLVContactSwipe()) {
                    final ContactDetailsListItemCache lviCache = (ContactDetailsListItemCache) v.getTag();
                    if (lviCache != null) {
                        final String sdata = lviCache.stringData;
                        if (!TextUtils.isEmpty(sdata)) {
                            // Sub-action codes: 2 - SMS, 1 - call, 11 - delete
                            if (lviCache.iSubAction == 2) {
                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO,  Uri.fromParts("sms", StringUtils.toSMSNumber(sdata), null));
                                startExternalActivity(smsIntent);
                            } else {
                                if (lviCache.iSubAction == 1) {
                                    // A call sub-action does something only for rows with iAction
                                    // 4 whose dataid parses to PROTOCOL_SKYPE. It then opens a
                                    // skype: URI with ?call appended to the row data.
                                    if (lviCache.iAction == 4) {
                                        if (Integer.valueOf(lviCache.dataid).intValue() == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE) {
                                            // IM - Skype Action
                                            Intent callIntent = new Intent(Intent.ACTION_VIEW);
                                            callIntent.setData(Uri.parse("skype:" + sdata + "?call"));
                                            // If no installed app handles the skype: URI,
                                            // startActivity throws; the error is logged and the
                                            // click has no visible effect.
                                            try {
                                                startActivity(callIntent);
                                            } catch (Exception e) {
                                                Log.e("ActivityCalllogDetails", "CDA_IM - Application not found", e);
                                            }
                                        }
                                    }
                                } else
                                    if (lviCache.iSubAction == 11) {
                                        // For delete rows dataid is the Data row _ID; it is copied
                                        // into a final local so the dialog listener can use it.
                                        final String curItemID = lviCache.dataid;
                                        // iAction 10 and 12 show the event delete prompt and
                                        // iAction 7 shows the note prompt. Both delete the same
                                        // way, and other iAction values do nothing.
                                        if ((lviCache.iAction == 10) || (lviCache.iAction == 12)) {
                                            AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
                                            dcbuilder.setTitle(R.string.delete_title)
                                                    .setMessage(getString(R.string.detete_event_title))
                                                    .setCancelable(false)
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            // Removes the single Data row with this _ID, then
                                                            // rebuilds the contact list from a new cursor.
                                                            getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + " = " + curItemID, null);
                                                            new LoadContactItemListTask().execute();
                                                        }
                                                    })
                                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = dcbuilder.create();
                                            alert.show();
                                            // Called after show() so that the dialog's views
                                            // already exist when the divider is removed.
                                            myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
                                        } else if (lviCache.iAction == 7) {
                                            AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
                                            dcbuilder.setTitle(R.string.delete_title)
                                                    .setMessage(getString(R.string.delete_note_title))
                                                    .setCancelable(false)
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Same delete and reload as the event branch; only
                                                            // the prompt message differs.
                                                            getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + " = " + curItemID, null);
                                                            new LoadContactItemListTask().execute();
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
                                    }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches lists only when a contact is linked and the call-log list has more than one row,
     * and returns whether it switched. For example, with getCount() == 1 it returns false and the
     * header tap falls back to adding the contact.
     */
    private boolean ChangeViewMode() {
        if ((MainListItemContactID >= 0) && (myCalllogDetailsListView.getCount() > 1)) {
            bContactDetailsMode = !bContactDetailsMode;
            SetViewScreenMode();
            return true;
        }
        return false;
    }

    /**
     * Long clicks on a contact row's label, data or sub-action button open the copy-to-clipboard
     * dialog. The last argument is true when the row's sub-action is SMS (2).
     */
    public boolean onLongClick(View v) {
        boolean ret = false;
        int id = v.getId();
        switch (id) {
            case R.id.view_label:
            case R.id.view_data:
            case R.id.button_subaction:
                if (CheckLVContactSwipe()) {
                    // The long click is consumed once the swipe check passes, even if the row has
                    // no data to copy.
                    ret = true;
                    ContactDetailsListItemCache lviCache = (ContactDetailsListItemCache) v.getTag();
                    if (lviCache != null) {
                        String sdata = lviCache.stringData;
                        final String dataid = lviCache.dataid;
                        if (!TextUtils.isEmpty(sdata)) {
                            ShowCopyToClipboardDialog(sdata, dataid, lviCache.iSubAction == 2);
                            ret = true;
                        }
                    }
                }

        }
        return ret;
    }

    /**
     * With bNew true, sCurItemID is a raw contact id and a new Note row is inserted for it. With
     * bNew false, it is the _ID of an existing Data row, whose NOTE is updated. The values are
     * copied into finals so the OK listener can use them.
     */
    public void CreateOrUpdateNote(final String sCurItemID, String sText, boolean bNew) {
        final String sItemID;
        final boolean bAddNewItem = bNew;
        sItemID = sCurItemID;
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_multiline_text, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.note_title);
        // Set an EditText view to get user input
        alert.setView(textEntryView);

        // Kept in the static field because the OK listener reads the text through it when the
        // button is pressed.
        editTextWidget = (EditTextExtended) textEntryView.findViewById(R.id.input_text_edit);
        editTextWidget.setPlainText(sText);
        // The dialog text color is overridden only when the theme overrides its base colors.
        if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided())
            editTextWidget.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String svalue = editTextWidget.getPlainText();

                if (bAddNewItem) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(sItemID));
                    contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(sItemID));
                    contentValues.put(ContactsContract.CommonDataKinds.Note.NOTE, svalue);
                    Uri created;
                    // A failed insert, whether it throws or returns null, shows a toast; the list
                    // is reloaded only when a row was created.
                    try {
                        created = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    } catch (Exception e) {
                        created = null;
                    }
                    if (created == null) {
                        ToastCompat.makeText(getApplicationContext(), "Failed inserting the note!", 0).show();
                    } else
                        new LoadContactItemListTask().execute();
                } else {
                    // The update is a one-operation batch. It selects the row with _ID = ? bound
                    // to sItemID and writes the Note MIME type together with the new text.
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data._ID + " = ?",
                                    new String[]{sItemID})
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, svalue)
                            .build());
                    try {
                        getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        // The reload runs only if applyBatch returned without an exception.
                        new LoadContactItemListTask().execute();
                    } catch (RemoteException | OperationApplicationException e) {
                        Log.e("ActivityCalllogDetails", "CreateOrUpdateNote " + e.toString());
                        ToastCompat.makeText(getApplicationContext(), getString(R.string.error_during_update), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog ads = alert.create();
        ads.show();
        // Removes the divider after show(), in the same way as the delete prompts.
        myApplication.themeDrawables.RemoveAlertDialogDivider(ads);
    }

    /**
     * An empty sCurDate means a new event, and then sCurItemID is used as the raw contact id.
     * Otherwise sCurItemID is the Data row _ID to update. sCurLabel picks the preselected type.
     */
    public void CreateOrUpdateEvent(String sCurItemID, String sCurDate, String sCurLabel) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View vEntryView = factory.inflate(R.layout.dialog_edit_event, null);
        final String sItemID = sCurItemID;
        // This flag is captured once here, so the OK handler chooses insert or update based on the
        // input and not on anything the user changes in the dialog.
        final boolean bAddNewItem = sCurDate.length() == 0;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (bAddNewItem) {
            alert.setTitle(R.string.new_title);
        } else {
            alert.setTitle(R.string.edit_title);
        }
        alert.setView(vEntryView);

        RadioButton rb0 = (RadioButton) vEntryView.findViewById(R.id.radio0Event);
        RadioButton rb1 = (RadioButton) vEntryView.findViewById(R.id.radio1Event);
        RadioButton rb2 = (RadioButton) vEntryView.findViewById(R.id.radio2Event);
        RadioButton rb3 = (RadioButton) vEntryView.findViewById(R.id.radio3Event);
        // The id is captured in a final local so the anonymous listener can compare it against the
        // checked id.
        final int radio3EventID = rb3.getId();

        rb0.setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_dialogs());
        rb0.setText(getResources().getString(R.string.contact_details_events_birthday));
        rb1.setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_dialogs());
        rb1.setText(getResources().getString(R.string.contact_details_events_anniversary));

        rb2.setText(getResources().getString(R.string.contact_details_events_other));
        rb2.setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_dialogs());
        rb3.setText(getResources().getString(R.string.contact_details_events_custom));
        rb3.setButtonDrawable(myApplication.themeDrawables.getRadiobutton_drawable_dialogs());

        editTextWidget = (EditTextExtended) vEntryView.findViewById(R.id.editTextEvent);
        // Text colours are only forced when the theme overrides its base colours; otherwise the
        // layout's defaults stay.
        if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
            rb0.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            rb1.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            rb2.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            rb3.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
            editTextWidget.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
        }

        RadioGroup rg = (RadioGroup) vEntryView.findViewById(R.id.radioGroupEvent);
        // The free-text label field is enabled only while the custom choice is checked.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radio3EventID == checkedId) {
                    editTextWidget.setEnabled(true);
                } else {
                    editTextWidget.setEnabled(false);
                }
            }
        });
        // The field starts disabled and empty. Only the custom-label branch below refills and
        // re-enables it, because setChecked on rb0 to rb2 leaves it untouched.
        editTextWidget.setEnabled(false);
        editTextWidget.setPlainText("");
        // Empty text or the birthday string selects birthday. Any label matching none of the three
        // known strings is treated as custom. For example, the label "Wedding" checks rb3 and puts
        // "Wedding" in the field.
        if (sCurLabel.length() == 0 || (sCurLabel.compareTo(getResources().getString(R.string.contact_details_events_birthday)) == 0)) {
            rb0.setChecked(true);
        } else if (sCurLabel.compareTo(getResources().getString(R.string.contact_details_events_anniversary)) == 0) {
            rb1.setChecked(true);
        } else if (sCurLabel.compareTo(getResources().getString(R.string.contact_details_events_other)) == 0) {
            rb2.setChecked(true);
        } else {
            rb3.setChecked(true);
            editTextWidget.setEnabled(true);
            editTextWidget.setPlainText(sCurLabel);
        }

        DatePicker dp = (DatePicker) vEntryView.findViewById(R.id.datePickerEvent);
        setNumberPickerColor(dp);
        // These values default to the picker's own current date, which is kept when there is no
        // date or parsing fails.
        int dpyear = dp.getYear();
        int dpmonth = dp.getMonth();
        int dpday = dp.getDayOfMonth();
        // Expects yyyy-MM-dd. For example, "1990-07-15" gives year 1990, month 6 (DatePicker
        // months are zero-based) and day 15. If a later substring fails, the fields parsed before
        // the failure keep their new values.
        if (sCurDate.length() > 0) {
            try {
                dpyear = Integer.valueOf(sCurDate.substring(0, 4));
                dpmonth = Integer.valueOf(sCurDate.substring(5, 7)) - 1;
                dpday = Integer.valueOf(sCurDate.substring(8, 10));
            } catch (Exception e) {
                Log.e("ActivityCalllogDetails", "CreateOrUpdateEvent valueOf" + e.toString());
            }
        }
        // init applies the chosen date and re-colours the number pickers after every date change.
        dp.init(dpyear, dpmonth, dpday, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                setNumberPickerColor(datePicker);
            }
        });

        // The checked type is read back from the radio buttons at confirm time. Only the custom
        // type takes its label from the text field; all other types store an empty label.
        alert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int iEventType;
                        String sEventLabel = "";
                        if (((RadioButton) vEntryView.findViewById(R.id.radio0Event)).isChecked()) {
                            iEventType = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
                        } else if (((RadioButton) vEntryView.findViewById(R.id.radio1Event)).isChecked()) {
                            iEventType = ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
                        } else if (((RadioButton) vEntryView.findViewById(R.id.radio2Event)).isChecked()) {
                            iEventType = ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
                        } else {
                            iEventType = ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM;
                            sEventLabel = editTextWidget.getPlainText();
                        }
                        DatePicker dp = (DatePicker) vEntryView.findViewById(R.id.datePickerEvent);
                        String sDateYear = String.valueOf(dp.getYear());

                        // Month and day are zero-padded to two digits. For example, month index 6
                        // and day 5 become "07" and "05", giving "1990-07-05" together with the
                        // year.
                        String sDateMonth = dp.getMonth() + 1 < 10 ? "0" + String.valueOf(dp.getMonth() + 1) : String.valueOf(dp.getMonth() + 1);
                        String sDateDay = dp.getDayOfMonth() < 10 ? "0" + String.valueOf(dp.getDayOfMonth()) : String.valueOf(dp.getDayOfMonth());

                        // The insert path stores a new Event data row on the raw contact given by
                        // sItemID.
                        if (bAddNewItem) {
                            ContentValues values = new ContentValues();
                            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                            values.put(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, String.valueOf(sItemID));
                            values.put(ContactsContract.CommonDataKinds.Event.TYPE, iEventType);
                            values.put(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, String.valueOf(sItemID));
                            values.put(ContactsContract.CommonDataKinds.Event.LABEL, sEventLabel);
                            values.put(ContactsContract.CommonDataKinds.Event.START_DATE, sDateYear + "-" + sDateMonth + "-" + sDateDay);

                            // Any exception from insert is swallowed, so result stays null and the
                            // failure toast is shown instead of reloading.
                            Uri result = null;
                            try {
                                result = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                            } catch (Exception e) {
                            }

                            if (result == null) {
                                ToastCompat.makeText(getApplicationContext(), "Failed inserting the event!", Toast.LENGTH_SHORT).show();
                            } else {
                                new LoadContactItemListTask().execute();
                            }
                        } else {
                            // The update path selects the data row by _ID only and rewrites its
                            // date, label and type in a single batch.
                            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                            .withSelection(ContactsContract.Data._ID + " = ?",
                                                    new String[]{sItemID})
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, sDateYear + "-" + sDateMonth + "-" + sDateDay)
                                            .withValue(ContactsContract.CommonDataKinds.Event.LABEL, sEventLabel)
                                            .withValue(ContactsContract.CommonDataKinds.Event.TYPE, iEventType)
                                            .build()
                            );

                            // The list is reloaded only after the batch succeeds; on either
                            // exception the stack trace is printed and the list stays as it was.
                            try {
                                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                                new LoadContactItemListTask().execute();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (OperationApplicationException e) {
                                e.printStackTrace();
                            }
                            // Long.valueOf throws on a non-numeric id. The removal runs whether or
                            // not the batch succeeded.
                            long eventID = Long.valueOf(sItemID);
                            if (mEventsIDs.contains(eventID)) {
                                // The value is boxed to Long so that List.remove(Object) removes
                                // the value and not the element at an index.
                                mEventsIDs.remove(Long.valueOf(eventID));
                                saveEventsID();
                            }
                        }
                    }
                });

        alert.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog ads = alert.create();
        ads.show();
        myApplication.themeDrawables.RemoveAlertDialogDivider(ads);
    }

    /**
     * Taps are ignored when the swipe check fails or the row has no tag or no data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowid) {
        if (bContactDetailsMode) {
            // A false result from the swipe check swallows the tap.
            if (!CheckLVContactSwipe()) return;
            ContactDetailsListItemCache lviCache = (ContactDetailsListItemCache) view.getTag();
            if (lviCache != null) {
                String sdata = lviCache.stringData;
                if (TextUtils.isEmpty(sdata)) return;

                // Action codes: 1 dial, 3 email, 4 instant message, 6 address, 7 note, 8 website,
                // 9 DoContactAction(7), 10 and 12 event editing. Any other code does nothing.
                switch (lviCache.iAction) {
                    case 1: {
                        // Dialing returns result code 1 with the contact id and number, stores the
                        // number in MainActivity.strDialedNumber, and closes this screen.
                        Intent resdata = new Intent();
                        resdata.putExtra("item_contact_id", MainListItemContactID);
                        resdata.putExtra("dial_number", sdata);
                        MainActivity.strDialedNumber = sdata;
                        setResult(ACTIVITY_RESULT_CODE_CALL, resdata);
                        finish();
                    }
                    break;
                    case 3: {
                        // Opens an email composer addressed to the row data through a mailto URI.
                        // A missing handler is caught and only logged.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", sdata, null));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("ActivityCalllogDetails", "CDA_EMAIL - Application not found", e);
                        }
                    }
                    break;
                    case 4: {
                        Intent intent = null;
                        String shost = lviCache.stringLabel;
                        // dataid is parsed as the IM protocol and throws on non-numeric text. When
                        // it is -1, the row label is kept as the service name; otherwise the name
                        // is looked up from the protocol.
                        final int protocol = Integer.valueOf(lviCache.dataid);
                        if (protocol != -1) {
                            shost = lookupProviderNameFromId(protocol);
                        }
                        if (TextUtils.isEmpty(shost) || TextUtils.isEmpty(sdata)) break;
                        if (protocol == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("skype:" + sdata + "?chat"));
                        } else {
                            String authority = shost.toLowerCase();
                            Uri imUri = new Uri.Builder().scheme("imto").authority(
                                    authority).appendPath(sdata).build();

                            intent = new Intent(Intent.ACTION_SENDTO, imUri);
                        }
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("ActivityCalllogDetails", "CDA_IM - Application not found", e);
                        }
                    }
                    break;
                    case 6: {
                        // An address opens the Data row itself through ACTION_VIEW, and only when
                        // a row id is present.
                        if (!TextUtils.isEmpty(lviCache.dataid)) {
                            Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Long.valueOf(lviCache.dataid));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("ActivityCalllogDetails", "CDA_ADDRESS - Application not found", e);
                            }
                        }
                    }
                    break;
                    case 7:
                        CreateOrUpdateNote(lviCache.dataid, sdata, false);
                        break;
                    case 8: {
                        String url = sdata;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("ActivityCalllogDetails", "CDA_WEBSITE - Application not found", e);
                        }
                    }
                    break;
                    case 9:
                        DoContactAction(MENU_CONTACT_GROUPS);
                        break;
                    case 10:
                    // Both codes open the event dialog, with dataid as the row id, the row data as
                    // the date and the label as the current type.
                    case 12:
                        CreateOrUpdateEvent(lviCache.dataid, sdata, lviCache.stringLabel);
                        break;
                }
            }
        } else {
            // In call-log mode only rows flagged canCall with a non-empty number return a dial
            // result, using the same result shape as action 1.
            if (!CheckLVCallogSwipe()) return;
            CalllogDetailsListItemCache item = (CalllogDetailsListItemCache) view.getTag();
            if (item != null && item.canCall && !TextUtils.isEmpty(item.number)) {
                Intent resdata = new Intent();
                resdata.putExtra("item_contact_id", MainListItemContactID);
                resdata.putExtra("dial_number", item.number);
                MainActivity.strDialedNumber = item.number;
                setResult(ACTIVITY_RESULT_CODE_CALL, resdata);
                finish();
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed and does not also trigger onItemClick.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                   int position, long rowid) {
        if (bContactDetailsMode) {
            if (!CheckLVContactSwipe()) return true;

            ContactDetailsListItemCache lviCache = (ContactDetailsListItemCache) view.getTag();
            if (lviCache != null) {
                String sdata = lviCache.stringData;
                String dataid = lviCache.dataid;
                if (TextUtils.isEmpty(sdata)) return true;
                // A phone row (iSubAction 2) gets the extra set-as-default option in the copy
                // dialog.
                ShowCopyToClipboardDialog(sdata, dataid, (lviCache.iSubAction == 2));
            }
        } else {
            if (!CheckLVCallogSwipe()) return true;
            CalllogDetailsListItemCache item = (CalllogDetailsListItemCache) view.getTag();
            if (item != null) {
                final String[] itemsSrc;
                // Menu index 0 is always delete. Index 1, copy, exists only for callable entries,
                // so item == 1 can only arrive when canCall was true.
                if (item.canCall)
                    itemsSrc = new String[]{getString(R.string.action_delete_from_history),getString(R.string.action_copy_to_clipboard)};
                else
                    itemsSrc = new String[]{getString(R.string.action_delete_from_history)};

                final String sValue = item.number;
                final long itemID = item.callog_id;
                AlertDialog.Builder cmbuilder = new AlertDialog.Builder(this);
                cmbuilder.setItems(itemsSrc, new DialogInterface.OnClickListener() {
                    // This parameter shadows the outer row holder and is the chosen menu index.
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            dialog.cancel();
                            DeleteFromCallogItemID( String.valueOf( itemID ) );
                        } else if (item == 1 ) {
                            dialog.cancel();
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(sValue);
                            ToastCompat.makeText(getApplicationContext(), sValue + " " + getResources().getString(R.string.copy_to_clipboard_done), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                AlertDialog cmalert = cmbuilder.create();
                cmalert.show();
                myApplication.themeDrawables.RemoveAlertDialogDivider(cmalert);
            }
        }

        return true;
    }

    /**
     * Asks for confirmation in a non-cancelable dialog. On yes it deletes the entry both from the
     * app's own database through mService and from the system call log.
     */
    private void  DeleteFromCallogItemID( String strItemID ) {
        final String strCalllogItemID = strItemID;
        AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
        dcbuilder.setTitle(R.string.action_delete_from_history).setMessage(R.string.alertdialog_delete_calllog_item).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mService.dbContacts.DBDeleteCallogItemByID(strCalllogItemID);
                        // The id is concatenated straight into the where clause. Here it always
                        // comes from a long, so it is purely numeric.
                        String strWhere = CallLog.Calls._ID + "=" + strCalllogItemID;
                        getContentResolver().delete(CallLog.Calls.CONTENT_URI, strWhere, null);
                        // With more than two rows the call-log list is reloaded. Otherwise, if a
                        // contact is known, the list is reloaded and the screen switches to
                        // contact mode. With no contact, result code 2 is returned and the
                        // activity closes.
                        if (myCalllogDetailsListView.getCount() > 2) {
                            new LoadCalllogItemListTaskAll().execute();
                        } else {
                            if (MainListItemContactID >= 0) {
                                new LoadCalllogItemListTaskAll().execute();
                                if (!bContactDetailsMode) {
                                    bContactDetailsMode = true;
                                    SetViewScreenMode();
                                }
                            } else {
                                setResult(2);
                                finish();
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dcbuilder.create();
        alert.show();
        myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }

    /**
     * Offers copy to clipboard and, for phone rows, making the number the contact's default. Menu
     * index 1 exists only when isPhone is true.
     */
    private void ShowCopyToClipboardDialog(String sdata, String dataid, boolean isPhone) {
        AlertDialog.Builder cmbuilder = new AlertDialog.Builder(this);

        String[] itemsSrc;
        if (isPhone) {
            itemsSrc = new String[]{getResources().getString(R.string.action_copy_to_clipboard), getString(R.string.set_number_as_default_number)};
        }else itemsSrc = new String[]{getResources().getString(R.string.action_copy_to_clipboard)};

        final String sValue = sdata;
        final String sValueID = dataid;
        // The contact id is captured as text at dialog creation, because editPrimary's selection
        // compares it as a string parameter.
        final String sContactId = String.valueOf( MainListItemContactID );
        cmbuilder.setItems(itemsSrc, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(sValue);
                    ToastCompat.makeText(getApplicationContext(), sValue + " " + getResources().getString(R.string.copy_to_clipboard_done), Toast.LENGTH_LONG).show();
                } else if (item == 1) {
                    // Sets the phone row as super-primary, then reloads the contact list
                    // regardless of whether editPrimary reported success.
                    editPrimary(sContactId, sValue, 1, sValueID);
                    new LoadContactItemListTask().execute();
                }
            }
        });
        AlertDialog cmalert = cmbuilder.create();
        cmalert.show();
        myApplication.themeDrawables.RemoveAlertDialogDivider(cmalert);
    }

    /**
     * Updates a Data row only if it belongs to contactId, has the phone MIME type and has the _ID
     * phone_id. When nothing matches, zero rows change without error, so true is still returned.
     * false is returned only when applyBatch throws one of the two caught exceptions.
     */
    private Boolean editPrimary(String contactId, String contactNumber, int primaryTo, String phone_id) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data._ID + " = ?";
        String[] params = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone_id};

        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, params)
                .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, primaryTo).build());

        Boolean pass = true;
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

        } catch (RemoteException e) {
            pass = false;
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            pass = false;
            e.printStackTrace();
        }
        return pass;
    }


    /**
     * Installs a call log cursor, and a null cursor leaves the current list untouched. Only the
     * first cursor is handed to startManagingCursor, so its lifecycle follows the Activity. Later
     * cursors replace the old one through changeCursor, which closes the cursor being replaced.
     */
    private void SetCalllogDetailsListCursor (Cursor cur) {
        if ( cur != null ) {
            if ( cur.getCount() == 0 ) {
            }
            if ( myCalllogDetailsListAdapter == null ) {
                startManagingCursor(cur);
                myCalllogDetailsListAdapter = new CalllogDetailsListAdapterClass(ActivityCalllogDetails.this,cur);
            }
            else {
                // getCursor can return null when the adapter holds no cursor; the exception is
                // swallowed so the swap below still happens.
                try {
                    myCalllogDetailsListAdapter.getCursor().deactivate();
                }
                catch ( java.lang.NullPointerException e ) { }
                myCalllogDetailsListAdapter.changeCursor(cur);
            }
            
            myCalllogDetailsListView.invalidate();
            // Restores the saved scroll row rather than jumping to the top, so reloading keeps the
            // user's place.
            myCalllogDetailsListView.setSelection(iCalllogTopIdxScrollItemOffset);
            // Footer sizing is posted to the message queue so it runs after the list has taken the
            // new rows, not while the old ones are still laid out.
            myCalllogDetailsListView.post(new Runnable() {
                @Override
                public void run() {
                    myCalllogDetailsListView_SetFooterHeight();
                }
            });
        }
    }

    /**
     * Same flow as SetCalllogDetailsListCursor, but for the contact details list, which always
     * returns to its first row after a reload.
     */
    private void SetContactDetailsListCursor (Cursor cur) {
        if ( cur != null ) {
            if ( cur.getCount() == 0 ) {
            }
            if ( myContactDetailsListAdapter == null ) {
                startManagingCursor(cur);
                myContactDetailsListAdapter = new ContactDetailsListAdapterClass(ActivityCalllogDetails.this,cur);
            }
            else {
                try {
                    myContactDetailsListAdapter.getCursor().deactivate();
                }
                catch ( java.lang.NullPointerException e ) { }
                myContactDetailsListAdapter.changeCursor(cur);
            }
            
            myContactDetailsListView.invalidate();
            myContactDetailsListView.setSelection(0);
            myContactDetailsListView.post(new Runnable() {
                @Override
                public void run() {
                    myContactDetailsListView_SetFooterHeight();
                }
            });
        }
    }

    /**
     * Adapter for contact detail rows. Expected cursor columns are 1 action code, 2 label, 3 data
     * text, 4 sub-action code and 5 data id. It also implements SectionIndexer over
     * alContactItemListSections, whose entries hold a section name and the position of the
     * section's first row.
     */
    private class ContactDetailsListAdapterClass extends ResourceCursorAdapter implements SectionIndexer {
        /**
         * Icons indexed by action code 0 to 12. Both action columns of the cursor must stay in
         * that range because bindView indexes this array directly.
         */
        private ClassDrawableIcon[] mActionsIcons = new ClassDrawableIcon[13];

        /**
         * dateParser reads stored event dates in the yyyy-MM-dd form, and dateFormatter re-prints
         * them in the default locale's date style.
         */
        java.text.DateFormat dateFormatter;
        SimpleDateFormat dateParser;
        /**
         * Today's date is captured once when the adapter is built. The adapter is reused across
         * cursor swaps, so age and today checks keep using that day until a new adapter is made.
         */
        Calendar dateCurrent;
        int curYear;
        int curMonth;
        int curDay;
        /**
         * Scratch calendar shared by all event rows and overwritten on each bind.
         */
        Calendar dateEvent;
        
        public ContactDetailsListAdapterClass(Context context, Cursor c) {
            super(context, R.layout.contact_details_list_item , c, false );
            mActionsIcons[0] = myApplication.themeDrawables.ic_none;
            mActionsIcons[1] = myApplication.themeDrawables.ic_call;
            mActionsIcons[2] = myApplication.themeDrawables.ic_textsms;
            mActionsIcons[3] = myApplication.themeDrawables.ic_email;
            mActionsIcons[4] = myApplication.themeDrawables.ic_chat;
            mActionsIcons[5] = myApplication.themeDrawables.ic_organization;
            mActionsIcons[6] = myApplication.themeDrawables.ic_map;
            mActionsIcons[7] = myApplication.themeDrawables.ic_note;
            mActionsIcons[8] = myApplication.themeDrawables.ic_link;
            mActionsIcons[9] = myApplication.themeDrawables.ic_group;
            mActionsIcons[10] = myApplication.themeDrawables.ic_event;
            mActionsIcons[11] = myApplication.themeDrawables.ic_delete;
            mActionsIcons[12] = myApplication.themeDrawables.ic_event_available;

            dateFormatter = SimpleDateFormat.getDateInstance();
            dateParser = new SimpleDateFormat("yyyy-MM-dd");

            dateCurrent = Calendar.getInstance();
            dateCurrent.setTime(new Date());
            curYear  = dateCurrent.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added both here and for the event month,
            // keeping the two comparable.
            curMonth = dateCurrent.get(Calendar.MONTH)+1;
            curDay   = dateCurrent.get(Calendar.DAY_OF_MONTH);

            dateEvent = Calendar.getInstance();
        }

        /**
         * Builds a row once and stores its views and theme settings in a
         * ContactDetailsListItemCache tag, so bindView only fills in per-row data when the view is
         * recycled.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            final ContactDetailsListItemCache cache = new ContactDetailsListItemCache();
            
            view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

            cache.headerText = (TextView)view.findViewById(R.id.header_text);
            cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
            myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name,
                                                                 myApplication.themeDrawables.clr_theme_color_listview_section_title,
                                                                 myApplication.themeDrawables.listview_section_new_view, false, true);
            
            cache.Divider = (View)view.findViewById(R.id.viewRightButtonDivider);

            cache.viewLabel = (TextView) view.findViewById(R.id.view_label);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewLabel, myApplication.themeDrawables.cfs_font_details_header_name,
                                                                 myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
            
            cache.viewData = (TextView) view.findViewById(R.id.view_data);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewData, myApplication.themeDrawables.cfs_font_details_text_name,
                                                                 myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
            
            cache.btnAction = (ImageView) view.findViewById(R.id.button_action);
            cache.btnSubaction = (ImageButton) view.findViewById(R.id.button_subaction);
            cache.btnSubaction.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
            // The divider colour is only replaced when the theme's base colours are overridden;
            // otherwise the layout's own colour stays.
            if ( myApplication.themeDrawables.isBaseColorsOfThemeOverrided() ) {
                cache.Divider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
            }

            // The right-side area holds the sub-action button. Its width is only replaced when it
            // differs from the default 48 dp.
            if ( ActivityCalllogDetails.listview_details_show_right_button_contact_details ) {
                view.findViewById(R.id.right_side).setVisibility(View.VISIBLE);
                if ( ActivityCalllogDetails.listview_details_right_button_width != 48 ) {
                    cache.btnSubaction.setLayoutParams(new LinearLayout.LayoutParams((int)(ActivityCalllogDetails.listview_details_right_button_width  * ActivityCalllogDetails.metricsDensity),
                                                                        LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
            else {
                view.findViewById(R.id.right_side).setVisibility(View.GONE);
            }
            
            // Sub-action clicks, long clicks and touches all go to the Activity and the shared
            // swipe detector; the button's tag, set in bindView, tells them which row was hit.
            if ( cache.btnSubaction != null ) {
                cache.btnSubaction.setOnClickListener(ActivityCalllogDetails.this);
                cache.btnSubaction.setOnLongClickListener(ActivityCalllogDetails.this);
                cache.btnSubaction.setOnTouchListener(onLVItemTouchListenerContact);
            }
            
            cache.viewBottomDivider = (View)view.findViewById(R.id.sectionDivider);
            // Divider height 0 hides the divider and 1 keeps the layout's own height. Any other
            // value is applied directly as the height in pixels, with no density scaling.
            if ( MainActivity.listview_details_divider_height != 0 ) {
                cache.viewBottomDivider.setVisibility(View.VISIBLE);
                // The gradient setting picks the theme's divider drawable over a flat colour.
                if ( MainActivity.listview_details_divider_use_gradient ) {
                    cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
                }
                else {
                    cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
                }
                if ( MainActivity.listview_details_divider_height != 1 ) {
                    cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
                }
            }
            else {
                cache.viewBottomDivider.setVisibility(View.GONE);
            }
            
            view.setTag(cache);
            
            return view;
        }

        /**
         * Fills a recycled row from the current cursor row. Event rows (action 10 or 12) show the
         * formatted date, plus the age for birthdays and anniversaries; all other rows show the
         * data text as stored.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            final ContactDetailsListItemCache cache = (ContactDetailsListItemCache) view.getTag();
            
            // The row position is kept in the cache because the click listeners below read it at
            // click time, when the same view may already be bound to another row.
            cache.position = cursor.getPosition();

            cache.stringData = cursor.getString(3);
            cache.stringLabel = cursor.getString(2);
            cache.iAction = cursor.getInt(1);
            cache.iSubAction = cursor.getInt(4);

            cache.viewLabel.setText(cache.stringLabel);
            // actions 10 and 12 are events: show the date with the elapsed years
            if ( !(cache.iAction == 10 || cache.iAction == 12) ) {
                cache.viewData.setText(cache.stringData);
            }
            else {
                // eventKind is 0 for a birthday or an empty label, 1 for an anniversary, 2 for the
                // 'other' label and 3 for any custom label. Only kinds 0 and 1 get an age.
                int eventKind = 3; 
                if ( cache.stringLabel.length() == 0 ||
                     cache.stringLabel.equals(ActivityCalllogDetails.this.getResources().getString(R.string.contact_details_events_birthday)) ) {
                    eventKind = 0;
                }
                else if ( cache.stringLabel.equals(ActivityCalllogDetails.this.getResources().getString(R.string.contact_details_events_anniversary)) ) {
                    eventKind = 1;
                }
                else if ( cache.stringLabel.equals(ActivityCalllogDetails.this.getResources().getString(R.string.contact_details_events_other)) ) {
                    eventKind = 2;
                }
                
                try {
                    Date dateValue = dateParser.parse(cache.stringData);
                    String dateString = dateFormatter.format(dateValue);
                    String birthdayString = "";
                    dateEvent.setTime(dateValue);
                    int year = dateEvent.get(Calendar.YEAR);
                    int month = dateEvent.get(Calendar.MONTH)+1;
                    int day = dateEvent.get(Calendar.DAY_OF_MONTH);
                    
                    // Age is counted in completed years: curYear minus year, less one if this
                    // year's anniversary is still ahead. Worked case: a difference of 34 with the
                    // event in month 6 day 15 and today month 3 day 10 reads 33+. On month 6 day
                    // 15 itself, the date becomes the today title and the text reads 34 without a
                    // plus.
                    if ( eventKind < 2) {
                        int birthdayYears = curYear-year;
                        if ( curMonth < month || (curMonth == month && curDay < day) ) {
                            birthdayString = String.valueOf(birthdayYears-1)+"+ "+Utils.getPlurals(birthdayYears-1,ActivityCalllogDetails.this.getString(R.string.year_years).split("-"));
                        }
                        else if ( curMonth == month && curDay == day ) {
                            dateString = ActivityCalllogDetails.this.getString(R.string.today_title);
                            birthdayString = String.valueOf(birthdayYears)+" "+Utils.getPlurals(birthdayYears,ActivityCalllogDetails.this.getString(R.string.year_years).split("-"));
                        }
                        else {
                            birthdayString = String.valueOf(birthdayYears)+"+ "+Utils.getPlurals(birthdayYears,ActivityCalllogDetails.this.getString(R.string.year_years).split("-"));
                        }
                    }
                    else if ( curYear == year && curMonth == month && curDay == day ) {
                        dateString = ActivityCalllogDetails.this.getString(R.string.today_title);
                    }
                    
                    // The age is appended in brackets only when one was computed, so kinds 2 and 3
                    // show the bare date.
                    cache.viewData.setText(dateString+(birthdayString.length() > 0 ? " ("+birthdayString+")" : ""));
                }
                catch (Exception e) {
                    cache.viewData.setText(cache.stringData);
                }
            }
            
            // Makes parts of the data text clickable. The first listener acts on the tapped text
            // itself, and the second replays a normal item click on this row so the list's item
            // click handler runs.
            Utils.clickify(cache.viewData,
                           new ClickSpanExtended.OnClickListener() {
                        @Override
                        public void onClick(String text) {
                            Utils.clickifyAction(ActivityCalllogDetails.this,
                                                 text,0);
                        }
                    },
                    new ClickSpanExtended.OnClickListener() {
                        @Override
                        public void onClick(String text) {
                            int mActivePosition = cache.position;
                            // getView with no convertView builds a fresh view for the stored
                            // position, which performItemClick passes on together with that
                            // position and its id.
                            myContactDetailsListView.performItemClick(myContactDetailsListView.getAdapter().getView(mActivePosition, null, null),
                                                                      mActivePosition,
                                                                      myContactDetailsListView.getAdapter().getItemId(mActivePosition));
                        }
                    }
            );

            // Same click handling for the label as for the data text.
            Utils.clickify(cache.viewLabel,
                           new ClickSpanExtended.OnClickListener() {
                        @Override
                        public void onClick(String text) {
                            Utils.clickifyAction(ActivityCalllogDetails.this,
                                                 text,0);
                        }
                    },
                    new ClickSpanExtended.OnClickListener() {
                        @Override
                        public void onClick(String text) {
                            int mActivePosition = cache.position;
                            myContactDetailsListView.performItemClick(myContactDetailsListView.getAdapter().getView(mActivePosition, null, null),
                                                                      mActivePosition,
                                                                      myContactDetailsListView.getAdapter().getItemId(mActivePosition));
                        }
                    }
            );

            // These tags let click handlers on the label, the data and the sub-action button
            // recover this row's cache from the clicked view.
            cache.viewLabel.setTag(cache);
            cache.viewData.setTag(cache);
            cache.btnSubaction.setTag(cache);
            cache.dataid = cursor.getString(5);
            
            // Action code 0 hides the icon, and any positive code indexes mActionsIcons.
            if ( cache.iAction > 0 ) {
                cache.btnAction.setVisibility(View.VISIBLE);
                cache.btnAction.setImageDrawable(mActionsIcons[cache.iAction].getListsIcon());
                if ( mIsTalkbackActive ) {
                    cache.btnAction.setContentDescription(ActivityCalllogDetails.this.getString(mActionsIcons[cache.iAction].nameID));
                }
            }
            else {
                cache.btnAction.setVisibility(View.GONE);
            }
            
            // The divider is only shown alongside a sub-action button, so rows without one have no
            // empty divided area.
            if ( cache.iSubAction > 0 ) {
                cache.Divider.setVisibility(View.VISIBLE);
                cache.btnSubaction.setVisibility(View.VISIBLE);
                cache.btnSubaction.setImageDrawable(mActionsIcons[cache.iSubAction].getListsIcon());
                if ( mIsTalkbackActive ) {
                    cache.btnSubaction.setContentDescription(ActivityCalllogDetails.this.getString(mActionsIcons[cache.iSubAction].nameID));
                }
            }
            else {
                cache.Divider.setVisibility(View.GONE);
                cache.btnSubaction.setVisibility(View.GONE);
            }
            
        }

        /**
         * Section headers are bound here rather than in bindView because they depend on the list
         * position, which bindView does not receive.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v = super.getView(position, convertView, parent);
            bindSectionHeader(v,position);
            return v;
        }

        /**
         * Shows the section title only on the first row of its section and hides the bottom
         * divider there. Every other row has its header hidden and its divider restored when
         * dividers are enabled. Both branches set visibility explicitly because a recycled view
         * may come from a header row.
         */
        private void bindSectionHeader(final View itemView, final int position) {
            ContactDetailsListItemCache cache = (ContactDetailsListItemCache) itemView.getTag();
            if ( cache.headerText != null ) {
                int section = getSectionForPosition(position);
                // A position before the first section start gives section -1, whose start is -1,
                // so no header is shown.
                if ( getPositionForSection(section) == position ) {
                    String title = alContactItemListSections.get(section).name;
                    if ( !TextUtils.isEmpty(title) ) {
                        cache.headerText.setText(title);
                        cache.headerText.setVisibility(View.VISIBLE);
                        cache.viewBottomDivider.setVisibility(View.GONE);
                    }
                    else {
                        cache.headerText.setVisibility(View.GONE);
                        if ( MainActivity.listview_details_divider_height != 0 ) {
                            cache.viewBottomDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    cache.headerText.setVisibility(View.GONE);
                    if ( MainActivity.listview_details_divider_height != 0 ) {
                        cache.viewBottomDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        
        /**
         * Passes straight through; the base class closes the cursor being replaced.
         */
        @Override
        public void changeCursor(final Cursor cursor) {
            super.changeCursor(cursor);
        }
        
        /**
         * Row text for string conversion is the label column.
         */
        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(2);
        }

        /**
         * Returns the first row of the section, or -1 for an index outside the list.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return (sectionIndex >= 0) && (sectionIndex < alContactItemListSections.size()) ? alContactItemListSections.get(sectionIndex).index : -1;
        }

        /**
         * Searches for the last section whose first row is at or before position, so section
         * starts must be in ascending order. Each step narrows by a quarter of the remaining
         * range. Example with starts 0, 3, 7 and position 5: mid 0 gives section 1, mid 1 gives
         * section 2, then mid 2 finds 7 > 5 so count becomes 2, and the result is 1. An empty list
         * returns -1.
         */
        @Override
        public int getSectionForPosition(int position) {  
            int section = 0;
            int count = alContactItemListSections.size();
            while (section != count) {
                int mid = section + ((count - section) / 4);
                int value = getPositionForSection(mid);
                if (value <= position) {
                    section = mid + 1;
                }
                else {
                    count = mid;
                }
            }
            return section - 1;  
        }

        /**
         * Returns the SectionIndexerItem entries themselves as the section objects.
         */
        @Override
        public Object[] getSections() {
            return alContactItemListSections.toArray();
        }
    }
    
    /**
     * Per-row holder created in newView and kept in the row view's tag. The view fields stay
     * fixed, while position, label, data, action codes and data id are rewritten on each bind.
     */
    static final class ContactDetailsListItemCache {
        public String dataid;
        public TextView headerText;
        public View viewBottomDivider;
        public TextView viewLabel;
        public TextView viewData;
        public ImageView btnAction;
        public ImageButton btnSubaction;

        public int position;
        public String stringLabel;
        public String stringData;
        public int iAction;
        public int iSubAction;
        public View Divider;
    }


		
	/**
	 * Passes false for autoRequery to ResourceCursorAdapter, so the cursor is not requeried
	 * automatically when its data changes.
	 *
	 * Cursor adapter that binds call log rows and also serves as the SectionIndexer, with sections
	 * taken from the outer activity's alCalllogItemListSections.
	 */
	private class CalllogDetailsListAdapterClass extends ResourceCursorAdapter implements SectionIndexer {
		
		/**
		 * Fixed column positions; the cursor given to this adapter must return its columns in
		 * exactly this order.
		 */
		final int idxCURSOR_CALLLOG_COLUMN_ID = 0;
		final int idxCURSOR_CALLLOG_COLUMN_PHONENUMBER = 1;
		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 2;
		final int idxCURSOR_CALLLOG_COLUMN_DATE = 3;
		final int idxCURSOR_CALLLOG_COLUMN_TIME = 4;
		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 5;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 6;

		/**
		 * Icons are fetched from the theme once per adapter instead of once per row.
		 */
		private Drawable mDrawableIncoming;
	    private Drawable mDrawableOutgoing;
	    private Drawable mDrawableMissed;
	    private Drawable mDrawableVoicemail;
	    private Drawable mDrawableRejected;
        private Drawable mDrawableBlocked;
        private Drawable mDrawableAnswerExternally;
        private Drawable mDrawableOutgoingMissed;
        private Drawable mDrawableOutgoingBusy;
        private Drawable mDrawableOutgoingRejected;
        private Drawable mDrawableOutgoingCancelled;
        
        /**
         * Labels are read from string resources in the constructor and then cut down to the part
         * after the separator.
         */
        private String callTypeIncomingCompleted;
        private String callTypeIncomingMissed;
        private String callTypeIncomingRejected;
        private String callTypeIncomingBlocked;
        private String callTypeIncomingAnswerExternally;
        
        private String callTypeOutgoingCompleted;
        private String callTypeOutgoingMissed;
        private String callTypeOutgoingBusy;
        private String callTypeOutgoingCancelled;
        private String callTypeOutgoingRejected;

        private String callTypeVoicemail;


        public CalllogDetailsListAdapterClass (Context context, Cursor cur) {			
			super(context, R.layout.calllog_details_list_item, cur, false);
			
			mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
			mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
			mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
			mDrawableVoicemail = myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon();
			mDrawableRejected = myApplication.themeDrawables.ic_call_rejected.getListscallsIcon();
			mDrawableBlocked = myApplication.themeDrawables.ic_call_blocked.getListscallsIcon();
			mDrawableAnswerExternally = myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon();
			mDrawableOutgoingMissed = myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon();
			mDrawableOutgoingBusy = myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon();
			mDrawableOutgoingRejected = myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon();
			mDrawableOutgoingCancelled = myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon();
			
			callTypeIncomingCompleted = getString(R.string.incoming_call_completed);
			callTypeIncomingMissed = getString(R.string.incoming_call_missed);
            callTypeIncomingRejected = getString(R.string.incoming_call_rejected);
            callTypeIncomingBlocked = getString(R.string.incoming_call_blocked);
            callTypeIncomingAnswerExternally = getString(R.string.incoming_call_answer_externally);
            
			callTypeOutgoingCompleted = getString(R.string.outgoing_call_сompleted);
            callTypeOutgoingMissed = getString(R.string.outgoing_call_not_answered);
            callTypeOutgoingBusy = getString(R.string.outgoing_call_busy);
            callTypeOutgoingCancelled = getString(R.string.outgoing_call_cancelled);
            callTypeOutgoingRejected = getString(R.string.outgoing_call_rejected);

            callTypeVoicemail = getString(R.string.voice_mail);
            
            // Keep only the text after the "- " separator
            callTypeIncomingCompleted = callTypeIncomingCompleted.substring(callTypeIncomingCompleted.indexOf('-')+2);
            // indexOf('-')+2 skips the hyphen and the space after it, so "A - B" becomes "B"; with
            // no hyphen, indexOf gives -1 and only the first character is dropped, and a hyphen at
            // the very end throws StringIndexOutOfBoundsException.
            callTypeIncomingMissed = callTypeIncomingMissed.substring(callTypeIncomingMissed.indexOf('-')+2);
            callTypeIncomingRejected = callTypeIncomingRejected.substring(callTypeIncomingRejected.indexOf('-')+2);
            callTypeIncomingBlocked = callTypeIncomingBlocked.substring(callTypeIncomingBlocked.indexOf('-')+2);
            callTypeIncomingAnswerExternally = callTypeIncomingAnswerExternally.substring(callTypeIncomingAnswerExternally.indexOf('-')+2);
            
            callTypeOutgoingCompleted = callTypeOutgoingCompleted.substring(callTypeOutgoingCompleted.indexOf('-')+2);
            callTypeOutgoingMissed = callTypeOutgoingMissed.substring(callTypeOutgoingMissed.indexOf('-')+2);
            callTypeOutgoingBusy = callTypeOutgoingBusy.substring(callTypeOutgoingBusy.indexOf('-')+2);
            callTypeOutgoingCancelled = callTypeOutgoingCancelled.substring(callTypeOutgoingCancelled.indexOf('-')+2);
            callTypeOutgoingRejected = callTypeOutgoingRejected.substring(callTypeOutgoingRejected.indexOf('-')+2);

            callTypeVoicemail = callTypeVoicemail.substring(callTypeVoicemail.indexOf('-')+2);
		}

		@Override
        public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			// The superclass inflates R.layout.calllog_details_list_item; everything below only
			// adjusts that fresh view.
			final View view = super.newView(context, cursor, parent);
	    
		    CalllogDetailsListItemCache cache = new CalllogDetailsListItemCache();

			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());

            cache.headerText = (TextView) view.findViewById(R.id.header_text);
            cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
            myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name,
            		myApplication.themeDrawables.clr_theme_color_listview_section_title,
            		myApplication.themeDrawables.listview_section_new_view, false, true);

           	cache.llCallogInfo = (LinearLayout) view.findViewById(R.id.llCallogInfo);
        	// Replaces the layout params only for a non-default width, leaving the width from the
        	// layout file in place otherwise.
        	if (listview_details_callloginfo_width != 42)
        		cache.llCallogInfo.setLayoutParams(new LinearLayout.LayoutParams((int) (listview_details_callloginfo_width * metricsDensity),
        				ViewGroup.LayoutParams.WRAP_CONTENT));
        	
            cache.btnCallType = (ImageView) view.findViewById(R.id.ivCallogType);
        	// MATCH_PARENT width keeps the icon spanning its column while only the height is
        	// overridden.
        	if (listview_details_calllog_type_button_height != 36)
        		cache.btnCallType.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(listview_details_calllog_type_button_height * metricsDensity)));
		    
            cache.tvCalllogType = (TextView) view.findViewById(R.id.tvCalllogType);
            if (show_call_type_description_details)
            	cache.tvCalllogType.setVisibility(View.VISIBLE);
            else
            	cache.tvCalllogType.setVisibility(View.GONE);

            cache.viewTimeDuration = (TextView) view.findViewById(R.id.cld_time_duration);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewTimeDuration, myApplication.themeDrawables.cfs_font_details_header_name,
            		myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);

            cache.viewNumber = (TextView) view.findViewById(R.id.cld_number);
            myApplication.themeDrawables.setTextViewFontSettings(cache.viewNumber, myApplication.themeDrawables.cfs_font_details_text_name,
            		myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            cache.btnSMS = (ImageButton) view.findViewById(R.id.sms_button);           
            cache.btnSMS.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
            // The width override sits inside this branch, so a hidden right side never gets its
            // button resized.
            if (listview_details_show_right_button_calllog_details) {
            	view.findViewById(R.id.right_side).setVisibility(View.VISIBLE);
            	if (listview_details_right_button_width != 48)
            		cache.btnSMS.setLayoutParams(new LinearLayout.LayoutParams((int) (listview_details_right_button_width * metricsDensity), ViewGroup.LayoutParams.MATCH_PARENT));
            } 
            else
            	view.findViewById(R.id.right_side).setVisibility(View.GONE);
            cache.calllogDualSIMName = (TextView) view.findViewById(R.id.tvCDLICalllogDualsimText);
            cache.ivCallogOperatorIcon = (ImageView) view.findViewById(R.id.ivCallogOperatorIcon);
            
            // Both listeners are attached only when the layout actually contains the button.
            if (cache.btnSMS != null) {                
				cache.btnSMS.setOnClickListener(ActivityCalllogDetails.this);
				cache.btnSMS.setOnTouchListener(onLVItemTouchListenerCalllog);
            }
            
            // Divider and small-text colours are set only when the theme overrides its base
            // colours, otherwise the layout's own colours stay.
            if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
                view.findViewById(R.id.viewRightButtonDivider).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
                cache.calllogDualSIMName.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
                cache.tvCalllogType.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
            }
            
            cache.viewBottomDivider = view.findViewById(R.id.sectionDivider);
        	// The divider height is used as a raw pixel value and is not multiplied by
        	// metricsDensity; 0 hides the divider entirely.
        	if (MainActivity.listview_details_divider_height != 0) {
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				// The preference chooses between the theme's divider drawable and a flat theme
				// colour.
				if (MainActivity.listview_details_divider_use_gradient)
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				else
					cache.viewBottomDivider
							.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
				// 1 counts as the layout default, so new params are created only for other
				// heights, such as 3 giving a 3-pixel divider.
				if (MainActivity.listview_details_divider_height != 1)
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
			} else { // MainActivity.listview_details_divider_height == 0
				cache.viewBottomDivider.setVisibility(View.GONE);
			}

			// The tag is what lets later binding of this recycled view find the cached child
			// views.
			view.setTag(cache);
			return view;
		}

	    
	    
		/**
		 * Reads cursor columns by position: 0 id, 1 raw number, 2 type code, 3 date, 4 and 5
		 * joined for the time text, 6 SIM slot number. The query behind the cursor must keep that
		 * column order.
		 */
		@Override
		public void bindView(View view, Context context, Cursor c) {
			// The row's tag must already hold a CalllogDetailsListItemCache, or the cast or the
			// field writes below throw.
			final CalllogDetailsListItemCache cache = (CalllogDetailsListItemCache) view.getTag();
			
			cache.callog_id = c.getLong(0);
			
			cache.calllog_date = c.getLong(3);

			String number = c.getString(1);
			// Derived from the raw number before the placeholder substitution below, so the cache
			// keeps a value even for "-1" and "-2" rows, and the SMS button's tag carries it.
			cache.number = StringUtils.GetNumberFromPhone(number);
            
			cache.btnSMS.setTag(cache.number);
			// Reset on every bind because a recycled row may have hidden the button for an unknown
			// or private number.
			cache.btnSMS.setVisibility(View.VISIBLE);
			cache.btnSMS.setImageDrawable(myApplication.themeDrawables.ic_textsms.getListsIcon());
			if(mIsTalkbackActive) cache.btnSMS.setContentDescription(getString(myApplication.themeDrawables.ic_textsms.nameID));
				
			// Starts true each bind and is cleared only for empty, "-1" or "-2" numbers; other
			// values beginning with '-' are shown unchanged and stay callable.
			cache.canCall = true;
			if (TextUtils.isEmpty(number)) {
				number = MainActivity.UNKNOWN_NUMBER_NAME;
				cache.btnSMS.setVisibility(View.INVISIBLE);
				cache.canCall = false;
			}
			else {
				// Only the exact strings "-1" and "-2" are mapped to the unknown and private
				// names; e.g. "-3" passes through as typed.
				if(number.charAt(0) =='-') {
					if(number.equals("-1"))
					{
						number = MainActivity.UNKNOWN_NUMBER_NAME;
						cache.btnSMS.setVisibility(View.INVISIBLE);
						cache.canCall = false;
					}
					else if(number.equals("-2"))
					{
						number = MainActivity.PRIVATE_NUMBER_NAME;
						cache.btnSMS.setVisibility(View.INVISIBLE);
						cache.canCall = false;
					}
				}
 
			}
			
			cache.viewNumber.setText(number, TextView.BufferType.SPANNABLE);
			
			cache.viewNumber.setVisibility(View.VISIBLE);
			
				
				// Columns 4 and 5 become one line, e.g. "12:30" and "0:45" give "12:30 (0:45)".
				cache.viewTimeDuration.setText(c.getString(4) + " (" + c.getString(5) + ")");
		    
				// SIM slot number from column 6; the SIM arrays in MainActivity are indexed by
				// this value minus one, so slot 3 reads entry 2.
				int isimidnum = c.getInt(6);
                
				// Values below 1 or above 70 mean no SIM indicator: both SIM views are hidden and
				// only the call type is bound.
				if(isimidnum < 1 || isimidnum > 70) {
				  cache.calllogDualSIMName.setVisibility(View.GONE);
				  cache.ivCallogOperatorIcon.setVisibility(View.GONE);
				  // A type code that matches no case leaves the icon, label and description from
				  // the row's previous binding.
				  switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming);
						if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
						if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed));   
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail));  
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7: 
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103: 
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }	
				    
				} else {
				  // A slot with an icon shows the operator icon; a slot without one falls back to
				  // the text label below.
				  if(MainActivity.sSIMSlotsDrawableIcons[isimidnum-1] != null) {	
				    cache.calllogDualSIMName.setVisibility(View.GONE); 
				    cache.ivCallogOperatorIcon.setVisibility(View.VISIBLE); 
				    
                    cache.ivCallogOperatorIcon.setImageDrawable(MainActivity.sSIMSlotsDrawableIcons[isimidnum-1].getListsIcon());
                    if(mIsTalkbackActive) cache.ivCallogOperatorIcon.setContentDescription(MainActivity.sSIMSlotsNames[isimidnum-1]);
                    
				    switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed)); 
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail)); 
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected);     
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7:
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }	
				  } else {
				    cache.calllogDualSIMName.setVisibility(View.VISIBLE);
				    cache.ivCallogOperatorIcon.setVisibility(View.GONE);
                    
				    cache.calllogDualSIMName.setText(MainActivity.sSIMSlotsNames[isimidnum-1]);
				    // sSIMSlotsBGValues picks which background in mSIMSlotsBackground a slot uses,
				    // and newDrawable() from its constant state gives each row its own Drawable
				    // instead of one instance shared by many views.
				    cache.calllogDualSIMName.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[MainActivity.sSIMSlotsBGValues[isimidnum-1]].getConstantState().newDrawable());
				    
				    switch (c.getInt(2)) {
				    case Calls.INCOMING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableIncoming); 
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_completed)); 
				        break;
				    case Calls.OUTGOING_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoing);  
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_сompleted)); 
				        break;
				    case Calls.MISSED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableMissed);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_missed)); 
				        break;
				    case Calls.VOICEMAIL_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableVoicemail);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeVoicemail);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.voice_mail)); 
				        break;
				    case Calls.REJECTED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableRejected);     
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_rejected)); 
				        break;
				    case Calls.BLOCKED_TYPE:
				    	cache.btnCallType.setImageDrawable(mDrawableBlocked);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingBlocked);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_blocked)); 
				        break;
				    case 7:
				    	cache.btnCallType.setImageDrawable(mDrawableAnswerExternally);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.incoming_call_answer_externally)); 
				        break;
				    case 100:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingMissed);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingMissed);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_not_answered)); 
				        break;
				    case 101:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingBusy);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingBusy);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_busy)); 
				        break;
				    case 102:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingRejected);    
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingRejected);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_rejected)); 
				        break;
				    case 103:
				    	cache.btnCallType.setImageDrawable(mDrawableOutgoingCancelled);   
				    	if(show_call_type_description_details) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
				    	if(mIsTalkbackActive) cache.btnCallType.setContentDescription(getString(R.string.outgoing_call_cancelled));
				        break;
				    }
				  }
				}
				
		}

	    /**
	     * Lets the cursor adapter create or recycle and bind the row first, then sets the header,
	     * since section headers depend on position and not on cursor data.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final View view = super.getView(position, convertView, parent);
            
	        bindSectionHeader(view, position);
	        
	        return view;
	    }

		/**
		 * A header is shown only on the row that starts its section and only when the section
		 * title is non-empty; the bottom divider is hidden when the header shows. Otherwise it is
		 * made visible unless listview_details_divider_height is 0, in which case its visibility
		 * is left unchanged.
		 */
		private void bindSectionHeader(View view, int position) {
			final CalllogDetailsListItemCache cache = (CalllogDetailsListItemCache) view.getTag();
	        // Rows whose layout has no header view skip all section handling.
	        if (cache.headerText != null) {
	            final int section = getSectionForPosition(position);
	            
	            // Compares the row with its section's start, e.g. with sections starting at 0, 5
	            // and 9, row 5 gets the header of section 1 and row 6 does not.
	            if (getPositionForSection(section) == position) {
	                String title = alCalllogItemListSections.get(section).name;
	                if (!TextUtils.isEmpty(title)) {
	                    cache.headerText.setText(title);
	                    cache.headerText.setVisibility(View.VISIBLE);
	                    cache.viewBottomDivider.setVisibility(View.GONE);
	                } else {
	                	cache.headerText.setVisibility(View.GONE);
	        			if(MainActivity.listview_details_divider_height == 0) {
	        			} else {
	        				cache.viewBottomDivider.setVisibility(View.VISIBLE);	
	        				
	        			}
	                }
	            } else {
	            	cache.headerText.setVisibility(View.GONE);
	        		if(MainActivity.listview_details_divider_height == 0) {
	        		} else {
	        			cache.viewBottomDivider.setVisibility(View.VISIBLE);	
	        			
	        		}
	            }
	            
	        }
	    }

	    /**
	     * Only delegates; the section list is not rebuilt here, so whoever swaps the cursor must
	     * keep alCalllogItemListSections in step.
	     */
	    public void changeCursor(Cursor cursor) {
           super.changeCursor(cursor);
	    }

        /**
         * Text used when a row is converted to a string, e.g. for filtering: the phone number
         * column.
         */
        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(idxCURSOR_CALLLOG_COLUMN_PHONENUMBER);  
        }

	    public int getPositionForSection(int sectionIndex) {
	        // Out-of-range indexes, including the -1 from getSectionForPosition, give -1, which
	        // never equals a real row position.
	        if (sectionIndex < 0 || sectionIndex >= alCalllogItemListSections.size()) {
	            return -1;
	        }

	        return alCalllogItemListSections.get(sectionIndex).index;
	    }

	    /**
	     * Counts how many sections start at or before the position and returns that count minus
	     * one. It returns -1 when the list is empty or the position comes before the first
	     * section.
	     */
	    public int getSectionForPosition(int position) {
	        int start = 0;
	        int end = alCalllogItemListSections.size();

	        // Search for the last section starting at or before the position
	        while (start != end) {
	            // Pivot is a quarter of the way in rather than halfway; since it always lies in
	            // [start, end) the loop still shrinks and ends. Trace with starts 0, 5, 9 and
	            // position 6: pivot 0 moves start to 1, pivot 1 moves start to 2, pivot 2 (value
	            // 9) moves end to 2, result 1.
	            final int pivot = start + (end - start)/4;

	            final int value = getPositionForSection(pivot);
	            if (value <= position) {
	                start = pivot + 1;
	            } else {
	                end = pivot;
	            }
	        }

	        return start-1;
	    }

	    /**
	     * Returns a new array of the SectionIndexerItem objects each time, in section order.
	     */
	    public Object[] getSections() {
	        return alCalllogItemListSections.toArray();
	    }

	}

	

	
	 /**
     * List row view cache.
     */
    static final class CalllogDetailsListItemCache {
    	public LinearLayout llCallogInfo;
    	public TextView headerText;
    	public TextView viewNumber;
    	public TextView viewTimeDuration;
    	public ImageView btnCallType;
    	public TextView tvCalllogType;
        public ImageButton btnSMS;
        /**
         * Normalised by StringUtils.GetNumberFromPhone from the raw cursor value; it is also the
         * SMS button's tag.
         */
        public String number;
        /**
         * False for empty, "-1" and "-2" numbers; set again on every bind.
         */
        public boolean canCall;
        public ImageView ivCallogOperatorIcon;
        public TextView calllogDualSIMName;
		/**
		 * Shown or hidden by bindSectionHeader, never by bindView.
		 */
		public View viewBottomDivider;
        /**
         * Row id from cursor column 0.
         */
        public long callog_id;
        /**
         * Date from cursor column 3, stored as read.
         */
        public long calllog_date;
    }
    
}
