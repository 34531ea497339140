/*
 * Wraps the Feedly v3 REST endpoints used by sync: profile, token refresh, categories,
 * subscriptions, entry-id streams, entry bodies, and read and star markers. Public methods build a
 * URL, often with a cache-busting query from buildUrlWithParams, and a JSON payload. They then
 * call request or requestWithRetry, which both reach executeRequest to open the connection, send
 * the OAuth header and body, and map the status to a FeedlyResponse or an exception. Marker calls
 * do nothing when offline or given no ids, and they notify the MarkListener only after the request
 * returns.
 */
package com.sollerix.press.base.feedly;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.HttpMethod;
import com.sollerix.press.base.sync.HttpUtils;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedlyApi {

	//URL directories

	private final String categoriesPath = "/categories";
	private final String tagsPath = "/tags/";
	/**
	 * Template whose ":userId" token resolveUserId replaces with the stored user id; once encoded,
	 * its slashes become %2F so the whole tag id fits in one path segment.
	 */
	private final String savedTagPath = "user/:userId/tag/global.saved";
	private final String subscriptionsPath = "/subscriptions";
	private final String streamsPath = "/streams/";
	private final String idsPath = "/ids";
	private final String entriesPath = "/entries";
	private final String mgetPath = "/.mget";
	private final String markersPath = "/markers";
	private final String readsPath = "/reads";
	/**
	 * Values of the "action" field in marker payloads: buildMarkerPayload picks markAsRead for
	 * AppConstants.READ and keepUnread for every other action.
	 */
	private final String markAsReadAction = "markAsRead";
	private final String keepUnreadAction = "keepUnread";
	
	/**
	 * Static, so every instance reads the value set by the most recently constructed FeedlyApi;
	 * each constructor recomputes it from the current HTTPS preference.
	 */
	private static String baseUrl;
	private Context context;


    public FeedlyApi(Context context) {
		this.context = context;
        baseUrl = getBaseUrl(context);
    }

    /**
     * The press.feedly.url system property can override the default host, and /v3 is appended.
     * With HTTPS turned off in preferences, only a leading "https:" is rewritten to "http:"; the
     * rest of the address is unchanged.
     */
    public static String getBaseUrl(Context context) {
        String base = System.getProperty("press.feedly.url", "https://cloud.feedly.com") + "/v3";
        return PressPreferences.isFeedlySyncingUseHttps(context) ? base : base.replaceFirst("^https:", "http:");
    }
	
	/**
	 * Exchanges the stored refresh token for a new access token and returns the raw JSON reply for
	 * the caller to parse. The parameters travel in the query string of a POST with no JSON body.
	 * When no refresh token is stored, it throws LoggedException before any network call.
	 */
	public String refreshAccessToken() throws LoggedException, FeedException, NetworkException {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		String token = AppUtils.getRefreshToken(context);

		if (token == null) {
			LoggedException e = new LoggedException("Refresh token is null");
			throw(e);
		}

    	params.add(new BasicNameValuePair("refresh_token", token));
    	params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
    	params.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
    	params.add(new BasicNameValuePair("grant_type", "refresh_token"));
		String query = HttpUtils.buildQuery(params, false);

        URL url = HttpUtils.toUrl(baseUrl + "/auth/token" + query);
		FeedlyResponse response = request(url, HttpMethod.POST, true, false, null);
		return response.getResponseBody();
	}
	
	/**
	 * Returns the raw profile JSON. No cache-buster is added, because the URL goes through
	 * HttpUtils.toUrl directly rather than buildUrl.
	 */
	public String getProfile() throws LoggedException, FeedException, NetworkException {
		URL url = HttpUtils.toUrl(baseUrl + "/profile");
		FeedlyResponse response = request(url, HttpMethod.GET, true, false, null);
		return response.getResponseBody();
	}
	
	/**
	 * Categories and subscriptions go through buildUrl, so the query differs on every call; the
	 * FeedlyResponse is returned whole, so callers can check isNotModified.
	 */
	public FeedlyResponse getCategories() throws LoggedException, FeedException, NetworkException {
		URL url = buildUrl(baseUrl + categoriesPath);
		return request(url, HttpMethod.GET, true, true, null);
	}
	
	public FeedlyResponse getSubscriptions() throws LoggedException, FeedException, NetworkException {
		URL url = buildUrl(baseUrl + subscriptionsPath);
		return request(url, HttpMethod.GET, true, true, null);
	}


	public String getUnreadEntryIds(Long asOf, String continuation) throws LoggedException, FeedException, NetworkException
    {
		return fetchEntryIds(AppConstants.UNREAD, null, null, asOf, continuation);
	}

	public String getAllEntryIds(Long asOf, String continuation) throws LoggedException, FeedException, NetworkException {
		return fetchEntryIds(null, null, null, asOf, continuation);
	}
	
	/**
	 * Passes STARRED as the saved flag, so fetchEntryIds reads the user's global.saved tag stream
	 * without the unreadOnly filter.
	 */
	public String getSavedEntryIds(Long asOf, String continuation) throws LoggedException, FeedException, NetworkException
    {
		return fetchEntryIds(null, AppConstants.STARRED, null, asOf, continuation);
	}
	
	/**
	 * Always restricted to unread entries of the given stream.
	 */
	public String getStreamEntryIds(String streamId, Long asOf, String continuation) throws LoggedException, FeedException, NetworkException
    {
		return fetchEntryIds(AppConstants.UNREAD, null, streamId, asOf, continuation);
	}

	/**
	 * Builds a GET on /streams/<id>/ids asking for up to 10000 ids, newest first. An unread value
	 * equal to UNREAD adds unreadOnly=true, asOf adds newerThan, and continuation pages on from a
	 * previous reply. Without streamId, the stream is the user's saved tag when saved equals
	 * STARRED, else global.all. For example, with user id abc and saved=STARRED, the segment is
	 * user%2Fabc%2Ftag%2Fglobal.saved.
	 */
	private String fetchEntryIds(Integer unread, Integer saved, String streamId, Long asOf, String continuation) throws LoggedException, FeedException, NetworkException
    {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String feed;
		params.add(new BasicNameValuePair("count", String.valueOf(10000)));
		params.add(new BasicNameValuePair("ranked", "newest"));

		if (AppConstants.UNREAD.equals(unread)) params.add(new BasicNameValuePair("unreadOnly", "true"));
		if (asOf != null) params.add(new BasicNameValuePair("newerThan", asOf.toString()));
		if (continuation != null) params.add(new BasicNameValuePair("continuation", continuation));

		if (streamId != null) {
			try {
				// Encoded as one segment so slashes inside the stream id cannot split the path; an
				// encoding failure leaves the segment empty.
				feed = URLEncoder.encode(streamId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				feed = "";
			}
		} else {
			feed = resolveUserId(AppConstants.STARRED.equals(saved) ? savedTagPath : "user/:userId/category/global.all", true);
		}
		URL url = buildUrlWithParams(baseUrl + streamsPath + feed + idsPath, params);
		FeedlyResponse response = request(url, HttpMethod.GET, true, false, null);
		return response.getResponseBody();
	}

	/**
	 * Fetches full entries for the given ids in one POST to /entries/.mget with the body
	 * {"ids":[...]}; every line of the reply is read.
	 */
	public String getEntries(List<String> entryIds) throws LoggedException, FeedException, NetworkException {
		JSONObject payload = buildIdsPayload(entryIds);
		URL url = buildUrl(baseUrl + entriesPath + mgetPath);
		FeedlyResponse response = request(url, HttpMethod.POST, true, false, payload);
		return response.getResponseBody();
	}
	
	public void markEntryRead(MarkListener listener, String entryId) throws LoggedException, FeedException, NetworkException {
		setEntryMarkers(AppConstants.READ, listener, new String[]{entryId});
	}

	public void markEntryUnread(MarkListener listener, String entryId) throws LoggedException, FeedException, NetworkException {
		setEntryMarkers(AppConstants.UNREAD, listener, new String[]{entryId});
	}
	
	public void markEntriesRead(MarkListener listener, String[] entryIds) throws LoggedException, FeedException, NetworkException {
		setEntryMarkers(AppConstants.READ, listener, entryIds);
    }
	
	public void markEntriesUnread(MarkListener listener, String[] entryIds) throws LoggedException, FeedException, NetworkException {
		setEntryMarkers(AppConstants.UNREAD, listener, entryIds);
    }

	/**
	 * Marks entries read or unread in one POST to /markers. With empty input or no network, it
	 * returns without a request or a listener call. The listener hears about the ids only after
	 * requestWithRetry returns, so a thrown exception leaves it uncalled.
	 */
	private void setEntryMarkers(Integer action, MarkListener listener, String[] entryIds) throws LoggedException, FeedException, NetworkException
    {
        if (entryIds.length == 0 || !AppUtils.isNetworkConnected(context)) {
			return;
		}
		URL url = buildUrl(baseUrl + markersPath);
		JSONObject payload = buildMarkerPayload(action, MarkScope.ENTRIES, null, null, entryIds);
		requestWithRetry(url, HttpMethod.POST, false, false, payload);
		listener.markRequested(entryIds, AppConstants.READ.equals(action) ? FeedAction.MARK_FEEDS_READ : FeedAction.MARK_FEEDS_UNREAD);
	}
	
	public void starEntry(MarkListener listener, String entryId) throws LoggedException, FeedException, NetworkException {
		starEntries(listener, new String[]{entryId});
	}
	
	/**
	 * Stars entries by a PUT to /tags/<encoded global.saved id>. buildEntryIdsPayload sends a
	 * single id as "entryId" and several as an "entryIds" array.
	 */
	public void starEntries(MarkListener listener, String[] entryIds) throws LoggedException, FeedException, NetworkException {

		if (entryIds.length == 0 || !AppUtils.isNetworkConnected(context)) {
			return;
		}

		JSONObject payload = buildEntryIdsPayload(entryIds);
		String tagId = resolveUserId(savedTagPath, true);
		URL url = buildUrl(baseUrl + tagsPath + tagId);
		requestWithRetry(url, HttpMethod.PUT, false, false, payload);
		listener.markRequested(entryIds, FeedAction.MARK_FEEDS_STARRED);
	}
	
	public void unstarEntry(MarkListener listener, String entryId) throws LoggedException, FeedException, NetworkException {
		unstarEntries(listener, new String[]{entryId});
    }

	/**
	 * Unstars with a DELETE whose path lists each id URL-encoded and joined by raw commas; for
	 * example, ids a/1 and b become a%2F1,b. An id that fails encoding is logged and left out of
	 * the path, while the listener still receives the whole array.
	 */
	public void unstarEntries(MarkListener listener, String[] entryIds) throws LoggedException, FeedException, NetworkException {

		if (entryIds.length == 0 || !AppUtils.isNetworkConnected(context)) {
			return;
		}

		String tagId = resolveUserId(savedTagPath, true);
		String entryString = "";
		for (String id : entryIds) {
			try {
				entryString = entryString + (entryString.length() > 0 ? "," : "") + URLEncoder.encode(id, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.logException(e);
			}
		}
		URL url = buildUrl(baseUrl + tagsPath + tagId + "/" + entryString);
		requestWithRetry(url, HttpMethod.DELETE, false, false, null);
		listener.markRequested(entryIds, FeedAction.MARK_FEEDS_UNSTARRED);
    }

	//provide all as siteId
	public void markCategoryRead(MarkListener listener, String entryId) throws LoggedException, FeedException, NetworkException {
		// When offline, nothing is sent and onComplete is not called. entryId becomes
		// lastReadEntryId for the global.all category.
		if (AppUtils.isNetworkConnected(context)) {
			// Encoding is off because this category id goes inside the JSON body, not the URL.
			String categoryId = resolveUserId("user/:userId/category/global.all", false);
			sendCategoryMarker(categoryId, entryId);
			listener.onComplete();
		}
    }

	/**
	 * siteId is sent as the category id exactly as given, with entryId as the last read entry.
	 */
	public void markCategoryReadUntil(MarkListener listener, String siteId, String entryId) throws LoggedException, FeedException, NetworkException {
		if (AppUtils.isNetworkConnected(context)) {
			sendCategoryMarker(siteId, entryId);
			listener.onComplete();
		}
	}

	private void sendCategoryMarker(String categoryId, String entryId) throws LoggedException, FeedException, NetworkException {
		URL url = buildUrl(baseUrl + markersPath);
		JSONObject payload = buildMarkerPayload(AppConstants.READ, MarkScope.CATEGORIES, entryId, null, new String[]{categoryId});
		requestWithRetry(url, HttpMethod.POST, false, false, payload);
	}
	
	/**
	 * Marks whole feeds read. A single feed is bounded by lastReadEntryId = entryId. Several feeds
	 * are bounded by time with asOf = date + 1, so a date of 5000 sends 5001. No ids or no network
	 * skips both the request and onComplete.
	 */
	public void markFeedsRead(MarkListener listener, String[] siteIds, String entryId, Long date) throws LoggedException, FeedException, NetworkException {

		if (siteIds.length == 0 || !AppUtils.isNetworkConnected(context)) {
			return;
		}

		URL url = buildUrl(baseUrl + markersPath);
		JSONObject payload = buildMarkerPayload(AppConstants.READ, MarkScope.FEEDS, entryId, date, siteIds);
		requestWithRetry(url, HttpMethod.POST, false, false, payload);
		listener.onComplete();
    }
	
	/**
	 * Builds the /markers body: the action, plus a type and an id array whose key follows the
	 * scope (entryIds, feedIds or categoryIds). A JSONException is logged, and the partly filled
	 * object is still returned and sent.
	 */
	private JSONObject buildMarkerPayload(Integer action, MarkScope scope, String entryId, Long date, String[] itemIds) {
		JSONObject payload = new JSONObject();
		JSONArray itemArray = new JSONArray();
		for (String item : itemIds) { itemArray.put(item);}
		
		try {
			payload.put("action", AppConstants.READ.equals(action) ? markAsReadAction : keepUnreadAction);
			switch (scope) {
			case ENTRIES:
				payload.put("type", "entries");
				payload.put("entryIds", itemArray);
				break;
			case FEEDS:
				payload.put("type", "feeds");
				payload.put("feedIds", itemArray);
				if (itemIds.length == 1) {
					payload.put("lastReadEntryId", entryId);
				} else {
					payload.put("asOf", date + 1);
				}
				break;
			case CATEGORIES:
				payload.put("type", "categories");
				payload.put("categoryIds", itemArray);
				payload.put("lastReadEntryId", entryId);
				break;
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return payload;
	}

	private JSONObject buildEntryIdsPayload(String[] entryIds) {
		JSONObject payload = new JSONObject();
		try {
			if (entryIds.length == 1) {
				payload.put("entryId", entryIds[0]);
			} else {
				JSONArray idList = new JSONArray();
				for (String id : entryIds) {
					idList.put(id);
				}
				payload.put("entryIds", idList);
			}
		} catch (JSONException e){
			Logger.logException(e);
		}
		return payload;
    }
	
	private JSONObject buildIdsPayload (List<String> entryIds) {
		JSONArray idArray = new JSONArray();
		for (String id : entryIds) {
			idArray.put(id);
		}
		JSONObject payload = new JSONObject();
		try {
			payload.put("ids", idArray);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return payload;
	}
	
	/**
	 * Substitutes the stored user id for ":userId" in a stream or tag template, optionally
	 * URL-encoding the result. A missing user id is logged and thrown as LoggedException, which
	 * stops the calling request before any network use.
	 */
	public String resolveUserId(String url, boolean encode) throws LoggedException {
		String id = AppUtils.getUserId(context);

		if (id == null) {
			LoggedException e = new LoggedException("UserId is null, cannot be inserted.");
			AppUtils.logError(context, e, "FeedlyAPI.insertUserId()");
			throw(e);
		}

		String idUrl = url.replace(":userId", id);
		if (encode) {
			try {
				idUrl = URLEncoder.encode(idUrl, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				idUrl = "";
			}
		}
		return idUrl;
	}
	
	/**
	 * Single attempt: a SocketException from executeRequest becomes a NetworkException with code
	 * 0, so callers see only the declared exception types.
	 */
	private FeedlyResponse request(URL url, HttpMethod method, boolean readAll, boolean tolerant, JSONObject payload) throws LoggedException, FeedException, NetworkException {

		FeedlyResponse response = null;

		try {
			response = executeRequest(url, method, readAll, tolerant, payload);
		} catch (SocketException se) {
			throw new NetworkException(AppUtils.getStackTrace(se), url, payload, 0, true);
		}

		return response;
	}

	//Retry a single time if socket exception
	private void requestWithRetry(URL url, HttpMethod method, boolean readAll, boolean tolerant, JSONObject payload) throws LoggedException, FeedException, NetworkException {

		// Only a SocketException triggers the second attempt. It runs after about a second through
		// request, so a repeat failure surfaces as NetworkException. An interrupt during the pause
		// is swallowed and the retry runs at once. The response is discarded either way.
		try {
			executeRequest(url, method, readAll, tolerant, payload);
		} catch (SocketException se1) {
			try {
				Thread.sleep(1000); //try once more
			} catch (InterruptedException e) {}
			request(url, method, readAll, tolerant, payload);
		}
	}

	/**
	 * Performs one HTTP exchange; with no network, it throws FeedException NO_CONNECTION before
	 * opening a connection. A 304 sets notModified with an empty body, and a 200 reads the body. A
	 * 401 or 403 throws LoggedException. Any other code throws NetworkException carrying the
	 * dumped headers and the status. SocketException is rethrown unchanged so requestWithRetry can
	 * tell it apart.
	 */
	private FeedlyResponse executeRequest(URL url, HttpMethod method, boolean readAll, boolean tolerant, JSONObject payload) throws SocketException, LoggedException, FeedException, NetworkException {

		FeedlyResponse response = null;

		if (!AppUtils.isNetworkConnected(context)) {
			throw new FeedException("No Connected Network", ErrorReason.NO_CONNECTION);
		} else {
			response = new FeedlyResponse(this);
		}

		String body = "";
		int responseCode = 0;

		try {
			// The stored access token is sent as is; a rejected token shows up below as the
			// 401/403 LoggedException.
			String token = AppUtils.getAccessToken(context);
			HttpURLConnection conn;

			if (PressPreferences.isFeedlySyncingUseHttps(context)) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestProperty("Authorization", "OAuth "+token);

			switch (method) {
			// PUT has no break: it sets the verb, then runs the POST branch to write the JSON
			// body. POST itself relies on setDoOutput(true), under which HttpURLConnection turns
			// its default GET into POST.
			case PUT:
				conn.setRequestMethod("PUT");
			case POST:
				conn.setDoOutput(true);
				if (payload != null) {
					conn.setRequestProperty("Content-Type", "application/json");
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(payload.toString());
					dos.flush();
					dos.close();
				}
				break;
			case GET:
				conn.setDoOutput(false);
				break;
			case DELETE:
				conn.setRequestMethod("DELETE");
				conn.setDoInput(true);
				conn.setDoOutput(false);
			}

			BufferedInputStream in = null;

			// getInputStream throws for error statuses, so the error stream is used instead to
			// keep the body readable. An EOFException is rethrown and ends in the outer
			// IOException clause as a NetworkException.
			try {
				in = new BufferedInputStream(conn.getInputStream());
			} catch (EOFException ce) {
				throw(ce);
			} catch (IOException ioe) {
				in = new BufferedInputStream(conn.getErrorStream());
			}

			try {
				// A failure here means no status was obtained, so the stream is closed and a
				// NetworkException with code 0 is thrown.
				responseCode = conn.getResponseCode();
			} catch (IOException ioe) {
				if (in != null) try {in.close();} catch (IOException e) {Logger.logException(e);}
				conn.disconnect();
				throw new NetworkException(AppUtils.getStackTrace(ioe), url, payload, 0, false);
			}

			String host = url.getHost();
			String returnUrl = conn.getURL().getHost();

			// A final host that differs from the requested one means the request was redirected
			// elsewhere. This is reported as REQUIRES_LOGIN rather than read as a Feedly answer.
			if (!host.equals(returnUrl)) {
				if (in != null) try {in.close();} catch (IOException e) {Logger.logException(e);}
				conn.disconnect();
				throw new FeedException("Network requires login.", ErrorReason.REQUIRES_LOGIN);
			} else {
				if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
					response.setNotModified(true);
				} else if (responseCode == HttpURLConnection.HTTP_OK) {
					body = readResponse(in, readAll);
				} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					if (in != null) try {in.close();} catch (IOException e) {Logger.logException(e);}
					conn.disconnect();
					throw new LoggedException("AuthException - unauthorized or forbidden : "+responseCode+" "+url.getPath());
				} else {
					StringBuilder headers = HttpUtils.dumpHeaders(conn);
					// The error body is read and logged only when AppConstants.defaultEnabled is
					// false.
					if (!AppConstants.defaultEnabled) {
						String errors = readResponse(in, readAll);
						Logger.logDebug(ServiceNames.syncServiceName, errors);
					}
					if (in != null) try {in.close();} catch (IOException e) {Logger.logException(e);}
					conn.disconnect();
					throw new NetworkException(headers.toString(), url, payload, responseCode, true);
				}
			}
			if (in != null) try {in.close();} catch (IOException e) {Logger.logException(e);}
			conn.disconnect();

		} catch (LoggedException e) {
			throw(e);
		} catch (FeedException e) {
			throw(e);
		} catch (NetworkException e) {
			throw(e);
		} catch (SocketException se) {
			throw(se);
		} catch (IOException e) { //parent of SocketException
			throw new NetworkException(AppUtils.getStackTrace(e), url, payload, 0, true);
		}

		response.setResponseBody(body);
		return response;
	}
	
    /**
     * Joins lines without separators; with readAll false, only the first line is kept. An
     * IOException while reading returns null rather than partial text.
     */
    private String readResponse(BufferedInputStream in, boolean readAll) {
    	String response = null;
    	StringBuilder sb = new StringBuilder();
    	
    	try {
    		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    		String buffer = new String();
			if (readAll) {
	    		while ((buffer = reader.readLine()) != null) {
	    			sb.append(buffer);
	    		}
			} else {
    			buffer = reader.readLine();
    			sb.append(buffer);
			}
    		reader.close();
		} catch (IOException e) {
			return response;
		}

    	response = sb.toString();
		return response;
    }
	
	private URL buildUrl(String url) {
		return buildUrlWithParams(url, null);
	}
	
	/**
	 * Appends ck, the current time in milliseconds, and ct=press to the given list, mutating it
	 * when one is passed, so URLs built here differ from one millisecond to the next.
	 */
	private URL buildUrlWithParams(String url, List<NameValuePair> params) {
		String query = "";
		if (params == null) params = new ArrayList<NameValuePair>();
		String cacheId = Long.toString(System.currentTimeMillis());
		//Add the cache-buster param
		params.add(new BasicNameValuePair("ck", cacheId));
		params.add(new BasicNameValuePair("ct", "press"));
		query = HttpUtils.buildQuery(params, false);
		return HttpUtils.toUrl(url+query);
	}
}
