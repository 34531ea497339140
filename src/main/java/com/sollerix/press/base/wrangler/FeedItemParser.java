/*
 * Turns Feed Wrangler JSON into Feed objects or id lists. Each response is first passed to
 * checkResponse, and then every entry under "feed_items" is read on its own. A malformed entry is
 * logged and skipped, so it does not fail the batch. A response that cannot be read at all is
 * logged and yields whatever was collected so far. parseItemsSince stops at the first item
 * published before a cutoff and flags that the end was reached, while parseItemIds keeps only the
 * ids.
 */
package com.sollerix.press.base.wrangler;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;

/**
 * Parser for Feed Wrangler's items endpoint
 */
public class FeedItemParser extends ResponseChecker {

    private Context context;

    public FeedItemParser(Context context) {
        this.context = context;
    }

    /**
     * No cutoff and no id list; only the Feed list is returned.
     */
    public List parseItems(String resultString) throws FeedException {
        return parseFeedItems(resultString, null, false).getItems();
    }

    /**
     * Items published before lastUpdateTime end the parse, and the ids of accepted items are also
     * kept in the result.
     */
    public FeedItemResult parseItemsSince(String resultString, Long lastUpdateTime) throws FeedException {
        return parseFeedItems(resultString, lastUpdateTime, true);
    }

    private FeedItemResult parseFeedItems(String resultString, Long oldestTime, boolean saveIds) throws FeedException {

        // Runs before any JSON parsing and can throw FeedException to the caller; every later
        // failure is logged instead of thrown.
        checkResponse(resultString);

        FeedItemResult result = new FeedItemResult(this, saveIds);

        try {
            JSONArray feedItemsArray = ((JSONObject) new JSONTokener(resultString).nextValue()).getJSONArray("feed_items");
            int numFeedItems = feedItemsArray.length();

            // An empty array marks the end, so a caller paging through results stops.
            if (numFeedItems == 0) {
                result.setReachedEnd(true);
            }

            for (int i = 0; i < numFeedItems; i++) {
                try {
                    JSONObject feedItem = feedItemsArray.getJSONObject(i);

                    String link = feedItem.getString("url");
                    // Items whose url is the literal text "null" are skipped without logging.
                    if (link == null || link.equals("null")) {
                        continue;
                    }

                    Long publishedAt = feedItem.getLong("published_at");
                    Long updatedAt = feedItem.getLong("updated_at");
                    // The display timestamp is derived from publishedAt through
                    // AppUtils.adjustTimestamp, while the published and usec timestamps keep the
                    // raw value.
                    Long fetchedAt = AppUtils.adjustTimestamp(publishedAt);

                    // With oldestTime 1000 and items published at 1200, 900 and 1100, the first is
                    // added, the second sets reachedEnd and breaks, and the third is never read.
                    // The cutoff relies on the response listing the newest items first.
                    if (oldestTime != null) {
                        if (publishedAt < oldestTime)  {
                            result.setReachedEnd(true);
                            break;
                        }
                    }

                    Feed feed = new Feed();
                    feed.setFeedId(Long.toString(feedItem.getLong("feed_item_id")));
                    feed.setSubscriptionId(Long.toString(feedItem.getLong("feed_id")));
                    feed.setPublished(publishedAt);
                    feed.setUpdated(updatedAt);
                    feed.setTimestampUsec(publishedAt);
                    feed.setDisplayTimestamp(fetchedAt);
                    feed.setTitle(feedItem.getString("title"));
                    feed.setAuthor(feedItem.getString("author"));

                    // A link that setLink rejects drops the item even though its other fields are
                    // already set, because addItem is never reached.
                    try {
                        feed.setLink(link);
                    } catch (MalformedURLException e) {
                        continue;
                    }

                    // Content holds the raw body. "---" stands in when there is none, so the
                    // preview below never starts from null.
                    if (feedItem.has("body"))
                        feed.setContent(feedItem.getString("body"));
                    else
                        feed.setContent("---");

                    // Missing or non-boolean read or starred flags throw JSONException and skip
                    // the item.
                    boolean read = feedItem.getBoolean("read");
                    boolean starred = feedItem.getBoolean("starred");

                    feed.setStatus(read ? AppConstants.READ : AppConstants.UNREAD);
                    feed.setStarred(starred ? AppConstants.STARRED : AppConstants.UNSTARRED);

                    //strip the content down to 750 characters before parsing it.
                    String content = feed.getContent();
                    // A 2000-character body is cut to its first 750 characters before tag
                    // stripping, so the summary can be shorter than 750 characters once markup is
                    // removed.
                    if (content.length() >= 750) {
                        content = content.substring(0, 750);
                    }

                    //parse the html to dump the tags and create plain text
                    content = Jsoup.parse(content).text();

                    // Content summary carries the plain-text preview, while content keeps the full
                    // body.
                    feed.setContentSummary(content);
                    // Items are added only after every field has been read, so a skipped entry
                    // leaves no partial Feed behind.
                    result.addItem(feed);

                } catch (JSONException e) {
                    //skipping bad feed
                    AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Feed Parsing: ", resultString);
                } catch (RuntimeException ex) {
                    //skipping bad feed
                    AppUtils.logErrorIfNotHtml(context, ex, "Feed Wrangler - Feed Parsing: ", resultString);
                }
            }
        } catch (Exception e) {
            // Reached when the text is not a JSON object or has no "feed_items" array; the result
            // still holds any items added before the failure.
            AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Feed Parsing: ", resultString);
        }

        return result;
    }

    /**
     * Collects each feed_item_id as a decimal string in response order. Entries without a numeric
     * id are logged and skipped, and an unreadable response gives an empty list.
     */
    public ArrayList parseItemIds(String resultString) throws FeedException {

        checkResponse(resultString);

        ArrayList itemIds = new ArrayList();

        try {
            JSONArray feedItemsArray = ((JSONObject) new JSONTokener(resultString).nextValue()).getJSONArray("feed_items");
            int numFeedItems = feedItemsArray.length();

            for (int i = 0; i < numFeedItems; i++) {
                try {
                    JSONObject feedItem = feedItemsArray.getJSONObject(i);
                    itemIds.add(Long.valueOf(feedItem.getLong("feed_item_id")).toString());

                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Feed Id Parsing: ", resultString);
                } catch (RuntimeException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Feed Id Parsing: ", resultString);
                }
            }

        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Feed Id Parsing: ", resultString);
        }

        return itemIds;
    }
}
