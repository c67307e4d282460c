// Stand-in for the system document picker helper that no registry serves: opens the system file picker (ACTION_OPEN_DOCUMENT) from any Context through DocumentPickerActivity and hands the picked Uri to a callback.
package documentpicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

public class DocumentPicker {
    public static abstract class Callback {
        public abstract void onPicked(Uri uri);

        public abstract void onCancelled();
    }

    static Callback pendingCallback;
    static String[] pendingMimeTypes;

    /** Lets the user pick one document whose name ends with one of the extensions (".png", ...). */
    public static void pick(Context context, String[] extensions, Callback callback) {
        List<String> mimeTypes = new ArrayList<String>();
        for (String extension : extensions) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""));
            if ((mimeType != null) && !mimeTypes.contains(mimeType)) mimeTypes.add(mimeType);
        }
        pendingCallback = callback;
        pendingMimeTypes = mimeTypes.toArray(new String[0]);
        context.startActivity(new Intent(context, DocumentPickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
