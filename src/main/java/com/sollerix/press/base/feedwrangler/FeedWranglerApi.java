/*
 * Wraps the Feed Wrangler v2 HTTP API for sync and login. Each public call starts from
 * createAuthParams, which puts the stored access token first, then appends its own query
 * parameters. It builds the URL as base URI, slash, path and query, and hands it to
 * executeRequest. executeRequest checks connectivity, opens an HTTPS connection, optionally sends
 * a stored ETag, reads the body, and turns status codes and error bodies into LoggedException,
 * FeedException or NetworkException. Mark calls report to a MarkListener only after their request
 * returns. The created_since and updated_since filters share lastSyncTime, which is fixed when the
 * instance is built.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.FeedAction;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedWranglerApi {
	
	private Context context;
	/**
	 * Last sync time in epoch seconds, read once in the constructor; later changes to the stored
	 * sync time are not seen by this instance.
	 */
	private Long lastSyncTime;

	/**
	 * Read once when the class loads; the press.feedwrangler.url system property overrides the
	 * default host, and every path is appended after a slash, so a trailing slash in the property
	 * would give a double slash in every URL.
	 */
	private static final String base_uri 			= System.getProperty("press.feedwrangler.url", "https://feedwrangler.net");
	private static final String login_path 			= "api/v2/users/authorize";
	private static final String list_subs_path 		= "api/v2/subscriptions/list";
	private static final String list_streams_path 	= "api/v2/streams/list";
	private static final String list_stream_items 	= "api/v2/streams/stream_items";
	private static final String list_ids_path 		= "api/v2/feed_items/list_ids";
	private static final String changed_items_path 	= "api/v2/feed_items/changed";
	private static final String update_path 		= "api/v2/feed_items/update";
	private static final String get_items_path 		= "api/v2/feed_items/get";
	private static final String bulk_mark_path 		= "api/v2/feed_items/mark_all_read";
	private static final String client_key 			= "YOUR_FEED_WRANGLER_CLIENT_KEY";

	public FeedWranglerApi(Context context) {
		super();
		this.context = context;
		this.lastSyncTime = AppUtils.toEpochSeconds(AppUtils.getSyncTimeOrDefault(context));
	}

	/**
	 * Uses the email and password stored for the app and returns the raw reply body, which
	 * FeedWranglerAuthenticator.parseAccessToken turns into a token.
	 */
	public String login() throws LoggedException, FeedException, NetworkException {		
		String email = AppUtils.getEmail(context);
		String password = AppUtils.getPassword(context);
		return requestAuthToken(email, password);
	}

	/**
	 * The credentials and client key travel as query parameters on a GET; the request is not
	 * cached, and readFull joins every line of the reply.
	 */
	public String requestAuthToken(String email, String password) throws LoggedException, FeedException, NetworkException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("client_key", FeedWranglerApi.client_key));
		URL authUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.login_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		ApiResponse response = executeRequest(authUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	/**
	 * With useCache set, a stored ETag is sent as If-None-Match; on a 304 reply the returned
	 * ApiResponse has isNotModified true.
	 */
	public ApiResponse fetchSubscriptions() throws LoggedException, FeedException, NetworkException {
		ArrayList<NameValuePair> nameValuePairs = createAuthParams();
		URL subUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.list_subs_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		return executeRequest(subUrl, HttpMethod.GET, true, true);
	}

	/**
	 * Same caching behaviour as fetchSubscriptions, applied to the streams list.
	 */
	public ApiResponse fetchStreams() throws LoggedException, FeedException, NetworkException {
		ArrayList<NameValuePair> nameValuePairs = createAuthParams();
		URL streamUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.list_streams_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		return executeRequest(streamUrl, HttpMethod.GET, true, true);
	}

	/**
	 * Pages are 100 items: startingPage 0 asks for offset 0, and startingPage 3 asks for offset
	 * 300, each with limit 100.
	 */
	public String fetchStreamItems(String streamId, int startingPage) throws LoggedException, FeedException, NetworkException {

		List<NameValuePair> nameValuePairs = createAuthParams();
		nameValuePairs.add(new BasicNameValuePair("stream_id", streamId));
		nameValuePairs.add(new BasicNameValuePair("offset", Integer.toString(startingPage * 100)));
		nameValuePairs.add(new BasicNameValuePair("limit", Integer.toString(100)));
		URL itemUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.list_stream_items 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		ApiResponse response = executeRequest(itemUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	/**
	 * Pages are 1000 ids, so startingPage 2 gives offset 2000. Only items created after
	 * lastSyncTime are listed, and with unread false no read filter is sent, so read and unread
	 * items both come back.
	 */
	public String fetchItemIds(int startingPage, boolean unread) throws LoggedException, FeedException, NetworkException {
		List<NameValuePair> nameValuePairs = createAuthParams();
		nameValuePairs.add(new BasicNameValuePair("created_since", this.lastSyncTime.toString()));
		nameValuePairs.add(new BasicNameValuePair("offset", Integer.toString(startingPage * 1000)));
		nameValuePairs.add(new BasicNameValuePair("limit", Integer.toString(1000)));
		if (unread) {
			nameValuePairs.add(new BasicNameValuePair("read", "false"));
		}
		URL listUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.list_ids_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		// readFull is false, so only the first line of the reply becomes the body.
		ApiResponse response = executeRequest(listUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	public String fetchChangedItemIds(Integer read) throws LoggedException, FeedException, NetworkException {
		List<NameValuePair> nameValuePairs = createAuthParams();
		nameValuePairs.add(new BasicNameValuePair("updated_since", this.lastSyncTime.toString()));
		// Only a value equal to AppConstants.READ sends read=true; any other value, null included,
		// sends read=false.
		String readFlag = AppConstants.READ.equals(read) ? "true" : "false";
		nameValuePairs.add(new BasicNameValuePair("read", readFlag));
		URL listUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.changed_items_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		ApiResponse response = executeRequest(listUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	public String fetchItems(ArrayList<String> itemIds) throws LoggedException, FeedException, NetworkException {
		// An empty list yields an empty feed_item_ids value.
		String itemIdsDelimited = joinCommaSeparated(itemIds);
		List<NameValuePair> nameValuePairs = createAuthParams();
		nameValuePairs.add(new BasicNameValuePair("feed_item_ids", itemIdsDelimited));
		URL listUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.get_items_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		ApiResponse response = executeRequest(listUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	public String fetchStarredItemIds(int startingPage) throws LoggedException, FeedException, NetworkException {
		// Passes null for unread, so only the starred branch of fetchItemIdsFiltered adds filters.
		return fetchItemIdsFiltered(startingPage, null, AppConstants.STARRED);
	}

	/**
	 * Builds a list_ids query with 1000-id pages; each filter is added only when its argument
	 * equals the matching constant.
	 */
	private String fetchItemIdsFiltered(int startingPage, Integer unread, Integer starred) throws LoggedException, FeedException, NetworkException {
		
		List<NameValuePair> nameValuePairs = createAuthParams();
		nameValuePairs.add(new BasicNameValuePair("offset", Integer.toString(startingPage * 1000)));
		nameValuePairs.add(new BasicNameValuePair("limit", Integer.toString(1000)));
		if (unread != null && unread.equals(AppConstants.UNREAD)) {
			Long cutoff = AppUtils.getCutoffTime(context, "unread", true);
			nameValuePairs.add(new BasicNameValuePair("created_since", cutoff.toString()));
			nameValuePairs.add(new BasicNameValuePair("read", "false"));
		}
		if (starred != null && starred.equals(AppConstants.STARRED)) {
			Long cutoff = AppUtils.getCutoffTime(context, "starred", true);
			// A null starred cutoff sends no created_since, so starred items of any age are
			// listed.
			if(cutoff != null){
				nameValuePairs.add(new BasicNameValuePair("created_since", cutoff.toString()));
			}
			nameValuePairs.add(new BasicNameValuePair("starred", "true"));
		}
		
		URL listUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.list_ids_path 
				+ HttpUtils.buildQuery(nameValuePairs, false));
		
		ApiResponse response = executeRequest(listUrl, HttpMethod.GET, true, false);
		return response.getBody();
	}

	/**
	 * Sends one update request and makes one listener call per id; an exception stops the loop, so
	 * ids after the failing one are not sent.
	 */
	public void markItemsUnread(MarkListener listener, String[] itemIds) throws LoggedException, FeedException, NetworkException {
		for(String itemId : itemIds ) {
			markItemUnread(listener, itemId);
		}
	}

	public void markItemsStarred(MarkListener listener, String[] itemIds) throws LoggedException, FeedException, NetworkException {
		for (String itemId : itemIds) {
			markItemStarred(listener, itemId);
		}
	}

	public void markItemsUnstarred(MarkListener listener, String[] itemIds) throws LoggedException, FeedException, NetworkException {
		for (String itemId : itemIds) {
			markItemUnstarred(listener, itemId);
		}
	}
	
	public void markItemRead(MarkListener listener, String itemId) throws LoggedException, FeedException, NetworkException {
		updateItem(listener, itemId, AppConstants.READ, null);
	}

	public void markItemUnread(MarkListener listener, String itemId) throws LoggedException, FeedException, NetworkException {
		updateItem(listener, itemId, AppConstants.UNREAD, null);
	}

	public void markItemStarred(MarkListener listener, String itemId) throws LoggedException, FeedException, NetworkException {
		updateItem(listener, itemId, null, AppConstants.STARRED);
	}

	public void markItemUnstarred(MarkListener listener, String itemId) throws LoggedException, FeedException, NetworkException {
		updateItem(listener, itemId, null, AppConstants.UNSTARRED);
	}

	/**
	 * Does nothing when no network is connected: no request is sent and the listener is not
	 * called. Only the flags given as non-null go into the query.
	 */
	private void updateItem(MarkListener listener, String itemId, Integer isRead, Integer isStarred) throws LoggedException, FeedException, NetworkException {
		
		FeedAction action = null;
		
		if(AppUtils.isNetworkConnected(context)) {
			List<NameValuePair> nameValuePairs = createAuthParams();
			nameValuePairs.add(new BasicNameValuePair("feed_item_id", itemId));
			if (isRead != null) {
				String readFlag = AppConstants.READ.equals(isRead) ? "true" : "false";
				nameValuePairs.add(new BasicNameValuePair("read", readFlag));
			}
			if (isStarred != null) {
				String starFlag = AppConstants.STARRED.equals(isStarred) ? "true" : "false";
				nameValuePairs.add(new BasicNameValuePair("starred", starFlag));
			}
			URL updateUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.update_path 
					+ HttpUtils.buildQuery(nameValuePairs, false));
			// POST with readFull false and no cache; any exception propagates before the listener
			// is told.
			ApiResponse response = executeRequest(updateUrl, HttpMethod.POST, false, false);
			response.getBody();
			// The action follows isRead first, then isStarred: markItemUnstarred passes null and
			// UNSTARRED, so the first three tests fail and MARK_FEED_UNSTARRED is chosen.
			action = AppConstants.READ.equals(isRead) ? FeedAction.MARK_FEED_READ
					: AppConstants.UNREAD.equals(isRead) ? FeedAction.MARK_FEED_UNREAD
							: AppConstants.STARRED.equals(isStarred) ? FeedAction.MARK_FEED_STARRED : FeedAction.MARK_FEED_UNSTARRED;

			listener.markRequested(new String[] { itemId }, action);
		}
	}

	public void markAllRead(MarkListener listener, String[] itemIds) throws LoggedException, FeedException, NetworkException {	
		// An empty array or no network sends nothing and skips the listener.
		if(itemIds.length != 0 && AppUtils.isNetworkConnected(context)) {
			StringBuilder itemIdString = new StringBuilder();
			for(int i = 0; i < itemIds.length; i++) {
				itemIdString.append(itemIds[i] + ",");
			}
			// Drops the trailing comma: ids 7 and 9 build 7,9, and then 7,9.
			String strList = itemIdString.toString().substring(0, 
					itemIdString.toString().length() - 1);
			List<NameValuePair> nameValuePairs = createAuthParams();
			nameValuePairs.add(new BasicNameValuePair("feed_item_ids", strList));
			URL bulkMarkUrl = HttpUtils.toUrl(FeedWranglerApi.base_uri + "/" + FeedWranglerApi.bulk_mark_path 
					+ HttpUtils.buildQuery(nameValuePairs, false));
			// One request covers all ids; the listener then gets the whole array with
			// MARK_FEEDS_READ.
			executeRequest(bulkMarkUrl, HttpMethod.POST, false, false);
			listener.markRequested(itemIds, FeedAction.MARK_FEEDS_READ);
		}
	}

	public ApiResponse executeRequest(URL url, HttpMethod method, boolean readFull, boolean useCache) throws LoggedException, FeedException, NetworkException {
		// Checked before any connection is opened, so offline calls fail fast with NO_CONNECTION.
		if(!AppUtils.isNetworkConnected(context))
			throw new FeedException("No Connected Network",ErrorReason.NO_CONNECTION);
		ApiResponse response = new ApiResponse();
		StringBuilder body = new StringBuilder();
		try {
			// The cast needs the URL to open an HTTPS connection, so base_uri must use https.
			HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
			if(useCache) {
	  			// When stored headers exist for this URL, their ETAG entry is sent as
	  			// If-None-Match so the server can answer 304.
	  			Map<String, String> cache = HttpUtils.loadCacheHeaders(context, url);
	  			if(!cache.isEmpty()) {
	  				conn.setRequestProperty("If-None-Match", cache.get("ETAG"));
	  			}
			}
			// No request body is written for either method; POST only sets doOutput, and all
			// parameters stay in the query string.
			switch(method) {
			case GET : 
				conn.setDoOutput(false);
				break;
			case POST :
				conn.setDoOutput(true);
				break;
			default :
			}
			BufferedInputStream buf;
			try {
				// getInputStream throws for error statuses such as 401 or 500, so the error stream
				// is read instead; the status is checked next.
				buf = new BufferedInputStream(conn.getInputStream());
			} catch (IOException e) {	
				buf = new BufferedInputStream(conn.getErrorStream());
  			}
			int statusCode;
			try {
				// A failure here is reported as a NetworkException with status 0 and not
				// retryable, after the stream and connection are released.
				statusCode = conn.getResponseCode();
			} catch (IOException e) {
				if(buf!=null) {
					try {
						buf.close();
					} catch(IOException closeError) {
						Logger.logException(closeError);
					}
				}
				conn.disconnect();
				throw new NetworkException(AppUtils.getStackTrace(e), url, 0, false);
			}
			if(statusCode == HttpStatus.SC_NOT_MODIFIED) {
				// For a 304 the body is taken from the error stream.
				buf = new BufferedInputStream(conn.getErrorStream());
			}
			// A final host different from the requested one means the request was redirected
			// elsewhere; this is reported as REQUIRES_LOGIN before the status is examined.
			if (!url.getHost().equals(conn.getURL().getHost())) {
				if(buf!=null) {
					try {
						buf.close();
					} catch(IOException e) {
						Logger.logException(e);
					}
				}
				conn.disconnect();
				throw new FeedException("Network requires login.",ErrorReason.REQUIRES_LOGIN);
			}
			else if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpStatus.SC_NOT_MODIFIED) {
				if(useCache) {
					// Cache headers are saved on both 200 and 304 so the next cached request can
					// send them.
					HttpUtils.storeCacheHeaders(context, conn, url);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(buf));
				String line = new String();
				try {
					// readFull joins all lines with no separators; otherwise only the first line
					// is read.
					if(readFull) {
						while((line = reader.readLine()) != null) {
							body.append(line);
						}
					}
					else {
						body.append(reader.readLine());
					}
					reader.close();
					// A reply with status 200 or 304 whose JSON result is error fails as a
					// LoggedException, the same type used for 401 and 403.
					if(isRequestRejected(body.toString()))
						throw new LoggedException("AuthException - Request rejected");
					if(statusCode == HttpStatus.SC_NOT_MODIFIED) {
						response.setNotModified(true);
					}
				} catch(IOException e) {
					// A read error keeps whatever text was read so far and still returns normally,
					// marking a 304 as not modified.
					if(statusCode == HttpStatus.SC_NOT_MODIFIED) {
						response.setNotModified(true);
					}
				}
				if(buf!=null) {
					try {
						buf.close();
					} catch(IOException e) {
						Logger.logException(e);
					}
				}
				conn.disconnect();
			}
			else if(statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
				if(buf!=null) {
					try {
						buf.close();
					} catch(IOException e) {
						Logger.logException(e);
					}
				}
				conn.disconnect();
				throw new LoggedException("AuthException - Invalid Status Code : " + statusCode + " " + url.getPath());
			}
			else {
				// Any other status becomes a retryable NetworkException carrying the dumped
				// response headers.
				StringBuilder errMessage = HttpUtils.dumpHeaders(conn);
				if(buf!=null) {
					try {
						buf.close();
					} catch(IOException e) {
						Logger.logException(e);
					}
				}
				conn.disconnect();
				throw new NetworkException(errMessage.toString(), url, statusCode, true);
			}
		}
		catch(LoggedException e) {
			throw e;
		}
		catch(FeedException e) {
			throw e;		
		}
		catch(NetworkException e) {
			throw e;		
		}
		catch(IOException e) {
			// Other I/O failures, such as opening the connection, become a retryable
			// NetworkException with status 0.
			throw new NetworkException(AppUtils.getStackTrace(e), url, 0, true);
		}
		// Reached only on 200 or 304, where the collected text becomes the body.
		response.setBody(body.toString());
		return response;
	}

	/**
	 * Every authenticated call starts from this fresh, mutable list; with no stored token the call
	 * fails with LoggedException before any request.
	 */
	private ArrayList<NameValuePair> createAuthParams() throws LoggedException {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String token = AppUtils.getAuthToken(context);
		if (token != null) {
			nameValuePairs.add(new BasicNameValuePair("access_token", token));
		} else {
			throw new LoggedException("FeedWranglerAPI : AuthException : No auth token found in database");
		}
		return nameValuePairs;
	}

	/**
	 * For ids 4 and 5 this gives 4,5; an empty list gives an empty string instead of a substring
	 * with index -1.
	 */
	private String joinCommaSeparated(ArrayList<String> itemIds) {
		StringBuilder joinedString = new StringBuilder();
		String join = "";
		if (itemIds.size() != 0) {
			for (String itemId : itemIds) {
				joinedString.append(itemId + ",");
			}
			join = joinedString.toString().substring(0,
					joinedString.length() - 1);
		}
		return join;
	}

	/**
	 * This is true only when the body parses as a JSON object whose result is "error". Text that
	 * is not a JSON object, such as "null" for an empty body, gives false.
	 */
	private boolean isRequestRejected(String body) {
		boolean errorCodeFound = false;
		try {
			JSONObject jobject = (JSONObject) new JSONTokener(body)
					.nextValue();
			if (jobject.has("result")) {
				String resultCode = jobject.getString("result");
				if (resultCode.equals("error")) {
					errorCodeFound = true;
				}
			}
		} catch (JSONException | ClassCastException e) {
		}
		return errorCodeFound;
	}

}
