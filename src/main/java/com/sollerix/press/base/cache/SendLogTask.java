/*
 * Collects the device log and offers it for sending by email. onPreExecute builds a send intent
 * with a recipient and a subject that includes the app version. doInBackground dumps logcat and
 * reads its output. onPostExecute trims the log to its most recent maxLogLength characters,
 * prepends a header with the date, model and OS release, and opens a chooser. shareIntent is
 * created in onPreExecute and completed in onPostExecute, so both must run, as they do under
 * execute.
 */
package com.sollerix.press.base.cache;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

public class SendLogTask extends AsyncTask<String, Integer, StringBuilder> {

	private Context context;
	private Intent shareIntent;
	/**
	 * A cap in characters applied to the log body before the header is added.
	 */
	private final int maxLogLength = 150000;
	private static final String lineSeparator = System
			.getProperty("line.separator");

	public SendLogTask(Context context) {
		this.context = context;
	}

	@Override
  protected void onPreExecute() {
		
    shareIntent = new Intent(Intent.ACTION_SEND);
    // This MIME type makes the chooser offer apps that handle email messages.
    shareIntent.setType("message/rfc822");
    shareIntent.putExtra(Intent.EXTRA_EMAIL,
        new String[] { "feedback@app.example" });
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Press Log (Version "
        + AppUtils.getAppVersionName(this.context) + ")");
  }
	
	@Override
	protected StringBuilder doInBackground(String... params) {
		return readLogcat(params);
	}

	@Override
	protected void onPostExecute(StringBuilder result) {
		sendLog(result);
	}

	protected StringBuilder readLogcat(String... params) {

		StringBuilder log = new StringBuilder();

		try {

			// -d dumps the buffer and exits instead of following it, and -v time adds timestamps
			// to each line.
			String exec = "logcat -v time -d";

			// Restrict the dump to the app's own tag when enabled
			if (AppConstants.defaultEnabled == true) {
				// This filter keeps the app's tag at Info level and above and silences every other
				// tag.
				exec = exec + " " + Logger.TAG + ":I *:S";
			}

			Process p = Runtime.getRuntime().exec(exec);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));

			try {
				String line;
				while ((line = br.readLine()) != null) {
					log.append(line);
					log.append(lineSeparator);
				}
			} finally {
				// The reader is closed and the process destroyed even if reading throws.
				br.close();
				p.destroy();
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}

		return log;
	}

	protected void sendLog(StringBuilder log) {

		try {

			// An empty log, including one left empty after a read failure, gets a placeholder so
			// the message is never blank.
			if (log.length() == 0)
				log.append("NO LOG AVAILABLE");

			// Keep only the most recent part of the log
			int start = log.length() - maxLogLength;

			// A log of 100,000 characters gives a negative start, which is clamped to 0, so
			// nothing is removed.
			if (start < 0)
				start = 0;

			// A log of 160,000 characters gives start 10,000; the oldest 10,000 are deleted,
			// leaving the last 150,000.
			if (start > 0) {
				log.delete(0, start);
			}

			StringBuilder versionInfo = new StringBuilder();
			versionInfo.append("Model: ");
			versionInfo.append(Build.MODEL);
			versionInfo.append(" | ");
			versionInfo.append("Version: ");
			versionInfo.append(Build.VERSION.RELEASE);
			
			
			// The header is inserted after trimming, so it does not count toward the cap.
			log.insert(
					0,
					"Press Log: "
							+ AppUtils
									.formatDayAndTime(this.context, new Date())
							+ lineSeparator + versionInfo.toString()
							+ lineSeparator + "************************** "
							+ lineSeparator + lineSeparator);

			try {
				shareIntent.putExtra(Intent.EXTRA_TEXT, log.toString());
				this.context.startActivity(Intent.createChooser(shareIntent,
						"Send log..."));
			} catch (ActivityNotFoundException ex) {
				// Reached when no installed activity can handle the chooser intent.
				Toast.makeText(this.context,
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

}
