/*
 * Connects the Fever service to the app's SyncProvider contract. authenticate normalises the
 * entered domain, stores it and confirms the login with the server through FeverApi before
 * returning the md5 token. The other methods return fixed capability flags, a label type, display
 * names from string resources, and an extra "hot" header that depends on a preference.
 */
package com.sollerix.press.base.fever;

import android.content.Context;

import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncProvider;
import com.sollerix.press.base.util.AppUtils;

public class FeverProvider extends SyncProvider {

    /**
     * The domain is saved before FeverApi is constructed because that constructor reads the domain
     * from stored credentials; reversing the order would send the check to the previously stored
     * domain. The token is the md5 of login + ":" + password, and params are returned only after
     * verifyAuthentication succeeds, since it throws otherwise.
     */
    @Override
    public StringFieldsBuilder authenticate(Context context, StringFieldsBuilder params) throws LoggedException, FeedException, NetworkException {
        String domain = ensureHttp(params.getDomain());
        AppUtils.saveCredentials(context, (new StringFieldsBuilder()).setDomain(domain));

        FeverApi api = new FeverApi(context);
        String md5 = AppUtils.md5(params.getLogin() + ":" + params.getPassword());

        // A null md5 means no token could be made, so no request is sent and LoggedException is
        // thrown.
        if (md5 != null) {
            api.verifyAuthentication(md5);

            //url should be an md5 in the case of fever
            params.setToken(md5);
            params.setDomain(domain);

            return params;
        } else {
            //couldn't produce an md5
            throw new LoggedException("Error with md5");
        }
    }

    @Override
    public String getLabelName(Context context, boolean plural) {
        return plural ? context.getString(StringResourceIds.fever_label_name_plural) : context.getString(StringResourceIds.fever_label_name);
    }

    @Override
    public String getSubscriptionName(Context context, boolean plural) {
        return plural ? context.getString(StringResourceIds.fever_subscription_name_plural) : context.getString(StringResourceIds.fever_subscription_name);
    }

    @Override
    public String getArticleName(Context context, boolean plural) {
        return plural ? context.getString(StringResourceIds.fever_feed_name_plural) : context.getString(StringResourceIds.fever_feed_name);
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean supportsTags() {
        return true;
    }

    /**
     * Returns the argument unchanged and stores nothing.
     */
    @Override
    public boolean setLoggedIn(boolean loggedIn) {
        return loggedIn;
    }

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

    /**
     * Returns one header, the "hot" group name, when hot-links syncing is on, and otherwise an
     * empty array rather than null.
     */
    @Override
    public String[] getExtraHeaders(Context context) {
        if (PressPreferences.isFeverSyncHotLinks(context)) {
            return new String[] { context.getString(StringResourceIds.fever_group_hot) };
        } else {
            return new String[0];
        }
    }

    private String ensureHttp(String domain) {
        String url = domain;
        if (!domain.startsWith("http")) {
            url = "http://" + domain;
        }
        if (!domain.endsWith("/")) {
            url += "/";
        }

        return url;
    }
}
