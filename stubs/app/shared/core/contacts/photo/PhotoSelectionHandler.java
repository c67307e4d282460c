// Stand-in for the contacts-editor framework: starts the photo pick for a contact and hands the
// result to the subclass's PhotoActionListener. This stand-in picks from the gallery only.
package app.shared.core.contacts.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.FileNotFoundException;

import lib.contacts.common.base.model.RawContactDeltaList;

public abstract class PhotoSelectionHandler {
    public static final int REQUEST_CODE_PHOTO_PICKED = 1002;

    public final Context context;
    public final View photoView;
    public final int photoMode;
    public final boolean isDirectoryContact;
    public final RawContactDeltaList state;

    public PhotoSelectionHandler(Context context, View photoView, int photoMode, boolean isDirectoryContact,
                                 RawContactDeltaList state) {
        this.context = context;
        this.photoView = photoView;
        this.photoMode = photoMode;
        this.isDirectoryContact = isDirectoryContact;
        this.state = state;
    }

    public abstract PhotoActionListener getCallback();

    public abstract void startPhotoActivity(Intent intent, int requestCode, Uri photoUri);

    /** True when the result was the photo pick's (and was given to the listener). */
    public boolean handlePhotoActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO_PICKED) {
            return false;
        }
        PhotoActionListener listener = getCallback();
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            listener.onPhotoCancelled();
            return true;
        }
        try {
            // The picked URI goes straight to the listener in this stub; the Contacts app's
            // handler, which uses the same request code, first sends a gallery pick through a crop
            // request and hands over only the cropped photo.
            listener.onPhotoUriReady(uri);
        } catch (FileNotFoundException e) {
            listener.onPhotoCancelled();
        }
        return true;
    }

    public abstract class PhotoActionListener {
        public abstract Uri getPhotoUri();

        public abstract void onPhotoCancelled();

        public abstract void onPhotoUriReady(Uri uri) throws FileNotFoundException;

        public abstract void onPhotoRemoved();

        public void selectFromGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startPhotoActivity(intent, REQUEST_CODE_PHOTO_PICKED, getPhotoUri());
        }

        public void removePhoto() {
            onPhotoRemoved();
        }
    }
}
