/*
 * Shows one contact suggestion and turns a tap on it into one of two listener callbacks.
 * bindSuggestion fills the photo, name and one line of detail, and stores the contact id, lookup
 * key and entries that applySuggestion reads later, so binding must come first. For a new contact,
 * applySuggestion checks whether any entry matches; if one does, it asks the listener to open that
 * contact, and otherwise it passes the contact id and all entry ids on for joining.
 */
package ru.lanlaren.acontactnext.contacts.editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.contacts.common.util.ContactPhotoHelper;

import shared.contacts.common.util.matching.ContactMatcher;

import app.contacts.core.editor.aggregation.SuggestionData.SuggestionDetails;
import app.contacts.core.editor.aggregation.SuggestionData.SuggestionEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnexttrial.R;

/**
 * A view that shows the aggregation suggestion.
 */
public class AggregationSuggestionView extends LinearLayout {
    /**
     * A listener for suggestion UI events.
     */
    public interface Listener {

        /**
         * Receives the suggested contact's id and the id of each bound suggestion entry, in list
         * order.
         */
        void onAggregate(long contactIdToAggregate, List<Long> sourceIds);

        /**
         * Receives a lookup URI built from the bound contact id and lookup key.
         */
        void onOpenContact(Uri uri);
    }

    public long contactId;
    public String lookupKey;
    /**
     * Starts empty, so applySuggestion before any bind finds no match and aggregates with an empty
     * id list. bindSuggestion replaces it with the suggestion's list.
     */
    public List<SuggestionEntry> suggestions = new ArrayList<SuggestionEntry>();
    public Listener listener;
    /**
     * Only when true does applySuggestion look for a matching entry; when false it always
     * aggregates.
     */
    public boolean isNewContact;

    public AggregationSuggestionView(Context context) {
        super(context);
    }

    public AggregationSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AggregationSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindSuggestion(SuggestionDetails suggestion) {
        this.contactId = suggestion.id;
        this.lookupKey = suggestion.lookupKey;
        this.suggestions = suggestion.suggestions;

        // Child views are looked up by id on each bind, so the layout of this view must contain
        // these ids.
        ImageView photoView = (ImageView)findViewById(R.id.aggregation_suggestion_photo);

        if (suggestion.photo != null) {
            photoView.setImageBitmap(BitmapFactory.decodeByteArray(suggestion.photo, 0, suggestion.photo.length));
        } else {
            photoView.setImageDrawable(
                    ContactPhotoHelper.getDefaultAvatarDrawable(getContext(), getResources(), null));
        }

        TextView nameView = (TextView)findViewById(R.id.aggregation_suggestion_name);
        nameView.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
        nameView.setText(suggestion.name);

        TextView dataView = (TextView)findViewById(R.id.aggregation_suggestion_data);
        dataView.setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);

        // Only the first non-null of company, email and phone is shown. For example, with no
        // company but both an email and a phone, the email is shown. If all three are null, the
        // text is set to null.
        String additionalText;
        if (suggestion.company != null) {
            additionalText = suggestion.company;
        } else if (suggestion.email != null) {
            additionalText = suggestion.email;
        } else if (suggestion.phone != null) {
            additionalText = suggestion.phone;
            // Phone numbers are forced left-to-right so their digits and symbols keep their order
            // in right-to-left layouts.
            dataView.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            additionalText = null;
        }

        dataView.setText(additionalText);
    }

    public boolean applySuggestion() {
        // Returns false with no listener or while disabled, so the caller can tell that no
        // callback ran.
        if (listener == null || !isEnabled()) return false;

        boolean isPerfectMatch = false;
        if (isNewContact) {
            ContactMatcher matcher = ContactMatcher.getInstance(getContext());
            Iterator<SuggestionEntry> it = suggestions.iterator();
            while (it.hasNext()) {
                SuggestionEntry suggestion = it.next();
                // One entry without a key, or one the matcher accepts, is enough.
                if (suggestion.key == null || matcher.match(suggestion.key, suggestion.value).isMatch()) {
                    isPerfectMatch = true;
                    break;
                }
            }
        }

        if (isPerfectMatch) {
            // Open the suggested contact instead of joining it.
            if (TextUtils.isEmpty(lookupKey)) return false;
            Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
            listener.onOpenContact(uri);
        } else {
            // Entry ids are collected in list order with duplicates kept, so entries with ids 5
            // and 9 give [5, 9].
            ArrayList<Long> sourceIds = new ArrayList<Long>();
            Iterator<SuggestionEntry> it = suggestions.iterator();
            while (it.hasNext()) {
                SuggestionEntry e = it.next();
                sourceIds.add(e.id);
            }

            listener.onAggregate(contactId, sourceIds);
        }

        // True means exactly one listener callback ran.
        return true;
    }

    /**
     * Sets the contact suggestion listener to invoke back on while interacting with this view.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setNewContact(boolean newContact) {
        this.isNewContact = newContact;
    }

}
