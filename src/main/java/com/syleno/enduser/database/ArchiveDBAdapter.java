package com.syleno.enduser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.database.models.ArchiveModel;
import com.syleno.enduser.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access over the "Feed" table. Each instance holds one writable connection opened in the
 * constructor; callers must call close() when done.
 */
public class ArchiveDBAdapter {

	//Table Name
	public static final String TABLE = "Feed";
	
	//Table columns
	public static final String ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_REGISTRATION = "vehicleReg";
	public static final String KEY_LOCATION = "vehicleLocation";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	public static final String KEY_ALERTS = "alerts";

	//Queried columns
	protected static String[] allColumns = { ID, KEY_TITLE, KEY_REGISTRATION, KEY_LOCATION, KEY_DURATION, KEY_SPEED, KEY_LAT, KEY_LON, KEY_ALERTS };
	
	//Database Helper	
	private SQLiteDatabase mDatabase;
    private DatabaseHelper mDbHelper;
    
    //Constructor
    public ArchiveDBAdapter(Context context) {
        open(context);
    }
    
    /**
     * Start using database
     */
    public void open(Context mContext) {
    	// Reopening closes the earlier helper first, so repeated open() calls do not leak
    	// connections.
    	if (mDbHelper != null) mDbHelper.close();
    	
    	Context mContextToUse;
    	// A null context falls back to the application instance, so the adapter can be built
    	// outside an activity.
    	if (mContext == null) mContextToUse = MainApplication.appInstance;
    	else mContextToUse = mContext;
    	
        mDbHelper = new DatabaseHelper(mContextToUse);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Stop using database
     */
    public void close() {
    	// Closes only the database handle; the helper stays referenced until the next open()
    	// replaces it.
    	mDatabase.close();
    }
    
    /**
	 * Add a archive model to the Database.
	 * @param mArchiveModel
	 * @return insertId update Id
	 */
	public long addArchive(final ArchiveModel mArchiveModel) {
		ContentValues values = new ContentValues();
		// An id of 0 is left out so SQLite assigns a new row id; any other id makes replace()
		// overwrite the row with that id.
		if(mArchiveModel.getId() != 0) values.put(ID, mArchiveModel.getId());
		values.put(KEY_TITLE, mArchiveModel.getTitle());
		values.put(KEY_REGISTRATION, mArchiveModel.getVehicleReg());
		values.put(KEY_LOCATION, mArchiveModel.getVehicleLocation());
		values.put(KEY_DURATION, mArchiveModel.getDuration());
		values.put(KEY_SPEED, mArchiveModel.getSpeed());
		values.put(KEY_LAT, mArchiveModel.getLat());
		values.put(KEY_LON, mArchiveModel.getLon());
		values.put(KEY_ALERTS, mArchiveModel.getAlerts());
		
		//using replace for upsert
		return mDatabase.replace(TABLE, null, values);
	}
	
	/**
	 * get all archive modals from the data base.
	 * @return Archive Modal List
	 */
	public List<ArchiveModel> getAll()
	{
		List<ArchiveModel> mArchiveModels = new ArrayList<ArchiveModel>();
		
		// Newest rows first, assuming ids grow with insertion order.
		Cursor cursor = mDatabase.query(TABLE, allColumns, null, null, null, null, ID + " DESC");
		
		// On an empty table the cursor is already after the last row, so the loop body never runs
		// and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			ArchiveModel mArchiveModel = cursorToArchiveModel(cursor);
			
			mArchiveModels.add(mArchiveModel);
			cursor.moveToNext();
		}
		
		// Make sure to close the cursor
		cursor.close();
		
		return mArchiveModels;
		
	}
	
	/**
	 * get record count
	 * @param date
	 * @param reg
	 * @return int
	 */
	public int count(String date, String reg)
	{
		int mCount = 0;
		// Only the match count is needed, but SELECT * loads all matching rows to count them.
		String sql = "SELECT * FROM " + TABLE + " WHERE " + KEY_TITLE + "=? AND " + KEY_REGISTRATION + "=?";
		// String.valueOf turns a null argument into the text "null", so null matches only rows
		// whose value is literally "null".
		Cursor mCursor = mDatabase.rawQuery(sql, new String[] {String.valueOf(date), String.valueOf(reg)});
		// Make sure to close the cursor
		mCount = mCursor.getCount();
		mCursor.close();
		return mCount;
	}
	
	/**
	 * Convert cursor to Archive modal
	 * @param cursor
	 * @return Archive Modal
	 */
	protected ArchiveModel cursorToArchiveModel(Cursor cursor) {
		ArchiveModel mArchiveModel = new ArchiveModel();
		
		// Columns are looked up by name, so the cursor must include every column in allColumns or
		// getColumnIndex returns -1.
		mArchiveModel.setId(cursor.getInt(cursor.getColumnIndex(ID)));
		mArchiveModel.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		mArchiveModel.setVehicleReg(cursor.getString(cursor.getColumnIndex(KEY_REGISTRATION)));
		mArchiveModel.setVehicleLocation(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
		mArchiveModel.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
		mArchiveModel.setSpeed(cursor.getString(cursor.getColumnIndex(KEY_SPEED)));
		mArchiveModel.setLat(cursor.getString(cursor.getColumnIndex(KEY_LAT)));
		mArchiveModel.setLon(cursor.getString(cursor.getColumnIndex(KEY_LON)));
		mArchiveModel.setAlerts(cursor.getString(cursor.getColumnIndex(KEY_ALERTS)));
		
		return mArchiveModel;
	}
	
	/**
	 * Delete Archive modal from an Id
	 * @param id
	 */
	public void deleteArchive(int id) 
	{
		mDatabase.delete(TABLE, ID + "=?", new String[] {String.valueOf(id)});
	}
	
	/**
	 * Delete Archive modal from an Archive Modal object
	 * @param mArchiveModal
	 */
	public void deleteArchive(ArchiveModel mArchiveModal) 
	{
		// Deletes by id only; the model's other fields are ignored.
		deleteArchive(mArchiveModal.getId());
	}
	
	/***
	 * Delete all the archive modals
	 */
	public void deleteAll()
	{
		mDatabase.delete(TABLE, null, null);
	}
}
