/*
 * Runs feed syncing, and the optional favicon and image caching that follow it, as one started
 * service. onStartCommand checks credentials and whether the sync type is allowed. It then
 * launches either a SyncTask, whose events SyncCallbackForwarder relays, or an image cache task
 * directly. When a sync ends, onSyncFinished chains to FaviconDownloadTask, then ImageCacheTask,
 * and ImageCacheCallback finally stops the service. Clients bind through SyncBinder to register
 * SyncListeners, which every callback class notifies while holding the listeners list.
 */
package com.sollerix.press.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.cache.ImageCacheTask;
import com.sollerix.press.base.image.FaviconDownloadTask;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.sync.SyncStore;
import com.sollerix.press.base.sync.SyncTask;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SyncService extends Service {
	/**
	 * Set only in onStartCommand, so it stays null for a service that has only been bound;
	 * setRunning and setPaused check for that.
	 */
	Context context;
	
	/**
	 * Reset to 0 for each normal sync and replaced by the unread count when a background sync
	 * posts its notification; it is passed on to ImageCacheTask.
	 */
	private int savedCount;
	private boolean running = false;
	/**
	 * True while an image cache task runs; startImageSync sets it and ImageCacheCallback clears
	 * it.
	 */
	private boolean paused = false;
	private boolean forceImageCache;
	
	/**
	 * Created in onCreate; every read and write synchronizes on this list.
	 */
	List listeners;
	
	/**
	 * 0 is background, 1 app launch, 2 manual and 3 image cache only, as read from the sync_type
	 * extra.
	 */
	int syncType = 0;
	
	private final SyncBinder binder = new SyncBinder(this);
	
	public void addListener(SyncListener l) {
		synchronized(listeners) {
			listeners.add(l);
		}
	}
	
	public void removeListener(SyncListener l) {
		synchronized(listeners) {
			listeners.remove(l);
		}
	}
	
	private void setRunning(boolean isRunning) {
		this.running = isRunning;
		if (context != null) {
			PressPreferences.setSyncing(context, running);
		}
	}
	
	/**
	 * Resets the manual-pause and cancelled flags both when caching starts and when it ends. It
	 * also clears the network-pause flag at the start, so a new cache run begins with no pause
	 * recorded.
	 */
	void setPaused(boolean isPaused) {
		this.paused = isPaused;
		if (context != null) {
			PressPreferences.setImageCaching(context, isPaused);
			PressPreferences.setImageCachingPausedManual(context, false);
			PressPreferences.setImageCachingCancelled(context, false);
			if (isPaused) {
				PressPreferences.setImageCachingPausedNetwork(context, false);
			}
		}
	}
	
	private boolean isPaused() {
		return paused;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	private void setSyncType(int type) {
		this.syncType = type;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.listeners = new ArrayList();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = getApplicationContext();

		int result;
		// a start without extras (the alarm) is a background sync without forced image caching
		setSyncType(intent != null ? intent.getIntExtra("sync_type", 0) : 0);
		// A null intent, which Android delivers when restarting a START_STICKY service, yields
		// type 0 with no forcing.
		forceImageCache = intent != null && intent.getBooleanExtra("force_image_cache", false);

		String sType = "";
		switch (syncType) {
			case 0:
				sType = "background";
				break;
			case 1:
				sType = "app launch";
				break;
			case 2:
				sType = "manual";
				break;
			case 3:
				sType = "image cache only";
				break;
		}
		
		Logger.logDebug("Press - " + sType + (forceImageCache ? " (force image cache)" : "") + " sync started.");
		
		// Without credentials, onSyncFinished(true) stops the service at once, with no listener
		// notice and no caching.
		if (!AppUtils.hasCredentials(context)) {
			Logger.logDebug("Sync cancelled - not logged in.");
			onSyncFinished(true);
			result = Service.START_NOT_STICKY;
		} else if (AppUtils.isAllowedForType(context, syncType)) {
			// save the start time of syncing
			PressPreferences.setLastSyncTime(this, (new Date()).getTime());
			
			if (syncType != 0) {
				AppUtils.cancelNotification(context);
			}
			
			// A second start while running is ignored but still returns START_STICKY. syncType and
			// forceImageCache already hold the newer request's values.
			if (!isRunning()) {
				if (syncType != 3) {
					Logger.logDebug("Starting normal sync.");
					startNormalSync();
				} else {
					Logger.logDebug("Starting image cache-only sync.");
					startImageSync();
				}
			} else {
				Logger.logDebug("Sync cancelled - already running.");
			}
			
			result = Service.START_STICKY;
		} else {
			Logger.logDebug("Sync cancelled - no network.");
			onSyncFinished(true);
			result = Service.START_NOT_STICKY;
		}
		
		return result;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setRunning(false);
		synchronized(listeners) {
			listeners.clear();
		}
	}
	
	private void startNormalSync() {
		if (isPaused()) {
			setPaused(false);
		}
		
		savedCount = 0;
		setRunning(true);
		
		SyncTask sync = new SyncTask(context, syncType, new SyncCallbackForwarder(this));
		sync.execute();
	}
	
	/**
	 * With fail false, listeners hear onSyncFinished and widgets refresh. Then favicon caching
	 * runs if either favicon preference is set; otherwise image caching runs if it is forced or
	 * unread or starred images are cached; otherwise the service stops. With fail true, every step
	 * is skipped and the service stops.
	 */
	final void onSyncFinished(boolean fail) {
		setRunning(false);

		// send finish only if there was no critical failure
		if (!fail) {
			synchronized(listeners) {
		        Iterator i = listeners.iterator(); // Must be in synchronized block
		        while (i.hasNext()) {
		        	((SyncListener)i.next()).onSyncFinished();
		        }
			}
			
			AppUtils.refreshWidgetsAndContent(this);
		}
		
		// cache favicons if needed, otherwise cache images if needed, otherwise stop
		if (!fail && (PressPreferences.isRecacheFavicons(context) || PressPreferences.isCacheNewFavicons(context))) {
			startFaviconSync();			
		} else if (!fail && (forceImageCache || PressPreferences.isCacheUnreadImages(context) || PressPreferences.isCacheStarredImages(context))) {
			startImageSync();
		} else {
			stopSelf();
		}
	}
	
	final void onImageCacheFinished() {
		if (forceImageCache || PressPreferences.isCacheUnreadImages(context) || PressPreferences.isCacheStarredImages(context)) {
			startImageSync();
		} else {
			stopSelf();
		}
	}
	
	final void finishService() {
		stopSelf();
	}
	
	/**
	 * Does nothing when automatic notifications are off. For example, 12 unread items post a
	 * notification titled "12" plus the title suffix, while 0 cancels any shown notification.
	 */
	final void showSyncNotification() {
		if (PressPreferences.isAutomaticSyncNotification(context)) {
			FeedStore db = new FeedStore(context);
			db.open();
			savedCount = db.getUnreadCount();
			
			if (savedCount > 0) {
				String title = savedCount + " " + context.getString(StringResourceIds.sync_notification_title_suffix);
				String detail = context.getString(StringResourceIds.sync_notification_text);
				
				AppUtils.showNotification(context, title, detail, title);
			} else {
				AppUtils.cancelNotification(context);
			}
		}
	}
	
	private void startFaviconSync() {		
		FaviconDownloadTask faviconTask = new FaviconDownloadTask(getApplicationContext(), new FaviconCallback(this));
		faviconTask.execute();
	}
	
	/**
	 * A manual sync (type 2) with wifi-only caching set, no wifi and no forcing finishes the
	 * service without caching. Type 3 or a forced run always caches.
	 */
	private void startImageSync() {
		// a normal sync skips caching when it is limited to wifi and wifi is not available
		if (syncType == 3 || !PressPreferences.isCacheRssImagesOnlyWifi(context) || AppUtils.isOnWifi(context) || forceImageCache) {
			ImageCacheTask cacheTask = new ImageCacheTask(getApplicationContext(), savedCount, forceImageCache, new ImageCacheCallback(this));
			// Set before the task starts so that ImageCacheCallback can clear it on completion or
			// error.
			setPaused(true);
			// The thread pool keeps this task from queuing behind other AsyncTasks on the default
			// serial executor.
			cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			finishService();
		}
	}
	
	/**
	 * Only the single-feed actions reach the store here. Each store call gets a fresh
	 * FeedActionCallback that applies the change locally.
	 */
	final void markFeeds(String[] feedGuids, FeedAction action, Long timestamp) {
		SyncStore store = SyncProviders.getStore(context);
		MarkListener callback = createActionCallback(store);
		
		try {
			switch (action) {
			case MARK_FEED_READ:
				store.markItemsRead(context, callback, feedGuids, timestamp);
				break;
			case MARK_FEED_UNREAD:
				store.markItemsUnread(context, callback, feedGuids, timestamp);
				break;
			case MARK_FEED_STARRED:
				store.markItemsStarred(context, callback, feedGuids, timestamp);
				break;
			case MARK_FEED_UNSTARRED:
				store.markItemsUnstarred(context, callback, feedGuids, timestamp);
				break;
			}
		} catch (LoggedException e) {
		} catch (FeedException e) {
		} catch (NetworkException e) {
		}
	}
	
	private MarkListener createActionCallback(SyncStore store) {
		return new FeedActionCallback(this, store);
	}
}
