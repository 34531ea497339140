/*
 * Checks the Fever login form and, if every field is filled in, starts a background
 * AuthenticateTask with the domain, username and password. FeverLoginCallback receives the result.
 * Validation stops at the first empty field in the order domain, username, password: it shows an
 * error in errorView and moves focus to that field. The form view and error view are kept as
 * fields so the callback and error poster can reach them later.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.AuthenticateTask;

class FeverLoginClickListener implements View.OnClickListener {
	final AccountLoginDialogFragment fragment;
	final View view;
	final TextView errorView;
	
	FeverLoginClickListener(AccountLoginDialogFragment fragment, View view, TextView errorView) {
		this.fragment = fragment;
		this.view = view;
		this.errorView = errorView;
	}
	
	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		
		EditText domainField = (EditText) view.findViewById(ViewIds.login_fever_domain);
		String domain = domainField.getText().toString();
		EditText usernameField = (EditText) view.findViewById(ViewIds.login_fever_username);
		String username = usernameField.getText().toString();
		EditText passwordField = (EditText) view.findViewById(ViewIds.login_fever_password);
		String password = passwordField.getText().toString();
		
		// Only empty text counts as missing; text made only of spaces passes and is sent as it is.
		if(domain == null || domain.equals("")) {
			String message = activity.getString(StringResourceIds.login_msg_please_enter_domain);
			fragment.showMessage(errorView, message, true);
			domainField.requestFocus();
		} else if(username == null || username.equals("")) {
			// The word "username" in the shared message is replaced with the lowercased Fever
			// username hint, so the message matches the label shown on the form.
			String usernameLabel = activity.getString(StringResourceIds.fever_login_username_hint).toLowerCase();
			String message = activity.getString(StringResourceIds.login_msg_please_enter_username);
			message = message.replace("username", usernameLabel);
			fragment.showMessage(errorView, message, true);
			usernameField.requestFocus();
		} else if(password == null || password.equals("")) {
			String message = activity.getString(StringResourceIds.login_msg_please_enter_password);
			fragment.showMessage(errorView, message, true);
			passwordField.requestFocus();
		} else {

			// A progress message is shown as a non-error while the request runs; the callback
			// replaces it with an error or removes the dialog.
			fragment.showMessage(errorView, activity.getString(StringResourceIds.login_msg_logging_in), false);

			AuthenticateTask task = new AuthenticateTask(activity, ServiceType.FEVER, new FeverLoginCallback(this, activity));
			StringFieldsBuilder fields = new StringFieldsBuilder().setDomain(domain).setLogin(username).setPassword(password);
			// Using THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fields);
		}
	}
}
