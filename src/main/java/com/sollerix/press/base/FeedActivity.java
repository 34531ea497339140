/*
 * Shows one reading list in two panes: an article list in the sliding menu's behind view and a
 * summary pager in the content view, linked through FeedFragment, FeedSummaryFragment and
 * FeedPagerAdapter. onCreate reads the subscription, label, status and flag extras from the
 * launching intent. Those values drive both the list load in loadFeeds and the MarkItemsTask
 * action that markReadAsync picks. Sync callbacks reload the list, or set refreshPending when a
 * load is already running. The options menu is rebuilt from showingSummary and the selected feed.
 * In immersive mode on KitKat and newer, a Handler hides the system bars after the window regains
 * focus.
 */
package com.sollerix.press.base;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.d;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sollerix.press.base.cache.PopulateReadingListTask;
import com.sollerix.press.base.customview.PressRelativeLayout;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.dialog.FontDialogFragment;
import com.sollerix.press.base.dialog.MarkAllAsReadDialogFragment;
import com.sollerix.press.base.feed.FeedPagerAdapter;
import com.sollerix.press.base.fragments.FeedFragment;
import com.sollerix.press.base.fragments.FeedSummaryFragment;
import com.sollerix.press.base.fragments.FeedSummaryPagerFragment;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.menu.MenuHelper;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.sync.MarkItemsTask;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ArticleCallbacks;
import com.sollerix.press.base.util.ArticleHtml;
import com.sollerix.press.base.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedActivity extends PressActivity implements ArticleCallbacks {
	
	/**
	 * The most recent reading-list load, kept so cancelLoad can stop it when the user leaves
	 * through home or back.
	 */
	private PopulateReadingListTask loadTask;
	
	/**
	 * Created on first use by getImageCache; it stays null if creating it throws IOException.
	 */
	private DiskImageCache imageCache = null;
	
	private FeedPagerAdapter navigator;
	
	/**
	 * Looked up again in every onResume and null before the first one, so every use is
	 * null-checked.
	 */
	private FeedSummaryFragment summaryFragment;
	/**
	 * The position last passed to onArticleRead; openArticle compares against it to decide whether
	 * to reset the scroll.
	 */
	private int currentPosition;
	private String subscriptionId;
	private String serviceSubscriptionId;
	private String selectedStatus;
	/**
	 * A null labelId means no label filter, 0 means the "No Label" pseudo-label, and any other
	 * value is a LabelDao row id; onCreate and markReadAsync branch on exactly these three cases.
	 */
	private Long labelId;
	public SlidingMenu slidingMenu;
	/**
	 * When true, the mark-all-as-read item is left out even for the "unread" status.
	 */
	private boolean isHot;
	// summaryActive: whether the fragment showing an article is in focus or not
	private boolean summaryActive;
	/**
	 * Restored from the saved state and saved again in onSaveInstanceState; it decides the menu
	 * layout and whether the volume keys page articles.
	 */
	boolean showingSummary;
	boolean allSubscriptionsSelected;
	/**
	 * loadFeeds starts a task only while this is false; a sync that arrives during a load sets
	 * refreshPending instead.
	 */
	boolean feedsLoading;
	boolean refreshPending;
	boolean hasLabel;
	boolean lastSubscription;
	private String action;
	/**
	 * Cleared when a sync begins and set when it finishes.
	 */
	boolean resumed;
	boolean immersiveMode;
	 
	/**
	 * Message 0 is the one pending "hide system UI" request: scheduleHideUi replaces it, and
	 * losing focus removes it.
	 */
	private final Handler hideHandler = new HideUiHandler(this);
	/**
	 * Assigned only in immersive mode; hideSystemUi and setLowProfileUi use it only when
	 * immersiveMode is true.
	 */
	private View decorView;
	
	@Override
	public void onStart() {
		super.onStart();
		if(AppConstants.defaultEnabled) EasyTracker.getInstance(this).activityStart(this); // add the Analytics tracking		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppUtils.refreshWidgetsAndContent(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetched here rather than in onCreate so the reference matches the fragment manager's
		// current instance after the activity is recreated.
		summaryFragment = (FeedSummaryFragment)getSupportFragmentManager().findFragmentById(ViewIds.above_view_feed_summary_fragment);
	}
	
	@Override
	public void onStop() {
		super.onStop();		
		if(AppConstants.defaultEnabled) EasyTracker.getInstance(this).activityStop(this); // add the Analytics tracking
	}

	@Override
	public void finish() {
		super.finish();
		// The transition override must follow super.finish() to apply to this close.
		overridePendingTransition(AnimResources.close_enter, AnimResources.close_exit);
		// When the screen was opened from the widget action, HomeActivity is brought up with
		// CLEAR_TOP and SINGLE_TOP. An existing instance is reused and everything above it is
		// cleared.
		if(action != null && action.equals("com.sollerix.press.base.PressActivity.WIDGET_SELECTED")) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme and window feature must be set before super.onCreate and setContentView,
		// because they cannot be changed once content exists.
		if(PressPreferences.isUseSystemFontScale(this)) {
			setTheme(StyleResourceIds.Theme_Press_SystemText);
		}
		
		// set up immersive mode if on KitKat or greater, and user has selected it in preferences
		immersiveMode = AppUtils.isKitKatOrNewer() && PressPreferences.isImmersiveMode(FeedActivity.this);
		if(immersiveMode) {
			// let the action bar overlay the content
			requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			int actionbarColor;
			if(PressPreferences.isUseLightTheme(this)) {
				actionbarColor = ColorResources.action_bar_color;
			} else {
				actionbarColor = ColorResources.dt_action_bar_color;
			}
			// The overlaid action bar sits on the window background, so in immersive mode that
			// background takes the theme's action bar colour instead of staying transparent.
			getWindow().setBackgroundDrawableResource(actionbarColor);
		} else {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		super.onCreate(savedInstanceState);
		if(AppConstants.defaultEnabled) d.a(this);		
	
		// start with summary fragment hidden
		showingSummary = false;
		active = true;
		feedsLoading = false;
		refreshPending = false;
		hasLabel = false;
		currentPosition = 0;
		resumed = false;
		// Kept for finish(), which needs it after the intent has been handled.
		this.action = this.getIntent().getAction();
		
		this.navigator = new FeedPagerAdapter(getSupportFragmentManager(), this);
		if (savedInstanceState != null) {
			// restore which item is open
			this.showingSummary = savedInstanceState.getBoolean("showing_summary");
		}
		// get the feed to open from the passed in activity
		Intent intent = this.getIntent();
		// get the subscription and feed to open
		this.serviceSubscriptionId =
				intent.getExtras().getString("service_subscription_id");
		this.subscriptionId =
				intent.getExtras().getString("subscription_id");
		this.selectedStatus =
				intent.getExtras().getString("selected_status");
		allSubscriptionsSelected =
				intent.getExtras().getBoolean("all_subscriptions_selected", false);
		// get() is checked first because getLong returns 0 for a missing key, and 0 would select
		// the "No Label" pseudo-label; a missing key must become null instead.
		labelId = intent.getExtras().get("label_id") == null ? null :
			intent.getExtras().getLong("label_id");
		lastSubscription = intent.getExtras().getBoolean("last_subscription", false);
		isHot = intent.getExtras().getBoolean("is_hot", false);
		// Sets the content view and builds slidingMenu, so it must run before any findViewById,
		// setSubtitle or applyActionBarPadding call below.
		setupSlidingMenu();
		String subtitle = "";
		
		if(savedInstanceState == null) {
			// initial loading of the feed IDs in the background on the first
			// time the activity is run
			this.loadFeeds(true);			
		}		
		// The subtitle follows the same precedence as markReadAsync: a subscription's title first,
		// then the all-articles text plus the capitalised status, then the no-label text, then the
		// label's name. It stays empty when the subscription or label row is not found.
		if(serviceSubscriptionId != null) {
			SubscriptionStore dao = new SubscriptionStore(this.getApplicationContext());
			dao.open();
			Cursor c = dao.getSubscriptionBySubscriptionId(serviceSubscriptionId);
			if(c.moveToFirst())
			{
				subtitle += c.getString(c.getColumnIndex("title"));
			}
			c.close();
			dao.close();
		} else if(labelId == null) {
			subtitle += getString(StringResourceIds.label_all_description) + " " + AppUtils.capitalize(selectedStatus);
		} else if(labelId == 0L) {
			subtitle += getString(StringResourceIds.label_no_description) + " " + SyncProviders.getLabelNameFor(this, true, false);
		} else {
			LabelDao dao = new LabelDao(this.getApplicationContext());
			dao.open();
			Cursor c = dao.getLabelById(labelId);
			if(c.moveToFirst()) {
				subtitle += c.getString(c.getColumnIndex("name"));
			}
			c.close();
			dao.close();
		}
		
		ImageView upButton = (ImageView)this.findViewById(android.R.id.home);
		upButton.setPadding(7, 0, 7, 0);

		this.setSubtitle(subtitle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		this.refreshMenu();
		
		// setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check ahead
		// of the flags.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
				!AppConstants.defaultEnabled && AppConstants.defaultDisabled) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		if(immersiveMode) {
			// decorView must be set before setLowProfileUi, which dereferences it.
			decorView = getWindow().getDecorView();
			setLowProfileUi();
			applyActionBarPadding();
		} 
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save which item is open or not
		outState.putBoolean("showing_summary", showingSummary);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.setOptionsMenu(menu);
		// The menu is rebuilt from scratch each time. The ids added here (4, 7, 8, 9, 10) are the
		// ones onOptionsItemSelected switches on. The integer codes in subMenuItems and
		// shareMenuItems are interpreted by MenuHelper.addMenuItems.
		menu.clear();
		ArrayList<Integer> subMenuItems = new ArrayList<Integer>();
		ArrayList<Integer> shareMenuItems = new ArrayList<Integer>();
		
		// see what feed is currently selected in summary view
		Feed feed = getSelectedFeed();
		if(this.showingSummary && feed != null) {
			subMenuItems.add(0);
			// The icon reflects the article's current state; case 8 toggles it and rebuilds the
			// menu.
			if(feed.getStatus() != AppConstants.READ) {
				MenuItem m = menu.add(0, 8, 0, getString(StringResourceIds.menu_item_unread));
				m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				m.setIcon(DrawableIds.feed_unread);
			} else {
				MenuItem m = menu.add(0, 8, 0, getString(StringResourceIds.menu_item_read));
				m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				m.setIcon(DrawableIds.feed_read);
			}
			if(!feed.isStarred(this)) {
				MenuItem m = menu.add(0, 9, 1, getString(StringResourceIds.menu_item_unstarred));
				m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				m.setIcon(DrawableIds.star_outline);
			} else {
				MenuItem m = menu.add(0, 9, 1, getString(StringResourceIds.menu_item_starred));
				m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				m.setIcon(DrawableIds.star_solid);
			}
			menu.add(0, 4, 14, getString(StringResourceIds.menu_item_fonts)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_NEVER);
			int readLaterService = PressPreferences.getReadLater(this);
			// Values 1 and 2 each add their own action bar item with id 10. Any other positive
			// value only adds share code 1 on phones. For example, a value of 3 on a phone adds
			// the share code but no id 10 item.
			if(readLaterService > 0) {
				// save this for phones, 
				// on tablets it still goes in ActionBar
				if(AppUtils.isPhone(this)) {
					shareMenuItems.add(1);
				}
				if(1 == readLaterService) {						
					MenuItem pocket = menu.add(0, 10, 2, getString(StringResourceIds.menu_item_pocket));
					pocket.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					pocket.setIcon(DrawableIds.action_bar_pocket);
				} else if(2 == readLaterService) {
					MenuItem instapaper = menu.add(0, 10, 2, getString(StringResourceIds.menu_item_instapaper));
					instapaper.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					instapaper.setIcon(DrawableIds.action_bar_instapaper);
				}
			}
			if(PressPreferences.isOpenInDefaultBrowser(this)) {
				subMenuItems.add(3);
			}
			
		} else if("unread".equals(this.selectedStatus) && ! this.isHot) {
			MenuItem m = menu.add(0, 7, 0,
					getString(StringResourceIds.menu_item_mark_all_as_read));
			m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			m.setIcon(DrawableIds.mark_as_read);
			subMenuItems.add(1);
			subMenuItems.add(2);
			subMenuItems.add(3);
		} else {
			subMenuItems.add(1);
			subMenuItems.add(2);
			subMenuItems.add(3);
		}
		MenuHelper.addMenuItems(menu, subMenuItems, shareMenuItems, this, isSyncing());
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
			case 4:
		        DialogFragment fontDialog = new FontDialogFragment();
		        // Show the dialog
		        fontDialog.show(this.getFragmentManager(), "fonts");				
				handled = true; break;		        
			case 8:
				FeedSummaryPagerFragment summaryPager = this.getSummaryPagerFragment();
				if(summaryPager != null) {
					summaryPager.toggleRead();
					// The selected feed is taken back from the pager after the toggle, so the menu
					// rebuilt next shows the new read or star state.
					setSelectedFeed(summaryPager.getFeed());
					refreshMenu();	
				}
				handled = true; break;
			case 9:
				FeedSummaryPagerFragment starPager = this.getSummaryPagerFragment();
				if(starPager != null) {
					starPager.toggleStarred();
					setSelectedFeed(starPager.getFeed());
					refreshMenu();	
				}
				handled = true; break;
			case 7:
				if(PressPreferences.isConfirmMarkAllAsRead(getApplicationContext())) {
					DialogFragment readDialog = new MarkAllAsReadDialogFragment();
			        // Show the dialog
			        readDialog.show(this.getFragmentManager(), "mark_all_as_read");
				} else {
					// With no confirmation, markAllAsRead marks everything read straight away.
					markAllAsRead();
				}
				handled = true; break;
			case android.R.id.home:
				// The pending list load is cancelled before the up navigation is delegated, so it
				// cannot deliver results into a screen being left.
				cancelLoad();
				handled = super.onOptionsItemSelected(item);
				break;
			case 17:
				// The superclass handles item 17 first. The list is then refreshed without lazy
				// image loading, and the navigator is updated with no row or feed id and markRead
				// set to true.
				super.onOptionsItemSelected(item);
				refreshFeedFragment(false);
				navigateTo(null, null, false, false, true);
				handled = true; break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
	    return handled;  	    	  
	}
	
	@Override
	public void applyActionBarTheme(boolean useLightTheme) {
		super.applyActionBarTheme(useLightTheme);
		// slidingMenu must already exist here. Both panes get the dark flag as the inverse of the
		// light-theme flag.
		View menu = slidingMenu.getMenu();
		if(menu != null) {
			PressRelativeLayout pressLayout = (PressRelativeLayout)menu.findViewById(ViewIds.feed_list_container);
			pressLayout.setDarkTheme(!useLightTheme);
		}
		View summary = slidingMenu.getContent();
		if(summary != null) {
			PressRelativeLayout pressLayout = (PressRelativeLayout)summary.findViewById(ViewIds.feed_summary_scroll_area);
			pressLayout.setDarkTheme(!useLightTheme);
		}
		FeedFragment feedFragment = getFeedFragment();
		if (feedFragment != null) {
			feedFragment.updateDivider(useLightTheme);
		}
	}

	@Override
	public void onDestroy() {
        try{
        	// clear the web view cache on exit
            WebView wv = new WebView(this);
            wv.clearCache(true);
        } catch(Exception ex){
        	Logger.logException(ex);
        }
        
		super.onDestroy();
	}
	
	private void showSummaryPage(int page) {
		if(summaryFragment != null) {
			// Page code 2 comes from volume down and 1 from volume up in dispatchKeyEvent;
			// FeedSummaryFragment.navigate interprets them.
			summaryFragment.navigate(page);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(PressPreferences.isAllowVolumeKeyNavigation(this)) {
				if(this.showingSummary) {
					// Both the down and up events return true, so the system volume does not
					// change, but only the up event turns a page; one press moves exactly one
					// page.
					if(action == KeyEvent.ACTION_UP) {
						showSummaryPage(2);
					}
					return true;
				}
			}
		case KeyEvent.KEYCODE_VOLUME_UP:
			if(PressPreferences.isAllowVolumeKeyNavigation(this)) {
				if(this.showingSummary) {
					if(action == KeyEvent.ACTION_UP) {
						showSummaryPage(1);
					}
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public String getSubscriptionId() {
		return this.subscriptionId;
	}

	@Override
	public void onArticleRead(Long rowid, int position, boolean openSummary, boolean saveReadStatus) {
		// Opening the summary marks it focused and slides the list away to reveal the content
		// pane.
		if(openSummary) {
			this.setSummaryFocused(true);
			slidingMenu.showContent();
		}
		if(summaryFragment != null) {
			// The position is recorded only when a summary fragment exists to select the page.
			currentPosition = position;
			summaryFragment.selectPage(position, saveReadStatus);
		}
	}
	
	public void openArticle(Feed feed, int position) {
		this.setSelectedFeed(feed);
		FeedFragment fragment = getFeedFragment();
		if (fragment != null && feed != null) {
			// For example, with currentPosition 3 and position 5 the summary scroll is reset;
			// reopening position 3 keeps it. This method itself never updates currentPosition.
			boolean resetScroll = position != currentPosition;
			
			// A feed without a link shares an empty string rather than null.
			String shareLink = feed.getLink() == null ? "" : feed.getLink().toString();
			this.setShareUrl(shareLink);
			this.setShareSubject(feed.getTitle());
			this.setSummaryFocused(true);

			fragment.selectFeed(feed.getRowId(), feed.getFeedId(), position, resetScroll, false, false, true);
			this.refreshMenu();
		}
	}

	
	final void scheduleBackToHome() {
		// Posting to the UI thread lets background callbacks call this.
		runOnUiThread(new BackToHomeRunnable(this));
	}

	
	public void markAllAsRead() {
		// The sync timestamp falls back to AppUtils.getSyncTimeOrDefault when no last sync time is
		// stored. Nothing is marked when there is no FeedFragment.
		Long lastSyncDate = AppUtils.getLastSyncTime(this.getApplicationContext());

		if(lastSyncDate == null) {
			lastSyncDate = AppUtils.getSyncTimeOrDefault(this);			
		}
		FeedFragment feedFragment = getFeedFragment();
		String lastReadFeedId = null;
		if(feedFragment != null) {
			lastReadFeedId = feedFragment.getSelectedFeedId();
			if(lastReadFeedId == null) {
				// see if we can find one from the database
				FeedReadingListDao dao = new FeedReadingListDao(this.getApplicationContext());
				dao.open();
				Cursor cursor = dao.getReadingListFeeds();
				if(cursor != null && cursor.getCount() > 0) {
					String order = PressPreferences.getArticleOrder(this.getApplicationContext());
					// With "DESC" order the cursor's first row is used, otherwise its last row, so
					// the order preference decides which end of the stored reading list supplies
					// the feed id.
					if("DESC".equals(order)) {
						cursor.moveToFirst();
					} else {
						cursor.moveToLast();
					}
					lastReadFeedId =
						cursor.getString(cursor.getColumnIndex("feed_id"));
				} 
				if(cursor != null) {
					cursor.close();
				}
				dao.close();
			}
			// If either value is still null, the failure is logged and no mark task runs.
			if(lastSyncDate == null) {
				AppUtils.logError(this, new Exception("lastSyncTimestamp is STILL null"), "FeedActivity.markAllAsRead()");
			} else if(lastReadFeedId == null) {
				AppUtils.logError(this, new Exception("lastReadFeedId is null"), "FeedActivity.markAllAsRead()");			
			} else {
				markFeedsRead(lastReadFeedId, lastSyncDate, true);
			}
		}
	}
	
	private void markFeedsRead(String feedId, Long lastSyncDate, boolean alsoMarkSync) {
		// The toast flag is always true here, so a toast appears whenever alsoMarkSync is set.
		this.markReadAsync(feedId, lastSyncDate, alsoMarkSync, true);
	}
	
	private void markReadAsync(final String feedId, final Long lastSyncDate,
			final boolean alsoMarkSync, boolean toast) {
		try {
			if(toast && alsoMarkSync) {
				Toast.makeText(this, 
					getString(StringResourceIds.feed_marked_articles), Toast.LENGTH_SHORT).show();
			}
			FeedLoadListener callback = new FeedLoadListener(this, alsoMarkSync, feedId, lastSyncDate);
			MarkItemsTask m = new MarkItemsTask(this.getApplicationContext(), alsoMarkSync, feedId, lastSyncDate, callback);
			// all articles
			if(this.labelId == null && this.serviceSubscriptionId == null) {
				m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						FeedAction.MARK_ALL_UNREAD_READ.name());
			// special "No Label" label - not a real label
			} else if(this.labelId != null && this.labelId == 0L && this.serviceSubscriptionId == null) {
				m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						FeedAction.MARK_NO_LABEL_READ.name());
			// a specific subscription, unless allSubscriptionsSelected is true
			} else if(!allSubscriptionsSelected) {
				m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						FeedAction.MARK_SUBSCRIPTION_READ.name(), serviceSubscriptionId);
			// otherwise we're marking a label
			} else {		
				LabelDao daoUpdate = new LabelDao(getApplicationContext());
				daoUpdate.open();
				Cursor c = daoUpdate.getLabelById(labelId);
				// The label row's "label_id" column, not the local row id, is passed to the task.
				// If the row is missing, no task is started.
				if(c != null && c.moveToFirst()) {
					String serviceLabelId = c.getString(c.getColumnIndex("label_id"));
					c.close();
					daoUpdate.close();
					m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							FeedAction.MARK_LABEL_READ.name(), serviceLabelId);
				}
			}
		} catch(Exception ex) {
			// Every failure here is logged under the markAllAsRead name, even when the call came
			// from onMarkBelowRead.
			AppUtils.logError(this, ex, "FeedActivity.markAllAsRead()");
		}
	}	
	
	@Override
	public void onSyncEvent(int messageId) {
		super.onSyncEvent(messageId);
		if(!this.feedsLoading) {
			this.loadFeeds(false);
		} else {
			// The reload requested during a running load is recorded instead of starting a second
			// PopulateReadingListTask.
			this.refreshPending = true;
		}		
	}
	
	@Override
	public void onSyncBegin() {
		super.onSyncBegin();
		resumed = false;
	}
	
	@Override
	public void onSyncFinished() {
		super.onSyncFinished();
		resumed = true;
		if(!this.feedsLoading) {
			this.loadFeeds(false);
		} else {
			this.refreshPending = true;
		}
	}
	
	@Override
	public void onToggleRead(Long rowId, String feedId, String serviceItemId,
			Integer savedStatus) {
		FeedAction action;
		// savedStatus must be non-null. Equal to AppConstants.UNREAD means mark read; any other
		// value means mark unread.
		if(savedStatus.equals(AppConstants.UNREAD)) {
			action = FeedAction.MARK_FEED_READ;
		} else {
			action = FeedAction.MARK_FEED_UNREAD;
		}				
		FeedUpdateListener callback = new FeedUpdateListener(this, rowId, feedId, serviceItemId, savedStatus);
		MarkItemsTask m = new MarkItemsTask(this, callback);
		// The task receives the action name, the feed id and the service item id as its three
		// parameters; the listener also keeps the row id and the status from before the toggle.
		m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				action.name(), feedId, serviceItemId);
	}

	@Override
	public void onMarkBelowRead(String feedId, String serviceItemId, Long timestampMillis, Long timestampUsec, boolean toast) {
		// The microsecond timestamp is the one passed on as the sync date, and the toast flag
		// becomes alsoMarkSync, which controls both the toast and the sync marking.
		this.markFeedsRead(feedId, timestampUsec, toast);
	}
	
	@Override
	public void onMarkAboveRead(String feedId, Long timestampMillis, Long timestampUsec, boolean alsoMarkFeeds) {
		SubscriptionLoadListener callback = 
			new SubscriptionLoadListener(this, alsoMarkFeeds, feedId, timestampMillis, timestampUsec);
		MarkItemsTask m = new MarkItemsTask(this.getApplicationContext(), callback);
		// MARK_PREVIOUS runs with only the feed id; both timestamps go to SubscriptionLoadListener
		// instead.
		m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				FeedAction.MARK_PREVIOUS.name(), feedId);
	}
	
	@Override
	public void onShare(String title, String link) {
		this.shareText(title, link);
	}
		
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// When slidingMenu.isMenuShowing() is true, any load is cancelled and back is handled normally.
			// Otherwise the article is closed and the key is not passed on.
			if(slidingMenu.isMenuShowing()) {
				this.cancelLoad();
				return super.onKeyUp(keyCode, event);
			} else {
				// back is consumed here while the sliding menu is not showing
				FeedSummaryPagerFragment pagerFragment = this.getSummaryPagerFragment();
				if(pagerFragment != null) {
					// Hiding the pager fragment's menu keeps its article actions out of the action
					// bar while the list is shown.
					pagerFragment.setMenuVisibility(false);
				}
				slidingMenu.showMenu();
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void setupSlidingMenu() {		
		// setContentView must come before attachToActivity, which wraps the current content.
		// SLIDING_CONTENT slides only the content and leaves the action bar in place.
		setContentView(LayoutIds.frame_above_view);
		slidingMenu = new SlidingMenu(this);
		// standard mode (open list from left)
		slidingMenu.setMode(SlidingMenu.LEFT);
		// attach to the activity, sliding the content
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, true);
		// add the selector panel
		slidingMenu.setMenu(LayoutIds.frame_behind_view);
		// set the shadow width for the displayed menu
		slidingMenu.setShadowWidthRes(DimenResources.shadow_width);
		// set the offset for the displayed menu
		slidingMenu.setBehindOffsetRes(DimenResources.slidingmenu_offset);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// With vertical navigation the menu can be dragged open from anywhere on the content;
		// otherwise only from the screen edge.
		if(PressPreferences.isVerticalNavigation(this)) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
		// The list is opened without animation, so the screen starts on the article list.
		slidingMenu.showMenu(false);
		slidingMenu.setBehindCanvasTransformer(new MenuLayerTypeListener(this));
		slidingMenu.setOnClosedListener(new MenuClosedListener(this));
		slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));
		
		// only needed in immersive mode
		if(immersiveMode) {
			slidingMenu.setOnOpenListener(new MenuOpenListener(this));
		}
	}
	
	public void setContentLayerType(int layerType) {
		// Passing a null Paint applies the layer type with default painting.
		slidingMenu.getContent().setLayerType(layerType, null);
	}

	private void loadFeeds(boolean hideProgress) {
		if (!feedsLoading) {
			// The flag is set before the task starts and is not reset in this class.
			feedsLoading = true;
			loadTask = new PopulateReadingListTask(hideProgress,
					this.getApplicationContext(), 
					new FeedPopulateListener(this));
			// All four parameters are strings. For example, labelId 12, no subscription, "unread"
			// and allSubscriptionsSelected false are sent as "12", null, "unread" and "false".
			// hideProgress is true only for the first load from onCreate.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					this.labelId == null ? null : this.labelId.toString(),
					serviceSubscriptionId,
					selectedStatus,
					Boolean.toString(allSubscriptionsSelected));
		}
	}
	
	public void stepFontSize(int mag) {
		int fontSizeIndex = PressPreferences.getSummaryFontSetting(this);
		// The stored index moves by mag and is saved only if it stays within [0,
		// fontSizes.length). For example, index 0 with mag -1 gives -1, so nothing changes. The
		// pager receives the step, not the new index.
		fontSizeIndex += mag;
		if(fontSizeIndex >= 0 && fontSizeIndex < ArticleHtml.fontSizes.length) {
			PressPreferences.setSummaryFontSetting(this, fontSizeIndex);
			FeedSummaryPagerFragment spFragment = this.getSummaryPagerFragment();
			if(spFragment != null) {
				spFragment.setFontSize(mag);
				// Reloading the current article with forceReload set makes the new font setting
				// take effect.
				navigateTo(null, spFragment.getFeedId(), false, true, false);
			}
		}
	}
	
	public void setTextAlignment(int setting) {
		// The preference is saved even when no pager fragment is open, so the next article opened
		// uses it.
		PressPreferences.setSummaryTextAlignSetting(this, setting);
		FeedSummaryPagerFragment spFragment = this.getSummaryPagerFragment();
		if(spFragment != null) {
			spFragment.setTextAlignment(setting);
			navigateTo(null, spFragment.getFeedId(), false, true, false);
		}
	}
	
	public void setFontFamily(int setting) {
		PressPreferences.setSummaryFontFamilySetting(this, setting);
		FeedSummaryPagerFragment spFragment = this.getSummaryPagerFragment();
		if(spFragment != null) {
			spFragment.setFontFamily(setting);
			navigateTo(null, spFragment.getFeedId(), false, true, false);
		}
	}

	public void refreshFeedFragment(boolean lazyload_images) {
		// Summary focus is cleared first, because refreshing returns attention to the list.
		this.setSummaryFocused(false);
		FeedFragment feedFragment = getFeedFragment();
		// The local variable shadows the field but holds the same reference. The summary goes back
		// to the selected article only when lazyload_images is true.
		FeedSummaryFragment summaryFragment = getSummaryFragment();
		if (feedFragment != null) {
			feedFragment.notifyContentChanged(lazyload_images);
			if(summaryFragment != null && lazyload_images) {
				summaryFragment.restorePosition(feedFragment.getSelectedFeedId());
			}
		}
	}
	
	final void cancelLoad() {
		if(this.loadTask != null) {
			// cancel(true) may interrupt the running thread; on a task that has already ended it
			// has no effect.
			this.loadTask.cancel(true);
		}
	}
	
	private void navigateTo(Long rowId, Long feedId, boolean open_summary,
			boolean forceReload, boolean markRead) {
		// The navigator is assigned in onCreate, so this is a no-op only before that point.
		if(this.navigator != null) {
			this.navigator.updateFragments(rowId, feedId, open_summary, forceReload, markRead);
		}
	}
	
	final FeedFragment getFeedFragment() {
		// Looked up on every call, so it is null whenever the behind-view fragment is not
		// attached.
		return (FeedFragment)getSupportFragmentManager().findFragmentById(ViewIds.behind_view_feed_fragment);
	}
	
	public FeedSummaryFragment getSummaryFragment() {
		return summaryFragment;
	}

	public FeedPagerAdapter getNavigator() {
		return this.navigator;
	}
	
	final FeedSummaryPagerFragment getSummaryPagerFragment() {
		// This is null when either the summary fragment or its current pager page is absent, so
		// every caller checks it.
		return this.summaryFragment != null ? this.summaryFragment.getCurrentPagerFragment() : null;
	}
	
	public boolean isSummaryFocused() {
		return this.summaryActive;
	}
	
	private void setSummaryFocused(boolean focused) {
		this.summaryActive = focused;
	}
	
	/**
	 * Get a reference to the DiskImageCache, if it is the first time
	 * this is being called, create it - otherwise return the existing Cache
	 * 
	 * @return DiskImageCache - a reference to this activity's DiskImageCache
	 */
	public DiskImageCache getImageCache() {
		// If the constructor throws IOException, null is returned and the next call tries again.
		if(this.imageCache == null) {
			try {
				this.imageCache = new DiskImageCache(this, "PressImageCache");
			} catch (IOException e) {
				AppUtils.logError(this, e, "FeedActivity");
			}
		}
		return this.imageCache;
	}
	
	private void applyActionBarPadding() {
		// only add extra padding to the top if in immersive mode
		if(immersiveMode) {
			// The list's top padding is the status bar height plus the action bar height,
			// truncated to whole pixels. For example, 50 px plus a dimension of 112.0 gives 162
			// px, which keeps the first row below both overlaid bars.
			int height = AppUtils.getStatusBarHeight(this);
			height += (int)getResources().getDimension(DimenResources.action_bar_height);
			View menuView = slidingMenu.getMenu();
			View layout = menuView.findViewById(ViewIds.feed_list_container);
			layout.setPadding(0, height, 0, 0);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(immersiveMode) {
			// When the window loses focus (e.g. the action overflow is shown),
	        // cancel any pending hide action. When the window gains focus,
	        // hide the system UI.
	        if (hasFocus) {
	        	if(!slidingMenu.isMenuShowing()) {
	        		// The system UI is hidden 300 ms after focus returns, unless slidingMenu.isMenuShowing()
	        		// is true. Losing focus cancels any pending hide.
	        		this.scheduleHideUi(300);
	        	}
	        } else {
	        	hideHandler.removeMessages(0);
	        }
		}
    }
	
	public void hideSystemUi() {
		// The system UI flags are set only when the navigation bar is not already hidden, which
		// avoids repeating the change while the bars are down. SYSTEM_UI_FLAG_IMMERSIVE keeps them
		// hidden until the user swipes from an edge. The LAYOUT flags keep the content from
		// shifting when the bars appear or disappear.
		if((immersiveMode &&                                     // if in immersive mode, and
			!slidingMenu.isMenuShowing()) &&                 // the menu isn't showing, and
				(decorView.getSystemUiVisibility() &       // the hide nav flag
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {  // is not set
			// hide the status bar, nav bar, and dim it slightly
			
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}
	
	final void setLowProfileUi() {
		if(immersiveMode) {
			// Only the layout flags are set: the bars stay visible, but the content is laid out
			// behind them, which is why applyActionBarPadding adds top padding.
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
	private void scheduleHideUi(int ms) {
        // Removing the message first leaves at most one pending hide, timed from the latest call.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, ms);
    }
}
