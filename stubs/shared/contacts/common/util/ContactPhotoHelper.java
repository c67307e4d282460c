// Stand-in for the contacts-editor framework: the picture shown for a contact without a photo.
package shared.contacts.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import ru.lanlaren.acontactnexttrial.R;

public class ContactPhotoHelper {
    /** request (which letter or colour to draw) is not used: every contact gets the same picture. */
    public static Drawable getDefaultAvatarDrawable(Context context, Resources resources, Object request) {
        return resources.getDrawable(R.drawable.ic_contact_list_picture, context.getTheme());
    }
}
