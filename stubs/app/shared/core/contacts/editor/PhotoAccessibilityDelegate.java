// Stand-in for the contacts-editor framework: accessibility for the photo grid, which announces how
// many photos the grid offers.
package app.shared.core.contacts.editor;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class PhotoAccessibilityDelegate extends View.AccessibilityDelegate {
    public final PhotoSelectionFragment fragment;

    public PhotoAccessibilityDelegate(PhotoSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        int count = fragment.photos == null ? 0 : fragment.photos.size();
        info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(1, count, false));
    }
}
