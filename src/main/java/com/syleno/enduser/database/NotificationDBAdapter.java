/*
 * Stores push notifications in the "notifications" table and reads them back as NotificationModel
 * objects. The constructor calls open, which falls back to the application instance when given a
 * null context; the caller calls close when finished. addNotification upserts one model, getAll
 * maps every row through cursorToNotificationModel with the highest id first, and the delete
 * methods remove one row, all rows, or rows whose expiration is at or before a given value.
 */
package com.syleno.enduser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDBAdapter {

	public static final String TABLE = "notifications";
	
	//Table columns
	public static final String ID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DATA = "data";
	public static final String KEY_LINK = "link";
	public static final String KEY_IMAGE_PATH = "imagePath";
	public static final String KEY_TYPE_ID = "typeId";
	public static final String KEY_BRANCH_ID = "branchId";
	public static final String KEY_EXPIRATION = "expirationTS";
	

	//Queried columns
	protected static String[] allColumns = { ID, KEY_TITLE, KEY_DATA, KEY_LINK, KEY_IMAGE_PATH, KEY_TYPE_ID, KEY_BRANCH_ID, KEY_EXPIRATION };
	
	//Database Helper
	private SQLiteDatabase mDatabase;
    private DatabaseHelper mDbHelper;
    
    //Constructor
    public NotificationDBAdapter(Context context) {
        open(context);
    }
    
    /**
     * Start using database
     */
    public void open(Context mContext) {
    	// Closing any earlier helper lets open be called again on the same instance to reconnect
    	// without leaving the old helper open.
    	if (mDbHelper != null) mDbHelper.close();
    	
    	Context mContextToUse;
    	if (mContext == null) mContextToUse = MainApplication.appInstance;
    	else mContextToUse = mContext;
    	
        mDbHelper = new DatabaseHelper(mContextToUse);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Stop using database
     */
    public void close() {
    	mDatabase.close();
    }
    
    /**
	 * Add one notification to the Database.
	 * @param mNotificationModel
	 * @return insert Id
	 */
	public long addNotification(final NotificationModel mNotificationModel) {
		ContentValues values = new ContentValues();
		// An id of 0 is left out so SQLite assigns a new _id; a non-zero id is written so replace
		// can overwrite an existing row with that id.
		if(mNotificationModel != null && mNotificationModel.getId() != 0) values.put(ID, mNotificationModel.getId());
		values.put(KEY_TITLE, mNotificationModel.getTitle());
		values.put(KEY_DATA, mNotificationModel.getData());
		values.put(KEY_LINK, mNotificationModel.getLink());
		values.put(KEY_IMAGE_PATH, mNotificationModel.getImagePath());
		values.put(KEY_TYPE_ID, mNotificationModel.getTypeId());
		values.put(KEY_BRANCH_ID, mNotificationModel.getBranchId());
		values.put(KEY_EXPIRATION, mNotificationModel.getExpirationTS());
		
		// replace removes any row that conflicts with the new values and inserts them, returning
		// the row id or -1 on error; adding a model with id 7 twice leaves one row with id 7
		// holding the later values.
		return mDatabase.replace(TABLE, null, values);
	}
	
	public List<NotificationModel> getAll()
	{
		List<NotificationModel> mNotificationModels = new ArrayList<NotificationModel>();
		
		Cursor cursor = mDatabase.query(TABLE, allColumns, null, null, null, null, ID + " DESC");
		
		// On an empty table isAfterLast is true straight after moveToFirst, so the loop never runs
		// and an empty list is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			NotificationModel mNotificationModel = cursorToNotificationModel(cursor);
			
			mNotificationModels.add(mNotificationModel);
			cursor.moveToNext();
		}
		
		// Make sure to close the cursor
		cursor.close();
		
		return mNotificationModels;
		
	}
	
	/**
	 * Reads only the row the cursor is on and does not move it; getAll does the stepping.
	 */
	protected NotificationModel cursorToNotificationModel(Cursor cursor) {
		NotificationModel mNotificationModel = new NotificationModel();
		
		mNotificationModel.setId(cursor.getInt(cursor.getColumnIndex(ID)));
		mNotificationModel.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		mNotificationModel.setData(cursor.getString(cursor.getColumnIndex(KEY_DATA)));
		mNotificationModel.setLink(cursor.getString(cursor.getColumnIndex(KEY_LINK)));
		mNotificationModel.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)));
		mNotificationModel.setTypeId(cursor.getInt(cursor.getColumnIndex(KEY_TYPE_ID)));
		mNotificationModel.setBranchId(cursor.getInt(cursor.getColumnIndex(KEY_BRANCH_ID)));
		mNotificationModel.setExpirationTS(cursor.getString(cursor.getColumnIndex(KEY_EXPIRATION)));
		
		return mNotificationModel;
	}
	
	/**
	 * An id with no matching row deletes nothing and raises no error.
	 */
	public void deleteNotification(int id) 
	{
		mDatabase.delete(TABLE, ID + "=?", new String[] {String.valueOf(id)});
	}
	
	public void deleteNotification(NotificationModel mNotificationModal) 
	{
		deleteNotification(mNotificationModal.getId());
	}
	
	public void deleteAll()
	{
		mDatabase.delete(TABLE, null, null);
	}
	
	/**
	 * Removes every row whose expiration is less than or equal to mDate, so one expiring exactly
	 * at mDate goes too; a null mDate is bound as the text "null".
	 */
	public void deleteAllExpiredNotifications(String mDate)
	{
		String customQuery = "DELETE FROM "+TABLE + " WHERE "+KEY_EXPIRATION+" <= ?";
		mDatabase.execSQL(customQuery, new Object[] {String.valueOf(mDate)});

	}
}
