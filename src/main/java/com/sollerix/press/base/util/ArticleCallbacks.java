/*
 * Declares the actions an article view hands back to its host: opening an article, toggling read
 * state, sharing, and marking items above or below a timestamp read.
 */
package com.sollerix.press.base.util;

public interface ArticleCallbacks {
    void onArticleRead(Long rowId, int position, boolean openSummary, boolean saveReadStatus);
    void onToggleRead(Long rowId, String feedId, String serviceItemId, Integer savedStatus);
    void onMarkBelowRead(String feedId, String serviceItemId, Long timestampMillis, Long timestampUsec, boolean toast);
    void onShare(String title, String link);
    void onMarkAboveRead(String feedId, Long timestampMillis, Long timestampUsec, boolean markRead);
}
