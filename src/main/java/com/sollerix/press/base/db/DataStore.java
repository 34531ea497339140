/*
 * Base class for the stores: it holds the Context and, after open(), the writable SQLiteDatabase
 * from ArticleDatabaseHelper.getInstance that subclasses use through the protected database field.
 */
package com.sollerix.press.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataStore {

	protected SQLiteDatabase database;
	protected ArticleDatabaseHelper dbHelper;
	protected Context context;

	public DataStore(Context context) {
		this.context = context;
	}

	public DataStore open() {
		dbHelper = ArticleDatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Nothing is released here.
	}
	
	/**
	 * @return the SQLiteDatabase instance backing the data store
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
}
