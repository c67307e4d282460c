// Stand-in for the contacts-editor framework: base of the contact editor activity. It picks the
// title from the intent's action and ends the activity when the editor fragment has saved; Back and
// Up save.
package app.shared.core.contacts.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.shared.core.contacts.editor.ContactEditorBaseFragment;
import ru.lanlaren.acontactnexttrial.R;

public class ContactEditorBaseActivity extends Activity {
    public int titleResId;
    public ContactEditorBaseFragment editorFragment;
    public final ContactEditorBaseFragment.Listener editorListener = new ContactEditorBaseFragment.Listener() {
        @Override
        public void onSaveFinished(Intent resultIntent) {
            setResult(resultIntent == null ? RESULT_CANCELED : RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onReverted() {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = Intent.ACTION_EDIT.equals(getIntent().getAction())
                ? R.string.action_edit_contact : R.string.action_create_new_contact;
    }

    @Override
    public void onBackPressed() {
        if (editorFragment != null) {
            editorFragment.save();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
