/*
 * Shows the details screen for one call-log entry, with two lists sharing one header: the call
 * history for the number and the linked contact's data rows. Only one list is visible at a time,
 * chosen by bContactDetailsMode; header taps switch between them through ChangeViewMode and
 * SetViewScreenMode. All clicks and long clicks arrive through onClick and onLongClick and are
 * told apart by view id. Buttons in contact rows carry a ContactDetailsListItemCache tag that says
 * what to do with the row. Edits to contact data (starring, deleting a row, creating or updating a
 * note) go through the ContentResolver and then start a LoadContactItemListTask, which builds a
 * new cursor off the UI thread and hands it to SetContactDetailsListCursor.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;
import ru.lanlaren.acontactnext.ui.EditTextExtended;

/**
 * Registers itself as the listener for scroll, click, long click and list item events, so one
 * instance serves every view on the screen.
 */
public class ActivityCalllogDetails extends Activity implements AbsListView.OnScrollListener, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static reference to the text field of the note dialog that is open now; CreateOrUpdateNote
     * sets it, and that dialog's OK handler reads it.
     */
    public static EditTextExtended editTextWidget = null;
    /**
     * A negative value means the entry has no linked contact; every contact action first checks
     * that it is >= 0.
     */
    private long MainListItemContactID;
    /**
     * Local copy of the contact's starred state; the star click writes the opposite value and then
     * flips this flag.
     */
    private boolean bContactStarred;
    /**
     * When true, changes to the star icon also update its content description.
     */
    public boolean mIsTalkbackActive;
    ImageButton ivHeaderActionIcon;
    ImageButton ivHeaderStarredIcon;
    /**
     * Number passed as the "phone" extra when the user adds the caller to contacts.
     */
    String sDetailsItemPhoneNumber;
    private ListView myCalllogDetailsListView;
    private ListView myContactDetailsListView;
    /**
     * Decides whether adding to contacts is offered; in call-log mode it also selects
     * ic_person_add over ic_person for the header icon.
     */
    private boolean bNumberCanAdded;
    /**
     * True while the contact details list is shown instead of the call-log list.
     */
    private boolean bContactDetailsMode;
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
                                                            getContentResolver().delete((android.net.Uri) ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + " = " + curItemID, null);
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
                                                            getContentResolver().delete((android.net.Uri) ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID + " = " + curItemID, null);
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
     * Per-row holder for the contact details list. It is stored as the tag of the row's views and
     * read back by the click and long-click handlers. The meaning of dataid depends on iAction: it
     * is compared with an IM protocol for iAction 4 and used as a Data _ID when deleting.
     */
    static final class ContactDetailsListItemCache {
        public TextView viewLabel;
        public TextView viewData;
        public TextView headerText;
        public int position;
        public int iAction;
        public int iSubAction;
        public String stringLabel;
        public String stringData;
        public String dataid;
        public ImageView btnAction;
        public ImageButton btnSubaction;
        public View Divider;
        public View viewBottomDivider;
    }

    /**
     * Builds the contact details cursor off the UI thread. A new instance is created for every
     * reload, because an AsyncTask can be executed only once.
     */
    class LoadContactItemListTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected void onPostExecute(Cursor result) {
            // Runs on the UI thread, so the list adapter can take the new cursor directly.
            SetContactDetailsListCursor(result);
        }

        protected Cursor doInBackground(Void... params) {
            // Runs on a background thread; the cursor it returns is passed to onPostExecute.
            return MakeContactListCursor();
        }
    }
}
