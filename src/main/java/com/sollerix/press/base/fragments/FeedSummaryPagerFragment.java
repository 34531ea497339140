/*
 * Shows one feed item inside a pager page, rendering it as HTML in a WebView, and swaps between
 * the stored article and a readability version fetched over the network. The item is read from the
 * content provider into a Feed. When no readability text is cached, the HTML is built from that
 * Feed; otherwise a copy of the Feed carries the downloaded text. Read and star changes update the
 * Feed, then hand off to a background MarkItemsTask. Reading and visibility events from the
 * WebView are passed on to a listener. Page changes reported through setMenuVisibility reset the
 * scroll position and leave readability mode.
 */
package com.sollerix.press.base.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.sollerix.press.base.AnimResources;
import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.DimenResources;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.FeedImageViewerActivity;
import com.sollerix.press.base.FeedWebViewActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.auth.Account;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.cache.ReadabilityListener;
import com.sollerix.press.base.cache.ReadabilityTask;
import com.sollerix.press.base.cache.ReadingStateListener;
import com.sollerix.press.base.customview.FeedSummaryWebView;
import com.sollerix.press.base.customview.PressRelativeLayout;
import com.sollerix.press.base.provider.FeedUris;
import com.sollerix.press.base.quickaction.ActionItem;
import com.sollerix.press.base.quickaction.QuickActionPopup;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ArticleHtml;
import com.sollerix.press.base.util.Logger;
import com.sollerix.press.base.util.WebViewScripts;

import java.net.MalformedURLException;

public final class FeedSummaryPagerFragment extends Fragment implements ReadingStateListener, ReadabilityListener {
	/**
	 * Row loaded by loadFeed. It is null until the first load succeeds, and it also holds the
	 * readability-mode flag that the other methods check.
	 */
	Feed					feed;
	/**
	 * Set only by newInstance or by restored state. While it is null, refreshSummary does nothing.
	 */
	private Long 			feedId;
	FeedSummaryWebView		webView;
	/**
	 * Not part of saved state, so a fragment the system rebuilds has none until onResume fetches
	 * the activity's summary fragment.
	 */
	private ReadingStateListener listener;
	/**
	 * Reset to false on resume and whenever the page becomes visible.
	 */
	boolean					linkOpened;
	/**
	 * Not saved. A fragment rebuilt through the empty constructor therefore reads 0 here.
	 */
	private int 			position;
	private boolean 		dualPane;
	/**
	 * A fraction of the scaled content height, not pixels. It is restored from state and acted on
	 * in onFinish only when it is above 0.
	 */
	float 					scrollPosition;
	PressRelativeLayout 	loadingOverlay;
	boolean 				animateLoad;
    String 					currentUrl;
    GestureDetector			gestureDetector;
    QuickActionPopup 	    quickActionBar;
    Animation				fadeInAnimation;
    private View.OnTouchListener touchListener;
    /**
     * Cached readability HTML. When it is non-null, refreshSummary shows it in place of the stored
     * content, and it is saved across recreation.
     */
    private String           readabilityText;
	
