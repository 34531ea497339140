/*
 * Converts a Fever items JSON response into Feed objects held in a FeverItemsResult, and
 * separately extracts the unread or saved item id lists. The constructor reads the unread and
 * starred cutoff times and loads spark subscription ids from SubscriptionStore once, so these stay
 * fixed for the parser's life. parseItems is parseItemsFiltered with cutoffs on. Each item passes
 * the read, spark, cutoff and URL filters before its fields are copied into a Feed. Entry-level
 * errors are logged and skip that entry; an auth failure is rethrown.
 */
package com.sollerix.press.base.fever.parser;

import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.util.AppUtils;

import java.net.MalformedURLException;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;

/**
 * Parse the JSON response when requesting a list of feed items.
 * 
 */
public class FeverItemParser extends FeverParser {

    private Context context;
    /**
     * Holds subscription id strings, matched against each item's feed_id read as a string.
     */
    private HashSet sparkSubscriptionIds;
    /**
     * Compared directly with each item's created_on_time; older unstarred items are dropped when
     * cutoffs apply.
     */
    private Long unreadCutoff;
    private Long starredCutoff;

    public FeverItemParser(Context context) {
        this.context = context;
        this.unreadCutoff = AppUtils.getCutoffTime(context, "unread", true);
        this.starredCutoff = AppUtils.getCutoffTime(context, "starred", true);
        // Opens and closes the subscription store during construction, so creating a parser does
        // database work.
        this.sparkSubscriptionIds = loadSparkSubscriptionIds();
    }

    public FeverItemsResult parseItems(String jsonString, boolean skipRead, boolean includeSpark)
            throws LoggedException, FeedException {
        return parseItemsFiltered(jsonString, skipRead, includeSpark, true);
    }

