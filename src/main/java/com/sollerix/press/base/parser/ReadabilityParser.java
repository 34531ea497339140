/*
 * Reads a JSON object from a text response into an Account. It copies content whenever present
 * and, unless contentOnly is set, the other keys found. Numeric keys that fail to read are logged
 * and skipped, while any other failure yields null.
 */
package com.sollerix.press.base.parser;

import android.content.Context;

import com.sollerix.press.base.auth.Account;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReadabilityParser {
	
	private Context context;

	public ReadabilityParser(Context context) {
		this.context = context;
	}

	/**
	 * Parses a Readability JSON response. When contentOnly is set only the content is read.
	 * Returns null for empty input or when parsing fails.
	 */
	public Account parse(String text, boolean contentOnly) {
		Account account = null;
		// Null or empty text skips parsing and returns null without logging.
		if (text != null && text.length() != 0) {
			account = new Account();
			try {
				// A top-level value that is not an object fails this cast and lands in the outer
				// catch.
				JSONObject json = (JSONObject) new JSONTokener(text).nextValue();
				if (json.has("content"))
					account.setContent(json.getString("content"));
				
				if (!contentOnly) {
					if (json.has("domain"))
						account.setDomain(json.getString("domain"));
					
					if (json.has("author"))
						account.setAuthor(json.getString("author"));
					
					if (json.has("url"))
						account.setUrl(json.getString("url"));
					
					if (json.has("short_url"))
						account.setShortUrl(json.getString("short_url"));
					
					if (json.has("title"))
						account.setTitle(json.getString("title"));
					
					// Numeric keys get their own catch so one unreadable number is logged and
					// skipped without losing the rest of the account.
					if (json.has("total_pages"))
						try {
							account.setTotalPages(json.getInt("total_pages"));
						} catch (JSONException e) {
							Logger.logException(e);
						}
					
					if (json.has("word_count"))
						try {
							account.setWordCount(json.getInt("word_count"));
						} catch (JSONException e) {
							Logger.logException(e);
						}
					
					if (json.has("date_published"))
						account.setDatePublished(json.getString("date_published"));
					
					if (json.has("next_page_id"))
						try {
							account.setNextPageId(json.getInt("next_page_id"));
						} catch (JSONException e) {
							Logger.logException(e);
						}
					
					if (json.has("rendered_pages"))
						try {
							account.setRenderedPages(json.getInt("rendered_pages"));
						} catch (JSONException e) {
							Logger.logException(e);
						}
				}
			} catch (Exception e) {
				AppUtils.logErrorIfNotHtml(context, e, "ReadabilityParser", text);
				// Drops the partly filled account so callers never see half-read data.
				account = null;
			}
		}
		return account;
	}
}
