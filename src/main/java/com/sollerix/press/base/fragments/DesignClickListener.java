package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the designers' site from the design credit on the about screen.
 */
class DesignClickListener implements View.OnClickListener {
	final AboutFragment fragment;

	DesignClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://design-host.example/"));
		fragment.startActivity(intent);
	}
}
