/*
 * SQLite store laid out by two parallel arrays. TABLES and TABLE_COLUMNS, index by index, drive
 * onCreate and onUpgrade, so each table's schema lives in one column array. All writes go through
 * insert, which matches varargs values to the column array by position. Reads go through readAll
 * with a RowReader that builds one item per cursor row, or through latestValue for a single newest
 * value. Every public method opens and closes the database itself, so no connection is held
 * between calls. The user and device tables are cleared on each insert and keep a single row; the
 * other tables only grow until deleted.
 */
package com.cyverix.smartsecurityguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store for the logged-in user, the device details, the cached lists and the call and SMS
 * logs. Every column is TEXT, and every table has a row_id that gives insertion order. String
 * results are "" rather than null.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "smart_security_guard.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number rises, and onUpgrade drops every table, so
     * every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String ROW_ID = "row_id";

    private static final String TABLE_USER = "user";
    private static final String TABLE_DEVICE = "device";
    private static final String TABLE_CALLING_LIST = "calling_list";
    private static final String TABLE_CALLED_LIST = "called_list";
    private static final String TABLE_EMERGENCY_CONTACTS = "emergency_contacts";
    private static final String TABLE_CALL_LOG = "call_log";
    private static final String TABLE_SMS_LOG = "sms_log";

    /**
     * The column arrays set both the insert order of values and the cursor indexes the readers
     * use, so reordering one means changing every matching insert call and reader.
     */
    private static final String[] USER_COLUMNS = {"emp_id", "emp_name"};
    private static final String[] DEVICE_COLUMNS = {"asset_id", "sim_number", "operator", "uuid"};
    private static final String[] CALLING_LIST_COLUMNS = {"id", "emp_id", "call_name", "call_number",
            "priority", "call_flag", "calling_time", "created_date", "saved_at"};
    private static final String[] CALLED_LIST_COLUMNS = {"name", "calling_time"};
    private static final String[] EMERGENCY_COLUMNS = {"name", "number"};
    private static final String[] CALL_LOG_COLUMNS = {"emp_id", "calling_list_id", "name", "caller_number",
            "call_log_code", "mounted_sim", "type", "date_time", "duration", "sync_flag", "acknowledgement",
            "recording_file_name", "recorded_date", "ack_done_flag", "last_flag"};
    private static final String[] SMS_LOG_COLUMNS = {"emp_id", "sent_to_id", "name", "number", "mounted_sim",
            "message", "type", "schedule_time", "created_date", "acknowledgement"};

    /**
     * Both arrays are read at the same index t, so a new table needs its name and its column array
     * added at matching positions.
     */
    private static final String[] TABLES = {TABLE_USER, TABLE_DEVICE, TABLE_CALLING_LIST, TABLE_CALLED_LIST,
            TABLE_EMERGENCY_CONTACTS, TABLE_CALL_LOG, TABLE_SMS_LOG};
    private static final String[][] TABLE_COLUMNS = {USER_COLUMNS, DEVICE_COLUMNS, CALLING_LIST_COLUMNS,
            CALLED_LIST_COLUMNS, EMERGENCY_COLUMNS, CALL_LOG_COLUMNS, SMS_LOG_COLUMNS};

    /**
     * row_id is AUTOINCREMENT and only grows, so sorting it descending puts the most recently
     * inserted row first.
     */
    private static final String NEWEST_FIRST = ROW_ID + " DESC";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int t = 0; t < TABLES.length; t++) {
            // For index 0 this builds CREATE TABLE user (row_id INTEGER PRIMARY KEY AUTOINCREMENT,
            // emp_id TEXT, emp_name TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLES[t] + " ("
                    + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : TABLE_COLUMNS[t]) {
                sql.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS stops the drop from failing when a table is absent, and onCreate then rebuilds
        // every table empty.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ---- user and device ----

    public void addUser(String emp_id, String emp_name) {
        // replace=true clears the table first, so only the most recent login is kept.
        insert(TABLE_USER, USER_COLUMNS, true, emp_id, emp_name);
    }

    public String getLoggedinUserId() {
        return latestValue(TABLE_USER, "emp_id");
    }

    public void update_sqlite_device_data(String asset_id, String sim_number, String operator, String uuid) {
        // Replacing keeps one device row, which is the row getAssetId and getMountedSIMNumber
        // read.
        insert(TABLE_DEVICE, DEVICE_COLUMNS, true, asset_id, sim_number, operator, uuid);
    }

    public String getAssetId() {
        return latestValue(TABLE_DEVICE, "asset_id");
    }

    public String getMountedSIMNumber() {
        return latestValue(TABLE_DEVICE, "sim_number");
    }

    // ---- calling list ----

    public void addCallingList(String id, String emp_id, String call_name, String call_number, String priority,
                               String call_flag, String calling_time, String created_date, String saved_at) {
        // Appends without replacing, so repeated downloads add duplicates unless deleteCallingList
        // runs first.
        insert(TABLE_CALLING_LIST, CALLING_LIST_COLUMNS, false, id, emp_id, call_name, call_number, priority,
                call_flag, calling_time, created_date, saved_at);
    }

    /**
     * The stored calling list in insertion order.
     */
    public List<CallingListPOJO> getCallingList() {
        // Sorted by row_id ascending; the reader indexes follow CALLING_LIST_COLUMNS, with 0 as id
        // through 7 as created_date.
        return readAll(TABLE_CALLING_LIST, CALLING_LIST_COLUMNS, null, null, ROW_ID, new RowReader<CallingListPOJO>() {
            @Override
            public CallingListPOJO read(Cursor c) {
                return new CallingListPOJO(text(c, 0), text(c, 1), text(c, 2), text(c, 3), text(c, 4),
                        text(c, 5), text(c, 6), text(c, 7));
            }
        });
    }

    public void deleteCallingList() {
        deleteAll(TABLE_CALLING_LIST);
    }

    public void add_name_calling_time_calling_list(String name, String calling_time) {
        insert(TABLE_CALLED_LIST, CALLED_LIST_COLUMNS, false, name, calling_time);
    }

    // ---- emergency contacts ----

    public void addEmergencyList(String name, String number) {
        insert(TABLE_EMERGENCY_CONTACTS, EMERGENCY_COLUMNS, false, name, number);
    }

    /**
     * The stored emergency contacts in insertion order; only name and number are filled, the other
     * fields are "".
     */
    public List<CallingListPOJO> getEmergencyList() {
        return readAll(TABLE_EMERGENCY_CONTACTS, EMERGENCY_COLUMNS, null, null, ROW_ID, new RowReader<CallingListPOJO>() {
            @Override
            public CallingListPOJO read(Cursor c) {
                // Name and number go in the third and fourth constructor slots, the same positions
                // call_name and call_number take in getCallingList.
                return new CallingListPOJO("", "", text(c, 0), text(c, 1), "", "", "", "");
            }
        });
    }

    public void deleteEmergencyContacts() {
        deleteAll(TABLE_EMERGENCY_CONTACTS);
    }

    // ---- call log ----

    public void addCallLog(String emp_id, String calling_list_id, String name, String caller_number,
                           String call_log_code, String mounted_sim, String type, String date_time, String duration,
                           String sync_flag, String acknowledgement, String recording_file_name,
                           String recorded_date, String ack_done_flag, String last_flag) {
        // The fifteen values must follow CALL_LOG_COLUMNS in order, since insert pairs them with
        // columns by position.
        insert(TABLE_CALL_LOG, CALL_LOG_COLUMNS, false, emp_id, calling_list_id, name, caller_number,
                call_log_code, mounted_sim, type, date_time, duration, sync_flag, acknowledgement,
                recording_file_name, recorded_date, ack_done_flag, last_flag);
    }

    public List<CallLogPOJO> getDialedCall() {
        // The type must match the stored text exactly, because SQLite's = comparison is
        // case-sensitive by default.
        return getCallLogs("OUTGOING");
    }

    public List<CallLogPOJO> getReceivedLog() {
        return getCallLogs("INCOMING");
    }

    public List<CallLogPOJO> getMissedCall() {
        return getCallLogs("MISSED");
    }

    /**
     * Call-log rows of the given type, newest first.
     */
    private List<CallLogPOJO> getCallLogs(String type) {
        // This projection defines the reader's indexes, 0 being caller_number through 7 being
        // recording_file_name; the eighth constructor argument is always "".
        return readAll(TABLE_CALL_LOG, new String[]{"caller_number", "name", "type", "date_time", "duration",
                        "acknowledgement", "mounted_sim", "recording_file_name"},
                "type = ?", new String[]{type}, NEWEST_FIRST, new RowReader<CallLogPOJO>() {
            @Override
            public CallLogPOJO read(Cursor c) {
                return new CallLogPOJO(text(c, 0), text(c, 1), text(c, 2), text(c, 3), text(c, 4),
                        text(c, 5), text(c, 6), "", text(c, 7));
            }
        });
    }

    /**
     * Call-log rows with sync_flag "0", oldest first, each as a JSON object keyed by column name.
     */
    public List<JSONObject> getUnsyncedCallLogs() {
        // Every column is read in CALL_LOG_COLUMNS order, and a null column becomes "" in the
        // JSON.
        return readAll(TABLE_CALL_LOG, CALL_LOG_COLUMNS, "sync_flag = ?", new String[]{"0"}, ROW_ID,
                new RowReader<JSONObject>() {
            @Override
            public JSONObject read(Cursor c) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < CALL_LOG_COLUMNS.length; i++) {
                    row.put(CALL_LOG_COLUMNS[i], text(c, i));
                }
                return new JSONObject(row);
            }
        });
    }

    /**
     * Every row with this call_log_code is marked, and an unknown code changes nothing.
     */
    public void setCallLogSynced(String call_log_code) {
        ContentValues values = new ContentValues();
        values.put("sync_flag", "1");
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update(TABLE_CALL_LOG, values, "call_log_code = ?", new String[]{call_log_code});
        } finally {
            db.close();
        }
    }

    // ---- SMS log ----

    public void addSMSLog(String emp_id, String sent_to_id, String name, String number, String mounted_sim,
                          String message, String type, String schedule_time, String created_date,
                          String acknowledgement) {
        insert(TABLE_SMS_LOG, SMS_LOG_COLUMNS, false, emp_id, sent_to_id, name, number, mounted_sim, message,
                type, schedule_time, created_date, acknowledgement);
    }

    /**
     * Every stored SMS, newest first.
     */
    public List<POJOSMSLog> getSMSLog() {
        return readAll(TABLE_SMS_LOG, new String[]{"name", "number", "created_date", "message"},
                null, null, NEWEST_FIRST, new RowReader<POJOSMSLog>() {
            @Override
            public POJOSMSLog read(Cursor c) {
                POJOSMSLog sms = new POJOSMSLog();
                sms.setSmsName(text(c, 0));
                sms.setSmsNumber(text(c, 1));
                sms.setSmsDateTime(text(c, 2));
                sms.setSmsContent(text(c, 3));
                return sms;
            }
        });
    }

    // ---- helpers ----

    /**
     * Inserts one row; with replace, every earlier row of the table is deleted in the same
     * transaction.
     */
    private void insert(String table, String[] columns, boolean replace, String... values) {
        // Each column takes values[i], so fewer values than columns throws
        // ArrayIndexOutOfBoundsException and any extra values are ignored.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // If anything throws before setTransactionSuccessful, endTransaction rolls back, so an
        // exception never leaves a replaced table emptied.
        db.beginTransaction();
        try {
            if (replace) {
                db.delete(table, null, null);
            }
            db.insert(table, null, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed only after endTransaction, since the transaction has to end on an open
            // database.
            db.close();
        }
    }

    /**
     * Builds one item from the cursor's current row.
     */
    private interface RowReader<T> {
        T read(Cursor c);
    }

    /**
     * Every row the query gives, in the given order, each read by the reader.
     */
    private <T> List<T> readAll(String table, String[] columns, String selection, String[] selectionArgs,
                                String orderBy, RowReader<T> reader) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        try {
            // The cursor starts before the first row, so moveToNext visits every row, and an empty
            // result returns an empty list.
            while (c.moveToNext()) {
                list.add(reader.read(c));
            }
        } finally {
            // The cursor is closed before its database, in the finally block, so both are released
            // even if a reader throws.
            c.close();
            db.close();
        }
        return list;
    }

    private void deleteAll(String table) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(table, null, null);
        } finally {
            db.close();
        }
    }

    /**
     * The column of the newest row, or "" when the table is empty.
     */
    private String latestValue(String table, String column) {
        SQLiteDatabase db = getReadableDatabase();
        // Ordering newest first with a limit of "1" returns at most the single latest row.
        Cursor c = db.query(table, new String[]{column}, null, null, null, null, NEWEST_FIRST, "1");
        try {
            return c.moveToFirst() ? text(c, 0) : "";
        } finally {
            c.close();
            db.close();
        }
    }

    private static String text(Cursor c, int index) {
        // getString returns null for an SQL NULL column, which is turned into "" here.
        String value = c.getString(index);
        return value == null ? "" : value;
    }
}
