/*
 * A Spinner that adds the dark-theme drawable states while its flag is set; unlike the layouts, it
 * forwards nothing to children.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.sollerix.press.base.AppConstants;

public class PressSpinner extends Spinner implements DarkThemeAware {
    private boolean darkTheme;

    public PressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Only one extra state set can be merged, so one slot is reserved.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (darkTheme) {
            mergeDrawableStates(drawableState, AppConstants.themeDarkAttrs);
        }
        return drawableState;
    }


    @Override
    public void setDarkTheme(boolean darkTheme) {
        // Setting the same value again does nothing.
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;
            refreshDrawableState();
        }

    }
}
