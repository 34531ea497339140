/*
 * Checks the about screen and the dialogs around it. Each test starts from a Feedbin account
 * signed in against fresh replacements. openAbout launches HomeActivity, picks its About menu item
 * and follows the activity that item started. The tests then click the contact, FAQ and
 * open-source views and check the Intents, toasts or WebView loads that result. The licence test
 * rebuilds the expected page from the asset line by line. The changelog test relies on state kept
 * between two launches in one test, so the second home screen shows no changelog.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.dialog.SendLogDialogFragment;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The about screen from the home menu, FAQ, the licence text, and the changelog shown once. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * The Robolectric application, created anew for each test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServers servers;

	@Before
	public void signIn() throws Exception {
		servers = Accounts.startServers();
		// Only the sign-in is stored; no sync runs before these tests.
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
	}


	/** Home, then the menu's About item. */
	private Activity openAbout() throws Exception {
		Activity home = Host.launch(new Intent(context, HomeActivity.class));
		// 6 is the About item's id in the home menu. RoboMenuItem carries only that id, so the
		// handler is called directly, with no menu shown.
		home.onOptionsItemSelected(new RoboMenuItem(6));
		// follow gives the Intent the home screen started for About, and launch brings that
		// activity up.
		return Host.launch(Host.follow(home));
	}

	@Test
	public void aboutShowsTheVersionAndContactOpensTheFeedbackMail() throws Exception {
		Activity about = openAbout();
		assertEquals(AboutActivity.class, about.getClass());
		// the manifest's versionName
		assertEquals("Version 1.5", ((TextView) about.findViewById(ViewIds.about_app_version_name)).getText().toString());

		// The click starts a chooser that wraps the send Intent, so the test unwraps EXTRA_INTENT
		// to check the mail.
		about.findViewById(ViewIds.about_contact_us).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// One fixed recipient, and a subject that carries the same version text the screen shows.
		assertArrayEquals(new String[] { "feedback@app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Press Feedback (Version 1.5)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void contactWithNoMailAppSaysSo() throws Exception {
		Activity about = openAbout();
		// checkActivities(true) makes Robolectric refuse activities that nothing resolves, so
		// starting the chooser fails as it would with no mail app, and the toast path runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		about.findViewById(ViewIds.about_contact_us).performClick();

		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faqOpensTheFaqPage() throws Exception {
		Activity about = openAbout();
		about.findViewById(ViewIds.about_faq).performClick();
		Activity faq = Host.launch(Host.follow(about));

		assertEquals(FaqActivity.class, faq.getClass());
		// The shadow records the last URL the WebView was asked to load.
		assertEquals("http://faq-host.example/press/faq/app/", shadowOf((WebView) faq.findViewById(ViewIds.faq_webview)).getLastLoadedUrl());
	}

	@Test
	public void openSourceShowsTheWholeLicence() throws Exception {
		Activity about = openAbout();
		about.findViewById(ViewIds.about_open_source).performClick();
		Activity openSource = Host.launch(Host.follow(about));

		String shown = shadowOf((WebView) openSource.findViewById(ViewIds.open_source_webview)).getLastLoadDataWithBaseURL().data;
		// every line of the asset, in order, each on its own line of the page
		BufferedReader asset = new BufferedReader(new InputStreamReader(context.getAssets().open("apache-license-2-0.txt"), "UTF-8"));
		StringBuilder expected = new StringBuilder();
		int lines = 0;
		// readLine drops the line endings, and each one becomes <br/> in the expected text. The
		// counter counts every line, blank ones included.
		for (String line; (line = asset.readLine()) != null; lines++) {
			expected.append(line).append("<br/>");
		}
		asset.close();
		// 202 pins the asset, so a truncated or swapped licence file fails here before the
		// whole-page comparison.
		assertEquals(202, lines);
		assertEquals(expected.toString(), shown);
		// The spot checks keep the asset's leading spaces, showing the page preserves indentation.
		assertTrue(shown.contains("   2. Grant of Copyright License. Subject to the terms and conditions of<br/>"));
		assertTrue(shown.contains("   END OF TERMS AND CONDITIONS<br/>"));
	}

	@Test
	public void sendLogPutsTheLogIntoAnEmail() throws Exception {
		// no line of the code opens this dialog; it is shown here as a support dialog on a FragmentActivity
		FragmentActivity about = (FragmentActivity) Host.launch(new Intent(context, AboutActivity.class));
		// idle lets the pending fragment transaction commit before the lookup by tag.
		new SendLogDialogFragment().show(about.getSupportFragmentManager(), "send_log");
		Host.idle();
		SendLogDialogFragment dialog = (SendLogDialogFragment) about.getSupportFragmentManager().findFragmentByTag("send_log");

		dialog.getDialog().findViewById(ViewIds.send_log_dialog_confirm).performClick();
		// The mail is started after the click, not during it. peekNextStartedActivity leaves the
		// Intent queued for getNextStartedActivity below.
		Accounts.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null, 10000);

		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Press Log (Version 1.5)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Press Log: "));
		// Sending also dismisses the dialog.
		assertFalse(dialog.isAdded());
	}

	@Test
	public void theChangelogIsShownOnceAndClosedByItsButton() throws Exception {
		Activity home = Host.launch(new Intent(context, HomeActivity.class));
		// The first home launch in a test shows the changelog, found by its tag on the platform
		// fragment manager.
		DialogFragment changelog = (DialogFragment) home.getFragmentManager().findFragmentByTag("show_changelog");
		assertTrue(changelog.getDialog().isShowing());

		changelog.getDialog().findViewById(ViewIds.dialog_close).performClick();
		Host.idle();
		// After the close click and an idle, the dialog is gone and the fragment removed.
		assertNull(changelog.getDialog());
		assertFalse(changelog.isAdded());

		// A second launch in the same test finds no changelog, so it is shown once.
		Activity again = Host.launch(new Intent(context, HomeActivity.class));
		assertNull(again.getFragmentManager().findFragmentByTag("show_changelog"));
	}
}
