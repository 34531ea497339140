package com.sollerix.press.base.image;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.util.Logger;

import java.io.File;
import java.util.ArrayList;

/*
 * This task is responsible for loading the subscriptions, splitting
 * that set into a number of subscription sets equal to the thread count and
 * then spawning a series of FaviconWorkerTasks that download the files for
 * each set. This task is responsible for updating the observers with the
 * progress of the favicon download.
 */
public class FaviconDownloadTask extends AsyncTask {

    private Context context;
    private FaviconCallback callback;
    private FaviconWorkerTask[] workers;
    private Integer threadCount;

    public FaviconDownloadTask(Context context, FaviconCallback callback) {
        this.context = context;
        this.callback = callback;
        // threadCount sets both the number of subscription sets and the number of workers.
        this.threadCount = AppConstants.faviconThreadCount;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFavicons();
    }

    @Override
    protected void onPostExecute(Object result) {
        reportComplete((Integer) result);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        reportProgress((Integer[]) progress);
    }

    // Loop through the set of subscriptions and delegate each set
    // of favicon delegates to its own thread.
    protected Integer downloadFavicons(String... params) {
        Integer result = 0;
        try {
            long startTime = System.currentTimeMillis();

            // Read once before the loop. It is cleared at the end whether or not the download
            // succeeded.
            boolean recacheFavicons = PressPreferences.isRecacheFavicons(context);

            // Setup the subscription sets (one per thread)
            ArrayList<ArrayList<Subscription>> subSets = new ArrayList<ArrayList<Subscription>>();
            for (int i = 0; i < threadCount; i++) {
                subSets.add(new ArrayList<Subscription>());
            }

            SubscriptionStore store = new SubscriptionStore(context);
            store.open();
            Cursor c = store.getSubscriptions();

            // Loop through all subscriptions retrieved and place in the appropriate
            // sub list.
            int subSetCount = 0;
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                Subscription subscription = new Subscription();
                subscription.setHtmlUrl(c.getString(c.getColumnIndex("html_url")));
                subscription.setRowId(Integer.valueOf(c.getInt(c.getColumnIndex("_id"))));
                // This name must match the one ImageFileUtil.decodeCachedBitmap reads, or saved
                // icons are never found.
                String faviconPath = "subscription_" + subscription.getRowId() + ".png";
                // Deleting first makes the check below queue this subscription again.
                if (faviconExists(context, faviconPath) && recacheFavicons) {
                    // Remove the existing favicon when a recache is requested
                    context.deleteFile(faviconPath);
                }

                // Only subscriptions with no file are queued, dealt round-robin. With 3 threads
                // and 7 missing icons, the sets get 3, 2 and 2.
                if (!faviconExists(context, faviconPath)) {
                    subSets.get(subSetCount).add(subscription);
                    subSetCount++;
                    if (subSetCount >= threadCount) {
                        subSetCount = 0;
                    }
                }
            }
            c.close();
            store.close();

            // Spin up the threads
            workers = new FaviconWorkerTask[threadCount];
            for (int i = 0; i < threadCount; i++) {
                FaviconWorkerTask worker = new FaviconWorkerTask(context, callback);
                workers[i] = worker;
                if (subSets.get(i).size() > 0) {
                    ArrayList<Subscription> subSet = subSets.get(i);
                    // THREAD_POOL_EXECUTOR lets workers run in parallel rather than one after
                    // another. The typed array matters because the worker casts its params to
                    // Subscription[].
                    worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subSet.toArray(new Subscription[subSet.size()]));
                    Logger.logInfoWithClass(FaviconDownloadTask.class, ServiceNames.imageServiceName,
                            "Kicked off worker thread " + i + ": " + subSet.size() + " subscriptions");
                }
            }

            // Wait for all threads to complete
            waitForWorkers();
            for (int i = 0; i < threadCount; i++) {
                // Only the workers given a set were started; each returns its saved count.
                if (subSets.get(i).size() > 0) {
                    result += (Integer) workers[i].get();
                }
            }

            long endTime = System.currentTimeMillis();
            Logger.logInfoWithClass(FaviconDownloadTask.class, ServiceNames.timerServiceName,
                    "Full download favicon time : " + (endTime - startTime) / 1000L  + " sec");
        } catch (Exception ex) {
            Logger.logException(ex);
            Logger.logError(FaviconDownloadTask.class, ServiceNames.imageServiceName, "Exception while downloading image: " + ex.getMessage());
        }
        // Both flags are reset even after an error, so a failed recache is not retried
        // automatically.
        PressPreferences.setRecacheFavicons(context, false);
        PressPreferences.setCacheNewFavicons(context, false);
        return result;
    }

    // When all of the favicon downloads are complete, publish that news
    protected void reportComplete(Integer count) {
        Logger.logInfoWithClass(FaviconDownloadTask.class, ServiceNames.imageServiceName, "All threads are complete.");
        callback.onAllComplete(count);
    }

    protected void reportProgress(Integer... values) {
        // Only the first value is passed on.
        callback.onFaviconSaved(values[0]);
    }

    // While the workers are running, sleep. When all are complete,
    // break out of loop.
    private void waitForWorkers() {
        // Polls until no worker reports RUNNING.
        boolean workersRunning = false;
        do {
            workersRunning = false;
            for (AsyncTask task: workers) {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    workersRunning = true;
                    break;
                }
            }
            if (workersRunning) {
                try {
                    Thread.sleep(AppConstants.faviconPollInterval);
                } catch (Exception ex) {
                    Logger.logError(FaviconDownloadTask.class, ServiceNames.imageServiceName, "Thread cannot sleep");
                    // The break leaves the do-while, so the wait ends early while workers may
                    // still be running.
                    workersRunning = true;
                    break;
                }
            }
        } while (workersRunning);
    }

    /**
     * Unlike ImageFileUtil.cachedFileExists, this does not catch exceptions. They reach the catch
     * in downloadFavicons.
     */
    private static boolean faviconExists(Context context, String fileName) {
        File imageCacheFile = new File(getFilesDirPath(context), fileName);
        return imageCacheFile.exists();
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }
}
