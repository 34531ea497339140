/*
 * Receives a computed image cache size and passes it to the preferences fragment, which shows it
 * on the clear-image-cache preference.
 */
package com.sollerix.press.base.fragments;

import com.sollerix.press.base.cache.SizeListener;

class PreferenceValueCallback implements SizeListener {

    final UserPreferenceFragment fragment;

    PreferenceValueCallback(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onSizeCalculated(long sizeInBytes) {

        fragment.showImageCacheSize(fragment.clearImageCachePreference, sizeInBytes);

    }

}
