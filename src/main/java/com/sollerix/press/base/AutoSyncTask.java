package com.sollerix.press.base;

import java.util.Date;

/**
 * On launch, may start a sync, then records this screen load.
 */
class AutoSyncTask implements Runnable {
	
	final PressActivity activity;
	
	AutoSyncTask(PressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		// A sync needs both gaps. Example: last load 25 min ago and last sync 1 min ago means no
		// sync.
		if (PressPreferences.isAutomaticSyncOnAppLaunch(activity))
		{
			Long currentTime = new Date().getTime();
			
			// more than 20 minutes since the last screen load and 2 minutes since the last sync
			if (currentTime - PressPreferences.getLastScreenLoad(activity) > 1200000L &&
				currentTime - PressPreferences.getLastSyncTime(activity) > 120000L)
			{
				activity.startSync(1, false, false);
			}
		}
		
		// The timestamp is updated even when no sync ran. The 20-minute window therefore counts
		// from the most recent run.
		PressPreferences.setLastScreenLoad(activity, Long.valueOf(new Date().getTime()));
	}
}
