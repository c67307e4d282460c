/*
 * Shows one of the app's orderable item lists in a drag-and-drop list screen, styled from the
 * current theme. onCreate reads the int extra "ordered_list_id" and picks three things from it: a
 * static list held by MainActivity, a title string, and whether rows get checkboxes. It hands that
 * list object to an OrderedListAdapter attached to an OrderedListView, and makes no copy of the
 * list here. The Up button closes the screen.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.ui.OrderedListAdapter;
import ru.lanlaren.acontactnext.ui.OrderedListView;

public class OrderedListActivity extends Activity {

  /**
   * The bundle is emptied after the superclass fills it. A recreated activity therefore gets an
   * empty saved state, and onCreate rebuilds the screen from the intent extra alone.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.clear();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is applied before setContentView so that the layout inflates with the chosen
    // theme's attributes.
    setTheme(myApplication.mThemeId);
    setContentView(R.layout.ordered_list_activity_layout);

    getActionBar().setDisplayHomeAsUpEnabled(true);

    int activityTitle;
    List<OrderedListItem> activityList;
    boolean checkboxes;

    Intent intent = getIntent();

    // A missing extra yields 0. Like any value outside 1 to 10, it falls to the default branch and
    // shows the main menu list.
    int which = intent.getIntExtra("ordered_list_id", 0);

    switch (which) {
      case 1:
        activityTitle = R.string.bottommenu_title;
        activityList = MainActivity.listBottomMenuClassic;
        checkboxes = false;
        break;

      case 2:
        activityTitle = R.string.header_footer_title;
        activityList = MainActivity.listTopMenu;
        checkboxes = false;
        break;

      case 3:
        activityTitle = R.string.category_dialer;
        activityList = MainActivity.listDialpadMenu;
        checkboxes = false;
        break;

      case 4:
        activityTitle = R.string.bottommenu_title;
        activityList = MainActivity.listBottomMenuCompact;
        checkboxes = false;
        break;

      case 5:
        activityTitle = R.string.context_menu;
        activityList = MainActivity.listMainlistContextMenu;
        checkboxes = true;
        break;

      case 6:
        activityTitle = R.string.context_menu;
        activityList = MainActivity.listDialpadContextMenu;
        checkboxes = true;
        break;

      case 7:
        activityTitle = R.string.communication_channels_title;
        activityList = MainActivity.listCommunicationsChannels;
        checkboxes = false;
        // Only the communication-channel and list-item lists are sorted. Collections.sort reorders
        // MainActivity's static list in place by the items' natural ordering, while the other
        // lists keep their stored order.
        Collections.sort(MainActivity.listCommunicationsChannels);
        break;

      case 8:
        activityTitle = R.string.listitem;
        activityList = MainActivity.listItemMain;
        checkboxes = false;
        Collections.sort(MainActivity.listItemMain);
        break;

      case 9:
        activityTitle = R.string.header_footer_title;
        activityList = MainActivity.listTopMenuClassic;
        checkboxes = false;
        break;

      case 10:
        activityTitle = R.string.header_footer_title;
        activityList = MainActivity.listTopMenuCompact;
        checkboxes = false;
        break;

      default:
        activityTitle = R.string.main_menu;
        activityList = MainActivity.listMainMenu;
        checkboxes = true;
        break;
    }

    OrderedListView listView = (OrderedListView) findViewById(R.id.list1);
    listView.setBackgroundColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background);
    // Three identical color stops make the gradient a solid line in the divider color.
    listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
            myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
            myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
            myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_divider,
    }));
    // This is one density-independent pixel, rounded to the nearest whole pixel. Density 1.5 gives
    // 2.0, cast to 2, and density 0.75 gives 1.25, cast to 1.
    listView.setDividerHeight((int) (myApplication.metricsDensity + 0.5));

    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.addFooterView(getLayoutInflater().inflate(R.layout.ordered_list_activity_footer, null));

    OrderedListAdapter adapter = new OrderedListAdapter(this,
            activityList,
            R.layout.ordered_list_activity_item,
            R.id.handler, R.id.text,
            R.id.topSpacer, R.id.bottomSpacer, R.id.middleSpacer,
            R.id.dataItem, checkboxes);

    listView.setDragNDropAdapter(adapter);

    // Replace the system "up" arrow with the themed chevron
    int id = Resources.getSystem().getIdentifier("up", "id", "android");
    // getIdentifier returns 0 when the platform defines no such resource, so the chevron is set
    // only where that id exists.
    if (id > 0) {
      getActionBar().setHomeAsUpIndicator(myApplication.themeDrawables.ic_chevron_left.getSettingsIcon());
    }

    getActionBar().setBackgroundDrawable(new ColorDrawable(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_background));
    // Masking with 0xFFFFFF drops the alpha byte so the font color has six hex digits; for
    // example, 0xFF336699 becomes "#336699".
    getActionBar().setTitle(Html.fromHtml("<font color='" + String.format("#%06X", (0xFFFFFF & myApplication.themeDrawablesPreferences.clr_theme_color_preferences_title_color)) + "'>" + getString(activityTitle) + "</font>"));

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    int itemId = item.getItemId();
    // The Up button enabled in onCreate finishes the activity and reports the item as handled.
    // Every other item goes to the default handling.
    if (android.R.id.home == itemId) {
      finish();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

}
