/*
 * Gives direct access to the "Feed" table through a writable database that the constructor gets
 * once from DatabaseHelper and keeps for the object's life. createRecords adds one row from eight
 * string fields, and selectRecords returns a cursor over every column that the caller then owns
 * and must close. count and delete both pick rows by the pair of title and registration values.
 */
package com.syleno.enduser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syleno.enduser.utils.DatabaseHelper;

public class ArchiveDBModel {
    //Database fields
    public static final String TABLE = "Feed";
    public static final String ID = "_id";
    public static final String FEED_TITLE = "title";
    public static final String FEED_REGISTRATION = "vehicleReg";
    public static final String FEED_LOCATION = "vehicleLocation";
    public static final String FEED_DURATION = "duration";
    public static final String FEED_SPEED = "speed";
    public static final String FEED_LAT = "lat";
    public static final String FEED_LON = "lon";
    public static final String FEED_ALERTS = "alerts";

    private SQLiteDatabase database;

    public ArchiveDBModel(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Uses insert rather than replace and puts no _id, so SQLite assigns the row id; the return is
     * that new id, or -1 if the insert fails.
     */
    public long createRecords(String vehicleTitle, String vehicleReg, String vehicleLocation, String vehicleDuration, String vehicleSpeed, String vehicleAlerts, String vehicleLat, String vehicleLon) {
        ContentValues values = new ContentValues();

        values.put(FEED_TITLE, vehicleTitle);
        values.put(FEED_REGISTRATION, vehicleReg);
        values.put(FEED_LOCATION, vehicleLocation);
        values.put(FEED_DURATION, vehicleDuration);
        values.put(FEED_SPEED, vehicleSpeed);
        values.put(FEED_ALERTS, vehicleAlerts);
        values.put(FEED_LAT, vehicleLat);
        values.put(FEED_LON, vehicleLon);

        return database.insert(TABLE, null, values);
    }

    public Cursor selectRecords() {
        String[] cols = {ID, FEED_TITLE, FEED_REGISTRATION, FEED_LOCATION, FEED_DURATION, FEED_SPEED, FEED_ALERTS, FEED_LAT, FEED_LON};
        // The leading true asks for DISTINCT rows; with no selection, grouping, ordering or limit,
        // every row comes back in the order SQLite returns them.
        Cursor mCursor = database.query(true, TABLE, cols, null
                , null, null, null, null, null);
        // After this the cursor is on the first row; on an empty table moveToFirst returns false
        // and the caller must check getCount or isAfterLast before reading.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * The date argument is matched against the title column. String.valueOf turns a null argument
     * into the text "null", so a null matches only rows storing that text instead of throwing.
     */
    public int count(String date, String reg) {
        int mCount = 0;
        String sql = "SELECT * FROM " + TABLE + " WHERE " + FEED_TITLE + "=? AND " + FEED_REGISTRATION + "=?";
        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(date), String.valueOf(reg)});
        // Make sure to close the cursor
        mCount = mCursor.getCount();
        mCursor.close();

        return mCount;
    }

    /**
     * Goes through execSQL, so unlike SQLiteDatabase.delete it gives back no count of removed
     * rows.
     */
    public void delete(String date, String reg) {
        String sql = "DELETE FROM " + TABLE + " WHERE " + FEED_TITLE + "=? AND " + FEED_REGISTRATION + "=?";
        database.execSQL(sql, new Object[]{String.valueOf(date), String.valueOf(reg)});
    }

    public void deleteAll() {
        String sql = "DELETE FROM " + TABLE;
        database.execSQL(sql);
    }
}
