/*
 * Stand-in for the sliding menu library's SlidingMenu (served by no registry), written from
 * the app's calls: showMenu() / showMenu(boolean) show the menu, showContent() shows the
 * content, isMenuShowing() tells whether the menu is showing.
 *
 * A FrameLayout holding the menu and the content, one of them visible at a time: there is
 * no drag, shadow or offset here (the touch mode, shadow width and behind offset change
 * nothing on screen). attachToActivity moves the activity's content view into
 * this view; setMenu inflates the menu layout.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/*
	 * Called while the menu is drawn, with how far it is open (0 closed, 1 open).
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/*
	 * setOnOpenListener takes it; onOpen() is called as the menu is about to be shown.
	 */
	public interface OnOpenListener {
		void onOpen();
	}

	/*
	 * setOnOpenedListener takes it; onOpened() is called after the menu has been shown.
	 */
	public interface OnOpenedListener {
		void onOpened();
	}

	/*
	 * setOnClosedListener takes it; onClosed() is called after the content has been shown
	 * again (menu closed).
	 */
	public interface OnClosedListener {
		void onClosed();
	}

	private View menu;
	private View content;
	private CanvasTransformer behindCanvasTransformer;
	private OnClosedListener closedListener;
	private OnOpenedListener openedListener;
	private OnOpenListener openListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	// The menu always takes the whole view here, so the side changes nothing.
	public void setMode(int mode) {
	}

	// Only SLIDING_CONTENT: the activity's content view is moved into this view, which takes
	// its place. The last argument (the content lies under the action bar) changes nothing here.
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View activityContent = contentParent.getChildAt(0);
		contentParent.removeView(activityContent);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContent(activityContent);
	}

	private void setContent(View view) {
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu.setVisibility(content != null && content.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public View getMenu() {
		return menu;
	}

	public View getContent() {
		return content;
	}

	// No shadow, offset or drag here: these three change nothing.
	public void setShadowWidthRes(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindCanvasTransformer = transformer;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		showMenu(true);
	}

	// There is no slide, so animate changes nothing.
	public void showMenu(boolean animate) {
		if (openListener != null) {
			openListener.onOpen();
		}
		show(true);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		show(false);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void show(boolean showMenu) {
		if (menu != null) {
			menu.setVisibility(showMenu ? VISIBLE : GONE);
		}
		if (content != null) {
			// INVISIBLE, not GONE: as in the library, the content stays laid out under the menu
			content.setVisibility(showMenu ? INVISIBLE : VISIBLE);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == menu && behindCanvasTransformer != null) {
			// Gets only 0 or 1 here, because nothing slides; the library passes each fraction in
			// between as the menu opens or closes.
			behindCanvasTransformer.transformCanvas(canvas, isMenuShowing() ? 1F : 0F);
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
