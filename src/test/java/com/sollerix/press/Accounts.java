/*
 * Gives tests a signed-in account against the local service replacements, and a way to run a sync
 * to its end. startServers clears the database singleton, stops the previous test's servers and
 * starts new ones on the first run's ports. It then publishes their addresses as system
 * properties. signIn stores the account, and sync builds SyncService through Robolectric and waits
 * until the service stops itself. The static server and ports carry over between tests, so each
 * test calls startServers before signIn and sync, and waitFor is the polling loop every
 * asynchronous check uses.
 */
package com.sollerix.press;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Test helpers: the seeded account of the local service replacements, and a sync run to its end. */
public final class Accounts {

	/**
	 * The seeded account's credentials, which the tests hand to signIn through a
	 * StringFieldsBuilder.
	 */
	public static final String USER = "reader@example.com";
	public static final String PASSWORD = "press-reader";

	private Accounts() {}

	/** Starts the replacements with the default seed and points the app at them. */
	public static StubServers startServers() throws Exception {
		return startServers(seed());
	}

	/** The default seed's text. */
	public static String seed() throws java.io.IOException {
		// The path is relative to the working directory, so the tests must run from the directory
		// that holds stubs/server. The text is decoded as UTF-8 whatever the platform default is.
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8");
	}

	/**
	 * The previous test's servers, stopped before the next start; null before the first start in
	 * this class loader.
	 */
	private static StubServers running;
	/**
	 * Both ports stay 0 until the first start returns and are then read from its URLs, so every
	 * later start asks for the same ports.
	 */
	private static int plainPort;
	private static int securePort;

	/**
	 * The clients read the service addresses once per class loader, so each test's servers are
	 * started anew on the ports of the first (the previous ones are stopped).
	 */
	public static StubServers startServers(String seed) throws Exception {
		// The database helper is a static singleton: each test starts on the new install's database.
		java.lang.reflect.Field helper = com.sollerix.press.base.db.ArticleDatabaseHelper.class.getDeclaredField("instance");
		// setAccessible lets the reflective write pass Java access checks; the null target works
		// because instance is a static field.
		helper.setAccessible(true);
		helper.set(null, null);
		if (running != null) {
			running.stop();
		}
		// The ports passed here are the previous run's, or 0 and 0 on the first call.
		StubServers servers = running = StubServers.start(seed, plainPort, securePort);
		// Recorded from the site and Feedbin URLs so the next test's servers come up on the same
		// ports.
		plainPort = java.net.URI.create(servers.siteUrl()).getPort();
		securePort = java.net.URI.create(servers.feedbinUrl()).getPort();
		// Set after start so the properties carry the ports actually bound. The Fever and site
		// URLs are not published.
		System.setProperty("press.feedbin.url", servers.feedbinUrl());
		System.setProperty("press.feedwrangler.url", servers.feedWranglerUrl());
		System.setProperty("press.feedly.url", servers.feedlyUrl());
		System.setProperty("press.readability.url", servers.readabilityUrl());
		return servers;
	}

	/** Stores the credentials as a successful sign-in does. */
	public static void signIn(Context context, ServiceType service, StringFieldsBuilder fields) {
		// Only preferences and stored credentials change here; no request reaches the replacements
		// until a sync or an activity runs.
		PressPreferences.setCurrentAccount(context, service);
		AppUtils.saveCredentials(context, fields);
	}

	/** Runs SyncService with the given sync type until it stops itself. */
	public static void sync(Context context, int syncType) throws InterruptedException {
		// syncType goes in the sync_type extra, the same key startedSync looks for.
		sync(new Intent(context, SyncService.class).putExtra("sync_type", syncType));
	}

	/** The sync an activity asked the host to start (PressActivity.startSync: the sync button, the launch). */
	public static Intent startedSync() {
		Intent start;
		do {
			// the binds are listed here too
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!start.hasExtra("sync_type"));
		return start;
	}

	/** Runs SyncService with the intent, as the host starts it, until it stops itself. */
	public static void sync(Intent intent) throws InterruptedException {
		// startCommand(0, 1) passes flags 0 and start id 1, as for a first start by the host.
		ServiceController<SyncService> controller = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
		// Waits up to a minute, idling the main looper between checks so the service's posted work
		// can run and reach stopSelf.
		waitFor(() -> shadowOf(controller.get()).isStoppedBySelf(), 60000);
		// Robolectric only records stopSelf, so the controller runs onDestroy itself once the sync
		// has finished.
		controller.destroy();
	}

	/** Idles the main looper until the condition holds. */
	public static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		// This is a wall-clock deadline. With a 10000 ms limit the loop checks about every 20 ms
		// plus the time idle takes, so at most about 500 checks.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Host.idle();
			Thread.sleep(20);
		}
		// One last idle and check after the loop, so a condition that came true during the final
		// sleep still passes; otherwise the assertion fails with "timed out".
		Host.idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
