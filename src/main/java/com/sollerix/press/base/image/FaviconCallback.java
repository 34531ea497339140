package com.sollerix.press.base.image;

/**
 * Methods are called from worker background threads and from onPostExecute. onAllComplete fires
 * once, from FaviconDownloadTask when all workers are done.
 */
public interface FaviconCallback {
    public void onFaviconSaved(Integer sortIndex);
    public void onAllComplete(Integer count);
    public void onError(Exception ex);
}
