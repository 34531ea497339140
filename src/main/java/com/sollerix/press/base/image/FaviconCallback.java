package com.sollerix.press.base.image;

/**
 * onFaviconSaved is called on the main thread for each saved icon. onAllComplete fires once, from
 * FaviconDownloadTask when all workers are done.
 */
public interface FaviconCallback {
    public void onFaviconSaved(Integer rowId);
    public void onAllComplete(Integer count);
    public void onError(Exception ex);
}
