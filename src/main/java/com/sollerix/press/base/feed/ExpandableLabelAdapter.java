/*
 * Feeds an expandable list of labels, where each group row is a label from the group cursor and
 * each label's subscriptions are fetched through the support LoaderManager rather than returned at
 * once. getChildrenCursor starts a loader whose id encodes the read filter and the group position,
 * and toGroupPosition turns such an id back into a position. bindGroupView fills a LabelHolder and
 * attaches an ExpandableLabelClickListener, which either selects the label or toggles its page
 * through PagerCallback. rotateArrow keeps the arrow icon in step with the page state. The account
 * type is read once at construction to decide Fever-only behaviour such as the hot group.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.fragments.LabelSelectionListener;
import com.sollerix.press.base.fragments.PagerCallback;
import com.sollerix.press.base.image.ImageLoader;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;

import java.util.HashMap;

public class ExpandableLabelAdapter extends BaseCursorTreeAdapter {
	
    private LayoutInflater inflater;
    private HomeActivity activity;
    Context context;
    /**
     * Map from Integer to Long; the getter hands out this same map, and setExpandedStates replaces
     * the reference outright rather than copying entries.
     */
    protected HashMap<Integer, Long> expandedStates;
    LabelSelectionListener labelSelectionListener;
	PagerCallback pagerCallback;
	private LoaderCallbacks loaderCallbacks;
	/**
	 * True when the current account is a Fever account; it is fixed at construction, so this
	 * instance does not pick up later account changes.
	 */
	private boolean feverMode;
	/**
	 * Read filter such as "unread" or "read"; it picks the loader id base and is passed to
	 * listeners and preferences, and it must not be null because equals is called on it.
	 */
	String readFilter;
    
	  // icons
    private ImageLoader imageLoader;
    
	/**
	 * context must be a HomeActivity, because it is cast for loader management and image loading.
	 */
	public ExpandableLabelAdapter(Cursor cursor, Context context, boolean autoRequery,
			LabelSelectionListener labelSelectionListener, PagerCallback pagerCallback, LoaderCallbacks loaderCallbacks, 
			String readFilter) {
	    	
		super(cursor, context, autoRequery);
		this.context = context;
	    this.inflater = LayoutInflater.from(context);
	    this.activity = (HomeActivity) context;
	    this.loaderCallbacks = loaderCallbacks;
		this.labelSelectionListener = labelSelectionListener;
		this.pagerCallback = pagerCallback;
		this.expandedStates = new HashMap<Integer, Long>();
		this.readFilter = readFilter;
		this.feverMode = PressPreferences.getCurrentAccount(this.context).equals(ServiceType.FEVER);
		
		// Runs last so that activity is already set when the ImageLoader is built.
		initImageLoader();
	}
	
	@Override
	public int getGroupCount() {
		int count = super.getGroupCount();
		/*
    	 *  Without tag support, drop the last group when its name is null */
        if ( !SyncProviders.supportsTags(context) ) {   
            // The cursor position is saved and restored around the peek at the last row, so
            // binding code that reads the current row is not disturbed. Example: five groups with
            // the fifth name null gives a count of four.
            Cursor groups = getGroupCursor();
            if ( groups != null && count > 0 ) {
                int position = groups.getPosition();
                groups.moveToPosition(count - 1);
                if ( groups.getString(groups.getColumnIndex("name")) == null ) 				
                	count--;												
                groups.moveToPosition(position);
            }
        }
		return count;
	}
        
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return true;
	}
	
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Returns null: children are not supplied here but loaded asynchronously by the loader
		// that loadChildren starts, and its results go to loaderCallbacks.
		if (groupCursor != null) {
			loadChildren(groupCursor.getPosition());
		}
		return null;
	}
	
	/**
	 * Restarts an existing loader unless it has been reset. Otherwise initLoader reuses an
	 * existing loader or creates one.
	 */
	public void loadChildren(int groupPosition) {
		int id = getLoaderId(groupPosition);
		Loader loader = activity.getSupportLoaderManager().getLoader(id);
		if (loader != null && !loader.isReset()) {
			activity.getSupportLoaderManager().restartLoader(id, null, loaderCallbacks);
		} else {
			activity.getSupportLoaderManager().initLoader(id, null, loaderCallbacks);
		}
	}
	
	// loader IDs are a base per read filter (10000, 20000 or 30000) plus the
	// group position in the ExpandableListView
	
	public int getLoaderId(int groupPosition) {
		int base;
		// Example: readFilter "read" and group position 3 give id 20003; any filter other than
		// "unread" or "read" uses 30000. Ids stay distinct between filters only while positions
		// are below 10000.
		base = (readFilter.equals("unread")) ? 10000 : (readFilter.equals("read")) ? 20000 : 30000;
		return base + groupPosition;
		
	}

	public int toGroupPosition(int id) {
		int base;
		base = (readFilter.equals("unread")) ? 10000 : (readFilter.equals("read")) ? 20000 : 30000;
		// Inverse of getLoaderId under the same filter: id 20003 with filter "read" gives 3. It
		// relies on readFilter being unchanged since the id was made.
		return id - base;
	}
	
	public HashMap<Integer, Long> getExpandedStates() {
		return expandedStates;
	}
	
	public void setExpandedStates(HashMap<Integer, Long> expandedStates) {
		this.expandedStates = expandedStates;
	}
	
	@Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		View view;
		LabelHolder holder;
		// Inflated without a parent; the holder caches the child views so bindGroupView avoids
		// repeated lookups.
		view = inflater.inflate(LayoutIds.label_list_item, null);
		    holder = new LabelHolder();
		    holder.buttonContainer = (LinearLayout) view.findViewById(ViewIds.label_list_item_button_container);
		    holder.button = (ImageView) view.findViewById(ViewIds.label_list_item_button);
		    holder.name = (TextView) view.findViewById(ViewIds.label_list_item_name);
		    holder.circles = (LinearLayout) view.findViewById(ViewIds.label_list_item_circles);
		    holder.count = (TextView) view.findViewById(ViewIds.label_list_item_count); 
		    
		    // bind data to view
		    view.setTag(holder);
		// The placeholder view shows "No labels".
		if (getGroupCount() == 0) {
			holder.name.setText("No labels");
			applyTheme(view);
		}
		return view;    
    }

	@Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        LabelHolder holder = (LabelHolder) view.getTag();
        // Circles are added on every bind and the view may be reused for another group, so old
        // circles are cleared first.
        holder.circles.removeAllViews();
        Cursor groups = getGroupCursor();
        int position = groups.getPosition();
        groups.moveToPosition(position);
        applyTheme(view);
        
        Long id = groups.getLong(groups.getColumnIndex(BaseColumns._ID));
        String label = groups.getString(groups.getColumnIndex("name"));
        // A label is hot only in Fever mode and only when its name matches the hot group string,
        // compared without regard to case by upper-casing both.
        boolean isHot = (label != null && feverMode && (label.toUpperCase().equals(this.context.getString(StringResourceIds.fever_group_hot).toUpperCase()))) ? true : false;
        holder.isHot = isHot;
    	// A negative id marks the all-labels row; its holder id is null, which the click listener
    	// maps to -2 when it saves the expansion state.
    	if (id < 0) {
    		holder.id = null;
    		holder.isAllLabels = true;
    	} else {
    		holder.id = id;
    		holder.isAllLabels = false;
    	}       
        if (label == null) {
        	// A group with no name is shown in italics as the no-description text followed by the
        	// provider's article name.
        	label = this.context.getString(StringResourceIds.label_no_description) + " " + SyncProviders.getArticleNameFor(this.context, true, false);        
        	holder.name.setText(label);
            holder.name.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
        	holder.name.setText(label);  
        	holder.name.setTypeface(Typeface.DEFAULT);
        }        
        
        /* One circle per subscription, except for the first group */
        if ( position != 0 ) {  
        	if (groups.getColumnIndex("subscription_count") >= 0) {
        		Integer total = Integer.parseInt(groups.getString(groups.getColumnIndex("subscription_count")));
	            for (int i = 0; i < total; i++) {
	            	holder.circles.addView(inflater.inflate(LayoutIds.label_item_circle, null));	            	
	            }
        	}
        }
        
        /* Item count; the hot group shows a placeholder */
        if (isHot) {
        	holder.count.setText("---");
        	holder.feedCount = 1;
        } else if (groups.getColumnIndex("feed_count") >= 0) {
        	String feedCount = groups.getString(groups.getColumnIndex("feed_count"));
        	holder.count.setText(feedCount);
        	// feed_count must be a numeric string here, or parseInt throws.
        	holder.feedCount = Integer.parseInt(feedCount);
        } else {
        	holder.count.setText("0");
        	holder.feedCount = 0;
        }     
        
        holder.button.setFocusable(false);
        if (isHot) {
        	holder.button.setImageResource(DrawableIds.fever_hot_label);
        } else if (isExpandable(position)) {
			holder.button.setImageResource(DrawableIds.arrow_expand_group);
		} else {
			holder.button.setImageResource(DrawableIds.all_subscriptions_button);
		}
        
        /* Assign the click listener to the button */
        holder.buttonContainer.setTag(holder);
        // The listener captures this bind's position; binding again replaces it, so a reused view
        // always carries its current position.
        holder.buttonContainer.setOnClickListener(new ExpandableLabelClickListener(this, position));
        // When the arrow toggles pages, its angle is snapped without animation to match whether
        // this position's page is enabled; otherwise any leftover rotation is cleared.
        if (PressPreferences.isPhoneArrowExpandsGroup(this.context)) {
        	rotateArrow(holder, pagerCallback.isPageEnabled(position), false);
        } else {
        	holder.button.clearAnimation();
        }
        return;
    }
	
	@Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        View view = inflater.inflate(LayoutIds.subscription_list_item, null);
        SubscriptionHolder holder = new SubscriptionHolder();
        holder.favicon = (ImageView) view.findViewById(ViewIds.subscription_list_item_favicon);
        holder.name = (TextView) view.findViewById(ViewIds.subscription_list_item_name);
        holder.count = (TextView) view.findViewById(ViewIds.subscription_list_item_count);        
        view.setTag(holder);
        return view;
    }
    
	@Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        SubscriptionHolder holder = (SubscriptionHolder) view.getTag();
        // The selector is chosen from the theme preference on every bind, so reused rows follow
        // theme changes.
        view.setBackgroundResource(PressPreferences.isUseLightTheme(this.context) ? DrawableIds.list_item_child_selector : DrawableIds.list_item_child_selector_dt);
        applyTheme(view);
        // The row _ID is kept both in the holder and as the favicon key passed to imageLoader
        // below.
        holder.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        holder.subscriptionId = cursor.getString(cursor.getColumnIndex("subscription_id"));
        holder.name.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.isDisabled = false;        
        if (cursor.getColumnIndex("feed_count") >= 0) {
        	holder.count.setText(cursor.getString(cursor.getColumnIndex("feed_count")));
        } else {
        	holder.count.setText("0");
        }
        
        // Favicon
        imageLoader.displayImage(holder.id.toString(), holder.favicon);
    }
    
    /**
     * Expanded turns the arrow from 0 to 90 degrees and collapsed from 90 to 0. holder.rotation
     * remembers the last target, so asking for the state already shown does nothing; a new holder
     * starts at 0, so a collapsed arrow is left alone. A duration of 0 snaps at once, and
     * fillAfter keeps the final angle.
     */
    final void rotateArrow(LabelHolder holder, boolean expanded, boolean animate) {
    	int fromDegrees = (expanded) ? 0 : 90;
    	int toDegrees = (expanded) ? 90 : 0;
    	if (holder.rotation != toDegrees) {
	    	RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        animation.setInterpolator(new AccelerateInterpolator());
	        animation.setFillEnabled(true);
	        animation.setFillAfter(true);
	        animation.setDuration((animate) ? 250 : 0);
	        holder.rotation = toDegrees;
	        holder.button.startAnimation(animation);
    	}
    }
    
    /*
     * Icon methods
     */
     
    private void initImageLoader() {
        // Phones get a different default icon, which is passed to ImageLoader.
        int defaultFeedIcon = (AppUtils.isPhone(context)) ? DrawableIds.favicon_default_phone : DrawableIds.favicon_default;
    	imageLoader = new ImageLoader(activity, defaultFeedIcon);
    }

    public boolean isExpandable(int groupPosition) {
    	// Requires the arrow-expands preference. In Fever mode, positions 0 and 1 never expand
    	// under "unread", and position 0 never expands under other filters; otherwise position 0
    	// expands only when the provider requires login. Example: Fever with "read" at position 1
    	// gives true; Fever with "unread" at position 1 gives false.
    	return (PressPreferences.isPhoneArrowExpandsGroup(context) &&
    			(feverMode && ((groupPosition > 1) || (!readFilter.equals("unread") && groupPosition > 0)) 
    			|| (!feverMode && ((SyncProviders.requiresLogin(context) || groupPosition > 0)))));
    }
    
    protected void applyTheme(View view) {
        // view must be a PressLinearLayout or the cast throws; the dark theme is the inverse of
        // the light-theme preference.
        boolean darkTheme = (PressPreferences.isUseLightTheme(context) == false) ? true : false;
        ((PressLinearLayout) view).setDarkTheme(darkTheme);
    }

}
