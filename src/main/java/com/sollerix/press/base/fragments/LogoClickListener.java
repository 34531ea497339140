/*
 * Holds the AboutFragment given at construction, but onClick reads neither that fragment nor the
 * clicked view, so a tap changes nothing.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

/**
 * The designers' logo on the about screen. The code names no address for the designers, so a tap
 * is taken and nothing more happens.
 */
class LogoClickListener implements View.OnClickListener {
	final AboutFragment fragment;

	LogoClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
