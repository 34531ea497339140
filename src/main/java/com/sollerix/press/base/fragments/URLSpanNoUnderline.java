/*
 * URL span that keeps URLSpan's drawing but then turns underlining off; the order matters, since
 * the parent call turns underlining on.
 */
package com.sollerix.press.base.fragments;

import android.text.TextPaint;
import android.text.style.URLSpan;

class URLSpanNoUnderline extends URLSpan {
	final AccountLoginDialogFragment fragment;

	public URLSpanNoUnderline(AccountLoginDialogFragment fragment, String url) {
		super(url);
		this.fragment = fragment;
	}
	
	@Override
	public void updateDrawState(TextPaint tp) {
	    super.updateDrawState(tp);
	    tp.setUnderlineText(false);
	}
}
