package com.sollerix.press.base.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the article rows of the large widget.
 */
public class WidgetListService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetListFactory(getApplicationContext(), intent.getStringExtra("list_uri"));
	}
}
