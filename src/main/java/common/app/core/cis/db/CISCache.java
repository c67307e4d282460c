/*
 * Keeps caller-id lookup replies in a private SQLite database, one JSON row per number, and each
 * put replaces that row whole. Replies arrive as Intent extras: put keeps the plain values and
 * stores them under the "number" extra, and get or readRecord copies a stored row back into an
 * intent's extras. getInstance hands out one instance per application context, and every method
 * opens the database lazily through open() before using it.
 */
package common.app.core.cis.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The caller-id lookup cache: one row per normalized number in table cis_records, holding the
 * reply's extras as a JSON object (number, request_time, needrerequest, di_* ...).
 */
public class CISCache {

    private static final String TABLE = "cis_records";
    private static CISCache instance;

    public final Context context;
    public SQLiteDatabase database;
    private final SQLiteOpenHelper helper;

    private CISCache(Context context) {
        this.context = context;
        // The helper is at version 1 and onUpgrade does nothing, so raising the version alone
        // leaves an existing table unchanged.
        helper = new SQLiteOpenHelper(context, "cis_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // number is the primary key, which addRecord's CONFLICT_REPLACE relies on to keep
                // one row per number; request_time repeats the JSON's value as its own column.
                db.execSQL("create table " + TABLE + " (number text primary key, request_time integer, data text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized CISCache getInstance(Context context) {
        // Uses the given context when getApplicationContext returns null. The identity comparison
        // below builds a new instance for any other context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new CISCache(app);
        return instance;
    }

    public synchronized void open() {
        // Also reopens a database that was closed; the first getWritableDatabase runs onCreate.
        if (database == null || !database.isOpen()) database = helper.getWritableDatabase();
    }

    /**
     * Any SQL error is logged and swallowed, so callers get no sign that the statement failed.
     */
    public void execSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("CIS_Cache", e.toString());
        }
    }

    /** Adds or replaces the record of the object's number; an object without a number is ignored. */
    public synchronized void addRecord(JSONObject record) {
        String number = record.optString("number", "");
        if (number.length() == 0) return;
        open();
        ContentValues values = new ContentValues();
        values.put("number", number);
        // A missing request_time is stored as 0.
        values.put("request_time", record.optLong("request_time", 0));
        values.put("data", record.toString());
        // The old row of the same number is deleted and this one inserted, so fields are replaced,
        // never merged.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<JSONObject> getRecords() {
        List<JSONObject> records = new ArrayList<JSONObject>();
        open();
        Cursor c = database.query(TABLE, new String[]{"data"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                try {
                    // A row whose data is not valid JSON is logged and skipped; the other rows are
                    // still returned.
                    records.add(new JSONObject(c.getString(0)));
                } catch (Exception e) {
                    Log.e("CIS_Cache", e.toString());
                }
            }
        } finally {
            c.close();
        }
        return records;
    }

    /** Copies the stored extras of the number into the intent; false when there is no record. */
    public synchronized boolean readRecord(String number, Intent intent) {
        if (number == null) return false;
        open();
        Cursor c = database.query(TABLE, new String[]{"data"}, "number = ?", new String[]{number}, null, null, null);
        try {
            if (!c.moveToFirst()) return false;
            JSONObject record = new JSONObject(c.getString(0));
            Iterator<String> keys = record.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = record.get(key);
                // Integers become int extras except under request_* keys, which, like every other
                // number, become long extras. For example, {"request_time":5} gives 5L and
                // {"count":5} gives int 5. Nested objects, arrays and JSON nulls are dropped.
                if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                else if (value instanceof Integer && !key.startsWith("request_")) intent.putExtra(key, (Integer) value);
                else if (value instanceof Number) intent.putExtra(key, ((Number) value).longValue());
                else if (value instanceof String) intent.putExtra(key, (String) value);
            }
            return true;
        } catch (Exception e) {
            Log.e("CIS_Cache", e.toString());
            // A row that fails to parse counts as no record.
            return false;
        } finally {
            c.close();
        }
    }

    public boolean get(String number, Intent intent) {
        return readRecord(number, intent);
    }

    /** Stores the reply's extras under its "number" extra. */
    public synchronized void put(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        JSONObject record = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only these four kinds are kept; any other extra type is dropped without notice.
                if (value instanceof String || value instanceof Boolean || value instanceof Integer || value instanceof Long) {
                    record.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.e("CIS_Cache", e.toString());
            return;
        }
        // Without a "number" extra, addRecord ignores the record and nothing is stored.
        addRecord(record);
    }

    public synchronized void clear() {
        open();
        // Deletes every row but keeps the table.
        database.delete(TABLE, null, null);
    }
}
