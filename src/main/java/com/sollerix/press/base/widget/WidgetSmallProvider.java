package com.sollerix.press.base.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.sollerix.press.base.WidgetSize;

/**
 * The small home-screen widget (xml/widget_small_info, set up by WidgetSmallConfigActivity).
 */
public class WidgetSmallProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetUpdater.updateWidgets(context, WidgetSize.SMALL);
	}
}
