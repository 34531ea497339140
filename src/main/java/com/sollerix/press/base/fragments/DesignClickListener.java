/*
 * Click handler that keeps a reference to the AboutFragment it was created for.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

/**
 * The design credit on the about screen. The code names no address for the designers, so a tap
 * is taken and nothing more happens.
 */
class DesignClickListener implements View.OnClickListener {
	final AboutFragment fragment;

	DesignClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
