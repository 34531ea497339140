/*
 * Parses a Fever feeds response into a FeverSubscriptionResult of subscriptions, spark
 * subscriptions and label-to-subscription links. Each entry in the feeds array yields one
 * Subscription, and a spark feed is also linked to the fever/label/spark label. The feeds_groups
 * array then yields one link per group and listed feed id. A failing entry is logged and skipped,
 * while a top-level JSON error stops parsing and returns whatever has been collected.
 */
package com.sollerix.press.base.fever.parser;

import android.content.Context;

import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeverSubscriptionParser extends FeverParser {

    private Context context;

    public FeverSubscriptionParser(Context context) {
        this.context = context;
    }

    public FeverSubscriptionResult parseSubscriptions(String jsonString) throws LoggedException, FeedException {

        checkResponse(jsonString);

        FeverSubscriptionResult result = new FeverSubscriptionResult(this);

        try {

            // Only JSONException is caught below, so a ClassCastException from a non-object body
            // reaches the caller.
            JSONObject fullObj = (JSONObject) new JSONTokener(jsonString).nextValue();

            if(isAuthenticated(fullObj) == false) {
                throw new LoggedException("Fever not authenticated.");
            }
            JSONArray feedsArr = fullObj.getJSONArray("feeds");
            // Both arrays are fetched before any entry is parsed, so a response missing
            // feeds_groups yields an empty result even when feeds is present.
            JSONArray feedGroupsArr = fullObj.getJSONArray("feeds_groups");

            for (int i = 0; i < feedsArr.length(); i++) {
                JSONObject feedObj = new JSONObject();
                try {
                    feedObj = feedsArr.getJSONObject(i);

                    Subscription feed = new Subscription();
                    // Reading the id as a long and converting it back normalises it, so either
                    // "12" or 12 in the JSON becomes "12".
                    feed.setSubscriptionId(Long.toString(feedObj.getLong("id")));
                    feed.setTitle(feedObj.getString("title"));
                    feed.setHtmlUrl(feedObj.getString("site_url"));

                    if(feedObj.getInt("is_spark") == 1) {
                        feed.setSpark(true);
                        Credentials labelLink = new Credentials();
                        labelLink.setLabelId("fever/label/spark");
                        labelLink.setSubscriptionId(feed.getSubscriptionId());
                        // The same Subscription object goes into both sparkFeeds and feeds,
                        // together with a spark label link.
                        result.addSparkFeed(feed);
                        result.addLabelLink(labelLink);
                    } else {
                        feed.setSpark(false);
                    }

                    result.addFeed(feed);

                } catch (JSONException e) {
                    // feedObj starts as an empty object so this log call still works when fetching
                    // the entry itself failed.
                    AppUtils.logErrorIfNotHtml(context, e, "Fever - Subscription Parsing - ", feedObj.toString());
                }

            }

            for (int i = 0; i < feedGroupsArr.length(); i++) {
                JSONObject feedGroupObj = new JSONObject();
                try {
                    feedGroupObj = feedGroupsArr.getJSONObject(i);

                    String labelId = Integer.toString(feedGroupObj.getInt("group_id"));
                    // feed_ids is a comma-separated string, so group 3 with "4,7" yields links
                    // (3,4) and (3,7). The pieces are not trimmed or checked, and an empty string
                    // yields one link with an empty subscription id.
                    String[] holder = feedGroupObj.getString("feed_ids").split(",");
                    for(String feedId : holder) {
                        Credentials labelLink = new Credentials();
                        labelLink.setLabelId(labelId);
                        labelLink.setSubscriptionId(feedId);
                        result.addLabelLink(labelLink);
                    }

                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Fever - Subscription Parsing - ", feedGroupObj.toString());
                }

            }

        } catch (JSONException e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Subscription Parsing - ", jsonString);
        }

        return result;
    }

}
