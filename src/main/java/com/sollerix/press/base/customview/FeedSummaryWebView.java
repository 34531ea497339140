/*
 * Each loadDataWithBaseURL arms a one-shot flag that the next draw with a content height above
 * zero clears, so onFinish fires once per load. Scroll and touch reports go out as they happen,
 * and nothing is reported while no listener is set.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sollerix.press.base.cache.ReadingStateListener;

/**
 * The article WebView. It tells its ReadingStateListener when the reader touches the page
 * (started, stopped), scrolls on (resumed) or back (paused), and when a loaded article is first
 * drawn (onFinish).
 */
public class FeedSummaryWebView extends WebView {

	private ReadingStateListener listener;
	private boolean pendingFinish;

	public FeedSummaryWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnArticleCallback(ReadingStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		pendingFinish = true;
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no listener set yet the flag stays armed, so onFinish comes on the first draw after
		// one is set.
		if (pendingFinish && getContentHeight() > 0 && listener != null) {
			pendingFinish = false;
			listener.onFinish();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only vertical movement counts: t greater than oldt, further down the article, is
		// resumed; a change of l alone reports nothing.
		if (listener != null && t != oldt) {
			if (t > oldt) {
				listener.onReadingResumed();
			} else {
				listener.onReadingPaused();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				listener.onReadingStarted();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				listener.onReadingStopped();
			}
		}
		return super.onTouchEvent(event);
	}
}
