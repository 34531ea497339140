/*
 * Runs the widget configuration screen with widgetSize set to SMALL before the parent's onCreate
 * runs.
 */
package com.sollerix.press.base;

import android.os.Bundle;

public class WidgetSmallConfigActivity extends WidgetConfigActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		widgetSize = WidgetSize.SMALL;
		super.onCreate(savedInstanceState);
	}
}
