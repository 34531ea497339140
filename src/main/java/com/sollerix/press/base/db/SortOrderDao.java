/*
 * Empties the sort_order table through the DataStore database handle; clearSortOrders returns true
 * when the delete ran, or logs the message and returns false on SQLException.
 */
package com.sollerix.press.base.db;

import android.content.Context;
import android.database.SQLException;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class SortOrderDao extends DataStore {

	public SortOrderDao(Context context) {
		super(context);
	}

	public boolean clearSortOrders() {
		boolean success = false;
		
		try {
			database.execSQL("DELETE FROM sort_order");
			success = true;
			}
		catch (SQLException e) {
			Logger.logError(SortOrderDao.class, ServiceNames.databaseServiceName, "Cannot remove sort orders : "
					+ e.getMessage());
			}
		
		return success;
		}
}
