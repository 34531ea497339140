/*
 * Shifts vertical feed pages up or down as the ViewPager scrolls, with special handling when the
 * user drags past the first or last page. transformPage sends a settled page at either end to
 * transformAtStart or transformAtEnd, which use the pager's recorded vertical finger travel, but
 * only beyond dragThreshold. applyTransform reads minScale and scrollDirection from the pager and
 * stores edgeTranslation and edgeView on it. Its arithmetic matches the horizontal transformer
 * with height and width swapped.
 */
package com.sollerix.press.base.customview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class VerticalPageTransformer implements ViewPager.PageTransformer {
    
    /**
     * Supplies currentPage, the Y drag coordinates, dragThreshold and the dragging flag, and
     * receives edgeTranslation and edgeView.
     */
    final FeedSummaryVerticalViewPager pager;

    VerticalPageTransformer(FeedSummaryVerticalViewPager pager) {
        this.pager = pager;
    }
    
    @Override
    public void transformPage(View view, float position) {
        // At the first or last page, a page at position 0 is moved by drag distance instead of by
        // the position the pager reports.
        if (isFirstPage() && position == 0.0f) {
            transformAtStart(view);
        } else if (isLastPage() && position == 0.0f) {
            transformAtEnd(view);
        } else {
            applyTransform(view, position, false, false, false);
        }
    }
    
    // Dragging past the first page: translate it by the drag distance.
    private void transformAtStart(View view) {
        float distance = getScrollDistance();
        // Travel at or below dragThreshold leaves the page untouched, so small finger jitter does
        // not shift it; whatever translation was set before is kept.
        if (pager.dragging && distance > pager.dragThreshold) {       
            // Example: a 400 px drag on a 1600 px tall page gives position 0.25, and
            // zoomTranslation becomes 1600 × 0.25 × 0.25 / 6 ≈ 16.7.
            applyTransform(view, distance / (float) view.getHeight(), true, isLastPage(), false);
        }
    }
    
    // Dragging past the last page: translate it by the drag distance.
    private void transformAtEnd(View view) {
        float distance = getScrollDistance();
        if (pager.dragging && distance > pager.dragThreshold) {
            applyTransform(view, distance / (float) view.getHeight(), isFirstPage(), true, false);
        }
    }
    
    private boolean isFirstPage() {
        return pager.currentPage == 0;
    }
    
    private boolean isLastPage() {
        return pager.currentPage == pager.getAdapter().getCount() - 1;
    }
    
    private float getScrollDistance() {
        // This is an absolute value, so the direction is lost; applyTransform uses scrollDirection
        // to pick a sign when the page is both first and last.
        return Math.abs(pager.lastY - pager.initialY);
    }

    public void applyTransform(View view, float position, boolean isFirstPage, boolean isLastPage, boolean apply) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Before layout the size is 0; returning here also drops the Infinity or NaN position that
        // a zero height produces in the edge handlers.
        if (pageWidth == 0 || pageHeight == 0) {
            return;
        }

        FeedSummaryRelativeLayout feedSummaryRelativeLayout;
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            View feedSummaryView = ((ViewGroup) view).getChildAt(0);
            if (feedSummaryView instanceof FeedSummaryRelativeLayout) {
                feedSummaryRelativeLayout = (FeedSummaryRelativeLayout) feedSummaryView;
            }
        }

        // A page a full height or more away has its Y offset cleared.
        if (position <= -1) { // (-Infinity,-1]
            // This page is way off-screen above.
            view.setTranslationY(0);
        } else if (position < 1) { // (-1,1)

            float scaleFactor = 1 - Math.abs(position);
            float scalePageY = Math.max(
                    pager.minScale, scaleFactor);
            float scalePageX = Math.max(
                    pager.minScale, scaleFactor);
            // zoomTranslation reduces to height × |position| × position / 6 and keeps the sign of
            // position; at position 0, rotation is Infinity and the shift is 0.
            float rotation = 2.0f / position;
            float zoomTranslation = (float)pageHeight * (1-scaleFactor) / (3.0f*rotation);
            // A one-page adapter sets both flags; scrollDirection 0 then gives a negative shift
            // and any other value a positive one.
            if (isFirstPage && isLastPage) {
                if (pager.scrollDirection == 0) {
                    pager.edgeTranslation = -zoomTranslation;
                } else{
                    pager.edgeTranslation = zoomTranslation;
                }
                pager.edgeView = view;
                view.setTranslationY(pager.edgeTranslation);
            } else if (isFirstPage) {
                pager.edgeTranslation =  zoomTranslation;
                pager.edgeView = view;
                view.setTranslationY(pager.edgeTranslation);
            } else if (isLastPage) {
                pager.edgeTranslation = -zoomTranslation;
                pager.edgeView = view;
                view.setTranslationY(pager.edgeTranslation);
            } else if (apply) {
                float vertMargin = pageHeight * (1 - scalePageY) / 2;
                float horzMargin = pageWidth * (1 - scalePageX) / 2;
                if (position < 0) {
                    view.setTranslationY(vertMargin - horzMargin / 2);
                } else {
                    view.setTranslationY(-vertMargin + horzMargin / 2);
                }
            }
        } else { // [1,+Infinity)
            // This page is way off-screen below.
            view.setTranslationY(0);
        }
    }
}
