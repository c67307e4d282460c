/*
 * Runs the compact contact editor screen: a contact editor fragment and a photo selection fragment
 * that share one container, with exactly one shown at a time. The activity builds per-user lists
 * of editable data kinds, separately for creating and editing, from stored preferences. It hands
 * those lists out as ordered MIME type lists. It runs photo capture, pick and removal through an
 * inner PhotoSession, which writes the chosen photo back into the editor fragment. The activity
 * also keeps the picker-or-editor state, photo mode, title and pending photo Uri across
 * recreation, and applies theme, locale, orientation and window-inset padding.
 */
package ru.lanlaren.acontactnext.contacts.activities;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.contacts.common.activity.RequestPermissionsActivity;

import lib.contacts.common.base.model.RawContactDeltaList;

import app.shared.core.contacts.activities.ContactEditorBaseActivity;
import app.shared.core.contacts.editor.CompactContactEditorFragment;
import app.shared.core.contacts.editor.ContactEditorBaseFragment;
import app.shared.core.contacts.editor.PhotoAccessibilityDelegate;
import app.shared.core.contacts.editor.PhotoSelectionFragment;
import app.shared.core.contacts.editor.PhotoSourceDialogFragment;
import app.shared.core.contacts.photo.PhotoSelectionHandler;
import app.shared.core.contacts.util.PhotoUtils;
import app.core.common.support.WSSharedPrefs;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.contacts.editor.CompactRawContactsEditorView;
import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnexttrial.R;

/**
 * Hosts the editor and photo selector fragments and answers both the photo source dialog and the
 * photo selector. The static item and MIME type lists are shared by every instance and are rebuilt
 * by initMimeTypeItems on each successful onCreate.
 */
