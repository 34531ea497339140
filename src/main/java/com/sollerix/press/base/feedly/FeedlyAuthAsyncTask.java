/*
 * Refreshes the Feedly access token on a background thread and reports the outcome to an
 * AuthCallback. authenticate requires a stored Feedly user id, asks FeedlyApi for a token refresh,
 * extracts access_token from the JSON reply and saves it, mapping each exception type to a
 * SyncStatus. handleResult then turns SUCCESS and SHOW_LOGIN into callbacks and only logs network
 * and general failures, using the lastException that authenticate recorded.
 */
package com.sollerix.press.base.feedly;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.SyncStatus;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedlyAuthAsyncTask extends AsyncTask<Object, Void, SyncStatus> {

    private Context context;
    private AuthCallback listener;
    /**
     * Set by authenticate only for retryable network errors and unexpected exceptions; read later
     * by handleResult for logging.
     */
    private Exception lastException;

    public FeedlyAuthAsyncTask(Context context, AuthCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected SyncStatus doInBackground(Object... items) {
        return authenticate(items);
    }

    protected SyncStatus authenticate(Object... items) {
        // Stays null when the refresh returns no body, the token cannot be parsed, or a
        // NetworkException is not retryable; handleResult then does nothing.
        SyncStatus status = null;
        FeedlyApi api = new FeedlyApi(context);

        try {
            String feedlyId = AppUtils.getFeedlyUserId(context);
            if (feedlyId == null) throw new LoggedException("Feedly userId is null"); //need to log in to Feedly

            String responseString = api.refreshAccessToken();
            if (responseString != null) {
                String accessToken = parseAccessToken(responseString);
                if (accessToken == null) AppUtils.logError(context, new Exception("Feedly access token is null: " + responseString), "FeedlyAuthAsyncTask");
                else {
                    AppUtils.setAccessToken(context, accessToken);
                    //finally, save as Success
                    status = SyncStatus.SUCCESS;
                }

            }
        } catch (LoggedException e) {
            status = SyncStatus.SHOW_LOGIN;
        } catch (FeedException e) {
            status = SyncStatus.NETWORK_NOT_AVAILABLE;
        } catch (NetworkException ne) {
            // Non-retryable network errors leave status null, so no callback fires and nothing is
            // logged.
            if (ne != null && ne.isRetryable()) {
                status = SyncStatus.NETWORK_EXCEPTION;
                lastException = ne;
            }
        } catch (Exception e) {
            status = SyncStatus.FAILURE;
            lastException = e;
        }
        return status;
    }

    @Override
    protected void onPostExecute(SyncStatus status) {
        handleResult(status);
    }

    protected void handleResult(SyncStatus status) {
        // NETWORK_NOT_AVAILABLE has no case below, so a FeedException also ends without any
        // callback.
        if (listener == null || status == null) return;
        switch (status) {
            case SUCCESS:
                listener.onAuthSuccess();
                break;
            case SHOW_LOGIN:
                listener.onLoginRequired();
                break;
            case NETWORK_EXCEPTION:
            case FAILURE:
                if (lastException != null) AppUtils.logError(context, lastException, "FeedlyAuthAsyncTask");
                break;
        }
    }

    private String parseAccessToken(String responseString) throws LoggedException {
        String accessToken = null;

        try {
            // A reply whose top-level value is not an object throws ClassCastException, which the
            // generic catch in authenticate turns into FAILURE.
            JSONObject response = (JSONObject) new JSONTokener(responseString).nextValue();
            // A reply without access_token escapes as LoggedException and becomes SHOW_LOGIN,
            // while malformed JSON is only logged here and yields a null token.
            if (!response.has("access_token")) throw new LoggedException("Feedly : Authorization Error");
            accessToken = response.getString("access_token");
        } catch (JSONException e) {
            AppUtils.logError(context, e, "FeedlyAuthAsyncTask");
        }

        return accessToken;
    }
}
