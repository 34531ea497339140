/*
 * Shows a login dialog for one sync service and picks the form by service type. Feedly gets a
 * single login button, and Fever gets a domain, username and password form prefilled from stored
 * values. Feedbin and Feed Wrangler share the standard username and password form, each with its
 * own title, logo, description and hint. The account type and optional message travel in the
 * arguments bundle: the constructor writes them and onCreateDialog reads them back, while the
 * result callback is kept only in a field. Each form's login button gets a listener that receives
 * this fragment, the form view and its message view.
 */
package com.sollerix.press.base.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.util.AppUtils;

/*
 * This is a simple dialog bubble asking for sync account credentials from the 
 * user. 
 */
public class AccountLoginDialogFragment extends DialogFragment {

	/**
	 * Package-visible, so classes in this package can set or read it; it is never written to the
	 * arguments bundle.
	 */
	LoginResultCallback listener;
	/**
	 * Filled by the constructor and overwritten from the arguments in onCreateDialog.
	 */
	private ServiceType accountType;
	private String message;
	
	/**
	 * The system re-creates a restored dialog through this constructor; the account type and
	 * message come back from the arguments. LoginSelectServiceFragment gives a dialog it opened its
	 * listener again.
	 */
	public AccountLoginDialogFragment() {
	}
	
	public AccountLoginDialogFragment(ServiceType accountType, 
			LoginResultCallback listener) {
		this(null, accountType, listener);
	}
	
