/*
 * Keeps one shared instance that opens the list table through DatabaseHelper and offers insert,
 * delete, lookup by name and export of all file rows. Call getIntence first; only the context from
 * its first call is used, and later calls return the same instance until close() clears it. Writes
 * go through databaseWriter and reads through databaseReader, which are static and set in the
 * constructor.
 */
package com.ixrozo.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	private static final String TAG = "ixrozo";
	/**
	 * Cached singleton, null before the first getIntence and after close().
	 */
	private static DatabaseManager db;
	@SuppressWarnings("unused")
	private Context context;
	private static final String TABLE_NAME = DatabaseHelper.TABLE_NAME;
    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " " + "values (NULL, ?, ?, ?)";
	private static final String SQL_QUERY = "select * from " + TABLE_NAME;
	private static SQLiteDatabase databaseWriter;
	private static SQLiteDatabase databaseReader;

	private DatabaseManager(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		databaseWriter = helper.getWritableDatabase();
		databaseReader = helper.getReadableDatabase();
		this.context = context;
	}

	/**
	 * A context passed when an instance already exists is ignored.
	 */
	public static DatabaseManager getIntence(Context context) {
		if(db == null) {
			db = new DatabaseManager(context);
		}
		return db;
	}
	
	public void close() {
		databaseWriter.close();
		databaseReader.close();
		// Clearing the cache lets the next getIntence open the database again.
		db = null;
	}
	
	public void dropTable() {
		databaseWriter.beginTransaction();
		try {
			// onCreate does not run again for an existing database at the same version, so after
			// this the table stays absent and later queries on it fail.
			databaseWriter.execSQL(SQL_DROP_TABLE);
			databaseWriter.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e(TAG, "dropTable", e);
		} finally {
			databaseWriter.endTransaction();
		}
	}
	
	/**
	 * False when SQLiteDatabase.insert fails, e.g. for a file name that is already stored.
	 */
	public boolean insert(ContentValues cv){
		return databaseWriter.insert(TABLE_NAME, null, cv) != -1;
	}
	
	/**
	 * Same call as insert, with the same false result on failure.
	 */
	public boolean insert2(ContentValues cv){
		return databaseWriter.insert(TABLE_NAME, null, cv) != -1;
	}
	
	
	/**
	 * 按文件名删除一条记录
	 */
	public boolean delete(String file) {
		try {
			databaseWriter.delete(TABLE_NAME, "file = ?", new String[] { file });
		} catch (Exception e) {
			System.out.println(e);
		}
		// The result is true whether or not a row matched or the delete threw.
		return true;
	}
	
	public boolean deleteAll(){
		Log.d("xzns", "del db");
		// Removes every row but keeps the table, unlike dropTable.
		databaseWriter.execSQL("DELETE FROM "+TABLE_NAME);
		return true;
	}
	   
	
	public String SelectHash(String name){
		
		// LIMIT 1 is appended to the where clause, so at most one row comes back; a null name
		// becomes the text "null" through String.valueOf.
		Cursor cursor = databaseReader.query(TABLE_NAME, null, "file=? LIMIT 1", new String[]{
				String.valueOf(name)
				}, null, null, null);
		String ret = null;
		// With no matching row, ret stays null.
		if (cursor.moveToNext()) {
			ret = cursor.getString(cursor.getColumnIndex("hash"));
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * One file-to-hash pair per row. An empty table gives an empty object.
	 */
	public JSONObject SelectAll(){
		JSONObject jsonobj=new JSONObject();
		Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
		String file = null,hash = null;
		while (cursor.moveToNext()) {
			file = cursor.getString(cursor.getColumnIndex("file"));
			hash = cursor.getString(cursor.getColumnIndex("hash"));
			try {
				// JSONObject.put with a null hash removes the key, so rows without a hash do not
				// appear.
				jsonobj.put(file, hash);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return jsonobj;
	}
	
	
}
