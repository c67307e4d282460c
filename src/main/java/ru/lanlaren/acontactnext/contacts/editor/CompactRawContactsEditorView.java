/*
 * Builds the compact contact editor's body from a RawContactDeltaList. setState clears the section
 * container, adds one TextFieldsEditorView per Data row for each MIME type, and then calls
 * bindPhotos to pick the picture to show. New empty rows are added to raw contacts in that same
 * state. setPhoto and clearPhoto change the PHOTO value of every photo row in it. The photo click
 * hands the collected photos or the has-photo flag to the hosting CompactContactEditorActivity.
 * setState must run after inflation, because it uses the views found in onFinishInflate.
 */
package ru.lanlaren.acontactnext.contacts.editor;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.contacts.core.ui.editor.ViewIdGenerator;
import app.shared.core.contacts.editor.PhotoSelectionFragment;
import app.shared.core.contacts.editor.PhotoSourceDialogFragment;
import lib.contacts.common.base.model.RawContactDelta;
import lib.contacts.common.base.model.RawContactDeltaList;
import lib.contacts.common.base.model.ValuesDelta;
import lib.contacts.common.base.model.kind.DataKind;
import shared.contacts.common.util.ContactPhotoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.lanlaren.acontactnext.contacts.activities.CompactContactEditorActivity;
import ru.lanlaren.acontactnexttrial.R;

/**
 * The body of the compact contact editor (the editor fragment's contentView): the contact's photo,
 * then one TextFieldsEditorView per Data row. Kinds follow the activity's MIME type list for the
 * current mode (name first); a kind the editor framework has no fields for is skipped. The name row
 * is the first raw contact's; the other kinds list the rows of every raw contact and then one empty
 * row, on the first raw contact, for a new value.
 */
public class CompactRawContactsEditorView extends LinearLayout {
    public ImageView photoView;
    public LinearLayout kindSectionViews;
    /**
     * Set by setState and null until then; photoRows tolerates null, but bindPhotos expects it
     * set.
     */
    public RawContactDeltaList state;
    public ViewIdGenerator viewIdGenerator;
    /** Every raw contact's photo; more than one opens the picker instead of the source dialog. */
    public ArrayList<PhotoSelectionFragment.Photo> photos = new ArrayList<PhotoSelectionFragment.Photo>();
    public Uri photoUri;
    /**
     * True while a picture is shown; the photo click turns it into FLAG_HAS_PHOTO for the photo
     * dialogs.
     */
    public boolean hasPhoto;

    public CompactRawContactsEditorView(Context context) {
        super(context);
    }

