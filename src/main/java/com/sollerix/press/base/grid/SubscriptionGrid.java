/*
 * A GridView that adds the app's dark-theme drawable states while dark mode is on and passes the
 * mode to every child that implements DarkThemeAware.
 */
package com.sollerix.press.base.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.customview.DarkThemeAware;

@SuppressWarnings("deprecation")
public class SubscriptionGrid extends GridView implements DarkThemeAware {

	private boolean darkTheme;

	public SubscriptionGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubscriptionGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SubscriptionGrid(Context context) {
		super(context);
	}
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved in the state array for the merged dark-theme state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (darkTheme)
			mergeDrawableStates(drawableState, AppConstants.themeDarkAttrs);
		return drawableState;
	}

	public void setDarkTheme(boolean darkTheme) {
		// refreshDrawableState runs only when the flag changes, but the loop below runs on every
		// call, so children added since the last call also get the mode.
		if (this.darkTheme != darkTheme) {
			this.darkTheme = darkTheme;
			refreshDrawableState();
		}
		
		for(int index=0;index<getChildCount();index++) {
			View childView = getChildAt(index);
			if(childView instanceof DarkThemeAware)
				((DarkThemeAware) childView).setDarkTheme(darkTheme);
		}
	}
}
