/*
 * Parses the "feeds" array of a Feed Wrangler response into Subscription objects carrying the id,
 * title and site url. Each entry is read on its own, so a bad entry is logged and skipped while
 * the others are kept. checkResponse runs first and can throw FeedException; any later failure is
 * logged and yields the subscriptions collected so far.
 */
package com.sollerix.press.base.wrangler;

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

public class SubscriptionParser extends ResponseChecker {

    private final String feedsKey = "feeds";
    private final String titleKey = "title";
    private final String feedIdKey = "feed_id";
    private final String siteUrlKey = "site_url";

    private Context context;

    public SubscriptionParser(Context context) {
        this.context = context;
    }

    /**
     * Returns subscriptions in response order. An empty "feeds" array gives an empty list, and a
     * missing array or a non-object response is logged by the outer catch and also gives an empty
     * list.
     */
    public List parseSubscriptions(String resultString) throws FeedException {

        checkResponse(resultString);

        List subscriptions = new ArrayList();

        try {
            JSONArray subscriptionsArray = ((JSONObject) new JSONTokener(resultString).nextValue()).getJSONArray(feedsKey);

            for (int i = 0; i < subscriptionsArray.length(); i++) {
                try {
                    JSONObject jsonSubscription = subscriptionsArray.getJSONObject(i);

                    Subscription subscription = new Subscription();
                    // Read with getString, so a numeric feed_id such as 17 is stored as the text
                    // "17".
                    subscription.setSubscriptionId(jsonSubscription.getString(feedIdKey));
                    subscription.setTitle(jsonSubscription.getString(titleKey));
                    // feed_id, title and site_url are all required; if any is missing, getString
                    // throws JSONException and the whole subscription is skipped.
                    subscription.setHtmlUrl(jsonSubscription.getString(siteUrlKey));

                    subscriptions.add(subscription);
                } catch (JSONException e) {
                    //skipped bad subscription
                    AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Subscription Parsing: ", resultString);
                } catch (RuntimeException ex) {
                    //skipped bad subscription
                    AppUtils.logErrorIfNotHtml(context, ex, "Feed Wrangler - Subscription Parsing: ", resultString);
                }
            }
        } catch (Exception e) {
            // Catches failures that stop the whole parse, such as text that is not a JSON object.
            AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Subscription Parsing: ", resultString);
        }

        return subscriptions;
    }
}
