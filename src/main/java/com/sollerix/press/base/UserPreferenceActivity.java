/*
 * Settings screen built from preference headers, themed dark or light from the stored preference,
 * and shown in two panes on devices that are not phones. The last header gets an icon for the
 * current account type, and only fragments whose class name contains UserPreferenceFragment may be
 * loaded. In two-pane mode the header rows are restyled when the window gains focus and when a
 * header is clicked. headerSelected and selectedPreference are set and read through their
 * accessors; back closes the screen only while no header is selected.
 */
package com.sollerix.press.base;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.sollerix.press.base.util.AppUtils;

import java.util.List;

public class UserPreferenceActivity extends PreferenceActivity {
	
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
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate builds the views, or it would not apply to
		// them.
		boolean darkTheme = !PressPreferences.isUseLightTheme(this);
		if (darkTheme) {
			setTheme(StyleResourceIds.Theme_Press_Settings_Dark);
			getWindow().setBackgroundDrawableResource(ColorResources.dt_background_dark);
		}
		
		super.onCreate(savedInstanceState);
		
		View back = findViewById(android.R.id.home);
		if (back != null) back.setPadding(7, 0, 7, 0);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
	        case android.R.id.home:
	        	finish();
	            break;
             default:
                 return super.onOptionsItemSelected(item);
        }
        return true;
    }

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(XmlRes.preference_headers, target);
		if (target.size() > 0) {
			// The account header must be the last one in the header resource; an empty list is
			// skipped, and an account type with no match keeps the icon as loaded.
			Header currentAccountHeader = target.get(target.size() - 1);
			ServiceType type = PressPreferences.getCurrentAccount(this);
			if (type == ServiceType.FEEDLY) {
				currentAccountHeader.iconRes = DrawableIds.setting_account_feedly;
			} else if (type == ServiceType.FEEDBIN) {
				currentAccountHeader.iconRes = DrawableIds.setting_account_feedbin;
			} else if (type == ServiceType.FEED_WRANGLER) {
				currentAccountHeader.iconRes = DrawableIds.setting_account_feedwrangler;
			} else if (type == ServiceType.FEVER) {
				currentAccountHeader.iconRes = DrawableIds.setting_account_fever;
			}
		}
	}
	
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Android checks this before showing a fragment from a header; a null name, or one without
		// that text, is refused.
		return fragmentName != null && fragmentName.contains("UserPreferenceFragment");
	}

	// close the activity when back is pressed while no header is selected
	@Override
	public void onBackPressed() {
		// While a header is selected, back does nothing here.
		if (!isHeaderSelected()) {
			finish();
		}
	}

	// allow 2 pane mode on tablets
	@Override
	public boolean onIsMultiPane() {
		return !AppUtils.isPhone(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Styling waits until the window has focus; rows scrolled off screen have no child view
		// and are skipped by styleHeaderRow.
		if (hasFocus && isMultiPane()) {
			boolean darkTheme = !PressPreferences.isUseLightTheme(this);
			getListView().setBackgroundResource(darkTheme ? DrawableIds.list_background_shadow_settings_dt : DrawableIds.list_background_shadow_settings);
			getListView().setDivider(getResources().getDrawable(darkTheme ? ColorResources.dt_list_item_divider_light : ColorResources.press_list_item_divider_dark));
			getListView().setDividerHeight(1);
			getListView().setPadding(0, 0, 0, 0);
			
			for (int i = 0; i < getListView().getCount(); i++) {
				styleHeaderRow(i);
			}		
		}
	}
	
	@Override
	public void onHeaderClick(Header header, int position) {
		if (isMultiPane()) {
			styleHeaderRow(position);
		}
		super.onHeaderClick(header, position);
	}
	
	// add padding to the left of the headers in multi pane mode
	private void styleHeaderRow(int position) {
		int firstVisible = getListView().getFirstVisiblePosition();
		int headerCount = getListView().getHeaderViewsCount();
		// Turns an adapter position into a child index among the visible views: first visible 4,
		// no header views, position 6 gives child 2; indexes outside 0 to childCount minus 1 are
		// ignored.
		int changePos = position - (firstVisible - headerCount);	
		if (changePos >= 0 && changePos < getListView().getChildCount()) {
			View childView = getListView().getChildAt(changePos);
			if (childView != null) {
				boolean darkTheme = !PressPreferences.isUseLightTheme(this);
				childView.setBackgroundResource(darkTheme ? DrawableIds.list_item_selector_settings_dt : DrawableIds.list_item_selector_settings);
				// Only the left padding changes, set to 15 dp converted to pixels.
				childView.setPadding(AppUtils.dpToPx(this, 15), childView.getPaddingTop(), childView.getPaddingRight(), childView.getPaddingBottom());
			}
		}		
	}
	
	private boolean headerSelected;
	private Preference selectedPreference;

	public boolean isHeaderSelected() {
		return headerSelected;
	}

	public void setHeaderSelected(boolean headerSelected) {
		this.headerSelected = headerSelected;
	}
	
	public Preference getSelectedPreference() {
		return selectedPreference;
	}

	public void setSelectedPreference(Preference selectedPreference) {
		this.selectedPreference = selectedPreference;
	}
}
