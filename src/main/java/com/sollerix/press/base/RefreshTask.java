/*
 * Clears the stored syncing flag and then rebuilds the activity menu, so the rebuild runs after
 * the flag is false.
 */
package com.sollerix.press.base;

class RefreshTask implements Runnable {
	
	final PressActivity activity;
	
	RefreshTask(PressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		PressPreferences.setSyncing(activity, false);
		activity.refreshMenu();
	}
}
