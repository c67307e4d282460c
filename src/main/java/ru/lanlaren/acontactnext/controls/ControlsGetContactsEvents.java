/*
 * Runs as a background task that reads today's contact events (birthdays, anniversaries, other and
 * custom dates) from the Android contacts provider and shows them to the user. doInBackground
 * reads the last-shown date from shared preferences, loads already-viewed event IDs from
 * events.dat when that date is today, queries event rows and keeps only those falling on today,
 * and returns them as ClassContactEvent items flagged new or viewed. onPostExecute then shows them
 * as an HTML toast or as an interactive window stored in MainActivity.mActivityToast, whose
 * buttons write the date back to preferences and rewrite events.dat with the viewed IDs.
 */
package ru.lanlaren.acontactnext.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.AllowedClassesObjectInputStream;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.dataitems.ClassContactEvent;
import ru.lanlaren.acontactnext.ui.ActivityToast;
import ru.lanlaren.acontactnext.ui.ToastFactory;

/**
 * Takes up to three Long parameters to execute, produces no progress values, and hands an array of
 * today's events to onPostExecute.
 */
public class ControlsGetContactsEvents extends AsyncTask<Long, Void, ClassContactEvent[]> {

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored, so a
     * failed write goes unnoticed.
     */
    public void SavePreferencesIntegerKey (String nameKey, int valueKey){
        SharedPreferences.Editor sPref = sharedPreferences.edit();
        sPref.putInt(nameKey, valueKey);
        sPref.commit();
    }
    private int ReadPreferencesIntegerKey (String nameKey, int valuePreferences){
        return sharedPreferences.getInt(nameKey, valuePreferences);
    }

    /**
     * Used both as the Context for preferences, files, resources and the content resolver, and as
     * the parent of the toasts and window.
     */
    private Activity mActivity;
    /**
     * True when params[0] is 1; already-seen event IDs are then dropped from the result and the
     * window works as a new-events-only list.
     */
    private boolean mNewOnly;
    /**
     * Contact to restrict the query to; the default -1 means every contact.
     */
    private long mContactID;
    /**
     * When true, events are shown as one long HTML toast instead of the interactive window.
     */
    private boolean mShowBeforeCall;
    /**
     * IDs read from events.dat (only when the stored date is today) plus every ID met during this
     * scan; written back by saveEventsID.
     */
    List<Long> mEventsIDs;
    /**
     * Snapshot of the IDs read from events.dat before the scan; an event is flagged as not new
     * only if its ID is here, and per-item toggles add or remove IDs from it.
     */
    List<Long> mEventsIDsLoaded;
    DateFormat dateInstance;
    /**
     * Holds strings of the form account name, newline, account type, read from the
     * accounts_to_show_list preference.
     */
    public Set accounts_to_show_list = new HashSet();
    SharedPreferences sharedPreferences;
    /**
     * curYear, curMonth and curDay hold today's date with a 1-based month so they compare directly
     * with parsed event dates and the stored preference values.
     */
    int curYear;
    int curMonth;
    int curDay;
    Calendar dateCurrent;

