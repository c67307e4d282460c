/*
 * A full-screen search dialog for the settings screens. Each edit of the query field stores the
 * text in static fields and forces loader 0 to reload. The loader, on a background thread, turns
 * the query into its indexed form, builds regex patterns for highlighting, and asks DBContacts for
 * a cursor of matching settings. The adapter then shows title, summary and path with the matched
 * groups styled, and loads each row's icon in an AsyncTask. The query text, the list scroll state
 * and the pattern list are static, so they persist between dialog instances. The loader thread and
 * the UI thread both use them.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.DBContacts;
import ru.lanlaren.acontactnext.Preferences;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Registered as the callbacks for loader 0 of the activity's LoaderManager, so loads started from
 * the query field land in onLoadFinished below.
 */
public class PreferencesSearchDialog extends Dialog implements LoaderManager.LoaderCallbacks<Cursor> {
    EditText psQuery;
    /**
     * True while the next finished load should restore the saved scroll position instead of
     * jumping to the first row; onCreate resets it from whether a saved query exists.
     */
    boolean bCreated = true;

    ListView psList;
    PreferencesSearchItemsAdapter preferencesSearchItemsAdapter;
    /**
     * While true, updateFilter(true) skips reloading; typing resets it before each call, so edits
     * in the query field always reload.
     */
    public static boolean noMatches = false;
    static String stringCurrentQuery = ""; // raw text typed into the query field
    static String stringCurrentQueryFilteredText = ""; // query text prepared for the search index
    /**
     * List scroll state saved by dismiss and restored on the first load of the next dialog.
     */
    static Parcelable state = null;

    /**
     * Styles applied to each matched group: by default bold, black text on a light gray
     * background, no italics.
     */
    private boolean matchedItalics = false;
    private boolean matchedBold = true;
    private boolean matchedColor = true;
    private boolean matchedBackground = true;
    private int imatchedColor = Color.BLACK;
    private int imatchedBackground = Color.LTGRAY;

    /**
     * Pattern list under construction during makeFTSPatterns; only published to FTSPatternsReady
     * once it is complete.
     */
    private static ArrayList<Pattern> FTSPatterns;
    // Completed pattern list read by the UI thread; replaced whole once building finishes.
    private static volatile ArrayList<Pattern> FTSPatternsReady = new ArrayList<Pattern>();
    /**
     * Patterns added by the sentence builders; once it passes 240, further calls to them add
     * nothing.
     */
    private static int FTSPatternsCount = 0;
    /**
     * True when the query holds '*' or '#', which switches both pattern building and the database
     * query to wildcard mode.
     */
    static boolean usedSearchLanguage = false;

    Preferences activityPreferences;
    DBContacts dbContacts;

    ImageButton psClear;
    ImageButton psClose;
    ImageButton psHelp;

    public PreferencesSearchDialog(Activity _activityPreferences, DBContacts _dbContacts) {
        super(_activityPreferences);
        activityPreferences = (Preferences) _activityPreferences;
        dbContacts = _dbContacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(true);
        this.setTitle(null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // A transparent window background, top gravity and MATCH_PARENT layout make the dialog
        // cover the screen with only its own layout visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);

        this.setContentView(R.layout.dialog_preferences_search);

        // The platform dialog panel is looked up by resource name, and the result may be 0 or
        // absent, hence the null check before clearing its background and padding.
        int parentPanelId = getContext().getResources().getIdentifier("android:id/parentPanel", null, null);

        View parentPanel = findViewById(parentPanelId);
        if (parentPanel != null) {
            parentPanel.setBackgroundDrawable(new ColorDrawable(0));
            parentPanel.setPadding(0, 0, 0, 0);
        }

        View psHeader = findViewById(R.id.psHeader);
        psHeader.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background);
        psClose = (ImageButton) findViewById(R.id.psClose);
        psClear = (ImageButton) findViewById(R.id.psClear);
        psHelp = (ImageButton) findViewById(R.id.psHelp);
        psQuery = (EditText) findViewById(R.id.psQuery);
        psList = (ListView) findViewById(R.id.psList);

        View psDivider = (View) findViewById(R.id.psDivider);
        psDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_preferences_list_icons_disabled);

