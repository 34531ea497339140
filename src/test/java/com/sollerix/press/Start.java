/*
 * Runs the app without a device. main stores the seed and screenshot paths as system properties,
 * then runs the inner Robolectric class through JUnit so an Android environment exists. That
 * single test starts the replacements from the seed file and publishes their URLs. It resolves the
 * manifest's launch Intent and lets Host launch and follow the activities, then prints the final
 * activity with its texts and saves the screenshot. The process exits with 0 only when the run
 * passed.
 */
package com.sollerix.press;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.sollerix.press.stubs.StubServers;

import java.io.File;

/**
 * The start (not a test): starts the local service replacements, points the app at them, launches
 * the manifest's LAUNCHER activity under Robolectric as the Android host would, prints the activity
 * shown with its visible texts and writes a screenshot. Arguments: the seed file, the PNG path.
 */
public class Start {

	public static void main(String[] args) {
		// The paths travel as properties because JUnit builds Run itself and passes it no
		// arguments.
		System.setProperty("press.start.seed", args[0]);
		System.setProperty("press.start.screenshot", args[1]);
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Failure traces go to standard error first; a non-zero exit status tells a calling script
		// the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			StubServers servers = StubServers.start(new File(System.getProperty("press.start.seed")));
			System.setProperty("press.feedbin.url", servers.feedbinUrl());
			System.setProperty("press.feedwrangler.url", servers.feedWranglerUrl());
			System.setProperty("press.feedly.url", servers.feedlyUrl());
			System.setProperty("press.readability.url", servers.readabilityUrl());
			System.out.println("Service replacements: Feedbin " + servers.feedbinUrl() + ", Feed Wrangler "
					+ servers.feedWranglerUrl() + ", Fever " + servers.feverUrl() + ", Feedly " + servers.feedlyUrl());
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity shown = Host.launch(launch);
			System.out.println("Activity shown: " + shown.getClass().getName());
			for (String text : Host.texts(shown.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
			String screenshot = System.getProperty("press.start.screenshot");
			Host.screenshot(shown, screenshot);
			System.out.println("Screenshot: " + screenshot);
		}
	}
}
