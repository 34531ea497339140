/*
 * Stateless static helpers grouped by concern: logging, device and network checks, background
 * threads, the repeating sync alarm and last-sync baseline, wiping the synced tables, auth table
 * accessors, reader URLs, notifications and toasts, SQL and string helpers, and time conversion.
 * Every credential getter opens a fresh AuthStore, reads one column and closes it, so each call is
 * a separate database round trip. Sync scheduling builds the same PendingIntent in one place, so
 * schedule, check and cancel all refer to one alarm.
 */
package com.sollerix.press.base.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.a.a.d;
import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.BoolResources;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.db.AuthStore;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.HeaderDao;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.db.SortOrderDao;
import com.sollerix.press.base.db.SubscriptionLabelStore;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.fever.hotlink.FeverHotLinkStore;
import com.sollerix.press.base.provider.PressProvider;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.widget.WidgetUpdater;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app. Credentials are kept in the auth table (AuthStore) under
 * the StringFieldsBuilder roles: login = login/email, password, token (Fever: the md5 api key;
 * Feedly: the access token), domain = Fever domain, userId = Feedly user id, refreshToken = Feedly
 * refresh token.
 */
public class AppUtils {

	private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

	/** Timestamps below this are taken as seconds, at or above as milliseconds (1973 in ms). */
	private static final long MILLIS_THRESHOLD = 100000000000L;

	/**
	 * Group 1 is the date and time to the second, group 2 the optional fraction digits, and group
	 * 3 the optional Z or a signed hour-minute offset with or without a colon; parseIsoDateTime
	 * uses all three.
	 */
	private static final Pattern ISO_DATE_TIME = Pattern.compile(
			"(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?");

	// logging

	public static void logError(Context context, Exception e, String tag) {
		// The tag and the full stack trace are joined into one entry under Logger's shared tag.
		Logger.logError(Logger.TAG, tag + " : " + getStackTrace(e));
	}

	/**
	 * A body that starts with "<" is an HTML page (an error page or a portal), not a parse fault
	 * of ours, and is not logged.
	 */
	public static void logErrorIfNotHtml(Context context, Exception e, String tag, String body) {
		// A null body is still logged; the tag then ends with "null".
		if (body == null || !body.startsWith("<")) {
			logError(context, e, tag + " " + body);
		}
	}

	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		// printStackTrace includes the cause chain, so the returned string also holds nested
		// causes.
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static void trackEvent(Context context, String category, long value, String action, String label) {
		// Events are only written to the log, as category/action/label : value.
		Logger.logInfo(Logger.TAG, category + "/" + action + "/" + label + " : " + value);
	}

	public static void initCrashReporting(Context context) {
		d.a(context);
	}

	// device

	public static boolean isPhone(Context context) {
		// Read from a boolean resource, so the answer follows the resource qualifiers chosen for
		// the device.
		return context.getResources().getBoolean(BoolResources.is_phone);
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getBoolean(BoolResources.is_landscape);
	}

