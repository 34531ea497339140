/*
 * Builds content URIs under the provider's subscription path, each shaped to match one route in
 * PressProvider's query: the status, label, starred and untagged variants, plus the all route for
 * the full list.
 */
package com.sollerix.press.base.provider;

import android.net.Uri;

public class SubscriptionUris {

    public static final Uri subscriptionUri = PressProvider.contentUri.buildUpon().appendPath("subscription").build();

    public static Uri getAllSubscriptionsUri() {
        return subscriptionUri.buildUpon().appendPath("all").build();
    }
    public static Uri getSubscriptionStatusUri(Integer status) {
        return subscriptionUri.buildUpon().appendPath("status").appendPath(status.toString()).build();
    }
    /**
     * Yields subscription/label/L/status/S; the provider reads L from path segment 2 and S from
     * segment 4. For example, label 7 with status 1 gives [subscription, label, 7, status, 1].
     */
    public static Uri getLabelSubscriptionStatusUri(Long labelId, Integer status){
        return subscriptionUri.buildUpon().appendPath("label").appendPath(labelId.toString())
                .appendPath("status").appendPath(status.toString()).build();
    }
    public static Uri getStarredSubscriptionUri(){
        return subscriptionUri.buildUpon().appendPath("starred").build();
    }
    /**
     * The label id sits second from the end, which is where the provider looks for it.
     */
    public static Uri getLabelStarredSubscriptionUri(Long labelId){
        return subscriptionUri.buildUpon().appendPath("label").appendPath(labelId.toString()).appendPath("starred").build();
    }
    public static Uri getUntaggedStatusSubscriptionUri(Integer status) {
        return subscriptionUri.buildUpon().appendPath("untagged").appendPath("status").appendPath(Integer.toString(status)).build();
    }
    public static Uri getUntaggedStarredSubscriptionUri() {
        return subscriptionUri.buildUpon().appendPath("untagged").appendPath("starred").build();
    }

}
