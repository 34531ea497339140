/*
 * Describes the Feedbin service to the shared sync layer and checks new credentials. authenticate
 * saves the login and password, then tests them with an authenticated fetch of taggings; any
 * failure clears the saved auth and the header store and rethrows. The remaining methods report
 * fixed capabilities (tags but no folders or sort orders, subscription-style labels) and pick
 * singular or plural display strings.
 */
package com.sollerix.press.base.feedbin;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.db.AuthStore;
import com.sollerix.press.base.db.HeaderDao;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncProvider;
import com.sollerix.press.base.util.AppUtils;

public class FeedbinProvider extends SyncProvider {
	
	@Override
	public StringFieldsBuilder authenticate(Context context, StringFieldsBuilder fieldsBuilder) throws LoggedException, FeedException, NetworkException {
		String feedbinId = fieldsBuilder.getLogin();
		String feedbinPass = fieldsBuilder.getPassword();
		
		AppUtils.saveLoginAndPassword(context, feedbinId, feedbinPass);
		
		FeedbinClient client = new FeedbinClient(context);
		try {
			// The client reads the credentials just saved, so a 401 or 403 here surfaces as
			// LoggedException.
			client.fetchTaggings();
		}
		catch (Throwable e) {
			// clear the values on error
			AuthStore authStore = new AuthStore(context);
			authStore.open();
			authStore.clearAuth();
			authStore.close();
			HeaderDao headerDao = new HeaderDao(context);
			headerDao.open();
			headerDao.clearHeaders();
			headerDao.close();
			// Rethrowing a Throwable compiles because the try block can only throw the three
			// declared exceptions or unchecked ones.
			throw e;
		}
		
		// Cleared on success as well, so both paths leave the header store empty.
		HeaderDao headerDao = new HeaderDao(context);
		headerDao.open();
		headerDao.clearHeaders();
		headerDao.close();
		
		return fieldsBuilder;
	}
	
	@Override
	public boolean requiresLogin() {
		return false;
	}
	
	@Override
	public boolean setLoggedIn(boolean success) {
		return false;
	}
	
	@Override
	public LabelType getLabelType() {
		return LabelType.SUBSCRIPTION_LABEL;
	}
	
	@Override
	public boolean hasSortOrders() {
		return false;
	}
	
	@Override
	public boolean supportsTags() {
		return true;
	}
	
	@Override
	public boolean supportsFolders() {
		return false;
	}
	
	@Override
	public String getLabelName(Context context, boolean plural) {
		return (plural) ? context.getString(StringResourceIds.feedbin_label_name_plural) : context.getString(StringResourceIds.feedbin_label_name);
	}
	
	@Override
	public String getSubscriptionName(Context context, boolean plural) {
		return (plural) ? context.getString(StringResourceIds.feedbin_subscription_name_plural) : context.getString(StringResourceIds.feedbin_subscription_name);
	}
	
	@Override
	public String getArticleName(Context context, boolean plural) {
		return (plural) ? context.getString(StringResourceIds.feedbin_feed_name_plural) : context.getString(StringResourceIds.feedbin_feed_name);
	}
}
