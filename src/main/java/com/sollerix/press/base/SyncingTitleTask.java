/*
 * Rebuilds the menu, then sets the sync text to the syncing string followed directly by the
 * syncing_ellipsis string, with no separator.
 */
package com.sollerix.press.base;

class SyncingTitleTask implements Runnable {
	
	final PressActivity activity;
	
	SyncingTitleTask(PressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.refreshMenu();
		activity.updateSyncText(activity.getString(StringResourceIds.syncing) + 
				   activity.getString(StringResourceIds.syncing_ellipsis));
	}
}