    /**
     * Only sets defaults; the real options arrive through the params of doInBackground.
     */
    public ControlsGetContactsEvents (Activity _mActivity) {
        mActivity = _mActivity;

        mNewOnly = false;
        mContactID = -1;
        mShowBeforeCall = false;
        mEventsIDs = new ArrayList<Long>();
        mEventsIDsLoaded = new ArrayList<Long>();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    @Override
    protected ClassContactEvent[] doInBackground(Long... params) {

        // Created here so onPostExecute can format dates with the same default-locale format.
        dateInstance = SimpleDateFormat.getDateInstance();
        Calendar dateEvent = Calendar.getInstance();

        dateCurrent = Calendar.getInstance();
        dateCurrent.setTime(new Date());
        curYear = dateCurrent.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added; for example the first month gives 0 + 1 =
        // 1.
        curMonth = dateCurrent.get(Calendar.MONTH) + 1;
        curDay = dateCurrent.get(Calendar.DATE);

        // params:
        // [0] - если 1, то показываем только новые события
        // [1] - для конкретного контакта (или для всех), если меньше 0 - то для всех
        // [2] - показывать не через уведомления, а через TOAST
        final int nParams = params.length;
        // Missing parameters keep the constructor defaults, so execute() with no arguments lists
        // all events for all contacts, not only new ones, in the window.
        if (nParams > 0)
            mNewOnly = params[0] == 1;

        if (nParams > 1)
            mContactID = params[1];

        if (nParams > 2)
            mShowBeforeCall = (params[2] == 1);

        // читаем настройки
        int valLastShowYear = ReadPreferencesIntegerKey("event_notification_show_year", -1);
        // A missing key reads as -1, which never matches a real date, so on first run no viewed
        // IDs are loaded.
        int valLastShowMonth = ReadPreferencesIntegerKey("event_notification_show_month", -1);
        int valLastShowDay = ReadPreferencesIntegerKey("event_notification_show_day", -1);
        // берем список отображаемых аккаунтов
        accounts_to_show_list = sharedPreferences.getStringSet("accounts_to_show_list",new HashSet());
        // читаем из файла ранее просмотренные всегда новые события
        if (valLastShowYear == curYear && valLastShowDay == curDay && valLastShowMonth == curMonth)
            readEventsID();
        // Copied before the scan adds more IDs, so mEventsIDsLoaded keeps only what was previously
        // marked viewed.
        for (long lng : mEventsIDs) mEventsIDsLoaded.add(lng);

        // здесь кэшируем позиции (из бд), которые в списке уже есть!
        HashSet<String> valuesHash = new HashSet<String>();

        // Collects matching events in the order the cursor returns them, which is by display name.
        ArrayList<ClassContactEvent> sbEvents = new ArrayList<ClassContactEvent>();
        // проверяем события
        String selEvent = ContactsContract.Data.MIMETYPE
                + " = ?";
        // Data rows of every kind share one table, so the mimetype argument keeps only event rows.
        String[] selEventS = new String[] { Event.CONTENT_ITEM_TYPE };

        // A non-negative contact ID adds a contact filter, with its value bound as the first
        // selection argument.
        if (mContactID >= 0) {
            selEvent = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
                    + " = ?";
            selEventS = new String[] { String.valueOf(mContactID), Event.CONTENT_ITEM_TYPE };
        }

        // Each account in the set adds a clause that excludes rows of that account, so accounts
        // listed in the preference are left out of the result.
        for (Object accRec : accounts_to_show_list) {
            String sAccRec = (String)accRec;
            // selEvent always holds the mimetype clause here, so " AND " is always added before
            // each NOT clause.
            if ( (selEvent.length() != 0) ) selEvent = selEvent + " AND ";
            selEvent = selEvent + "NOT (";
            selEvent = selEvent + "account_name='";
            // The account name is the text before the first newline (character 10) and the type
            // the text after it; single quotes are doubled so the values stay inside SQL literals,
            // so an entry "a'b", newline, "t" gives NOT (account_name='a''b' AND
            // account_type='t').
            selEvent = selEvent + sAccRec.substring(0,sAccRec.indexOf(10)).replace("'", "''");
            selEvent = selEvent + "' AND ";
            selEvent = selEvent + "account_type='";
            selEvent = selEvent + sAccRec.substring(sAccRec.indexOf(10) + 1).replace("'", "''");
            selEvent = selEvent + "') ";
        }

        // Projection indexes used below: 0 start date, 1 type, 2 custom label, 3 data row _ID, 4
        // contact ID, 5 display name.
        Cursor eventCur = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Event.START_DATE,
                        ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.CommonDataKinds.Event.LABEL,
                        ContactsContract.CommonDataKinds.Event._ID,
                        Event.CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME }, selEvent,
                selEventS, ContactsContract.Data.DISPLAY_NAME + " ASC");
        // A null cursor yields an empty array rather than an exception.
        if (eventCur != null)
        {
            if (eventCur.moveToFirst()) {
                do {
                    String strStartDate = eventCur.getString(0);
                    // Only 10-character dates are parsed; shorter values, such as dates stored
                    // without a year, are skipped.
                    if (strStartDate != null && strStartDate.length() == 10) {
                        boolean bValidDate = false;
                        int eventYear = 0;
                        int eventMonth = 0;
                        int eventDay = 0;
                        // сначала модно попытаться преобразовать в формате YYYY-MM-DD
                        try {
                            // The separators at positions 4 and 7 are not checked; "dd.MM.yyyy" or
                            // "MM/dd/yyyy" text fails here because its first four characters
                            // contain a dot or slash, which Integer.valueOf rejects.
                            eventYear = Integer.valueOf(strStartDate.substring(0, 4));
                            eventMonth = Integer.valueOf(strStartDate.substring(5, 7));
                            eventDay = Integer.valueOf(strStartDate.substring(8, 10));
                            bValidDate = true;
                        } catch (Exception e) {
                        }
                        // если не получилось - может быть формат dd.MM.yyyy
                        if (!bValidDate) {
                            // A dotted date such as 25.12 followed by a four-digit year parses
                            // here; month again becomes 1-based after Calendar.MONTH.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                            try {
                                Date dateTmp = formatter.parse(strStartDate);
                                dateEvent.setTime(dateTmp);
                                eventYear = dateEvent.get(Calendar.YEAR);
                                eventMonth = dateEvent.get(Calendar.MONTH) + 1;
                                eventDay = dateEvent.get(Calendar.DATE);
                                bValidDate = true;
                            } catch (ParseException e) {
                            }
                        }
                        // если не получилось - может быть формат MM/dd/yyyy
                        if (!bValidDate) {
                            // Tried only when both earlier formats failed, so a slash date like
                            // 12/25 followed by a year lands here.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                Date dateTmp = formatter.parse(strStartDate);
                                dateEvent.setTime(dateTmp);
                                eventYear = dateEvent.get(Calendar.YEAR);
                                eventMonth = dateEvent.get(Calendar.MONTH) + 1;
                                eventDay = dateEvent.get(Calendar.DATE);
                                bValidDate = true;
                            } catch (ParseException e) {
                            }
                        }
                        if (bValidDate) {
                            int eventType = -1;
                            String eventlabelname = "";
                            // A null type column leaves -1, and the row is then skipped.
                            if (!eventCur.isNull(1))
                                eventType = eventCur.getInt(1);
                            if (eventType >= 0) {

                                // Stays true for any type other than the four handled below, so
                                // such events are never shown.
                                boolean bSkip = true;

                                if (eventType == Event.TYPE_BIRTHDAY ||
                                        eventType == Event.TYPE_ANNIVERSARY) {
                                    // Birthdays and anniversaries repeat yearly, so only month and
                                    // day must match today.
                                    if (curMonth == eventMonth &&
                                            curDay == eventDay)
                                        bSkip = false;
                                }
                                if (eventType == Event.TYPE_OTHER ||
                                        eventType == Event.TYPE_CUSTOM) {
                                    // Other and custom events are one-off, so year, month and day
                                    // must all match today.
                                    if (curYear == eventYear &&
                                            curMonth == eventMonth &&
                                            curDay == eventDay)
                                        bSkip = false;
                                }

                                if (!bSkip) {

                                    boolean eventNew = true;

                                    long eventID = eventCur.getLong(3);
                                    String eventContactName = eventCur.getString(5);
                                    // Re-read from the cursor, giving the same value checked
                                    // above.
                                    eventType = eventCur.getInt(1);
                                    switch (eventType) {
                                        case Event.TYPE_ANNIVERSARY:
                                            eventlabelname = mActivity.getResources().getString(R.string.contact_details_events_anniversary);
                                            break;
                                        case Event.TYPE_BIRTHDAY:
                                            eventlabelname = mActivity.getResources().getString(R.string.contact_details_events_birthday);
                                            break;
                                        case Event.TYPE_OTHER:
                                            eventlabelname = mActivity.getResources().getString(R.string.contact_details_events_other);
                                            break;
                                        case Event.TYPE_CUSTOM:
                                            // Custom events use their own label column, which may
                                            // be null and is then replaced just below.
                                            eventlabelname = eventCur.getString(2);
                                            break;
                                        default:
                                            eventlabelname = "Unknown";
                                            break;
                                    }
                                    if (eventlabelname == null)
                                        eventlabelname = mActivity.getResources().getString(R.string.contact_details_unknown);

                                    // если уже есть в списке (событие) то можем пропустить
                                    if (mEventsIDs.contains(eventID)) {
                                        // In new-only mode an event already seen today is dropped;
                                        // continue in this do-while jumps to moveToNext.
                                        if (mNewOnly) continue;
                                    }
                                    else
                                        mEventsIDs.add(eventID);

                                    // For yearly events the label gets the count of years, e.g. a
                                    // current year 40 greater than the event year appends " - 40"
                                    // and the plural form that Utils.getPlurals picks from the
                                    // year_years string split at each '-'.
                                    if (eventType == Event.TYPE_ANNIVERSARY ||
                                            eventType == Event.TYPE_BIRTHDAY) {
                                        eventlabelname = eventlabelname + " - " + String.valueOf(curYear - eventYear) +
                                                " " + Utils.getPlurals ((curYear - eventYear), mActivity.getString(R.string.year_years).split("-"));
                                    }

                                    // Rows with the same contact, label and start date are treated
                                    // as duplicates, so the same event stored in two accounts of
                                    // one contact is listed once.
                                    String eventContactIDs = eventCur.getString(4);

                                    // если уже нашли - пропускаем, так мы избавляемся от дублей
                                    if (!valuesHash.contains(eventContactIDs + eventlabelname + strStartDate))
                                        valuesHash.add(eventContactIDs + eventlabelname + strStartDate);
                                    else
                                        continue;
                                    // месяц в Calendar считается с 0
                                    dateEvent.set(eventYear, eventMonth - 1, eventDay);

                                    long eventContactID = eventCur.getLong(4);
                                    // если уже есть в "просмотренных" событиях - то помечаем, как старое! это если Сохраняем
                                    // если просматривали без сохранения - события всегда сначала кажутся новыми, это нормально
                                    if (mEventsIDsLoaded.contains(eventID)) eventNew = false;

                                    // The date is stored already formatted as text in the default
                                    // locale.
                                    sbEvents.add( new ClassContactEvent(eventNew, eventID, eventType, dateInstance.format(dateEvent.getTime()),
                                            eventlabelname, eventContactID, eventContactName) );
                                }
                            }
                        }
                    }
                } while (eventCur.moveToNext());
            }
            eventCur.close();
        }
        valuesHash.clear();

        return sbEvents.toArray(new ClassContactEvent[sbEvents.size()]);
    }

    @Override
    protected void onPostExecute(final ClassContactEvent[] result) {

        // An empty result shows nothing except the "no events" toast in the else branch below.
        if (result.length>0) {

            if (mShowBeforeCall) {
                // The toast starts with a heading of the today title and today's formatted date.
                String todayHtml = "<h1>" + mActivity.getString(R.string.today_title) + "<br>" + dateInstance.format(dateCurrent.getTime()) + "</h1>";
                StringBuilder sbText = new StringBuilder(todayHtml);
                for (ClassContactEvent cce : result) {
                    String eventLabel = cce.eventLabel;
                    // Each link in the label is rewritten in place; program links are replaced by
                    // the text parseCryptedURI returns for them.
                    ArrayList<String> linksInText = Utils.getLinksFromText(eventLabel);
                    int start = 0;
                    for (String clickableText : linksInText) {
                        String linkURL = clickableText;
                        String linkText = clickableText;
                        if (Utils.isProgramLink(clickableText)) {
                            linkText = Utils.parseCryptedURI(Uri.parse(linkURL.toString()));
                        }
                        // The search starts just past the previous link, so a repeated link is
                        // matched at its next occurrence.
                        start = eventLabel.indexOf(linkURL, start);
                        int end = start + linkURL.length();

                        // If a link is not found in the label, onPostExecute returns at once and
                        // no toast is shown.
                        if (start == -1) return;

                        if (!linkURL.equals(linkText)) {
                            eventLabel = eventLabel.substring(0, start) + linkText + eventLabel.substring(end);
                            // After a replacement, end is moved to the end of the new text so the
                            // next search starts after it.
                            end = start + linkText.length();
                        }
                        start = end + 1;
                    }
                    // Each event becomes the bold contact name followed by the label, with
                    // newlines turned into HTML breaks.
                    sbText.append("<b>" + cce.eventContactName + "</b><br>" + eventLabel.replace("\n", "<br>") + "<br><br>");
                }
                ToastCompat.makeText(mActivity, Html.fromHtml(sbText.toString()), Toast.LENGTH_LONG).show();
                return;
            }
            // отменяем предыдущее всплывающее событие
            if (MainActivity.mActivityToast != null && MainActivity.mActivityToast.isShowing())
                MainActivity.mActivityToast.cancel();

            // The first listener confirms all events, the second toggles one event; the window is
            // also given the result, a 3000 duration, and mNewOnly.
            MainActivity.mActivityToast = ToastFactory.makeEventsListItemsDialog(mActivity, 0, null,null, null,
                    mActivity.getString(R.string.today_title),
                    dateInstance.format(dateCurrent.getTime()),false, result, 3000, new View.OnClickListener() {
                        // Saving today's date makes the next run on the same day read events.dat
                        // back, so the IDs written here count as viewed.
                        @Override
                        public void onClick(View v) {
                            // получили событие, нажатие на кнопку подтверждения прочтения новых событий
                            ActivityToast at = (ActivityToast) v.getTag();
                            // предыдущие события больше никогда не будем показывать!
                            SavePreferencesIntegerKey("event_notification_show_year", curYear);
                            SavePreferencesIntegerKey("event_notification_show_month", curMonth);
                            SavePreferencesIntegerKey("event_notification_show_day", curDay);
                            saveEventsID();
                            ToastCompat.makeText(mActivity, R.string.events_marked_as_viewed_text, Toast.LENGTH_SHORT).show();
                            if (at.isShowing())
                                at.cancel();
                        }
                    }
                    ,new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The button's parent is the event row, and the row's parent carries
                            // the window in its tag; clicking the row runs the row's own click
                            // handling first.
                            View vTag = ((View) v.getParent());
                            View llItems = (View) vTag.getParent();
                            ActivityToast at = (ActivityToast) llItems.getTag();
                            vTag.performClick();

                            // These locals shadow the fields and take the date at the time of the
                            // click, not the one captured when the task ran.
                            Calendar dateCurrent = Calendar.getInstance();
                            dateCurrent.setTime(new Date());
                            int curYear = dateCurrent.get(Calendar.YEAR);
                            int curMonth = dateCurrent.get(Calendar.MONTH) + 1;
                            int curDay = dateCurrent.get(Calendar.DATE);

                            SavePreferencesIntegerKey("event_notification_show_year", curYear);
                            SavePreferencesIntegerKey("event_notification_show_month", curMonth);
                            SavePreferencesIntegerKey("event_notification_show_day", curDay);

                            ClassContactEvent cce = (ClassContactEvent) v.getTag();

                            // A new event being toggled is recorded as viewed, a viewed one is
                            // removed from the list; the flag is flipped after saving.
                            if (cce.eventNew) {
                                if (!mEventsIDsLoaded.contains(cce.eventID)) mEventsIDsLoaded.add(cce.eventID);
                            }
                            else
                            if (mEventsIDsLoaded.contains(cce.eventID)) mEventsIDsLoaded.remove(Long.valueOf(cce.eventID));

                            // Writes mEventsIDsLoaded to events.dat, replacing whatever
                            // saveEventsID wrote there.
                            saveLoadedEventsID();
                            cce.eventNew = !cce.eventNew;

                            if (!cce.eventNew)  {

                                // спрятать кнопку
                                if (mNewOnly) {
                                    // In new-only mode a viewed row is hidden, and the window
                                    // closes once no event in the result is still new.
                                    vTag.setVisibility(View.GONE);
                                    // пусто - уничтожаем окошко
                                    boolean hide = true;
                                    for (ClassContactEvent _cce : result) {
                                        if (_cce.eventNew) {
                                            hide = false;
                                            break;
                                        }
                                    }
                                    if (hide) at.cancel();
                                } else
                                    ((ImageButton) v).setImageResource(R.drawable.ic_check_circle_white_36dp);
                            }
                            else
                                ((ImageButton) v).setImageResource(R.drawable.ic_done_white_36dp);
                        }
                    }
                    , mNewOnly ,-1);
            MainActivity.mActivityToast.show();
            // если не только новые показываем - то зафиксируем окно как fixed!!!
            if (!mNewOnly) {
                // When all events are listed the window is frozen and its lock button shows the
                // locked icon.
                MainActivity.mActivityToast.manualfreeze();
                ImageButton btn = (ImageButton) MainActivity.mActivityToast.getView().
                        findViewById(R.id.btnLock);
                btn.setImageResource(R.drawable.ic_lock_white_48dp);
            }

        } else {
            // The "no events today" toast appears only for a full listing shown through the
            // window, not for new-only or before-call runs.
            if (!mNewOnly)
            {
                if (!mShowBeforeCall)
                    ToastCompat.makeText(mActivity, R.string.no_events_today_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes mEventsIDs, every ID listed today, to events.dat in the app's external files folder;
     * errors are only logged.
     */
    public void saveEventsID() {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(Utils.getExternalFilesDirPath(mActivity, "events.dat"));
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(mEventsIDs);
            fout.close();
        } catch (Exception e) {
            Log.e("GetEvents",e.toString());
        } finally {
            if (fout != null) {
                try { fout.close(); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Same file and handling as saveEventsID, but writes only the IDs marked viewed one by one.
     */
    public void saveLoadedEventsID() {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(Utils.getExternalFilesDirPath(mActivity, "events.dat"));
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(mEventsIDsLoaded);
            fout.close();
        } catch (Exception e) {
            Log.e("GetEvents",e.toString());
        } finally {
            if (fout != null) {
                try { fout.close(); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Used only when the stored date is today; a missing or unreadable file logs the error and
     * leaves mEventsIDs unchanged.
     */
    public void readEventsID () {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(Utils.getExternalFilesDirPath(mActivity, "events.dat"));
            // Passes ArrayList, Long and Number as the classes given to
            // AllowedClassesObjectInputStream for reading the saved list.
            ObjectInputStream ois = new AllowedClassesObjectInputStream(fin, ArrayList.class, Long.class, Number.class);
            mEventsIDs = (ArrayList<Long>) ois.readObject();
            fin.close();
        } catch (Exception e) {
            Log.e("GetEvents",e.toString());
        } finally {
            if (fin != null) {
                try { fin.close(); } catch (Exception ignored) { }
            }
        }
    }
}