    /**
     * Converts Fever items to Feed objects. An item is dropped, in this order, when it is read and
     * skipRead is set, when it comes from a spark subscription and includeSpark is off, when it is
     * older than its cutoff, or when its URL is invalid. An auth failure is thrown.
     */
    public FeverItemsResult parseItemsFiltered(String jsonString, boolean skipRead, boolean includeSpark, boolean applyCutoffs)
            throws LoggedException, FeedException {

        checkResponse(jsonString);
        FeverItemsResult result = new FeverItemsResult(this);

        try {

            JSONObject fullObj = (JSONObject) new JSONTokener(jsonString).nextValue();

            if(isAuthenticated(fullObj) == false) {
                throw new LoggedException("Fever not authenticated.");
            }
            JSONArray arr = fullObj.getJSONArray("items");

            // empty reflects the raw items array before filtering, so a result can be non-empty
            // yet hold no items when every entry was filtered out.
            result.setEmpty(arr.length() == 0);

            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);

                    Integer status;
                    if(obj.getInt("is_read") == 1) {
                        status = AppConstants.READ;
                    } else {
                        status = AppConstants.UNREAD;
                    }
                    if(skipRead && status.equals(AppConstants.READ)) {
                        continue;
                    }

                    // Read as a string so it matches the string ids collected from the
                    // subscription_id column.
                    String serverId = obj.getString("feed_id");
                    boolean isSpark = false;
                    if(sparkSubscriptionIds != null && sparkSubscriptionIds.contains(serverId)) {
                        if(includeSpark) {
                            isSpark = true;
                        } else {
                            continue;
                        }
                    }

                    // Normalised to 1 or 0 so the cutoff checks below can branch on it.
                    Integer starred = obj.getInt("is_saved") == 1 ? 1 : 0;
                    Long epoch = obj.getLong("created_on_time");
                    if(applyCutoffs) {
                        // Starred items use their own cutoff, and a null cutoff means no limit.
                        // With starredCutoff 1000, a starred item created at 900 is dropped and
                        // one created at 1000 is kept.
                        if(starred == 1 && starredCutoff != null && epoch < starredCutoff) {
                            continue;
                        }
                        // Every unstarred item, read or not, is held to the unread cutoff.
                        if(starred == 0 && epoch < unreadCutoff) {
                            continue;
                        }
                    }

                    // Feed setters carry Fever data here: subscriptionId holds the server feed id,
                    // author the author, content the HTML body and contentSummary the plain-text
                    // preview.
                    Feed feed = new Feed();

                    feed.setFeedId(obj.getString("id"));
                    feed.setSubscriptionId(serverId);


                    String title;
                    // A missing or whitespace-only title becomes "---"; a non-blank title is
                    // stored untrimmed.
                    if(!obj.has("title") || obj.getString("title").trim().equals("")) {
                        title = "---";
                    } else {
                        title = obj.getString("title");
                    }
                    feed.setTitle(title);

                    feed.setStarred(starred == 1 ? AppConstants.STARRED : AppConstants.UNSTARRED);
                    feed.setStatus(status);

                    // The same created_on_time value fills published and timestamp, while the
                    // display timestamp goes through toEpochMillis.
                    feed.setPublished(epoch);
                    feed.setTimestampUsec(epoch);
                    feed.setDisplayTimestamp(AppUtils.toEpochMillis(epoch));

                    feed.setSpark(isSpark);

                    try {
                        // setLink declares MalformedURLException; a bad URL skips the item without
                        // logging.
                        feed.setLink(obj.getString("url"));
                    } catch(MalformedURLException e) {
                        continue;
                    }

                    final String author = obj.getString("author");
                    // Empty strings and the placeholder "(author unknown)" leave the author unset.
                    if(author!=null && !author.equals("") && !author.equals("(author unknown)")) {
                        feed.setAuthor(author);
                    }

                    String summary;
                    if(obj.has("html") && obj.getString("html").length() > 0) {
                        summary = obj.getString("html");
                    } else {
                        summary = "---";
                    }
                    feed.setContent(summary);

                    String comp = feed.getContent();
                    // Only a leading comment tag is stripped. replaceFirst removes the first
                    // "<#comment" through the nearest "/>", and the summary below is built from
                    // the stripped text.
                    if(comp.startsWith("<#comment")) {
                        comp = comp.replaceFirst("<#comment(.*?)/>", "");
                        feed.setContent(comp);
                    }
                    // At most the first 750 characters of HTML are parsed for the preview; a
                    // 2000-character body is cut to 750 before Jsoup extracts its text, and the
                    // cut may split a tag.
                    int len = comp.length();
                    if(len >= 750) {
                        len = 750;
                    }
                    feed.setContentSummary(Jsoup.parse(comp.substring(0, len)).text());

                    result.addItem(feed);

                } catch (JSONException je) {
                    AppUtils.logErrorIfNotHtml(context, je, "Fever - Feed Parsing: ", jsonString);
                } catch (RuntimeException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Fever - Feed Parsing: ", jsonString);
                }
            }
        } catch (LoggedException le) {
            throw le;
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Feed Parsing: ", jsonString);
        }

        return result;
    }

    /**
     * Returns the unread id list when readStatus equals AppConstants.UNREAD, otherwise the saved
     * list when starredStatus equals AppConstants.STARRED; readStatus wins if both match. Any
     * other combination or a parse error returns ""; an auth failure is thrown.
     */
    public String parseItemIds(String jsonString, Integer readStatus, Integer starredStatus) throws LoggedException, FeedException {

        checkResponse(jsonString);

        try {
            JSONObject fullObj = (JSONObject) new JSONTokener(jsonString).nextValue();
            if(isAuthenticated(fullObj) == false) {
                throw new LoggedException("Fever not authenticated.");
            }
            if(AppConstants.UNREAD.equals(readStatus)) {
                return fullObj.getString("unread_item_ids");
            } else if(AppConstants.STARRED.equals(starredStatus)) {
                return fullObj.getString("saved_item_ids");
            }
        } catch (LoggedException le) {
            throw le;
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Feed Id Parsing: ", jsonString);
        }

        return "";
    }

    /**
     * Returns an empty set rather than null when there are no spark subscriptions; on the normal
     * path the cursor and the store are both closed before returning.
     */
    private HashSet loadSparkSubscriptionIds() {

        SubscriptionStore subscriptionStore = new SubscriptionStore(context);
        subscriptionStore.open();
        Cursor cursor = subscriptionStore.getSparkSubscriptions();

        HashSet ids = new HashSet();
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("subscription_id");
            do {
                ids.add(cursor.getString(idIndex));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        subscriptionStore.close();

        return ids;
    }

}
