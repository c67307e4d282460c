/*
 * Lists the dial rules held by the database behind DBService, either all of them or only those for
 * the contact or number passed in the launching intent, and lets the user add, edit, enable or
 * disable, back up and restore rules. onCreate reads the intent and preferences, builds the list
 * view and binds DBService. The list loads only from onServiceConnected, because every query goes
 * through mService. LoadListViewItemsTask runs the query off the UI thread and rebuilds the
 * priority sections, then hands the cursor to the adapter, which draws a header above the first
 * row of each section. Edits go through ActivityDialRule, and lSelectedItemID keeps the chosen
 * rule in view across reloads.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.drakeet.support.toast.ToastCompat;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.dataitems.ClassDialRule;
import ru.lanlaren.acontactnext.dataitems.ClassDialRulesList;

/**
 * Acts as its own listener for list clicks, scrolling and header buttons, so onClick dispatches on
 * the id of the view that was clicked.
 */
public class ActivityDialRulesList extends Activity implements
		AbsListView.OnScrollListener, View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {

	// Local Debugging
	private static final String TAG = "aContact+++ DialRulesList";

	/**
	 * Request code used when launching ActivityDialRule; onActivityResult reloads the list only
	 * for this code.
	 */
	private static final int ACTIVITY_RESULT_CODE_REFRESH = 1;
	private static final int ACTIVITY_REQUEST_CODE_DIAL_RULES = 106;

	/**
	 * Copied from myApplication in setPreferences and multiplied by the button width in dp to get
	 * pixels.
	 */
	public static float metricsDensity = 0;
	/**
	 * Width of the row's right-hand toggle button in dp; at the default of 48 the layout's own
	 * width is kept.
	 */
	public static int listview_details_right_button_width = 48;
	
	private ListView mListView;
	private ListViewAdapterClass mListViewAdapter;

	/**
	 * Kept so the show-hidden, show-all and restore items can be retitled or hidden after the menu
	 * is built.
	 */
	private MenuItem mMENU_SHOWHIDE_DISABLED_GROUPS, mMENU_SHOW_ALL_ITEMS, mMENU_BACKUP_DIAL_RULES, mMENU_RESTORE_DIAL_RULES;
	private static final int MENU_SHOW_HIDE_DELETED_GROUPS = Menu.FIRST+1;
	private static final int MENU_SHOW_ALL_ITEMS = Menu.FIRST+2;
	private static final int MENU_SAVE_DIAL_RULES = Menu.FIRST+3;
	private static final int MENU_LOAD_DIAL_RULES = Menu.FIRST+4;

	/**
	 * When accessibility talkback is active, the row toggle button gets a spoken description of
	 * what tapping it will do.
	 */
	public boolean mIsTalkbackActive;
	
	/**
	 * A value of 0 or more restricts the list to this contact's rules; -1, the intent default,
	 * means no contact filter.
	 */
	long _DIALRULES_CONTACT_ID;
	String _DIALRULES_CONTACT_NAME;
	/**
	 * Never null after onCreate, because a missing extra becomes an empty string; an empty string
	 * means no number filter.
	 */
	String _DIALRULES_NUMBER;
	/**
	 * True shows every rule, false applies the contact or number filter; it only matters when a
	 * filter was passed in.
	 */
	boolean bShowAllItems;
	boolean bShowInActiveItems;
	
	/**
	 * Shared by backup, restore, the existence check and the restore menu title, so all four use
	 * the same file in getBackupDir.
	 */
	public static String backupDialRulesFileName = "ru.lanlaren.acontactnext_dialrules.xml";
	
	/**
	 * One entry per run of rows with the same priority level, holding the level name and the
	 * cursor position of that run's first row; it is rebuilt on every load.
	 */
	public ArrayList<SectionIndexerItem> alListViewSections;
	private ArrayList<SectionIndexerItem> alLoadedSections;

    /**
     * Indexes into MainActivity.mSIMSlotsBackground, read from preferences, used to colour the SIM
     * label of each row.
     */
    int mSIMSlotsBackgroundSIM1Idx, mSIMSlotsBackgroundSIM2Idx, mSIMSlotsBackgroundSIM3Idx;
    String textSIM1Name, textSIM2Name, textSIM3Name;
	
	/**
	 * Column indexes into the dial rules cursor; backupDialRules reads the same columns by number
	 * and adds column 11 for the actions list.
	 */
	final int CDMP_ITEMID = 0;
	final int CDMP_RULENAME = 1;
	final int CDMP_SETID = 2;
	final int CDMP_ZONEID = 3;
	final int CDMP_ZONEVALUE = 4;
	final int CDMP_PRIORITY = 5;
	final int CDMP_MASK = 6;
	final int CDMP_RULE = 7;
	final int CDMP_DUALSIMID = 8;
	final int CDMP_ISACTIVE = 9;
	final int CDMP_TESTNUMBER = 10;
	/**
	 * Values of the is-active column, compared against ListViewItemCache.iSubAction to pick the
	 * toggle icon and confirmation dialog.
	 */
	final int CDA_ACTIVE = 1;
	final int CDA_INACTIVE = 0;

    /**
     * Lets setListViewCursor treat the first completed load specially and only once.
     */
    boolean bFirstRun = true;
    /**
     * Id of the rule to keep in view after a reload; -1 means none, so the list returns to the
     * top.
     */
    private long lSelectedItemID = -1L;
    /**
     * Cursor position of lSelectedItemID, found during loading; -1 when that id is not in the new
     * cursor.
     */
    private int lSelectedItemPos = -1;

	/**
	 * Reads every preference this screen depends on; it must run before the adapter binds rows,
	 * which use the SIM names and colour indexes.
	 */
	private void setPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDialRulesList.this);
		
		metricsDensity = myApplication.metricsDensity;

		listview_details_right_button_width = prefs.getInt("listview_details_right_button_width", 48);

		// The colour preferences are stored as strings, so a non-numeric value makes
		// Integer.parseInt throw NumberFormatException here.
		mSIMSlotsBackgroundSIM1Idx = Integer.parseInt(prefs.getString("dualsim_sim1_background_color", "0"));
		mSIMSlotsBackgroundSIM2Idx = Integer.parseInt(prefs.getString("dualsim_sim2_background_color", "1"));
		mSIMSlotsBackgroundSIM3Idx = Integer.parseInt(prefs.getString("dualsim_sim3_background_color", "2"));
		textSIM1Name = prefs.getString("dualsim_sim1_title", "SIM1");
		textSIM2Name = prefs.getString("dualsim_sim2_title", "SIM2");
		textSIM3Name = prefs.getString("dualsim_sim3_title", "SIM3");
		
		// Defaults to showing disabled rules; the menu toggle writes the new value back under this
		// same key.
		bShowInActiveItems = prefs.getBoolean("activity_dialruleslist_showinactiveitems", true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API levels below Lollipop no insets listener is installed, so the navigation bar
		// padding is recomputed on each configuration change instead.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			Utils.setNavBarPaddingTransparent(ActivityDialRulesList.this, true);
			myApplication.themeDrawables.initTransparentNavBar(ActivityDialRulesList.this, mListView);
		}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means a recreated activity starts from the intent and preferences
        // alone, with nothing carried over from before.
        outState.clear();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(myApplication.mThemeId);
		
        mIsTalkbackActive = Utils.isTalkbackActive(ActivityDialRulesList.this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_dial_rules_list);

		myApplication.themeDrawables.setActivityHeader(ActivityDialRulesList.this, ActivityDialRulesList.this, R.string.dial_rules_title, mIsTalkbackActive);
		
        // Reset on every creation so the automatic add screen can open once for each new instance.
        bFirstRun = true;
        
        Intent intent = getIntent();
        
        // Filter priority: a contact id of 0 or more wins and its name becomes the subtitle;
        // otherwise a non-empty number is used as the subtitle; with neither, the subtitle is
        // hidden and all rules are shown.
        _DIALRULES_CONTACT_ID = intent.getLongExtra("_DIALRULES_CONTACT_ID", -1L);
        _DIALRULES_CONTACT_NAME = intent.getStringExtra("_DIALRULES_CONTACT_NAME");
        if (_DIALRULES_CONTACT_NAME == null)
        	_DIALRULES_CONTACT_NAME = "";
        _DIALRULES_NUMBER= intent.getStringExtra("_DIALRULES_NUMBER");
        if (_DIALRULES_NUMBER == null)
        	_DIALRULES_NUMBER = "";
        
        setPreferences();
        
        bShowAllItems = true;
        if (_DIALRULES_CONTACT_ID >= 0)
        {
        	bShowAllItems = false;
        	
        	TextView tvSubtitle = (TextView)findViewById(R.id.tv_activity_subtitle);
    		tvSubtitle.setText(_DIALRULES_CONTACT_NAME);
        }
        else
        	if (_DIALRULES_NUMBER.length() > 0)
	        {
	        	bShowAllItems = false;
	        	
	        	TextView tvSubtitle = (TextView)findViewById(R.id.tv_activity_subtitle);
	    		tvSubtitle.setText(_DIALRULES_NUMBER);
	        }
        	else
        		findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);

        // The adapter starts with no cursor; rows appear only after the service binds and the
        // first load finishes.
        alListViewSections = new ArrayList<SectionIndexerItem>();
        mListViewAdapter = new ListViewAdapterClass(this, null);

		mListView = (ListView) findViewById(R.id.groupsdetailslistview);

		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background)
			mListView.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());

		mListView.setDrawingCacheEnabled(MainActivity.lists_drawing_cache_enabled);
		mListView.setScrollingCacheEnabled(MainActivity.lists_scrolling_cache_enabled);
		mListView.setAnimationCacheEnabled(MainActivity.lists_animation_cache_enabled);
		// Halving the platform scroll friction lets flings travel farther.
		if (MainActivity.little_friction_on_scrolling_lists)
			mListView.setFriction(ViewConfiguration.getScrollFriction() / 2); // lesser friction on scrolling
		mListView.setDividerHeight(0);
		mListView.setOnCreateContextMenuListener(this);

		mListView.setAdapter(mListViewAdapter);
		mListView.setFastScrollEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		// Mode 0 follows the sensor, 1 locks portrait, 2 locks landscape; any other value leaves
		// the requested orientation unchanged.
		switch (myApplication.screen_orientation_mode)
		{
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}

		// From Lollipop on, padding is derived from the window insets each time they are applied,
		// rather than from configuration changes.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
	    	getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					
					int paddingTop = 0, paddingLeft = 0, paddingRight = 0, paddingBottom = 0;
					// With a transparent status bar the content draws under it, so no top padding
					// is added.
					if (myApplication.themeDrawables.transparent_status_bar)
						paddingTop = 0;
					else
						paddingTop = insets.getSystemWindowInsetTop();

					Utils.mainWindowsNavigationBarVisible = false;
					
					// Only the first non-zero side, checked in the order left, right, bottom,
					// receives padding and marks the navigation bar as visible.
					if (insets.getSystemWindowInsetLeft() != 0)
					{
						paddingLeft = insets.getSystemWindowInsetLeft();
						Utils.mainWindowsNavigationBarVisible = true;
					}
					else if (insets.getSystemWindowInsetRight() != 0)
					{
						paddingRight = insets.getSystemWindowInsetRight();
						Utils.mainWindowsNavigationBarVisible = true;
					}
					else if (insets.getSystemWindowInsetBottom() != 0)
					{
						// A bottom inset is applied as padding unless the navigation bar is
						// transparent and not coloured.
						if (myApplication.themeDrawables.transparent_navigation_bar)
						{
							if (myApplication.themeDrawables.transparent_navigation_bar_colored)
								paddingBottom = insets.getSystemWindowInsetBottom();
						}
						else
							paddingBottom = insets.getSystemWindowInsetBottom();
						
						// A bottom inset of exactly 1 pixel still pads the view but does not count
						// as a visible navigation bar.
						if (insets.getSystemWindowInsetBottom() > 1)
							Utils.mainWindowsNavigationBarVisible = true;
					}

					Utils.setTransparentNavBarPadding(ActivityDialRulesList.this, myApplication.themeDrawables.transparent_navigation_bar, paddingLeft, paddingTop, paddingRight, paddingBottom);
					myApplication.themeDrawables.initTransparentNavBar(ActivityDialRulesList.this, mListView);

			        // Returning consumed insets stops them from being applied again to child
			        // views.
			        return insets == null ? null : insets.consumeSystemWindowInsets();
				}
	    	});
		}
		else
			myApplication.themeDrawables.initTransparentNavBar(ActivityDialRulesList.this, mListView);

        // BIND_AUTO_CREATE starts DBService if needed; the list is loaded from onServiceConnected
        // once mService is set.
        Intent intentDBService = new Intent(this, DBService.class);
        bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// The title names the action the tap will perform: hide when disabled rules are shown,
		// show when they are hidden.
		mMENU_SHOWHIDE_DISABLED_GROUPS = menu.add(0, MENU_SHOW_HIDE_DELETED_GROUPS, 0, bShowInActiveItems ? R.string.dial_rules_hide_disabled_rules : R.string.dial_rules_show_disabled_rules);
		// The show-all toggle exists only when a contact or number filter was passed in; its title
		// offers whichever view is not currently shown.
		if (_DIALRULES_CONTACT_ID >= 0 || _DIALRULES_NUMBER.length() > 0)
			mMENU_SHOW_ALL_ITEMS = menu.add(0, MENU_SHOW_ALL_ITEMS, 0, bShowAllItems ? (_DIALRULES_CONTACT_ID >= 0 ? getString(R.string.action_dialrules_contact) : getString(R.string.action_dialrules_number)) : getString(R.string.dialrules_all_dial_rules));
		mMENU_BACKUP_DIAL_RULES = menu.add(0, MENU_SAVE_DIAL_RULES, 0, R.string.dialrules_backup_title);
		mMENU_RESTORE_DIAL_RULES = menu.add(0, MENU_LOAD_DIAL_RULES, 0, R.string.dialrules_restore_title);
		// Called last so the restore item is hidden when no backup file exists.
		mMENU_RESTORE_DIAL_RULES_SetSummary();
		
		return true;
	}

	/**
	 * Shows the restore item only when the backup file exists, and appends the file's
	 * last-modified time to its title. For example, a file written at 14:05 gets a title such as
	 * the restore text followed by a new line and the time in brackets.
	 */
	private void mMENU_RESTORE_DIAL_RULES_SetSummary()
	{
		File backupFile = new File(getBackupDir() + "/" + ActivityDialRulesList.backupDialRulesFileName);
		if ( backupFile.exists() == true )
		{
			Date lastModified=new Date(backupFile.lastModified());  
			// A SimpleDateFormat with no pattern uses the default short date and time format of
			// the current locale.
			SimpleDateFormat prs = new SimpleDateFormat();
			String sLastModified=prs.format(lastModified);
	
			if( !sLastModified.equals("") )
			{
				mMENU_RESTORE_DIAL_RULES.setVisible(true);
				mMENU_RESTORE_DIAL_RULES.setTitle(getResources().getString(R.string.dialrules_restore_title) + "\n(" + sLastModified + ")");
				return;
			}
		}

		mMENU_RESTORE_DIAL_RULES.setVisible(false);
	}
	
    /**
     * Shows the visible options menu items as a list dialog; picking one dismisses the dialog and
     * runs the same onOptionsItemSelected handler the system menu would call.
     */
    public void mainOptionsMenu(Menu menu)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        ArrayList<MenuItem> alMenuItems = new ArrayList<MenuItem>();
        ArrayList<String> alStrings = new ArrayList<String>();

		// Hidden items, such as restore when there is no backup, are left out, so the dialog
		// indexes map one-to-one onto the items array.
		for (int i=0; i<menu.size(); i++)
		{
			MenuItem mi = menu.getItem(i);

			if(mi.isVisible())
			{
				alMenuItems.add(mi);
				alStrings.add(mi.getTitle().toString());
			}
		}

		final MenuItem[] items = alMenuItems.toArray(new MenuItem[0]);
		String[] itemsString = alStrings.toArray(new String[0]);
		
		builder.setItems(itemsString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
                   dialog.dismiss();
					onOptionsItemSelected(items[item] );
			}
		});

        // The counter belongs to this dialog's listener, so it starts from zero each time the menu
        // opens.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			int nKEYCODE_MENU = 0;
			
        	@Override
			public boolean onKey(
				DialogInterface dialog,
				int keyCode,
                KeyEvent event) {
            	
            	boolean bProcessed = true;
            	
                // Only key releases are counted; the first release is ignored and the second
                // closes the dialog. Other keys return false so the dialog handles them normally.
                if (keyCode == KeyEvent.KEYCODE_MENU ) {
                	if (event.getAction() == KeyEvent.ACTION_UP)
                		nKEYCODE_MENU ++;

                   	if (nKEYCODE_MENU > 1)
                	{
                		dialog.dismiss();
                	}
                } else {
                	bProcessed = false;
                }
                return bProcessed;
            }
        });

        AlertDialog alert = builder.create();
		alert.show();
		
		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }


    /**
     * Returning false stops the system menu from appearing; the custom dialog built in
     * mainOptionsMenu is shown in its place.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
   	
    	mainOptionsMenu(menu);
        return false;
    }

    /**
     * Passes the current filter to ActivityDialRule so a new rule can start with this contact or
     * number already filled in.
     */
    public void addListViewItem() {
    	
		// Launch Activity to add new dial rule
		Intent intentDialRulesActivity = new Intent().setClass(this, ActivityDialRule.class);
		intentDialRulesActivity.putExtra("_DIALRULES_CONTACT_ID", _DIALRULES_CONTACT_ID);
		intentDialRulesActivity.putExtra("_DIALRULES_CONTACT_NAME", _DIALRULES_CONTACT_NAME);
		intentDialRulesActivity.putExtra("_DIALRULES_NUMBER", _DIALRULES_NUMBER);
		
		startActivityForResult(intentDialRulesActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
    }
    
    /**
     * The rule id travels in _DIALRULES_COLUMN_ID together with the filter extras used by
     * addListViewItem.
     */
    public void editListViewItem(long _id) {
		// Launch Activity to edit dial rule
		Intent intentDialRulesActivity = new Intent().setClass(this, ActivityDialRule.class);

		intentDialRulesActivity.putExtra("_DIALRULES_COLUMN_ID", _id);
		intentDialRulesActivity.putExtra("_DIALRULES_CONTACT_ID", _DIALRULES_CONTACT_ID);
		intentDialRulesActivity.putExtra("_DIALRULES_CONTACT_NAME", _DIALRULES_CONTACT_NAME);
		intentDialRulesActivity.putExtra("_DIALRULES_NUMBER", _DIALRULES_NUMBER);
		
		startActivityForResult(intentDialRulesActivity, ACTIVITY_REQUEST_CODE_DIAL_RULES);
    }

    /**
     * Every return from ActivityDialRule reloads the list, whatever the result code, so a
     * cancelled edit also refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	switch (requestCode )
    	{
    		case ACTIVITY_REQUEST_CODE_DIAL_RULES :
    			// If the returned intent holds a rule id, that rule is selected after the reload;
    			// a missing extra gives -1 and the list opens at the top.
    			if (data != null)
    				lSelectedItemID = data.getLongExtra("_DIALRULES_COLUMN_ID", -1L);

    			// Until the service connects, onServiceConnected performs the load.
    			if (mService != null)
    				new LoadListViewItemsTask().execute();
    			break;
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
			case MENU_SHOW_HIDE_DELETED_GROUPS:
				// The new value is saved to preferences before reloading, so the choice persists
				// across launches.
				bShowInActiveItems = !bShowInActiveItems;
	        	Utils.SavePreferencesBooleanKey(ActivityDialRulesList.this, "activity_dialruleslist_showinactiveitems", bShowInActiveItems);
	        	new LoadListViewItemsTask().execute();
	        	mMENU_SHOWHIDE_DISABLED_GROUPS.setTitle(bShowInActiveItems ? R.string.dial_rules_hide_disabled_rules : R.string.dial_rules_show_disabled_rules);
	            break;
	            
			case MENU_SHOW_ALL_ITEMS:
				// Reloads with the filter switched on or off; the title then offers the opposite
				// view, worded for a contact or for a number.
				bShowAllItems = !bShowAllItems;
				new LoadListViewItemsTask().execute();
				mMENU_SHOW_ALL_ITEMS.setTitle(bShowAllItems ? (_DIALRULES_CONTACT_ID >= 0 ? getString(R.string.action_dialrules_contact) : getString(R.string.action_dialrules_number)) : getString(R.string.dialrules_all_dial_rules));
				break;
				
			case MENU_SAVE_DIAL_RULES:
				
		    	backupDialRules();
		        break;
		        
			case MENU_LOAD_DIAL_RULES:
			    	
				    // Restoring replaces every stored rule, so the user has to confirm first; the
				    // dialog cannot be dismissed without choosing.
				    AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ActivityDialRulesList.this);
		            dcbuilder.setTitle(R.string.dial_rules_title)
		            .setMessage(R.string.dialrules_restore_query_text)
		            .setCancelable(false)
		            .setPositiveButton(android.R.string.yes,
		                    new DialogInterface.OnClickListener() {
		                        @Override
								public void onClick(DialogInterface dialog, int id) {
				    		    	restoreDialRules();
		                        }
		                    })
		            .setNegativeButton(android.R.string.no,
		                    new DialogInterface.OnClickListener() {
		                        @Override
								public void onClick(DialogInterface dialog, int id) {
		                             dialog.cancel();
		                        }
		                    });
		            AlertDialog alert = dcbuilder.create();
		            alert.show();
		    		
		    		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
	    		
			        break;
        }

        return super.onOptionsItemSelected(item);
    }
    
       
	/**
	 * Uses the app folder on external storage when it is mounted and access is allowed, otherwise
	 * the same relative path under internal files, and creates the folder if it is missing.
	 */
	public String getBackupDir()
	{
		String state = Environment.getExternalStorageState();
		
		File dirpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/aContactNext");
		
		if (!Environment.MEDIA_MOUNTED.equals(state) || Utils.isAccessToExternalStorageDenied())
			dirpath = new File(getFilesDir() + "/data/aContactNext");

		// The result of mkdirs is not checked; if it fails, the later file read or write throws
		// and is reported as a backup or restore error.
		if (!dirpath.exists())
			dirpath.mkdirs();

		return dirpath.getAbsolutePath();
	}

    /**
     * Copies every rule, including disabled ones and across all contacts and numbers, into a
     * ClassDialRulesList and writes it as XML to the backup file, replacing any earlier backup. It
     * uses mService, so it depends on the service connection having completed.
     */
    public void backupDialRules()
    {
    	ClassDialRulesList alListDialRules = new ClassDialRulesList();
		ClassDialRule cdrRule;
		boolean bDone = false;

		// The arguments match those loadListViewCursor passes when bShowAllItems is set, with
		// disabled rules included, so no filter is applied.
		Cursor cursor = mService.dbContacts.getDialRulesCursor(true, -1, "");

		if (null != cursor && cursor.moveToFirst())
		{
			do
			{
				cdrRule = new ClassDialRule();
				
				cdrRule._DIALRULES_COLUMN_ID = cursor.getLong(0);
				cdrRule._DIALRULES_COLUMN_NAME = cursor.getString(1);
				cdrRule._DIALRULES_COLUMN_SETID = cursor.getInt(2);
				cdrRule._DIALRULES_COLUMN_ZONEID = cursor.getInt(3);
				cdrRule._DIALRULES_COLUMN_ZONEVALUE = cursor.getString(4);
				cdrRule._DIALRULES_COLUMN_PRIORITY = cursor.getInt(5);
				cdrRule._DIALRULES_COLUMN_MASK = cursor.getString(6);
				cdrRule._DIALRULES_COLUMN_RULE = cursor.getString(7);
				cdrRule._DIALRULES_COLUMN_DUALSIMID = cursor.getInt(8);
				cdrRule._DIALRULES_COLUMN_ISACTIVE = cursor.getInt(9);
				cdrRule._DIALRULES_COLUMN_TESTNUMBER = cursor.getString(10);
				// The actions list in column 11 is saved as well, although no CDMP constant names
				// that column.
				cdrRule._DIALRULES_COLUMN_ACTIONS_LIST = cursor.getString(11);
				
				alListDialRules.list.add(cdrRule);
			}
			while(cursor.moveToNext());
		}

		if ( cursor != null )
			cursor.close();
    	
		// Reading the cursor does not affect the outcome; only an exception from the serializer
		// turns the result into an error.
		bDone = true;

        // Persister maps ClassDialRulesList and its rules to XML through the Simple XML
        // annotations on those classes.
        Serializer serializer = new Persister();
        File out = new File(getBackupDir() + "/" + ActivityDialRulesList.backupDialRulesFileName);

        try
        {
            serializer.write(alListDialRules, out);
        }
        catch (Exception e)
        {
            bDone = false;
        }

        if (bDone)
        	ToastCompat.makeText(ActivityDialRulesList.this, R.string.backup_completed, Toast.LENGTH_SHORT).show();
        else
        	ToastCompat.makeText(ActivityDialRulesList.this, R.string.backup_error, Toast.LENGTH_SHORT).show();

        // Refreshes the restore item so it shows the new backup time.
        mMENU_RESTORE_DIAL_RULES_SetSummary();
    }

    public boolean checkDialRulesBackupExists()
    {
		File out = new File(getBackupDir() + "/" + ActivityDialRulesList.backupDialRulesFileName);
    	return out.exists();
    }
    
    /**
     * Reads the backup file into a ClassDialRulesList, replaces every stored rule with its
     * contents, and reloads the list. A parse failure leaves the database untouched because
     * reading happens before deleteAllDialRules; an exception while inserting leaves only the
     * rules written so far.
     */
    public void restoreDialRules()
    {
    	boolean bDone = false;

    	if (checkDialRulesBackupExists())
    	{
    		Serializer serializer = new Persister();
	        File source = new File(getBackupDir() + "/" + ActivityDialRulesList.backupDialRulesFileName);

	        try
	        {
	        	// Any exception from reading or writing is caught below and reported through the
	        	// restore error toast.
	        	ClassDialRulesList alListDialRules = serializer.read(ClassDialRulesList.class, source);
				ClassDialRule cdrRule;

				mService.dbContacts.deleteAllDialRules();
				
				for (int i=0; i < alListDialRules.list.size(); i++)
				{
					cdrRule = alListDialRules.list.get(i);
					
					mService.dbContacts.putDialRule(cdrRule);
				}
	
				bDone = true;
	        }
	        catch (Exception e)
	        {
	        }
    	}
    	
        if (bDone)
        	ToastCompat.makeText(ActivityDialRulesList.this, R.string.restore_completed, Toast.LENGTH_SHORT).show();
        else
        	ToastCompat.makeText(ActivityDialRulesList.this, R.string.restore_error, Toast.LENGTH_SHORT).show();

		// The old selection may no longer exist after a restore, so the reloaded list opens at the
		// top.
		lSelectedItemID = -1;
    	
		new LoadListViewItemsTask().execute();
    }

	/**
	 * Runs the query in doInBackground and swaps the cursor into the adapter in onPostExecute, on
	 * the UI thread.
	 */
	class LoadListViewItemsTask extends AsyncTask<Void, Void, Cursor> {

		private ArrayList<SectionIndexerItem> sections;

		@Override
	    protected void onPostExecute(Cursor result) {
			alListViewSections = sections;
			setListViewCursor(result);
	    }
	    

	    @Override
	    protected Cursor doInBackground(Void... params) {
			Cursor cursor = loadListViewCursor();
			sections = alLoadedSections;
			return cursor;
	    }
	}
    
    /**
     * Queries the rules for the current filter and walks the cursor once to build the priority
     * sections and find the position of lSelectedItemID. It runs on the worker thread, and its
     * results are read when the adapter binds rows.
     */
    public Cursor loadListViewCursor()
    {
		alLoadedSections = new ArrayList<SectionIndexerItem>();
		// When bShowAllItems is set, -1 and an empty number turn off the contact and number
		// filters.
		Cursor mDataCursor = mService.dbContacts.getDialRulesCursor(bShowInActiveItems, bShowAllItems ? -1 : _DIALRULES_CONTACT_ID, bShowAllItems ? "" : _DIALRULES_NUMBER);

		// Reset before the scan so a rule that has disappeared is not reselected at its old
		// position.
		lSelectedItemPos = -1;
		
		if (mDataCursor != null)
		{
			int iCursorPos;
			// The starting position is saved so the cursor can be handed back where the query left
			// it after the scan.
			int iCursorReturnPos = mDataCursor.getPosition();
			
			if (mDataCursor.moveToFirst())
			{
				int iPriority;
				int prevPriorityLevel = -1;
				int curPriorityLevel;
				long curItemID;
				
				iCursorPos = 0;
				
                do {
                	curItemID = mDataCursor.getLong(CDMP_ITEMID);
                	
    				if (lSelectedItemID >= 0)
        				if (curItemID == lSelectedItemID)
        					lSelectedItemPos = iCursorPos;
    				
    				iPriority = mDataCursor.getInt(CDMP_PRIORITY); 
    				curPriorityLevel = getPriorityLevel(iPriority); 
    				// A section starts whenever a row's priority level differs from the row
    				// before. For example, priorities 900, 850, 450 give sections at positions 0
    				// and 2, and a level that reappears later gets a second entry.
    				if (curPriorityLevel != prevPriorityLevel)
    				{
    					prevPriorityLevel = curPriorityLevel;
    	    			alLoadedSections.add(new SectionIndexerItem(getPriorityLevelName(iPriority), iCursorPos));
    				}

    				iCursorPos ++;
                } while (mDataCursor.moveToNext());
                
                mDataCursor.moveToPosition(iCursorReturnPos);
			}
		}

		return mDataCursor;
    }

    /**
     * Maps a priority to one of five bands of 200: 0-199 gives 0, 200-399 gives 1, 400-599 gives
     * 2, 600-799 gives 3, and 800 or more, or any negative value, gives 4. For example, 450 gives
     * 2.
     */
    private int getPriorityLevel(int progress)
    {
        return (progress >= 0) && (progress < 200) ? 0 : 
        	(progress >= 200) && (progress < 400) ? 1 : 
        		(progress >= 400) && (progress < 600) ? 2 : 
        			(progress >= 600) && (progress < 800) ? 3 : 4;
    }
    
    /**
     * Uses the same bands as getPriorityLevel, so each section name matches the level that started
     * the section, from ultralow up to ultrahigh.
     */
    private String getPriorityLevelName(int progress)
    {
        return (progress >= 0) && (progress < 200) ? getString(R.string.priority_ultralow_title) : 
        	(progress >= 200) && (progress < 400) ? getString(R.string.priority_low_title) : 
        		(progress >= 400) && (progress < 600) ? getString(R.string.priority_medium_title) : 
        			(progress >= 600) && (progress < 800) ? getString(R.string.priority_high_title) : getString(R.string.priority_ultrahigh_title);
    }

    /**
     * Scales each colour channel by factor and keeps the alpha. For example, red 200 with factor
     * 0.5 becomes 100.
     */
    public static int colorDarker(int color, float factor) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
	
		return Color.argb(a,
			Math.max((int) (r * factor), 0),
			Math.max((int) (g * factor), 0),
			Math.max((int) (b * factor), 0));
	}

    /**
     * Blends each channel toward 255 by factor and keeps the alpha. For example, red 100 with
     * factor 0.5 gives (50/255 + 0.5) * 255, which is 177.
     */
    public static int colorLighter(int color, float factor) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
	
		r = (int) ((r * (1 - factor) / 255 + factor) * 255);
		g = (int) ((g * (1 - factor) / 255 + factor) * 255);
		b = (int) ((b * (1 - factor) / 255 + factor) * 255);
	
		return Color.argb(a, r, g, b);
    }
    
    /**
     * Fills the view with a vertical gradient from a darker shade at the top to a lighter shade at
     * the bottom of the given colour.
     */
    @SuppressWarnings("deprecation")
	public void setPriorityBGColor(TextView tv, int newColor)
    {
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        		new int[] {colorDarker(newColor, 0.5f), colorLighter(newColor, 0.5f)});

        tv.setBackgroundDrawable(mGradientDrawable);
    }
    
    /**
     * Colours the priority badge by band, from gray for 0-199 through blue, green and yellow to
     * red for 800 and above or below 0.
     */
    private void setPriorityLevelBGColor(TextView tv, int progress)
    {
        if ((progress >= 0) && (progress < 200)) {
        	setPriorityBGColor(tv, Color.GRAY);
        } else if ((progress >= 200) && (progress < 400)) {
        	setPriorityBGColor(tv, Color.BLUE);
        } else if ((progress >= 400) && (progress < 600)) {
        	setPriorityBGColor(tv, Color.GREEN);
        } else if ((progress >= 600) && (progress < 800)) {
        	setPriorityBGColor(tv, 0xFFFFFF00);	// YELLOW
        } else {
        	setPriorityBGColor(tv, Color.RED);
        }
    }

    /**
     * Holds a row's views and data and is stored as the row's tag. It is also stored as the toggle
     * button's tag, so onClick can read the rule id and active state straight from the button.
     */
    final static class ListViewItemCache {
		public long itemID;
		public TextView headerText;
		public TextView viewRuleName;
		public ImageView viewZoneID;
		public TextView viewZoneValue;
		public TextView viewPriority;
		public TextView viewMaskAndRule;
		public TextView viewDualSIMID;
		public ImageButton btnSubaction;
		public int iSubAction;
		public View Divider;
		public View viewBottomDivider;
    }
	
	/**
	 * Binds dial rule rows and serves the priority sections to the list through SectionIndexer.
	 * The section data lives in the activity's alListViewSections.
	 */
	private class ListViewAdapterClass extends ResourceCursorAdapter implements SectionIndexer
	{
		private Drawable mActionsIconsActive;
		private Drawable mActionsIconsInactive;
		private Drawable mZoneIconsAll;
		private Drawable mZoneIconsAccount;
		private Drawable mZoneIconsContact;
        
        public ListViewAdapterClass(Context context, Cursor cur) {
			// The false flag turns off automatic requery; new data arrives only through
			// changeCursor after a reload.
			super(context, R.layout.dialrules_details_list_item, cur, false);
			
			mActionsIconsActive = myApplication.themeDrawables.ic_check_box_on.getListsIcon();
			mActionsIconsInactive = myApplication.themeDrawables.ic_check_box_off.getListsIcon();

			mZoneIconsAll = myApplication.themeDrawables.ic_call.getListsIcon();
			mZoneIconsAccount = myApplication.themeDrawables.ic_people_outline.getListsIcon();
			mZoneIconsContact = myApplication.themeDrawables.ic_person_outline.getListsIcon();

		}

        /**
         * Looks up and styles each row's views once and stores them in a ListViewItemCache, so
         * bindView only fills in data.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
        	
        	View view = super.newView(context, cursor, parent);
        	
        	ListViewItemCache cache = new ListViewItemCache();
			
			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
	
            cache.headerText = (TextView) view.findViewById(R.id.header_text);
			cache.headerText.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
			myApplication.themeDrawables.setTextViewFontSettings(cache.headerText, myApplication.themeDrawables.cfs_font_details_section_name, myApplication.themeDrawables.clr_theme_color_listview_section_title,
					myApplication.themeDrawables.listview_section_new_view, false, true);

            cache.viewZoneID = (ImageView)view.findViewById(R.id.view_zone_id);

            cache.Divider = (View)view.findViewById(R.id.viewRightButtonDivider);

            cache.viewRuleName = (TextView)view.findViewById(R.id.view_label);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewRuleName, myApplication.themeDrawables.cfs_font_details_header_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
            
            cache.viewZoneValue = (TextView)view.findViewById(R.id.view_data);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewZoneValue, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);

            cache.viewPriority = (TextView)view.findViewById(R.id.view_priority);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewPriority, myApplication.themeDrawables.cfs_font_details_text_name, myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
        
            cache.viewMaskAndRule = (TextView)view.findViewById(R.id.view_subinfo);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewMaskAndRule, myApplication.themeDrawables.cfs_font_details_smalltext_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
        
            cache.viewDualSIMID = (TextView)view.findViewById(R.id.view_dualsimid);
			myApplication.themeDrawables.setTextViewFontSettings(cache.viewDualSIMID, myApplication.themeDrawables.cfs_font_details_smalltext_name, myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);

			cache.btnSubaction = (ImageButton)view.findViewById(R.id.button_subaction);
			cache.btnSubaction.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
			// Converts the dp width to pixels. For example, 56 dp at density 2.0 gives a button
			// 112 pixels wide.
			if (listview_details_right_button_width != 48)
	        	cache.btnSubaction.setLayoutParams(new LinearLayout.LayoutParams((int)(listview_details_right_button_width * metricsDensity), ViewGroup.LayoutParams.MATCH_PARENT));

			if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided())
			{
				cache.Divider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
			}
			
			if (null != cache.btnSubaction)
				cache.btnSubaction.setOnClickListener(ActivityDialRulesList.this);

			cache.viewBottomDivider = (View)view.findViewById(R.id.sectionDivider);
			// A divider height of 0 hides the bottom divider; a height of 1 keeps the layout's own
			// height.
			if (MainActivity.listview_details_divider_height != 0)
			{
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				if (MainActivity.listview_details_divider_use_gradient)
					cache.viewBottomDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
				else
					cache.viewBottomDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);

				if (MainActivity.listview_details_divider_height != 1)
		        	cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.listview_details_divider_height));
			}
			else
				cache.viewBottomDivider.setVisibility(View.GONE);

			view.setTag(cache);
      
	        return view;
		}
        
        /**
         * Fills a recycled or new row from the cursor's current row, using the CDMP column
         * indexes.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        	
    		ListViewItemCache cache = (ListViewItemCache) view.getTag();
            
            cache.itemID = cursor.getLong(CDMP_ITEMID);
            
            // The name row is hidden when the name is empty.
            String ruleName = cursor.getString(CDMP_RULENAME);
            if (ruleName.length() > 0)
            {
                cache.viewRuleName.setText(cursor.getString(CDMP_RULENAME));
                cache.viewRuleName.setVisibility(View.VISIBLE);
            }
            else
            	cache.viewRuleName.setVisibility(View.GONE);

            // Zone 0 hides the value line; zone 1 shows the raw zone value; zone 2 shows only the
            // contact name.
            switch (cursor.getInt(CDMP_ZONEID))
            {
            	case 0: // All
                    cache.viewZoneValue.setVisibility(View.GONE);
                    cache.viewZoneID.setImageDrawable(mZoneIconsAll);
                    break;
            		
            	case 1:	// Accounts
                    cache.viewZoneValue.setVisibility(View.VISIBLE);
                    cache.viewZoneValue.setText(cursor.getString(CDMP_ZONEVALUE));
                    cache.viewZoneID.setImageDrawable(mZoneIconsAccount);
                    break;
                    
            	case 2:	// Contacts
                    cache.viewZoneValue.setVisibility(View.VISIBLE);
                    cache.viewZoneID.setImageDrawable(mZoneIconsContact);
                    
                    // in case of Contact we show Contact Name without Contact ID (ContactID|ContactName)
                    String contactDisplayName = cursor.getString(CDMP_ZONEVALUE);
                    // For example, "42|Name" shows "Name"; a separator at index 0, or none at all,
                    // gives an empty value.
                    int separatorIndex = contactDisplayName.indexOf('|');
                    if (separatorIndex > 0)
                    	cache.viewZoneValue.setText(contactDisplayName.substring(separatorIndex+1));
                    else
                    	cache.viewZoneValue.setText("");	// no separator: show empty value
                    
                    break;
            }
             
            // The active flag is copied into the cache so the toggle button's click can tell which
            // dialog to show.
            cache.iSubAction = cursor.getInt(CDMP_ISACTIVE);
            cache.btnSubaction.setTag(cache);

            // The badge shows the raw priority number, and its colour comes from the priority
            // band.
            cache.viewPriority.setText(cursor.getString(CDMP_PRIORITY));
            setPriorityLevelBGColor(cache.viewPriority, cursor.getInt(CDMP_PRIORITY));

            // SIM 0 clears the label and its background; 1 to 3 show the configured name on the
            // configured slot colour.
            switch(cursor.getInt(CDMP_DUALSIMID))
            {
	            case 0:
	                cache.viewDualSIMID.setText("");
	                cache.viewDualSIMID.setBackgroundDrawable(null);
	            	break;
	            	
	            case 1:
	                cache.viewDualSIMID.setText(textSIM1Name);
	                cache.viewDualSIMID.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[mSIMSlotsBackgroundSIM1Idx]);
	            	break;
	            	
	            case 2:
	                cache.viewDualSIMID.setText(textSIM2Name);
	                cache.viewDualSIMID.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[mSIMSlotsBackgroundSIM2Idx]);
	            	break;
	            	
	            case 3:
	                cache.viewDualSIMID.setText(textSIM3Name);
	                cache.viewDualSIMID.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[mSIMSlotsBackgroundSIM3Idx]);
	            	break;
            }

            cache.viewMaskAndRule.setText(getString(R.string.mask_title) + ": " + cursor.getString(CDMP_MASK) +
    			"\n" + getString(R.string.rule_title) + ": " + cursor.getString(CDMP_RULE));
            cache.Divider.setVisibility(View.VISIBLE);
			cache.btnSubaction.setVisibility(View.VISIBLE);
        	// The icon shows the current state; with talkback on, the description names the action
        	// a tap will perform.
        	if (cache.iSubAction == CDA_ACTIVE)
        	{
    			cache.btnSubaction.setImageDrawable(mActionsIconsActive);
    			if (mIsTalkbackActive)
    				cache.btnSubaction.setContentDescription(getString(R.string.dial_rules_disable_title));
        	}
        	else
        	{
    			cache.btnSubaction.setImageDrawable(mActionsIconsInactive);
    			if (mIsTalkbackActive)
    				cache.btnSubaction.setContentDescription(getString(R.string.dial_rules_enable_title));
        	}
        }

		/**
		 * Interface SectionIndexer
		 */
		 
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		 	// super.getView creates or binds the row first, so the cache tag is already set when
		 	// the header is decided.
		 	View v = super.getView(position, convertView, parent);
		 	bindSectionHeader(v, position);
		 	return v;
		 }
		 
		 /**
		  * Shows the section header only on the first row of a section and hides the row's bottom
		  * divider there; every other row gets no header and its divider back, when dividers are
		  * enabled.
		  */
		 private void bindSectionHeader(View view, int position) {

   			ListViewItemCache cache = (ListViewItemCache) view.getTag();

		 	if (cache.headerText != null) {
		 		final int section = getSectionForPosition(position);
			 	// With no sections, getSectionForPosition returns -1 and getPositionForSection(-1)
			 	// returns -1, which never equals a real position, so no header is shown.
			 	if (getPositionForSection(section) == position)
			 	{
			 		String title = ActivityDialRulesList.this.alListViewSections.get(section).name;

			 		if (!TextUtils.isEmpty(title))
		            {
			 			cache.headerText.setText(title);
		            	cache.headerText.setVisibility(View.VISIBLE);
				         
						cache.viewBottomDivider.setVisibility(View.GONE);	// never show list divider when creating section name in list
		            }
		            else
		            {
						cache.headerText.setVisibility(View.GONE);
				        
						if (MainActivity.listview_details_divider_height != 0)
							cache.viewBottomDivider.setVisibility(View.VISIBLE);
		            }

			 	}
		 		else
		 		{
		 			cache.headerText.setVisibility(View.GONE);
			        
					if (MainActivity.listview_details_divider_height != 0)
						cache.viewBottomDivider.setVisibility(View.VISIBLE);
		 		}
			 		
		 	}
		 }

		 @Override
		 public void changeCursor(Cursor cursor) {
		 		super.changeCursor(cursor);
		 }
		 
		 /**
		  * Returns the CDMP_SETID column as the row's text.
		  */
		 @Override
		 public String convertToString(Cursor cursor) {
		 	return cursor.getString(2);
		 }

		 /**
		  * Returns the first cursor position of a section, or -1 for an index outside the list.
		  */
		 @Override
		 public int getPositionForSection(int sectionIndex) {
		 	// stop if invalid
		 	if (sectionIndex<0 || sectionIndex>=ActivityDialRulesList.this.alListViewSections.size()) {
		 		return -1;
		 	}

		 	return ActivityDialRulesList.this.alListViewSections.get(sectionIndex).index;
		 }
		 		
		 /**
		  * Finds the last section whose start position is at or before position. For sections
		  * starting at 0, 3 and 7 and position 5, lo moves to 1, then 2, then hi stops at 2, and
		  * the result is 1.
		  */
		 @Override
		 public int getSectionForPosition(int position) {
			int lo = 0;
			int hi = alListViewSections.size();
			int mid;
			int midval;

			// mid stays in [lo, hi) even when the gap is under 4 and the quarter step rounds to 0,
			// so each pass narrows the range and the loop ends.
			while (lo != hi) {
				mid = lo + (hi - lo) / 4;
			
				midval = getPositionForSection(mid);

				if (midval <= position) {
					lo = mid + 1;
				}
				else {
					hi = mid;
				}
			}
			
			return lo - 1;
		 }
		

		 /**
		  * Returns the section entries themselves; the fast scroll overlay that would display them
		  * is turned off in onCreate.
		  */
		 @Override
		 public Object[] getSections() {
		 	return ActivityDialRulesList.this.alListViewSections.toArray();
		 }
	}

	/**
	 * Unbinds only if the connection was made, since unbinding an unbound connection throws.
	 */
	@Override
	protected void onDestroy() {
		mListViewAdapter.changeCursor(null);
		if (mBound) {
    		unbindService(mConnection);
    		mBound = false;
    	}
    	super.onDestroy();
	}
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	DBService mService;
	boolean mBound = false;
	
	/**
	 * Supplies mService from DBService's local binder and starts the first load once connected.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to DBService, cast the IBinder and get DBService instance
        	DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            
    		// The first load happens here, not in onCreate, because loadListViewCursor needs
    		// mService.
    		new LoadListViewItemsTask().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

	/**
	 * Handles the row toggle button and header controls: back and title close the screen, add
	 * opens an empty rule, and the options button opens the custom menu dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			// Asks for confirmation, then flips the rule's active flag in the database and
			// reloads, keeping that rule selected.
			case R.id.button_subaction:
	    		ListViewItemCache lviCache = (ListViewItemCache) view.getTag();
				if( null != lviCache)
				{
					if (lviCache.iSubAction == CDA_ACTIVE)
					{
						// The id is copied into a final local because the cache object may be
						// rebound to another row before the dialog is answered.
						final long lItemID = lviCache.itemID;

				    	AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ActivityDialRulesList.this);
		                dcbuilder.setTitle(R.string.dial_rules_disable_title)
		                .setMessage(getString(R.string.dial_rules_disable_text) + " '" + lviCache.viewRuleName.getText().toString() + "'?")
		                .setCancelable(false)
		                .setPositiveButton(android.R.string.yes,
		                        new DialogInterface.OnClickListener() {
		                            @Override
									public void onClick(DialogInterface dialog, int id) {
				            			mService.dbContacts.setDialRuleIsActive(lItemID, false);
		            					lSelectedItemID = lItemID;
						    			new LoadListViewItemsTask().execute();
		                            }
		                        })
		                .setNegativeButton(android.R.string.no,
		                        new DialogInterface.OnClickListener() {
		                            @Override
									public void onClick(DialogInterface dialog, int id) {
		                                 dialog.cancel();
		                            }
		                        });
		                AlertDialog alert = dcbuilder.create();
		                alert.show();
		        		
		        		myApplication.themeDrawables.RemoveAlertDialogDivider(alert);

					}
					else if (lviCache.iSubAction == CDA_INACTIVE)
					{
						final long lItemID = lviCache.itemID;

				    	AlertDialog.Builder dcbuilder = new AlertDialog.Builder(ActivityDialRulesList.this);
		                dcbuilder.setTitle(R.string.dial_rules_enable_title)
		                .setMessage(getString(R.string.dial_rules_enable_text) + " '" + lviCache.viewRuleName.getText().toString() + "'?")
		                .setCancelable(false)
		                .setPositiveButton(android.R.string.yes,
		                        new DialogInterface.OnClickListener() {
		                            @Override
									public void onClick(DialogInterface dialog, int id) {
				            			mService.dbContacts.setDialRuleIsActive(lItemID, true);
		            					lSelectedItemID = lItemID;
		            					new LoadListViewItemsTask().execute();
		                            }
		                        })
		                .setNegativeButton(android.R.string.no,
		                        new DialogInterface.OnClickListener() {
		                            @Override
									public void onClick(DialogInterface dialog, int id) {
		                                 dialog.cancel();
		                            }
		                        });
		                AlertDialog alert = dcbuilder.create();
						alert.show();
						
						myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
					
					}
				}
				break;
	
			case R.id.headerTitleSubtitle:
			case R.id.ib_Backward:
				finish();
				
				break;
			case R.id.groups_action_add:
				addListViewItem();
				
				break;
			case R.id.ib_OptionsMenu:
				openOptionsMenu();
	
				break;
		}
	}
	 
	@Override
	public boolean onLongClick(View view) {
		return false;
    }
	 
	/**
	 * Opens the tapped rule for editing and remembers its id, so the list returns to it after the
	 * editor closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
    		
		ListViewItemCache lviCache = (ListViewItemCache) view.getTag();
		if( null != lviCache)
		{
    			lSelectedItemID = lviCache.itemID;
            	editListViewItem(lviCache.itemID);
		}
	}
	
	/**
	 * Swaps a freshly loaded cursor into the adapter and restores the selection. On the first
	 * load, a filtered view with no rules opens the add screen directly.
	 */
	private void setListViewCursor(Cursor cur)
	{
    	if (cur != null)
    	{
    		if (cur.getCount() == 0)
    		{
    		}

        	if (mListViewAdapter == null)
        	{
        		startManagingCursor(cur);
        		mListViewAdapter = new ListViewAdapterClass(this, cur);
        	}
        	else
        	{
                // The adapter has no cursor before the first load, so getCursor() is null and the
                // exception is caught.
                try {
                	mListViewAdapter.getCursor().deactivate();
                } catch (NullPointerException e) {
                }

        		// CursorAdapter.changeCursor closes the previous cursor, so each reload releases
        		// the one it replaces.
        		mListViewAdapter.changeCursor(cur);
        	}
    		
            mListView.invalidate();
            // Moves to the remembered rule's position, or to the top when it was not found.
            mListView.setSelection(lSelectedItemPos >= 0 ? lSelectedItemPos : 0);
            
            if (bFirstRun)
    		{
    			bFirstRun = false;
            	
    			int nItems = cur.getCount();
    	        // Runs only on the first load, and only when a contact or number filter was passed
    	        // in and found no rules.
    	        if ( (_DIALRULES_CONTACT_ID >= 0 || _DIALRULES_NUMBER.length() > 0) && nItems == 0)
    	        	addListViewItem();
    		}
    	}
	}
}
