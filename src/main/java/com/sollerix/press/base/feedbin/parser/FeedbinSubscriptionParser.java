/*
 * Converts a JSON array of subscription objects into Subscription objects, copying feed_id as the
 * subscription id, plus title and site_url. That feed_id string is the same key the entry parser
 * stores in each Feed's subscriptionId, which links entries to their subscription. An object
 * missing any of the three keys is logged and skipped, and a response that is not a JSON array
 * gives an empty list.
 */
package com.sollerix.press.base.feedbin.parser;

import android.content.Context;

import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbinSubscriptionParser extends ResponseChecker {

	private final String feedIdKey = "feed_id";
	private final String titleKey = "title";
	private final String siteUrlKey = "site_url";

	private Context context;
	
	public FeedbinSubscriptionParser(Context context) {
		this.context = context;
	}

	
    public List parseSubscriptions(String responseString) throws FeedException {

        // This call sits outside the try, so anything it throws reaches the caller.
        checkResponse(responseString);

        List subscriptionList = new ArrayList();

        try {
            final JSONTokener tokener = new JSONTokener(responseString);
            final JSONArray subscriptions = (JSONArray) tokener.nextValue();

            Subscription newSubscription;
            JSONObject object;

            for (int x = 0; x < subscriptions.length(); x++) {
                try {
                    object = subscriptions.getJSONObject(x);
                    newSubscription = new Subscription();
                    // getString fails on an absent key, so all three fields must be present for
                    // the subscription to be kept.
                    newSubscription.setSubscriptionId(object.getString(feedIdKey));
                    newSubscription.setTitle(object.getString(titleKey));
                    newSubscription.setHtmlUrl(object.getString(siteUrlKey));
                    subscriptionList.add(newSubscription);
                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Subscription Parsing: ", responseString);
                } catch (RuntimeException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Subscription Parsing: ", responseString);
                }
            }

        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Subscription Parsing: ", responseString);
        }

        return subscriptionList;

    }

}
