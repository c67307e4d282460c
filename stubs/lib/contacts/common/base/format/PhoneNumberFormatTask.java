// Stand-in for the contacts-editor framework: attaches an as-you-type phone number formatter for a
// country to a text view, building it off the main thread.
package lib.contacts.common.base.format;

import android.os.AsyncTask;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.TextView;

public class PhoneNumberFormatTask extends AsyncTask<Void, Void, PhoneNumberFormattingTextWatcher> {
    public final String countryIso;
    public final TextView textView;
    public final boolean formatNow;

    public PhoneNumberFormatTask(String countryIso, TextView textView, boolean formatNow) {
        this.countryIso = countryIso;
        this.textView = textView;
        this.formatNow = formatNow;
    }

    @Override
    protected PhoneNumberFormattingTextWatcher doInBackground(Void... params) {
        return countryIso == null ? new PhoneNumberFormattingTextWatcher()
                : new PhoneNumberFormattingTextWatcher(countryIso);
    }

    @Override
    protected void onPostExecute(PhoneNumberFormattingTextWatcher watcher) {
        textView.addTextChangedListener(watcher);
        if (formatNow) {
            // Re-setting the text runs it through the watcher once.
            textView.setText(textView.getText());
        }
    }
}
