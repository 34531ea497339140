/*
 * Binds PressActivity to the sync service: on connect it stores the SyncBinder, registers the
 * activity as listener and reconciles the stored syncing flag; on disconnect it removes the
 * listener.
 */
package com.sollerix.press.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollerix.press.base.service.SyncBinder;

class PressServiceConnection implements ServiceConnection {
	
	final PressActivity activity;
	
	PressServiceConnection(PressActivity activity)
	{
		this.activity = activity; 
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		activity.syncServiceHolder.getService().removeListener(activity);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		activity.syncServiceHolder = (SyncBinder) service;
		activity.syncServiceHolder.getService().addListener(activity);
		
		// A stored syncing flag with no running service means the sync ended while unbound, so
		// onSyncFinished brings the activity into step.
		if (!activity.syncServiceHolder.getService().isRunning() && PressPreferences.isSyncing(activity))
		{
			activity.onSyncFinished();
		}
	}
}
