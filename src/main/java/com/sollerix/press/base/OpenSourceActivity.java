/*
 * Reads a license text asset line by line, joins the lines with HTML line breaks and shows the
 * result in a WebView as HTML. If reading fails, the stack trace is printed and whatever was read
 * so far is shown, possibly nothing.
 */
package com.sollerix.press.base;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceActivity extends PressActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.open_source);
		
		StringBuilder license = new StringBuilder();
		try {
			InputStream licenseStream = this.getAssets().open("apache-license-2-0.txt");
			InputStreamReader reader = new InputStreamReader(licenseStream);
			BufferedReader in = new BufferedReader(reader);
			String line;
			while ((line = in.readLine()) != null) {
			  license.append(line);
			  // readLine strips line endings, so a break tag keeps lines apart once rendered as
			  // HTML; lines "a" and "b" become "a<br/>b<br/>".
			  license.append("<br/>");
			}
			licenseStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		WebView wv = (WebView) findViewById(ViewIds.open_source_webview);
		wv.loadDataWithBaseURL(null, license.toString(), "text/html", "utf-8", null);
		
	}
}
