/*
 * When clicked, starts login with the FEED_WRANGLER service type and leaves all login work to the
 * service-picker fragment.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

import com.sollerix.press.base.ServiceType;

class FeedWranglerClickListener implements View.OnClickListener {

    final LoginSelectServiceFragment fragment;

    FeedWranglerClickListener(LoginSelectServiceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {

        fragment.loginWithService(ServiceType.FEED_WRANGLER);

    }

}
