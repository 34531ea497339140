/*
 * Turns a response's JSON array of entry objects into Feed objects, and a JSON array of numbers
 * into id strings. parseEntries and parseEntriesPage share parseEntriesInternal and differ only in
 * where each entry's read status comes from. parseFeedIds yields ids in the same string form that
 * the read check compares against. Each parse passes the raw text to checkResponse first, then
 * converts items one at a time, logging and skipping any that fail, so the result can be shorter
 * than the input array.
 */
package com.sollerix.press.base.feedbin.parser;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Maps each entry onto a Feed: feed_id goes in subscriptionId, author in author, content in
 * content, the read status in status, the starred value in starred, and a plain-text preview in
 * contentSummary.
 */
public class FeedbinEntryParser  extends ResponseChecker {

	private final String idKey = "id";
	private final String feedIdKey = "feed_id";
	private final String titleKey = "title";
	private final String urlKey = "url";
	private final String authorKey = "author";
	private final String contentKey = "content";
	@SuppressWarnings("unused")
	private final String summaryKey = "summary";
	private final String publishedKey = "published";

	private Context context;
	
	public FeedbinEntryParser(Context context) {
		this.context = context;
	}


    /**
     * Status stays null, so an entry is read when its id is in readFeedIds and unread otherwise;
     * starred falls back to unstarred.
     */
    public List parseEntries(final String responseString, List readFeedIds) throws FeedException {
        return parseEntriesInternal(responseString, null, null, readFeedIds);
    }

    /**
     * The given status applies to every entry, unread when null; no read-id lookup is made.
     */
    public List parseEntriesPage(final String responseString, Integer status, Integer starred) throws FeedException {
        return parseEntriesInternal(responseString, status, starred, null);
    }

    private List parseEntriesInternal(final String responseString, Integer status, Integer starred, List readFeedIds) throws FeedException {

        // This call sits outside the try blocks, so anything it throws reaches the caller.
        checkResponse(responseString);

		List feedList = new ArrayList();
		if (starred == null) {
			starred = AppConstants.UNSTARRED;
		}
		
		try {
			
            final JSONTokener tokener = new JSONTokener(responseString);
            // A top value that is not an array fails this cast; the outer catch logs it and the
            // list stays empty.
            final JSONArray objects = (JSONArray) tokener.nextValue();
			
			Feed feed;
			JSONObject object;
			Date lastUpdate;
			
			
			for (int x = 0; x < objects.length(); x++) {
				try {
					object = objects.getJSONObject(x);
					
					// get the entry's date
					Long timestamp = AppUtils.parseIsoDateTime( object.getString(publishedKey) );
					lastUpdate = new Date();
					lastUpdate.setTime(timestamp);
					
					feed = new Feed();
					// The id is read as a long and rewritten in decimal, e.g. 4821 becomes "4821",
					// matching the strings parseFeedIds returns.
					feed.setFeedId(Long.toString(object.getLong(idKey)));
					feed.setSubscriptionId(object.getString(feedIdKey));
					feed.setTitle(object.getString(titleKey));
					feed.setPublished(timestamp);
					feed.setTimestampUsec(timestamp);
					feed.setDisplayTimestamp(timestamp);
					
					try {
						// setLink is declared to throw MalformedURLException; the continue drops
						// the entry without logging it.
						feed.setLink(object.getString(urlKey));
					} catch (MalformedURLException e) {
						continue;	// skip this item if its URL is not valid
					}

					feed.setAuthor(object.getString(authorKey));						
					// org.json gives the text "null" for a JSON null, and it is turned back into a
					// real null here.
					if (feed.getAuthor().equals("null")){ feed.setAuthor(null); }
					
					if (object.has(contentKey)) { feed.setContent(object.getString(contentKey)); } 
					else { feed.setContent("---"); }	// placeholder when no content is sent
					
					
					// status: read if the item is in the given id list, else the status passed in (unread by default)
					feed.setStatus(readFeedIds != null && readFeedIds.contains(feed.getFeedId().toString()) ? AppConstants.READ : (status != null ? status : AppConstants.UNREAD));
					
					
					// Every entry in one call gets the same starred value.
					feed.setStarred(starred);
								
					
					// plain-text preview of the first 750 characters of the content
					String description = feed.getContent();
					// E.g. 2000 characters of content keep only the first 750, while 300
					// characters are kept whole.
					int maxlen = description.length();
					if (maxlen >= 750) {
						maxlen = 750;
					}
					
					// Jsoup drops the markup, so the summary has at most 750 characters and often
					// fewer; the "---" placeholder stays "---".
					Document document = Jsoup.parse(description.substring(0,maxlen));
					
					feed.setContentSummary(document.text());
					
					
					
					// add to the list returned to the caller
					feedList.add(feed);
					
				} catch (JSONException e) {
					AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Parsing: ", responseString);
				} catch (RuntimeException e) {
					AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Parsing: ", responseString);
				}
			}
			
		} catch (Exception e) {
			// Reached only by failures before the loop, so the list is then empty.
			AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Parsing: ", responseString);
		}
		
		return feedList;
	}

    /**
     * Returns each array element as a decimal string, e.g. [17, 42] gives "17" and "42"; an
     * element that cannot be read is logged and left out.
     */
    public List parseFeedIds(String responseString) throws FeedException {
        checkResponse(responseString);

        List feedIdList = new ArrayList();

        try {
            final JSONTokener tokener = new JSONTokener(responseString);
            final JSONArray feedIds = (JSONArray) tokener.nextValue();

            for (int x = 0; x < feedIds.length(); x++) {
                try {
                    feedIdList.add(Long.valueOf(feedIds.getLong(x)).toString());
                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Id Parsing: ", responseString);
                } catch (RuntimeException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Id Parsing: ", responseString);
                }
            }

        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Feed Id Parsing: ", responseString);
        }

        return feedIdList;

    }

}
