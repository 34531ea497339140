package com.sollerix.press.base.image;

/**
 * Methods are called from worker background threads and from onPostExecute. onAllComplete fires
 * once per started worker and once more from FaviconDownloadTask.
 */
public interface FaviconCallback {
    public void onFaviconSaved(Integer sortIndex);
    public void onAllComplete(Integer count);
    public void onError(Exception ex);
}
