/*
 * Shows the settings screen for the status-bar application launcher notification, and themes its
 * lists, action bars and dialogs with colors from myApplication's shared ThemeDrawables. The four
 * widget entries open WidgetContactConfigureActivity with negative widget ids -1 to -4, and the
 * reset entry restores default visual styles for those same four ids. On Android O and later the
 * minimum-priority checkbox mirrors the importance of a notification channel: the user edits that
 * importance on the system channel settings screen, and the checkbox is resynced when that screen
 * returns. Setting changes reach the background service only as broadcasts that carry a command
 * string, sent while the activity is resumed and listening.
 */
package ru.lanlaren.acontactnext;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.ColorPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.GravityPickerPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SeekBarPreference;

/**
 * Keeps one piece of per-instance state, androidRIdUp. Everything it themes comes from static
 * fields on myApplication, which onCreate fills in if they are empty.
 */
public class NotificationAppLauncherPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Matched in onActivityResult to recognise the return from the channel settings screen.
     */
    private static final int ACTIVITY_REQUEST_CODE_SWITH_APPLAUNCHER_NOTIFICATION_CHANNEL_IMPORTANCE = 101;
    /**
     * The channel is looked up by this id. If no channel with this id exists, the checkbox falls
     * back to unchecked.
     */
    private static final String mAppLauncherNotificationChannelID = "defaut";
    /**
     * Resource id of the framework's "up" view, 0 if the framework has no such id, or -1 once it
     * is known that no themed chevron is available; used in onCreate and again for each nested
     * screen dialog.
     */
    int androidRIdUp;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after the super call drops everything the framework just saved, so nothing from
        // this bundle, including open preference dialog state, is restored when the activity is
        // recreated.
        outState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences theme is set before addPreferencesFromResource inflates the screen
        // below.
        setTheme(myApplication.mThemePreferencesId);
        // Builds the shared drawables once per process. When the app theme and the preferences
        // theme are the same, one ThemeDrawables instance serves both; otherwise the preferences
        // copy is built from the standard theme for mThemePreferencesId.
        if (myApplication.themeDrawables == null) {
            if (myApplication.mThemeId == myApplication.mThemePreferencesId) {
                myApplication.themeDrawables = new ThemeDrawables(this);
                myApplication.themeDrawablesPreferences = myApplication.themeDrawables;
            } else {
                myApplication.themeDrawablesPreferences = new ThemeDrawables(Utils.getStandardThemes(this, myApplication.mThemePreferencesId), 1);
                myApplication.themeDrawables = new ThemeDrawables(this);
            }
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.notification_app_launcher_preferences);
        // Each widget entry passes a fixed negative id (-1 for widget1 down to -4 for widget4)
        // instead of a real AppWidgetManager id, so the configure activity works on the same
        // WidgetItemConfig slots that the reset handler below iterates.
        getPreferenceScreen().findPreference("notification_app_launcher_widget1_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent configurationIntent = new Intent(NotificationAppLauncherPreferences.this, WidgetContactConfigureActivity.class);
                configurationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                configurationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(configurationIntent);
                return true;
            }
        });
        getPreferenceScreen().findPreference("notification_app_launcher_widget2_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent configurationIntent = new Intent(NotificationAppLauncherPreferences.this, WidgetContactConfigureActivity.class);
                configurationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -2);
                configurationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(configurationIntent);
                return true;
            }
        });
        getPreferenceScreen().findPreference("notification_app_launcher_widget3_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent configurationIntent = new Intent(NotificationAppLauncherPreferences.this, WidgetContactConfigureActivity.class);
                configurationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -3);
                configurationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(configurationIntent);
                return true;
            }
        });
        getPreferenceScreen().findPreference("notification_app_launcher_widget4_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent configurationIntent = new Intent(NotificationAppLauncherPreferences.this, WidgetContactConfigureActivity.class);
                configurationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -4);
                configurationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(configurationIntent);
                return true;
            }
        });
        // The channel checkbox is wired only on O and later. The first sync passes false, so it
        // updates the checkbox without sending a broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannelImportance(false);
            getPreferenceScreen().findPreference("application_launcher_minimum_notification_priority").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @SuppressLint({"NewApi", "ApplySharedPref"})
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the system settings page for this single channel. Whatever state the
                    // click left on the checkbox is overwritten by the channel's real importance
                    // when onActivityResult calls setChannelImportance(true).
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", mAppLauncherNotificationChannelID);
                    // The settings intent can fail to resolve on some devices. On failure the
                    // checkbox is synced back to the channel importance.
                    try {
                        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SWITH_APPLAUNCHER_NOTIFICATION_CHANNEL_IMPORTANCE);
                    } catch (Exception ignored) {
                        setChannelImportance(false);
                    }
                    return true;
                }
            });
        }
        getPreferenceScreen().findPreference("notification_app_launcher_reset_visual_styles").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Построить диалоговое окно.
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationAppLauncherPreferences.this);
                // The dialog is not cancelable, so only its two buttons close it.
                builder
                        .setMessage(R.string.reset_visual_styles_summary)
                        .setTitle(R.string.are_you_sure)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Ids -4 to -1 are the four slots the widget entries open;
                                        // each one is loaded, reset to default visual styles and
                                        // saved before the next.
                                        for (int mAppWidgetId = (-4);mAppWidgetId < 0;mAppWidgetId++) {
                                            WidgetItemConfig widgetItemConfig = new WidgetItemConfig(mAppWidgetId).loadPreferences(NotificationAppLauncherPreferences.this);
                                            widgetItemConfig.setDefaultVisualStyles();
                                            widgetItemConfig.savePreferences(NotificationAppLauncherPreferences.this);
                                        }
                                        // Sent once, after all four slots are saved, with the
                                        // stored missed-call count.
                                        updateNotificationAppLauncher();
                                        ToastCompat.makeText(NotificationAppLauncherPreferences.this,
                                                Html.fromHtml("<h1>" + getString(R.string.operation_completed) + "</h1>" + getString(R.string.reset_visual_styles_summary) + "<br><br>" + getString(R.string.operation_completed)),
                                                Toast.LENGTH_LONG).show();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                // Called after show(), by which point the dialog's views have been created.
                myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(alert);
                return true;
            }
        });
        // Looks up the framework's "up" view id by name; getIdentifier returns 0 when the id does
        // not exist.
        androidRIdUp = Resources.getSystem().getIdentifier("up", "id", "android");
        // The checks run in order, so ic_chevron_left is read only when themeDrawables is
        // non-null. If either check fails, androidRIdUp becomes -1 and the default up indicator
        // stays.
        if (androidRIdUp > 0 && myApplication.themeDrawables == null) androidRIdUp = -1;
        if (androidRIdUp > 0 && myApplication.themeDrawables.ic_chevron_left == null)
            androidRIdUp = -1;
        if (androidRIdUp > 0)
            getActionBar().setHomeAsUpIndicator(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
        getListView().setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
        // Three equal colors make the gradient a solid divider in that color.
        getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider}));
        // Rounds the density to whole pixels to get a divider about one dp tall, e.g. density 2.75
        // gives (int) 3.25 = 3 px.
        getListView().setDividerHeight((int) (myApplication.metricsDensity + 0.5));
        getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
        // Masking with 0xFFFFFF drops the alpha byte, so the HTML color always has six hex digits,
        // e.g. 0xFF336699 becomes "#336699".
        getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(R.string.action_settings) + "</font>"));
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored. Any return from the channel settings screen,
        // including pressing back, resyncs the checkbox and broadcasts updatesettings.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_SWITH_APPLAUNCHER_NOTIFICATION_CHANNEL_IMPORTANCE: {
                setChannelImportance(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps a NotificationManager importance constant to the constant's name, and returns "Unknown"
     * for any other value.
     */
    private String getChannelImportanceName(int importance) {
        String channelImportanceName;
        switch (importance) {
            case NotificationManager.IMPORTANCE_NONE:
                channelImportanceName = "IMPORTANCE_NONE";
                break;
            case NotificationManager.IMPORTANCE_MIN:
                channelImportanceName = "IMPORTANCE_MIN";
                break;
            case NotificationManager.IMPORTANCE_LOW:
                channelImportanceName = "IMPORTANCE_LOW";
                break;
            case NotificationManager.IMPORTANCE_DEFAULT:
                channelImportanceName = "IMPORTANCE_DEFAULT";
                break;
            case NotificationManager.IMPORTANCE_HIGH:
                channelImportanceName = "IMPORTANCE_HIGH";
                break;
            case NotificationManager.IMPORTANCE_MAX:
                channelImportanceName = "IMPORTANCE_MAX";
                break;
            default:
                channelImportanceName = "Unknown";
                break;
        }
        return channelImportanceName;
    }

    /**
     * Only NONE and MIN count as minimum; LOW and anything above leave the checkbox unchecked.
     */
    private boolean isChannelImportanceMinimum(int importance) {
        return importance == NotificationManager.IMPORTANCE_NONE || importance == NotificationManager.IMPORTANCE_MIN;

    }

    @SuppressLint("ApplySharedPref")
    private void setChannelImportance(boolean updateNotification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Fallback used when the notification manager or the channel is missing. DEFAULT is
            // not minimum, so the checkbox shows unchecked and the stored preference is left as it
            // was.
            int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                NotificationChannel mChannel = mNotificationManager.getNotificationChannel(mAppLauncherNotificationChannelID);
                if (mChannel != null) {
                    channelImportance = mChannel.getImportance();
                    // Stores the value under the checkbox's key, so the preference follows the
                    // channel even if the checkbox is not found on the screen. On O and later
                    // onSharedPreferenceChanged sends nothing for this key, so this write triggers
                    // no broadcast.
                    Utils.SavePreferencesBooleanKey(this, "application_launcher_minimum_notification_priority", isChannelImportanceMinimum(channelImportance));
                }
            }
            AGCheckboxPreference agCheckboxPreference = (AGCheckboxPreference) getPreferenceScreen().findPreference("application_launcher_minimum_notification_priority");
            if (agCheckboxPreference != null) {
                agCheckboxPreference.setChecked(isChannelImportanceMinimum(channelImportance));
            }
            // Only onActivityResult passes true. The startup sync in onCreate and the path taken
            // when the settings intent cannot start both pass false.
            if (updateNotification) {
                updateNotificationSettings();
            }
        }
    }

    /**
     * Broadcasts the missedcallscounter command to the service's receiver action, with the stored
     * missed-call count (0 if unset). Any exception while sending is swallowed.
     */
    private void updateNotificationAppLauncher() {
        int missedcallscounter = Utils.ReadPreferencesIntegerKey(this, "missed_calls_count", 0);
        try {
            Intent intent = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
            intent.putExtra("command", "missedcallscounter");
            intent.putExtra("counter", missedcallscounter);
            sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the same broadcast as updateNotificationAppLauncher, but with the command
     * updatesettings; the count travels with it as well.
     */
    private void updateNotificationSettings() {
        int missedcallscounter = Utils.ReadPreferencesIntegerKey(this, "missed_calls_count", 0);
        try {
            Intent intent = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
            intent.putExtra("command", "updatesettings");
            intent.putExtra("counter", missedcallscounter);
            sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from onPreferenceTreeClick once a list preference's dialog exists. The cast requires
     * that dialog to be an AlertDialog.
     */
    public static void changeAlertDialog(ListPreference lp) {
        AlertDialog ad = (AlertDialog) lp.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(ad);
    }

    /**
     * Besides removing the divider, recolors the entry field's text with the theme's numpad digit
     * color.
     */
    public static void changeAlertDialog(EditTextPreference etp) {
        AlertDialog ad = (AlertDialog) etp.getDialog();
        myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(ad);
        EditText edittext = etp.getEditText();
        edittext.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_numpad_digit_symbol);
    }

    /**
     * Initializes the action bar for the given preference screen.
     *
     * @param preferenceScreen - Action bar will be initialized for this screen.
     */
    public void initializeActionBar(PreferenceScreen preferenceScreen) {
        // A nested PreferenceScreen is shown as its own Dialog; if it has none, nothing here runs.
        final Dialog dialog = preferenceScreen.getDialog();
        if (dialog != null) {
            // Initialize the action bar.
            ActionBar abDialog = dialog.getActionBar();
            if (abDialog != null) {
                abDialog.setDisplayHomeAsUpEnabled(true);
                abDialog.setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
            }
            // Gives the nested list the same background color and divider as the main list styled
            // in onCreate.
            ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
            if (dialogListView != null) {
                dialogListView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
                dialogListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider, myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider}));
                dialogListView.setDividerHeight((int) (myApplication.metricsDensity + 0.5));
            }
            dialog.setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + preferenceScreen.getTitle() + "</font>"));
            // Bind the action of the blank action bar title to the dialog.

            View homeBtn = dialog.findViewById(android.R.id.home);
            // Applies the same null-safe checks as onCreate. The chevron is set only if this
            // dialog contains the up view, which is then cast to ImageView.
            if (androidRIdUp > 0 && myApplication.themeDrawables == null) androidRIdUp = -1;
            if (androidRIdUp > 0 && myApplication.themeDrawables.ic_chevron_left == null)
                androidRIdUp = -1;
            if (androidRIdUp > 0 && dialog.findViewById(androidRIdUp) != null)
                ((ImageView) dialog.findViewById(androidRIdUp)).setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
            // Clicking the home button, or a view around it, dismisses this nested screen's dialog
            // and returns to the parent list.
            if (homeBtn != null) {
                View.OnClickListener dismissDialogClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                // Prepare yourselves for some hacky programming
                ViewParent homeBtnContainer = homeBtn.getParent();

                // Climbs at most two levels. A LinearLayout grandparent gets the listener;
                // otherwise a FrameLayout parent gets it; a parent of any other type puts it on
                // the button itself; a null parent means no listener is set.
                if (homeBtnContainer != null) {
                    // The home button is an ImageView inside a FrameLayout
                    if (homeBtnContainer instanceof FrameLayout) {
                        ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

                        if (containerParent != null && containerParent instanceof LinearLayout) {
                            // This view also contains the title text, set the whole view as clickable
                            ((LinearLayout) containerParent).setOnClickListener(dismissDialogClickListener);
                        } else {
                            // Just set it all on the home button
                            ((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
                        }
                    } else {
                        // The 'If all else fails' default case
                        homeBtn.setOnClickListener(dismissDialogClickListener);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // The framework calls this after the clicked preference has handled its own click, so each
        // branch styles a dialog that is already showing. Returning false leaves any further
        // default handling in place.
        if (preference instanceof PreferenceScreen) {
            initializeActionBar((PreferenceScreen) preference);
        } else if (preference instanceof SIMBGPreference) {
            AlertDialog ad = (AlertDialog) ((SIMBGPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveAlertDialogDivider(ad);
            ListView lv = ad.getListView();
            if (lv != null) {
                // Parses the stored string as a list index, falling back to the preference's
                // current value. That value must be numeric or Integer.valueOf throws; e.g. a
                // stored "2" scrolls the list to its third row.
                int idx = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(preference.getKey(), ((SIMBGPreference) preference).getValue()));
                lv.setSelection(idx);
            }
        } else if (preference instanceof ListPreference) changeAlertDialog((ListPreference) preference);
        else if (preference instanceof EditTextPreference)
            changeAlertDialog((EditTextPreference) preference);
        else if (preference instanceof SeekBarPreference) {
            // These custom preferences show a plain Dialog, so only its divider is removed and no
            // list or text is restyled.
            Dialog dialog = ((SeekBarPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof GravityPickerPreference) {
            Dialog dialog = ((GravityPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        } else if (preference instanceof ColorPickerPreference) {
            Dialog dialog = ((ColorPickerPreference) preference).getDialog();
            myApplication.themeDrawablesPreferences.RemoveDialogDivider(dialog);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The action bar's home button closes the whole settings activity; nested screens handle
        // their own home button in initializeActionBar.
        if (android.R.id.home == item.getItemId()) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed again in onPause. Preference changes made
        // while the activity is not in the foreground therefore send no broadcasts.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Toggling the status-bar launcher tells the service to start or stop foreground mode; a
        // missing value counts as true.
        if (key.equals("application_launcher_in_status_bar")) {
            boolean application_launcher_in_status_bar = sharedPreferences.getBoolean("application_launcher_in_status_bar", true);
            try {
                Intent intentDBServiceForeground = new Intent("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT");
                intentDBServiceForeground.putExtra("command", application_launcher_in_status_bar ? "startforeground" : "stopforeground");
                sendBroadcast(intentDBServiceForeground);
            } catch (Exception ignored) {
            }
        } else if (key.equals("application_launcher_minimum_notification_priority")) {
            // On O and later setChannelImportance writes this key to mirror the channel, so only
            // older versions broadcast here, where the checkbox value is itself the setting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                updateNotificationSettings();
            }
        } else if (key.equals("notification_app_launcher_show_widget_call_statistics") ||
                key.equals("notification_app_launcher_show_widgets_quick_call") ||
                key.equals("notification_app_launcher_show_start_buttons")) {
            // Each of these three toggles triggers an updatesettings broadcast; changes to any
            // other key are ignored.
            updateNotificationSettings();
        }
    }
}
