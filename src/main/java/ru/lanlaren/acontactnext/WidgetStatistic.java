/*
 * Fills statistic home-screen widgets with a title that the configure activity stores for each
 * widget id, and drops that stored title when a widget is removed.
 */
package ru.lanlaren.acontactnext;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * The statistic widget: shows the title that {@link WidgetStatisticConfigureActivity} stored for it.
 */
public class WidgetStatistic extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_statistic);
        // Whatever loadTitlePref returns for this id becomes the text, and updateAppWidget then
        // pushes the views to the host.
        views.setTextViewText(R.id.appwidget_text, WidgetStatisticConfigureActivity.loadTitlePref(context, appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Removing the title for each deleted id keeps stored preferences from outliving their
            // widgets.
            WidgetStatisticConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }
}
