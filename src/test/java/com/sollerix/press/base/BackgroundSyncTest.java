/*
 * Checks the automatic sync under Robolectric. Each test signs in to a Feedbin account on fresh
 * `StubServers`, stores an interval preference, and then acts as the fired alarm by starting
 * `SyncService` with the intent saved in the alarm's `PendingIntent`. It then inspects the posted
 * notification and the server's request log. The network type is set through the
 * `ConnectivityManager` shadow before the alarm runs, so the wifi-only rule can be seen. The last
 * two tests cover rescheduling on boot and the sync started when `HomeActivity` opens, which is
 * read from the started-service queue.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollerix.press.Accounts;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The sync in the background: the interval's alarm starts a background sync, which notifies. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

	/**
	 * All helpers use this one application context, so preferences, alarms and notifications
	 * written through it are what `SyncService` and the receivers see within a test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void signIn() throws Exception {
		// Fresh servers for each test, so the request log starts empty and the unread count in the
		// assertions comes from the seed.
		servers = Accounts.startServers();
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
	}


	@Test
	public void theAlarmRunsABackgroundSyncThatNotifiesTheUnreadCount() throws Exception {
		// Wifi is required here because the wifi-only test shows that a mobile connection sends no
		// request at all.
		onWifi(true);
		// Storing the interval schedules the alarm that `runAlarm` reads. The boot test shows the
		// value is hours, so "2" repeats every two hours.
		PressPreferences.setPreference(context, "pref_automatic_sync_interval", "2");
		runAlarm();

		Notification notification = shadowOf(notifications()).getNotification(AppConstants.notificationId);
		// The title is the server's unread count followed by the words, for example 8 unread items
		// give "8 unread articles".
		assertEquals(servers.feedbin().unread().size() + " unread articles", shadowOf(notification).getContentTitle().toString());
		assertEquals("Tap to read", shadowOf(notification).getContentText().toString());
	}

	@Test
	public void noNotificationWhenItIsTurnedOff() throws Exception {
		onWifi(true);
		// This writes the default preferences file, named after the package plus "_preferences".
		// `commit` writes synchronously, so the service already reads false when the alarm runs.
		context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("pref_automatic_sync_notification", false).commit();
		PressPreferences.setPreference(context, "pref_automatic_sync_interval", "2");
		runAlarm();

		// The sync itself still ran and reached the server; only its notification is switched off.
		assertFalse(servers.feedbin().requests().isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void wifiOnlyKeepsTheBackgroundSyncOffMobileData() throws Exception {
		// On a mobile network the service sends no request, so the sync is skipped before any
		// network call rather than failing.
		onWifi(false);
		PressPreferences.setPreference(context, "pref_automatic_sync_interval", "2");
		runAlarm();

		assertTrue(servers.feedbin().requests().isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void bootCompletedSchedulesTheSyncAgain() {
		PressPreferences.setPreference(context, "pref_automatic_sync_interval", "8");
		// Cancelling the alarm first means a scheduled alarm found afterwards can only come from
		// the boot broadcast.
		AppUtils.cancelSync(context); // a reboot drops the alarms
		assertFalse(AppUtils.isSyncScheduled(context));

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the broadcast's receiver on the main looper before the checks.
		com.sollerix.press.Host.idle();

		assertTrue(AppUtils.isSyncScheduled(context));
		// The stored "8" becomes a repeating interval of 8 × `INTERVAL_HOUR`.
		assertEquals(8 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms()).getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void openingTheAppSyncsOnceInTwentyMinutes() throws Exception {
		onWifi(true);
		// `idleMainLooper` for one second lets the work that `HomeActivity` posts with a delay
		// run, including the start of the sync service.
		com.sollerix.press.Host.launch(new Intent(context, HomeActivity.class));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, startedSyncType());
		// The syncing flag is cleared so the second launch is not held back by a sync still marked
		// as running. The -1 that follows then comes from the time rule alone.
		PressPreferences.setSyncing(context, false);

		com.sollerix.press.Host.launch(new Intent(context, HomeActivity.class));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(-1, startedSyncType());
	}

	/** The sync_type of the sync service started last (binds are listed too), -1 for none. */
	private int startedSyncType() {
		// Stays -1 when nothing was started. `getIntExtra` also keeps the previous value when an
		// intent lacks the extra.
		int type = -1;
		// `getNextStartedService` removes each intent it returns. Draining the queue here means
		// the second call in the launch test sees only the starts made after the first call.
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			type = start.getIntExtra("sync_type", type);
		}
		return type;
	}

	/** Starts the service the scheduled alarm names, as the alarm going off does, and waits for its end. */
	private void runAlarm() throws InterruptedException {
		// The shadow of the alarm's `PendingIntent` gives back the intent it wraps, so the service
		// is started exactly as the alarm would start it.
		Intent fired = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
		// `create` followed by `startCommand` with flags 0 and start id 1 runs `onStartCommand` as
		// the system does for a first start.
		ServiceController<SyncService> controller = Robolectric.buildService(SyncService.class, fired).create().startCommand(0, 1);
		// The sync runs off the main thread, so the test polls for up to 60 seconds until the
		// service has called `stopSelf`.
		Accounts.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf(), 60000);
		controller.destroy();
	}

	private void onWifi(boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is connected and available, with subtype 0; only its type changes between
		// wifi and mobile.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
