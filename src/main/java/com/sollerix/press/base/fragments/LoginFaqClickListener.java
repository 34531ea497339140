/*
 * Opens the FAQ screen from the login service picker by starting FaqActivity with the fragment's
 * activity as context.
 */
package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.view.View;

import com.sollerix.press.base.FaqActivity;

class LoginFaqClickListener implements View.OnClickListener {

    final LoginSelectServiceFragment fragment;

    LoginFaqClickListener(LoginSelectServiceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // The fragment must be attached, because the intent needs its activity as the Context.
        Intent viewFAQ = new Intent(fragment.getActivity(), FaqActivity.class);
        fragment.startActivity(viewFAQ);

    }

}
