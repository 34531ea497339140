/*
 * Runs when logout finishes: it refreshes the home-screen widgets, opens the login screen and
 * closes the current activity.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.content.Intent;

import com.sollerix.press.base.LoginActivity;
import com.sollerix.press.base.cache.CompletionListener;
import com.sollerix.press.base.widget.WidgetUpdater;

class LogoutListener implements CompletionListener {
	final UserPreferenceFragment fragment;
	
	LogoutListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onComplete() {
		Activity activity = fragment.getActivity();
		// If the fragment has already left its activity, none of this runs.
		if(activity != null) {
			WidgetUpdater.updateWidgets(activity);
			Intent intent = new Intent(activity, LoginActivity.class);
			fragment.startActivity(intent);
			// Finishing the activity after starting the login screen removes it from the back
			// stack.
			activity.finish();
		}
	}
}
