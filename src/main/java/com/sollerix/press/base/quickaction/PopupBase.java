package com.sollerix.press.base.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base class for popup windows.
 * 
 */
public class PopupBase {
	protected Drawable background = null;
	protected View contentView;
	protected Context context;

	protected PopupWindow window;
	protected WindowManager windowManager;

	public PopupBase(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		
		// The interceptor only receives outside touches because show() makes the window
		// outside-touchable.
		window.setTouchInterceptor(new OutsideTouchListener(this));
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * On dismiss
	 */
	protected void onDismiss() {
	}

	/**
	 * Called before the popup window is prepared for display.
	 */
	protected void prepare() {
	}

	/**
	 * Prepares the popup window for display.
	 */
	protected void show() {
		// Subclasses that assign contentView directly still have to set a view before this is
		// called.
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		// prepare() runs before the background and size are applied, so subclasses can change them
		// first.
		prepare();

		if (background == null) {
			window.setBackgroundDrawable(null);
		} else {
			window.setBackgroundDrawable(background);
		}

		// This only configures the window; subclasses display it, for example with showAtLocation.
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setContentView(contentView);
	}

	/**
	 * Set content view.
	 * 
	 * @param contentView Root view
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;

		window.setContentView(contentView);
	}

	/**
	 * Dismiss the popup window.
	 */
	public void dismiss() {
		window.dismiss();
	}
	
	public boolean isShowing() {
		return window.isShowing();
	}
}
