/*
 * Base activity for screens that show sync state. It binds to the sync service from onStart to
 * onStop, receives sync callbacks and turns them into action bar titles, and handles the shared
 * menu items: sharing, copying or opening the current URL, preferences, feedback, theme and about.
 * Whether a sync is running is read from a stored PressPreferences flag that startSync sets, not
 * asked of the service. Subclasses supply shareSubject, shareUrl and the subtitle, hand over their
 * menu through setOptionsMenu, and set useLogo to have the logo swapped while syncing.
 */
package com.sollerix.press.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.dialog.EnableImageCacheDialogFragment;
import com.sollerix.press.base.dialog.StartSyncForceCacheDialogFragment;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.service.SyncBinder;
import com.sollerix.press.base.service.SyncListener;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

public class PressActivity extends FragmentActivity implements SyncListener {
	
	/**
	 * Set by subclasses through setOptionsMenu and null until then, which onResume and
	 * clearSyncAnimation check before use.
	 */
	private Menu optionsMenu;
	private String shareSubject;
	private String subtitle;
	private String shareUrl;
	
	private Feed selectedFeed;
	/**
	 * Starts true, so onResume reapplies the action bar color only when the stored preference
	 * differs, for example dark theme on the first resume.
	 */
	private boolean useLightTheme = true;
	
	protected boolean active = false;
	protected boolean useLogo = false;
	
	/**
	 * Records that bindService was called, so onStop unbinds once per start.
	 */
	private boolean bound = false;
	
	/**
	 * Filled by the connection callback once the service is bound and null before that, which
	 * onStop allows for.
	 */
	SyncBinder syncServiceHolder;
	private ServiceConnection syncConnection = new PressServiceConnection(this);
	
