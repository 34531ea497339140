/*
 * Drives activities under Robolectric the way the Android host would. launch creates an activity
 * from an Intent, takes it through its lifecycle and idles the main looper, then follows whatever
 * activity it started, for up to ten hops. Before each launch a SyncService binder is registered
 * so the activities' bindService calls connect. The other helpers read what is on screen, such as
 * the visible texts and a home tab's label rows, or draw a window to a PNG. idle is the
 * main-looper pump that Accounts and the tests also use.
 */
package com.sollerix.press;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.feed.LabelHolder;
import com.sollerix.press.base.fragments.LabelExpandableFragment;
import com.sollerix.press.base.fragments.LabelPager;

import com.sollerix.press.base.service.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays the Android host for the start and the tests: launches activities and follows the ones they start. */
public final class Host {

	private Host() {}

	/** Starts the activity the intent names, then each activity it starts in turn; returns the one shown last. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		bindSyncService();
		Activity activity = null;
		// At most ten hops, so two activities that start each other cannot loop forever; the loop
		// ends early when follow returns null.
		for (int i = 0; intent != null && i < 10; i++) {
			// The class comes from the Intent's explicit component. This is why follow returns
			// only Intents that name one.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			activity = controller.get();
			if (!activity.isFinishing()) {
				// The host skips the rest of the start for an activity that finished in onCreate.
				controller.start().postCreate(null).resume().visible();
			}
			// Idling first lets anything the activity posted during start-up run, including
			// startActivity calls, before they are followed.
			idle();
			intent = follow(activity);
		}
		// The last activity launched, which may itself be finishing.
		return activity;
	}

	/** Lets the activities' bindService reach SyncService as on a device (Robolectric binds only a registered binder). */
	private static void bindSyncService() {
		Application app = RuntimeEnvironment.getApplication();
		// The binder comes from a separate SyncService instance set up only to bind. It is
		// registered again on every launch, so each test gets one from its own application.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				Robolectric.setupService(SyncService.class).onBind(null));
	}

	/** The next activity Intent the activity started, or null. */
	public static Intent follow(Activity activity) {
		Intent next;
		// getNextStartedActivity pops Intents in order. Implicit ones, which have no component (a
		// chooser, say), are consumed and skipped.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Runs the tasks queued on the main looper that are due now, including ones queued while
	 * idling; delayed tasks wait for the clock.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the views shown under the root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown also checks every ancestor, so the children of a hidden group are never visited.
		if (!view.isShown()) {
			return;
		}
		// Buttons and other TextView subclasses count too; views with empty text are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** "name count" of each label row shown on a home screen tab (0 unread, 1 read, 2 starred). */
	public static List<String> homeRows(HomeActivity home, int tab) {
		// Only rows laid out as children of the list are read, so rows scrolled out of view are
		// missing from the result.
		LabelPager pager = (LabelPager) home.getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		ExpandableListView labels = ((LabelExpandableFragment) pager.getTabAdapter().getPageFragments().get(tab)).getExpandableListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < labels.getChildCount(); i++) {
			Object tag = labels.getChildAt(i).getTag();
			// Rows whose tag is not a LabelHolder are skipped.
			if (tag instanceof LabelHolder) {
				// A row named News showing 3 gives "News 3".
				rows.add(((LabelHolder) tag).name.getText() + " " + ((LabelHolder) tag).count.getText());
			}
		}
		return rows;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero size when
		// the window has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