    public CompactRawContactsEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so the lookups and the click listener
        // are set up here.
        photoView = (ImageView) findViewById(R.id.editor_photo);
        kindSectionViews = (LinearLayout) findViewById(R.id.kind_section_views);
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside CompactContactEditorActivity the photo click does nothing.
                if (!(getContext() instanceof CompactContactEditorActivity)) {
                    return;
                }
                CompactContactEditorActivity activity = (CompactContactEditorActivity) getContext();
                int mode = hasPhoto ? PhotoSourceDialogFragment.FLAG_HAS_PHOTO : 0;
                // Several collected photos open the picker to choose among them; one or none opens
                // the photo mode directly.
                if (photos.size() > 1) {
                    activity.showPhotoPicker(photos, mode);
                } else {
                    activity.openPhotoMode(mode);
                }
            }
        });
    }

    public void setState(RawContactDeltaList state, ViewIdGenerator viewIdGenerator) {
        this.state = state;
        this.viewIdGenerator = viewIdGenerator;
        // Clearing first lets setState be called again to rebuild the editors without duplicates.
        kindSectionViews.removeAllViews();
        List<String> mimeTypes = null;
        String[] optionalNameFields = null;
        if (getContext() instanceof CompactContactEditorActivity) {
            CompactContactEditorActivity activity = (CompactContactEditorActivity) getContext();
            mimeTypes = activity.isInsertMode() ? CompactContactEditorActivity.createMimeTypes
                    : CompactContactEditorActivity.editMimeTypes;
            optionalNameFields = activity.getStructuredNameFields();
        }
        // Outside the activity, the editor falls back to name and phone.
        if (mimeTypes == null) {
            mimeTypes = Arrays.asList(StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE);
        }
        // The first raw contact owns the name row and every new empty row, so the state needs at
        // least one raw contact.
        RawContactDelta primary = state.get(0);
        for (String mimeType : mimeTypes) {
            DataKind kind = DataKind.forMimeType(mimeType, optionalNameFields);
            if (kind == null) {
                continue;
            }
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                ArrayList<ValuesDelta> names = primary.getMimeEntries(mimeType);
                // A contact without a name gets an empty name row added to the first raw contact,
                // so the name editor always has a row to bind.
                ValuesDelta name = names == null || names.isEmpty() ? addEmptyEntry(primary, kind) : names.get(0);
                addEditor(kind, name, primary, true);
                continue;
            }
            for (RawContactDelta raw : state) {
                ArrayList<ValuesDelta> rows = raw.getMimeEntries(mimeType);
                if (rows != null) {
                    // Iterating a copy keeps the loop unaffected if the raw contact's row list
                    // changes while editors are bound.
                    for (ValuesDelta row : new ArrayList<ValuesDelta>(rows)) {
                        addEditor(kind, row, raw, false);
                    }
                }
            }
            // One blank row per kind follows the existing rows. With one phone on each of two raw
            // contacts, three phone editors are shown, and the last is empty and belongs to the
            // first raw contact.
            addEditor(kind, addEmptyEntry(primary, kind), primary, false);
        }
        bindPhotos();
    }

    public ValuesDelta addEmptyEntry(RawContactDelta raw, DataKind kind) {
        // fromAfter builds a row that has only new values, the shape of a row to insert. The MIME
        // type, and the kind's default type when it has a type column, are filled in before the
        // row joins the raw contact.
        ValuesDelta entry = ValuesDelta.fromAfter(new ContentValues());
        entry.put(Data.MIMETYPE, kind.mimeType);
        if (kind.typeColumn != null) {
            entry.after.put(kind.typeColumn, kind.defaultType);
        }
        raw.addEntry(entry);
        return entry;
    }

    public TextFieldsEditorView addEditor(DataKind kind, ValuesDelta entry, RawContactDelta raw, boolean isName) {
        TextFieldsEditorView editor = (TextFieldsEditorView) LayoutInflater.from(getContext())
                .inflate(R.layout.text_fields_editor_view, kindSectionViews, false);
        if (isName) {
            editor.loadCollapsedState(getContext());
        }
        editor.setTopSpaceVisible(kindSectionViews.getChildCount() > 0);
        editor.setValues(kind, entry, raw, false, viewIdGenerator);
        kindSectionViews.addView(editor);
        return editor;
    }

    /** Shows the super-primary photo, else the first one, else the default picture. */
    public void bindPhotos() {
        // photos is rebuilt on each call from every photo row, across all raw contacts, that has
        // both bytes and an id.
        photos.clear();
        PhotoSelectionFragment.Photo primary = null;
        for (RawContactDelta raw : state) {
            ArrayList<ValuesDelta> rows = raw.getMimeEntries(Photo.CONTENT_ITEM_TYPE);
            if (rows == null) {
                continue;
            }
            for (ValuesDelta row : rows) {
                byte[] data = row.getAsByteArray(Photo.PHOTO);
                if (data == null || row.getId() == null) {
                    continue;
                }
                PhotoSelectionFragment.Photo photo = new PhotoSelectionFragment.Photo();
                photo.photoId = row.getId();
                photo.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                photos.add(photo);
                // The first usable photo is the default choice, and any later row marked super
                // primary replaces it. With rows A then B, and B super primary, B is shown.
                if (primary == null || "1".equals(row.getAsString(Data.IS_SUPER_PRIMARY))) {
                    primary = photo;
                }
            }
        }
        if (primary != null) {
            setPrimaryPhoto(primary);
        } else {
            hasPhoto = false;
            // With no usable photo row, the default avatar is shown and hasPhoto is false, so the
            // photo dialogs open without the has-photo flag.
            photoView.setImageDrawable(ContactPhotoHelper.getDefaultAvatarDrawable(getContext(), getResources(), null));
        }
    }

    /** Shows a picked picture; the stored photo rows are kept, since the picture replaces them on save. */
    public void setPhoto(Uri photoUri) {
        this.photoUri = photoUri;
        hasPhoto = true;
        for (ValuesDelta row : photoRows()) {
            // Removing the key leaves the row with no pending PHOTO value, unlike clearPhoto,
            // which stores an explicit null.
            row.after.remove(Photo.PHOTO);
        }
        photoView.setImageURI(photoUri);
    }

    /** Shows the default picture and marks every photo row for removal on save. */
    public void clearPhoto() {
        photoUri = null;
        hasPhoto = false;
        for (ValuesDelta row : photoRows()) {
            row.after.putNull(Photo.PHOTO);
        }
        photoView.setImageDrawable(ContactPhotoHelper.getDefaultAvatarDrawable(getContext(), getResources(), null));
    }

    public void setPrimaryPhoto(PhotoSelectionFragment.Photo photo) {
        hasPhoto = true;
        photoView.setImageBitmap(photo.bitmap);
    }

    public ArrayList<ValuesDelta> photoRows() {
        ArrayList<ValuesDelta> rows = new ArrayList<ValuesDelta>();
        // Before setState the list is empty, so setPhoto and clearPhoto then only change the view.
        if (state != null) {
            for (RawContactDelta raw : state) {
                ArrayList<ValuesDelta> photoRows = raw.getMimeEntries(Photo.CONTENT_ITEM_TYPE);
                if (photoRows != null) {
                    rows.addAll(photoRows);
                }
            }
        }
        return rows;
    }
}
