/*
 * Checks that the app's launch intent targets HomeActivity and that, with no account signed in,
 * launching it ends on LoginActivity, whose window shows the four service names.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollerix.press.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The launcher activity with no account hands on to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchWithNoAccountShowsTheFourServices() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

		// Host.launch returns the activity actually shown, so the hand-off from HomeActivity to
		// LoginActivity is visible here.
		Activity shown = Host.launch(launch);

		assertTrue(shown instanceof LoginActivity);
		List<String> texts = Host.texts(shown.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Feedly", "Feedbin", "Feed Wrangler", "Fever")));
	}
}