	public static boolean isPortrait(Context context) {
		// Reads the live configuration rather than a resource value, unlike isLandscape.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isKitKatOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isJellyBeanOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasSoftMenuKey(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The dimension is looked up by name in the platform resources. A result of 0 means the
		// name was not found, and the height is then reported as 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty name is returned when the package cannot be found.
			return "";
		}
	}

	public static boolean isBetaExpired() {
		// Only builds with defaultDisabled set can ever expire.
		if (!AppConstants.defaultDisabled) return false;
		try {
			// releaseDate is parsed as month/day/year with US digits, so the beta expires as soon
			// as now passes midnight of that day in the device's time zone.
			Date release = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(AppConstants.releaseDate);
			return new Date().after(release);
		} catch (Exception e) {
			// An unreadable release date cannot prove the beta is current.
			return true;
		}
	}

	// network

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only the active network's type is checked, so Wi-Fi that is available but not active
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Manual (2) and image cache (3) syncs need a network; background (0) and app launch (1)
	 * syncs also need Wi-Fi when "only sync on Wi-Fi" is on.
	 */
	public static boolean isAllowedForType(Context context, int syncType) {
		// Without a connection every type is refused, manual syncs included.
		if (!isNetworkConnected(context)) return false;
		if (syncType == 2 || syncType == 3) return true;
		// Example: type 0 with Wi-Fi-only on and a mobile connection gives false; with the option
		// off it gives true.
		return !PressPreferences.isOnlySyncOnWifi(context) || isOnWifi(context);
	}

	// background work

	public static void runInBackground(final Activity activity, final Callable<?> callable) {
		// Each call starts a new Thread with no pool or queue, so tasks may run at the same time
		// and finish in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					callable.call();
				} catch (Exception e) {
					// Failures are only logged; the caller gets neither a result nor an error.
					logError(activity, e, "runInBackground");
				}
			}
		}).start();
	}

	// sync schedule and state

	/**
	 * Repeats a background sync (SyncService, sync_type 0) every pref_automatic_sync_interval
	 * hours; an interval of 0 cancels it.
	 */
	public static void scheduleSync(Context context) {
		int hours = PressPreferences.getAutomaticSyncInterval(context);
		// Zero or negative hours cancel any existing alarm instead of scheduling one.
		if (hours <= 0) {
			cancelSync(context);
			return;
		}
		// Example: 6 hours gives 6 × 3,600,000 = 21,600,000 ms, and the first run comes one
		// interval from now, not immediately.
		long interval = hours * AlarmManager.INTERVAL_HOUR;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so rescheduling replaces the old
		// alarm instead of adding a second one.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval,
				getSyncIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static boolean isSyncScheduled(Context context) {
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only reports
		// whether one already exists.
		return getSyncIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
	}

	public static void cancelSync(Context context) {
		PendingIntent pendingIntent = getSyncIntent(context, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes isSyncScheduled report false afterwards.
			pendingIntent.cancel();
		}
	}

	private static PendingIntent getSyncIntent(Context context, int flags) {
		Intent intent = new Intent(context, SyncService.class);
		// Extras are not part of PendingIntent matching; the target class and request code 0 are
		// what let schedule, check and cancel find the same alarm, and the extra only sets what
		// the service receives.
		intent.putExtra("sync_type", 0);
		return PendingIntent.getService(context, 0, intent, flags);
	}

	/** The baseline the next sync asks "since" (last_sync_timestamp); null before the first sync. */
	public static Long getLastSyncTime(Context context) {
		return PressPreferences.getLastSyncTimestamp(context);
	}

	public static void setLastSyncTime(Context context, Long syncTime) {
		PressPreferences.setLastSyncTimestamp(context, syncTime);
	}

	/** The last sync baseline in ms, or the unread cutoff before the first sync. */
	public static Long getSyncTimeOrDefault(Context context) {
		Long lastSync = getLastSyncTime(context);
		return lastSync != null ? lastSync : getCutoffTime(context, "unread", false);
	}

	public static void resetSyncState(Context context) {
		// With the timestamp cleared, getSyncTimeOrDefault falls back to the unread cutoff on the
		// next sync.
		PressPreferences.clearLastSyncTimestamp(context);
	}

	/**
	 * Now minus the "unread" or "starred" sync days, in ms or in seconds; null when the setting has
	 * no limit (0 days).
	 */
	public static Long getCutoffTime(Context context, String type, boolean inSeconds) {
		// Any type other than "starred" reads the unread days setting.
		int days = type.equals("starred") ? PressPreferences.getStarredSyncDays(context) : PressPreferences.getUnreadSyncDays(context);
		if (days == 0) return null;
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_YEAR arithmetic carries into month and year, so a day count that crosses a year
		// end lands in the right year.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		long cutoff = calendar.getTimeInMillis();
		// Integer division truncates, so 1,500 ms becomes 1 second.
		return inSeconds ? cutoff / 1000 : cutoff;
	}

	/** Refreshes the home-screen widgets and every cursor loaded from PressProvider. */
	public static void refreshWidgetsAndContent(Context context) {
		WidgetUpdater.updateWidgets(context);
		context.getContentResolver().notifyChange(PressProvider.contentUri, null);
	}

	/** Empties every synced table; credentials stay (clearCredentials). */
	public static void resetAppData(Context context) {
		// Each store is opened and closed around its own clear, so the tables are emptied one
		// after another, not together.
		FeedStore feedStore = new FeedStore(context);
		feedStore.open();
		feedStore.deleteAllFeeds();
		feedStore.close();
		FeedReadingListDao readingListDao = new FeedReadingListDao(context);
		readingListDao.open();
		readingListDao.clearReadingList();
		readingListDao.close();
		SubscriptionLabelStore subscriptionLabelStore = new SubscriptionLabelStore(context);
		subscriptionLabelStore.open();
		subscriptionLabelStore.deleteAllSubscriptionLabels();
		subscriptionLabelStore.close();
		SubscriptionStore subscriptionStore = new SubscriptionStore(context);
		subscriptionStore.open();
		subscriptionStore.deleteAllSubscriptions();
		subscriptionStore.close();
		LabelDao labelDao = new LabelDao(context);
		labelDao.open();
		labelDao.removeAllLabels();
		labelDao.close();
		SortOrderDao sortOrderDao = new SortOrderDao(context);
		sortOrderDao.open();
		sortOrderDao.clearSortOrders();
		sortOrderDao.close();
		FeverHotLinkStore hotLinkStore = new FeverHotLinkStore(context);
		hotLinkStore.open();
		hotLinkStore.clearHotLinks();
		hotLinkStore.close();
		HeaderDao headerDao = new HeaderDao(context);
		headerDao.open();
		headerDao.clearHeaders();
		headerDao.close();
		// The sync baseline is cleared last, so the next sync starts from the unread cutoff over
		// the emptied tables.
		resetSyncState(context);
	}

	/** Deletes every file of the app's files dir whose name is not in keep. */
	public static void deleteFilesExcept(Context context, String[] keep) {
		// Names are compared exactly, and only top-level files of the files dir are considered.
		List<String> kept = Arrays.asList(keep);
		for (String file : context.fileList()) {
			if (!kept.contains(file)) {
				context.deleteFile(file);
			}
		}
	}

	public static long getDirectorySize(File directory) {
		long size = 0;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recurses into subfolders; a folder that cannot be listed counts as 0 bytes.
				size += file.isDirectory() ? getDirectorySize(file) : file.length();
			}
		}
		return size;
	}

	// credentials (table auth)

	/**
	 * Replaces the stored credentials with the builder's fields (roles in the class comment).
	 */
	public static void saveCredentials(Context context, StringFieldsBuilder fields) {
		AuthStore store = new AuthStore(context);
		store.open();
		// The builder's six roles are passed in this order: user id, login, password, token,
		// refresh token, domain.
		store.saveAuth(fields.getUserId(), fields.getLogin(), fields.getPassword(), fields.getToken(), fields.getRefreshToken(), fields.getDomain());
		store.close();
	}

	/** Stores login and password alone (Feedbin sign-in, before the check). */
	public static void saveLoginAndPassword(Context context, String login, String password) {
		AuthStore store = new AuthStore(context);
		store.open();
		store.saveEmailAndPassword(login, password);
		store.close();
	}

	public static void clearCredentials(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		store.clearAuth();
		store.close();
	}

	/** True once a sign-in stored a password or a token. */
	public static boolean hasCredentials(Context context) {
		// A stored login without a password or token does not count.
		return getAuthToken(context) != null || getPassword(context) != null;
	}

	/**
	 * getLoginId and its aliases all return the login column: the email for Feedly and the
	 * username for Fever.
	 */
	public static String getLoginId(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String email = store.getEmail();
		store.close();
		return email;
	}

	public static String getEmail(Context context) {
		return getLoginId(context);
	}

	public static String getStoredFeverUsername(Context context) {
		return getLoginId(context);
	}

	public static String getSignedInUser(Context context) {
		return getLoginId(context);
	}

	public static String getPassword(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String password = store.getPassword();
		store.close();
		return password;
	}

	public static String getAuthToken(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String token = store.getAuthToken();
		store.close();
		return token;
	}

	public static String getStoredToken(Context context) {
		return getAuthToken(context);
	}

	/** Fever's api key: the md5 of user:password stored at sign-in. */
	public static String getApiKey(Context context) {
		return getAuthToken(context);
	}

	/** Feedly's OAuth access token. */
	public static String getAccessToken(Context context) {
		return getAuthToken(context);
	}

	/**
	 * Only the token column changes, so a refreshed Feedly access token keeps the stored refresh
	 * token and user id.
	 */
	public static void setAccessToken(Context context, String accessToken) {
		AuthStore store = new AuthStore(context);
		store.open();
		store.updateAuthToken(accessToken);
		store.close();
	}

	public static String getRefreshToken(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String token = store.getRefreshToken();
		store.close();
		return token;
	}

	/** Feedly: the refresh token, without which the account must sign in again. */
	public static String getStoredRefreshToken(Context context) {
		return getRefreshToken(context);
	}

	public static String getUserId(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String userId = store.getUserId();
		store.close();
		return userId;
	}

	public static String getFeedlyUserId(Context context) {
		return getUserId(context);
	}

	public static String getDomain(Context context) {
		AuthStore store = new AuthStore(context);
		store.open();
		String domain = store.getDomain();
		store.close();
		return domain;
	}

	public static String getStoredFeverDomain(Context context) {
		return getDomain(context);
	}

	/** YouTube Data API key for the standalone player. */
	public static String getApiKey() {
		return YOUTUBE_API_KEY;
	}

	// reader (mobilizer)

	/** The reader page of pref_mobilizer: 0 Readability, 1 Instapaper, 2 Google. */
	public static String getReaderBaseUrl(Context context) {
		// Any value other than 1 or 2, unknown ones included, takes the default branch.
		switch (PressPreferences.getMobilizer(context)) {
			case 1:
				return "http://www.instapaper.com/m";
			case 2:
				return "http://www.google.com/gwt/x";
			default:
				// A system property can override the default base; otherwise the built-in host is
				// used.
				return System.getProperty("press.readability.url", "https://readability.com") + "/m";
		}
	}

	public static String getReaderUrlPrefix(Context context) {
		// Mobilizer 0 expects the page as ?url=, the others as ?u=; the article URL goes right
		// after this prefix.
		return getReaderBaseUrl(context) + (PressPreferences.getMobilizer(context) == 0 ? "?url=" : "?u=");
	}

	// notifications and toasts

	/** Posts the app's notification (tap opens home) and returns its builder for updates. */
	public static NotificationCompat.Builder showNotification(Context context, String title, String text, String ticker) {
		// Request code 0 and flags 0 mean every notification shares one content PendingIntent that
		// opens HomeActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(DrawableIds.notification_icon_small)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the notification id is fixed, each call replaces the previous notification
		// instead of stacking another.
		manager.notify(AppConstants.notificationId, builder.build());
		return builder;
	}

	public static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by the same fixed id, removing whatever showNotification last posted.
		manager.cancel(AppConstants.notificationId);
	}

	public static void showToast(Context context, String text) {
		// Toasts need a thread with a Looper, normally the main thread, so sync worker threads
		// must post this call there.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showNoNetworkToast(Context context) {
		showToast(context, context.getString(StringResourceIds.sync_no_network_detected));
	}

	public static void showConnectionErrorToast(Context context) {
		showToast(context, context.getString(StringResourceIds.sync_network_connection_error));
	}

	public static void showSignInRequiredToast(Context context) {
		showToast(context, context.getString(StringResourceIds.sync_network_sign_in_required));
	}

	public static void showUnknownErrorToast(Context context) {
		showToast(context, context.getString(StringResourceIds.sync_unknown_error));
	}

	public static void showServiceUnavailableToast(Context context) {
		showToast(context, context.getString(StringResourceIds.sync_service_unavailable));
	}

	public static void showReadabilityErrorToast(Context context) {
		showToast(context, context.getString(StringResourceIds.readability_response_error));
	}

	public static Intent createFeedbackIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to email apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Press Feedback (Version " + getAppVersionName(context) + ")");
		return intent;
	}

	// strings and SQL

	/** 'a','b','c': each value SQL-quoted, for an IN (...) list. */
	public static String buildSelectionString(Context context, String[] values) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) builder.append(",");
			// sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
			// it's becomes 'it''s'. An empty array gives an empty string.
			builder.append(DatabaseUtils.sqlEscapeString(values[i]));
		}
		return builder.toString();
	}

	public static String joinWithCommas(String[] values) {
		// Values are joined as they are, without quoting or escaping.
		return TextUtils.join(",", values);
	}

	public static String sqlEscape(String value) {
		return DatabaseUtils.sqlEscapeString(value);
	}

	public static String capitalize(String value) {
		if (value == null || value.length() == 0) return value;
		// Only the first character is upper-cased, with the default locale's rules; the rest is
		// kept as it is.
		return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
	}

	/** Lower-case hex md5 of the UTF-8 bytes, or null when it cannot be made. */
	public static String md5(String value) {
		try {
			// The string's UTF-8 bytes are hashed. A null value throws inside the try, so the
			// method returns null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned so %02x always prints two hex digits: byte -1
				// gives ff, byte 10 gives 0a.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// time

	/** Seconds or milliseconds in, milliseconds out. */
	public static long toEpochMillis(Long timestamp) {
		// Example: 1400000000 is below the threshold and becomes 1400000000000, while a value
		// already in milliseconds passes through unchanged. A null argument throws on unboxing.
		return timestamp < MILLIS_THRESHOLD ? timestamp * 1000 : timestamp;
	}

	/** Seconds or milliseconds in, seconds out. */
	public static Long toEpochSeconds(Long timestamp) {
		// Example: 1400000000000 becomes 1400000000, while values below the threshold are taken as
		// seconds already.
		return timestamp >= MILLIS_THRESHOLD ? timestamp / 1000 : timestamp;
	}

	/** The display time of an item published at the given epoch seconds, in milliseconds. */
	public static Long adjustTimestamp(Long timestamp) {
		// Delegates to toEpochMillis, so both seconds and milliseconds come out in milliseconds.
		return toEpochMillis(timestamp);
	}

	public static String formatDate(Context context, Date date) {
		return DateFormat.getLongDateFormat(context).format(date);
	}

	public static String formatTime(Context context, Date date) {
		return DateFormat.getTimeFormat(context).format(date);
	}

	public static String formatDayAndTime(Context context, Date date) {
		return formatDate(context, date) + " " + formatTime(context, date);
	}

	/** "5 minutes ago" style; abbreviated gives "5 mins ago". */
	public static String formatDatePattern(Context context, Date date, boolean abbreviated) {
		// Minute resolution: spans shorter than a minute are shown in minutes rather than seconds.
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS, abbreviated ? DateUtils.FORMAT_ABBREV_RELATIVE : 0).toString();
	}

	/** ISO 8601 in UTC with microseconds, e.g. 2014-01-30T12:00:00.123000Z. */
	public static String formatDateForQueryParam(Long timestamp) {
		// SSS gives milliseconds and the literal 000 pads them to six digits, so the precision
		// stays at milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US);
		// The format runs in UTC, so the literal Z is correct whatever the device's time zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(timestamp));
	}

	/**
	 * ISO 8601 date-time (fraction and offset optional; no offset is UTC) to epoch milliseconds;
	 * null when it cannot be read.
	 */
	public static Long parseIsoDateTime(String value) {
		Matcher matcher = ISO_DATE_TIME.matcher(value);
		// matches requires the whole string to fit the pattern, so any trailing text gives null.
		if (!matcher.matches()) return null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// The base part is read as UTC; any offset is applied by hand below.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long millis;
		try {
			millis = format.parse(matcher.group(1)).getTime();
		} catch (java.text.ParseException e) {
			return null;
		}
		String fraction = matcher.group(2);
		if (fraction != null) {
			// The fraction is padded and cut to three digits: .5 gives 500 ms and .123456 gives
			// 123 ms.
			millis += Long.parseLong((fraction + "00").substring(0, 3));
		}
		String offset = matcher.group(3);
		if (offset != null && !offset.equals("Z")) {
			String digits = offset.replace(":", "");
			// An offset of +05:30 becomes 0530, which gives 5 × 60 + 30 = 330 minutes.
			long minutes = Long.parseLong(digits.substring(1, 3)) * 60 + Long.parseLong(digits.substring(3, 5));
			// A positive offset is subtracted: 12:00+05:30 is 06:30 UTC, so 330 × 60000 ms is
			// taken off. A negative offset adds the same amount back.
			millis -= (digits.charAt(0) == '-' ? -minutes : minutes) * 60000;
		}
		return millis;
	}
}