	/**
	 * Copies the account type and message into the arguments bundle so they survive the dialog
	 * being re-created; a null message is stored too and means no message is shown.
	 */
	public AccountLoginDialogFragment(String message, 
			ServiceType accountType, LoginResultCallback listener) {
		this.accountType = accountType;
		this.listener = listener;
		this.message = message;
		Bundle arguments = new Bundle();
		arguments.putSerializable("account_type", accountType);
		arguments.putString("message", message);
		setArguments(arguments);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {	
		// Reads from the arguments rather than the fields, which are empty after the no-argument
		// constructor. The stored account type must be non-null, because switching on a null enum
		// throws NullPointerException.
		accountType = (ServiceType) getArguments().getSerializable("account_type");
		message = getArguments().getString("message");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(LayoutIds.login_dialog, null);
		View accountView;

		switch (accountType) {
		case FEEDLY:
			accountView = createFeedlyView(inflater);
			break;
		case FEEDBIN:
			accountView = createFeedbinView(inflater);
			break;
		case FEED_WRANGLER:
			accountView = createFeedWranglerView(inflater);
			break;
		case FEVER:
			accountView = createFeverView(inflater);
			break;
		// Any other service type gets the bare login form; no title, logo, links or submit
		// listener are set for it here.
		default:
			accountView = inflater.inflate(LayoutIds.login_form, null);
			break;
		}
		
		FrameLayout contents = (FrameLayout)view.findViewById(
				ViewIds.login_dialog_account_content);
		// Clears any child views the dialog layout puts in the content frame, so only the chosen
		// form is shown.
		contents.removeAllViews();
		contents.addView(accountView);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		setStyle(
				StyleResourceIds.Theme_Press_WidgetConfig, 
				StyleResourceIds.Theme_Press_AnimateDialog);
		builder.setView(view);
		
		// A supplied message is shown in error style and replaces the account description and
		// link. The chosen layout must contain the message, description and link views, or these
		// lookups return null.
		if (message != null) {
			TextView messageTextView = (TextView) 
					accountView.findViewById(ViewIds.login_form_message);
			this.showMessage(messageTextView, message, true);
			View login_form_account_description 
					= accountView.findViewById(
							ViewIds.login_form_account_description);
			login_form_account_description.setVisibility(View.GONE);
			View login_form_account_link = accountView.findViewById(
					ViewIds.login_form_account_link);
			login_form_account_link.setVisibility(View.GONE);
		}

		// The close icon belongs to the outer dialog layout, not the account form, and is wired to
		// a DismissClickListener.
		ImageView close = (ImageView) view.findViewById(
				ViewIds.login_dialog_close);
		close.setOnClickListener(
				new DismissClickListener(AccountLoginDialogFragment.this));
		
		return builder.create();
	}
	
	// Feedly does not use standard login form.
	private View createFeedlyView(LayoutInflater inflater) {
		// Builds the title as the login_press_plus text, a space and the service name. The login
		// button gets a FeedlyLoginClickListener instead of the password and submit wiring the
		// other forms use.
		View accountView = inflater
				.inflate(LayoutIds.login_feedly, null);
		Context context = getActivity();
		String accountTitle = context
				.getText(StringResourceIds.login_press_plus) 
				+ " " + context.getText(StringResourceIds.feedly_name);
		String accountLink = context.getText(
				StringResourceIds.feedly_login_account_link).toString();
		
		TextView accountNameText = (TextView)
				accountView.findViewById(ViewIds.login_feedly_account_name);
		accountNameText.setText(accountTitle);

		TextView linkToWebsite = (TextView)
				accountView.findViewById(ViewIds.login_form_account_link);
		linkToWebsite.setText(Html.fromHtml(accountLink));
		
		Button loginButton = (Button) accountView
				.findViewById(ViewIds.login_feedly_button);
		loginButton.setOnClickListener(
				new FeedlyLoginClickListener(AccountLoginDialogFragment.this));
		setupAccountLink(accountView);
		
		return accountView;
	}

	// Fever does not use standard login form.
	private View createFeverView(LayoutInflater inflater) {
		// Fever has its own layout but shares the message and account link view ids with the
		// standard form.
		View accountView = inflater
				.inflate(LayoutIds.login_fever, null);
		Context context = getActivity();
		String accountTitle = context
					.getText(StringResourceIds.login_press_plus) + " " 
				+ context.getText(StringResourceIds.fever_name);
		String accountDescriptionText = context
				.getText(StringResourceIds.fever_login_account_link).toString();
		
		ImageView feverIcon = (ImageView)
				accountView.findViewById(ViewIds.login_fever_logo);
		feverIcon.setImageResource(DrawableIds.service_logo_fever);
		TextView feverAccountName
				= (TextView) accountView.findViewById(
						ViewIds.login_fever_name);
		feverAccountName.setText(accountTitle);

		TextView linkToWebsite =
				(TextView) accountView.findViewById(
						ViewIds.login_form_account_link);
		linkToWebsite.setText(Html.fromHtml(accountDescriptionText));
		
		// Stored domain and username are copied into their fields only when present; the password
		// field is never prefilled.
		String storedDomain = AppUtils.getStoredFeverDomain(getActivity());
		String storedUsername = AppUtils.getStoredFeverUsername(getActivity());
		
		if (storedDomain != null) {
			EditText domain = (EditText) accountView.findViewById(
					ViewIds.login_fever_domain);
			domain.setText(storedDomain);
		}
		if (storedUsername != null) {
			EditText username = (EditText) accountView.findViewById(
					ViewIds.login_fever_username);
			username.setText(storedUsername);
		}
		
		// Runs after the link text is set above, because Linkify and the underline removal act on
		// the view's current text.
		setupAccountLink(accountView);
				
		EditText password = (EditText) accountView.findViewById(
				ViewIds.login_fever_password);
		Button loginButton = (Button) accountView.findViewById(
				ViewIds.login_fever_login_button);
		// Both the enter-key listener on the password field and the click listener target the
		// Fever login button, not the standard form button.
		setupPasswordInput(password, loginButton);
		setLoginClickListener(accountView);
		
		return accountView;
	}
	
	/**
	 * Wires the Fever login button to a FeverLoginClickListener that gets the whole form view and
	 * its message view.
	 */
	private void setLoginClickListener(View accountView) {
		TextView messageTextView 
			= (TextView) accountView.findViewById(
					ViewIds.login_form_message);
		Button loginButton = (Button) accountView.findViewById(
				ViewIds.login_fever_login_button);
		loginButton.setOnClickListener(new FeverLoginClickListener(
				AccountLoginDialogFragment.this, accountView, 
				messageTextView));
	}

	/**
	 * Fills the shared login_form with Feedbin's title, logo, description, link and username hint,
	 * then adds the link, password and submit wiring.
	 */
	private View createFeedbinView(LayoutInflater inflater) {
		View accountView = inflater
				.inflate(LayoutIds.login_form, null);
		Context context = getActivity();
		String accountTitle = context
				.getText(StringResourceIds.login_press_plus) + " " 
				+ context.getText(StringResourceIds.feedbin_name);
		String accountDescriptionText = context
				.getText(StringResourceIds.feedbin_login_description).toString();
		String accountLink = context
				.getText(StringResourceIds.feedbin_login_account_link).toString();
		
		ImageView feedbinIcon = (ImageView)
				accountView.findViewById(ViewIds.login_form_account_logo);
		feedbinIcon.setImageResource(DrawableIds.service_logo_feedbin);
		TextView feedbinAccountName	
				= (TextView) accountView.findViewById(
						ViewIds.login_form_account_name);
		feedbinAccountName.setText(accountTitle);
		TextView accountDescription = 
				(TextView) accountView.findViewById(
						ViewIds.login_form_account_description);
		accountDescription.setText(accountDescriptionText);

		TextView linkToWebsite =
				(TextView) accountView.findViewById(
						ViewIds.login_form_account_link);
		linkToWebsite.setText(Html.fromHtml(accountLink));
		
		EditText userNameInput 
				= (EditText) accountView.findViewById(
						ViewIds.login_form_username);
		userNameInput.setHint(
				context.getString(
						StringResourceIds.feedbin_login_username_hint));
		
		// The link setup must follow the link's setText above. The submit listener is tied to
		// FEEDBIN, so this shared form is handled as that service.
		setupAccountLink(accountView);
		setupPassword(accountView);
		setupSubmitListener(accountView, ServiceType.FEEDBIN);
                        
		return accountView;
	}
	
	/**
	 * Same shape as createFeedbinView, using Feed Wrangler's strings, logo and service type on the
	 * same login_form layout.
	 */
	private View createFeedWranglerView(LayoutInflater inflater) {
		View accountView = inflater.inflate(LayoutIds.login_form, 
				null);
		Context context = getActivity();
		String accountTitle = 
				context.getText(StringResourceIds.login_press_plus) + " " 
				+ context.getText(StringResourceIds.feed_wrangler_name);
		String accountDescriptionText = 
				context.getText(StringResourceIds.feed_wrangler_login_description).toString();
		String accountLink = context
				.getText(StringResourceIds.feed_wrangler_login_account_link).toString();
		
		ImageView logo = (ImageView)
				accountView.findViewById(ViewIds.login_form_account_logo);
		logo.setImageResource(DrawableIds.service_logo_feed_wrangler);
		TextView accountName	= (TextView) accountView.findViewById(
				ViewIds.login_form_account_name);
		accountName.setText(accountTitle);
		TextView accountDescription = (TextView) accountView.findViewById(
				ViewIds.login_form_account_description);
		accountDescription.setText(accountDescriptionText);

		TextView linkToWebsite = (TextView) accountView.findViewById(
				ViewIds.login_form_account_link);
		linkToWebsite.setText(Html.fromHtml(accountLink));
		
		EditText userNameInput 
				= (EditText) accountView.findViewById(
						ViewIds.login_form_username);
		userNameInput.setHint(
				context.getString(
						StringResourceIds.feed_wrangler_login_username_hint));
		
		setupAccountLink(accountView);
		setupPassword(accountView);
		setupSubmitListener(accountView, ServiceType.FEED_WRANGLER);
                        
		return accountView;
	}
	
	/*
	 * This method creates the clickable links for information about the 
	 * account options.
	 */
	private void setupAccountLink(View accountView) {
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// text into URLSpans, which removeLinkUnderlines then replaces.
		TextView linkToWebsite = (TextView) accountView.findViewById(
				ViewIds.login_form_account_link);
		linkToWebsite.setLinkTextColor(
				getActivity().getResources()
					.getColor(ColorResources.press_font_dark_gray));
		Linkify.addLinks(linkToWebsite, Linkify.ALL);
		removeLinkUnderlines(linkToWebsite);
	}
	
	// Set up password and sync button for login form.
	private void setupPassword(View accountView) {
		// Uses the standard form's password and button ids; the Fever form calls
		// setupPasswordInput directly with its own views.
		EditText passwordInput = (EditText) accountView.findViewById(
				ViewIds.login_form_password);
		Button loginButton = (Button) accountView.findViewById(
				ViewIds.login_form_button);
		setupPasswordInput(passwordInput, loginButton);
	}
	
	private void setupPasswordInput(final EditText passwordInput,
			Button loginButton) {
		// Resets the typeface to the default before masking the typed characters. The key listener
		// is given the login button it belongs to.
		passwordInput.setTypeface(Typeface.DEFAULT);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		passwordInput.setOnKeyListener(
				new LoginEnterKeyListener(AccountLoginDialogFragment.this, 
						loginButton));
	}	
		
	/*
	 * This method sets up the button click that uses the account type to link 
	 * up the click to the correct form and log in data. Do not need to do this
	 * for feedly or fever.
	 */
	private void setupSubmitListener(View accountView, 
			ServiceType serviceType) {
		// Each submit listener gets this fragment, the whole form view, its message view and the
		// service type passed by the caller.
		TextView messageTextView 
				= (TextView) accountView.findViewById(
						ViewIds.login_form_message);
		Button loginButton = (Button) accountView.findViewById(
				ViewIds.login_form_button);
		loginButton.setOnClickListener(
				new LoginButtonClickListener(AccountLoginDialogFragment.this, 
						accountView, messageTextView, serviceType));
	}
	
	/*
	 * This method displays a message to the user in the login form. 
	 */
	final void showMessage(TextView messageTextView, String message, boolean isError) {
		// Does nothing when the message view is missing or the fragment is detached, since
		// getActivity() is then null and setTextAppearance needs a context.
		if (messageTextView != null && getActivity() != null) {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
			if (isError) {
				messageTextView.setTextAppearance(getActivity(), 
						StyleResourceIds.Theme_Press_Login_Message_Error);
			} else {
				messageTextView.setTextAppearance(getActivity(), 
						StyleResourceIds.Theme_Press_Login_Message);
			}
		}
	}
	
	/**
	 * Swaps each URLSpan for a URLSpanNoUnderline with the same URL over the same range. The cast
	 * requires the view's text to be Spannable.
	 */
	private void removeLinkUnderlines(TextView view) {
		// Strip underlines from links.
		Spannable spannable = (Spannable) view.getText();
		for (URLSpan span : spannable.getSpans(0, spannable.length(), 
				URLSpan.class)) {
			// Start and end must be read before removeSpan, because a removed span no longer has a
			// position in the text.
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			spannable.removeSpan(span);
			span = new URLSpanNoUnderline(AccountLoginDialogFragment.this, 
					span.getURL());
			spannable.setSpan(span, start, end, 0);
		}
		view.setText(spannable);
	}
}
