package com.sollerix.press.base.fragments;

class ScrollRestoreRunnable implements Runnable {

    final FeedSummaryPagerFragment fragment;

    ScrollRestoreRunnable(FeedSummaryPagerFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void run() {

        // Zero means there is nothing to restore; toPixelOffset turns the stored position into a
        // vertical pixel offset.
        if (fragment.scrollPosition > 0.0F) {
            fragment.webView.scrollTo(0, fragment.toPixelOffset(fragment.scrollPosition));
            // reset so the position is only restored once
            fragment.scrollPosition = 0.0F;
        }

    }

}
