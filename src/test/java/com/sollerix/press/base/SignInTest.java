/*
 * Tests signing in to the FEEDBIN service: the @Before step starts the stub servers, launches the
 * app's launcher activity, taps the Feedbin button and keeps the login dialog it opens in the
 * fields login and dialog. submit fills and sends that form, and message reads its text. Each test
 * then checks the credentials stored in AppUtils, the message shown, the requests the stub server
 * recorded, and the activity started next. The recreation test replaces login and dialog with
 * those of a rebuilt activity.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign-in to Feedbin: the service list, the sign-in dialog, its messages, and the hand-over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The stub servers, whose recorded requests show whether and how often the form reached the
	 * network.
	 */
	private StubServers servers;
	/**
	 * Reassigned in the recreation test, since recreate yields a new activity and a new dialog.
	 */
	private Activity login;
	private Dialog dialog;

	@Before
	public void openTheFeedbinDialog() throws Exception {
		servers = Accounts.startServers();
		// The package's launch intent is what a launcher sends, so the first screen the app shows
		// is what the test expects to offer the service buttons.
		login = Host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		login.findViewById(ViewIds.service_feedbin_button).performClick();
		Host.idle();
		// The form is inside the Dialog of the DialogFragment tagged login.
		dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("login")).getDialog();
	}


	/**
	 * Sets both fields and presses the button without waiting, so callers wait for a started
	 * activity or a message whenever a request is made.
	 */
	private void submit(String user, String password) {
		((EditText) dialog.findViewById(ViewIds.login_form_username)).setText(user);
		((EditText) dialog.findViewById(ViewIds.login_form_password)).setText(password);
		dialog.findViewById(ViewIds.login_form_button).performClick();
	}

	private String message() {
		return ((TextView) dialog.findViewById(ViewIds.login_form_message)).getText().toString();
	}

	@Test
	public void rightPasswordStoresTheCredentialsAndTheHomeScreenStartsTheSync() throws Exception {
		submit(Accounts.USER, Accounts.PASSWORD);
		// Sign-in does not complete on the test thread, so the test waits up to 10000 ms until an
		// activity start has been recorded.
		Accounts.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);

		assertEquals(Accounts.USER, AppUtils.getLoginId(context));
		assertEquals(Accounts.PASSWORD, AppUtils.getPassword(context));
		assertTrue(login.isFinishing());
		// Following the started intent gives HomeActivity, and the sync it starts carries
		// sync_type 2, read back through Accounts.startedSync.
		Activity home = Host.launch(Host.follow(login));
		assertTrue(home instanceof HomeActivity);
		assertEquals(2, Accounts.startedSync().getIntExtra("sync_type", -1));
	}

	@Test
	public void anEmptyUserOrPasswordIsRefusedBeforeAnyRequest() {
		// An empty email and then an empty password are each refused with their own message, and
		// the empty request log below shows neither reached the server.
		submit("", Accounts.PASSWORD);
		assertEquals("Please enter your email.", message());
		submit(Accounts.USER, "");
		assertEquals(context.getString(StringResourceIds.login_msg_please_enter_password), message());
		assertTrue(servers.feedbin().requests().isEmpty());
	}

	@Test
	public void theDialogComesBackWithItsFieldsAfterTheActivityIsRecreatedAndSignsIn() throws Exception {
		// A separate LoginActivity is built and set up, so the dialog opened in @Before plays no
		// part in this test.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.get().findViewById(ViewIds.service_feedbin_button).performClick();
		Host.idle();
		((EditText) ((DialogFragment) controller.get().getFragmentManager().findFragmentByTag("login")).getDialog()
				.findViewById(ViewIds.login_form_username)).setText(Accounts.USER);
		// recreate destroys and rebuilds the activity; the login fragment must come back with the
		// typed username, so login and dialog are fetched again from the new activity.
		controller.recreate();
		login = controller.get();
		dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("login")).getDialog();
		assertEquals(Accounts.USER, ((EditText) dialog.findViewById(ViewIds.login_form_username)).getText().toString());
		submit(Accounts.USER, Accounts.PASSWORD);
		Accounts.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
		assertEquals(Accounts.PASSWORD, AppUtils.getPassword(context));
	}

	@Test
	public void aWrongPasswordShowsInvalidAndStoresNothing() throws Exception {
		// the Enter key on the password field submits the form once
		((EditText) dialog.findViewById(ViewIds.login_form_username)).setText(Accounts.USER);
		EditText password = (EditText) dialog.findViewById(ViewIds.login_form_password);
		password.setText("not-the-password");
		// A full press is a key down followed by a key up on the password field.
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		String invalid = context.getString(StringResourceIds.login_msg_invalid);
		// The invalid message appears only after the server has answered, so the test waits for it
		// up to 10000 ms.
		Accounts.waitFor(() -> invalid.equals(message()), 10000);
		// The pause gives a second request time to arrive had Enter submitted twice, so the count
		// of exactly 1 means something; the request list becomes the failure message.
		Thread.sleep(500);
		assertEquals(servers.feedbin().requests().toString(), 1, servers.feedbin().requests().size());

		assertFalse(AppUtils.hasCredentials(context));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
