/*
 * Loads feed items through a CursorLoader from either the hot URI or the reading-list URI,
 * depending on the intent's "is_hot" extra, and binds each cursor to both the list adapter and the
 * host FeedActivity's pager adapter. The selection (generic id, feed id, list position) lives in
 * fields, and selectFeed is the single path that stores it, scrolls, updates the adapter's filter
 * and reports to ArticleCallbacks. bindCursor picks the first selection once per load cycle and
 * honours the widget, keep-scroll and scroll-to-end requests. The swipe helpers (onSwipeMove,
 * animateSwipe, resetSwipe, updateRow, isFling) are driven by the shared touch listener and
 * coordinate through the package-visible swipe flags. onAttach must supply the callbacks and
 * onActivityCreated must build the adapter before the loader delivers data.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.sollerix.press.base.AnimResources;
import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.DimenIds;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.feed.FeedAdapter;
import com.sollerix.press.base.feed.FeedCursorAdapter;
import com.sollerix.press.base.feed.FeedItemHolder;
import com.sollerix.press.base.feed.FeedPagerAdapter;
import com.sollerix.press.base.feed.HotFeedAdapter;
import com.sollerix.press.base.provider.FeedUris;
import com.sollerix.press.base.separatedlist.SeparatedListView;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ArticleCallbacks;

/**
 * Fragment that presents the list of feed items.
 */
