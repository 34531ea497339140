/*
 * Reacts to system and app broadcasts. After boot it schedules syncing. On connectivity changes it
 * resumes or pauses wifi-limited image caching. Explicit pause, resume and cancel actions either
 * update the caching preferences or start SyncService with sync_type 3, the image-cache-only mode.
 */
package com.sollerix.press.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

public class SyncBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an action nothing can be matched, so the broadcast is dropped.
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			AppUtils.scheduleSync(context);
		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {			
			Logger.logDebug("Network connectivity change detected");
			
			// we just want to catch wifi - connect/disconnect events
			if (AppUtils.isOnWifi(context)) {
				// now on wifi...restart image caching?
				if (!PressPreferences.isImageCaching(context)
					&& PressPreferences.isImageCachingPausedNetwork(context)) {
					// currently not caching and paused due to network: restart
					Logger.logDebug("Resuming image caching, wifi now available");
					// Not forced, so the service still applies its own wifi-only check before
					// caching.
					startImageCacheSync(context, false);
				}
			} else {
				// not on wifi...stop any image caching?
				if (PressPreferences.isCacheRssImagesOnlyWifi(context) 
					&& PressPreferences.isImageCaching(context)) {
					// currently caching content that is only allowed on wifi: pause
					Logger.logDebug("Pausing image caching, wifi not available");
					// Only the preference is set here; this receiver sends nothing to the running
					// cache task.
					PressPreferences.setImageCachingPausedNetwork(context, true);
				}
			}
		} else if (intent.getAction().equals(AppConstants.imageCachePauseAction)) {
			Logger.logDebug("Image Cache PAUSE action");
			PressPreferences.setImageCachingPausedManual(context, true);
		} else if (intent.getAction().equals(AppConstants.imageCacheResumeAction)) {
			Logger.logDebug("Image Cache RESUME action");
			startImageCacheSync(context, intent.getExtras().getBoolean("force_image_cache", false));
		} else if (intent.getAction().equals(AppConstants.imageCacheCancelAction)) {
			Logger.logDebug("Image Cache CANCEL action");
			// The notification is cancelled right away only when no caching is in progress.
			PressPreferences.setImageCachingCancelled(context, true);
			if (!PressPreferences.isImageCaching(context)) {
				AppUtils.cancelNotification(context);
			}
		}
	}
	
	/**
	 * Sync type 3 makes SyncService.onStartCommand skip the feed sync and go straight to
	 * startImageSync, unless a sync is already running.
	 */
	private void startImageCacheSync(Context context, boolean forceImageCache) {
		final Intent intent = new Intent(context, SyncService.class);
		intent.putExtra("sync_type", 3);
		intent.putExtra("force_image_cache", forceImageCache);
		context.startService(intent);
	}
}
