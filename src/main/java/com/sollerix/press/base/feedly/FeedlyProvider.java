/*
 * Describes Feedly to the generic sync layer. Display names come from Feedly string resources
 * chosen by the plural flag. The capability flags report tags and subscription labels but no
 * folders or sort orders.
 */
package com.sollerix.press.base.feedly;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.sync.SyncProvider;

public class FeedlyProvider extends SyncProvider {

	@Override
	public String getSubscriptionName(Context context, boolean plural) {
		return plural ? context.getString(StringResourceIds.feedly_subscription_name_plural) : context.getString(StringResourceIds.feedly_subscription_name);
	}

	@Override
	public String getArticleName(Context context, boolean plural) {
		return plural ? context.getString(StringResourceIds.feedly_feed_name_plural) : context.getString(StringResourceIds.feedly_feed_name);
	}
	
	@Override
	public String getLabelName(Context context, boolean plural) {
		return plural ? context.getString(StringResourceIds.feedly_label_name_plural) : context.getString(StringResourceIds.feedly_label_name);
	}

	/**
	 * Adds nothing: the fields are handed back unchanged.
	 */
	@Override
	public StringFieldsBuilder authenticate(Context context, StringFieldsBuilder params) {
		return params;
	}


	@Override
	public boolean supportsTags() { return true; }

	/**
	 * Always reports success and keeps no record of the flag.
	 */
	@Override
	public boolean setLoggedIn(boolean loggedIn) {
		return true;
	}

	/**
	 * Returns false regardless of account state.
	 */
	@Override
	public boolean requiresLogin() { return false; }

	@Override
	public boolean supportsFolders() {
		return false;
	}

	@Override
	public boolean hasSortOrders() {
		return false;
	}

	@Override
	public LabelType getLabelType() {
		return LabelType.SUBSCRIPTION_LABEL;
	}

}
