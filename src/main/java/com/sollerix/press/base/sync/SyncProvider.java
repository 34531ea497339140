package com.sollerix.press.base.sync;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;

/**
 * Per-service behaviour. SyncProviders picks the subclass from the current account and forwards
 * its static calls here.
 */
public abstract class SyncProvider {
	
	/**
	 * Display name for labels in the current account.
	 */
	public abstract String getLabelName(Context context, boolean plural);
	
	/**
	 * Display name for subscriptions in the current account.
	 */
	public abstract String getSubscriptionName(Context context, boolean plural);
	
	/**
	 * Display name for articles in the current account.
	 */
	public abstract String getArticleName(Context context, boolean plural);
	
	public abstract boolean setLoggedIn(boolean value);
	
	/**
	 * SyncProviders.hasSortOrders returns this value.
	 */
	public abstract boolean hasSortOrders();
	
	/**
	 * SyncProviders.getLabelType returns this value.
	 */
	public abstract LabelType getLabelType();
	
	/**
	 * SyncProviders.supportsFolders returns this value.
	 */
	public abstract boolean supportsFolders();
	
	public abstract boolean supportsTags();
	
	public abstract boolean requiresLogin();

	public abstract StringFieldsBuilder authenticate(Context context, StringFieldsBuilder authData) throws LoggedException, FeedException, NetworkException;
	
	/**
	 * By default there are no extra headers: the result is an empty array, not null.
	 */
	public String[] getExtraHeaders(Context context) {
		return new String[] {};
	}
}
