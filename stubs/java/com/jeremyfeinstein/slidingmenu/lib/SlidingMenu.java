/*
 * Stand-in for the sliding menu library's SlidingMenu (served by no registry), written from
 * the app's calls under the obfuscated names the app uses: a() / a(boolean) show the menu,
 * b() shows the content, c() tells whether the menu is showing.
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

	private View menu;
	private View content;
	private CanvasTransformer behindCanvasTransformer;
	private k closedListener;
	private i openedListener;
	private j openListener;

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

	public void setOnClosedListener(k listener) {
		closedListener = listener;
	}

	public void setOnOpenedListener(i listener) {
		openedListener = listener;
	}

	public void setOnOpenListener(j listener) {
		openListener = listener;
	}

	// isMenuShowing
	public boolean c() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	// showMenu
	public void a() {
		a(true);
	}

	// showMenu; there is no slide, so animate changes nothing.
	public void a(boolean animate) {
		if (openListener != null) {
			openListener.a();
		}
		show(true);
		if (openedListener != null) {
			openedListener.a();
		}
	}

	// showContent
	public void b() {
		show(false);
		if (closedListener != null) {
			closedListener.a();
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
			behindCanvasTransformer.transformCanvas(canvas, c() ? 1F : 0F);
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
