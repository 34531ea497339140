/*
 * Builds content URIs under the provider's feed path, each matching one feed route in
 * PressProvider's query: feed/42 hits the numeric feed route, while reading_list and hot have
 * their own routes.
 */
package com.sollerix.press.base.provider;

import android.net.Uri;

public class FeedUris {

    // entries
    public static final Uri feedUri = PressProvider.contentUri.buildUpon().appendPath("feed").build();

    public static Uri getFeedUri(Long feedId) {
        return feedUri.buildUpon().appendPath(feedId.toString()).build();
    }

    public static Uri getReadingListUri(){
        return feedUri.buildUpon().appendPath("reading_list").build();
    }

    public static Uri getHotUri(){
        return feedUri.buildUpon().appendPath("hot").build();
    }

}
