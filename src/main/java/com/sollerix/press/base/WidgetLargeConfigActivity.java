/*
 * Large widget variant of the configuration screen; it sets the size before super.onCreate so the
 * parent passes LARGE to the widget updater.
 */
package com.sollerix.press.base;

import android.os.Bundle;

public class WidgetLargeConfigActivity extends WidgetConfigActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		widgetSize = WidgetSize.LARGE;
		super.onCreate(savedInstanceState);
	}
}