@TargetApi(Build.VERSION_CODES.M)
public class CompactContactEditorActivity extends ContactEditorBaseActivity
        implements PhotoSourceDialogFragment.Listener, PhotoSelectionFragment.Listener {

    /**
     * Orderable entries for data kinds shown when creating a contact. They are cleared and
     * refilled by initMimeTypeItems, then sorted by saved position and renumbered if needed.
     */
    public static ArrayList<OrderedListItem> createItems = new ArrayList<OrderedListItem>();
    /**
     * MIME types for the create editor, built from createItems: the structured-name type first,
     * then one type per item in the items' order.
     */
    public static List<String> createMimeTypes;
    /**
     * Same as createItems, but for editing an existing contact, with its own preference key.
     */
    public static ArrayList<OrderedListItem> editItems = new ArrayList<OrderedListItem>();
    /**
     * MIME types for the edit editor, built from editItems in the same way as createMimeTypes.
     */
    public static List<String> editMimeTypes;
    /**
     * Data kinds indexed by item ID in buildMimeTypeList; initMimeTypeItems adds its labels in
     * this same order, from nickname at 0 to group membership at 11. The structured-name type is
     * not here because buildMimeTypeList always puts it first itself.
     */
    public static final String[] MIME_TYPES = new String[]{"vnd.android.cursor.item/nickname",
            "vnd.android.cursor.item/organization", "vnd.android.cursor.item/phone_v2",
            "vnd.android.cursor.item/sip_address", "vnd.android.cursor.item/email_v2",
            "vnd.android.cursor.item/postal-address_v2", "vnd.android.cursor.item/im",
            "vnd.android.cursor.item/website", "vnd.android.cursor.item/contact_event",
            "vnd.android.cursor.item/relation",
            "vnd.android.cursor.item/note",
            "vnd.android.cursor.item/group_membership"
    };

    /**
     * Created in onCreate on first launch, or found again by its "photo_selector" tag after
     * recreation.
     */
    public PhotoSelectionFragment photoSelectorFragment;
    /**
     * Created lazily by getPhotoSession. It is set back to null once a photo Uri has been applied,
     * so the next request builds a fresh session with the current photoMode and isPhotoSelection.
     */
    public CompactContactEditorActivity.PhotoSession photoSession;
    /**
     * Target or result Uri of the current photo action. It is saved as a string in
     * onSaveInstanceState, with Uri.EMPTY standing in for null, so after recreation it is never
     * null.
     */
    public Uri photoUri;
    /**
     * Cached result of getStructuredNameFields for insert mode; it stays null, and is recomputed,
     * while no field qualifies.
     */
    public String[] createFieldNames = null;
    public String[] editFieldNames = null;
    /**
     * Assigned at the end of onCreate; the inset listener pads it or hides it once insets are
     * dispatched.
     */
    public View headerView;
    /**
     * When true, the inset listener consumes the insets without changing any padding.
     */
    public boolean insetsConsumed = false;

    /**
     * Photo handler whose callbacks write results into the editor fragment. returnToEditor records
     * whether the photo picker was showing when the session was made, and so whether the editor
     * must be shown again after a result.
     */
    public final class PhotoSession extends PhotoSelectionHandler {
        public final PhotoSession.PhotoSessionCallback callback = new PhotoSession.PhotoSessionCallback();
        public boolean returnToEditor;

        public final class PhotoSessionCallback extends PhotoSelectionHandler.PhotoActionListener {
            public PhotoSessionCallback() {
                super();
            }

            @Override
            public Uri getPhotoUri() {
                // Returns the activity's field, so a Uri saved in startPhotoActivity or restored
                // in onCreate is what the handler works with.
                return photoUri;
            }

            @Override
            public void onPhotoCancelled() {
                if (returnToEditor) {
                    CompactContactEditorActivity.restoreEditor(CompactContactEditorActivity.this);
                }

            }

            @Override
            public void onPhotoUriReady(Uri photoUri) throws FileNotFoundException {
                // Stored on the activity before the result is checked, so the latest Uri survives
                // even when loading it fails.
                CompactContactEditorActivity.this.photoUri = photoUri;
                CompactContactEditorFragment editor = getEditorFragment();
                Bitmap photo = PhotoUtils.loadBitmap(editor.getActivity(), photoUri);
                // A null bitmap or one with a zero dimension counts as a failed load; only a
                // usable image is recorded.
                if (photo != null && photo.getHeight() > 0 && photo.getWidth() > 0) {
                    // The pending photo is keyed by the raw contact id as text, so one Uri is kept
                    // per raw contact and a later pick replaces the earlier one.
                    editor.updatedPhotos.putParcelable(String.valueOf(editor.photoRawContactId), photoUri);
                    ((CompactRawContactsEditorView) editor.contentView).setPhoto(photoUri);
                } else {
                    Toast.makeText(editor.context, R.string.contactPhotoSavedErrorToast,
										Toast.LENGTH_SHORT).show();
                }

                // Goes back to the editor only when the session began from the picker screen; from
                // the source dialog the editor is already visible.
                if (returnToEditor) {
                    outerActivity().showEditorFragment();
                }

                // Dropping the session makes getPhotoSession build a new one next time, which
                // picks up any change to photoMode or isPhotoSelection.
                photoSession = null;
            }

            @Override
            public void onPhotoRemoved() {
                // Clears both the shown photo and the pending update for the photo raw contact, so
                // nothing is saved for it.
                CompactContactEditorFragment editor = getEditorFragment();
                ((CompactRawContactsEditorView) editor.contentView).clearPhoto();
                editor.updatedPhotos.remove(String.valueOf(editor.photoRawContactId));
                if (returnToEditor) {
                    outerActivity().showEditorFragment();
                }

            }
        }

        public PhotoSession(int photoMode, boolean returnToEditor) {
            // The handler gets this activity, no view, the current photo mode, false, and an empty
            // delta list; returnToEditor is kept on the session itself.
            super(CompactContactEditorActivity.this, null, photoMode, false, new RawContactDeltaList());
            this.returnToEditor = returnToEditor;
        }

        final CompactContactEditorActivity outerActivity() {
            return CompactContactEditorActivity.this;
        }

        @Override
        public PhotoSelectionHandler.PhotoActionListener getCallback() {
            return callback;
        }

        /**
         * Records the Uri before launching, because the result in onActivityResult reaches the
         * callback, which reads it back through getPhotoUri.
         */
        @Override
        public void startPhotoActivity(Intent intent, int requestCode, Uri photoUri) {
            CompactContactEditorActivity.this.photoUri = photoUri;
            startActivityForResult(intent, requestCode);
        }
    }

    public int photoMode;
    public boolean isPhotoSelection;

    /**
     * Applies a photo picked in the selector as primary, stores its id on the editor fragment,
     * then swaps back to the editor and restores the title.
     */
    @Override
    public void onPrimaryPhotoSelected(PhotoSelectionFragment.Photo selectedPhoto) {
        ContactEditorBaseFragment editor = getEditorFragment();
        ((CompactRawContactsEditorView) editor.contentView).setPrimaryPhoto(selectedPhoto);
        editor.selectedPhotoId = selectedPhoto.photoId;
        showEditorFragment();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
		
        // Applies an app-chosen locale before any layout is inflated, so resources load in that
        // language; with no locale set, the system one is kept.
        if(((myApplication)getApplication()).getLocale() != null) {
            Locale locale = ((myApplication)getApplication()).getLocale();
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            // On N and later a configuration context is also created, but its return value is
            // unused; the base resources are updated in place in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createConfigurationContext(config);
            }
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
		
		// Both calls run before setContentView; the second theme is applied over the first.
		setTheme(myApplication.mThemeId);
		setTheme(R.style.EditorActivityTheme);
	
        myApplication.setupActivity(this);

        // When the permission activity is started, none of the editor setup below runs.
        if(!RequestPermissionsActivity.startPermissionActivity(this)) {
            // Rebuilds the static create/edit lists on every successful start, so preference
            // changes made elsewhere take effect when the editor opens.
            initMimeTypeItems(this);

            setContentView(R.layout.compact_contact_editor_activity);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setActionBar(toolbar);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // titleResId comes from the base activity on first launch and from the saved state
                // after recreation.
                actionBar.setTitle(getResources().getString(titleResId));
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            FragmentManager fm = getFragmentManager();
            // On a fresh start both fragments are added to the same container under fixed tags,
            // with the selector hidden. The tags are what let the recreated activity find them
            // again.
            if (savedState == null) {
                this.editorFragment = new CompactContactEditorFragment();
                this.photoSelectorFragment = new PhotoSelectionFragment();
                fm.beginTransaction().add(R.id.fragment_container, getEditorFragment(), "compact_editor").add(R.id.fragment_container, this.photoSelectorFragment, "photo_selector").hide(this.photoSelectorFragment).commit();
            } else {
                this.photoMode = savedState.getInt("photo_mode");
                this.isPhotoSelection = savedState.getBoolean("is_photo_selection");
                this.titleResId = savedState.getInt("action_bar_title");
                // Always present after a save, because onSaveInstanceState writes Uri.EMPTY rather
                // than null.
                this.photoUri = Uri.parse(savedState.getString("photo_uri"));
                this.editorFragment = (CompactContactEditorFragment) fm.findFragmentByTag("compact_editor");
                this.photoSelectorFragment = (PhotoSelectionFragment) fm.findFragmentByTag("photo_selector");
                FragmentTransaction ft = fm.beginTransaction();
                // Restores whichever screen was visible before recreation, together with its
                // title.
                if (this.isPhotoSelection) {
                    ft.hide(getEditorFragment()).show(this.photoSelectorFragment);
                    getActionBar().setTitle(getResources().getString(R.string.photo_picker_title));
                } else {
                    ft.show(getEditorFragment()).hide(this.photoSelectorFragment);
                    getActionBar().setTitle(getResources().getString(this.titleResId));
                }

                ft.commit();
            }

            // The listener and the photo selector's listener are set on every create, because
            // recreated fragments do not keep references to the old activity.
            this.editorFragment.setListener(editorListener);

            this.photoSelectorFragment.listener = this;
            String action = this.getIntent().getAction();
            // A lookup Uri is passed only for the edit action; any other action, such as insert,
            // loads with null and relies on the extras.
            Uri lookupUri = "android.intent.action.EDIT".equals(action) ? this.getIntent().getData() : null;
            this.editorFragment.load(action, lookupUri, this.getIntent().getExtras());

            // 0 lets the system decide, 1 locks to portrait, 2 locks to landscape; any other value
            // leaves the orientation as it is.
            switch (myApplication.screen_orientation_mode) {
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }

            // Inset handling needs API 21 WindowInsets; older devices only set up the transparent
            // navigation bar.
            if(Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    /** Pads the activity and its header for the system window insets. */
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if(insetsConsumed) {
                            // Consume the insets without adjusting the layout
                            return insets == null ? null : insets.consumeSystemWindowInsets();
                        }
                        int px = 0;
                        int bp = 0;
                        int lp = 0;
                        int rp = 0;
                        int tp = 0;
                        // With a transparent status bar no top padding is added, so content draws
                        // under the status bar.
                        if(myApplication.themeDrawables.transparent_status_bar) {
                            tp = 0;
                        } else {
                            tp = insets.getSystemWindowInsetTop();
                        }

                        // Bottom inset taller than 150dp
                        boolean largeBottomInset = insets.getSystemWindowInsetBottom() > (int) (150 * myApplication.metricsDensity);
                        // The bottom inset is used as padding whenever it is taller than 150dp.
                        // For example, at density 2 the threshold is 300px, so a 320px inset pads
                        // by 320px.
                        if (largeBottomInset) {
                            bp = insets.getSystemWindowInsetBottom();
                        }

                        Utils.mainWindowsNavigationBarVisible = false;
                        // Only one side is taken, in the order left, right, bottom. With left 0,
                        // right 0 and bottom 96px, px becomes 96, and bp is 96 unless the
                        // navigation bar is transparent and not colored.
                        if(insets.getSystemWindowInsetLeft() != 0) {
                            lp = insets.getSystemWindowInsetLeft();
                            Utils.mainWindowsNavigationBarVisible = true;
                        } else if(insets.getSystemWindowInsetRight() != 0) {
                            rp = insets.getSystemWindowInsetRight();
                            Utils.mainWindowsNavigationBarVisible = true;
                        } else if(insets.getSystemWindowInsetBottom() != 0) {
                            px = insets.getSystemWindowInsetBottom();
                            if(!myApplication.themeDrawables.transparent_navigation_bar || myApplication.themeDrawables.transparent_navigation_bar_colored) {
                                bp = px;
                            }
                            // A 1px bottom inset is not counted as a visible navigation bar.
                            if (px > 1) {
                                Utils.mainWindowsNavigationBarVisible = true;
                            }
                        }
                        Utils.setTransparentNavBarPadding(CompactContactEditorActivity.this, myApplication.themeDrawables.transparent_navigation_bar, lp, tp, rp, bp);
                        // With a transparent navigation bar the header carries the side and bottom
                        // space. Under a large bottom inset the header is hidden instead, and that
                        // happens only when px was set, meaning there were no left or right
                        // insets.
                        if(myApplication.themeDrawables.transparent_navigation_bar) {
                            if(largeBottomInset) {
                                if (px > 0) {
                                    View header = headerView;
                                    if (header != null && header.getVisibility() != View.INVISIBLE) {
                                        headerView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                headerView.setPadding(lp, 0, rp, px);
                            }
                        }

                        if(editorFragment != null) {
                            myApplication.themeDrawables.initTransparentNavBar(CompactContactEditorActivity.this, null);
                        }

                        // Consumed insets stop child views from applying the same padding again.
                        return insets.consumeSystemWindowInsets();
                    }
                });
            } else {
                if(editorFragment != null) {
                    myApplication.themeDrawables.initTransparentNavBar(this, null);
                }
            }

            // Uses the theme's background drawable for secondary screens when it is enabled, and
            // the theme's activity color otherwise.
            if(myApplication.themeDrawables.cbs_application_other_screens.change_background) {
                findViewById(R.id.mainLayout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_other_screens.getBackgroundDrawable());
            }
            else
                findViewById(R.id.mainLayout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);

            if(!MainActivity.b_forms_background_rounded_edge) {
                findViewById(R.id.iv_groupsdetailsRoundedEdge).setVisibility(View.GONE);
            }

            View top = findViewById(R.id.top_menu_other_screens_layout);
            if (top != null) {
                top.setBackgroundDrawable(myApplication.themeDrawables.getBackground_top_navigaror_menu_other_screens());
            }
            // Without a custom header background the action bar background is removed rather than
            // left at the theme default.
            if(myApplication.themeDrawables.cbs_headerfooter_frame_other.change_background) {
                if(getActionBar() != null) {
                    getActionBar().setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_frame_other.getBackgroundDrawable());
                }
            }
            else {
                if(getActionBar() != null) {
                    getActionBar().setBackgroundDrawable(null);
                }
            }

            // The header placeholder is tinted only when the task bar can be transparent and the
            // top menu imitates the dialpad, before setTaskBarTransparent configures it.
            if(Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad)
                ((View)findViewById(R.id.activity_header_empty)).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
            Utils.setTaskBarTransparent(this, R.id.activity_header_empty);
            headerView = findViewById(R.id.activity_header_empty);
        }
    }

    /**
     * Builds and caches the structured-name columns for the current mode. The columns are
     * ContactsContract StructuredName data4 prefix, data2 given, data5 middle, data3 family and
     * data6 suffix. A column is added when its preference is off. Prefix and suffix default to off
     * and are also added when there are no preferences. Given, middle and family are added only
     * when a stored preference is explicitly false. With default settings the result is {data4,
     * data6}.
     */
    public String[] getStructuredNameFields() {
        if(isInsertMode()) {
            if (this.createFieldNames == null) {
                List<String> fieldsList = new ArrayList();
                WSSharedPrefs settings = new WSSharedPrefs(this);
                if (settings.preferences == null || !settings.preferences.getBoolean("contact_editor_structured_name_PREFIX_create", false)) {
                    fieldsList.add("data4");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_GIVEN_NAME_create", true)) {
                    fieldsList.add("data2");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_MIDDLE_NAME_create", true)) {
                    fieldsList.add("data5");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_FAMILY_NAME_create", true)) {
                    fieldsList.add("data3");
                }
                if (settings.preferences == null || !settings.preferences.getBoolean("contact_editor_structured_name_SUFFIX_create", false)) {

                    fieldsList.add("data6");
                }

                // An empty list leaves the cache null, so the method returns null and reads
                // preferences again on the next call.
                if (fieldsList.size() > 0)
                    this.createFieldNames = fieldsList.toArray(new String[fieldsList.size()]);
            }
            return this.createFieldNames;
        } else {
            // Edit mode uses the same rules as insert mode, with the "_edit" keys and its own
            // cache.
            if (this.editFieldNames == null) {
                List<String> fieldsList = new ArrayList();
                WSSharedPrefs settings = new WSSharedPrefs(this);
                if (settings.preferences == null || !settings.preferences.getBoolean("contact_editor_structured_name_PREFIX_edit", false)) {
                    fieldsList.add("data4");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_GIVEN_NAME_edit", true)) {
                    fieldsList.add("data2");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_MIDDLE_NAME_edit", true)) {
                    fieldsList.add("data5");
                }
                if (settings.preferences != null && !settings.preferences.getBoolean("contact_editor_structured_name_FAMILY_NAME_edit", true)) {
                    fieldsList.add("data3");
                }
                if (settings.preferences == null || !settings.preferences.getBoolean("contact_editor_structured_name_SUFFIX_edit", false)) {
                    fieldsList.add("data6");
                }

                if (fieldsList.size() > 0)
                    this.editFieldNames = fieldsList.toArray(new String[fieldsList.size()]);
            }
            return this.editFieldNames;
        }
    }

    /**
     * Fills the selector with the photos and size, then shows it in place of the editor. Setting
     * isPhotoSelection makes back return to the editor, lets the state survive recreation, and
     * makes a session created now return to the editor after a result.
     */
    public void showPhotoPicker(ArrayList<PhotoSelectionFragment.Photo> allPhotos, int preferredSize) {
        this.photoMode = preferredSize;
        this.isPhotoSelection = true;
        PhotoSelectionFragment selector = this.photoSelectorFragment;
        selector.photos = allPhotos;
        selector.photoMode = preferredSize;
        selector.photoGrid.setAccessibilityDelegate(new PhotoAccessibilityDelegate(selector));
        this.getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).hide(this.getEditorFragment()).show(this.photoSelectorFragment).commit();
        this.getActionBar().setTitle(this.getResources().getString(R.string.photo_picker_title));
    }

    /**
     * Each list gets twelve items in MIME_TYPES order, each given its index twice, and restored
     * from preferences under its list key. Clearing first keeps repeated calls from adding
     * duplicates to the shared static lists.
     */
    public static void initMimeTypeItems(Context context) {
        final WSSharedPrefs settings = new WSSharedPrefs(context);

        CompactContactEditorActivity.createItems.clear();
        OrderedListItem item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.nicknameLabelsGroup), 0, 0, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.organizationLabelsGroup), 1, 1, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.phoneLabelsGroup), 2, 2, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.label_sip_address), 3, 3, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.emailLabelsGroup), 4, 4, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.postal_address), 5, 5, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.imLabelsGroup), 6, 6, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.websiteLabelsGroup), 7, 7, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.eventLabelsGroup), 8, 8, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.relationLabelsGroup), 9, 9, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.label_notes), 10, 10, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_create_items", context.getString(R.string.groupsLabel), 11, 11, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.createItems.add(item);
        // Sorts by saved position and renumbers gaps before the MIME list is built, so the list
        // follows the user's order.
        correctOrderedList(CompactContactEditorActivity.createItems, settings, false);

        createMimeTypes = buildMimeTypeList(CompactContactEditorActivity.createItems);

        CompactContactEditorActivity.editItems.clear();
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.nicknameLabelsGroup), 0, 0, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.organizationLabelsGroup), 1, 1, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.phoneLabelsGroup), 2, 2, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.label_sip_address), 3, 3, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.emailLabelsGroup), 4, 4, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.postal_address), 5, 5, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.imLabelsGroup), 6, 6, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.websiteLabelsGroup), 7, 7, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.eventLabelsGroup), 8, 8, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.relationLabelsGroup), 9, 9, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.label_notes), 10, 10, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        item = new OrderedListItem("contact_editor_mimetypes_edit_items", context.getString(R.string.groupsLabel), 11, 11, true);
        item.LoadPreferences(settings.preferences);
        CompactContactEditorActivity.editItems.add(item);
        // Sorts the edit list by its own saved positions before the edit MIME list is built,
        // independently of the create list.
        correctOrderedList(CompactContactEditorActivity.editItems, settings, false);

        editMimeTypes = buildMimeTypeList(CompactContactEditorActivity.editItems);
    }

    /**
     * The name type is always first. Each item then adds MIME_TYPES[ID] in list order, and IDs
     * outside 0 to 11 are skipped, so items with IDs 2, 0 and 99 give name, phone, nickname.
     */
    public static List<String> buildMimeTypeList(ArrayList<OrderedListItem> items) {
        List<String> mimeTypes = new ArrayList<String>();
        mimeTypes.add("vnd.android.cursor.item/name");
        for (OrderedListItem item : items) {
            int mimeType = item.ID;
            if (mimeType >= 0 && mimeType < MIME_TYPES.length) {
                mimeTypes.add(MIME_TYPES[mimeType]);
            }
        }

        return mimeTypes;
    }

    public static void restoreEditor(CompactContactEditorActivity editor) {
        editor.showEditorFragment();
    }

    /**
     * Sorts by Position and checks for the run 0, 1, 2 and so on. On the first mismatch, for
     * example positions 0, 2, 3, every item is renumbered to 0, 1, 2 in sorted order and saved.
     * The sort flag then applies the items' natural ordering as well.
     */
    public static boolean correctOrderedList(ArrayList<OrderedListItem> items, final WSSharedPrefs settings, boolean sort) {
        Collections.sort(items, new OrderedListItem.OrderedListItemPositionComparator());
        int correctOrder = 0;
        for (OrderedListItem item : items) {
            if (item.Position != correctOrder) {
                correctOrder = -1;
                break;
            }
            correctOrder++;
        }
        // Renumber and save positions when they are not consecutive
        if (correctOrder == -1) {
            correctOrder = 0;
            for (OrderedListItem item : items) {
                item.Position = correctOrder;
                item.SavePreferences(settings.preferences);
                correctOrder++;
            }
        }
        if (sort) {
            Collections.sort(items);
        }
        // True when any item is away from its default position
        boolean inDefaultOrder = true;
        for (OrderedListItem item : items) {
            if (item.Position != item.initPosition) {
                inDefaultOrder = false;
                break;
            }
        }
        return !inDefaultOrder;
    }
	
	/**
	 * Called from the photo source dialog's take-photo choice.
	 */
	@Override
	public void onTakePhoto() {
        this.getPhotoSession().getCallback().onPhotoRemoved();
    }

    /**
     * Opens the source dialog from the editor. isPhotoSelection is cleared, so a session created
     * afterwards does not switch screens after a result.
     */
    public void openPhotoMode(int preferredSize) {
        this.photoMode = preferredSize;
        this.isPhotoSelection = false;
        PhotoSourceDialogFragment.show(this, this.photoMode);
    }

    /**
     * Both dialog actions go through the lazily created session, so it exists before any activity
     * result arrives.
     */
    @Override
    public void onSelectFromGallery() {
        this.getPhotoSession().getCallback().selectFromGallery();
    }

    @Override
    public void onRemovePhoto() {
        this.getPhotoSession().getCallback().removePhoto();
    }

    /**
     * After recreation or a completed photo the session may be null, so one is built again before
     * handling the result. Results it does not claim go to the base activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.photoSession == null) {
            this.photoSession = (CompactContactEditorActivity.PhotoSession) this.getPhotoSession();
        }
        if (this.photoSession.handlePhotoActivityResult(requestCode, resultCode, data)) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While the picker is shown, back returns to the editor instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.isPhotoSelection) {
            this.isPhotoSelection = false;
            this.showEditorFragment();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The keys written here are the ones onCreate reads when savedState is not null; a renamed key
     * must be renamed in both places.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putInt("photo_mode", this.photoMode);
        savedState.putBoolean("is_photo_selection", this.isPhotoSelection);
        savedState.putInt("action_bar_title", this.titleResId);
        Uri savedUri = this.photoUri;
        if (this.photoUri == null) {
            savedUri = Uri.EMPTY;
        }

        savedState.putString("photo_uri", savedUri.toString());
    }

    /**
     * The base class holds the fragment under a general type; this cast assumes onCreate stored a
     * CompactContactEditorFragment.
     */
    public CompactContactEditorFragment getEditorFragment() {
        return (CompactContactEditorFragment) this.editorFragment;
    }

    /**
     * Reuses a live session, otherwise creates one from the current photoMode and
     * isPhotoSelection. Changes to those fields therefore reach only sessions made after the
     * change.
     */
    public final PhotoSelectionHandler getPhotoSession() {
        if (this.photoSession == null) {
            this.photoSession = new CompactContactEditorActivity.PhotoSession(this.photoMode, this.isPhotoSelection);
        }

        return this.photoSession;
    }

    /**
     * Delegates to the editor fragment, so it is valid only after onCreate has set editorFragment.
     */
    public boolean isInsertMode() {
        return ((CompactContactEditorFragment)this.editorFragment).isInsertAction();
    }

    /**
     * Shows the editor again after the picker or a photo result, restoring the editor title and
     * clearing the picker flag so back and saved state match.
     */
    public final void showEditorFragment() {
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).hide(photoSelectorFragment).show((CompactContactEditorFragment) editorFragment).commit();
        getActionBar().setTitle(getResources().getString(titleResId));
        isPhotoSelection = false;
    }
}
