// Stand-in for the contacts-editor framework: the raw contacts of the contact being edited.
package lib.contacts.common.base.model;

import java.util.ArrayList;

public class RawContactDeltaList extends ArrayList<RawContactDelta> {
}
