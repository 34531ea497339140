/*
 * Offers a button for each sync service and starts a login dialog when one is chosen. Each service
 * button gets a listener holding this fragment, which is expected to call loginWithService. That
 * method saves the chosen account as current, then shows an AccountLoginDialogFragment under the
 * tag "login" with a LoginCompleteCallback. On recreation, onCreateView finds that tagged dialog
 * and gives it a new callback, since the old one referred to the destroyed fragment.
 */
package com.sollerix.press.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.ViewIds;

public class LoginSelectServiceFragment extends Fragment {

	private LayoutInflater layoutInflater;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		View view = inflater.inflate(LayoutIds.login_select_service, null);

		Button serviceFeedlyButton = (Button) view.findViewById(ViewIds.service_feedly_button);
		serviceFeedlyButton.setOnClickListener(new FeedlyClickListener(this));

		Button serviceFeedbinButton = (Button) view.findViewById(ViewIds.service_feedbin_button);
		serviceFeedbinButton.setOnClickListener(new FeedbinClickListener(this));

		Button serviceFeedWranglerButton = (Button) view.findViewById(ViewIds.service_feed_wrangler_button);
		serviceFeedWranglerButton.setOnClickListener(new FeedWranglerClickListener(this));

		Button serviceFeverButton = (Button) view.findViewById(ViewIds.service_fever_button);
		serviceFeverButton.setOnClickListener(new FeverClickListener(this));

		Button serviceFaqButton = (Button) view.findViewById(ViewIds.service_faq_button);
		// The FAQ button is made clickable explicitly before its listener is attached.
		serviceFaqButton.setClickable(true);
		serviceFaqButton.setOnClickListener(new LoginFaqClickListener(this));

		// A login dialog that the system restored with the activity gets its listener back.
		AccountLoginDialogFragment loginDialog = (AccountLoginDialogFragment) getActivity().getFragmentManager().findFragmentByTag("login");
		if (loginDialog != null) {
			loginDialog.listener = new LoginCompleteCallback(this, getActivity());
		}

		return view;
	}

	/**
	 * The account preference is set before the dialog is shown, so the current account already
	 * names the chosen service while the login runs.
	 */
	final void loginWithService(ServiceType service) {		
		FragmentActivity activity = getActivity();
		PressPreferences.setCurrentAccount(activity, service);
		AccountLoginDialogFragment loginDialog = new AccountLoginDialogFragment(service, new LoginCompleteCallback(this, activity));
		// The "login" tag must match the lookup in onCreateView, or a restored dialog keeps no
		// listener.
		loginDialog.show(getActivity().getFragmentManager(), "login");
	}
}
