/*
 * Wraps a sync start in a Callable: call delegates to runSync, which calls startSync with 2,
 * false, false and returns null, where AutoSyncTask passes 1.
 */
package com.sollerix.press.base;

import java.util.concurrent.Callable;

class SyncCallable implements Callable<Void> {
	
	final PressActivity activity;
	
	SyncCallable(PressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public Void call()
	{
		return runSync(); 
	}
	
	public Void runSync()
	{
		activity.startSync(2, false, false);
		return null;
	}
}
