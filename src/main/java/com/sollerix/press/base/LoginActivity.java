/*
 * Shows the login layout and hands off to the home screen as soon as stored credentials exist. The
 * check runs in onResume, so it also fires when the user comes back here after a login step has
 * saved credentials. When the defaultEnabled flag is set, creation, start and stop are reported to
 * the trackers. Back sends the whole task to the background instead of finishing, and no options
 * menu is shown.
 */
package com.sollerix.press.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.tracking.client.ActivityTracker;
import com.sollerix.press.base.fragments.LoginSelectServiceFragment;
import com.sollerix.press.base.util.AppUtils;

public class LoginActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConstants.defaultEnabled) {
			ActivityTracker.start(this);
		}
		setContentView(LayoutIds.login_container);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, not only on creation, so returning here after credentials are
		// saved goes straight on; finish takes login off the back stack.
		if (AppUtils.hasCredentials(this)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Phones are held in portrait; on other devices the activity restarts itself with its
	    // original intent, so the layout is rebuilt for the new configuration.
	    if (AppUtils.isPhone(this)) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else {
	    	finish();
	    	startActivity(getIntent());
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is displayed.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Moving the task back keeps this activity alive, so back never shows screens that sit
		// behind login.
		moveTaskToBack(true);
	}
	
	public void onAddAccountClick(View v) {
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginSelectServiceFragment fragment = (LoginSelectServiceFragment) getSupportFragmentManager().findFragmentById(ViewIds.login_select_service_fragment);
		}
		return super.onKeyUp(keyCode, event);
	}
}
