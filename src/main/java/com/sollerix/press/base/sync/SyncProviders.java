/*
 * Maps the account type stored in PressPreferences to that service's objects: provider, login
 * helper, state store, sync task and display name. Each factory reads the current account afresh
 * and builds a new object per call. For a type outside the four cases it returns null, or "" for
 * the name. The delegating getters call getProvider each time and dereference the result directly,
 * so they throw NullPointerException for an unmapped type.
 */
package com.sollerix.press.base.sync;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.feedbin.FeedbinActionHandler;
import com.sollerix.press.base.feedbin.FeedbinLoginLauncher;
import com.sollerix.press.base.feedbin.FeedbinProvider;
import com.sollerix.press.base.feedbin.FeedbinSync;
import com.sollerix.press.base.feedly.FeedlyAccountLoader;
import com.sollerix.press.base.feedly.FeedlyActionListener;
import com.sollerix.press.base.feedly.FeedlyProvider;
import com.sollerix.press.base.feedly.FeedlySyncTask;
import com.sollerix.press.base.feedwrangler.FeedWranglerActionListener;
import com.sollerix.press.base.feedwrangler.FeedWranglerAuthenticator;
import com.sollerix.press.base.feedwrangler.FeedWranglerProvider;
import com.sollerix.press.base.feedwrangler.FeedWranglerSync;
import com.sollerix.press.base.fever.FeverItemStateWriter;
import com.sollerix.press.base.fever.FeverProvider;
import com.sollerix.press.base.fever.FeverSetupHandler;
import com.sollerix.press.base.fever.FeverSync;

public class SyncProviders {
	
	/**
	 * Reads the current account on every call, so a changed account takes effect at once.
	 */
	public static SyncProvider getProvider(Context context) {
		return providerFor(PressPreferences.getCurrentAccount(context));
	}
	
	/**
	 * A null type throws NullPointerException at the switch rather than reaching default.
	 */
	public static SyncProvider providerFor(ServiceType type) {
		switch (type) {
		case FEEDLY:
			return new FeedlyProvider();
		case FEEDBIN:
			return new FeedbinProvider();
		case FEED_WRANGLER:
			return new FeedWranglerProvider();
		case FEVER:
			return new FeverProvider();
		default:
			return null;
		}
	}
	
	/**
	 * Retrieves the login handler of the current account, or null for an
	 * unknown account type.
	 */
	public static LoginHelper getLoginHelper(Context context) {
		switch (PressPreferences.getCurrentAccount(context)) {
		case FEEDLY:
			return new FeedlyAccountLoader();
		case FEEDBIN:
			return new FeedbinLoginLauncher();
		case FEED_WRANGLER:
			// Only this helper takes the context at construction.
			return new FeedWranglerAuthenticator(context);
		case FEVER:
			return new FeverSetupHandler();
		default:
			return null;
		}
	}
	
	/**
	 * Retrieves the store for item state changes of the current account.
	 */
	public static SyncStore getStore(Context context) {
		switch (PressPreferences.getCurrentAccount(context)) {
		case FEEDLY:
			return new FeedlyActionListener(context);
		case FEEDBIN:
			return new FeedbinActionHandler(context);
		case FEED_WRANGLER:
			return new FeedWranglerActionListener(context);
		case FEVER:
			return new FeverItemStateWriter(context);
		default:
			return null;
		}
	}
	
	/**
	 * Creates the sync task of the current account.
	 */
	public static OfflineSyncer createTask(Context context, SyncListener callback, Integer syncMode) {
		// callback and syncMode go to the chosen task unchanged.
		switch (PressPreferences.getCurrentAccount(context)) {
		case FEEDLY:
			return new FeedlySyncTask(context, callback, syncMode);
		case FEEDBIN:
			return new FeedbinSync(context, callback, syncMode);
		case FEED_WRANGLER:
			return new FeedWranglerSync(context, callback, syncMode);
		case FEVER:
			return new FeverSync(context, callback, syncMode);
		default:
			return null;
		}
	}
	
	/**
	 * pluralize is passed on as plural. toLowerCase uses the default locale. The current
	 * account must map to a provider, or the call throws NullPointerException.
	 */
	public static String getLabelNameFor(Context context, boolean pluralize, boolean lowercase) {
		String name = getProvider(context).getLabelName(context, pluralize);
		return lowercase ? name.toLowerCase() : name;
	}
	
	public static String getSubscriptionNameFor(Context context, boolean pluralize, boolean lowercase) {
		// Same rules as getLabelNameFor: no provider means NullPointerException, and lowercasing
		// uses the default locale.
		String name = getProvider(context).getSubscriptionName(context, pluralize);
		return lowercase ? name.toLowerCase() : name;
	}
	
	public static String getArticleNameFor(Context context, boolean pluralize, boolean lowercase) {
		// Follows getLabelNameFor's flow for the article name.
		String name = getProvider(context).getArticleName(context, pluralize);
		return lowercase ? name.toLowerCase() : name;
	}
	
	/**
	 * The result is the provider's hasSortOrders() value.
	 */
	public static boolean hasSortOrders(Context context) {
		return getProvider(context).hasSortOrders();
	}
	
	/**
	 * The result is the provider's getLabelType() value.
	 */
	public static LabelType getLabelType(Context context) {
		return getProvider(context).getLabelType();
	}
	
	/**
	 * The result is the provider's supportsFolders() value.
	 */
	public static boolean supportsFolders(Context context) {
		return getProvider(context).supportsFolders();
	}
	
	/**
	 * Like the other flags, this calls a fresh provider and needs the current account to map to
	 * one.
	 */
	public static boolean supportsTags(Context context) {
		return getProvider(context).supportsTags();
	}
	
	public static boolean requiresLogin(Context context) {
		return getProvider(context).requiresLogin();
	}
	
	/**
	 * Returns the provider's getExtraHeaders; the SyncProvider base gives a new empty array unless
	 * a subclass overrides it.
	 */
	public static String[] getHeaderNames(Context context) {
		return getProvider(context).getExtraHeaders(context);
	}
	
	public static String getProviderName(Context context) {
		// Unlike the other factories, an unmatched type yields "" instead of null, so callers
		// always get a string to display.
		switch (PressPreferences.getCurrentAccount(context)) {
		case FEEDLY:
			return context.getString(StringResourceIds.feedly_name);
		case FEEDBIN:
			return context.getString(StringResourceIds.feedbin_name);
		case FEED_WRANGLER:
			return context.getString(StringResourceIds.feed_wrangler_name);
		case FEVER:
			return context.getString(StringResourceIds.fever_name);
		default:
			return "";
		}
	}
}
