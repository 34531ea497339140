/*
 * Runs sign-in for one service type off the main thread and reports the outcome to an AuthListener
 * on the main thread. doInBackground asks the sync provider for that service type to authenticate
 * the first fields builder. It maps each exception kind to a SyncStatus, and stores either the
 * result or the network error details in fields. onPostExecute hands the status to deliverResult,
 * which turns it into onSuccess or a localized error string. The stored fields are written in the
 * background and read only from onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.SyncStatus;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;

public class AuthenticateTask extends AsyncTask<StringFieldsBuilder, Integer, SyncStatus>{
	
	private Context context;
	private ServiceType serviceType;
	private AuthListener listener;
	/**
	 * Set only when the provider call returns; this is what onSuccess receives.
	 */
	private StringFieldsBuilder result;
	/**
	 * Filled only by a NetworkException; deliverResult reads it for the Fever-specific messages.
	 */
	private String errorMessage;
	/**
	 * Stays 0 unless a NetworkException set it, so a generic exception also reaches deliverResult
	 * with code 0.
	 */
	private int errorCode;
	
	
	public AuthenticateTask(Context context, ServiceType serviceType, AuthListener listener){
		this.context = context;
		this.serviceType = serviceType;
		this.listener = listener;
	}
	
	@Override
	protected SyncStatus doInBackground(StringFieldsBuilder... params) {
		
		// Only the first builder is used; execute must be given at least one, because an empty
		// call throws here, outside the try.
		StringFieldsBuilder fields = params[0];
		SyncStatus status;	
		
		try {				
						
			this.result = SyncProviders.providerFor(this.serviceType).authenticate(context, fields);
			status = SyncStatus.SUCCESS;
			
		} catch (LoggedException ex){
			status = SyncStatus.AUTH_FAILURE;
		} catch (FeedException ex) {
			status = SyncStatus.NETWORK_NOT_AVAILABLE;	
		} catch (NetworkException ex){
			this.errorMessage = ex.getMessage();
			this.errorCode = ex.getStatusCode();
			status = SyncStatus.NETWORK_EXCEPTION;
		} catch (Exception ex) {
			AppUtils.logError(context, ex, "AuthenticateAsyncTask");
			status = SyncStatus.NETWORK_EXCEPTION;
		}
		
		return status;
	}
	
	@Override
	protected void onPostExecute(SyncStatus status) {
		deliverResult(status);
	}
	
	protected void deliverResult(SyncStatus status){
		// With no listener the outcome is dropped silently.
		if (this.listener == null) return;
		
		switch(status){
		
		case AUTH_FAILURE:
			listener.onError(context.getString(StringResourceIds.login_msg_invalid)); 
			break;
		case NETWORK_NOT_AVAILABLE:
			listener.onError(context.getString(StringResourceIds.login_msg_network_not_available));  
			break;
		case NETWORK_EXCEPTION:
			
			String networkExceptionMsg;
			// The detailed diagnosis depends on the stored current account, not on this task's
			// serviceType; every other account gets one generic connection message.
			if (PressPreferences.getCurrentAccount(context).equals(ServiceType.FEVER)){
				// Matching is a lower-cased substring test, so any casing of "was not verified"
				// selects the secure-host message.
				if (this.errorMessage != null && this.errorMessage.toLowerCase().contains("was not verified")){
					networkExceptionMsg = context.getString(StringResourceIds.sync_fever_secure_host_error);
				} else if (this.errorMessage != null && this.errorMessage.toLowerCase().contains("trust anchor for certification")){
					networkExceptionMsg = context.getString(StringResourceIds.sync_fever_secure_host_ca_error);
				} else if (errorCode == 0){
					networkExceptionMsg = context.getString(StringResourceIds.sync_fever_invalid_url);
				} else{
					// The status code is formatted into the message; a 500, for example, fills the
					// server-error string with 500.
					networkExceptionMsg = String.format(context.getString(StringResourceIds.sync_fever_server_error), errorCode);
				}
			} else{
				networkExceptionMsg = context.getString(StringResourceIds.sync_network_connection_error);
			}
			
			listener.onError(networkExceptionMsg);
			break;
		case SUCCESS:
			this.listener.onSuccess(this.result);
			break;
		}
	}

}
