/*
 * Adapts the generic SyncStore mark operations to Feedly by forwarding each one to a single
 * FeedlyApi call. Every method passes the caller's MarkListener straight through, so completion
 * and error reporting are left to FeedlyApi and that listener. Checked exceptions from the API
 * propagate unchanged to the caller. Most per-call arguments, such as the Context, the secondary
 * id and the timestamps, are ignored, because the Feedly calls are keyed only by entry, stream or
 * feed ids.
 */
package com.sollerix.press.base.feedly;

import android.content.Context;

import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncStore;

public class FeedlyActionListener extends SyncStore {

    /**
     * Built once from the constructor's Context; the Context passed to each mark method is never
     * used for API calls.
     */
    private FeedlyApi api;

    public FeedlyActionListener(Context context) {
        api = new FeedlyApi(context);
    }

    @Override
    public void markItemRead(Context context, MarkListener markListener, String mainId, String subId, Long timestamp) throws LoggedException, FeedException, NetworkException {
        // Only mainId identifies the entry; subId and timestamp have no effect on the request.
        api.markEntryRead(markListener, mainId);
    }

    @Override
    public void markItemUnread(Context context, MarkListener markListener, String mainId, String subId, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.markEntryUnread(markListener, mainId);
    }

    @Override
    public void markItemStarred(Context context, MarkListener markListener, String mainId, String subId, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.starEntry(markListener, mainId);
    }

    @Override
    public void markItemUnstarred(Context context, MarkListener markListener, String mainId, String subId, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.unstarEntry(markListener, mainId);
    }

    @Override
    public void markItemsRead(Context context, MarkListener markListener, String[] ids, Long timestamp) throws LoggedException, FeedException, NetworkException {
        // The whole id array goes to one bulk API call rather than one request per entry.
        api.markEntriesRead(markListener, ids);
    }

    @Override
    public void markItemsUnread(Context context, MarkListener markListener, String[] ids, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.markEntriesUnread(markListener, ids);
    }

    @Override
    public void markItemsStarred(Context context, MarkListener markListener, String[] ids, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.starEntries(markListener, ids);
    }

    @Override
    public void markItemsUnstarred(Context context, MarkListener markListener, String[] ids, Long timestamp) throws LoggedException, FeedException, NetworkException {
        api.unstarEntries(markListener, ids);
    }

    @Override
    public void markStreamRead(Context context, MarkListener markListener, String lastReadFeedId, Long timestamp, Long timestamp2) throws LoggedException, FeedException, NetworkException {
        // All articles are marked read up to lastReadFeedId. Both timestamps are dropped.
        api.markCategoryRead(markListener, lastReadFeedId);
    }

    @Override
    public void markLabelRead(Context context, MarkListener markListener, String streamId, String itemId, Long cutoffTime, Long syncTime) throws LoggedException, FeedException, NetworkException {
        // streamId and itemId bound the read range; cutoffTime and syncTime are dropped.
        api.markCategoryReadUntil(markListener, streamId, itemId);
    }

    @Override
    public void markSubscriptionsRead(Context context, MarkListener markListener, String[] itemIds, String lastRead, Long cutoffTime, Long syncTime) throws LoggedException, FeedException, NetworkException {
        // Unlike the other stream calls, the cutoff time is forwarded here, while syncTime is
        // dropped.
        api.markFeedsRead(markListener, itemIds, lastRead, cutoffTime);
    }
}
