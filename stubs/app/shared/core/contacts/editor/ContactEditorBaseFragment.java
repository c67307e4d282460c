// Stand-in for the contacts-editor framework: base of the editor fragment. It holds the editor's
// view and reports the end of editing to its Listener (the host activity).
package app.shared.core.contacts.editor;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public abstract class ContactEditorBaseFragment extends Fragment {
    public interface Listener {
        /** resultIntent is null when nothing was saved. */
        void onSaveFinished(Intent resultIntent);

        void onReverted();
    }

    public View contentView;
    /** Data id of the photo picked as the contact's primary one, or 0. */
    public long selectedPhotoId;
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Sets what to edit: the intent's action, the contact's Uri (null for an insert) and extras. */
    public abstract void load(String action, Uri lookupUri, Bundle intentExtras);

    /** Writes the edits to the contacts provider and reports to the listener. */
    public abstract boolean save();
}
