/*
 * Turns Feedly JSON into paging state and Feed rows. parseIdPage collects the ids and continuation
 * of one stream page. parseEntries walks an entry array, works out starred from the tags, filters
 * old entries by the unread cutoff read once in the constructor, and fills each Feed with times in
 * epoch seconds, a title fallback, the link, the body and a plain-text preview. Both methods run
 * checkResponse first and log parse faults instead of throwing them.
 */
package com.sollerix.press.base.sync.feedly.parse;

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
 * Parses Feedly stream id pages and /entries/.mget answers. Entries fill Feed the way the other
 * services' parsers do: subscriptionId holds the subscription (origin stream) id, author the author,
 * content the HTML body and contentSummary the plain-text preview.
 */
public class FeedlyEntryParser extends ResponseChecker {

    private Context context;
    /**
     * Read once when the parser is built, so a later change to the sync days setting affects only
     * parsers made afterwards. A null cutoff means no limit and disables the age filter.
     */
    private Long unreadCutoff;

    public FeedlyEntryParser(Context context) {
        this.context = context;
        this.unreadCutoff = AppUtils.getCutoffTime(context, "unread", false);
    }

    /**
     * A page that cannot be parsed has no ids and a null continuation, which ends the paging.
     */
    public FeedlyIdPage parseIdPage(String jsonString) throws FeedException {

        checkResponse(jsonString);

        FeedlyIdPage page = new FeedlyIdPage();

        try {
            JSONObject obj = (JSONObject) new JSONTokener(jsonString).nextValue();
            // getJSONArray throws when "ids" is missing. The catch keeps whatever ids were added
            // before a fault, so a page can be partial.
            JSONArray ids = obj.getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                page.addId(ids.getString(i));
            }
            // isNull is also true for an absent key, so a missing continuation ends paging just as
            // an explicit null does.
            if (!obj.isNull("continuation")) page.setContinuation(obj.getString("continuation"));
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedly - Id Parsing - ", jsonString);
        }

        return page;
    }

    /**
     * Unless isFullSync is set, an unstarred entry published before the unread cutoff is dropped.
     * An entry with no valid alternate link is dropped too.
     */
    public List parseEntries(String jsonString, boolean isFullSync) throws FeedException {

        checkResponse(jsonString);

        List feeds = new ArrayList();

        try {
            // A top value that is not an array fails this cast; the outer catch logs it and an
            // empty list is returned.
            JSONArray arr = (JSONArray) new JSONTokener(jsonString).nextValue();

            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);

                    boolean starred = false;
                    JSONArray tags = obj.optJSONArray("tags");
                    for (int j = 0; tags != null && j < tags.length(); j++) {
                        // Only the suffix is compared, so a saved tag matches whatever prefix
                        // precedes it.
                        if (tags.getJSONObject(j).getString("id").endsWith("/tag/global.saved")) starred = true;
                    }

                    // Feedly times are in milliseconds; published falls back to crawled.
                    long published = obj.has("published") ? obj.getLong("published") : obj.getLong("crawled");
                    // Example: with a cutoff of 1,000,000 ms, an unstarred entry published at
                    // 999,000 is skipped in an incremental sync. It is kept when isFullSync is
                    // true or when it is starred.
                    if (!isFullSync && !starred && unreadCutoff != null && published < unreadCutoff) {
                        continue;
                    }

                    Feed feed = new Feed();
                    feed.setFeedId(obj.getString("id"));
                    feed.setSubscriptionId(obj.getJSONObject("origin").getString("streamId"));

                    String title = obj.optString("title", "");
                    // Blank or whitespace-only titles become "---"; a title that is not blank is
                    // kept untrimmed.
                    feed.setTitle(title.trim().equals("") ? "---" : title);

                    feed.setStatus(obj.optBoolean("unread", false) ? AppConstants.UNREAD : AppConstants.READ);
                    feed.setStarred(starred ? AppConstants.STARRED : AppConstants.UNSTARRED);

                    // toEpochSeconds divides millisecond values by 1000, so 1400000000000 becomes
                    // 1400000000; timestampUsec receives the same seconds value.
                    feed.setPublished(AppUtils.toEpochSeconds(published));
                    feed.setTimestampUsec(AppUtils.toEpochSeconds(published));
                    feed.setUpdated(AppUtils.toEpochSeconds(obj.has("updated") ? obj.getLong("updated") : published));
                    // Only the display timestamp keeps Feedly's milliseconds.
                    feed.setDisplayTimestamp(published);
                    feed.setSpark(false);

                    try {
                        // A missing alternate array throws JSONException and is logged in the
                        // catch below. Only a MalformedURLException from setLink drops the entry
                        // without logging.
                        feed.setLink(obj.getJSONArray("alternate").getJSONObject(0).getString("href"));
                    } catch (MalformedURLException e) {
                        continue;
                    }

                    String author = obj.optString("author", "");
                    if (!author.equals("")) feed.setAuthor(author);

                    // content is preferred over summary, and an entry with neither gets "---" as
                    // its body.
                    String body = "---";
                    if (obj.has("content")) body = obj.getJSONObject("content").getString("content");
                    else if (obj.has("summary")) body = obj.getJSONObject("summary").getString("content");
                    feed.setContent(body);

                    // The preview is the text of at most the first 750 characters of the body.
                    feed.setContentSummary(Jsoup.parse(body.substring(0, Math.min(750, body.length()))).text());

                    feeds.add(feed);
                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedly - Entry Parsing - ", jsonString);
                } catch (RuntimeException e) {
                    // Unchecked exceptions are also caught per entry, so an entry that throws one
                    // is skipped and the loop goes on.
                    AppUtils.logErrorIfNotHtml(context, e, "Feedly - Entry Parsing - ", jsonString);
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedly - Entry Parsing - ", jsonString);
        }

        return feeds;
    }
}
