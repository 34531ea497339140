/*
 * Checks a username and password login form and starts a background AuthenticateTask for the
 * service it was given. LoginCallback handles the result. The same listener serves any service
 * that uses this two-field form. Validation checks the username first, then the password: the
 * first empty field gets an error message and focus.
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

class LoginButtonClickListener implements View.OnClickListener {
	final AccountLoginDialogFragment fragment;
	final View view;
	final TextView errorView;
	/**
	 * The service to authenticate against, passed unchanged to AuthenticateTask.
	 */
	final ServiceType service;
	
	LoginButtonClickListener(AccountLoginDialogFragment fragment, View view, TextView errorView, ServiceType service) {
		this.fragment = fragment;
		this.view = view;
		this.errorView = errorView;
		this.service = service;		
	}
	
	@Override
	public void onClick(View v) {

		Activity activity = fragment.getActivity();
		
		EditText usernameField = (EditText) view.findViewById(ViewIds.login_form_username);
		String username = usernameField.getText().toString();
		EditText passwordField = (EditText) view.findViewById(ViewIds.login_form_password);
		String password = passwordField.getText().toString();
		
		if(username == null || username.equals("")) {
			// The field's own hint, lowercased, replaces the word "username" in the message, so
			// the message matches whatever label this service uses.
			String usernameLabel = usernameField.getHint().toString().toLowerCase();
			String message = activity.getString(StringResourceIds.login_msg_please_enter_username);
			message = message.replace("username", usernameLabel);
			fragment.showMessage(errorView, message, true);
			usernameField.requestFocus();
		} else if(password == null || password.equals("")) {
			String message = activity.getString(StringResourceIds.login_msg_please_enter_password);
			fragment.showMessage(errorView, message, true);
			passwordField.requestFocus();
		} else {
			
			// Shown as a non-error while the request runs; the callback later replaces it with an
			// error or removes the dialog.
			fragment.showMessage(errorView, activity.getString(StringResourceIds.login_msg_logging_in), false);

			AuthenticateTask task = new AuthenticateTask(activity, service, new LoginCallback(this, activity));
			// Only login and password are set; unlike the Fever form, no domain is sent.
			StringFieldsBuilder fields = new StringFieldsBuilder().setLogin(username).setPassword(password);
			// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on
			// the serial default executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fields);
		}
	}
}
