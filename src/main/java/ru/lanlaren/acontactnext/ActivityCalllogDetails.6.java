/*
 * Shows the details of either a call-log entry or a contact in one ListView, and
 * bContactDetailsMode decides which kind of row tag and which swipe check apply. A tap acts on the
 * tapped row. In contact mode the row's cached action code picks dialing, email, IM, address
 * viewing, note or event editing, or a website. In call-log mode a callable number is handed back
 * to the caller through setResult(1) and the activity finishes. Long presses open dialogs for
 * copying, setting a default number or deleting a call-log entry. Changes go through the contacts
 * or call-log provider, and the list is then reloaded by AsyncTasks whose onPostExecute hands the
 * new cursor to the list on the UI thread.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import ru.lanlaren.acontactnext.ui.EditTextExtended;

public class ActivityCalllogDetails extends Activity implements AbsListView.OnScrollListener, View.OnClickListener
        , View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Holds the custom-label field of the event dialog most recently built by CreateOrUpdateEvent.
     * It is reassigned on every call, and the radio listener and the OK handler read it through
     * this static field rather than through a local.
     */
    public static EditTextExtended editTextWidget = null;
    /**
     * Contact id sent back as "item_contact_id" with every dial result. DeleteFromCallogItemID
     * treats a negative value as having no contact to fall back to.
     */
    private long MainListItemContactID;
    private ListView myCalllogDetailsListView;
    /**
     * Event data-row ids. When an event whose id is in this list is edited, the id is removed and
     * saveEventsID is called.
     */
    List<Long> mEventsIDs;
    /**
     * Chooses the interpretation of every row: true casts tags to ContactDetailsListItemCache and
     * uses CheckLVContactSwipe, false casts to CalllogDetailsListItemCache and uses
     * CheckLVCallogSwipe. DeleteFromCallogItemID can flip it to true.
     */
    private boolean bContactDetailsMode;
    DBService mService;

    /**
     * Row holder stored as the view tag in contact mode. iAction selects the tap behaviour in
     * onItemClick. iSubAction == 2 marks a phone row, which adds the default-number option on long
     * press. dataid carries either a data-row id or, for IM rows, the protocol number as text.
     */
    static final class ContactDetailsListItemCache {
        public View Divider;
        public ImageView btnAction;
        public ImageButton btnSubaction;
        public String dataid;
        public TextView headerText;
        public int iAction;
        public int iSubAction;
        public int position;
        public String stringData;
        public String stringLabel;
        public View viewBottomDivider;
        public TextView viewData;
        public TextView viewLabel;
    }

    /**
     * Builds the call-log cursor off the UI thread; onPostExecute then delivers it to the list on
     * the UI thread.
     */
    class LoadCalllogItemListTaskAll extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cur = MakeCalllogListCursorAll(MainListItemCalllogID);
            return cur;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            SetCalllogDetailsListCursor(result);
        }
    }

    /**
     * Same background-then-UI pattern as the call-log loader, used after every successful contact
     * edit in this class.
     */
    class LoadContactItemListTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cur = MakeContactListCursor();
            return cur;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            SetContactDetailsListCursor(result);
        }
    }

    /**
     * Row holder stored as the view tag in call-log mode. canCall gates both dialing on tap and
     * the copy option on long press, and callog_id is the CallLog row id used for deletion.
     */
    static final class CalllogDetailsListItemCache {
        public TextView headerText;
        public boolean canCall;
        public String number;
        public long callog_id;
        public long calllog_date;
        public TextView tvCalllogType;
        public TextView viewNumber;
        public TextView viewTimeDuration;
        public TextView calllogDualSIMName;
        public ImageButton btnSMS;
        public ImageView btnCallType;
        public ImageView ivCallogOperatorIcon;
        public LinearLayout llCallogInfo;
        public View viewBottomDivider;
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
            public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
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
                        setResult(1, resdata);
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
                        DoContactAction(7);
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
                setResult(1, resdata);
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

}
