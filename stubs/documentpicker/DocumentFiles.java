// Stand-in for the Uri-to-file-name helper that no registry serves: the display name of a picked document.
package documentpicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class DocumentFiles {
    /** The document's file name ("photo.jpg"), or "" when it can't be found out. */
    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) return "";
        String name = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) name = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        if (name == null) name = uri.getLastPathSegment();
        return (name != null) ? name : "";
    }
}
