/*
 * Plugs Feedly's OAuth 2 endpoints into scribe's DefaultApi20. The base URL is read once at
 * construction. The authorization URL asks for a code with the configured key, callback and scope,
 * and the token exchange is a POST whose JSON answer JsonTokenExtractor reads.
 */
package com.sollerix.press.base.service.feedly.oauth;

import android.content.Context;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

/**
 * Feedly's OAuth 2 endpoints for scribe, on the same base URL as the REST client
 * (feedly.FeedlyApi.getBaseUrl). The token endpoint is a POST answering JSON.
 */
public class FeedlyApi extends DefaultApi20 {

	private final String baseUrl;

	public FeedlyApi(Context context) {
		// The fully qualified name is needed because this class shares the simple name FeedlyApi
		// with the REST client class.
		baseUrl = com.sollerix.press.base.feedly.FeedlyApi.getBaseUrl(context);
	}

	@Override
	public String getAuthorizationUrl(OAuthConfig config) {
		// Each value is URL-encoded with OAuthEncoder, so characters in the callback or scope
		// cannot break the query string.
		return baseUrl + "/auth/auth?response_type=code&client_id=" + OAuthEncoder.encode(config.getApiKey())
				+ "&redirect_uri=" + OAuthEncoder.encode(config.getCallback())
				+ "&scope=" + OAuthEncoder.encode(config.getScope());
	}

	@Override
	public String getAccessTokenEndpoint() {
		// grant_type is fixed in the URL; the endpoint is only valid for the authorization code
		// exchange.
		return baseUrl + "/auth/token?grant_type=authorization_code";
	}

	@Override
	public Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	@Override
	public AccessTokenExtractor getAccessTokenExtractor() {
		return new JsonTokenExtractor();
	}
}
