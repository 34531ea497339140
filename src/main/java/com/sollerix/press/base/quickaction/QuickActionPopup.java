package com.sollerix.press.base.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.press.base.DimenResources;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.util.AppUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick action popup that shows the URL of a link and a row of action icons.
 * 
 */
public class QuickActionPopup extends PopupBase implements PopupWindow.OnDismissListener {
	/**
	 * An item's index here equals the position passed to its click listener, because addItem
	 * assigns itemCount in the same order.
	 */
	private List items;
	private DismissListener dismissListener;

	private int itemCount;

	private LayoutInflater inflater;

	private ViewGroup buttonsContainer;

	private ImageView arrowDown;
	private ImageView arrowUp;
	private TextView urlView;
	OnItemClickListener listener;

	public QuickActionPopup(Context context) {
		super(context);
		
		items = new ArrayList();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating here means the button container exists before the first addItem call.
		inflateLayout(LayoutIds.quickaction);

		itemCount = 0;
	}

	/**
	 * Get action item
	 * 
	 * @param index Index of item (position from callback)
	 * @return Action Item at the position
	 */
	public ActionItem getItem(int index) {
		return (ActionItem) items.get(index);
	}

	/**
	 * inflate the layout of the Popup
	 * 
	 * @param layoutResID
	 *            Layout resource of the popup
	 */
	public void inflateLayout(int layoutResID) {
		contentView = inflater.inflate(layoutResID, null);
		urlView = (TextView) contentView.findViewById(ViewIds.quickaction_url);
		buttonsContainer = (ViewGroup) contentView.findViewById(ViewIds.quickaction_buttons);
		arrowDown = (ImageView) contentView.findViewById(ViewIds.quickaction_arrow_down);
		arrowUp = (ImageView) contentView.findViewById(ViewIds.quickaction_arrow_up);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(contentView);
	}

	/**
	 * Add action item
	 */
	public void addItem(final ActionItem action) {
		items.add(action);
		Drawable icon = action.getIcon();
		View container = inflater.inflate(LayoutIds.quickaction_item, null);

		ImageView img = (ImageView) container.findViewById(ViewIds.quickaction_icon);
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			// An item without an icon hides the image view, so it takes no space.
			img.setVisibility(View.GONE);
		}

		final int pos = itemCount;
		final int actionId = action.getId();
		container.setOnClickListener(new ItemClickListener(this, pos, actionId));
		container.setFocusable(true);
		container.setClickable(true);
		// Items are inserted after the container's first child and keep their order; for example,
		// the third item (itemCount 2) becomes child 3.
		buttonsContainer.addView(container, itemCount + 1);
		itemCount++;
	}

	/**
	 * Set listener called when an item is clicked
	 * 
	 * @param listener Item click listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Set listener called when the popup is dismissed
	 * 
	 * @param listener Dismiss listener
	 */
	public void setOnDismissListener(DismissListener listener) {
		window.setOnDismissListener(this);
		dismissListener = listener;
	}

	/**
	 * Shows the popup for the given URL near the point that was touched.
	 */
	public void showAt(View root, MotionEvent event, URL url) {
		String domain = url.getHost().replace("www.", "");
		urlView.setText(domain + url.getFile());
		
		show();
		
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int rootWidth = contentView.getMeasuredWidth();
		int rootHeight = contentView.getMeasuredHeight();
		// Example: width 200 and touch x 150 give xOffset 100, an anchor from 50 to 150 and
		// windowPos 100. A touch at x 80 gives a zero-width anchor and windowPos 80.
		int xOffset = rootWidth / 2;
		// The anchor's top sits 30dp above the touch point when the touch is lower than that.
		int yOffset = AppUtils.dpToPx(context, 30);
		int xPos = (int) event.getX() > xOffset ? (int) event.getX() - xOffset : (int) event.getX();
		int yPos = (int) event.getY() > yOffset ? (int) event.getY() - yOffset : (int) event.getY();
		Rect anchorRect = new Rect(xPos, yPos, (int) event.getX(), (int) event.getY());
		int windowPos = anchorRect.centerX();
		int dyTop = anchorRect.top;
		int offsetToShowArrow = (int) event.getX() - windowPos;
		boolean onTop = true;

		// Not enough room above the touch point: show the popup below it
		if (rootHeight > dyTop) {
			// Example: rootHeight 120 and dyTop 50 place the popup at touch y + 120, with the up
			// arrow.
			yPos = anchorRect.bottom + rootHeight;
			onTop = false;
		} else {
			yPos = dyTop;
		}
		
		{
			if (AppUtils.isKitKatOrNewer()) {
				if (PressPreferences.isImmersiveMode(context)) {
					// On KitKat and newer in immersive mode, y is moved up by the status bar
					// height plus the action bar height.
					yPos -= AppUtils.getStatusBarHeight(context) + (int) context.getResources().getDimension(DimenResources.action_bar_height);
				}
			}
		}

		applyAnimation(onTop);
		showArrow(onTop ? ViewIds.quickaction_arrow_down : ViewIds.quickaction_arrow_up);
		window.showAtLocation(root, Gravity.NO_GRAVITY, windowPos, yPos);

		// The arrow is placed after layout, when its measured width is known; offsetToShowArrow is
		// the touch x from the popup's left edge.
		contentView.addOnLayoutChangeListener(new ArrowLayoutListener(this, offsetToShowArrow));
	}

	/**
	 * Animate the popup
	 * 
	 * @param onTop
	 *            Displayed above the touch point?
	 */
	private void applyAnimation(boolean onTop) {
		window.setAnimationStyle(onTop ? StyleResourceIds.Animations_PopUpMenu_Center : StyleResourceIds.Animations_PopDownMenu_Center);
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow
	 *            arrow type resource id
	 */
	private void showArrow(int whichArrow) {
		final View showArrow = (whichArrow == ViewIds.quickaction_arrow_up) ? arrowUp : arrowDown;
		final View hideArrow = (whichArrow == ViewIds.quickaction_arrow_up) ? arrowDown : arrowUp;

		showArrow.setVisibility(View.VISIBLE);
		hideArrow.setVisibility(View.INVISIBLE);
		
        final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
        // This margin is temporary; the layout listener later sets the real position through
        // setArrowOffset.
        param.leftMargin = 10;
	}

	/**
	 * Set the arrow offset
	 * 
	 * @param offset Horizontal position the arrow points to
	 */
	final void setArrowOffset(final int offset) {
		final ImageView arrow = (arrowUp.getVisibility() == View.VISIBLE) ? arrowUp : arrowDown;
		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrow.getLayoutParams();
		// arrowUp's width is used for either arrow. Offset 100 with width 20 gives margin 90, and
		// any result of 10 or less is clamped to 10.
		final int arrowPos = offset - arrowUp.getMeasuredWidth() / 2;
		param.leftMargin = (arrowPos <= 10) ? 10 : arrowPos;
	}

	@Override
	public void onDismiss() {
		// With no dismiss listener set, dismissal notifies nobody.
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
	}
}
