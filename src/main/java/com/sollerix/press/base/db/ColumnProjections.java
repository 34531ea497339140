/*
 * Holds fixed arrays of column names, one array per table, with each name qualified as
 * "table.column". The table prefix keeps names unambiguous when an array is used as a query
 * projection over joined tables. The table and column names match those that SyncInserter writes.
 */
package com.sollerix.press.base.db;

/**
 * Only public static final arrays, with no methods, so callers use the fields directly and never
 * create an instance.
 */
public class ColumnProjections {

    public static final String[] authColumns = {
            "auth.email", "auth.password", "auth.auth_token",
            "auth.refresh_token", "auth.user_id", "auth.domain"};

    public static final String[] headerColumns = {
            "header.url", "header.etag", "header.last_modified"};

    /**
     * Includes status_synced and starred_synced, which SyncInserter never binds, so rows it
     * inserts get those values from somewhere other than the inserter.
     */
    public static final String[] feedColumns = {
            "feed._id", "feed.feed_id", "feed.title",
            "feed.published", "feed.updated",
            "feed.author", "feed.link",
            "feed.subscription_id", "feed.content",
            "feed.content_summary", "feed.text_direction",
            "feed.status", "feed.starred",
            "feed.status_synced", "feed.starred_synced",
            "feed.timestamp_usec", "feed.display_timestamp",
            "feed.is_spark"
    };

    public static final String[] subscriptionColumns = {
            "subscription._id", "subscription.subscription_id",
            "subscription.title", "subscription.sort_id",
            "subscription.first_item_msec", "subscription.html_url",
            "subscription.favicon", "subscription.is_spark"
    };

    public static final String[] labelColumns = {
            "label._id", "label.label_id", "label.name",
            "label.sort_priority", "label.sort_id",
            "label.type"
    };

    /**
     * Join table in which each row pairs one subscription id with one label id, as written by
     * SyncInserter.insertSubscriptionLabels and insertSubscriptionLabelsForLabel.
     */
    public static final String[] subscriptionLabelColumns = {
            "subscription_label.subscription_id",
            "subscription_label.label_id"
    };

    public static final String[] feedLabelColumns = {
            "feed_label.feed_id", "feed_label.label_id"
    };

    public static final String[] sortOrderColumns = {
            "sort_order.sort_id", "sort_order.sort_order",
            "sort_order.name"
    };

    /**
     * Each row names a feed's neighbours in reading order; a null before_feed_id or after_feed_id
     * marks the first or last feed.
     */
    public static final String[] feedReadingListColumns = {
            "feed_reading_list.feed_id", "feed_reading_list.before_feed_id",
            "feed_reading_list.after_feed_id"
    };

    /**
     * Here subscription_id and feed_id hold a hot link's feed id and item id, following how
     * SyncInserter.insertFeverHotLinks binds them.
     */
    public static final String[] feverHotLinksColumns = {
            "fever_hot_links._id", "fever_hot_links.hot_link_id",
            "fever_hot_links.subscription_id", "fever_hot_links.feed_id",
            "fever_hot_links.temperature", "fever_hot_links.is_item",
            "fever_hot_links.is_local", "fever_hot_links.is_starred",
            "fever_hot_links.title", "fever_hot_links.url"
    };

    public static final String[] hotLinkFeedColumns = {
            "hot_link_feed.hot_link_id", "hot_link_feed.feed_id"
    };
}
