/*
 * Shows the FAQ page in a JavaScript-enabled WebView on the app's light background, choosing a
 * phone or tablet variant of the page.
 */
package com.sollerix.press.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollerix.press.base.util.AppUtils;

public class FaqActivity extends PressActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.faq);
		
		WebView webView = (WebView)findViewById(ViewIds.faq_webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(getResources().getColor(ColorResources.press_background_light));
		
		// Phones load the base URL; every other device gets the same URL with a tablet query flag,
		// so the page can adapt its layout.
		if(AppUtils.isPhone(this)) {
			webView.loadUrl("http://faq-host.example/press/faq/app/");
		} else {
			webView.loadUrl("http://faq-host.example/press/faq/app/?tablet");
		}
	}
}
