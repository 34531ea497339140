/*
 * Static HTTP helpers: buildQuery encodes name/value pairs into a query or form string,
 * storeCacheHeaders saves a response's ETag and Last-Modified through HeaderDao, and
 * loadCacheHeaders reads them back under the keys "ETAG" and "LAST-MODIFIED" for a later
 * conditional request. Both cache methods key rows by url.toExternalForm(), so the same URL text
 * must be used to store and to load.
 */
package com.sollerix.press.base.sync;

import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.base.db.HeaderDao;
import com.sollerix.press.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpUtils {
	
	/**
	 * Logs a malformed string and returns null, so callers must check the result before opening a
	 * connection.
	 */
	public static URL toUrl(String url) {
		
		URL toURL = null;
		try {
			toURL = new URL(url);
		} catch (MalformedURLException e) {
			Logger.logException(e);
		}
        return toURL;
    }

	/**
	 * Each pair becomes name=value with both sides UTF-8 URL-encoded. With startWithAmp, every
	 * pair starts with '&', e.g. [(a,1),(b,2)] gives "&a=1&b=2"; otherwise it gives "?a=1&b=2". An
	 * empty list gives "", and an element that is not a NameValuePair throws ClassCastException.
	 */
	public static String buildQuery(List params, boolean startWithAmp) {
		StringBuilder queryString = new StringBuilder();
		boolean isFirstArg = true;
		String startChar = "?";
		try {
			for (NameValuePair pair : (List<NameValuePair>) params) {
				// isFirstArg is cleared only on the first pair, so every later pair gets '&'.
				if (startWithAmp || !isFirstArg) {
					startChar = "&";
				} else {
					isFirstArg = false;
					startChar = "?";
				}
				queryString.append(startChar);
				queryString.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				queryString.append("=");
				queryString.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available
		}
		return queryString.toString();
	}
	
	public static void storeCacheHeaders(Context context, URLConnection connection, URL url) {
		
		String etag = null;
		String lastModified = null;
		boolean hasEtag = false;
		boolean hasLastModified = false;
		HeaderDao headerDao;
		Map<String, List<String>> headerFields = connection.getHeaderFields();
		
		for (String headerName: headerFields.keySet()) {
			// HttpURLConnection reports the status line under a null key, which is skipped. Names
			// are compared upper-cased so any header case matches, and the loop stops once both
			// headers are found.
			if (hasEtag && hasLastModified) break;
			if (headerName == null) continue;
			if (!"ETAG".equals(headerName.toUpperCase()) && !"LAST-MODIFIED".equals(headerName.toUpperCase())) continue;
			
			StringBuilder headerValue = new StringBuilder();
			List headers = headerFields.get(headerName);
			// The values of a repeated header are joined with no separator.
			for (String headerPart : (List<String>) headers) {
				headerValue.append(headerPart);
			}
			if ("ETAG".equals(headerName.toUpperCase())) {
				etag = headerValue.toString();
				hasEtag = true;
			} else if ("LAST-MODIFIED".equals(headerName.toUpperCase())) {
				lastModified = headerValue.toString();
				hasLastModified = true;
			}
		}
		// A row is written if either header was present; the missing one is saved as null.
		if (hasEtag || hasLastModified) {
			headerDao = new HeaderDao(context);
			headerDao.open();
			headerDao.saveHeader(url.toExternalForm(), etag, lastModified);
			headerDao.close();
		}
	}
	
	/**
	 * Returns an empty map when no row exists for the URL; otherwise both keys are present and
	 * either value may be null.
	 */
	public static Map loadCacheHeaders(Context context, URL url) {
		
		Map cacheHeaders = new HashMap();
		Cursor headerCursor;
		HeaderDao headerDao = new HeaderDao(context);
		headerDao.open();
		headerCursor = headerDao.getHeaderByUrl(url.toExternalForm());
		
		if (headerCursor != null && headerCursor.getCount() > 0) {
			if (headerCursor.moveToFirst()) {
				String etag = headerCursor.getString(headerCursor.getColumnIndex("etag"));
				String lastModified = headerCursor.getString(headerCursor.getColumnIndex("last_modified"));
				cacheHeaders.put("ETAG", etag);
				cacheHeaders.put("LAST-MODIFIED", lastModified);
			}
		}
		headerCursor.close();
		headerDao.close();

		return cacheHeaders;
	}
	
	/**
	 * Each value adds "name : value ~ " after the " ** HEADERS ** " prefix; a null connection or
	 * header map returns only the prefix.
	 */
	public static StringBuilder dumpHeaders(HttpURLConnection connection) {
		
		StringBuilder headers = new StringBuilder(" ** HEADERS ** ");
		
		if (connection == null || connection.getHeaderFields() == null) return headers;
		
		Map<String, List<String>> headerFields = connection.getHeaderFields();
		for (String headerName : headerFields.keySet()) {
			for (Iterator<String> iter = headerFields.get(headerName).iterator(); iter.hasNext();) {
				headers.append(headerName + " : " + iter.next() + " ~ ");
			}
		}
		return headers;
	}
	
}
