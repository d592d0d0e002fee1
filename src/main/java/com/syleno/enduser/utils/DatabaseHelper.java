/*
 * Creates and versions a local SQLite database holding two tables, Feed and notifications, through
 * Android's SQLiteOpenHelper. The framework calls onCreate when the database file does not exist
 * yet, and onUpgrade when the stored version is lower than DATABASE_VERSION. Upgrading drops both
 * tables and recreates them, so every stored row is lost on a version bump.
 */
package com.syleno.enduser.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    //TABLES
    private static final String DATABASE_NAME = "EnduserDB";
    /**
     * Raising this number makes existing installs run onUpgrade on next open, which wipes both
     * tables.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String CREATE_FEED_TABLE = "create table Feed(_id integer primary key AUTOINCREMENT,title text,vehicleReg text,vehicleLocation text,duration text,speed text,alerts text,lat text,lon text);";
    private static final String DROP_FEED_TABLE = "DROP TABLE IF EXISTS Feed;";

    /**
     * Unlike Feed, this _id has no AUTOINCREMENT, so SQLite may reuse the id of the highest
     * deleted row; the TIMESTAMP type name gives expirationTS numeric affinity in SQLite.
     */
    private static final String CREATE_NOTIFICATION_TABLE = "create table notifications(_id integer primary key,title text,data text,link text,imagePath text,typeId integer,branchId text,expirationTS TIMESTAMP);";
    private static final String DROP_NOTIFICATION_TABLE = "DROP TABLE IF EXISTS notifications;";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FEED_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (Constants.showDebugMessages) {
            Log.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
        db.execSQL(DROP_FEED_TABLE);
        db.execSQL(DROP_NOTIFICATION_TABLE);
        // Recreating after the drops leaves the upgraded database with the current schema and no
        // old data.
        onCreate(db);
    }
}
