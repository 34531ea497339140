/*
 * Shows a static About screen from its layout and, when AppConstants.defaultEnabled is set,
 * reports the activity's start and stop to Analytics.
 */
package com.sollerix.press.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;

public class AboutActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.about);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(AppConstants.defaultEnabled) EasyTracker.getInstance(this).activityStart(this); // add the Analytics tracking		
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    // Both calls use the same flag, so a tracked start always has a matching stop.
	    if(AppConstants.defaultEnabled) EasyTracker.getInstance(this).activityStop(this); // add the Analytics tracking
	}
}