	public boolean getActive() {
		return this.active;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		int automaticSyncInterval = PressPreferences.getAutomaticSyncInterval(this);
		// Schedules the periodic sync only when the interval is above zero and none is scheduled
		// yet; an interval of 0 leaves scheduling off.
		if (automaticSyncInterval > 0 && !AppUtils.isSyncScheduled(this)) {
			AppUtils.scheduleSync(this);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Intent serviceIntent = new Intent(this, SyncService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
		// onStop.
		bindService(serviceIntent, syncConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
	    // The theme is re-read on each resume, so a change made on another screen takes effect
	    // here.
	    boolean changeTheme = PressPreferences.isUseLightTheme(this);
	    if (useLightTheme != changeTheme) {
	    	useLightTheme = changeTheme;
	    	applyActionBarTheme(useLightTheme);
	    }

	    // While a sync runs, the last stored syncing text is put back as the title; otherwise the
	    // title returns to the subtitle and an automatic sync check is posted.
	    if (isSyncing()) {
	    	updateSyncText(PressPreferences.getSyncingText(this));
	    	if (useLogo) {
	    		getActionBar().setLogo(DrawableIds.press_logo_no_text);
	    	}
	    } else {
	    	if (optionsMenu != null) {
		    	MenuItem item = optionsMenu.findItem(0);
		    	if (item != null) {
		    		updateSyncTitle();
		    	}
	    	}
			
	    	if (useLogo) {
	    		getActionBar().setLogo(DrawableIds.press_logo);
	    	}
	    	Handler handler = new Handler();
			// The Handler is created on the main thread, so the task runs there 500 ms after
			// resume has returned.
			handler.postDelayed(new AutoSyncTask(this), 500);
	    }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// The listener, set once the connection callback has filled the holder, is removed before
		// the binding is dropped.
		if (bound) {
			SyncService service = syncServiceHolder == null ? null : syncServiceHolder.getService();
			if (service != null) {
				service.removeListener(this);
			}
			unbindService(syncConnection);
			bound = false;
		}
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Item ids are plain numbers matching those subclasses add: 0 manual sync, 1 share, 2 copy
	    // URL, 3 open URL, 10 read-later app, 16 feedback, 17 theme toggle, 5 preferences, 6
	    // about; any other id goes to the superclass.
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	        	finish();
	            break;
	        case 0:
	        	// Sync type 2 with beginPrompt false, so the image-cache prompt in startSync may
	        	// appear first.
	        	startSync(2, false, false);
        		break;
        	case 5:
        		Intent prefIntent = new Intent(this, UserPreferenceActivity.class);
        		startActivity(prefIntent);
        		break;
        	case 1:
        		if (this.shareSubject != null && this.shareUrl != null) {
        			this.shareText(this.shareSubject, this.shareUrl);
        		} 
        		break;
        	case 2:
        		if (this.shareUrl != null) {
        			copyUrl(this.shareUrl);
        		}
        		break;
        	case 3:
        		if (this.shareUrl != null) {
        			openUrl(this.shareUrl);
        		}
        	break;
        	case 10:
        		if (this.shareUrl != null) {
        			shareToReadingApp(this.shareUrl);
        		}
        	break;
        	case 16:
        		Intent feedbackIntent = AppUtils.createFeedbackIntent(this);
        		this.startActivity(Intent.createChooser(feedbackIntent, "Send email..."));
        		break;
	        case 17:
	        	// Flips the stored value rather than the field, so the field and the preference
	        	// match after this step.
	        	this.useLightTheme = !PressPreferences.isUseLightTheme(this);
	        	PressPreferences.setUseLightTheme(this, useLightTheme);	        	
	        	applyActionBarTheme(useLightTheme);
	        	break;
        	case 6:
        		Intent aboutIntent = new Intent(this, AboutActivity.class);
        		startActivity(aboutIntent);
        		break;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
	
	/**
	 * The color is chosen from the useLightTheme field; the callers shown set that field to the
	 * same value before calling.
	 */
	public void applyActionBarTheme(boolean useLightTheme) {
		getActionBar().setBackgroundDrawable(
    			this.useLightTheme ? 
    					getResources().getDrawable(ColorResources.action_bar_color) : 
    					getResources().getDrawable(ColorResources.dt_action_bar_color));
	}
	
	public void shareText(String title, String url) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text body carries the title, a space, a newline and the URL, so a target that
		// ignores the subject still gets both.
		sendIntent.putExtra(Intent.EXTRA_TEXT, title + " \n" + url);
		startActivity(Intent.createChooser(sendIntent, getString(StringResourceIds.menu_share_title)));
	}
	
	public void copyUrl(String url) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// The URL serves as both the clip label and its text.
		ClipData clip = ClipData.newPlainText(url, url);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this, getString(StringResourceIds.menu_url_copied), Toast.LENGTH_SHORT).show();

	}
	
	public void openUrl(String url) {
		Intent intent;
		// Any exception from parsing or starting is caught and printed, so a URL no app can handle
		// leaves the screen as it was.
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shareToReadingApp(String url) {
		if (url != null) {
			String sharePackage = null;
	    	
	    	try {
	    		// Preference values 1 and 2 each choose one read-later app package; any other
	    		// value leaves the package null and nothing is sent.
	    		int readAfter = PressPreferences.getReadLater(this);
				if (1 == readAfter) {
					sharePackage = "com.ideashower.readitlater.pro";
				} else if (2 == readAfter) {
					sharePackage = "com.instapaper.android";
				}
				if (sharePackage != null) {
					// Used only as a check that the app is installed: a missing package throws
					// NameNotFoundException, caught below to show a toast instead.
					getPackageManager().getPackageInfo(sharePackage, PackageManager.GET_ACTIVITIES);
					Intent intent = new Intent(Intent.ACTION_SEND);
	                intent.setPackage(sharePackage);
	                intent.setType("text/plain");
	                intent.putExtra(Intent.EXTRA_TEXT, url);
	                startActivity(intent); 
				}
			} catch (PackageManager.NameNotFoundException e) {
				AppUtils.showToast(this, "App is not installed");
			}
		}
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		setTitle(this.subtitle);
	}
	
	public String getSubtitle() {
		// Never returns null, so updateSyncTitle always has a string to show.
		return this.subtitle == null ? "" : this.subtitle;
	}
	
	public void setOptionsMenu(Menu optionsMenu) {
		this.optionsMenu = optionsMenu;
	}
	
	public boolean isSyncing() {
		return PressPreferences.isSyncing(this);
	}
	
	public void setSelectedFeed(Feed selectedFeed) {
		this.selectedFeed = selectedFeed;
	}
	
	public Feed getSelectedFeed() {
		return this.selectedFeed;
	}
	
	public void setShareSubject(String shareSubject) {
		this.shareSubject = shareSubject;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public void onSyncBegin() {
		// Title changes are posted through runOnUiThread, so they run on the UI thread whichever
		// thread reports the sync.
		runOnUiThread(new SyncingTitleTask(this));
	}

	@Override
	public void onSyncFinished() {
		// updateSyncTitle posts its own tasks, so only the logo reset is wrapped here.
		updateSyncTitle();
		if (useLogo) {
			runOnUiThread(new LogoResetTask(this));
		}
	}

	@Override
	public void onSyncLabelsStart() {
		// Title is the syncing string, a space, the provider's label name, then the ellipsis
		// string.
		showStatus(getString(StringResourceIds.syncing) + " "
				+ SyncProviders.getLabelNameFor(this, true, true)
				+ getString(StringResourceIds.syncing_ellipsis));
	}

	@Override
	public void onSyncPaused() {
	}

	@Override
	public void onSyncFeedsStart() {
		showStatus(getString(StringResourceIds.syncing) + " "
				+ SyncProviders.getSubscriptionNameFor(this, true, true)
				+ getString(StringResourceIds.syncing_ellipsis));
	}

	@Override
	public void onSyncCancelled() {
	}

	@Override
	public void onSyncEvent(int statusCode) {
	}

	@Override
	public void onSyncAllStart() {
		showStatus(getString(StringResourceIds.syncing_all) + " "
				+ SyncProviders.getArticleNameFor(this, true, true)
				+ getString(StringResourceIds.syncing_ellipsis));
	}

	@Override
	public void onSyncSkipped() {
	}

	@Override
	public void onSyncUnreadStart() {
		showStatus(getString(StringResourceIds.syncing_unread) + " "
				+ SyncProviders.getArticleNameFor(this, true, true)
				+ getString(StringResourceIds.syncing_ellipsis));
	}

	@Override
	public void onSyncIdle() {
	}

	@Override
	public void onSyncStarredStart() {
		showStatus(getString(StringResourceIds.syncing_starred) + " "
				+ SyncProviders.getArticleNameFor(this, true, true)
				+ getString(StringResourceIds.syncing_ellipsis));
	}

	@Override
	public void onSyncRetry() {
	}

	@Override
	public void onSubscriptionUpdated(int unreadChange) {
	}

	@Override
	public void showSyncDialog() {
		// SyncCallable runs through AppUtils.runInBackground, not on the calling thread.
		AppUtils.runInBackground(this, new SyncCallable(this));
	}
	
	@Override
	public void onSyncMessage(String message) {
		// The message is shown as given, followed by the ellipsis string with no space in between.
		showStatus(message + getString(StringResourceIds.syncing_ellipsis));
	}
	
	@Override
	public void onSyncComplete() {
	}
	
	/**
	 * Does nothing while the syncing flag is set. Without a network it shows a toast, and a type
	 * that AppUtils.isAllowedForType rejects is dropped without notice.
	 */
	public void startSync(int syncType, boolean forceImageCache, boolean beginPrompt) {
		// don't sync while auto syncing
		if (!isSyncing()) {
			if (AppUtils.isNetworkConnected(getApplicationContext())) {
				if (AppUtils.isAllowedForType(this, syncType)) {
					// don't sync with no image cache options
					if (!beginPrompt && syncType == 2 && !PressPreferences.isImageCachingFirstRun(this) && 
							!PressPreferences.isCacheUnreadImages(this) && !PressPreferences.isCacheStarredImages(this)) {
						// For type 2 without beginPrompt, with unread and starred image caching
						// both off, the enable dialog appears once; setting the first-run flag
						// before showing it lets the next call go straight to syncing.
						PressPreferences.setImageCachingFirstRun(this, true);
						EnableImageCacheDialogFragment enableFragment = new EnableImageCacheDialogFragment();
						enableFragment.show(getFragmentManager(), "enable_image_cache");
						return;
					}
					// The schedule is refreshed, the service is started, then the syncing flag is
					// stored. isSyncing reads that flag, so later startSync calls are
					// ignored until it is cleared.
					AppUtils.scheduleSync(this);
					Intent serviceIntent = new Intent(this, SyncService.class);
					// Extras for SyncService: the sync type, and whether images are cached
					// regardless of settings.
					serviceIntent.putExtra("sync_type", syncType);
					serviceIntent.putExtra("force_image_cache", forceImageCache);
					startService(serviceIntent);
					// Set Syncing to true
					PressPreferences.setSyncing(this, true);
				}
				
			} else {
				AppUtils.showNoNetworkToast(this);
			}				
		}
	}
	
	public void forceImageCacheSync() {
		// Marks the image-cache prompt as done before asking, so startSync will not show the
		// enable dialog after this.
		PressPreferences.setImageCachingFirstRun(this, true);
		StartSyncForceCacheDialogFragment dialog = new StartSyncForceCacheDialogFragment();
		dialog.show(getFragmentManager(), "force_image_cache");
	}
	private void updateSyncTitle() {
    	// Puts the subtitle back as the title, then posts RefreshTask to the UI thread.
    	showStatus(getSubtitle());
    	runOnUiThread(new RefreshTask(this));
	}
    
	public void refreshMenu(){
		clearSyncAnimation();
		invalidateOptionsMenu();
	}
	
	/**
	 * Stops any animation on the sync item's action view and removes that view, so the plain item
	 * shows; refreshMenu then has the menu rebuilt.
	 */
	private void clearSyncAnimation() {
		if (optionsMenu != null) {
	    	MenuItem item = optionsMenu.findItem(0);
	        if (item != null) {
	        	View view = item.getActionView();
		        if (view != null) {
		        	view.clearAnimation();
		        }
	            item.setActionView(null);
	        }
	    }
	}
	
	private void showStatus(String message) {
		runOnUiThread(new TitleUpdateTask(this, message));
	}
	
	void updateSyncText(String message) {
		getActionBar().setDisplayShowTitleEnabled(true);
		// Stored so onResume can restore the same text if the activity returns while the sync is
		// still running.
		PressPreferences.setSyncingText(this, message);
		setTitle(message);
		Logger.logDebug("Updating sync text in UI: " + message);
	}
	
	public void closeActivity() {
		finish();
	}

}
