package com.sollerix.press.base.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.sollerix.press.base.WidgetSize;

/**
 * The large home-screen widget (xml/widget_large_info, set up by WidgetLargeConfigActivity).
 */
public class WidgetLargeProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetUpdater.updateWidgets(context, WidgetSize.LARGE);
	}
}
