/*
 * Builds content URIs under the provider's widget path for unread counts and feed lists, covering
 * everything or narrowed to one label or subscription, each matching a widget route in
 * PressProvider's query.
 */
package com.sollerix.press.base.provider;

import android.net.Uri;

public class WidgetUris {

    public static final Uri widgetUri = PressProvider.contentUri.buildUpon().appendPath("widget").build();

    public static Uri getUnreadCountWidgetUri(){
        return widgetUri.buildUpon().appendPath("unread_count").build();
    }
    /**
     * The id goes last, after unread_count, because the provider reads it with getLastPathSegment;
     * reordering the segments would stop the URI from matching.
     */
    public static Uri getLabelUnreadCountWidgetUri(Long labelId){
        return widgetUri.buildUpon().appendPath("label").appendPath("unread_count").appendPath(labelId.toString()).build();
    }
    public static Uri getSubscriptionUnreadCountWidgetUri(Long subscriptionId){
        return widgetUri.buildUpon().appendPath("subscription").appendPath("unread_count").appendPath(subscriptionId.toString()).build();
    }
    public static Uri getFeedListAllWidgetUri(){
        return widgetUri.buildUpon().appendPath("feed_list").appendPath("all").build();
    }
    public static Uri getFeedListLabelWidgetUri(Long labelId){
        return widgetUri.buildUpon().appendPath("feed_list").appendPath("label").appendPath(labelId.toString()).build();
    }
    public static Uri getFeedListSubscriptionWidgetUri(Long subscriptionId){
        return widgetUri.buildUpon().appendPath("feed_list").appendPath("subscription").appendPath(subscriptionId.toString()).build();
    }
}
