/*
 * Completion callback for clearing the image cache; it holds the UserPreferenceFragment whose size
 * display and clear option it updates.
 */
package com.sollerix.press.base.fragments;

import com.sollerix.press.base.cache.CompletionListener;

class ClearImageCacheCallback implements CompletionListener {

    final UserPreferenceFragment fragment;

    ClearImageCacheCallback(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onComplete() {

        // Once the cache job completes, the shown size is refreshed and the clear option
        // re-enabled if present.
        fragment.updateImageCacheSize();
        // The preference may be absent, so the null check guards the re-enable.
        if (fragment.clearImageCachePreference != null)
            fragment.clearImageCachePreference.setEnabled(true);

    }

}
