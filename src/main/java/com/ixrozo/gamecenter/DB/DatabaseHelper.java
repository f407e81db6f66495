/*
 * Creates and opens the SQLite file ixrozo.db at version 1, and defines the one list table that
 * holds a v flag and a hash for each file name.
 */
package com.ixrozo.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens ixrozo.db at version 1 and holds the list table, one row per file name.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "ixrozo";
	private final static int DATABASE_VERSION = 1;
	private static final String DB_NAME = "ixrozo.db";
	public static final String TABLE_NAME = "list";
	/**
	 * Because file is the primary key, a second row with the same name is rejected, and if not
	 * exists stops this statement from failing when the table is already there.
	 */
	private static final String SQL_CREATE_TABLE = "create table if not exists " +
			TABLE_NAME + " ( " +
			"file varchar(128) primary key not null,    "+
			"v char(1),   "+
			"hash varchar(32)   "+
			")";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		Log.v(TAG, "DatabaseHelper Contructor.");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "DatabaseHelper On Create.");
		// SQLiteOpenHelper calls onCreate only when the database file is first created, not on
		// later opens at the same version.
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
