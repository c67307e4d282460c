/*
 * Renders the contact home-screen widget and handles taps on it. Each widget's settings come from
 * WidgetItemConfig, and showAppWidget turns them into RemoteViews with the name, the photo and
 * optional SMS and configuration buttons. Tapping the photo broadcasts back to this provider. A
 * click counter in the "widget" preferences, read after 350 ms, separates a single tap from a
 * double tap. A single tap opens MainActivity with the call action, a double tap opens the
 * configuration screen, and three timed redraws show a short pressed animation.
 */
package ru.lanlaren.acontactnext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ru.lanlaren.acontactnext.dataitems.WidgetItemConfig;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetContact extends AppWidgetProvider {


    private static final String TAG = "WidgetContact";

    /**
     * Action of the broadcast the widget photo sends back to this provider; onReceive acts only on
     * intents carrying it.
     */
    public static  String ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER = "ActionReceiverWidgetContactLauncher";

    /**
     * Redraws a widget in its normal state, refreshing the stored contact ID from the phone number
     * first. It also resets the shared click counter, so a leftover count cannot turn the next tap
     * into a double tap.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        showAppWidget(context, appWidgetManager, appWidgetId, false, false, true);
        context.getSharedPreferences("widget", 0).edit().putInt("clicks", 0).commit();

    }

    /**
     * Re-resolves the contact for a stored phone number through the PhoneLookup filter URI. The
     * old ID is returned unchanged for an empty number, an old ID of -1, a null cursor or no
     * matching row.
     */
    public static long getContactIDFromNumber(Context context,String contactNumber, long oldContactId)
    {
        if (!TextUtils.isEmpty(contactNumber) && oldContactId !=-1) {
            String phone_number = Uri.encode(contactNumber);
            long retContactID = -1;
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phone_number),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                    null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The _ID column is read as an int and widened to long.
                        long phoneContactID = cursor.getInt(cursor
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                        // The old ID wins if any match still has it; otherwise the first match is
                        // kept. Example: old ID 12 with matches 7 and 12 gives 12; matches 7 and 9
                        // give 7.
                        if (phoneContactID == oldContactId){
                            retContactID = phoneContactID;
                            break;
                        }
                        else  if (retContactID == -1)
                            retContactID = phoneContactID;

                    } while (cursor.moveToNext());
                }
                cursor.close();
                if (retContactID == -1)
                    retContactID = oldContactId;
                return retContactID;
            }
        }
        return oldContactId;
    }

    /**
     * Builds and pushes the RemoteViews for one widget. bOnClick draws the pressed look, a
     * grayscale photo on a translucent black background. bOnClickDone picks the pressed frame
     * without the extra padding. onUpdate re-resolves the contact ID before drawing.
     */
    static void showAppWidget(Context context, AppWidgetManager appWidgetManager,
                             final int appWidgetId, boolean bOnClick, boolean bOnClickDone, boolean onUpdate) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        myApplication.setMetricsDensity(dm.density);
        // Screen size is only the fallback. On API 16 and above, the widget's reported maximum
        // size replaces it, and that size is 0 if the host put no value in the options.
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        }

        WidgetItemConfig widgetItemConfig = new WidgetItemConfig(appWidgetId).loadPreferences(context);
        if (onUpdate) {
            long baseContactID = getContactIDFromNumber(context, widgetItemConfig.phoneNumber, widgetItemConfig.contactID);
            // A changed ID is written back to the widget's preferences so later redraws and click
            // intents use it.
            if (baseContactID != widgetItemConfig.contactID) {
                widgetItemConfig.contactID = baseContactID;
                widgetItemConfig.updateContactID(context);
            }
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_contact);

        if (bOnClick)
            views.setInt(R.id.appwidget_background_layout, "setBackgroundColor", 0x30000000); //translucent black
        else
            views.setInt(R.id.appwidget_background_layout, "setBackgroundColor", 0); //transparent


        Utils.setWidgetButtonSettings(context, views,
                R.id.appwidget_background, R.id.appwidget_background_layout, widgetItemConfig.cwbs_button_widgetbackground, -1);

        //setup display name font params and display name
        if (widgetItemConfig.showDisplayName) {
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.VISIBLE);
            // The display name is measured against the width and height found above, and the two
            // returned values go into the font settings call.
            int[] size = Utils.getTextViewHintHeight(context, widgetItemConfig.displayName,
                    widgetItemConfig.cfs_font_displayname, width, height);
            Utils.setWidgetTextViewFontSettings(context, views,
                    Utils.getWidgetDisplayNameView(widgetItemConfig.cfs_font_displayname,views), R.id.appwidget_displayname_layout,
                    widgetItemConfig.displayName,
                    widgetItemConfig.cfs_font_displayname, size[0], size[1]);
        } else
            views.setViewVisibility(R.id.appwidget_displayname_layout, View.GONE);

        //set widget image
        Bitmap mainImage = Utils.loadContactBitmap(appWidgetId, context, widgetItemConfig.contactID, widgetItemConfig.photoType,
                widgetItemConfig.contactPicture, false);

        // The photo is converted to grayscale only while the pressed look is shown.
        if (bOnClick)
            mainImage = Utils.bitmapToGrayscale(mainImage);
        views.setImageViewBitmap(R.id.appwidget_image, mainImage);


        Utils.setWidgetButtonSettings(context, views,
                R.id.appwidget_image, R.id.appwidget_background, widgetItemConfig.cwbs_button_contactpicture, -1);

        // Only the first pressed frame offsets the photo by padding. The padding is one twentieth
        // of the smaller widget side, or 4 dp when that side is 0. Example: 320 x 180 gives 180 /
        // 20 = 9 px.
        if (bOnClick && (!bOnClickDone)){
            int minPadding = width;
            if (minPadding>height)
                minPadding=height;
            if (minPadding==0)
                minPadding = (int)(4.0f*myApplication.metricsDensity);
            else
                minPadding = minPadding/20;
            Utils.setWidgetButtonPaddingsOffset(context, views,
                    R.id.appwidget_image, widgetItemConfig.cwbs_button_contactpicture, minPadding);
        }

        //init onclick
        Intent active = new Intent(context, WidgetContact.class);
        active.setAction(ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER);
        // for different widget need this DATA!
        active.putExtra("phoneNumber", widgetItemConfig.phoneNumber);
        active.putExtra("displayName", widgetItemConfig.displayName);
        active.putExtra("contactID", widgetItemConfig.contactID);
        active.putExtra("appWidgetId", appWidgetId);
        // Putting the intent's own URI into its data makes each widget's intent distinct, because
        // PendingIntent matching ignores extras. Without it, every widget would share one
        // PendingIntent and its extras.
        active.setData(Uri.parse(active.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0,
                active, 0);
        views.setOnClickPendingIntent(R.id.appwidget_image, actionPendingIntent);

        // The SMS button opens a compose screen addressed to the stored number as returned by
        // StringUtils.toSMSNumber.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("sms", StringUtils.toSMSNumber(widgetItemConfig.phoneNumber), null));
        PendingIntent sendPI = PendingIntent.getActivity(context, 0, sendIntent, 0);

        Intent configureIntent = new Intent(context, WidgetContactConfigureActivity.class);
        configureIntent.putExtra("appWidgetId", appWidgetId);
        // The same data trick as above gives each widget's configure button its own PendingIntent
        // and widget ID.
        configureIntent.setData(Uri.parse(configureIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent configurePW = PendingIntent.getActivity(context, 0, configureIntent, 0);


        //add buttons
        if (widgetItemConfig.showSendSMSButton) {
            views.setViewVisibility(R.id.appwidget_button_sms_layout, View.VISIBLE);
            Utils.setWidgetButtonSettings(context, views,
                    R.id.appwidget_button_sms, R.id.appwidget_button_sms_layout, widgetItemConfig.cwbs_button_sendsms, R.drawable.ic_textsms_white_48dp);
            views.setOnClickPendingIntent(R.id.appwidget_button_sms, sendPI);
        }
        else
            views.setViewVisibility(R.id.appwidget_button_sms_layout, View.GONE);

        if (widgetItemConfig.showConfigButton) {
            views.setViewVisibility(R.id.appwidget_button_config_layout, View.VISIBLE);
            Utils.setWidgetButtonSettings(context, views,
                    R.id.appwidget_button_config, R.id.appwidget_button_config_layout, widgetItemConfig.cwbs_button_config, R.drawable.ic_settings_white_48dp);
            views.setOnClickPendingIntent(R.id.appwidget_button_config, configurePW);
        }
        else
            views.setViewVisibility(R.id.appwidget_button_config_layout, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Other broadcasts skip this block and reach the superclass dispatch at the end.
        if (ACTION_WIDGET_CONTACT_LAUNCHER_RECEIVER.equals(action)) {

            final String displayName = intent.getStringExtra("displayName");
            final String phoneNumber = intent.getStringExtra("phoneNumber");
            final long contactID = intent.getLongExtra("contactID", -1);
            final int appWidgetId = intent.getIntExtra("appWidgetId", -1);

            // Each tap increments the stored counter. Only the first tap starts the animation and
            // the timer; later taps just raise the count that the timer reads.
            int clicks = context.getSharedPreferences("widget", 0)
                    .getInt("clicks", 0);
            context.getSharedPreferences("widget", 0).edit()
                    .putInt("clicks", ++clicks).commit();

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final int widgetUpdateTime = 350;

            // Created without a looper argument, so it is bound to the thread running onReceive,
            // and handleMessage runs there.
            Handler h = new Handler() {
                public void handleMessage(Message msg) {
                    int clicks = context.getSharedPreferences("widget", 0).getInt(
                            "clicks", 0);

                    // A count above 1 after the wait means at least two taps in about 350 ms,
                    // which opens the configuration screen. Otherwise MainActivity is started with
                    // the call action and the contact's number, name and ID.
                    if (clicks > 1) {
                        // Double Click
                        Intent configureIntent = new Intent(context, WidgetContactConfigureActivity.class);
                        configureIntent.putExtra("appWidgetId", appWidgetId);
                        configureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(configureIntent);
                    } else {
                        // One Click
                        try {
                            Intent i = new Intent(context, MainActivity.class);
                            i.setAction("ru.lanlaren.acontactnexttrial.call_contact");
                            i.putExtra("phoneNumber", phoneNumber);
                            i.putExtra("displayName", displayName);
                            i.putExtra("contactID", contactID);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(i);
                        }catch (Exception e){
                            // If the first launch throws, it is retried with NEW_TASK and
                            // CLEAR_TOP, which a start from a non-activity context can require.
                            Log.e(TAG, e.toString());
                            Intent i = new Intent(context, MainActivity.class);
                            i.setAction("ru.lanlaren.acontactnexttrial.call_contact");
                            i.putExtra("phoneNumber", phoneNumber);
                            i.putExtra("displayName", displayName);
                            i.putExtra("contactID", contactID);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    }
                    // The counter is reset after either branch so the next tap begins a new
                    // sequence.
                    context.getSharedPreferences("widget", 0).edit()
                            .putInt("clicks", 0).commit();
                }

            };

            // Press animation: pressed frame with padding at once, pressed frame without padding
            // after 350 - 250 = 100 ms, normal look after 2000 ms.
            if (clicks == 1) {

                showAppWidget(context, appWidgetManager, appWidgetId, true, false, false);

                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        showAppWidget(context, appWidgetManager, appWidgetId, true, true, false);
                    }
                }, widgetUpdateTime-250);

                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        showAppWidget(context, appWidgetManager, appWidgetId, false, false, false);
                    }
                }, 2000);


                // wait for a possible second click before deciding between single and double click
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (this) {
                                // No notify is ever sent, so the wait simply times out after
                                // widgetUpdateTime (350 ms) before the decision is passed to the
                                // handler. An interrupt skips both the decision and the counter
                                // reset.
                                this.wait(widgetUpdateTime);
                            }
                            h.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                        }
                    }
                }.start();
            }

        }

        // The superclass dispatch runs for every intent, which is what delivers onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        // A resize redraws the widget through updateAppWidget, which reads the new maximum size
        // from the widget options itself and also resets the click counter.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Each deleted widget's stored configuration is removed, so no settings remain for IDs
            // that no longer exist.
            new WidgetItemConfig(appWidgetId).deletePreferences(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
