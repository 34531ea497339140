package com.sollerix.press.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

/**
 * Stores etag and last-modified values keyed by URL.
 */
public class HeaderDao extends DataStore {
	private final static String HEADER_TABLE = "header";
	
	public HeaderDao(Context context) {
		super(context);
	}
	
	public Cursor getHeaderByUrl(String url) {
		return database.query(HEADER_TABLE, ColumnProjections.headerColumns, "url=?",
			new String[] { url }, null, null, null);
		}

	public void saveHeader(String url, String etag, String lastModified) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		
		// A null etag or lastModified leaves that column out of the insert, so it gets the column
		// default.
		if (etag != null)
			values.put("etag", etag);
		if (lastModified != null)
			values.put("last_modified", lastModified);
		
		// Insert the row into the header table. A null value for
		// nullColumnHack is specified to indicate that the framework should not
		// insert a row when there are no values.
		database.insert(HEADER_TABLE, null, values);
		}
	
	/**
	 * Logs and returns false on an SQL error instead of throwing.
	 */
	public boolean clearHeaders() {
		boolean success = false;
		
		try {
			database.execSQL("DELETE FROM " + HEADER_TABLE);
			success = true;
			}
		catch (SQLException e) {
			Logger.logError(HeaderDao.class, ServiceNames.databaseServiceName, "Cannot remove Headers : "
					+ e.getMessage());
			}
		
		return success;
		}
	}
