/*
 * Builds the About screen. It inflates the about layout, fills in a version line from the app's
 * version name, and attaches click listeners to the contact, FAQ, logo, design and open-source
 * views, each built with this fragment. When AppConstants.defaultDisabled is true the screen is
 * labelled as beta in two places: the version line and the contact button text.
 */
package com.sollerix.press.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.util.AppUtils;

public class AboutFragment extends Fragment {

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // Inflates with no parent, so the layout root's params are not taken from the container;
	    // the returned view is attached to the container by the fragment framework.
	    View view = inflater.inflate(LayoutIds.about_contents, null);
	    TextView appVersion = (TextView) view.findViewById(
	    		ViewIds.about_app_version_name);
	    String currentVersion = AppUtils.getAppVersionName(getActivity());
	    String version = getResources().getString(StringResourceIds.about_version_text);
	    // The line is the optional "Beta " prefix, the version label text, a space, then the
	    // version name, so with defaultDisabled true it reads "Beta " + label + " " + name.
	    appVersion.setText((AppConstants.defaultDisabled ? "Beta " : "") + version + " " 
	    		+ currentVersion);
	    
	    Button contactUsButton = (Button) view.findViewById(
	    		ViewIds.about_contact_us);
	    contactUsButton.setClickable(true);
	    contactUsButton.setOnClickListener(
	    		new SendEmailClickListener(AboutFragment.this));
	    if (AppConstants.defaultDisabled) {
	    	contactUsButton.setText("Beta Feedback");
	    }
	    
	    Button faqButton = (Button) view.findViewById(
	    		ViewIds.about_faq);
	    faqButton.setClickable(true);
	    faqButton.setOnClickListener(
	    		new FaqClickListener(AboutFragment.this));
	    
	    ImageView squareLogo = (ImageView) view.findViewById(
	    		ViewIds.about_twentyfive_squares_logo);
	    squareLogo.setOnClickListener(new LogoClickListener(AboutFragment.this));
	    
	    TextView design = (TextView) view.findViewById(
	    		ViewIds.about_design);
	    design.setOnClickListener(new DesignClickListener(AboutFragment.this));
	    TextView openSource = (TextView) view.findViewById(
	    		ViewIds.about_open_source);
	    openSource.setOnClickListener(
	    		new OpenSourceClickListener(AboutFragment.this));
	    
	    return view;
	  }
}
