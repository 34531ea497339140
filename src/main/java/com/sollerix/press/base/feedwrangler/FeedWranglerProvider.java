/*
 * Describes Feed Wrangler to the sync layer. authenticate exchanges the login and password for an
 * access token. The other methods return fixed capability flags, or the service's own words for
 * labels, subscriptions and articles in singular or plural form.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncProvider;

/**
 * The sync provider for Feed Wrangler. It requires login, supports labels of type FEED_LABEL, and
 * has no tags.
 */
public class FeedWranglerProvider extends SyncProvider {

	@Override
	public StringFieldsBuilder authenticate(Context context, StringFieldsBuilder detailBuilder) throws LoggedException, FeedException, NetworkException {
		String email = detailBuilder.getLogin();
		String password = detailBuilder.getPassword();
		// The raw response of requestAuthToken goes to FeedWranglerAuthenticator.parseAccessToken;
		// a null result means no token was found.
		String token =  FeedWranglerAuthenticator.parseAccessToken(new FeedWranglerApi(context).requestAuthToken(email, password));
		// Because a missing token throws here, the builder is only ever returned with a token set,
		// and it is the same builder instance that was passed in.
		if(token == null){
			throw new LoggedException("Feed Wrangler : Authorization Error : no access token");
		}
		detailBuilder.setToken(token);
		return detailBuilder;
	}

	@Override
	public boolean hasSortOrders() {
		return false;
	}

	@Override
	public boolean setLoggedIn(boolean isLoggingIn) {
		// Returns false whatever isLoggingIn is.
		return false;
	}

	@Override
	public LabelType getLabelType() {
		return LabelType.FEED_LABEL;
	}

	@Override
	public boolean supportsFolders() {
		// Folders are reported as supported while getLabelType gives FEED_LABEL.
		return true;
	}

	@Override
	public boolean supportsTags() {
		return false;
	}

	@Override
	public boolean requiresLogin() {
		return true;
	}

	@Override
	public String getLabelName(Context context, boolean isPlural) {
		// isPlural chooses between the plural and the singular string resource; the two methods
		// below follow the same pattern.
		return isPlural ? context.getString(StringResourceIds.feed_wrangler_label_name_plural) : context.getString(StringResourceIds.feed_wrangler_label_name);
	}

	@Override
	public String getSubscriptionName(Context context, boolean isPlural) {
		return isPlural ? context.getString(StringResourceIds.feed_wrangler_subscription_name_plural) : context.getString(StringResourceIds.feed_wrangler_subscription_name);
	}

	@Override
	public String getArticleName(Context context, boolean isPlural) {
		return isPlural ? context.getString(StringResourceIds.feed_wrangler_feed_name_plural) : context.getString(StringResourceIds.feed_wrangler_feed_name);
	}

}
