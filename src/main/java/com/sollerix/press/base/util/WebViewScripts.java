/*
 * Runs a JavaScript snippet in a WebView: KitKat and later use evaluateJavascript with no result
 * callback, older versions load a javascript: URL, and null arguments do nothing.
 */
package com.sollerix.press.base.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewScripts {

    public static void evaluateScript(WebView webView, String javascript) {

        if(webView != null && javascript != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                //API desired
                webView.evaluateJavascript(javascript, null);
            }
            else {

                //Fallback to older way
                webView.loadUrl("javascript:" + javascript);
            }
        }
    }
}