public class FeedFragment extends ListFragment
    implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	
    // state
    private Long genericFeedId;
    /**
     * Feed id of the selected item; it is also pushed to the adapter as its selected-feed filter.
     */
    private String selectedFeedId;
    /**
     * Adapter position of the selected item; 0 means the top or unset.
     */
    private int listPosition;
    /**
     * Set once bindCursor has made its initial selection, so later reloads leave the selection
     * alone until clearSelection resets it.
     */
    private boolean loaded;
    /**
     * One-shot request from requestKeepScroll, consumed by the next initial bind, which then
     * reselects without marking read.
     */
    private boolean keepScrollOnLoad;
    /**
     * One-shot request from requestScrollToEnd, consumed by the next initial bind, which then
     * selects the last row.
     */
    private boolean scrollToEndOnLoad;
    /**
     * True while an item opened from the widget still has to be located in the loaded cursor.
     */
    private boolean fromWidget;
    /**
     * Set by notifyContentChanged(true), handed to the pager on the next bind and then cleared.
     */
    private boolean forceRedraw;
    /**
     * Swipe state shared with the touch, scroll and animation listener classes, which receive this
     * fragment.
     */
    boolean swiping = false;
    boolean swipingLeft = false;
    boolean canNavigateBack = false;
    boolean animating = false;
    /**
     * Becomes true once the swipe distance passes width/rowWeightSum, the point where releasing
     * performs the row action.
     */
    boolean actionTriggered = false;
    /**
     * Cleared after a row's ViewSwitcher has flipped during a swipe, so it flips only once;
     * updateRow with reset sets it again.
     */
    boolean allowSwitch = true;
    View swipedView;
    /**
     * Chooses the adapter class, the pinned header layout and the content URI.
     */
    private boolean isHot;
    View headerView;
	
    FeedAdapter adapter; 
    
    // constants
    int rowWeightSum = 0;

    // swipe
    VelocityTracker velocityTracker = null;
    boolean swipeCancelled = false;
    /**
     * One listener instance is shared by the list view and every adapter row.
     */
    private View.OnTouchListener touchListener = new FeedTouchListener(this);

    // host activity's callbacks for article events
    ArticleCallbacks callbacks;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails unless the host activity implements ArticleCallbacks, and the rethrown
        // exception names that activity.
        try {
            callbacks = (ArticleCallbacks) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + 
                        " must implement OnFeedSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    			Bundle savedInstanceState) {
        // Inflated without a parent; the loading dots begin animating before any data arrives.
        View v = inflater.inflate(LayoutIds.feed_list, null);
        startLoadingAnimation(v);      
        return v;
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Defaults are set first so that a saved state, and then the widget extras, can override
        // them in that order.
        listPosition = 0;
        keepScrollOnLoad = false;
        fromWidget = false;
        forceRedraw = false;
        loaded = false;

        if (savedInstanceState != null) {
            // The id is saved only when set, so a missing key restores null, not 0.
            genericFeedId = savedInstanceState.containsKey("generic_feed_id") ? savedInstanceState.getLong("generic_feed_id") : null;
            selectedFeedId = savedInstanceState.getString("selected_feed_id");
            listPosition = savedInstanceState.getInt("feed_list_position");
        }
        
        // cache dimensions
        rowWeightSum = getResources().getInteger(
                    DimenIds.feed_list_row_weight_sum);
        
        // read data from starting intent
        Bundle args = getActivity().getIntent().getExtras();
        // The hot flag and selected status come from the activity's starting intent, not from
        // fragment arguments.
        isHot = args.getBoolean("is_hot", false);           	
    	String selectedStatus = args.getString("selected_status");
        
        // check if we've arrived via widget list item tap
        if (args.getBoolean("widget_from_list", false)) {
        	// The extra is reset in the intent so a recreated fragment does not treat the same
        	// launch as a widget tap again.
        	fromWidget = true;
        	getActivity().getIntent().putExtra("widget_from_list", false);
        	genericFeedId = args.getLong("widget_list_generic_feed_id");
        	selectedFeedId = args.getString("widget_list_feed_id");
        } 

        // create adapter
        if (isHot) {
            // Both adapters start with a null cursor; the loader supplies one later through
            // bindCursor.
            adapter = new HotFeedAdapter(getActivity(), callbacks, this, touchListener, selectedStatus,
                    null);
        } else {
            adapter = new FeedCursorAdapter(getActivity(), callbacks, this, touchListener, 
                    selectedStatus, null);
        }
        
        // set some defaults
        setListAdapter(adapter);
        getListView().setOnTouchListener(touchListener);
        getListView().setOnScrollListener(new FeedScrollListener(this));
        
        // add pinned headers
        SeparatedListView listView = (SeparatedListView)getListView();
        listView.setActivityContext(getActivity());
        if (isHot) {
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                    LayoutIds.hot_link_header, listView, false));
        } else {
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                    LayoutIds.feed_list_header, listView, false));
        }
        
        // add footer in immersive mode on devices with a soft menu key
        if (AppUtils.isKitKatOrNewer() && 
                PressPreferences.isImmersiveMode(getActivity()) &&
                AppUtils.hasSoftMenuKey(getActivity())) {
            // Added as a non-selectable footer, with null data and isSelectable false.
            listView.addFooterView(LayoutInflater.from(getActivity()).inflate(
                    LayoutIds.feed_list_footer, listView, false), null, false);
        }
        
        // start loading from cursor
        getLoaderManager().initLoader(AppConstants.resultTimeout, null, this);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        // Reselects the stored item and reloads its article without scrolling and without marking
        // it read.
        selectFeed(genericFeedId, selectedFeedId, listPosition, false, false, true, true);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when set, which matches the containsKey check in onActivityCreated.
        if (genericFeedId != null) outState.putLong("generic_feed_id", genericFeedId);
        outState.putString("selected_feed_id", selectedFeedId);
        outState.putInt("feed_list_position", listPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // The loader is destroyed and the adapter's cursor closed only while still attached,
            // because getLoaderManager needs the activity.
            getLoaderManager().destroyLoader(AppConstants.resultTimeout);
            if (adapter != null && adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (callbacks != null && adapter != null && v != null) {
            // Rows carry their FeedItemHolder as the tag; findPosition with true falls back to 0
            // when the id is not in the adapter, and the tapped item is marked read.
            FeedItemHolder vh = (FeedItemHolder) v.getTag();
            if (vh != null) {
                selectFeed(vh.itemId, vh.feedId, findPosition(vh.itemId, true), false, true, true, true);
            }
        }
    }
    
    // update feed list separator color on theme switch
    public void updateDivider(boolean lightTheme) {
        ListView listView = getListView();
        if (listView != null) {
            // A light theme takes the resource named "dark" and the other theme the one named
            // "light".
            listView.setDivider(getResources().getDrawable(lightTheme ? ColorResources.press_list_item_divider_dark : 
                ColorResources.dt_list_item_divider_light));
            listView.setDividerHeight(1);
        }
    }
	
    // call external method to select a feed
    public void selectFeed(Long id, String feedId, int position, boolean scrollTo, boolean markRead, boolean loadArticle,
             boolean saveReadStatus) {
    	
        // Before onActivityCreated has built the adapter this call does nothing, and the passed
        // selection is not stored.
        if (adapter != null) {
            genericFeedId = id;
            selectedFeedId = feedId;
            listPosition = position;
            
            // scroll list to selected item
            if (scrollTo) {
                // Position 0 scrolls smoothly to the top; otherwise setSelection(position - 1)
                // puts the row above at the top, e.g. position 5 leaves row 4 first, so one row of
                // context shows.
                if (listPosition == 0) { 
                    getListView().smoothScrollToPosition(0);
                } else {
                    getListView().setSelection((listPosition-1));
                }
            }
            
            setFeedFilter(feedId);
            
            // load new article
            if (callbacks != null && loadArticle) {
                // The rows redraw with the new selected-feed filter before the host is told to
                // load the article.
                adapter.notifyDataSetChanged();
                callbacks.onArticleRead(id, position, markRead, saveReadStatus);
            }
        }
    }
    
    private void setFeedFilter(String selectedFeedId) {
        if (adapter != null) {
            adapter.setSelectedFeedId(selectedFeedId);
        }
    }
    
    // clear current selection
    public void clearSelection() {
        loaded = false;
        genericFeedId = null;
        selectedFeedId = null;
        listPosition = 0;
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order, so the row order and columns come from the
        // provider for that URI.
        return new CursorLoader(getActivity(), getContentUri(), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	bindCursor(loader, data);
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        // Swap in the Adapter's Cursor when the Loader has finished reading its data
        cursor.setNotificationUri(getActivity().getContentResolver(), getContentUri());

        // Give feed adapter and view pager adapter cursor to app adapter
        adapter.swapCursor(cursor);
        // The pager gets the same cursor, so list positions and pager pages stay aligned.
        notifyPager(cursor, forceRedraw);
        forceRedraw = false;
        
        // Runs only for a non-empty cursor before the first successful selection; reloads after
        // that only rebind the data.
        if (cursor.moveToFirst() && !loaded) {
        	// If either id is missing, both are taken from the first row so they always describe
        	// the same item.
        	if (genericFeedId == null || selectedFeedId == null) {
        		genericFeedId = cursor.getLong(cursor.getColumnIndex("_id"));
	        	selectedFeedId = cursor.getString(cursor.getColumnIndex("feed_id"));
        	}

            if (fromWidget) {
            	// find the position of the item opened from the widget
	        	listPosition = findPosition(genericFeedId, false);
        		
        		if (listPosition >= 0) {
        			loaded = true;
		        	fromWidget = false;
		        	selectFeed(genericFeedId, selectedFeedId, listPosition, true, true, true, true);
        		}
        	} else if (listPosition < cursor.getCount()) {
        		loaded = true;

        	    if (keepScrollOnLoad) {
                    keepScrollOnLoad = false;
                    // Keeps the position, does not mark read and does not save the read status.
                    selectFeed(genericFeedId, selectedFeedId, listPosition, true, false, true, false);
        	    	
	        	} else {
	        	    if (scrollToEndOnLoad) {
        			    scrollToEndOnLoad = false;
        			    // With 20 rows this selects position 19 and returns early, so the default
        			    // selectFeed below does not also run.
        			    if (cursor.moveToLast()) {
        			        listPosition = cursor.getCount() - 1;
                            genericFeedId = cursor.getLong(cursor.getColumnIndex("_id"));
                            selectedFeedId = cursor.getString(cursor.getColumnIndex("feed_id"));
		            	    selectFeed(genericFeedId, selectedFeedId, listPosition, true, false, true, false);
		            	    return;
        			    }
	        	    }
            		// The default first selection scrolls to the item and saves read status but
            		// does not mark it read.
            		selectFeed(genericFeedId, selectedFeedId, listPosition, true, false, true, true);
        		}
        	}
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        adapter.swapCursor(null);
        notifyPager(null, false);
    }

    public void notifyContentChanged(boolean reloadPager) {
        Activity activity = getActivity();
        if (activity != null) {
            if (reloadPager) {
                // The flag is read when the reload triggered by notifyChange reaches bindCursor.
                forceRedraw = true;
            }
            activity.getContentResolver().notifyChange(getContentUri(), null);
        }
    }
    
    public void requestKeepScroll() {
        keepScrollOnLoad = true;
    }
    
    public void requestScrollToEnd() {
        scrollToEndOnLoad = true;
    }
    
    public String getAdapterFeedId () {
        return (adapter == null) ? null : adapter.getSelectedFeedId();
    }

    private Uri getContentUri() {
        return (isHot ? FeedUris.getHotUri() : FeedUris.getReadingListUri());
    }
    
    /**
     * The three dots start at 0, 300 and 750 ms so the fades run staggered.
     */
    private void startLoadingAnimation (View rootView) {
    	View loading1 = rootView.findViewById(ViewIds.feed_list_loading_1);
    	View loading2 = rootView.findViewById(ViewIds.feed_list_loading_2);
    	View loading3 = rootView.findViewById(ViewIds.feed_list_loading_3);
    	
    	Animation animation1 = 
    		AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in_out);
    	Animation animation2 = 
    		AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in_out);
    	Animation animation3 = 
    		AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in_out);
    	
    	loading1.startAnimation(animation1);
    	
    	new Handler().postDelayed(
    		new ViewAnimationStarter(this, loading2, animation2), 300);
    	new Handler().postDelayed(
    		new ViewAnimationStarter(this, loading3, animation3), 750);    	    		
    }
    
    // animate a row to the given translation
    void animateSwipe(View view, float targetTranslation, long time, boolean resetOnFinish) {
        // The list stays disabled and animating stays true until SwipeEndAnimationListener runs.
        animating = true;
        getListView().setEnabled(false);
        
        view.animate()
            .setDuration(time)
            .translationX(targetTranslation)
            .setListener(new SwipeEndAnimationListener(this, resetOnFinish, view));

        // move the action icon along with the row
        FeedItemHolder holder = (FeedItemHolder)view.getTag();
        if (holder != null) {
            // After a triggered action, a left swipe slides the status icon to the row's left edge
            // (by -getX) and a right swipe pushes the starred icon out by the row's right
            // coordinate.
            if(swipingLeft && actionTriggered && allowSwitch) {
                holder.statusButton.animate()
                    .setDuration(time)
                    .translationX(-holder.statusButton.getX());
            } else if (!swipingLeft && actionTriggered && allowSwitch) {
                holder.starredButton.animate()
                    .setDuration(time)
                    .translationX(view.getRight());
            }
        }
    }
    
    // reset swipe
    void resetSwipe(View view) {
        // reset row only if needed
        if (view != null && view.getTranslationX() != 0) {
            swiping = false;
            canNavigateBack = false;
            animating = false;
            actionTriggered = false;
            
            view.animate()
                .setDuration(250)
                .translationX(0)
                .setListener(new SwipeResetAnimationListener(this, view));
        }
    }
    
    // Smoothly follow touch interactions
    final void onSwipeMove(View view, float finalTranslationX, boolean disableSwipeSwitch) {     
        view.setTranslationX(finalTranslationX);
        
        // In navigate-back mode the row drags the back arrow instead: past width/rowWeightSum it
        // is fully opaque and armed, and below that it stays at 0.3 alpha.
        if (canNavigateBack && swiping && !animating) {
            // change back arrow appearance
            View backArrow = getView().findViewById(ViewIds.feed_list_navigate_back);    
            if (Math.abs(finalTranslationX) > (view.getWidth()/rowWeightSum)) {
                actionTriggered = true;
                backArrow.setAlpha(1f);
            } else {
                actionTriggered = false;
                backArrow.setAlpha(0.3f);
            }

        // normal swipe operation
        } else if (swiping && !animating && getListView() != view) {
            float absValue = Math.abs(finalTranslationX);
            FeedItemHolder holder = (FeedItemHolder)view.getTag();
            
            // fade background
            int alpha;
            if (PressPreferences.isUseLightTheme(getActivity())) {
                // The overlay opacity tracks 1.2 x distance/width, capped at 0.7; for 300 px on a
                // 1000 px row that is 0.36, giving alpha 163 in the light theme and 91 otherwise.
                alpha = (int)((1f - Math.min(absValue*1.20f/view.getWidth(), 0.7f) )*255);
            } else {
                alpha = (int)((Math.min(absValue*1.20f/view.getWidth(), 0.7f) )*255);
            }
            if(swipingLeft) {
                // mutate() gives this drawable its own state, so the alpha change does not spread
                // to other rows that share the resource.
                holder.swipeLeft.getBackground().mutate().setAlpha(alpha);
            } else {
                holder.swipeRight.getBackground().mutate().setAlpha(alpha);                
            }
            
            // do swipe switch...                
            if (allowSwitch) {
                boolean isUnread = holder.statusCode.equals(AppConstants.UNREAD);
                boolean isUnstarred = holder.starredValue.equals(AppConstants.UNSTARRED);
                
                // switch views
                if (absValue > (view.getWidth()/(rowWeightSum/2)) && !disableSwipeSwitch) {
                    allowSwitch = false;                
                    // A left swipe flips swipeLeft only in unread-only mode; every other case
                    // flips swipeRight.
                    if (swipingLeft && adapter.isUnreadOnly()) {
                        holder.swipeLeft.showNext();
                    } else {
                        holder.swipeRight.showNext();
                    }
                    
                // change color of swipe icons until action threshold is reached
                } else if (absValue > (view.getWidth()/rowWeightSum)) {
                    // Past the action point the icon shows the state the action would set and
                    // follows the finger by the overshoot, e.g. 150 px against a 100 px threshold
                    // moves it 50 px.
                    actionTriggered = true;
                    if(swipingLeft) {
                        holder.statusButton.setImageResource((isUnread ? DrawableIds.long_press_read :
                            DrawableIds.long_press_unread));
                        holder.statusButton.setTranslationX(absValue-(view.getWidth()/rowWeightSum));
                    } else {
                        holder.starredButton.setImageResource((isUnstarred)  ? DrawableIds.long_press_starred :
                            DrawableIds.long_press_unstarred);
                        holder.starredButton.setTranslationX(-absValue+(view.getWidth()/rowWeightSum));                
                    }                        
                    
                // otherwise, reset icon color
                } else {
                    // Below the threshold the icon shows the row's current state again and the
                    // action is disarmed.
                    actionTriggered = false;
                    if(swipingLeft) {
                        holder.statusButton.setImageResource((isUnread ? DrawableIds.long_press_unread :
                            DrawableIds.long_press_read));
                    } else {
                        holder.starredButton.setImageResource((isUnstarred ? DrawableIds.long_press_unstarred :
                            DrawableIds.long_press_starred));                
                    }
                }
            }
        }
    }
    
    // check if swipe is fast enough to just let up hand throttle
    final boolean isFling() {
        boolean isFling = false;
        
        // use different velocity based on device type
        int velocity = AppUtils.isPhone(getActivity()) ? 150 : 100;
        
        if(velocityTracker != null) { 
            velocityTracker.computeCurrentVelocity(1000);
            if (Math.abs(velocityTracker.getXVelocity()) > velocity) {
                isFling = true;
            }
        }
        
        return isFling;
    }
    
    // update the list background or a row's swipe views when a swipe starts or ends
    void updateRow(View view, boolean leftSwipe, boolean reset, boolean backgroundOnly) {
        
        // In this mode only the list background is shown or hidden, and view may be unused.
        if(backgroundOnly) {
            getView().findViewById(ViewIds.feed_list_background)
                .setVisibility(reset ? View.INVISIBLE : View.VISIBLE);
            
        } else {
            FeedItemHolder holder = (FeedItemHolder)view.getTag();                
            if (holder != null) {
                if(reset) {
                    // A reset re-arms the one-time switcher flip for the next swipe on this row.
                    allowSwitch = true;
                }
    
                holder.mainLayout.setBackgroundResource((reset ? DrawableIds.list_item_selector_no_shadow : 
                    DrawableIds.list_item_selector_swipe_active));
                ((PressLinearLayout)holder.mainLayout).setDarkTheme(PressPreferences.isUseLightTheme(getActivity()) ? false : true);
                
                if(leftSwipe) {
                    // A switcher left on its second child is returned to the first before the row
                    // is shown again.
                    if (holder.swipeLeft.getDisplayedChild() != 0) {
                        resetSwitcher(holder.swipeLeft);
                    }
                    holder.statusButton.setTranslationX(0);
                    holder.swipeLeft.setVisibility(reset ? View.INVISIBLE : View.VISIBLE);
                    holder.swipeRight.setVisibility(View.INVISIBLE);
                } else {
                    if (holder.swipeRight.getDisplayedChild() != 0) {
                        resetSwitcher(holder.swipeRight);
                    }
                    holder.starredButton.setTranslationX(0);
                    holder.swipeLeft.setVisibility(View.INVISIBLE);
                    holder.swipeRight.setVisibility(reset ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }
    
    private void resetSwitcher(ViewSwitcher switcher) {
        // Only a two-child switcher is reset, with the first child visible and the second GONE.
        if (switcher != null && switcher.getChildCount() == 2) {
            switcher.setDisplayedChild(0);
            switcher.getChildAt(0).clearAnimation();
            switcher.getChildAt(1).clearAnimation();
            switcher.getChildAt(0).setVisibility(View.VISIBLE);
            switcher.getChildAt(1).setVisibility(View.GONE);
        }
    } 
    
    private void notifyPager(Cursor cursor, boolean reloadPager) {
        // The host must be a FeedActivity; without an attached activity or pager adapter, the
        // pager is skipped.
        FeedActivity activity = (FeedActivity)getActivity();
        if (activity != null) {
	    	FeedPagerAdapter pagerAdapter = activity.getNavigator();
	        if (pagerAdapter != null) {
                pagerAdapter.swapCursor(cursor, reloadPager);
	        }
        }
    }
    
    private int findPosition(Long itemId, boolean unsetValue) {
    	// The fallback is 0 when unsetValue is true and -1 otherwise; the scan is linear and
    	// returns the first matching id.
    	int posFound = (unsetValue) ? 0 : -1;
    	if (adapter != null) {
			for (int i=0; i<adapter.getCount(); i++) {
	            if (adapter.getItemId(i) == itemId) {
	                posFound = i;
	                break;
	            }
	        }
    	}
    	return posFound;
    }
    
    
    public String getSelectedFeedId() {
    	return selectedFeedId;
    }   
}
