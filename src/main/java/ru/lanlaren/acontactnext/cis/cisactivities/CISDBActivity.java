/*
 * Shows the cached CIS records in a list and lets the user delete single records, export the list
 * to a JSON file, import records from one, or clear the whole cache. onCreate takes the shared
 * CISCache and fills itemListView from cache.getRecords(), passing listener so that each row's
 * delete reaches the database. Export and import go through the system document picker.
 * onOptionsItemSelected starts the picker with request code 103 or 104, and onActivityResult
 * matches the same code to write or read the chosen file. After an import the list is rebuilt from
 * the cache, so it shows what the cache holds rather than the raw file contents.
 */
package ru.lanlaren.acontactnext.cis.cisactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import common.app.core.cis.db.CISCache;
import app.core.common.cis.CISInfo;
import lib.app.core.utils.CISUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lanlaren.acontactnext.cis.cisui.CISDBItemListView;
import ru.lanlaren.acontactnext.cis.cisui.CISDBItemView;
import ru.lanlaren.acontactnexttrial.R;

public class CISDBActivity extends AppCompatActivity {

    /**
     * Holds one CISDBItemView per record. It is set in onCreate, so the menu and result callbacks
     * rely on onCreate having run first.
     */
    public CISDBItemListView itemListView;
    /**
     * Shared cache from CISCache.getInstance. Its database may be closed when a delete arrives,
     * and the delete listener handles that by reopening it.
     */
    public CISCache cache;
    // Deletes the item's record from the cache database and removes its view from the list.
    public CISDBItemListView.ItemDeleteListener listener = new CISDBItemListView.ItemDeleteListener() {
        @Override
        public void onItemDelete(CISDBItemView view) {
            // The number comes from the row's displayed text. DatabaseUtils.sqlEscapeString wraps
            // it in single quotes and doubles any inner quote, so O'1 becomes 'O''1' in the where
            // clause.
            String number = view.getNumber();
            SQLiteDatabase database = cache.database;
            // The local copy was taken before open(), so cache.database is read again afterwards
            // instead of reusing a handle that was null or closed.
            if (database == null || !database.isOpen()) {
                cache.open();
            }
            database = cache.database;
            if (database != null && database.isOpen()) {
                cache.execSQL(cache.database, "delete from cis_records where number = " + DatabaseUtils.sqlEscapeString(number));
            }
            // The row is removed whether or not the delete ran. removeItem also drops its JSON
            // object from the list that export writes out.
            itemListView.removeItem(view);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Export result: the whole in-memory list, in its sorted display order, is written as one
        // JSON array. Any failure while opening or writing is only logged.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    List<JSONObject> objects = itemListView.getJsonObjectList();
                    JSONArray array = new JSONArray();
                    for (JSONObject obj : objects) {
                        array.put(obj);
                    }
                    // String.getBytes() here encodes with the platform default charset.
                    out.write(array.toString().getBytes());
                    out.flush();
                    Log.i("CIS_DBActivity", "done");
                } catch (Exception e) {
                    Log.e("CIS_DBActivity", "performExportToFile: ", e);
                }
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // Keeps read access to the chosen document beyond this result.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try (InputStream in = getContentResolver().openInputStream(uri);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Lines are rejoined with newlines, so the parsed text matches the file
                        // apart from line endings.
                        builder.append(line).append('\n');
                    }
                    JSONArray array = CISUtils.parseJsonArray(builder.toString());
                    // A null result from parseJsonArray or an empty array adds nothing, but the
                    // list is still reloaded from the cache below.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject js = array.getJSONObject(i);
                            if (js != null) {
                                cache.addRecord(js);
                            }
                        }
                    }
                    itemListView.setItems(cache.getRecords(), listener);
                    Log.i("CIS_DBActivity", "done");
                } catch (Exception e) {
                    Log.e("CIS_DBActivity", "performImportFromFile: ", e);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button closes the activity.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_export) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/json");
            // Provide a default file name.
            intent.putExtra(Intent.EXTRA_TITLE, "cis_cache");
            // Request code 103 routes the picker's result to the export branch of
            // onActivityResult.
            startActivityForResult(intent, 103);
        } else if (id == R.id.menu_import) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("application/json");

            // Request code 104 routes the picker's result to the import branch of
            // onActivityResult.
            startActivityForResult(intent, 104);
        } else if (id == R.id.menu_clearall) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clear_all);
            builder.setMessage(R.string.are_you_sure);

            builder.setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Confirming empties the cache, notifies CISInfo, and closes the screen
                    // instead of refreshing the list.
                    dialog.cancel();
                    cache.clear();
                    CISInfo.onCacheCleared(CISDBActivity.this);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.custom_message_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        // Every item, including those handled above, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cisactivity_dbactivity);
        cache = CISCache.getInstance(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cis_cache);
        itemListView = (CISDBItemListView) findViewById(R.id.dbItemListView);
        // Initial fill from the cache. setItems sorts the records newest request first.
        itemListView.setItems(cache.getRecords(), listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cis_cache_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Export and clear all are hidden when the list has no rows. Import stays visible so that
        // an empty cache can still be filled.
        menu.findItem(R.id.menu_export).setVisible(itemListView.getChildCount() > 0);
        menu.findItem(R.id.menu_clearall).setVisible(itemListView.getChildCount() > 0);
        return true;
    }
}
