/*
 * A read-only content provider that maps content URIs under one authority to cursors from the
 * app's feed, reading list, hot link, label and subscription stores. A static UriMatcher gives
 * each path pattern an integer code. query switches on that code, pulls any numeric id from the
 * path and calls the matching store; each store is opened lazily on first use and then reused.
 * Every cursor it returns is registered for change notification on the requested URI. The insert,
 * update and delete entry points change nothing.
 */
package com.sollerix.press.base.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.fever.hotlink.FeverHotLinkStore;
import com.sollerix.press.base.util.AppUtils;

import java.util.List;

public class PressProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero affected rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts nothing and returns no URI for a new row.
        return null;
    }

    @Override
    public boolean onCreate() {
        // No store is opened here; each getter opens its store on the first query that needs it.
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates nothing and reports zero rows.
        return 0;
    }

    /**
     * The authority switches between two values on AppConstants.defaultDisabled; the matcher and
     * contentUri both read this same field, so they always agree.
     */
    private static final String authority = (AppConstants.defaultDisabled ? "com.sollerix.press.beta.provider" : "com.sollerix.press.provider");

    /**
     * The base URI from which FeedUris, LabelUris, SubscriptionUris and WidgetUris build their
     * paths.
     */
    public static final Uri contentUri = Uri.parse("content://" + authority);

    private static final UriMatcher uriMatcher;
    private LabelDao labelStore;

    static {
        // Codes are grouped by hundreds: 1xx feed, 2xx subscription, 3xx label, 4xx widget. A new
        // route needs both an entry here and a case in query. The # wildcard matches only digits,
        // so text segments such as count or starred never fall into a # pattern.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //feed
        uriMatcher.addURI(authority, "feed", 100);
        uriMatcher.addURI(authority, "feed/#", 101);
        uriMatcher.addURI(authority, "feed/reading_list", 102);
        uriMatcher.addURI(authority, "feed/hot", 103);
        //label
        uriMatcher.addURI(authority, "label", 300);
        uriMatcher.addURI(authority, "label/count", 301);
        uriMatcher.addURI(authority, "label/count/#", 302);
        uriMatcher.addURI(authority, "label/count/starred", 304);
        // label/# matches only digits, so label/count and label/generic are never caught by it.
        uriMatcher.addURI(authority, "label/#", 303);
        uriMatcher.addURI(authority, "label/generic/#", 305);
        //subscriptions
        uriMatcher.addURI(authority, "subscription", 200);
        uriMatcher.addURI(authority, "subscription/#", 201);
        uriMatcher.addURI(authority, "subscription/label/#", 202);
        uriMatcher.addURI(authority, "subscription/status/#", 203);
        // Matches URIs such as subscription/label/7/status/1, built by
        // SubscriptionUris.getLabelSubscriptionStatusUri.
        uriMatcher.addURI(authority, "subscription/label/#/status/#", 204);
        uriMatcher.addURI(authority, "subscription/starred", 205);
        uriMatcher.addURI(authority, "subscription/label/#/starred", 206);
        uriMatcher.addURI(authority, "subscription/untagged/status/#", 207);
        uriMatcher.addURI(authority, "subscription/untagged/starred", 208);
        uriMatcher.addURI(authority, "subscription/all", 209);
        uriMatcher.addURI(authority, "subscription/unread_count/#", 210);
        // widget
        uriMatcher.addURI(authority, "widget/unread_count", 400);
        uriMatcher.addURI(authority, "widget/label/unread_count/#", 401);
        uriMatcher.addURI(authority, "widget/subscription/unread_count/#", 402);
        uriMatcher.addURI(authority, "widget/feed_list/all", 403);
        uriMatcher.addURI(authority, "widget/feed_list/label/#", 404);
        uriMatcher.addURI(authority, "widget/feed_list/subscription/#", 405);
    }

    /**
     * Each store field stays null until its getter first runs, and then holds one open store for
     * the provider's lifetime.
     */
    private FeedStore feedStore;
    private FeedReadingListDao readingListStore;
    private FeverHotLinkStore hotFeedStore;
    private SubscriptionStore subscriptionStore;

    /**
     * Builds the store from the application context, opens it once and caches it, so later calls
     * return the same instance; the other getters follow the same pattern.
     */
    private FeedStore getFeedStore() {
        if (feedStore == null) {
            feedStore = new FeedStore(getContext().getApplicationContext());
            feedStore.open();
        }
        return feedStore;
    }

    private FeverHotLinkStore getHotFeedStore() {
        if (hotFeedStore == null) {
            hotFeedStore = new FeverHotLinkStore(getContext().getApplicationContext());
            hotFeedStore.open();
        }
        return hotFeedStore;
    }

    private FeedReadingListDao getReadingListStore() {
        if (readingListStore == null) {
            readingListStore = new FeedReadingListDao(getContext().getApplicationContext());
            readingListStore.open();
        }
        return readingListStore;
    }

    private LabelDao getLabelStore() {
        if (labelStore == null) {
            labelStore = new LabelDao(getContext().getApplicationContext());
            labelStore.open();
        }
        return labelStore;
    }

    private SubscriptionStore getSubscriptionStore() {
        if (subscriptionStore == null) {
            subscriptionStore = new SubscriptionStore(getContext().getApplicationContext());
            subscriptionStore.open();
        }
        return subscriptionStore;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor;
        // Needed for routes whose id is not the last path segment (204 and 206).
        List<String> segments = uri.getPathSegments();

        // Only route 101 uses the selection argument; projection, selectionArgs and sortOrder are
        // passed to no store.
        switch (uriMatcher.match(uri)) {
            case 100:
                cursor = getFeedStore().queryAllFeeds();
                break;
            case 101:
                // Rows are filtered by the caller's selection argument.
                cursor = getFeedStore().queryFeedsWhere(selection);
                break;
            case 102:
                cursor = getReadingListStore().getReadingListFeeds();
                break;
            case 103:
                cursor = getHotFeedStore().queryHotLinks();
                break;
            case 200:
                cursor = getSubscriptionStore().getSubscriptionsWithFeedCount();
                break;
            case 201:
                // Passes the id as the raw string segment, unlike the routes that parse it to a
                // long.
                cursor = getSubscriptionStore().getSubscriptionBySubscriptionId(uri.getLastPathSegment());
                break;
            case 202:
                // The matcher guarantees digits, but a digit run beyond the long range makes
                // parseLong throw NumberFormatException.
                cursor = getSubscriptionStore().queryByLabel(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 203:
                // The store also receives the content resolver and the request URI along with the
                // status segment.
                cursor = getSubscriptionStore().getSubscriptionsByStatusWatched(uri.getLastPathSegment(), getContext().getContentResolver(), uri);
                break;
            case 204:
                // For subscription/label/7/status/1 the segments are [subscription, label, 7,
                // status, 1], so index 2 gives label 7 and index 4 gives status 1.
                Long bookmarkLabelId = Long.parseLong(segments.get(2));
                String status = segments.get(4);
                cursor = getSubscriptionStore().queryByLabelAndStatus(bookmarkLabelId, status);
                break;
            case 205:
                cursor = getSubscriptionStore().getStarredSubscriptionsMerged(getContext().getContentResolver(), uri);
                break;
            case 206:
                // For subscription/label/7/starred the list holds four segments, so index size
                // minus 2 is 2, which yields 7.
                Long labelId = Long.parseLong(segments.get(segments.size() - 2));
                cursor = getSubscriptionStore().queryStarredByLabel(labelId);
                break;
            case 207:
                cursor = getSubscriptionStore().queryByStatus(uri.getLastPathSegment());
                break;
            case 208:
                cursor = getSubscriptionStore().queryStarred();
                break;
            case 209:
                cursor = getSubscriptionStore().querySubscriptions(false);
                break;
            case 210:
                cursor = getSubscriptionStore().queryUnreadBySubscription(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 300:
                cursor = getLabelStore().getAllLabels();
                break;
            case 301:
                cursor = getLabelStore().getAllFeedLabels();
                break;
            case 302:
                // The status travels as the raw string segment, e.g. 1 for label/count/1.
                cursor = getLabelStore().getFeedLabels(uri.getLastPathSegment());
                break;
            case 303:
                cursor = getLabelStore().getLabelByLabelId(uri.getLastPathSegment());
                break;
            case 304:
                cursor = getLabelStore().getStarredLabels();
                break;
            case 305:
                cursor = getLabelStore().getLabelById(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 400:
                cursor = getFeedStore().queryUnreadCount();
                break;
            case 401:
                cursor = getFeedStore().queryUnreadCountByLabel(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 402:
                cursor = getSubscriptionStore().queryUnreadCountForSubscription(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 403:
                cursor = getFeedStore().queryWidgetFeeds();
                break;
            case 404:
                cursor = getFeedStore().queryWidgetFeedsByLabel(Long.parseLong(uri.getLastPathSegment()));
                break;
            case 405:
                cursor = getFeedStore().queryWidgetFeedsBySubscription(Long.parseLong(uri.getLastPathSegment()));
                break;
            default:
                // Unmatched URIs are logged with the URI text and answered with null, which skips
                // the notification setup below.
                AppUtils.logError(getContext(), new Exception("No PressProvider URI Matched"), uri.toString());
                return null;
        }
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
