/*
 * A ViewSwitcher that adds dark-theme drawable states while its flag is set and forwards the flag
 * to each child that implements DarkThemeAware. Both switched views are children, so the hidden
 * view is themed as well as the shown one. It has no read-status flag.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import com.sollerix.press.base.AppConstants;

public class PressViewSwitcher extends ViewSwitcher implements DarkThemeAware {
    private boolean darkTheme;

    public PressViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot suffices, since only the dark-theme states are merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (darkTheme) {
            mergeDrawableStates(drawableState, AppConstants.themeDarkAttrs);
        }
        return drawableState;
    }

    @Override
    public void setDarkTheme(boolean darkTheme) {
        // Forwarding below runs even when this view's flag is unchanged.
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

}
