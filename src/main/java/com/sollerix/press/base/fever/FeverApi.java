/*
 * Builds and sends the requests for a Fever server: each is a POST to the stored domain plus
 * "?api", with the api key as a form field and the section ("&groups", "&items" and so on)
 * appended to the query. Read methods return the raw response body for callers to parse. Mark
 * methods send their request through the retrying path, discard the response and then report to a
 * MarkListener. Domain, endpoint and api key are read once in the constructor, so an instance
 * keeps those values even if stored credentials later change, while useHttps rereads the domain on
 * every call.
 */
package com.sollerix.press.base.fever;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.HttpMethod;
import com.sollerix.press.base.sync.HttpUtils;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.NetworkRequest;
import com.sollerix.press.base.sync.NetworkResponse;
import com.sollerix.press.base.util.AppUtils;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeverApi extends NetworkRequest {

    private final String apiSuffix = "?api";
    private final String groupsParam = "&groups";
    private final String feedsParam = "&feeds";
    private final String itemsParam = "&items";
    private final String linksParam = "&links";
    private final String unreadIdsParam = "&unread_item_ids";
    private final String savedIdsParam = "&saved_item_ids";

    /**
     * Parameter names and values for the items and mark requests; mark requests combine markParam,
     * asParam and idParam, for example mark=item, as=read, id=42.
     */
    private final String sinceIdParam = "since_id";
    private final String withIdsParam = "with_ids";
    private final String markParam = "mark";
    private final String itemValue = "item";
    private final String feedValue = "feed";
    private final String groupValue = "group";
    private final String asParam = "as";
    private final String readValue = "read";
    private final String unreadValue = "unread";
    private final String savedValue = "saved";
    private final String unsavedValue = "unsaved";
    private final String idParam = "id";
    private final String beforeParam = "before";

    private String domain;
    private String endpoint;
    private Context context;
    /**
     * Sent as api_key on every request made through baseParams; verifyAuthentication sends the
     * candidate md5 in its place.
     */
    private String apiKey;

    public FeverApi(Context context) {
        domain = AppUtils.getDomain(context);
        endpoint = domain + apiSuffix;
        this.context = context;
        this.apiKey = AppUtils.getApiKey(this.context);
    }

    @Override
    protected boolean useHttps() {
        if (context == null) {
            AppUtils.logError(context, new Exception("FeverAPI - useHttps - mContext is null"), "");
            return false;
        }

        if (AppUtils.getDomain(context) == null) {
            AppUtils.logError(context, new Exception("FeverAPI - useHttps - getDomain is null"), "");
            return false;
        }

        if ("".equals(AppUtils.getDomain(context))) {
            AppUtils.logError(context, new Exception("FeverAPI - useHttps - getDomain is blank"), "");
            return false;
        }

        try {
            return AppUtils.getDomain(context).startsWith("https");
        } catch (NullPointerException ex) {

            String domain = AppUtils.getDomain(context);

            AppUtils.logError(context, new Exception("FeverAPI - useHttps - NullPointerException"), "Domain : " + (domain == null ? "null" : domain));
            return false;
        }
    }

    /**
     * Nothing extra is set on the connection for Fever.
     */
    @Override
    protected void configureConnection(URLConnection conn) { }

    /**
     * Posts only api_key=md5 to the bare endpoint and expects a JSON object whose integer "auth"
     * is 1. Any other value, a missing field or unparsable JSON throws LoggedException, so a
     * normal return means the server accepted the credentials.
     */
    public void verifyAuthentication(String md5) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> params = apiKeyParams(md5);
        URL url = HttpUtils.toUrl(endpoint);
        NetworkResponse result = postRequest(url, params);
        String resultString = result.getBody();

        try {
            // A top-level value that is not an object, such as an array or plain text, fails this
            // cast and goes to the ClassCastException branch, which logs it before throwing.
            JSONObject obj = (JSONObject) new JSONTokener(resultString).nextValue();
            int auth = obj.getInt("auth");

            if (auth != 1)
                throw new LoggedException("Authorization failed");
        } catch (JSONException e) {
            throw new LoggedException("Authorization failed : JSON Exception");
        } catch (ClassCastException e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Verify Authentication - ClassCastException - ", resultString);
            throw new LoggedException("Authorization failed : JSON Exception");
        }
    }

    /**
     * Sends only api_key and returns the body unparsed; getFeeds, getUnreadItemIds and
     * getSavedItemIds follow the same pattern with their own section suffix.
     */
    public String getGroups() throws LoggedException, FeedException, NetworkException {
        URL url = HttpUtils.toUrl(endpoint + groupsParam);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    public String getFeeds() throws LoggedException, FeedException, NetworkException {
        URL url = HttpUtils.toUrl(endpoint + feedsParam);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }
    
    /**
     * The since_id goes into the query after "&items", so itemId 500 requests items after id 500.
     * A null itemId throws NullPointerException at toString.
     */
    public String getItemsSince(Integer itemId) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair(sinceIdParam, itemId.toString()));
        String optionalParams = HttpUtils.buildQuery(postParams, true);

        URL url = HttpUtils.toUrl(endpoint + itemsParam + optionalParams);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    /**
     * The ids are joined with commas into one with_ids parameter, so {"3", "7"} sends
     * with_ids=3,7.
     */
    public String getItemsByIds(String[] itemIds) throws LoggedException, FeedException, NetworkException {
        String ids = AppUtils.joinWithCommas(itemIds);

        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair(withIdsParam, ids));

        String optionalParams = HttpUtils.buildQuery(postParams, true);

        URL url = HttpUtils.toUrl(endpoint + itemsParam + optionalParams);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    public String getUnreadItemIds() throws LoggedException, FeedException, NetworkException {
        URL url = HttpUtils.toUrl(endpoint + unreadIdsParam);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    public String getSavedItemIds() throws LoggedException, FeedException, NetworkException {
        URL url = HttpUtils.toUrl(endpoint + savedIdsParam);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    /**
     * Range and offset come from preferences and the page from the caller. All three go in the
     * query after "&links", while the body carries only api_key.
     */
    public String getLinks(int page) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("range", PressPreferences.getFeverHotRange(context)));
        postParams.add(new BasicNameValuePair("offset", PressPreferences.getFeverHotOffset(context)));
        postParams.add(new BasicNameValuePair("page", Integer.toString(page)));

        String optionalParams = HttpUtils.buildQuery(postParams, true);

        URL url = HttpUtils.toUrl(endpoint + linksParam + optionalParams);
        NetworkResponse result = postRequest(url);
        return result.getBody();
    }

    /**
     * These four single-feed methods pass notify true, so the listener hears once, with a
     * one-element id array and the single-feed action.
     */
    public void markFeedRead(MarkListener listener, String feedId) throws LoggedException, FeedException, NetworkException {
        markFeedState(listener, feedId, AppConstants.READ, null,true);
    }

    public void markFeedUnread(MarkListener listener, String feedId) throws LoggedException, FeedException, NetworkException {
        markFeedState(listener, feedId, AppConstants.UNREAD, null,true);
    }

    public void markFeedStarred(MarkListener listener, String feedId) throws LoggedException, FeedException, NetworkException {
        markFeedState(listener, feedId, null, AppConstants.STARRED, true);
    }

    public void markFeedUnstarred(MarkListener listener, String feedId) throws LoggedException, FeedException, NetworkException {
        markFeedState(listener, feedId, null, AppConstants.UNSTARRED,true);
    }
    
    /**
     * The state is chosen by readState first, then starredState. When readState is null and
     * starredState is anything but STARRED, including null, the request marks the item unsaved
     * with MARK_FEED_UNSTARRED.
     */
    private void markFeedState(MarkListener listener, String feedId, Integer readState, Integer starredState, boolean notify) throws LoggedException, FeedException, NetworkException {
        FeedAction actionType;
        String stateString;
        // The constant is the receiver of equals, so a null readState or starredState falls
        // through without throwing.
        if (AppConstants.READ.equals(readState)) {
            stateString = readValue;
            actionType = FeedAction.MARK_FEED_READ;
        } else if (AppConstants.UNREAD.equals(readState)) {
            stateString = unreadValue;
            actionType = FeedAction.MARK_FEED_UNREAD;
        } else if (AppConstants.STARRED.equals(starredState)) {
            stateString = savedValue;
            actionType = FeedAction.MARK_FEED_STARRED;
        } else {
            stateString = unsavedValue;
            actionType = FeedAction.MARK_FEED_UNSTARRED;
        }

        List<NameValuePair> params = baseParams();
        params.add(new BasicNameValuePair(markParam, itemValue));
        params.add(new BasicNameValuePair(asParam, stateString));
        params.add(new BasicNameValuePair(idParam, feedId));

        URL url = HttpUtils.toUrl(endpoint);
        // Goes through requestWithRetry and ignores the body; a failure throws before the listener
        // below is reached.
        postRequestIgnoreResponse(url, params);

        // Batch callers pass false so the listener is told once for the whole batch rather than
        // once per id.
        if (notify) {
            listener.markRequested(new String[]{feedId}, actionType);
        }
    }

    /**
     * Sends one request per id in array order, then tells the listener once with the full array.
     * If a request throws, the remaining ids are not sent and the listener is not called. An empty
     * array sends nothing but still notifies. The other three batch methods follow the same
     * pattern.
     */
    public void markFeedsRead(MarkListener listener, String[] feedIds) throws LoggedException, FeedException, NetworkException {
        for (String feedId : feedIds) {
            markFeedState(listener, feedId, AppConstants.READ, null, false);
        }
        listener.markRequested(feedIds, FeedAction.MARK_FEEDS_READ);
    }

    public void markFeedsUnread(MarkListener listener, String[] feedIds) throws LoggedException, FeedException, NetworkException {
        for (String feedId : feedIds) {
            markFeedState(listener, feedId, AppConstants.UNREAD, null, false);
        }
        listener.markRequested(feedIds, FeedAction.MARK_FEEDS_UNREAD);
    }

    public void markFeedsStarred(MarkListener listener, String[] feedIds) throws LoggedException, FeedException, NetworkException {
        for (String feedId : feedIds) {
            markFeedState(listener, feedId, null, AppConstants.STARRED, false);
        }
        listener.markRequested(feedIds, FeedAction.MARK_FEEDS_STARRED);
    }

    public void markFeedsUnstarred(MarkListener listener, String[] feedIds) throws LoggedException, FeedException, NetworkException {
        for (String feedId : feedIds) {
            markFeedState(listener, feedId, null, AppConstants.UNSTARRED, false);
        }
        listener.markRequested(feedIds, FeedAction.MARK_FEEDS_UNSTARRED);
    }

    /**
     * Marks each whole feed read up to the before value, and calls onComplete after each feed's
     * request: three ids give three calls, and an empty array gives none. A null before throws at
     * toString.
     */
    public void markFeedsReadBefore(MarkListener listener, String[] feedIds, Long before) throws LoggedException, FeedException, NetworkException {
        for (String feedId : feedIds) {
            List<NameValuePair> params = baseParams();
            params.add(new BasicNameValuePair(markParam, feedValue));
            params.add(new BasicNameValuePair(asParam, readValue));
            params.add(new BasicNameValuePair(idParam, feedId));
            params.add(new BasicNameValuePair(beforeParam, before.toString()));

            URL url = HttpUtils.toUrl(endpoint);
            postRequestIgnoreResponse(url, params);

            listener.onComplete();
        }
    }

    /**
     * Marks a group read up to before. A null groupId or null before throws NullPointerException.
     */
    public void markGroupReadBefore(MarkListener listener, String groupId, Long before) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> params = baseParams();
        params.add(new BasicNameValuePair(markParam, groupValue));
        params.add(new BasicNameValuePair(asParam, readValue));

        //the Sparks group "fever/label/spark" is sent with the id -1
        params.add(new BasicNameValuePair(idParam, groupId.equals("fever/label/spark") ? "-1" : groupId));
        params.add(new BasicNameValuePair(beforeParam, before.toString()));

        URL url = HttpUtils.toUrl(endpoint);
        postRequestIgnoreResponse(url, params);

        listener.onComplete();
    }

    /**
     * Group id "0" marks every group read up to before. With Sparks syncing enabled, a second
     * request clears the Sparks group, and markGroupReadBefore then calls onComplete, so the
     * listener hears exactly once in either branch.
     */
    public void markAllReadBefore(MarkListener listener, Long before) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> params = baseParams();
        params.add(new BasicNameValuePair(markParam, groupValue));
        params.add(new BasicNameValuePair(asParam, readValue));
        params.add(new BasicNameValuePair(idParam, "0"));
        params.add(new BasicNameValuePair(beforeParam, before.toString()));

        URL url = HttpUtils.toUrl(endpoint);
        postRequestIgnoreResponse(url, params);

        if (PressPreferences.isFeverSyncSparks(context)) {
            markGroupReadBefore(listener, "fever/label/spark", before);
        } else {
            listener.onComplete();
        }
    }

    /**
     * Body carries only api_key; used by all the read methods.
     */
    private NetworkResponse postRequest(URL url) throws LoggedException, FeedException, NetworkException {
        List<NameValuePair> postParams = baseParams();
        return postRequest(url, postParams);
    }
    
    /**
     * A single request through request, whose response is returned, unlike
     * postRequestIgnoreResponse, which uses requestWithRetry.
     */
    private NetworkResponse postRequest(URL url, List<NameValuePair> postParams) throws LoggedException, FeedException, NetworkException {
        return request(context, url, HttpMethod.POST, false, postParams, true);
    }
    
    private void postRequestIgnoreResponse(URL url, List<NameValuePair> postParams) throws LoggedException, FeedException, NetworkException {
        requestWithRetry(context, url, HttpMethod.POST, false, postParams, false);
    }

    /**
     * Returns a new list on each call, so callers can add their own parameters without affecting
     * other requests.
     */
    private List<NameValuePair> baseParams() {
        return apiKeyParams(apiKey);
    }

    private List<NameValuePair> apiKeyParams(String key) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("api_key", key));
        return postParams;
    }
}