        psClose.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
        psClose.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_preferences_items());

        psClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getSettingsIcon());
        psClear.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_preferences_items());

        psHelp.setImageDrawable(myApplication.themeDrawables.ic_help.getSettingsIcon());
        psHelp.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_preferences_items());

        psQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_preferences_title_color);

        // end drawing style

        psClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        psClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                psQuery.setText("");
                showSoftKeyboard();
            }
        });

        psHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastCompat.makeText(getContext(), R.string.preferences_search_help_text, Toast.LENGTH_LONG).show();
            }
        });

        psList.setBackgroundColor(Color.TRANSPARENT);
        psList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
                myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
                myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider }));
        // Rounds density to whole pixels for a divider about one dp thick, e.g. density 1.5 gives
        // (int)2.0 = 2 px.
        psList.setDividerHeight((int) (myApplication.metricsDensity + 0.5));

        preferencesSearchItemsAdapter = new PreferencesSearchItemsAdapter(getContext(), null);
        psList.setAdapter(preferencesSearchItemsAdapter);
        // Starts the first load right away, so the list is filled even before any typing.
        activityPreferences.getLoaderManager().initLoader(0, null, this);

        psQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears noMatches first so the updateFilter call below always reaches
                // reloadListView.
                noMatches = false;
                updateFilter(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        psList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the view holder set in newView; its key was filled in bindView
                // for the bound cursor row.
                if (view != null) {
                    PreferencesSearchItemViewHolder cache = (PreferencesSearchItemViewHolder) view.getTag();
                    if (cache != null) {
                        if (!TextUtils.isEmpty(cache.key)) {
                            // Dismissing first saves the scroll state, then the activity navigates
                            // to the screen holding the preference with this key.
                            dismiss();
                            activityPreferences.openPreferenceScreenFromSearch(cache.key);
                        }
                    }
                }
            }
        });

        // With a saved query the first finished load restores the old scroll position. With an
        // empty query the keyboard is shown so the user can start typing.
        bCreated = stringCurrentQuery.length() > 0;
        psQuery.setText(stringCurrentQuery);
        psQuery.setSelection(stringCurrentQuery.length());
        if (stringCurrentQuery.length() == 0) {
            showSoftKeyboard();
        }
    }

    @Override
    public void dismiss() {

        // Saves the scroll position into the static state so a later dialog can restore it. Every
        // close path, the close button and an item click included, passes through here.
        if (psList != null) {
            state = psList.onSaveInstanceState();
        }

        super.dismiss();
    }

    private void showSoftKeyboard() {
        psQuery.requestFocus();
        // Focus is requested at once, but the keyboard is only asked for 50 ms later, through a
        // runnable posted on the query view.
        psQuery.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) activityPreferences.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(psQuery, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);
    }

    /**
     * With add false the noMatches flag is cleared before the check, so a reload always happens.
     * With add true a reload happens only while noMatches is false.
     */
    private void updateFilter(boolean add) {
        if (!add) {
            noMatches = false;
        }

        if (!noMatches) {
            reloadListView();
        }
    }

    private void reloadListView() {
        // The loader is static and reads the query from this static field, so it must be stored
        // before forceLoad.
        stringCurrentQuery = psQuery.getText().toString();
        activityPreferences.getLoaderManager().getLoader(0).forceLoad();
    }

    /**
     * For each ready pattern only the first match is used, and every capturing group that took
     * part in it gets the enabled styles. The offsets come from data, the indexed form of the
     * text, and are applied to the displayed text as they are. Any exception ends highlighting for
     * this text without output.
     */
    private void highlightMatchingsFTS(Spannable spannable, String data) {
        try {
            for (Pattern p : FTSPatternsReady) {
                final Matcher m = p.matcher(data);

                if (m.find()) {
                    // Groups that did not take part in the match report -1 and are skipped. In
                    // wildcard mode a space becomes the group (\s|\b), so such a separator is
                    // highlighted too when it matches whitespace.
                    for (int i = 1; i <= m.groupCount(); i++) {
                        int start = m.start(i);
                        int end = m.end(i);
                        if (start >= 0 && end >= 0) {
                            if (matchedItalics) {
                                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (matchedBold) {
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (matchedColor) {
                                spannable.setSpan(new ForegroundColorSpan(imatchedColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (matchedBackground) {
                                spannable.setSpan(new BackgroundColorSpan(imatchedBackground), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Trims only outside wildcard mode, so leading or trailing '*' and '#' stay with their
     * neighbouring spaces. Runs of spaces are always folded to one, e.g. " a   b " becomes "a b".
     */
    private static String filterFTSQuery(String strQuery) {
        if (!usedSearchLanguage) {
            strQuery = strQuery.trim();
        }
        while (strQuery.contains("  ")) {
            strQuery = strQuery.replace("  ", " ");
        }
        return strQuery;
    }

    /**
     * Recomputes usedSearchLanguage from its argument, overwriting the value the loader set just
     * before; the loader then passes this recomputed value on to the database query. An empty
     * query leaves an empty pattern list, so nothing is highlighted.
     */
    public static void makeFTSPatterns(String strQuery) {
        usedSearchLanguage = strQuery.contains("*") || strQuery.contains("#");

        FTSPatterns = new ArrayList<Pattern>();
        FTSPatternsCount = 0;

        String Words[];

        if (strQuery.length() != 0) {
            String s = filterFTSQuery(strQuery);

            if (usedSearchLanguage) {
                geterateFTSPatternsSentenceLang(s);
            } else {
                // After folding spaces, splitting yields no empty words except for an all-blank
                // query, which the builder below skips.
                Words = s.trim().split(" ");
                geterateFTSPatternsAllWords(Words);
            }
        }
        // The reference swap publishes the finished list in one step, so the UI thread reading the
        // volatile field sees either the old list or the complete new one.
        FTSPatternsReady = FTSPatterns;
    }

    /**
     * Adds two patterns for each word not starting with '-': one for the word at the start of the
     * text and one for the word after any space. For example "wifi on" gives "^(wifi)", ".*?
     * (wifi)", "^(on)" and ".*? (on)". A word is inserted into the regex as typed; a word that
     * does not compile is skipped.
     */
    private static void geterateFTSPatternsAllWords(String arr[]) {
        for (String item : arr) {
            if (item == null || item.length() == 0) {
                continue;
            }
            if (item.charAt(0) != '-') {
                try {
                    FTSPatterns.add(Pattern.compile("^(" + item + ")"));
                    FTSPatterns.add(Pattern.compile(".*? (" + item + ")"));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Converts a wildcard query into one regex: '*' becomes ".*?", '#' becomes ".?", and each run
     * of other characters becomes one group with '.' and '?' escaped. For example "wi*fi" gives
     * "(wi).*?(fi)", added as "^(wi).*?(fi)" and ".*? (wi).*?(fi)". A query starting with '*' adds
     * only the bare pattern, which find() may match anywhere. The query must not be empty, since
     * its first and last characters are read.
     */
    private static void geterateFTSPatternsSentenceLang(String query) {
        if (FTSPatternsCount > 240) {
            return;
        }

        StringBuffer strlike = new StringBuffer();
        boolean bFirstStar = query.charAt(0) == '*';
        boolean bFirstHash = query.charAt(0) == '#';
        boolean bLastStar = query.charAt(query.length() - 1) == '*';
        boolean bLastHash = query.charAt(query.length() - 1) == '#';
        boolean bBrace = false;

        for (char ch : query.toCharArray()) {

            // A wildcard closes any open group, so the wildcard text sits between groups and is
            // not highlighted.
            if (ch == '*' || ch == '#') {
                if (bBrace) {
                    strlike.append(")");
                }
                bBrace = false;
                if (ch == '*') {
                    strlike.append(".*?");
                } else if (ch == '#') {
                    strlike.append(".?");
                }

            } else {
                if (!bBrace) {
                    strlike.append("(");
                }
                bBrace = true;
                if (ch == '.') {
                    strlike.append("\\.");
                } else if (ch == '?') {
                    strlike.append("\\?");
                } else {
                    strlike.append(ch);
                }
            }
        }
        if (bBrace) {
            strlike.append(")");
        }

        // Spaces are replaced only after the groups are built, so a space inside a run becomes a
        // nested group of its own.
        String strlikeString = strlike.toString().replace(" ", "(\\s|\\b)");

        try {
            if (bFirstStar) {
                FTSPatterns.add(Pattern.compile(strlikeString));
                FTSPatternsCount += 1;
            } else {
                FTSPatterns.add(Pattern.compile("^" + strlikeString));
                FTSPatterns.add(Pattern.compile(".*? " + strlikeString));
                FTSPatternsCount += 2;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Generates every ordering of the array by swapping in place and recursing, then swapping
     * back. Each complete ordering is handed to geterateFTSPatternsSentence. Since n words give n!
     * orderings, the 240 cap in the sentence builder limits how many patterns are added.
     */
    private static void geterateFTSPatternsPermutation(String[] array, int i) {
        if (i == array.length - 1) { // End of Sequence
            geterateFTSPatternsSentence(array);
        } else {
            for (int j = i; j < array.length; j++) {
                aswap(array, i, j);
                geterateFTSPatternsPermutation(array, i + 1);
                aswap(array, i, j);
            }
        }
    }

    private static void aswap(String[] array, int i, int j) {
        String k = array[i];
        array[i] = array[j];
        array[j] = k;
    }

    /**
     * Builds one regex that matches the words in this order, the first at the start of the text
     * and each later one after a space. For example ["a","b"] gives "^(a).*? (b)", plus ".*?
     * (a).*? (b)" from dropping the leading '^' for a first word after a space.
     */
    private static void geterateFTSPatternsSentence(String[] arr) {
        if (FTSPatternsCount > 240) {
            return;
        }

        StringBuffer strlike = new StringBuffer();
        boolean bFirst = true;

        for (String item : arr) {
            if (bFirst) {
                strlike.append("^(");
            } else {
                strlike.append(".*? (");
            }
            bFirst = false;
            strlike.append(item);
            strlike.append(")");
        }

        try {
            FTSPatterns.add(Pattern.compile(strlike.toString()));
            FTSPatterns.add(Pattern.compile(".*? " + strlike.substring(1).toString()));
            FTSPatternsCount += 2;
        } catch (Exception ex) {
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new PreferencesSearchLoader(getContext(), dbContacts);
    }

    /**
     * Static, so it holds no reference to the dialog and reads the query only from the static
     * fields.
     */
    static class PreferencesSearchLoader extends CursorLoader {
        DBContacts dbContacts = null;

        public PreferencesSearchLoader(Context context, DBContacts _dbContacts) {
            super(context);
            dbContacts = _dbContacts;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's background thread. In wildcard mode the text is kept untrimmed
            // so spaces next to '*' or '#' survive.
            usedSearchLanguage = stringCurrentQuery.contains("*") || stringCurrentQuery.contains("#");

            if (!usedSearchLanguage) {
                stringCurrentQueryFilteredText = stringCurrentQuery.trim();
            } else {
                stringCurrentQueryFilteredText = stringCurrentQuery;
            }
            stringCurrentQueryFilteredText = StringUtils.stringToPrefSearchIndexedQuery(stringCurrentQueryFilteredText);
            // Patterns are built from the same indexed query the database sees, and they are
            // published before the cursor reaches onLoadFinished and bindView.
            makeFTSPatterns(stringCurrentQueryFilteredText);

            return dbContacts.getPreferencesSearchItemsCursor(stringCurrentQueryFilteredText, usedSearchLanguage);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // swap the adapter content from the loaded cursor
        preferencesSearchItemsAdapter.swapCursor(cursor);
        // on first load restore the saved list state, otherwise jump to the first item
        if (bCreated) {
            // Cleared so later loads caused by typing jump to the first row instead. The restore
            // is deferred by 100 ms rather than run in this call.
            bCreated = false;
            psList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PreferencesSearchDialog.state != null) {
                        psList.onRestoreInstanceState(PreferencesSearchDialog.state);
                    }
                }
            }, 100);
        } else {
            // Jumping to the top keeps the best matches in view after each new query; an empty
            // list is left as is.
            if (psList.getCount() > 0) {
                psList.setSelection(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        preferencesSearchItemsAdapter.swapCursor(null);
    }

    /**
     * Caches a row's views and the key of the preference it shows. The key is the only field read
     * back on click.
     */
    private class PreferencesSearchItemViewHolder {
        public TextView psItemTitle;
        public TextView psItemSummary;
        public TextView psItemPath;
        public ImageView psPreferenceIcon;

        String key;

        PreferencesSearchItemViewHolder(View row) {
            psItemTitle = (TextView) row.findViewById(R.id.psItemTitle);
            psItemSummary = (TextView) row.findViewById(R.id.psItemSummary);
            psItemPath = (TextView) row.findViewById(R.id.psItemPath);
            psPreferenceIcon = (ImageView) row.findViewById(R.id.psPreferenceIcon);

            ImageView psSettingsIcon = (ImageView) row.findViewById(R.id.psSettingsIcon);
            psSettingsIcon.setImageDrawable(myApplication.themeDrawables.ic_settings.getSettingsIcon());
        }

    }

    /**
     * Column positions are fixed, so the cursor from getPreferencesSearchItemsCursor must return
     * key, title, summary and path at indexes 1 to 4. Auto-requery is off because the loader
     * supplies each new cursor.
     */
    class PreferencesSearchItemsAdapter extends ResourceCursorAdapter {
        private LayoutInflater inflater;
        final int idxPREFERENCESSEARCH_COLUMN_KEY = 1;
        final int idxPREFERENCESSEARCH_COLUMN_TITLE = 2;
        final int idxPREFERENCESSEARCH_COLUMN_SUMMARY = 3;
        final int idxPREFERENCESSEARCH_COLUMN_PATH = 4;

        public PreferencesSearchItemsAdapter(Context context, Cursor c) {
            super(context, R.layout.dialog_preferences_search_item, c, false);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            PreferencesSearchItemViewHolder cache = new PreferencesSearchItemViewHolder(view);
            cache.psItemTitle.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);
            cache.psItemSummary.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            cache.psItemPath.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary);
            view.setTag(cache);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final PreferencesSearchItemViewHolder cache = (PreferencesSearchItemViewHolder) view.getTag();

            // Rows are recycled, so every field of the holder is overwritten on each bind.
            cache.key = cursor.getString(idxPREFERENCESSEARCH_COLUMN_KEY);
            setTextViewValue(cache.psItemTitle, cursor.getString(idxPREFERENCESSEARCH_COLUMN_TITLE));
            setTextViewValue(cache.psItemSummary, cursor.getString(idxPREFERENCESSEARCH_COLUMN_SUMMARY));
            setTextViewValue(cache.psItemPath, cursor.getString(idxPREFERENCESSEARCH_COLUMN_PATH));

            // A new icon task starts on every bind and writes into this row's ImageView when done.
            new GetPreferenceIcon(cache.psPreferenceIcon).execute(cache.key);

        }

        /**
         * Gives the list a themed background only when there are rows; a null or empty cursor
         * leaves it transparent. The superclass swaps the cursor and returns the old one.
         */
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            int nCount = 0;
            if (newCursor != null) {
                nCount = newCursor.getCount();
            }
            if (nCount == 0) {
                psList.setBackgroundColor(Color.TRANSPARENT);
            } else {
                psList.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
            }

            return super.swapCursor(newCursor);
        }

        /**
         * Expects a non-null value, since its length is read. An empty value hides the view, so
         * the row collapses its missing summary or path.
         */
        private void setTextViewValue(TextView tv, String value) {
            if (value.length() > 0) {
                tv.setVisibility(View.VISIBLE);

                Spannable spannableName = new SpannableString(value);
                // Matching runs against the indexed form of the value, the same form the patterns
                // were built from.
                highlightMatchingsFTS(spannableName, StringUtils.stringToPrefSearchIndexedString(value));
                tv.setText(spannableName);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up a preference's icon by key off the UI thread and shows it, or hides the view when
     * there is none.
     */
    class GetPreferenceIcon extends AsyncTask<String, Void, Drawable> {
        ImageView bmImage;

        public GetPreferenceIcon(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Drawable doInBackground(String... urls) {
            String urldisplay = urls[0];
            Drawable mIcon = null;

            // The activity finds the preference by the key from the cursor; a key with no matching
            // preference yields no icon.
            Preference preference = activityPreferences.findPreference(urldisplay);
            if (preference != null) {
                mIcon = preference.getIcon();
            }

            return mIcon;
        }

        /**
         * Runs on the UI thread, so the ImageView can be changed here.
         */
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                bmImage.setVisibility(View.VISIBLE);
                bmImage.setImageDrawable(result);
            } else {
                bmImage.setVisibility(View.GONE);
            }
        }
    }

}
