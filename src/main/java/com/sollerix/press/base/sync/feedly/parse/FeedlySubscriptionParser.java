/*
 * Runs checkResponse, then reads the JSON array. For each element it builds a Subscription and one
 * Credentials link per category, collecting both into a FeedlySubscriptions. That result is
 * returned even when parsing fails, and faults are logged through logErrorIfNotHtml, never
 * rethrown.
 */
package com.sollerix.press.base.sync.feedly.parse;

import android.content.Context;

import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps each entry of the /subscriptions array to a Subscription (id, title, website) and each of
 * its categories to a label link. A bad entry is logged and skipped.
 */
public class FeedlySubscriptionParser extends ResponseChecker {

    private Context context;

    public FeedlySubscriptionParser(Context context) {
        this.context = context;
    }

    public FeedlySubscriptions parseSubscriptions(String jsonString) throws FeedException {

        checkResponse(jsonString);

        FeedlySubscriptions result = new FeedlySubscriptions(this);

        try {
            // A top value that is not an array fails the cast and leaves the result empty.
            JSONArray arr = (JSONArray) new JSONTokener(jsonString).nextValue();

            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);

                    Subscription subscription = new Subscription();
                    subscription.setSubscriptionId(obj.getString("id"));
                    subscription.setTitle(obj.getString("title"));
                    // website is optional in Feedly's answer.
                    subscription.setHtmlUrl(obj.optString("website", null));

                    // optJSONArray gives null for a missing categories key, and the loop condition
                    // then adds no links.
                    JSONArray categories = obj.optJSONArray("categories");
                    for (int j = 0; categories != null && j < categories.length(); j++) {
                        Credentials labelLink = new Credentials();
                        labelLink.setLabelId(categories.getJSONObject(j).getString("id"));
                        labelLink.setSubscriptionId(subscription.getSubscriptionId());
                        result.addLabel(labelLink);
                    }

                    // Links are added to the result as they are built, but the subscription only
                    // at the end. A fault in a later category therefore keeps that element's
                    // earlier links while the subscription itself is skipped.
                    result.addSubscription(subscription);
                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feedly - Subscription Parsing - ", jsonString);
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedly - Subscription Parsing - ", jsonString);
        }

        return result;
    }
}
