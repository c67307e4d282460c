/*
 * Checks the contact editor under Robolectric: that edit and insert intents resolve to
 * CompactContactEditorActivity, that its fields show and save a contact's name and phone through
 * the contacts provider, and that a saved name shows on the main list and the call-log details
 * screen when they resume. Contacts are put into the provider through DeviceProviders, and
 * runTasksInPlace makes AsyncTasks run synchronously so that loads and saves finish inside setup()
 * and save(). The helpers read the editor's sections: rows collects the TextFieldsEditorView
 * children of kind_section_views, texts flattens all their fields, and field picks a field of the
 * first row by its DataKind column. single and value query the provider directly to check what was
 * stored.
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.contacts.core.ui.editor.LabeledTextField;
import ru.lanlaren.acontactnext.contacts.activities.CompactContactEditorActivity;
import ru.lanlaren.acontactnext.contacts.editor.CompactRawContactsEditorView;
import ru.lanlaren.acontactnext.contacts.editor.TextFieldsEditorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {

    @Before
    public void runTasksInPlace() {
        // Runs before every test, so each editor load and save ends on the test thread before the
        // next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The details screen's edit intent lands on the editor, which shows the contact's name and phone. */
    @Test
    public void editorOpensForAnExistingContact() {
        Application app = RuntimeEnvironment.getApplication();
        grantContactsPermissions(app);
        DeviceProviders.register(app);
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", "+15550141");
        // The content URI is built from the contact id that addContact returned.
        Intent edit = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + contactId));
        // The system resolves the intent's type through the provider before matching the filters.
        Intent typed = new Intent(edit).setDataAndType(edit.getData(), edit.resolveType(app.getContentResolver()));
        // Resolution uses the typed copy, while the editor itself is started with the original,
        // untyped intent.
        assertEquals(CompactContactEditorActivity.class.getName(),
                typed.resolveActivity(app.getPackageManager()).getClassName());

        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class, edit).setup().get();
        assertEquals(app.getString(R.string.action_edit_contact), editor.getActionBar().getTitle().toString());
        List<String> texts = texts(editor);
        // Given and family names sit in separate fields, so each part is looked up on its own; the
        // list's toString is the failure message.
        assertTrue(texts.toString(), texts.contains("Anna"));
        assertTrue(texts.toString(), texts.contains("Petrova"));
        assertTrue(texts.toString(), texts.contains("+15550141"));
    }

    /** An insert (the details screen's "create contact") opens an empty editor with the number filled in. */
    @Test
    public void editorOpensForANewContactAndSavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        grantContactsPermissions(app);
        DeviceProviders.register(app);
        // The insert targets the legacy People URI, and its resolved type must still lead to the
        // editor, as the next assertion checks.
        Intent insert = new Intent(Intent.ACTION_INSERT, android.provider.Contacts.People.CONTENT_URI)
                .putExtra(ContactsContract.Intents.Insert.PHONE, "+15550142");
        Intent typed = new Intent(insert).setDataAndType(insert.getData(), insert.resolveType(app.getContentResolver()));
        assertEquals(CompactContactEditorActivity.class.getName(),
                typed.resolveActivity(app.getPackageManager()).getClassName());
        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class, insert).setup().get();
        assertEquals(app.getString(R.string.action_create_new_contact), editor.getActionBar().getTitle().toString());
        assertTrue(editor.isInsertMode());
        assertTrue(texts(editor).contains("+15550142"));

        field(editor, StructuredName.GIVEN_NAME).setText("Boris");
        // No explicit save call is made; the back press alone has to finish the editor and write
        // the new contact.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        ContentResolver resolver = app.getContentResolver();
        // With no selection, the provider must hold exactly one raw contact in all, which is the
        // one just created.
        long rawId = single(resolver, RawContacts.CONTENT_URI, RawContacts._ID, null, null);
        assertEquals("Boris", value(resolver, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
        // The phone from the insert extra is saved along with the typed given name.
        assertEquals("+15550142", value(resolver, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
    }

    /** An edited name is written back to the contact's name row. */
    @Test
    public void editedNameIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        grantContactsPermissions(app);
        DeviceProviders.register(app);
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", "+15550143");
        Intent edit = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class, edit).setup().get();

        field(editor, StructuredName.GIVEN_NAME).setText("Maria");
        // Here saving goes through the fragment's save() instead of the back press.
        editor.getEditorFragment().save();
        assertTrue(editor.isFinishing());
        ContentResolver resolver = app.getContentResolver();
        // The raw contact is looked up by its contact id, and single asserts there is exactly one.
        long rawId = single(resolver, RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)});
        assertEquals("Maria", value(resolver, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME));
        // The display name "Maria Petrova" shows the full name is rebuilt from the new given name
        // and the unchanged family name.
        assertEquals("Maria Petrova", value(resolver, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
        assertEquals("+15550143", value(resolver, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
    }

    /** A contact joined from two raw contacts, each with a photo, opens the photo picker on a tap on its photo. */
    @Test
    public void photoOfAJoinedContactOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        grantContactsPermissions(app);
        DeviceProviders.register(app);
        long contactId = DeviceProviders.addContact(app, "Anna Petrova", "+15550146");
        ContentResolver resolver = app.getContentResolver();
        long firstRaw = single(resolver, RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)});
        ContentValues second = new ContentValues();
        // Setting CONTACT_ID to the existing contact joins this second raw contact to it, giving
        // one contact made of two raw contacts.
        second.put(RawContacts.CONTACT_ID, contactId);
        long secondRaw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, second));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to PNG supplies real image bytes for the photo rows.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The loop writes one Photo data row with the same PNG bytes for each of the two raw
        // contacts.
        for (long rawId : new long[]{firstRaw, secondRaw}) {
            ContentValues photo = new ContentValues();
            photo.put(Data.RAW_CONTACT_ID, rawId);
            photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            photo.put(Photo.PHOTO, png.toByteArray());
            resolver.insert(Data.CONTENT_URI, photo);
        }
        Intent edit = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class, edit).setup().get();

        editor.findViewById(R.id.editor_photo).performClick();
        // Idling lets work posted by the click run before the picker fragment's visibility and the
        // title are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.photoSelectorFragment.isVisible());
        assertEquals(app.getString(R.string.photo_picker_title), editor.getActionBar().getTitle().toString());
    }

    /** A name edited from the main list's context menu shows on the main screen when it comes back. */
    @Test
    public void editedNameShowsOnTheMainScreen() {
        ActivityController<MainActivity> main = mainScreenWithContact("+15550144");
        AbsListView list = main.get().mainListView;
        // ITEM_EDIT on the first row's holder is the list's edit action; getView(0, null, list)
        // builds a fresh row only to reach its holder.
        main.get().itemAction(MainActivity.ITEM_EDIT, (MainActivity.MainListViewItemViewHolder) list.getAdapter().getView(0, null, list).getTag());
        // Pausing the main screen before the editor starts matches the platform's order, so the
        // later resume is the return path.
        main.pause();
        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        field(editor, StructuredName.GIVEN_NAME).setText("Maria");
        editor.getEditorFragment().save();

        main.resume();
        // Resuming and idling give the main screen the chance to reload before the first row is
        // read again.
        CoreScreensTest.idle();
        assertEquals("Maria Petrova", ((MainActivity.MainListViewItemViewHolder) list.getAdapter().getView(0, null, list).getTag()).tvDisplayName.getText().toString());
    }

    /** A name edited from the contact's details, which read the change first, shows on the main screen too. */
    @Test
    @Config(qualifiers = StartTest.PHONE)
    public void nameEditedFromTheDetailsShowsOnTheMainScreen() {
        ActivityController<MainActivity> main = mainScreenWithContact("+15550145");
        AbsListView list = main.get().mainListView;
        // Touching the first row opens the details screen, whose intent is taken from the started
        // activities.
        StartTest.touch(list.getChildAt(0).findViewById(R.id.mainListViewRowItem), 0, 0);
        main.pause();
        ActivityController<ActivityCalllogDetails> details = Robolectric.buildActivity(ActivityCalllogDetails.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        shadowOf(details.get()).clickMenuItem(5);
        // The menu click must start an activity for a result; that intent then opens the editor.
        Intent edit = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        details.pause();
        // The editor gets a copy, and the original intent is the one handed to receiveResult
        // below.
        CompactContactEditorActivity editor = Robolectric.buildActivity(CompactContactEditorActivity.class, new Intent(edit)).setup().get();
        field(editor, StructuredName.GIVEN_NAME).setText("Maria");
        editor.getEditorFragment().save();
        // The result is delivered before resume, the order the platform uses, so details handles
        // it and then resumes.
        shadowOf(details.get()).receiveResult(edit, Activity.RESULT_OK, null);
        details.resume();
        CoreScreensTest.idle();
        assertEquals("Maria Petrova", ((TextView) details.get().findViewById(R.id.cld_name)).getText().toString());

        // Back from details, then the main screen resumes and must show the name saved from the
        // details path.
        details.get().onBackPressed();
        details.pause();
        main.resume();
        CoreScreensTest.idle();
        assertEquals("Maria Petrova", ((TextView) list.getChildAt(0).findViewById(R.id.tvDisplayName)).getText().toString());
    }

    /** The main screen started over the device's contacts with Anna Petrova under number. */
    static ActivityController<MainActivity> mainScreenWithContact(String number) {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen depends on the bound DB service, so it is bound before the contact is
        // added and the activity is built.
        CoreScreensTest.bindDBService(app);
        DeviceProviders.addContact(app, "Anna Petrova", number);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets the main screen's first load finish, so callers find the contact in its
        // list.
        CoreScreensTest.idle();
        return main;
    }

    static void grantContactsPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    static List<TextFieldsEditorView> rows(CompactContactEditorActivity editor) {
        // The editor fragment's content view must be a CompactRawContactsEditorView, or the cast
        // throws.
        ViewGroup sections = ((CompactRawContactsEditorView) editor.getEditorFragment().contentView)
                .findViewById(R.id.kind_section_views);
        List<TextFieldsEditorView> rows = new ArrayList<TextFieldsEditorView>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            // Every child is cast to TextFieldsEditorView, so a child of any other type throws
            // ClassCastException.
            rows.add((TextFieldsEditorView) sections.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(CompactContactEditorActivity editor) {
        List<String> texts = new ArrayList<String>();
        for (TextFieldsEditorView row : rows(editor)) {
            for (LabeledTextField field : row.editorViews) {
                // Fields come in row order and, within a row, in editorViews order, so duplicates
                // are kept.
                texts.add(field.getText().toString());
            }
        }
        return texts;
    }

    static LabeledTextField field(CompactContactEditorActivity editor, String column) {
        // Only the first row is searched, so field finds only columns of the first kind section.
        TextFieldsEditorView name = rows(editor).get(0);
        for (int i = 0; i < name.editorViews.length; i++) {
            // editorViews and the kind's fieldList are matched by position, so field i's view is
            // editorViews[i].
            if (name.getKind().fieldList.get(i).column.equals(column)) {
                return name.editorViews[i];
            }
        }
        // Thrown with the column as its message when the first row has no field for that column.
        throw new AssertionError(column);
    }

    static long single(ContentResolver resolver, Uri uri, String column, String selection, String[] args) {
        Cursor c = resolver.query(uri, new String[]{column}, selection, args, null);
        try {
            // Zero or several rows fail the test; the finally block closes the cursor even then.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    static String value(ContentResolver resolver, long rawId, String mimeType, String column) {
        Cursor c = resolver.query(Data.CONTENT_URI, new String[]{column}, Data.RAW_CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "=?", new String[]{String.valueOf(rawId), mimeType}, null);
        try {
            // Returns null when the raw contact has no row of that MIME type; with several rows
            // the first one returned wins.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
