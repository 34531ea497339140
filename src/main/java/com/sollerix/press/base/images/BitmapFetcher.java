/*
 * Opens an HTTP connection with a 5 s connect timeout and a 10 s read timeout. A 404 or 410
 * becomes a ReportedException, any other status of 300 or more becomes an IOException, and
 * otherwise the body stream is returned. fetch decodes that stream into a Bitmap and rewraps
 * IOExceptions as ReportedException.
 */
package com.sollerix.press.base.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollerix.press.base.exceptions.ReportedException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Downloads images: as a Bitmap (favicons, the image viewer) or as a raw stream
 * (the image cache). A missing image (HTTP 404/410) is a ReportedException.
 */
public class BitmapFetcher {

	// Null when the data is no image.
	public static Bitmap fetch(URL url) throws ReportedException {
		try {
			InputStream is = openStream(url);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new ReportedException("Cannot fetch image " + url + ": " + e.getMessage());
		}
	}

	public static InputStream openStream(URL url) throws IOException, ReportedException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		// Redirects are followed inside getResponseCode, so any 3xx seen below is one the
		// connection did not follow, such as a switch between http and https.
		connection.setInstanceFollowRedirects(true);
		int code = connection.getResponseCode();
		if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
			// No stream is handed out on these paths, so the connection is released before
			// throwing.
			connection.disconnect();
			throw new ReportedException("Image not found: " + url);
		}
		if (code >= 300) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		// The caller owns this stream and must close it; fetch does so in its finally block.
		return connection.getInputStream();
	}
}
