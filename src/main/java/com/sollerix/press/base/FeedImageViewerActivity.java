/*
 * Shows one feed image full-screen in a zoomable view, with a panel above it that slides in and
 * out to show the image's title and URL. onCreate reads the image URL, image title and viewer
 * title from the intent extras. It starts an asynchronous load on the thread pool and then fills
 * the panel. getCachedBitmap is a disk-cache lookup that LoadImageTask can reach through the
 * activity it is built with. The info menu item toggles the panel, and infoVisible decides whether
 * showInfo or hideInfo runs next.
 */
package com.sollerix.press.base;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.menu.MenuHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import com.sollerix.press.base.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

public class FeedImageViewerActivity extends PressActivity {

	ImageViewTouch imageView;
	ProgressBar progressBar;
	TextView titleView;
	TextView urlView;
	LinearLayout infoContainer;
	/**
	 * Records the state the user last asked for, not the view's visibility: hideInfo clears it as
	 * the slide-up starts, while the container itself is still VISIBLE.
	 */
	private boolean infoVisible;
	
	@Override
	public void onStart() {
		super.onStart();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so that closing uses the fade pair instead of the default
		// window transition.
		overridePendingTransition(AnimResources.fade_in, AnimResources.fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.feed_image_viewer);
		
		// getExtras() must not be null, so launching without extras throws here; a missing key
		// only yields null, and imageUrl is passed on unchecked.
		final String imageUrl = getIntent().getExtras().getString("image_url");		
		final String imageTitle = getIntent().getExtras().getString("image_title");
		final String viewerTitle = getIntent().getExtras().getString("viewer_title");

		if (viewerTitle != null) {
			getActionBar().setTitle(viewerTitle);
		}
		
		progressBar = (ProgressBar)findViewById(ViewIds.feed_image_progressbar);
		infoContainer = (LinearLayout)findViewById(ViewIds.feed_image_info_container);
		// The panel counts as hidden at start; showInfo switches the container to VISIBLE only
		// when it is GONE, so the first toggle always shows it.
		infoVisible = false;
		
		imageView = (ImageViewTouch)findViewById(ViewIds.feed_image_view);
		
		// imageView and progressBar are assigned before the load starts, which matters if the task
		// reads them through the activity reference it receives.
		loadImage(imageUrl);
		
		titleView = (TextView)findViewById(ViewIds.feed_image_title);
		// An empty title is treated like null, so both "" and a missing extra show the italic
		// placeholder string.
		boolean gotTitle = (imageTitle != null && imageTitle.length() != 0); 
		if (gotTitle) {
			titleView.setText(imageTitle);
		} else {
			titleView.setText(getString(StringResourceIds.image_viewer_title_empty));
			titleView.setTypeface(null, Typeface.ITALIC);
		}
		
		urlView = (TextView)findViewById(ViewIds.feed_image_url);
		urlView.setText(imageUrl);
		
		setShareSubject(viewerTitle);
		setShareUrl(imageUrl);
							
		// Sets the up action to have extra padding
		ImageView upView = (ImageView)findViewById(android.R.id.home);
		// setPadding takes raw pixels, so this spacing does not scale with screen density.
		upView.setPadding(7, 0, 7, 0);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		setOptionsMenu(menu);
		menu.clear();
		
		// Hidden and overflow ids are handed to MenuHelper, which builds the shared items; id 15
		// below is this screen's own item.
		ArrayList<Integer> hiddenItemIds = new ArrayList<Integer>();
		
		hiddenItemIds.add(0);
		hiddenItemIds.add(5);
		hiddenItemIds.add(6);

		ArrayList<Integer> overflowItemIds = new ArrayList<Integer>(); 
		overflowItemIds.add(1);
		
		// Item id 15 is the one onOptionsItemSelected matches to toggle the info panel.
		MenuItem infoItem = menu.add(Menu.NONE, 15, 1, getString(StringResourceIds.menu_item_image_info));
		infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		infoItem.setIcon(DrawableIds.image_viewer_info);
		
		MenuHelper.addMenuItems(menu, hiddenItemIds, overflowItemIds, this, false);	

		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {					
			case 15:
			{
				if(infoVisible) {
					hideInfo();
				} else {
					showInfo();
				}
				handled = true;
			}
			break;
			default:
				handled = super.onOptionsItemSelected(item);						
		}		
		
		return handled;
	}

	
	public void loadImage(String url) {
		LoadImageTask imageLoadTask = new LoadImageTask(this, url);
		// THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
		// queuing behind them; the URL goes through the constructor, so the varargs are empty.
		imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	
	/**
	 * Opens the "PressImageCache" disk cache on every call and returns the cached bitmap, or null
	 * on a cache miss or on an IOException, which is logged.
	 */
	final Bitmap getCachedBitmap(String url) {		
		try {
			DiskImageCache diskImageCache = new DiskImageCache(this, "PressImageCache");
			if (diskImageCache != null && diskImageCache.contains(url)) {
				return diskImageCache.getBitmap(url);
			}
		} catch (IOException e) {
			AppUtils.logError(this, e, "FeedImageViewerActivity");
		}
		return null;
	}

	private void showInfo() {
		infoVisible = true;
		if(infoContainer.getVisibility() == View.GONE) {
			infoContainer.setVisibility(View.VISIBLE);
			titleView.setTextIsSelectable(true);
			urlView.setTextIsSelectable(true);
		}
		// Slides from one panel height above its resting place down to it; fill-after keeps the
		// panel where the animation ends.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -infoContainer.getHeight(), 0);
		anim.setFillAfter(true);
		anim.setDuration(300);
		// Cancels any slide still running, so quick repeated toggles start a fresh animation
		// instead of stacking.
		infoContainer.clearAnimation();
		infoContainer.startAnimation(anim);
	}
		
	private void hideInfo() {
		infoVisible = false;
		// Moves the panel up by its own height and holds it there; InfoAnimationListener is told
		// when the slide ends, which only the hide path asks for.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -infoContainer.getHeight());
		anim.setFillAfter(true);
		anim.setDuration(300);
		anim.setAnimationListener(new InfoAnimationListener(this));
		infoContainer.clearAnimation();
		infoContainer.startAnimation(anim);
	}

}
