/*
 * Deletes rows from the subscription_label table, either all of them or those whose label_id or
 * subscription_id falls outside a caller-supplied list, and reports SQL failures through Logger
 * and a false return instead of throwing.
 */
package com.sollerix.press.base.db;

import android.content.Context;
import android.database.SQLException;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class SubscriptionLabelStore extends DataStore {
	
	public SubscriptionLabelStore(Context context) {
		super(context);
	}

	/**
	 * selectionStr goes verbatim inside NOT IN (...), so it must already be a comma-separated list
	 * of SQL literals such as 'a','b'. An empty string gives NOT IN (), which SQLite accepts and
	 * which then matches every row.
	 */
	public boolean deleteLabelsNotIn(String selectionStr) {
		try {
			String sql = "DELETE" + " FROM " + "subscription_label" + " " + 
						 "WHERE " + "label_id" + " NOT IN (" + selectionStr + ")";
			database.execSQL(sql);
		} catch (SQLException ex) {
			Logger.logError(SubscriptionLabelStore.class, ServiceNames.databaseServiceName, "Cannot remove subscriptions labels : " + ex.getMessage());
			return false;
		}
		return true;
	}
	
public boolean deleteSubscriptionLabelsNotIn(String selectionStr) {
		
		try {
			String sql = "DELETE" + " FROM " + "subscription_label" + " " + 
						 "WHERE " + "subscription_id" + " NOT IN (" + selectionStr + ")";
			database.execSQL(sql);
		} catch (SQLException ex) {
			Logger.logError(SubscriptionLabelStore.class, ServiceNames.databaseServiceName, "Cannot remove subscriptions labels : " + ex.getMessage());
			return false;
		}
		return true;
	}
	
	public boolean deleteAllSubscriptionLabels() {
		try {
			String sql = "DELETE FROM " + "subscription_label";
			database.execSQL(sql);
		} catch (SQLException ex) {
			Logger.logError(SubscriptionLabelStore.class, ServiceNames.databaseServiceName, "Cannot remove subscriptions labels : " + ex.getMessage());
			return false;
		}
		
		return true;
		
	}
}
