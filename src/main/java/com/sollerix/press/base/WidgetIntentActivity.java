/*
 * Forwards a widget tap to the feed screen: copies any incoming extras onto an intent with a
 * widget action, clears activities above an existing feed screen, then finishes itself.
 */
package com.sollerix.press.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WidgetIntentActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		Intent feedIntent = new Intent(this, FeedActivity.class);
		feedIntent.setAction("com.sollerix.press.base.PressActivity.WIDGET_SELECTED");
		if (b != null && b.size() > 0) {
			feedIntent.putExtras(b);
		}
		// CLEAR_TOP removes activities above an existing feed screen in the task rather than
		// stacking a new one on them.
		feedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// use the intent's own URI, extras included, as its data
		feedIntent.setData(Uri.parse(feedIntent.toUri(Intent.URI_INTENT_SCHEME)));
		startActivity(feedIntent);
		finish();
	}
}
