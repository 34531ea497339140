/*
 * A FrameLayout that adds dark-theme and read-status drawable states while their flags are set, so
 * state-list drawables can react to them. Each setter refreshes this view only on a change and
 * then forwards the flag to every direct child that implements the matching interface.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sollerix.press.base.AppConstants;

public class PressFrameLayout extends FrameLayout implements StatusReadAware, DarkThemeAware {
    private boolean darkTheme = false;
    private boolean statusRead = false;

    public PressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Room is reserved for the two flag state sets that may be appended below, because
        // mergeDrawableStates writes into this array instead of growing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (darkTheme) {
            mergeDrawableStates(drawableState, AppConstants.themeDarkAttrs);
        }

        if (statusRead) {
            mergeDrawableStates(drawableState, AppConstants.statusReadAttrs);
        }
        return drawableState;
    }

    @Override
    public void setDarkTheme(boolean darkTheme) {
        // The check skips refreshDrawableState when nothing changed, but the loop below runs on
        // every call, so children are aligned even if this view already held the value.
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;
            refreshDrawableState();
        }

        for (int i=0;i<this.getChildCount();i++) {
            View child = this.getChildAt(i);
            if (child instanceof DarkThemeAware) {
                ((DarkThemeAware)child).setDarkTheme(darkTheme);
            }
        }

    }

    @Override
    public void setStatusRead(boolean statusRead) {
        // Same rule as setDarkTheme: refresh only on change, always push to StatusReadAware
        // children.
        if (this.statusRead != statusRead) {
            this.statusRead = statusRead;
            refreshDrawableState();
        }

        for (int i=0;i<this.getChildCount();i++) {
            View child = this.getChildAt(i);
            if (child instanceof StatusReadAware) {
                ((StatusReadAware)child).setStatusRead(statusRead);
            }
        }

    }
}
