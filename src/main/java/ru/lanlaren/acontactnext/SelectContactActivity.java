/*
 * Shows the device's contacts in a searchable list or grid and returns one chosen phone number to
 * the caller. onCreate builds the themed, dialog-like window and binds DBService. Only once the
 * service connects does it start loader 0 (MyCursorLoader) and apply the view settings, and every
 * later reload goes through reloadListView, which forces that loader. The query text and the modes
 * live in static fields shared by the activity, the loader's background load and the adapter,
 * which uses them to highlight matches. Tapping a row lists the contact's numbers, and picking one
 * finishes with RESULT_OK and the extras PHONE_NUMBER, CONTACT_NAME and CONTACT_ID.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ResourceCursorAdapter;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.ui.AGLinearLayout;
import ru.lanlaren.acontactnext.ui.ClickSpanExtended;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.RepeatListener;

/**
 * Acts as its own loader callback, scroll listener, click listener and item-click listener, so the
 * list, the toolbar buttons and the row buttons all report back to the methods below.
 */
public class SelectContactActivity extends Activity
    implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener
{
    /**
     * Never reassigned in this class, so every branch guarded by it runs: typing reloads the list
     * and the highlight patterns are built.
     */
    private static boolean FULL_TEXT_SEARCH_MODE = true;

    /**
     * Query state is static so the static MyCursorLoader can reach it. The UI thread writes
     * stringCurrentQuery in reloadListView, and loadInBackground trims it and derives the
     * lowercased and plus-free copies that the adapter highlights against.
     */
    static String stringCurrentQuery = "";
    static String stringCurrentQueryFilteredText = "";
    static String stringCurrentQueryFilteredNumber = "";
    /**
     * Set by loadInBackground when the query or any mode differs from the previous load;
     * onLoadFinished then scrolls back to the top.
     */
    static boolean bQueryChanged = false;
    /**
     * Raised by callers that want the next finished load to jump to the top even when the query is
     * unchanged; onLoadFinished and onLoaderReset clear it.
     */
    static boolean bForceQueryChanged = false;
    /**
     * True when the current query contains '*' or '#'. It switches pattern building to
     * geterateFTSPatternsSentenceLang and number highlighting to the wildcard matcher, and it
     * stops the query from being trimmed.
     */
    static boolean usedSearchLanguage = false;
    /**
     * Not changed anywhere in this class. The adapter snapshots it in swapCursor and treats value
     * 1 as a layout whose cursor must have nCURSOR_CALLLOG_COLUMNS_COUNT columns.
     */
    static int iCurrentViewMode = 2;
    /**
     * Filtering and grouping modes are loaded from preferences in setPreferences and saved again
     * when the chooser dialogs change them; the loader passes both to getAllData.
     */
    static int iCurrentFilteringMode = 0;
    static int iCurrentGroupingMode = 0;
    /**
     * Read from preferences in setPreferences and used by newView when it styles each row's bottom
     * divider.
     */
    public static boolean dialogs_divider_use_gradient = false;
    public static int dialogs_divider_height = 1;

    /**
     * Labels shown as 'filtering / grouping' under the title by swapCursor; the group label is
     * appended only for filtering mode 2.
     */
    String stringCurrentFilteringMode = "";
    String stringCurrentContactsGroupFilteringMode = "";
    String stringCurrentGroupingMode = "";

    /**
     * Becomes true only inside onServiceConnected. reloadListView does nothing before that, and
     * onDestroy unbinds only when it is set.
     */
    boolean mBound = false;

    /**
     * Regexes are rebuilt from scratch by makeFTSPatterns on every load; FTSPatternsCount caps how
     * many the generators add.
     */
    private static ArrayList<Pattern> FTSPatterns ;
    private static int FTSPatternsCount;

    /**
     * Raw display size from setPreferences; it only decides mDisplayModePortrait.
     */
    int iScrWidth;
    int iScrHeight;

    /**
     * Set to false in onCreate and not changed afterwards in this class, so newView hides each
     * row's right button and its divider.
     */
    boolean canExistsRightButton;

    /**
     * Binding is asynchronous, so all data work starts from this callback rather than from
     * onCreate.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // DBService hands back a local binder, so the service object is reached directly
            // within this process.
            DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // mService must be assigned first because onCreateLoader dereferences
            // mService.dbContacts. initLoader creates loader 0, and its results arrive in
            // onLoadFinished.
            getLoaderManager().initLoader(0, null, SelectContactActivity.this);
            // Builds mainListViewModeSettings, which newView, bindView and the settings handlers
            // read.
            ApplyMainListViewModeSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Clearing the bundle after super discards everything the framework just saved. A recreated
     * activity therefore gets no restored view state and rebuilds its list from preferences and
     * the service.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Highlight options read in setPreferences; each enabled option adds its own span over every
     * matched range.
     */
    public static int imatchedDigitsColor;
    public static int imatchedHighlightColor;
    public static boolean matchedDigits;
    public static boolean matchedHighlight;
    public static boolean matchedBold;
    public static boolean matchedItalics;
    /**
     * Static and null until onServiceConnected calls ApplyMainListViewModeSettings. The settings
     * handlers check for null, while ChangeViewModeSettings, newView and bindView dereference it
     * directly.
     */
    public static MainListViewModeSettings mainListViewModeSettings;

    /**
     * Assigned in onServiceConnected. MakeContactPhoneNumberList, the account dialog and the
     * loader all go through it, so they can run only after binding.
     */
    DBService mService;

    /**
     * Read from the MODE extra. -1 means the extra was missing, and only mode 1 configures the
     * title and the buttons.
     */
    int mode;

    LinearLayout bottom_buttons_layout;
    TextView alertTitle;
    public MainGridView mainListView;
    TextView tvItemsCount;
    TextView tvSubModeInfo;
    EditText editFullTextSearchQuery;
    ImageButton ibListViewGotoSection;
    ImageButton ibShowHideKeyboard;
    ImageButton ibItemsVisiblity;
    ImageButton ibItemsGrouping;
    ImageButton ibItemsFiltering;
    ImageButton ibSearchClear;
    ImageButton ib_mainModeIndicator;

    MainListViewAdapter mainListViewAdapter;
    /**
     * Copied from myApplication in setPreferences and used for dp-to-pixel conversion. Adding 0.5
     * before the int cast rounds to the nearest pixel: for example, 7dp at density 1.5 is 10.5,
     * plus 0.5 gives 11.
     */
    float metricsDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The query fields are static and outlive a previous instance, so they are emptied before
        // anything can load.
        canExistsRightButton = false;
        stringCurrentQuery = "";
        stringCurrentQueryFilteredText = "";
        stringCurrentQueryFilteredNumber = "";

        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout picks it up.
        setTheme(myApplication.mThemeId);

        // Theme drawables are created once and kept in myApplication. When the preferences theme
        // is the main theme, both references share one instance.
        if (myApplication.themeDrawables == null) {
            if (myApplication.mThemeId == myApplication.mThemePreferencesId) {
                myApplication.themeDrawables = new ThemeDrawables(this);
                myApplication.themeDrawablesPreferences = myApplication.themeDrawables;
            } else {
                myApplication.themeDrawablesPreferences = new ThemeDrawables(Utils.getStandardThemes(
                        this, myApplication.mThemePreferencesId), 1);
                myApplication.themeDrawables = new ThemeDrawables(this);
            }
        }

