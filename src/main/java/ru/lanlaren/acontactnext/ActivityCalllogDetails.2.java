/*
 * Shows one call-log entry or contact as a header above two lists: one of call-log rows and one of
 * contact detail rows. Swiping switches between the two lists. onCreate applies theme settings
 * from myApplication and MainActivity statics and wires the header buttons and both lists to this
 * activity as click, long-click, scroll and touch target. It then reads the target IDs and number
 * from the launching Intent, binds DBService and registers a reload receiver. setDetailViewHeader
 * fills the header from mService and the contacts provider. The swipe checkers let item handlers
 * ignore touches that were swipes.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the call log entries and contact details of a single contact or number.
 */
public class ActivityCalllogDetails extends Activity implements AbsListView.OnScrollListener, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
 
    /**
     * Set once in onCreate; when true, icon buttons also get a content description taken from the
     * theme icon's nameID.
     */
    public  boolean                     mIsTalkbackActive                               = false;  
    /**
     * Read by setDetailViewHeader through dbContacts.getContactData, so that method depends on
     * this being set before it runs.
     */
    DBService                           mService;

    /**
     * Filled from the item_calllog_id and item_contact_id extras, which default to -1; any
     * negative value means there is no call-log entry or no contact.
     */
    private long                        MainListItemCalllogID;
    private long                        MainListItemContactID;
    /**
     * From the item_number extra and may be null; setDetailViewHeader treats null like an empty
     * number.
     */
    String                              MainListItemNumber;
    /**
     * From the item_cancall extra, false when the extra is absent.
     */
    boolean                             MainListItemCanCall;
    
    /**
     * Each list gets a transparent one-space TextView footer, whose height the matching
     * _SetFooterHeight method tunes.
     */
    private ListView                    myContactDetailsListView;
    private TextView                    myContactDetailsListView_footerView;
    private ListView                    myCalllogDetailsListView;
    private TextView                    myCalllogDetailsListView_footerView;
    private ContactDetailsListAdapterClass        myContactDetailsListAdapter;
    private CalllogDetailsListAdapterClass        myCalllogDetailsListAdapter;
    
    /**
     * The starred button is shown only for a known contact, and its icon mirrors bContactStarred.
     */
    ImageButton                         ivHeaderStarredIcon;
    ImageButton                         ivHeaderActionIcon;
    /**
     * One swipe detector each for the header, the contact list and the call-log list; each is
     * installed as that view's touch listener and read by the matching Check*Swipe method.
     */
    private final  SwipeDetectorLV                    onLVItemTouchListenerHeader;
    private final  SwipeDetectorLV                    onLVItemTouchListenerContact;
    private final  SwipeDetectorLV                    onLVItemTouchListenerCalllog;

    /**
     * True only when the header shows a real number with no contact name, i.e. the number is not
     * empty, "-1" or "-2".
     */
    private boolean                     bNumberCanAdded;
    /**
     * False means the call-log view; setDetailViewHeader picks contact mode only when there is a
     * contact ID but no call-log ID.
     */
    private boolean                     bContactDetailsMode;
    /**
     * Mirrors the provider's STARRED column; it keeps its previous value if the contact row is not
     * found.
     */
    private boolean                     bContactStarred;
    public  boolean                     bUseNamesSIMInHistoryValue;
    
    public ArrayList<SectionIndexerItem> alContactItemListSections;
    public ArrayList<SectionIndexerItem> alCalllogItemListSections;
    
    /**
     * Header text source; setDetailViewHeader replaces it with a placeholder name for empty, "-1"
     * and "-2" numbers.
     */
    String sDetailsItemPhoneNumber;

    /**
     * Passed to bindService and registerReceiver at the end of onCreate.
     */
    private ServiceConnection           mConnection;
    BroadcastReceiver                   onReloadListEvent;
    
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


}
