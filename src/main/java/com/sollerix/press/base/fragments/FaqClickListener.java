/*
 * On click, opens the FAQ screen by starting FaqActivity from the about fragment.
 */
package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.view.View;

import com.sollerix.press.base.FaqActivity;

class FaqClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    FaqClickListener(AboutFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        // The fragment must be attached here, because its activity is the Context for the explicit
        // intent.
        Intent viewFAQ = new Intent(fragment.getActivity(), FaqActivity.class);
        fragment.startActivity(viewFAQ);

    }

}
