/*
 * Scans stored feed items for image references in their HTML, downloads each image into a disk
 * cache off the main thread, and keeps a progress notification with pause, resume and stop
 * controls. Work runs in two passes: first a database cursor is read into imagesByFeed and
 * feedRowIds, then every URL is cached and progress is published. Pause and cancel requests arrive
 * through shared preference flags that are checked before each row and each image. Whatever the
 * exit path, the finally block marks the collected feeds as cached. onCompleted then picks the
 * final notification and resets the flags.
 */
package com.sollerix.press.base.cache;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.image.FaviconCallback;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.exceptions.ReportedException;
import com.sollerix.press.base.images.BitmapFetcher;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImageCacheTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Only used for notification titles; when zero or less, the titles fall back to the generic
     * caching text and no completion notice is shown.
     */
    private int feedCount;
    /**
     * Total URLs found in the first pass. It is the denominator for toPercent and the total in the
     * status text.
     */
    private int imageCount;
    /**
     * Last whole percent pushed to the notification, so that updates are only sent when the shown
     * value rises.
     */
    private int lastProgress;
    /**
     * When true, the unread and starred preferences are ignored. It is also carried in the resume
     * intent so a resumed run behaves the same way.
     */
    private boolean forceImageCache;

    /**
     * Row ids, as strings, of feeds whose images are all handled, or that had none. The finally
     * block marks them as cached in one bulk update.
     */
    private ArrayList feedRowIds;
    private Context context;
    private DiskImageCache imageCache;
    /**
     * Maps a feed row id (Long) to its list of image URLs. Entries are removed as each feed is
     * processed.
     */
    private HashMap imagesByFeed;
    private FaviconCallback listener;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public ImageCacheTask(Context context, int feedCount, boolean forceImageCache, FaviconCallback listener) {
        this.context = context;
        this.feedCount = feedCount;
        imageCount = 0;
        this.forceImageCache = forceImageCache;
        this.listener = listener;
        imagesByFeed = new HashMap<Long, ArrayList<String>>();
        feedRowIds = new ArrayList<String>();
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        return cacheImages(params);
    }

    /**
     * Returns the number of images attempted, counting failures. Because every return sits inside
     * the try, the finally block runs even on the early pause or abort returns.
     */
    protected Integer cacheImages(String... params)
    {
        int cachedCount = 0;

        try {
            // Raising the caching flag and clearing the cancel flag is needed before any loop,
            // because shouldAbort treats a cleared caching flag or a set cancel flag as a stop
            // request.
            PressPreferences.setImageCaching(context, true);
            PressPreferences.setImageCachingCancelled(context, false);

            Logger.logInfo("CACHE", "Finding all image references to cache...");

            boolean cacheUnread = (forceImageCache || PressPreferences.isCacheUnreadImages(context));
            boolean cacheStarred = (forceImageCache || PressPreferences.isCacheStarredImages(context));

            FeedStore feedStore = new FeedStore(context);
            feedStore.open();
            Cursor cursor = feedStore.queryFeedsNeedingImages(cacheUnread, cacheStarred);

            if (cursor != null && cursor.getCount() > 0)
            {
                // Progress value 0 makes updateProgress build the notification on the UI thread.
                // That notification is then in place for onCompleted, even when the network check
                // below returns early.
                publishProgress(0);

                // check network connection, or don't start; be sure to set pause to true and return 0
                if (!AppUtils.isNetworkConnected(context)) {
                    PressPreferences.setImageCachingPausedNetwork(context, true);
                    cursor.close();
                    feedStore.close();
                    return 0;
                }

                // Column indexes are looked up once, outside the loop, and reused for every row.
                int idIndex = cursor.getColumnIndex("_id");
                int contentIndex = cursor.getColumnIndex("content");
                ArrayList<String> imageUrls;

                // The isClosed check lets the loop stop if the cursor is closed while it is still
                // running.
                while (!cursor.isClosed() && cursor.moveToNext())
                {
                    // check if task execution is paused or cancelled
                    if (isPaused() || shouldAbort())
                    {
                        cursor.close();
                        feedStore.close();
                        return 0;
                    }

                    Long rowId = cursor.getLong(idIndex);
                    String content = cursor.getString(contentIndex);

                    // Feeds with no cacheable image go straight to feedRowIds, so they are marked
                    // as cached without any download.
                    imageUrls = extractImageUrls(content);

                    if (imageUrls.size() > 0)
                    {
                        imageCount += imageUrls.size();
                        imagesByFeed.put(rowId, imageUrls);
                    }
                    else
                    {
                        feedRowIds.add(rowId.toString());
                    }
                }

                cursor.close();
                feedStore.close();

                Logger.logInfo("CACHE", "Found images: " + imageCount);

                // The disk cache is only created when there is something to download.
                if (imageCount > 0)
                {
                    // initialize the image cache helper class
                    imageCache = new DiskImageCache(context, "PressImageCache");

                    boolean isFeedComplete;

                    Map.Entry pairs;
                    for (Iterator iterator = imagesByFeed.entrySet().iterator(); iterator.hasNext();)
                    {
                        pairs = (Map.Entry)iterator.next();

                        imageUrls = (ArrayList<String>)pairs.getValue();
                        isFeedComplete = true;

                        for (String url : imageUrls)
                        {
                            // Stopping here keeps feeds already finished in feedRowIds; the
                            // unfinished feed stays unmarked and is picked up on a later run.
                            if (isPaused() || shouldAbort())
                            {
                                return cachedCount;
                            }

                            // A single failed image stops the feed from being marked, so it is
                            // queried again next time.
                            if (!cacheImage(url)) {
                                isFeedComplete = false;
                                Logger.logInfo("CACHE", "Something went wrong with cached image: " + url);
                            } else {
                                Logger.logInfo("CACHE", "Cached image: " + cachedCount + "  " + url);
                            }

                            // The counter rises on failures too, so progress reaches imageCount.
                            // For example, with 8 URLs and 2 failures the result is still 8.
                            cachedCount++;
                            publishProgress(cachedCount);
                        }

                        if (isFeedComplete) {
                            feedRowIds.add(pairs.getKey().toString());
                        }

                        // Removing through the iterator drops each finished feed from the map
                        // without a concurrent-modification error.
                        iterator.remove();
                    }

                    return cachedCount;
                }
            }
            else if (cursor != null)
            {
                cursor.close();
            }
        }
        catch(Exception ex)
        {
            // onPostExecute still reports the end through onAllComplete, which finishes the service
            // once.
            AppUtils.logError(context, ex, "RssImageCacheAsyncTask");
        }
        finally {
            try {
                // The null check is needed because onCompleted sets feedRowIds to null during
                // cleanup.
                if ((feedRowIds != null) && (feedRowIds.size() > 0)) {

                    Logger.logInfo("CACHE", "Updating feeds caching status in database: " + feedRowIds.size());

                    // bulk update the image caching status of the finished feeds
                    String group = AppUtils.joinWithCommas((String[]) feedRowIds.toArray(new String[feedRowIds.size()]));
                    FeedStore feedStore = new FeedStore(context);
                    feedStore.open();
                    // The ids are joined into one comma-separated string, so that a single call
                    // updates every finished feed.
                    feedStore.markImagesCached(group, true);
                }
            } catch(Exception ex) {
                AppUtils.logError(context, ex, "RssImageCacheAsyncTask");
            }
        }

        return cachedCount;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        onCompleted(result);
    }

    /**
     * Runs on the UI thread after the background work. Nothing happens if context was already
     * cleared.
     */
    protected void onCompleted(Integer result)
    {
        Logger.logInfo("CACHE", "Done caching images.");

        if (context != null) {

            String title, detailText, notificationText;

            // Both objects exist only if updateProgress handled progress value 0, so a run with no
            // matching feeds skips the notification logic.
            if (notificationBuilder != null && notificationManager != null) {

                // Pause is checked before abort, so a paused run gets a resumable notification
                // even if other flags are set.
                if (isPaused())
                {
                    title = context.getString(StringResourceIds.sync_image_caching_paused);

                    if (result == 0) {
                        detailText = context.getString(StringResourceIds.sync_image_caching_paused_no_images_cached);
                    } else {
                        detailText = buildStatusText(result, imageCount);
                    }

                    // If the pause came from losing the network, that reason replaces the count
                    // text.
                    notificationText = PressPreferences.isImageCachingPausedNetwork(context) ? context.getString(StringResourceIds.sync_image_caching_paused_network) : detailText;
                    notificationBuilder = AppUtils.showNotification(context, title, notificationText, title);

                    // API 15 and below use a tap-to-resume content intent; newer releases show
                    // resume and cancel action buttons.
                    if (isOldAndroid())
                    {
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setContentIntent(createResumeIntent());
                    }
                    else
                    {
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.addAction(DrawableIds.notification_image_caching_resume, context.getString(StringResourceIds.sync_image_caching_action_resume), createResumeIntent());
                        notificationBuilder.addAction(DrawableIds.notification_image_caching_stop, context.getString(StringResourceIds.sync_image_caching_action_cancel), createStopIntent());
                    }

                    // For example, 30 of 120 images gives toPercent(30) = 25, so the bar freezes
                    // at 25% while paused.
                    notificationBuilder.setProgress(100, toPercent(result), false);
                    notificationManager.notify(AppConstants.notificationId, notificationBuilder.build());

                    // When the user paused by hand, the network pause flag is cleared, so a later
                    // resume is not blocked by a stale network reason.
                    if (PressPreferences.isImageCachingPausedManual(context)) {
                        PressPreferences.setImageCachingPausedNetwork(context, false);
                    }
                }
                else if (shouldAbort() || !PressPreferences.isAutomaticSyncNotification(context) || feedCount <= 0)
                {
                    // Removes the progress notification when the run was cancelled, when sync
                    // notifications are off, or when there is no feed count to report.
                    AppUtils.cancelNotification(context);
                    PressPreferences.setImageCachingPausedNetwork(context, false);
                }
                else
                {
                    title = feedCount + " " + context.getString(StringResourceIds.sync_notification_title_suffix);
                    detailText = buildCompletedText(result);

                    notificationBuilder = AppUtils.showNotification(context, title, detailText, detailText);
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setAutoCancel(true);

                    notificationManager.notify(AppConstants.notificationId, notificationBuilder.build());
                    PressPreferences.setImageCachingPausedNetwork(context, false);
                }
            }

            // Resetting these flags after the notification choice matters, because isPaused and
            // shouldAbort read them above.
            PressPreferences.setImageCaching(context, false);
            PressPreferences.setImageCachingPausedManual(context, false);
            PressPreferences.setImageCachingCancelled(context, false);

            // notify the listener that caching is done
            if (listener != null) {
                listener.onAllComplete(result);
            }

            // cleanup
            imagesByFeed = null;
            // After this point context is null, so shouldAbort returns true and isPaused returns
            // false for any late call.
            feedRowIds = null;
            notificationManager = null;
            notificationBuilder = null;
            context = null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        updateProgress(values);
    }

    /**
     * The listener gets every count. The notification is rebuilt only at 0 and afterwards updated
     * only when the whole percent rises.
     */
    protected void updateProgress(Integer... values)
    {
        int currentImages = values[0];

        if (listener != null) {
            listener.onFaviconSaved(currentImages);
        }

        if (context != null && currentImages == 0)
        {
            // initialize notification
            lastProgress = 0;
            String titleBase = context.getString(StringResourceIds.sync_image_caching);

            if (feedCount > 0) {
                titleBase = feedCount + " " + context.getString(StringResourceIds.sync_notification_title_suffix);
            }

            String initialDetailText = context.getString(StringResourceIds.sync_image_caching_searching);
            notificationBuilder = AppUtils.showNotification(context, titleBase, initialDetailText, titleBase);
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationBuilder != null && notificationManager != null)
            {
                notificationBuilder.setOngoing(true);
                notificationBuilder.setAutoCancel(false);

                if (isOldAndroid())
                {
                    notificationBuilder.setContentIntent(createPauseIntent());
                }
                else
                {
                    notificationBuilder.addAction(DrawableIds.notification_image_caching_pause, context.getString(StringResourceIds.sync_image_caching_action_pause), createPauseIntent());
                    notificationBuilder.addAction(DrawableIds.notification_image_caching_stop, context.getString(StringResourceIds.sync_image_caching_action_cancel), createStopIntent());
                }

                // An indeterminate bar is shown while URLs are still being gathered and imageCount
                // is not yet known.
                notificationBuilder.setProgress(0, 0, true);
                notificationManager.notify(AppConstants.notificationId, notificationBuilder.build());
            }
        }
        else if (notificationBuilder != null && notificationManager != null)
        {
            int currentProgress = toPercent(currentImages);
            // With 200 images, count 1 gives 0%, which is no higher than 0, so no update is sent;
            // count 2 gives 1% and triggers one. This throttles notification traffic.
            if (currentProgress > lastProgress)
            {
                lastProgress = currentProgress;
                notificationBuilder
                        .setContentText(buildStatusText(currentImages, imageCount))
                        .setProgress(100, currentProgress, false);

                notificationManager.notify(AppConstants.notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Returns an empty list for null, empty or "---" content. Duplicate URLs within one item are
     * kept; cacheImage's contains check skips those already saved.
     */
    private ArrayList extractImageUrls(String html)
    {
        ArrayList<String> imageUrls = new ArrayList<String>();

        if (html != null && !html.equals("") && !html.equals("---"))
        {
            Document doc = Jsoup.parse(html);
            Elements links = doc.select("img[src]");

            String filteredUrl;

            for (Element el : links)
            {
                filteredUrl = el.attr("src");

                if (isCacheableUrl(filteredUrl)) {
                    imageUrls.add(filteredUrl);
                }
            }
        }

        return imageUrls;
    }

    /**
     * Returns true when the image is already cached, when it was saved, or when a
     * ReportedException occurs. Only a malformed URL or an I/O error counts as failure and keeps
     * the feed unmarked.
     */
    private boolean cacheImage(String urlString)
    {
        try
        {
            if (imageCache.contains(urlString)) {
                Logger.logInfo("CACHE", "ALREADY Cached: " + urlString);
                return true;
            }

            InputStream inputStream = BitmapFetcher.openStream(new URL(urlString));

            if (inputStream == null) {
                // Turning a null stream into an IOException sends it through the same failure path
                // as other read errors.
                throw new IOException("Image inputStream is null");
            }

            imageCache.save(urlString, inputStream);

            return true;
        }
        catch (MalformedURLException ex)
        {
            Logger.logError("CACHE", "ERROR Url image: " + urlString);
            return false;
        }
        catch (IOException ex) {
            Logger.logError("CACHE", "ERROR Caching image: " + urlString);
            return false;
        }
        catch (ReportedException ex)
        {
            Logger.logError("CACHE", "Image not found: " + urlString);
            return true;
        }
    }

    /**
     * Accepts only absolute http or https URLs, so relative and protocol-relative sources are
     * skipped, as is any URL containing one of the three listed host substrings.
     */
    private boolean isCacheableUrl(String url)
    {
        return (url != null && url.length() > 0 &&
                (url.startsWith("http://") || url.startsWith("https://")) &&
                (!url.contains("feedsportal.com/")) &&
                (!url.contains("feedburner.com/")) &&
                (!url.contains("doubleclick.net/")));
    }

    private String buildStatusText(int count, int total)
    {
        return String.format(context.getString(StringResourceIds.sync_image_caching_status), count, total);
    }

    private String buildCompletedText(int images)
    {
        return String.format(context.getString(StringResourceIds.sync_image_caching_completed), images);
    }

    /**
     * Float division avoids integer truncation to zero. For example, count 3 of imageCount 8 gives
     * 37.5, cast down to 37.
     */
    private int toPercent(int count)
    {
        return (int)((float)count / (float)imageCount * 100);
    }

    /**
     * A null context counts as abort, so a task that has already completed stops at once.
     */
    private boolean shouldAbort()
    {
        return (context == null || !PressPreferences.isImageCaching(context) ||
                PressPreferences.isImageCachingCancelled(context));
    }

    /**
     * Either a manual or a network pause counts. A null context never counts as paused.
     */
    private boolean isPaused()
    {
        return (context != null && (PressPreferences.isImageCachingPausedManual(context) || PressPreferences.isImageCachingPausedNetwork(context)));
    }

    private PendingIntent createPauseIntent()
    {
        // Pause, resume and stop use different actions, so their broadcast PendingIntents stay
        // distinct even though they share request code 0.
        Intent pauseIntent = new Intent(AppConstants.imageCachePauseAction);
        return PendingIntent.getBroadcast(context, 0, pauseIntent, 0);
    }

    private PendingIntent createResumeIntent()
    {
        Intent resumeIntent = new Intent(AppConstants.imageCacheResumeAction);
        // Carries the force setting so the receiver can restart with the same scope.
        resumeIntent.putExtra("force_image_cache", forceImageCache);

        return PendingIntent.getBroadcast(context, 0, resumeIntent, 0);
    }

    private PendingIntent createStopIntent()
    {
        Intent stopIntent = new Intent(AppConstants.imageCacheCancelAction);
        return PendingIntent.getBroadcast(context, 0, stopIntent, 0);
    }

    /**
     * True for API level 15 and below.
     */
    private boolean isOldAndroid()
    {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }
}