        // Window features can only be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_select_contact);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Keeps the keyboard hidden when the window opens; showSoftInput brings it up on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The listener keeps isSoftKeyboardShown in step with the real keyboard. hideSoftInput,
        // showSoftInput and the deferred row expansion all rely on that flag.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible, int keybHeight)
            {
                if (ibShowHideKeyboard != null) {
                    ibShowHideKeyboard.setImageDrawable(isVisible ?
                        myApplication.themeDrawables.ic_keyboard_hide.getDialogsIcon() :
                        myApplication.themeDrawables.ic_keyboard_show.getDialogsIcon());
                }
                // The bottom buttons are hidden while the keyboard is up and shown again when it
                // goes away.
                if (bottom_buttons_layout != null) {
                    if (isVisible)
                        bottom_buttons_layout.setVisibility(View.GONE);
                    else
                        bottom_buttons_layout.setVisibility(View.VISIBLE);
                }

                isSoftKeyboardShown = isVisible;
            }
        });

        // Must run before the padding code below because it fills metricsDensity.
        setPreferences();

        // System bar colours can only be set from API 21 onward.
        boolean bNeedStatusBarTransparent = (Build.VERSION.SDK_INT >= 21);

        if (bNeedStatusBarTransparent) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(0xA0000000);
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));

            FrameLayout decorOverlay =
                    (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
            if (decorOverlay != null) {
                decorOverlay.setForeground(null);
            }
        }

        bottom_buttons_layout = (LinearLayout)findViewById(R.id.buttonPanel);

        View parentPanel = findViewById(R.id.parentPanel);
        if (parentPanel != null) {
            parentPanel.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
            // Example with change_background set, radius_corners 8, frame_width 2, zero theme
            // paddings and density 2: horizontal padding is (int)16.5 + (int)20.5 = 36px, which is
            // the corner radius plus 10dp. Vertical padding is 4 + 20 = 24px.
            if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
                int ipaddingHor = (int)(myApplication.themeDrawables.cbs_dialog_normal.radius_corners * metricsDensity + 0.5);
                int ipaddingVer = (int)(myApplication.themeDrawables.cbs_dialog_normal.frame_width * metricsDensity + 0.5);
                ipaddingHor += (int)(10 * metricsDensity + 0.5);
                ipaddingVer += (int)(10 * metricsDensity + 0.5);
                parentPanel.setPadding((int)(myApplication.themeDrawables.cbs_dialog_normal.padding_left * metricsDensity + 0.5) + ipaddingHor,
                        (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_top * metricsDensity + 0.5) + ipaddingVer,
                        (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_right * metricsDensity + 0.5) + ipaddingHor,
                        (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * metricsDensity + 0.5) + ipaddingVer);
            } else {
                // Without a custom background, the horizontal padding is at least 10dp. At density
                // 2, a radius of 4 gives 8px plus (int)(6*2+0.5) = 12px, 20px in total, while a
                // radius of 12 gives just 24px. Vertical padding is the stroke width plus 10dp.
                int ipaddingHor = (int)(myApplication.themeDrawables.dialogs_corners_radius * metricsDensity + 0.5);
                int ipaddingVer = (int)(myApplication.themeDrawables.width_stroke_border * metricsDensity + 0.5);
                if (myApplication.themeDrawables.dialogs_corners_radius < 10) {
                    ipaddingHor += (int)((10 - myApplication.themeDrawables.dialogs_corners_radius) * metricsDensity + 0.5);
                }
                ipaddingVer += (int)(10 * metricsDensity + 0.5);
                parentPanel.setPadding(ipaddingHor, ipaddingVer, ipaddingHor, ipaddingVer);
            }
        }

        // This is the default result, so leaving by back or Cancel reports RESULT_CANCELED; only a
        // chosen number replaces it.
        setResult(RESULT_CANCELED);

        mode = getIntent().getIntExtra("MODE", -1);
        // finish() does not return from onCreate, so the rest of the setup still runs before the
        // activity closes.
        if (mode == -1) {
            finish();
        }

        findViewById(R.id.ll_mainModeIndicator).setOnClickListener(this);
        findViewById(R.id.ll_main_header_title_subtitle).setOnClickListener(this);

        alertTitle = (TextView)findViewById(R.id.alertTitle);
        alertTitle.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);

        tvItemsCount = (TextView)findViewById(R.id.tvItemsCount);
        tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);

        tvSubModeInfo = (TextView)findViewById(R.id.tvSubModeInfo);
        tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);

        Button button1 = (Button)findViewById(R.id.button1);
        myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button1);
        button1.setOnClickListener(this);
        Button button2 = (Button)findViewById(R.id.button2);
        myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button2);
        button2.setOnClickListener(this);
        Button button3 = (Button)findViewById(R.id.button3);
        myApplication.themeDrawables.setDialogButtonsBackgroundAndColors(button3);
        button3.setOnClickListener(this);

        ImageView iv = (ImageView)findViewById(R.id.titleDivider);
        iv.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_divider);

        // Only mode 1 is configured: a 'select phone' title with the Cancel button as the single
        // visible button.
        switch (mode) {
            case 1:

                alertTitle.setText(R.string.select_phone);
                button1.setVisibility(View.GONE);
                button2.setText(R.string.Cancel);
                button3.setVisibility(View.GONE);
                break;
        }

        // Created without a cursor; rows appear only after the first load is swapped in.
        mainListViewAdapter = new MainListViewAdapter(this);

        mainListView = (MainGridView)findViewById(R.id.lvMainListView);
        mainListView.setAdapter(mainListViewAdapter);
        // The list's fast-scroll index is the adapter's own indexer, which swapCursor refreshes on
        // each load.
        mainListView.setAlphabetIndexer(mainListViewAdapter.mAlphabetIndexer);
        mainListView.agVisualHints.setDetectorEnabled(false);
        mainListView.setOnItemClickListener(this);
        mainListView.setOnScrollListener(this);
        mainListView.setFastScrollEnabled(true);

        findViewById(R.id.toolbarDivider).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_list_divider);

        ib_mainModeIndicator = (ImageButton)findViewById(R.id.ib_mainModeIndicator);
        ib_mainModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_person.getDialogsIcon());

        ibListViewGotoSection = (ImageButton)findViewById(R.id.ibListViewGotoSection);
        ibListViewGotoSection.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ibListViewGotoSection.setImageDrawable(myApplication.themeDrawables.ic_directions.getDialogsIcon());
        ibListViewGotoSection.setOnClickListener(this);

        ibShowHideKeyboard = (ImageButton)findViewById(R.id.ibShowHideKeyboard);
        ibShowHideKeyboard.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        // isSoftKeyboardShown is still false here unless the keyboard listener has already fired,
        // so the show icon is normally used.
        ibShowHideKeyboard.setImageDrawable(isSoftKeyboardShown ?
                myApplication.themeDrawables.ic_keyboard_hide.getDialogsIcon() :
                myApplication.themeDrawables.ic_keyboard_show.getDialogsIcon());
        ibShowHideKeyboard.setOnClickListener(this);

        ibItemsVisiblity = (ImageButton)findViewById(R.id.ibItemsVisiblity);
        ibItemsVisiblity.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ibItemsVisiblity.setImageDrawable(myApplication.themeDrawables.ic_visibility.getDialogsIcon());
        ibItemsVisiblity.setOnClickListener(this);

        ibItemsGrouping = (ImageButton)findViewById(R.id.ibItemsGrouping);
        ibItemsGrouping.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ibItemsGrouping.setImageDrawable(myApplication.themeDrawables.ic_sort.getDialogsIcon());
        ibItemsGrouping.setOnClickListener(this);

        ibItemsFiltering = (ImageButton)findViewById(R.id.ibItemsFiltering);
        ibItemsFiltering.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ibItemsFiltering.setImageDrawable(myApplication.themeDrawables.ic_filter.getDialogsIcon());
        ibItemsFiltering.setOnClickListener(this);

        ibSearchClear = (ImageButton)findViewById(R.id.ibSearchClear);
        ibSearchClear.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ibSearchClear.setImageDrawable(myApplication.themeDrawables.ic_search.getDialogsIcon());
        ibSearchClear.setOnClickListener(this);

        editFullTextSearchQuery = (EditText)findViewById(R.id.editFullTextSearchQuery);
        editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_primary);

        // Every edit reloads the list through the loader. The clear button shows a search icon
        // when the field is empty and a delete icon otherwise.
        editFullTextSearchQuery.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                if (ibSearchClear != null)
                {
                    ibSearchClear.setImageDrawable(s.length() == 0 ?
                            myApplication.themeDrawables.ic_search.getDialogsIcon() :
                            myApplication.themeDrawables.ic_delete.getDialogsIcon());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (FULL_TEXT_SEARCH_MODE)
                {
                    reloadListView();
                }
            }
        });

        // BIND_AUTO_CREATE starts the service if needed; the list stays empty until
        // onServiceConnected runs.
        Intent intentDBService = new Intent(this, DBService.class);
        bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Copies the edit text into the static query and forces loader 0 to load again;
     * loadInBackground picks up the new text on its worker thread.
     */
    private void reloadListView() {
        // Loader 0 exists only after onServiceConnected, which also sets mBound, so this guard
        // keeps getLoader(0) from being reached too early.
        if (mBound) {
            if (FULL_TEXT_SEARCH_MODE) {
                stringCurrentQuery = editFullTextSearchQuery.getText().toString();
            }
            getLoaderManager().getLoader(0).forceLoad();
        }
    }

    /**
     * True unless the display is wider than tall; passed to MainListViewModeSettings together with
     * the grouping mode.
     */
    private boolean mDisplayModePortrait;
    /**
     * Refreshes screen-dependent and preference-backed state; called from onCreate and again on
     * every configuration change.
     */
    private void setPreferences()
    {
        Display display = getWindowManager().getDefaultDisplay();

        iScrWidth = display.getWidth();
        iScrHeight = display.getHeight();

        metricsDensity = myApplication.metricsDensity;

        mDisplayModePortrait = true;
        if (iScrWidth > iScrHeight)
            mDisplayModePortrait = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        metricsDensity = myApplication.metricsDensity;

        // The stored indices are used directly to index the string arrays below, so a stored value
        // outside an array raises ArrayIndexOutOfBoundsException.
        iCurrentGroupingMode = prefs.getInt("select_contact_grouping_mode_contacts", 0);
        iCurrentFilteringMode = prefs.getInt("select_contact_filtering_mode_contacts", iCurrentFilteringMode);

        matchedItalics = prefs.getBoolean("matched_italics", false);
        matchedBold = prefs.getBoolean("matched_bold", true);
        matchedDigits = prefs.getBoolean("matched_colour", false);
        matchedHighlight = prefs.getBoolean("matched_highlight", true);
        // The colours are stored as decimal strings; a value that is not a valid int makes
        // parseInt throw NumberFormatException.
        imatchedDigitsColor = Integer.parseInt(prefs.getString("matched_colour_choice", "-16777216"));
        imatchedHighlightColor = Integer.parseInt(
                prefs.getString("matched_highlight_choice", "-3355444"));

        dialogs_divider_use_gradient = prefs.getBoolean("dialogs_divider_use_gradient", false);
        dialogs_divider_height = prefs.getInt("dialogs_divider_height", 1);

        // Filtering mode 2 shows the selected group's name in brackets. For example, the mode
        // label is followed by ' (Family)' when stringCurrentContactsGroupFilteringMode holds
        // 'Family'.
        if (iCurrentFilteringMode != 2)
        {
            stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode];
        }
        else
        {
            stringCurrentContactsGroupFilteringMode = prefs.getString("stringCurrentContactsGroupFilteringMode", "");
            stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode]
                    + " ("+stringCurrentContactsGroupFilteringMode+")";
        }

        stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];
    }

    /**
     * Opens a chooser over the filtering modes: items 0 and 1 apply at once, item 2 goes to group
     * selection, and item 3 goes to account selection.
     */
    private void ChangeViewFilteringMode()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_filtering);
        builder.setItems(getResources().getStringArray(R.array.filtering_modes_contacts), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Items 0 and 1 are saved and reloaded only when they differ from the current
                // mode, so picking the active mode changes nothing.
                if (item < 2)
                {
                    if (iCurrentFilteringMode != item) {
                        iCurrentFilteringMode = item;
                        Utils.SavePreferencesIntegerKey(SelectContactActivity.this, "select_contact_filtering_mode_contacts", iCurrentFilteringMode);
                        stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode];

                        reloadListView();
                    }
                }
                else if (item == 2)
                { // Show selected groups
                    // Mode 2 is not set here; onActivityResult sets it when the group screen
                    // returns result code 3.
                    selectShowedContactsGroups();
                }
                else if (item == 3) { // Disable accounts
                    selectDisabledAccounts(SelectContactActivity.this, new Runnable() {
                        public void run() {
                            // reload data
                            mService.dbContacts.setPreferences();
                            mService.dbContacts.ReloadAllData();

                            // The list content changes without the query changing, so the jump to the
                            // top has to be forced.
                            bForceQueryChanged = true;
                            reloadListView();
                        }
                    });
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }

    /**
     * Lets the user tick accounts in a multi-choice dialog and stores the ticked ones in the
     * accounts_to_show_list preference, then runs onChanged. MakeContactPhoneNumberList and the
     * main screen's lists leave out every account in DBContacts' copy of that list.
     */
    public static void selectDisabledAccounts(final Context context, final Runnable onChanged) {
        // Keyed by 'type|name' so each account appears once, however many raw contacts it owns;
        // the value keeps 'name|type' for display.
        HashMap<String, String> mapAccounts = new HashMap<String, String>();

        ContentResolver resolver = context.getContentResolver();

        String[] projection = new String[] {
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
        };

        Cursor cur = resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null);

        if (cur.moveToFirst())
        {
            do
            {
                String accountName = cur.getString(0);
                String accountType = cur.getString(1);
                // Example: three raw contacts from account 'Work' of type 'typeA' all map to key
                // 'typeA|Work' and leave one entry, 'Work|typeA'.
                if (!mapAccounts.containsKey(accountType+"|"+accountName)) {
                    mapAccounts.put(accountType+"|"+accountName, accountName+"|"+accountType);
                }
            }
            while (cur.moveToNext());
        }

        if (cur != null)
        {
            cur.close();
        }

        Collection<String> collectionAccounts = mapAccounts.values();
        final ArrayList<String> accounts = new ArrayList<String>();
        Iterator<String> itr = collectionAccounts.iterator();
        String accrec;
        while (itr.hasNext()) {
            accrec = itr.next();
            // Turns 'name|type' into 'name\ntype', the same newline-separated form that
            // MakeContactPhoneNumberList later splits.
            accounts.add(accrec.substring(0, accrec.indexOf('|')) + "\n" +
                    accrec.substring(accrec.indexOf('|') + 1));
        }

        final int nItems = accounts.size();
        final String[] itemsNames = new String[nItems];
        final boolean[] itemsChecked = new boolean[nItems];

        Set<String> setAccounts = new HashSet<String>();
        // Entries are compared as whole 'name\ntype' strings, so a stored entry ticks its row only
        // when both parts match.
        Set<String> accounts_to_show_list = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("accounts_to_show_list", new HashSet<String>());

        for (int i = 0; i < nItems; i++) {
            itemsNames[i] = accounts.get(i);
            if (accounts_to_show_list.contains(itemsNames[i])) {
                itemsChecked[i] = true;
            } else {
                itemsChecked[i] = false;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.disable_accounts_title);
        // The adapter only draws the rows. Ticking is tracked in itemsChecked by the item click
        // listener below, and the OK handler reads that array.
        builder
                .setAdapter(new AlertDialogMultiChoiseAdapter(context, itemsNames,
                        myApplication.themeDrawables), null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Set<String> setAccounts = new HashSet<String>();

                        for (int i = 0; i < nItems; i++)
                        {
                            if (itemsChecked[i]) {
                                setAccounts.add(itemsNames[i]);
                            }
                        }
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // commit returns only after the change is written, so the set is stored
                        // before DBContacts reloads its preferences and data.
                        editor.putStringSet("accounts_to_show_list", setAccounts);
                        editor.commit();

                        dialog.cancel();
                        onChanged.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        ListView list = dialog.getListView();
        list.setItemsCanFocus(false);
        // The dialog list is switched to multiple choice after show(). Clicks toggle itemsChecked
        // and the row's check mark together, and the loop below sets the initial ticks.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof CheckedTextView) {
                    CheckedTextView ctv = (CheckedTextView)view;
                    itemsChecked[position] = !itemsChecked[position];
                    ctv.setChecked(itemsChecked[position]);
                }
            }
        });
        for (int iii = 0;iii < nItems;++iii)
            list.setItemChecked(iii, itemsChecked[iii]);

        myApplication.themeDrawables.RemoveAlertDialogDivider(dialog);
    }

    /**
     * Opens the contact-groups screen in MODE 3; its result codes 2, 3 and 4 are handled in
     * onActivityResult.
     */
    public void selectShowedContactsGroups()
    {
        Intent intent = new Intent().setClass(this, ContactGroupsActivity.class);
        intent.putExtra("MODE", 3);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS);
    }

    /**
     * Follows the same pattern as the filtering chooser. Any grouping change also rebuilds
     * mainListViewModeSettings, which is created per grouping mode, before reloading.
     */
    private void ChangeViewGroupingMode()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_grouping);
        builder.setItems(getResources().getStringArray(R.array.grouping_modes_contacts), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (iCurrentGroupingMode != item) {
                    iCurrentGroupingMode = item;
                    Utils.SavePreferencesIntegerKey(SelectContactActivity.this, "select_contact_grouping_mode_contacts", iCurrentGroupingMode);
                    stringCurrentGroupingMode = getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];

                    ApplyMainListViewModeSettings();

                    reloadListView();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
    }

    /**
     * Adds a section header text plus a 2dp divider line to layout and returns the header.
     */
    public TextView createSettings_Category(LinearLayout layout, String text) {
        TextView textView = new TextView(this, null, android.R.attr.listSeparatorTextViewStyle);
        textView.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_title);
        textView.setText(text);
        textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        View view = new View(this);
        view.setBackgroundColor(myApplication.themeDrawables
                .clr_theme_color_dialog_divider);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int)(6.5 * metricsDensity),0,0);
        layout.addView(textView, layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                (int)(2 * metricsDensity));
        layoutParams1.setMargins(0, (int)(4.5 * metricsDensity),0,0);
        layout.addView(view, layoutParams1);
        return textView;
    }

    /**
     * Adds a labelled SeekBar with minus and plus buttons for an integer setting in [imin, imax].
     * The bar itself runs from 0 to imax-imin and every value is offset by imin. For example,
     * photo size 36..150 gives max 114, and an initial 56 is progress 20.
     */
    public SeekBar createSettings_SeekBar(LinearLayout layout, final String text, int initvalue, final int iField, final int imin, final int imax) {
        final TextView textView = new TextView(this);
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
        textView.setText(text+": "+String.valueOf(initvalue));

        final SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(imax-imin);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                textView.setText(text+": "+String.valueOf(imin+progress));
                onMainListViewModeSettingsChanged(iField, imin+progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is attached first, so this call fires onProgressChanged whenever initvalue
        // differs from imin. That re-applies and saves the setting once when the popup opens.
        seekBar.setProgress(initvalue-imin);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);

        ImageButton buttonMinus = new ImageButton(this);
        buttonMinus.setImageDrawable(myApplication.themeDrawables.ic_remove_circle.getDialogsIcon());
        buttonMinus.setPadding(0, 0, 0, 0);
        buttonMinus.setBackgroundColor(Color.TRANSPARENT);
        buttonMinus.setOnTouchListener(
                new RepeatListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The buttons step by one and stop at imin and imax; the change reaches
                        // the setting through onProgressChanged.
                        int mCurrentValue = seekBar.getProgress() + imin;
                        if (mCurrentValue > imin) {
                            mCurrentValue--;
                            seekBar.setProgress(mCurrentValue-imin);
                        }
                    }
                })
        );

        ImageButton buttonPlus = new ImageButton(this);
        buttonPlus.setImageDrawable(myApplication.themeDrawables.ic_add_circle.getDialogsIcon());
        buttonPlus.setPadding(0, 0, 0, 0);
        buttonPlus.setBackgroundColor(Color.TRANSPARENT);
        buttonPlus.setOnTouchListener(
                new RepeatListener(400, 100, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mCurrentValue = seekBar.getProgress() + imin;
                        if (mCurrentValue < imax) {
                            mCurrentValue++;
                            seekBar.setProgress(mCurrentValue-imin);
                        }
                    }
                })
        );

        // Buttons are 24dp wide with 4dp margins, and the SeekBar takes the remaining width
        // through its layout weight of 1.
        int m4dp = (int)(4 * metricsDensity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int)(24 * metricsDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, m4dp, m4dp, m4dp);
        container.addView(buttonMinus, layoutParams);

        container.addView(seekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                (int)(24 * metricsDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(m4dp, m4dp, 0, m4dp);
        container.addView(buttonPlus, layoutParams1);

        layout.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return seekBar;
    }

    /**
     * Adds a checkable row for a boolean setting. Each tap flips the mark and passes the new
     * value, with the iField id, to onMainListViewModeSettingsChanged.
     */
    public CheckedTextView createSettings_CheckedTextView(LinearLayout layout, String text,
            boolean initvalue, final int iField) {
        final CheckedTextView ctv = new CheckedTextView(this);
        ctv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        ctv.setTextColor(myApplication.themeDrawables.clr_theme_color_dialog_text);
        ctv.setCheckMarkDrawable(myApplication.themeDrawables.getCheckbox_drawable_dialogs());
        ctv.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
        ctv.setClickable(true);
        ctv.setChecked(initvalue);
        ctv.setText(text);
        ctv.setSingleLine(true);

        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                boolean bValue = (!ctv.isChecked());
                ctv.setChecked(bValue);
                onMainListViewModeSettingsChanged(iField, bValue);
            }
        });

        layout.addView(ctv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return ctv;
    }

    /**
     * Applies an integer setting from a SeekBar: field 0 is the column count and field 3 is the
     * photo size. Other ids change nothing but still reset the adapter and save.
     */
    private void onMainListViewModeSettingsChanged(int iField, int iValue)
    {
        if (mainListViewModeSettings != null) {
            int iOldNumCol;
            switch (iField) {
                case 0: // columns number
                    iOldNumCol = mainListViewModeSettings.ColumnsNumber;
                    mainListViewModeSettings.ColumnsNumber = iValue;
                    if (mainListViewModeSettings.ColumnsNumber != iOldNumCol) {
                        mainListView.setNumColumns(mainListViewModeSettings.ColumnsNumber);
                        // The row layout changes only when crossing one column. Going from 1 to 3
                        // switches to the grid item layout and 3 back to 1 switches to the list
                        // item, while 3 to 4 keeps the grid layout.
                        if (mainListViewModeSettings.ColumnsNumber == 1 || iOldNumCol == 1) {
                            if (mainListViewModeSettings.ColumnsNumber == 1)
                                mainListViewAdapter.setViewResource(R.layout.mainlistview_item);
                            else
                                mainListViewAdapter.setViewResource(R.layout.maingridview_item);
                        }
                    }
                    break;
                case 3: // photo size
                    mainListViewModeSettings.PhotoSize = iValue;
                    break;
            }

            // Resetting the same adapter makes the list recreate its rows. This is needed because
            // newView reads photo size, divider and similar settings only when a row is created.
            mainListView.setAdapter(mainListViewAdapter);

            // Each change is persisted immediately, so the popup has no separate save step.
            mainListViewModeSettings.SaveViewModeSettings();
        }
    }

    /**
     * Applies a boolean setting. Field ids match those passed from ChangeViewModeSettings.
     * Visibility rows are phrased as 'show X', so they are stored inverted into the Hide fields,
     * while ids 12 to 16 choose which fields the search covers.
     */
    private void onMainListViewModeSettingsChanged(int iField, boolean bValue)
    {
        if (mainListViewModeSettings != null) {
            boolean bNeedReload = false;
            switch (iField) {
                case 2:
                    mainListViewModeSettings.ShowPhoto = bValue;
                    break;
                case 1:
                    mainListViewModeSettings.ShowSections = bValue;
                    break;
                case 10:
                    mainListViewModeSettings.ShowDivider = bValue;
                    break;
                case 4:
                    mainListViewModeSettings.HideDisplayName = !bValue;
                    break;
                case 6:
                    mainListViewModeSettings.HideOrgTitle = !bValue;
                    break;
                case 5:
                    mainListViewModeSettings.HideNickName = !bValue;
                    break;
                case 7:
                    mainListViewModeSettings.HidePhones = !bValue;
                    break;
                case 8:
                    mainListViewModeSettings.HideLastContacted = !bValue;
                    break;
                case 11:
                    mainListViewModeSettings.HideNote = !bValue;
                    break;

                // Search-field changes alter what getAllData matches, so they need a reload;
                // display changes need only the adapter reset below.
                case 12:
                    bNeedReload = true;
                    mainListViewModeSettings.SearchDisplayName = bValue;
                    break;
                case 13:
                    bNeedReload = true;
                    mainListViewModeSettings.SearchNickName = bValue;
                    break;
                case 14:
                    bNeedReload = true;
                    mainListViewModeSettings.SearchOrgTitle = bValue;
                    break;
                case 15:
                    bNeedReload = true;
                    mainListViewModeSettings.SearchPhones = bValue;
                    break;
                case 16:
                    bNeedReload = true;
                    mainListViewModeSettings.SearchNote = bValue;
                    break;
            }
            // A reload is done only when there is a query for the changed search fields to apply
            // to.
            if ( (stringCurrentQuery.length() > 0) && bNeedReload) {
                reloadListView();
            }

            mainListView.setAdapter(mainListViewAdapter);

            mainListViewModeSettings.SaveViewModeSettings();
        }
    }

    /**
     * Builds the view-settings popup. The numbers passed as iField must match the switch cases in
     * the two onMainListViewModeSettingsChanged overloads. The ranges are 1 to 10 columns and 36
     * to 150 for photo size.
     */
    public void ChangeViewModeSettings()
    {
        hideSoftInput();

        // Scrolls to the first row before the popup opens.
        moveSelection(0);

        final PopupWindow popUp = new PopupWindow(this);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);

        createSettings_Category(layout, getString(R.string.title_visibility));

        createSettings_SeekBar(layout, getString(R.string.settings_visibility_columns),
                mainListViewModeSettings.ColumnsNumber, 0, 1, 10);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_sections),
                mainListViewModeSettings.ShowSections, 1);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_photos),
                mainListViewModeSettings.ShowPhoto, 2);

        createSettings_SeekBar(layout, getString(R.string.settings_visibility_photosize),
                mainListViewModeSettings.PhotoSize, 3, 36, 150);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_displayname),
                !mainListViewModeSettings.HideDisplayName, 4);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_nickname),
                !mainListViewModeSettings.HideNickName, 5);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_orgtitle),
                !mainListViewModeSettings.HideOrgTitle, 6);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_phones),
                !mainListViewModeSettings.HidePhones, 7);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_lastcontacted),
                !mainListViewModeSettings.HideLastContacted, 8);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_note),
                !mainListViewModeSettings.HideNote, 11);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_bottomdivider),
                mainListViewModeSettings.ShowDivider, 10);

        createSettings_Category(layout, getString(R.string.title_search));

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_displayname),
                mainListViewModeSettings.SearchDisplayName, 12);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_nickname),
                mainListViewModeSettings.SearchNickName, 13);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_orgtitle),
                mainListViewModeSettings.SearchOrgTitle, 14);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_phones),
                mainListViewModeSettings.SearchPhones, 15);

        createSettings_CheckedTextView(
                layout, getString(R.string.settings_visibility_note),
                mainListViewModeSettings.SearchNote, 16);

        scrollView.addView(layout);
        popUp.setContentView(scrollView);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setWidth((int)(240 * metricsDensity));
        // With a background drawable set, outside touches and focus let a tap elsewhere dismiss
        // the popup, and key events stay in it.
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        popUp.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
        // Themed backgrounds add their own padding plus 10dp on each side, as in onCreate but
        // without the corner radius.
        if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
            int ipaddingHor = (int)(10 * metricsDensity + 0.5);
            int ipaddingVer = (int)(10 * metricsDensity + 0.5);
            scrollView.setPadding((int)(myApplication.themeDrawables.cbs_dialog_normal.padding_left * metricsDensity + 0.5) + ipaddingHor,
                    (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_top * metricsDensity + 0.5) + ipaddingVer,
                    (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_right * metricsDensity + 0.5) + ipaddingHor,
                    (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * metricsDensity + 0.5) + ipaddingVer);
        }
        // Shown anchored below the visibility button.
        popUp.showAsDropDown(findViewById(R.id.ibItemsVisiblity));
    }

    /**
     * Recreates mainListViewModeSettings for the current orientation and grouping mode. It
     * switches the row layout and column count if the stored column count differs.
     */
    private void ApplyMainListViewModeSettings()
    {
        // The old count is taken before the new settings replace it, to detect crossing the
        // one-column boundary.
        int iOldNumCol = mainListView.numColumns;

        mainListViewModeSettings = new MainListViewModeSettings(this, mDisplayModePortrait,
                100, iCurrentGroupingMode);

        if (mainListViewModeSettings.ColumnsNumber != mainListView.numColumns) {

            mainListView.setNumColumns(mainListViewModeSettings.ColumnsNumber);
            if (mainListViewModeSettings.ColumnsNumber == 1 || iOldNumCol == 1) {
                if (mainListViewModeSettings.ColumnsNumber == 1)
                    mainListViewAdapter.setViewResource(R.layout.mainlistview_item);
                else
                    mainListViewAdapter.setViewResource(R.layout.maingridview_item);
            }
        }

        // Resetting the adapter rebuilds the rows so newView applies the new settings.
        mainListView.setAdapter(mainListViewAdapter);
    }

    /**
     * Orientation may have flipped, so the portrait flag and the settings object built from it are
     * refreshed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setPreferences();
        ApplyMainListViewModeSettings();
    }

    /**
     * Records the position and selects it from a posted runnable, so the selection is applied
     * after the work already queued for the list.
     */
    private void moveSelection(int position)
    {
        intListViewSelectedPosition = position;
        final int selpos = position;
        mMoveSelectionPaddingSetted = true;

        mainListView.post(new Runnable() {
            @Override
            public void run() { mainListView.setSelection(selpos); }
        });
    }

    /**
     * Only called through initLoader in onServiceConnected, after mService is set.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        return new MyCursorLoader(this, mService.dbContacts);
    }

    /**
     * Swaps the new cursor in and jumps to the top when the query or a mode changed, or when a
     * caller forced it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        mainListViewAdapter.swapCursor(cursor);
        if (bQueryChanged || bForceQueryChanged) {
            moveSelection(0);
        }
        bForceQueryChanged = false;
    }

    /**
     * Clears the adapter's cursor, with the same scroll rule as onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader)
    {
        mainListViewAdapter.swapCursor(null);
        if (bQueryChanged || bForceQueryChanged) {
            moveSelection(0);
        }
        bForceQueryChanged = false;
    }

    /**
     * Normalises a query before pattern building: it is trimmed unless wildcards are used, runs of
     * spaces collapse to one, and '+' is escaped for regex. Example: '  ab   +7 ' becomes 'ab +7'
     * and then 'ab \+7'.
     */
    private static String filterFTSQuery(String strQuery)
    {
        if (!usedSearchLanguage)
        {
            strQuery = strQuery.trim();
        }

        // replace works on non-overlapping pairs, so three spaces first become two; the loop
        // repeats until no pair is left.
        while (strQuery.contains("  ")) // collapse multiple spaces
        {
            strQuery = strQuery.replace("  ", " ");
        }

        strQuery = strQuery.replace("+", "\\+");

        return strQuery;
    }

    /**
     * Rebuilds FTSPatterns for the lowercased query that loadInBackground passes in. An empty
     * query leaves an empty list, so highlightMatchingsFTS marks nothing.
     */
    public static synchronized void makeFTSPatterns(String strQuery) {

        // The same '*' or '#' test that loadInBackground applies, repeated here on the lowercased
        // text.
        usedSearchLanguage = (strQuery.contains("*") || strQuery.contains("#"))
                && FULL_TEXT_SEARCH_MODE;

        FTSPatterns = new ArrayList<Pattern>();
        FTSPatternsCount = 0;

        if (strQuery.length() == 0)
            return;

        strQuery = filterFTSQuery(strQuery);

        if (usedSearchLanguage)
        {
            geterateFTSPatternsSentenceLang(strQuery);
        }
        else
        {
            // Without wildcards, every word order gets its own patterns, so 'ann lee' also
            // highlights 'lee ann'. Words are matched as literal text.
            String[] Words = strQuery.trim().split(" ");
            geterateFTSPatternsPermutation(Words, 0);
        }
    }

    /**
     * Turns a wildcard query into one or two regexes. Literal runs become capturing groups, '*'
     * becomes '.*?' and '#' becomes '.?', and '.' and '?' are escaped. Example: 'ab*c#d' gives
     * '(ab).*?(c).?(d)', added as '^(ab)...' and '.*? (ab)...', so the match may start the text or
     * a later word. A leading '*' adds one unanchored pattern instead.
     */
    private static void geterateFTSPatternsSentenceLang(String query)
    {
        // Stops adding once more than 240 patterns exist.
        if (FTSPatternsCount > 240)
            return;
        boolean bFirstStar = false;
        boolean bBrace = false;

        StringBuffer strlike = new StringBuffer();
        if(query.charAt(0) == '*')
            bFirstStar = true;
        if(query.charAt(0) == '#') {}
        if(query.charAt(query.length()-1)== '*') {}
        if(query.charAt(query.length()-1)== '#') {}

        for (char ch: query.toCharArray()) {
            if (ch != '*' && ch!= '#') {
                if (!bBrace)
                    strlike.append("(");
                bBrace = true;

                if (ch == '.')
                    strlike.append("\\.");
                else if (ch == '?')
                    strlike.append("\\?");
                else
                    strlike.append(ch);
            } else {
                if (bBrace)
                    strlike.append(")");
                bBrace = false;

                if (ch == '*')
                    strlike.append(".*?");
                else if (ch == '#')
                    strlike.append(".?");
            }
        }
        if (bBrace)
            strlike.append(")");

        String strlikeString = strlike.toString();
        // Spaces inside a group turn into '(\s|\b)', which adds capturing groups of its own;
        // highlightMatchingsFTS spans those too.
        strlikeString = strlikeString.replace(" ", "(\\s|\\b)");

        // An invalid regex makes compile throw; the catch skips the rest of this step silently.
        try {
            if (!bFirstStar){
                FTSPatterns.add(Pattern.compile("^"+strlikeString));
                FTSPatterns.add(Pattern.compile(".*? "+strlikeString));
                FTSPatternsCount += 2;
            } else {
                FTSPatterns.add(Pattern.compile(strlikeString));
                ++FTSPatternsCount;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Walks every ordering of the words by swapping element i with each later one, recursing, and
     * swapping back so the array is restored. Example: ['ann','lee'] yields 'ann lee' and 'lee
     * ann'. All n! orderings are visited; the count cap in geterateFTSPatternsSentence only limits
     * the patterns added.
     */
    private static void geterateFTSPatternsPermutation(String[] array, int i) {
        if (i == array.length - 1) {
            geterateFTSPatternsSentence(array);
        } else {
            for (int j = i; j < array.length; j++) {
                aswap(array, i, j);
                geterateFTSPatternsPermutation(array, i + 1);
                aswap(array, i, j);
            }
        }
    }

    private static void aswap(String[] array, int i, int j) {
        String k = array[i];
        array[i] = array[j];
        array[j] = k;
    }

    /**
     * Builds patterns for one word order, each word quoted as literal text. For ['ann','lee'] the
     * text is in effect '^(ann).*? (lee)', which
     * matches from the start with lee at a later word. The second pattern drops the '^' and
     * prefixes '.*? ', so the first word may also start a later word.
     */
    private static void geterateFTSPatternsSentence(String[] array){
        // Each call adds two patterns and the check runs before adding, so the list ends with at
        // most 242 patterns, from 121 orderings.
        if (FTSPatternsCount > 240)
            return;
        boolean bFirst = true;
        StringBuffer strlike = new StringBuffer();
        for (String item: array) {
            if (bFirst)
                strlike.append("^(");
            else
                strlike.append(".*? (");
            bFirst = false;
            strlike.append(Pattern.quote(item.replace("\\+", "+")));
            strlike.append(")");
        }
        try {
            FTSPatterns.add(Pattern.compile(strlike.toString()));
            FTSPatterns.add(Pattern.compile(".*? "+strlike.substring(1).toString()));
            FTSPatternsCount += 2;
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches taps from the toolbar, the header and the dialog buttons; the header area and the
     * goto button all open the section navigator.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // button2 is the Cancel button in mode 1 and closes with RESULT_CANCELED.
            case R.id.button2:
                if (mode == 1)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.ll_mainModeIndicator:
            case R.id.ll_main_header_title_subtitle:
            case R.id.ibListViewGotoSection:
                ListViewGotoSection();
                break;
            case R.id.ibItemsVisiblity:
                ChangeViewModeSettings();
                break;
            case R.id.ibItemsGrouping:
                ChangeViewGroupingMode();
                break;
            case R.id.ibItemsFiltering:
                ChangeViewFilteringMode();
                break;
            // The same button clears a non-empty query, which triggers a reload through the
            // TextWatcher; otherwise it toggles the keyboard.
            case R.id.ibSearchClear:
                if (editFullTextSearchQuery.length() > 0)
                    editFullTextSearchQuery.setText("");
                else {
                    toogleSoftInput();
                }
                break;
            case R.id.ibShowHideKeyboard:
                toogleSoftInput();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Returns the contact's phone numbers as 'formatted\nlabel' strings for
     * ExpandPhoneListToLayout. A negative id returns just strPhone as the single entry. Otherwise
     * the phones of contact strContactID are queried, skipping accounts listed in
     * dbContacts.accounts_to_show_list, with the super-primary number first. No rows gives an
     * empty array, and strContactID must parse as a long.
     */
    public String[] MakeContactPhoneNumberList(String strContactID, String strPhone)
    {
        String[] ss;

        if (Long.valueOf(strContactID) < 0) {
            ss = new String[1];
            ss[0] = strPhone;
            return ss;
        }

        ss = new String[0];

        HashSet<String> valuesHash = new HashSet<String>();
        List<String> valuesValues = new ArrayList<String>();
        List<String> whereArgs = new ArrayList<String>();
        String strWhere = Phone.CONTACT_ID + " = " + strContactID;

        DBContacts dbConacts = mService.dbContacts;
        // Each listed account adds 'NOT (account_name=? AND account_type=?)', with its name and
        // type as arguments. They are split at the newline that selectDisabledAccounts stored, so
        // every entry must contain one.
        for (Object object: dbConacts.accounts_to_show_list) {
            String sAccRec = (String)object;
            if (strWhere.length() > 0)
                strWhere += " AND ";
            strWhere += "NOT (account_name=? AND account_type=?) ";
            whereArgs.add(sAccRec.substring(0, sAccRec.indexOf((char)10)));
            whereArgs.add(sAccRec.substring(sAccRec.indexOf((char)10)+1));
        }

        Cursor pCur = getContentResolver().query(
                Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL},
                strWhere,
                whereArgs.toArray(new String[whereArgs.size()]),
                Phone.CONTACT_ID+", "+Phone.IS_SUPER_PRIMARY+" DESC");

        if (pCur.moveToFirst()) {
            do {
                String phoneNumber = pCur.getString(0);
                String unformattedPhoneNumber = StringUtils.GetUnformattedPhoneNumberWithPlus(phoneNumber);
                String formattedPhoneNumber = mService.dbContacts.formatPhoneNumber(phoneNumber);
                String phoneLabel;
                // Rows with a null type get the 'unknown' label. Otherwise the platform's type
                // label is used, which takes the custom label for custom types.
                if (!pCur.isNull(1))
                    phoneLabel = (String) Phone.getTypeLabel(getResources(), pCur.getInt(1), pCur.getString(2));
                else
                    phoneLabel = getResources().getString(R.string.contact_details_unknown);
                // A number is skipped if the same label was already seen with either its formatted
                // or its unformatted form, so two copies of a number stored with different
                // formatting appear once.
                if (!valuesHash.contains(phoneLabel + formattedPhoneNumber) &&
                        !valuesHash.contains(phoneLabel + unformattedPhoneNumber)) {
                    valuesHash.add(phoneLabel + unformattedPhoneNumber);
                    valuesHash.add(phoneLabel + formattedPhoneNumber);
                    valuesValues.add(formattedPhoneNumber + "\n" + phoneLabel);
                }
            } while (pCur.moveToNext());
            if (valuesValues.size() > 0) {
                ss = valuesValues.toArray(new String[valuesValues.size()]);
            }
            valuesValues.clear();
            valuesHash.clear();
        }

        if (pCur != null)
            pCur.close();

        return ss;
    }

    /**
     * Collects the indexer's section titles as strings for the navigator screen.
     */
    private String[] MakeSectionsStrings()
    {
        int nSectionAll = mainListViewAdapter.getSections().length;
        String[] strArray = new String[nSectionAll];
        for(int i = 0; i < nSectionAll; i++) {
            strArray[i] = mainListViewAdapter.getSections()[i].toString();
        }
        return strArray;
    }

    /**
     * Opens LVFastSectionNavigator with the section titles and modes; the chosen section comes
     * back in onActivityResult as its index plus one in the result code.
     */
    private void ListViewGotoSection()
    {
        hideSoftInput();

        Intent i = new Intent(this, LVFastSectionNavigator.class);
        i.putExtra("sectionsarray", MakeSectionsStrings());
        i.putExtra("viewmode", iCurrentViewMode);
        i.putExtra("groupingmode", iCurrentGroupingMode);
        startActivityForResult(i, ACTIVITY_REQUEST_CODE_NAVIGATE);
    }

    private static final int ACTIVITY_REQUEST_CODE_NAVIGATE = 102;
    private static final int ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS = 107;

    /**
     * Hides the keyboard only when the listener reports it shown, using the focused view's window
     * token; with no focused view it does nothing.
     */
    private void hideSoftInput() {
        if (isSoftKeyboardShown) {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    boolean isSoftKeyboardShown = false;
    private void toogleSoftInput() {
        if (isSoftKeyboardShown)
            hideSoftInput();
        else
            showSoftInput();
    }

    /**
     * Focuses the search field and asks for the keyboard in a runnable posted 50ms later; the flag
     * 1 is InputMethodManager.SHOW_IMPLICIT.
     */
    private void showSoftInput() {
        if (!isSoftKeyboardShown) {
            editFullTextSearchQuery.requestFocus();
            editFullTextSearchQuery.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(editFullTextSearchQuery, 1);
                }
            }, 50);
        }
    }

    /**
     * Adds one row per 'number\nlabel' string to layout. Tapping the row or its done button
     * returns the number with the contact name and id as RESULT_OK, dismisses popupWindow when one
     * is given, and finishes. The row layout's other action areas are hidden.
     */
    private void ExpandPhoneListToLayout(final String _contactname, final LinearLayout layout,
			final String[] items, final String scurrentnumber, final PopupWindow popupWindow,
			final long _contid, final View _mainView)
	{
    	final long _contactid = _contid;

    	final int length = items.length;
        for (final String sNumber : items) {
			View itemLayout = getLayoutInflater().inflate(R.layout.main_list_expand_content_left_hand, null);

            final View child =
                    (View)itemLayout.findViewById(R.id.mlec_expanded_item_layout_row);

			((AGLinearLayout)itemLayout).agVisualHints.setDetectorEnabled(false);
			((AGLinearLayout)itemLayout).externalProcessTouch = false;

			layout.addView(itemLayout);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)child.getLayoutParams();
            layoutParams.setMargins((int)(5 * metricsDensity), 0, 0, (int)(5 * metricsDensity));

            child.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

			final TextView mlec_value = (TextView)child.findViewById(R.id.mlec_value);
			final TextView mlec_title = (TextView)child.findViewById(R.id.mlec_title);

            final String sValue;
			// Entries without a newline after the first character show the whole string as the
			// number with an 'unknown number' title. An example is the single raw number that
			// MakeContactPhoneNumberList returns for a negative id.
			if (sNumber.indexOf((char)10) > 0)
			{
                sValue = sNumber.substring(0, sNumber.indexOf((char)10));
				mlec_value.setText(sValue);
				mlec_title.setText(sNumber.substring(sNumber.indexOf((char)10)+1));
			}
			else
			{
                sValue = sNumber;
				mlec_value.setText(sNumber);
                mlec_title.setText(getString(R.string.UNKNOWN_NUMBER));
            }

            if (sValue.equals(scurrentnumber))
			{
                setTextViewFontColor(mlec_title, myApplication.themeDrawables.clr_theme_color_dialog_primary);
                setTextViewFontColor(mlec_value, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
			}
			else
			{
                setTextViewFontColor(mlec_title, myApplication.themeDrawables.clr_theme_color_dialog_primary);
                setTextViewFontColor(mlec_value, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
            }

			child.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The number is read back from the text view, so the caller receives the form
					// that was displayed.
					String sNumber = mlec_value.getText().toString();
					if (!TextUtils.isEmpty(sNumber))
					{
						Intent resultIntent = new Intent();
						resultIntent.putExtra("PHONE_NUMBER", sNumber);
						resultIntent.putExtra("CONTACT_NAME", _contactname);
                        resultIntent.putExtra("CONTACT_ID", _contactid);
                        setResult(Activity.RESULT_OK, resultIntent);

						if (popupWindow != null)
							popupWindow.dismiss();
						finish();
					}
				}
			});

			final ImageButton mlec_additional_button1 = (ImageButton)child.findViewById(R.id.mlec_additional_button1);
            mlec_additional_button1.setImageDrawable(myApplication.themeDrawables.ic_done.getDialogsIcon());
            mlec_additional_button1.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
			child.findViewById(R.id.mlec_additional_button1_divider).setVisibility(View.GONE);
			mlec_additional_button1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String sNumber = mlec_value.getText().toString();
					if (!TextUtils.isEmpty(sNumber))
					{
						Intent resultIntent = new Intent();
						resultIntent.putExtra("PHONE_NUMBER", sNumber);
						resultIntent.putExtra("CONTACT_NAME", _contactname);
                        resultIntent.putExtra("CONTACT_ID", _contactid);
                        setResult(Activity.RESULT_OK, resultIntent);

						if (popupWindow != null)
							popupWindow.dismiss();
						finish();
					}
				}
			});

            child.findViewById(R.id.mlec_info_layout_divider)
					.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_list_divider);
			child.findViewById(R.id.mlec_additional_button2_layout).setVisibility(View.GONE);
			child.findViewById(R.id.mlec_additional_button_layout).setVisibility(View.GONE);
			child.findViewById(R.id.mlec_action_button_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The popup used for grid cells; kept in a field so onPause can dismiss it.
	 */
	PopupWindow popUpExpandedListItem = null;

    /**
     * Dismissing on pause keeps the popup from outliving the activity's window.
     */
    @Override
    protected void onPause() {
        if (popUpExpandedListItem != null && popUpExpandedListItem.isShowing())
            popUpExpandedListItem.dismiss();
        super.onPause();
    }

    /**
     * Deferred expansion: when a row is tapped while the keyboard is up, its id is stored, and
     * bindView expands that row on a later bind once the keyboard is reported hidden. Any
     * scroll-state change cancels it.
     */
    boolean expand_item_after_click = false;
    long expand_item_after_click_id = -1;

    /**
     * Shows the tapped contact's numbers. When the grid has more than one column they appear in a
     * drop-down popup under the cell; in list mode they expand inline inside the row, and a second
     * tap collapses them.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        expand_item_after_click = false;
        expand_item_after_click_id = -1;

        MainListViewItemViewHolder lviCache = (MainListViewItemViewHolder)view.getTag();

        if (lviCache != null) {
            lviCache.number = lviCache.mainnumber;
            // Rows without a usable main number have canCall false and ignore the tap.
            if (!TextUtils.isEmpty(lviCache.number) && lviCache.canCall) {
                String[] items = MakeContactPhoneNumberList(String.valueOf(lviCache.contact_id), lviCache.number);
                if (mainListViewModeSettings.ColumnsNumber > 1) {
                    popUpExpandedListItem = new PopupWindow(this);
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    ExpandPhoneListToLayout(lviCache.tvDisplayName.getText().toString(), layout, items,
                            lviCache.number, popUpExpandedListItem, lviCache.contact_id, view);

                    popUpExpandedListItem.setContentView(layout);
                    popUpExpandedListItem.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_main());
                    if (myApplication.themeDrawables.cbs_dialog_normal.change_background)
                    {
                        int ipaddingHor = (int)(10 * metricsDensity + 0.5);
                        int ipaddingVer = (int)(10 * metricsDensity + 0.5);
                        layout.setPadding((int)(myApplication.themeDrawables.cbs_dialog_normal.padding_left * metricsDensity + 0.5) + ipaddingHor,
                                (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_top * metricsDensity + 0.5) + ipaddingVer,
                                (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_right * metricsDensity + 0.5) + ipaddingHor,
                                (int)(myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * metricsDensity + 0.5) + ipaddingVer);
                    }
                    // The popup needs an explicit height, so the content is measured unconstrained
                    // and the background's top and bottom padding is added. For example, 300px of
                    // rows plus 12px of padding on each side gives 324px.
                    layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int nHeight = layout.getMeasuredHeight();
                    Rect p = new Rect();
                    popUpExpandedListItem.getBackground().getPadding(p);
                    nHeight += p.top + p.bottom;
                    popUpExpandedListItem.setHeight(nHeight);
                    // Width follows MATCH_PARENT while the height stays the measured one.
                    popUpExpandedListItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    popUpExpandedListItem.setOutsideTouchable(true);
                    popUpExpandedListItem.setFocusable(true);
                    popUpExpandedListItem.showAsDropDown(view);
                } else {
                    if (lviCache.bExpandedContent) {
                        lviCache.bExpandedContent = false;
                        lviCache.llExpandedContent.setVisibility(View.GONE);
                    } else if (isSoftKeyboardShown) {
                        // expand later, in bindView, once the soft keyboard is hidden
                        expand_item_after_click = true;
                        // Hiding the keyboard changes the layout and the list rebinds; bindView
                        // then finds this id and expands the row.
                        expand_item_after_click_id = lviCache.id;
                        hideSoftInput();
                    } else {
                        // Old rows are removed first because the holder's container is reused
                        // across binds.
                        lviCache.llExpandedContent.removeAllViews();
                        ExpandPhoneListToLayout(lviCache.tvDisplayName.getText().toString(),
                                lviCache.llExpandedContent, items, lviCache.number, null, lviCache.contact_id, view);
                        lviCache.bExpandedContent = true;
                        lviCache.llExpandedContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
	}

    /**
     * Any scroll-state change cancels a pending deferred expansion.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        expand_item_after_click = false;
        expand_item_after_click_id = -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * Always unbinds, since onCreate always binds, whether or not the connection completed.
     */
    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        mBound = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_NAVIGATE:
            {
                // resultCode is the chosen section index plus one; getPositionForSection maps that
                // index to the first list position of the section.
                moveSelection(mainListViewAdapter.getPositionForSection(resultCode - 1));
                break;
            }
            case ACTIVITY_REQUEST_CODE_CONTACT_GROUPS_EDIT_CONTACT_GROUPS:
            {
                // Groups screen results. Code 2 reloads the list. Code 3 reads the chosen group
                // name from preferences, refreshes the group ids in DBContacts, switches to
                // filtering mode 2 and saves it before reloading. Code 4 shows a message.
                if (resultCode == ProgramConstants.ACTIVITY_RESULT_CODE_REFRESH) {
                    reloadListView();
                } else if (resultCode == ProgramConstants.ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER) {
                    stringCurrentContactsGroupFilteringMode = PreferenceManager.getDefaultSharedPreferences(this)
                            .getString("stringCurrentContactsGroupFilteringMode", "");
                    DBContacts.getInstance(this).setContactGroupsIDs();
                    iCurrentFilteringMode = 2;
                    Utils.SavePreferencesIntegerKey(SelectContactActivity.this,
                            "select_contact_filtering_mode_contacts", iCurrentFilteringMode);
                    stringCurrentFilteringMode = getResources().getStringArray(R.array.filtering_modes_contacts)[
                            iCurrentFilteringMode] + " (" + stringCurrentContactsGroupFilteringMode + ")";
                    reloadListView();
                }
                else if (resultCode == ProgramConstants.ACTIVITY_RESULT_CODE_ERROR)
                {
                    ToastCompat.makeText(this, "You cannot assign a group to this contact...", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    private void setTextViewFontColor(TextView tv, int basethemecolor) {
        tv.setTextColor(basethemecolor);
    }

    private boolean mMoveSelectionPaddingSetted = false;
    private int intListViewSelectedPosition = 0;
    /**
     * CursorAdapter that builds themed rows from the DBContacts cursor and highlights query
     * matches. It also serves as the SectionIndexer for fast scroll and section headers,
     * delegating the index work to MainListViewIndexer.
     */
    private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer
    {
        LayoutInflater mInflater;
        /**
         * Column positions in the cursor that getAllData returns. The contacts layout and the
         * mode-1 layout reuse positions 12 to 17 for different columns, and mode 1 adds column 18,
         * for 19 in all.
         */
        final int idxCURSOR_COLUMN_ID = 0;
        final int idxCURSOR_COLUMN_CONTACT_ID = 1;
        final int idxCURSOR_COLUMN_DISPLAYNAME = 2;
        final int idxCURSOR_COLUMN_KEYDISPLAYNAME = 3;
        final int idxCURSOR_COLUMN_NICKNAME = 4;
        final int idxCURSOR_COLUMN_KEYNICKNAME = 5;
        final int idxCURSOR_COLUMN_ALLPHONENUMBERS = 6;
        final int idxCURSOR_COLUMN_PHOTOID = 7;
        final int idxCURSOR_COLUMN_ORGTITLE = 8;
        final int idxCURSOR_COLUMN_KEYORGTITLE = 9;
        final int idxCURSOR_COLUMN_NOTE = 10;
        final int idxCURSOR_COLUMN_KEYNOTE = 11;
        final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;
        final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;
        final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;
        final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;
        final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;
        final int idxCURSOR_CONTACTS_COLUMN_STARRED = 17;
        final int idxCURSOR_CALLLOG_COLUMN_TYPE = 12;
        final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;
        final int idxCURSOR_CALLLOG_COLUMN_TIME = 14;
        final int idxCURSOR_CALLLOG_COLUMN_DURATION = 15;
        final int idxCURSOR_CALLLOG_COLUMN_COUNT = 16;
        final int idxCURSOR_CALLLOG_COLUMN_SIMID = 17;
        final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = 18;
        final int nCURSOR_CALLLOG_COLUMNS_COUNT = 19;

        /**
         * Modes of the cursor currently held, copied from the static modes in swapCursor; -1 until
         * the first swap.
         */
        int mCurrentViewMode = -1;
        int mCurrentGroupingMode = -1;
        int mCurrentFilteringMode = -1;

        /**
         * Last row index of the held cursor, -1 when it is empty.
         */
        int mCountMinus1 = 0;
        int mFooterPadding = 0;

        MainListViewIndexer mAlphabetIndexer;

        public MainListViewAdapter(Context context)
        {
            // No cursor yet and autoRequery off; data arrives only through swapCursor.
            super(context, R.layout.mainlistview_item, null, false);
            mAlphabetIndexer = new MainListViewIndexer(
                    getResources().getStringArray(R.array.grouping_by_date_sections),
                    getString(R.string.empty_company_name), getResources().getString(R.string.starred));
        }

        /**
         * Creates a row and caches its views in a MainListViewItemViewHolder tag. Settings such as
         * photo visibility and size and the bottom divider are applied only here, which is why
         * settings changes reset the adapter.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            MainListViewItemViewHolder cache = new MainListViewItemViewHolder();

            view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());
            view.findViewById(R.id.mainListViewRowHighligh).setBackgroundDrawable(
                    myApplication.themeDrawables.getBackground_dialogs_items());

            cache.tvSectionName = (TextView)view.findViewById(R.id.tvSectionName);
            cache.sectionDivider = view.findViewById(R.id.sectionDivider);
            cache.sectionDivider
                    .setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_list_divider);

            cache.roundedQuickContactBadgePhoto =
                    (RoundedQuickContactBadge)view.findViewById(R.id.roundedQuickContactBadgePhoto);
            cache.tvDisplayName = (TextView)view.findViewById(R.id.tvDisplayName);
            cache.tvNickname = (TextView)view.findViewById(R.id.tvNickname);
            cache.tvNote = (TextView)view.findViewById(R.id.tvNote);
            cache.tvOrgtitle = (TextView)view.findViewById(R.id.tvOrgtitle);
            cache.tvAllphonenumbers = (TextView)view.findViewById(R.id.tvAllphonenumbers);
            cache.tvContactedSummury = (TextView)view.findViewById(R.id.tvContactedSummury);
            view.findViewById(R.id.llCallogInfo).setVisibility(View.GONE);
            cache.viewRightButtonDivider = view.findViewById(R.id.viewRightButtonDivider);
            cache.ibRightButton = (ImageButton)view.findViewById(R.id.ibRightButton);
            cache.ibRightButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

            cache.tvSectionName.setBackgroundDrawable(myApplication.themeDrawables.getBackground_dialogs_items());

            setTextViewFontColor(cache.tvSectionName, myApplication.themeDrawables.clr_theme_color_dialog_title);
            setTextViewFontColor(cache.tvDisplayName, myApplication.themeDrawables.clr_theme_color_dialog_primary);
            setTextViewFontColor(cache.tvNickname, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
            setTextViewFontColor(cache.tvNote, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
            setTextViewFontColor(cache.tvOrgtitle, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
            setTextViewFontColor(cache.tvAllphonenumbers, myApplication.themeDrawables.clr_theme_color_dialog_secondary);
            setTextViewFontColor(cache.tvContactedSummury, myApplication.themeDrawables.clr_theme_color_dialog_secondary);

            if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
                cache.viewRightButtonDivider
                        .setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_list_divider);
            }

            if (canExistsRightButton) {
                cache.viewRightButtonDivider.setVisibility(View.VISIBLE);
                cache.ibRightButton.setVisibility(View.VISIBLE);
                if (cache.ibRightButton != null) {
                    cache.ibRightButton.setOnClickListener(SelectContactActivity.this);
                    cache.ibRightButton.setTag(cache);
                }
            } else {
                cache.viewRightButtonDivider.setVisibility(View.GONE);
                cache.ibRightButton.setVisibility(View.GONE);
            }

            if (mainListViewModeSettings.ShowPhoto)
            {
                cache.roundedQuickContactBadgePhoto.setVisibility(View.VISIBLE);
                // A photo size other than 56 replaces the badge's layout params with a square of
                // PhotoSize dp; for example, 72 at density 2 gives 144 by 144 pixels.
                if (mainListViewModeSettings.PhotoSize != 56)
                {
                    cache.roundedQuickContactBadgePhoto.setLayoutParams
                            (new LinearLayout.LayoutParams(
                                    (int)(mainListViewModeSettings.PhotoSize*metricsDensity),
                                    (int)(mainListViewModeSettings.PhotoSize*metricsDensity)));
                }

                if (cache.roundedQuickContactBadgePhoto != null) {
                    cache.roundedQuickContactBadgePhoto.setOnClickListener(SelectContactActivity.this);
                    cache.roundedQuickContactBadgePhoto.setTag(cache);
                }
            }
            else
            {
                cache.roundedQuickContactBadgePhoto.setVisibility(View.GONE);
            }

            cache.llExpandedContent = (LinearLayout)view.findViewById(R.id.list_item_expanded_content);

            cache.viewBottomDivider = view.findViewById(R.id.viewBottomDivider);
            // The gradient runs background, divider, background from right to left, so the divider
            // colour sits in the middle with the background colour at both ends.
            if (mainListViewModeSettings.ShowDivider)
            {
				cache.viewBottomDivider.setVisibility(View.VISIBLE);
				if (dialogs_divider_use_gradient)
                {
					cache.viewBottomDivider.setBackgroundDrawable(
							new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]
                                {
                                        myApplication.themeDrawables.clr_theme_color_dialog_background,
                                        myApplication.themeDrawables.clr_theme_color_dialog_list_divider,
                                        myApplication.themeDrawables.clr_theme_color_dialog_background
                                }
                            )
                    );
                }
				else
                {
                    cache.viewBottomDivider.setBackgroundColor(
                            myApplication.themeDrawables.clr_theme_color_dialog_list_divider);
                }

				// dialogs_divider_height is used directly as pixels, without density scaling.
				if (dialogs_divider_height != 1)
                {
					cache.viewBottomDivider.setLayoutParams(new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.FILL_PARENT, dialogs_divider_height));
                }
            }
            else
            {
                cache.viewBottomDivider.setVisibility(View.GONE);
            }

            view.setTag(cache);
            return view;
        }

        /**
         * Fills a recycled row from the cursor. Rows are skipped until a cursor has been swapped
         * in, and in view mode 1 when the cursor lacks the 19 expected columns.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            if (mCurrentViewMode < 0)
                return;

            if (mCurrentViewMode == 1 && cursor.getColumnCount() != nCURSOR_CALLLOG_COLUMNS_COUNT)
                return;

            MainListViewItemViewHolder cache = (MainListViewItemViewHolder)view.getTag();

            // Recycled rows may carry a previous expansion or section header, so both are reset
            // first; getView shows the header again when needed.
            cache.bExpandedContent = false;
            cache.llExpandedContent.setVisibility(View.GONE);

            cache.tvSectionName.setVisibility(View.GONE);
            cache.sectionDivider.setVisibility(View.GONE);

            cache.id = cursor.getLong(idxCURSOR_COLUMN_ID);
            // A null contact id becomes -1, which makes MakeContactPhoneNumberList return only the
            // row's main number.
            cache.contact_id = cursor.isNull(idxCURSOR_COLUMN_CONTACT_ID) ? -1 : cursor.getLong(idxCURSOR_COLUMN_CONTACT_ID);

			cache.canCall = true;

            cache.tvNote.setTag(view);
            cache.allnumbers = cursor.getString(idxCURSOR_COLUMN_ALLPHONENUMBERS);

			setViewValue(R.id.tvDisplayName, cache.tvDisplayName, cursor);
			setViewValue(R.id.tvNickname, cache.tvNickname, cursor);
			setViewValue(R.id.tvNote, cache.tvNote, cursor);
			setViewValue(R.id.tvOrgtitle, cache.tvOrgtitle, cursor);
			// setViewValue returns false for the phone column, so allnumbersmatch is always false
			// here.
			cache.allnumbersmatch = setViewValue(R.id.tvAllphonenumbers, cache.tvAllphonenumbers, cursor);

			// The main number drives tapping: an empty one sets canCall false, so onItemClick
			// ignores the row.
			cache.mainnumberfull = cursor.getString(idxCURSOR_CONTACTS_COLUMN_PHONENUMBER);
			cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
            cache.mainnumber = cache.number;
			if (TextUtils.isEmpty(cache.number))
				cache.canCall = false;

			setViewValue(R.id.tvContactedSummury, cache.tvContactedSummury, cursor);

			if (mainListViewModeSettings.ShowPhoto)
			{
                long photoId = -1;
                if (!cursor.isNull(idxCURSOR_COLUMN_PHOTOID))
                    photoId = cursor.getLong(idxCURSOR_COLUMN_PHOTOID);
                // Rows with a photo id load the image through the service's image loader; others
                // get the theme's placeholder.
                if (photoId > 0)
                {
                    mService.imageLoader.DisplayImage(cache.contact_id, cache.roundedQuickContactBadgePhoto);
                }
				else
				{
					cache.roundedQuickContactBadgePhoto.setImageDrawable
                            (myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
                }
			}

            // Performs the deferred expansion set up in onItemClick once the keyboard is gone.
            if (expand_item_after_click && expand_item_after_click_id == cache.id
                    && !isSoftKeyboardShown) {
                String[] items = MakeContactPhoneNumberList(String.valueOf(cache.contact_id), cache.mainnumber);
                cache.llExpandedContent.removeAllViews();
                ExpandPhoneListToLayout(cache.tvDisplayName.getText().toString(),
                        cache.llExpandedContent, items, cache.number, null, cache.contact_id, view);
                cache.bExpandedContent = true;
                cache.llExpandedContent.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reports no rows while the static modes differ from the snapshot for the held cursor, so
         * rows from the old mode are not bound; swapCursor brings the two back in line.
         */
        @Override
        public int getCount()
        {
			if (mCurrentViewMode == iCurrentViewMode &&
				mCurrentGroupingMode == iCurrentGroupingMode &&
				mCurrentFilteringMode == iCurrentFilteringMode)

                return super.getCount();
            return 0;
        }

        /**
         * Negative positions return convertView untouched. Otherwise the row is bound and, when
         * sections are shown, given a section header.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (position >= 0)
            {
                View view = super.getView(position, convertView, parent);

                if (mainListViewModeSettings.ShowSections)
                    bindSectionHeader(view, position);

                view.setMinimumHeight(0);

                if (position == mCountMinus1)
                {
                    view.setPadding(0, 0, 0, 0);
                }
                else
                {
                    view.setPadding(0, 0, 0, 0);
                }
                return view;
            }
            return convertView;
        }

        /**
         * Shows the section title only on the first row of a section. Example: with sections
         * starting at positions 0 and 5, row 5 shows the second title and row 6 shows none.
         */
        private void bindSectionHeader(View view, int position) {
            if (view == null)
                return;
            MainListViewItemViewHolder cache = (MainListViewItemViewHolder)view.getTag();
            if (cache == null || cache.tvSectionName == null)
                return;

            boolean bSectionSet = true;

            final int section = getSectionForPosition(position);

            if (getPositionForSection(section) == position) {

                cache.tvSectionName.setVisibility(View.VISIBLE);
                cache.tvSectionName.setText(mAlphabetIndexer.getSectionName(section));

                cache.sectionDivider.setVisibility(View.VISIBLE);

                bSectionSet = false;
            }

            if (bSectionSet)
            {
            	cache.tvSectionName.setText("");
            }
        }

        /**
         * Snapshots the current modes and rebuilds the section index for the new cursor. It then
         * updates the count and mode labels before handing over to the base swap.
         */
        @Override
        public Cursor swapCursor(Cursor c) {

            mCurrentViewMode = iCurrentViewMode;
            mCurrentGroupingMode = iCurrentGroupingMode;
            mCurrentFilteringMode = iCurrentFilteringMode;

            mAlphabetIndexer.setCursor(c, mCurrentViewMode, mCurrentGroupingMode,
                    mCurrentFilteringMode, mainListView != null ? mainListView.mScroller : null,
                    mFooterPadding, mainListViewModeSettings != null ?
                            mainListViewModeSettings.DirectOrder : true,
                    mainListViewModeSettings != null ?
                            mainListViewModeSettings.NavigatorPosition : 2);

            int nCount = c != null ? c.getCount() : 0;
            mCountMinus1 = nCount - 1;

            // A trailing '*' marks a filtered count, for example '12*' while a query is typed.
            tvItemsCount.setText(String.valueOf(nCount) +
                    (editFullTextSearchQuery.getText().length() == 0 ? "" : "*"));
            tvSubModeInfo.setText(stringCurrentFilteringMode + " / " + stringCurrentGroupingMode);

            return super.swapCursor(c);
        }

		/**
		 * Fills one text view from the cursor, hiding it when the column is null or hidden by
		 * settings, and highlights the query in searchable fields. Returns true for handled fields
		 * except the phone numbers column, and false for unknown ids.
		 */
		public boolean setViewValue(int iViewID, TextView view, Cursor cursor)
		{
			boolean bMatched = true;
			switch (iViewID)
			{
                default:
                {
                    bMatched = false;
                    break;
                }
				case R.id.tvDisplayName:
				{
					if (!cursor.isNull(idxCURSOR_COLUMN_DISPLAYNAME) &&
						!mainListViewModeSettings.HideDisplayName)
					{
						view.setVisibility(View.VISIBLE);

						Spannable spannableName = new SpannableString(cursor.getString(idxCURSOR_COLUMN_DISPLAYNAME));

						// Text fields are highlighted with the regex patterns against the
						// lowercased value, and the spans go on the original-case text at the same
						// indices.
						if ( (stringCurrentQuery.length() > 0) &&
								mainListViewModeSettings.SearchDisplayName && FULL_TEXT_SEARCH_MODE)
							highlightMatchingsFTS(spannableName, cursor.getString(idxCURSOR_COLUMN_DISPLAYNAME).toLowerCase());

						view.setText(spannableName);
					}
					else if (mCurrentViewMode == 1 && !mainListViewModeSettings.HideDisplayName)
					{
						// In view mode 1, a row without a display name shows its phone numbers in
						// the name slot instead.
						view.setVisibility(View.VISIBLE);

						String strText = cursor.getString(idxCURSOR_COLUMN_ALLPHONENUMBERS);
						Spannable spannableName = new SpannableString(strText);

						if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones)
						{
							if (usedSearchLanguage)
								highlightMatchingsFTSNumbers(spannableName, strText);
							else
								highlightMatchingsNumbers(spannableName, strText);
						}
						view.setText(spannableName);
					}
					else
					{
						view.setVisibility(View.GONE);
					}
					break;
				}
				case R.id.tvOrgtitle:
					if (!cursor.isNull(idxCURSOR_COLUMN_ORGTITLE) &&
						!mainListViewModeSettings.HideOrgTitle)
					{
						view.setVisibility(View.VISIBLE);

						Spannable spannableName = new SpannableString(cursor.getString(idxCURSOR_COLUMN_ORGTITLE));

						if ( (stringCurrentQuery.length() > 0) &&
                                mainListViewModeSettings.SearchOrgTitle && FULL_TEXT_SEARCH_MODE)
							highlightMatchingsFTS(spannableName, cursor.getString(idxCURSOR_COLUMN_ORGTITLE).toLowerCase());

						view.setText(spannableName);
					}
					else
					{
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.tvNickname:
					if (!cursor.isNull(idxCURSOR_COLUMN_NICKNAME) &&
						!mainListViewModeSettings.HideNickName)
					{
						view.setVisibility(View.VISIBLE);

						Spannable spannableName = new SpannableString(cursor.getString(idxCURSOR_COLUMN_NICKNAME));

						if ( (stringCurrentQuery.length() > 0) &&
								mainListViewModeSettings.SearchNickName && FULL_TEXT_SEARCH_MODE)
							highlightMatchingsFTS(spannableName, cursor.getString(idxCURSOR_COLUMN_NICKNAME).toLowerCase());

						view.setText(spannableName);
					}
					else
					{
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.tvNote:
				{
					if (!cursor.isNull(idxCURSOR_COLUMN_NOTE) && !mainListViewModeSettings.HideNote)
					{
						view.setVisibility(View.VISIBLE);
						// Notes are highlighted only when note search is on; otherwise the plain
						// text is set.
						if ((stringCurrentQuery.length() > 0) && mainListViewModeSettings.SearchNote)
						{
							Spannable spannableName = new SpannableString(cursor.getString(idxCURSOR_COLUMN_NOTE));
							if (FULL_TEXT_SEARCH_MODE)
								highlightMatchingsFTS(spannableName, cursor.getString(idxCURSOR_COLUMN_NOTE).toLowerCase());
							view.setText(spannableName);
						}
						else
						{
							view.setText(cursor.getString(idxCURSOR_COLUMN_NOTE));
						}
						View tag = (View)view.getTag();
						// The note view is passed to Utils.clickify with a listener that hands any
						// clicked text to Utils.clickifyAction.
						Utils.clickify(view, new ClickSpanExtended.OnClickListener() {
							@Override
							public void onClick(String clickableText) {
								Utils.clickifyAction(SelectContactActivity.this, clickableText, 0);
							}
						}, null);
					}
					else
						view.setVisibility(View.GONE);
					break;
				}
				// Numbers use the digit matchers rather than regexes: the wildcard one when the
				// query has '*' or '#', and the plain one otherwise. Mode 1 prefers the
				// identify-number column when it is present.
				case R.id.tvAllphonenumbers:
					if (mainListViewModeSettings.HidePhones)
					{
						view.setVisibility(View.GONE);
					}
					else if (mCurrentViewMode == 1 && !cursor.isNull(idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER))
					{
						view.setVisibility(View.VISIBLE);

						String strText = cursor.getString(idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER);
						Spannable spannableName = new SpannableString(strText);

						if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones)
						{
							if (usedSearchLanguage)
								highlightMatchingsFTSNumbers(spannableName, strText);
							else
								highlightMatchingsNumbers(spannableName, strText);
						}
						view.setText(spannableName);
					}
					else if (!cursor.isNull(idxCURSOR_COLUMN_ALLPHONENUMBERS))
					{
						view.setVisibility(View.VISIBLE);

						String strText = cursor.getString(idxCURSOR_COLUMN_ALLPHONENUMBERS);
						Spannable spannableName = new SpannableString(strText);

						if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones)
						{
							if (usedSearchLanguage)
								highlightMatchingsFTSNumbers(spannableName, strText);
							else
								highlightMatchingsNumbers(spannableName, strText);
						}
						view.setText(spannableName);
					}
					else
					{
						view.setVisibility(View.GONE);
					}
					bMatched = false;
					break;
				case R.id.tvContactedSummury:
					if (!cursor.isNull(idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY) &&
							!mainListViewModeSettings.HideLastContacted)
					{
						view.setVisibility(View.VISIBLE);
						view.setText(cursor.getString(idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY));
					}
					else
					{
						view.setVisibility(View.GONE);
					}
					break;
			}

			return bMatched;
		}

        /**
         * Applies every pattern that finds a match and spans each capturing group. Groups that
         * took no part report -1 and are skipped, and spans from several matching patterns may
         * overlap.
         */
        private void highlightMatchingsFTS(Spannable spannable, String data)
        {
            List<Pattern> patterns;
            synchronized (SelectContactActivity.class) {
                patterns = new ArrayList<Pattern>(FTSPatterns);
            }
            for (Pattern p: patterns) {
                final Matcher m = p.matcher(data);
                if (m.find()) {
                    for (int i = 1 ; i <= m.groupCount(); i++) {
                        final int start = m.start(i);
                        final int end = m.end(i);
                        if (start >= 0 && end >= 0) {
                            if (matchedItalics)
                                spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (matchedBold)
                                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (matchedDigits)
                                spannable.setSpan(new ForegroundColorSpan(imatchedDigitsColor),
                                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (matchedHighlight)
                            spannable.setSpan(new BackgroundColorSpan(imatchedHighlightColor),
                                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

		private void highlightMatchings(Spannable spannable, String data)
		{
			highlightMatchings(spannable, data, false);
		}

		private void highlightMatchings(Spannable spannable, String data, boolean bRotate)
		{
			String strQueryRotate = stringCurrentQueryFilteredText;
			char[] chQuery = strQueryRotate.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			boolean bMatch;
			int iRotateCount = 0;

			if (bRotate && nQuery > 1 && nQuery < 10)
				bRotate = true;
			else
				bRotate = false;

			do
			{
				bMatch = findMatching(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0);
				if (bRotate)
				{
					iRotateCount++;
					strQueryRotate = strQueryRotate.substring(1) + strQueryRotate.charAt(0);
					chQuery = strQueryRotate.toCharArray();
				}
			}
			while (bRotate && !bMatch && iRotateCount < nQuery);
		}

		private boolean findMatching(
				Spannable spannable, char[] chQuery, char[] chData, int qidx, int didx,
				int nQuery, int nData, int[] iMatchedStart, int[] iMatchedLen, int nMatched)
		{
			int idxq = qidx;
			int idxd = didx;

			int nInterval = nMatched;
			int[] iIntervalStart = new int[nQuery];
			int[] iIntervalLen = new int[nQuery];

			int i;
			for (i = 0; i < nMatched; i++)
			{
				iIntervalStart[i] = iMatchedStart[i];
				iIntervalLen[i] = iMatchedLen[i];
			}

			while (idxq < nQuery && idxd < nData)
			{
				while (idxd < nData && chData[idxd] != ' ') // skip to space character
					idxd++;
				while (idxd < nData && chData[idxd] == ' ') // skip to symbol after spaces
					idxd++;

				if (idxd < nData && chData[idxd] == chQuery[idxq])
				{
					findMatching(spannable, chQuery, chData, idxq, idxd,
							nQuery, nData, iIntervalStart, iIntervalLen, nInterval);
					iIntervalStart[nInterval] = idxd;
					iIntervalLen[nInterval] = 1;
					idxd++;
					idxq++;
					while (idxq < nQuery && idxd < nData && chData[idxd] == chQuery[idxq]) // skip to not matched symbol
					{
						findMatching(spannable, chQuery, chData, idxq, idxd,
								nQuery, nData, iIntervalStart, iIntervalLen, nInterval + 1);
						iIntervalLen[nInterval]++;
						idxd++;
						idxq++;
					}
					nInterval++;
				}
			}

			boolean bMatchPart;
			if (idxq == nQuery) // found
			{
				for (i = 0; i < nInterval; i++)
				{
					final int start = iIntervalStart[i] - 1; // to include first space character
					final int end = iIntervalStart[i] + iIntervalLen[i] - 1; // to include last found character
					if (matchedItalics)
						spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (matchedBold)
						spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (matchedDigits)
						spannable.setSpan(new ForegroundColorSpan(imatchedDigitsColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (matchedHighlight)
						spannable.setSpan(new BackgroundColorSpan(imatchedHighlightColor),
								start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				bMatchPart = true;
			}
			else
				bMatchPart = false;

			return bMatchPart;
		}

        /**
         * Highlights digit runs that match the query with '+' removed, letting separators sit
         * between digits; returns whether any match was found.
         */
        private boolean highlightMatchingsNumbers(Spannable spannable, String data)
        {
            char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
            char[] chData = data.toCharArray();
            int nQuery = chQuery.length;
            int nData = chData.length;
            boolean bMatch;

            bMatch = findMatchingNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData);
            return bMatch;
        }

        /**
         * Finds the first digit equal to the first query digit, then extends the run over equal
         * digits and over any non-digit until the query is used up or a digit differs. Example:
         * query '123' in '+1 (23) 1-23' spans '1 (23' at [1,6), and the recursive call from index
         * 6 spans '1-23' at [8,12).
         */
        private boolean findMatchingNumbers(
                Spannable spannable, char[] chQuery, char[] chData, int qidx, int didx,
                int nQuery, int nData)
        {
            int idxq = qidx;
            int idxd = didx;

            boolean matchnumbers = false;
            int nInterval = 0;
            int[] iIntervalStart = new int[nQuery];
            int[] iIntervalLen = new int[nQuery];

            // The loop body always ends in break, so it runs once; further occurrences and retries
            // are found by recursion instead.
            while (idxq < nQuery && idxd < nData)
            {
                while (idxd < nData && (!Character.isDigit(chData[idxd]) ||
                        Character.isDigit(chData[idxd]) && chData[idxd] != chQuery[idxq])) // skip to only digit character
                    idxd++;

				// When no starting digit is left, continue re-tests the loop condition, which now
				// fails.
				if (idxd >= nData || chData[idxd] != chQuery[idxq])
                    continue;

                iIntervalStart[nInterval] = idxd;
                iIntervalLen[nInterval] = 1;
                idxd++;
                idxq++;
                while (idxq < nQuery && idxd < nData &&
                        (chData[idxd] == chQuery[idxq] ||
                        !Character.isDigit(chData[idxd]))) // skip to not matched symbol
                {
                    iIntervalLen[nInterval]++;
                    if (chData[idxd] == chQuery[idxq])
                        idxq++;
                    idxd++;
                }
                // After a complete match, the search starts again after it when enough characters
                // remain; in the example above, start 1 + length 5 + query 3 = 9 < 12.
                if (idxq == nQuery) {
                    boolean match = false;
                    if (iIntervalStart[nInterval] + iIntervalLen[nInterval] + nQuery < nData) {
                        match = findMatchingNumbers(spannable, chQuery, chData, 0, iIntervalStart[nInterval] + iIntervalLen[nInterval], nQuery, nData);
                    }
                    matchnumbers = (!matchnumbers && !match) ? false : true;
                    nInterval++;
                } else {
                    // After a partial match, the search retries from one character past where this
                    // attempt started, and idxq is reset so nothing is highlighted for this
                    // attempt.
                    boolean match = false;
                    if (iIntervalStart[nInterval]+1 < nData) {
                        match = findMatchingNumbers(spannable, chQuery, chData, 0, iIntervalStart[nInterval]+1, nQuery, nData);
                    }
                    matchnumbers = (!matchnumbers && !match) ? false : true;
                    idxq = qidx;
                }
                break;
            }

            // Spans end exclusive at start plus length, so the separators inside a run are
            // highlighted too.
            if (idxq == nQuery) // found
			{
                for (int i = 0; i < nInterval; i++)
				{
					final int start = iIntervalStart[i];
					final int end = iIntervalStart[i] + iIntervalLen[i];
                    if (matchedItalics)
                        spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedBold)
                        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedDigits)
                        spannable.setSpan(new ForegroundColorSpan(imatchedDigitsColor),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedHighlight)
                        spannable.setSpan(new BackgroundColorSpan(imatchedHighlightColor),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                matchnumbers = true;
            }

            return matchnumbers;
        }

        /**
         * Wildcard variant for numbers: in the query, '*' lets the next digit appear anywhere
         * later, and '#' consumes one digit of the data.
         */
        private boolean highlightMatchingsFTSNumbers(Spannable spannable, String data)
        {
            char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
            char[] chData = data.toCharArray();
            int nQuery = chQuery.length;
            int nData = chData.length;
            boolean bMatch;

            bMatch = findMatchingFTSNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0, true);
            return bMatch;
        }

        /**
         * Matches the query piece by piece, opening a new interval after each '*' or '#'. With
         * bSkip true the next query digit is searched for; with it false, as after '#', it must be
         * the next digit. Example: '12*5' in '123-45' spans '12' at [0,2) and '5' at [5,6). In
         * '1-2-3', the query '1#3' lets '#' take the '2' and spans '1' and '3'.
         */
        private boolean findMatchingFTSNumbers(
                Spannable spannable, char[] chQuery, char[] chData, int qidx, int didx,
                int nQuery, int nData, int[] iMatchedStart, int[] iMatchedLen, int nMatched, boolean _bSkip)
        {
            int idxq = qidx;
            int idxd = didx;
            boolean bSkip = _bSkip;

            int nInterval = nMatched;
            boolean matchnumbers = false;
            int[] iIntervalStart = new int[nQuery];
            int[] iIntervalLen = new int[nQuery];

            int i;
            for (i = 0; i < nMatched; i++)
            {
                iIntervalStart[i] = iMatchedStart[i];
                iIntervalLen[i] = iMatchedLen[i];
            }

            while (idxq < nQuery && idxd < nData)
            {
                // A '*' only sets bSkip; nothing in the data is consumed.
                if (idxq < nQuery && chQuery[idxq] == '*') {
                    idxq++;
                    bSkip = true;
                    continue;
                } else if (idxq < nQuery && idxd < nData && chQuery[idxq] == '#') {
                    // A '#' skips separators and then steps over exactly one character, the digit
                    // it stands for.
                    idxq++;
                    while (idxd < nData && idxq < nQuery && !Character.isDigit(chData[idxd]))
                        idxd++;
                    idxd++;
                    bSkip = false;
                    continue;
                }

                while (idxd < nData && idxq < nQuery && !Character.isDigit(chData[idxd])) // skip to only digit character
                    idxd++;
                // While skipping is allowed, digits that differ from the query digit are passed
                // over too.
                while (idxd < nData && idxq < nQuery && bSkip && (!Character.isDigit(chData[idxd]) ||
                        (Character.isDigit(chData[idxd]) && chData[idxd] != chQuery[idxq]))) // skip to only digit character
                    idxd++;

                if (idxd < nData && idxq < nQuery && chData[idxd] == chQuery[idxq])
                {
                    // Before extending, the same query position is tried again one character
                    // later, so later occurrences get their own spans when they complete.
                    findMatchingFTSNumbers(spannable, chQuery, chData, idxq, idxd+1,
                            nQuery, nData, iIntervalStart, iIntervalLen, nInterval, bSkip);
                    iIntervalStart[nInterval] = idxd;
                    iIntervalLen[nInterval] = 1;
                    idxd++;
                    idxq++;
                    while (idxq < nQuery && idxd < nData &&
                            (chData[idxd] == chQuery[idxq] ||
                                    !Character.isDigit(chData[idxd])) &&
                            chQuery[idxq] != '*' && chQuery[idxq] != '#') // skip to not matched symbol
                    {
                        iIntervalLen[nInterval]++;
                        if (chData[idxd] == chQuery[idxq])
                            idxq++;
                        idxd++;
                    }
                    // Stopping at a wildcard keeps this interval, and the wildcard is handled on
                    // the next pass.
                    if (idxq < nQuery && (chQuery[idxq] == '*' || chQuery[idxq] == '#')) {
                        nInterval++;
                    } else {
                        if (idxq == nQuery) {
                            boolean match = false;
                            if (iIntervalStart[nInterval] + iIntervalLen[nInterval] + nQuery < nData) {
                                match = findMatchingFTSNumbers(spannable, chQuery, chData, 0, iIntervalStart[nInterval] + iIntervalLen[nInterval], nQuery, nData, null, null, 0, true);
                            }
                            matchnumbers = (!matchnumbers && !match) ? false : true;
                            nInterval++;
                        } else {
                            boolean match = false;
                            if (iIntervalStart[nInterval]+1 < nData) {
                                match = findMatchingFTSNumbers(spannable, chQuery, chData, 0, iIntervalStart[nInterval]+1, nQuery, nData, null, null, 0, true);
                            }
                            matchnumbers = (!matchnumbers && !match) ? false : true;
                            idxq = qidx;
                        }
                        break;
                    }
                    continue;
                }
                // A digit that cannot match without skipping ends the search.
                break;
            }

            if (idxq == nQuery) // found
            {
                for (i = 0; i < nInterval; i++)
                {
                    final int start = iIntervalStart[i];
                    final int end = iIntervalStart[i] + iIntervalLen[i];
                    if (matchedItalics)
                        spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedBold)
                        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedDigits)
                        spannable.setSpan(new ForegroundColorSpan(imatchedDigitsColor),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (matchedHighlight)
                        spannable.setSpan(new BackgroundColorSpan(imatchedHighlightColor),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                matchnumbers = true;
            }

            return matchnumbers;
        }

        /**
         * Section lookups delegate to the indexer that swapCursor fed with the current cursor and
         * modes.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }
    }

    /**
     * Per-row cache stored as the row view's tag. It is created in newView, refilled in bindView
     * and read by onItemClick to find the contact and its number.
     */
    static final class MainListViewItemViewHolder
    {
        public View sectionDivider;
        public View viewBottomDivider;
        public TextView tvSectionName;
        public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
        public TextView tvDisplayName;
        public TextView tvNickname;
        public TextView tvNote;
        public TextView tvOrgtitle;
        public TextView tvAllphonenumbers;
        public TextView tvContactedSummury;
        public View viewRightButtonDivider;
        public ImageButton ibRightButton;
        public LinearLayout llExpandedContent;
        /**
         * -1 when the cursor has no contact id.
         */
        public long contact_id;
        public long id;
        /**
         * mainnumberfull is the raw column value, and number is extracted from it by
         * StringUtils.GetNumberFromPhone. mainnumber keeps that extraction, so onItemClick can
         * reset number from it.
         */
        public String mainnumber;
        public String mainnumberfull;
        public String number;
        public String allnumbers;
        public boolean allnumbersmatch;
        /**
         * True while the row's number list is expanded inline; bindView resets it on every bind.
         */
        public boolean bExpandedContent;
        public boolean canCall;
	}

    /**
     * Static loader whose every load reads the shared static query and modes and asks DBContacts
     * for a matching cursor.
     */
    static class MyCursorLoader extends CursorLoader
    {
        DBContacts dbContacts;
        
		/**
		 * Previous query and modes, compared on each load to set bQueryChanged; the -1 modes make
		 * the first load always count as changed.
		 */
		String stringPrevisionQuery = "abc";
		int iPrevViewMode = -1;
		int iPrevFilteringMode = -1;
		int iPrevGroupingMode = -1;

        public MyCursorLoader(Context context, DBContacts _dbContacts)
        {
            super(context);
            this.dbContacts = _dbContacts;
        }

        /**
         * Runs on the loader's worker thread. It normalises the static query, derives its
         * lowercase and plus-free copies, rebuilds the highlight patterns and flags whether
         * anything changed, then queries DBContacts.
         */
        @Override
        public Cursor loadInBackground()
        {
        	System.currentTimeMillis();

			usedSearchLanguage = (stringCurrentQuery.contains("*") ||
					stringCurrentQuery.contains("#")) && FULL_TEXT_SEARCH_MODE;

			if (!usedSearchLanguage)
            {
            	// Writing back the trimmed query means the adapter highlights against the same
            	// text that was searched.
            	stringCurrentQuery = stringCurrentQuery.trim();
            }

			if (FULL_TEXT_SEARCH_MODE)
			{
				stringCurrentQueryFilteredText = stringCurrentQuery.toLowerCase();

				// The number copy drops every '+', so the digit matchers compare against digits
				// and wildcards as typed.
				stringCurrentQueryFilteredNumber = StringUtils.RemoveChar(stringCurrentQuery, '+');
			
				// Patterns come from the lowercased text, so highlightMatchingsFTS compares them
				// against lowercased field values.
				makeFTSPatterns(stringCurrentQueryFilteredText);
			}
			
			bQueryChanged = (!stringPrevisionQuery.equals(stringCurrentQuery));
			bQueryChanged = bQueryChanged || (iPrevViewMode != iCurrentViewMode);
			bQueryChanged = bQueryChanged || (iPrevFilteringMode != iCurrentFilteringMode);
			bQueryChanged = bQueryChanged || (iPrevGroupingMode != iCurrentGroupingMode);

			stringPrevisionQuery = stringCurrentQuery;
			iPrevViewMode = iCurrentViewMode;
			iPrevFilteringMode = iCurrentFilteringMode;
			iPrevGroupingMode = iCurrentGroupingMode;

        	Cursor cursor = null;
            // Any failure in getAllData is swallowed and yields a null cursor, which the adapter
            // shows as zero rows.
            try {
                cursor = dbContacts.getAllData(stringCurrentQueryFilteredText,
                        iCurrentViewMode, iCurrentFilteringMode, iCurrentGroupingMode,
                        FULL_TEXT_SEARCH_MODE, mainListViewModeSettings, usedSearchLanguage, false);
            } catch (Exception ex) {
            }

            return cursor;
        }
    }
}