	/**
	 * The values go into plain fields, not an arguments bundle, so they survive only while this
	 * instance lives.
	 */
	public static FeedSummaryPagerFragment newInstance(Long _feedId, ReadingStateListener _listener, int _position) {
		FeedSummaryPagerFragment fsf = new FeedSummaryPagerFragment();
		fsf.feedId = _feedId;
		fsf.listener = _listener;
		fsf.position = _position;
		fsf.readabilityText = null;
		return fsf;
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    gestureDetector = new GestureDetector(getActivity().getApplicationContext(), new SummaryGestureListener(this));  
	    touchListener = new PagerTouchListener(this);
	    fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in);
		// Passed to ArticleHtml.buildArticleHtml on every render.
		dualPane = !AppUtils.isPhone(getActivity());
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is written until a feed id exists, so a page saved before loading restores
		// without a feed.
		if (outState!=null&&feedId!=null) {
			outState.putLong("FeedSummaryPagerFragment:Feed_Id", feedId);
			// Saved as a fraction so it stays meaningful if the content height or scale changes.
			// For example, 900 px of 3000 px of scaled content is saved as 0.3.
			outState.putFloat("feed_webview_scroll_position", scrollFraction(currentScrollY()));
			if (readabilityText!=null) {
				outState.putString("feed_webview_readability_text", readabilityText);
			}
		}
		super.onSaveInstanceState(outState);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(
		LayoutInflater currentInflater, 
		ViewGroup currentContainer, 
		Bundle savedInstanceState) {
		
		scrollPosition = 0;
		
		// A rebuilt fragment has position 0 and a null feedId, so this branch is what brings the
		// feed id back. Pages built by newInstance at other positions keep their own id and start
		// at the top.
		if (savedInstanceState!=null&&position==0) {
			feedId = savedInstanceState.getLong("FeedSummaryPagerFragment:Feed_Id");
			scrollPosition = savedInstanceState.getFloat("feed_webview_scroll_position");
		}
	
		View v = currentInflater.inflate(LayoutIds.feed_summary_webview, null);
		loadingOverlay = (PressRelativeLayout)v.findViewById(ViewIds.readability_loading_background_overlay);
		webView = (FeedSummaryWebView)v.findViewById(ViewIds.feed_summary_webview);
		// Registers this fragment for the WebView's article callbacks, including onFinish, which
		// restores the scroll.
		webView.setOnArticleCallback(this);
		// Before API 17 page script reaches every public method of the object, through reflection too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new ScriptBridge(this), "FeedSummaryPagerFragment");
		}
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new SummaryWebViewClient(this));	
		webView.setWebChromeClient(new WebChromeClient());		
		
		// Has to run before refreshSummary so that the restored readability text is rendered
		// instead of the stored article.
		if (savedInstanceState!=null) {
			readabilityText = savedInstanceState.getString("feed_webview_readability_text");
		}
		
		// Forces a fresh database load and a render. No theme script runs because the page is not
		// loaded yet; the theme here is set only through the background color.
		refreshSummary(true, true, false);
		
		webView.setOnTouchListener(touchListener);

		// The ids are fixed per action (1 copy, 2 mobilizer, 3 browser, 4 share), while the popup
		// shows the mobilizer second.
		ActionItem copyItem      = new ActionItem(1, "Copy URL", getResources().getDrawable(DrawableIds.quickaction_copy));
        ActionItem browserItem   = new ActionItem(3, "Open In Browser", getResources().getDrawable(DrawableIds.quickaction_browser));
        ActionItem shareItem     = new ActionItem(4, "Share", getResources().getDrawable(DrawableIds.share));
        
        ActionItem mobilizerItem = null;
        
        // Preference 1 and 2 choose a specific mobilizer. Any other value falls back to the
        // readability item.
        switch (PressPreferences.getMobilizer(getActivity())) {
        	case 1:
        		mobilizerItem = new ActionItem(2, "Instapaper", getResources().getDrawable(DrawableIds.quickaction_instapaper));
        		break;
        	case 2:
        		mobilizerItem = new ActionItem(2, "Google", getResources().getDrawable(DrawableIds.quickaction_google));
        		break;
        	default: 
        		mobilizerItem = new ActionItem(2, "Readability", getResources().getDrawable(DrawableIds.quickaction_readability));
        		break;
        }
                              
        quickActionBar = new QuickActionPopup(getActivity());
        quickActionBar.addItem(copyItem);
        quickActionBar.addItem(mobilizerItem);
        quickActionBar.addItem(browserItem);
        quickActionBar.addItem(shareItem);
        quickActionBar.setOnItemClickListener(new FeedSummaryActionListener(this));

		return v;
	}
	
	/**
	 * retrieve forces a database reload, render rebuilds the page, and theme also runs the page
	 * script that switches the already-loaded page to the chosen theme.
	 */
	public void refreshSummary(boolean retrieve, boolean render, boolean theme) {	
		if (feedId!=null) {
			if (webView!=null) {
				boolean isLightTheme = PressPreferences.isUseLightTheme(getActivity()) ? true : false;
				webView.setBackgroundColor(getResources().getColor(
						isLightTheme ? ColorResources.press_background_light : ColorResources.dt_background_light));
				loadingOverlay.setDarkTheme(!isLightTheme);
				if (theme) {
					WebViewScripts.evaluateScript(webView, isLightTheme ? "switchToLightTheme();" : "switchToDarkTheme();");
				}
			}
			if (render) {
                // The normal article path. Passing retrieve as renderFeed's force argument reloads
                // the row even when feed is already set.
                if (readabilityText==null) {
				    renderFeed(feed, false, retrieve, render);
                } else {
                	Account readabilityAccount = new Account();
                	readabilityAccount.setContent(readabilityText);
                	if (feed==null) {
                		// Needed after recreation, when only the feed id and the cached text
                		// survive. showReadabilityContent draws nothing while feed is null.
                		loadFeed(feedId);
                	}
                	if (feed!=null) feed.setReadabilityMode(true);
                	// force=true makes showReadabilityContent render without the fade-out
                	// animation.
                	showReadabilityContent(readabilityAccount, true); 
                }
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		linkOpened = false;
		// Listener is null only when the fragment was rebuilt without newInstance. In that case an
		// active readability mode is reported again so the new listener matches the page.
		if (listener==null) {
			listener = ((FeedActivity)getActivity()).getSummaryFragment();
			if (feed!=null&&feed.isReadabilityMode()) {
				onVisibilityChanged(true);
			}
		}
	}
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible) {
			linkOpened = false;
		} else {
			if (webView!=null) {
				webView.scrollTo(0, 0);
			}
			if (feed!=null&&feed.isReadabilityMode()) {
				feed.setReadabilityMode(false);
				readabilityText = null;
				hideLoadingOverlay();
				// force=false with a non-null feed re-renders the stored content without a
				// database read.
				renderFeed(feed, false, false, true);
			}
		}
	}
	public Feed getFeed() {
		return feed;
	}
	public Long getFeedId() {
		return feedId;
	}
	/**
	 * Fills feed from the first matching row. If the cursor is empty, feed keeps its previous
	 * value, which may be null.
	 */
	private void loadFeed(Long _feedId) {
		if (getActivity()!=null) {
			String where = "feed._id="+Long.toString(_feedId);
			Cursor c = getActivity().getContentResolver().query(FeedUris.getFeedUri(_feedId), null, where, null, null);
			if(c.moveToFirst()) {
				feed = new Feed();
				feed.setRowId(Long.valueOf(c.getLong(c.getColumnIndex("_id"))));
				feed.setFeedId(c.getString(c.getColumnIndex("feed_id")));
				feed.setSubscriptionId(c.getString(c.getColumnIndex("subscription_id")));
				feed.setTitle(c.getString(c.getColumnIndex("title")));
				feed.setContent(c.getString(c.getColumnIndex("content")));
				feed.setTextDirection(c.getInt(c.getColumnIndex("text_direction")));
				feed.setAuthor(c.getString(c.getColumnIndex("author")));
				feed.setSubscriptionTitle(c.getString(c.getColumnIndex("subscription_title")));
				feed.setTimestampUsec(Long.valueOf(c.getLong(c.getColumnIndex("timestamp_usec"))));
				feed.setDisplayTimestamp(Long.valueOf(c.getLong(c.getColumnIndex("display_timestamp"))));
				feed.setStarred(Integer.valueOf(c.getInt(c.getColumnIndex("starred"))));
				feed.setStatus(Integer.valueOf(c.getInt(c.getColumnIndex("status"))));
				// A malformed link is logged and left unset, and the rest of the row still loads.
				try {
					feed.setLink(c.getString(c.getColumnIndex("link")));
				} catch (MalformedURLException e1) {
					AppUtils.logError(getActivity(), e1, "initFeed() : Feed.setLink()");
				}
			}
			c.close();
		}
	}
	/**
	 * f null or force reloads from the database and renders the loaded field. text=false skips
	 * building HTML, so nothing is drawn. Any exception is logged instead of thrown.
	 */
	private void renderFeed(Feed f, boolean fade, boolean force, boolean text) {
		if (getActivity()!=null) {
			try {
				String articleHtml = null;
				if (f==null||force) { 
					loadFeed(feedId);
					f = feed;
				}
				if (text && f!=null) {
					articleHtml = ArticleHtml.buildArticleHtml(getActivity(), f, dualPane);
				}
				if (articleHtml!=null&&webView!=null) {
					animateLoad = fade;
					// With fade, the HTML is not loaded here; it is handed to WebViewLoadListener
					// together with the fade-out animation.
					if (animateLoad) {
						Animation currentAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_out);
						if (currentAnimation!=null) {
							currentAnimation.setAnimationListener(new WebViewLoadListener(this, articleHtml));
							webView.clearAnimation();
							webView.startAnimation(currentAnimation);
						}
					} else {
						webView.clearAnimation();
						// The direct path clears the old page, loads the HTML with a null base URL
						// and jumps to the top.
						webView.clearView();
						webView.loadDataWithBaseURL(null, articleHtml, 
								"text/html", "utf-8", null);
						webView.scrollTo(0, 0);
					}
				}
			} catch (Exception e) {
				AppUtils.logError(getActivity(), e, "LoadSummaryAsyncTask");
			}
		}
	}
	/**
	 * Flips the current read state through setRead and confirms the new state with a toast. It
	 * does nothing while no feed is loaded.
	 */
	public void toggleRead() {
		if (feed!=null) {
			Activity a = getActivity();
			if (!feed.isRead()) {
				setRead(true);
				if (a!=null) {
					AppUtils.showToast(a, a.getString(StringResourceIds.feed_status_change_read));
				}
			} else {
				setRead(false);
				if (a!=null) {
					AppUtils.showToast(a, a.getString(StringResourceIds.feed_status_change_unread));
				}
			}
		}
	}
	public void toggleStarred() {
		if (feed!=null) {
			Activity a = getActivity();
			if (!feed.isStarred(getActivity())) {
				setStarred(true);
				if (a!=null) {
					AppUtils.showToast(a, a.getString(StringResourceIds.feed_status_change_starred));
				}
			} else {
				setStarred(false);
				if (a!=null) {
					AppUtils.showToast(a, a.getString(StringResourceIds.feed_status_change_unstarred));
				}
			}
		}
	}
	/**
	 * Returns early when the status already matches, so repeated calls queue no task. The local
	 * status changes before the background task runs, and it changes even when there is no
	 * activity to start the task.
	 */
	public void setRead(boolean val) {
		if (feed!=null) {
			if (val) {
				if (feed.getStatus()==AppConstants.READ) {
					return;
				} else {
					feed.setStatus(AppConstants.READ);
				}
			} else {
				if (feed.getStatus()==AppConstants.UNREAD) {
					return;
				} else {
					feed.setStatus(AppConstants.UNREAD);
				}
			}
			FeedActivity a = (FeedActivity) this.getActivity();
			if (a!=null) {
				String action = val ? FeedAction.MARK_FEED_READ.name()
						: FeedAction.MARK_FEED_UNREAD.name();
				MarkItemsTask task = 
						new MarkItemsTask(a, new ReadMarkCallback(this, val));
				// MarkItemsTask receives the action name, the item's feed id and its subscription
				// id, in that order. ReadMarkCallback receives the requested value.
				task.execute(new String[]{action, feed.getFeedId(), feed.getSubscriptionId()});
			}
		}
	}
	void setStarred(boolean val) {
		// a retry after an error finds the star already set and sends nothing
		if (feed!=null&&feed.isStarred(getActivity())!=val) {
			// The local star flag is updated before the task finishes, so the UI reflects it right
			// away.
			feed.setStarred(val ? AppConstants.STARRED : AppConstants.UNSTARRED);
			String action = val ? FeedAction.MARK_FEED_STARRED.name()
					: FeedAction.MARK_FEED_UNSTARRED.name();
			MarkItemsTask task = 
					new MarkItemsTask(getActivity(), new StarMarkCallback(this, val));
			task.execute(new String[]{action, feed.getFeedId(), feed.getSubscriptionId()});
		}
	}
	/**
	 * Direction 1 starts the bounce on the positive side; every other value starts it on the
	 * negative side. With a dimension of 40 px and direction 0, the page starts 40 px back and
	 * bounces to rest over 600 ms.
	 */
	public void bounceSummary(int direction) {
		if (webView!=null) {
			if (getActivity()!=null) {
				int multiplier = direction==1 ? 1 : -1;
				Float summaryBounceY = 
						multiplier *
						(getActivity()).getResources().getDimension(DimenResources.summary_bounce_vertical);
				TranslateAnimation summaryAnimation = 
						new TranslateAnimation(0, 0, summaryBounceY, 0);
				// Horizontal navigation moves the same offset along x instead of y.
				if (!PressPreferences.isVerticalNavigation(getActivity())) {
					summaryAnimation = 
							new TranslateAnimation(summaryBounceY, 0, 0, 0);
				}
				summaryAnimation.setInterpolator(new BounceInterpolator());
				summaryAnimation.setDuration(600);
				webView.clearAnimation();
				webView.startAnimation(summaryAnimation);
			}
		}
	}
	/**
	 * These setters run script functions in the page that is already loaded, so they need no
	 * re-render. Effects are lost when the page reloads unless the HTML builder applies them too.
	 */
	public void setFontSize(int fontSize) {
		if (webView!=null) {
			WebViewScripts.evaluateScript(webView, "fontSizeChange("+fontSize+");");
		}
	}
	public void setTextAlignment(int textAlignment) {
		if (webView!=null) {
			WebViewScripts.evaluateScript(webView, "textAlignmentChange("+textAlignment+");");
		}
	}
	/**
	 * fontFamily indexes AppConstants.fontNames directly. An index outside that array throws
	 * before any script runs.
	 */
	public void setFontFamily(int fontFamily) {
		if (webView!=null) {
			WebViewScripts.evaluateScript(webView, 
					"document.getElementById('press-content').style.fontFamily = '"+AppConstants.fontNames[fontFamily]+"';");
		}
	}
	/**
	 * Opens with the mobilizer enabled and no title.
	 */
	void openUrl(String url) {
		openWebView(url, null, true);
	}
	/**
	 * The title may be null. The fade transition is applied after startActivity, which requires an
	 * attached activity.
	 */
	void openWebView(String url, String feedTitle, boolean mobilizer) {
		Intent webViewIntent = new Intent(getActivity().getApplicationContext(), FeedWebViewActivity.class);
		webViewIntent.putExtra("feed_url", url);
		webViewIntent.putExtra("feed_title", feedTitle);
		webViewIntent.putExtra("init_with_mobilizer", mobilizer);
		startActivity(webViewIntent);
		getActivity().overridePendingTransition(AnimResources.fade_in, AnimResources.fade_out);
	}
	void openImageViewer(String url, String imageTitle, String viewerTitle) {
		Intent imageIntent = new Intent(getActivity().getApplicationContext(), FeedImageViewerActivity.class);
		imageIntent.putExtra("image_url", url);
		imageIntent.putExtra("image_title", imageTitle);
		imageIntent.putExtra("viewer_title", viewerTitle);
		startActivity(imageIntent);
		getActivity().overridePendingTransition(AnimResources.fade_in, AnimResources.fade_out);		
	}
	public void dismissQuickActions() {
		if (quickActionBar!=null&&quickActionBar.isShowing()) {
			quickActionBar.dismiss();
		}
	}
	/**
	 * Open quick actions are closed before the event is forwarded, so the popup does not stay over
	 * resumed reading.
	 */
	@Override
	public void onReadingResumed() {
		dismissQuickActions();
		if (listener!=null) {
			listener.onReadingResumed();
		}
	}
	@Override
	public void onReadingStarted() {
		if (listener!=null) {
			listener.onReadingStarted();
		}
	}
	@Override
	public void onReadingPaused() {
		if (listener!=null) {
			listener.onReadingPaused();
		}
	}
	@Override
	public void onReadingStopped() {
		if (listener!=null) {
			listener.onReadingStopped();
		}
	}
	/**
	 * Returns 0 when the view is gone, which onSaveInstanceState then stores as a fraction.
	 */
	public int currentScrollY() {
		return (webView!=null) ? webView.getScrollY() : 0;
	}
	@Override
	public void onFinish() {
		if (webView!=null&&(scrollPosition>0)) {
			webView.post(new ScrollRestoreRunnable(this));
		}
	}
	@Override
	public void onVisibilityChanged(boolean enable) {
		if (listener!=null) {
			listener.onVisibilityChanged(enable);
		}
	}
	// Scroll offset as a fraction of the scaled content height
	private float scrollFraction(int scrollY) {
		// Content height is multiplied by scale so the fraction matches on-screen pixels. For
		// example, scrollY 900, top 0, height 2000 and scale 1.5 give 900/3000 = 0.3. With zero
		// content height, float division gives Infinity or NaN instead of throwing.
		float fraction = 0;
		if (webView!=null) {
			float contentHeight = webView.getContentHeight()*webView.getScale();
			fraction = (scrollY - webView.getTop())/contentHeight;
		}
		return fraction;
	}
	/**
	 * Reverses scrollFraction. Fraction 0.3 of 2000 px at scale 1.5 gives 900.
	 */
	int toPixelOffset(float scrollFraction) {
		int scrollOffset 		= 0;
		if (webView!=null) {
			float pageHeight 		= webView.getContentHeight();
			float contentHeight 	= pageHeight*webView.getScale();
			scrollOffset 			= (int)(contentHeight*scrollFraction);
			// Don't scroll beyond valid webview range
			if (webView.getHeight()+scrollOffset>contentHeight) {
				// This caps only the upper end. With 3000 px of content, fraction 0.9 and an 800
				// px view, 2700 + 800 > 3000, so the offset becomes 2200. Content shorter than the
				// view gives a negative offset.
				scrollOffset 		= (int)(contentHeight - webView.getHeight());
			}
		}	
		return scrollOffset;
	}
	@Override
	public void onReadabilityLoadStarted() {
		showLoadingOverlay();
		
	}
	@Override
	public void onResult(Account result) {
		if (result==null) {
			readabilityText = null;
			hideLoadingOverlay();
			if (feed!=null) feed.setReadabilityMode(false);
			onVisibilityChanged(false);
		} else {
			// A result that arrives after the user has left readability mode is ignored. A kept
			// result is rendered with a fade.
			if (feed!=null&&feed.isReadabilityMode()) {
				readabilityText = result.getContent();
				showReadabilityContent(result, false);
			}
		}
	}
	/**
	 * Flips readability mode and always drops the cached text, so turning the mode on starts a new
	 * fetch.
	 */
	public void toggleReadabilityMode(String url) {
		try {
			if (getActivity()!=null&&feed!=null) {
				boolean wasHidden = feed.isReadabilityMode();
				feed.setReadabilityMode(!wasHidden);
				this.readabilityText = null;
				onVisibilityChanged(!wasHidden ? true : false);
				if (!wasHidden) {
					if (!AppUtils.isNetworkConnected(getActivity())) {
						AppUtils.showNoNetworkToast(getActivity());
						// Without a network the mode is switched back off after the listener has
						// already been told it is on.
						feed.setReadabilityMode(false);
					} else {
						// A null url falls back to the feed's own link.
						String readabilityUrl = url==null ? feed.getLink().toString() : url;
						ReadabilityTask readabilityTask = new ReadabilityTask(getActivity(), this);
						// Runs on the shared thread pool executor, not the default serial one, so
						// it does not queue behind other AsyncTasks.
						readabilityTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[]{readabilityUrl});
					}
				} else {
					// Turning the mode off re-renders the stored article with a fade, without a
					// database read.
					renderFeed(feed, true, false, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a throwaway Feed for rendering only. The stored feed keeps its own content, status
	 * and star flags.
	 */
	private void showReadabilityContent(Account readabilityAccount, boolean force) {
		if (webView!=null&&feed!=null&&readabilityAccount!=null&&readabilityAccount.getContent()!=null) {
			Feed readabilityFeed = new Feed();
			readabilityFeed.setFeedId(feed.getFeedId());
			readabilityFeed.setSubscriptionTitle(feed.getSubscriptionTitle());
			readabilityFeed.setTitle(feed.getTitle());
			readabilityFeed.setAuthor(feed.getAuthor());
			readabilityFeed.setTimestampUsec(feed.getTimestampUsec());
			readabilityFeed.setContent(feed.getContent());
			readabilityFeed.setTextDirection(feed.getTextDirection().intValue());
			readabilityFeed.setReadabilityMode(true);
			readabilityFeed.setUpdated(feed.getUpdated());
			try {
				readabilityFeed.setLink(feed.getLink().toString());
			} catch (MalformedURLException e) {
				AppUtils.logError(getActivity(), e, "loadReadabilityContent() : Feed.setLink()");
			}
			// Replaces the content copied above, so the page shows the readability text with the
			// original metadata.
			readabilityFeed.setContent(readabilityAccount.getContent());
			renderFeed(readabilityFeed, !force, false, true);
		}
	}
	private void showLoadingOverlay() {
		if (loadingOverlay!=null) {
			loadingOverlay.setVisibility(View.VISIBLE);
			Animation backgroundAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in);
			loadingOverlay.setAnimation(backgroundAnimation);
			
			// The dialog and its grow animation must exist inside the overlay layout. A missing
			// view throws here.
			View loadingDialog = loadingOverlay.findViewById(ViewIds.readability_loading_dialog);
			loadingDialog.setVisibility(View.VISIBLE);
            Animation dialogAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.grow_from_middle);
			loadingDialog.startAnimation(dialogAnimation);
            
            startLoadingDots();
		}
	}
	/**
	 * The background fade-out is not started here. It is passed to the dialog's end listener, so
	 * it can only begin after the dialog shrink.
	 */
	final void hideLoadingOverlay() {
		if (loadingOverlay!=null&&getActivity()!=null) {
			final Animation backgroundAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_out);
			if (backgroundAnimation!=null) {
				backgroundAnimation.setAnimationListener(new HideOverlayAnimationListener(this));
				loadingOverlay.clearAnimation();
				final View loadingDialog = loadingOverlay.findViewById(ViewIds.readability_loading_dialog);
				final Animation dialogAnimation = AnimationUtils.loadAnimation(getActivity(), AnimResources.shrink_from_middle);
				if (dialogAnimation!=null) {
					dialogAnimation.setAnimationListener(new AnimationEndListener(this, loadingDialog, backgroundAnimation));
					loadingDialog.clearAnimation();
					loadingDialog.startAnimation(dialogAnimation);
					stopLoadingDots();
				}
			}
		}
	}
	/**
	 * All five dots use the same fade-in-out animation. New Handler() binds to the calling
	 * thread's looper, so this must run on the UI thread.
	 */
	private void startLoadingDots() {
		if (loadingOverlay!=null) {
			View loadingDot1 = loadingOverlay.findViewById(ViewIds.readability_loading_1);
			View loadingDot2 = loadingOverlay.findViewById(ViewIds.readability_loading_2);
			View loadingDot3 = loadingOverlay.findViewById(ViewIds.readability_loading_3);
			View loadingDot4 = loadingOverlay.findViewById(ViewIds.readability_loading_4);
			View loadingDot5 = loadingOverlay.findViewById(ViewIds.readability_loading_5);
			
			Animation dot1Animation = AnimationUtils.loadAnimation(getActivity(), AnimResources.readability_fade_in_out);
			Animation dot2Animation = AnimationUtils.loadAnimation(getActivity(), AnimResources.readability_fade_in_out);
			Animation dot3Animation = AnimationUtils.loadAnimation(getActivity(), AnimResources.readability_fade_in_out);
			Animation dot4Animation = AnimationUtils.loadAnimation(getActivity(), AnimResources.readability_fade_in_out);
			Animation dot5Animation = AnimationUtils.loadAnimation(getActivity(), AnimResources.readability_fade_in_out);

			// The middle dot starts first, then the animation spreads outwards
			loadingDot3.startAnimation(dot3Animation);
			
			// Delays are in milliseconds: dots 2 and 4 start at 550 ms, and dots 1 and 5 start at
			// 1100 ms.
			new Handler().postDelayed(new StartAnimationRunnable(this, loadingDot2, dot2Animation), 275 * 2);			
			new Handler().postDelayed(new StartAnimationRunnable(this, loadingDot4, dot4Animation), 275 * 2);
			
			new Handler().postDelayed(new StartAnimationRunnable(this, loadingDot1, dot1Animation), 275 * 4);
			new Handler().postDelayed(new StartAnimationRunnable(this, loadingDot5, dot5Animation), 275 * 4);
		}
	}
	/**
	 * Stops only the animations that are already running. Starts still queued in the handlers are
	 * not removed.
	 */
	private void stopLoadingDots() {
		if (loadingOverlay!=null) {
			View loadingDot1 = loadingOverlay.findViewById(ViewIds.readability_loading_1);
			View loadingDot2 = loadingOverlay.findViewById(ViewIds.readability_loading_2);
			View loadingDot3 = loadingOverlay.findViewById(ViewIds.readability_loading_3);
			View loadingDot4 = loadingOverlay.findViewById(ViewIds.readability_loading_4);
			View loadingDot5 = loadingOverlay.findViewById(ViewIds.readability_loading_5);
			
			loadingDot1.clearAnimation();
			loadingDot2.clearAnimation();
			loadingDot3.clearAnimation();
			loadingDot4.clearAnimation();
			loadingDot5.clearAnimation();
		}
	}
	
    /**
     * A NullPointerException from the superclass call is logged and swallowed, so the hint change
     * never throws from here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
        	super.setUserVisibleHint(isVisibleToUser);
        } catch (NullPointerException e) {
        	Logger.logException(e);
        }
    }	
}
