/*
 * Callbacks about pager pages by position: a page was prepared, a page was removed, or a query of
 * whether a page is enabled.
 */
package com.sollerix.press.base.fragments;

public interface PagerCallback {

    void onPagePrepared(int position);

    void onPageRemoved(int position);

    boolean isPageEnabled(int position);

}
