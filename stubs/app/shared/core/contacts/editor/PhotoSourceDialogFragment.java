// Stand-in for the contacts-editor framework: the dialog that asks where a contact's photo comes
// from. It offers the gallery, and removing the photo when photoMode says there is one; the choice
// goes to the activity, which implements Listener.
package app.shared.core.contacts.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ru.lanlaren.acontactnexttrial.R;

public class PhotoSourceDialogFragment extends DialogFragment {
    /** photoMode flag: the contact has a photo that can be removed. */
    public static final int FLAG_HAS_PHOTO = 1;

    public interface Listener {
        void onTakePhoto();

        void onSelectFromGallery();

        void onRemovePhoto();
    }

    public static void show(Activity activity, int photoMode) {
        PhotoSourceDialogFragment dialog = new PhotoSourceDialogFragment();
        Bundle args = new Bundle();
        args.putInt("photo_mode", photoMode);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "photo_source");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean hasPhoto = (getArguments().getInt("photo_mode") & FLAG_HAS_PHOTO) != 0;
        CharSequence[] items = hasPhoto
                ? new CharSequence[]{getString(R.string.pick_photo), getString(R.string.remove_photo)}
                : new CharSequence[]{getString(R.string.pick_photo)};
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.photo_picker_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Listener listener = (Listener) getActivity();
                        if (which == 0) {
                            listener.onSelectFromGallery();
                        } else {
                            listener.onRemovePhoto();
                        }
                    }
                }).create();
    }
}
