package com.sollerix.press.base.util;

public interface ArticleCallbacks {
    void onArticleRead(Long itemId, int position, boolean isSwipeMode, boolean isLightTheme);
    void onArticleSaved(Long itemId, String itemTitle, String itemUrl, Integer category);
    void onArticleSynced(String msg, String feedId, Long itemId, Long timestamp, boolean error);
    void onSearchChanged(String fragmentTag, String query);
    void onFeedUpdated(String feedId, Long newestItemTime, Long oldestItemTime, boolean forceHidden);
}
