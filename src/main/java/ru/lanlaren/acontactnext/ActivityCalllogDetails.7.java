/*
 * Shows call log entries and a contact's detail rows in two cursor-backed lists inside one
 * Activity, which is also the click, long-click, scroll and item listener for them. Cursors arrive
 * through SetCalllogDetailsListCursor and SetContactDetailsListCursor. The first call builds the
 * adapter, and later calls swap the new cursor into that same adapter. The contact adapter renders
 * each row with themed fonts and icons, turns event dates into a localised date plus an age, and
 * draws section headers from alContactItemListSections, which must stay in step with the contact
 * cursor. LoadContactItemListTask builds the contact cursor off the UI thread and hands it to
 * SetContactDetailsListCursor on the UI thread.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.ui.ClickSpanExtended;

/**
 * Acts as the listener for both lists and for each contact row's sub-action button, which newView
 * wires to this instance.
 */
public class ActivityCalllogDetails extends Activity 
                                    implements AbsListView.OnScrollListener,
                                               View.OnClickListener,
                                               View.OnLongClickListener,
                                               AdapterView.OnItemClickListener,
                                               AdapterView.OnItemLongClickListener {
    /**
     * Screen density factor used to turn listview_details_right_button_width from dp into pixels.
     * It starts at 0, so it must be set before any contact row is created with a non-default
     * width, or the button gets zero width.
     */
    public static float metricsDensity = 0.0F;
    /**
     * When false, newView hides the right-hand sub-action area of every contact row.
     */
    public static boolean listview_details_show_right_button_contact_details = true;
    /**
     * Width in dp of the sub-action button. 48 keeps the layout's own width and any other value
     * replaces it, e.g. 56 at density 2.0 gives 112 pixels.
     */
    public static int listview_details_right_button_width = 48;
    /**
     * When set, bindView also gives the action and sub-action icons content descriptions taken
     * from each icon's nameID, for screen readers.
     */
    public boolean mIsTalkbackActive;
    private ListView myCalllogDetailsListView;
    private ListView myContactDetailsListView;
    private CalllogDetailsListAdapterClass myCalllogDetailsListAdapter;
    private ContactDetailsListAdapterClass myContactDetailsListAdapter;
    /**
     * Row index the call log list is scrolled back to each time a new cursor is installed.
     */
    private int iCalllogTopIdxScrollItemOffset;
    /**
     * Touch listener attached to every contact row's sub-action button in newView.
     */
    private final SwipeDetectorLV onLVItemTouchListenerContact;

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
     * Adapter for call log rows using the accounts_calls_list_item layout. Column indices,
     * call-type icons and call-type labels are resolved once in the constructor, so rows need no
     * resource lookups.
     */
    private class CalllogDetailsListAdapterClass extends ResourceCursorAdapter implements SectionIndexer {
        final int idxCURSOR_CALLLOG_COLUMN_ID;
        final int idxCURSOR_CALLLOG_COLUMN_PHONENUMBER;
        final int idxCURSOR_CALLLOG_COLUMN_TYPE;
        final int idxCURSOR_CALLLOG_COLUMN_DATE;
        final int idxCURSOR_CALLLOG_COLUMN_TIME;
        final int idxCURSOR_CALLLOG_COLUMN_DURATION;
        final int idxCURSOR_CALLLOG_COLUMN_SIMID;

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

        public CalllogDetailsListAdapterClass(Context context, Cursor c) {
            super(context, R.layout.accounts_calls_list_item ,c ,false );

            // column order of the call log cursor
            idxCURSOR_CALLLOG_COLUMN_ID = 0;
            idxCURSOR_CALLLOG_COLUMN_PHONENUMBER = 1;
            idxCURSOR_CALLLOG_COLUMN_TYPE = 2;
            idxCURSOR_CALLLOG_COLUMN_DATE = 3;
            idxCURSOR_CALLLOG_COLUMN_TIME = 4;
            idxCURSOR_CALLLOG_COLUMN_DURATION = 5;
            idxCURSOR_CALLLOG_COLUMN_SIMID = 6;
            
            // Resources come from the enclosing Activity. Incoming and outgoing missed calls share
            // one label, and so do incoming and outgoing rejected calls.
            Resources res = getResources();
            
            mDrawableIncoming = res.getDrawable(R.drawable.ic_callstype_normal_incoming_dark);
            mDrawableOutgoing = res.getDrawable(R.drawable.ic_callstype_normal_outgoing_dark);
            mDrawableMissed = res.getDrawable(R.drawable.ic_callstype_missed_incoming_dark);
            mDrawableVoicemail = res.getDrawable(R.drawable.ic_callstype_voicemail_dark);
            
            mDrawableRejected = res.getDrawable(R.drawable.ic_callstype_rejected_incoming_dark);
            mDrawableBlocked = res.getDrawable(R.drawable.ic_callstype_blocked_incoming_dark);
            mDrawableAnswerExternally = res.getDrawable(R.drawable.ic_callstype_answered_in_another_dark);
            mDrawableOutgoingMissed = res.getDrawable(R.drawable.ic_callstype_missed_outgoing_dark);
            mDrawableOutgoingBusy = res.getDrawable(R.drawable.ic_callstype_busy_outgoing_dark);
            mDrawableOutgoingRejected = res.getDrawable(R.drawable.ic_callstype_rejected_outgoing_dark);
            mDrawableOutgoingCancelled = res.getDrawable(R.drawable.ic_callstype_cancelled_outgoing_dark);
            
            callTypeIncomingCompleted = res.getString(R.string.call_incoming);
            callTypeIncomingMissed = res.getString(R.string.call_missed);
            callTypeIncomingRejected = res.getString(R.string.call_rejected);
            callTypeIncomingBlocked = res.getString(R.string.call_blocked);
            callTypeIncomingAnswerExternally = res.getString(R.string.call_answer_externally);
            callTypeOutgoingCompleted = res.getString(R.string.call_outgoing);
            callTypeOutgoingMissed = res.getString(R.string.call_missed);
            callTypeOutgoingBusy = res.getString(R.string.call_busy);
            callTypeOutgoingCancelled = res.getString(R.string.call_cancelled);
            callTypeOutgoingRejected = res.getString(R.string.call_rejected);
            callTypeVoicemail = res.getString(R.string.call_voice_mail);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        }

        /**
         * Text used when a row is converted to a string, e.g. for filtering: the phone number
         * column.
         */
        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(idxCURSOR_CALLLOG_COLUMN_PHONENUMBER);  
        }

        /**
         * This list has no sections: every position and section maps to 0 and there is no section
         * array.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {  
            return 0;  
        }

        @Override
        public int getSectionForPosition(int position) {  
            return 0;  
        }  
  
        @Override
        public Object[] getSections() {  
            return null;  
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
     * Builds the contact cursor with MakeContactListCursor on a background thread, then installs
     * it on the UI thread through SetContactDetailsListCursor; a null result leaves the list as it
     * was.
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
     * Section list for the contact adapter. Entries must be ordered by ascending first-row index
     * and match the rows of the installed cursor, or headers land on the wrong rows.
     */
    public ArrayList<SectionIndexerItem> alContactItemListSections;

}
