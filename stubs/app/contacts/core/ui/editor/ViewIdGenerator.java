// Stand-in for the contacts-editor framework: gives each field editor a view id that stays the same
// for the same raw contact, kind, row and field, so focus and saved state find it again.
package app.contacts.core.ui.editor;

import android.view.View;

import java.util.HashMap;

import lib.contacts.common.base.model.RawContactDelta;
import lib.contacts.common.base.model.ValuesDelta;
import lib.contacts.common.base.model.kind.DataKind;

public class ViewIdGenerator {
    public final HashMap<String, Integer> ids = new HashMap<String, Integer>();

    public int getId(RawContactDelta state, DataKind kind, ValuesDelta entry, int viewIndex) {
        String key = (state == null ? "" : String.valueOf(System.identityHashCode(state))) + "|"
                + (kind == null ? "" : kind.mimeType) + "|"
                + (entry == null ? "" : String.valueOf(System.identityHashCode(entry))) + "|" + viewIndex;
        Integer id = ids.get(key);
        if (id == null) {
            id = View.generateViewId();
            ids.put(key, id);
        }
        return id;
    }
}
