// Stand-in for the contacts-editor framework: fills a field's autocomplete list with the distinct
// values that one column of one Data MIME type already has in the account.
package app.contacts.core.ui.editor;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.TreeSet;

public class AutoCompleteLoaderTask extends AsyncTask<Void, Void, ArrayList<String>> {
    public final Context context;
    public final AutoCompleteTextView view;
    public final String mimeType;
    public final String column;
    public final String accountType;
    public final String accountName;

    public AutoCompleteLoaderTask(Context context, AutoCompleteTextView view, String mimeType, String column,
                                  String accountType, String accountName) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.mimeType = mimeType;
        this.column = column;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        TreeSet<String> values = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        String selection = ContactsContract.Data.MIMETYPE + "=?";
        ArrayList<String> args = new ArrayList<String>();
        args.add(mimeType);
        if (accountType != null && accountName != null) {
            selection += " AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
                    + ContactsContract.RawContacts.ACCOUNT_NAME + "=?";
            args.add(accountType);
            args.add(accountName);
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{column},
                    selection, args.toArray(new String[args.size()]), null);
            while (c != null && c.moveToNext()) {
                String value = c.getString(0);
                if (value != null && value.trim().length() > 0) {
                    values.add(value);
                }
            }
        } catch (RuntimeException e) {
            // No provider or no such column: nothing to suggest.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new ArrayList<String>(values);
    }

    @Override
    protected void onPostExecute(ArrayList<String> values) {
        view.setAdapter(new ArrayAdapter<String>(view.getContext(),
                android.R.layout.simple_dropdown_item_1line, values));
    }
}
