// Stand-in for the contacts-editor framework: the editor fragment. It reads the contact's raw
// contacts and their Data rows from the contacts provider (or starts a new raw contact for an
// insert), shows them in the app's CompactRawContactsEditorView, and writes the edits back through
// ContentResolver (RawContacts and Data rows).
package app.shared.core.contacts.editor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import app.contacts.core.ui.editor.ViewIdGenerator;
import app.shared.core.contacts.util.PhotoUtils;
import lib.contacts.common.base.TextCheck;
import lib.contacts.common.base.model.RawContactDelta;
import lib.contacts.common.base.model.RawContactDeltaList;
import lib.contacts.common.base.model.ValuesDelta;
import lib.contacts.common.base.model.account.fields.EditField;
import lib.contacts.common.base.model.kind.DataKind;
import ru.lanlaren.acontactnext.contacts.editor.CompactRawContactsEditorView;
import ru.lanlaren.acontactnexttrial.R;

public class CompactContactEditorFragment extends ContactEditorBaseFragment {
    public static final int MENU_SAVE = 1;

    /** Picked photo Uris keyed by the raw contact id as a string ("-1" for a new raw contact). */
    public Bundle updatedPhotos = new Bundle();
    public long photoRawContactId = -1;
    public Context context;
    public String action;
    public Uri lookupUri;
    public Bundle intentExtras;
    public RawContactDeltaList state;
    public final ViewIdGenerator viewIdGenerator = new ViewIdGenerator();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.compact_contact_editor_fragment, container, false);
        contentView = root.findViewById(R.id.raw_contacts_editor_view);
        if (action != null) {
            bind();
        }
        return root;
    }

    /** Keeps what to edit; the contact is read once the fragment has its view. */
    @Override
    public void load(String action, Uri lookupUri, Bundle intentExtras) {
        this.action = action;
        this.lookupUri = lookupUri;
        this.intentExtras = intentExtras;
        this.state = null;
        if (contentView != null) {
            bind();
        }
    }

    public boolean isInsertAction() {
        return Intent.ACTION_INSERT.equals(action);
    }

    public void bind() {
        state = readState();
        if (state.isEmpty()) {
            // The contact to edit is gone.
            if (listener != null) {
                listener.onReverted();
            }
            return;
        }
        Long rawContactId = state.get(0).getRawContactId();
        photoRawContactId = rawContactId == null ? -1 : rawContactId;
        ((CompactRawContactsEditorView) contentView).setState(state, viewIdGenerator);
    }

    public RawContactDeltaList readState() {
        RawContactDeltaList list = new RawContactDeltaList();
        ContentResolver resolver = context.getContentResolver();
        if (!isInsertAction()) {
            if (lookupUri == null) {
                return list;
            }
            String selection;
            String id;
            if (lookupUri.getPathSegments().contains("raw_contacts")) {
                selection = BaseColumns._ID + "=?";
                id = lookupUri.getLastPathSegment();
            } else {
                selection = RawContacts.CONTACT_ID + "=?";
                id = contactId(resolver, lookupUri);
            }
            Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{BaseColumns._ID,
                    RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME}, selection + " AND " + RawContacts.DELETED + "=0",
                    new String[]{id}, BaseColumns._ID);
            while (c != null && c.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);
                list.add(new RawContactDelta(ValuesDelta.fromBefore(values)));
            }
            if (c != null) {
                c.close();
            }
            for (RawContactDelta raw : list) {
                c = resolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?",
                        new String[]{String.valueOf(raw.getRawContactId())}, BaseColumns._ID);
                while (c != null && c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
                        splitDisplayName(values);
                    }
                    raw.addEntry(ValuesDelta.fromBefore(values));
                }
                if (c != null) {
                    c.close();
                }
            }
            return list;
        }
        // A new raw contact, filled from the insert intent's name and phone extras.
        RawContactDelta raw = new RawContactDelta(ValuesDelta.fromAfter(new ContentValues()));
        String name = intentExtras == null ? null : intentExtras.getString(ContactsContract.Intents.Insert.NAME);
        if (name != null) {
            raw.addEntry(newEntry(StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, name));
        }
        String phone = intentExtras == null ? null : intentExtras.getString(ContactsContract.Intents.Insert.PHONE);
        if (phone != null) {
            ValuesDelta entry = newEntry(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
            entry.after.put(Phone.TYPE, Phone.TYPE_MOBILE);
            raw.addEntry(entry);
        }
        list.add(raw);
        return list;
    }

    /**
     * A name stored only as a display name is shown split at its last space into given and family
     * name; they are written back only when the name is edited.
     */
    public static void splitDisplayName(ContentValues name) {
        String displayName = name.getAsString(StructuredName.DISPLAY_NAME);
        if (!TextCheck.hasContent(displayName) || hasContent(ValuesDelta.fromAfter(name))) {
            return;
        }
        displayName = displayName.trim();
        int space = displayName.lastIndexOf(' ');
        name.put(StructuredName.GIVEN_NAME, space < 0 ? displayName : displayName.substring(0, space).trim());
        if (space >= 0) {
            name.put(StructuredName.FAMILY_NAME, displayName.substring(space + 1));
        }
    }

    public static ValuesDelta newEntry(String mimeType, String column, String value) {
        ValuesDelta entry = ValuesDelta.fromAfter(new ContentValues());
        entry.put(Data.MIMETYPE, mimeType);
        entry.put(column, value);
        return entry;
    }

    /** The contact id of a contacts/ID or contacts/lookup/KEY[/ID] Uri. */
    public static String contactId(ContentResolver resolver, Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            return last;
        }
        Cursor c = resolver.query(uri, new String[]{BaseColumns._ID}, null, null, null);
        String id = c != null && c.moveToFirst() ? c.getString(0) : "-1";
        if (c != null) {
            c.close();
        }
        return id;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean save() {
        if (state == null || context == null) {
            if (listener != null) {
                listener.onReverted();
            }
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        boolean changed = false;
        Long firstRawContactId = null;
        for (RawContactDelta raw : state) {
            String photoKey = String.valueOf(raw.values.isInsert() ? -1 : raw.getRawContactId());
            for (ArrayList<ValuesDelta> rows : raw.entries.values()) {
                for (ValuesDelta row : rows) {
                    boolean content = hasContent(row);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getMimetype()) && content
                            && (row.isInsert() || row.isUpdate())) {
                        // Every name field is written, so the row matches the display name made from them.
                        for (EditField field : DataKind.forMimeType(StructuredName.CONTENT_ITEM_TYPE, null).fieldList) {
                            row.put(field.column, row.getAsString(field.column));
                        }
                        row.put(StructuredName.DISPLAY_NAME, displayName(row));
                    }
                    if (row.isInsert()) {
                        if (content) {
                            ContentValues values = new ContentValues(row.after);
                            values.put(Data.RAW_CONTACT_ID, rawContactId(resolver, raw));
                            resolver.insert(Data.CONTENT_URI, values);
                            changed = true;
                        }
                    } else if (row.isUpdate()) {
                        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, row.getId());
                        if (content) {
                            resolver.update(uri, row.after, null, null);
                        } else {
                            resolver.delete(uri, null, null);
                        }
                        changed = true;
                    }
                }
            }
            Uri photoUri = updatedPhotos.getParcelable(photoKey);
            if (photoUri != null) {
                changed |= savePhoto(resolver, raw, photoUri);
            }
            if (firstRawContactId == null) {
                firstRawContactId = raw.getRawContactId();
            }
        }
        if (selectedPhotoId > 0) {
            ContentValues values = new ContentValues();
            values.put(Data.IS_SUPER_PRIMARY, 1);
            resolver.update(ContentUris.withAppendedId(Data.CONTENT_URI, selectedPhotoId), values, null, null);
            changed = true;
        }
        Intent result = null;
        if (changed) {
            result = new Intent();
            String contactId = firstRawContactId == null ? null : rawContactsContactId(resolver, firstRawContactId);
            if (contactId != null) {
                result.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
            }
        }
        if (listener != null) {
            listener.onSaveFinished(result);
        }
        return changed;
    }

    /** The raw contact's id, inserting the raw contact first when it is new. */
    public static long rawContactId(ContentResolver resolver, RawContactDelta raw) {
        Long id = raw.getRawContactId();
        if (id == null) {
            ContentValues values = new ContentValues();
            if (raw.getAccountType() != null) {
                values.put(RawContacts.ACCOUNT_TYPE, raw.getAccountType());
                values.put(RawContacts.ACCOUNT_NAME, raw.getAccountName());
            }
            id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
            raw.values.after.put(BaseColumns._ID, id);
        }
        return id;
    }

    public static String rawContactsContactId(ContentResolver resolver, long rawContactId) {
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                BaseColumns._ID + "=?", new String[]{String.valueOf(rawContactId)}, null);
        String id = c != null && c.moveToFirst() ? c.getString(0) : null;
        if (c != null) {
            c.close();
        }
        return id;
    }

    /** A row of a kind the editor knows has content when one of its fields has; a photo row when it has a picture. */
    public static boolean hasContent(ValuesDelta row) {
        String mimeType = row.getMimetype();
        if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
            return row.getAsByteArray(Photo.PHOTO) != null;
        }
        DataKind kind = DataKind.forMimeType(mimeType, null);
        if (kind == null) {
            return true;
        }
        for (EditField field : kind.fieldList) {
            if (TextCheck.hasContent(row.getAsString(field.column))) {
                return true;
            }
        }
        return false;
    }

    /** Prefix, given, middle, family name and suffix, joined by spaces. */
    public static String displayName(ValuesDelta name) {
        StringBuilder sb = new StringBuilder();
        for (String column : new String[]{StructuredName.PREFIX, StructuredName.GIVEN_NAME,
                StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, StructuredName.SUFFIX}) {
            String part = name.getAsString(column);
            if (TextCheck.hasContent(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    /** Stores the picked picture as the raw contact's photo row (replacing its picture if it has one). */
    public boolean savePhoto(ContentResolver resolver, RawContactDelta raw, Uri photoUri) {
        Bitmap bitmap;
        try {
            bitmap = PhotoUtils.loadBitmap(context, photoUri);
        } catch (FileNotFoundException e) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, out.toByteArray());
        ArrayList<ValuesDelta> photos = raw.getMimeEntries(Photo.CONTENT_ITEM_TYPE);
        if (photos != null && !photos.isEmpty() && !photos.get(0).isInsert()) {
            resolver.update(ContentUris.withAppendedId(Data.CONTENT_URI, photos.get(0).getId()), values, null, null);
        } else {
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(Data.RAW_CONTACT_ID, rawContactId(resolver, raw));
            resolver.insert(Data.CONTENT_URI, values);
        }
        return true;
    }
}
