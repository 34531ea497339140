/*
 * Sends a page address to a remote parser service and turns the reply into an Account through
 * ReadabilityParser. fetch URL-encodes the address and adds it as a query value to a base URL from
 * the press.readability.url system property. It then passes the body from fetchContent to the
 * parser. fetchContent performs a GET and returns the body only for a 200 reply from the host it
 * asked; the other outcomes are raised as FeedException or NetworkException.
 */
package com.sollerix.press.base;

import android.content.Context;

import com.sollerix.press.base.auth.Account;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.parser.ReadabilityParser;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ReadabilityClient {

	/**
	 * Returns null when the built URL is malformed, after logging it; NetworkException and
	 * FeedException from fetchContent reach the caller, and skipConfirm goes to the parser
	 * unchanged.
	 */
	public static Account fetch(Context context, String url, boolean skipConfirm) throws NetworkException, FeedException {
		Account account = null;
		
		try {
			String encodedUrl;
			
			try {
				encodedUrl = URLEncoder.encode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Falls back to the raw address, though UTF-8 is a charset every Java platform
				// must support.
				encodedUrl = url;
			}
			
			// System.getProperty uses the built-in base when the property is unset; the encoded
			// page address becomes the url query value.
			String response = fetchContent(new URL(System.getProperty("press.readability.url", "https://readability.com") + "/api/content/v1/parser?url=" + encodedUrl + "&token=YOUR_READABILITY_API_TOKEN"));
			
			ReadabilityParser parser = new ReadabilityParser(context);
			account = parser.parse(response, skipConfirm);
		}  catch (MalformedURLException e) {
			AppUtils.logError(context, e, "Readability MalformedURLException: " + url);
		}
		
		return account;
	}
	
	/**
	 * Returns the whole body as one string without line breaks, since readLine drops terminators:
	 * a body "a\nb" comes back as "ab".
	 */
	private static String fetchContent(URL url) throws NetworkException, FeedException {
		StringBuilder builder = new StringBuilder();
		BufferedInputStream inputStream = null;
		HttpURLConnection connection = null;
		int responseCode = 0;

		try {
			connection = (HttpURLConnection)url.openConnection();
			// Times are in milliseconds: up to 15 s to connect and 20 s of waiting between reads.
			connection.setReadTimeout(20000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", "com.sollerix.press");

			try {
				inputStream = new BufferedInputStream(connection.getInputStream());
			}
			catch (IOException e) {
				inputStream = new BufferedInputStream(connection.getErrorStream());
			}

			try {
				responseCode = connection.getResponseCode();
			}
			catch (IOException e) {
				if (inputStream != null) {
					try {
						inputStream.close();
					}
					catch (IOException closeException) {
						Logger.logException(closeException);
					}
				}

				connection.disconnect();
				throw e;
			}
			
			// a redirect to another host means the network wants a login first
			if (!url.getHost().equals(connection.getURL().getHost())) {
				try { inputStream.close(); } catch (IOException closeException) { Logger.logException(closeException); }
				connection.disconnect();
				throw new FeedException("Network requires login.", ErrorReason.REQUIRES_LOGIN);
			}

			// Any status other than 200, e.g. 404, closes the stream and raises NetworkException
			// carrying that code.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = new String();

				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				reader.close();
			}
			else {
				try { inputStream.close(); } catch (IOException closeException) { Logger.logException(closeException); }
				connection.disconnect();
				throw new NetworkException("Readability", url, responseCode, true);
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException e) {
					Logger.logException(e);
				}
			}
			
			connection.disconnect();
		}
		catch (IOException e) {
			// Wraps I/O failures with the stack trace text as message and code 0, whatever status
			// was read before.
			throw new NetworkException(AppUtils.getStackTrace(e), url, 0, true);
		}

		return builder.toString();
	}

}
